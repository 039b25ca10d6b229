/*
 * Declares a keyed store for cached responses. Callers initialize it, then get, put, invalidate or
 * remove Cache.Entry values by string key, or clear everything. Each Entry carries the raw body
 * bytes, an ETag, the server date, response headers and two deadlines, ttl and softTtl, which its
 * two checks compare against the wall clock.
 */
package com.selnevo.app57.volley;

import java.util.Collections;
import java.util.Map;

/**
 * 仓库类，主要是用来存储请求的数据的，缓存数据*/
public interface Cache {
    /**
     * 从缓存中读取请求
     * @param key Cache key
     * @return An {@link com.selnevo.app57.volley.Cache.Entry} containing the cached response, or null in the
     *         event of a cache miss.
     */
    public Entry get(String key);

    /**
     * 添加一个请求到仓库
     * @param key Cache key
     * @param entry The entry to store.
     */
    public void put(String key, Entry entry);

    /**
     * 初始化仓库
     */
    public void initialize();

    /**
     * Invalidates an entry in the cache.
     * @param key Cache key
     * @param fullExpire True to fully expire the entry, false to soft expire
     */
    public void invalidate(String key, boolean fullExpire);

    /**
     从仓库里删除对应的key请求
     */
    public void remove(String key);

    /**
     清空仓库里的所有内容
     */
    public void clear();

    /**
      * 仓库实体类
      */
    public static class Entry {
        /** The data returned from cache. */
        public byte[] data;

        /** ETag for cache coherence. */
        public String etag;

        /** 生成时间 */
        public long serverDate;

        /** 其他http的一些头数据 */
        public Map<String, String> responseHeaders = Collections.emptyMap();

        /** 存活时间 */
        public long ttl;

        /** 一般的缓存时间，用来判断是否要刷新的 */
        public long softTtl;

        /**
         * 这个是判断是否过期用的
         */
        public boolean isExpired() {
            // ttl is read as an absolute time in epoch milliseconds, not a duration: with ttl =
            // 1000 and the clock at 1001 the entry is expired, and the default 0 makes a fresh
            // Entry expired at once.
            return this.ttl < System.currentTimeMillis();
        }

        /**
         判断是否需要刷新
         */
        public boolean refreshNeeded() {
            // Same comparison against softTtl, so refreshNeeded and isExpired can disagree while
            // the clock sits between the two deadlines.
            return this.softTtl < System.currentTimeMillis();
        }
    }
}
