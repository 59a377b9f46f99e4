/*
 * Robolectric tests of ShareHelper's share panel. Before each test, a plain activity is built and
 * a ShareHelper with QQ and Wx app ids gets a callback that records each outcome as a string in
 * results. A web page is then shared, so the panel dialog is open. Each test taps one panel item
 * through pick and checks what that target did (clipboard, chooser intent or error) along with the
 * recorded outcome. The last test goes through UtilsActionCreator.share instead and polls
 * LogStandIn for the matching share record.
 */
package com.prirora.v;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;

import com.prirora.v.exception.ShareException;
import com.prirora.v.params.ShareParamWebPage;
import com.prirora.v.share.R;

import com.prirora.v.remote.Api;
import com.prirora.v.utils.AppUtils;
import com.prirora.v.utils.UtilsActionCreator;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import standin.LogStandIn;
import standin.StandIns;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class) // VideoApplication is not in the build yet
public class ShareHelperTest {
    /**
     * Link shared by the panel tests, compared against the clipboard text and the chooser text.
     */
    private static final String LINK = "https://share.example/detail/42";
    /**
     * Each callback appends its event and media (errors add the code), so a test compares the
     * whole list at once, for example [success COPY]. An unexpected second callback makes that
     * comparison fail.
     */
    private final List<String> results = new ArrayList<>();
    private Activity activity;
    /**
     * Dialog last shown through ShadowDialog by share. Tests that share again replace it.
     */
    private Dialog panel;

    private ShareHelper helper;

    /** A video row's share button: the helper opens the panel (bottom unless a gravity is set) with the row's page. */
    @Before
    public void openPanel() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShareBuilder builder = new ShareBuilder.Builder(activity).setQqAppId("qq-app").setWxAppId("wx-app").build();
        helper = new ShareHelper(activity, builder, new ShareResultCallBack() {
            @Override public void onSuccess(SocializeMedia media) { results.add("success " + media); }
            @Override public void onCancel(SocializeMedia media) { results.add("cancel " + media); }
            @Override public void onError(SocializeMedia media, ShareException e) { results.add("error " + media + " " + e.getCode()); }
            @Override public void onDealing(SocializeMedia media) { results.add("dealing " + media); }
        });
        share();
    }

    private void share() {
        helper.toShare(new ShareParamWebPage("Cat video", "A cat", LINK));
        // getLatestDialog returns the most recently shown dialog, which is the panel toShare has
        // just opened. The assertion fails the setup if the panel did not show at once.
        panel = ShadowDialog.getLatestDialog();
        assertTrue(panel.isShowing());
    }

    /** Taps the panel's item at this position (performClick: WeChat and QQ are dimmed without their apps). */
    private void pick(int position) {
        RecyclerView list = (RecyclerView) panel.findViewById(R.id.rl_share_item);
        // Scrolling and then idling the main looper lets the RecyclerView bind the holder at that
        // position. Otherwise findViewHolderForAdapterPosition can return null for an item off
        // screen.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        // performClick fires the item's listener even on dimmed items.
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Every picked item is expected to dismiss the panel.
        assertFalse(panel.isShowing());
    }

    @Test
    public void copyPutsTheLinkOnTheClipboard() {
        // In the default panel, position 5 produces the COPY outcome.
        pick(5);
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(LINK, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("[success COPY]", results.toString());
    }

    /** In landscape the screens ask for the right-hand panel: six targets, no generic one, copy still works. */
    @Test
    public void rightPanelOffersSixTargets() {
        // The setup's panel is dismissed first, so getLatestDialog inside share returns the new
        // right-gravity panel.
        panel.dismiss();
        helper.setDialogGravity(Gravity.RIGHT);
        share();
        // Six items here, with copy still at position 5.
        assertEquals(6, ((RecyclerView) panel.findViewById(R.id.rl_share_item)).getAdapter().getItemCount());
        pick(5);
        assertEquals("[success COPY]", results.toString());
    }

    @Test
    public void genericOpensTheChooserWithTitleAndLink() {
        // Position 6 starts an ACTION_CHOOSER. Its EXTRA_INTENT is an ACTION_SEND with the title
        // as subject and the title, a space and the link as text.
        pick(6);
        // getNextStartedActivity takes the first intent the activity started, so the chooser must
        // be the first start.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("Cat video", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Cat video " + LINK, send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("[success GENERIC]", results.toString());
    }

    @Test
    public void weChatWithoutTheAppAnswersNotInstalled() {
        pick(0);
        // Position 0 ends in onError rather than onSuccess, and the recorded code follows the
        // media name.
        assertEquals("[error WEIXIN -234]", results.toString());
    }

    @Test
    public void qqWithoutTheAppAnswersNotInstalled() {
        pick(3);
        assertEquals("[error QQ -234]", results.toString());
    }

    /** The app's own share action (UtilsActionCreator.share) logs the failed QQ share to the log server. */
    @Test
    public void notInstalledReachesTheShareLog() throws Exception {
        // Started before the share so that LogStandIn can collect the share record.
        StandIns.start();
        panel.dismiss();
        // The action reads its builder from AppUtils, not from the helper built in setup, so a
        // builder with only a QQ id is installed there.
        AppUtils.setShareBuilder(new ShareBuilder.Builder(activity).setQqAppId("qq-app").build());
        UtilsActionCreator.getInstance().share(activity, "Cat video", "A cat", "", Api.ShareUrl.DETAIL, "42");
        // Takes the panel the action just opened. The setup's panel was dismissed above.
        panel = ShadowDialog.getLatestDialog();
        pick(3);
        Map<String, String> log = null;
        // Polls up to 200 times at 50 ms intervals (about 10 s), idling the main looper each time
        // so callbacks posted there run. The loop stops once a record has event share and share_id
        // 42.
        for (int i = 0; i < 200 && log == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            for (Map<String, String> record : LogStandIn.records()) {
                if ("share".equals(record.get("event")) && "42".equals(record.get("share_id"))) {
                    log = record;
                }
            }
        }
        assertNotNull(log);
        assertEquals("QQ_01_0_01", log.get("share_result"));
        // The logged url is the detail link for id 42 with .html appended, so it differs from
        // LINK.
        assertEquals("https://share.example/detail/42.html", log.get("url"));
    }
}
