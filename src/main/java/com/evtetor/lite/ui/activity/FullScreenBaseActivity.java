/*
 * Base activity that hides the status and navigation bars in setStatusBar and applies it again on
 * every onResume.
 */
package com.evtetor.lite.ui.activity;

import com.mappkit.flowapp.ui.base.BaseActivity;
import com.mappkit.flowapp.utils.StatusBarUtil;

public abstract class FullScreenBaseActivity extends BaseActivity {
    /*隐藏状态栏和导航栏*/
    @Override
    protected void setStatusBar() {
        StatusBarUtil.hideBottomUIMenu(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        setStatusBar();
    }

}
