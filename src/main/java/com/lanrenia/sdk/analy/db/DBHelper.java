/*
 * Defines and opens the SQLite file holding the role_info table, whose fourteen columns are all
 * text and are named by the public constants that the database manager uses as query columns and
 * ContentValues keys. On an upgrade to a higher version the table is dropped and rebuilt, so any
 * stored row is lost.
 */
package com.lanrenia.sdk.analy.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {
	/**
	 * Raising this number makes SQLiteOpenHelper call onUpgrade on the next open, which wipes the
	 * table.
	 */
	private static final int DATABASE_VERSION = 2;
	private static final String DATABASE_NAME = "cps_role.db";
	
	public static final String  TABLE_ROLE_INFO = "role_info";
	
	public static final String  ID = "id";
	public static final String  GID = "gid";
	public static final String  UID = "uid";
	public static final String  USERNAME = "username";
	public static final String  SID = "sid";
	public static final String  LEVEL = "level";
	public static final String  TIME = "time";
	public static final String  ROLE = "role";
	public static final String  SNAME = "sName";
	public static final String  SSTARTTIME = "sStartTime";
	public static final String  ROLENAME = "roleName";
	public static final String  ROLEID = "roleId";
	public static final String  CREATEROLETIME = "createRoleTime";
	public static final String  ROLELEVEL = "roleLevel";
	
    public static final String  LEVEL_FLAG = "level_flag";
	
	/**
	 * No column is a primary key or unique, so the schema does not reject a duplicate id; the
	 * manager keeps one row by writing and querying with id "1".
	 */
	private static final String CREATE_ROLE_INFO_SQL = "CREATE TABLE "
			+ TABLE_ROLE_INFO
			+ "("
			+ "id text,"
			+ "gid text,"
			+ "uid text,"
			+ "username text,"
			+ "sid text,"
			+ "level text,"
			+ "time text,"
			+ "role text,"
			+ "sName text,"
			+ "sStartTime text,"
			+ "roleName text,"
			+ "roleId text,"
			+ "createRoleTime text,"
			+ "roleLevel text);";
	
	public DBHelper(Context context) {
		this(context, DATABASE_NAME, null,DATABASE_VERSION);
	}

	public DBHelper(Context context, String name,SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(CREATE_ROLE_INFO_SQL);
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		if (newVersion > oldVersion) {
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_ROLE_INFO);
			onCreate(db);
		}
	}
}
