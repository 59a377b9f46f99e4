/*
 * Contract for per-request timeout and retry; retry either permits another attempt or throws
 * NetError.
 */
package cn.com.prirora.network.core;

public interface RetryPolicy {

    public int getCurrentTimeout();

    /**
     * 返回当前重试次数.
     */
    public int getCurrentRetryCount();

    /**
     * 重新尝试请求用这个错误.
     */
    public void retry(NetError error) throws NetError;
}
