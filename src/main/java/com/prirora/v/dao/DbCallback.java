/*
 * Receives DbHelper's results or errors, on its worker thread rather than the caller's.
 */
package com.prirora.v.dao;

public interface DbCallback<T> {
    /**
     * 操作成功：返回查询结果（Cursor）或受影响的行号/行数
     */
    void onQuery(T value);

    /**
     * 数据库执行异常
     */
    void onError(Throwable e);

}
