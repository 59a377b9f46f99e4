/*
 * Builds outgoing GomeMsg protobufs. Every builder starts from newMsg, which sets the sender
 * token, the server, a fresh random UUID as the message id, and the type. Login adds the version,
 * and push replies add a body of PushMsg entries.
 */
package gome.im.client.coder;

import gome.im.client.coder.GomeMsgPBCoder.GomeMsg;
import gome.im.client.coder.GomeMsgPBCoder.GomeMsg.BodyType;
import gome.im.client.coder.GomeMsgPBCoder.GomeMsg.MsgType;
import gome.im.client.coder.GomeMsgPBCoder.GomeMsg.PushMsg;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Builds the messages the client sends: login, logout and the receipt of pushes.
 */
public class GomeMsgTools {

	public static GomeMsg buildeLoginMsg(String token, String server, String version) {
		return newMsg(token, server, MsgType.LOGIN).setVersion(version).build();
	}

	public static GomeMsg buildeLogoutMsg(String token, String server) {
		return newMsg(token, server, MsgType.LOGOUT).build();
	}

	/**
	 * The receipt names each push by its id only.
	 */
	public static GomeMsg buildePushReplyMsgByPushId(String token, String server, List<String> pushIds) {
		BodyType.Builder body = BodyType.newBuilder();
		// Duplicate ids are kept, an empty list gives a body with no entries, and a null list
		// throws.
		for (String pushId : pushIds) {
			body.addPushMsg(PushMsg.newBuilder().setPushMsgId(pushId));
		}
		return newMsg(token, server, MsgType.PUSH_REPLY).setBody(body).build();
	}

	/**
	 * Reduces each received PushMsg to its id and delegates, so the reply is built exactly as in
	 * the id-only form.
	 */
	public static GomeMsg buildePushReplyMsgByPushList(String token, String server, List<PushMsg> pushList) {
		List<String> pushIds = new ArrayList<String>();
		for (PushMsg pushMsg : pushList) {
			pushIds.add(pushMsg.getPushMsgId());
		}
		return buildePushReplyMsgByPushId(token, server, pushIds);
	}

	/**
	 * Package-private. Each call draws a new random UUID, so every message gets its own id.
	 */
	static GomeMsg.Builder newMsg(String token, String server, MsgType type) {
		return GomeMsg.newBuilder()
				.setFrom(token)
				.setTo(server)
				.setMsgId(UUID.randomUUID().toString())
				.setType(type);
	}
}
