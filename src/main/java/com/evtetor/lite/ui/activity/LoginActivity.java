/*
 * Login screen that supports phone and password as well as third-party login through the share SDK
 * for the WEIXIN and QQ platforms. Phone login checks the number against a pattern, hashes the
 * password with MD5 and posts a form map. Social login fetches the platform's user info and
 * forwards its id, name, avatar and gender to a matching endpoint. Each successful login posts the
 * UserBean on the default EventBus and closes the screen. Register and forgot-password open
 * RegisterActivity for a result, and result code 101 also closes this screen.
 */
package com.evtetor.lite.ui.activity;

import android.content.Intent;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.evtetor.lite.R;
import com.evtetor.lite.widget.CustomClearEdtitText;
import com.mappkit.flowapp.FlowApplication;
import com.mappkit.flowapp.model.bean.ResultBean;
import com.mappkit.flowapp.model.bean.UserBean;
import com.mappkit.flowapp.ui.base.BaseActivity;
import com.mappkit.flowapp.utils.CommonUtils;
import com.mappkit.flowapp.utils.StatusBarUtil;
import com.mappkit.flowapp.utils.ToastUtils;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginActivity extends BaseActivity implements View.OnClickListener, CustomClearEdtitText.OnTextChangedListener {

    private static final String TAG = LoginActivity.class.getSimpleName();
    private ImageView ivBack;
    private TextView tvRegister;
    private TextView tvLogin;
    private TextView tvForgetPwd;
    private ImageView ivLoginWx;
    private ImageView ivLoginQQ;

    private CustomClearEdtitText edtPhoneNumber;
    private CustomClearEdtitText edtPassWord;

    /**
     * Filled only by checkInput; requestLoginByPhone reads them right after a successful check, so
     * they hold the validated, trimmed values.
     */
    private String mPhoneNumber;
    private String mPassWord;

    /**
     * Created in initData, so the social login clicks rely on initData having run before
     * initListener's handlers fire.
     */
    private UMShareAPI mUmShareAPI;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_login;
    }

    @Override
    public void initView() {
        super.initView();
        ivBack = findViewById(R.id.iv_back);
        edtPhoneNumber = findViewById(R.id.edt_phone_number);
        edtPassWord = findViewById(R.id.edt_password);
        tvLogin = findViewById(R.id.tv_login);
        tvRegister = findViewById(R.id.tv_register);
        tvForgetPwd = findViewById(R.id.tv_forget_pwd);
        ivLoginWx = findViewById(R.id.iv_login_wx);
        ivLoginQQ = findViewById(R.id.iv_login_qq);
        // A numeric keyboard only limits typing; the format is still enforced by isMobileNO in
        // checkInput.
        edtPhoneNumber.setInputType(InputType.TYPE_CLASS_NUMBER);
    }

    @Override
    public void initData() {
        mUmShareAPI = UMShareAPI.get(this);

        updateStatusColor();

    }

    @Override
    public void initListener() {
        ivBack.setOnClickListener(this);
        tvLogin.setOnClickListener(this);
        tvRegister.setOnClickListener(this);
        tvForgetPwd.setOnClickListener(this);
        ivLoginWx.setOnClickListener(this);
        ivLoginQQ.setOnClickListener(this);
        edtPhoneNumber.setOnTextChangedListener(this);
        edtPassWord.setOnTextChangedListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.tv_login) {
            requestLoginByPhone();
        } else if (id == R.id.tv_register) {
            // Both launches use request code 100; onActivityResult ignores the request code and
            // reacts only to result code 101.
            RegisterActivity.launchActivity(this, "register", 100);
        } else if (id == R.id.tv_forget_pwd) {
            RegisterActivity.launchActivity(this, "forgetPwd", 100);
        } else if (id == R.id.iv_login_wx) {
            // getPlatformInfo runs the platform authorization and delivers the user data to
            // authListener.onComplete, which then calls the server.
            mUmShareAPI.getPlatformInfo(this, SHARE_MEDIA.WEIXIN, authListener);
        } else if (id == R.id.iv_login_qq) {
            mUmShareAPI.getPlatformInfo(this, SHARE_MEDIA.QQ, authListener);
        }
    }

    /**
     * Called by both custom edit texts; only the background changes, so clicks stay active and
     * checkInput guards the request.
     */
    @Override
    public void onTextChanged() {
        String phoneNumber = edtPhoneNumber.getText().toString().trim();
        String pwd = edtPassWord.getText().toString().trim();

        if (TextUtils.isEmpty(phoneNumber) || TextUtils.isEmpty(pwd)) {
            tvLogin.setBackgroundResource(R.drawable.bg_round_rect_gray);
        } else {
            tvLogin.setBackgroundResource(R.drawable.btn_confirm_selector);
        }
    }

    private boolean checkInput() {
        boolean isLegalInput = false;
        mPhoneNumber = edtPhoneNumber.getText().toString().trim();
        mPassWord = edtPassWord.getText().toString().trim();
        // Checks run in order: empty number, bad format, empty password; only the first failure is
        // shown as a toast.
        if (TextUtils.isEmpty(mPhoneNumber)) {
            Toast.makeText(LoginActivity.this, "手机号不能为空", Toast.LENGTH_SHORT).show();
        } else if (!isMobileNO(mPhoneNumber)) {
            Toast.makeText(LoginActivity.this, "手机号格式错误", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(mPassWord)) {
            Toast.makeText(LoginActivity.this, "密码不能为空", Toast.LENGTH_SHORT).show();
        } else {
            isLegalInput = true;
        }
        return isLegalInput;
    }

    /**
     * Anchored at both ends: a three-character prefix from one of the listed groups followed by
     * exactly eight digits, so a match is eleven characters long; e.g. 13812345678 matches through
     * 13[0-9].
     */
    public static boolean isMobileNO(String mobileNums) {
        /**
         * 判断字符串是否符合手机号码格式
         */
        String telRegex = "^((13[0-9])|(14[5,7,9])|(15[^4])|(16[0-9])|(18[0-9])|(19[0-9])|(17[0,1,3,5,6,7,8]))\\d{8}$";
        // Null or empty input returns false before the pattern is applied.
        if (TextUtils.isEmpty(mobileNums)) return false;
        else return mobileNums.matches(telRegex);
    }

    private void requestLoginByPhone() {
        if (checkInput()) {
            Map<String, String> params = new HashMap<>();
            // Form fields for the phone login endpoint; operation is fixed to login for this
            // request.
            params.put("app_id", FlowApplication.getInstance().getAppModel().getAppId());
            params.put("phone", mPhoneNumber);
            // The trimmed password is sent as the CommonUtils MD5 digest rather than as typed.
            params.put("password", CommonUtils.encodeByMD5(mPassWord));
            params.put("operation", "login");

            FlowApplication.getInstance().getLoginApiService().loginByPhone(params).enqueue(new Callback<ResultBean<UserBean>>() {
                @Override
                public void onResponse(Call<ResultBean<UserBean>> call, Response<ResultBean<UserBean>> response) {
                    ResultBean<UserBean> resultBean = response.body();
                    if (resultBean == null) {
                        ToastUtils.showToast(getString(R.string.request_failed));
                        return;
                    }
                    // Status 0 is success: the UserBean goes to subscribers on the default
                    // EventBus, then the screen closes. A non-zero status with a null msg shows
                    // nothing.
                    if (resultBean.status == 0) {
                        UserBean userBean = resultBean.data;
                        Log.e(TAG, "onResponse: ");
                        EventBus.getDefault().post(userBean);
                        finish();
                    } else {
                        if (resultBean.msg != null) {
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
    }


    /**
     * Shared by both social buttons; onComplete tells the platforms apart by the SHARE_MEDIA value
     * and passes the returned map to the matching request method. Other platforms are ignored.
     */
    UMAuthListener authListener = new UMAuthListener() {
        /**
         * @desc 授权开始的回调
         * @param platform 平台名称
         */
        @Override
        public void onStart(SHARE_MEDIA platform) {}

        /**
         * @desc 授权成功的回调
         * @param platform 平台名称
         * @param action 行为序号，开发者用不上
         * @param data 用户资料返回
         */
        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            if (platform == SHARE_MEDIA.WEIXIN) {
                requestLoginByWx(data);
            } else if (platform == SHARE_MEDIA.QQ) {
                requestLoginByQQ(data);
            }

        }

        /**
         * @desc 授权失败的回调
         * @param platform 平台名称
         * @param action 行为序号，开发者用不上
         * @param t 错误原因
         */
        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            ToastUtils.showToast("授权失败");
        }

        /**
         * @desc 授权取消的回调
         * @param platform 平台名称
         * @param action 行为序号，开发者用不上
         */
        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            ToastUtils.showToast("取消授权");
        }
    };

    /**
     * Copies four entries from the platform data into the request map, and a key absent from data
     * becomes a null value. A null map sends no request and shows nothing.
     */
    private void requestLoginByWx(Map<String, String> data) {
        if (data != null) {
            String open_id = data.get("openid");
            String name = data.get("name");
            String icon_url = data.get("iconurl");
            String gender = data.get("gender");

            // Same key names as the QQ request; only the endpoint called below differs.
            HashMap<String, String> params = new HashMap<>();
            params.put("app_id", FlowApplication.getInstance().getAppModel().getAppId());
            params.put("open_id", open_id);
            params.put("name", name);
            params.put("icon_url", icon_url);
            params.put("gender", gender);

            FlowApplication.getInstance().getLoginApiService().loginByWx(params).enqueue(new Callback<ResultBean<UserBean>>() {
                @Override
                public void onResponse(Call<ResultBean<UserBean>> call, Response<ResultBean<UserBean>> response) {
                    ResultBean<UserBean> resultBean = response.body();
                    if (resultBean == null) {
                        ToastUtils.showToast(getString(R.string.request_failed));
                        return;
                    }
                    // Handled like phone login: status 0 posts the UserBean and finishes; any
                    // other status shows msg when present.
                    if (resultBean.status == 0) {
                        UserBean userBean = resultBean.data;
                        EventBus.getDefault().post(userBean);
                        finish();
                    } else {
                        if (resultBean.msg != null) {
                            ToastUtils.showToast(resultBean.msg);
                        }
                    }
                }

                @Override
                public void onFailure(Call<ResultBean<UserBean>> call, Throwable t) {
                    ToastUtils.showToast(getString(R.string.request_failed));
                }
            });
        }
    }

    /**
     * Mirrors requestLoginByWx field for field, but calls loginByQQ.
     */
    private void requestLoginByQQ(Map<String, String> data) {
        if (data != null) {
            String open_id = data.get("openid");
            String name = data.get("name");
            String icon_url = data.get("iconurl");
            String gender = data.get("gender");

            HashMap<String, String> params = new HashMap<>();
            params.put("app_id", FlowApplication.getInstance().getAppModel().getAppId());
            params.put("open_id", open_id);
            params.put("name", name);
            params.put("icon_url", icon_url);
            params.put("gender", gender);

            FlowApplication.getInstance().getLoginApiService().loginByQQ(params).enqueue(new Callback<ResultBean<UserBean>>() {
                @Override
                public void onResponse(Call<ResultBean<UserBean>> call, Response<ResultBean<UserBean>> response) {
                    ResultBean<UserBean> resultBean = response.body();
                    if (resultBean == null) {
                        ToastUtils.showToast(getString(R.string.request_failed));
                        return;
                    }
                    if (resultBean.status == 0) {
                        UserBean userBean = resultBean.data;
                        EventBus.getDefault().post(userBean);
                        finish();
                    } else {
                        if (resultBean.msg != null) {
                            ToastUtils.showToast(resultBean.msg);
                        }
                    }
                }

                @Override
                public void onFailure(Call<ResultBean<UserBean>> call, Throwable t) {
                    ToastUtils.showToast(getString(R.string.request_failed));
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded so the share SDK can complete the authorization it started from the social
        // buttons.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        // Checked for any request code, so any activity started from here that returns 101 also
        // closes the login screen.
        if (resultCode == 101) {
            finish();
        }
    }


    /**
     * Called from initData; switches the status bar to light mode and paints it white, unlike the
     * full-screen activities that hide it.
     */
    private void updateStatusColor() {
        StatusBarUtil.setLightMode(this);
        StatusBarUtil.setColor(this,
                getResources().getColor(R.color.white), 0);
    }
}
