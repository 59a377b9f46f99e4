/*
 * Turns a string parameter into a request URL and hands it to a new model object bound to the
 * view, one method per data kind.
 */
package cn.com.prirora.mediaservice.presenter;

import android.text.TextUtils;

import cn.com.prirora.mediaservice.model.LiveData;
import cn.com.prirora.mediaservice.model.LiveTime;
import cn.com.prirora.mediaservice.model.Playback;
import cn.com.prirora.network.net.Host;

import java.util.Locale;

public class MediaServicePresenter implements MediaServiceContract.Presenter {

    private MediaServiceContract.View mMediaServiceView;

    public MediaServicePresenter(MediaServiceContract.View mediaServiceVIew) {
        // A null view fails fast here, because the next steps dereference it.
        if(mediaServiceVIew == null)
            throw new NullPointerException("mediaServiceView cannot be null");

        mMediaServiceView = mediaServiceVIew;

        // Registering runs inside the constructor, so the view must be ready to accept a presenter
        // before it is fully built.
        mMediaServiceView.setPresenter(this);
    }

    @Override
    public void obtainMediaData(String params) {
        // TextUtils.isEmpty is true for both null and "", so either input silently does nothing
        // and no request is made.
        if(!TextUtils.isEmpty(params)){
            // Locale.US keeps the formatted URL the same whatever the device locale, and the Host
            // template must hold a specifier that consumes params.
            String netUrl = String.format(Locale.US,Host.getVideoNetUrl(),params);

            Playback playback = new Playback(mMediaServiceView);

            playback.pushToUrlServer(0,netUrl);
        }
    }

    @Override
    public void obtainLiveData(String params) {
        if(!TextUtils.isEmpty(params)){

            String netUrl = String.format(Locale.US,Host.getLiveNetUrl(),params) ;

            LiveData liveData = new LiveData(mMediaServiceView);

            liveData.pushToUrlServer(0,netUrl);
        }
    }

    @Override
    public void detectLiveTime(String params) {
        if(!TextUtils.isEmpty(params)){

            String netUrl = String.format(Locale.US,Host.getNetUrlLiveTime(),params) ;

            LiveTime liveTime = new LiveTime(mMediaServiceView);

            liveTime.pushToUrlServer(0,netUrl);
        }
    }
}
