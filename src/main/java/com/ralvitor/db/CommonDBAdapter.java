package com.ralvitor.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.List;

/**
 * 程序的本地数据库 (SQLite "maapin.db"): one helper shared by the app. Table cities keeps the
 * city list (id, name) that logic.CityManager caches. Values always go in as parameters.
 */
public class CommonDBAdapter {

	private static final String DB_NAME = "maapin.db";

	private static final int DB_VERSION = 1;

	/** 城市表 */
	public static final String TABLE_CITIES = "cities";

	private static final String CREATE_CITIES = "CREATE TABLE IF NOT EXISTS " + TABLE_CITIES
			+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT, id TEXT, name TEXT)";

	private static CommonDBAdapter instance;

	private final Context context;

	private final DBHelper helper;

	private SQLiteDatabase db;

	private CommonDBAdapter(Context ctx) {
		context = ctx;
		helper = new DBHelper(ctx);
	}

	/**
	 * The adapter of the running application.
	 */
	public static synchronized CommonDBAdapter getInstance(Context ctx) {
		Context app = ctx.getApplicationContext() == null ? ctx : ctx.getApplicationContext();
		if (instance == null || instance.context != app) {
			instance = new CommonDBAdapter(app);
		}
		return instance;
	}

	/**
	 * Opens the database for reading and writing; calling it again while open does nothing.
	 */
	public synchronized CommonDBAdapter open() {
		if (db == null || !db.isOpen()) {
			db = helper.getWritableDatabase();
		}
		return this;
	}

	public synchronized void close() {
		if (db != null && db.isOpen()) {
			db.close();
		}
		db = null;
	}

	/**
	 * A query with the selection values given as parameters (selection uses "?").
	 */
	public Cursor query(String table, String[] columns, String selection, String[] selectionArgs,
			String groupBy, String having, String orderBy) {
		open();
		return db.query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
	}

	/**
	 * Deletes the rows matching where (with "?" parameters); null deletes all. Returns the count.
	 */
	public int delete(String table, String where, String[] whereArgs) {
		open();
		return db.delete(table, where, whereArgs);
	}

	public long insert(String table, ContentValues values) {
		open();
		return db.insert(table, null, values);
	}

	/**
	 * Inserts all rows in one transaction; returns how many went in.
	 */
	public int bulkInsert(String table, List<ContentValues> rows) {
		open();
		int count = 0;
		db.beginTransaction();
		try {
			for (ContentValues cv : rows) {
				if (db.insert(table, null, cv) != -1) {
					count++;
				}
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		return count;
	}

	private static class DBHelper extends SQLiteOpenHelper {

		DBHelper(Context ctx) {
			super(ctx, DB_NAME, null, DB_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL(CREATE_CITIES);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_CITIES);
			onCreate(db);
		}
	}
}
