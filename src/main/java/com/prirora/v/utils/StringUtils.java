package com.prirora.v.utils;

/**
 * Text measures of the input fields.
 */
public class StringUtils {

    /**
     * The length in half-width units: a Chinese (or other non-ASCII) character counts 2, an ASCII
     * character 1, so half of it is the count of full-width characters shown to the user.
     */
    public static int getLength(String text) {
        int length = 0;
        for (int i = 0; i < text.length(); i++) {
            length += text.charAt(i) < 0x80 ? 1 : 2;
        }
        return length;
    }
}
