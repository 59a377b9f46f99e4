package com.cyroza.ecmall.frame.http.core;

import java.util.List;

/**
 * What GTask sends with every request and where it hands the response cookies.
 */
public interface IHeaderInfo {

    String getUserAgent();

    /** The Cookie header value, or null when there is none. */
    String getCookieInfo();

    String getGParams();

    /** Receives the response's Set-Cookie values. */
    void storeCookies(List<String> cookies);

    String getSCN();

    boolean isGomeSign();
}
