/*
 * Builds a tab strip and a ViewPager from the channel list of the app model. Subclasses supply the
 * page fragments, and this class adds one text tab per non-API channel and keeps tab colours in
 * step with the current page. Tab i maps to pager page i, so getPageFragments must return pages
 * for exactly the non-API channels in the same order. Tab clicks move the pager, and page changes
 * recolour the tabs.
 */
package com.mappkit.flowapp.ui.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mappkit.flowapp.FlowApplication;
import com.mappkit.flowapp.R;
import com.mappkit.flowapp.model.entity.ChannelEntity;
import com.mappkit.flowapp.ui.base.BaseFragment;

import java.util.List;

/**
 * Home frame: one tab and one pager page per channel of the app config. Subclasses build the
 * pages; channels of type {@link ChannelEntity#TYPE_API} get no page and no tab.
 */
public abstract class CardFrameFragment extends BaseFragment {
    private static final int TAB_COLOR_SELECTED = 0xFFFF8A00;
    private static final int TAB_COLOR_NORMAL = 0xFF666666;

    protected LinearLayout mTabs;
    protected ViewPager mViewPager;

    @Override
    protected int getContentViewId() {
        return R.layout.layout_card_frame;
    }

    @Override
    public void initView(View rootView) {
        super.initView(rootView);
        mTabs = rootView.findViewById(R.id.ll_frame_tabs);
        mViewPager = rootView.findViewById(R.id.vp_frame_pages);
    }

    @Override
    public void initData() {
        super.initData();
        List<ChannelEntity> channels = FlowApplication.getInstance().getAppModel().getChannels();
        final List<Fragment> fragments = getPageFragments(channels);
        // Clearing first keeps tabs from piling up if initData runs again on the same views.
        mTabs.removeAllViews();
        for (ChannelEntity channel : channels) {
            if (!ChannelEntity.TYPE_API.equals(channel.getType())) {
                // The child count before adding is the new tab's index, so skipped API channels
                // leave no gaps: channels A, API, B give tabs 0 and 1.
                addTab(channel.getTitle(), mTabs.getChildCount());
            }
        }
        // Pages are managed by the child fragment manager, so they belong to this fragment rather
        // than to the activity.
        mViewPager.setAdapter(new FragmentStatePagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }
        });
        // The pager starts on page 0, and selectTab(0) colours the first tab to match.
        selectTab(0);
    }

    @Override
    public void initListener() {
        super.initListener();
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Covers swipes and tab clicks alike, since a click only calls setCurrentItem.
                selectTab(position);
            }
        });
    }

    private void addTab(String title, final int position) {
        TextView tab = new TextView(getContext());
        tab.setText(title);
        tab.setTextSize(18);
        tab.setGravity(Gravity.CENTER);
        // 12 dp turned into pixels: at density 3 the tab gets 36 px on each side.
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        tab.setPadding(padding, 0, padding, 0);
        tab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mViewPager.setCurrentItem(position);
            }
        });
        mTabs.addView(tab, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
    }

    /**
     * Every child is a TextView because addTab adds nothing else; a position with no tab leaves
     * all tabs in the normal colour.
     */
    private void selectTab(int position) {
        for (int i = 0; i < mTabs.getChildCount(); i++) {
            ((TextView) mTabs.getChildAt(i)).setTextColor(i == position ? TAB_COLOR_SELECTED : TAB_COLOR_NORMAL);
        }
    }

    /** Builds the pages, in channel order, for the channels that get one. */
    protected abstract List<Fragment> getPageFragments(List<ChannelEntity> channels);

    /**
     * Does nothing here; subclasses can override it.
     */
    public void updateStatusColor() {
    }
}
