package com.cyroza.ecmall.frame.http.task;

import android.content.Context;
import android.os.AsyncTask;

import com.cyroza.ecmall.frame.common.NetUtility;
import com.cyroza.ecmall.frame.http.core.IHeaderInfo;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * An HTTP task: the request runs off the main thread, and onExecStart, onExecStop and onExecPost
 * run on it. A task with a body ({@link #builder()} not null) is a JSON POST, otherwise a GET.
 * The registered {@link IHeaderInfo} gives the User-Agent and Cookie headers and receives the
 * response's Set-Cookie values. A failed request (no answer, or a status other than 2xx) gives
 * onExecPost(null).
 */
public abstract class GTask<T> extends AsyncTask<Void, Void, T> {

    private static final int TIMEOUT_MS = 15000;
    private static IHeaderInfo sHeaderInfo;

    protected Context mContext;
    /** The message a failed task reports with its null result. */
    protected String mMessage;

    public GTask(Context context) {
        mContext = context;
    }

    public static void setHeaderInfo(IHeaderInfo headerInfo) {
        sHeaderInfo = headerInfo;
    }

    public abstract String getServerUrl();

    /** The request body, or null for a GET. */
    public String builder() {
        return null;
    }

    public T parser(String response) {
        return null;
    }

    /** Parses the raw response; tasks whose answer is not text override this. */
    public T parser(byte[] response) {
        return parser(new String(response, StandardCharsets.UTF_8));
    }

    public Map<String, String> getRequestHeaders() {
        return Collections.emptyMap();
    }

    public void exec() {
        exec(false);
    }

    /**
     * Starts the task, on the shared thread pool when isParallel is true, else one task after
     * another. Without a network the request is not made: noNetError runs instead.
     */
    public void exec(boolean isParallel) {
        if (mContext != null && !NetUtility.isNetworkAvailable(mContext)) {
            noNetError();
            return;
        }
        executeOnExecutor(isParallel ? THREAD_POOL_EXECUTOR : SERIAL_EXECUTOR);
    }

    /** No network: the task ends as failed without a request. */
    public void noNetError() {
        onExecPost(null);
    }

    protected void onExecStart() {
    }

    protected void onExecStop() {
    }

    protected void onExecPost(T result) {
    }

    @Override
    protected final void onPreExecute() {
        onExecStart();
    }

    @Override
    protected final void onPostExecute(T result) {
        onExecStop();
        onExecPost(result);
    }

    @Override
    protected T doInBackground(Void... params) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(getServerUrl()).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            IHeaderInfo headerInfo = sHeaderInfo;
            if (headerInfo != null) {
                connection.setRequestProperty("User-Agent", headerInfo.getUserAgent());
                String cookie = headerInfo.getCookieInfo();
                if (cookie != null) {
                    connection.setRequestProperty("Cookie", cookie);
                }
            }
            Map<String, String> headers = getRequestHeaders();
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            String body = builder();
            if (body != null) {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                OutputStream out = connection.getOutputStream();
                out.write(body.getBytes(StandardCharsets.UTF_8));
                out.close();
            }
            int code = connection.getResponseCode();
            if (headerInfo != null) {
                List<String> cookies = new ArrayList<String>();
                for (Map.Entry<String, List<String>> field : connection.getHeaderFields().entrySet()) {
                    if ("Set-Cookie".equalsIgnoreCase(field.getKey())) {
                        cookies.addAll(field.getValue());
                    }
                }
                if (!cookies.isEmpty()) {
                    headerInfo.storeCookies(cookies);
                }
            }
            if (code / 100 != 2) {
                return null;
            }
            return parser(readAll(connection.getInputStream()));
        } catch (Exception e) {
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static byte[] readAll(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }
}
