/*
 * Stand-in for LitePal (org.litepal): runs a multi-row query off the main thread and hands the
 * rows to a FindMultiCallback on the main looper.
 */
package org.litepal.crud.async;

import android.os.Handler;
import android.os.Looper;

import org.litepal.crud.callback.FindMultiCallback;

import java.util.List;
import java.util.concurrent.Callable;

public class FindMultiExecutor {
    private final Callable<List<?>> mQuery;

    public FindMultiExecutor(Callable<List<?>> query) {
        mQuery = query;
    }

    /** Starts the query on a new thread; onFinish runs on the main thread with its rows. */
    public void listen(final FindMultiCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<?> rows;
                try {
                    rows = mQuery.call();
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFinish(rows);
                    }
                });
            }
        }, "FindMultiExecutor").start();
    }
}
