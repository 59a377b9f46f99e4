package cn.com.prirora.danmu.websocket;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Base64;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.SocketChannel;
import java.nio.charset.Charset;
import java.security.SecureRandom;

import javax.net.ssl.SSLEngine;

/**
 * Writes on its own thread what the connection forwards: the opening handshake, then RFC 6455
 * frames (text, binary, ping, pong, close), each masked with a fresh key as a client must. A
 * failed write is reported to the master handler as an Error.
 */
public class WebSocketWriter extends SSLSocketChannel {

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private final Handler mMaster;
    private final SocketChannel mChannel;
    private final SSLEngine mEngine;
    private final SecureRandom mRandom = new SecureRandom();

    public WebSocketWriter(Looper looper, Handler master, SocketChannel channel,
            WebSocketOptions options) {
        this(looper, master, channel, null, options);
    }

    /**
     * With an engine, the TLS handshake runs here, before anything is written.
     */
    public WebSocketWriter(Looper looper, Handler master, SocketChannel channel, SSLEngine engine,
            WebSocketOptions options) {
        super(looper);
        mMaster = master;
        mChannel = channel;
        mEngine = engine;
        if (engine != null) {
            int size = engine.getSession().getPacketBufferSize();
            mNetData = ByteBuffer.allocate(size);
            mPeerNetData = ByteBuffer.allocate(size);
            try {
                doHandShake(channel, engine);
            } catch (IOException e) {
                notify(new WebSocketMessage.SSLException(e));
            }
        }
    }

    public void forward(Object message) {
        forward(0, message, 0L);
    }

    public void forward(int what, Object message, long delayMillis) {
        sendMessageDelayed(obtainMessage(what, message), delayMillis);
    }

    @Override
    public void handleMessage(Message msg) {
        try {
            ByteBuffer out = encode(msg.obj);
            if (mEngine != null) {
                write(mChannel, mEngine, out);
            } else {
                out.flip();
                while (out.hasRemaining()) {
                    mChannel.write(out);
                }
            }
        } catch (javax.net.ssl.SSLException e) {
            notify(new WebSocketMessage.SSLException(e));
        } catch (Exception e) {
            notify(new WebSocketMessage.Error(e));
        }
    }

    private void notify(Object message) {
        mMaster.sendMessage(mMaster.obtainMessage(0, message));
    }

    /**
     * The bytes of a message, left in write mode (position at their end).
     */
    private ByteBuffer encode(Object message) throws WebSocketException {
        if (message instanceof WebSocketMessage.ClientHandshake) {
            byte[] request = handshake((WebSocketMessage.ClientHandshake) message).getBytes(UTF_8);
            return ByteBuffer.allocate(request.length).put(request);
        } else if (message instanceof WebSocketMessage.TextMessage) {
            return frame(1, ((WebSocketMessage.TextMessage) message).mPayload.getBytes(UTF_8));
        } else if (message instanceof WebSocketMessage.RawTextMessage) {
            return frame(1, ((WebSocketMessage.RawTextMessage) message).mPayload);
        } else if (message instanceof WebSocketMessage.BinaryMessage) {
            return frame(2, ((WebSocketMessage.BinaryMessage) message).mPayload);
        } else if (message instanceof WebSocketMessage.Close) {
            WebSocketMessage.Close close = (WebSocketMessage.Close) message;
            if (close.mCode <= 0) {
                return frame(8, new byte[0]);
            }
            if (!WebSocketMessage.Close.isValidCode(close.mCode)) {
                throw new WebSocketException("invalid close code " + close.mCode);
            }
            byte[] reason = close.mReason == null ? new byte[0] : close.mReason.getBytes(UTF_8);
            return frame(8, ByteBuffer.allocate(2 + reason.length)
                    .putShort((short) close.mCode).put(reason).array());
        } else if (message instanceof WebSocketMessage.Ping) {
            return frame(9, ((WebSocketMessage.Ping) message).mPayload);
        } else if (message instanceof WebSocketMessage.Pong) {
            return frame(10, ((WebSocketMessage.Pong) message).mPayload);
        }
        throw new WebSocketException("cannot send " + message);
    }

    private String handshake(WebSocketMessage.ClientHandshake hs) {
        byte[] key = new byte[16];
        mRandom.nextBytes(key);
        StringBuilder request = new StringBuilder("GET ").append(hs.mPath);
        if (hs.mQuery != null) {
            request.append('?').append(hs.mQuery);
        }
        request.append(" HTTP/1.1\r\nHost: ").append(hs.mHost)
                .append("\r\nUpgrade: websocket\r\nConnection: Upgrade\r\nSec-WebSocket-Key: ")
                .append(Base64.encodeToString(key, Base64.NO_WRAP))
                .append("\r\nSec-WebSocket-Version: 13\r\n");
        if (hs.mSubprotocols != null && hs.mSubprotocols.length > 0) {
            request.append("Sec-WebSocket-Protocol: ").append(android.text.TextUtils.join(", ", hs.mSubprotocols))
                    .append("\r\n");
        }
        if (hs.mHeaderList != null) {
            for (BasicNameValuePair header : hs.mHeaderList) {
                request.append(header.getName()).append(": ").append(header.getValue()).append("\r\n");
            }
        }
        return request.append("\r\n").toString();
    }

    /**
     * One final frame: the length in 7 bits up to 125, in 16 more up to 65535, else in 64 more;
     * then the mask key and the masked payload. Control frames (8 and up) take at most 125 bytes.
     */
    private ByteBuffer frame(int opcode, byte[] payload) throws WebSocketException {
        int length = payload == null ? 0 : payload.length;
        if (opcode >= 8 && length > 125) {
            throw new WebSocketException("control frame payload over 125 bytes");
        }
        ByteBuffer frame = ByteBuffer.allocate(14 + length);
        frame.put((byte) (0x80 | opcode));
        if (length <= 125) {
            frame.put((byte) (0x80 | length));
        } else if (length <= 0xffff) {
            frame.put((byte) (0x80 | 126)).putShort((short) length);
        } else {
            frame.put((byte) (0x80 | 127)).putLong(length);
        }
        byte[] mask = new byte[4];
        mRandom.nextBytes(mask);
        frame.put(mask);
        for (int i = 0; i < length; i++) {
            frame.put((byte) (payload[i] ^ mask[i % 4]));
        }
        return frame;
    }
}
