/*
 * Defines the single SQLite file that both DB managers open, and creates its crash and area tables
 * when that file is first created.
 */
package com.valvolix.homexpress.loadplatform.server.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {

	/* sqlite数据库名和版本定义 */
	public static final String dbName = "info.db";
	/**
	 * onCreate runs only for a new file; raising this number calls onUpgrade, which does nothing,
	 * so existing tables would stay as they are.
	 */
	public static final int db_version = 1;

	/* sqlite数据库中表名定义 */
	public static final String table_crash = "crash";
	public static final String table_area = "area";

	/* 构造器，新建DBHelper实例的时候须传入Context参数 */
	public DBHelper(Context context) {
		super(context, dbName, null, db_version);
	}

	/* onCreate在sqlite数据库文件第一次被创建的时候执行 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS " + table_crash + "(_id INTEGER PRIMARY KEY AUTOINCREMENT, STATUS INTEGER, INFO TEXT)");
		
		// DBAreaManager inserts by position, so this column order is relied on by its INSERT
		// statement.
		db.execSQL("CREATE TABLE IF NOT EXISTS " + table_area + "(_id integer primary key autoincrement,areano text,areaname text,parentareano text,"
				+ "parentareaname text,status integer,memo text,firstLetter text)");
	}

	/* db_version改变时执行的升级操作 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

}
