/*
 * Acts as the view end of the network contract and relays presenter results to an optional
 * GetMediaDataCallback from the player. A NetworkPresenter built with this object calls
 * setPresenter on it. Streams and errors then arrive through onResult and onError. With the
 * no-argument constructor there is no callback, so results are dropped and errors are only logged.
 */
package cn.com.prirora.network.presenter;

import android.text.TextUtils;

import cn.com.prirora.log.core.Logger;

import java.io.InputStream;

public class PriroraNetwork implements NetworkContract.View {

    private NetworkContract.Presenter mPresenter;
    private PlayerCallback.GetMediaDataCallback mCallback;

    public PriroraNetwork(PlayerCallback.GetMediaDataCallback callback) {
        this.mCallback = callback;
    }

    public PriroraNetwork() {}

    @Override
    public void setPresenter(NetworkContract.Presenter presenter) {
        if (presenter == null) {
            throw new NullPointerException("presenter cannot be null");
        }
        this.mPresenter = presenter;
    }

    @Override
    public void onResult(InputStream inputStream) {
        // Nothing is forwarded when either the stream or the callback is null.
        if (inputStream != null && mCallback != null) {
            mCallback.onResponse(inputStream);
        }

    }

    @Override
    public void onError(String msg) {
        Logger.e("Service Exception %s", msg);
        // Both branches forward the message, so an empty or null message still reaches the
        // callback. Only a missing callback stops it.
        if (!TextUtils.isEmpty(msg) && mCallback != null) {
            mCallback.onNetError(msg);
        } else if (TextUtils.isEmpty(msg) && mCallback != null){
            mCallback.onNetError(msg);
        }
    }


}
