package com.mappkit.flowapp.model.entity;

import java.io.Serializable;

/**
 * One channel (tab) of the home page, from app_config.json.
 */
public class ChannelEntity implements Serializable {
    /** Card list; url is a card_list url with a label query. */
    public static final String TYPE_CARD_API = "card_api";
    /** Plain API channel. */
    public static final String TYPE_API = "api";

    /**
     * Gson fills these fields directly from app_config.json. type is compared with TYPE_CARD_API
     * or TYPE_API.
     */
    private String type;
    private String title;
    /**
     * For TYPE_CARD_API, the label query in this url names the card list.
     */
    private String url;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
