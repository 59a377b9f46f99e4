/*
 * Holds one fixed name and value, set in the constructor and returned unchanged by the two
 * NameValuePair getters.
 */
package cn.com.prirora.danmu.websocket;

/**
 * An extra header of the opening handshake.
 */
public class BasicNameValuePair implements NameValuePair {

    private final String name;
    private final String value;

    public BasicNameValuePair(String name, String value) {
        this.name = name;
        this.value = value;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getValue() {
        return value;
    }
}
