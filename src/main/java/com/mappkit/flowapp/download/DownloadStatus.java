package com.mappkit.flowapp.download;

/**
 * State of one download.
 */
public class DownloadStatus {
    /**
     * The android.app.DownloadManager STATUS_* value of the task (e.g. STATUS_RUNNING,
     * STATUS_SUCCESSFUL, STATUS_FAILED).
     */
    public int status;
    /** 0..100, from bytes so far / total; 100 once the task succeeded. */
    public int progress;

    /**
     * Example: 3 MB of 4 MB gives 75. A total that is not known yet gives 0.
     */
    public int getProgress() {
        return progress;
    }
}
