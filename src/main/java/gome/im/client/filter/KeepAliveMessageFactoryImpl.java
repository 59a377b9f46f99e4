/*
 * Connects GomeMsg heartbeats to MINA's keep-alive filter. isRequest and isResponse classify
 * incoming messages by type, and anything that is not a GomeMsg counts as neither. getRequest and
 * getResponse build new heartbeats through heartbeat().
 */
package gome.im.client.filter;

import gome.im.client.coder.GomeMsgPBCoder.GomeMsg;
import gome.im.client.coder.GomeMsgPBCoder.GomeMsg.MsgType;

import java.util.UUID;

import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.keepalive.KeepAliveMessageFactory;

/**
 * Heartbeats of the push connection: HEARTBEAT asks, HEARTBEAT_REPLY answers. They go from the
 * session's "token" to its "server", the attributes ImClient.sendLogin sets.
 */
public class KeepAliveMessageFactoryImpl implements KeepAliveMessageFactory {

	@Override
	public boolean isRequest(IoSession session, Object message) {
		return message instanceof GomeMsg && ((GomeMsg) message).getType() == MsgType.HEARTBEAT;
	}

	@Override
	public boolean isResponse(IoSession session, Object message) {
		return message instanceof GomeMsg && ((GomeMsg) message).getType() == MsgType.HEARTBEAT_REPLY;
	}

	@Override
	public Object getRequest(IoSession session) {
		return heartbeat(session, MsgType.HEARTBEAT);
	}

	@Override
	public Object getResponse(IoSession session, Object request) {
		// The reply does not copy the request's id; heartbeat() gives it a new one.
		return heartbeat(session, MsgType.HEARTBEAT_REPLY);
	}

	private GomeMsg heartbeat(IoSession session, MsgType type) {
		GomeMsg.Builder msg = GomeMsg.newBuilder().setMsgId(UUID.randomUUID().toString()).setType(type);
		Object token = session.getAttribute("token");
		Object server = session.getAttribute("server");
		// If the session attributes are not set yet, the heartbeat goes out without a sender or
		// receiver instead of failing. toString is used because the attributes are stored as
		// Object.
		if (token != null) {
			msg.setFrom(token.toString());
		}
		if (server != null) {
			msg.setTo(server.toString());
		}
		return msg.build();
	}
}
