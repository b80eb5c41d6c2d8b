package com.mappkit.flowapp.download;

/**
 * One download request: the url, any caller data, and what to do once the file is complete.
 */
public class DownloadCallback {
    /**
     * The url is the task's key in DownloadUtils; a later request for the same url replaces this
     * one.
     */
    private final String url;
    private final Object data;

    public DownloadCallback(String url, Object data) {
        this.url = url;
        this.data = data;
    }

    public String getUrl() {
        return url;
    }

    public Object getData() {
        return data;
    }

    /**
     * Runs once on the main thread when the download has succeeded.
     */
    public void onComplete() {
    }
}
