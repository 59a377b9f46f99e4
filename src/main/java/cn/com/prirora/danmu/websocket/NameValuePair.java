package cn.com.prirora.danmu.websocket;

public interface NameValuePair {

    /**
     * Gets the name.
     *
     * @return String name
     */
    String getName();

    /**
     * Gets the value.
     *
     * @return String value
     */
    String getValue();
}
