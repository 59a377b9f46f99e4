package com.cyroza.ecmall.business.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.cyroza.ecmall.business.login.task.AutoLoginTask;
import com.cyroza.ecmall.core.app.GlobalApplication;
import com.cyroza.ecmall.core.app.GlobalConfig;
import com.cyroza.ecmall.core.http.GHeaderInfo;
import com.cyroza.ecmall.login.R;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import standin.StandIns;

/**
 * The sign-in screens against the sign-in stand-in (stubs/server) and its seed users.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = GlobalApplication.class)
public class LoginTest {

    @BeforeClass
    public static void startStandIns() throws Exception {
        StandIns.start();
    }

    @Before
    public void signedOut() {
        GlobalConfig.isLogin = false;
        GlobalConfig.getInstance().cookieMap.clear();
        GlobalConfig.getInstance().userId = "";
        GlobalConfig.getInstance().scn = "";
    }

    static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(condition.call());
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static LoginActivity signIn(String user, String password) {
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class, new Intent()).setup().get();
        type(login, R.id.login_username_edit, user);
        type(login, R.id.login_password_edit, password);
        login.findViewById(R.id.next_button).performClick();
        return login;
    }

    @Test
    public void goodAccountSignsInWithTheUserInGlobalConfig() throws Exception {
        final LoginActivity login = signIn("ada", "ada-pass");
        await(() -> login.isFinishing());

        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertTrue(GlobalConfig.isLogin);
        assertEquals("u1", GlobalConfig.getInstance().userId);
        assertFalse(GlobalConfig.getInstance().scn.isEmpty());
    }

    @Test
    public void wrongPasswordShowsTheServersMessageAndStays() throws Exception {
        final LoginActivity login = signIn("ada", "wrong");
        await(() -> ShadowToast.getTextOfLatestToast() != null);

        assertFalse(login.isFinishing());
        assertFalse(GlobalConfig.isLogin);
        assertFalse(ShadowToast.getTextOfLatestToast().isEmpty());
    }

    @Test
    public void savedSessionSignsInAtStartOnlyWhileAutoLoginIsOn() throws Exception {
        final LoginActivity login = signIn("ben", "ben-pass");
        await(() -> login.isFinishing());
        signedOut();
        Context app = RuntimeEnvironment.getApplication();

        assertTrue(GHeaderInfo.isAutoQucikLogin(app));
        assertEquals("u2", GlobalConfig.getInstance().userId);
        final String[] answer = new String[1];
        AutoLoginTask task = new AutoLoginTask(app, false);
        task.setAutoLoginListener(isLogin -> answer[0] = isLogin);
        task.exec(false);
        await(() -> answer[0] != null);
        assertEquals("Y", answer[0]);
        assertTrue(GlobalConfig.isLogin);

        LoginActivity.setAutoLogin(false);
        assertFalse(GHeaderInfo.isAutoQucikLogin(app));
    }
}
