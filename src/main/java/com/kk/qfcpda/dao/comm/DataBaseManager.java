/*
 * Singleton over a DBHelper. getInstance keeps one manager per application context and builds a
 * new one only when a different context arrives. version, name and the option are used only at
 * creation, so later calls with other values get the existing database. Each operation fetches the
 * writable database from DBHelper and then runs raw queries, transactional batches, reflective row
 * mapping or deletes.
 */
package com.kk.qfcpda.dao.comm;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Runs the DAOs' SQL on the database that DBHelper opens (created and upgraded through the given
 * IDataBaseOption). One instance per application context.
 */
public class DataBaseManager {
	private static DataBaseManager instance;
	private Context context;
	private DBHelper dbHelper;

	private DataBaseManager(Context context, int version, String name,
			DBHelper.IDataBaseOption dbOption) {
		this.context = context;
		dbHelper = new DBHelper(context, version, name, dbOption);
	}

	public static synchronized DataBaseManager getInstance(Context context,
			int version, String name, DBHelper.IDataBaseOption dbOption) {
		// Keeping the application context stops the static instance from holding an Activity.
		Context appContext = context.getApplicationContext();
		if (instance == null || instance.context != appContext) {
			instance = new DataBaseManager(appContext, version, name, dbOption);
		}
		return instance;
	}

	private SQLiteDatabase getDb() {
		return dbHelper.getWritableDatabase();
	}

	/**
	 * The first column of the first row as text, or null when there is no row or no value.
	 */
	public String querySingleData(String sql, String[] args) {
		String result = null;
		Cursor cursor = getDb().rawQuery(sql, args);
		try {
			if (cursor.moveToFirst() && !cursor.isNull(0)) {
				result = cursor.getString(0);
			}
		} finally {
			// Closed in finally, so the cursor is released even when reading throws.
			cursor.close();
		}
		return result;
	}

	/**
	 * Runs sql once per parameter row, all in one transaction. Returns the rows done, or 0 when a
	 * row fails and the whole batch is rolled back.
	 */
	public int executeSqlByTran(String sql, List<Object[]> paramsList) {
		int rows = 0;
		SQLiteDatabase db = getDb();
		// Each execSQL joins this transaction. One failure skips setTransactionSuccessful, so
		// endTransaction rolls back every earlier row. Example: three parameter rows where the
		// second fails give 0 and write nothing. An empty list also returns 0.
		db.beginTransaction();
		try {
			for (Object[] params : paramsList) {
				db.execSQL(sql, params);
				rows++;
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
			rows = 0;
		} finally {
			db.endTransaction();
		}
		return rows;
	}

	/**
	 * Each row becomes a new T, its columns set on the fields of the same name (ignoring case);
	 * columns without a field and null values are skipped. Dates are read as yyyy-MM-dd HH:mm:ss.
	 */
	public <T> List<T> queryData2Object(String sql, String[] args, Class<T> cls)
			throws Exception {
		Map<String, Field> fields = new HashMap<String, Field>();
		// getDeclaredFields gives only this class's own fields, not inherited ones. Keys are
		// lower-cased, so column UPDATETIME and field UpdateTime both map to "updatetime".
		for (Field field : cls.getDeclaredFields()) {
			field.setAccessible(true);
			fields.put(field.getName().toLowerCase(Locale.ROOT), field);
		}
		// Created on each call, so the formatter is never shared between threads.
		SimpleDateFormat dateFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss", Locale.getDefault());
		List<T> list = new ArrayList<T>();
		Cursor cursor = getDb().rawQuery(sql, args);
		try {
			String[] columns = cursor.getColumnNames();
			while (cursor.moveToNext()) {
				// Needs an accessible no-argument constructor; otherwise the exception reaches the
				// caller.
				T obj = cls.newInstance();
				for (int i = 0; i < columns.length; i++) {
					Field field = fields.get(columns[i].toLowerCase(Locale.ROOT));
					if (field == null || cursor.isNull(i)) {
						continue;
					}
					Class<?> type = field.getType();
					if (type == int.class || type == Integer.class) {
						field.set(obj, cursor.getInt(i));
					} else if (type == long.class || type == Long.class) {
						field.set(obj, cursor.getLong(i));
					} else if (type == boolean.class || type == Boolean.class) {
						String value = cursor.getString(i);
						// Accepts 1, or true in any case. Any other text, such as 0 or false,
						// gives false.
						field.set(obj, "1".equals(value) || "true".equalsIgnoreCase(value));
					} else if (type == java.util.Date.class) {
						// A date text in another format throws ParseException out of the method.
						field.set(obj, dateFormat.parse(cursor.getString(i)));
					} else {
						// Every other type gets the column text, so only String fields fit here.
						// For example, a double field would make set throw.
						field.set(obj, cursor.getString(i));
					}
				}
				list.add(obj);
			}
		} finally {
			cursor.close();
		}
		return list;
	}

	/**
	 * Deletes the rows matching where; returns how many were removed.
	 */
	public int deleteData(String table, String where, String[] args) {
		// A null where deletes every row in the table, per SQLiteDatabase.delete.
		return getDb().delete(table, where, args);
	}
}
