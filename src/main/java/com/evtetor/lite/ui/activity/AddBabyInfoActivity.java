package com.evtetor.lite.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.evtetor.lite.R;
import com.evtetor.lite.ui.fragment.BabyInfoFragment;
import com.mappkit.flowapp.model.bean.BabyInfoBean;

import org.greenrobot.eventbus.Subscribe;

/**
 * Asks for the baby of an account that has none yet. BabyInfoFragment posts the saved bean on
 * the event bus (MeActivity takes it from there) and this screen closes.
 */
public class AddBabyInfoActivity extends FullScreenBaseActivity {
    private static final String KEY_UID = "uid";
    private ImageView ivBack;

    /**
     * The uid goes on the new bean, so the saved baby belongs to that account.
     */
    public static void lauchActivty(Activity activity, String uid) {
        Intent intent = new Intent(activity, AddBabyInfoActivity.class);
        intent.putExtra(KEY_UID, uid);
        activity.startActivity(intent);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_add_baby_info;
    }

    @Override
    public void initView() {
        super.initView();
        ivBack = findViewById(R.id.iv_back);
        BabyInfoBean bean = new BabyInfoBean();
        // Null when the screen is started without the extra.
        bean.uid = getIntent().getStringExtra(KEY_UID);
        // The form draws sex 2 as girl, and the birthday from these millis: a save untouched
        // keeps what it shows.
        bean.sex = 2;
        bean.birthday = System.currentTimeMillis();
        Bundle bundle = new Bundle();
        bundle.putSerializable("baby_info", bean);
        getSupportFragmentManager().beginTransaction()
                .add(R.id.fl_page_content, BabyInfoFragment.getInstance(bundle)).commit();
        // Registered after the fragment is added and unregistered in onDestroy, so a save posted
        // while this screen lives closes it.
        registerEventBus(this);
    }

    @Override
    public void initListener() {
        super.initListener();
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Any BabyInfoBean posted while registered closes this screen, whichever screen posted it.
     */
    @Subscribe
    public void onBabyInfoSaved(BabyInfoBean bean) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterEventBus(this);
    }
}
