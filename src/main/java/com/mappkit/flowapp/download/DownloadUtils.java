package com.mappkit.flowapp.download;

import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.mappkit.flowapp.FlowApplication;
import com.mappkit.flowapp.utils.CommonUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Downloads files through the system DownloadManager into the app's external
 * Download folder. Progress is polled on the main thread every 500 ms while a task that someone
 * follows is unfinished.
 */
public class DownloadUtils {
    /**
     * One shared delay: progress callbacks arrive at most every 500 ms, and a finished download is
     * noticed up to 500 ms late.
     */
    private static final long POLL_INTERVAL_MS = 500;
    private static DownloadUtils sInstance;

    private final Context mApp;
    private final DownloadManager mManager;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * All three maps are keyed by url. poll() reads and changes them on the main thread, and they
     * are not synchronized.
     */
    private final Map<String, Long> mIds = new HashMap<>();
    private final Map<String, DownloadCallback> mCallbacks = new HashMap<>();
    private final Map<String, List<DownloadListener>> mListeners = new HashMap<>();
    /**
     * True while mPoll is posted, so at most one poll is ever pending however often startPolling
     * is called.
     */
    private boolean mPolling;
    private final Runnable mPoll = new Runnable() {
        @Override
        public void run() {
            // Cleared before polling, so a poll that still finds unfinished tasks can post the
            // next one.
            mPolling = false;
            poll();
        }
    };

    private DownloadUtils(Context app) {
        mApp = app;
        mManager = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
    }

    /**
     * Keeps one instance per application; the url maps only live as long as this instance.
     */
    public static synchronized DownloadUtils getInstance() {
        Context app = FlowApplication.getInstance();
        // A new application instance (e.g. a new test) starts with no known tasks.
        if (sInstance == null || sInstance.mApp != app) {
            sInstance = new DownloadUtils(app);
        }
        return sInstance;
    }

    /**
     * Starts downloading the callback's url; its onComplete() runs once when the file is done.
     */
    public void enqueueRequest(Context context, DownloadCallback callback) {
        String url = callback.getUrl();
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS, fileName(url));
        // A second request for the same url replaces the tracked id; the older task stays in the
        // manager but is no longer followed.
        mIds.put(url, mManager.enqueue(request));
        mCallbacks.put(url, callback);
        startPolling();
    }

    /** Whether a task for the url is unfinished (pending, running or paused). */
    public boolean existTask(String url) {
        Long id = mIds.get(url);
        // No known id, or an id the manager no longer reports, counts as no task.
        long[] row = id != null ? query(id) : null;
        return row != null && row[0] != DownloadManager.STATUS_SUCCESSFUL
                && row[0] != DownloadManager.STATUS_FAILED;
    }

    /** Whether the url's file is complete on disk (present and not still being written). */
    public boolean existFile(String url) {
        // A file that is still being written has an unfinished task, so it is not reported as
        // complete.
        return url != null && file(url).exists() && !existTask(url);
    }

    /** Uri of the downloaded file, or null when it is not there. */
    public Uri getUri(Context context, String url) {
        return existFile(url) ? Uri.fromFile(file(url)) : null;
    }

    /** Removes the url's task (if known) and its file. */
    public void deleteFile(String url) {
        // The url is forgotten here first, so a pending poll no longer reports it or runs its
        // callback.
        Long id = mIds.remove(url);
        mCallbacks.remove(url);
        if (id != null) {
            mManager.remove(id);
        }
        file(url).delete();
    }

    public void attachListener(String url, DownloadListener listener) {
        if (url == null) {
            return;
        }
        List<DownloadListener> list = mListeners.get(url);
        if (list == null) {
            list = new ArrayList<>();
            mListeners.put(url, list);
        }
        // The same listener attached twice is called twice on each poll.
        list.add(listener);
        startPolling();
    }

    /**
     * Removing the last listener does not stop polling; polling stops by itself once no followed
     * task is unfinished.
     */
    public void removeListener(String url, DownloadListener listener) {
        List<DownloadListener> list = mListeners.get(url);
        if (list != null) {
            list.remove(listener);
            if (list.isEmpty()) {
                mListeners.remove(url);
            }
        }
    }

    private void startPolling() {
        if (!mPolling) {
            mPolling = true;
            mHandler.postDelayed(mPoll, POLL_INTERVAL_MS);
        }
    }

    private void poll() {
        boolean unfinished = false;
        // Iterates over a copy of both key sets, because completions and failures below remove
        // entries from the maps.
        Set<String> urls = new HashSet<>(mListeners.keySet());
        urls.addAll(mCallbacks.keySet());
        for (String url : urls) {
            Long id = mIds.get(url);
            long[] row = id != null ? query(id) : null;
            // Listener-only urls without an id, and tasks the manager dropped, are skipped and do
            // not keep polling alive.
            if (row == null) {
                continue;
            }
            DownloadStatus status = new DownloadStatus();
            status.status = (int) row[0];
            // A total of 0 or -1 (size not known yet) gives 0. Example: 3,000,000 of 4,000,000
            // bytes gives 75; the integer division rounds down.
            status.progress = row[0] == DownloadManager.STATUS_SUCCESSFUL ? 100
                    : row[2] > 0 ? (int) (row[1] * 100 / row[2]) : 0;
            List<DownloadListener> listeners = mListeners.get(url);
            if (listeners != null) {
                // Iterates over a copy, so a listener may remove itself from inside fetchProgress.
                for (DownloadListener listener : new ArrayList<>(listeners)) {
                    listener.fetchProgress(status);
                }
            }
            // The id is kept after success so that existTask reports false and existFile can find
            // the finished file.
            if (row[0] == DownloadManager.STATUS_SUCCESSFUL) {
                // Removing the callback here means onComplete runs only once, even though later
                // polls see the same success.
                DownloadCallback callback = mCallbacks.remove(url);
                if (callback != null) {
                    callback.onComplete();
                }
            } else if (row[0] == DownloadManager.STATUS_FAILED) {
                // Reported once; the task and any partial file go away.
                mCallbacks.remove(url);
                mIds.remove(url);
                mManager.remove(id);
            } else {
                unfinished = true;
            }
        }
        // Polling stops once every followed task has succeeded, failed or vanished; enqueueRequest
        // or attachListener starts it again.
        if (unfinished) {
            startPolling();
        }
    }

    /** {status, bytes so far, total bytes} of the task, or null when the manager has no such task. */
    private long[] query(long id) {
        // A null cursor or an empty cursor both mean the manager does not know the id.
        Cursor cursor = mManager.query(new DownloadManager.Query().setFilterById(id));
        if (cursor == null) {
            return null;
        }
        try {
            if (!cursor.moveToFirst()) {
                return null;
            }
            return new long[]{
                    cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)),
                    cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR)),
                    cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES))};
        } finally {
            cursor.close();
        }
    }

    private File file(String url) {
        return new File(mApp.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), fileName(url));
    }

    /** md5 of the url plus the extension of its last path segment, e.g. "3f2a...c1.mp4". */
    private static String fileName(String url) {
        String segment = Uri.parse(url).getLastPathSegment();
        int dot = segment != null ? segment.lastIndexOf('.') : -1;
        // enqueueRequest and file(url) both use this name, so the downloaded file is found again
        // by url alone.
        return CommonUtils.encodeByMD5(url) + (dot >= 0 ? segment.substring(dot) : "");
    }
}
