/*
 * Sends a text payload as an HTTP or HTTPS POST on this handler's looper thread and reports the
 * outcome to an optional listener. sendTextMessage wraps the user id, token and payload in a
 * TaskRunnable and posts it, so requests run one after another in posting order. Each task appends
 * the encoded user id and token as query parameters to the write host and writes the payload as
 * the body. It then maps the status or exception to a result code and message for onResult. quit
 * stops the looper, which ends all further sending.
 */
package cn.com.prirora.danmu.websocket;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import cn.com.prirora.danmu.presenter.Host;
import cn.com.prirora.danmu.widget.DanmuControl;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.Locale;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

public class HttpWriter extends Handler {

    /**
     * Kept so quit can stop the looper that runs the queued send tasks.
     */
    private final Looper looper;
    private static final String HEADER_CONTENT_TYPE = "Content-Type";

    /**
     * Read when each task finishes, not when it is posted, so a listener set later still gets
     * results of tasks already queued; while null, results are dropped.
     */
    private DanmuControl.OnSendResutListener mOnResultListener;

    protected HttpWriter(Looper looper) {
        super(looper);
        this.looper = looper;
    }

    /**
     * Returns at once; the request runs later on the looper thread.
     */
    public void sendTextMessage(String user_Id, String token, String payload) {
        TaskRunnable task = new TaskRunnable(user_Id, token, payload);
        post(task);
    }

    public void setOnSendResultListener(DanmuControl.OnSendResutListener listener){
        mOnResultListener = listener;
    }

    /**
     * Tasks still waiting in the queue are discarded, and later posts are not run.
     */
    public void quit() {

        if (looper != null) {
            looper.quit();
        }
    }

    private class TaskRunnable implements Runnable {
        private String taskBody; // request
        private String userId;
        private String token;
        /**
         * Each timeout raises this count and repeats the request; after three retries, four
         * attempts in all, a timeout result is reported instead.
         */
        private int retryNumber = 0;

        private TaskRunnable(String user_Id, String token, String payload) {
            this.taskBody = payload;
            this.userId = user_Id;
            this.token = token;
            retryNumber = 0;
        }

        @Override
        public void run() {
            postDanmu();
        }

        private void postDanmu() {
            try {
                // For a host h, user id a b and token t this gives h?user_id=a%20b&token=t.
                String danmurl = appendRequest(userId, token, Host.getDanmuWriteHost());
                URL url = new URL(danmurl);

                HttpURLConnection mHttpURLConnection = null;

                if (url.getProtocol().equals("https")) {
                    mHttpURLConnection = (HttpsURLConnection) url.openConnection();
                    ((HttpsURLConnection)mHttpURLConnection).setSSLSocketFactory((SSLSocketFactory) SSLSocketFactory.getDefault());
                } else {
                    mHttpURLConnection = (HttpURLConnection) url.openConnection();
                }
                mHttpURLConnection.setRequestMethod("POST");
                // A connect or read that takes longer than five seconds throws
                // SocketTimeoutException, which leads to the retry branch below.
                mHttpURLConnection.setConnectTimeout(5000);
                mHttpURLConnection.setReadTimeout(5000);
                mHttpURLConnection.setUseCaches(false);
                // The body must be written before getResponseCode, which sends the request and
                // reads the status line.
                addBodyIfExists(mHttpURLConnection, taskBody);
                int resCode = mHttpURLConnection.getResponseCode();
                // Integer division groups statuses by class: 200 to 299 all give 2 and count as
                // success; 401 gets its own result, and every other status is reported as a
                // failure.
                int rspInt1 = resCode / 100;
                if (rspInt1 == 2) {
                    mHttpURLConnection.getInputStream();

                    BufferedReader reader = new BufferedReader(new InputStreamReader(mHttpURLConnection.getInputStream()));

                    //读取字节流
                    StringBuffer buffers = new StringBuffer();
                    String strInputs;
                    while ((strInputs = reader.readLine()) != null) {
                        buffers.append(strInputs);
                    }
                    reader.close();
                    Log.d("TaskRunnable", "buffers:" + buffers);
                    Log.d("success", "success " + mHttpURLConnection.getResponseCode());
                    if (mOnResultListener != null)
                        mOnResultListener.onResult(16777216, "send success");
                }
                else if (mHttpURLConnection.getResponseCode() == 401){
                    Log.d("Unauthorized", "invaild request beacause Unauthorized" + mHttpURLConnection.getResponseCode());
                    if(mOnResultListener != null)
                        mOnResultListener.onResult(16777218,"invaild request");
                }
                else {
                    Log.d("fail", "fail " + mHttpURLConnection.getResponseCode());
                    if (mOnResultListener != null)
                        mOnResultListener.onResult(16777217, "fail");
                }
                mHttpURLConnection.disconnect();
            } catch (MalformedURLException e) {
                if (mOnResultListener != null)
                    mOnResultListener.onResult(16777217, "invaild url");
            } catch (SocketTimeoutException e){
                // The retry calls postDanmu again on the same thread with the same URL and body,
                // so the listener hears only the final outcome.
                if (retryNumber < 3){
                    retryNumber++;
                    postDanmu();
                }else {
                    retryNumber =0;
                    if (mOnResultListener != null)
                        mOnResultListener.onResult(16777219, "timeout");
                }
            } catch (IOException e) {
                if (mOnResultListener != null)
                    mOnResultListener.onResult(16777217, "I/O exception");
            }
        }

        /**
         * Adds the body of the request if it exists
         */
        private void addBodyIfExists(HttpURLConnection connection, String data) throws IOException {
            byte[] body = data.getBytes();
            if (body != null) {
                connection.setDoOutput(true);

                DataOutputStream wr = new DataOutputStream(connection.getOutputStream());
                wr.write(body);
                wr.close();
            }
        }

        private String appendRequest(String user_id, String token,String url){
            // A fixed locale keeps formatting independent of the device settings; only the two
            // values are URL-encoded, and the host is used as given.
            return String.format(Locale.CHINA,url +"?user_id=%s&token=%s",Uri.encode(user_id),Uri.encode(token));
        }
    }

}
