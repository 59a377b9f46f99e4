/*
 * Carries TLS over a SocketChannel by driving an SSLEngine by hand. doHandShake runs the
 * handshake, write encrypts and sends application bytes, read receives and decrypts them, and
 * closeConnection sends the closing records and closes the channel. The buffers are state shared
 * across these calls: mNetData holds outgoing records, and mPeerNetData holds incoming ones,
 * keeping any partial record between reads. mNetData and mPeerNetData must be allocated before the
 * first call, since this class only clears, replaces or grows them.
 */
package cn.com.prirora.danmu.websocket;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.SocketChannel;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.SSLEngine;
import javax.net.ssl.SSLEngineResult;
import javax.net.ssl.SSLEngineResult.HandshakeStatus;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLSession;

public class SSLSocketChannel extends Handler {

    protected ByteBuffer mPeerNetData;
    protected ByteBuffer mPeerAppData;
    protected ByteBuffer mNetData;
    protected ByteBuffer mAppData;
    /**
     * Runs the engine's delegated tasks off the calling thread; a single thread keeps them in
     * submission order.
     */
    protected ExecutorService executor;

    public SSLSocketChannel(Looper looper) {
        super(looper);
        executor = Executors.newSingleThreadExecutor();
    }

    /**
     * Loops on the engine's handshake status and returns true once it is FINISHED or
     * NOT_HANDSHAKING. It returns false only when an unwrap reports CLOSED with inbound already
     * done. closeConnection also calls it after closeOutbound, so the same loop wraps and sends
     * the closing records.
     */
    protected boolean doHandShake(SocketChannel socketChannel, SSLEngine engine) throws IOException {
        SSLSession session = engine.getSession();
        int applicationBufferSize = session.getApplicationBufferSize();
        // An empty source is enough, since handshake wraps produce only protocol records.
        ByteBuffer appData = ByteBuffer.allocate(0);
        ByteBuffer peerAppData = ByteBuffer.allocate(applicationBufferSize);

        // Each handshake starts with empty network buffers, so bytes buffered by earlier reads do
        // not carry over.
        mNetData.clear();
        mPeerNetData.clear();

        SSLEngineResult result = null;
        boolean handshakeComplete = false;
        HandshakeStatus handshakeStatus = engine.getHandshakeStatus();
        while (!handshakeComplete) {
            switch (handshakeStatus) {
                case FINISHED:
                    handshakeComplete = true;
                    break;
                case NOT_HANDSHAKING:
                    handshakeComplete = true;
                    break;
                case NEED_TASK:
                    Runnable task;
                    // Drains every pending task, then re-reads the status, since tasks can change
                    // what the engine needs next.
                    while ((task = engine.getDelegatedTask()) != null) {
                        executor.execute(task);
                    }
                    handshakeStatus = engine.getHandshakeStatus();
                    break;
                case NEED_WRAP:
                    mNetData.clear();
                    try {
                        result = engine.wrap(appData, mNetData);
                        handshakeStatus = engine.getHandshakeStatus();
                    } catch (SSLException sslException){
                        sslException.printStackTrace();
                        Log.e("tag","A problem was encountered while processing the data that caused the SSLEngine to abort. Will try to properly close connection...");
                        engine.closeOutbound();
                        handshakeStatus = engine.getHandshakeStatus();
                        break;
                    }
                    switch (result.getStatus()) {
                        case OK:
                            mNetData.flip();
                            // SocketChannel.write may send only part of the buffer, so it repeats
                            // until nothing remains.
                            while (mNetData.hasRemaining()) {
                                socketChannel.write(mNetData);
                            }
                            break;
                        case BUFFER_OVERFLOW:
                            // The new buffer is empty and the status is unchanged, so the next
                            // pass repeats the wrap into the larger buffer.
                            mNetData = enlargePacketBuffer(engine, mNetData);
                            break;
                        case BUFFER_UNDERFLOW:
                            throw new SSLException("Buffer underflow occured after a wrap. I don't think we should ever get here.");
                        case CLOSED:
                            try {
                                mNetData.flip();
                                while (mNetData.hasRemaining()) {
                                    socketChannel.write(mNetData);
                                }
                            } catch (SSLException sslException){
                                sslException.printStackTrace();
                                Log.e("tag","Failed to send server's CLOSE message due to socket channel's failure.");
                                handshakeStatus = engine.getHandshakeStatus();
                            }
                            break;
                        default:
                            throw new IllegalStateException("Invalid SSL status: " + result.getStatus());
                    }
                    break;
                case NEED_UNWRAP:
                    // Reads from the socket only when nothing is buffered or the last unwrap
                    // needed more bytes; otherwise leftover bytes are unwrapped first. A read of
                    // -1 means end of stream: both directions are closed and the loop continues
                    // with the resulting status.
                    if ((mPeerNetData.position() == 0 || result.getStatus() == SSLEngineResult.Status.BUFFER_UNDERFLOW)
                            && socketChannel.read(mPeerNetData) < 0) {
                        try {
                            engine.closeInbound();
                        } catch (SSLException sslException){
                            sslException.printStackTrace();
                            Log.e("",
                                    "This engine was forced to close inbound, without having received the proper SSL/TLS close notification message from the peer, due to end of stream.");
                        }
                        engine.closeOutbound();
                        handshakeStatus = engine.getHandshakeStatus();
                        break;
                    }
                    // Flipped to read the buffered records, then compacted after unwrapping so
                    // unconsumed bytes move to the front, ready for the next read.
                    mPeerNetData.flip();
                    try {
                        result = engine.unwrap(mPeerNetData, peerAppData);
                        mPeerNetData.compact();
                        handshakeStatus = engine.getHandshakeStatus();
                    } catch (SSLException sslException){
                        sslException.printStackTrace();
                        Log.e("tag","A problem was encountered while processing the data that caused the SSLEngine to abort. Will try to properly close connection...");
                        engine.closeOutbound();
                        handshakeStatus = engine.getHandshakeStatus();
                        break;
                    }
                    switch (result.getStatus()) {
                        case OK:
                            // Nothing to write to server as all is read
                            break;
                        case BUFFER_OVERFLOW:
                            peerAppData = enlargeApplicationBuffer(engine, peerAppData);
                            break;
                        case BUFFER_UNDERFLOW:
                            // Keeps the partial record and grows the buffer only if it is full, so
                            // the next pass can read more bytes.
                            mPeerNetData = handleBufferUnderflow(engine, mPeerNetData);
                            break;
                        case CLOSED:
                            if (engine.isInboundDone()) {
                                return false;
                            } else {
                                engine.closeOutbound();
                                handshakeStatus = engine.getHandshakeStatus();
                            }
                            break;
                        default:
                            throw new IllegalStateException("Invalid SSL status: " + result.getStatus());
                    }
                    break;
                default:
                    throw new IllegalStateException("Invalid SSL status: " + handshakeStatus);
            }
        }
        return true;
    }

    /**
     * Grows only when the buffer, in write mode, is full; otherwise it is returned unchanged with
     * free space for the next read. When growing, the old contents are flipped and copied, so a
     * full 200-byte buffer with a packet size of 200 becomes a 400-byte buffer still holding those
     * 200 bytes.
     */
    protected ByteBuffer handleBufferUnderflow(SSLEngine engine, ByteBuffer buffer) {
        if (buffer.position() >= buffer.limit()) {
            ByteBuffer replaceBuffer = enlargePacketBuffer(engine, buffer);
            buffer.flip();
            replaceBuffer.put(buffer);
            buffer = replaceBuffer;
        }
        return buffer;
    }

    protected ByteBuffer enlargePacketBuffer(SSLEngine engine, ByteBuffer buffer) {
        return enlargeBuffer(buffer, engine.getSession().getPacketBufferSize());
    }

    protected ByteBuffer enlargeApplicationBuffer(SSLEngine engine, ByteBuffer buffer) {
        return enlargeBuffer(buffer, engine.getSession().getApplicationBufferSize());
    }

    /**
     * Returns a new empty buffer without copying anything. It uses the session's size when that
     * exceeds the current capacity, and double the capacity otherwise. For example, capacity 100
     * with proposal 300 gives 300; capacity 300 with proposal 300 gives 600.
     */
    protected ByteBuffer enlargeBuffer(ByteBuffer buffer, int sessionProposedCapacity) {
        if (sessionProposedCapacity > buffer.capacity()) {
            buffer = ByteBuffer.allocate(sessionProposedCapacity);
        } else {
            buffer = ByteBuffer.allocate(buffer.capacity() * 2);
        }
        return buffer;
    }

    protected void closeConnection(SocketChannel socketChannel, SSLEngine engine) throws IOException {
        if (engine == null || socketChannel == null) {
            // Nothing to do
            return;
        }

        // closeOutbound queues the close notification, and doHandShake wraps and sends it before
        // the channel is closed.
        engine.closeOutbound();
        doHandShake(socketChannel, engine);
        socketChannel.close();
    }

    protected void handEndOfStream(SocketChannel socketChannel, SSLEngine engine) throws IOException {
        try {
            // closeInbound throws when the peer ended the stream without a close notification; the
            // error is logged and closing still goes on.
            engine.closeInbound();
        } catch (Exception e) {
            Log.e("TAG", "This engine was forced to close inbound, without having received the proper SSL/TLS close notification message from the peer, due to end of stream.");
        }
        closeConnection(socketChannel, engine);
    }

    /**
     * The caller passes the buffer still in write mode, and flip makes its bytes readable: 10
     * bytes written give position 0 and limit 10. Each OK wrap sends one record, and the loop runs
     * until every byte is consumed.
     */
    protected void write(SocketChannel socketChannel, SSLEngine engine, ByteBuffer buffer) throws IOException {
        mAppData = buffer;
        mAppData.flip();
        while (mAppData.hasRemaining()) {
            mNetData.clear();
            SSLEngineResult result = engine.wrap(mAppData, mNetData);
            switch (result.getStatus()) {
                case OK:
                    mNetData.flip();
                    while (mNetData.hasRemaining()) {
                        socketChannel.write(mNetData);
                    }
                    Log.d("tag", "Message sent to the server");
                    break;
                case BUFFER_OVERFLOW:
                    // The app data was not consumed, so the loop wraps the same bytes again into
                    // the larger buffer.
                    mNetData = enlargePacketBuffer(engine, mNetData);
                    break;
                case BUFFER_UNDERFLOW:
                    throw new SSLException("Buffer underflow occured after a wrap. I don't think we should ever get here.");
                case CLOSED:
                    closeConnection(socketChannel, engine);
                    return;
                default:
                    throw new SSLException("Invalid SSL statue" + result.getStatus());
            }
        }
    }

    /**
     * Polls the channel, sleeping 50 ms after each pass, until an unwrap returns OK. It returns
     * the total plaintext bytes produced, or -1 on close or end of stream. A read of zero bytes
     * just sleeps and tries again.
     */
    protected int read(SocketChannel socketChannel, SSLEngine engine, ByteBuffer buffer) throws IOException, InterruptedException {
        mPeerAppData = buffer;
        boolean exitReadLoop = false;
        int bytesConsumed = 0;
        readLoop:
        while (!exitReadLoop) {
            int bytesRead = socketChannel.read(mPeerNetData);
            if (bytesRead > 0) {
                mPeerNetData.flip();
                while (mPeerNetData.hasRemaining()) {
                    // OK only marks the outer loop to end; this loop still unwraps any further
                    // records already buffered.
                    SSLEngineResult result = engine.unwrap(mPeerNetData, mPeerAppData);
                    bytesConsumed += result.bytesProduced();
                    switch (result.getStatus()) {
                        case OK:
                            exitReadLoop = true;
                            break;
                        case BUFFER_OVERFLOW:
                            mPeerAppData.flip();
                            // The plaintext so far is copied into a larger buffer, so after growth
                            // the data is in mPeerAppData rather than in the buffer the caller
                            // passed.
                            mPeerAppData = enlargeApplicationBuffer(engine, mPeerAppData).put(mPeerAppData);
                            break;
                        case BUFFER_UNDERFLOW:
                            // compact keeps the partial record at the front, and continue goes
                            // straight back to reading, skipping the compact and sleep below.
                            mPeerNetData = handleBufferUnderflow(engine, mPeerNetData.compact());
                            continue readLoop;
                        case CLOSED:
                            closeConnection(socketChannel, engine);
                            return -1;
                        default:
                            throw new IllegalStateException("Invalid SSL status: " + result.getStatus());
                    }
                }
                mPeerNetData.compact();
            } else if (bytesRead < 0) {
                handEndOfStream(socketChannel, engine);
                return -1;
            }
            Thread.sleep(50);
        }
        return bytesConsumed;
    }
}
