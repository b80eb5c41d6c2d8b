/*
 * Gives subclasses a fixed page setup order inside onCreateView and keeps the host activity from
 * onAttach, so it is set before any init step runs. The EventBus helpers are guarded, so repeated
 * register or unregister calls do nothing, and BaseActivity reuses them through the
 * package-private statics.
 */
package com.mappkit.flowapp.ui.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.greenrobot.eventbus.EventBus;

/**
 * Base page: inflates {@link #getContentViewId()}, runs initView, initData and initListener,
 * then loadData.
 */
public abstract class BaseFragment extends Fragment {
    protected Activity mActivity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException when the host context is not an Activity.
        mActivity = (Activity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(getContentViewId(), container, false);
        initView(rootView);
        initData();
        initListener();
        // loadData runs last, after the listeners are attached, and every step runs again each
        // time the view is recreated.
        loadData();
        return rootView;
    }

    protected abstract int getContentViewId();

    protected void loadData() {
    }

    public void initView(View rootView) {
    }

    public void initData() {
    }

    public void initListener() {
    }

    protected void registerEventBus(Object subscriber) {
        register(subscriber);
    }

    protected void unregisterEventBus(Object subscriber) {
        unregister(subscriber);
    }

    static void register(Object subscriber) {
        if (!EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().register(subscriber);
        }
    }

    static void unregister(Object subscriber) {
        if (EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().unregister(subscriber);
        }
    }
}
