/*
 * Runs BaseTask subclasses on a minimal AbsSubActivity page against the StandIns servers and
 * checks the gparams header, the loading dialog, the onPost outcome and the page's empty-view
 * state. Page links each task to its mEmptyView and turns on error messages before exec, so a
 * failure hides the content behind the state view and shows a toast. Each test's onPost override
 * sets success, and await spins the main looper until success is non-null or ten seconds pass.
 * expire covers the expired-session path, where onPost is skipped and a login dialog appears
 * instead.
 */
package com.cyroza.ecmall.core.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cyroza.ecmall.business.login.bean.MemberLogin;
import com.cyroza.ecmall.business.login.task.AutoLoginTask;
import com.cyroza.ecmall.business.login.task.DownProFileCheckodeTask;
import com.cyroza.ecmall.business.login.task.MemberLoginTask;
import com.cyroza.ecmall.core.R;
import com.cyroza.ecmall.core.app.AppConstants;
import com.cyroza.ecmall.core.app.GlobalApplication;
import com.cyroza.ecmall.core.app.GlobalConfig;
import com.cyroza.ecmall.core.task.response.BaseResponse;
import com.cyroza.ecmall.core.ui.activity.AbsSubActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandIns;

/**
 * BaseTask on an AbsSubActivity page, against the sign-in stand-in: the request with its gparams
 * header, the loading dialog, the callbacks and the page's empty-view states.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = GlobalApplication.class)
public class BaseTaskTest {

    /**
     * A bare page whose only content is one TextView. setErrorView registers that view as the one
     * hidden when a load fails.
     */
    public static class Page extends AbsSubActivity {
        View content;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            FrameLayout root = new FrameLayout(this);
            content = new TextView(this);
            root.addView(content);
            setContentView(root);
            setErrorView(this, content, true);
        }

        /**
         * Every test runs its task through here, so each gets the same empty-view wiring and error
         * toasts.
         */
        void load(BaseTask<?> task) {
            task.setEmptyViewListener(mEmptyView);
            task.isShowErrorMessage = true;
            task.exec();
        }
    }

    private Page page;
    /** What the last task's onPost was told. */
    private Boolean success;

    @BeforeClass
    public static void startStandIns() throws Exception {
        StandIns.start();
    }

    @Before
    public void setUp() {
        GlobalConfig.isLogin = false;
        GlobalConfig.getInstance().cookieMap.clear();
        GlobalConfig.getInstance().userId = "";
        // A fresh Page per test keeps one test's empty-view state from carrying into the next.
        page = Robolectric.buildActivity(Page.class).setup().get();
    }

    /**
     * Returns silently on timeout. A later assertTrue(success) or assertFalse(success) then
     * throws, because unboxing a null Boolean fails.
     */
    private void await() throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (success == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    private TextView stateView() {
        return (TextView) page.findViewById(R.id.empty_view_box);
    }

    private MemberLoginTask signIn() {
        // Calls the task's own onPost first, so GlobalConfig is updated before the outcome is
        // recorded.
        return new MemberLoginTask(page, true, "ada", "ada-pass", "", "") {
            @Override
            public void onPost(boolean ok, MemberLogin result, String errorMessage) {
                super.onPost(ok, result, errorMessage);
                success = ok;
            }
        };
    }

    @Test
    public void successSendsGparamsShowsAndDismissesLoadingAndStoresTheCookieUser() throws Exception {
        MemberLoginTask task = signIn();
        // Headers exist before exec, so gparams can be checked without any request. It must be
        // JSON carrying phoneUUID.
        assertTrue(new JSONObject(task.getRequestHeaders().get("gparams")).has("phoneUUID"));
        page.load(task);
        // exec shows the loading dialog at once, so it is already the latest dialog before any
        // reply.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        await();

        assertTrue(success);
        assertFalse(loading.isShowing());
        assertEquals("u1", GlobalConfig.getInstance().userId);
        assertEquals(View.VISIBLE, page.content.getVisibility());
        assertEquals(View.GONE, stateView().getVisibility());
    }

    @Test
    public void serverErrorShowsTheLoadFailedState() throws Exception {
        // Downloads a picture path that the test expects the server not to serve, so the task
        // fails.
        page.load(new DownProFileCheckodeTask(page, true, AppConstants.URL_MOBILE + "/mobile/captcha/none.png") {
            @Override
            public void onPost(boolean ok, Bitmap result, String errorMessage) {
                super.onPost(ok, result, errorMessage);
                success = ok;
            }
        });
        await();

        assertFalse(success);
        assertEquals(View.GONE, page.content.getVisibility());
        assertEquals(page.getString(R.string.empty_view_load_failed), stateView().getText().toString());
        assertEquals(page.getString(R.string.data_load_fail_exception), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void noNetworkFailsWithoutARequest() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the task fails inside exec. success is set without waiting, and
        // no sign-in reaches the server.
        shadowOf(cm).setActiveNetworkInfo(null);
        page.load(signIn());

        assertFalse(success);
        assertEquals("", GlobalConfig.getInstance().userId);
        assertEquals(View.VISIBLE, stateView().getVisibility());
        assertEquals(page.getString(R.string.can_not_conntect_network_please_check_network_settings), ShadowToast.getTextOfLatestToast());
    }

    /** Without a session the stand-in answers isExpired "Y": onPost is skipped for the login prompt. */
    private AlertDialog expire(boolean goGome) throws Exception {
        // The client claims a session the server lacks, which produces the isExpired reply.
        GlobalConfig.isLogin = true;
        AutoLoginTask task = new AutoLoginTask(page, true) {
            @Override
            public void onPost(boolean ok, BaseResponse result, String errorMessage) {
                success = ok;
            }
        };
        task.isGoGome = goGome;
        task.exec();
        long end = System.currentTimeMillis() + 10000;
        // Waits on isLogin rather than success, because onPost is not called on expiry, and
        // handling the expiry clears isLogin.
        while (GlobalConfig.isLogin && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertNull(success);
        assertFalse(GlobalConfig.isLogin);
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void expiredSessionAsksToLogInAndOpensTheLoginScreen() throws Exception {
        expire(false).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The positive button starts LoginActivity for a result from the page.
        Intent started = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals("com.cyroza.ecmall.business.login.LoginActivity", started.getComponent().getClassName());
    }

    @Test
    public void expiredSessionDeclinedOnAGoGomeTaskOpensMyGomeThenHome() throws Exception {
        expire(true).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // With isGoGome set, declining starts two activities in order. The first has skipType 5.
        // The second is the activity named by home_MyGomeActivity, with
        // FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY as its only flag.
        assertEquals(5, shadowOf(page).getNextStartedActivity().getIntExtra("skipType", -1));
        Intent myGome = shadowOf(page).getNextStartedActivity();
        assertEquals(page.getString(R.string.home_MyGomeActivity), myGome.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY, myGome.getFlags());
    }
}
