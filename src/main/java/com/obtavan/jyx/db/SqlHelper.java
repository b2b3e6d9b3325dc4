/*
 * Wraps a BasedbHelper around the app's SQLite file. Building an instance creates the subject,
 * type-subject and Messages tables if they are absent, and instance methods insert, update and
 * delete rows and turn cursors into lists of ContentValues keyed by column name. getinitstanc
 * builds a new instance on every call, so each call reruns table creation. The static database
 * field is shared with both providers: getSqlinstance fills it with a readable handle, and
 * baseUpdate, batchDelete, clearTable and deletedb overwrite it with a writable one.
 */
package com.obtavan.jyx.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class SqlHelper {

	public BasedbHelper openHelper;
	public static SQLiteDatabase database;
	private static SqlHelper databasehelper = null;

	private SqlHelper(Context context) {
		if (openHelper == null) {
			// Passes the absolute file path from Db_Constant, and 6, the version noted beside it.
			openHelper = new BasedbHelper(context,Db_Constant.APP_SQLPATH, null,6 // 6版本
					);
		}
		CreatTable(openHelper.getWritableDatabase());
	}

	/**
	 * Every statement uses IF NOT EXISTS, so an existing table keeps its old columns; a column
	 * added here reaches only databases created afterwards. version and typesubjectid sit before
	 * mark, but readers look columns up by name, not by position.
	 */
	private void CreatTable(SQLiteDatabase db) {
		// CreateTable Db_table_Name_1
		String sql = "create table IF NOT EXISTS " + "db_table_name_subject"
				+ " ([" + Db_Constant.Db_table_key_1 + "]" + "   "
				+ "integer PRIMARY KEY autoincrement," + "[" + Db_Constant.Db_table_key_2 + "]"
				+ "  text," + "[" + Db_Constant.Db_table_key_3 + "]" + "  text,"
				+ "[" + Db_Constant.Db_table_key_4 + "]" + "  text," + "["
				+ Db_Constant.Db_table_key_5 + "]" + "  text," + "[" + Db_Constant.Db_table_key_6 + "]"
				+ "  text," + "[" + Db_Constant.Db_table_key_7  + "]" + "  text," + "["
				+ Db_Constant.Db_table_key_8  + "]" + "  text," + "[" + Db_Constant.Db_table_key_9
				+ "]" + "  text," + "[" + Db_Constant.Db_table_key_10 + "]"
				+ "  text," +"[" + Db_Constant.Db_table_key_12 + "]"
				+ "  text,"+"[" + Db_Constant.Db_table_key_13 + "]"
				+ "  text,"+ "[" + Db_Constant.Db_table_key_11 + "]"
				+ "  text" + " )";

		db.execSQL(sql);

		// CreateTable Db_table_Name_2
		sql = "create table IF NOT EXISTS "
				+ "db_table_name_typesubject"
				+ " ([" + Db_Constant.Db_table_2_key_1 + "]" + "   "
				+ "integer PRIMARY KEY autoincrement," + "["
				+ Db_Constant.Db_table_2_key_2 + "]" + "  text," + "["
				+ Db_Constant.Db_table_2_key_3  + "]" + "  text," + "["
				+ Db_Constant.Db_table_2_key_4  + "]" + "  text," + "["
				+ Db_Constant.Db_table_2_key_5  + "]" + "  text," + "["
				+ Db_Constant.Db_table_2_key_6  + "]" + "  text," + "["
				+ Db_Constant.Db_table_2_key_7  + "]" + "  text" + " )";
		db.execSQL(sql);

		// Message
		sql = "create table IF NOT EXISTS "
				+ "Messages"
				+ " ([_id]   integer PRIMARY KEY autoincrement,[id]  text,[type]  text,[title]  text,"
				+ "[message]  text,[time]  text,[url]  text,[imagepath]  text" + " )";
		db.execSQL(sql);

		// Closes the handle the constructor opened; later methods ask openHelper for a new handle
		// on each call.
		db.close();
	}

	/**
	 * Builds a new SqlHelper, which reruns table creation, and replaces databasehelper with it; no
	 * instance is shared between calls.
	 */
	public static SqlHelper getinitstanc(Context context) {
		databasehelper = new SqlHelper(context);
		return databasehelper;
	}

	/**
	 * Both branches store a new readable handle in the static field; only the first closes the
	 * previous handle, and only when it is open and read-only. A writable or already closed handle
	 * is replaced without being closed here.
	 */
	public static SQLiteDatabase getSqlinstance(Context context) {
		if (database != null && database.isOpen() && database.isReadOnly()) {
			database.close();
			databasehelper = null;
			database = SqlHelper.getinitstanc(context).openHelper
					.getReadableDatabase();
		} else {
			database = SqlHelper.getinitstanc(context).openHelper
					.getReadableDatabase();
		}
		return database;
	}

	/*******************************************************************************************************/

	/**
	 * 插入数据库
	 */
	public synchronized long baseInsertdb(ContentValues CV, String Table_name) {
		// Returns the new row id, or -1 when the insert fails; with a null nullColumnHack, an
		// empty CV cannot be inserted.
		return openHelper.getWritableDatabase().insert(Table_name, null,
				CV);
	}

	public synchronized long JbaseInsertdb(ContentValues CV, String Table_name) {

		return openHelper.getWritableDatabase().insert(Table_name, null,
				CV);

	}

	/**
	 * 修改数据库
	 */
	public synchronized int baseUpdate(ContentValues contentValues,
			String Table_name, String key, String value) {
		database = openHelper.getWritableDatabase();

		// key is joined into the SQL text and must be a column name, while value is bound.
		// Example: key "id" and value "7" give "id=?" with ["7"], which updates the rows whose id
		// is '7' and returns how many changed.
		String whereClause = key + "=?";

		String[] whereArgs = { value };

		return database.update(Table_name, contentValues, whereClause,
				whereArgs);

	}

	/**
	 * Db_table_Name_1游标转为列表
	 */
	public synchronized List<ContentValues> PriseCusorr1(
			android.database.Cursor cursor) {
		List<ContentValues> list = new ArrayList<ContentValues>();
		// Indexes are looked up once before the loop. getColumnIndex gives -1 for a column the
		// cursor lacks, and reading that index fails, so the cursor must carry all eleven columns
		// read below.
		int Db_table_key_1 = cursor.getColumnIndex(Db_Constant.Db_table_key_1);
		int Db_table_key_2 = cursor.getColumnIndex(Db_Constant.Db_table_key_2);
		int Db_table_key_3 = cursor.getColumnIndex(Db_Constant.Db_table_key_3);
		int Db_table_key_4 = cursor.getColumnIndex(Db_Constant.Db_table_key_4);
		int Db_table_key_5 = cursor.getColumnIndex(Db_Constant.Db_table_key_5);
		int Db_table_key_6 = cursor.getColumnIndex(Db_Constant.Db_table_key_6);
		int Db_table_key_7 = cursor.getColumnIndex(Db_Constant.Db_table_key_7);
		int Db_table_key_8 = cursor.getColumnIndex(Db_Constant.Db_table_key_8);
		int Db_table_key_9 = cursor.getColumnIndex(Db_Constant.Db_table_key_9);
		int Db_table_key_10 = cursor
				.getColumnIndex(Db_Constant.Db_table_key_10);
		int Db_table_key_11 = cursor
				.getColumnIndex(Db_Constant.Db_table_key_11);
		// Reading starts from the cursor's current position, and an empty cursor yields an empty
		// list. _id is read as an int and the rest as strings; version and typesubjectid are not
		// copied.
		while (cursor.moveToNext()) {
			ContentValues map = new ContentValues();
			map.put("_id", cursor.getInt(Db_table_key_1));
			map.put("id", cursor.getString(Db_table_key_2));
			map.put("type", cursor.getString(Db_table_key_3));
			map.put("image_id", cursor.getString(Db_table_key_4));
			map.put("image", cursor.getString(Db_table_key_5));
			map.put("Name", cursor.getString(Db_table_key_6));
			map.put("option", cursor.getString(Db_table_key_7));
			map.put("tags", cursor.getString(Db_table_key_8));
			map.put("real_Answer", cursor.getString(Db_table_key_9));
			map.put("c_Name", cursor.getString(Db_table_key_10));
			map.put("mark", cursor.getString(Db_table_key_11));
			list.add(map);
		}
		// The cursor is closed here, so the caller must not use it afterwards.
		cursor.close();
		closedb();
		return list;

	}

	public synchronized List<ContentValues> PriseCusorr2(
			android.database.Cursor cursor) {
		List<ContentValues> list = new ArrayList<ContentValues>();
		int Db_table_2_key_1 = cursor
				.getColumnIndex(Db_Constant.Db_table_2_key_1);
		int Db_table_2_key_2 = cursor
				.getColumnIndex(Db_Constant.Db_table_2_key_2);
		int Db_table_2_key_3 = cursor
				.getColumnIndex(Db_Constant.Db_table_2_key_3);
		int Db_table_2_key_4 = cursor
				.getColumnIndex(Db_Constant.Db_table_2_key_4);
		int Db_table_2_key_5 = cursor
				.getColumnIndex(Db_Constant.Db_table_2_key_5);
		int Db_table_2_key_6 = cursor
				.getColumnIndex(Db_Constant.Db_table_2_key_6);
		int Db_table_2_key_7 = cursor
				.getColumnIndex(Db_Constant.Db_table_2_key_7);
		while (cursor.moveToNext()) {
			ContentValues map = new ContentValues();
			map.put("_id", cursor.getInt(Db_table_2_key_1));
			// id, type, stard_id and end_id are created as text but read with getInt, which turns
			// "12" into 12 and non-numeric text into 0.
			map.put("id", cursor.getInt(Db_table_2_key_2));
			map.put("type", cursor.getInt(Db_table_2_key_3));
			map.put("Name", cursor.getString(Db_table_2_key_4));
			map.put("image_url", cursor.getString(Db_table_2_key_5));
			map.put("stard_id", cursor.getInt(Db_table_2_key_6));
			map.put("end_id", cursor.getInt(Db_table_2_key_7));
			list.add(map);
		}
		cursor.close();
		closedb();
		return list;

	}

	/**
	 * Message
	 */
	public synchronized List<ContentValues> PriseCusorr3(
			android.database.Cursor cursor) {
		List<ContentValues> list = new ArrayList<ContentValues>();
		// _id is not copied from Messages rows; id and type are read as ints from text columns.
		int Db_table_3_key_1 = cursor.getColumnIndex("id");
		int Db_table_3_key_2 = cursor.getColumnIndex("type");
		int Db_table_3_key_3 = cursor.getColumnIndex("title");
		int Db_table_3_key_4 = cursor.getColumnIndex("message");
		int Db_table_3_key_5 = cursor.getColumnIndex("time");
		int Db_table_3_key_6 = cursor.getColumnIndex("url");
		int Db_table_3_key_7 = cursor.getColumnIndex("imagepath");

		while (cursor.moveToNext()) {
			ContentValues map = new ContentValues();
			map.put("id", cursor.getInt(Db_table_3_key_1));
			map.put("type", cursor.getInt(Db_table_3_key_2));
			map.put("title", cursor.getString(Db_table_3_key_3));
			map.put("message", cursor.getString(Db_table_3_key_4));
			map.put("time", cursor.getString(Db_table_3_key_5));
			map.put("url", cursor.getString(Db_table_3_key_6));
			map.put("imagepath", cursor.getString(Db_table_3_key_7));
			list.add(map);
		}
		cursor.close();
		closedb();
		return list;

	}

	public synchronized void batchDelete(String Table_name, String key,
			String value) {
		database = openHelper.getWritableDatabase();
		// Example: key "type" and value "2" remove every row whose type is '2'; the count removed
		// is printed to standard output.
		String whereClause = key + "=?";
		String[] whereArgs = { value };
		int deletedCount = database.delete(Table_name, whereClause, whereArgs);
		System.out.println(deletedCount);
		closedb();

	}

	/**
	 * Empty body, so calls to it release nothing.
	 */
	public void closedb() {

	}

	/**
	 * 删除所有数据
	 * 
	 * @param TableName
	 */
	public void clearTable(String TableName) {
		// Removes all rows but keeps the table; the name is joined into the SQL unbound, so it
		// must be a table name.
		String sql = "DELETE FROM " + TableName + ";";
		database = openHelper.getWritableDatabase();
		database.execSQL(sql);
		closedb();
	}

	/**
	 * 删除数据库
	 * 
	 * @param DatabaseName
	 *            参数：数据库名称
	 */
	public void deletedb(String DatabaseName) {
		String sql = "drop database " + DatabaseName + ";";
		database = openHelper.getWritableDatabase();
		database.execSQL(sql);
		closedb();
	}
}
