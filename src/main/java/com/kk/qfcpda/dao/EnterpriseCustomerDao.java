/*
 * Mirrors enterprise customer records from the server into t_enterpriseCustomer and searches them
 * locally. download asks for changes since the newest stored UpdateTime. It then writes the parsed
 * list through BaseDao.addRecord, using the REPLACE statement and argument array defined here.
 * getList runs an optional name-or-phone LIKE search through getListObj and flattens each model
 * into a small map for the UI.
 */
package com.kk.qfcpda.dao;

import android.content.Context;
import android.text.TextUtils;

import com.kk.qfcpda.dao.comm.BaseDao;
import com.kk.qfcpda.model.EnterpriseCustomerModel;
import com.kk.qfcpda.model.Enums;
import com.kk.qfcpda.service.QCFApplication;
import com.kk.qfcpda.trans.RequestComm;
import com.kk.qfcpda.trans.ResEnterpriseCustomerModel;
import com.kk.qfcpda.util.DateUtil;
import com.kk.qfcpda.util.GsonUtil;
import com.kk.qfcpda.util.StrUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EnterpriseCustomerDao extends BaseDao {
	public EnterpriseCustomerDao(Context context) {
		super(context);
		tableName = "t_enterpriseCustomer";
	}

	@Override
	protected String getSearchSql(String[] words) {
		String sql = "select ID,CustomerName,CustomerTel,CustomerAddres,UpdateTime from t_enterpriseCustomer where 1=1   ";
		return sql + StrUtil.arrayToString(words);
	}

	@Override
	protected Object[] getInsertParams(Object object) {
		EnterpriseCustomerModel model = (EnterpriseCustomerModel) object;
		// Values follow the column list of getInsertSql: ID, name, phone, address, then UpdateTime
		// formatted as text.
		Object[] objs = new Object[] { model.getID(),
				model.getCustomerName(), model.getCustomerTel(),
				model.getCustomerAddres(),
				DateUtil.format(model.getUpdateTime(), DateUtil.YMDHMS)

		};
		return objs;
	}

	@Override
	protected String getInsertSql() {
		// REPLACE INTO overwrites a row that conflicts on a unique or primary key, so downloaded
		// records replace earlier copies rather than failing.
		return "replace into t_enterpriseCustomer (ID,CustomerName,CustomerTel,CustomerAddres,UpdateTime) values (?,?,?,?,?) ";
	}

	private String getLastTime() {
		String sql = "select Max(UpdateTime) from t_enterpriseCustomer ";
		String lasttime = dataBaseManager.querySingleData(sql, null);
		return lasttime;
	}

	/**
	 * 列表查询
	 */
	public List<Map<String, Object>> getList(String keywords) {

		// A null or empty keyword leaves words and selectArgs null, so no extra condition is
		// passed and every stored customer is listed.
		List<Map<String, Object>> lst = new ArrayList<Map<String, Object>>();
		String[] words = null;
		String[] selectArgs = null;

		if (keywords != null && !TextUtils.isEmpty(keywords)) {
			// keyword is bound as a parameter, not concatenated into the SQL
			words = new String[] { " and (CustomerName like ? or CustomerTel like ?)" };
			// The same pattern is bound twice, once per placeholder; for keyword "13" both become
			// "%13%", matching names or phone numbers that contain it.
			selectArgs = new String[] { "%" + keywords + "%",
					"%" + keywords + "%" };
		}

		List<EnterpriseCustomerModel> lstObj = getListObj(
				words, selectArgs, EnterpriseCustomerModel.class);
		for (EnterpriseCustomerModel model : lstObj) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("ID", model.getID());
			map.put("CustomerName", model.getCustomerName());
			map.put("CustomerTel", model.getCustomerTel());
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
		// UpdateTime is always sent; when the table is empty, the fixed earliest date is used so
		// the request still carries a lower bound.
		if (!StrUtil.isNullOrEmpty(lasttime)) {
			para = new String[] { "UpdateTime" };
			values = new String[] { lasttime };
		} else {
			para = new String[] { "UpdateTime" };
			values = new String[] { "2010-01-01 00:00:00" };
		}

		String strRes = RequestComm.request(para, values,
				application,
				Enums.EAction.GetEnterpriseCustomerByUserName);
		if (StrUtil.isNullOrEmpty(strRes)) {
			return flag;
		}
		ResEnterpriseCustomerModel res = null;

		res = GsonUtil.jsonToBeanDateSerializer(strRes,
				ResEnterpriseCustomerModel.class, "yyyy-MM-dd HH:mm:ss");

		// A false result means nothing was stored: the body was empty, the JSON did not parse, or
		// the reply had no data list.
		if (res == null || res.getData() == null) {
			return flag;
		}
		addRecord((List) res.getData());
		flag = true;
		return flag;
	}
}
