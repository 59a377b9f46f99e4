package com.cyroza.ecmall.frame.common;

public class RegexUtils {

    /** An 11-digit mainland mobile number. */
    public static boolean isMobile(String mobile) {
        return mobile != null && mobile.matches("^1\\d{10}$");
    }

    /** The number with its middle four digits masked, e.g. 138****5678; others unchanged. */
    public static String hideMobileinfo(String mobile) {
        if (mobile == null || mobile.length() != 11) {
            return mobile == null ? "" : mobile;
        }
        return mobile.substring(0, 3) + "****" + mobile.substring(7);
    }
}
