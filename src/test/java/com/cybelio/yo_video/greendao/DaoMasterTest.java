package com.cybelio.yo_video.greendao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import android.database.sqlite.SQLiteDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DaoMasterTest {

    private SQLiteDatabase db;
    private DaoSession session;

    @Before
    public void open() {
        db = new DaoMaster.DevOpenHelper(RuntimeEnvironment.getApplication(), "yo_video.db", null).getWritableDatabase();
        session = new DaoMaster(db).newSession();
    }

    @Test
    public void eachTableStoresAndLoadsARow() {
        long wish = session.getDBWishListVideoDao().insert(new DBWishListVideo(null, "Wish", "w.jpg"));
        long recent = session.getDBRecentVideoDao().insert(new DBRecentVideo(null, "Recent", "r.jpg"));
        long keyword = session.getDBKeywordSearchDao().insert(new DBKeywordSearch(null, "cats"));
        long note = session.getDBNotificationDao().insert(new DBNotification(9L, "Hi", "Body", "Msg", 2));
        long download = session.getDBVideoDownloadDao().insert(new DBVideoDownload(null, "Down", "d.jpg", "/sdcard/d.mp4"));
        session.clear();

        assertEquals("w.jpg", session.getDBWishListVideoDao().load(wish).getThumbnail());
        assertEquals("Recent", session.getDBRecentVideoDao().load(recent).getTitle());
        assertEquals("cats", session.getDBKeywordSearchDao().load(keyword).getKeyword());
        DBNotification loaded = session.getDBNotificationDao().load(9L);
        assertEquals(9L, note);
        assertEquals("Body", loaded.getContent());
        assertEquals("Msg", loaded.getMessage());
        assertEquals(2, loaded.getStatus());
        assertEquals("/sdcard/d.mp4", session.getDBVideoDownloadDao().load(download).getLocalPath());
    }

    @Test
    public void clearEmptiesCachesButKeepsRows() {
        DBKeywordSearchDao dao = session.getDBKeywordSearchDao();
        DBKeywordSearch row = new DBKeywordSearch(null, "dogs");
        long id = dao.insert(row);
        assertSame(row, dao.load(id));

        session.clear();
        DBKeywordSearch reloaded = dao.load(id);
        assertNotSame(row, reloaded);
        assertEquals("dogs", reloaded.getKeyword());
        assertEquals(1, dao.count());
        assertEquals(1, new DaoMaster(db).newSession().getDBKeywordSearchDao().count());
    }
}
