/*
 * Base class for table DAOs. Each subclass supplies its insert SQL, the insert parameters for one
 * model and a search SQL template, and the methods here pass them to the shared DataBaseManager to
 * insert rows, map query rows to objects and delete rows. The constructor opens the manager with
 * this class's database name and version and the DataBaseOption schema callbacks, so the version
 * number set here decides which upgrade steps DBHelper runs.
 */
package com.kk.qfcpda.dao.comm;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseDao<T> {
	String DATABASE_NAME = "qfc.db";
	final int DATABASE_VERSION = 6;
	// 数据助手类
	protected DataBaseManager dataBaseManager;
	protected Context context;
	protected String tableName;

	public BaseDao(Context context) {
		this.context = context;
		dataBaseManager = DataBaseManager.getInstance(context,
				DATABASE_VERSION, DATABASE_NAME, DataBaseOption.getInstance());
	}

	/**
	 * Joins where-terms with " and ", leaving out the joiner for a term whose text starts with
	 * "and" once spaces are removed. For {"name=?", " and id=?"} it gives " and name=? and id=?",
	 * and null or empty input gives "".
	 */
	protected static String arrayToString4SQL(String[] words) {
		StringBuilder strSb = new StringBuilder();
		if (words != null && words.length > 0) {
			for (int i = 0; i < words.length; i++) {
				if (!(words[i].replace(" ", "")).startsWith("and")) {
					strSb.append(" and ");// 默认为and链接
				}
				strSb.append(words[i]);
			}
		}
		return strSb.toString();
	}

	// 获取插入语句
	protected abstract String getInsertSql();

	// 获取插入参数
	protected abstract Object[] getInsertParams(Object model);

	// 获取查询语句模板
	protected abstract String getSearchSql(String[] seachWords);

	/**
	 * 添加记录
	 */
	public int addRecord(Object model) {
		List<Object> list = new ArrayList<Object>();
		list.add(model);
		return addRecord(list);
	}

	/**
	 * 批量添加记录
	 */
	public int addRecord(List<Object> list) {
		int t = 0;
		// A null or empty list returns 0 without touching the database. Otherwise each model
		// becomes one parameter row for the same insert statement, and all rows go to
		// executeSqlByTran together.
		if (list != null && list.size() > 0) {
			String sql = getInsertSql();
			List<Object[]> objList = new ArrayList<Object[]>();
			for (Object object : list) {
				Object[] objs = getInsertParams(object);
				objList.add(objs);
			}
			t = dataBaseManager.executeSqlByTran(sql, objList);
		}
		return t;
	}

	// 获取列表
	public List<T> getListObj(String[] searchWord, String[] whereArgs,
			Class<T> cls) {
		String sql = getSearchSql(searchWord);
		return getListObj(sql, searchWord, whereArgs, cls);
	}

	public List<T> getListObj(String sql, String[] searchWord,
			String[] whereArgs, Class<T> cls) {
		List<T> objList = null;
		// Any query exception is printed and swallowed, so callers get null rather than an empty
		// list and must check for it.
		try {
			objList = dataBaseManager.queryData2Object(sql, whereArgs, cls);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return objList;
	}

	// 获取对象
	public T getSingleObj(String[] searchWord, String[] whereArgs, Class<T> cls) {
		T newObj = null;
		List<T> objList = getListObj(searchWord, whereArgs, cls);
		if (objList != null && objList.size() > 0) {
			newObj = objList.get(0);
		}
		return newObj;
	}

	// 删除记录
	public int delRecord(String whereClause, String[] whereArgs) {
		return dataBaseManager.deleteData(tableName, whereClause, whereArgs);
	}
}
