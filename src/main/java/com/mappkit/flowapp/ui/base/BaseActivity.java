package com.mappkit.flowapp.ui.base;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Base screen: sets the status bar, inflates {@link #getContentViewId()} and then runs
 * initView, initData and initListener in that order.
 */
public abstract class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBar();
        setContentView(getContentViewId());
        // Runs after setContentView, so initView can find views and initData can fill them.
        initView();
        initData();
        initListener();
    }

    protected abstract int getContentViewId();

    public void initView() {
    }

    public void initData() {
    }

    public void initListener() {
    }

    protected void setStatusBar() {
    }

    /** Registers on the default EventBus; a repeated call is ignored. */
    protected void registerEventBus(Object subscriber) {
        // Shares BaseFragment's helper, so activities and fragments check registration the same
        // way.
        BaseFragment.register(subscriber);
    }

    /** Unregisters from the default EventBus; ignored when not registered. */
    protected void unregisterEventBus(Object subscriber) {
        BaseFragment.unregister(subscriber);
    }
}
