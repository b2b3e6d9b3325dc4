/*
 * Wraps SQLiteOpenHelper and only passes the name, factory and version to the platform. Both
 * lifecycle callbacks are empty, so opening a new file gives an empty database and a version bump
 * changes nothing.
 */
package com.obtavan.jyx.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the app's database. SqlHelper passes the absolute path Db_Constant.APP_SQLPATH as the
 * name and creates the tables itself (CreatTable), so there is nothing to create here.
 */
public class BasedbHelper extends SQLiteOpenHelper {

	public BasedbHelper(Context context, String name, CursorFactory factory,
			int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
