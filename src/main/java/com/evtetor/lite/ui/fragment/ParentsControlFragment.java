/*
 * Drives a settings screen for parents: a sleep alarm, an eye-shield switch, a switch for playing
 * video without Wi-Fi, sharing, store rating, version check and feedback. Switch states live in
 * PreUtils preferences under fixed keys. initData copies them into each view's selected state, and
 * onClick flips the view and writes the preference together so the two stay in step. The
 * sleep-alarm row opens its own screen for a result, and on return the status text is recomputed
 * from the alarm list stored as JSON. Views are found in initView and must exist before initData
 * and initListener touch them.
 */
package com.evtetor.lite.ui.fragment;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evtetor.lite.LApplication;
import com.evtetor.lite.R;
import com.evtetor.lite.ui.activity.EyeShieldActivity;
import com.evtetor.lite.ui.activity.FeedBackActivity;
import com.evtetor.lite.ui.activity.SleepAlarmActivity;
import com.mappkit.flowapp.ui.base.BaseFragment;
import com.mappkit.flowapp.utils.AppUtils;
import com.mappkit.flowapp.utils.GsonUtil;
import com.mappkit.flowapp.utils.PreUtils;
import com.mappkit.flowapp.utils.UmengCustomShareUtils;
import com.mappkit.flowapp.utils.UpgradeUtils;

import java.util.List;

public class ParentsControlFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Only REQUEST_CODE_SLEEP_ALARM is acted on in onActivityResult; a result returned for the
     * eye-shield request triggers nothing here.
     */
    private static final int REQUEST_CODE_EYESHIELD = 0x100;
    private static final int REQUEST_CODE_SLEEP_ALARM = 0x101;

    private View rlMeAlarm;
    private View rlMeEyeshield;
    private TextView tvSleepAlarmName;
    private ImageView ivEyeShieldSwitch;
    private ImageView switchNoWifiPlay;
    private ImageView ivShare;
    private ImageView ivVersion;
    private ImageView ivEvaluate;
    private ImageView ivFeedBack;

    private TextView tvVersion;


    public static ParentsControlFragment getInstance() {
        return new ParentsControlFragment();
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fragment_parents_control;
    }

    /**
     * Nothing is fetched; everything shown comes from preferences and the app's version name.
     */
    @Override
    protected void loadData() {

    }

    @Override
    public void initView(View rootView) {
        super.initView(rootView);
        rlMeAlarm = rootView.findViewById(R.id.rl_me_alarm);
        rlMeEyeshield = rootView.findViewById(R.id.rl_me_eyeshield);
        tvSleepAlarmName = rootView.findViewById(R.id.tv_sleep_alarm_name);
        ivEyeShieldSwitch = rootView.findViewById(R.id.iv_eyeshield_switch);
        switchNoWifiPlay = rootView.findViewById(R.id.switch_no_wifi_play);
        ivShare = rootView.findViewById(R.id.iv_share);
        ivVersion = rootView.findViewById(R.id.iv_version);
        ivEvaluate = rootView.findViewById(R.id.iv_evaluate);
        ivFeedBack = rootView.findViewById(R.id.iv_feedback);
        tvVersion = rootView.findViewById(R.id.tv_version);
    }

    @Override
    public void initData() {
        super.initData();
        String versionName = AppUtils.getVersionName(mActivity);
        tvVersion.setText(versionName);
        updateSleepAlarmUI();
        // Both switches show as off when their preference key has never been written.
        switchNoWifiPlay.setSelected(PreUtils.getBoolean("sp_key_no_wifi_play_video_switch", false));
        ivEyeShieldSwitch.setSelected(PreUtils.getBoolean("sp_key_eye_shield_switch", false));
    }

    @Override
    public void initListener() {
        super.initListener();
        rlMeAlarm.setOnClickListener(this);
        rlMeEyeshield.setOnClickListener(this);
        ivEyeShieldSwitch.setOnClickListener(this);
        switchNoWifiPlay.setOnClickListener(this);
        ivShare.setOnClickListener(this);
        ivVersion.setOnClickListener(this);
        ivEvaluate.setOnClickListener(this);
        ivFeedBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // One listener serves all eight clickable views and dispatches on view id; a click from
        // any other id does nothing.
        int resId = v.getId();
        if (resId == R.id.rl_me_alarm) {
            startActivityForResult(new Intent(mActivity, SleepAlarmActivity.class), REQUEST_CODE_SLEEP_ALARM);
        } else if (resId == R.id.rl_me_eyeshield) {
            startActivityForResult(new Intent(mActivity, EyeShieldActivity.class), REQUEST_CODE_EYESHIELD);
        } else if (resId == R.id.iv_eyeshield_switch) {
            // The view's selected state decides the direction: turning off clears the preference
            // and the application flag and calls stopAlarm, while turning on sets both and calls
            // startAlarm.
            if (ivEyeShieldSwitch.isSelected()) {
                ivEyeShieldSwitch.setSelected(false);
                PreUtils.putBoolean("sp_key_eye_shield_switch", false);
                LApplication.getInstance().isOpenEyeShield = false;
                LApplication.getInstance().stopAlarm();
            } else {
                ivEyeShieldSwitch.setSelected(true);
                PreUtils.putBoolean("sp_key_eye_shield_switch", true);
                LApplication.getInstance().isOpenEyeShield = true;
                LApplication.getInstance().startAlarm();
            }
        } else if (resId == R.id.switch_no_wifi_play) {
            // Same toggle pattern, but the only effect beyond the view is the stored preference.
            if (switchNoWifiPlay.isSelected()) {
                switchNoWifiPlay.setSelected(false);
                PreUtils.putBoolean("sp_key_no_wifi_play_video_switch", false);
            } else {
                switchNoWifiPlay.setSelected(true);
                PreUtils.putBoolean("sp_key_no_wifi_play_video_switch", true);
            }
        } else if (resId == R.id.iv_share) {
            // Shares a fixed page link with a fixed title and description, using the launcher icon
            // as the thumbnail.
            String linkUrl = "http://app.example/kid/dist/page/down.html";
            String shareTitle = "为0-6岁宝宝必备，千万家长都在用的儿歌故事APP";
            String shareDescription = "海量儿歌、故事、动画、国学、绘本内容，全部免费";
            UmengCustomShareUtils umengCustomShareUtils = new UmengCustomShareUtils(false);
            umengCustomShareUtils.shareLink(mActivity, linkUrl, shareTitle, shareDescription, R.mipmap.ic_launcher);
        } else if (resId == R.id.iv_evaluate) {
            // With no app store installed the tap does nothing; otherwise a market URI built from
            // this package name opens the store listing in a new task.
            if (AppUtils.hasAnyMarketInstalled(mActivity)) {
                final Uri uri = Uri.parse("market://details?id=" + mActivity.getPackageName());
                final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        } else if (resId == R.id.iv_version) {
            UpgradeUtils.checkVersion(getActivity(), true);
        } else if (resId == R.id.iv_feedback) {
            startActivity(new Intent(mActivity, FeedBackActivity.class));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Refreshed whatever the resultCode is, so the text reflects whatever is stored once the
        // alarm screen returns.
        if (requestCode == REQUEST_CODE_SLEEP_ALARM) {
            updateSleepAlarmUI();
        }
    }

    /**
     * Picks one of two fixed status texts: the first when any stored alarm is open, the second
     * otherwise.
     */
    private void updateSleepAlarmUI() {
        if (checkSleepAlarm()) {
            tvSleepAlarmName.setText("已开启");
        } else {
            tvSleepAlarmName.setText("已关闭");
        }
    }

    /**
     * Returns true at the first alarm in the stored JSON list whose isOpen is set; an empty or
     * missing preference yields false without parsing. Example: in a list of three alarms where
     * only the second is open, it returns true at i = 1.
     */
    private boolean checkSleepAlarm() {
        String sleepAlarmString = PreUtils.getString("sp_key_sleep_alarm", "");
        if (!TextUtils.isEmpty(sleepAlarmString)) {
            List<SleepAlarmActivity.SleepAlarm> sleepAlarms = GsonUtil.JsonToList(sleepAlarmString, SleepAlarmActivity.SleepAlarm.class);
            for (int i = 0; i < sleepAlarms.size(); i++) {
                if (sleepAlarms.get(i).isOpen) {
                    return true;
                }
            }
        }
        return false;
    }
}
