package com.other.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.other.MLog;
import com.other.xgltable.XgloVideoLookHistoryEntry;

import java.util.ArrayList;
import java.util.List;

/**
 * Watch history: one row per title (its id), replaced each time it is watched again.
 */
public class XgloVideoLookHistoryDao {

    private static volatile XgloVideoLookHistoryDao mInstance;

    public static XgloVideoLookHistoryDao getInstance() {
        if (mInstance == null) {
            synchronized (XgloVideoLookHistoryDao.class) {
                if (mInstance == null) {
                    mInstance = new XgloVideoLookHistoryDao();
                }
            }
        }
        return mInstance;
    }

    private XgloVideoLookHistoryDao() {
    }

    public long insertHistory(XgloVideoLookHistoryEntry entry) {
        SQLiteDatabase db = DBHelper.getInstance().getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("id", entry.getId());
        values.put("name", entry.getName());
        values.put("cover_url", entry.getCoverUrl());
        values.put("video_desc", entry.getVideoDesc());
        values.put("video_type", entry.getVideoType());
        values.put("url", entry.getUrl());
        values.put("update_time", entry.getUpdateTime());
        values.put("current", entry.getCurrent());
        values.put("content_position", entry.getContentPosition());
        values.put("duration", entry.getDuration());
        values.put("total", entry.getTotal());
        return db.replace("look_history", null, values);
    }

    /** Most recently watched first. */
    public List<XgloVideoLookHistoryEntry> queryHistory() {
        SQLiteDatabase db = DBHelper.getInstance().getReadableDatabase();
        List<XgloVideoLookHistoryEntry> entries = new ArrayList<>();
        try (Cursor cursor = db.query("look_history", new String[]{"id", "name", "cover_url", "video_desc",
                "video_type", "url", "update_time", "current", "content_position", "duration", "total"},
                null, null, null, null, "update_time DESC")) {
            while (cursor.moveToNext()) {
                XgloVideoLookHistoryEntry entry = new XgloVideoLookHistoryEntry();
                entry.setId(cursor.getInt(0));
                entry.setName(cursor.getString(1));
                entry.setCoverUrl(cursor.getString(2));
                entry.setVideoDesc(cursor.getString(3));
                entry.setVideoType(cursor.getInt(4));
                entry.setUrl(cursor.getString(5));
                entry.setUpdateTime(cursor.getLong(6));
                entry.setCurrent(cursor.getInt(7));
                entry.setContentPosition(cursor.getLong(8));
                entry.setDuration(cursor.getLong(9));
                entry.setTotal(cursor.getInt(10));
                entries.add(entry);
            }
        } catch (Exception e) {
            MLog.e(e);
        }
        return entries;
    }

    public int deleteHistory(XgloVideoLookHistoryEntry entry) {
        return DBHelper.getInstance().getWritableDatabase().delete("look_history", "id=?",
                new String[]{String.valueOf(entry.getId())});
    }
}
