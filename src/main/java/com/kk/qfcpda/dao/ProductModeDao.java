/*
 * Synchronises product models from the server into t_productmodel and looks them up by name.
 * download reads the newest local UpdateTime, posts it with the product model action, parses the
 * reply and passes its data list to BaseDao.addRecord. addRecord pairs the REPLACE statement with
 * the per-row argument array built here. getList filters by a bound LIKE pattern and returns maps
 * of ID and name.
 */
package com.kk.qfcpda.dao;

import android.content.Context;
import android.text.TextUtils;

import com.kk.qfcpda.dao.comm.BaseDao;
import com.kk.qfcpda.model.Enums;
import com.kk.qfcpda.model.ProductMode;
import com.kk.qfcpda.service.QCFApplication;
import com.kk.qfcpda.trans.RequestComm;
import com.kk.qfcpda.trans.RespProductMode;
import com.kk.qfcpda.util.DateUtil;
import com.kk.qfcpda.util.GsonUtil;
import com.kk.qfcpda.util.StrUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProductModeDao extends BaseDao {
	public ProductModeDao(Context context) {
		super(context);
		tableName = "t_productmodel";
	}

	@Override
	protected String getSearchSql(String[] words) {
		String sql = "select ID,ProductModelName,UpdateTime from t_productmodel  where 1=1   ";
		return sql + StrUtil.arrayToString(words);
	}

	@Override
	protected Object[] getInsertParams(Object object) {
		ProductMode model = (ProductMode) object;
		// The argument order (ID, name, formatted UpdateTime) matches the column list in
		// getInsertSql.
		Object[] objs = new Object[] { model.getID(),
				model.getProductModelName(),
				DateUtil.format(model.getUpdateTime(), DateUtil.YMDHMS) };
		return objs;
	}

	@Override
	protected String getInsertSql() {
		// A row whose key already exists is replaced instead of rejected, so a model sent again
		// overwrites its older copy.
		return "replace into  t_productmodel    (" + "ID,ProductModelName,UpdateTime   ) values (?,?,? ) ";
	}

	private String getLastTime() {
		// MAX over the stored UpdateTime text gives the starting point for the next incremental
		// download; an empty table yields no value.
		String sql = "select Max(UpdateTime) from t_productmodel ";
		String lasttime = dataBaseManager.querySingleData(sql, null);
		return lasttime;
	}

	/**
	 * 列表查询
	 */
	public List<Map<String, Object>> getList(String keywords) {
		List<Map<String, Object>> lst = new ArrayList<Map<String, Object>>();
		String[] words = null;
		String[] selectArgs = null;

		// Without a keyword no condition is passed and all models are returned; with "A1" the
		// bound pattern is "%A1%".
		if (keywords != null && !TextUtils.isEmpty(keywords)) {
			// keyword is bound as a parameter, not concatenated into the SQL
			words = new String[] { " and ProductModelName like ?" };
			selectArgs = new String[] { "%" + keywords + "%" };
		}

		List<ProductMode> lstObj = getListObj(
				words, selectArgs, ProductMode.class);
		for (ProductMode model : lstObj) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("ID", model.getID());
			map.put("ProductModelName", model.getProductModelName());
			lst.add(map);
		}
		return lst;
	}

	// 下载
	public boolean download() throws Exception {
		QCFApplication application = (QCFApplication) context;
		boolean flag = false;
		String lasttime = getLastTime();
		String[] para;
		String[] values;
		// An empty table falls back to the fixed earliest date, so the request always carries
		// UpdateTime.
		if (!StrUtil.isNullOrEmpty(lasttime)) {
			para = new String[] { "UpdateTime" };
			values = new String[] { lasttime };
		} else {
			para = new String[] { "UpdateTime" };
			values = new String[] { "2010-01-01 00:00:00" };
		}

		String strRes = RequestComm.request(para, values,
				application,
				Enums.EAction.GetProductModeByUserName);
		if (StrUtil.isNullOrEmpty(strRes)) {
			return flag;
		}
		RespProductMode res = GsonUtil.jsonToBeanDateSerializer(strRes,
				RespProductMode.class, "yyyy-MM-dd HH:mm:ss");
		// Returns false, storing nothing, when the reply is empty, unparsable or lacks data; it
		// returns true only after addRecord has run.
		if (res == null || res.getData() == null) {
			return flag;
		}
		addRecord((List) res.getData());
		flag = true;
		return flag;

	}
}
