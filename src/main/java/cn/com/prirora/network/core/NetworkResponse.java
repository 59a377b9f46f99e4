/*
 * Holds one HTTP result as either a stream or a byte array in final fields; every constructor
 * delegates to the six-argument one.
 */
package cn.com.prirora.network.core;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.Collections;
import java.util.Map;

/**
 * 网络响应数据
 */
@SuppressWarnings("unused")
public class NetworkResponse {
    /**
     * 创建基于字节的新响应.
     */
    public NetworkResponse(int statusCode,byte[] data, Map<String, String> headers,boolean notModified) {
        // Byte-based responses carry a null stream and report networkTimeMs 0.
        this(statusCode, null,data, headers, notModified, 0);
    }

    /**
     * The header map is stored by reference, not copied.
     */
    public NetworkResponse(int statusCode,InputStream inputStreams,byte[] data, Map<String, String> headers,boolean notModified, long networkTimeMs) {
        this.statusCode = statusCode;
        this.inputStream = inputStreams;
        this.data = data;
        this.headers = headers;
        this.notModified = notModified;
        this.networkTimeMs = networkTimeMs;
    }

    /**
     * Stream responses leave data null, so readers of data must check inputStream instead.
     */
    public NetworkResponse(InputStream inputStream, Map<String, String> headers) {
        this(HttpURLConnection.HTTP_OK, inputStream, null, headers, false, 0);
    }

    public NetworkResponse(byte[] data) {
        // An empty map rather than null keeps headers non-null when none are given.
        this(HttpURLConnection.HTTP_OK, null,data, Collections.<String, String>emptyMap(), false, 0);
    }

    public NetworkResponse(byte[] data, Map<String, String> headers) {
        this(HttpURLConnection.HTTP_OK, null,data, headers, false, 0);
    }

    public final int statusCode;
    public final InputStream inputStream;

    /**
     * 原始数据从网络返回
     */
    public final byte[] data;
    /** 回复HTTP标头. */
    public final Map<String, String> headers;

    /** True if the server returned a 304. */
    public final boolean notModified;

    /** 网络延迟 */
    public final long networkTimeMs;
}
