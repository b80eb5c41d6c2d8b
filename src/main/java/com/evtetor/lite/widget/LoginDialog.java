/*
 * Shows a login picker dialog with three option rows and a close icon, and forwards the tapped
 * option to an OnLoginListener. onCreate inflates dialog_login, sizes the window, then finds the
 * four views and registers this dialog as their click listener. Every click first dismisses the
 * dialog and then, for the three option rows, calls the matching listener method. The listener is
 * read only at click time, so it may be set before or after show, and a null listener just leaves
 * the dialog closed.
 */
package com.evtetor.lite.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.evtetor.lite.R;
import com.mappkit.flowapp.utils.ScreenUtils;

public class LoginDialog extends AlertDialog implements View.OnClickListener {
    private final Context mContext;
    private ImageView ivDelete;
    private RelativeLayout rlLoginWx;
    private RelativeLayout rlLoginQQ;
    private RelativeLayout rlLoginPhone;
    private OnLoginListener mOnLoginListener;

    /**
     * Uses the LoginDialog style; the other constructors take the theme or the cancel settings
     * from the caller.
     */
    public LoginDialog(@NonNull Context context) {
        super(context, R.style.LoginDialog);
        mContext = context;
    }

    public LoginDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        mContext = context;
    }

    protected LoginDialog(@NonNull Context context, boolean cancelable,
                          @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_login, null);
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            // Width is the screen width divided by 1.3 and truncated, so a 1080-pixel screen gives
            // 830. Height takes the full screen height, and the window is centred.
            lp.width = (int) (ScreenUtils.getScreenWidth(mContext) / 1.3);
            lp.height = ScreenUtils.getScreenHeight(mContext);
            lp.gravity = Gravity.CENTER;
            window.setAttributes(lp);
        }
        // Taps outside the window do not close it.
        setCanceledOnTouchOutside(false);
        setContentView(view);
        // initView must run after setContentView, and initListener after initView, since it
        // dereferences the views found there.
        initView(view);
        initListener();
    }

    private void initView(View view) {
        rlLoginWx = view.findViewById(R.id.rl_login_wechat);
        rlLoginQQ = view.findViewById(R.id.rl_login_qq);
        rlLoginPhone = view.findViewById(R.id.rl_login_phone);
        ivDelete = view.findViewById(R.id.iv_delete);
    }

    private void initListener() {
        rlLoginWx.setOnClickListener(this);
        rlLoginPhone.setOnClickListener(this);
        rlLoginQQ.setOnClickListener(this);
        ivDelete.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dismissal comes first for every view, so the close icon, which matches none of the ids
        // below, only closes the dialog.
        dismiss();
        int id = v.getId();
        if (id == R.id.rl_login_wechat) {
            if (mOnLoginListener != null) {
                mOnLoginListener.onWxLogin();
            }
        } else if (id == R.id.rl_login_qq) {
            if (mOnLoginListener != null) {
                mOnLoginListener.onQQLogin();
            }
        } else if (id == R.id.rl_login_phone) {
            if (mOnLoginListener != null) {
                mOnLoginListener.onPhoneLogin();
            }
        }
    }

    public void setOnLoginListener(OnLoginListener onLoginListener) {
        mOnLoginListener = onLoginListener;
    }

    public interface OnLoginListener {
        /**
         * 微信登录
         */
        void onWxLogin();

        /**
         * QQ登录
         */
        void onQQLogin();

        /**
         * 手机登录
         */
        void onPhoneLogin();
    }
}
