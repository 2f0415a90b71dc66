package com.other.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.other.MLog;
import com.other.xgltable.XgloVideoDownloadEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Downloaded episodes, keyed by the local P2P server's streamid.
 */
public class XgloVideoDownloadDao {

    private static volatile XgloVideoDownloadDao mInstance;

    public static XgloVideoDownloadDao getInstance() {
        if (mInstance == null) {
            synchronized (XgloVideoDownloadDao.class) {
                if (mInstance == null) {
                    mInstance = new XgloVideoDownloadDao();
                }
            }
        }
        return mInstance;
    }

    private XgloVideoDownloadDao() {
    }

    public long insertHistory(XgloVideoDownloadEntity entity) {
        SQLiteDatabase db = DBHelper.getInstance().getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("id", entity.getId());
        values.put("complete_name", entity.getComplete_name());
        values.put("cover_url", entity.getCoverUrl());
        values.put("name", entity.getName());
        values.put("last_name", entity.getLastName());
        values.put("video_type", entity.getVideoType());
        values.put("collection", entity.getCollection());
        values.put("url", entity.getUrl());
        values.put("down_url", entity.getDown_url());
        values.put("video_position", entity.getVideo_position());
        values.put("complete", entity.getComplete());
        values.put("size", entity.getSize());
        values.put("streamid", entity.getStreamid());
        values.put("status", entity.getStatus());
        values.put("orginal_url", entity.getOrginal_url());
        values.put("total", entity.getTotal());
        return db.replace("video_download", null, values);
    }

    /** In the order they were added. */
    public List<XgloVideoDownloadEntity> queryHistory() {
        SQLiteDatabase db = DBHelper.getInstance().getReadableDatabase();
        List<XgloVideoDownloadEntity> entities = new ArrayList<>();
        try (Cursor cursor = db.query("video_download", new String[]{"id", "complete_name", "cover_url", "name",
                "last_name", "video_type", "collection", "url", "down_url", "video_position", "complete", "size",
                "streamid", "status", "orginal_url", "total"}, null, null, null, null, "_id")) {
            while (cursor.moveToNext()) {
                XgloVideoDownloadEntity entity = new XgloVideoDownloadEntity();
                entity.setId(cursor.getInt(0));
                entity.setComplete_name(cursor.getString(1));
                entity.setCoverUrl(cursor.getString(2));
                entity.setName(cursor.getString(3));
                entity.setLastName(cursor.getString(4));
                entity.setVideoType(cursor.getInt(5));
                entity.setCollection(cursor.getInt(6));
                entity.setUrl(cursor.getString(7));
                entity.setDown_url(cursor.getString(8));
                entity.setVideo_position(cursor.getInt(9));
                entity.setComplete(cursor.getInt(10));
                entity.setSize(cursor.getLong(11));
                entity.setStreamid(cursor.getString(12));
                entity.setStatus(cursor.getInt(13));
                entity.setOrginal_url(cursor.getString(14));
                entity.setTotal(cursor.getInt(15));
                entities.add(entity);
            }
        } catch (Exception e) {
            MLog.e(e);
        }
        return entities;
    }

    /** Marks the download of a streamid complete (or not) with its final size. */
    public int updateHistory(int complete, String streamid, long size) {
        ContentValues values = new ContentValues();
        values.put("complete", complete);
        values.put("size", size);
        return DBHelper.getInstance().getWritableDatabase().update("video_download", values, "streamid=?",
                new String[]{streamid});
    }

    public int deleteHistory(XgloVideoDownloadEntity entity) {
        return DBHelper.getInstance().getWritableDatabase().delete("video_download", "streamid=?",
                new String[]{entity.getStreamid()});
    }

    public void clearHistory() {
        DBHelper.getInstance().getWritableDatabase().delete("video_download", null, null);
    }
}
