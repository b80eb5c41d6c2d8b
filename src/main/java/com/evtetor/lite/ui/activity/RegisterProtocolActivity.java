package com.evtetor.lite.ui.activity;

import android.view.View;

import com.evtetor.lite.R;

/**
 * The service protocol and privacy policy, opened from the register screen.
 */
public class RegisterProtocolActivity extends FullScreenBaseActivity {

    @Override
    protected int getContentViewId() {
        return R.layout.activity_register_protocol;
    }

    @Override
    public void initListener() {
        super.initListener();
        findViewById(R.id.tv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
