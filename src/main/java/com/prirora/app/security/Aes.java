/*
 * Loads the native library "aes" when the class is first initialised. The encodeToken overloads
 * turn the bytes from its native encode methods into Strings using the platform default charset.
 * decodeToken returns an empty string without calling native code.
 */
package com.prirora.app.security;

public class Aes {

    static {
        System.loadLibrary("aes");
    }

    public static String encodeToken(String user_id) {
        byte[] tokenByte = encode(user_id);
        String txt = new String(tokenByte);
        return txt;
    }

    public static String encodeToken(String user_id, long mill) {
        String txt = "";
        synchronized (txt) {
            byte[] tokenByte = encode(user_id, mill);
            txt = new String(tokenByte);
        }
        return txt;
    }


    public static String decodeToken() {
        String txt = "";

        return txt;
    }


    private static native byte[] encode(String user_id);

    private static native byte[] encode(String user_id, long mill);

    private static native byte[] decode(final String string);

}
