/*
 * Opens the SQLite file and hands table creation and upgrades to an IDataBaseOption; a null option
 * makes both callbacks do nothing.
 */
package com.kk.qfcpda.dao.comm;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {
	private IDataBaseOption dataBaseOption;

	public void setDataBaseOption(IDataBaseOption dataBaseOption) {
		this.dataBaseOption = dataBaseOption;
	}

	public DBHelper(Context context, int DATABASE_VERSION,
			String DATABASE_NAME, IDataBaseOption dbOption) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		setDataBaseOption(dbOption);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		if (dataBaseOption != null) {
			dataBaseOption.onCreate(db);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		if (dataBaseOption != null) {
			// Runs one step for each version gap and passes the version being left, so going from
			// 3 to 6 calls onUpgrade with 3, 4 and 5, in that order.
			for (int i = oldVersion; i < newVersion; i++) {
				dataBaseOption.onUpgrade(db, i);
			}
		}
	}

	public interface IDataBaseOption {
		void onCreate(SQLiteDatabase db);

		void onUpgrade(SQLiteDatabase db, int curDbVer);
	}
}
