/*
 * Callbacks toward the player: a general error hook, plus a nested one that delivers media data or
 * a network error message.
 */
package cn.com.prirora.network.presenter;

import java.io.InputStream;

public interface PlayerCallback {

    void onError(String tipMsg);

    //播放需要使用数据的回调
    public interface GetMediaDataCallback {
        public void onResponse(InputStream inputStream);

        public void onNetError(String tipMsg);
    }
}
