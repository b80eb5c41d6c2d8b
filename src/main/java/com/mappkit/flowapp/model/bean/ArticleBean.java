package com.mappkit.flowapp.model.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One video or audio item.
 */
public class ArticleBean implements Serializable {
    /**
     * Cache keys and download merges identify the article by articleId.
     */
    public String articleId;
    public String title;
    public String posterUrl;
    /** "video" or "audio". */
    public String articleType;
    public List<VideoBean> videos;
    public List<AudioBean> audios;
}
