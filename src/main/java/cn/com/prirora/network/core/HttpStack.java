/*
 * Transport contract: send a Request with extra headers, get an InputStream back or an
 * IOException.
 */
package cn.com.prirora.network.core;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

public interface HttpStack {
    /**
     * 使用给定的参数执行针对指定url的HTTP请求作为一个HTTP标头.
     */
    public InputStream performRequest(Request<?> request, Map<String, String> additionalHeaders) throws IOException;

}
