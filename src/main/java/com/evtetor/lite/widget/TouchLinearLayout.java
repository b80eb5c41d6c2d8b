package com.evtetor.lite.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

/**
 * LinearLayout that reports when a finger goes down on it and when it is lifted, including
 * touches its children handle.
 */
public class TouchLinearLayout extends LinearLayout {
    private OnViewTouchListener mListener;

    public TouchLinearLayout(Context context) {
        super(context);
    }

    public TouchLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TouchLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnViewTouchListener(OnViewTouchListener listener) {
        mListener = listener;
    }

    /**
     * dispatchTouchEvent sees every event, even those a child consumes, which onTouchEvent would
     * miss.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (mListener != null) {
            int action = ev.getActionMasked();
            if (action == MotionEvent.ACTION_DOWN) {
                mListener.actionDown();
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                mListener.actionUp();
            }
        }
        // Events pass on unchanged; the listener cannot consume them.
        return super.dispatchTouchEvent(ev);
    }

    public interface OnViewTouchListener {
        void actionDown();

        void actionUp();
    }
}
