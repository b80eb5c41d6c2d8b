/*
 * Draws a ring in two passes: a full oval as the track, then an arc in a second colour whose sweep
 * follows a progress of 0 to 100. setProgress clamps the value, stores it and requests a redraw.
 */
package com.mappkit.flowapp.widget.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Ring whose arc, drawn clockwise from the top, shows a progress of 0 to 100.
 */
public class RingProgressBar extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    private int mProgress;

    public RingProgressBar(Context context) {
        this(context, null);
    }

    public RingProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
    }

    public void setProgress(int progress) {
        // Values below 0 or above 100 draw as an empty or a full ring.
        mProgress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The stroke is centred on the oval's edge, so an inset of half its width keeps the whole
        // ring inside the view.
        float inset = mPaint.getStrokeWidth() / 2;
        mOval.set(inset, inset, getWidth() - inset, getHeight() - inset);
        mPaint.setColor(0x33000000);
        canvas.drawOval(mOval, mPaint);
        mPaint.setColor(0xFFFFB300);
        // -90 degrees starts the arc at the top. A progress of 25 sweeps 360 * 25 / 100 = 90
        // degrees, a quarter turn.
        canvas.drawArc(mOval, -90, 360f * mProgress / 100, false, mPaint);
    }
}
