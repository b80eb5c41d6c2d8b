package com.mappkit.flowapp.model.entity;

/**
 * One row of the local cache: a bean stored as JSON under a key, in a named cache.
 */
public class CacheDataEntity {
    private final String key;
    private final String cacheName;
    private final String data;
    private final long time;

    public CacheDataEntity(String key, String cacheName, String data, long time) {
        this.key = key;
        this.cacheName = cacheName;
        this.data = data;
        this.time = time;
    }

    public String getKey() {
        return key;
    }

    public String getCacheName() {
        return cacheName;
    }

    /** The bean as JSON; read it with ArticleCacheSupport.parseAlbumBean / parseArticleBean. */
    public String getData() {
        return data;
    }

    /** Save time in ms; strictly increasing within a process. */
    public long getTime() {
        return time;
    }
}
