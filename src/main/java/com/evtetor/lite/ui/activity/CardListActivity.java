/*
 * Hosts a single card-list page built from the launching intent. During view setup it reads a
 * label and a title from the intent and shows the title in the nav bar. It then builds a card-API
 * channel whose request URL carries the label as a query parameter. That channel goes to
 * PageFragment.getInstance together with LiteCardPageFragment, and the resulting fragment is added
 * into the page container. The back view simply finishes the activity.
 */
package com.evtetor.lite.ui.activity;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.evtetor.lite.R;
import com.evtetor.lite.ui.fragment.LiteCardPageFragment;
import com.mappkit.flowapp.model.entity.ChannelEntity;
import com.mappkit.flowapp.ui.fragment.PageFragment;

/**
 * Reached through the ARouter path below; callers pass the "label" and "title" string extras that
 * addPageFragment reads.
 */
@Route(path = "/card/list")
public class CardListActivity extends FullScreenBaseActivity {
    protected View mBtnBack;

    protected TextView mNavTitle;

    protected ViewGroup mPageContent;

    public static final String KEY_LABEL = "label";
    public static final String KEY_TITLE = "title";

    @Override
    protected int getContentViewId() {
        return R.layout.activity_lite_card_ist;
    }

    @Override
    public void initView() {
        super.initView();
        mBtnBack = findViewById(R.id.iv_back);
        mNavTitle = findViewById(R.id.tv_nav_title);
        mPageContent = findViewById(R.id.fl_page_content);

        // Must run after the three lookups above, because addPageFragment writes to mNavTitle and
        // adds into the fl_page_content container.
        addPageFragment();
    }

    @Override
    public void initListener() {
        super.initListener();
        // The back view is looked up by id and may be absent from the layout, so no handler is
        // attached in that case.
        if (mBtnBack != null) {
            mBtnBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }

    protected void addPageFragment() {

        // A missing extra gives null, which string concatenation turns into the text null in the
        // query parameter.
        String label = getIntent().getStringExtra("label");

        String title = getIntent().getStringExtra("title");

        if (!TextUtils.isEmpty(title)) {
            mNavTitle.setText(" ");
        }
        mNavTitle.setText(title);

        String apiUrl = "http://cards.example/api/v1/card_list?label=" + label;

        ChannelEntity entity = new ChannelEntity();
        entity.setType(ChannelEntity.TYPE_CARD_API);
        entity.setTitle(title);
        entity.setUrl(apiUrl);

        PageFragment fragment = PageFragment.getInstance(entity, LiteCardPageFragment.class);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Uses add rather than replace, so each call stacks another fragment in the container;
        // commit applies the transaction asynchronously.
        fragmentTransaction.add(R.id.fl_page_content, fragment);
        fragmentTransaction.commit();
    }
}
