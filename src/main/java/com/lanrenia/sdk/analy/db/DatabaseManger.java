/*
 * Keeps a single role record in the role_info table through one process-wide instance that holds
 * an open writable database from construction until close. saveOrUpdate first checks whether the
 * row with id "1" exists, then updates it or inserts it, and getRole reads that same row back into
 * a DbRole. Every database method checks that the connection is open, then prints and swallows any
 * exception. Failures therefore show up only as a null role, a false existence check or a skipped
 * write. After close the instance is cleared, so the next getInstance opens a fresh connection.
 */
package com.lanrenia.sdk.analy.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class DatabaseManger {
	private static DatabaseManger instance = null;

	private DBHelper dbHelper;
	private SQLiteDatabase sqLiteDatabase;

	private DatabaseManger(Context context) {
		dbHelper = new DBHelper(context);
		// getWritableDatabase runs DBHelper.onCreate or onUpgrade when needed, so constructing
		// this object may create or rebuild the table.
		sqLiteDatabase = dbHelper.getWritableDatabase();
	}

	public final static DatabaseManger getInstance(Context context) {
		// The context is only checked and used on the first call; later calls return the cached
		// instance whatever context they pass.
		if (instance == null) {
			if (context == null) {
				throw new RuntimeException("Context is null.");
			}
			instance = new DatabaseManger(context);
		}
		return instance;
	}

	public void saveOrUpdate(DbRole role) {
		// A failed existence check reports false, which leads to an insert attempt.
		if (ifExits()) {
			updateData(role);
		} else {
			insertData(role);
		}
	}

	public DbRole getRole() {
		DbRole role = null;
		try {
			if (sqLiteDatabase.isOpen()) {
				Cursor cursor = sqLiteDatabase.query(DBHelper.TABLE_ROLE_INFO,
						null, DBHelper.ID + "=?", new String[] { "1" }, null,
						null, null);

				// Only the first matching row is read; the method returns null when no row has id
				// "1" or when the query throws.
				if (cursor.moveToNext()) {
					role = new DbRole();
					role.setGid(cursor.getString(cursor
							.getColumnIndex(DBHelper.GID)));
					role.setLevel(cursor.getString(cursor
							.getColumnIndex(DBHelper.LEVEL)));
					role.setRole(cursor.getString(cursor
							.getColumnIndex(DBHelper.ROLE)));
					role.setSid(cursor.getString(cursor
							.getColumnIndex(DBHelper.SID)));
					role.setTime(cursor.getString(cursor
							.getColumnIndex(DBHelper.TIME)));
					role.setUid(cursor.getString(cursor
							.getColumnIndex(DBHelper.UID)));
					role.setUsername(cursor.getString(cursor
							.getColumnIndex(DBHelper.USERNAME)));

					role.setsName(cursor.getString(cursor
							.getColumnIndex(DBHelper.SNAME)));
					role.setsStartTime(cursor.getString(cursor
							.getColumnIndex(DBHelper.SSTARTTIME)));
					role.setRoleName(cursor.getString(cursor
							.getColumnIndex(DBHelper.ROLENAME)));
					role.setRoleId(cursor.getString(cursor
							.getColumnIndex(DBHelper.ROLEID)));
					role.setCreateRoleTime(cursor.getString(cursor
							.getColumnIndex(DBHelper.CREATEROLETIME)));
					role.setRoleLevel(cursor.getString(cursor
							.getColumnIndex(DBHelper.ROLELEVEL)));
				}
				cursor.close();
			} else {
				throw new RuntimeException("The DataBase has already closed");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return role;
	}

	private void insertData(DbRole role) {
		try {
			if (sqLiteDatabase.isOpen()) {
				ContentValues values = new ContentValues();
				// Writing the id as "1" is what lets ifExits, updateData and getRole find this
				// row.
				values.put(DBHelper.ID, "1");
				values.put(DBHelper.GID, role.getGid());
				values.put(DBHelper.UID, role.getUid());
				values.put(DBHelper.USERNAME, role.getUsername());
				values.put(DBHelper.SID, role.getSid());
				values.put(DBHelper.LEVEL, role.getLevel());
				values.put(DBHelper.TIME, role.getTime());
				values.put(DBHelper.ROLE, role.getRole());
				
				values.put(DBHelper.SNAME, role.getsName());
				values.put(DBHelper.SSTARTTIME, role.getsStartTime());
				values.put(DBHelper.ROLENAME, role.getRoleName());
				values.put(DBHelper.ROLEID, role.getRoleId());
				values.put(DBHelper.CREATEROLETIME, role.getCreateRoleTime());
				values.put(DBHelper.ROLELEVEL, role.getRoleLevel());
				// insertOrThrow raises on failure, which the catch below prints and drops.
				sqLiteDatabase.insertOrThrow(DBHelper.TABLE_ROLE_INFO, null,
						values);
			} else {
				throw new RuntimeException("The DataBase has already closed");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void updateData(DbRole role) {
		try {
			if (sqLiteDatabase.isOpen()) {
				ContentValues values = new ContentValues();
				values.put(DBHelper.ID, "1");
				values.put(DBHelper.GID, role.getGid());
				values.put(DBHelper.UID, role.getUid());
				values.put(DBHelper.USERNAME, role.getUsername());
				values.put(DBHelper.SID, role.getSid());
				values.put(DBHelper.LEVEL, role.getLevel());
				values.put(DBHelper.TIME, role.getTime());
				values.put(DBHelper.ROLE, role.getRole());
				
				values.put(DBHelper.SNAME, role.getsName());
				values.put(DBHelper.SSTARTTIME, role.getsStartTime());
				values.put(DBHelper.ROLENAME, role.getRoleName());
				values.put(DBHelper.ROLEID, role.getRoleId());
				values.put(DBHelper.CREATEROLETIME, role.getCreateRoleTime());
				values.put(DBHelper.ROLELEVEL, role.getRoleLevel());
				// Every column is rewritten, so a null getter value stores null over the old
				// value.
				sqLiteDatabase.update(DBHelper.TABLE_ROLE_INFO, values,DBHelper.ID + "=?", new String[] { "1" });
			} else {
				throw new RuntimeException("The DataBase has already closed");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 判断是否已经存在
	 * 
	 * @return
	 */
	private boolean ifExits() {
		boolean exists = false;
		try {
			if (sqLiteDatabase.isOpen()) {
				Cursor cursor = sqLiteDatabase.query(DBHelper.TABLE_ROLE_INFO,
						null, DBHelper.ID + "=?", new String[] { "1" }, null,
						null, null);
				if (cursor.moveToNext()) {
					exists = true;
				}
				cursor.close();
			} else {
				throw new RuntimeException("The DataBase has already closed");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return exists;

	}

	public void close() {
		if (sqLiteDatabase.isOpen()) {
			sqLiteDatabase.close();
			// Both references are nulled, so this object must not be used after close; get a new
			// one from getInstance.
			sqLiteDatabase = null;
		}
		if (dbHelper != null) {
			dbHelper.close();
			dbHelper = null;
		}
		// Clearing the static instance makes the next getInstance build a new helper and
		// connection.
		if (instance != null) {
			instance = null;
		}
	}

}
