/*
 * Content provider for db_table_name_typesubject; all of its calls run on the static
 * SqlHelper.database. onCreate fills that field through getSqlinstance, so it must run before the
 * other methods, and any later reassignment of the field by SqlHelper changes the handle used
 * here.
 */
package com.obtavan.jyx.db;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;
import android.util.Log;

public class SubjectTypeProvider extends ContentProvider {

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {

		return SqlHelper.database.delete(Db_Constant.Db_table_Name_2, selection,
				selectionArgs);
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		long rowId = SqlHelper.database.insert(Db_Constant.Db_table_Name_2, "",
				values);

		if (rowId > 0) {
			Log.i("aa", rowId + "\ufffd\u0279\ufffd");
			return uri;
		}
		throw new SQLException("Failed to insert row into" + uri);
	}

	@Override
	public boolean onCreate() {
		SqlHelper.getSqlinstance(getContext());
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		{
			// Returns every row and column of the table; projection, selection, arguments and sort
			// order are ignored.
			String sql = "select * from " + Db_Constant.Db_table_Name_2;
			return SqlHelper.database.rawQuery(sql, null);

		}
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		return SqlHelper.database.update(Db_Constant.Db_table_Name_2, values,
				selection, selectionArgs);
	}

}
