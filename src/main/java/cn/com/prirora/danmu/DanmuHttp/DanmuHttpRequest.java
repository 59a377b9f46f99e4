/*
 * Looks up a danmaku host address for a program and user on a dedicated handler thread and reports
 * it through a single callback. get queues a runnable. The runnable formats the lookup URL,
 * performs a GET, takes the first string of the response's data array as the host and calls
 * onCallback. It calls onError instead on a non-2xx code, when I/O retries run out, or on any
 * other failure. The callback and the retry count are shared by all requests made through the
 * singleton.
 */
package cn.com.prirora.danmu.DanmuHttp;

import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import cn.com.prirora.danmu.presenter.Host;
import cn.com.prirora.danmu.widget.DanmuControl;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import org.json.JSONObject;

public class DanmuHttpRequest extends Handler {
    /**
     * Singleton handler bound to mMaster's looper; getInstance creates both on first use.
     */
    private static DanmuHttpRequest request;
    private static HandlerThread mMaster;
    DanmuControl.OnGetDanmuHostCallback callback;
    private int retry = 1;

    private DanmuHttpRequest(Looper looper) {
        super(looper);
    }

    public static DanmuHttpRequest getInstance() {
        if (request == null) {
            mMaster = new HandlerThread("httprequest");
            mMaster.start();
            request = new DanmuHttpRequest(mMaster.getLooper());
        }

        return request;
    }

    /**
     * Replaces any previous callback. One must be set before a request finishes, since every
     * outcome calls it.
     */
    public void addCallback(DanmuControl.OnGetDanmuHostCallback listener) {
        callback = listener;
    }

    /**
     * Returns at once; the lookup runs later on the handler thread.
     */
    public void get(String programId, String user_id) {
        Message msg = obtainMessage();
        msg.obj = new HttpRunnable(programId, user_id);
        sendMessage(msg);
    }

    /**
     * The thread and the singleton handler are both cleared; the next getInstance creates new
     * ones.
     */
    public void quit() {
        if (mMaster != null) {
            mMaster.quit();
            mMaster = null;
        }
        request = null;
    }

    @Override
    public void handleMessage(Message msg) {
        // Posts the runnable again to this handler so it runs on the handler thread.
        if (msg.obj != null && msg.obj instanceof HttpRunnable) {
            this.post((HttpRunnable) msg.obj);
        }
    }

    private class HttpRunnable implements Runnable {
        String programId;
        String user_id;

        public HttpRunnable(String programId, String user_id) {
            this.programId = programId;
            this.user_id = user_id;
        }

        @Override
        public void run() {
            getDanmuHost();
        }

        /**
         * Returns null on a read error; getDanmuHost turns that into an IOException so it is
         * retried.
         */
        String parseInputStreamToString(InputStream inputStream) {
            StringBuffer buffer = new StringBuffer();
            String mReader;
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
            try {
                while ((mReader = reader.readLine()) != null) {
                    buffer.append(mReader);
                }

            } catch (IOException e) {
                return null;
            } finally {
                try {
                    reader.close();
                } catch (IOException e) {
                }
            }
            return buffer.toString();
        }

        public void getDanmuHost() {
            // user_id is URI-encoded before it goes into the template; programId is inserted as
            // given.
            String buffer = String.format(Host.getDanmuHost(), programId, Uri.encode(user_id));
            HttpURLConnection connection = null;
            try {
                Log.d("buffer" ,  buffer);
                URL url = new URL(buffer);
                if (url.getProtocol().equals("https")) {
                    connection = (HttpsURLConnection) url.openConnection();
                    ((HttpsURLConnection) connection).setSSLSocketFactory((SSLSocketFactory) SSLSocketFactory.getDefault());
                } else {
                    connection = (HttpURLConnection) url.openConnection();
                }

                /**
                 * 下面设置 HttpURLConnection 的相关属性 ,配置异常处理，重试机制
                 */
                connection.setRequestMethod("GET");
                connection.setConnectTimeout(5000);
                connection.setReadTimeout(5000);
                connection.setUseCaches(false);
                connection.setDoInput(true);
                // Any 2xx code is success. Other codes call onError without a retry.
                if (connection.getResponseCode() / 100 == 2) {
                    String result = parseInputStreamToString(connection.getInputStream());
                    if (result == null) {
                        throw new IOException("response body read failed");
                    }
                    JSONObject jsonObject = new JSONObject(result);
                    // Only the first entry of the data array is used. A missing or empty array
                    // throws JSONException, which is handled as a general failure below.
                    String host = jsonObject.getJSONArray("data").getString(0);

                    // Reset on success and when retries run out, so a later request gets the full
                    // retry budget.
                    retry = 1;
                    callback.onCallback(host);
                } else {
                    Log.d("fail" , "fail " + connection.getResponseCode());
                    callback.onError();
                }
            } catch (IOException e) {
                // With retry starting at 1, this allows three retries, four attempts in all, each
                // a nested call on the same thread. The fourth failure reports onError.
                if (retry <= 3) {
                    retry++;
                    getDanmuHost();
                } else {
                    retry = 1;
                    callback.onError();
                }
            } catch (Exception e) {
                // JSON errors and other failures that are not I/O errors report onError with no
                // retry.
                callback.onError();
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }

    }

}
