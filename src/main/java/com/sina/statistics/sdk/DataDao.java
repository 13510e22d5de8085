/*
 * Wraps the local data table that queues events until they are uploaded. add inserts a row,
 * findAll reads every row back as a BaseEvent, updateDataState sets the hasSended column, and
 * delete removes a row. Each call opens its own database through DBOpenHelper and closes it before
 * returning, so no connection is held between calls. When the database is not open, add returns
 * false and the other methods do nothing.
 */
package com.sina.statistics.sdk;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.sina.statistics.sdk.event.BaseEvent;

import java.util.ArrayList;
import java.util.List;

public class DataDao {

	private DBOpenHelper mDbOpenHelper;
	private Context mContext;

	public DataDao(Context context) {
		mDbOpenHelper = new DBOpenHelper(context);
		mContext = context;
	}

	/**
	 * 添加数据
	 * 
	 * @param eventType
	 */
	public boolean add(String eventType, String content, String time) {
		// The result is false only when the database cannot be opened; the insert itself is not
		// checked.
		boolean flag = true;
		SQLiteDatabase db = mDbOpenHelper.getWritableDatabase();
		if (db.isOpen()) {
			db.execSQL(
					"insert into data (eventType,content,time) values (?,?,?)",
					new Object[] { eventType, content, time });
			db.close();
		} else {
			flag = false;
		}
		return flag;
	}

	/**
	 * 删除功能
	 * 
	 * @param id
	 */
	public void delete(int id) {
		SQLiteDatabase db = mDbOpenHelper.getWritableDatabase();
		if (db.isOpen()) {
			db.execSQL("delete from data where id=?", new Object[] { id });
			db.close();
		}
	}

	/**
	 * 更新数据
	 * 
	 * @param dataState
	 * @param id
	 */
	public void updateDataState(int dataState, int id) {
		SQLiteDatabase db = mDbOpenHelper.getWritableDatabase();
		if (db.isOpen()) {
			db.execSQL("update data set hasSended=? where id=?", new Object[] {
					dataState, id });
			db.close();
		}
	}

	/**
	 * 查询全部功能
	 * 
	 * @return
	 */
	public List<BaseEvent> findAll() {
		// The list is empty when the database is not open or the table has no rows.
		List<BaseEvent> basicEvents = new ArrayList<BaseEvent>();
		SQLiteDatabase db = mDbOpenHelper.getReadableDatabase();
		Cursor cursor;
		if (db.isOpen()) {
			cursor = db.rawQuery("select * from data", null);
			while (cursor.moveToNext()) {
				// Columns are read by position as id, eventType, content, time, hasSended, so the
				// order that select * returns must match this.
				BaseEvent baseEvent = new BaseEvent(mContext, null, null, null);
				baseEvent.setId(cursor.getInt(0));
				baseEvent.setEventType(cursor.getString(1));
				baseEvent.setBasicContent(cursor.getString(2));
				baseEvent.setTime(cursor.getString(3));
				baseEvent.setDataState(cursor.getInt(4));
				basicEvents.add(baseEvent);
			}
			cursor.close();
			db.close();
		}
		return basicEvents;
	}


}
