/*
 * Keeps a local SQLite record of piano sheets through one shared helper. A cache table holds each
 * sheet's title, url, singer, view and info, and the download and history tables hold only ids.
 * Writes go through addToCache and the two PianoSheetManager callbacks: hasSheetNamed records an
 * id in history and isSheetLoaded records it in download. Each write replaces any row with the
 * same id. Reads join cache with download or history to build DBMusicData lists, so a sheet
 * appears only when both its cache row and its id row exist. The constructor registers the helper
 * with GetYpTask.
 */
package com.evtania.util;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lorlenor.listener.PianoSheetManager;
import com.lorlenor.yp.GetYpTask;
import com.evtania.entity.DBMusicData;

import java.util.ArrayList;
import java.util.Collections;

import lib.tan8.global.TanApplication;

/**
 * 乐谱缓存、下载及历史记录数据库<br/>
 * 采用单例模式
 */
public class PianoSheetMaintainer extends SQLiteOpenHelper implements PianoSheetManager {

    public static String DB_NAME = "piano.db";
    public static int DB_VERSION = 1;

    public static String CACHE_TABLE = "cache";
    public static String DOWNLOAD_TABLE = "download";
    public static String HISTORY_TABLE = "history";

    public static String COLUMN_TITLE = "title";
    public static String COLUMN_ID = "id";
    public static String COLUMN_SINGER = "singer";
    public static String COLUMN_URL = "url";
    public static String COLUMN_VIEW = "view";
    public static String COLUMN_INFO = "info";

    /**
     * Marked volatile so the double-checked locking in getInstance never hands out a partly
     * constructed helper.
     */
    static volatile PianoSheetMaintainer instance;

    private static String TAG = PianoSheetMaintainer.class.getSimpleName();

    /**
     * Opens against the application context and hands itself to GetYpTask.setSheetManager. Each
     * direct construction registers that new object, which is separate from the one getInstance
     * keeps.
     */
    public PianoSheetMaintainer() {
        super(TanApplication.getContext(), DB_NAME, null, DB_VERSION);
        GetYpTask.setSheetManager(this);
    }

    /**
     * Creates the three tables on first open. The id columns are declared "int primary key", not
     * INTEGER PRIMARY KEY, so in SQLite they are unique columns with integer affinity rather than
     * rowid aliases. The char(n) lengths are not enforced.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        Logger.debug(TAG, "create db while create table");
        String createCacheTable = "create table " + CACHE_TABLE + "(" +
                COLUMN_ID + " int  primary key," +
                COLUMN_TITLE + " char(255)," +
                COLUMN_URL + " char(100)," +
                COLUMN_SINGER + " char(50)," +
                COLUMN_VIEW + " char(20)," +
                COLUMN_INFO + " char(500))";
        Logger.debug(TAG, createCacheTable);

        db.execSQL(createCacheTable);

        String createDownloadTable = "create table " + DOWNLOAD_TABLE + "(" +
                COLUMN_ID + " int  primary key)";
        Logger.debug(TAG, createDownloadTable);

        db.execSQL(createDownloadTable);

        String createHistoryTable = "create table " + HISTORY_TABLE + "(" +
                COLUMN_ID + " int  primary key)";
        Logger.debug(TAG, createHistoryTable);

        db.execSQL(createHistoryTable);

    }

    /**
     * Only logs, so a higher DB_VERSION would leave existing tables as they are.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Logger.debug(TAG, "onUpgrade");
    }

    /**
     * The unsynchronized check skips the lock once the helper exists. The second check inside the
     * lock keeps two threads from both constructing it.
     */
    public static PianoSheetMaintainer getInstance() {
        if (instance == null) {
            synchronized (PianoSheetMaintainer.class) {
                if (instance == null) {
                    instance = new PianoSheetMaintainer();
                }
            }
        }
        return instance;
    }


    /**
     * Inserts or replaces the cache row for id. CONFLICT_REPLACE deletes the old row first, so
     * fields passed as null, which buildCacheValues leaves out, come back null instead of keeping
     * earlier values. "_id" is SQLite's null-column hack and only matters for empty values, which
     * cannot occur because id is always put. Returns false only when the insert reports -1.
     */
    public boolean addToCache(String id, String title, String url, String singer, String view, String info) {
        SQLiteDatabase cache = PianoSheetMaintainer.getInstance().getWritableDatabase();
        ContentValues v = buildCacheValues(CACHE_TABLE, id, title, url, singer, view, info);
        long rowId = cache.insertWithOnConflict(
                CACHE_TABLE,
                "_id",
                v,
                SQLiteDatabase.CONFLICT_REPLACE
        );
        Logger.debug(TAG, "add to cache:" + rowId);
        return rowId != -1;
    }

    /**
     * Records the id in the history table, where a repeat replaces the existing row, and returns
     * whether the insert worked. The second log line runs the whole history join on every call.
     */
    @Override
    public boolean hasSheetNamed(String id) {
        SQLiteDatabase history = PianoSheetMaintainer.getInstance().getWritableDatabase();
        ContentValues v = new ContentValues(1);
        v.put(COLUMN_ID, id);
        long rowId = history.insertWithOnConflict(
                HISTORY_TABLE,
                "_id",
                v,
                SQLiteDatabase.CONFLICT_REPLACE
        );
        Logger.debug(TAG, "add to history:" + rowId);
        Logger.debug(TAG, "history add:" + queryHistory().size());
        return rowId != -1;
    }

    /**
     * Records the id in the download table, replacing any existing row, and returns whether the
     * insert worked.
     */
    @Override
    public boolean isSheetLoaded(String id) {
        SQLiteDatabase download = PianoSheetMaintainer.getInstance().getWritableDatabase();
        ContentValues v = new ContentValues(1);
        v.put(COLUMN_ID, id);
        long rowId = download.insertWithOnConflict(
                DOWNLOAD_TABLE,
                "_id",
                v,
                SQLiteDatabase.CONFLICT_REPLACE);
        Logger.debug(TAG, "add to download:" + rowId);
        return rowId != -1;
    }

    /**
     * Always puts id and title, even when null; url, singer, view and info are left out when null.
     */
    private static ContentValues buildCacheValues(String table, String id, String title, String url, String singer, String view, String info) {
        ContentValues cache = new ContentValues();
        cache.put(COLUMN_ID, id);
        cache.put(COLUMN_TITLE, title);
        if (url != null)
            cache.put(COLUMN_URL, url);
        if (singer != null)
            cache.put(COLUMN_SINGER, singer);
        if (view != null)
            cache.put(COLUMN_VIEW, view);
        if (info != null)
            cache.put(COLUMN_INFO, info);
        return cache;
    }

    /**
     * Returns sheets that have both a cache row and a download row. The url column goes to
     * titlepic and info to infoUrl. The list is reversed from the order the rows came back in.
     */
    public static ArrayList<DBMusicData> queryCachedDownloads() {
        SQLiteDatabase db = getInstance().getReadableDatabase();
        String query = "select distinct cache.id , title , url , singer , view , info from cache,download where cache.id=download.id";
        Cursor c = db.rawQuery(query, null);
        ArrayList<DBMusicData> cachedDatas = new ArrayList<DBMusicData>(c.getCount());
        while (c.moveToNext()) {
            DBMusicData md = new DBMusicData();
            md.setId(c.getString(c.getColumnIndex(COLUMN_ID)));
            md.setTitle(c.getString(c.getColumnIndex(COLUMN_TITLE)));
            md.setSinger(c.getString(c.getColumnIndex(COLUMN_SINGER)));
            md.setTitlepic(c.getString(c.getColumnIndex(COLUMN_URL)));
            md.setInfoUrl(c.getString(c.getColumnIndex(COLUMN_INFO)));
            md.setViews(c.getString(c.getColumnIndex(COLUMN_VIEW)));

            cachedDatas.add(md);
            Logger.debug(TAG, md.toString());
        }
        c.close();
        Collections.reverse(cachedDatas);
        return cachedDatas;
    }

    /**
     * Binds the same id for both tables; true only when the id has a cache row and a download row.
     */
    public static boolean isInCacheAndDownload(String id) {
        SQLiteDatabase db = getInstance().getReadableDatabase();
        String query = "select distinct cache.id , title , url , singer , view , info from cache,download where cache.id=? and download.id=?";
        Cursor c = db.rawQuery(query, new String[]{id, id});
        Logger.debug(TAG, "download:" + c.getCount());
        int count = c.getCount();
        c.close();
        return count > 0;
    }

    public static void removeDownload(DBMusicData track) {
        deleteDownload(track.getId());
    }

    /**
     * Removes only the download row. The cache row stays, so the sheet drops out of
     * queryCachedDownloads while its metadata remains.
     */
    public static void deleteDownload(String id) {
        PianoSheetMaintainer.getInstance().getWritableDatabase().execSQL("delete from download where download.id = ?", new Object[]{id});
    }

    /**
     * Checks the download table alone, so a sheet can count as downloaded here while
     * isInCacheAndDownload is false for lack of a cache row.
     */
    public static boolean isDownloaded(String id) {
        SQLiteDatabase db = getInstance().getReadableDatabase();
        String query = "select distinct %s from download where %s=?";
        query =
                String.format(
                        query, COLUMN_ID, COLUMN_ID);
        Cursor c = db.rawQuery(
                query, new String[]{id}
        );
        Logger.debug(TAG, "download:" + c.getCount());
        int count = c.getCount();
        c.close();
        return count > 0;
    }

    /**
     * Uses the same column mapping as queryCachedDownloads but joins with history, and keeps the
     * order the rows came back in.
     */
    @Deprecated
    public static ArrayList<DBMusicData> queryHistory() {
        SQLiteDatabase db = PianoSheetMaintainer.getInstance().getReadableDatabase();
        String query = "select distinct cache.id , title , url , singer ,view ,info from cache,history where cache.id=history.id";
        ArrayList<DBMusicData> data;
        Cursor c = db.rawQuery(query, new String[]{});
        Logger.debug(TAG, "history:" + c.getCount());
        data = new ArrayList<DBMusicData>(c.getCount());
        while (c.moveToNext()) {
            DBMusicData md = new DBMusicData();
            md.setId(c.getString(c.getColumnIndex(COLUMN_ID)));
            md.setTitle(c.getString(c.getColumnIndex(COLUMN_TITLE)));
            md.setSinger(c.getString(c.getColumnIndex(COLUMN_SINGER)));
            md.setTitlepic(c.getString(c.getColumnIndex(COLUMN_URL)));
            md.setViews(c.getString(c.getColumnIndex(COLUMN_VIEW)));
            md.setInfoUrl(c.getString(c.getColumnIndex(COLUMN_INFO)));
            data.add(md);
        }
        c.close();
        if (null != data)
            Logger.debug(TAG, data.toString());
        return data;
    }

    /**
     * Runs the full cached-download query and returns true when its size is below index. With 3
     * sheets, index 5 gives true and index 3 gives false.
     */
    @Override
    public boolean hasSheetAt(int index) {
        return queryCachedDownloads().size() < index;
    }


}
