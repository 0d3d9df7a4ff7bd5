/*
 * Reads and writes the area table that DBHelper creates, holding one writable SQLiteDatabase
 * opened in the constructor until closeDB. Inserts for a whole list run in one transaction.
 * Queries filter by parent area number and map each row back into an AreaInfo.
 */
package com.valvolix.homexpress.loadplatform.server.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class DBAreaManager {

	private SQLiteDatabase db;
	private DBHelper helper;

	public DBAreaManager(Context context) {
		helper = new DBHelper(context);
		/* SQLiteDatabase实例可通过SQLiteOpenHelper的getReadableDatabase()和getWritableDatabase()获得 */
		this.db = helper.getWritableDatabase();
	}

	/* 增加若干行数据 */
	public void addAreaInfo(List<AreaInfo> infolist) {
		// If any insert throws, endTransaction runs without setTransactionSuccessful and rolls
		// back the batch, so none of the list is stored.
		db.beginTransaction();
		try {
			for (AreaInfo infos : infolist) {
				// The null lets autoincrement assign _id; the seven values are matched to columns
				// by position, so their order must follow the table definition, with areaHeard
				// landing in firstLetter.
				db.execSQL(
						"INSERT INTO area VALUES (null,?,?,?,?,?,?,?) ",
						new Object[] { infos.getAreano(), infos.getAreaname(), infos.getParentareano(), infos.getParentareaname(), infos.getStatus(),infos.getMemo(), infos.getAreaHeard()});
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/* 查询指定上级区域下的所有行信息 */
	public List<AreaInfo> getAreaInfo(String parentareano) {
		List<AreaInfo> infoslist = new ArrayList<AreaInfo>();
		Cursor c = db.rawQuery(
				"SELECT * FROM area where parentareano =?",
				new String[] { parentareano });
		while (c.moveToNext()) {
			AreaInfo infos = new AreaInfo();
			infos.setAreano(c.getString(c.getColumnIndex("areano")));
			infos.setAreaname(c.getString(c.getColumnIndex("areaname")));
			infos.setParentareano(c.getString(c.getColumnIndex("parentareano")));
			infos.setParentareaname(c.getString(c.getColumnIndex("parentareaname")));
			infos.setMemo(c.getString(c.getColumnIndex("memo")));
			infos.setStatus(new Integer(c.getInt(c.getColumnIndex("status"))));
			// The firstLetter column comes back as areaHeard, the value AreaInfoAdapter groups and
			// heads rows by.
			infos.setAreaHeard(c.getString(c.getColumnIndex("firstLetter"))); 
			infoslist.add(infos);
		}
		c.close();
		return infoslist;
	}

	/* 删除表中的所有行数据 */
	public void delAreaInfo() {
		// Removes every row but keeps the table, so later inserts need no schema setup.
		db.execSQL("DELETE FROM area");
	}

	/* 关闭数据库 */
	public void closeDB() {
		db.close();
	}
}
