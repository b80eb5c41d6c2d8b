package com.mappkit.flowapp.model.entity;

/**
 * One row of the local cache: a bean stored as JSON.
 */
public class CacheDataEntity {
    /**
     * The JSON as stored. Whether it holds an album or an article depends on the cache it came
     * from.
     */
    private final String data;

    public CacheDataEntity(String data) {
        this.data = data;
    }

    /** The bean as JSON; read it with ArticleCacheSupport.parseAlbumBean / parseArticleBean. */
    public String getData() {
        return data;
    }
}
