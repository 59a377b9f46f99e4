package com.cyroza.ecmall.core.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cyroza.ecmall.core.R;
import com.cyroza.ecmall.core.app.GlobalApplication;
import com.cyroza.ecmall.core.app.GlobalConfig;
import com.cyroza.ecmall.core.task.response.BaseResponse;
import com.cyroza.ecmall.core.ui.activity.AbsSubActivity;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/**
 * BaseTask on an AbsSubActivity page: the request with its gparams header, the loading dialog,
 * the callbacks and the page's empty-view states. The framework is not tied to one server, so a
 * small local HTTP server answers here.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = GlobalApplication.class)
public class BaseTaskTest {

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

        void load(Task task) {
            task.setEmptyViewListener(mEmptyView);
            task.exec();
        }
    }

    static class Task extends BaseTask<BaseResponse> {
        final String url;
        Boolean success;
        String gparams;

        Task(Context context, String url) {
            super(context, true, true);
            this.url = url;
        }

        @Override
        public String getServerUrl() {
            return url;
        }

        @Override
        public String builder() {
            gparams = getRequestHeaders().get("gparams");
            return "{}";
        }

        @Override
        public BaseResponse parser(String response) {
            BaseResponse r = new BaseResponse();
            r.isSuccess = response.contains("\"Y\"") ? "Y" : "N";
            r.isExpired = response.contains("expired") ? "Y" : "N";
            return r;
        }

        @Override
        public void onPost(boolean success, BaseResponse result, String errorMessage) {
            super.onPost(success, result, errorMessage);
            this.success = success;
        }
    }

    private HttpServer server;
    private String base;
    private String lastGparams;
    private Page page;

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", exchange -> {
            lastGparams = exchange.getRequestHeaders().getFirst("gparams");
            String path = exchange.getRequestURI().getPath();
            int code = path.equals("/error") ? 500 : 200;
            byte[] body = (path.equals("/expired") ? "{\"isSuccess\":\"N\",\"isExpired\":\"expired\"}" : "{\"isSuccess\":\"Y\"}")
                    .getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Set-Cookie", "DYN_USER_ID=u42; Path=/");
            exchange.sendResponseHeaders(code, body.length);
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        });
        server.start();
        base = "http://localhost:" + server.getAddress().getPort();
        GlobalConfig.isLogin = false;
        GlobalConfig.getInstance().cookieMap.clear();
        page = Robolectric.buildActivity(Page.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private static void await(Task task) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (task.success == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    private TextView stateView() {
        return (TextView) page.findViewById(R.id.empty_view_box);
    }

    @Test
    public void successSendsGparamsShowsAndDismissesLoadingAndStoresTheCookieUser() throws Exception {
        Task task = new Task(page, base + "/ok");
        page.load(task);
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        await(task);

        assertTrue(task.success);
        assertFalse(loading.isShowing());
        assertEquals("u42", GlobalConfig.getInstance().userId);
        JSONObject gparams = new JSONObject(lastGparams);
        assertEquals(task.gparams, lastGparams);
        assertNotNull(gparams.getString("phoneUUID"));
        assertEquals(View.VISIBLE, page.content.getVisibility());
        assertEquals(View.GONE, stateView().getVisibility());
    }

    @Test
    public void serverErrorShowsTheLoadFailedState() throws Exception {
        Task task = new Task(page, base + "/error");
        page.load(task);
        await(task);

        assertFalse(task.success);
        assertEquals(View.GONE, page.content.getVisibility());
        assertEquals(page.getString(R.string.empty_view_load_failed), stateView().getText().toString());
        assertEquals(page.getString(R.string.data_load_fail_exception), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void noNetworkFailsWithoutARequest() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        Task task = new Task(page, base + "/ok");
        page.load(task);

        assertFalse(task.success);
        assertNull(lastGparams);
        assertEquals(View.VISIBLE, stateView().getVisibility());
        assertEquals(page.getString(R.string.can_not_conntect_network_please_check_network_settings), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void expiredSessionAsksToLogInAndOpensTheLoginScreen() throws Exception {
        GlobalConfig.isLogin = true;
        Task task = new Task(page, base + "/expired");
        task.exec();
        long end = System.currentTimeMillis() + 10000;
        while (GlobalConfig.isLogin && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertNull(task.success);
        assertFalse(GlobalConfig.isLogin);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent started = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals("com.cyroza.ecmall.business.login.LoginActivity", started.getComponent().getClassName());
    }
}
