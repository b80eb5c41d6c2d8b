/*
 * Shows a list of bedtime alarms, each an HH:mm time with an on/off flag. The user can add one
 * through an hour-and-minute picker, switch rows on or off, or delete them, and each change sets
 * or cancels the matching system alarm through AlarmManagerUtil. initData loads the list as JSON
 * from preferences under sp_key_sleep_alarm. While the screen is open, the adapter's data list is
 * the only working copy, and it is written back only in finish. The list view is hidden whenever
 * it has no rows.
 */
package com.evtetor.lite.ui.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evtetor.lite.R;
import com.evtetor.lite.utils.AlarmManagerUtil;
import com.mappkit.flowapp.utils.GsonUtil;
import com.mappkit.flowapp.utils.PreUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class SleepAlarmActivity extends FullScreenBaseActivity implements View.OnClickListener {


    private ImageView ivBack;
    private TextView tvTitle;
    private RecyclerView rvSleepAlarm;
    private TextView tvAddAlarm;
    /**
     * Holds the alarm rows; its data list is what finish saves and what cancelClock scans for
     * other switched-on rows with the same time.
     */
    private SleepAlarmAdapter mSleepAlarmAdapter;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_sleep_alarm;
    }

    @Override
    public void initView() {
        super.initView();
        ivBack = findViewById(R.id.iv_back);
        tvTitle = findViewById(R.id.tv_title);
        rvSleepAlarm = findViewById(R.id.rv_sleep_alarm);
        tvAddAlarm = findViewById(R.id.tv_add_alarm);
        mSleepAlarmAdapter = new SleepAlarmAdapter();
        rvSleepAlarm.setAdapter(mSleepAlarmAdapter);
        rvSleepAlarm.setLayoutManager(new LinearLayoutManager(this));
        // Child clicks come only from the views registered with addOnClickListener in the
        // adapter's convert.
        mSleepAlarmAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                int id = view.getId();
                // Toggling the switch flips the flag and redraws the row; switching on sets the
                // alarm again, and switching off cancels it.
                if (id == R.id.iv_switch) {
                    SleepAlarm sleepAlarm = (SleepAlarm) adapter.getItem(position);
                    sleepAlarm.isOpen = !sleepAlarm.isOpen;
                    adapter.notifyItemChanged(position);
                    if (sleepAlarm.isOpen) {
                        setClock(sleepAlarm.alarmTime);
                    } else {
                        // The flag was flipped first, so this row no longer counts as open and
                        // cancelClock's scan cannot stop on it.
                        cancelClock(sleepAlarm.alarmTime);
                    }

                } else if (id == R.id.ll_delete) {
                    // Deleting removes the row and cancels its alarm.
                    SleepAlarm sleepAlarm = (SleepAlarm) adapter.getItem(position);
                    // The row is removed before cancelClock runs so its own entry is not found by
                    // the scan; if it were still listed and switched on, the cancel would be
                    // skipped.
                    adapter.remove(position);
                    cancelClock(sleepAlarm.alarmTime);
                    // Hides the list after the last row goes; adding a time in the picker shows it
                    // again.
                    if (mSleepAlarmAdapter.getData().size() <= 0) {
                        rvSleepAlarm.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    @Override
    public void initListener() {
        super.initListener();
        ivBack.setOnClickListener(this);
        tvAddAlarm.setOnClickListener(this);
    }

    @Override
    public void initData() {
        super.initData();
        tvTitle.setText("哄睡闹钟");

        // An empty default means that on first use nothing is parsed and the adapter keeps its
        // initial empty data.
        String sleepAlarmString = PreUtils.getString("sp_key_sleep_alarm", "");
        if (!TextUtils.isEmpty(sleepAlarmString)) {
            List<SleepAlarm> sleepAlarms = GsonUtil.JsonToList(sleepAlarmString, SleepAlarm.class);
            mSleepAlarmAdapter.setNewData(sleepAlarms);

        }
        if (mSleepAlarmAdapter.getData().size() <= 0) {
            rvSleepAlarm.setVisibility(View.GONE);
        } else {
            rvSleepAlarm.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();

        } else if (id == R.id.tv_add_alarm) {
            selectAlarmTime();
        }
    }

    /**
     * 选择时间
     */
    private void selectAlarmTime() {
        TimePickerView pvTime = new TimePickerBuilder(this, new OnTimeSelectListener() {

            @Override
            public void onTimeSelect(Date date, View v) {
                SleepAlarm sleepAlarm = new SleepAlarm();
                // A 24-hour, zero-padded pattern, so 9:05 PM becomes "21:05", which setClock later
                // splits into 21 and 5.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm");
                sleepAlarm.alarmTime = simpleDateFormat.format(date);
                sleepAlarm.isOpen = true;
                // The same time can be added twice as two rows, which is why cancelClock checks
                // for other open rows sharing the time.
                mSleepAlarmAdapter.addData(sleepAlarm);
                //设置闹钟
                setClock(sleepAlarm.alarmTime);
                rvSleepAlarm.setVisibility(View.VISIBLE);

            }
        }).setType(new boolean[]{false, false, false, true, true, false}).build();
        pvTime.show();
    }

    /**
     * 设置闹钟
     */
    private void setClock(String time) {
        if (time == null || time.length() <= 0) {
            return;
        }
        // "21:05" splits into "21" and "05", and parseInt turns these into 21 and 5.
        String[] times = time.split(":");
        AlarmManagerUtil.setAlarm(this, 0, Integer.parseInt(times[0]), Integer.parseInt(times[1]), 0, 0);

    }

    /**
     * 取消闹钟, unless another row switched on holds the same time and so the same alarm.
     */
    private void cancelClock(String time) {
        // Any other switched-on row with the same time keeps the alarm alive.
        for (SleepAlarm alarm : mSleepAlarmAdapter.getData()) {
            if (alarm.isOpen && TextUtils.equals(alarm.alarmTime, time)) {
                return;
            }
        }
        String[] times = time.split(":");
        AlarmManagerUtil.cancelAlarm(this, Integer.parseInt(times[0]), Integer.parseInt(times[1]));
    }

    @Override
    public void finish() {
        // The whole list is saved, including rows that are switched off, so they reload with their
        // state.
        super.finish();
        //闹钟消息保存
        PreUtils.putString("sp_key_sleep_alarm", GsonUtil.GsonString(mSleepAlarmAdapter.getData()));
    }

    /**
     * 哄睡闹钟
     */
    public class SleepAlarm {
        public String alarmTime;//时间
        public boolean isOpen;//是否开启
    }

    /**
     * Binds each row's time text and switch state, and routes switch and delete taps to the
     * listener set in initView.
     */
    class SleepAlarmAdapter extends BaseQuickAdapter<SleepAlarm, BaseViewHolder> {
        public SleepAlarmAdapter() {
            super(R.layout.recycle_item_sleep_alarm);
        }

        @Override
        protected void convert(BaseViewHolder helper, SleepAlarm item) {
            helper.setText(R.id.tv_alarm_time, item.alarmTime);
            ImageView ivSwitch = helper.getView(R.id.iv_switch);
            // The selected state of the switch image shows whether the alarm is on.
            ivSwitch.setSelected(item.isOpen);
            helper.addOnClickListener(R.id.iv_switch);
            helper.addOnClickListener(R.id.ll_delete);
        }
    }


}
