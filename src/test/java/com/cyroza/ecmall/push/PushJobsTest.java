/*
 * Exercises the push module under Robolectric against PushHttpStub, a local HTTP and TCP server
 * started in setUp, using the device id from Push.getClientId. The tests follow the path from
 * PushUtils registration and the PushService start, through the TCP login and pushed messages
 * becoming notifications, to the HTTP reports whose status rows land in stub.history. The network
 * work runs on other threads, so waitFor idles the main looper and polls for up to ten seconds.
 * Started services and alarms are read back from Robolectric shadows rather than run by the
 * system.
 */
package com.cyroza.ecmall.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cyroza.ecmall.core.util.storage.PreferenceUtils;

import gome.im.client.ImClient;
import gome.im.client.coder.GomeMsgPBCoder.GomeMsg;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.apache.mina.core.future.ConnectFuture;
import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.filter.keepalive.KeepAliveFilter;
import org.apache.mina.transport.socket.nio.NioSocketConnector;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import push.PushHttpStub;

/**
 * The push jobs against the push stand-ins of stubs/server/push: registration, the service's login,
 * a pushed message becoming a notification, opening it, and the receiver restarting the service.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PushJobsTest {
    /**
     * Actions carried by the receiver's alarm broadcasts. ALARM_SET is the repeating restart and
     * ALARM_RESEND is the per-message resend; alarm and resends look alarms up by them.
     */
    private static final String ALARM_SET = "com.cyroza.ecmall.push.service.meimiao.alarms.set";
    private static final String ALARM_RESEND = "com.cyroza.ecmall.push.service.meimiao.alarms.repartsend";

    private Application app;
    private PushHttpStub stub;
    private String clientId;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Started before each test. Tests read its devices, tcp and history fields directly.
        stub = PushHttpStub.start();
        clientId = Push.getClientId(app);
    }

    @Test
    public void startRegistersTheDeviceOnceAndStartsTheService() throws Exception {
        // Registers over HTTP and stores the success flag and versionCode in preferences. It then
        // starts PushService and sets ALARM_SET to repeat every 300000 ms, which is five minutes.
        PushUtils.registerPushAndGetHeartTime(app);
        waitFor(() -> stub.devices.containsKey(clientId)
                && "Y".equals(prefs().getString("push_is_register_success", "")));
        final int version = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode;
        assertEquals(version, prefs().getInt("push_is_register_version", 0));
        assertEquals(com.prirora.v.meimiao.BuildConfig.FLAVOR, stub.devices.get(clientId).get("channelID").getAsString());
        assertService(shadowOf(app).getNextStartedService());
        assertEquals(300000L, alarm(ALARM_SET).getIntervalMs());

        // registered for this version: a second start does not register again
        stub.devices.clear();
        // devices was just cleared, so any new registration would show. The sleep and idle give a
        // stray request time to arrive before checking that none did, while the service is still
        // started.
        PushUtils.registerPushAndGetHeartTime(app);
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(stub.devices.isEmpty());
        assertService(shadowOf(app).getNextStartedService());

        // a registration whose version is not known is made again
        prefs().edit().putInt("push_is_register_version", 0).commit();
        // A stored version of 0 never matches the app's versionCode, so this start registers again
        // and stores the current one.
        PushUtils.registerPushAndGetHeartTime(app);
        waitFor(() -> stub.devices.containsKey(clientId) && prefs().getInt("push_is_register_version", 0) == version);
    }

    @Test
    public void serviceLogsInWithTheClientIdAndVersion() throws Exception {
        startService();
        GomeMsg login = null;
        // Keeps the last LOGIN frame sent from this client. If none arrived, login stays null and
        // getVersion throws.
        for (GomeMsg received : stub.tcp.received) {
            if (received.getType() == GomeMsg.MsgType.LOGIN && clientId.equals(received.getFrom())) {
                login = received;
            }
        }
        assertEquals("32", login.getVersion());
    }

    @Test
    public void pushedMessageShowsOneNotificationAndIsAcknowledged() throws Exception {
        startService();
        // push returns the server's id for this delivery. content builds the JSON from which the
        // service reads the title, body, messageId and schemeUrl.
        String pushId = stub.tcp.push(clientId, content("m1"));
        Notification notification = waitForNotification(1);
        // The notification uses RemoteViews, so it is inflated into a throwaway parent to read its
        // title and body.
        View view = notification.contentView.apply(app, new FrameLayout(app));
        assertEquals("Live tonight", ((TextView) view.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("Starts at eight", ((TextView) view.findViewById(R.id.tv_body)).getText().toString());
        // The service both acknowledges the delivery over TCP and reports arrival, which the
        // server stores as a status "2" row for m1.
        waitFor(() -> stub.tcp.delivered.contains(pushId) && status("m1", "2"));

        // the same message pushed again is acknowledged but not shown twice
        String againId = stub.tcp.push(clientId, content("m1"));
        waitFor(() -> stub.tcp.delivered.contains(againId));
        // After the second acknowledgement, a short wait and idle give a duplicate notification
        // time to be posted before counting.
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, notifications().size());
    }

    @Test
    public void openingTheNotificationTargetsSplashAndReportsWatched() throws Exception {
        startService();
        stub.tcp.push(clientId, content("m2"));
        Notification notification = waitForNotification(1);
        // The contentIntent's saved intent shows what a tap opens: SplashActivity, with the
        // message id, scheme URL and title as extras.
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals("com.prirora.v.meimiao.SplashActivity", open.getComponent().getClassName());
        assertEquals("m2", open.getStringExtra(PushService.PUSH_MESSAGE_ID));
        assertEquals("gome-meimiao://live?id=7", open.getStringExtra(PushService.PUSH_SCHEME_URL));
        assertEquals("Live tonight", open.getStringExtra(PushService.PUSH_TITLE));

        // what SplashActivity does with these extras
        PushUtils.AsynFeedbackWatchMessage(app, open.getStringExtra(PushService.PUSH_MESSAGE_ID),
                open.getStringExtra(PushService.PUSH_TITLE));
        // The watch report is stored as a status "3" row for this message and client.
        waitFor(() -> status("m2", "3"));
    }

    @Test
    public void connectionErrorAfterPushIsTurnedOffLeavesItOff() throws Exception {
        // The service is built directly so its handler can be driven. actionStop only queues a
        // stop intent, which is delivered by hand.
        PushService service = Robolectric.buildService(PushService.class).create().get();
        PushService.actionStop(app);
        service.onStartCommand(shadowOf(app).getNextStartedService(), 0, 1);
        // GET_EXCEPTION stands for a connection error. After idling, the next queued intent is
        // delivered too, and push must still report as off.
        service.myHandler.sendEmptyMessage(PushService.GET_EXCEPTION);
        shadowOf(Looper.getMainLooper()).idle();
        service.onStartCommand(shadowOf(app).getNextStartedService(), 0, 2);
        assertFalse(service.getPusState());
    }

    @Test
    public void bootAndAlarmRestartTheServiceUnlessPushIsOff() throws Exception {
        PushBroadCastReceiver receiver = new PushBroadCastReceiver();
        // Boot starts PushService and sets the repeating ALARM_SET. That alarm's broadcast starts
        // the service again.
        receiver.onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertService(shadowOf(app).getNextStartedService());
        assertEquals(300000L, alarm(ALARM_SET).getIntervalMs());

        receiver.onReceive(app, new Intent(ALARM_SET));
        assertService(shadowOf(app).getNextStartedService());

        // With notification_set "N", neither the alarm nor ACTION_USER_PRESENT starts the service,
        // so nothing is queued.
        prefs().edit().putString("notification_set", "N").commit();
        receiver.onReceive(app, new Intent(ALARM_SET));
        receiver.onReceive(app, new Intent(Intent.ACTION_USER_PRESENT));
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void refusedArrivalsGetOneResendEachThatReportsAgain() throws Exception {
        // ids the server does not know are refused, so each gets its own resend alarm
        String first = "x1-" + clientId;
        String second = "x2-" + clientId;
        PushUtils.AsynFeedbackArrivedMessage(app, first, false);
        PushUtils.AsynFeedbackArrivedMessage(app, second, false);
        // resends is keyed by messageId, so two entries means two separate alarms, not one alarm
        // replaced by the other.
        waitFor(() -> resends().size() == 2);
        // The first alarm's intent is kept so its broadcast can be fired by hand later.
        Intent resend = shadowOf(resends().get(first).operation).getSavedIntent();
        assertEquals(second, shadowOf(resends().get(second).operation).getSavedIntent().getStringExtra("messageId"));

        // once the server knows the message, the resend alarm's broadcast reports it and the alarm goes
        stub.tcp.push("someone-else", content(first));
        new PushBroadCastReceiver().onReceive(app, resend);
        waitFor(() -> status(first, "2") && !resends().containsKey(first));
    }

    @Test
    public void heartbeatsAreAnsweredSoTheConnectionStays() throws Exception {
        ImClient client = new ImClient("00000000");
        // Connects a bare ImClient and logs in as clientId. With a one-second keep-alive timeout,
        // the session lasts through three heartbeats only if the server answers each one.
        NioSocketConnector connector = client.initConnector(new IoHandlerAdapter(), 5000, 5000, 1);
        // an unanswered heartbeat would close the session after a second
        ((KeepAliveFilter) connector.getFilterChain().get("heart")).setRequestTimeout(1);
        ConnectFuture cf = client.connect(connector, PushHttpStub.TCP_HOST, 5222, 5000);
        client.sendLogin(cf, clientId, "server", "32");
        waitFor(() -> heartbeats() >= 3);
        assertTrue(cf.getSession().isConnected());
        connector.dispose();
    }

    private int heartbeats() {
        // Counts HEARTBEAT frames from clientId that the server received. Only the heartbeat test
        // logs in that way.
        int count = 0;
        for (GomeMsg received : stub.tcp.received) {
            if (received.getType() == GomeMsg.MsgType.HEARTBEAT && clientId.equals(received.getFrom())) {
                count++;
            }
        }
        return count;
    }

    private void startService() throws Exception {
        // Robolectric records startService without running it, so the start intent is fed to
        // onStartCommand by hand. The client being online on the TCP server means its login went
        // through.
        PushService service = Robolectric.buildService(PushService.class).create().get();
        PushService.actionStart(app);
        Intent start = shadowOf(app).getNextStartedService();
        service.onStartCommand(start, 0, 1);
        waitFor(() -> stub.tcp.isOnline(clientId));
    }

    private static String content(String messageId) {
        return "{\"title\":\"Live tonight\",\"body\":\"Starts at eight\",\"messageId\":\"" + messageId
                + "\",\"schemeUrl\":\"gome-meimiao://live?id=7\"}";
    }

    private boolean status(String messageId, String status) {
        // True if any history row matches the message, the status and this client.
        for (com.google.gson.JsonObject row : stub.history) {
            if (messageId.equals(row.get("messageId").getAsString()) && status.equals(row.get("status").getAsString())
                    && clientId.equals(row.get("clientId").getAsString())) {
                return true;
            }
        }
        return false;
    }

    private android.content.SharedPreferences prefs() {
        return PreferenceUtils.getSharePreferfence(app);
    }

    private static void assertService(Intent started) {
        assertEquals(PushService.class.getName(), started.getComponent().getClassName());
        assertEquals("GOME.START", started.getAction());
    }

    private List<Notification> notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    private Notification waitForNotification(int count) throws Exception {
        // Waits for exactly count notifications, so an extra notification fails by timeout instead
        // of being ignored.
        waitFor(() -> notifications().size() == count);
        return notifications().get(count - 1);
    }

    private List<ScheduledAlarm> alarms() {
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
    }

    private ScheduledAlarm alarm(String action) {
        // Matches each alarm by its PendingIntent's action. Throws AssertionError when none
        // matches, so a missing alarm fails with its name.
        for (ScheduledAlarm alarm : alarms()) {
            if (action.equals(shadowOf(alarm.operation).getSavedIntent().getAction())) {
                return alarm;
            }
        }
        throw new AssertionError("no alarm " + action);
    }

    /** the resend alarms by the messageId their broadcast carries */
    private Map<String, ScheduledAlarm> resends() {
        // A later alarm with the same messageId overwrites an earlier one in this map.
        Map<String, ScheduledAlarm> resends = new HashMap<String, ScheduledAlarm>();
        for (ScheduledAlarm alarm : alarms()) {
            Intent intent = shadowOf(alarm.operation).getSavedIntent();
            if (ALARM_RESEND.equals(intent.getAction())) {
                resends.put(intent.getStringExtra("messageId"), alarm);
            }
        }
        return resends;
    }

    /** Runs the main looper until the condition holds (the network work runs on other threads). */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // Unlike LoginTest's await, this checks the condition after each idle and fails with
        // "timed out" once ten seconds have passed.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            assertFalse("timed out", System.currentTimeMillis() > end);
            Thread.sleep(20);
        }
    }
}
