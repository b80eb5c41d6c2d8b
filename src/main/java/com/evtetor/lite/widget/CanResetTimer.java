/*
 * Counts ticks of a java.util.Timer and reports once a set number of them has passed. Each tick is
 * a TimerTask run on the timer's background thread that posts a message to mTimerHander, so
 * counting and the onTimeout callback happen on the thread whose Looper the Handler was built
 * with. start replaces any running task and zeroes the count, and stop cancels the task. destroy
 * also ends the Timer thread, after which start only prints the caught IllegalStateException.
 */
package com.evtetor.lite.widget;

import android.os.Handler;
import android.os.Message;

import java.util.Timer;
import java.util.TimerTask;

/**
 * @Description: 封装一个定时器
 */
public class CanResetTimer {

    private long delay;
    private long interval;
    private Timer mTimer;
    private OnTimingListener mListener;
    private TimerTask mTimerTask;

    private static final int NORMAL = 0;
    private static final int STOP = 1;
    private static final int RESET = 2;

    private int count = 0;
    private Handler mTimerHander = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case NORMAL:
                    count++;
                    // With repeatCount 3, delay 1000 and interval 500, ticks land at 1000, 1500
                    // and 2000 ms, so onTimeout fires at about 2000 ms. Because count is at least
                    // 1 when compared, a repeatCount of 0 is only reached if count wraps past the
                    // int range.
                    if (count == repeatCount) {
                        // Stopping before the callback lets the listener call start again without
                        // the old task still ticking.
                        stop();
                        if (mListener != null) {
                            mListener.onTimeout(CanResetTimer.this);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    private int repeatCount = 0;

    public interface OnTimingListener {
        void onTimeout(CanResetTimer timer);
    }

    public CanResetTimer(long delay, long interval, int myRepeatCount) {
        this.delay = delay;
        this.interval = interval;
        mTimer = new Timer();
        // Zero and negative values are stored as 0.
        if (myRepeatCount <= 0) {
            myRepeatCount = 0;
        }
        this.repeatCount = myRepeatCount;
    }

    /**
     * @Description: 定时器完成后的事件回调 接口
     *
     */
    public void setOnTimingListener(OnTimingListener listener) {
        this.mListener = listener;
    }

    /**
     * @Description: 开始计数， 如果原来的定时器没有停止，则停止原来的定时器 重新计时。
     */
    public void start() {
        // Cancelling the old task before scheduling a new one keeps two tasks from ticking into
        // the same count, and the count starts again from zero.
        if (mTimerTask != null) {
            mTimerTask.cancel();
        }
        reset();

        mTimerTask = new TimerTask() {

            @Override
            public void run() {
                Message message = new Message();
                message.what = NORMAL;
                mTimerHander.sendMessage(message);
            }
        };

        try {
            mTimer.schedule(mTimerTask, delay, interval);
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }

    }

    /**
     * @Description: 停止定时器
     */
    public void stop() {
        if (mTimerTask != null) {
            mTimerTask.cancel();
        }
        reset();

    }

    /**
     * @Description: 重置定时
     */
    public void reset() {
        count = 0;
    }

    /**
     * @Description: 销毁定时器
     */
    public void destroy() {
        stop();
        mTimer.cancel();
    }
}
