package com.other.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.other.xgltable.XgloSearchHistoryEntity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HistoryDaoTest {

    @Test
    public void searchHistoryKeepsWordsNewestFirstAndClears() {
        XgloSearchHistoryDao dao = XgloSearchHistoryDao.getInstance();
        dao.clearHistory();
        dao.insertHistory(word("雾港", 1));
        dao.insertHistory(word("长街", 2));
        dao.insertHistory(word("雾港", 3));
        List<XgloSearchHistoryEntity> list = dao.queryHistory();
        assertEquals(2, list.size());
        assertEquals("雾港", list.get(0).getContent());
        assertEquals("长街", list.get(1).getContent());
        dao.clearHistory();
        assertTrue(dao.queryHistory().isEmpty());
    }

    private static XgloSearchHistoryEntity word(String content, long time) {
        XgloSearchHistoryEntity entity = new XgloSearchHistoryEntity();
        entity.setContent(content);
        entity.setCreateTime(time);
        return entity;
    }
}
