/*
 * Forwards presenter results to the MediaServiceCallback given at construction, passing playback,
 * live data, time changes and error messages straight through. Null playback and time models are
 * dropped, and the presenter handed to setPresenter is only stored.
 */
package cn.com.prirora.mediaservice.core;

import cn.com.prirora.mediaservice.model.LiveData;
import cn.com.prirora.mediaservice.model.LiveTime;
import cn.com.prirora.mediaservice.model.Playback;
import cn.com.prirora.mediaservice.presenter.MediaServiceCallback;
import cn.com.prirora.mediaservice.presenter.MediaServiceContract;

public class MediaSerivce implements MediaServiceContract.View {

    private MediaServiceCallback mMediaServiceCallback;
    private MediaServiceContract.Presenter mPreseneter;

    /**
     * Callers must pass a non-null callback, because a null one leaves the field unset and each
     * forwarding method then dereferences null.
     */
    public MediaSerivce(MediaServiceCallback macro) {
        if (macro != null) {
            mMediaServiceCallback = macro;
        }
    }

    @Override
    public void onPlayback(Playback model) {
        if (model != null) {
            mMediaServiceCallback.onPlayback(model);
        }
    }

    @Override
    public void onPlayLiveback(LiveData data) {
        // Unlike onPlayback and onDetectTimeChange, a null LiveData is forwarded rather than
        // dropped.
        mMediaServiceCallback.onLivePlayback(data);
    }

    @Override
    public void onDetectTimeChange(LiveTime data) {
        if (data != null) {
            mMediaServiceCallback.onDetectTimeChange(data);
        }
    }

    @Override
    public void onError(String message) {
        mMediaServiceCallback.onError(message);
    }

    @Override
    public void setPresenter(MediaServiceContract.Presenter presenter) {
        if (presenter != null) {
            mPreseneter = presenter;
        }
    }
}
