/*
 * Bridges Mina session events for the push connection to an Android Handler, encoding each event
 * as an integer what code. A login result sends 4 or 5. Pushed message lists are sent as 6 after
 * login or 7 when asynchronous, and each list is acknowledged on the session using token and
 * serverName. Every write reports 3 and an exception reports 8. sessionIdle and sessionClosed
 * share the TimeoutFlag session attribute, so a timeout close reports only 2 and not also 1.
 */
package com.cyroza.ecmall.push;

import android.os.Handler;
import android.os.Message;

import com.cyroza.ecmall.core.util.BDebug;

import gome.im.client.coder.GomeMsgPBCoder;
import gome.im.client.coder.GomeMsgTools;

import java.util.List;

import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IdleStatus;
import org.apache.mina.core.session.IoSession;

/**
 * Mina
 * 消息接收、发送及异常相关处理
 *
 */
public class MessageHandler extends IoHandlerAdapter {

    /**
     * Session attribute key set by sessionIdle and read by sessionClosed to tell a timeout close
     * from any other close.
     */
    private static final String FLAG = "TimeoutFlag";
    private static final int SLEEP_TIME = 50; // Millis
    private static final String TAG = "MessageHandler";
    private static final String LOGIN_SUCCESS_TAG = "login_success";
    /**
     * token and serverName are used only to build push acknowledgments.
     */
    private String token;
    private String serverName;
    private Handler myHandler;

    public MessageHandler(String token, String serverName, Handler h) {
        this.token = token;
        this.serverName = serverName;
        this.myHandler = h;
    }

    @Override
    public void sessionCreated(IoSession session) throws Exception {
        BDebug.d(TAG, "sessionCreated");
    }

    @Override
    public void sessionOpened(IoSession session) throws Exception {
        BDebug.d(TAG, "sessionOpened");
    }

    @Override
    public void messageReceived(IoSession session, Object message) throws Exception {
        // Non-GomeMsg objects, and GomeMsg types other than LOGIN_RESULT and PUSH_MSG, are dropped
        // without any handler message.
        if (message instanceof GomeMsgPBCoder.GomeMsg) {
            //收到消息信息
            GomeMsgPBCoder.GomeMsg msg = (GomeMsgPBCoder.GomeMsg) message;
            if (msg.getType().equals(GomeMsgPBCoder.GomeMsg.MsgType.LOGIN_RESULT)) {
                //收到登录结果
                GomeMsgPBCoder.GomeMsg.LoginResult loginResult = msg.getBody().getLoginResult();
                String result = loginResult.getResult();
                if (LOGIN_SUCCESS_TAG.equalsIgnoreCase(result)) {
                    //登录成功
                    myHandler.sendEmptyMessage(4);
                } else {
                    //登录失败
                    myHandler.sendEmptyMessage(5);
                }

                // This is read whether login succeeded or not, so pending pushes are forwarded and
                // acknowledged even after a failed login result.
                int pushMsgCount = loginResult.getPushMsgCount();

                //登录后推送消息
                if (pushMsgCount > 0) {
                    List<GomeMsgPBCoder.GomeMsg.PushMsg> pushList = msg.getBody().getPushMsgList();
                    Message sMessage = new Message();
                    sMessage.obj = pushList;
                    sMessage.what = 6;
                    myHandler.sendMessage(sMessage);
                    //回执
                    GomeMsgPBCoder.GomeMsg gomePushReply = GomeMsgTools.buildePushReplyMsgByPushList(token, serverName, pushList);
                    session.write(gomePushReply);
                }
            } else if (msg.getType().equals(GomeMsgPBCoder.GomeMsg.MsgType.PUSH_MSG)) {
                //非登录后推送消息，即处理异步推送的消息
                List<GomeMsgPBCoder.GomeMsg.PushMsg> pushList = msg.getBody().getPushMsgList();
                Message sMessage = new Message();
                sMessage.obj = pushList;
                sMessage.what = 7;
                myHandler.sendMessage(sMessage);

                //回执
                GomeMsgPBCoder.GomeMsg gomePushReply = GomeMsgTools.buildePushReplyMsgByPushList(token, serverName, pushList);
                // Blocks the Mina thread for 50 ms before writing the acknowledgment; the login
                // path writes without this wait.
                Thread.sleep(SLEEP_TIME);
                session.write(gomePushReply);
            }
        }
    }

    @Override
    public void messageSent(IoSession session, Object message) throws Exception {
        // Every write, including the push acknowledgments, comes back here and is forwarded as 3
        // with the written object.
        Message msg = new Message();
        msg.obj = message;
        msg.what = 3;
        myHandler.sendMessage(msg);
    }

    /**
    * 如果连接因超时关闭，则不发送sessionClodse（）的消息到handler
    **/
    @Override
    public void sessionClosed(IoSession session) throws Exception {
        // An absent flag means the close was not caused by idleness, so the handler gets 1; idle
        // closes were already reported as 2.
        if (session.getAttribute(FLAG) == null) {
            BDebug.d(TAG, "sessionClosed");
            myHandler.sendEmptyMessage(1);
        } else {
            BDebug.d(TAG, "超时了");
        }
    }

    @Override
    public void inputClosed(IoSession session) throws Exception {
        BDebug.d(TAG, "inputClosed");
        // A half-closed input closes the whole session, which then reaches sessionClosed.
        session.close(true);
    }

    @Override
    /**
     * 空闲超时：标记超时，关闭连接并通知handler
     */
    public void sessionIdle(IoSession session, IdleStatus status) throws Exception {
        // Set before close(true) so sessionClosed finds the flag and skips code 1.
        session.setAttribute(FLAG, 1);
        BDebug.d(TAG, "sessionIdle");
        session.close(true);
        myHandler.sendEmptyMessage(2);
    }

    @Override
    /**
     * 捕获异常
     */
    public void exceptionCaught(IoSession session, Throwable cause) throws Exception {
        // The adapter's default handling runs first, then the stack trace is printed and code 8 is
        // sent.
        super.exceptionCaught(session, cause);
        cause.printStackTrace();
        //通知handler
        myHandler.sendEmptyMessage(8);
        BDebug.d(TAG, "发生异常了" + cause.getLocalizedMessage());
    }

}
