package cn.com.prirora.network.core;

import java.util.Collections;
import java.util.Map;

/**
 * 缓存接口
 */
public interface Cache {
	/**
	 * 从缓存中检索响应
	 */
	public Entry get(String key);

	/**
	 * 向缓存中添加条目
	 */
	public void put(String key, Entry entry);

	/**
	 * 初始化
	 */
	public void initialize();

	/**
	 * 使缓存条目失效
	 */
	public void invalidate(String key, boolean fullExpire);

	/**
	 * 删除缓存条目
	 */
	public void remove(String key);

	/**
	 * 清除缓存
	 */
	public void clear();

	/**
	 * 缓存的数据模型
	 */
	public static class Entry {
		/** The data returned from cache. */
		public byte[] data;
		/** ETag for cache coherence. */
		public String etag;
		/** Date of this response as reported by the server. */
		public long serverDate;
		/** The last modified date for the requested object. */
		public long lastModified;
		/** TTL for this record. */
		public long ttl;
		/** Soft TTL for this record. */
		public long softTtl;

		/** Immutable response headers as received from server; must be non-null. */
		public Map<String, String> responseHeaders = Collections.emptyMap();

		/** True if the entry is expired. */
		public boolean isExpired() {
			// ttl is an absolute time in epoch milliseconds, not a duration. With the default ttl
			// of 0, an entry always counts as expired.
			return this.ttl < System.currentTimeMillis();
		}

		/** True if a refresh is needed from the original data source. */
		public boolean refreshNeeded() {
			// softTtl is also an absolute epoch time. Setting it below ttl gives a window where
			// the entry is still usable but should be refreshed.
			return this.softTtl < System.currentTimeMillis();
		}
	}
}
