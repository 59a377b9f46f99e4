/*
 * Action keys under which HistoryActionCreator posts results and errors; each value is distinct,
 * so subscribers can match a dispatch by its key alone.
 */
package com.prirora.v.history.action;

public interface HistoryActions {
    String CREATOR_HISTORY = "history-create";
    String HISTORY_LIST = "history-list";
    String HISTORY_LOAD_MORE = "history-load-more";
    String HISTORY_UPDATE = "history-update";
    String DELETE_HISTORY = "delete_history";
    String QUERY_MORE_HISTORY = "query_more_history";
    String QUERY_PATCH_HISTORY = "query_patch_history";
    String QUERY_HISTORY = "query_history";
    String QUERY_TOTAL = "query_total";
    String UNLOGIN_HISTORY = "unlogin_history";
    String UNLOGIN_MORE_HISTORY = "unlogin_more_history";
    String LOGIN_HISTORY= "login_history";
}
