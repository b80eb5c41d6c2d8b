/*
 * Settings screen for an eye-protection mode: a reminder interval and two times, all stored
 * through PreUtils. initData reads the saved values with defaults, and onClick routes each tapped
 * view to a picker. Each picker callback writes the choice to its TextView and back to the same
 * preference key, so the next initData shows it. Changing the interval also stops the
 * application-wide alarm, and restarts it when the stored switch flag is on.
 */
package com.evtetor.lite.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bigkoo.pickerview.view.TimePickerView;
import com.blankj.utilcode.util.StringUtils;
import com.evtetor.lite.LApplication;
import com.evtetor.lite.R;
import com.mappkit.flowapp.utils.PreUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class EyeShieldActivity extends FullScreenBaseActivity implements View.OnClickListener {

    private ImageView ivBack;
    private TextView tvTitle;

    private LinearLayout llAddTime;
    private TextView tvAddTime;

    private TextView tvBanTimeFirst;
    private TextView tvBanTimeSecond;


    @Override
    protected int getContentViewId() {
        return R.layout.activity_eye_shield;
    }

    @Override
    public void initView() {
        super.initView();
        ivBack = findViewById(R.id.iv_back);
        tvTitle = findViewById(R.id.tv_title);
        llAddTime = findViewById(R.id.ll_add_time);
        tvAddTime = findViewById(R.id.tv_add_time);
        tvBanTimeFirst = findViewById(R.id.tv_bantime_first);
        tvBanTimeSecond = findViewById(R.id.tv_bantime_second);
    }

    @Override
    public void initListener() {
        super.initListener();
        ivBack.setOnClickListener(this);
        tvBanTimeFirst.setOnClickListener(this);
        tvBanTimeSecond.setOnClickListener(this);
        llAddTime.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.ll_add_time) {
            setAddTime();
        } else if (id == R.id.tv_bantime_first) {
            // Only "firstTime" is tested for in selectTimeDialog; any other target value edits the
            // second time.
            selectTimeDialog("firstTime");
        } else if (id == R.id.tv_bantime_second) {
            selectTimeDialog("secondTime");
        }
    }

    @Override
    public void initData() {
        super.initData();
        tvTitle.setText("护眼模式");
        // This key must match the one in setAddTime exactly, or the shown label and the saved
        // interval drift apart; the default equals the second picker option.
        String defAddTime = PreUtils.getString("sp_key_alarm_time_count_dowm", "30分钟");
        tvAddTime.setText(defAddTime);
        // These two keys are shared with selectTimeDialog; the defaults show only until the user
        // picks a time.
        String banTimeFirst = PreUtils.getString("sp_key_ban_time_first", "22:00");
        String banTimeSecond = PreUtils.getString("sp_key_ban_time_second", "7:00");
        tvBanTimeFirst.setText(banTimeFirst);
        tvBanTimeSecond.setText(banTimeSecond);
    }

    private void setAddTime() {
        // Final so the anonymous listener can map the selected index back to its label; picker
        // rows follow list order, so index 3 yields the fourth entry.
        final List<String> options1Items = new ArrayList<>();
        options1Items.add("15分钟");
        options1Items.add("30分钟");
        options1Items.add("45分钟");
        options1Items.add("1小时");
        options1Items.add("2小时");
        OptionsPickerView pvOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                // Read before the put below so old and new labels can be compared; picking the
                // entry already stored leaves the alarm untouched.
                String oldTime = PreUtils.getString("sp_key_alarm_time_count_dowm", "30分钟");
                String select = options1Items.get(options1);
                tvAddTime.setText(select);

                PreUtils.putString("sp_key_alarm_time_count_dowm", select);
                //重启系统定时器
                if (!oldTime.equals(select)) {
                    // With the switch flag on, the alarm is stopped and started again so it uses
                    // the new interval; with it off, it is only stopped.
                    if (PreUtils.getBoolean("sp_key_eye_shield_switch", false)) {
                        LApplication.getInstance().stopAlarm();
                        LApplication.getInstance().startAlarm();
                    } else {
                        LApplication.getInstance().stopAlarm();
                    }
                }
            }
        }).build();
        pvOptions.setPicker(options1Items);
        pvOptions.show();
    }

    private void selectTimeDialog(final String target) {
        // setType enables only the fourth and fifth of six picker columns, and the callback keeps
        // only hour and minute through the HH:mm format.
        TimePickerView pvTime = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // HH:mm gives a zero-padded 24-hour time, e.g. 9:05 in the evening becomes 21:05.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm");
                String time = simpleDateFormat.format(date);

                // The same TextView and key pair is always updated together, so the screen matches
                // what initData will read back.
                if (StringUtils.equals(target, "firstTime")) {
                    tvBanTimeFirst.setText(time);
                    PreUtils.putString("sp_key_ban_time_first", time);
                } else {
                    tvBanTimeSecond.setText(time);
                    PreUtils.putString("sp_key_ban_time_second", time);
                }

            }
        }).setType(new boolean[]{false, false, false, true, true, false}).build();
        pvTime.show();
    }
}
