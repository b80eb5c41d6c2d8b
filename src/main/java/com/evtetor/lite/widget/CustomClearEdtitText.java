package com.evtetor.lite.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * EditText with a clear icon on the right while it holds text; tapping the icon empties it. Every
 * text change is reported to the OnTextChangedListener.
 */
public class CustomClearEdtitText extends AppCompatEditText implements TextWatcher {
    private Drawable mClearDrawable;
    private OnTextChangedListener mListener;

    public CustomClearEdtitText(Context context) {
        super(context);
        init();
    }

    public CustomClearEdtitText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CustomClearEdtitText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mClearDrawable = ContextCompat.getDrawable(getContext(), android.R.drawable.ic_menu_close_clear_cancel);
        // The icon is 1.2 times the text size; for example, 40 px text gives a 48 px icon.
        int size = (int) (getTextSize() * 1.2f);
        mClearDrawable.setBounds(0, 0, size, size);
        // Added before updateClearIcon, so every later change, including the icon's own setText,
        // refreshes the icon.
        addTextChangedListener(this);
        updateClearIcon();
    }

    public void setOnTextChangedListener(OnTextChangedListener listener) {
        mListener = listener;
    }

    private void updateClearIcon() {
        Drawable[] drawables = getCompoundDrawables();
        // Only the right drawable changes; the left, top and bottom ones are kept.
        setCompoundDrawables(drawables[0], drawables[1], length() > 0 ? mClearDrawable : null, drawables[3]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only a lift within the icon's width of the right padding edge clears, at any height.
        // Other events still reach the EditText.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
                && event.getX() >= getWidth() - getPaddingRight() - mClearDrawable.getBounds().width()) {
            // setText fires afterTextChanged, which hides the icon and tells the listener.
            setText("");
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        updateClearIcon();
        if (mListener != null) {
            mListener.onTextChanged();
        }
    }

    public interface OnTextChangedListener {
        void onTextChanged();
    }
}
