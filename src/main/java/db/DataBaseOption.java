/*
 * Implements the database callbacks by running lists of SQL statements, one transaction per list,
 * so a failing statement undoes the whole list.
 */
package db;

import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据库操作类
 * 
 */
public class DataBaseOption implements DBHelper.IDataBaseOption {
  protected static DataBaseOption instance;

  public static DataBaseOption getInstance() {
    return instance;
  }

  @Override
  public void onCreate(SQLiteDatabase db) {
    List<String> sqlList = new ArrayList<String>();
    StringBuilder sqlMakeTable = new StringBuilder();

    try {
      db.beginTransaction();
      for (int i = 0; i < sqlList.size(); i++) {
        db.execSQL(sqlList.get(i));
      }
      db.setTransactionSuccessful();
    } catch (Exception e) {
      e.printStackTrace();
      // The rethrow compiles without a throws clause because the try block can only throw
      // unchecked exceptions.
      throw e;
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public void onUpgrade(SQLiteDatabase db,int curDbVer) {

  }

  /**
   * Statements run in list order. setTransactionSuccessful is reached only if every execSQL
   * succeeds, so endTransaction either commits them all or rolls them all back before the
   * exception reaches the caller.
   */
  protected void execute(SQLiteDatabase db, List<String> sqlList) {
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
