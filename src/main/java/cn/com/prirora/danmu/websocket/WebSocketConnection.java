/*
 * Runs a WebSocket client over a raw SocketChannel, with optional TLS, plus a separate HTTP writer
 * that sends text payloads and reports results to a listener. connect parses the URI into host,
 * port, path and query fields, then starts a WebSocketConnector thread. That thread opens the TCP
 * socket, performs the TLS handshake when needed, builds the reader, writer and HTTP writer, and
 * sends the client handshake. Reader and writer results come back as Message objects to
 * mMasterHandler on the main looper, which dispatches them to the ConnectionHandler. After a
 * successful server handshake a timer posts heartbeats every five seconds, and failures pass
 * through onClose, which may schedule a bounded reconnect.
 */
package cn.com.prirora.danmu.websocket;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import cn.com.prirora.danmu.widget.DanmuControl;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.channels.ClosedByInterruptException;
import java.nio.channels.SocketChannel;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import javax.net.ssl.SSLEngine;

/**
 * WebSocket client interface.
 */
public class WebSocketConnection implements WebSocket, DanmuControl.OnSendResutListener {

  private static final String TAG = "DanmuPresenter";
  /**
   * Gates most of the debug logging; the reconnect logging in scheduleReconnect is written
   * regardless.
   */
  private static final boolean DEBUG = true;

  /**
   * Posts the heartbeat on every timer tick.
   */
  private DataHandler dataHandler = new DataHandler();
  /**
   * Daemon timer shared by every heartbeat task, so it does not keep the process alive; release
   * cancels it and sets it to null.
   */
  private Timer timer = new Timer(true);
  /**
   * The heartbeat task now scheduled; startTask cancels it before replacing it so heartbeats never
   * stack up across reconnects.
   */
  private TimerTask timeToLiveTask;
  /**
   * Set only on TLS connections and passed to both the reader and the writer, so it must exist
   * before createReader and createWriter run.
   */
  private SSLEngine engine;
  private WebSockSSLContext mSockSSLContext;
  /**
   * Derived from the scheme in connect ("wss" or "https" give true) and read by the connector and
   * by the reader and writer factories.
   */
  private boolean isSSL = false;

  /**
   * Runs a full connect attempt off the caller's thread, using the host, port, path and options
   * that connect or an earlier connect stored.
   */
  private class WebSocketConnector extends Thread {

    @Override
    public void run() {

      Thread.currentThread().setName("WebSocketConnector");

      /**
       * Connect TCP socket.
       */
      try {

        // A failure to open or connect here ends the attempt through onClose: IOException becomes
        // code 2, which the existing note in onClose calls cannot connect, and any other failure
        // becomes code 5; both codes can trigger a reconnect.
        mTransportChannel = SocketChannel.open();
        mTransportChannel.socket()
            .connect(new InetSocketAddress(mWsHost, mWsPort), mOptions.getSocketConnectTimeout());

        /**
         * Apply receive timeout, Nagle setting and keep-alive.
         */
        mTransportChannel.socket().setSoTimeout(mOptions.getSocketReceiveTimeout());
        // The receive timeout and Nagle flag come from the copied options, so changing the
        // caller's options object after connect has no effect.
        mTransportChannel.socket().setTcpNoDelay(mOptions.getTcpNoDelay());
        mTransportChannel.socket().setKeepAlive(true);

      } catch (IOException e) {

        onClose(2, e.getMessage());
        return;

      } catch (java.lang.AssertionError e) {

        onClose(5, e.getMessage());
        return;

      } catch (Exception e) {

        onClose(5, e.getMessage());
        return;
      }

      /**
       * Connected
       */
      if (mTransportChannel.isConnected()) {
        try {
          /**
           * create reader and writer
           */
          if (isSSL) {
            // The TLS handshake must finish before the reader and writer are built, because both
            // take the resulting engine.
            mSockSSLContext = new WebSockSSLContext();
            mSockSSLContext.doHandShake(mTransportChannel.socket().getInetAddress().getHostName(),
                mTransportChannel.socket().getPort());
            engine = mSockSSLContext.getSSLEngine();
          }

          // The reader starts first so that the server's handshake reply, triggered by the forward
          // below, has a consumer and reaches mMasterHandler.
          createReader();
          createWriter();
          // Recreated on every connect attempt; creatHttpWriter quits any previous HTTP writer
          // first.
          creatHttpWriter();

          /**
           * start WebSockets handshake
           */

          WebSocketMessage.ClientHandshake hs = new WebSocketMessage.ClientHandshake(
              mWsHost + ":" + mWsPort);
          hs.mPath = mWsPath;
          hs.mQuery = mWsQuery;
          hs.mSubprotocols = mWsSubprotocols;
          hs.mHeaderList = mWsHeaders;
          // The handshake is only queued here; success is reported later as a ServerHandshake
          // message, which starts the heartbeat and calls onOpen.
          mWriter.forward(hs);
          // Marking a prior connection enables later auto-reconnect, and resetting the counter
          // means mReconnectNumber counts only consecutive failed attempts.
          mPrevConnected = true;
          mReconnectNumber = 0;
        } catch (Exception e) {
          onClose(5, e.getMessage());
        }
      } else {
        onClose(2,
            "Could not connect to WebSocket server");
      }
    }
  }

  /**
   * Receives send results from the HTTP writer, which registers this object as its listener in
   * creatHttpWriter, and passes them on; results are dropped when no listener is set.
   */
  @Override
  public void onResult(int resultCode, String message) {
    if (mOnSendResutListener != null) {
      mOnSendResutListener.onResult(resultCode, message);
    }
  }

  /**
   * Queued on the writer thread; the call is reached from dataHandler, so it only runs after
   * startTask, by which time a writer exists.
   */
  private void sendSocketHeartPacket() {
    mWriter.forward(10, new WebSocketMessage.TextMessage("HeartMessage"),
        0L);
  }

  /**
   * Text goes through the HTTP writer, not the socket, so it works without an open WebSocket; the
   * writer is created lazily if release or no connect has happened yet.
   */
  @Override
  public void sendTextMessage(String user_id, String token, String payload) {
    if (mHttpWriter == null) {
      creatHttpWriter();
    }
    mHttpWriter.sendTextMessage(user_id, token, payload);
  }

  @Override
  public void setOnSendResultListener(DanmuControl.OnSendResutListener onSendResutListener) {
    mOnSendResutListener = onSendResutListener;
  }

  @Override
  public void sendRawTextMessage(byte[] payload) {

  }

  @Override
  public void sendTextMessage(String payload) {

  }

  @Override
  public void sendBinaryMessage(byte[] payload) {
  }

  /**
   * True as soon as the TCP channel is connected, even before the WebSocket handshake completes.
   */
  @Override
  public boolean isConnected() {
    return mTransportChannel != null && mTransportChannel.isConnected();
  }

  /**
   * Stops the reader and writer threads and closes the channel before reporting, so any reconnect
   * that onClose schedules starts after the old threads were told to quit.
   */
  private void failConnection(final int code, final String reason) {

    if (DEBUG) {
      Log.d(TAG, "fail connection [code = " + code + ", reason = " + reason + "]");
    }

    if (mReader != null) {
      mReader.quit();
    } else {
      if (DEBUG) {
        Log.d(TAG, "mReader already NULL");
      }
    }

    if (mWriter != null && mWriterThread != null) {

      /**
       * Stop the writer thread
       */
      mWriterThread.quit();

    } else {
      if (DEBUG) {
        Log.d(TAG, "mWriter already NULL");
      }
    }

    if (mTransportChannel != null) {

      try {
        mTransportChannel.close();
      } catch (IOException e) {
        e.printStackTrace();
      }

    } else {
      if (DEBUG) {
        Log.d(TAG, "mTransportChannel already NULL");
      }
    }

    onClose(code, reason);

    if (DEBUG) {
      Log.d(TAG, "worker threads stopped");
    }
  }

  @Override
  public void connect(String wsUri, WebSocket.ConnectionHandler wsHandler
  ) throws WebSocketException {
    // Both single-URI overloads use default options, no subprotocols and no extra headers;
    // reconnect differs only by forcing a fresh connection.
    connect(false, wsUri, null, wsHandler, new WebSocketOptions(), null);
  }

  @Override
  public void reconnect(String wsUri, WebSocket.ConnectionHandler wsHandler
  ) throws WebSocketException {
    connect(true, wsUri, null, wsHandler, new WebSocketOptions(), null);
  }

  @Override
  public void connect(String wsUri, WebSocket.ConnectionHandler wsHandler,
      WebSocketOptions options) throws WebSocketException {

    connect(false, wsUri, null, wsHandler, options, null);
  }

  public void connect(boolean isReconnection, String wsUri, String[] wsSubprotocols,
      WebSocket.ConnectionHandler wsHandler, WebSocketOptions options,
      List<BasicNameValuePair> headers) throws WebSocketException {
    // save for later (re-)connect
    wsUrl = wsUri;
    if (isReconnection || mTransportChannel == null || !mTransportChannel.isConnected()) {
      // Drops any previous reader, writer and channel so the new connector does not share them.
      disconnect();
      try {
        mWsUri = new URI(wsUri);

        /**
         * We support "ws" (WebSockets) and "wss" (WebSockets Secure) schemes,
         * as well as HTTP upgrade.
         */
        if (mWsUri.getScheme() == null
            || !mWsUri.getScheme().equals("ws") && !mWsUri.getScheme().equals("wss")
            && !mWsUri.getScheme().equals("http") && !mWsUri.getScheme().equals("https")) {
          throw new WebSocketException("unsupported scheme for WebSockets URI");
        }

        /**
         * Parse the port of the WebSockets server.
         * If the WebSockets URI does not explicitly define the port of the server,
         * then assume a default port based on the scheme .. 80 for "ws", and 443 for "wss".
         */
        isSSL = mWsUri.getScheme().equals("wss") || mWsUri.getScheme().equals("https");

        // Once the check above has passed, the scheme is one of ws, wss, http or https, so the
        // default-port branch below only needs to tell the plain schemes from the TLS ones.
        mWsScheme = mWsUri.getScheme();

        if (mWsUri.getPort() == -1) {
          if (mWsScheme.equals("ws") || mWsScheme.equals("http")) {
            mWsPort = 80;
          } else {
            mWsPort = 443;
          }
        } else {
          mWsPort = mWsUri.getPort();
        }

        /**
         * Parse the hostname of the WebSockets server.
         */

        if (mWsUri.getHost() == null) {
          throw new WebSocketException("no host specified in WebSockets URI");
        } else {
          mWsHost = mWsUri.getHost();
        }

        /**
         * Parse WebSockets resource name.
         */

        if (mWsUri.getRawPath() == null || mWsUri.getRawPath().equals("")) {
          mWsPath = "/";
        } else {
          mWsPath = mWsUri.getRawPath();
        }

        /**
         * Parse WebSockets query.
         */
        if (mWsUri.getRawQuery() == null || mWsUri.getRawQuery().equals("")) {
          // An empty query is stored as null, the same as an absent one.
          mWsQuery = null;
        } else {
          mWsQuery = mWsUri.getRawQuery();
        }

      } catch (URISyntaxException e) {

        // A malformed URI is reported as WebSocketException, but disconnect has already run, so
        // the previous connection is gone either way.
        throw new WebSocketException("invalid WebSockets URI");
      }

      mWsSubprotocols = wsSubprotocols;
      mWsHeaders = headers;
      mWsHandler = wsHandler;
      /**
       * Make a copy of the options.
       */
      mOptions = new WebSocketOptions(options);
      // Allows scheduleReconnect to act; only release turns it back off.
      mActive = true;
      /**
       * connect TCP transport layer
       */
      if (mWsHandler != null) {
        // The handler hears about the attempt before the connector thread starts, so this callback
        // always comes before any result from that attempt.
        mWsHandler.connect();
      }
      new WebSocketConnector().start();

    }
  }

  /**
   * Cancels the heartbeat timer for good, tears down the socket and HTTP writer, and clears both
   * reconnect flags so later failures schedule no reconnect.
   */
  @Override
  public void release() {
    stopTask();
    relaseConnect();
    mActive = false;
    mPrevConnected = false;
  }

  @Override
  public void disconnect() {
    if (mWriter != null) {
      mWriterThread.quit();
    } else {
      if (DEBUG) {
        Log.d(TAG, "could not send Close .. HttpWriter already NULL");
      }
    }

    if (mReader != null) {
      mReader.quit();
    } else {
      if (DEBUG) {
        Log.d(TAG, "could not send Close .. reader already NULL");
      }
    }

    if (mTransportChannel != null) {

      try {

        mTransportChannel.close();

      } catch (IOException e) {
        e.printStackTrace();
      } finally {
        // Clearing the field makes isConnected false and lets the next connect pass its
        // already-connected check.
        mTransportChannel = null;

      }
    }
  }

  /**
   * disconnect plus shutdown of the HTTP writer; disconnect on its own leaves HTTP sending usable.
   */
  public void relaseConnect() {
    disconnect();
    if (mHttpWriter != null) {
      mHttpWriter.quit();
      mHttpWriter = null;
    } else {
      if (DEBUG) {
        Log.d(TAG, "could not send Close .. HttpWriter already NULL");
      }
    }
  }

  /**
   * Starts a new connector using the fields parsed by the last connect; it returns false, and does
   * nothing, if the channel is connected or no URI was ever parsed.
   */
  public boolean reconnect() {
    boolean reconnect = false;
    if (!isConnected() && mWsUri != null) {
      new WebSocketConnector().start();
      reconnect = true;
    }
    return reconnect;
  }

  /**
   * Returns whether a reconnect was scheduled. It stops once the counter exceeds the option limit:
   * with a limit of 3, attempts run at counts 0 through 3 and the fifth failure in a row gives up.
   * A reconnect also needs mActive, a previously connected session and a positive interval.
   */
  protected boolean scheduleReconnect() {
    boolean need = false;

    if (mReconnectNumber > mOptions.getReconnectNumber()) {
      Log.d(TAG, "Reconnection timeout");
    } else {
      int interval = mOptions.getReconnectInterval();

      if (mActive && mPrevConnected && interval > 0) {
        need = true;
      }

      Log.d(TAG, "mPrevConnected:" + mPrevConnected);
      Log.d(TAG, "mActive:" + mActive);
      Log.d(TAG, "need:" + need);
      if (need) {
        Log.d(TAG, "" + mReconnectNumber);
        Log.d(TAG, "Reconnection scheduled");
        if (mWsHandler != null) {
          mWsHandler.reconnect();
        }
        // The retry runs on the main looper after interval milliseconds and goes through the full
        // reconnect path, which parses wsUrl again; the counter grows after each attempt whatever
        // the outcome.
        mMasterHandler.postDelayed(new Runnable() {
          @Override
          public void run() {
            Log.d(TAG, "Reconnecting...");
            try {
              reconnect(wsUrl, mWsHandler);
            } catch (WebSocketException e) {
              e.printStackTrace();
            }
            mReconnectNumber++;
          }
        }, interval);
      }
    }
    return need;
  }

  /**
   * Decides whether a failure is retried and what the handler is told. A normal close with a
   * reason is always reported as code 7. Any other code is reported unchanged unless a reconnect
   * was scheduled, in which case the handler gets reconnect() instead. Codes 4, 6 and 8 are never
   * retried.
   */
  private void onClose(int code, String reason) {
    boolean reconnecting = false;

    // internal error, cannot connect, connection lost, or a normal close without reason
    if (code == 5
        || code == 2
        || code == 3
        || (code == 1
        && TextUtils.isEmpty(reason))) {
      reconnecting = scheduleReconnect();
    }

    if (mWsHandler != null) {

      try {
        // A normal close that carries a reason is reported with code 7
        if (code == 1 && !TextUtils.isEmpty(reason)) {
          mWsHandler.onClose(7, reason);
        } else if (!reconnecting) {
          mWsHandler.onClose(code, reason);
        }
      } catch (Exception e) {
        e.printStackTrace();
      }

    } else {
      if (DEBUG) {
        Log.d(TAG, "mWsHandler already NULL");
      }
    }
  }

  /**
   * WebSockets background writer.
   */
  protected WebSocketWriter mWriter;

  /**
   * WebSockets background writer thread.
   */
  protected HandlerThread mWriterThread;

  /**
   * WebSockets background reader.
   */
  protected WebSocketReader mReader;

  /**
   * WebSockets handler.
   */
  private ConnectionHandler mWsHandler;

  /**
   * Asynch socket channel.
   */
  protected SocketChannel mTransportChannel;

  /**
   * WebSockets URI to connect to (ws/wss).
   */
  private URI mWsUri;

  /**
   * The raw URI string from the last connect, reused by scheduled reconnects.
   */
  private String wsUrl;

  /**
   * The URI scheme being used.
   */
  private String mWsScheme;

  /**
   * WebSockets server host to connect to.
   */
  private String mWsHost;

  /**
   * WebSockets server port to connect to.
   */
  private int mWsPort;

  /**
   * WebSockets resource path on server.
   */
  private String mWsPath;

  /**
   * WebSockets query on server.
   */
  private String mWsQuery;

  /**
   * WebSockets subprotocols.
   */
  private String[] mWsSubprotocols;

  /**
   * WebSockets handshake headers.
   */
  private List<BasicNameValuePair> mWsHeaders;

  /**
   * Used for master thread notification (eg connection lost).
   */
  protected Handler mMasterHandler;

  /**
   * WebSockets options in effect for this connection.
   */
  protected WebSocketOptions mOptions;

  /**
   * need to reconnect
   */
  private boolean mActive;

  /**
   * Used for auto-reconnect
   */
  private boolean mPrevConnected;

  /**
   * 重连次数
   */
  private int mReconnectNumber = 0;

  /**
   * Thread whose looper the HTTP writer runs on; it is replaced on every creatHttpWriter call.
   */
  protected HandlerThread mHttpWriterThread;

  /**
   * Background HTTP writer.
   */
  private HttpWriter mHttpWriter;

  /**
   * Ctor.
   */
  public WebSocketConnection() {

    if (DEBUG) {
      Log.d(TAG, "created");
    }

    /**
     * Incoming messages are dispatched on the main looper.
     */
    createHandler();

    mActive = false;
    mPrevConnected = false;

  }

  /**
   * Runs on its own looper thread and turns timer ticks into heartbeat writes; message 0 is the
   * only one handled.
   */
  private class DataHandler extends Handler {

    @Override
    public void handleMessage(Message msg) {
      switch (msg.what) {
        case 0:
          sendSocketHeartPacket();
          Log.d(TAG, "sendHeartMessage" +
              System.currentTimeMillis() / 1000);
          break;
      }
    }
  }

  private DanmuControl.OnSendResutListener mOnSendResutListener;

  /**
   * Turns reader and writer events into handler callbacks and connection-state changes, all on the
   * main thread, so callbacks never run concurrently with one another.
   */
  protected void createHandler() {

    mMasterHandler = new Handler(Looper.getMainLooper()) {

      @Override
      public void handleMessage(Message msg) {

        if (msg.obj instanceof WebSocketMessage.TextMessage) {

          WebSocketMessage.TextMessage textMessage = (WebSocketMessage.TextMessage) msg.obj;
          if (DEBUG) {
            Log.d(TAG, "Thread.currentThread():" + Thread.currentThread());
          }
          if (mWsHandler != null) {
            mWsHandler.onTextMessage(textMessage.mPayload);
          } else {
            if (DEBUG) {
              Log.d(TAG,
                  "could not call onTextMessage() .. handler already NULL");
            }
          }

        } else if (msg.obj instanceof WebSocketMessage.RawTextMessage) {

          WebSocketMessage.RawTextMessage rawTextMessage =
              (WebSocketMessage.RawTextMessage) msg.obj;
          if (mWsHandler != null) {
            mWsHandler.onRawTextMessage(rawTextMessage.mPayload);
          } else {
            if (DEBUG) {
              Log.d(TAG,
                  "could not call onRawTextMessage() .. handler already NULL");
            }
          }

        } else if (msg.obj instanceof WebSocketMessage.BinaryMessage) {

          WebSocketMessage.BinaryMessage binaryMessage =
              (WebSocketMessage.BinaryMessage) msg.obj;
          if (mWsHandler != null) {
            mWsHandler.onBinaryMessage(binaryMessage.mPayload);
          } else {
            if (DEBUG) {
              Log.d(TAG,
                  "could not call onBinaryMessage() .. handler already NULL");
            }
          }

        } else if (msg.obj instanceof WebSocketMessage.Ping) {

          WebSocketMessage.Ping ping = (WebSocketMessage.Ping) msg.obj;
          if (DEBUG) {
            Log.d(TAG, "WebSockets Ping received");
          }
          /**
           * reply with Pong
           */
          WebSocketMessage.Pong pong = new WebSocketMessage.Pong();
          pong.mPayload = ping.mPayload;
          // Echoes the ping's payload back through the writer thread.
          mWriter.forward(pong);

        } else if (msg.obj instanceof WebSocketMessage.Pong) {

          WebSocketMessage.Pong obj = (WebSocketMessage.Pong) msg.obj;
          Log.d(TAG, "WebSockets Pong received");

        } else if (msg.obj instanceof WebSocketMessage.Close) {

          WebSocketMessage.Close close = (WebSocketMessage.Close) msg.obj;

          if (DEBUG) {
            Log.d(TAG, "WebSockets Close received (" + close.mCode + " - " + close.mReason
                + ")");
          }

          int code;

          // Only close code 1000 maps to code 1, which onClose treats as a normal close; every
          // other close code becomes 3 and is eligible for reconnect.
          if (close.mCode == 1000) {
            code = 1;
          } else {
            code = 3;
          }

          onClose(code, close.mReason);

        } else if (msg.obj instanceof WebSocketMessage.ServerHandshake) {

          WebSocketMessage.ServerHandshake serverHandshake =
              (WebSocketMessage.ServerHandshake) msg.obj;
          if (DEBUG) {
            Log.d(TAG, "opening handshake received");
          }
          // The heartbeat starts only after a successful server handshake; an unsuccessful one is
          // ignored here.
          if (serverHandshake.mSuccess) {
            startTask();
            if (mWsHandler != null) {
              mWsHandler.onOpen();
            } else {
              if (DEBUG) {
                Log.d(TAG, "could not call onOpen() .. handler already NULL");
              }
            }
          }

        } else if (msg.obj instanceof WebSocketMessage.ConnectionLost) {

          WebSocketMessage.ConnectionLost obj = (WebSocketMessage.ConnectionLost) msg.obj;
          // Code 3 lets onClose retry, while the protocol violation below uses code 4, which is
          // never retried.
          failConnection(3,
              "WebSockets connection lost");

        } else if (msg.obj instanceof WebSocketMessage.ProtocolViolation) {

          WebSocketMessage.ProtocolViolation obj = (WebSocketMessage.ProtocolViolation) msg.obj;
          failConnection(4,
              "WebSockets protocol violation");

        } else if (msg.obj instanceof WebSocketMessage.Error) {

          WebSocketMessage.Error error = (WebSocketMessage.Error) msg.obj;

          // Errors from a thread interrupted during channel I/O are ignored instead of failing the
          // connection; other errors become code 5, which can be retried.
          if (!(error.mException instanceof ClosedByInterruptException)) {
            failConnection(5,
                "WebSockets internal error (" + error.mException.toString() + ")");
          }

        } else if (msg.obj instanceof WebSocketMessage.ServerError) {

          WebSocketMessage.ServerError error = (WebSocketMessage.ServerError) msg.obj;
          failConnection(6,
              "Server error " + error.mStatusCode + " (" + error.mStatusMessage + ")");

        } else if (msg.obj instanceof WebSocketMessage.SSLException) {

          WebSocketMessage.SSLException error = (WebSocketMessage.SSLException) msg.obj;

          failConnection(8,
              "SSL error " + error.mException.getMessage());

        } else {

          // Objects of any other type go to this hook, which does nothing here.
          processAppMessage(msg.obj);
        }
      }
    };
  }

  /**
   * First tick fires immediately, then every 5000 ms. The TimerTask runs on the timer thread and
   * only posts to dataHandler, so the write itself happens on that handler's looper.
   */
  private void startTask() {

    if (timeToLiveTask != null) {
      timeToLiveTask.cancel();
    }

    timeToLiveTask = new TimerTask() {
      @Override
      public void run() {
        dataHandler.sendEmptyMessage(0);
      }
    };

    if (timer != null) {
      timer.schedule(timeToLiveTask, 0L, 5000L);
    }
  }

  /**
   * A cancelled Timer cannot take new tasks, and after this the field is null, so later startTask
   * calls build a task but schedule nothing.
   */
  private void stopTask() {
    if (timer != null) {
      timer.cancel();
      timer = null;
    }
  }

  protected void processAppMessage(Object message) {

  }

  /**
   * The HandlerThread is started before getLooper, which waits until the thread's looper is ready;
   * the writer then serialises all outgoing frames on that thread.
   */
  protected void createWriter() {

    mWriterThread = new HandlerThread("WebSocketWriter");
    mWriterThread.start();
    if (isSSL) {
      mWriter = new WebSocketWriter(mWriterThread.getLooper(), mMasterHandler, mTransportChannel,
          engine, mOptions);
    } else {
      mWriter = new WebSocketWriter(mWriterThread.getLooper(), mMasterHandler, mTransportChannel,
          mOptions);
    }

    if (DEBUG) {
      Log.d(TAG, "WS writer created and started");
    }
  }

  /**
   * Replaces any existing HTTP writer after telling it to quit, so only one HTTP writer thread is
   * live at a time.
   */
  protected void creatHttpWriter() {
    if (mHttpWriter != null) {
      mHttpWriter.quit();
      mHttpWriter = null;
    }
    mHttpWriterThread = new HandlerThread("HttpWriter");
    mHttpWriterThread.start();
    mHttpWriter = new HttpWriter(mHttpWriterThread.getLooper());

    mHttpWriter.setOnSendResultListener(this);
    if (DEBUG) {
      Log.d(TAG, "Http writer created and started");
    }
  }

  /**
   * The reader reads from the same channel and TLS engine as the writer and reports everything
   * through mMasterHandler; it is started here, immediately after construction.
   */
  protected void createReader() {
    if (isSSL) {
      mReader = new WebSocketReader(mMasterHandler, mTransportChannel, engine, mOptions,
          "WebSocketReader");
    } else {
      mReader = new WebSocketReader(mMasterHandler, mTransportChannel, mOptions,
          "WebSocketReader");
    }

    mReader.start();

    if (DEBUG) {
      Log.d(TAG, "WS reader created and started");
    }
  }
}
