package com.prirora.v.utils;

/**
 * 错误状态码
 */
public class ErrorCode {
}
