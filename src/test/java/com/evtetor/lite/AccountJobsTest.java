/*
 * Robolectric tests that drive the account screens through their views. Each test builds
 * activities with start(), clicks and types through the helpers, and then waits for toasts, for
 * finishing activities or for view texts. Screens follow one another through next(), which takes
 * the intent an activity asked to start and builds that activity from it. A chain such as Me, then
 * the login dialog, then AddBabyInfo therefore runs as it does in the app. Every controller is
 * destroyed after the test and the social login profiles are reset, so state does not carry
 * between tests.
 */
package com.evtetor.lite;

import android.app.*;
import android.content.*;
import android.os.Looper;
import android.view.*;
import android.widget.*;

import com.evtetor.lite.stub.ApiStubServer;
import com.evtetor.lite.ui.activity.*;
import com.evtetor.lite.widget.LoginDialog;
import com.google.gson.Gson;
import com.mappkit.flowapp.FlowApplication;
import com.mappkit.flowapp.model.bean.BabyInfoBean;
import com.mappkit.flowapp.utils.BabyInfoUtil;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.*;

import static org.junit.Assert.*;
import static com.evtetor.lite.TestSupport.waitFor;
import static com.evtetor.lite.ui.activity.LoginActivity.isMobileNO;
import static org.robolectric.Shadows.shadowOf;

/** Me screen, phone/WeChat/QQ login, register, forgotten password and baby info. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    /**
     * Holds every controller built by start(), including those reached through next(), so tearDown
     * can destroy them all.
     */
    private final List<ActivityController<?>> started = new ArrayList<>();

    @After
    public void tearDown() {
        for (ActivityController<?> c : started) {
            c.destroy(); // leaves the static EventBus
        }
        // The wechat test relies on an unset profile producing the 取消授权 toast on its first login,
        // so the profiles are cleared after each test.
        UMShareAPI.setProfile(SHARE_MEDIA.WEIXIN, null);
        UMShareAPI.setProfile(SHARE_MEDIA.QQ, null);
    }

    /**
     * Walks the Me screen while logged out: the login dialog opens and closes, and the parents'
     * tab and the baby tab's login button are checked. It then restarts Me with a saved baby and
     * logs out, checking that the stored baby is cleared.
     */
    @Test
    public void meShowsLoginStateTabsAndLogout() throws Exception {
        MeActivity me = start(MeActivity.class, null);
        assertLoggedOut(me);
        click(me, R.id.ll_user);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof LoginDialog);
        dialogClick(R.id.iv_delete);
        assertFalse(dialog.isShowing());
        click(me, R.id.me_parents_control);
        assertTrue(me.findViewById(R.id.rl_me_alarm).isShown()); // the parents' corner
        assertEquals(0xFF333333, ((TextView) me.findViewById(R.id.me_parents_control)).getCurrentTextColor());
        click(me, R.id.me_baby_info);
        click(me, R.id.btn_login); // the baby tab's login button
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoginDialog);

        // Saved before a new MeActivity is built, and that new screen shows the name and, for sex
        // 2, the girl head.
        BabyInfoUtil.saveBabyInfo(baby("{'uid':'u1','name':'豆豆','sex':2}"));
        me = start(MeActivity.class, null);
        assertEquals("豆豆", text(me, R.id.me_user_nick));
        assertEquals(R.mipmap.img_girl, head(me));
        click(me, R.id.me_logout);
        assertLoggedOut(me);
        // Logout removes the stored baby as well as resetting what Me displays.
        assertNull(BabyInfoUtil.getBabyInfo());
        assertTrue(me.findViewById(R.id.btn_login).isShown());
    }

    /**
     * With no profile, a WeChat login yields the 取消授权 toast. With a profile it leads to
     * AddBabyInfo, whose form starts as a girl born today and refuses an empty name. The saved boy
     * then appears on Me. A later QQ login from the phone login screen saves with the form's
     * defaults left untouched.
     */
    @Test
    public void wechatAndQqLoginAddTheirBaby() throws Exception {
        MeActivity me = start(MeActivity.class, null);
        click(me, R.id.ll_user);
        dialogClick(R.id.rl_login_wechat);
        assertEquals("取消授权", toast());
        Map<String, String> profile = new HashMap<>();
        // All four keys get one shared value. The QQ login later reuses this same map.
        for (String key : new String[] {"openid", "name", "iconurl", "gender"}) {
            profile.put(key, "job3");
        }
        UMShareAPI.setProfile(SHARE_MEDIA.WEIXIN, profile);
        click(me, R.id.ll_user);
        dialogClick(R.id.rl_login_wechat);
        // Polls until Me has requested the form, then builds the form from that intent.
        AddBabyInfoActivity add = next(me, AddBabyInfoActivity.class);
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        assertTrue(add.findViewById(R.id.ll_baby_girl).isSelected()); // what a save keeps
        assertEquals(today, text(add, R.id.tv_baby_birthday));
        submit(add, R.id.et_baby_name, "", R.id.tv_determine, "请填写宝贝小名");
        click(add, R.id.ll_baby_boy);
        // The birthday click opens an alert dialog whose first content child is a DatePicker.
        // Months start at 0, so updateDate(2019, 0, 2) shows as 2019-01-02.
        click(add, R.id.tv_baby_birthday);
        ((DatePicker) ((ViewGroup) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).getChildAt(0))
                .updateDate(2019, 0, 2);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work posted by the positive button, so the label is updated before it is read.
        idle();
        assertEquals("2019-01-02", text(add, R.id.tv_baby_birthday));
        submit(add, R.id.et_baby_name, "乐乐", R.id.tv_determine, "恭喜保存成功");
        // The save reaches the Me screen started at the top of this test.
        assertEquals("乐乐", text(me, R.id.me_user_nick));
        assertEquals(R.mipmap.img_boy, head(me));

        // QQ from the phone login screen: Me takes over the new account
        LoginActivity login = start(LoginActivity.class, null);
        // The empty phone field does not block the QQ button, which with no QQ profile set yields
        // the cancel toast.
        submit(login, R.id.edt_phone_number, "", R.id.iv_login_qq, "取消授权");
        UMShareAPI.setProfile(SHARE_MEDIA.QQ, profile);
        click(login, R.id.iv_login_qq);
        // next(me, …) reads Me's queue of started intents, so the form is expected from Me even
        // though this login began on LoginActivity.
        submit(next(me, AddBabyInfoActivity.class), R.id.et_baby_name, "豆豆", R.id.tv_determine, "恭喜保存成功");
        assertTrue(login.isFinishing());
        assertEquals(R.mipmap.img_girl, head(me)); // saved untouched: girl, born today
        assertEquals(today, text(me, R.id.tv_baby_birthday));
    }

    /**
     * Registers a number using a code read back from ApiStubServer and passes the result code back
     * to login. It then resets the password with a second code and logs in with the new password
     * on the login screen that is still open.
     */
    @Test
    public void registerAndForgottenPasswordLogIn() throws Exception {
        LoginActivity login = start(LoginActivity.class, null);
        click(login, R.id.tv_register);
        RegisterActivity reg = next(login, RegisterActivity.class);
        click(reg, R.id.tv_service_protocol);
        next(reg, RegisterProtocolActivity.class);
        String phone = "13712340001";
        type(reg, R.id.edt_phone_number, phone);
        click(reg, R.id.tv_verify_code);
        // The code can only be read once the request has reached ApiStubServer, so the test polls
        // for it.
        waitFor(() -> ApiStubServer.lastVerifyCode(phone) != null);
        assertFalse(reg.findViewById(R.id.tv_verify_code).isClickable());
        // Advances the main looper's clock by 60 s. After that the code button shows its starting
        // text again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals("获取验证码", text(reg, R.id.tv_verify_code));
        type(reg, R.id.edt_password, "111111");
        String code = ApiStubServer.lastVerifyCode(phone);
        // With a null toast, submit returns right after the click, and the next line waits for the
        // screen to finish instead.
        submit(reg, R.id.edt_verify_code, code, R.id.tv_login, null);
        waitFor(reg::isFinishing);
        assertEquals(101, shadowOf(reg).getResultCode());
        // The test hands the result code to login by itself, and login finishes once it receives
        // it.
        shadowOf(login).receiveResult(reg.getIntent(), 101, null);
        assertTrue(login.isFinishing());

        LoginActivity again = start(LoginActivity.class, null);
        click(again, R.id.tv_forget_pwd);
        RegisterActivity forgot = next(again, RegisterActivity.class);
        type(forgot, R.id.edt_phone_number, phone);
        click(forgot, R.id.tv_verify_code);
        // Waits for the stored code to change, which shows that the forgot-password request has
        // been served.
        waitFor(() -> !code.equals(ApiStubServer.lastVerifyCode(phone)));
        type(forgot, R.id.edt_verify_code, ApiStubServer.lastVerifyCode(phone));
        submit(forgot, R.id.edt_new_password, "222222", R.id.tv_login, null);
        waitFor(forgot::isFinishing);
        // The screen named again is still open under the forgot-password page, and it logs in with
        // the new password.
        type(again, R.id.edt_phone_number, phone);
        submit(again, R.id.edt_password, "222222", R.id.tv_login, null);
        waitFor(again::isFinishing);
    }

    /**
     * Gets a uid by calling the WeChat login API directly and stores a girl baby for it. It then
     * switches the baby to a boy through the baby form on Me and checks the new name and head.
     */
    @Test
    public void babyInfoFormSavesAndMeShowsIt() throws Exception {
        // execute() runs the call on the test thread and blocks until the reply arrives.
        String uid = FlowApplication.getInstance().getLoginApiService()
                .loginByWx(Collections.singletonMap("open_id", "job5")).execute().body().data.uid;
        BabyInfoUtil.saveBabyInfo(baby("{'uid':'" + uid + "','sex':2}"));
        MeActivity me = start(MeActivity.class, null);
        // On this screen the baby form belongs to Me itself, so its boy option and name field are
        // found on Me.
        click(me, R.id.ll_baby_boy);
        submit(me, R.id.et_baby_name, "欢欢", R.id.tv_determine, "恭喜保存成功");
        assertEquals("欢欢", text(me, R.id.me_user_nick));
        assertEquals(R.mipmap.img_boy, head(me));
    }

    /**
     * Checks the phone-number rule first. It then checks the login screen's checks in order: empty
     * phone, bad format, empty password and wrong password. The right password finishes login and
     * shows the account's baby on Me. A second account with no baby is sent to the add form
     * carrying uid u2.
     */
    @Test
    public void phoneLoginChecksFieldsThenShowsBabyOnMe() throws Exception {
        // The prefixes 145, 170, 166, 199 and 191 pass, and 154 and 172 fail. RegisterActivity's
        // own isMobileNO is tried once.
        assertTrue(isMobileNO("14512345678") && isMobileNO("17012345678") && isMobileNO("16612345678")
                && isMobileNO("19912345678") && RegisterActivity.isMobileNO("19112345678")
                && !isMobileNO("15412345678") && !isMobileNO("17212345678"));
        MeActivity me = start(MeActivity.class, null);
        click(me, R.id.ll_user);
        dialogClick(R.id.rl_login_phone);
        LoginActivity login = next(me, LoginActivity.class);
        // Each submit expects exactly one toast, so this sequence fixes which check runs first.
        submit(login, R.id.edt_phone_number, "", R.id.tv_login, "手机号不能为空");
        submit(login, R.id.edt_phone_number, "12800000000", R.id.tv_login, "手机号格式错误");
        submit(login, R.id.edt_phone_number, "13800000000", R.id.tv_login, "密码不能为空");
        submit(login, R.id.edt_password, "654321", R.id.tv_login, "密码错误");
        assertEquals(R.drawable.btn_confirm_selector, // active once both are filled
                shadowOf(login.findViewById(R.id.tv_login).getBackground()).getCreatedFromResId());
        submit(login, R.id.edt_password, "123456", R.id.tv_login, null);
        // Waits on the Me screen that was started before the dialog until it shows the account's
        // baby name.
        waitFor(() -> "豆豆".equals(text(me, R.id.me_user_nick)));
        assertTrue(login.isFinishing());
        assertEquals(R.mipmap.img_boy, head(me));
        login = start(LoginActivity.class, null); // an account without a baby
        type(login, R.id.edt_phone_number, "13900000000");
        submit(login, R.id.edt_password, "123456", R.id.tv_login, null);
        // The intent is taken from Me's queue, so the add form is requested by Me.
        assertEquals("u2", next(me, AddBabyInfoActivity.class).getIntent().getStringExtra("uid"));
    }

    /**
     * Checks the register page's rules through their toasts. The code button refuses a ten-digit
     * number and an already registered one. The submit button checks the phone, its format, the
     * password, the licence and the code, in that order. The forgot-password page checks the code
     * before the password.
     */
    @Test
    public void registerChecksFieldsInOrderAndRefusals() throws Exception {
        RegisterActivity reg = start(RegisterActivity.class, new Intent().putExtra("pageTag", "register"));
        submit(reg, R.id.edt_phone_number, "1380000000", R.id.tv_verify_code, "请输入有效手机号");
        submit(reg, R.id.edt_phone_number, "13800000000", R.id.tv_verify_code, "手机号已注册");
        // After a refusal the code button stays clickable, so the user can try again.
        assertTrue(reg.findViewById(R.id.tv_verify_code).isClickable());
        submit(reg, R.id.edt_phone_number, "", R.id.tv_login, "手机号不能为空");
        submit(reg, R.id.edt_phone_number, "12312345678", R.id.tv_login, "手机号格式错误");
        submit(reg, R.id.edt_phone_number, "13712340002", R.id.tv_login, "密码不能为空");
        // The first click makes the licence check fail, so the box starts ticked. This click
        // unticks it and the next click ticks it again.
        click(reg, R.id.cb_register_licence);
        submit(reg, R.id.edt_password, "111111", R.id.tv_login, "请同意协议");
        click(reg, R.id.cb_register_licence);
        submit(reg, R.id.edt_password, "111111", R.id.tv_login, "验证码不能为空");
        submit(reg, R.id.edt_verify_code, "000000x", R.id.tv_login, "验证码错误或已过期");

        RegisterActivity forgot = start(RegisterActivity.class, new Intent().putExtra("pageTag", "forgetPwd"));
        type(forgot, R.id.edt_phone_number, "13800000000");
        submit(forgot, R.id.edt_verify_code, "", R.id.tv_login, "验证码不能为空");
        submit(forgot, R.id.edt_verify_code, "123456", R.id.tv_login, "密码不能为空");
    }

    /**
     * After each screen is built, points the API base at TestSupport.errorServer(). It then checks
     * that login, the code request, the password reset and feedback each show the same failure
     * toast.
     */
    @Test
    public void httpErrorsShowAToast() throws Exception {
        String failed = "网络请求失败，请稍后重试";
        LoginActivity login = start(LoginActivity.class, null);
        // Set after each start(), because start() calls TestSupport.server() first.
        System.setProperty(FlowApplication.PROPERTY_API_BASE, TestSupport.errorServer());
        type(login, R.id.edt_phone_number, "13800000000");
        submit(login, R.id.edt_password, "123456", R.id.tv_login, failed);
        RegisterActivity reg = start(RegisterActivity.class, new Intent().putExtra("pageTag", "register"));
        System.setProperty(FlowApplication.PROPERTY_API_BASE, TestSupport.errorServer());
        submit(reg, R.id.edt_phone_number, "13712340003", R.id.tv_verify_code, failed);
        RegisterActivity forgot = start(RegisterActivity.class, new Intent().putExtra("pageTag", "forgetPwd"));
        System.setProperty(FlowApplication.PROPERTY_API_BASE, TestSupport.errorServer());
        submit(forgot, R.id.edt_phone_number, "13800000000", R.id.tv_verify_code, failed);
        assertTrue(forgot.findViewById(R.id.tv_verify_code).isClickable()); // no code sent: ask again
        type(forgot, R.id.edt_new_password, "222222");
        submit(forgot, R.id.edt_verify_code, "123456", R.id.tv_login, failed);
        FeedBackActivity fb = start(FeedBackActivity.class, null);
        System.setProperty(FlowApplication.PROPERTY_API_BASE, TestSupport.errorServer());
        type(fb, R.id.edt_feedback_content, "多一些儿歌");
        submit(fb, R.id.edt_feedback_contact, "13800000000", R.id.tv_send, failed);
        assertFalse(fb.isFinishing());
    }

    /** Types the value, clicks the button and waits for the toast, if any. */
    private static void submit(Activity a, int field, String value, int button, String toast) throws Exception {
        // Cleared first so the wait cannot match a toast with the same text left over from an
        // earlier step.
        ShadowToast.reset();
        type(a, field, value);
        click(a, button);
        // With null the method returns right after the click, and the caller waits on some other
        // sign.
        if (toast != null) {
            waitFor(() -> toast.equals(toast()));
        }
    }

    private static void assertLoggedOut(MeActivity me) {
        assertEquals(R.mipmap.img_headportrait, head(me));
        assertEquals("点击登录", text(me, R.id.me_user_nick));
        assertFalse(me.findViewById(R.id.me_logout).isShown());
    }

    /**
     * Calls TestSupport.server() before every build. setup() takes the activity through create,
     * start and resume.
     */
    private <T extends Activity> T start(Class<T> cls, Intent intent) {
        TestSupport.server();
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        started.add(c);
        return c.get();
    }

    /** Starts the activity that the given one asked for. */
    private <T extends Activity> T next(Activity from, Class<T> cls) throws Exception {
        // Peeks, so the intent stays queued until one exists, then takes it off the queue with
        // getNextStartedActivity.
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Fails the test if a different screen was requested.
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return start(cls, intent);
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void click(Activity a, int id) {
        // Idling after the click runs whatever the click posted to the main looper.
        a.findViewById(id).performClick();
        idle();
    }

    private static void dialogClick(int id) {
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        idle();
    }

    private static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * The head is identified by the resource id Robolectric records on the drawable's shadow.
     */
    private static int head(Activity me) {
        return shadowOf(((ImageView) me.findViewById(R.id.me_user_head)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Gson parses leniently here, which is why the single-quoted JSON in these tests is accepted.
     */
    private static BabyInfoBean baby(String json) {
        return new Gson().fromJson(json, BabyInfoBean.class);
    }
}
