package com.sina.statistics.sdk;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 本地事件库：表 data(id, eventType, content, time, hasSended)，列顺序即 DataDao 按位置读取的顺序。
 * hasSended 缺省为 Constants.HAS_NOT_SENDED。
 */
public class DBOpenHelper extends SQLiteOpenHelper {

	private static final String DB_NAME = "sina_statistics.db";
	private static final int DB_VERSION = 1;

	public DBOpenHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table if not exists data (id integer primary key autoincrement,"
				+ " eventType text, content text, time text, hasSended integer default "
				+ Constants.HAS_NOT_SENDED + ")");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
