package com.other.db;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.blankj.utilcode.util.Utils;

/**
 * The app's SQLite database: download_history (XgloDownloadDao), search_history, look_history and video_download.
 */
public class DBHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "xglo.db";
    private static final int DB_VERSION = 1;

    private static volatile DBHelper mInstance;

    public static DBHelper getInstance() {
        if (mInstance == null) {
            synchronized (DBHelper.class) {
                if (mInstance == null) {
                    mInstance = new DBHelper();
                }
            }
        }
        return mInstance;
    }

    private DBHelper() {
        super(Utils.getApp(), DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE download_history (url TEXT, file_name TEXT, file_type INTEGER, length INTEGER,"
                + " status INTEGER, create_time INTEGER, local_path TEXT, origin_file_name TEXT, curr_position INTEGER,"
                + " UNIQUE (url, file_name))");
        db.execSQL("CREATE TABLE search_history (_id INTEGER PRIMARY KEY AUTOINCREMENT, content TEXT UNIQUE,"
                + " create_time INTEGER)");
        db.execSQL("CREATE TABLE look_history (id INTEGER PRIMARY KEY, name TEXT, cover_url TEXT, video_desc TEXT,"
                + " video_type INTEGER, url TEXT, update_time INTEGER, current INTEGER, content_position INTEGER,"
                + " duration INTEGER, total INTEGER)");
        db.execSQL("CREATE TABLE video_download (_id INTEGER PRIMARY KEY AUTOINCREMENT, id INTEGER, complete_name TEXT,"
                + " cover_url TEXT, name TEXT, last_name TEXT, video_type INTEGER, collection INTEGER, url TEXT,"
                + " down_url TEXT, video_position INTEGER, complete INTEGER, size INTEGER, streamid TEXT UNIQUE,"
                + " status INTEGER, orginal_url TEXT, total INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
