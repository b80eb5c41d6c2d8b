package com.evtetor.lite.ui.activity;

import android.view.View;
import android.widget.ImageView;

import com.evtetor.lite.R;

/**
 * The service protocol and privacy policy, opened from the register screen.
 */
public class RegisterProtocolActivity extends FullScreenBaseActivity {
    private ImageView ivBack;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_register_protocol;
    }

    @Override
    public void initView() {
        super.initView();
        // The back icon is the only control; the protocol text comes from the layout.
        ivBack = findViewById(R.id.iv_back);
    }

    @Override
    public void initListener() {
        super.initListener();
        // Back finishes this screen, so the user returns to the screen that opened it.
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
