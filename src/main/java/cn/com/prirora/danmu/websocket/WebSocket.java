package cn.com.prirora.danmu.websocket;

import cn.com.prirora.danmu.widget.DanmuControl;

/**
 * A WebSocket client (RFC 6455) that receives comments; comments are sent over HTTP.
 */
public interface WebSocket {

    /**
     * What the connection reports, on the main thread.
     */
    interface ConnectionHandler {

        void onOpen();

        void onClose(int code, String reason);

        void onTextMessage(String payload);

        void onRawTextMessage(byte[] payload);

        void onBinaryMessage(byte[] payload);

        /** A connection attempt begins. */
        void connect();

        /** A lost connection will be tried again. */
        void reconnect();
    }

    void connect(String wsUri, ConnectionHandler wsHandler) throws WebSocketException;

    void reconnect(String wsUri, ConnectionHandler wsHandler) throws WebSocketException;

    void connect(String wsUri, ConnectionHandler wsHandler, WebSocketOptions options)
            throws WebSocketException;

    void disconnect();

    void release();

    boolean isConnected();

    void sendTextMessage(String payload);

    /** Sends a comment over HTTP as this user, with this token. */
    void sendTextMessage(String user_id, String token, String payload);

    void sendRawTextMessage(byte[] payload);

    void sendBinaryMessage(byte[] payload);

    void setOnSendResultListener(DanmuControl.OnSendResutListener onSendResutListener);
}
