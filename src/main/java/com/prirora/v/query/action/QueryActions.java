/*
 * String action types that tag the flux Actions posted for search history, search results, content
 * paging and publisher paging.
 */
package com.prirora.v.query.action;

public interface QueryActions {
    /**
     * 查询搜索历史
     */
    String QUERY_HISTORY = "query-history";

    /**
     * 新增搜索历史
     */
    String INSERT_HISTORY = "insert-history";

    /**
     * 删除搜索历史
     */
    String DELETE_HISTORY = "delete-history";

    /**
     * 查询搜索结果
     */
    String QUERY_RESULT = "query-result";

    /**
     * 内容搜索-下拉加载
     */
    String QUERY_CONTENT = "query-content";
    /**
     * Both subscribe types come from the same request and separate a refresh from loading a
     * further page.
     */
    String QUERY_REFRESH_SUBSCRIBE = "query-refresh-subscribe";
    String QUERY_LOAD_SUBSCRIBE = "query-load-subscribe";
}
