/*
 * Synchronous contract: one Request in, a NetworkResponse out, or NetError or IOException.
 */
package cn.com.prirora.network.core;

import java.io.IOException;

public interface Network {
    /**
     * 使用指定的请求同步执行HTTP请求并返回一个{@link NetworkResponse}.
     */
    public NetworkResponse performRequest(Request<?> request) throws NetError,IOException;
}
