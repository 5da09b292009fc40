/*
 * Owns the local SQLite database tan8.db with two tables, guitar score rows and history rows, each
 * keyed by a string music id beside an autoincrement _id. getInstance shares one helper; every
 * reading method opens the database, copies rows by column position into DBMusicData and closes
 * cursor and database before returning. onCreate builds the current schema and onUpgrade brings
 * older files to it, adding missing columns after checking with columnExists. Most readers depend
 * on the column order fixed in onCreate.
 */
package com.evtania.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.evtania.entity.DBMusicData;
import com.evtania.util.Logger;

import java.io.File;
import java.util.ArrayList;

import lib.tan8.util.CommonConstant;

public class DBHelper extends SQLiteOpenHelper {
	private static DBHelper instance;
	private static final String TAG = DBHelper.class.getSimpleName();
	
	private static String DB_NAME = "tan8.db";
	/**
	 * Raising this makes Android call onUpgrade with the old number on existing databases; new
	 * installs only run onCreate.
	 */
	private static int DB_VERSION = 5;

	public DBHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	/**
	 * Created on first call and reused afterwards; later context arguments are ignored.
	 */
	public static DBHelper getInstance(Context context) {
		if (instance == null) {
			instance = new DBHelper(context);
		}

		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Column positions matter: _id 0, id 1, title 2, singer 3, pic 4, lastupdate 5, info 6,
		// data 7, info_url 8, isdown 9, type 10. getDownloadedById and getDownloadedByType read by
		// these positions.
		db.execSQL("CREATE TABLE table_music_guitar (_id INTEGER PRIMARY KEY AUTOINCREMENT,music_geek_id VARCHAR,music_geek_title VARCHAR,music_geek_singer VARCHAR,music_geek_pic VARCHAR,music_geek_lastupdate VARCHAR,music_geek_info TEXT,music_geek_data BLOB,music_geek_info_url TEXT,music_geek_isdown INTEGER,music_geek_type INTEGER);");
		// History positions: _id 0, id 1, title 2, singer 3, pic 4, view 5, info 6, type 7,
		// info_url 8, which listHistoryByType reads.
		db.execSQL("CREATE TABLE table_music_history (_id INTEGER PRIMARY KEY AUTOINCREMENT,music_history_id VARCHAR,music_history_title VARCHAR,music_history_singer VARCHAR,music_history_pic VARCHAR,music_history_view VARCHAR,music_history_info TEXT,music_history_type INTEGER,music_history_info_url TEXT);");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Databases from version 2 or earlier get the guitar table with the full current column
		// set.
		if (oldVersion <= 2) {
			db.execSQL("CREATE TABLE table_music_guitar (_id INTEGER PRIMARY KEY AUTOINCREMENT,music_geek_id VARCHAR,music_geek_title VARCHAR,music_geek_singer VARCHAR,music_geek_pic VARCHAR,music_geek_lastupdate VARCHAR,music_geek_info TEXT,music_geek_data BLOB,music_geek_info_url TEXT,music_geek_isdown INTEGER,music_geek_type INTEGER);");
		}

		// Version 3 databases get the isdown column; an error such as an already present column is
		// only printed.
		if (oldVersion == 3) {
			try {
				db.execSQL("ALTER TABLE table_music_guitar ADD COLUMN music_geek_isdown INTEGER default 0");
			} catch (Exception ex) {
				ex.printStackTrace();
			}

			renameImageFiles(CommonConstant.GUITAR_DIR_TEMP);// guitar目录下的文件重命名
		}
		
		// Runs whatever the old version is, adding either column only when absent; existing rows
		// get isdown 0 and type 1 from the defaults.
		boolean isColumnExists = columnExists(db, "table_music_guitar","music_geek_isdown");
		if (!isColumnExists) {
			try {
				db.execSQL("ALTER TABLE table_music_guitar ADD COLUMN music_geek_isdown INTEGER default 0");
				Logger.info(TAG,"\"ALTER TABLE \"+TABLE_MUSIC_GEEK+\" ADD COLUMN \"+MUSIC_GEEK_ISDOWN+\" INTEGER default 0\"");
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		
		isColumnExists = columnExists(db, "table_music_guitar","music_geek_type");
		if (!isColumnExists) {
			try {
				db.execSQL("ALTER TABLE table_music_guitar ADD COLUMN music_geek_type INTEGER default 1");
				Logger.info(TAG,"db.execSQL(\"ALTER TABLE \"+TABLE_MUSIC_GEEK+\" ADD COLUMN \"+MUSIC_GEEK_TYPE+\" INTEGER default 1\");");
			} catch (Exception ex) {
			}
		}
		
	}
	
	private boolean columnExists(SQLiteDatabase db,String tableName, String fieldName) {
		Cursor cursor = null;
		boolean columnExists = false;
		try {
			// LIMIT 0 returns no rows but the cursor still lists the table's column names.
			cursor = db.rawQuery("SELECT * FROM "+ tableName + " LIMIT 0", null);
			if (cursor != null && cursor.getColumnIndex(fieldName) != -1) {
				columnExists = true;
			}
		} catch (Exception e) {
			// A failure such as a missing table reports the column as absent.
			Logger.error(getClass().getSimpleName(),"checkColumnExists1..." + e.getMessage());
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}

		return columnExists;
	}

	/**
	 * Walks the folder tree recursively and renames each file by replacing every "png" in its
	 * absolute path with "image", so /dir/a.png becomes /dir/a.image; a missing folder does
	 * nothing and rename results are not checked.
	 */
	private void renameImageFiles(String path) {
		if (!path.endsWith(File.separator)) {
			path = path + File.separator;
		}

		File dir = new File(path);

		if (dir.exists() && dir.isDirectory()) {
			File[] tempList = dir.listFiles();
			for (int i = 0; i < tempList.length; i++) {
				if (tempList[i].isFile()) {
					tempList[i].renameTo(new File(tempList[i].getAbsolutePath().replace("png", "image")));
				} else {
					renameImageFiles(tempList[i].getAbsolutePath());
				}
			}
		}
	}

	/**
	 * Removes every row with this id, including duplicates.
	 */
	public void deleteGuitarById(String musicId) {
		SQLiteDatabase db = getWritableDatabase();
		db.delete("table_music_guitar", "music_geek_id"
				+ "=?", new String[] { musicId });
	}

	/**
	 * A plain insert; the schema has no unique constraint on music_geek_id, so repeating it leaves
	 * duplicate rows and the getters by id read the first match.
	 */
	public void insertGuitarMusic(DBMusicData data) {
		SQLiteDatabase db = getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put("music_geek_id", data.getId());
		cv.put("music_geek_isdown", data.getIsDown());
		cv.put("music_geek_type", data.getType());
		cv.put("music_geek_title", data.getTitle());
		cv.put("music_geek_singer", data.getSinger());
		cv.put("music_geek_pic", data.getTitlepic());
		cv.put("music_geek_lastupdate", data.getLastupdate());
		cv.put("music_geek_info", data.getInfo());
		cv.put("music_geek_data", data.getData());
		cv.put("music_geek_info_url", data.getInfoUrl());
		db.insert("table_music_guitar", null, cv);
	}
	
	public DBMusicData getDownloadedById(String musicId) {
		DBMusicData geekMusic = null;
		SQLiteDatabase db = getReadableDatabase();
		// Matches only rows whose isdown value is 0 for this id; the null projection returns all
		// columns in table order, so positions 1 to 9 follow onCreate, and type at 10 is left
		// unset.
		Cursor cursor = db.query("table_music_guitar", null,
				"music_geek_isdown" + "=? and "
						+ "music_geek_id" + "=?", new String[] {
						String.valueOf(0), musicId }, null, null, null);
		// With no match the count is 0 and the method returns null.
		cursor.moveToFirst();
		if (cursor.getCount() > 0) {
			geekMusic = new DBMusicData();
			geekMusic.setId(cursor.getString(1));
			geekMusic.setTitle(cursor.getString(2));
			geekMusic.setSinger(cursor.getString(3));
			geekMusic.setTitlepic(cursor.getString(4));
			geekMusic.setLastupdate(cursor.getString(5));
			geekMusic.setInfo(cursor.getString(6));
			geekMusic.setData(cursor.getBlob(7));
			geekMusic.setInfoUrl(cursor.getString(8));
			geekMusic.setIsDown(cursor.getInt(9));
		}
		cursor.close();
		cursor = null;
		db.close();
		db = null;
		return geekMusic;
	}

	public DBMusicData getGuitarMusicById(String musicId) {
		DBMusicData geekMusic = null;
		SQLiteDatabase db = getReadableDatabase();
		// Here the projection fixes the order, so indices 0 to 8 follow this list, not the table;
		// rows with any isdown value match and type is not loaded.
		Cursor cursor = db.query(
				"table_music_guitar",
				new String[] { "music_geek_id",
						"music_geek_isdown",
						"music_geek_title",
						"music_geek_singer",
						"music_geek_pic",
						"music_geek_lastupdate",
						"music_geek_info",
						"music_geek_data",
						"music_geek_info_url" },
				"music_geek_id" + "=?", new String[] { musicId },
				null, null, null);
		cursor.moveToFirst();
		if (cursor.getCount() > 0) {
			geekMusic = new DBMusicData();
			geekMusic.setId(cursor.getString(0));
			geekMusic.setIsDown(cursor.getInt(1));
			geekMusic.setTitle(cursor.getString(2));
			geekMusic.setSinger(cursor.getString(3));
			geekMusic.setTitlepic(cursor.getString(4));
			geekMusic.setLastupdate(cursor.getString(5));
			geekMusic.setInfo(cursor.getString(6));
			geekMusic.setData(cursor.getBlob(7));
			geekMusic.setInfoUrl(cursor.getString(8));
		}
		cursor.close();
		cursor = null;
		db.close();
		db = null;
		return geekMusic;
	}

	public ArrayList<DBMusicData> getDownloadedByType(int type) {
		SQLiteDatabase db = getReadableDatabase();
		// Same filter as getDownloadedById but by type, newest first by _id; no match gives an
		// empty list, never null.
		Cursor cursor = db.query(
				"table_music_guitar",
				null,
				String.format("%s=? and %s=?", "music_geek_isdown", "music_geek_type"),
				new String[] { String.valueOf(0), String.valueOf(type) }, null,
				null, "_id" + "  DESC");
		ArrayList<DBMusicData> geekMusics = new ArrayList<DBMusicData>();
		DBMusicData geekMusic;
		while (cursor.moveToNext()) {
			geekMusic = new DBMusicData();
			geekMusic.setId(cursor.getString(1));
			geekMusic.setTitle(cursor.getString(2));
			geekMusic.setSinger(cursor.getString(3));
			geekMusic.setTitlepic(cursor.getString(4));
			geekMusic.setLastupdate(cursor.getString(5));
			geekMusic.setInfo(cursor.getString(6));
			geekMusic.setData(cursor.getBlob(7));
			geekMusic.setInfoUrl(cursor.getString(8));
			geekMusic.setIsDown(cursor.getInt(9));

			geekMusics.add(geekMusic);
		}
		cursor.close();
		cursor = null;
		db.close();
		db = null;
		return geekMusics;
	}

	/**
	 * No duplicate check; hasHistory tells whether a row with this type and id already exists.
	 */
	public void insertHistory(DBMusicData data) {
		SQLiteDatabase db = getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put("music_history_id", data.getId());
		cv.put("music_history_title", data.getTitle());
		cv.put("music_history_singer", data.getSinger());
		cv.put("music_history_pic", data.getTitlepic());
		cv.put("music_history_view", data.getViews());
		cv.put("music_history_info", data.getInfo());
		cv.put("music_history_type", data.getType());
		cv.put("music_history_info_url", data.getInfoUrl());
		db.insert("table_music_history", null, cv);
	}

	public void deleteHistory(String id) {
		SQLiteDatabase db = getWritableDatabase();
		// Removes every history row with this id across all types.
		db.delete("table_music_history", "music_history_id"
				+ "=?", new String[] { id });
	}

	public ArrayList<DBMusicData> listHistoryByType(int type) {
		SQLiteDatabase db = getReadableDatabase();
		// Newest first; index 5 is the view column, stored through setViews.
		Cursor cursor = db.query("table_music_history", null,
				"music_history_type" + "=?",
				new String[] { type + "" }, null, null,
				"_id" + "  DESC");
		ArrayList<DBMusicData> list = new ArrayList<DBMusicData>();
		DBMusicData history;
		while (cursor.moveToNext()) {
			history = new DBMusicData();
			history.setId(cursor.getString(1));
			history.setTitle(cursor.getString(2));
			history.setSinger(cursor.getString(3));
			history.setTitlepic(cursor.getString(4));
			history.setViews(cursor.getString(5));
			history.setInfo(cursor.getString(6));
			history.setType(cursor.getInt(7));
			history.setInfoUrl(cursor.getString(8));
			list.add(history);
		}
		cursor.close();
		cursor = null;
		db.close();
		db = null;
		return list;
	}

	public boolean hasHistory(int type, String id) {
		SQLiteDatabase db = getReadableDatabase();
		Cursor cursor = db.query("table_music_history", null,
				"music_history_type" + "=? and "
						+ "music_history_id" + "=?", new String[] {
						type + "", id }, null, null, null);
		// True when at least one matching row exists.
		boolean isExists = cursor.moveToNext();
		cursor.close();
		cursor = null;
		db.close();
		db = null;
		return isExists;
	}

	public int countHistoryByType(int type) {
		SQLiteDatabase db = getWritableDatabase();
		// The int is concatenated into the SQL, e.g. type 2 gives "... where music_history_type =
		// 2"; count(*) always yields one row, so moveToFirst and getLong(0) work even for zero
		// matches.
		String sql = "select count(*)from " + "table_music_history"
				+ " where " + "music_history_type" + " = " + type;
		Long count = 0L;
		String[] selectionArgs = new String[] { type + "" };
		Cursor cursor = db.rawQuery(sql, null);
		cursor.moveToFirst();
		count = cursor.getLong(0);
		cursor.close();
		cursor = null;
		db.close();
		db = null;
		return count.intValue();
	}
}
