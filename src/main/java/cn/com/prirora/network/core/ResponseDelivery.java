package cn.com.prirora.network.core;

/**
 * 请求状态转态回调
 */
public interface ResponseDelivery {
    /**
     * 解析请求响应后调用.
     */
    @SuppressWarnings("rawtypes")
	public void postResponse(Request<?> request, Response<?> response);

    /**
     * 当一个请求还没有完成且有一个中间回复时调用
     */
    @SuppressWarnings("rawtypes")
	public void postResponse(Request<?> request, Response<?> response, Runnable runnable);

    /**
     * 错误回调
     */
    @SuppressWarnings("rawtypes")
	public void postError(Request<?> request, NetError error);
}
