package gome.im.client.coder;

import gome.im.client.coder.GomeMsgPBCoder.GomeMsg;

import java.nio.charset.Charset;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.CumulativeProtocolDecoder;
import org.apache.mina.filter.codec.ProtocolCodecFactory;
import org.apache.mina.filter.codec.ProtocolDecoder;
import org.apache.mina.filter.codec.ProtocolDecoderOutput;
import org.apache.mina.filter.codec.ProtocolEncoder;
import org.apache.mina.filter.codec.ProtocolEncoderAdapter;
import org.apache.mina.filter.codec.ProtocolEncoderOutput;

/**
 * Frames each GomeMsg as a big-endian length of headLength bytes followed by that many bytes of the
 * message's protobuf form. A frame split over several reads waits for the rest; several frames in
 * one read become several messages.
 */
public class FixedHeadCodeFactory implements ProtocolCodecFactory {
	private final int headLength;
	private final ProtocolEncoder encoder = new ProtocolEncoderAdapter() {
		@Override
		public void encode(IoSession session, Object message, ProtocolEncoderOutput out) throws Exception {
			byte[] bytes = ((GomeMsg) message).toByteArray();
			IoBuffer buffer = IoBuffer.allocate(headLength + bytes.length);
			for (int i = headLength - 1; i >= 0; i--) {
				buffer.put((byte) (bytes.length >>> (8 * i)));
			}
			buffer.put(bytes);
			buffer.flip();
			out.write(buffer);
		}
	};
	private final ProtocolDecoder decoder = new CumulativeProtocolDecoder() {
		@Override
		protected boolean doDecode(IoSession session, IoBuffer in, ProtocolDecoderOutput out) throws Exception {
			if (in.remaining() < headLength) {
				return false;
			}
			in.mark();
			int length = 0;
			for (int i = 0; i < headLength; i++) {
				length = (length << 8) | (in.get() & 0xff);
			}
			if (in.remaining() < length) {
				in.reset();
				return false;
			}
			byte[] bytes = new byte[length];
			in.get(bytes);
			out.write(GomeMsg.parseFrom(bytes));
			return true;
		}
	};

	/**
	 * The frames carry protobuf bytes, which need no charset.
	 */
	public FixedHeadCodeFactory(Charset charset, int headLength) {
		this.headLength = headLength;
	}

	@Override
	public ProtocolEncoder getEncoder(IoSession session) {
		return encoder;
	}

	@Override
	public ProtocolDecoder getDecoder(IoSession session) {
		return decoder;
	}
}
