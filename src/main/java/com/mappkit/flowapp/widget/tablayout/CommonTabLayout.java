/*
 * Draws a row of equal-width tabs, each with a title and an icon. setTabData copies the entities,
 * and notifyDataSetChanged inflates one view per entity from the layout that matches the icon
 * gravity. updateTabStyles and updateTabSelection then set size, bold, colours and icons from the
 * fields. The text setters restyle the existing views, while a change of icon gravity rebuilds
 * them. A click selects a tab and calls onTabSelect, and a click on the current tab calls
 * onTabReselect.
 */
package com.mappkit.flowapp.widget.tablayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mappkit.flowapp.R;
import com.mappkit.flowapp.model.entity.TabEntity;
import com.mappkit.flowapp.widget.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;

/**
 * Row of equal-width tabs, each an icon and a title; the icon sits on the side given by
 * {@link #setIconGravity(int)}.
 */
public class CommonTabLayout extends FrameLayout {
    protected Context mContext;
    protected LinearLayout mTabsContainer;
    /**
     * Owned copy of the entities; views are indexed the same way, child i showing entity i.
     */
    protected ArrayList<TabEntity> mTabEntitys = new ArrayList<>();
    /**
     * Set in notifyDataSetChanged and used as the bound of every loop over the views.
     */
    protected int mTabCount;
    /**
     * Kept across rebuilds and not checked against mTabCount.
     */
    protected int mCurrentTab;
    protected int mTextSelectColor = 0xFFFFFFFF;
    /**
     * ARGB: white with alpha 0xAA, a dimmer white than the selected colour.
     */
    protected int mTextUnselectColor = 0xAAFFFFFF;
    /** 0: never bold, 1: only the selected title, 2: every title. */
    protected int mTextBold;
    /**
     * Picks the tab layout: RIGHT and BOTTOM have their own layouts, and any other value, LEFT
     * included, uses layout_tab_top.
     */
    protected int mIconGravity = Gravity.TOP;
    /** Title size in sp. */
    protected float mTextsize = 14;
    /** Indicator width in dp. */
    protected float mIndicatorWidth;
    private OnTabSelectListener mListener;

    public CommonTabLayout(Context context) {
        this(context, null);
    }

    public CommonTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        mTabsContainer = new LinearLayout(context);
        // All tab views live in this container, which fills the frame.
        addView(mTabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setTabData(ArrayList<TabEntity> tabEntitys) {
        mTabEntitys.clear();
        // Copying means later changes to the caller's list do not reach the tabs until setTabData
        // is called again.
        mTabEntitys.addAll(tabEntitys);
        notifyDataSetChanged();
    }

    /** Rebuilds all tab views from {@link #mTabEntitys}. */
    public void notifyDataSetChanged() {
        // Old views go first, so a rebuild never duplicates tabs.
        mTabsContainer.removeAllViews();
        mTabCount = mTabEntitys.size();
        for (int i = 0; i < mTabCount; i++) {
            int layout = R.layout.layout_tab_top;
            if (mIconGravity == Gravity.RIGHT) {
                layout = R.layout.layout_tab_right;
            } else if (mIconGravity == Gravity.BOTTOM) {
                layout = R.layout.layout_tab_bottom;
            }
            View tabView = View.inflate(mContext, layout, null);
            // The tag holds the tab's index.
            tabView.setTag(i);
            addTab(i, tabView);
        }
        // Runs after every view is added, since styling indexes children 0 to mTabCount-1.
        updateTabStyles();
    }

    protected void addTab(final int position, View tabView) {
        TextView title = tabView.findViewById(R.id.tv_tab_title);
        title.setText(mTabEntitys.get(position).getTabTitle());
        tabView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new tab is selected before the listener hears of it; the listener is optional
                // and may be null.
                if (mCurrentTab != position) {
                    setCurrentTab(position);
                    if (mListener != null) {
                        mListener.onTabSelect(position);
                    }
                } else if (mListener != null) {
                    mListener.onTabReselect(position);
                }
            }
        });
        // Zero width with weight 1 shares the width evenly: 4 tabs in 360 px get 90 px each.
        mTabsContainer.addView(tabView, position,
                new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f));
    }

    /** Applies size and bold to every title, then the selection state. */
    protected void updateTabStyles() {
        for (int i = 0; i < mTabCount; i++) {
            TextView title = mTabsContainer.getChildAt(i).findViewById(R.id.tv_tab_title);
            title.setTextSize(mTextsize);
            // Resets bold for modes 0 and 1 as well, so the selection pass below can set it for
            // the selected tab in mode 1.
            title.getPaint().setFakeBoldText(mTextBold == 2);
        }
        updateTabSelection(mCurrentTab);
    }

    protected void updateTabSelection(int position) {
        for (int i = 0; i < mTabCount; i++) {
            View tabView = mTabsContainer.getChildAt(i);
            boolean isSelect = i == position;
            TextView title = tabView.findViewById(R.id.tv_tab_title);
            title.setTextColor(isSelect ? mTextSelectColor : mTextUnselectColor);
            if (mTextBold == 1) {
                // Only mode 1 ties bold to selection; mode 2 keeps what updateTabStyles set.
                title.getPaint().setFakeBoldText(isSelect);
            }
            TabEntity tabEntity = mTabEntitys.get(i);
            ImageView icon = tabView.findViewById(R.id.iv_tab_icon);
            // Each entity supplies two icons, and the state picks between them.
            icon.setImageResource(isSelect ? tabEntity.getTabSelectedIcon() : tabEntity.getTabUnselectedIcon());
        }
    }

    /**
     * Does not call the listener; a position outside 0 to mTabCount-1 leaves every tab drawn
     * unselected.
     */
    public void setCurrentTab(int currentTab) {
        mCurrentTab = currentTab;
        updateTabSelection(currentTab);
    }

    /** One of Gravity.TOP, BOTTOM, LEFT, RIGHT; rebuilds the tabs. */
    public void setIconGravity(int iconGravity) {
        mIconGravity = iconGravity;
        // The layout is chosen during inflation, so the views must be rebuilt.
        notifyDataSetChanged();
    }

    public void setTextSelectColor(int textSelectColor) {
        mTextSelectColor = textSelectColor;
        // Restyles the existing views without rebuilding them, as the three setters below do too.
        updateTabStyles();
    }

    public void setTextUnselectColor(int textUnselectColor) {
        mTextUnselectColor = textUnselectColor;
        updateTabStyles();
    }

    public void setTextsize(float textsize) {
        mTextsize = textsize;
        updateTabStyles();
    }

    public void setTextBold(int textBold) {
        mTextBold = textBold;
        updateTabStyles();
    }

    public void setIndicatorWidth(float indicatorWidth) {
        mIndicatorWidth = indicatorWidth;
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        // Pass null to stop callbacks; clicks still change the selection.
        mListener = listener;
    }
}
