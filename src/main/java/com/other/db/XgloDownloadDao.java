/*
 * Stores download records in the download_history SQLite table through the shared DBHelper, using
 * one lazily created instance. Writers open the writable database and find a row by its file name
 * and URL together. queryList reads every row back into entities, newest first. Callers must pass
 * the exact file name and URL the row currently holds, since updates and deletes match both.
 */
package com.other.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.other.MLog;
import com.other.xgltable.XgloDownloadEntity;

import java.util.ArrayList;
import java.util.List;

public class XgloDownloadDao {
    /**
     * Volatile so a thread passing the unlocked null check sees a fully constructed instance.
     */
    private static volatile XgloDownloadDao mInstance;

    public static XgloDownloadDao getInstance() {
        if (mInstance == null) {
            synchronized (XgloDownloadDao.class) {
                // The second check under the lock stops two threads that both passed the first
                // check from each creating an instance.
                if (mInstance == null) {
                    mInstance = new XgloDownloadDao();
                }
            }
        }

        return mInstance;
    }

    private XgloDownloadDao() {
    }

    /**
     * Writes all nine columns. SQLite REPLACE deletes any row that clashes on a uniqueness
     * constraint and inserts this one, returning the new row ID, or -1 on error.
     */
    public long update(XgloDownloadEntity model) {
        SQLiteDatabase db = DBHelper.getInstance().getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("url", model.getUrl());
        values.put("file_name", model.getFileName());
        values.put("file_type", model.getFileType());
        values.put("length", model.getLength());
        values.put("status", model.getStatus());
        values.put("create_time", model.getCreateTime());
        values.put("local_path", model.getLocalPath());
        values.put("origin_file_name", model.getOriginFileName());
        values.put("curr_position", model.getCurrPosition());

        return db.replace("download_history", null, values);
    }

    /**
     * Returns the number of rows removed, which is 0 when no row has both this name and this URL.
     */
    public int delete(String url, String fileName) {
        SQLiteDatabase db = DBHelper.getInstance().getWritableDatabase();
        return db.delete("download_history", "file_name=? AND url=?",
                new String[]{fileName, url});
    }

    public void deleteAll() {
        SQLiteDatabase db = DBHelper.getInstance().getWritableDatabase();
        db.delete("download_history", null, null);
    }

    /**
     * Progress write that changes only status, position and length, leaving the other columns as
     * stored. Returns the number of rows changed.
     */
    public int updateStatus(String url, String fileName, int status, long currPosition, long length) {
        SQLiteDatabase db = DBHelper.getInstance().getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("status", status);
        values.put("curr_position", currPosition);
        values.put("length", length);

        return db.update("download_history", values, "file_name=? AND url=?",
                new String[]{fileName, url});
    }

    /**
     * The row is found by its current fileName, and its file_name is then set to originFileName.
     * Later calls must pass that new name to reach the row.
     */
    public int updateFileName(String url, String fileName, String localPath, String originFileName) {
        SQLiteDatabase db = DBHelper.getInstance().getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("local_path", localPath);
        values.put("file_name", originFileName);

        return db.update("download_history", values, "file_name=? AND url=?",
                new String[]{fileName, url});
    }

    public List<XgloDownloadEntity> queryList() {
        SQLiteDatabase db = DBHelper.getInstance().getReadableDatabase();
        List<XgloDownloadEntity> entities = new ArrayList<>();

        // Null column and selection arguments read every column of every row, sorted by
        // create_time descending.
        try (Cursor cursor = db.query("download_history",
                null,
                null,
                null, null, null, "create_time DESC")) {

            // Column indexes are looked up once, outside the row loop.
            int nameIdx = cursor.getColumnIndex("file_name");
            int urlIdx = cursor.getColumnIndex("url");
            int fileTypeIdx = cursor.getColumnIndex("file_type");
            int lengthIdx = cursor.getColumnIndex("length");
            int statusIdx = cursor.getColumnIndex("status");
            int createTimeIdx = cursor.getColumnIndex("create_time");
            int localPathIdx = cursor.getColumnIndex("local_path");
            int originFileNameIdx = cursor.getColumnIndex("origin_file_name");
            int currPositionIdx = cursor.getColumnIndex("curr_position");

            while (cursor.moveToNext()) {
                XgloDownloadEntity model = new XgloDownloadEntity();
                model.setFileName(cursor.getString(nameIdx));
                model.setUrl(cursor.getString(urlIdx));
                model.setFileType(cursor.getInt(fileTypeIdx));
                model.setLength(cursor.getLong(lengthIdx));
                model.setStatus(cursor.getInt(statusIdx));
                model.setCreateTime(cursor.getLong(createTimeIdx));
                model.setLocalPath(cursor.getString(localPathIdx));
                model.setOriginFileName(cursor.getString(originFileNameIdx));
                model.setCurrPosition(cursor.getLong(currPositionIdx));

                entities.add(model);
            }

        } catch (Exception e) {
            // Any exception, including a missing column whose index is -1, is only logged. The
            // rows built so far are returned, so callers get a possibly empty list rather than an
            // exception.
            MLog.e(e);
        }

        return entities;
    }

}
