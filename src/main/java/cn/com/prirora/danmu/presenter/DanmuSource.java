/*
 * Turns danmaku JSON into scrolling BaseDanmaku objects and hands them to the danmaku view through
 * this Handler's message queue. The three add paths take text the user sent locally, live messages
 * and history items. Each builds a right-to-left danmaku timed at the view's current position,
 * shown for 7 seconds, with text size scaled from the screen, and posts it; dispatchMessage then
 * adds it to the view on the handler's thread. Text width is counted with half-width characters as
 * 1 and others as 2, and cut to 80 units with "...". setUserId must be called before live messages
 * arrive, or addDanmuSource drops every one of them.
 */
package cn.com.prirora.danmu.presenter;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import cn.com.prirora.danmu.controller.IDanmakuView;
import cn.com.prirora.danmu.danmaku.model.BaseDanmaku;
import cn.com.prirora.danmu.danmaku.model.Duration;
import cn.com.prirora.danmu.danmaku.model.android.DanmakuContext;
import cn.com.prirora.danmu.danmaku.model.android.DanmuHistoryModel;
import cn.com.prirora.danmu.danmaku.util.AndroidUtils;

import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 弹幕处理
 */

public class DanmuSource extends Handler {

    private IDanmakuView danmakuView;
    private DanmakuContext mDanmakuContext;
    private String mCurrentUserId;
    private Context context;
    /**
     * Maximum text width in half-width units used by getPatStr; a full-width character costs 2, so
     * at most 40 such characters fit.
     */
    private final int LIMIT =80;
    /**
     * Display duration in milliseconds given to every Duration built here.
     */
    private final int DANMU_SHOW_TIME =7*1000;
    //本地登录用户id
    private String userId;
    //消息ID
    private String message_id;

    // 消息是否为敏感消息
    private boolean isSensitive;

    //弹幕信息
    private TextBean content;

    /**
     * The no-argument Handler constructor binds to the calling thread's Looper, so this must be
     * built on a thread that has one, and that is where dispatchMessage later adds danmaku to the
     * view.
     */
    public DanmuSource(IDanmakuView danmakuView, Context context, DanmakuContext mDanmakuContext) {
        super();
        this.context = context;
        this.mDanmakuContext = mDanmakuContext;
        this.danmakuView = danmakuView;
    }

    /**
     * 设置登录用户id
     *
     * @param userId
     */
    public void setUserId(String userId) {
        this.userId = userId;
    }



    /**
     * Handles text sent by the local user. It expects a top-level "content" string, and a parse
     * failure or empty content posts nothing. Unlike the other two paths, the text is not passed
     * through getPatStr and an underline colour is set.
     */
    protected void addLocalDanmutext(String source) {
        TextBean danmuSource=parseLocalText(source);
        if (danmuSource == null||TextUtils.isEmpty(danmuSource.getContent())) {
            return;
        }
        BaseDanmaku danmaku =
                mDanmakuContext.mDanmakuFactory.createDanmaku(BaseDanmaku.TYPE_SCROLL_RL,
                        mDanmakuContext);
        danmaku.padding = danmakuView.isLandScape() ? 8 : 4;
        danmaku.priority = 1;
        danmaku.isLive = true;
        danmaku.setTime(danmakuView.getCurrentTime());
        danmaku.setDuration(new Duration(DANMU_SHOW_TIME));
        danmaku.text = danmuSource.getContent();
        int[] screenWidthAndHeight = AndroidUtils.getScreenWidthAndHeight(context);
        // Landscape scales the second value from getScreenWidthAndHeight by 0.048, portrait by
        // 0.02, with the fraction truncated: 1080 gives 51 in landscape and 1920 gives 38 in
        // portrait.
        danmaku.textSize = danmakuView.isLandScape() ? (int) (screenWidthAndHeight[1] * 0.048) : (int) (
                screenWidthAndHeight[1] * 0.02);
        danmaku.textColor = Color.WHITE;
        danmaku.textShadowColor = 0xcc000000;
        danmaku.borderColor = Color.TRANSPARENT;
        danmaku.underlineColor = Color.WHITE;
        Message msg = obtainMessage();
        msg.obj = danmaku;
        sendMessage(msg);
    }

    /**
     * 解析本地Json
     *
     * @param source
     * @return
     */
    private TextBean parseLocalText(String source) {
        // An empty source returns null; a malformed one returns a bean whose content is still
        // null, which the caller then rejects.
        if (TextUtils.isEmpty(source)) {
            return null;
        }
        TextBean danmuSource = new TextBean();
        try {
            JSONObject jsonObject = new JSONObject(source);
            String contentObject = jsonObject.getString("content");
            danmuSource.setContent(contentObject);
        } catch (JSONException e) {
        }

        return danmuSource;
    }

    /**
     * This id is only written here and logged in isCurrentUser; the own-message check compares
     * against userId instead.
     */
    public void setmCurrentUserId(String mCurrentUserId) {
        this.mCurrentUserId = mCurrentUserId;
    }

    /**
     * Handles a live message. It is dropped when no user id has been set, the message is sensitive
     * or unparsable, it has no sender id, or it was sent by the current user. The last check
     * parses the source a second time through isCurrentUser.
     */
    protected void addDanmuSource(String source) {
        //过滤自己发的
        TextBean sourceB = parseDanmuText(source);
        if (TextUtils.isEmpty(userId)||sourceB == null) {
            return;
        }

        if (sourceB.getSender() == null || sourceB.getSender().getUser_id() == null||isCurrentUser(
                source)) {
            return;
        }

        // The danmaku is created before the content check, so empty content just discards it
        // without posting.
        BaseDanmaku danmaku =
                mDanmakuContext.mDanmakuFactory.createDanmaku(BaseDanmaku.TYPE_SCROLL_RL,
                        mDanmakuContext);
        if (!TextUtils.isEmpty(sourceB.getContent())) {
            danmaku.text = getPatStr(sourceB.getContent(),LIMIT);
            danmaku.padding = danmakuView.isLandScape() ? 8 : 4;
            danmaku.priority = 1;
            danmaku.isLive = true;
            danmaku.setTime(danmakuView.getCurrentTime());
            danmaku.setDuration(new Duration(DANMU_SHOW_TIME));
            Log.d("DanmuSource","danmakuView.isLandScape():"+danmakuView.isLandScape());
            int[] screenWidthAndHeight = AndroidUtils.getScreenWidthAndHeight(context);
            Log.d("DanmuSource","screen[1]:"+screenWidthAndHeight[1]);
            danmaku.textSize = danmakuView.isLandScape() ? (int) (screenWidthAndHeight[1] *
                    0.048) : (int) (screenWidthAndHeight[1] * 0.02);
            if (sourceB.getStyle() != null) {

                try {
                    // A colour string that Color.parseColor rejects, such as "14px", throws and
                    // lands in the catch below, so the text falls back to white rather than
                    // failing the whole message; "#ee3939" parses normally.
                    if (sourceB.getStyle().getColor() != null&&!TextUtils.isEmpty(sourceB
                            .getStyle().getColor())) {
                        int parseColor = Color.parseColor(sourceB.getStyle().getColor());
                        danmaku.textColor = parseColor;
                    }
                    else {
                        danmaku.textColor = Color.WHITE;
                    }

                } catch (Exception e) {
                    danmaku.textColor = Color.WHITE;
                }

            }
            else {
                danmaku.textColor = Color.WHITE;
            }
            danmaku.textShadowColor = 0xcc000000;
            danmaku.borderColor = Color.TRANSPARENT;
            Message msg = obtainMessage();
            msg.obj = danmaku;
            sendMessage(msg);
        }

    }

    /**
     * Builds danmaku from history items. There is no own-user filter here, so the user's own past
     * messages are shown too. Each item is timed at the view's current position, not at its
     * original send time.
     */
    protected void addSeekDanmuSource(DanmuHistoryModel.DataBean.ContentBean
                                              danmuSource) {
        Log.d("DanmuSource","----source userId----"+userId);
        if (danmuSource == null||danmuSource.getSender() == null || danmuSource.getSender().getUser_id() == null) {
            return;
        }

        BaseDanmaku danmaku =
                mDanmakuContext.mDanmakuFactory.createDanmaku(BaseDanmaku.TYPE_SCROLL_RL,
                        mDanmakuContext);
        if (!TextUtils.isEmpty(danmuSource.getContent())) {
            danmaku.text = getPatStr(danmuSource.getContent(),LIMIT);
            danmaku.padding = danmakuView.isLandScape() ? 8 : 4;
            danmaku.priority = 1;
            danmaku.isLive = true;
            danmaku.setTime(danmakuView.getCurrentTime());
            danmaku.setDuration(new Duration(DANMU_SHOW_TIME));
            Log.d("DanmuSource","danmakuView.isLandScape():"+danmakuView.isLandScape());
            int[] screenWidthAndHeight = AndroidUtils.getScreenWidthAndHeight(context);
            Log.d("DanmuSource","screen[1]:"+screenWidthAndHeight[1]);
            danmaku.textSize = danmakuView.isLandScape() ? (int) (screenWidthAndHeight[1] *
                    0.048) : (int) (screenWidthAndHeight[1] * 0.02);
            if (danmuSource.getStyle() != null) {

                try {
                    if (danmuSource.getStyle().getColor() != null&&!TextUtils.isEmpty(danmuSource
                            .getStyle().getColor())) {
                        int parseColor = Color.parseColor(danmuSource.getStyle().getColor());
                        danmaku.textColor = parseColor;
                    }
                    else {
                        danmaku.textColor = Color.WHITE;
                    }

                } catch (Exception e) {
                    danmaku.textColor = Color.WHITE;
                }

            }
            else {
                danmaku.textColor = Color.WHITE;
            }
            danmaku.textShadowColor = 0xcc000000;
            danmaku.borderColor = Color.TRANSPARENT;
            Message msg = obtainMessage();
            msg.obj = danmaku;
            sendMessage(msg);
        }

    }

    /**
     * 是否是用户发出的弹幕
     * @param danmutext
     * @return
     */
    public  boolean isCurrentUser(String danmutext) {
        TextBean sourceB = parseDanmuText(danmutext);
        boolean isCurrentUser = false;
        if (TextUtils.isEmpty(userId)||sourceB == null) {
            return false;
        }
        if (sourceB.getSender() == null || sourceB.getSender().getUser_id() == null) {
            return false;
        }
        String user_id = sourceB.getSender().getUser_id();
        Log.d("DanmuSource","user_id "+user_id+"mCurrentUserId "+mCurrentUserId);
        if (user_id.equals(userId)) {
            return true;
        }
        return isCurrentUser;
    }

    private boolean isNumeric(String str) {
        Pattern pattern = Pattern.compile("[0-9]*");
        return pattern.matcher(str).matches();
    }

    /**
     * Converts the time difference by multiplying by 1000: liveTime 100 and danmuTime 40 give
     * 60000, which becomes the "time" field.
     */
    protected String detectSendMessage(String danmuText, long liveTime, long danmuTime) {
        return detectSendMessage(danmuText,(liveTime-danmuTime)*1000L);
    }

    /**
     *
     * @param danmuText
     * @param danmuTime   ms
     * @return
     */
    protected String detectSendMessage(String danmuText, long danmuTime) {
        if (TextUtils.isEmpty(danmuText)) {
            return "";
        }
        try {
            JSONObject jsonObject = new JSONObject(danmuText);
            String content = jsonObject.getString("content");
            if (TextUtils.isEmpty(content)) {
                return "";
            }
            //截取
            String limitText=getPatStr(content,LIMIT);
            jsonObject.put("content",limitText);
            jsonObject.put("time",danmuTime);
            return jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return "";

    }

    /**
     * 截取规定的长度
     * @param str
     * @param len
     * @return
     */
    private String getPatStr(String str, int len) {

        int charLen = getLength(str);
        if (charLen > len){
            char[] chars = str.toCharArray();
            String charStr = "";
            charLen = 0;
            for (int i = 0; i < chars.length; i++) {
                int addLen = isDbcCase(chars[i]) ? 1 : 2;
                if (charLen + addLen > len) {
                    return charStr + "...";
                }
                charLen += addLen;
                charStr += chars[i];
                if (charLen == len) {
                    return charStr + "...";
                }
            }
        }else {
            return str;
        }
        return "";
    }

    /**
     * 是否是半角字符
     *
     * @param c
     * @return
     */
    private boolean isDbcCase(char c) {
        // Characters in 32..127 or 65377..65439 count as half-width, width 1; everything else,
        // including control characters below 32, counts as width 2.
        return c >= 32 && c <= 127 || c >= 65377 && c <= 65439;
    }

    /**
     * 返回半角字符计算的字符串长度，1个中文=2个字符
     *
     * @param str
     * @return int 返回半角字符计算的字符串长度
     */
    private int getLength(String str) {
        int valueLength = 0;
        for (int i = 0; i < str.length(); i++) {
            char temp = str.charAt(i);
            if (isDbcCase(temp)) {
                valueLength += 1;
            } else {
                valueLength += 2;
            }
        }
        System.out.println("#### LEN =" + valueLength);
        return valueLength;
    }

    /**
     * Expects an outer object with a boolean "isSensitive" and a "content" object. That object
     * holds "content", "room_id", a "style" object with "color" and "fontSize", and a "sender"
     * object with "user_id" and "nickname". A sensitive message returns null. Any missing key or
     * type mismatch throws JSONException, which is swallowed, so fields set before the failure are
     * kept and later ones stay null; callers rely on the null sender check to reject such beans.
     */
    private TextBean parseDanmuText(String detectText) {

        if (TextUtils.isEmpty(detectText)) {
            return null;
        }
        TextBean bean = new TextBean();
        try {
            JSONObject dataObject = new JSONObject(detectText);
            boolean isSensitive = dataObject.getBoolean("isSensitive");
            if (isSensitive) {
                return null;
            }
            JSONObject contentObject = dataObject.getJSONObject("content");
            bean.setContent(contentObject.getString("content"));
            bean.setRoom_id(contentObject.getString("room_id"));
            TextBean.StyleBean styleBean = new TextBean.StyleBean();
            JSONObject styleObject = contentObject.getJSONObject("style");
            styleBean.setColor(styleObject.getString("color"));
            styleBean.setFontSize(styleObject.getString("fontSize"));
            bean.setStyle(styleBean);
            TextBean.SenderBean senderBean = new TextBean.SenderBean();
            JSONObject senderObject = contentObject.getJSONObject("sender");
            senderBean.setUser_id(senderObject.getString("user_id"));
            senderBean.setNickname(senderObject.getString("nickname"));

            bean.setSender(senderBean);

        } catch (JSONException e) {
        }
        return bean;
    }



    @Override
    public void dispatchMessage(Message msg) {
        // Runs the normal Handler dispatch first, then adds any BaseDanmaku carried in obj to the
        // view. Adding here puts every addDanmaku call on the Looper thread, whichever thread
        // posted the message.
        super.dispatchMessage(msg);
        if (msg.obj instanceof BaseDanmaku) {
            danmakuView.addDanmaku((BaseDanmaku) msg.obj);
        }
    }

    public String getMessage_id() {
        return message_id;
    }

    public void setMessage_id(String message_id) {
        this.message_id = message_id;
    }

    public boolean isIsSensitive() {
        return isSensitive;
    }

    public void setIsSensitive(boolean isSensitive) {
        this.isSensitive = isSensitive;
    }

    public TextBean getContent() {
        return content;
    }

    public void setContent(TextBean content) {
        this.content = content;
    }


    /**
     * Holds one parsed danmaku message; only parseDanmuText and parseLocalText fill it, and
     * receiver and type are never set in this class.
     */
    public static class TextBean {
        /**
         * content : 2222
         * room_id : test_room
         * style : {"color":"#ee3939","fontSize":"14px"}
         * type : text
         */

        private String content;
        private String room_id;
        private TextBean.StyleBean style;
        private TextBean.SenderBean sender;
        private TextBean.ReceiverBean receiver;
        private String type;

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getRoom_id() {
            return room_id;
        }

        public void setRoom_id(String room_id) {
            this.room_id = room_id;
        }

        public TextBean.StyleBean getStyle() {
            return style;
        }

        public void setStyle(TextBean.StyleBean style) {
            this.style = style;
        }

        public TextBean.SenderBean getSender() {
            return sender;
        }

        public void setSender(TextBean.SenderBean sender) {
            this.sender = sender;
        }

        public TextBean.ReceiverBean getReceiver() {
            return receiver;
        }

        public void setReceiver(TextBean.ReceiverBean receiver) {
            this.receiver = receiver;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public static class StyleBean {
            /**
             * color : #ee3939
             * fontSize : 14px
             */

            private String color;
            private String fontSize;

            public String getFontSize() {
                return fontSize;
            }

            public void setFontSize(String fontSize) {
                this.fontSize = fontSize;
            }

            public String getColor() {
                return color;
            }

            public void setColor(String color) {
                this.color = color;
            }
        }

        public static class SenderBean {

            private String user_id;
            private String nickname;
            private List<?> style;

            public String getUser_id() {
                return user_id;
            }

            public void setUser_id(String user_id) {
                this.user_id = user_id;
            }

            public String getNickname() {
                return nickname;
            }

            public void setNickname(String nickname) {
                this.nickname = nickname;
            }

            public List<?> getStyle() {
                return style;
            }

            public void setStyle(List<?> style) {
                this.style = style;
            }
        }

        public static class ReceiverBean {

            private int user_id;
            private String nickname;
            private List<?> style;

            public int getUser_id() {
                return user_id;
            }

            public void setUser_id(int user_id) {
                this.user_id = user_id;
            }

            public String getNickname() {
                return nickname;
            }

            public void setNickname(String nickname) {
                this.nickname = nickname;
            }

            public List<?> getStyle() {
                return style;
            }

            public void setStyle(List<?> style) {
                this.style = style;
            }
        }
    }



}
