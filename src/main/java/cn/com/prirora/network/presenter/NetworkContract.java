/*
 * Pairs a view and a presenter for stream requests. The presenter pushes a request by method and
 * URL. The view then gets either the response InputStream or an error message.
 */
package cn.com.prirora.network.presenter;

import java.io.InputStream;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

public interface NetworkContract {
    interface View extends BaseView<Presenter>{

        void onError(String msg);

        void onResult(InputStream inputStream);

    }

    interface Presenter extends BasePresenter{
        void pushRequestToServer(int method, String url) throws NoSuchAlgorithmException, KeyManagementException;

        /**
         * logFlag selects how the request is built and who hears its outcome.
         */
        void pushRequestToServer(int method, String url, boolean logFlag) throws NoSuchAlgorithmException, KeyManagementException;
    }
}
