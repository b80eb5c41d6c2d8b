package com.mappkit.flowapp.model.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A list of articles; currentArticle is the one last played (kept in the history cache).
 */
public class AlbumBean implements Serializable {
    public String albumId;
    public String title;
    public String posterUrl;
    /** Spelled this way on the server and in the callers. */
    public List<ArticleBean> artilces;
    /**
     * This article's type also selects the album's cache name and key in ArticleCacheSupport.
     */
    public ArticleBean currentArticle;
}
