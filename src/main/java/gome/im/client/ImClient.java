/*
 * Builds and drives a socket client on Apache MINA that exchanges protobuf GomeMsg messages with a
 * server. The constructor writes the key into a static field of Constant, so every instance shares
 * the last key set. initConnector assembles the connector, connect opens a session, and the send
 * methods write onto the session held by the returned ConnectFuture. The send methods therefore
 * only work after connect has produced a session. The build methods create messages but do not
 * send them.
 */
package gome.im.client;

import gome.im.client.coder.FixedHeadCodeFactory;
import gome.im.client.coder.GomeMsgPBCoder.GomeMsg;
import gome.im.client.coder.GomeMsgPBCoder.GomeMsg.BodyType;
import gome.im.client.coder.GomeMsgPBCoder.GomeMsg.C2SMsg;
import gome.im.client.coder.GomeMsgPBCoder.GomeMsg.MsgType;
import gome.im.client.coder.GomeMsgTools;
import gome.im.client.filter.KeepAliveMessageFactoryImpl;
import gome.im.client.util.Constant;

import java.net.InetSocketAddress;
import java.util.List;
import java.util.UUID;

import org.apache.mina.core.future.ConnectFuture;
import org.apache.mina.core.future.WriteFuture;
import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IdleStatus;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.filter.keepalive.KeepAliveFilter;
import org.apache.mina.transport.socket.nio.NioSocketConnector;

public class ImClient {
	
	public ImClient(String key){
		// The field is static, so creating a second ImClient with another key replaces the key for
		// all instances.
		Constant.DES_KEY = key;
	}
	
	/**
	 * 初始化connector
	 * @param connTimeout 连接超时时间(单位：毫秒)
	 * @param checkConnTimeout 客户端检查连接超时间隔（单位：毫秒）
	 * @param keepAliveTimeout 心跳消息发送间隔时间（单位：秒）
	 */
	public NioSocketConnector initConnector(IoHandlerAdapter handler, int connTimeout , int checkConnTimeout , int keepAliveTimeout){
		NioSocketConnector connector = new NioSocketConnector();
		
		connector.setConnectTimeoutMillis(connTimeout);
		
		//心跳检测
		KeepAliveMessageFactoryImpl kamfi = new KeepAliveMessageFactoryImpl();
		// READER_IDLE makes the keep-alive filter react when nothing has been read for the request
		// interval, regardless of outgoing traffic.
		KeepAliveFilter kaf = new KeepAliveFilter(kamfi, IdleStatus.READER_IDLE); 
		kaf.setForwardEvent(true); //空闲事件继续传递给handler
		kaf.setRequestInterval(keepAliveTimeout); //心跳检测频率(秒)
		
		
		// The codec is added before the heartbeat filter, so incoming frames are decoded before
		// the keep-alive filter sees them.
		connector.getFilterChain().addLast("coder", new ProtocolCodecFilter(new FixedHeadCodeFactory(Constant.charset, 4)));
		connector.getFilterChain().addLast("heart", kaf);
		connector.setConnectTimeoutCheckInterval(checkConnTimeout);
		connector.setHandler(handler);
		return connector;
	}
	
	/**
	 * 客户端连接服务器端
	 * @param connector 句柄
	 * @param Ip 服务端ip
	 * @param port 服务端端口
	 * @param ConnAwaitTime 客户端等待连接超时时间
	 */
	public ConnectFuture connect(NioSocketConnector connector,String Ip, int port , int ConnAwaitTime){
		ConnectFuture cf = connector.connect(new InetSocketAddress(Ip, port));
		// The future is returned whether or not the connection succeeded within ConnAwaitTime
		// milliseconds, so callers should check isConnected before sending.
		cf.awaitUninterruptibly(ConnAwaitTime);
		return cf;
	}
	
	public boolean sendLogin(ConnectFuture cf,String token,String server,String version){
		// The token and server are stored on the session as attributes before the login message is
		// written.
		cf.getSession().setAttribute("token", token);
		cf.getSession().setAttribute("server", server);
		return sendMsg(cf, GomeMsgTools.buildeLoginMsg(token, server,version));
	}
	public boolean sendLogout(ConnectFuture cf,String token,String server){
		return sendMsg(cf, GomeMsgTools.buildeLogoutMsg(token, server));
	}
	public boolean sendPushReply(ConnectFuture cf,String token,String server,List<String> pushIds){
		return sendMsg(cf, GomeMsgTools.buildePushReplyMsgByPushId(token, server,pushIds));
	}
	public boolean sendMsg(ConnectFuture cf,GomeMsg msg){
		// isWritten is read right after write without waiting, so it reports only whether the
		// write had already completed at that moment.
		WriteFuture wf = cf.getSession().write(msg);
		return wf.isWritten();
	}
	
	public GomeMsg buildeHeartbeatMsg(String token, String server){
		 // Each call draws a fresh random UUID as the message id, so two heartbeats never share an
		 // id.
		 GomeMsg gomeMsg = GomeMsg.newBuilder()
					.setFrom(token)
					.setTo(server)
					.setMsgId(UUID.randomUUID().toString())
					.setType(MsgType.HEARTBEAT)
					.build();
		 return gomeMsg;
	}
	
	
	public GomeMsg buildeC2SMsg(String token, String server, List<String> contents){
		BodyType.Builder b = BodyType.newBuilder();
		// Adds one C2SMsg per string, in list order; an empty list yields a body with no entries.
		for(int i = 0 ; i < contents.size() ; i++){
			b.addC2SMsg(C2SMsg.newBuilder().setContent(contents.get(i)).build());
		}
		BodyType type = b.build();
		GomeMsg gomeMsg = GomeMsg.newBuilder()
					.setFrom(token)
					.setTo(server)
					.setMsgId(UUID.randomUUID().toString())
					.setType(MsgType.C2S_MSG)
					.setBody(type)
					.build();
		return gomeMsg;
	}
	
	
	
}
