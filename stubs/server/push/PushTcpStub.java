package push;

import gome.im.client.coder.FixedHeadCodeFactory;
import gome.im.client.coder.GomeMsgPBCoder.GomeMsg;
import gome.im.client.coder.GomeMsgPBCoder.GomeMsg.BodyType;
import gome.im.client.coder.GomeMsgPBCoder.GomeMsg.LoginResult;
import gome.im.client.coder.GomeMsgPBCoder.GomeMsg.MsgType;
import gome.im.client.coder.GomeMsgPBCoder.GomeMsg.PushMsg;
import gome.im.client.util.Constant;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.transport.socket.nio.NioSocketAcceptor;

/**
 * STAND-IN for the push TCP server (port 5222), which can't be had. It speaks the project's
 * protocol (src/main/proto/gome_msg.proto in FixedHeadCodeFactory frames): a LOGIN from a client
 * id gets a LOGIN_RESULT ("login_success", or "login_fail" without a client id) carrying the pushes
 * kept for that client while it was away; a HEARTBEAT gets a HEARTBEAT_REPLY; a PUSH_REPLY marks
 * its pushes delivered; LOGOUT closes. {@link #push} sends a PUSH_MSG to an online client or keeps
 * it for its next login (PushHttpStub also offers it over HTTP).
 */
public class PushTcpStub extends IoHandlerAdapter {
    public static final int PORT = 5222;
    private static final String CLIENT = "clientId";

    private final NioSocketAcceptor acceptor = new NioSocketAcceptor();
    private final Map<String, IoSession> online = new ConcurrentHashMap<String, IoSession>();
    private final Map<String, List<PushMsg>> pending = new ConcurrentHashMap<String, List<PushMsg>>();
    /** every message received, in order */
    public final List<GomeMsg> received = new CopyOnWriteArrayList<GomeMsg>();
    /** ids of the pushes the clients acknowledged */
    public final List<String> delivered = new CopyOnWriteArrayList<String>();
    /** the messageId of each content pushed, for the history endpoint */
    public final List<String> messageIds = new CopyOnWriteArrayList<String>();

    public PushTcpStub start(String host, int port) throws IOException {
        acceptor.setReuseAddress(true);
        acceptor.getFilterChain().addLast("coder", new ProtocolCodecFilter(new FixedHeadCodeFactory(Constant.charset, 4)));
        acceptor.setHandler(this);
        acceptor.bind(new InetSocketAddress(host, port));
        return this;
    }

    public boolean isOnline(String clientId) {
        return online.containsKey(clientId);
    }

    /**
     * Sends content (the JSON of a notification) as a PUSH_MSG with a new push id; when the client
     * is not online it is kept for its next login. Returns the push id.
     */
    public String push(String clientId, String content) {
        PushMsg msg = PushMsg.newBuilder().setPushMsgId(UUID.randomUUID().toString()).setContent(content).build();
        try {
            JsonElement messageId = new JsonParser().parse(content).getAsJsonObject().get("messageId");
            if (messageId != null) {
                messageIds.add(messageId.getAsString());
            }
        } catch (RuntimeException e) {
            // not JSON: sent as it is, as the real server would
        }
        IoSession session = online.get(clientId);
        if (session != null) {
            session.write(reply(clientId, MsgType.PUSH_MSG).setBody(BodyType.newBuilder().addPushMsg(msg)).build());
        } else {
            pendingOf(clientId).add(msg);
        }
        return msg.getPushMsgId();
    }

    @Override
    public void messageReceived(IoSession session, Object message) {
        GomeMsg msg = (GomeMsg) message;
        received.add(msg);
        String from = msg.getFrom();
        switch (msg.getType()) {
            case LOGIN:
                boolean ok = !from.isEmpty();
                List<PushMsg> kept = ok ? pending.remove(from) : null;
                if (kept == null) {
                    kept = new ArrayList<PushMsg>();
                }
                if (ok) {
                    session.setAttribute(CLIENT, from);
                    online.put(from, session);
                }
                LoginResult result = LoginResult.newBuilder()
                        .setResult(ok ? "login_success" : "login_fail").setPushMsgCount(kept.size()).build();
                session.write(reply(from, MsgType.LOGIN_RESULT)
                        .setBody(BodyType.newBuilder().setLoginResult(result).addAllPushMsg(kept)).build());
                break;
            case HEARTBEAT:
                session.write(reply(from, MsgType.HEARTBEAT_REPLY).build());
                break;
            case PUSH_REPLY:
                for (PushMsg pushMsg : msg.getBody().getPushMsgList()) {
                    delivered.add(pushMsg.getPushMsgId());
                }
                break;
            case LOGOUT:
                session.closeOnFlush();
                break;
            default:
                break;
        }
    }

    @Override
    public void sessionClosed(IoSession session) {
        Object clientId = session.getAttribute(CLIENT);
        if (clientId != null) {
            online.remove(clientId, session);
        }
    }

    private List<PushMsg> pendingOf(String clientId) {
        List<PushMsg> list = pending.get(clientId);
        if (list == null) {
            list = new CopyOnWriteArrayList<PushMsg>();
            pending.put(clientId, list);
        }
        return list;
    }

    private static GomeMsg.Builder reply(String to, MsgType type) {
        return GomeMsg.newBuilder().setFrom("server").setTo(to).setMsgId(UUID.randomUUID().toString()).setType(type);
    }
}
