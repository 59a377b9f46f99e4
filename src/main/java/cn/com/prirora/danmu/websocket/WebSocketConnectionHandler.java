/*
 * Gives every ConnectionHandler callback an empty body, so a subclass overrides only the events it
 * needs and the others do nothing. It keeps no state.
 */
package cn.com.prirora.danmu.websocket;

/**
 * A ConnectionHandler that ignores everything; override what you need.
 */
public class WebSocketConnectionHandler implements WebSocket.ConnectionHandler {

    @Override
    public void onOpen() {
    }

    @Override
    public void onClose(int code, String reason) {
    }

    @Override
    public void onTextMessage(String payload) {
    }

    @Override
    public void onRawTextMessage(byte[] payload) {
    }

    @Override
    public void onBinaryMessage(byte[] payload) {
    }

    @Override
    public void connect() {
    }

    @Override
    public void reconnect() {
    }
}
