/*
 * Tests the MINA codec that FixedHeadCodeFactory builds with a 4-byte head. frame encodes a
 * protobuf GomeMsg with the factory's encoder and returns the bytes it queued on the
 * ProtocolCodecSession. feed hands a slice of such bytes to a decoder as one read. The tests check
 * that the head holds the message length, that a frame split over reads gives nothing until it is
 * complete, and that two frames in one read come out as two messages in order. All tests use one
 * session, and decoded messages gather on its decoder output queue.
 */
package gome.im.client.coder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import gome.im.client.coder.GomeMsgPBCoder.GomeMsg;
import gome.im.client.util.Constant;

import java.net.SocketAddress;
import java.util.Arrays;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.service.DefaultTransportMetadata;
import org.apache.mina.core.session.IoSessionConfig;
import org.apache.mina.filter.codec.ProtocolCodecSession;
import org.apache.mina.filter.codec.ProtocolDecoder;
import org.junit.Test;

public class FixedHeadCodeFactoryTest {
    /**
     * 4 is the head size in bytes, as frameIsLengthThenMessage shows: the frame is 4 bytes longer
     * than the serialized message.
     */
    private final FixedHeadCodeFactory factory = new FixedHeadCodeFactory(Constant.charset, 4);
    private final ProtocolCodecSession session = new ProtocolCodecSession();

    {
        // a stream (TCP-like) session, whose reads may split or join frames
        session.setTransportMetadata(new DefaultTransportMetadata("test", "stream", false, true,
                SocketAddress.class, IoSessionConfig.class, Object.class));
    }

    private byte[] frame(GomeMsg msg) throws Exception {
        factory.getEncoder(session).encode(session, msg, session.getEncoderOutput());
        // The encoder leaves one buffer on the session's encoder output queue, and poll takes it
        // off.
        IoBuffer buffer = (IoBuffer) session.getEncoderOutputQueue().poll();
        byte[] bytes = new byte[buffer.remaining()];
        buffer.get(bytes);
        return bytes;
    }

    private void feed(ProtocolDecoder decoder, byte[] bytes, int from, int to) throws Exception {
        decoder.decode(session, IoBuffer.wrap(Arrays.copyOfRange(bytes, from, to)), session.getDecoderOutput());
    }

    @Test
    public void frameIsLengthThenMessage() throws Exception {
        GomeMsg login = GomeMsgTools.buildeLoginMsg("client-1", "server", "32");
        byte[] bytes = frame(login);
        int length = login.getSerializedSize();
        assertEquals(4 + length, bytes.length);
        // The head is a big-endian length: head bytes 0, 0, 0, 30 give 30. Masking with 0xff keeps
        // a byte of 0x80 or above from turning negative when shifted.
        assertEquals(length, ((bytes[0] & 0xff) << 24) | ((bytes[1] & 0xff) << 16) | ((bytes[2] & 0xff) << 8) | (bytes[3] & 0xff));
    }

    @Test
    public void splitFrameWaitsForItsRest() throws Exception {
        GomeMsg login = GomeMsgTools.buildeLoginMsg("client-1", "server", "32");
        byte[] bytes = frame(login);
        ProtocolDecoder decoder = factory.getDecoder(session);
        // The first read holds 2 bytes, only part of the head. The second brings the head to 4
        // bytes plus 3 bytes of the message, so nothing can be decoded yet.
        feed(decoder, bytes, 0, 2);
        feed(decoder, bytes, 2, 7);
        assertTrue(session.getDecoderOutputQueue().isEmpty());
        feed(decoder, bytes, 7, bytes.length);
        assertEquals(login, session.getDecoderOutputQueue().poll());
    }

    @Test
    public void joinedFramesGiveEachMessage() throws Exception {
        GomeMsg login = GomeMsgTools.buildeLoginMsg("client-1", "server", "32");
        GomeMsg logout = GomeMsgTools.buildeLogoutMsg("client-1", "server");
        byte[] first = frame(login);
        byte[] second = frame(logout);
        // The second frame is copied in right after the first, as if both had come in one stream.
        byte[] joined = Arrays.copyOf(first, first.length + second.length);
        System.arraycopy(second, 0, joined, first.length, second.length);
        ProtocolDecoder decoder = factory.getDecoder(session);
        // the whole first frame and the head of the second, then the rest of the second
        feed(decoder, joined, 0, first.length + 3);
        feed(decoder, joined, first.length + 3, joined.length);
        // The messages come out in frame order, and nothing is left beyond the two.
        assertEquals(login, session.getDecoderOutputQueue().poll());
        assertEquals(logout, session.getDecoderOutputQueue().poll());
        assertTrue(session.getDecoderOutputQueue().isEmpty());
    }
}
