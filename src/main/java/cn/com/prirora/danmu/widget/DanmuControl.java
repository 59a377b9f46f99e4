/*
 * Declares the contract of a danmaku (scrolling comment) widget. Callers connect or reconnect with
 * a parameter map, drive drawing through start, stop, pause, resume, show, hide and remove, and
 * send text, load history or seek by time. The nested one-method interfaces carry results back to
 * the caller. The int constants are the type codes that those results can carry.
 */
package cn.com.prirora.danmu.widget;

import cn.com.prirora.danmu.danmaku.model.android.DanmuHistoryModel;

import java.util.Map;

public interface DanmuControl {


    /**
     * 连接弹幕服务器
     *
     * @param gpDanmuAuthModel 连接参数
     */
    void connection(Map<String, Object> gpDanmuAuthModel);

    /**
     * Takes the same parameter map as connection; GPDanmuView sends it through the presenter's
     * two-argument connection with the flag set to true.
     */
    void reconnection(Map<String, Object> gpDanmuAuthModel);

    /**
     * 开始启动解析、绘制
     */
    public void start();

    /**
     * 结束解析，停止绘制
     */
    public void stop(boolean isAsync);

    /**
     * 暂停解析、绘制
     */
    public void pause();

    /**
     * 开始解析、绘制
     */
    public void resume();

    /**
     * 显示解析
     */
    public void show();

    /**
     * 隐藏解析、绘制
     */
    public void hide();

    /**
     * 移除画布
     */
    public void remove();

    /**
     * 消息来了
     */
    public interface onReceiveMessage {
        public void onReceiveMessage(String message);
    }

    /**
     * 信息监听
     */
    public interface OnInfoListener {
        public void onInfo(int type, String title, String message);
    }

    /**
     * 发送结果监听
     */
    public interface OnSendResutListener {
        public void onResult(int type, String message);
    }

    /**
     * 获取弹幕回调
     */
    public interface OnGetDanmuHttpCallback {
        public void onSendDanmu(DanmuHistoryModel.DataBean chatMessage);
    }

    /**
     * 通知更新UI
     */
    public interface OnNoticeUpdateUI {
        public void updateUI(DanmuHistoryModel.DataBean chatMessage);
    }

    /**
     * 获取弹幕服务器地址回调
     */
    public interface OnGetDanmuHostCallback {

        public void onCallback(String serverIpPort);

        /**
         * Called in place of onCallback when no server address is produced; it takes no argument.
         */
        void onError();
    }

    /**
     * 停止房间所有UI想要显示的任务逻辑
     */
    void release();


    /**
     * 发送聊天信息
     *
     * @param message 消息内容
     */
    void sendTextMessage(String user_id, String message);

    /**
     * @param user_id     附加的用户名
     * @param message     消息内容
     * @param serverTime  从服务器获取到的时间
     * @param liveSartime 开播时间
     */
    void sendTextMessage(String user_id, String message, long serverTime, long liveSartime);

    void setDanmuHistoryMessage(long reLiveTime);


    public void updateSeekDanmu(final long currentPosition);

    void setVideoStatus(boolean isLiving);

    /**
     * 逻辑状态,前缀为1
     */
    int FAIL = 0x1000001;
    /**
     * Logic codes use the 0x1000000 prefix with SUCCESS as the base; FAIL, UNAUTHORIZE and
     * TIME_OUT add 1, 2 and 3, so none of them can equal a TCP code below.
     */
    int SUCCESS = 0x1000000;
    int UNAUTHORIZE = 0x1000002;
    int TIME_OUT = 0x1000003;

    /**
     * TCP交互状态码
     */
    int DANMU_TIMEOUT = 0x2000000;//连接超时
    /**
     * TCP codes use the 0x2000000 prefix and run without gaps, from offset 0 for DANMU_TIMEOUT to
     * offset 7 for DANMU_SERVER_CHANGE_USER.
     */
    int DANMU_ERROR = 0x2000001;//连接错误
    int DANMU_UNKNOWN = 0x2000002;
    int DANMU_SERVER_CLOSE = 0x2000003;//连接关闭
    int DANMU_SERVER_OPEN = 0x2000004;//连接打开
    int DANMU_SERVER_CONNECTING = 0x2000005;//连接中
    int DANMU_SERVER_RECONNECTING = 0x2000006;//重连
    int DANMU_SERVER_CHANGE_USER = 0x2000007;//切换用户

    /**
     * 到时间回调
     */
    public interface OnTimeFinishCallback {
        public void onTimeFinish();
    }

}
