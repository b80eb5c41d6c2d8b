/*
 * Extends the ExoMedia mobile video controls with tap-to-toggle controls, timed auto-hide and a
 * screen lock. A tap on the main container either shows the controls and arms a 10-second
 * auto-hide, or hides them and arms a 10-second timer that sets the lock flag. While locked, taps
 * only reveal the unlock button for 3 seconds, or on first use an external hint. The top and
 * bottom containers and the hint views come from setExternalControlView, which must run before any
 * show, hide or first locked tap, because those paths use them. Touching any interactive container
 * pauses the auto-hide timer until the finger lifts.
 */
package com.evtetor.lite.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.ColorRes;
import android.support.annotation.IntRange;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.devbrackets.android.exomedia.ui.widget.VideoControlsMobile;
import com.devbrackets.android.exomedia.util.TimeFormatUtil;
import com.evtetor.lite.R;
import com.evtetor.lite.ui.animation.BottomViewHideShowAnimation;
import com.evtetor.lite.ui.animation.TopViewHideShowAnimation;
import com.mappkit.flowapp.utils.PreUtils;
import com.mappkit.flowapp.utils.ResourceUtils;

public class VideoControlView extends VideoControlsMobile {
    /**
     * Visible only while locked; tapping it clears the lock and replays a main-container tap.
     */
    protected ImageButton lockButton;
    /**
     * Set by mAutoLockScreenRunnable; while true, main-container taps no longer toggle the
     * controls.
     */
    protected boolean isLockScreen = false;
    public View mMainContainer;
    /**
     * Records whether the controls were last shown or hidden, which decides what a main-container
     * tap and the auto-hide timer do.
     */
    private boolean controlViewShowed = false;

    private TouchLinearLayout mControlInteractiveContainer;
    private TextView mControlRemainTime;

    private TouchLinearLayout mExternalContainerTop;
    private TouchLinearLayout mExternalContainerBottom;

    private RelativeLayout mRlHint;
    private ImageView mIvConfirm;

    private long mVideoDuration;
    private boolean mIsPlaying;

    public VideoControlView(Context context) {
        super(context);
    }

    public VideoControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoControlView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.media_video_controls;
    }

    @Override
    protected void setup(Context context) {
        super.setup(context);

        // Visibility is driven by showControls/hideControls and the timers here, so the base class
        // must not auto-hide the controls.
        canViewHide = false;

        // Selector drawables for both states; updatePlayPauseImage puts them on the button
        // background rather than on its image.
        Drawable playDrawable = ResourceUtils.getResource().getDrawable(R.drawable.player_video_play_selector);
        Drawable pauseDrawable = ResourceUtils.getResource().getDrawable(R.drawable.player_video_pause_selector);

        setPlayPauseDrawables(playDrawable, pauseDrawable);
    }

    @Override
    public void updateProgress(@IntRange(from = 0) final long position, @IntRange(from = 0) long duration, @IntRange(from = 0, to = 100) int bufferPercent) {
        super.updateProgress(position, duration, bufferPercent);
        // Shows the time left with a leading minus sign: at position 30000 ms of a 90000 ms
        // duration, the 60000 ms difference is formatted and prefixed with "-".
        mControlRemainTime.setText("-" + TimeFormatUtil.formatMs(duration - position));
    }

    @Override
    protected void retrieveViews() {
        // The base views are looked up first; the views below belong to this class's layout and
        // are used by registerListeners.
        super.retrieveViews();
        mMainContainer = findViewById(R.id.rl_main_container);
        mControlRemainTime = findViewById(R.id.controls_remained_time);
        mControlInteractiveContainer = findViewById(R.id.exomedia_controls_interactive_container);
        lockButton = findViewById(R.id.exomedia_controls_lock);
    }

    @Override
    public void finishLoading() {
        // Guarded so repeat calls do nothing once loading has ended. The previous and next buttons
        // fall back to enabled when no entry is stored for them, and the play state is read from
        // the video view, with a missing view counted as not playing.
        if (isLoading) {
            isLoading = false;
            loadingProgressBar.setVisibility(View.GONE);
            playPauseButton.setEnabled(true);
            previousButton.setEnabled(enabledViews.get(com.devbrackets.android.exomedia.R.id.exomedia_controls_previous_btn, true));
            nextButton.setEnabled(enabledViews.get(com.devbrackets.android.exomedia.R.id.exomedia_controls_next_btn, true));
            updatePlaybackState(videoView != null && videoView.isPlaying());
        }
    }

    @Override
    protected void registerListeners() {
        super.registerListeners();
        // Pressing the interactive container cancels the pending auto-hide and lifting re-arms it
        // for 10 seconds, so the controls stay up while they are held or dragged.
        mControlInteractiveContainer.setOnViewTouchListener(new TouchLinearLayout.OnViewTouchListener() {
            @Override
            public void actionDown() {
                mAutoFullScreenHandler.removeCallbacks(mAutoFullScreenRunnable);
            }

            @Override
            public void actionUp() {
                mAutoFullScreenHandler.postDelayed(mAutoFullScreenRunnable, 10 * 1000);
            }
        });
        // Handles three cases: locked, controls showing, or controls hidden. On a locked tap the
        // hint is shown until the confirm button clears the preference flag, which defaults to
        // true. After that the unlock button appears and its 3-second hide is restarted rather
        // than stacked.
        mMainContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLockScreen) {
                    if (PreUtils.getBoolean("sp_key_first_video_play", true)) {
                        mRlHint.setVisibility(View.VISIBLE);
                    } else {
                        lockButton.setVisibility(View.VISIBLE);
                        lockButton.removeCallbacks(mLockBtnHideRunnable);
                        lockButton.postDelayed(mLockBtnHideRunnable, 3000);
                    }
                } else if (controlViewShowed) {
                    hideControls();
                    mAutoLockScreenHandler.postDelayed(mAutoLockScreenRunnable, 10 * 1000);
                } else {
                    // Showing the controls cancels a pending lock so it cannot fire while they are
                    // visible, and the auto-hide is removed before reposting so only one is
                    // queued.
                    mAutoLockScreenHandler.removeCallbacks(mAutoLockScreenRunnable);
                    showControls();
                    mAutoFullScreenHandler.removeCallbacks(mAutoFullScreenRunnable);
                    mAutoFullScreenHandler.postDelayed(mAutoFullScreenRunnable, 10 * 1000);
                }
            }
        });
        lockButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the flag before performClick makes the replayed tap take the unlocked
                // path, which shows the controls if they are hidden.
                isLockScreen = false;
                lockButton.setVisibility(View.GONE);
                mMainContainer.performClick();
            }
        });
    }

    /**
     * Both timer handlers run on the main looper, so their runnables touch views on the UI thread.
     */
    private Handler mAutoFullScreenHandler = new Handler(Looper.getMainLooper());

    /**
     * Auto-hide acts only if the controls are still showing, then starts the same 10-second lock
     * countdown as a manual hide.
     */
    private Runnable mAutoFullScreenRunnable = new Runnable() {
        @Override
        public void run() {
            if (controlViewShowed) {
                hideControls();
                mAutoLockScreenHandler.postDelayed(mAutoLockScreenRunnable, 10 * 1000);
            }
        }
    };

    private Runnable mLockBtnHideRunnable = new Runnable() {
        @Override
        public void run() {
            lockButton.setVisibility(View.GONE);
        }
    };

    @Override
    public void updatePlayPauseImage(boolean isPlaying) {
        mIsPlaying = isPlaying;
        // The state image goes on the background; updateButtonDrawables keeps the image layer
        // transparent so only this background shows.
        playPauseButton.setBackground(isPlaying ? pauseDrawable : playDrawable);
    }

    @Override
    protected void updateButtonDrawables(@ColorRes final int tintColor) {
        super.updateButtonDrawables(tintColor);
        // Runs after the base class sets its tinted images and replaces them with a transparent
        // drawable.
        playPauseButton.setImageDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops every pending lock and auto-hide message and the unlock-button hide, so no timer
        // touches the view after it leaves the window.
        mAutoLockScreenHandler.removeCallbacksAndMessages(null);
        mAutoFullScreenHandler.removeCallbacksAndMessages(null);
        lockButton.removeCallbacks(mLockBtnHideRunnable);
    }

    private Handler mAutoLockScreenHandler = new Handler(Looper.getMainLooper());

    /**
     * Only sets the flag; nothing is redrawn, and the next main-container tap sees the lock.
     */
    private Runnable mAutoLockScreenRunnable = new Runnable() {
        @Override
        public void run() {
            isLockScreen = true;
        }
    };

    /**
     * Stores views held outside this layout and gives the top and bottom containers the same
     * hold-to-pause auto-hide behaviour as the interactive container.
     */
    public void setExternalControlView(TouchLinearLayout externalContainerTop, TouchLinearLayout externalContainerBottom, RelativeLayout rlHint, ImageView ivConfirm) {
        mRlHint = rlHint;
        mIvConfirm = ivConfirm;
        mExternalContainerTop = externalContainerTop;
        mExternalContainerBottom = externalContainerBottom;
        mExternalContainerTop.setOnViewTouchListener(new TouchLinearLayout.OnViewTouchListener() {
            @Override
            public void actionDown() {
                mAutoFullScreenHandler.removeCallbacks(mAutoFullScreenRunnable);
            }

            @Override
            public void actionUp() {
                mAutoFullScreenHandler.postDelayed(mAutoFullScreenRunnable, 10 * 1000);
            }
        });
        mExternalContainerBottom.setOnViewTouchListener(new TouchLinearLayout.OnViewTouchListener() {
            @Override
            public void actionDown() {
                mAutoFullScreenHandler.removeCallbacks(mAutoFullScreenRunnable);
            }

            @Override
            public void actionUp() {
                mAutoFullScreenHandler.postDelayed(mAutoFullScreenRunnable, 10 * 1000);
            }
        });
        // Confirming the hint clears the first-play preference, so later locked taps skip the
        // hint, and shows the unlock button for 3 seconds.
        mIvConfirm.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mRlHint.setVisibility(View.GONE);
                PreUtils.putBoolean("sp_key_first_video_play", false);
                lockButton.setVisibility(View.VISIBLE);
                lockButton.postDelayed(mLockBtnHideRunnable, 3000);
            }
        });
    }

    /**
     * Restores the interactive container if the controls are showing, unlocks, and restarts the
     * 10-second lock countdown after removing any pending one.
     */
    public void playNext() {
        if (controlViewShowed) {
            mControlInteractiveContainer.setVisibility(VISIBLE);
        }
        isLockScreen = false;
        mAutoLockScreenHandler.removeCallbacks(mAutoLockScreenRunnable);
        mAutoLockScreenHandler.postDelayed(mAutoLockScreenRunnable, 10 * 1000);
    }

    /**
     * Updates the shown flag before animating, so a tap or timer during the 300 ms animation sees
     * the new state, then notifies the listener if one is set.
     */
    public void hideControls() {
        controlViewShowed = false;
        animationVisiable(false);
        if (mOnControlerStateListener != null) {
            mOnControlerStateListener.onHide();
        }
    }

    /**
     * Mirror of hideControls, calling the listener's onShow.
     */
    public void showControls() {
        controlViewShowed = true;
        animationVisiable(true);
        if (mOnControlerStateListener != null) {
            mOnControlerStateListener.onShow();
        }
    }

    /**
     * Starts a 300 ms slide animation on the top container and on both bottom-anchored containers,
     * all in the same direction.
     */
    private void animationVisiable(boolean visiable) {
        mExternalContainerTop.startAnimation(new TopViewHideShowAnimation(mExternalContainerTop, visiable, 300));
        mExternalContainerBottom.startAnimation(new BottomViewHideShowAnimation(mExternalContainerBottom, visiable, 300));
        mControlInteractiveContainer.startAnimation(new BottomViewHideShowAnimation(mControlInteractiveContainer, visiable, 300));
    }

    /**
     * Switches visibility directly, with no animation and no change to controlViewShowed.
     */
    public void setControlInteractiveContainerVisiable(boolean visiable) {
        if (visiable) {
            mControlInteractiveContainer.setVisibility(VISIBLE);
        } else {
            mControlInteractiveContainer.setVisibility(GONE);
        }
    }

    /**
     * Notified right after each show or hide animation starts.
     */
    public interface OnControlerStateListener {
        void onShow();

        void onHide();
    }

    public OnControlerStateListener mOnControlerStateListener;

    public void setOnControlerStateListener(OnControlerStateListener onControlerStateListener) {
        this.mOnControlerStateListener = onControlerStateListener;
    }
}
