/*
 * Helpers for Robolectric screen tests. They open and close activities one at a time, set the
 * signed-in session, media and network that screens read, wait on the main looper for a condition,
 * and find rows and text in view trees. open closes the screen kept in the static current before
 * building the next one, so at most one screen opened here is alive at a time. Tests should call
 * close when they end. await drives the main looper, so work posted there runs while it waits,
 * including results handed over from worker threads.
 */
package com.prirora.v;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.prirora.v.utils.AppUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;
import java.util.concurrent.Callable;

/** What the screen tests share: the network, a signed-in user, waits and rows. */
public final class ScreenTests {
    /**
     * Controller of the screen opened last through open, or null after close. It is static, so it
     * outlives a test unless that test calls close.
     */
    private static ActivityController<? extends Activity> current;

    private ScreenTests() {
    }

    /** Opens a screen as the app does, after the screen open before is left (the store's views are the resumed ones). */
    public static <T extends Activity> T open(Class<T> type, Intent intent) {
        // Closing first pauses, stops and destroys the previous screen before the new one is
        // created, so pause and resume hooks see one screen at a time.
        close();
        // A null intent builds the activity with Robolectric's default launch intent.
        ActivityController<T> controller = intent == null ? Robolectric.buildActivity(type) : Robolectric.buildActivity(type, intent);
        // setup runs create, start and resume, so the returned activity is already visible and
        // resumed.
        current = controller.setup();
        return controller.get();
    }

    /** Leaves the screen open last. */
    public static void close() {
        if (current != null) {
            // Runs the remaining lifecycle in Android's order, then forgets the controller, so a
            // second close does nothing.
            current.pause().stop().destroy();
            current = null;
        }
    }

    /** A seed user's session, as the sign-in leaves it; null signs out. */
    public static void signIn(String userId) {
        // A null user stores an empty id and token with login false. Otherwise the token is
        // derived from the id, so signIn("u2") stores id u2, token t-u2 and login true.
        AppUtils.setUserId(userId == null ? "" : userId);
        AppUtils.setToken(userId == null ? "" : "t-" + userId);
        AppUtils.setLogin(userId != null);
    }

    /** Streams open as two-minute media in the player. */
    public static void playableMedia() {
        // Every data source gets a MediaInfo with a duration of 120000 ms and a preparation delay
        // of 0 ms, so prepare completes and playback can start with no real media.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(120000, 0));
    }

    /** Wi-Fi, or no network with -1. */
    public static void network(int type) {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Any negative type clears the active network, so getActiveNetworkInfo returns null. Any
        // other value installs a connected, available NetworkInfo of that ConnectivityManager type
        // (for example TYPE_WIFI) with subtype 0.
        shadowOf(manager).setActiveNetworkInfo(type < 0 ? null : ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    /**
     * Polls for up to 15 s. Each round advances the main looper clock by 16 ms so posted and
     * delayed messages run, then sleeps 10 ms of real time so worker threads can progress. The
     * condition is checked once more at the end and asserted, so a timeout fails the test. A
     * condition that throws ends the wait with that exception.
     */
    public static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            Thread.sleep(10);
        }
        assertTrue(condition.call());
    }

    /** The row of the list whose view idText shows text, scrolled to, or null. */
    public static View row(ViewGroup list, int idText, String text) {
        View row = shown(list, idText, text);
        // Only a RecyclerView is scrolled. For each adapter position from 0, the list scrolls
        // there and is measured and laid out at its current size so the new children are bound,
        // and the loop stops at the first match. Other ViewGroups are searched only among the
        // children they already have.
        for (int p = 0; row == null && list instanceof RecyclerView && p < ((RecyclerView) list).getAdapter().getItemCount(); p++) {
            ((RecyclerView) list).scrollToPosition(p);
            list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
            // Without this explicit layout pass, the scroll would not create the child views
            // before shown searches them.
            list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
            row = shown(list, idText, text);
        }
        return row;
    }

    /**
     * Checks only the direct children of the list and returns the first whose idText view shows
     * exactly text.
     */
    private static View shown(ViewGroup list, int idText, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View name = list.getChildAt(i).findViewById(idText);
            // A child without that view, or with a view that is not a TextView, is skipped.
            // contentEquals compares against the CharSequence as it is.
            if (name instanceof TextView && text.contentEquals(((TextView) name).getText())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** Whether a view under root shows text. */
    public static boolean shows(View root, String text) {
        // Only visible TextViews count, because isShown requires the view and every ancestor to be
        // VISIBLE and attached.
        if (root instanceof TextView && root.isShown() && text.contentEquals(((TextView) root).getText())) {
            return true;
        }
        // Searches depth-first and returns on the first match.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            if (shows(((ViewGroup) root).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Throws if no view with id is found or if it is not a TextView. When view is a list, the
     * first match in its tree is read.
     */
    public static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
