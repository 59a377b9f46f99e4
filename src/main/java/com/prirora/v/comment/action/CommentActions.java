/*
 * String action keys; CommentCreator tags its list, next-page and send requests with three of
 * them.
 */
package com.prirora.v.comment.action;

public interface CommentActions {
    String COMMENT_GO = "comment-go";
    String COMMENT_LOAD_MORE = "comment_load-more";
    String COMMENT_CREATE = "comment-create";
    String SEND_COMMENT_GO = "send_comment-go";
    String SEND_COMMENT_CREATE = "send_comment-create";
}
