package com.mappkit.flowapp.model.bean;

import java.io.Serializable;

/**
 * Newest published version of the app.
 */
public class VersionBean implements Serializable {
    /**
     * Gson fills these fields from the server answer; a missing field stays null.
     */
    public String versionName;
    public String url;
}
