/*
 * Holds a TLSv1.2 SSLContext and creates one client-mode SSLEngine for a host and port, with HTTPS
 * hostname verification, then starts its handshake. Exchanging the handshake records is left to
 * the code that drives the engine.
 */
package cn.com.prirora.danmu.websocket;

import android.util.Log;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLEngine;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLParameters;

public class WebSockSSLContext {
    private int DEFAULT_SSL_PORT = 443;

    private SSLContext mSSLContext;
    private SSLEngine mSSLEngine;

    public WebSockSSLContext() {
        if (mSSLContext == null) {
            mSSLContext = getDefaultSSLContext();
        }
    }

    private SSLContext getDefaultSSLContext() {
        SSLContext sslContext = null;
        try {
            // On failure, null is returned and the error is logged; doHandShake tries again to get
            // a context.
            sslContext = SSLContext.getInstance("TLSv1.2");
        } catch (NoSuchAlgorithmException e) {
            Log.e("TAG", "Unable to initial TLSv1.2 SSL context", e);
        }
        return sslContext;
    }

    /**
     * @return the sslContext
     */
    protected SSLContext getSSLContext() {
        return mSSLContext;
    }

    protected SSLEngine getSSLEngine() {
        return mSSLEngine;
    }

    protected void doHandShake(String host) {
        doHandShake(host, DEFAULT_SSL_PORT);
    }

    protected void doHandShake(String host, int port) {
        try {
            if (mSSLContext == null) {
                mSSLContext = getDefaultSSLContext();
            }

            // Null arguments select the default key managers, trust managers and random source;
            // init runs on every call, while the engine below is created only once.
            mSSLContext.init(null, null, null);

            // A second call with another host keeps the first engine.
            if (mSSLEngine == null) {
                mSSLEngine = mSSLContext.createSSLEngine(host, port);
                mSSLEngine.setUseClientMode(true);
                SSLParameters sslParameters = mSSLEngine.getSSLParameters();
                // HTTPS makes the engine check the server certificate against the host given here.
                sslParameters.setEndpointIdentificationAlgorithm("HTTPS");
                mSSLEngine.setSSLParameters(sslParameters);
                mSSLEngine.beginHandshake();
            }
        } catch (SSLException e) {
            e.printStackTrace();
        } catch (KeyManagementException e) {
            e.printStackTrace();
        }
    }
}
