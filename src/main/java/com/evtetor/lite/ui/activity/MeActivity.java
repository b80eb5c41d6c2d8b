/*
 * Runs the "me" screen, which has a header with the avatar and name, two tabs that swap a
 * baby-info fragment and a parents-control fragment into me_frame, and a logout button.
 * mBabyInfoBean is the shared state: null means logged out, and it drives both the header and the
 * baby-info fragment. Tapping the header while logged out opens a LoginDialog, which offers WeChat
 * or QQ authorization through UMShareAPI or a separate phone-login activity. The platform profile
 * is sent to the login service, and the returned user's uid is then used to query baby info. That
 * query either opens the add-baby-info screen or posts the info on EventBus, where receiveBabyInfo
 * stores it and refreshes the header and fragment.
 */
package com.evtetor.lite.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.StringUtils;
import com.evtetor.lite.LApplication;
import com.evtetor.lite.R;
import com.evtetor.lite.ui.fragment.BabyInfoFragment;
import com.evtetor.lite.ui.fragment.ParentsControlFragment;
import com.evtetor.lite.widget.LoginDialog;
import com.mappkit.flowapp.FlowApplication;
import com.mappkit.flowapp.model.bean.BabyInfoBean;
import com.mappkit.flowapp.model.bean.ResultBean;
import com.mappkit.flowapp.model.bean.UserBean;
import com.mappkit.flowapp.ui.base.BaseFragment;
import com.mappkit.flowapp.utils.BabyInfoUtil;
import com.mappkit.flowapp.utils.ToastUtils;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MeActivity extends FullScreenBaseActivity implements View.OnClickListener, LoginDialog.OnLoginListener {
    /**
     * findFragmentByTag uses the baby-info tag to reach the fragment now in me_frame; the
     * parents-control tag is only attached on replace.
     */
    private static final String TAG_FRAGMENT_BABYINFO = "tag_fragment_babyinfo";
    private static final String TAG_FRAGMENT_PARENTSCONTROL = "tag_fragment_parentscontrol";
    private View mBack;
    private View llUser;
    private ImageView mUserHead;
    private TextView mUserNick;
    private TextView mBtnBabyInfo, mBtnParentsControl, mLogout;
    /**
     * Set from BabyInfoUtil in initData, replaced by receiveBabyInfo and nulled by logout; the
     * header click and updateLoginState both treat null as logged out.
     */
    private BabyInfoBean mBabyInfoBean;
    /**
     * Created in initData, so the WeChat and QQ dialog callbacks rely on initData having run
     * first.
     */
    private UMShareAPI mUmShareAPI;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_me;
    }

    @Override
    public void initView() {
        super.initView();
        mBack = findViewById(R.id.me_back);
        llUser = findViewById(R.id.ll_user);
        mUserHead = findViewById(R.id.me_user_head);
        mUserNick = findViewById(R.id.me_user_nick);
        mBtnBabyInfo = findViewById(R.id.me_baby_info);
        mBtnParentsControl = findViewById(R.id.me_parents_control);
        mLogout= findViewById(R.id.me_logout);
    }

    @Override
    public void initData() {
        super.initData();
        // 初始化宝宝信息
        mBabyInfoBean = BabyInfoUtil.getBabyInfo();
        mUmShareAPI = UMShareAPI.get(this);
        // showBabyInfoView copies mBabyInfoBean into the fragment's bundle, so it must run after
        // the load above; this also makes the baby-info tab the default selection.
        showBabyInfoView();
        // 更新登录状态
        updateLoginState();
    }

    /**
     * Replace drops whatever fragment is in me_frame, so each tab click builds a new instance;
     * commit schedules the transaction rather than running it at once.
     */
    private void replaceFragment(BaseFragment fragment,String tag){
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.replace(R.id.me_frame, fragment,tag);
        transaction.commit();
    }

    @Override
    public void initListener() {
        super.initListener();
        mBack.setOnClickListener(this);
        llUser.setOnClickListener(this);
        mBtnBabyInfo.setOnClickListener(this);
        mBtnParentsControl.setOnClickListener(this);
        mLogout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.me_back) {
            finish();
        } else if (id == R.id.ll_user) {
            // While logged in, a header click does nothing; logging out goes through me_logout.
            if (mBabyInfoBean == null) {
                createLoginDialog();
            }
        } else if(id==R.id.me_baby_info){
            showBabyInfoView();
        } else if(id==R.id. me_parents_control){
            showParentsControlView();
        } else if(id==R.id.me_logout){
            // Persisted info is cleared and the field nulled before the refreshes, so the header
            // reverts to the default avatar and hint, logout hides, and a visible baby-info
            // fragment receives null.
            BabyInfoUtil.clearBabyInfo();
            mBabyInfoBean=null;
            updateLoginState();
            undateBabyInfoFragment();
        }

    }

    /**
     * 刷新用户登录状态
     */
    private void updateLoginState() {
        // Example: sex 1 shows img_boy and sex 2 shows img_girl, while any other value keeps
        // whatever image was set before; the name is shown either way.
        if (mBabyInfoBean == null) {
            mUserHead.setImageResource(R.mipmap.img_headportrait);
            mUserNick.setText(getString(R.string.me_login_hint));
            mLogout.setVisibility(View.GONE);
        } else {
            if (mBabyInfoBean.sex == 1) {
                mUserHead.setImageResource(R.mipmap.img_boy);
            } else if (mBabyInfoBean.sex == 2) {
                mUserHead.setImageResource(R.mipmap.img_girl);
            }
            mLogout.setVisibility(View.VISIBLE);
            mUserNick.setText(mBabyInfoBean.name);
        }
    }

    private void showBabyInfoView() {
        // The selected tab gets me_text_black and the other gets me_text_black_gold;
        // showParentsControlView mirrors this.
        mBtnBabyInfo.setSelected(true);
        mBtnParentsControl.setSelected(false);
        mBtnBabyInfo.setTextColor(getResources().getColor(R.color.me_text_black));
        mBtnParentsControl.setTextColor(getResources().getColor(R.color.me_text_black_gold));
        Bundle bundle=new Bundle();
        // The fragment receives the info as it stands now under the key "baby_info"; later changes
        // reach it through undateBabyInfoFragment.
        bundle.putSerializable("baby_info",mBabyInfoBean);
        replaceFragment(BabyInfoFragment.getInstance(bundle),TAG_FRAGMENT_BABYINFO);
    }

    private void showParentsControlView() {
        mBtnBabyInfo.setSelected(false);
        mBtnParentsControl.setSelected(true);
        mBtnParentsControl.setTextColor(getResources().getColor(R.color.me_text_black));
        mBtnBabyInfo.setTextColor(getResources().getColor(R.color.me_text_black_gold));
        // ParentsControlFragment gets no baby info.
        replaceFragment(ParentsControlFragment.getInstance(),TAG_FRAGMENT_PARENTSCONTROL);
    }

    /**
     * 创建登陆弹框
     */
    public void createLoginDialog() {
        LoginDialog loginDialog = new LoginDialog(this);
        loginDialog.show();
        // The dialog reports the chosen method back through onWxLogin, onQQLogin or onPhoneLogin.
        loginDialog.setOnLoginListener(this);
    }

    @Override
    public void onWxLogin() {
        // getPlatformInfo authorizes with the platform and hands the profile map to
        // authListener.onComplete.
        mUmShareAPI.getPlatformInfo(this, SHARE_MEDIA.WEIXIN, authListener);
    }

    @Override
    public void onQQLogin() {
        mUmShareAPI.getPlatformInfo(this, SHARE_MEDIA.QQ, authListener);
    }

    @Override
    public void onPhoneLogin() {
        // onLoginCompleted subscribes to UserBean, so a UserBean posted on EventBus while this
        // activity is registered follows the same path as the WeChat and QQ logins.
        startActivity(new Intent(this, LoginActivity.class));
    }



    /**
     * Routes the profile map to the request for its platform; other platforms are ignored, and
     * onStart does nothing.
     */
    UMAuthListener authListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            if (platform == SHARE_MEDIA.WEIXIN) {
                requestLoginByWx(data);
            } else if (platform == SHARE_MEDIA.QQ) {
                requestLoginByQQ(data);
            }
        }

        @Override
        public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
            // The toast text is the fixed prefix followed by the exception message.
            ToastUtils.showToast("授权失败"+throwable.getMessage());
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media, int i) {
            ToastUtils.showToast("取消授权");
        }
    };

    /**
     * 请求登陆
     */
    private void requestLoginByWx(Map<String, String> data) {
        // With a null map nothing is sent; the platform keys openid, name, iconurl and gender are
        // renamed to the server's open_id, name, icon_url and gender, and app_id comes from the
        // application model.
        if (data != null) {
            HashMap<String, String> params = new HashMap<>();
            params.put("app_id", LApplication.getInstance().getAppModel().getAppId());
            params.put("open_id", data.get("openid"));
            params.put("name", data.get("name"));
            params.put("icon_url", data.get("iconurl"));
            params.put("gender", data.get("gender"));
            FlowApplication.getInstance().getLoginApiService().loginByWx(params)
                    .enqueue(new Callback<ResultBean<UserBean>>() {
                        @Override
                        public void onResponse(Call<ResultBean<UserBean>> call, Response<ResultBean<UserBean>> response) {
                            ResultBean<UserBean> resultBean = response.body();
                            if (resultBean == null) {
                                ToastUtils.showToast(getString(R.string.request_failed));
                                return;
                            }
                            // A status of 0 means success; a null body or a failed call shows a toast.
                            if (resultBean.status == 0) {
                                UserBean userBean = resultBean.data;
                                // The user goes to onLoginCompleted directly rather than through
                                // EventBus.
                                onLoginCompleted(userBean);
                            } else if (resultBean.msg != null) {
                                ToastUtils.showToast(resultBean.msg);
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
     * 请求登陆
     */
    private void requestLoginByQQ(Map<String, String> data) {
        // Same mapping and response handling as the WeChat request, but sent to loginByQQ.
        if (data != null) {
            HashMap<String, String> params = new HashMap<>();
            params.put("app_id", LApplication.getInstance().getAppModel().getAppId());
            params.put("open_id", data.get("openid"));
            params.put("name", data.get("name"));
            params.put("icon_url", data.get("iconurl"));
            params.put("gender", data.get("gender"));
            FlowApplication.getInstance().getLoginApiService().loginByQQ(params)
                    .enqueue(new Callback<ResultBean<UserBean>>() {
                        @Override
                        public void onResponse(Call<ResultBean<UserBean>> call, Response<ResultBean<UserBean>> response) {
                            ResultBean<UserBean> resultBean = response.body();
                            if (resultBean == null) {
                                ToastUtils.showToast(getString(R.string.request_failed));
                                return;
                            }
                            // Status 0 hands the returned user to onLoginCompleted; a nonzero
                            // status shows msg only when it is present.
                            if (resultBean.status == 0) {
                                UserBean userBean = resultBean.data;
                                onLoginCompleted(userBean);
                            } else if (resultBean.msg != null) {
                                ToastUtils.showToast(resultBean.msg);
                            }
                        }

                        @Override
                        public void onFailure(Call<ResultBean<UserBean>> call, Throwable t) {
                            ToastUtils.showToast(getString(R.string.request_failed));
                        }
                    });
        }
    }

    @Subscribe
    public void onLoginCompleted(UserBean userBean) {
        Log.e("wp","onLoginCompleted: ");
        // The next step after any login is looking up the baby tied to the user's uid.
        queryBabyInfo(userBean);
    }

    /**
     * 查询宝宝信息
     */
    private void queryBabyInfo(UserBean userBean) {
        HashMap<String, String> params = new HashMap<>();
        // Only the user uid is sent; the response's data decides whether a baby exists.
        params.put("uid", userBean.uid);
        FlowApplication.getInstance().getLoginApiService().queryBabyInfo(params)
                .enqueue(new Callback<ResultBean<BabyInfoBean>>() {
                    @Override
                    public void onResponse(Call<ResultBean<BabyInfoBean>> call, Response<ResultBean<BabyInfoBean>> response) {
                        ResultBean<BabyInfoBean> resultBean = response.body();
                        if (resultBean == null) {
                            ToastUtils.showToast(getString(R.string.request_failed));
                            return;
                        }
                        if (resultBean.status == 0) {
                            BabyInfoBean babyInfoBean = resultBean.data;
                            // The user's uid is passed separately because an empty result carries
                            // no uid of its own, and the add screen needs one.
                            updateBabyInfo(userBean.uid,babyInfoBean);
                        } else if (resultBean.msg != null) {
                            ToastUtils.showToast(resultBean.msg);
                        }
                    }

                    @Override
                    public void onFailure(Call<ResultBean<BabyInfoBean>> call, Throwable t) {
                        ToastUtils.showToast(getString(R.string.request_failed));
                    }
                });
    }

    /**
     * 更新宝宝信息
     */
    private void updateBabyInfo(String uid,BabyInfoBean babyInfoBean) {
        //没有宝宝信息,跳入添加宝宝信息页面
        if(StringUtils.isEmpty(babyInfoBean.uid)){
            // An empty babyInfoBean.uid means the user has no baby yet, so the add screen opens
            // with the user's uid.
            AddBabyInfoActivity.lauchActivty(this,uid);
        } else {
            // Posting instead of calling receiveBabyInfo directly lets every registered
            // subscriber, this activity included, take the same update.
            EventBus.getDefault().post(babyInfoBean);
        }
    }

    /**
     * 接收传递过来的宝宝信息
     */
    @Subscribe
    public void receiveBabyInfo(BabyInfoBean babyInfoBean){
        // The info is stored and persisted before the header and fragment refresh, since both read
        // mBabyInfoBean.
        mBabyInfoBean=babyInfoBean;
        BabyInfoUtil.saveBabyInfo(babyInfoBean);
        updateLoginState();
        undateBabyInfoFragment();
    }

    private void undateBabyInfoFragment() {
        // Null while the parents-control tab is showing; the field still updates, and a later
        // showBabyInfoView builds its fragment from it.
        BabyInfoFragment babyInfoFragment = (BabyInfoFragment) getSupportFragmentManager().findFragmentByTag(TAG_FRAGMENT_BABYINFO);
        if (babyInfoFragment != null) {
            babyInfoFragment.updateBabyInfo(mBabyInfoBean);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // EventBus delivers to onLoginCompleted and receiveBabyInfo only while this registration
        // is in place.
        registerEventBus(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterEventBus(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes activity results on to UMShareAPI so that authorization through the platform app
        // reaches authListener.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
