/*
 * Keeps the local b_address table in step with the server and reads it back as lists of address
 * entries. The BaseDao hooks supply the table name, the select prefix, and a parameterised REPLACE
 * statement with its matching argument array. download finds the newest stored UpdateTime,
 * requests addresses with it, parses the JSON reply and hands the rows to addRecord. getList
 * filters stored rows by parent ID for display.
 */
package com.kk.qfcpda.dao;

import android.content.Context;

import com.kk.qfcpda.dao.comm.BaseDao;
import com.kk.qfcpda.model.AddressVO;
import com.kk.qfcpda.model.Enums;
import com.kk.qfcpda.service.QCFApplication;
import com.kk.qfcpda.trans.RequestComm;
import com.kk.qfcpda.trans.RespAddresses;
import com.kk.qfcpda.util.DateUtil;
import com.kk.qfcpda.util.GsonUtil;
import com.kk.qfcpda.util.StrUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddressDao extends BaseDao {

	@Override
	protected Object[] getInsertParams(Object object) {
		// The argument order must follow the column list in getInsertSql, where ID comes last
		// rather than first.
		AddressVO model=(AddressVO)object;
		Object[] objs = new Object[] { model.getPID(),model.getType(), model.getAddressName(),DateUtil.format(model.getUpdateTime(), DateUtil.YMDHMS), model.getID()};
		return objs;
	}

	public AddressDao(Context context) {
		super(context);
		tableName = "b_address";
	}

	@Override
	protected String getSearchSql(String[] words) {
		// The "1=1" lets every extra condition passed in words start with " and".
		String sql = "select ID,PID,Type,AddressName,UpdateTime from b_address  where 1=1   ";
		return sql + StrUtil.arrayToString(words);
	}

	@Override
	protected String getInsertSql() {
		// REPLACE INTO replaces any row that clashes on a unique or primary key instead of
		// failing, so a record sent again overwrites its older copy.
		return "replace into  b_address    (" + "PID,Type,AddressName,UpdateTime  ,ID    ) values (?,?,?,? ,?) ";
	}

	private String getLastTime() {
		String sql = "select Max(UpdateTime) from b_address ";
		String lasttime = dataBaseManager.querySingleData(sql, null);
		
		return lasttime;
	}

	/**
	 * 列表查询
	 */
	public List<Map<String, Object>> getList(int parentId) {
		// Only ID and AddressName are copied into each map, and the parent ID is bound as an
		// argument rather than written into the SQL.
		List<Map<String, Object>> lst = new ArrayList<Map<String, Object>>();
		String[] words = new String[] {
				" and PID=?" };
		String[] selectArgs = new String[] { String.valueOf(parentId) };

		List<AddressVO> lstObj = getListObj(words,
				selectArgs, AddressVO.class);
		for (AddressVO model : lstObj) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("ID", model.getID());
			map.put("AddressName", model.getAddressName());
			lst.add(map);
		}
		return lst;
	}

	// 下载
	public boolean download() throws Exception {
	QCFApplication application = (QCFApplication) context;
	boolean flag = false;
	String lasttime = getLastTime();

	String[] para = null;
	String[] values = null;
	// With no stored rows the request goes out with no parameters at all; otherwise LastUpdateTime
	// carries the newest local timestamp.
	if (!StrUtil.isNullOrEmpty(lasttime)) {
	para = new String[] { "LastUpdateTime" };
	values = new String[] { lasttime };
	}

	String strRes = RequestComm.request(para, values,
	application, Enums.EAction.GetAddressList);
	if (StrUtil.isNullOrEmpty(strRes)) {
	return flag;
	}
	RespAddresses respAddresses = null;
	respAddresses=GsonUtil.jsonToBeanDateSerializer(strRes,
	RespAddresses.class, "yyyy-MM-dd HH:mm:ss");
	// Returns false without touching the table when the body is empty, does not parse, or has no
	// AddressList; errors from the request propagate as exceptions.
	if (respAddresses == null || respAddresses.AddressList == null) {
	return flag;
	}
	addRecord((List) respAddresses.AddressList);
	flag = true;
	return flag;
	}



}
