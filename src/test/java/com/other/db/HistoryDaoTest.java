package com.other.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.other.xgltable.XgloVideoDownloadEntity;
import com.other.xgltable.XgloVideoLookHistoryEntry;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HistoryDaoTest {

    @Test
    public void watchHistoryKeepsOneEntryPerTitleLatestFirst() {
        XgloVideoLookHistoryDao dao = XgloVideoLookHistoryDao.getInstance();
        for (XgloVideoLookHistoryEntry old : dao.queryHistory()) {
            dao.deleteHistory(old);
        }
        dao.insertHistory(watched(201, 0, 1000L, 10));
        dao.insertHistory(watched(101, 0, 2000L, 20));
        dao.insertHistory(watched(201, 3, 3000L, 30));
        List<XgloVideoLookHistoryEntry> list = dao.queryHistory();
        assertEquals(2, list.size());
        assertEquals(201, list.get(0).getId());
        assertEquals(3, list.get(0).getCurrent());
        assertEquals(30L, list.get(0).getContentPosition());
        assertEquals("title 201", list.get(0).getName());
        dao.deleteHistory(list.get(0));
        assertEquals(101, dao.queryHistory().get(0).getId());
    }

    @Test
    public void downloadHistoryKeepsUpdatesAndDeletesByStream() {
        XgloVideoDownloadDao dao = XgloVideoDownloadDao.getInstance();
        dao.clearHistory();
        dao.insertHistory(download("a", 1));
        dao.insertHistory(download("b", 2));
        dao.updateHistory(1, "b", 4096L);
        List<XgloVideoDownloadEntity> list = dao.queryHistory();
        assertEquals(2, list.size());
        assertEquals(0, list.get(0).getComplete());
        assertEquals(1, list.get(1).getComplete());
        assertEquals(4096L, list.get(1).getSize());
        assertEquals(2, list.get(1).getCollection());
        dao.deleteHistory(list.get(0));
        assertEquals("b", dao.queryHistory().get(0).getStreamid());
        dao.clearHistory();
        assertTrue(dao.queryHistory().isEmpty());
    }

    private static XgloVideoLookHistoryEntry watched(int id, int current, long time, long position) {
        XgloVideoLookHistoryEntry entry = new XgloVideoLookHistoryEntry();
        entry.setId(id);
        entry.setName("title " + id);
        entry.setCurrent(current);
        entry.setUpdateTime(time);
        entry.setContentPosition(position);
        return entry;
    }

    private static XgloVideoDownloadEntity download(String streamid, int collection) {
        XgloVideoDownloadEntity entity = new XgloVideoDownloadEntity();
        entity.setId(201);
        entity.setStreamid(streamid);
        entity.setCollection(collection);
        entity.setUrl("http://127.0.0.1:1/media/demo.m3u8");
        return entity;
    }
}
