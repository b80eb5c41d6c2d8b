/*
 * Hosts three pages of saved videos (favorites, downloads and history) in a ViewPager with a
 * matching tab strip. Each page is a VideoManageCardPageFragment built for one cache type. The tab
 * strip and the pager keep each other in step through listeners set in initListener, and the
 * screen opens on the history page. A delete button switches an edit mode on or off in every page
 * at once, and the button's own text is the only record of which mode is active. initData must run
 * before initListener, because the latter selects a page and pushes edit mode through the fragment
 * list and adapter built there.
 */
package com.evtetor.lite.ui.activity;

import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.evtetor.lite.R;
import com.evtetor.lite.ui.fragment.VideoManageCardPageFragment;
import com.evtetor.lite.widget.VideoTabLayout;
import com.mappkit.flowapp.model.entity.ArticleCacheSupport;
import com.mappkit.flowapp.model.entity.TabEntity;
import com.mappkit.flowapp.utils.ResourceUtils;
import com.mappkit.flowapp.widget.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;
import java.util.List;

public class VideoManageActivity extends FullScreenBaseActivity {

    protected View mBtnBack;
    protected TextView mListDelete;
    protected VideoTabLayout mTabLayout;
    protected ViewPager mViewPager;
    /**
     * The index order here must match the fragment list, the tab entities and getPageTitle.
     */
    protected String[] mTitles = {"收藏", "下载", "历史"};
    protected FragmentStatePagerAdapter mAdapter;
    /**
     * Filled once in initData; both the pager adapter and enableRemove read it.
     */
    protected List<VideoManageCardPageFragment> mFragments;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_video_manage;
    }

    @Override
    public void initView() {
        super.initView();
        mBtnBack = findViewById(R.id.iv_back);
        mListDelete = findViewById(R.id.btn_list_delete);
        mTabLayout = findViewById(R.id.segment_tab);
        mViewPager = findViewById(R.id.vp_content);
    }

    @Override
    public void initData() {
        super.initData();
        mFragments = getPageFragments();
        mViewPager.setAdapter(getAdaper());
        // A limit of 3 with three pages keeps every page alive, so none is torn down as the user
        // swipes.
        mViewPager.setOffscreenPageLimit(mTitles.length);
        ArrayList<TabEntity> tabEntities = new ArrayList<>(3);
        TabEntity tabEntity = new TabEntity(mTitles[0], R.mipmap.icon_collection_line_pre, R.mipmap.icon_collection_line_normal);
        TabEntity tabEntity1 = new TabEntity(mTitles[1], R.mipmap.icon_download_line_pre, R.mipmap.icon_download_line_normal);
        TabEntity tabEntity2 = new TabEntity(mTitles[2], R.mipmap.icon_history_line_pre, R.mipmap.icon_history_line_normal);
        tabEntities.add(tabEntity);
        tabEntities.add(tabEntity1);
        tabEntities.add(tabEntity2);

        mTabLayout.setTabData(tabEntities);
        mTabLayout.setIconGravity(Gravity.LEFT);
        mTabLayout.setTextSelectColor(getResources().getColor(R.color.white));
        mTabLayout.setTextUnselectColor(getResources().getColor(R.color.colorTheme));
        mTabLayout.setTextsize(20);
        mTabLayout.setTextBold(2);
        mTabLayout.setIndicatorWidth(0);
    }

    @Override
    public void initListener() {
        super.initListener();
        mBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The button is optional in the layout; without it, edit mode cannot be switched here.
        if (mListDelete != null) {
            mListDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String buttonText = mListDelete.getText().toString();
                    // If the button reads "delete", it changes to "done" and removal is enabled;
                    // any other text switches back, so the label itself carries the state.
                    if (ResourceUtils.getString(R.string.btn_txt_delete).equals(buttonText)) {
                        mListDelete.setText(R.string.btn_txt_delete_done);
                        enableRemove(true);
                    } else {
                        mListDelete.setText(R.string.btn_txt_delete);
                        enableRemove(false);
                    }
                }
            });
        }
        mTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // Tab taps move the pager, and the page listener below moves the tab back, keeping
                // the two in step whichever one the user touches.
                mViewPager.setCurrentItem(position);
            }

            @Override
            public void onTabReselect(int position) {
            }
        });
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                mTabLayout.setCurrentTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // Index 2 is the history page, per the order in mTitles and getPageFragments.
        mViewPager.setCurrentItem(2);
    }


    protected List<VideoManageCardPageFragment> getPageFragments() {
        List<VideoManageCardPageFragment> pageFragments = new ArrayList<>();
        // Explicit indices fix the page order to favorites, downloads, history, matching mTitles.
        pageFragments.add(0, VideoManageCardPageFragment.getInstance(mTitles[0], ArticleCacheSupport.CACHE_TYPE_FAVORITE));
        pageFragments.add(1, VideoManageCardPageFragment.getInstance(mTitles[1], ArticleCacheSupport.CACHE_TYPE_DOWNLOAD));
        pageFragments.add(2, VideoManageCardPageFragment.getInstance(mTitles[2], ArticleCacheSupport.CACHE_TYPE_HISTORY));
        return pageFragments;
    }


    protected FragmentStatePagerAdapter getAdaper() {
        // Caches the adapter so repeated calls hand the pager the same instance.
        if (mAdapter != null) {
            return mAdapter;
        } else {
            mAdapter = new FragmentStatePagerAdapter(getSupportFragmentManager()) {
                @Override
                public Fragment getItem(int position) {
                    // Returns the prebuilt instances from mFragments rather than creating new
                    // ones.
                    return mFragments.get(position);
                }

                @Override
                public int getCount() {
                    return mFragments.size();
                }

                @Nullable
                @Override
                public CharSequence getPageTitle(int position) {
                    return mTitles[position];
                }
            };
            return mAdapter;
        }
    }

    /**
     * 开启编辑状态
     */
    protected void enableRemove(boolean enable) {
        // Reaches all three pages, including those not on screen, since every one stays alive
        // under the offscreen limit.
        for (VideoManageCardPageFragment item : mFragments) {
            item.enableRemove(enable);
        }
    }
}
