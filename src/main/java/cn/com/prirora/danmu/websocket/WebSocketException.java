/*
 * A checked exception with only a message, declared by WebSocket's connect and reconnect methods.
 */
package cn.com.prirora.danmu.websocket;

public class WebSocketException extends Exception {

    public WebSocketException(String message) {
        super(message);
    }
}
