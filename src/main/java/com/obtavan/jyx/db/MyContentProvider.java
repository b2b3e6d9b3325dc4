/*
 * Content provider for the db_table_name_subject table; every call works on that table whatever
 * URI it receives. insert, update and query fetch a helper through SqlHelper.getinitstanc and open
 * a database handle. delete, and the query itself, run on the static SqlHelper.database instead,
 * which must already be set, for example by SqlHelper.getSqlinstance.
 */
package com.obtavan.jyx.db;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.util.Log;

public class MyContentProvider extends ContentProvider {

	private SQLiteDatabase sqlDB;

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {

		return SqlHelper.database.delete(Db_Constant.Db_table_Name_1, selection, selectionArgs);
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		sqlDB = SqlHelper.getinitstanc(getContext()).openHelper.getWritableDatabase();
		long rowId = sqlDB.insert(Db_Constant.Db_table_Name_1, "", values);

		// SQLiteDatabase.insert returns -1 on failure, so a positive row id means success and the
		// same URI is handed back; otherwise an SQLException is thrown.
		if (rowId > 0) {
			Log.i("aa", rowId + "\ufffd\u0279\ufffd");
			return uri;
		}
		throw new SQLException("Failed to insert row into" + uri);
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		sqlDB = SqlHelper.getinitstanc(getContext()).openHelper.getReadableDatabase();
		{
			Log.i("aa", projection + "");
			Log.i("aa", selection + "");
			Log.i("aa", selectionArgs + "");
			return SqlHelper.database.query(Db_Constant.Db_table_Name_1,
					projection, selection, selectionArgs, null, null,
					sortOrder);

		}
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		sqlDB = SqlHelper.getinitstanc(getContext()).openHelper.getWritableDatabase();
		return sqlDB.update(Db_Constant.Db_table_Name_1, values,
				selection, selectionArgs);
	}

}
