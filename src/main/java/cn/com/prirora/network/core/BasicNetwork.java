/*
 * Passes a request to the HttpStack with an empty header map and wraps the returned stream with
 * empty response headers; a failure is rethrown as a NetError carrying the milliseconds spent
 * before it.
 */
package cn.com.prirora.network.core;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.Collections;

/**
 * Network over an HttpStack: a timeout becomes a TimeoutError, any other I/O failure a NetError.
 */
public class BasicNetwork implements Network {
    private final HttpStack mHttpStack;

    public BasicNetwork(HttpStack httpStack) {
        mHttpStack = httpStack;
    }

    @Override
    public NetworkResponse performRequest(Request<?> request) throws NetError {
        long start = System.currentTimeMillis();
        try {
            NetworkResponse response = new NetworkResponse(mHttpStack.performRequest(request,
                    Collections.<String, String>emptyMap()), Collections.<String, String>emptyMap());
            return response;
        } catch (SocketTimeoutException e) {
            NetError error = new TimeoutError();
            error.setNetworkTimeMs(System.currentTimeMillis() - start);
            throw error;
        } catch (IOException e) {
            NetError error = new NetError(String.valueOf(e.getMessage()), e);
            error.setNetworkTimeMs(System.currentTimeMillis() - start);
            throw error;
        }
    }
}
