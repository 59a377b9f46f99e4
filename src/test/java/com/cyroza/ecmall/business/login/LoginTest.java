/*
 * Drives the sign-in, store-card, password-reset and mobile-verification screens under Robolectric
 * against local servers started once per class by StandIns, then checks GlobalConfig and what each
 * screen opened or finished. Each test starts signed out, because signedOut resets the static
 * GlobalConfig session fields before it runs. Replies arrive off the main thread, so await idles
 * the main looper in a loop until a condition holds or ten seconds pass. shownCaptcha and
 * textedCode read what the servers issued, through reflection on LoginStandIn and through
 * LogStandIn records, so a test can type the code a user would read.
 */
package com.cyroza.ecmall.business.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.cyroza.ecmall.business.login.task.AutoLoginTask;
import com.cyroza.ecmall.business.login.ui.accountsecurity.VerifyMobileActivity;
import com.cyroza.ecmall.business.login.ui.activity.PasswordResetActivity;
import com.cyroza.ecmall.business.login.ui.activity.StoreMemberLoginActivity;
import com.cyroza.ecmall.core.app.GlobalApplication;
import com.cyroza.ecmall.core.app.GlobalConfig;
import com.cyroza.ecmall.core.http.GHeaderInfo;
import com.cyroza.ecmall.login.R;
import com.prirora.v.utils.AppUtils;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.Callable;

import standin.LogStandIn;
import standin.LoginStandIn;
import standin.StandIns;

/**
 * The sign-in screens against the sign-in stand-in (stubs/server) and its seed users.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = GlobalApplication.class)
public class LoginTest {

    /**
     * Shared by every test in the class. textedCode keeps the last matching record, so an older
     * code sent to the same number does not win.
     */
    private static StandIns standIns;

    @BeforeClass
    public static void startStandIns() throws Exception {
        standIns = StandIns.start();
    }

    /** The code of the captcha picture the stand-in issued last (what the user reads off it). */
    private static String shownCaptcha() throws Exception {
        // lastCaptcha holds the key of the newest picture, and captchas maps keys to codes, so the
        // chained lookup yields the code on that picture. If a field is renamed, getDeclaredField
        // throws NoSuchFieldException.
        Field last = LoginStandIn.class.getDeclaredField("lastCaptcha");
        Field all = LoginStandIn.class.getDeclaredField("captchas");
        last.setAccessible(true);
        all.setAccessible(true);
        // If the map has no entry for the key, get returns null and toString throws. That happens
        // when no captcha has been issued yet.
        return ((Map<?, ?>) all.get(standIns.login)).get(last.get(standIns.login)).toString();
    }

    /** The last code the stand-in texted to mobile. */
    private static String textedCode(String mobile) {
        // Overwrites code on every matching /sms record, so the latest text to that number wins.
        // null means none was logged.
        String code = null;
        for (Map<String, String> log : LogStandIn.records()) {
            if ("/sms".equals(log.get("path")) && mobile.equals(log.get("mobile"))) {
                code = log.get("code");
            }
        }
        return code;
    }

    @Before
    public void signedOut() {
        // These are static or singleton values that outlive each test's activities.
        // savedSessionSignsIn also calls this partway through to drop the in-memory session and
        // keep the saved one.
        GlobalConfig.isLogin = false;
        GlobalConfig.getInstance().cookieMap.clear();
        GlobalConfig.getInstance().userId = "";
        GlobalConfig.getInstance().scn = "";
    }

    /**
     * Polls for up to 10000 ms and idles the main looper between checks so callbacks posted from
     * network threads can run. The final assertTrue checks the condition once more, so a timeout
     * fails the test instead of returning quietly.
     */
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

    /** Opens the sign-in screen as the app's screens do (AppUtils.startLoginActivity) and signs in. */
    private static LoginActivity signIn(String user, String password) {
        // startLoginActivity needs an activity to start from. The shadow records the
        // started-for-result intent instead of launching it, and the app must use request code 1.
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        AppUtils.startLoginActivity(host);
        ShadowActivity.IntentForResult opened = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(1, opened.requestCode);
        // The recorded intent is replayed into a real LoginActivity, so the screen sees the same
        // extras the app sends.
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class, opened.intent).setup().get();
        type(login, R.id.login_username_edit, user);
        type(login, R.id.login_password_edit, password);
        // The click only starts the request. Callers then await finishing or a toast for the
        // result.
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
        // A rejected password shows up only as a toast, so the test waits for any toast and then
        // checks that the screen stayed open and nothing was stored.
        await(() -> ShadowToast.getTextOfLatestToast() != null);

        assertFalse(login.isFinishing());
        assertFalse(GlobalConfig.isLogin);
        assertFalse(ShadowToast.getTextOfLatestToast().isEmpty());
    }

    @Test
    public void savedSessionSignsInAtStartOnlyWhileAutoLoginIsOn() throws Exception {
        final LoginActivity login = signIn("ben", "ben-pass");
        await(() -> login.isFinishing());
        // Clears the in-memory session after a real sign-in, so AutoLoginTask must restore it from
        // what was saved.
        signedOut();
        Context app = RuntimeEnvironment.getApplication();

        // The userId check that follows shows that isAutoQucikLogin reloads the saved user id into
        // GlobalConfig.
        assertTrue(GHeaderInfo.isAutoQucikLogin(app));
        assertEquals("u2", GlobalConfig.getInstance().userId);
        // A one-slot array lets the lambda store the listener's string. "Y" means the saved
        // session signed in.
        final String[] answer = new String[1];
        AutoLoginTask task = new AutoLoginTask(app, false);
        task.setAutoLoginListener(isLogin -> answer[0] = isLogin);
        task.exec(false);
        await(() -> answer[0] != null);
        assertEquals("Y", answer[0]);
        assertTrue(GlobalConfig.isLogin);

        // Switching auto login off must make isAutoQucikLogin false even though a session is still
        // saved.
        LoginActivity.setAutoLogin(false);
        assertFalse(GHeaderInfo.isAutoQucikLogin(app));
    }

    @Test
    public void storeCardSignInAsksForTheCaptchaAfterFailuresThenSignsIn() throws Exception {
        final StoreMemberLoginActivity store = Robolectric.buildActivity(StoreMemberLoginActivity.class).setup().get();
        // Waits until login_agree_text has its two children, so the screen has finished setting up
        // before any typing.
        await(() -> ((ViewGroup) store.findViewById(R.id.login_agree_text)).getChildCount() == 2);
        final View codeRow = store.findViewById(R.id.login_code_layout);
        assertEquals(View.GONE, codeRow.getVisibility());
        type(store, R.id.login_username_edit, "ada");
        type(store, R.id.login_password_edit, "wrong");
        // Clicks with the wrong password up to three times and stops early once the captcha row
        // shows. Resetting toasts before each click makes await wait for that click's reply.
        for (int i = 0; i < 3 && codeRow.getVisibility() != View.VISIBLE; i++) {
            ShadowToast.reset();
            store.findViewById(R.id.next_button).performClick();
            await(() -> ShadowToast.getTextOfLatestToast() != null);
        }
        final View picture = store.findViewById(R.id.image_login_code);
        // The captcha arrives as the image's background. A BitmapDrawable there means a captcha
        // was issued and shownCaptcha can read its code.
        await(() -> picture.getBackground() instanceof BitmapDrawable);

        type(store, R.id.login_password_edit, "ada-pass");
        type(store, R.id.login_code_edit, shownCaptcha());
        store.findViewById(R.id.next_button).performClick();
        await(() -> store.isFinishing());
        assertTrue(GlobalConfig.isLogin);
        // A successful store-card sign-in also puts the account's mobile number into
        // GlobalConfig.mobile.
        assertEquals("13800000001", GlobalConfig.mobile);
    }

    @Test
    public void storeCardPasswordResetTextsTheStoresPhone() throws Exception {
        final PasswordResetActivity reset = Robolectric.buildActivity(PasswordResetActivity.class).setup().get();
        type(reset, R.id.login_username_edit, "cai");
        // On this screen the field with the password id takes the phone number.
        type(reset, R.id.login_password_edit, "13800000003");
        reset.findViewById(R.id.next_button).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_ok) != null);

        Dialog done = ShadowDialog.getLatestDialog();
        assertTrue(textedCode("13800000003") != null);
        done.findViewById(R.id.btn_dialog_ok).performClick();
        assertTrue(reset.isFinishing());
        // The texted code is then accepted as the new password on the normal sign-in screen.
        final LoginActivity login = signIn("cai", textedCode("13800000003"));
        await(() -> login.isFinishing());
    }

    @Test
    public void verifyMobileShowsOneFormAfterRotation() throws Exception {
        // Extra flag 0 selects the bind-mobile form. recreate simulates a rotation, after which
        // bottom must hold exactly one child rather than a duplicate form.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VerifyMobileActivity.class).putExtra("flag", 0);
        ActivityController<VerifyMobileActivity> controller = Robolectric.buildActivity(VerifyMobileActivity.class, intent).setup();
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ((ViewGroup) controller.get().findViewById(R.id.bottom)).getChildCount());
    }

    /** Signs in on the store-member screen; answers what it opened as it closed, or null. */
    private static Intent storeSignIn(String card, String password) throws Exception {
        // Builds a fresh store screen on every call, so one test can sign in twice.
        // getNextStartedActivityForResult gives null when finishing opened nothing.
        final StoreMemberLoginActivity store = Robolectric.buildActivity(StoreMemberLoginActivity.class).setup().get();
        type(store, R.id.login_username_edit, card);
        type(store, R.id.login_password_edit, password);
        store.findViewById(R.id.next_button).performClick();
        await(() -> store.isFinishing());
        ShadowActivity.IntentForResult opened = shadowOf(store).getNextStartedActivityForResult();
        return opened == null ? null : opened.intent;
    }

    @Test
    public void verifyMobileBindsTheNumberWithTheTextedCode() throws Exception {
        // a store card not yet activated goes on to bind a mobile (flag 0)
        Intent intent = storeSignIn("dan", "dan-pass");
        // The store screen opens VerifyMobileActivity for a result, and that same intent, carrying
        // the flag, starts the verification screen here.
        assertEquals(VerifyMobileActivity.class.getName(), intent.getComponent().getClassName());
        final VerifyMobileActivity verify = Robolectric.buildActivity(VerifyMobileActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        type(verify, R.id.et_mobile_number, "13800000077");
        // The code request is logged as an /sms record. The button must then be disabled, which
        // the second await checks before submitting.
        verify.findViewById(R.id.btn_get_verfiy_code).performClick();
        await(() -> textedCode("13800000077") != null);
        await(() -> !verify.findViewById(R.id.btn_get_verfiy_code).isEnabled());

        type(verify, R.id.et_verify_code, textedCode("13800000077"));
        verify.findViewById(R.id.btn_submit).performClick();
        await(() -> verify.isFinishing());
        assertEquals("13800000077", GlobalConfig.mobile);
        assertEquals("y", GlobalConfig.isActivated);
        // Once the card is activated, a second sign-in opens nothing further, so storeSignIn
        // returns null.
        assertEquals(null, storeSignIn("dan", "dan-pass"));
    }
}
