package com.other.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.other.MLog;
import com.other.xgltable.XgloSearchHistoryEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Searched words; a word searched again moves to the front.
 */
public class XgloSearchHistoryDao {

    private static volatile XgloSearchHistoryDao mInstance;

    public static XgloSearchHistoryDao getInstance() {
        if (mInstance == null) {
            synchronized (XgloSearchHistoryDao.class) {
                if (mInstance == null) {
                    mInstance = new XgloSearchHistoryDao();
                }
            }
        }
        return mInstance;
    }

    private XgloSearchHistoryDao() {
    }

    /** Returns the row id, -1 on failure. */
    public long insertHistory(XgloSearchHistoryEntity entity) {
        SQLiteDatabase db = DBHelper.getInstance().getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("content", entity.getContent());
        values.put("create_time", entity.getCreateTime());
        return db.replace("search_history", null, values);
    }

    /** Oldest first: the search screen puts each word at the front. */
    public List<XgloSearchHistoryEntity> queryHistory() {
        SQLiteDatabase db = DBHelper.getInstance().getReadableDatabase();
        List<XgloSearchHistoryEntity> entities = new ArrayList<>();
        try (Cursor cursor = db.query("search_history", new String[]{"content", "create_time"},
                null, null, null, null, "create_time, _id")) {
            while (cursor.moveToNext()) {
                XgloSearchHistoryEntity entity = new XgloSearchHistoryEntity();
                entity.setContent(cursor.getString(0));
                entity.setCreateTime(cursor.getLong(1));
                entities.add(entity);
            }
        } catch (Exception e) {
            MLog.e(e);
        }
        return entities;
    }

    public void clearHistory() {
        DBHelper.getInstance().getWritableDatabase().delete("search_history", null, null);
    }
}
