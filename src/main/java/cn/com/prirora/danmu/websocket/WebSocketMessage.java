package cn.com.prirora.danmu.websocket;

import java.util.List;

/**
 * What the connection, its reader and its writer hand each other: frames to send, frames received
 * and what became of the connection.
 */
public class WebSocketMessage {

    /** The opening handshake request. */
    public static class ClientHandshake {
        /** Host and port for the Host header. */
        public String mHost;
        public String mPath = "/";
        public String mQuery;
        public String[] mSubprotocols;
        public List<BasicNameValuePair> mHeaderList;

        public ClientHandshake(String host) {
            mHost = host;
        }
    }

    /** The server's answer to the handshake; success means 101 Switching Protocols. */
    public static class ServerHandshake {
        public boolean mSuccess;

        public ServerHandshake(boolean success) {
            mSuccess = success;
        }
    }

    /** The server answered the handshake with another status. */
    public static class ServerError {
        public int mStatusCode;
        public String mStatusMessage;

        public ServerError(int statusCode, String statusMessage) {
            mStatusCode = statusCode;
            mStatusMessage = statusMessage;
        }
    }

    public static class TextMessage {
        public String mPayload;

        public TextMessage(String payload) {
            mPayload = payload;
        }
    }

    /** A text message as its UTF-8 bytes. */
    public static class RawTextMessage {
        public byte[] mPayload;

        public RawTextMessage(byte[] payload) {
            mPayload = payload;
        }
    }

    public static class BinaryMessage {
        public byte[] mPayload;

        public BinaryMessage(byte[] payload) {
            mPayload = payload;
        }
    }

    public static class Ping {
        public byte[] mPayload;

        public Ping(byte[] payload) {
            mPayload = payload;
        }
    }

    public static class Pong {
        public byte[] mPayload;
    }

    /**
     * A close frame. Code 1005 stands for a frame without a status code; sent with a code of 0 or
     * less, the frame carries none.
     */
    public static class Close {
        public int mCode;
        public String mReason;

        public Close(int code, String reason) {
            mCode = code;
            mReason = reason;
        }

        /** Whether a close frame may carry this status code (RFC 6455 7.4). */
        public static boolean isValidCode(int code) {
            return (code >= 1000 && code <= 1003) || (code >= 1007 && code <= 1014)
                    || (code >= 3000 && code <= 4999);
        }
    }

    /** The server closed the TCP connection. */
    public static class ConnectionLost {
    }

    /** The server broke the framing rules; the reader stops. */
    public static class ProtocolViolation {
        public String mReason;

        public ProtocolViolation(String reason) {
            mReason = reason;
        }
    }

    public static class Error {
        public Exception mException;

        public Error(Exception exception) {
            mException = exception;
        }
    }

    public static class SSLException {
        public Exception mException;

        public SSLException(Exception exception) {
            mException = exception;
        }
    }
}
