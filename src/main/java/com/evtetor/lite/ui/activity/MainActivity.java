package com.evtetor.lite.ui.activity;

import android.content.Intent;
import android.view.View;

import com.evtetor.lite.R;
import com.evtetor.lite.ui.fragment.LiteFrameFragment;

/**
 * Launcher: the channel pages (home page with play history) and the entries to search, my
 * videos and me.
 */
public class MainActivity extends FullScreenBaseActivity implements View.OnClickListener {

    @Override
    protected int getContentViewId() {
        return R.layout.activity_main;
    }

    @Override
    public void initView() {
        super.initView();
        LiteFrameFragment fragment = new LiteFrameFragment();
        // Before the fragment builds its pages, so the card pages show the play history.
        fragment.setShowHistory(true);
        getSupportFragmentManager().beginTransaction().add(R.id.fl_main_content, fragment).commit();
    }

    @Override
    public void initListener() {
        super.initListener();
        // All three entries share one onClick, which tells them apart by view id.
        findViewById(R.id.tv_main_search).setOnClickListener(this);
        findViewById(R.id.tv_main_video).setOnClickListener(this);
        findViewById(R.id.tv_main_me).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // An id that is none of the three does nothing.
        int id = v.getId();
        if (id == R.id.tv_main_search) {
            startActivity(new Intent(this, SearchActivity.class));
        } else if (id == R.id.tv_main_video) {
            startActivity(new Intent(this, VideoManageActivity.class));
        } else if (id == R.id.tv_main_me) {
            startActivity(new Intent(this, MeActivity.class));
        }
    }
}
