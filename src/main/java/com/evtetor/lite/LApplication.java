package com.evtetor.lite;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.arouter.routes.ARouter$$Root$$appkidlite;
import com.evtetor.lite.listener.ParentalControlListener;
import com.evtetor.lite.widget.CanResetTimer;
import com.evtetor.lite.widget.ParentalControDialog;
import com.evtetor.lite.widget.SleepAlarmDialog;
import com.evtetor.lite.widget.TimeUtil;
import com.mappkit.flowapp.FlowApplication;
import com.mappkit.flowapp.utils.PreUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * The app: routes, the eye-shield countdown and the lock dialogs shown over the top activity.
 */
public class LApplication extends FlowApplication {
    /** Parental check before playing inside the banned hours. */
    public static final int PARETAL_CONTROL_MODE_TIME_INTERVAL = 1;
    /** Parental check that unlocks the sleep-alarm dialog; giving up locks again. */
    public static final int PARETAL_CONTROL_MODE_SLEEP_ALARM = 2;

    /**
     * Set in onCreate, which runs before any activity or receiver of the app, so getInstance is
     * never null there.
     */
    private static LApplication sInstance;

    /**
     * Mirrors the saved switch "sp_key_eye_shield_switch". The timeout and the unlock both read
     * it, so turning it off stops the next lock even if the countdown goes on.
     */
    public boolean isOpenEyeShield;

    /**
     * Null while no activity is resumed. A sleep-alarm lock then waits for the next resume; a
     * parental check is simply not shown.
     */
    private Activity mTopActivity;
    private CanResetTimer mAlarmTimer;
    private SleepAlarmDialog mSleepAlarmDialog;
    /** The lock came while no activity was resumed; it is shown on the next resume. */
    private boolean mSleepAlarmPending;

    public static LApplication getInstance() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        // Read before startAlarm, whose timeout checks it.
        isOpenEyeShield = PreUtils.getBoolean("sp_key_eye_shield_switch", false);
        initRouter();
        // Registered before the countdown starts, so a timeout either finds the top activity or
        // marks the lock as pending.
        registerActivityLifecycleCallbacks(new TopActivityTracker());
        if (isOpenEyeShield) {
            startAlarm();
        }
    }

    /**
     * ARouter's dex scan finds no generated classes here, so the groups of the root are added by
     * hand.
     */
    private void initRouter() {
        ARouter.init(this);
        Map<String, Class<? extends IRouteGroup>> groups = new HashMap<>();
        // Fills groups with the root's route group classes, keyed by group name.
        new ARouter$$Root$$appkidlite().loadInto(groups);
        for (Class<? extends IRouteGroup> cls : groups.values()) {
            try {
                // Needs a public no-argument constructor. A group that fails is logged and
                // skipped, and its routes stay unknown to the router.
                ARouter.getInstance().addRouteGroup(cls.newInstance());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * (Re)starts the eye-shield countdown of "sp_key_alarm_time_count_dowm"; when it runs out the
     * sleep-alarm dialog locks the screen.
     */
    public void startAlarm() {
        // Stopping first keeps a single countdown, so a restart never leaves an older timer behind
        // to fire a second lock.
        stopAlarm();
        int seconds = TimeUtil.String2Time(PreUtils.getString("sp_key_alarm_time_count_dowm", "30分钟"));
        // One tick a second; the timer stops itself after `seconds` ticks.
        mAlarmTimer = new CanResetTimer(1000, 1000, seconds);
        mAlarmTimer.setOnTimingListener(new CanResetTimer.OnTimingListener() {
            @Override
            public void onTimeout(CanResetTimer timer) {
                // The switch may have been turned off without stopping the countdown.
                if (isOpenEyeShield) {
                    showSleepAlarmDialog();
                }
            }
        });
        mAlarmTimer.start();
    }

    public void stopAlarm() {
        if (mAlarmTimer != null) {
            mAlarmTimer.destroy();
            mAlarmTimer = null;
        }
    }

    /**
     * Locks the top activity with the sleep-alarm dialog (eye-shield timeout or bedtime alarm).
     * Unlocking needs the parental check; after it the eye-shield countdown starts again.
     */
    public void showSleepAlarmDialog() {
        // At most one lock: a second timeout or alarm while the dialog shows does nothing.
        if (mSleepAlarmDialog != null && mSleepAlarmDialog.isShowing()) {
            return;
        }
        if (mTopActivity == null) {
            // onActivityResumed shows it over the first activity to resume.
            mSleepAlarmPending = true;
            return;
        }
        // A new dialog each time, bound to the activity that is on top now.
        mSleepAlarmDialog = new SleepAlarmDialog(mTopActivity);
        mSleepAlarmDialog.setOnFinishLister(new SleepAlarmDialog.OnFinishListener() {
            @Override
            public void onFinish() {
                showParetalControlDialog(PARETAL_CONTROL_MODE_SLEEP_ALARM, new ParentalControlListener() {
                    @Override
                    public void onAllow() {
                        // Dropped after the unlock, so the next lock builds a fresh dialog.
                        mSleepAlarmDialog = null;
                        if (isOpenEyeShield) {
                            startAlarm();
                        }
                    }
                });
            }
        });
        mSleepAlarmDialog.show();
    }

    /**
     * Shows the multiplication question over the top activity; a right answer calls
     * listener.onAllow(). In sleep-alarm mode giving up brings the lock back.
     */
    public void showParetalControlDialog(final int mode, final ParentalControlListener listener) {
        // With no resumed activity nothing is shown and the listener is never called.
        if (mTopActivity == null) {
            return;
        }
        ParentalControDialog dialog = new ParentalControDialog(mTopActivity);
        dialog.setOnCalculateResultListener(new ParentalControDialog.CalculateResultListener() {
            @Override
            public void success() {
                listener.onAllow();
            }

            @Override
            public void giveUp() {
                // Only the sleep-alarm check relocks; giving up the time-interval check does
                // nothing more here.
                if (mode == PARETAL_CONTROL_MODE_SLEEP_ALARM) {
                    showSleepAlarmDialog();
                }
            }
        });
        dialog.show();
    }

    /**
     * Keeps the resumed activity, the only one a dialog may be shown over.
     */
    private class TopActivityTracker implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityResumed(Activity activity) {
            mTopActivity = activity;
            // A lock that came while nothing was resumed is shown now.
            if (mSleepAlarmPending) {
                mSleepAlarmPending = false;
                showSleepAlarmDialog();
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {
            // Cleared only if it is still the top one, so no dialog is shown over an activity that
            // is leaving.
            if (mTopActivity == activity) {
                mTopActivity = null;
            }
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            // The next activity may resume before this one is destroyed, so only the current top
            // is cleared.
            if (mTopActivity == activity) {
                mTopActivity = null;
            }
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }
    }
}
