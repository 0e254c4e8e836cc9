/*
 * Defines the app's local SQLite schema for DBHelper. onCreate builds the four tables in their
 * current layout, and onUpgrade sends each version step to a method that adds the table or t_scan
 * column of that step. Both paths build a list of SQL strings and run it in one transaction. The
 * step methods create tables with "if not exists" and guard each ALTER with a column check, so a
 * step run against a database that already has its objects adds nothing.
 */
package com.kk.qfcpda.dao.comm;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.kk.qfcpda.model.Enums.EUploadStatus;

import java.util.ArrayList;
import java.util.List;

public class DataBaseOption implements DBHelper.IDataBaseOption {
	/**
	 * One shared instance, created when the class loads, which every BaseDao constructor passes to
	 * DataBaseManager.
	 */
	private static DataBaseOption instance = new DataBaseOption();

	public static DataBaseOption getInstance() {
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The builder is reused across statements, so each block must be cleared after its text is
		// added to the list, or the next statement would start with the previous one's text.
		List<String> sqlList = new ArrayList<String>();
		StringBuilder sbSql = new StringBuilder();

		// 默认地址表
		sbSql.append("create table if not exists   b_address(");
		sbSql.append("[ID] integer PRIMARY KEY  ");
		sbSql.append(",[PID]  integer");
		sbSql.append(",[Type]  integer ");
		sbSql.append(",[AddressName] nvarchar(100)");
		sbSql.append(",[UpdateTime] datetime ");
		sbSql.append(");");
		sqlList.add(sbSql.toString());
		sbSql.delete(0, sbSql.length());

		// 扫码列表
		sbSql.append("create table  if not exists t_scan ");
		sbSql.append("(");
		sbSql.append("ID integer primary key AUTOINCREMENT,");
		sbSql.append("Barcode nvarchar(100),");
		sbSql.append("scanType  nvarchar(100),");
		sbSql.append("Time   date,");
		sbSql.append("lasttime   date,");
		sbSql.append("UserId   long,");
		sbSql.append("AddressId   int,");
		sbSql.append("EnterpriseCustomerId   int,");
		sbSql.append("EnterpriseCustomer   nvarchar(100),");
		sbSql.append("BindProductModelId   int,");
		// The state column defaults to the code of EUploadStatus.unUpload, 0, so a row inserted
		// without a state is stored as not uploaded.
		sbSql.append("state char(1) default '" + EUploadStatus.unUpload.value
				+ "',");
		sbSql.append("Remark varchar(20)");
		sbSql.append(");");
		sqlList.add(sbSql.toString());
		sbSql.delete(0, sbSql.length());

		// 产品型号
		sbSql.append("create table  if not exists t_productmodel ");
		sbSql.append(" ( ");
		sbSql.append("  ID  integer ,");
		sbSql.append("  ProductModelName nvarchar(100) ,");
		sbSql.append("  UpdateTime  date");
		sbSql.append("  ) ");
		sqlList.add(sbSql.toString());
		sbSql.delete(0, sbSql.length());

		// 客户信息
		sbSql.append("create table  if not exists t_enterpriseCustomer ");
		sbSql.append(" ( ");
		sbSql.append("  ID  integer ,");
		sbSql.append("  CustomerName nvarchar(100) ,");
		sbSql.append("  CustomerTel nvarchar(100) ,");
		sbSql.append("  CustomerAddres nvarchar(100) ,");
		sbSql.append("  UpdateTime  date");
		sbSql.append("  ) ");
		sqlList.add(sbSql.toString());
		sbSql.delete(0, sbSql.length());

		// Any failing statement skips setTransactionSuccessful, so endTransaction rolls back every
		// table, and the error goes on to the caller, so the open fails.
		try {
			db.beginTransaction();
			for (int i = 0; i < sqlList.size(); i++) {
				db.execSQL(sqlList.get(i));
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		} finally {
			db.endTransaction();
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int curDbVer) {
		// curDbVer is the version being left, because DBHelper passes each value from the old
		// version up to one below the new. Going from 1 to 6 this sees 1, 2, 3, 4 and 5, and a
		// value with no case, here 1, does nothing.
		switch (curDbVer) {
		case 2:
			upgradeToVer2(db);
			break;
		case 3:
			upgradeToVer3(db);
			break;
		case 4:
			upgradeToVer4(db);
			break;
		case 5:
			upgradeToVer5(db);
			break;
		}

	}

	/**
	 * 升级到版本5
	 */
	private void upgradeToVer5(SQLiteDatabase db) {
		List<String> sqlList = new ArrayList<String>();
		StringBuilder sbSql = new StringBuilder();
		// The ALTER is skipped when the column already exists, for example in a table made by
		// onCreate, because SQLite rejects adding a column that is already there.
		if (!checkColumnExists2(db, "t_scan", "BindProductModelId")) {
			sbSql.delete(0, sbSql.length());
			sbSql.append(" alter table t_scan add BindProductModelId int ");
			sqlList.add(sbSql.toString());
		}
		execute(db, sqlList);
	}

	/**
	 * 升级到版本4
	 */
	private void upgradeToVer4(SQLiteDatabase db) {
		List<String> sqlList = new ArrayList<String>();
		StringBuilder sbSql = new StringBuilder();
		if (!checkColumnExists2(db, "t_scan", "EnterpriseCustomer")) {
			sbSql.delete(0, sbSql.length());
			sbSql.append(" alter table t_scan add EnterpriseCustomer nvarchar(100) ");
			sqlList.add(sbSql.toString());
		}
		execute(db, sqlList);
	}

	/**
	 * 升级到版本3
	 */
	private void upgradeToVer3(SQLiteDatabase db) {
		List<String> sqlList = new ArrayList<String>();
		StringBuilder sbSql = new StringBuilder();
		// 创建客户信息表
		sbSql.append("create table  if not exists t_enterpriseCustomer ");
		sbSql.append(" ( ");
		sbSql.append("  ID  integer ,");
		sbSql.append("  CustomerName nvarchar(100) ,");
		sbSql.append("  CustomerTel nvarchar(100) ,");
		sbSql.append("  CustomerAddres nvarchar(100) ,");
		sbSql.append("  UpdateTime  date");
		sbSql.append("  ) ");
		sqlList.add(sbSql.toString());

		if (!checkColumnExists2(db, "t_scan", "EnterpriseCustomerId")) {
			sbSql.delete(0, sbSql.length());
			sbSql.append(" alter table t_scan add EnterpriseCustomerId int ");
			sqlList.add(sbSql.toString());
		}

		execute(db, sqlList);

	}

	/**
	 * 升级到版本2
	 */
	private void upgradeToVer2(SQLiteDatabase db) {
		List<String> sqlList = new ArrayList<String>();
		StringBuilder sbSql = new StringBuilder();
		// 创建型号表
		sbSql.append("create table  if not exists t_productmodel ");
		sbSql.append(" ( ");
		sbSql.append("  ID  integer ,");
		sbSql.append("  ProductModelName nvarchar(100) ,");
		sbSql.append("  UpdateTime  date");
		sbSql.append("  ) ");
		sqlList.add(sbSql.toString());

		if (!checkColumnExists2(db, "t_scan", "AddressId")) {
			sbSql.delete(0, sbSql.length());
			sbSql.append(" alter table t_scan add AddressId int ");
			sqlList.add(sbSql.toString());
		}

		execute(db, sqlList);
	}

	/**
	 * 检查表列是否存在-通过表结构信息按列名精确匹配
	 */
	private boolean checkColumnExists2(SQLiteDatabase db, String tableName,
			String columnName) {
		// Starts false, so a missing table, a failed query or no matching row all report the
		// column as absent, and the caller then adds it.
		boolean result = false;
		Cursor cursor = null;
		try {
			cursor = db.rawQuery("PRAGMA table_info(" + tableName + ")", null);
			while (cursor != null && cursor.moveToNext()) {
				if (columnName.equalsIgnoreCase(cursor.getString(cursor
						.getColumnIndex("name")))) {
					result = true;
					break;
				}
			}
		} catch (Exception e) {
			// 查询失败时视为列不存在
		} finally {
			// Closing in finally releases the cursor both after the early break on a match and
			// after an exception.
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return result;
	}

	/**
	 * All statements share one transaction. On an error every one of them rolls back, and the
	 * error goes on to the caller, so the upgrade fails and is tried again at the next open.
	 */
	private void execute(SQLiteDatabase db, List<String> sqlList) {
		try {
			db.beginTransaction();
			for (int i = 0; i < sqlList.size(); i++) {
				db.execSQL(sqlList.get(i));
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		} finally {
			db.endTransaction();
		}
	}

}
