/*
 * Robolectric tests of DbHelper's asynchronous database access. Each test initializes the
 * singleton, queues inserts, queries or a drop, and waits on CountDownLatch objects that the
 * DbCallback counts down, so results produced off the test thread can be checked. The tests cover
 * a history row being replaced under the same content id, a failing query reaching onError, and a
 * drop that runs only after the work queued before it. Because the database outlives each test,
 * the drop test recreates the history table at its end.
 */
package com.prirora.v.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class DbHelperTest {

    /** Saving a history entry twice under one content_id keeps one row, read back on the worker thread. */
    @Test
    public void historyRowIsSavedAndReplacedOnWorkerThread() throws Exception {
        // Each test initializes DbHelper itself before calling getInstance.
        DbHelper.initialize(new DbHelper.Builder(RuntimeEnvironment.getApplication()).build());
        DbHelper db = DbHelper.getInstance();
        // Both inserts use content_id c1. Only the second has a callback, and its latch is awaited
        // before the read.
        db.insert(Db.History.HISTORY_TABLE_NAME, row("c1", "v1"));
        final CountDownLatch inserted = new CountDownLatch(1);
        db.insert(Db.History.HISTORY_TABLE_NAME, row("c1", "v2"), new DbCallback<Long>() {
            @Override public void onQuery(Long value) { inserted.countDown(); }
            @Override public void onError(Throwable e) { }
        });
        assertTrue(inserted.await(5, TimeUnit.SECONDS));

        final List<String> videos = new ArrayList<>();
        final CountDownLatch read = new CountDownLatch(1);
        // The callback owns the cursor and closes it. Both paths count down, so a failed query
        // ends the wait early and the size check fails instead.
        db.query("SELECT video_id FROM histroy", new DbCallback<Cursor>() {
            @Override public void onQuery(Cursor c) {
                while (c.moveToNext()) videos.add(c.getString(0));
                c.close();
                read.countDown();
            }
            @Override public void onError(Throwable e) { read.countDown(); }
        });
        assertTrue(read.await(5, TimeUnit.SECONDS));
        // A single row holding v2 shows that the second insert replaced the first rather than
        // being added beside it.
        assertEquals(1, videos.size());
        assertEquals("v2", videos.get(0));
    }

    /** A query on a table that does not exist reaches onError, not onQuery. */
    @Test
    public void badQueryReachesOnError() throws Exception {
        DbHelper.initialize(new DbHelper.Builder(RuntimeEnvironment.getApplication()).build());
        final Throwable[] error = new Throwable[1];
        final CountDownLatch done = new CountDownLatch(1);
        // The table does not exist, so only onError should run. onQuery also counts down, so a
        // success ends the wait quickly and the null check then fails.
        DbHelper.getInstance().query("SELECT * FROM no_such_table", new DbCallback<Cursor>() {
            @Override public void onQuery(Cursor c) { done.countDown(); }
            @Override public void onError(Throwable e) { error[0] = e; done.countDown(); }
        });
        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertTrue(error[0] != null);
    }

    /** A drop waits for the work queued before it: the insert lands first, then the table goes. */
    @Test
    public void dropRunsAfterTheWorkQueuedBeforeIt() throws Exception {
        DbHelper.initialize(new DbHelper.Builder(RuntimeEnvironment.getApplication()).build());
        DbHelper db = DbHelper.getInstance();
        final CountDownLatch busy = new CountDownLatch(1);
        // This callback blocks the thread it runs on until busy opens, holding back the work
        // queued after it.
        db.query("SELECT 1", new DbCallback<Cursor>() {
            @Override public void onQuery(Cursor c) {
                c.close();
                try { busy.await(5, TimeUnit.SECONDS); } catch (InterruptedException e) { }
            }
            @Override public void onError(Throwable e) { }
        });
        final long[] row = new long[1];
        final CountDownLatch inserted = new CountDownLatch(1);
        db.insert(Db.History.HISTORY_TABLE_NAME, row("c1", "v1"), new DbCallback<Long>() {
            @Override public void onQuery(Long value) { row[0] = value; inserted.countDown(); }
            @Override public void onError(Throwable e) { inserted.countDown(); }
        });
        // The insert and the drop are both queued while the query is held, so their order is fixed
        // before either runs.
        db.drop(Db.History.HISTORY_TABLE_NAME);
        // Releasing busy lets the queue go on: first the insert, then the drop.
        busy.countDown();
        assertTrue(inserted.await(5, TimeUnit.SECONDS));
        final CountDownLatch dropped = new CountDownLatch(1);
        // This query is queued after the drop, so its callback firing shows the drop has been
        // processed.
        db.query("SELECT 1", new DbCallback<Cursor>() {
            @Override public void onQuery(Cursor c) { c.close(); dropped.countDown(); }
            @Override public void onError(Throwable e) { dropped.countDown(); }
        });
        assertTrue(dropped.await(5, TimeUnit.SECONDS));
        // the database outlives the test, so the table goes back for the others
        VideoHelper.getInstance(RuntimeEnvironment.getApplication()).getWritableDatabase().execSQL(Db.History.CREATE_HISTORY);
        // SQLite returns a positive row id for a successful insert, so this shows the row landed
        // before the drop removed the table.
        assertTrue(row[0] > 0);
    }

    /**
     * History values with only content_id and video_id set.
     */
    private static ContentValues row(String contentId, String videoId) {
        ContentValues v = new ContentValues();
        v.put(Db.History.CONTENT_ID, contentId);
        v.put(Db.History.VIDEO_ID, videoId);
        return v;
    }
}
