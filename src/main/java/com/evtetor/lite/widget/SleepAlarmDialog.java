/*
 * Shows an alarm dialog that neither outside taps nor cancelling can close; its only exit is the
 * tv_clear_lock button, which dismisses the dialog and then calls OnFinishListener.onFinish.
 * initViews sizes the alarm image from the screen height and the button from the image width.
 */
package com.evtetor.lite.widget;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evtetor.lite.R;
import com.mappkit.flowapp.utils.ScreenUtils;

public class SleepAlarmDialog extends AlertDialog {
    private static final String TAG = "SleepAlarmDialog";
    private final Context mContext;
    private TextView tvClearLock;
    private OnFinishListener mListener;

    public SleepAlarmDialog(Context context) {
        super(context, R.style.SleepAlarmDialog);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_sleep_alarm);
        initViews();
        initListener();
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    private void initListener() {
        tvClearLock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // There is no null check here, so setOnFinishLister must be called before the
                // button can be tapped.
                mListener.onFinish();
            }
        });
    }

    private void initViews() {
        tvClearLock = findViewById(R.id.tv_clear_lock);
        ImageView ivSleepAlarm = findViewById(R.id.iv_sleep_alarm);
        int screenHeight = ScreenUtils.getScreenHeight(mContext);
        ViewGroup.LayoutParams ivSleepAlarmLP = ivSleepAlarm.getLayoutParams();
        // Image height is the screen height divided by 1.5, and width is three quarters of that. A
        // 1920-pixel screen gives 1280 by 960, and the button then gets 576 by 144: 0.6 of the
        // image width, and a quarter of its own width high.
        ivSleepAlarmLP.height = (int) (screenHeight / 1.5);
        ivSleepAlarmLP.width = ivSleepAlarmLP.height * 3 / 4;
        ViewGroup.LayoutParams tvClearLockLP = tvClearLock.getLayoutParams();
        tvClearLockLP.width = (int) (ivSleepAlarmLP.width * 0.6);
        tvClearLockLP.height = tvClearLockLP.width / 4;
    }

    public void setOnFinishLister(OnFinishListener listener) {
        mListener = listener;
    }

    public interface OnFinishListener {
        void onFinish();
    }
}
