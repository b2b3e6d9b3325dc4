/*
 * Names of the two SQLite tables SqlHelper creates, their columns, and the database file path.
 */
package com.obtavan.jyx.db;

public class Db_Constant {

	// ---------------------Table---------------------------
	public static final String Db_table_Name_1 = "db_table_name_subject";

	/**
	 * Columns of db_table_name_subject. SqlHelper builds the table from these names and reads
	 * cursors by them, so renaming one here changes both the schema and the reader.
	 */
	public static final String Db_table_key_1 = "_id";
	public static final String Db_table_key_2 = "id";
	public static final String Db_table_key_3 = "type";
	public static final String Db_table_key_4 = "image_id";
	public static final String Db_table_key_5 = "image";
	public static final String Db_table_key_6 = "Name";
	public static final String Db_table_key_7 = "option";
	public static final String Db_table_key_8 = "tags";
	public static final String Db_table_key_9 = "real_Answer";
	public static final String Db_table_key_10 = "c_Name";
	public static final String Db_table_key_11 = "mark";
	public static final String Db_table_key_12 = "version";
	public static final String Db_table_key_13 = "typesubjectid";

	/**
	 * SqlHelper's CREATE TABLE statements spell both table names as literals, so these constants
	 * must stay equal to those literals.
	 */
	public static final String Db_table_Name_2 = "db_table_name_typesubject";

	/**
	 * Columns of db_table_name_typesubject, read back by SqlHelper.PriseCusorr2.
	 */
	public static final String Db_table_2_key_1 = "_id";
	public static final String Db_table_2_key_2 = "id";
	public static final String Db_table_2_key_3 = "type";
	public static final String Db_table_2_key_4 = "Name";
	public static final String Db_table_2_key_5 = "image_url";
	public static final String Db_table_2_key_6 = "stard_id";
	public static final String Db_table_2_key_7 = "end_id";

	// ---------------------APP-----------------------------
	public static final String APP_SQLPATH = "/data/data/com.obtavan.jyx.www/databases/obtavan_db";
	public static final String APP_SQLNAME = "obtavan_db";

}
