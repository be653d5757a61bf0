/*
 * Opens the app's private SQLite file znjj.db at schema version 1; onCreate and onUpgrade are
 * empty, so this helper creates and migrates no tables.
 */
package com.zenlenix.lk.ahibernate.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 程序私有库的帮助类; 业务数据在外部存储的 sqlite.db 中, 由 DButil 打开.
 */
public class DBHelper extends SQLiteOpenHelper {

	public DBHelper(Context context) {
		super(context, "znjj.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
