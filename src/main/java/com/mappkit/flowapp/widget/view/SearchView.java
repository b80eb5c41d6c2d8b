/*
 * Builds a horizontal search bar in code from a search icon, a one-line EditText that fills the
 * free width, and a delete icon that stays hidden until there is text. Three listeners drive all
 * behaviour. Each edit toggles the delete icon and forwards the text as a query change. The search
 * key or Enter forwards the whole keyword as a submit. A tap on the delete icon clears the text
 * and then calls the close listener. The query and close listeners can be set at any time and are
 * null-checked on each event.
 */
package com.mappkit.flowapp.widget.view;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mappkit.flowapp.R;

/**
 * Search bar: search icon, one-line input and a delete icon shown while there is text. The IME
 * search or enter key submits; the delete icon clears the text and reports a close.
 */
public class SearchView extends LinearLayout {
    private ImageView mSearchIcon;
    private EditText mEditText;
    private ImageView mDeleteIcon;
    private OnQueryTextListener mOnQueryTextListener;
    private OnCloseListener mOnCloseListener;

    public SearchView(Context context) {
        this(context, null);
    }

    public SearchView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        mSearchIcon = new ImageView(context);
        addView(mSearchIcon);
        mEditText = new EditText(context);
        mEditText.setBackground(null);
        mEditText.setSingleLine();
        mEditText.setInputType(InputType.TYPE_CLASS_TEXT);
        mEditText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        mEditText.setHint(R.string.flowapp_search_hint);
        // A width of 0 with weight 1 lets the input take all the space the two icons leave.
        addView(mEditText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0f));
        mDeleteIcon = new ImageView(context);
        // Stays hidden until afterTextChanged sees at least one character.
        mDeleteIcon.setVisibility(GONE);
        addView(mDeleteIcon);

        mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Accepts either the IME search action or a hardware Enter key. Only the key-down
                // event counts, so the matching key-up does not submit a second time.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null
                        && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                        && event.getAction() == KeyEvent.ACTION_DOWN)) {
                    if (mOnQueryTextListener != null) {
                        mOnQueryTextListener.onQueryTextSubmit(getKeyword());
                    }
                    // Returning true marks the action as handled, so the default editor handling
                    // does not run for it.
                    return true;
                }
                return false;
            }
        });
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // This runs after every change, including the one reset() makes. Clearing the text
                // therefore also hides the delete icon and reports an empty query change.
                mDeleteIcon.setVisibility(s.length() > 0 ? VISIBLE : GONE);
                if (mOnQueryTextListener != null) {
                    mOnQueryTextListener.onQueryTextChange(s.toString());
                }
            }
        });
        mDeleteIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // reset() fires afterTextChanged first, so the query listener sees the cleared
                // text before onClose is called.
                reset();
                if (mOnCloseListener != null) {
                    mOnCloseListener.onClose();
                }
            }
        });
    }

    public void setHintTextColor(int color) {
        mEditText.setHintTextColor(color);
    }

    public void setTextColor(int color) {
        mEditText.setTextColor(color);
    }

    public void setSearchIcon(int resId) {
        mSearchIcon.setImageResource(resId);
    }

    public void setSearchDeleteImage(int resId) {
        mDeleteIcon.setImageResource(resId);
    }

    /**
     * The text is returned as typed, without trimming.
     */
    public String getKeyword() {
        return mEditText.getText().toString();
    }

    /** Clears the text. */
    public void reset() {
        mEditText.setText("");
    }

    public void setOnQueryTextListener(OnQueryTextListener listener) {
        mOnQueryTextListener = listener;
    }

    public void setOnCloseListener(OnCloseListener listener) {
        mOnCloseListener = listener;
    }

    public interface OnQueryTextListener {
        boolean onQueryTextSubmit(String query);

        boolean onQueryTextChange(String newText);
    }

    public interface OnCloseListener {
        boolean onClose();
    }
}
