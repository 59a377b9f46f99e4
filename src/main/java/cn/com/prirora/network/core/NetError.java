/*
 * Checked exception for network failures; only the NetworkResponse constructor sets
 * networkResponse, and every other constructor leaves it null.
 */
package cn.com.prirora.network.core;

public class NetError extends Exception {
    public final NetworkResponse networkResponse;
    private long networkTimeMs;

    public NetError() {
        networkResponse = null;
    }

    public NetError(NetworkResponse response) {
        networkResponse = response;
    }

    public NetError(String exceptionMessage) {
        super(exceptionMessage);
        networkResponse = null;
    }

    public NetError(String exceptionMessage, Throwable reason) {
        super(exceptionMessage, reason);
        networkResponse = null;
    }

    public NetError(Throwable cause) {
        super(cause);
        networkResponse = null;
    }

    /* package */ void setNetworkTimeMs(long networkTimeMs) {
        this.networkTimeMs = networkTimeMs;
    }

    public long getNetworkTimeMs() {
        return networkTimeMs;
    }
}
