/*
 * Keeps crash reports in the crash table. addCrash writes a row with STATUS 0, getCrash returns
 * every row still at 0, and fixCrash sets the given rows to 1 so later reads skip them. The
 * writable database is opened in the constructor and held until closeDB.
 */
package com.valvolix.homexpress.loadplatform.server.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class DBManager {

	private SQLiteDatabase db;
	private DBHelper helper;

	public DBManager(Context context) {
		helper = new DBHelper(context);
		/* SQLiteDatabase实例可通过SQLiteOpenHelper的getReadableDatabase()和getWritableDatabase()获得 */
		this.db = helper.getWritableDatabase();
	}

	/* 插入一行数据 */
	public void addCrash(String crashContent) {
		db.beginTransaction();
		try {
			// Null lets autoincrement assign _id, and STATUS 0 marks the report as not yet
			// handled, which is what getCrash selects on.
			db.execSQL("INSERT INTO crash VALUES(null, ?,  ?)", new Object[] { 0, crashContent });
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/* 查询所有未处理的异常信息行信息 */
	public List<Crash> getCrash() {
		List<Crash> crashlist = new ArrayList<>();
		Cursor c = db.rawQuery("SELECT * FROM crash WHERE STATUS=0", null);
		while (c.moveToNext()) {
			Crash crash = new Crash();
			crash.set_id(c.getInt(c.getColumnIndex("_id")));
			crash.setContext(c.getString(c.getColumnIndex("INFO")));
			crash.setStatus(c.getInt(c.getColumnIndex("STATUS")));
			crashlist.add(crash);
		}
		c.close();
		return crashlist;
	}

	/* 将异常信息状态位置1 */
	public void fixCrash(List<Crash> failCrashlist) {
		for (Crash crash : failCrashlist) {
			// One update per crash, outside any transaction, so a failure partway leaves earlier
			// rows marked; an empty list changes nothing.
			db.execSQL("update crash set STATUS=1 where _id =?", new String[] { crash.get_id()+ "" });
		}
	}

	/* 关闭数据库 */
	public void closeDB() {
		db.close();
	}
}
