/*
 * Declares no members; comment requests are built in CommentCreator instead.
 */
package com.prirora.v.comment.service;

public interface CommentService {
}
