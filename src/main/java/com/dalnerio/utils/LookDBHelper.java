/*
 * Keeps saved progress as name and level rows in one SQLite table. queryData and chaxun share the
 * same bound select from find: one asks whether any row matches, and the other reads that row's
 * level.
 */
package com.dalnerio.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 关卡进度数据库：表 lookx_info 按名称保存已通过的关卡
 */
public class LookDBHelper extends SQLiteOpenHelper {

	public LookDBHelper(Context context) {
		super(context, "look.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table lookx_info(name text, level integer)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/** 该名称是否已有记录 */
	public boolean queryData(String name) {
		Cursor cursor = find(name);
		boolean found = cursor.moveToFirst();
		cursor.close();
		return found;
	}

	/** 查询该名称保存的关卡，没有记录时为 0 */
	public int chaxun(String name) {
		Cursor cursor = find(name);
		// No matching row gives 0; with several rows for one name only the first row's level is
		// read.
		int level = cursor.moveToFirst() ? cursor.getInt(0) : 0;
		cursor.close();
		return level;
	}

	private Cursor find(String name) {
		return getReadableDatabase().rawQuery("select level from lookx_info where name=?", new String[] { name });
	}

	/** 保存该名称的关卡 */
	public void update(String name, int level) {
		ContentValues values = new ContentValues();
		values.put("level", level);
		// An SQL update changes only existing rows, so for a name with no row this call stores
		// nothing.
		getWritableDatabase().update("lookx_info", values, "name=?", new String[] { name });
	}
}
