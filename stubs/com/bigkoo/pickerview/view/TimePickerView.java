/*
 * Stand-in for Android-PickerView (com.bigkoo.pickerview): a date/time picker shown as a platform
 * AlertDialog holding a DatePicker (when year, month or day is shown) and/or a 24-hour TimePicker
 * (when hour or minute is shown). OK confirms.
 */
package com.bigkoo.pickerview.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;

public class TimePickerView {
    private final Context mContext;
    private final boolean[] mType;
    private final OnTimeSelectListener mListener;
    /** The chosen time; starts now, with hidden hour/minute and the seconds at zero. */
    private final Calendar mDate = Calendar.getInstance();
    private LinearLayout mContent;
    private DatePicker mDatePicker;
    private TimePicker mTimePicker;
    private AlertDialog mDialog;

    /** {@code type}: shown fields year, month, day, hour, minute, second (seconds are not offered). */
    public TimePickerView(Context context, boolean[] type, OnTimeSelectListener listener) {
        mContext = context;
        mType = type;
        mListener = listener;
        if (!type[3]) {
            mDate.set(Calendar.HOUR_OF_DAY, 0);
        }
        if (!type[4]) {
            mDate.set(Calendar.MINUTE, 0);
        }
        mDate.set(Calendar.SECOND, 0);
        mDate.set(Calendar.MILLISECOND, 0);
    }

    public void show() {
        if (mDialog == null) {
            mContent = new LinearLayout(mContext);
            mContent.setOrientation(LinearLayout.VERTICAL);
            if (mType[0] || mType[1] || mType[2]) {
                mDatePicker = new DatePicker(mContext);
                mContent.addView(mDatePicker);
            }
            if (mType[3] || mType[4]) {
                mTimePicker = new TimePicker(mContext);
                mTimePicker.setIs24HourView(true);
                mContent.addView(mTimePicker);
            }
            mDialog = new AlertDialog.Builder(mContext)
                    .setView(mContent)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            returnData();
                        }
                    })
                    .setNegativeButton(android.R.string.cancel, null)
                    .create();
        }
        mDialog.show();
    }

    /** Confirms: reads the pickers (when shown) and calls the listener with the chosen Date. */
    @SuppressWarnings("deprecation")
    private void returnData() {
        if (mDatePicker != null) {
            mDate.set(mDatePicker.getYear(), mDatePicker.getMonth(), mDatePicker.getDayOfMonth());
        }
        if (mTimePicker != null) {
            mDate.set(Calendar.HOUR_OF_DAY, mTimePicker.getCurrentHour());
            mDate.set(Calendar.MINUTE, mTimePicker.getCurrentMinute());
        }
        mListener.onTimeSelect(mDate.getTime(), mContent);
    }
}
