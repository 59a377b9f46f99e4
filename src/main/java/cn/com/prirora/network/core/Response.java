package cn.com.prirora.network.core;

@SuppressWarnings("unused")
public class Response<T> {
    /**
     * 从网络解析后的内容，或请求失败无回复.
     */
    public final T result;

    /**
     * Cache metadata for this response, or null if the response is not cacheable.
     */
    public final Cache.Entry cacheEntry;

    /**
     * Exactly one of result and error is set by the factory methods. On error, result and
     * cacheEntry are both null.
     */
    public final NetError error;

    /**
     * returns this response as an intermediate.
     */
    public boolean intermediate = false;

    /**
     * 解析从网络 请求响应
     */
    public static <T> Response<T> success(T result, Cache.Entry cacheEntry) {
        return new Response<T>(result, cacheEntry);
    }

    /**
     * Returns a failed response containing the given error.
     */
    public static <T> Response<T> error(NetError error) {
        return new Response<T>(error);
    }

    /**
     * 当网络请求完成时的回调.
     */
    public interface Listener<T> {
        /**
         * Called when a response is received.
         */
        public void onResponse(T response);
    }

    /**
     * Callback interface for delivering error responses.
     */
    public interface ErrorListener {
        /**
         * Callback method that an error has been occurred.
         */
        public void onErrorResponse(NetError error);
    }

    /**
     * 返回一个成功响应以交给代理.
     */
    private Response(T result, Cache.Entry cacheEntry) {
        this.result = result;
        this.cacheEntry = cacheEntry;
        this.error = null;
    }

    /**
     * Returns a failed response to deliver to the ErrorListener later.
     */
    private Response(NetError error) {
        this.result = null;
        this.cacheEntry = null;
        this.error = error;
    }

    /**
     * Returns whether this response is considered successful.
     */
    public boolean isSuccess() {
        return error == null;
    }
}
