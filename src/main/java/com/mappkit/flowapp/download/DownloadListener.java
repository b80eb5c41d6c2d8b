package com.mappkit.flowapp.download;

/**
 * Receives the state of a download about every 500 ms, on the main thread.
 */
public interface DownloadListener {
    /**
     * Every listener of a url receives the same status instance on each poll.
     */
    void fetchProgress(DownloadStatus status);
}
