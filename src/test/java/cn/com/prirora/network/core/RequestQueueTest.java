/*
 * Exercises RequestQueue delivery through two paths. In the first test, a JDK HttpServer on
 * loopback answers 200 or 404, and requests go through BasicNetwork over HurlStack. In the second,
 * an inline Network returns a fixed body that the request cannot parse. Listeners hand their
 * results back through AtomicReference fields, and the test idles the Robolectric main looper
 * until they arrive, since delivery is posted there.
 */
package cn.com.prirora.network.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicReference;

import cn.com.prirora.mediaservice.util.StringUtils;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RequestQueueTest {

    /** Bodies and errors come back on the main thread, with no cache and no SSL factory given. */
    @Test
    public void resultsAndErrorsAreDeliveredOnTheMainThread() throws Exception {
        // Port 0 on the loopback address lets the system pick a free port, which is read back
        // through getAddress when the base url is built.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws java.io.IOException {
                byte[] body = "ok".getBytes("UTF-8");
                // Only the path /missing gets 404. Every other path gets 200, and both carry the
                // body ok with its exact length.
                exchange.sendResponseHeaders(exchange.getRequestURI().getPath().equals("/missing") ? 404 : 200, body.length);
                exchange.getResponseBody().write(body);
                exchange.close();
            }
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        // No cache is passed and HurlStack gets null for its SSL factory, so both requests go
        // straight to the plain-HTTP server.
        RequestQueue queue = new RequestQueue(null, new BasicNetwork(new HurlStack(null)));
        queue.start();
        final AtomicReference<String> body = new AtomicReference<String>();
        final AtomicReference<NetError> error = new AtomicReference<NetError>();
        final AtomicReference<Thread> thread = new AtomicReference<Thread>();
        // The success request passes null as its error listener and the failing one passes null as
        // its success listener, since each is expected to take only its own path.
        queue.add(new StreamRequest(base + "/video", new Response.Listener<InputStream>() {
            @Override
            public void onResponse(InputStream response) {
                thread.set(Thread.currentThread());
                // The stream is read to a string inside the callback, while the response is still
                // being delivered.
                body.set(StringUtils.parseInputStreamToString(response));
            }
        }, null));
        queue.add(new StreamRequest(base + "/missing", null, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(NetError e) {
                error.set(e);
            }
        }));
        // Waits until both results have arrived, for up to 200 rounds of 20 ms, idling the main
        // looper so posted deliveries run.
        for (int i = 0; i < 200 && (body.get() == null || error.get() == null); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The server is stopped before the assertions, so a failing assertion does not leave it
        // bound; stop(0) closes it without waiting for open exchanges.
        server.stop(0);
        assertEquals("ok", body.get());
        // The listener must have run on the main looper's own thread, which proves delivery was
        // posted there.
        assertSame(Looper.getMainLooper().getThread(), thread.get());
        // A 404 arrives as a NetError whose message carries the status code, with no
        // networkResponse attached.
        assertTrue(error.get().getMessage().contains("404"));
        assertNull(error.get().networkResponse);
    }

    /** A body that the request cannot parse comes back as an error, not as a dead dispatcher. */
    @Test
    public void aBodyTheRequestCannotParseIsDeliveredAsAnError() throws Exception {
        // This Network skips HTTP entirely and answers every request with status 200 and the body
        // ok.
        RequestQueue queue = new RequestQueue(null, new Network() {
            @Override
            public NetworkResponse performRequest(Request<?> request) {
                return new NetworkResponse(200, "ok".getBytes(), null, false);
            }
        });
        queue.start();
        final AtomicReference<NetError> error = new AtomicReference<NetError>();
        queue.add(new Request<Integer>(0, "http://127.0.0.1/count", new Response.ErrorListener() {
            @Override
            public void onErrorResponse(NetError e) {
                error.set(e);
            }
        }) {
            @Override
            protected Response<Integer> parseNetworkResponse(NetworkResponse response) {
                // Integer.valueOf on the text ok throws NumberFormatException, whose message
                // quotes the input. The test expects the queue to turn that exception into an
                // error delivered to the listener.
                return Response.success(Integer.valueOf(new String(response.data)), null);
            }

            @Override
            protected void deliverResponse(Integer response) {
            }
        });
        // Waits up to 100 rounds of 20 ms, about 2 s, for the error to be posted.
        for (int i = 0; i < 100 && error.get() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The quoted "ok" in the message shows the parse exception's text was carried through into
        // the NetError.
        assertTrue(error.get().getMessage().contains("\"ok\""));
    }
}
