package cn.com.prirora.network.core;

/**
 * Gets only the no-argument constructor, so networkResponse is always null.
 */
public class TimeoutError extends NetError {
}
