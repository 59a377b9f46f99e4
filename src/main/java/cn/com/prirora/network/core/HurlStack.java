/*
 * Opens one HttpURLConnection per request, sets the optional socket factory, 20-second timeouts,
 * the method and any extra headers, then reads a 2xx body fully into memory and disconnects; other
 * status codes become an IOException.
 */
package cn.com.prirora.network.core;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

/**
 * HttpStack over HttpURLConnection. A null SSLSocketFactory keeps the default one. The body is read
 * whole, so the returned stream stays readable after the connection is gone.
 */
public class HurlStack implements HttpStack {
    private static final int TIMEOUT_MS = 20000;
    private final SSLSocketFactory mSslSocketFactory;

    public HurlStack(SSLSocketFactory sslSocketFactory) {
        mSslSocketFactory = sslSocketFactory;
    }

    @Override
    public InputStream performRequest(Request<?> request, Map<String, String> additionalHeaders) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(request.getUrl()).openConnection();
        if (connection instanceof HttpsURLConnection && mSslSocketFactory != null) {
            ((HttpsURLConnection) connection).setSSLSocketFactory(mSslSocketFactory);
        }
        connection.setConnectTimeout(TIMEOUT_MS);
        connection.setReadTimeout(TIMEOUT_MS);
        // Any method value other than 1 is sent as GET.
        connection.setRequestMethod(request.getMethod() == 1 ? "POST" : "GET");
        if (additionalHeaders != null) {
            for (Map.Entry<String, String> header : additionalHeaders.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
        }
        try {
            // This call sends the request, so connection and timeout failures are thrown from here
            // as IOException.
            int code = connection.getResponseCode();
            if (code < 200 || code > 299) {
                throw new IOException("HTTP " + code + " for " + request.getUrl());
            }
            InputStream in = connection.getInputStream();
            // The whole body sits in the heap at once, copied in 4096-byte reads until read
            // returns -1.
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                body.write(buffer, 0, n);
            }
            in.close();
            return new ByteArrayInputStream(body.toByteArray());
        } finally {
            // Runs on success and on every exception, after the body has been copied out.
            connection.disconnect();
        }
    }
}
