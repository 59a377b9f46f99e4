package com.prirora.v.home.model;

/**
 * The answer to a posted comment; only its envelope code is used.
 */
public class SendCommentResult {
}
