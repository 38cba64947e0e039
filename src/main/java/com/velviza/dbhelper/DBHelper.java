/*
 * Creates the SQLite schema of one database, opened through a process-wide singleton. For each id
 * in AppConstants.OBJECT_IDS, onCreate makes a list table and a detail table named by ListHelper.
 * It then makes the fixed activity list tables, the territory table and the sort-column table. All
 * list tables share the one column layout of createListTable, and every table and column name
 * comes from ListHelper or SortColumnsHelper.
 */
package com.velviza.dbhelper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.velviza.apputil.AppConstants;
import com.velviza.contentproviders.ListHelper;
import com.velviza.contentproviders.ListHelper.AppList;
import com.velviza.contentproviders.ListHelper.TerritoryHelper;
import com.velviza.contentproviders.ListHelper.ViewHelper;
import com.velviza.contentproviders.SortColumnsHelper;

/**
 * The app's one database: the list and detail tables of each object, the activity lists, the
 * territories and the sort columns.
 */
public class DBHelper extends SQLiteOpenHelper {

  private static final String DATABASE_NAME = "velviza.db";
  /**
   * onCreate runs only when the database file is first created and onUpgrade does nothing. Schema
   * changes made here therefore reach existing installs only through a higher version that
   * onUpgrade handles.
   */
  private static final int DATABASE_VERSION = 1;

  /**
   * Built once from the application context, so holding it does not keep an activity alive.
   */
  private static DBHelper instance;

  private DBHelper(Context context) {
    super(context, DATABASE_NAME, null, DATABASE_VERSION);
  }

  /**
   * synchronized, so two threads asking at once still get the same instance.
   */
  public static synchronized DBHelper getInstance(Context context) {
    if (instance == null) {
      instance = new DBHelper(context.getApplicationContext());
    }
    return instance;
  }

  @Override
  public void onCreate(SQLiteDatabase db) {
    for (Long objectId : AppConstants.OBJECT_IDS) {
      createListTable(db, ListHelper.getListTableName(objectId));
      // The ref id is the key, so a plain insert of a second detail row for the same record is
      // rejected.
      db.execSQL("CREATE TABLE " + ListHelper.getDetailTableName(objectId)
          + " (" + ViewHelper.OBJECT_REF_ID + " INTEGER PRIMARY KEY, "
          + ViewHelper.OBJECT_ID + " INTEGER, " + ViewHelper.OBJECT_DATA
          + " TEXT)");
    }
    for (String table : new String[]{ListHelper.TABLE_CALL_LOG_LIST,
        ListHelper.TABLE_EVENT_LIST, ListHelper.TABLE_TASK_LIST,
        ListHelper.TABLE_FOLLOWUPS_LIST, ListHelper.TABLE_NOTES_LIST,
        ListHelper.TABLE_DOCUMENT_LIST, ListHelper.TABLE_MYAGENDA_LIST}) {
      createListTable(db, table);
    }
    db.execSQL("CREATE TABLE " + ListHelper.TABLE_TERRITORY_LIST + " ("
        + TerritoryHelper._ID + " INTEGER PRIMARY KEY, "
        + TerritoryHelper.TERRITORY_ID + " INTEGER, "
        + TerritoryHelper.TERRITORY_NAME + " TEXT, "
        + TerritoryHelper.IS_ENABLED + " TEXT, "
        + TerritoryHelper.PARENT_TERRITORY_ID + " INTEGER, "
        + TerritoryHelper.HAS_CHILD + " TEXT)");
    // One sort-column row per object id, since the id is the key.
    db.execSQL("CREATE TABLE " + SortColumnsHelper.TABLE_OBJECT_SORT_COLUMN
        + " (" + SortColumnsHelper.OBJECT_ID + " INTEGER PRIMARY KEY, "
        + SortColumnsHelper.SORT_COLUMN + " TEXT, "
        + SortColumnsHelper.SORT_COLUMN_NAME + " TEXT)");
  }

  /**
   * A record can stand in several lists, one row each, so _id is no key here.
   */
  private void createListTable(SQLiteDatabase db, String table) {
    // Rows of one record in different lists are told apart by LIST_IDENTIFIER; SORT_FIELD_VALUE
    // holds the text a list is ordered by.
    db.execSQL("CREATE TABLE " + table + " (" + AppList.OBJECT_REF_ID
        + " INTEGER, " + AppList.OBJECT_ID + " INTEGER, "
        + AppList.SUMMARY_DATA_JSON + " TEXT, " + AppList.SORT_FIELD_VALUE
        + " TEXT, " + AppList.LIST_IDENTIFIER + " TEXT, "
        + AppList.LAST_FETCHED_DATE + " TEXT)");
  }

  @Override
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    // Version 1 is the only schema so far: there is nothing to upgrade from.
  }
}
