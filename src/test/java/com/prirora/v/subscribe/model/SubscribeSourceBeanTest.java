/*
 * Checks, under Robolectric, the SQL that SubscribeSourceBean.querySubscribe builds for one
 * publisher id. The test inserts rows into the "subscribe" table through DbHelper. The query
 * helper then runs the statement through DbHelper.query and turns each row into
 * "is_subscribe/followers". It waits on a latch until a callback has run.
 */
package com.prirora.v.subscribe.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.database.Cursor;

import com.prirora.v.dao.DbCallback;
import com.prirora.v.dao.DbHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SubscribeSourceBeanTest {

    /**
     * The query reads the stored state of one publisher only (the latest insert of an id replaces
     * the row), and an id with a quote matches itself instead of breaking the SQL.
     */
    @Test
    public void querySubscribeReadsThatPublishersRow() throws Exception {
        // DbHelper gets its instance from the Robolectric application here, before getInstance is
        // called.
        DbHelper.initialize(new DbHelper.Builder(RuntimeEnvironment.getApplication()).build());
        DbHelper db = DbHelper.getInstance();
        db.insert("subscribe", row("p1", "0", "41"));
        db.insert("subscribe", row("p2", "1", "7"));
        db.insert("subscribe", row("it's", "1", "3"));
        db.insert("subscribe", row("p1", "1", "42"));

        assertEquals("[1/42]", query(db, "p1").toString());
        assertEquals("[1/3]", query(db, "it's").toString());
        // An id with no row gives an empty list, not an error. An error would have put an "error
        // ..." entry into the list.
        assertEquals("[]", query(db, "p9").toString());
    }

    private static List<String> query(DbHelper db, String publishId) throws InterruptedException {
        final List<String> rows = new ArrayList<>();
        // The test does not assume the callback runs before db.query returns, so it blocks on this
        // latch. Both onQuery and onError count it down. The 5-second await fails the test instead
        // of letting it hang when neither runs.
        final CountDownLatch done = new CountDownLatch(1);
        db.query(SubscribeSourceBean.querySubscribe(publishId), new DbCallback<Cursor>() {
            @Override public void onQuery(Cursor c) {
                while (c.moveToNext()) {
                    rows.add(c.getString(c.getColumnIndexOrThrow("is_subscribe")) + "/"
                            + c.getString(c.getColumnIndexOrThrow("followers")));
                }
                c.close();
                done.countDown();
            }
            // A failure is kept as text in the same list, so it shows up as a mismatch with the
            // expected row strings.
            @Override public void onError(Throwable e) { rows.add("error " + e); done.countDown(); }
        });
        assertTrue(done.await(5, TimeUnit.SECONDS));
        return rows;
    }

    /**
     * All three values are put as strings, and query reads them back with getString.
     */
    private static ContentValues row(String publisherId, String isSubscribe, String followers) {
        ContentValues v = new ContentValues();
        v.put("publisher_id", publisherId);
        v.put("is_subscribe", isSubscribe);
        v.put("followers", followers);
        return v;
    }
}
