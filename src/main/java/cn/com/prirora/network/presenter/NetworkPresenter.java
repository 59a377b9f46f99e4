/*
 * Bridges a NetworkContract.View to the shared request queue. It builds a StreamRequest and
 * enqueues it on the core PriroraNetwork singleton's queue. As its own success and error listener,
 * it forwards results to the view. The constructor registers itself with the view, so the view
 * holds its presenter from construction on.
 */
package cn.com.prirora.network.presenter;

import cn.com.prirora.network.core.NetError;
import cn.com.prirora.network.core.Response;
import cn.com.prirora.network.core.StreamRequest;
import cn.com.prirora.network.core.TimeoutError;

import java.io.InputStream;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

public class NetworkPresenter implements NetworkContract.Presenter, Response.Listener<InputStream>, Response.ErrorListener {
    private NetworkContract.View mNetworkView;

    public NetworkPresenter(NetworkContract.View mView) {
        // Rejected early because the constructor immediately calls setPresenter on the view.
        if (mView == null) {
            throw new NullPointerException("mView  cannot be null");
        }
        this.mNetworkView = mView;
        mNetworkView.setPresenter(this);
    }

    @Override
    public void pushRequestToServer(int method,String url) throws KeyManagementException, NoSuchAlgorithmException {
        // Ordinary requests report back to the view.
        pushRequestToServer(method,url, false);
    }


    @Override
    public void pushRequestToServer(int method, String url, boolean logFlag) throws NoSuchAlgorithmException, KeyManagementException {
        StreamRequest mStreamRequest;
        // Log requests are built without listeners, so their outcome never reaches the view.
        if (logFlag) {
            mStreamRequest = new StreamRequest(method, url);
        } else {
            mStreamRequest = new StreamRequest(method, url, this, this);
        }
        // The core class is fully qualified because this package also has a class named
        // PriroraNetwork.
        cn.com.prirora.network.core.PriroraNetwork.getInstance().getRequestQueue().add(mStreamRequest);
    }

    @Override
    public void onErrorResponse(NetError error) {
        // A timeout may carry no message, so a fixed text replaces it. Other errors pass their
        // message through even when it is null.
        if (error instanceof TimeoutError) {
            mNetworkView.onError(error.getMessage() != null ? error.getMessage() : "Request timed out");
        } else {
            mNetworkView.onError(error.getMessage());
        }
    }

    @Override
    public void onResponse(InputStream response) {
        // A null stream is dropped, so the view gets neither a result nor an error.
        if (response != null) {
            mNetworkView.onResult(response);
        }
    }
}
