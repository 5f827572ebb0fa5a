/*
 * Keeps a SQLite database of events waiting to be reported and of downloaded files. Every static
 * method opens a fresh helper, does one operation and closes it again. The synchronized static
 * methods share the class lock, so inserts, the event query and deletes never overlap. Reporter
 * reads events through queryEvents and removes the accepted ones by _id through deleteEvents.
 */
package com.galrovel.android.sdk.notify.uils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 事件表（消息id，事件）和已下载文件表（消息id，路径，包名）
 */
public class DBHelper extends SQLiteOpenHelper {
	private static final String DB_NAME = "galrovel_notify.db";
	private static final String EVENT_TABLE = "event";
	private static final String FILE_TABLE = "file_notification";

	/**
	 * Private, so only the static methods create instances, and each of them is built on the
	 * application context.
	 */
	private DBHelper(Context context) {
		super(context.getApplicationContext(), DB_NAME, null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + EVENT_TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, msgid TEXT, event TEXT)");
		db.execSQL("CREATE TABLE " + FILE_TABLE
				+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT, msgid TEXT, path TEXT, pkgname TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * keys and values are paired by index, so values must be at least as long as keys.
	 */
	private static synchronized void insert(Context context, String table, String[] keys, String[] values) {
		ContentValues row = new ContentValues();
		for (int i = 0; i < keys.length; i++) {
			row.put(keys[i], values[i]);
		}
		DBHelper helper = new DBHelper(context);
		helper.getWritableDatabase().insert(table, null, row);
		helper.close();
	}

	public static void insertItemIntoEventTable(Context context, String id, String event) {
		insert(context, EVENT_TABLE, new String[] { "msgid", "event" }, new String[] { id, event });
	}

	public static void insertItemIntoFileAndNotificationTable(Context context, String id, String path, String pkgName) {
		insert(context, FILE_TABLE, new String[] { "msgid", "path", "pkgname" }, new String[] { id, path, pkgName });
	}

	/**
	 * 所有待上报的事件，每项为{_id, msgid, event}
	 */
	public static synchronized List<String[]> queryEvents(Context context) {
		return query(context, EVENT_TABLE, "_id", "msgid", "event");
	}

	private static List<String[]> query(Context context, String table, String... columns) {
		List<String[]> rows = new ArrayList<String[]>();
		DBHelper helper = new DBHelper(context);
		Cursor c = helper.getReadableDatabase().query(table, columns, null, null, null, null, "_id");
		while (c.moveToNext()) {
			String[] row = new String[columns.length];
			for (int i = 0; i < columns.length; i++) {
				row[i] = c.getString(i);
			}
			rows.add(row);
		}
		c.close();
		helper.close();
		return rows;
	}

	public static synchronized void deleteEvents(Context context, List<String> ids) {
		DBHelper helper = new DBHelper(context);
		SQLiteDatabase db = helper.getWritableDatabase();
		for (String id : ids) {
			// Ids are the text _id values that queryEvents returned; an id that matches no row
			// deletes nothing.
			db.delete(EVENT_TABLE, "_id = ?", new String[] { id });
		}
		helper.close();
	}
}
