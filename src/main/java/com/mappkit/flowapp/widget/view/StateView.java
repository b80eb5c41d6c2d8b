/*
 * A cover laid over a list. Each show method removes all children, adds its own view and makes the
 * cover visible, while showContent empties and hides it. Loading shows a new ProgressBar. Error
 * shows a text that calls the retry listener. Empty shows either an inflated custom layout or a
 * default text.
 */
package com.mappkit.flowapp.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mappkit.flowapp.R;

/**
 * Cover over a list that shows loading, empty or error; showContent hides it.
 */
public class StateView extends FrameLayout {
    /**
     * 0 means no custom layout, and showEmpty then falls back to the default text.
     */
    private int mEmptyResource;
    private OnClickListener mRetryListener;

    public StateView(Context context) {
        super(context);
    }

    public StateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Layout shown by showEmpty instead of the default text. */
    public void setEmptyResource(int layoutRes) {
        mEmptyResource = layoutRes;
    }

    /** Called when the error text is clicked. */
    public void setOnRetryClickListener(OnClickListener listener) {
        mRetryListener = listener;
    }

    public void showLoading() {
        show(new ProgressBar(getContext()));
    }

    public void showContent() {
        removeAllViews();
        setVisibility(GONE);
    }

    public void showEmpty() {
        if (mEmptyResource != 0) {
            removeAllViews();
            // attachToRoot is true, so the inflated views are added straight into this cover.
            LayoutInflater.from(getContext()).inflate(mEmptyResource, this, true);
            setVisibility(VISIBLE);
        } else {
            show(createText(R.string.flowapp_state_empty));
        }
    }

    public void showError() {
        TextView error = createText(R.string.flowapp_state_error);
        // The listener is read each time showError runs, so a listener set later does not reach an
        // error text that is already shown.
        error.setOnClickListener(mRetryListener);
        show(error);
    }

    private TextView createText(int textRes) {
        TextView text = new TextView(getContext());
        text.setText(textRes);
        text.setTextSize(16);
        return text;
    }

    private void show(View view) {
        removeAllViews();
        // Centred in the cover at its own wrapped size.
        addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setVisibility(VISIBLE);
    }
}
