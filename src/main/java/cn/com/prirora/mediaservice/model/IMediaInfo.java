/*
 * Data model contract that both sends requests and receives network data callbacks.
 */
package cn.com.prirora.mediaservice.model;

import cn.com.prirora.network.presenter.PlayerCallback;

public interface IMediaInfo extends PlayerCallback.GetMediaDataCallback {
    void pushToUrlServer(int method, String url);
}
