/*
 * Handles decoded GomeMsg traffic on a client session and acknowledges pushes. Every received
 * GomeMsg is printed. A LOGIN_RESULT that reports pushes, or any PUSH_MSG, leads to a push reply
 * written to the same session. The reply is built from the token and server name passed to the
 * constructor and lists the push messages just received. Other message types are only printed, and
 * objects that are not GomeMsg are ignored.
 */
package gome.im.client;

import gome.im.client.coder.GomeMsgPBCoder.GomeMsg;
import gome.im.client.coder.GomeMsgPBCoder.GomeMsg.LoginResult;
import gome.im.client.coder.GomeMsgPBCoder.GomeMsg.MsgType;
import gome.im.client.coder.GomeMsgPBCoder.GomeMsg.PushMsg;
import gome.im.client.coder.GomeMsgTools;

import java.util.List;

import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IdleStatus;
import org.apache.mina.core.session.IoSession;

public class ImClientIoHandler extends IoHandlerAdapter {
	/**
	 * Token and server name stay fixed for the handler's lifetime and are used in every push reply
	 * it sends.
	 */
	private String token;
	private String serverName;
	
	public ImClientIoHandler(String token,String serverName){
		this.token = token;
		this.serverName = serverName;
	}
	
	@Override
	public void sessionCreated(IoSession session) throws Exception {
	}

	@Override
	public void sessionOpened(IoSession session) throws Exception {
	}
	
	@Override
	public void messageReceived(IoSession session, Object message)	throws Exception {
		if(message instanceof GomeMsg){
			GomeMsg gomeMsg = (GomeMsg)message;
			System.out.println(gomeMsg);
			
			if(gomeMsg.getType().equals(MsgType.LOGIN_RESULT)){
				LoginResult loginResult = gomeMsg.getBody().getLoginResult();
				// resultCode and s2cCount are read but not used; only pushCount decides whether a
				// reply is sent.
				int resultCode = loginResult.getResult();
				int pushCount = loginResult.getPushMsgCount();
				int s2cCount = loginResult.getS2CMsgCount();
				// A login result with a pushCount of zero sends nothing back.
				if(pushCount > 0){
					List<PushMsg> pushList = gomeMsg.getBody().getPushMsgList();
					for(int i = 0 ; i < pushList.size() ; i++){
						PushMsg pushMsg = pushList.get(i);
						String pushId = pushMsg.getPushMsgId();
						String content = pushMsg.getContent();
						System.out.println("pushId => "+pushId);
						System.out.println("content => "+content);
					}
					//构造push reply讯息
					GomeMsg gomePushReply =  GomeMsgTools.buildePushReplyMsgByPushList(token, serverName, pushList);
					//发送push reply信息到服务端
					session.write(gomePushReply);
				}
			}else if(gomeMsg.getType().equals(MsgType.PUSH_MSG)){
				// Unlike the login path, a PUSH_MSG is always answered, even when its push list is
				// empty.
				List<PushMsg> pushList = gomeMsg.getBody().getPushMsgList();
				for(int i = 0 ; i < pushList.size() ; i++){
					PushMsg pushMsg = pushList.get(i);
					String pushId = pushMsg.getPushMsgId();
					String content = pushMsg.getContent();
				}
				//构造push reply讯息
				GomeMsg gomePushReply =  GomeMsgTools.buildePushReplyMsgByPushList(token, serverName, pushList);
				//发送push reply信息到服务端
				session.write(gomePushReply);
			}
		}
	}
	
	@Override
	public void messageSent(IoSession session, Object message) throws Exception {
	}
	
	@Override
	public void sessionClosed(IoSession session) throws Exception {
	}
	
	@Override
	public void inputClosed(IoSession session) throws Exception {
		// close(true) closes the session immediately, dropping any writes still queued.
		session.close(true);
	}
	
	@Override
	public void sessionIdle(IoSession session, IdleStatus status)throws Exception {
		
	}
	
	@Override
	public void exceptionCaught(IoSession session, Throwable cause)throws Exception {
		// The superclass handling runs first, then the stack trace is printed; the session is not
		// closed here.
		super.exceptionCaught(session, cause);
		cause.printStackTrace();
	}
	
}
