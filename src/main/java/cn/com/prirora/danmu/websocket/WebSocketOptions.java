package cn.com.prirora.danmu.websocket;

/**
 * Settings of a WebSocket connection.
 */
public class WebSocketOptions {

    private int socketConnectTimeout = 6000;
    private int socketReceiveTimeout = 200;
    private boolean tcpNoDelay = true;
    /** A lost connection is tried again up to this count plus one times. */
    private int reconnectNumber = 3;
    /** Milliseconds before each new try; 0 or less turns retrying off. */
    private int reconnectInterval = 3000;
    /** The largest message, in bytes, the reader takes; a larger one is a protocol violation. */
    private int maxMessagePayloadSize = 1 << 20;

    public WebSocketOptions() {
    }

    public WebSocketOptions(WebSocketOptions other) {
        socketConnectTimeout = other.socketConnectTimeout;
        socketReceiveTimeout = other.socketReceiveTimeout;
        tcpNoDelay = other.tcpNoDelay;
        reconnectNumber = other.reconnectNumber;
        reconnectInterval = other.reconnectInterval;
        maxMessagePayloadSize = other.maxMessagePayloadSize;
    }

    public int getSocketConnectTimeout() {
        return socketConnectTimeout;
    }

    public int getSocketReceiveTimeout() {
        return socketReceiveTimeout;
    }

    public boolean getTcpNoDelay() {
        return tcpNoDelay;
    }

    public int getReconnectNumber() {
        return reconnectNumber;
    }

    public int getReconnectInterval() {
        return reconnectInterval;
    }

    public int getMaxMessagePayloadSize() {
        return maxMessagePayloadSize;
    }
}
