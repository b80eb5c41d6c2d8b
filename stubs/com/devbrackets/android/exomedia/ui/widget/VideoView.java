/*
 * Stand-in for ExoMedia (com.devbrackets.android.exomedia), not a rebuilt player: it decodes
 * nothing and only keeps the state the app's code drives. A non-null URI is "prepared" on the next
 * main-looper turn; start/pause/stop track the playing flag; completion and errors are reported
 * through onCompletion() and onError(Exception), which a test may call.
 * It is a RelativeLayout (as the app sets RelativeLayout.LayoutParams on the controls inside it).
 */
package com.devbrackets.android.exomedia.ui.widget;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.devbrackets.android.exomedia.listener.OnCompletionListener;
import com.devbrackets.android.exomedia.listener.OnErrorListener;
import com.devbrackets.android.exomedia.listener.OnPreparedListener;

public class VideoView extends RelativeLayout {
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final ImageView mPreviewImage;
    private VideoControlsMobile mControls;
    private Uri mVideoUri;
    private boolean mPlaying;
    private OnPreparedListener mOnPreparedListener;
    private OnCompletionListener mOnCompletionListener;
    private OnErrorListener mOnErrorListener;

    /**
     * Only the layout constructor exists here. The library's VideoView can also be built from a
     * Context alone.
     */
    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPreviewImage = new ImageView(context);
        mPreviewImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(mPreviewImage, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Puts the controls view over the video and connects it to this view. */
    public void setControls(VideoControlsMobile controls) {
        if (mControls != null) {
            removeView(mControls);
        }
        mControls = controls;
        if (controls != null) {
            addView(controls);
            controls.setVideoView(this);
        }
    }

    public void setPreviewImage(int resourceId) {
        mPreviewImage.setImageResource(resourceId);
    }

    /** Sets the video; a non-null URI shows loading and reports prepared on the main looper. */
    public void setVideoURI(final Uri uri) {
        mHandler.removeCallbacksAndMessages(null);
        mVideoUri = uri;
        setPlaying(false);
        if (uri == null) {
            return;
        }
        if (mControls != null) {
            mControls.showLoading(true);
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mControls != null) {
                    mControls.finishLoading();
                }
                if (mOnPreparedListener != null) {
                    mOnPreparedListener.onPrepared();
                }
            }
        });
    }

    public Uri getVideoUri() {
        return mVideoUri;
    }

    /** Plays the current video; nothing happens without one. */
    public void start() {
        if (mVideoUri != null) {
            // The screen is not kept on here. The library's start keeps it on until pause or stop.
            setPlaying(true);
        }
    }

    public void pause() {
        setPlaying(false);
    }

    public boolean isPlaying() {
        return mPlaying;
    }

    public void stopPlayback() {
        mHandler.removeCallbacksAndMessages(null);
        setPlaying(false);
    }

    public void release() {
        stopPlayback();
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        mOnPreparedListener = listener;
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        mOnCompletionListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        mOnErrorListener = listener;
    }

    /** Reports that the video played to its end. */
    public void onCompletion() {
        setPlaying(false);
        if (mOnCompletionListener != null) {
            mOnCompletionListener.onCompletion();
        }
    }

    /** Reports a playback error; returns what the error listener returns (false without one). */
    public boolean onError(Exception e) {
        setPlaying(false);
        return mOnErrorListener != null && mOnErrorListener.onError(e);
    }

    private void setPlaying(boolean playing) {
        mPlaying = playing;
        if (mControls != null) {
            mControls.updatePlaybackState(playing);
        }
    }
}
