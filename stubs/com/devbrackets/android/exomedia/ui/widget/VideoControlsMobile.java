/*
 * Stand-in for ExoMedia (com.devbrackets.android.exomedia), not the library's controls: a base for
 * video controls that inflates the subclass layout, finds the standard control views by their
 * exomedia ids, toggles play/pause on the play button and shows the loading bar and play times.
 * It never hides itself (canViewHide is kept for subclasses only).
 */
package com.devbrackets.android.exomedia.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorRes;
import android.support.annotation.IntRange;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.devbrackets.android.exomedia.R;
import com.devbrackets.android.exomedia.util.TimeFormatUtil;

public abstract class VideoControlsMobile extends RelativeLayout {
    protected boolean canViewHide = true;
    protected boolean isLoading = false;

    protected ProgressBar loadingProgressBar;
    protected ImageButton playPauseButton;
    protected ImageButton previousButton;
    protected ImageButton nextButton;
    protected TextView currentTimeTextView;
    protected TextView endTimeTextView;
    protected SeekBar seekBar;

    /** Which buttons are enabled, by view id; absent ids count as enabled. */
    protected SparseBooleanArray enabledViews = new SparseBooleanArray();
    protected VideoView videoView;
    protected Drawable playDrawable;
    protected Drawable pauseDrawable;

    public VideoControlsMobile(Context context) {
        super(context);
        setup(context);
    }

    public VideoControlsMobile(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup(context);
    }

    public VideoControlsMobile(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setup(context);
    }

    /** The layout holding the control views. */
    protected abstract int getLayoutResource();

    protected void setup(Context context) {
        inflate(context, getLayoutResource(), this);
        retrieveViews();
        registerListeners();
        updateButtonDrawables(android.R.color.white);
    }

    protected void retrieveViews() {
        playPauseButton = findViewById(R.id.exomedia_controls_play_pause_btn);
        previousButton = findViewById(R.id.exomedia_controls_previous_btn);
        nextButton = findViewById(R.id.exomedia_controls_next_btn);
        loadingProgressBar = findViewById(R.id.exomedia_controls_video_loading);
        currentTimeTextView = findViewById(R.id.exomedia_controls_current_time);
        endTimeTextView = findViewById(R.id.exomedia_controls_end_time);
        seekBar = findViewById(R.id.exomedia_controls_video_seek);
    }

    /** The play/pause button pauses a playing video and starts it otherwise. */
    protected void registerListeners() {
        // Only the play/pause button gets a listener here. ExoMedia's controls also wire the
        // previous and next buttons and the seek bar, so in this stub those views trigger no
        // player action.
        if (playPauseButton != null) {
            playPauseButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (videoView == null) {
                        return;
                    }
                    if (videoView.isPlaying()) {
                        videoView.pause();
                    } else {
                        videoView.start();
                    }
                }
            });
        }
    }

    public void setVideoView(VideoView videoView) {
        this.videoView = videoView;
    }

    public void updateProgress(@IntRange(from = 0) long position, @IntRange(from = 0) long duration,
                               @IntRange(from = 0, to = 100) int bufferPercent) {
        if (seekBar != null) {
            seekBar.setMax((int) duration);
            seekBar.setProgress((int) position);
            seekBar.setSecondaryProgress((int) (duration * bufferPercent / 100));
        }
        if (currentTimeTextView != null) {
            currentTimeTextView.setText(TimeFormatUtil.formatMs(position));
        }
        if (endTimeTextView != null) {
            endTimeTextView.setText(TimeFormatUtil.formatMs(duration));
        }
    }

    /** Shows the loading bar; on the first load the buttons are disabled until finishLoading. */
    public void showLoading(boolean initialLoad) {
        if (isLoading) {
            return;
        }
        isLoading = true;
        if (loadingProgressBar != null) {
            loadingProgressBar.setVisibility(View.VISIBLE);
        }
        if (initialLoad) {
            setButtonsEnabled(false);
        }
    }

    public void finishLoading() {
        if (!isLoading) {
            return;
        }
        isLoading = false;
        if (loadingProgressBar != null) {
            loadingProgressBar.setVisibility(View.GONE);
        }
        setButtonsEnabled(true);
        updatePlaybackState(videoView != null && videoView.isPlaying());
    }

    /**
     * This only swaps the button image. ExoMedia's controls also start or stop their progress
     * polling here and show or delay-hide themselves, so in this stub the seek bar and times
     * change only when updateProgress is called from outside.
     */
    public void updatePlaybackState(boolean isPlaying) {
        updatePlayPauseImage(isPlaying);
    }

    public void updatePlayPauseImage(boolean isPlaying) {
        if (playPauseButton != null) {
            playPauseButton.setImageDrawable(isPlaying ? pauseDrawable : playDrawable);
        }
    }

    /** Tints the button images with the colour resource. */
    protected void updateButtonDrawables(@ColorRes int tintColor) {
        // This only tints the buttons. ExoMedia loads tinted default play and pause images at this
        // point, but this stub leaves playDrawable and pauseDrawable null, so updatePlayPauseImage
        // clears the button image until setPlayPauseDrawables is called.
        int color = ContextCompat.getColor(getContext(), tintColor);
        ImageButton[] buttons = {playPauseButton, previousButton, nextButton};
        for (ImageButton button : buttons) {
            if (button != null) {
                button.setColorFilter(color);
            }
        }
    }

    public void setPlayPauseDrawables(Drawable playDrawable, Drawable pauseDrawable) {
        this.playDrawable = playDrawable;
        this.pauseDrawable = pauseDrawable;
        updatePlayPauseImage(videoView != null && videoView.isPlaying());
    }

    private void setButtonsEnabled(boolean enabled) {
        if (playPauseButton != null) {
            playPauseButton.setEnabled(enabled);
        }
        if (previousButton != null) {
            previousButton.setEnabled(enabled && enabledViews.get(R.id.exomedia_controls_previous_btn, true));
        }
        if (nextButton != null) {
            nextButton.setEnabled(enabled && enabledViews.get(R.id.exomedia_controls_next_btn, true));
        }
    }
}
