/*
 * Drives two screens from one layout, chosen by the "pageTag" extra read in initData: phone
 * sign-up and password reset. Tapping the code button checks the phone format. In sign-up mode it
 * then asks the server whether the phone is already registered; after that it starts a 60-second
 * countdown and requests an SMS code. Tapping the confirm button copies the validated inputs into
 * the m-prefixed fields and sends them with an MD5-encoded password. On success it posts the
 * returned user on the EventBus, sets result 101 and finishes. Text and checkbox changes only
 * recolour the confirm button; they never enable or disable it.
 */
package com.evtetor.lite.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.CountDownTimer;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evtetor.lite.R;
import com.evtetor.lite.widget.CustomClearEdtitText;
import com.mappkit.flowapp.FlowApplication;
import com.mappkit.flowapp.model.bean.RegisterBean;
import com.mappkit.flowapp.model.bean.ResultBean;
import com.mappkit.flowapp.model.bean.UserBean;
import com.mappkit.flowapp.utils.CommonUtils;
import com.mappkit.flowapp.utils.GsonUtil;
import com.mappkit.flowapp.utils.StatusBarUtil;
import com.mappkit.flowapp.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 注册页面Activity
 */
public class RegisterActivity extends FullScreenBaseActivity implements View.OnClickListener, CustomClearEdtitText.OnTextChangedListener, CompoundButton.OnCheckedChangeListener {
    private ImageView ivBack;
    private CustomClearEdtitText edtVerifyCode;
    private TextView tvVerifyCode;
    private TextView tvLogin;
    private TextView tvRegister;
    private TextView tvPageName;
    private CustomClearEdtitText edtPhoneNumber;
    private CustomClearEdtitText edtPassWord;
    private CustomClearEdtitText edtNewPassWord;
    /**
     * Only "register" and "forgetPwd" select a branch. Any other or missing tag leaves every
     * section visible, and the code and confirm taps then send nothing.
     */
    private String mPageTag;// 标记当前页面标题tag（register代表注册，forgetPwd代表忘记密码）
    private CheckBox cbRegisterLicence;
    private LinearLayout llProtocol;
    private LinearLayout llPwd;
    private LinearLayout llNewPwd;
    /**
     * Built once in initData and reused for every code request, so each start() restarts the same
     * 60-second run.
     */
    private CountDownTimer mCountDownTimer;
    private ImageView ivLoginQQ;
    private ImageView ivLoginWx;
    /**
     * Trimmed copies of the inputs. Only registerCheckInput writes them, and requestLogin reads
     * them right after that check returns true.
     */
    private String mPhoneNumber;
    private String mPassWord;
    private String mVerifyCode;
    private String mNewPwd;
    private TextView tvServiceProtocol;
    private TextView tvPrivacyPolicy;
    private static final String TAG = RegisterActivity.class.getSimpleName();

    /**
     * 根据页面类型进入到不同的页面
     * @param activity 当前activity
     * @param pageTag 根据不同的页面tag加载不同的页面（register注册页面，forgetPwd找回密码页面）
     * @param requestCode 请求码
     */
    public static void launchActivity(Activity activity, String pageTag, int requestCode) {
        // The caller receives result code 101 after a successful sign-up or reset, because
        // requestLogin calls setResult(101) before finishing.
        Intent intent = new Intent(activity, RegisterActivity.class);
        intent.putExtra("pageTag", pageTag);
        activity.startActivityForResult(intent, requestCode);// 启动当前Activity
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_register;
    }

    @Override
    public void initView() {
        super.initView();
        ivBack = findViewById(R.id.iv_back);
        tvPageName = findViewById(R.id.tv_page_name);
        edtPhoneNumber = findViewById(R.id.edt_phone_number);
        edtPassWord = findViewById(R.id.edt_password);
        edtVerifyCode = findViewById(R.id.edt_verify_code);
        edtNewPassWord = findViewById(R.id.edt_new_password);
        tvVerifyCode = findViewById(R.id.tv_verify_code);
        llPwd = findViewById(R.id.ll_pwd);
        llNewPwd = findViewById(R.id.ll_new_pwd);
        tvLogin = findViewById(R.id.tv_login);
        llProtocol = findViewById(R.id.ll_protocol);
        cbRegisterLicence = findViewById(R.id.cb_register_licence);
        tvServiceProtocol = findViewById(R.id.tv_service_protocol);
        tvPrivacyPolicy = findViewById(R.id.tv_privacy_policy);
        // Gives the phone and code fields a number keyboard; the password fields keep the input
        // type set in the layout.
        edtPhoneNumber.setInputType(InputType.TYPE_CLASS_NUMBER);
        edtVerifyCode.setInputType(InputType.TYPE_CLASS_NUMBER);
    }

    @Override
    public void initData() {
        updateStatusColor();
        // Missing or unknown tags match neither branch, so the layout's default title and button
        // text stay in place.
        mPageTag = getIntent().getStringExtra("pageTag");
        if (TextUtils.equals(mPageTag, "register")) {// 注册页面隐藏忘记密码相关布局
            llNewPwd.setVisibility(View.GONE);
            tvPageName.setText(getResources().getString(R.string.login_register));
            tvLogin.setText("立即注册");
        } else if (TextUtils.equals(mPageTag, "forgetPwd")) {// 忘记密码页面隐藏注册相关布局
            llPwd.setVisibility(View.GONE);
            llProtocol.setVisibility(View.GONE);
            tvPageName.setText(getResources().getString(R.string.login_find_password));
            tvLogin.setText("完成");
        }
        // Counts down 60000 ms with 1000 ms ticks. The label shows whole seconds by integer
        // division, so 42300 ms left shows "42". When the timer ends, setGetVerifyBtnEnable(true)
        // unlocks the button and restores the label.
        mCountDownTimer = new CountDownTimer(60000, 1000) {
            public void onTick(long millisUntilFinished) {
                tvVerifyCode.setText("重新获取( " + millisUntilFinished / 1000 + " )");
            }
            public void onFinish() {
                setGetVerifyBtnEnable(true);
            }
        };
        // Starts checked, so in sign-up mode the confirm button only needs phone, password and
        // code filled in to look active.
        cbRegisterLicence.setChecked(true);
    }

    @Override
    public void initListener() {
        ivBack.setOnClickListener(this);
        edtPassWord.setOnTextChangedListener(this);
        edtPhoneNumber.setOnTextChangedListener(this);
        edtNewPassWord.setOnTextChangedListener(this);
        edtVerifyCode.setOnTextChangedListener(this);
        tvVerifyCode.setOnClickListener(this);
        tvLogin.setOnClickListener(this);
        cbRegisterLicence.setOnCheckedChangeListener(this);
        tvServiceProtocol.setOnClickListener(this);
        tvPrivacyPolicy.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.iv_back) {// 返回键
            finish();
        } else if (viewId == R.id.tv_verify_code) {// 获取验证码
            // The server's operation name differs from the page tag: "forgetPwd" is sent as
            // "update", while "register" is sent unchanged.
            if (TextUtils.equals(mPageTag, "register")) {// 注册页面
                getVerifyCode("register");
            } else if (TextUtils.equals(mPageTag, "forgetPwd")) {// 忘记密码页面
                getVerifyCode("update");
            }
            // Focus moves to the code field even when the phone check fails and no request is
            // sent.
            edtVerifyCode.requestFocus();// 使验证码获取键盘焦点
        } else if (viewId == R.id.tv_login) {// 确定登录键
            if (TextUtils.equals(mPageTag, "register")) {// 注册页面
                requestLogin("register");
            } else if (TextUtils.equals(mPageTag, "forgetPwd")) {// 忘记密码页面
                requestLogin("update");
            }
        } else if (viewId == R.id.tv_service_protocol || viewId == R.id.tv_privacy_policy) {// 隐私协议
            startActivity(new Intent(this, RegisterProtocolActivity.class));
        }
    }

    /**
     * Looks up whether the phone already has an account. A code is sent only when status is 0 and
     * isregister is false; in that case the button is locked, the countdown starts and
     * requestVerifyCode is chained.
     */
    private boolean checkIsRegister(final String phoneNumber, final String operation) {
        Map<String ,String> params = new HashMap<>();
        params.put("app_id", FlowApplication.getInstance().getAppModel().getAppId());
        params.put("phone",phoneNumber);
        FlowApplication.getInstance().getLoginApiService().checkPhoneIsRegister(params).enqueue(new Callback<ResultBean<RegisterBean>>() {
            @Override
            public void onResponse(Call<ResultBean<RegisterBean>> call, Response<ResultBean<RegisterBean>> response) {
                Log.e(TAG, "checkIsRegister: " + GsonUtil.GsonString(response.body()));
                ResultBean resultBean = response.body();
                if (resultBean == null) {
                    ToastUtils.showToast(getString(R.string.request_failed));
                    return;
                }
                // Status 0 means the lookup itself succeeded. An already-registered phone shows
                // the server message, and no code is sent.
                if (resultBean.status == 0) {
                    RegisterBean registerBean = ((RegisterBean) resultBean.data);
                    if (registerBean.isregister) {
                        ToastUtils.showToast(resultBean.msg);
                    } else {
                        // The button is locked before the request goes out, so repeated taps while
                        // it is in flight are ignored.
                        setGetVerifyBtnEnable(false);
                        mCountDownTimer.start();
                        requestVerifyCode(phoneNumber, operation);
                    }
                } else {
                    ToastUtils.showToast(resultBean.msg);
                }
            }

            @Override
            public void onFailure(Call<ResultBean<RegisterBean>> call, Throwable t) {
                Log.e(TAG, "onFailure: " + t.getMessage());
                ToastUtils.showToast(getString(R.string.request_failed));
            }
        });
        return false;
    }

    @Override
    public void onTextChanged() {
        String phoneNumber = edtPhoneNumber.getText().toString().trim();
        String pwd = edtPassWord.getText().toString().trim();
        String newPwd = edtNewPassWord.getText().toString().trim();
        boolean isCheckedLicence = cbRegisterLicence.isChecked();
        String verifyCode = edtVerifyCode.getText().toString().trim();
        if (TextUtils.equals(mPageTag, "register")) {
            if (!TextUtils.isEmpty(phoneNumber) && !TextUtils.isEmpty(pwd) && isCheckedLicence && !TextUtils.isEmpty(verifyCode)) {
                tvLogin.setBackgroundResource(R.drawable.btn_confirm_selector);
            } else {
                tvLogin.setBackgroundResource(R.drawable.bg_round_rect_gray);
            }
        } else if (TextUtils.equals(mPageTag, "forgetPwd")) {
            if (!TextUtils.isEmpty(phoneNumber) && !TextUtils.isEmpty(newPwd) && !TextUtils.isEmpty(verifyCode)) {
                tvLogin.setBackgroundResource(R.drawable.bg_round_rect_yellow);
                tvLogin.setTextColor(getResources().getColor(R.color.white));
            } else {
                tvLogin.setBackgroundResource(R.drawable.bg_round_rect_gray);
            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Reuses the text check so that unchecking the licence grays the button in sign-up mode.
        onTextChanged();
    }

    /**
     * 获取验证码（分为注册和忘记密码）
     */
    private void getVerifyCode(String operation) {
        // An empty number also fails here, because isMobileNO returns false for empty input.
        String phoneNumber = edtPhoneNumber.getText().toString().trim();//获取用户输入的手机号
        if (!isMobileNO(phoneNumber)) {//判断用户输入的手机号是否合法
            ToastUtils.showToast("请输入有效手机号");
            return;
        }
        // Sign-up hands the lock and countdown to checkIsRegister's callback. Reset locks the
        // button and requests the code at once, with no registration lookup.
        if (operation.equals("register")) {// 请求是否为注册，未注册才能发送短信
            checkIsRegister(phoneNumber, operation);
        } else {
            setGetVerifyBtnEnable(false);
            mCountDownTimer.start();
            requestVerifyCode(phoneNumber, operation);
        }
    }

    /**
     * 当获取验证码按钮被按下时倒计时60秒后可重新点击
     */
    private void setGetVerifyBtnEnable(boolean isEnable) {
        // Enabling also cancels the countdown and restores the label, so it serves both onFinish
        // and error recovery. Disabling only makes the label unclickable and leaves the text to
        // onTick.
        if (isEnable) {// 如果可以重新点击
            if (mCountDownTimer != null) {
                mCountDownTimer.cancel();
            }
            tvVerifyCode.setClickable(true);// 可重新点击
            tvVerifyCode.setText(getString(R.string.get_verify_code));// 获取验证码
        } else {
            tvVerifyCode.setClickable(false);// 不可重新点击
        }
    }

    /**
     * 发送网络请求获取验证码，operation区分注册和忘记密码
     */
    private void requestVerifyCode(final String phoneNumber, String operation) {
        // A null body or a network failure unlocks the button at once. A non-zero status only
        // shows the message, and the countdown keeps running until it finishes.
        Map<String ,String> params = new HashMap<>();
        params.put("app_id", FlowApplication.getInstance().getAppModel().getAppId());
        params.put("phone",phoneNumber);
        params.put("operation",operation);
        FlowApplication.getInstance().getLoginApiService().getPhoneCode(params).enqueue(new Callback<ResultBean<Object>>() {

            @Override
            public void onResponse(Call<ResultBean<Object>> call, Response<ResultBean<Object>> response) {
                Log.e(TAG, "requestVerifyCode: " + response.toString());
                ResultBean resultBean = response.body();
                if (resultBean == null) {
                    setGetVerifyBtnEnable(true);
                    ToastUtils.showToast(getString(R.string.request_failed));
                } else if (resultBean.status != 0) {
                    ToastUtils.showToast(resultBean.msg);
                }
            }

            @Override
            public void onFailure(Call<ResultBean<Object>> call, Throwable t) {
                Log.e(TAG, "onFailure: " + t.getMessage());
                setGetVerifyBtnEnable(true);
                ToastUtils.showToast(getString(R.string.request_failed));
            }
        });
    }

    /**
     * 发送网络请求，进行注册或者忘记密码的操作（根据operation来进行区分）
     */
    private void requestLogin(String operation) {
        // Must run first, because it fills mPhoneNumber, mPassWord, mVerifyCode and mNewPwd, which
        // are read below.
        if (!registerCheckInput()) {// 校验用户输入信息是否合法
            return;
        }
        Map<String ,String> params = new HashMap<>();
        // Sign-up sends the password field and reset sends the new-password field, both
        // MD5-encoded; the other field's text is not sent.
        if(TextUtils.equals(mPageTag, "register")){
            params.put("password", CommonUtils.encodeByMD5(mPassWord));
        }else if(TextUtils.equals(mPageTag, "forgetPwd")){
            params.put("password", CommonUtils.encodeByMD5(mNewPwd));// 忘记密码获取新密码
        }
        params.put("app_id", FlowApplication.getInstance().getAppModel().getAppId());
        params.put("phone",mPhoneNumber);
        params.put("code",mVerifyCode);
        params.put("operation",operation);
        FlowApplication.getInstance().getLoginApiService().loginByPhone(params).enqueue(new Callback<ResultBean<UserBean>>() {
            @Override
            public void onResponse(Call<ResultBean<UserBean>> call, Response<ResultBean<UserBean>> response) {
                ResultBean<UserBean> resultBean = response.body();
                if (resultBean == null) {
                    ToastUtils.showToast(getString(R.string.request_failed));
                    return;
                }
                // Status 0 hands the UserBean to any subscriber on the default EventBus before the
                // screen closes.
                if(resultBean.status == 0){
                    UserBean userBean = resultBean.data;
                    EventBus.getDefault().post(userBean);
                    setResult(101);
                    finish();
                }else {
                    // A failure with a null message closes nothing and shows no toast.
                    if(resultBean.msg != null){
                        ToastUtils.showToast(resultBean.msg);
                    }
                }
            }

            @Override
            public void onFailure(Call<ResultBean<UserBean>> call, Throwable t) {
                Log.e(TAG, "onFailure: " + t.getMessage());
                ToastUtils.showToast(getString(R.string.request_failed));
            }
        });
    }

    /**
     * 检查用户输入是否符合注册或找回密码要求
     */
    private boolean registerCheckInput() {
        // Checks run in a fixed order and stop at the first failure, showing a toast. The order
        // is: empty phone, phone format, then for sign-up the password and licence, then the code,
        // then for reset the new password. For example, sign-up with a valid phone but an empty
        // password shows only the password toast.
        boolean isValid = false;
        // 保存用户输入信息
        mPhoneNumber = edtPhoneNumber.getText().toString().trim();
        mPassWord = edtPassWord.getText().toString().trim();
        mVerifyCode = edtVerifyCode.getText().toString().trim();
        mNewPwd = edtNewPassWord.getText().toString().trim();
        // 注册校验
        if (TextUtils.isEmpty(mPhoneNumber)) {
            Toast.makeText(this, "手机号不能为空", Toast.LENGTH_SHORT).show();// 手机号不能为空
        } else if (!isMobileNO(mPhoneNumber)) {
            Toast.makeText(this, "手机号格式错误", Toast.LENGTH_SHORT).show();// 手机号格式不合法
        } else {
            if (TextUtils.equals(mPageTag, "register")) {
                if (TextUtils.isEmpty(mPassWord)) {
                    Toast.makeText(this, "密码不能为空", Toast.LENGTH_SHORT).show();// 密码为空
                    return isValid;
                }
                if (!cbRegisterLicence.isChecked()) {
                    Toast.makeText(this, "请同意协议", Toast.LENGTH_SHORT).show();// 是否同意注册协议
                    return isValid;
                }
            }
            if (TextUtils.isEmpty(mVerifyCode)) {
                Toast.makeText(this, "验证码不能为空", Toast.LENGTH_SHORT).show();// 验证码为空
            } else if (TextUtils.equals(mPageTag, "forgetPwd")) {
                if (TextUtils.isEmpty(mNewPwd)) {
                    Toast.makeText(this, "密码不能为空", Toast.LENGTH_SHORT).show();// 新密码为空
                } else {
                    isValid = true;
                }
            } else {
                isValid = true;
            }
        }
        return isValid;
    }

    /**
     * 校验手机号合法性
     */
    public static boolean isMobileNO(String mobileNums) {
        /**
         * 判断字符串是否符合手机号码格式
         */
        String telRegex = "^((13[0-9])|(14[5,7,9])|(15[^4])|(16[0-9])|(18[0-9])|(19[0-9])|(17[0,1,3,5,6,7,8]))\\d{8}$";
        // Accepts exactly 11 digits: a three-digit prefix from the listed ranges plus 8 more
        // digits. For example, "13812345678" matches as 138 plus 12345678, while "15412345678"
        // fails because 15 may not be followed by 4.
        if (TextUtils.isEmpty(mobileNums)) return false;
        else return mobileNums.matches(telRegex);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the ticks so the countdown no longer updates the label once the screen is
        // destroyed.
        mCountDownTimer.cancel();
    }

    /**
     * Sets a white status bar with light-mode icons and text, to match this screen's white header.
     */
    private void updateStatusColor() {
        //修改状态栏字体颜色
        StatusBarUtil.setLightMode(this);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.white), 0);
    }
}
