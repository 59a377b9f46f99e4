package cn.com.prirora.danmu.websocket;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;
import java.security.KeyStore;
import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLEngine;
import javax.net.ssl.SSLServerSocket;
import javax.net.ssl.SSLSocket;

/**
 * The reader and writer over a loopback socket, the test playing the server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class WebSocketFramingTest {

    private final BlockingQueue<Object> reported = new LinkedBlockingQueue<>();
    private final HandlerThread thread = new HandlerThread("test");
    private ServerSocketChannel server;
    private SocketChannel client;
    private Socket peer;
    private Handler master;

    private void open() throws IOException {
        thread.start();
        master = new Handler(thread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                reported.add(msg.obj);
            }
        };
        server = ServerSocketChannel.open().bind(new InetSocketAddress("127.0.0.1", 0));
        client = SocketChannel.open(server.getLocalAddress());
        peer = server.accept().socket();
    }

    @After
    public void close() throws IOException {
        thread.quit();
        if (client != null) {
            client.close();
            peer.close();
            server.close();
        }
    }

    /**
     * Every client frame is masked; lengths over 125 take 16 more bits, over 65535 64 more; a
     * close frame carries its code and reason, and a code no frame may carry is not sent.
     */
    @Test
    public void writerMasksFramesAndExtendsLengths() throws Exception {
        open();
        WebSocketWriter writer = new WebSocketWriter(thread.getLooper(), master, client, new WebSocketOptions());
        DataInputStream in = new DataInputStream(peer.getInputStream());
        for (int length : new int[]{5, 200, 70000}) {
            char[] text = new char[length];
            Arrays.fill(text, 'a');
            writer.forward(new WebSocketMessage.TextMessage(new String(text)));
            assertEquals(0x81, in.readUnsignedByte());
            int second = in.readUnsignedByte();
            assertEquals(0x80, second & 0x80);
            int marker = second & 0x7f;
            long read = marker == 126 ? in.readUnsignedShort() : marker == 127 ? in.readLong() : marker;
            assertEquals(length <= 125 ? length : length <= 65535 ? 126 : 127, marker);
            assertEquals(length, read);
            assertEquals(new String(text), new String(unmask(in, length), "UTF-8"));
        }

        writer.forward(new WebSocketMessage.Close(1000, "bye"));
        assertEquals(0x88, in.readUnsignedByte());
        assertEquals(0x80 | 5, in.readUnsignedByte());
        ByteBuffer close = ByteBuffer.wrap(unmask(in, 5));
        assertEquals(1000, close.getShort());
        assertEquals("bye", new String(close.array(), 2, 3, "UTF-8"));

        writer.forward(new WebSocketMessage.Close(1005, "not on the wire"));
        assertTrue(next() instanceof WebSocketMessage.Error);
    }

    /**
     * After a 101 answer the reader hands on texts of every length form, fragmented texts joined,
     * pings and a close frame's code and reason, and then stops.
     */
    @Test
    public void readerDecodesServerFrames() throws Exception {
        open();
        startReader("HTTP/1.1 101 Switching Protocols\r\nUpgrade: websocket\r\n\r\n");
        assertTrue(((WebSocketMessage.ServerHandshake) next()).mSuccess);
        OutputStream out = peer.getOutputStream();
        for (int length : new int[]{3, 300, 70000}) {
            byte[] text = new byte[length];
            Arrays.fill(text, (byte) 'b');
            out.write(frame(0x81, text));
            assertEquals(new String(text, "UTF-8"), ((WebSocketMessage.TextMessage) next()).mPayload);
        }
        out.write(frame(0x01, "he".getBytes("UTF-8")));
        out.write(frame(0x89, "hi".getBytes("UTF-8")));
        out.write(frame(0x80, "llo".getBytes("UTF-8")));
        assertEquals("hi", new String(((WebSocketMessage.Ping) next()).mPayload, "UTF-8"));
        assertEquals("hello", ((WebSocketMessage.TextMessage) next()).mPayload);

        out.write(frame(0x88, new byte[]{0x03, (byte) 0xe8, 'b', 'y', 'e'}));
        WebSocketMessage.Close close = (WebSocketMessage.Close) next();
        assertEquals(1000, close.mCode);
        assertEquals("bye", close.mReason);
        out.write(frame(0x81, "after close".getBytes("UTF-8")));
        assertEquals(null, reported.poll(300, TimeUnit.MILLISECONDS));
    }

    /**
     * A masked server frame, a close code no frame may carry, a one-byte close, a 16-bit length
     * under 126 and text that is not UTF-8 each stop the reader as a protocol violation; any answer
     * but 101 is a server error.
     */
    @Test
    public void readerRejectsBrokenFrames() throws Exception {
        byte[][] broken = {
                {(byte) 0x81, (byte) 0x81, 1, 2, 3, 4, 'x'},
                frame(0x88, new byte[]{0x03, (byte) 0xed}),
                frame(0x88, new byte[]{0x03}),
                {(byte) 0x81, 126, 0, 5, 'a', 'b', 'c', 'd', 'e'},
                frame(0x81, new byte[]{(byte) 0xc3, 0x28}),
        };
        open();
        for (byte[] frame : broken) {
            startReader("HTTP/1.1 101 Switching Protocols\r\n\r\n");
            assertTrue(next() instanceof WebSocketMessage.ServerHandshake);
            peer.getOutputStream().write(frame);
            assertTrue(next() instanceof WebSocketMessage.ProtocolViolation);
            reconnect();
        }
        startReader("HTTP/1.1 403 Forbidden\r\n\r\n");
        WebSocketMessage.ServerError error = (WebSocketMessage.ServerError) next();
        assertEquals(403, error.mStatusCode);
        assertEquals("Forbidden", error.mStatusMessage);
    }

    /**
     * Over TLS, with the test's server behind a relay that hands on what it reads in two parts,
     * so that records arrive split: the handshake completes and a frame goes each way. The reader
     * starts once the answer and a frame of three records wait, so its first read holds the
     * answer's record, the frame's first record, for which its buffer has too little room left,
     * and the start of the frame's second.
     */
    @Test
    public void tlsCarriesFramesThroughSplitRecords() throws Exception {
        open();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream("target/stubs/keystore.p12")) {
            keys.load(in, "stand-in".toCharArray());
        }
        KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        factory.init(keys, "stand-in".toCharArray());
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(factory.getKeyManagers(), null, null);
        SSLServerSocket tls = (SSLServerSocket) context.getServerSocketFactory().createServerSocket(0);
        Socket relay = new Socket("127.0.0.1", tls.getLocalPort());
        relay(peer.getInputStream(), relay.getOutputStream());
        relay(relay.getInputStream(), peer.getOutputStream());
        SSLSocket tlsPeer = (SSLSocket) tls.accept();
        tlsPeer.setSoTimeout(5000);

        SSLEngine engine = clientEngine();
        FutureTask<WebSocketWriter> connect = handshake(engine);
        tlsPeer.startHandshake();
        WebSocketWriter writer = connect.get(5, TimeUnit.SECONDS);

        writer.forward(new WebSocketMessage.ClientHandshake("danmu.example"));
        DataInputStream in = new DataInputStream(tlsPeer.getInputStream());
        StringBuilder request = new StringBuilder();
        while (!request.toString().endsWith("\r\n\r\n")) {
            request.append((char) in.readUnsignedByte());
        }
        assertTrue(request.toString().startsWith("GET / HTTP/1.1\r\nHost: danmu.example\r\n"));
        byte[] text = new byte[40000];
        Arrays.fill(text, (byte) 'c');
        OutputStream out = tlsPeer.getOutputStream();
        out.write("HTTP/1.1 101 Switching Protocols\r\n\r\n".getBytes("UTF-8"));
        out.write(frame(0x81, text));
        Thread.sleep(500);
        new WebSocketReader(master, client, engine, new WebSocketOptions(), "reader").start();
        assertTrue(((WebSocketMessage.ServerHandshake) next()).mSuccess);
        assertEquals(new String(text, "UTF-8"), ((WebSocketMessage.TextMessage) next()).mPayload);

        writer.forward(new WebSocketMessage.TextMessage("over tls"));
        assertEquals(0x81, in.readUnsignedByte());
        assertEquals(0x80 | 8, in.readUnsignedByte());
        assertEquals("over tls", new String(unmask(in, 8), "UTF-8"));
        tlsPeer.close();
        relay.close();
        tls.close();
    }

    /** Copies in to out, each piece read in two writes a while apart. */
    private static void relay(InputStream in, OutputStream out) {
        Thread thread = new Thread(() -> {
            byte[] buffer = new byte[65536];
            try {
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n / 2);
                    Thread.sleep(50);
                    out.write(buffer, n / 2, n - n / 2);
                }
            } catch (Exception e) {
                // the test closed a socket
            }
        });
        thread.setDaemon(true);
        thread.start();
    }

    /**
     * A peer that closes during the TLS handshake ends the handshake, and a message written once
     * the engine is closed ends its write: neither keeps the thread it runs on.
     */
    @Test
    public void tlsStopsAtAClosedPeerAndAClosedEngine() throws Exception {
        open();
        SSLEngine engine = clientEngine();
        FutureTask<WebSocketWriter> connect = handshake(engine);
        assertTrue(peer.getInputStream().read() >= 0);
        peer.shutdownOutput();
        WebSocketWriter writer = connect.get(5, TimeUnit.SECONDS);

        writer.forward(new WebSocketMessage.TextMessage("after the close"));
        CountDownLatch free = new CountDownLatch(1);
        master.post(free::countDown);
        assertTrue(free.await(5, TimeUnit.SECONDS));
    }

    /** The client's engine for danmu.example, as WebSocketConnection makes it for a wss URI. */
    private static SSLEngine clientEngine() {
        WebSockSSLContext ssl = new WebSockSSLContext();
        ssl.doHandShake("danmu.example", 443);
        return ssl.getSSLEngine();
    }

    /** A writer made with the engine, which runs the TLS handshake, on a thread of its own. */
    private FutureTask<WebSocketWriter> handshake(SSLEngine engine) {
        FutureTask<WebSocketWriter> connect = new FutureTask<>(
                () -> new WebSocketWriter(thread.getLooper(), master, client, engine, new WebSocketOptions()));
        Thread connecting = new Thread(connect);
        connecting.setDaemon(true);
        connecting.start();
        return connect;
    }

    private void reconnect() throws IOException {
        client.close();
        peer.close();
        client = SocketChannel.open(server.getLocalAddress());
        peer = server.accept().socket();
    }

    private void startReader(String answer) throws IOException {
        new WebSocketReader(master, client, new WebSocketOptions(), "reader").start();
        peer.getOutputStream().write(answer.getBytes("UTF-8"));
    }

    private Object next() throws InterruptedException {
        Object message = reported.poll(5, TimeUnit.SECONDS);
        assertTrue("nothing reported", message != null);
        return message;
    }

    private static byte[] unmask(DataInputStream in, int length) throws IOException {
        byte[] mask = new byte[4];
        in.readFully(mask);
        byte[] payload = new byte[length];
        in.readFully(payload);
        for (int i = 0; i < length; i++) {
            payload[i] ^= mask[i % 4];
        }
        return payload;
    }

    /** An unmasked server frame. */
    private static byte[] frame(int first, byte[] payload) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(first);
        if (payload.length <= 125) {
            out.write(payload.length);
        } else if (payload.length <= 65535) {
            out.write(126);
            out.write(ByteBuffer.allocate(2).putShort((short) payload.length).array());
        } else {
            out.write(127);
            out.write(ByteBuffer.allocate(8).putLong(payload.length).array());
        }
        out.write(payload);
        return out.toByteArray();
    }
}
