/*
 * Exercises HistoryActionCreator and UtilsActionCreator against a local com.sun HttpServer on a
 * free loopback port, and checks how each kind of answer reaches this class as a StoreChange. The
 * test registers itself as a ViewListener on its own Store. serve() points a creator's Retrofit
 * service at the local server and subscribes that store to the creator's dispatcher. await() then
 * pumps the main Looper until a change arrives. The server's handler records every request, can
 * drop the first one to force a retry, and copies the request's cursor into the answer. Each test
 * sets answer, status and dropFirst before it makes its request.
 */
package com.prirora.v.flux.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.os.Looper;

import com.prirora.v.Global;
import com.prirora.v.flux.dispatcher.Dispatcher;
import com.prirora.v.flux.dispatcher.ViewListener;
import com.prirora.v.flux.model.AbstractModel;
import com.prirora.v.flux.store.Store;
import com.prirora.v.flux.store.StoreChange;
import com.prirora.v.history.action.HistoryActionCreator;
import com.prirora.v.history.model.History;
import com.prirora.v.home.model.LiveSwitch;
import com.prirora.v.remote.ApiService;
import com.prirora.v.service.SwitchService;
import com.prirora.v.utils.UtilsActionCreator;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;

/**
 * A creator's request answered with code 200, with an error code, and not answered at all: each
 * reaches the registered view under the creator's type, as a success or as a failure.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CreatorResultTest implements ViewListener {
    /**
     * Filled by onStoreChanged as the main Looper delivers changes, and read by await() and the
     * retry test after pumping.
     */
    private final List<StoreChange> changes = new ArrayList<>();
    /**
     * The server's handler thread appends here while the test thread reads, so a copy-on-write
     * list is used instead of a plain ArrayList.
     */
    private final List<String> queries = new CopyOnWriteArrayList<>();
    private HttpServer server;
    /**
     * Answer template for every request; the handler replaces the token CURSOR in it with the
     * cursor parameter of the request being answered.
     */
    private String answer;
    /**
     * When set, the first request is closed without any response, so the client sees an
     * IOException and the creator has to resend it.
     */
    private boolean dropFirst;
    /**
     * JUnit makes a new instance for each test, so every test starts at 200 unless it assigns
     * another status, as the 503 test does.
     */
    private int status = 200;
    private final Store store = new Store();

    @Before
    public void setUp() throws IOException {
        // Port 0 lets the system choose a free port, and the tests read it back from
        // server.getAddress(); a backlog of 0 uses the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String query = exchange.getRequestURI().getQuery();
                // Stores path plus query, for example "/x?size=10&order=desc", so tests can check
                // parameters and compare the first request with its retry.
                queries.add(exchange.getRequestURI().getPath() + "?" + query);
                // A size of 1 means that the request just recorded is the first one the server has
                // seen.
                if (dropFirst && queries.size() == 1) {
                    // a new auth is made in a later millisecond
                    try { Thread.sleep(5); } catch (InterruptedException e) { }
                    // Closing the exchange before any headers are sent ends the connection with no
                    // response at all.
                    exchange.close();
                    return;
                }
                // Keeps only the cursor value: a query "size=10&cursor=c9" gives "c9". A query
                // without a cursor does not match the pattern, so the whole query is returned
                // unchanged.
                String cursor = query.replaceAll(".*cursor=([^&]*).*", "$1");
                byte[] body = answer.replace("CURSOR", cursor).getBytes("UTF-8");
                // The length sent is the byte count of the UTF-8 body, not its character count, so
                // the client reads exactly the bytes written next.
                exchange.sendResponseHeaders(status, body.length);
                OutputStream out = exchange.getResponseBody();
                out.write(body);
                out.close();
            }
        });
        server.start();
        // Registered before any request is made, so the first change cannot be missed.
        store.register(this);
    }

    @After
    public void tearDown() {
        store.unregister(this);
        // Dispatcher is a process-wide singleton, so the store is removed from it. Otherwise this
        // store would go on collecting changes from later tests' creators.
        Dispatcher.singleton().unsubscribeStore(store);
        server.stop(0);
    }

    @Override
    public void onStoreChanged(StoreChange change) {
        changes.add(change);
    }

    @Test
    public void code200ReachesTheSuccessBranchWithItsDataAndParameters() throws Exception {
        // One list item with video_id v1 and a cursor c2, so the parsing of both the list and the
        // cursor can be checked.
        answer = "{\"code\":200,\"data\":{\"cursor\":\"c2\",\"list\":[{\"video_id\":\"v1\",\"duration\":\"30\"}]}}";
        AbstractModel<History> model = request(creator(server.getAddress().getPort()));
        assertFalse(AbstractModel.isFailure(model));
        assertEquals("v1", model.getData().getList().get(0).getVideo_id());
        assertEquals("c2", model.getData().getCursor());
        // The recorded query is also the assertion's message, so a failure shows what the creator
        // actually sent.
        assertTrue(queries.get(0), queries.get(0).contains("size=10") && queries.get(0).contains("order=desc"));
    }

    @Test
    public void errorCodeReachesTheFailureBranch() throws Exception {
        answer = "{\"code\":500,\"message\":\"busy\"}";
        AbstractModel<History> model = request(creator(server.getAddress().getPort()));
        assertTrue(AbstractModel.isFailure(model));
        assertEquals(500, model.getCode());
    }

    /** An HTTP error status, for which Retrofit gives no body, reaches the failure branch too. */
    @Test
    public void httpErrorStatusReachesTheFailureBranch() throws Exception {
        // The body has no code field, and status 503 makes the request fail at the HTTP level
        // instead of through the JSON code.
        answer = "{\"message\":\"busy\"}";
        status = 503;
        AbstractModel<History> model = request(creator(server.getAddress().getPort()));
        assertTrue(AbstractModel.isFailure(model));
    }

    @Test
    public void networkFailureReachesTheFailureBranchAfterRetries() throws Exception {
        int port = server.getAddress().getPort();
        // With the server stopped, every connection to the port is refused, so each attempt the
        // creator makes fails with an IOException.
        server.stop(0);
        AbstractModel<History> model = request(creator(port));
        assertTrue(AbstractModel.isFailure(model));
        assertTrue(model.getException() instanceof IOException);
    }

    /**
     * A failed request is resent, not the creator's latest one: its answer comes under its own
     * type with its own data.
     */
    @Test
    @SuppressWarnings("unchecked")
    public void retryResendsTheFailedRequest() throws Exception {
        // The cursor is copied from each request, so every answer carries the cursor of the
        // request it answers.
        answer = "{\"code\":200,\"data\":{\"cursor\":\"CURSOR\"}}";
        dropFirst = true;
        HistoryActionCreator creator = creator(server.getAddress().getPort());
        // Two requests of different types are sent back to back; only the first one is dropped by
        // the server.
        creator.getHistoryResult("");
        creator.loadMoreHistory("c9");
        long end = System.currentTimeMillis() + TimeUnit.SECONDS.toMillis(20);
        // Pumps the Looper until both answers arrive, or 20 seconds pass; the size check after the
        // loop catches a timeout.
        while (changes.size() < 2 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(2, changes.size());
        for (StoreChange change : changes) {
            History data = ((AbstractModel<History>) change.getData()).getData();
            // A history-list answer must carry the empty cursor it was sent with, and any other
            // type must carry c9. A retry that resent the latest request would swap these cursors.
            assertEquals(change.getRxActionType(), "history-list".equals(change.getRxActionType()) ? "" : "c9",
                    data.getCursor());
        }
    }

    /** A resent request carries an auth made anew, not the one of the request that failed. */
    @Test
    public void retryCarriesANewAuth() throws Exception {
        answer = "{\"code\":200,\"data\":{}}";
        dropFirst = true;
        // The server and current time in Global are set before the request, and the server time is
        // cleared in the finally block, so later tests start without it.
        Global.getDefault().setServerTime("1000000");
        Global.getDefault().setCurrTime(String.valueOf(System.currentTimeMillis()));
        try {
            assertFalse(AbstractModel.isFailure(request(creator(server.getAddress().getPort()))));
        } finally {
            Global.getDefault().setServerTime("");
        }
        // Takes the auth parameter of the dropped request and of its resend, the first and second
        // recorded queries, and requires that they differ.
        String auth = queries.get(0).replaceAll(".*auth=([^&]*).*", "$1");
        assertNotEquals(auth, queries.get(1).replaceAll(".*auth=([^&]*).*", "$1"));
    }

    /** SwitchService asks for the live switch and sets the alarm of its next check. */
    @Test
    @SuppressWarnings("unchecked")
    public void switchServiceChecksTheLiveSwitchAndSchedulesTheNext() throws Exception {
        answer = "{\"code\":200,\"data\":{\"live\":{\"is_effective\":0}}}";
        // The creator is a shared instance, so its service is saved here and put back in the
        // finally block. Other tests then keep the real service.
        UtilsActionCreator creator = UtilsActionCreator.getInstance();
        ApiService shared = creator.service;
        serve(creator, server.getAddress().getPort());
        StoreChange change;
        try {
            // Start flags 0 and start id 1; the command is what makes the service ask for the
            // switch.
            Robolectric.buildService(SwitchService.class).create().startCommand(0, 1);
            change = await();
        } finally {
            creator.service = shared;
        }
        assertEquals("home-live-switch", change.getRxActionType());
        assertEquals(0, ((AbstractModel<LiveSwitch>) change.getData()).getData().getLive().getIs_effective());
        // Robolectric's shadow of AlarmManager records the alarms set, so the service's next check
        // can be seen without waiting for it.
        AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        assertNotNull(shadowOf(alarms).getNextScheduledAlarm());
    }

    /** The history upload's answer comes under login_history, where the screens wait for it. */
    @Test
    public void historyUploadAnswerComesUnderLoginHistory() throws Exception {
        answer = "{\"code\":200,\"data\":{}}";
        HistoryActionCreator creator = creator(server.getAddress().getPort());
        // Uploads an empty JSON array; only the type and the success of the answer are checked.
        creator.patchHistory("[]");
        StoreChange change = await();
        assertEquals("login_history", change.getRxActionType());
        assertFalse(AbstractModel.isFailure(change.getData()));
    }

    /**
     * A new creator for each request, so no state is carried over between tests.
     */
    private HistoryActionCreator creator(int port) {
        HistoryActionCreator creator = new HistoryActionCreator();
        serve(creator, port);
        return creator;
    }

    private void serve(AbstractCreator creator, int port) {
        // OkHttp is built with retryOnConnectionFailure(false), so a failed connection is not
        // retried silently by the client. Any resend the tests observe therefore comes from the
        // creator.
        creator.service = new Retrofit.Builder().baseUrl("http://127.0.0.1:" + port + "/")
                .client(new OkHttpClient.Builder().retryOnConnectionFailure(false).build()).build()
                .create(ApiService.class);
        // Without this subscription the creator's results would never reach the store, and await()
        // would time out.
        creator.getDispatcher().subscribeStore(store);
    }

    @SuppressWarnings("unchecked")
    private AbstractModel<History> request(HistoryActionCreator creator) throws InterruptedException {
        creator.getHistoryResult("");
        StoreChange change = await();
        assertEquals("history-list", change.getRxActionType());
        assertNotNull(change.getData());
        return (AbstractModel<History>) change.getData();
    }

    private StoreChange await() throws InterruptedException {
        // Polls every 20 ms for at most 20 seconds. Idling the main Looper runs the delivery that
        // calls onStoreChanged.
        long end = System.currentTimeMillis() + TimeUnit.SECONDS.toMillis(20);
        while (changes.isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // Exactly one change is required, so a duplicate delivery or a timeout fails here instead
        // of passing unnoticed.
        assertEquals(1, changes.size());
        return changes.get(0);
    }
}
