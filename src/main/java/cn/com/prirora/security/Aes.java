/*
 * Static wrappers around native routines loaded at class initialization. encodeToken and
 * md5ToString turn the bytes from native encode and md5 into strings.
 */
package cn.com.prirora.security;

import android.util.Log;

/**
 * AES加解密技术
 */
public class Aes {

    static {
        // If the library can't load, class initialization fails and no method here can be used.
        System.loadLibrary("danmu");
    }

    /**
     * AES 算法
     *
     * @param userId
     * @return encodeToken
     */
    public static String encodeToken(String userId) {
        // The returned bytes are decoded with the platform default charset.
        String tokenByte = new String(encode(userId));
        Log.d("token", "token encoded");
        return tokenByte;
    }

    /**
     * 解密（未实现），返回空字符串
     *
     * @return decodeToken
     */
    public static String decodeToken() {
        return "";
    }

    private native static byte[] encode(String userId);

    private native static byte[] decode(String ciphertext);

    private native static byte[] md5(String text); //md5算法

    /**
     * MD5算法
     *
     * @param text
     * @return md5String
     */
    public static String md5ToString(String text) {
        byte[] tmp = md5(text);
        // Keeps the first 32 characters; a shorter native result throws
        // StringIndexOutOfBoundsException.
        String md5String = new String(tmp).substring(0, 32);
        Log.d("md5String", md5String);
        return md5String;
    }
}
