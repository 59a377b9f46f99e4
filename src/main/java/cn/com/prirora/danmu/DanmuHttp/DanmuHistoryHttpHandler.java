/*
 * Fetches past danmaku for a program in 5-second windows on a dedicated handler thread and hands
 * them to a UI callback once playback reaches their time. getHttpData resets the paging state and
 * queues a request. Each successful response appends items to danmuDataList, picks the next offset
 * (and possibly a messageId cursor) and starts a 5-second CountDownTimer. When that timer
 * finishes, its onFinish queues the next request unless isCanBreak has been set.
 * notifyUpdateDanmuUI is called with a play time; it delivers the items whose relative time falls
 * in a window around that time and removes them from the list. messageId, seekTime, isCanBreak and
 * danmuDataList are shared by the request runnable, the timer and notifyUpdateDanmuUI.
 */
package cn.com.prirora.danmu.DanmuHttp;

import android.os.CountDownTimer;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import cn.com.prirora.danmu.danmaku.model.android.DanmuHistoryModel;
import cn.com.prirora.danmu.presenter.Host;
import cn.com.prirora.danmu.widget.DanmuControl;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DanmuHistoryHttpHandler extends Handler {
    /**
     * Page size. A response with exactly this many items means more may remain in the current
     * window (see isSectionFive).
     */
    public final int REQUEST_DATA_SIZE = 20;
    /**
     * Window length in milliseconds. Divided by 1000 it is sent as 5 in the query, it is added to
     * offset to get the end of the window, and it sets the lower reach of the delivery window in
     * notifyUpdateDanmuUI.
     */
    public final int REQUEST_SECTION = 5000;



    /**
     * Created lazily and bound to handlerThread's looper. releaseThread clears both, so the next
     * getInstance builds a new pair.
     */
    private static DanmuHistoryHttpHandler historyHandler;
    private static HandlerThread handlerThread;
    /**
     * Shared across requests and reset on a 2xx response and when retries run out.
     */
    private int retry = 1;
    /**
     * Cursor for paging inside one window. An empty value means the start of the window. Otherwise
     * it holds the barrage_content_id of the last item of a full page, set by isSectionFive.
     */
    private String messageId = "";
    /**
     * When true, the next timer finish does not queue a follow-up request. A successful response
     * sets it false, so only a setCanBreak or getHttpData call made after that ends the chain.
     */
    private boolean isCanBreak = false;
    DanmuControl.OnNoticeUpdateUI noticeCallback;
    /**
     * Offset for the next chained request, set after each successful response.
     */
    private long seekTime;
    private long lastSeekTime;
    private List<DanmuHistoryModel.DataBean> danmuDataList = new ArrayList<>();
    private String program_id;

    private DanmuHistoryHttpHandler(Looper looper) {
        super(looper);
    }

    /**
     * The first call starts a HandlerThread and binds the handler to its looper, so every request
     * runs off the calling thread.
     */
    public static DanmuHistoryHttpHandler getInstance() {
        if (historyHandler == null) {
            handlerThread = new HandlerThread("seekdanmuhttprequest");
            handlerThread.start();
            historyHandler = new DanmuHistoryHttpHandler(handlerThread.getLooper());
        }

        return historyHandler;
    }


    public void setCanBreak(){
        isCanBreak = true;
    }

    /**
     * The chain timer is cancelled first, so no follow-up request is queued once the looper has
     * quit.
     */
    public void releaseThread() {
        if (handlerThread != null) {
            timer.cancel();
            handlerThread.getLooper().quit();
            handlerThread = null;
            historyHandler = null;
        }
    }


    /**
     * Starts a new sequence at offset params, in milliseconds. isCanBreak is set true, so a timer
     * left from an earlier sequence does not queue its request before this one succeeds. The
     * cursor is cleared and a fresh list replaces the old items.
     */
    public void getHttpData(long params, String program_id) {
        isCanBreak = true;
        messageId = "";
        danmuDataList = new ArrayList<>();
        this.program_id = program_id;
        Log.d("seekdanmu-params", "-----offset-----" + params);
        Message msg = obtainMessage();
        msg.obj = new DanmuHistoryHttpRunnable(params, program_id);
        sendMessage(msg);
    }

    @Override
    public void handleMessage(Message msg) {
        // Posts the runnable again to this same handler, so it runs on the handler thread after
        // the current message.
        if (msg.obj != null && msg.obj instanceof DanmuHistoryHttpRunnable) {
            this.post((DanmuHistoryHttpRunnable) msg.obj);
        }
    }

    /**
     * Delivers and removes every stored item whose relative time lies between seekTime - 5000 and
     * seekTime + 2000, with the lower bound clamped to 0. For seekTime 8000 the window is 3000 to
     * 10000; for seekTime 3000 it is 0 to 5000. Removing an item stops it from being delivered
     * twice. noticeCallback must be set first, and relative_time must parse as a long or parseLong
     * throws.
     */
    public void notifyUpdateDanmuUI(long seekTime) {
        if (danmuDataList != null) {
            if (danmuDataList.size() > 0) {
                // Items are removed through the iterator's own remove, which avoids a
                // ConcurrentModificationException while looping.
                Iterator<DanmuHistoryModel.DataBean> iterator = danmuDataList.iterator();

                while (iterator.hasNext()) {
                    DanmuHistoryModel.DataBean item = iterator.next();
                    long relativeTime = Long.parseLong(item.getRelative_time());
                    Log.d("seekdanmu notifyupdate", "=====seekTime===== " + seekTime + "===relativeTime====" + relativeTime);
                    if (seekTime + 2000 >= relativeTime && relativeTime >= (seekTime>= REQUEST_SECTION ? seekTime - REQUEST_SECTION : 0)) {
                        iterator.remove();
                        noticeCallback.updateUI(item);
                    }
                }
            }
        }
    }

    /**
     * One request for a window starting at offset. It reads the shared messageId when it runs, not
     * when it is constructed.
     */
    private class DanmuHistoryHttpRunnable implements Runnable {
        String programId = "324"; // room_id
        long offset = 0; // 当前时间
        /**
         * Sent as the page size: REQUEST_DATA_SIZE as a string.
         */
        String size = REQUEST_DATA_SIZE + "";

        public DanmuHistoryHttpRunnable(long params, String program_id) {
            this.offset = params;
            this.programId = program_id;
        }

        @Override
        public void run() {
            getDanmuHttp();
        }

        /**
         * Joins the body's lines with the line breaks dropped. Returns null on a read error; the
         * caller turns that into an IOException so it goes through the retry path.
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

        public void getDanmuHttp() {
            // The template from Host.getDanmuHttp() receives, in order: the program id, the
            // offset, the window length in seconds, the cursor and the page size.
            String buffer = String.format(Host.getDanmuHttp(), programId, offset, REQUEST_SECTION / 1000, messageId, size); // offset为查询时间点，单位ms
            HttpURLConnection connection = null;
            try {
                Log.d("seekdanmubuffer" ,  offset + "=="+  buffer);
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
                Log.d("seekdanmu code", "===code=== " + connection.getResponseCode());
                // Any 2xx code counts as success. Other codes are only logged and the timer is not
                // started, so the chain stops.
                if (connection.getResponseCode() / 100 == 2) {
                    String result = parseInputStreamToString(connection.getInputStream());
                    if (result == null) {
                        throw new IOException("response body read failed");
                    }
                    // The cursor is cleared here, and isCanBreak is cleared so the timer started
                    // below will queue the next request.
                    retry = 1;
                    messageId = "";
                    isCanBreak = false;
                    Log.d("seekdanmu result", "===result=== " + result);
                    // A null model (empty or missing data array) adds nothing, but isSectionFive
                    // still moves the next offset forward by a full window.
                    DanmuHistoryModel danmuHistoryModel = new DanmuDataKey().getDanmuListFromJson(result);
                    if (danmuHistoryModel != null) {
                        if (danmuHistoryModel.getData() != null && danmuHistoryModel.getData().size() > 0) {
                            if (danmuDataList == null) {
                                danmuDataList = danmuHistoryModel.getData();
                            } else {
                                danmuDataList.addAll(danmuHistoryModel.getData());
                            }
                        }
                    }
                    // Example: offset 10000 gives tagTime 15000, the end of the window just
                    // requested.
                    long tagTime = (offset + REQUEST_SECTION);
                    boolean ifSectionIsFive = isSectionFive(danmuHistoryModel, tagTime);
                    // If the window is done, the next request starts at the window end. Otherwise
                    // a full page ended inside the window, so the next request starts at the last
                    // item's relative time with the cursor isSectionFive just set. For example, 20
                    // items ending at 12000 make the next offset 12000.
                    if(ifSectionIsFive){
                        seekTime = tagTime;
                        timer.onTick(REQUEST_SECTION - 1000);
                    }else{
                        long tempTime = Long.parseLong(danmuHistoryModel.getData().get(danmuHistoryModel.getData().size() - 1).getRelative_time());
                        timer.onTick(tempTime - offset);
                        seekTime = tempTime;
                    }
                    // After 5 seconds, onFinish queues a request at seekTime unless setCanBreak or
                    // getHttpData has set isCanBreak in the meantime.
                    timer.start();
                } else {
                    Log.d("seekdanmufail", "fail " + connection.getResponseCode());
                }
            } catch (IOException e) {
                // retry starts at 1, so after three more attempts (four in all) it reaches 4; the
                // chain then ends and the count resets. Each retry is a nested call on the same
                // thread, and the outer connection is disconnected only after that call returns.
                if (retry <= 3) {
                    retry++;
                    getDanmuHttp();
                } else {
                    retry = 1;
                }
            } catch (Exception e) {
                // Parse and number errors end up here and are only logged. The timer is not
                // started, so the chain stops.
                Log.e("seekdanmufail", "response handling failed", e);
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }

    }

    /**
     * Returns true when the next request should move to the next window: on a null model, a null
     * or empty data list, a short page, or a full page whose last item is at or past tagTime.
     * Otherwise it stores the last item's id in messageId as the paging cursor and returns false.
     */
    private boolean isSectionFive(DanmuHistoryModel resultBean,long tagTime){

        if(resultBean == null){
            return true;
        }
        if(resultBean.getData() == null){
            return true;
        }
        if(resultBean.getData().size() <=0){
            return true;
        }
        int size = resultBean.getData().size();
        // This local shadows the lastSeekTime field, which stays unchanged.
        long lastSeekTime = Long.parseLong(resultBean.getData().get(size - 1).getRelative_time());
        Log.d("--seekdanmu time:--", "======"+lastSeekTime + "======"+tagTime);
        if(resultBean.getData().size() == REQUEST_DATA_SIZE && lastSeekTime < tagTime){ ///拖动最后可能不够20条
            messageId = resultBean.getData().get(size - 1).getBarrage_content_id();
            return false;
        }
        return true;
    }

    /**
     * 根据历史弹幕接口定义的json数据字段，json与实体相转换
     */
    public class DanmuDataKey {
        public static final String DATA = "data";

        public static final String CREATE_TIME = "create_time";

        public static final String ROOM_ID = "room_id";
        public static final String TIME = "time";

        public static final String FONT_SIZE = "fontSize";
        public static final String COLOR = "color";
        public static final String STYLE = "style";

        public static final String NICKNAME = "nickname";

        public static final String USER_ID = "user_id";

        public static final String SENDER = "sender";
        public static final String CONTENT = "content";

        public static final String RECEIVER = "receiver";
        public static final String IS_SENSITIVE = "isSensitive";
        public static final String BARRAGE_CONTENT_ID = "barrage_content_id";
        public static final String RELATIVE_TIME = "relative_time";
        public static final String MESSAGE = "message";

        /**
         * Builds the model from the response. message is always copied, but a missing or empty
         * data array makes the method return null. The style, sender, receiver and nested style
         * objects are read with getJSONObject, so if any is missing a JSONException abandons the
         * whole array, and the model comes back without the parsed list attached.
         */
        public DanmuHistoryModel getDanmuListFromJson(String result) {
            DanmuHistoryModel danmuHistoryModel = new DanmuHistoryModel();
            DanmuHistoryModel.DataBean dataBean;
            DanmuHistoryModel.DataBean.ContentBean contentBean;
            DanmuHistoryModel.DataBean.ContentBean.ReceiverBean receiverBean;
            DanmuHistoryModel.DataBean.ContentBean.ReceiverBean.StyleBeanXX styleBeanXX;
            DanmuHistoryModel.DataBean.ContentBean.SenderBean senderBean;
            DanmuHistoryModel.DataBean.ContentBean.SenderBean.StyleBeanX styleBeanX;
            DanmuHistoryModel.DataBean.ContentBean.StyleBean styleBean;


            List<DanmuHistoryModel.DataBean> dataBeanList = new ArrayList<>();

            try {
                JSONObject danmuObject = new JSONObject(result);
                danmuHistoryModel.setMessage(danmuObject.optString(DanmuDataKey.MESSAGE));
                JSONArray danmuArray = danmuObject.optJSONArray(DanmuDataKey.DATA);
                if (danmuArray == null || danmuArray.length() <= 0) {
                    danmuHistoryModel = null;
                } else {
                    for (int i = 0; i < danmuArray.length(); i++) {
                        JSONObject dataObject = danmuArray.getJSONObject(i);
                        dataBean = new DanmuHistoryModel.DataBean();
                        dataBean.setCreate_time(dataObject.optString(CREATE_TIME));
                        dataBean.setRoom_id(dataObject.optString(ROOM_ID));

                        contentBean = new DanmuHistoryModel.DataBean.ContentBean();
                        // optJSONObject gives null when content is absent. The next line then
                        // throws a NullPointerException, which this method's catch does not
                        // handle.
                        JSONObject contentObject = dataObject.optJSONObject(CONTENT);
                        contentBean.setTime(contentObject.optInt(TIME));

                        styleBean = new DanmuHistoryModel.DataBean.ContentBean.StyleBean();
                        JSONObject styleObject = contentObject.getJSONObject(STYLE);
                        styleBean.setFontSize(styleObject.optString(FONT_SIZE));
                        styleBean.setColor(styleObject.optString(COLOR));
                        contentBean.setStyle(styleBean);

                        senderBean = new DanmuHistoryModel.DataBean.ContentBean.SenderBean();
                        JSONObject senderObject = contentObject.getJSONObject(SENDER);
                        senderBean.setNickname(senderObject.optString(NICKNAME));
                        senderBean.setUser_id(senderObject.optString(USER_ID));

                        styleBeanX = new DanmuHistoryModel.DataBean.ContentBean.SenderBean.StyleBeanX();
                        JSONObject senderStyleObject = senderObject.getJSONObject(STYLE);
                        styleBeanX.setFontSize(senderStyleObject.optString(FONT_SIZE));
                        styleBeanX.setColor(senderStyleObject.optString(COLOR));
                        senderBean.setStyle(styleBeanX);
                        contentBean.setSender(senderBean);

                        contentBean.setRoom_id(contentObject.optString(ROOM_ID));

                        receiverBean = new DanmuHistoryModel.DataBean.ContentBean.ReceiverBean();
                        JSONObject receiverObject = contentObject.getJSONObject(RECEIVER);
                        receiverBean.setNickname(receiverObject.optString(NICKNAME));
                        receiverBean.setUser_id(receiverObject.optString(USER_ID));

                        styleBeanXX = new DanmuHistoryModel.DataBean.ContentBean.ReceiverBean.StyleBeanXX();
                        JSONObject receiverStyleObject = receiverObject.getJSONObject(STYLE);
                        styleBeanXX.setFontSize(receiverStyleObject.optString(FONT_SIZE));
                        styleBeanXX.setColor(receiverStyleObject.optString(COLOR));
                        receiverBean.setStyle(styleBeanXX);

                        contentBean.setReceiver(receiverBean);
                        contentBean.setContent(contentObject.optString(CONTENT));

                        dataBean.setContent(contentBean);
                        dataBean.setIsSensitive(dataObject.optString(IS_SENSITIVE));
                        dataBean.setBarrage_content_id(dataObject.optString(BARRAGE_CONTENT_ID));
                        dataBean.setUser_id(dataObject.optString(USER_ID));
                        dataBean.setRelative_time(dataObject.optString(RELATIVE_TIME));
                        dataBeanList.add(dataBean);
                    }
                    // The list is attached only after every item has parsed.
                    danmuHistoryModel.setData(dataBeanList);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return danmuHistoryModel;
        }

    }

    /**
     * Timer length and tick interval in milliseconds. Only the finish has an effect, since onTick
     * does nothing.
     */
    long totalTime = 5000;
    long intervalTime = 10;

    /**
     * Drives the request chain: each successful response starts it, and when it finishes it queues
     * the next window.
     */
    private CountDownTimer timer = new CountDownTimer(totalTime, intervalTime) {
        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
            // isCanBreak is set before queueing, so a later finish does not queue a second request
            // unless a successful response clears the flag again.
            if(!isCanBreak){
                isCanBreak = true;
                Message msg = obtainMessage();
                msg.obj = new DanmuHistoryHttpRunnable(seekTime, program_id);
                sendMessage(msg);
            }

        }
    };


    /**
     * Must be set before notifyUpdateDanmuUI finds a matching item.
     */
    public void setNoticeCallback(DanmuControl.OnNoticeUpdateUI callback){
        noticeCallback = callback;
    }

}
