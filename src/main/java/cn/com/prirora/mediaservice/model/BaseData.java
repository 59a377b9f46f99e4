/*
 * Base for media data models that load from a server. Each instance builds its own PriroraNetwork,
 * passing itself as the data callback, and wraps it in a NetworkPresenter that pushToUrlServer
 * sends requests through. Subclasses implement onResponse and onNetError and report to the
 * optional view. ErrorTask hands an exception to AsyncTask's main-thread onPostExecute, which
 * turns it into onError text.
 */
package cn.com.prirora.mediaservice.model;

import android.os.AsyncTask;

import cn.com.prirora.log.core.Logger;
import cn.com.prirora.mediaservice.presenter.MediaServiceContract;
import cn.com.prirora.network.presenter.PriroraNetwork;
import cn.com.prirora.network.presenter.NetworkPresenter;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

public abstract class BaseData implements IMediaInfo {
    protected MediaServiceContract.View mView;
    private final PriroraNetwork mPriroraNetwork;
    private final NetworkPresenter mNetworkPresenter;

    public BaseData() {
        // With no view, results and errors are built but never delivered, since every report
        // checks mView for null.
        this(null);
    }

    public BaseData(MediaServiceContract.View view) {
        this.mView = view;
        mPriroraNetwork = new PriroraNetwork(this);
        mNetworkPresenter = new NetworkPresenter(mPriroraNetwork);
    }

    @Override
    public void pushToUrlServer(int method, String url) {
        try {
            Logger.d("current path is %s", url);
            // Security setup failures are only logged, so the caller and the view get no error
            // callback for them.
            mNetworkPresenter.pushRequestToServer(method, url);
        } catch (KeyManagementException e) {
            Logger.e(e, "KeyManagementException");
        } catch (NoSuchAlgorithmException e) {
            Logger.e(e, "NoSuchAlgorithmException");
        }
    }
    /**
     * Has to be executed with at least one Exception, because doInBackground returns the first
     * argument and does no other work.
     */
    protected class ErrorTask extends AsyncTask<Exception, Void, Exception> {

        @Override
        protected Exception doInBackground(Exception... errorContent) {
            return errorContent[0];
        }
        @Override
        protected void onPostExecute(Exception exception) {

            // A null exception or one without a message is reported as "unknown error".
            if(exception != null && exception.getMessage() != null) {
                if(mView != null) {
                    mView.onError(exception.getMessage());
                }
            } else {
                if(mView != null) {
                    mView.onError("unknown error");
                }
            }
        }
    }
}
