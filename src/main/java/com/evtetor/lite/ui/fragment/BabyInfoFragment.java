/*
 * Shows and edits a baby's sex, name and birthday when a BabyInfoBean is supplied; otherwise it
 * shows only a login button that opens the host MeActivity's login dialog. Sex taps, the name
 * watcher and the date picker all update the fields and then call updateDetermineState, which only
 * switches the confirm button's background. Tapping confirm runs checkInput and, if it passes,
 * sends a new bean with the current bean's uid to the login API. On success the sent bean is
 * posted on the EventBus.
 */
package com.evtetor.lite.ui.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.evtetor.lite.R;
import com.evtetor.lite.ui.activity.MeActivity;
import com.mappkit.flowapp.FlowApplication;
import com.mappkit.flowapp.model.bean.BabyInfoBean;
import com.mappkit.flowapp.model.bean.ResultBean;
import com.mappkit.flowapp.ui.base.BaseFragment;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BabyInfoFragment extends BaseFragment implements View.OnClickListener {

    private LinearLayout llBabyBoy;
    private LinearLayout llBabyGirl;
    private EditText etBabyName;
    private TextView tvBabyBirthday;
    private TextView tvDetermine;
    private View btnLogin;
    private View viewBabyInfo;

    /**
     * Current record; null means no data is shown and the login button takes its place.
     */
    private BabyInfoBean mBabyInfoBean;
    /**
     * 0 means no sex chosen yet, 1 is boy and 2 is girl.
     */
    private int mSelectedBabySex;
    private String mBabyName;
    private String mBabyBirthday;
    private String mUid;
    /**
     * Birthday sent on confirm, set from the bean's millis or from the picker.
     */
    private Date mDate;

    public static BabyInfoFragment getInstance(Bundle bundle) {
        BabyInfoFragment fragment = new BabyInfoFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fragment_baby_info;
    }

    @Override
    protected void loadData() {
    }

    @Override
    public void initView(View rootView) {
        super.initView(rootView);
        llBabyBoy = rootView.findViewById(R.id.ll_baby_boy);
        llBabyGirl = rootView.findViewById(R.id.ll_baby_girl);
        etBabyName = rootView.findViewById(R.id.et_baby_name);
        tvBabyBirthday = rootView.findViewById(R.id.tv_baby_birthday);
        tvDetermine = rootView.findViewById(R.id.tv_determine);
        btnLogin = rootView.findViewById(R.id.btn_login);
        viewBabyInfo = rootView.findViewById(R.id.baby_info_view);
    }

    @Override
    public void initData() {
        super.initData();

        Bundle args = getArguments();
        if (args != null) {
            // Read from the "baby_info" argument; a missing key leaves the bean null and shows the
            // login view.
            mBabyInfoBean = (BabyInfoBean) args.get("baby_info");
        }
        updateBabyInfo();
    }

    /**
     * Switches between the form and the login button, and fills the form from the bean. The
     * birthday is shown as yyyy-MM-dd while mDate keeps the full millis value.
     */
    private void updateBabyInfo() {
        if (mBabyInfoBean != null) {
            viewBabyInfo.setVisibility(View.VISIBLE);
            btnLogin.setVisibility(View.GONE);
            selectBabySex(mBabyInfoBean.sex);
            etBabyName.setText(mBabyInfoBean.name);
            String time = TimeUtils.millis2String(mBabyInfoBean.birthday,
                                                  new SimpleDateFormat("yyyy-MM-dd"));
            tvBabyBirthday.setText(time);
            mDate = TimeUtils.millis2Date(mBabyInfoBean.birthday);
            updateDetermineState();
        } else {
            viewBabyInfo.setVisibility(View.GONE);
            btnLogin.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void initListener() {
        super.initListener();
        llBabyBoy.setOnClickListener(this);
        llBabyGirl.setOnClickListener(this);
        tvBabyBirthday.setOnClickListener(this);
        tvDetermine.setOnClickListener(this);
        btnLogin.setOnClickListener(this);
        etBabyName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateDetermineState();
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ll_baby_boy) {
            selectBabySex(1);
        } else if (id == R.id.ll_baby_girl) {
            selectBabySex(2);
        } else if (id == R.id.tv_baby_birthday) {
            selectBabyBirthday();
        } else if (id == R.id.tv_determine) {
            // checkInput rereads the fields, because the button's look alone does not block the
            // tap.
            if (checkInput()) {
                BabyInfoBean bean = new BabyInfoBean();
                bean.sex = mSelectedBabySex;
                // uid is taken from the record that was loaded; the other fields come from the
                // current input.
                bean.uid = mBabyInfoBean.uid;
                bean.name = mBabyName;
                bean.birthday = TimeUtils.date2Millis(mDate);
                requestUpdateBaby(bean);
            }
        } else if (id == R.id.btn_login) {
            // 显示登录界面
            MeActivity activity = (MeActivity) getActivity();
            if (activity != null) {
                activity.createLoginDialog();
            }
        }
    }

    /**
     * Checks sex, then name, then birthday, and shows a toast for only the first missing one. It
     * also refreshes mBabyName and mBabyBirthday from the views.
     */
    private boolean checkInput() {
        boolean result = false;
        mBabyName = etBabyName.getText().toString().trim();
        mBabyBirthday = tvBabyBirthday.getText().toString().trim();
        if (mSelectedBabySex == 0) {
            ToastUtils.showShort("请选择性别");
        } else if (TextUtils.isEmpty(mBabyName)) {
            ToastUtils.showShort("请填写宝贝小名");
        } else if (TextUtils.isEmpty(mBabyBirthday)) {
            ToastUtils.showShort("请选择宝贝生日");
        } else {
            result = true;
        }
        return result;
    }

    /**
     * Gray background while any of name, birthday or sex is missing, otherwise the confirm
     * selector. It changes only the background, not whether clicks are handled.
     */
    public void updateDetermineState() {
        mBabyName = etBabyName.getText().toString().trim();
        mBabyBirthday = tvBabyBirthday.getText().toString().trim();
        if (StringUtils.isEmpty(mBabyName) || StringUtils.isEmpty(mBabyBirthday) ||
                mSelectedBabySex == 0) {
            tvDetermine.setBackgroundResource(R.drawable.bg_round_rect_gray);
        } else {
            tvDetermine.setBackgroundResource(R.drawable.btn_confirm_selector);
        }
    }

    private void selectBabyBirthday() {
        // A new picker is built on each tap; the chosen date becomes both the shown text and
        // mDate.
        TimePickerView pvTime = new TimePickerBuilder(getContext(), new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                mDate = date;
                tvBabyBirthday.setText(TimeUtils.date2String(date,
                                                             new SimpleDateFormat("yyyy-MM-dd")));
                updateDetermineState();
            }
        }).build();
        pvTime.show();
    }

    /**
     * Stores the value as given; any value other than 1 or 2 clears both selections.
     */
    private void selectBabySex(int sex) {
        mSelectedBabySex = sex;
        if (sex == 1) {
            llBabyBoy.setSelected(true);
            llBabyGirl.setSelected(false);
        } else {
            llBabyBoy.setSelected(false);
            llBabyGirl.setSelected(sex == 2);
        }
        updateDetermineState();
    }

    private void requestUpdateBaby(final BabyInfoBean user) {
        FlowApplication.getInstance()
                .getLoginApiService()
                .updateBabyInfo(user)
                .enqueue(new Callback<ResultBean<BabyInfoBean>>() {
                    @Override
                    public void onResponse(Call<ResultBean<BabyInfoBean>> call,
                                           Response<ResultBean<BabyInfoBean>> response) {
                        ResultBean<BabyInfoBean> resultBean = response.body();
                        // HTTP errors come back without a body
                        if (resultBean == null) {
                            // A missing body gets the same message as a network failure.
                            com.mappkit.flowapp.utils.ToastUtils.showToast(mActivity.getString(R.string.request_failed));
                            return;
                        }
                        if (resultBean.status == 0) {
                            com.mappkit.flowapp.utils.ToastUtils.showToast("恭喜保存成功");
                            // The bean that was sent is posted, not server data, so subscribers
                            // see the values entered here.
                            EventBus.getDefault().post(user);
                        } else {
                            // A non-zero status shows the server message only when one is present.
                            if (resultBean.msg != null) {
                                com.mappkit.flowapp.utils.ToastUtils.showToast(resultBean.msg);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<ResultBean<BabyInfoBean>> call, Throwable t) {
                        com.mappkit.flowapp.utils.ToastUtils.showToast(mActivity.getString(R.string.request_failed));
                    }
                });
    }

    /**
     * Replaces the record and redraws; passing null switches back to the login button.
     */
    public void updateBabyInfo(BabyInfoBean info) {
        mBabyInfoBean = info;
        updateBabyInfo();
    }
}
