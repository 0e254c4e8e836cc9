/*
 * Adapts SQLiteOpenHelper so that table creation and version upgrades are handed to a pluggable
 * IDataBaseOption object, supplied at construction or through the setter.
 */
package db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {
	public void setDataBaseOption(IDataBaseOption dataBaseOption) {
		this.dataBaseOption = dataBaseOption;
	}

	public static interface IDataBaseOption {
		void onCreate(SQLiteDatabase db);
		void onUpgrade(SQLiteDatabase db,int curDbVer);
	}

	private IDataBaseOption dataBaseOption;

	/**
	 * 在SQLiteOpenHelper的子类当中，必须有该构造函数
	 * 
	 * @param context
	 *            上下文对象
	 * @param DATABASE_VERSION
	 *            (current version number of database)
	 * @param DATABASE_NAME
	 *            数据库名字
	 * @param dbOption
	 *            数据库操作接口实现
	 */
	public DBHelper(Context context, int DATABASE_VERSION, String DATABASE_NAME, IDataBaseOption dbOption) {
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
			// Calls the option once per version step and passes the version being left, so
			// upgrading from 2 to 5 calls onUpgrade with 2, 3 and 4, and each call migrates one
			// version forward.
			for(int i=oldVersion; i<newVersion ; i++)
				dataBaseOption.onUpgrade(db, i);
		}
	}

}
