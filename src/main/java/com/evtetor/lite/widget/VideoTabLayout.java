/*
 * Tab bar that rebuilds its tab views from the tab entities and restyles them on selection. The
 * selected tab gets a yellow rounded background, the selected text colour and its selected icon,
 * and the others get a white background. notifyDataSetChanged must run after the entities change,
 * because updateTabSelection reads one child view and one entity per index up to mTabCount.
 */
package com.evtetor.lite.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mappkit.flowapp.R;
import com.mappkit.flowapp.model.entity.TabEntity;
import com.mappkit.flowapp.utils.GlideUtils;
import com.mappkit.flowapp.widget.tablayout.CommonTabLayout;

public class VideoTabLayout extends CommonTabLayout {
    public VideoTabLayout(Context context) {
        super(context);
    }

    public VideoTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void updateTabSelection(int position) {
        // Every tab is restyled, not just the old and new ones, so only the tab at position looks
        // selected.
        for (int i = 0; i < mTabCount; ++i) {
            View tabView = mTabsContainer.getChildAt(i);
            final boolean isSelect = i == position;
            LinearLayout linearLayout = tabView.findViewById(R.id.ll_tap);
            if (isSelect) {
                linearLayout.setBackgroundResource(com.evtetor.lite.R.drawable.bg_round_rect_yellow);
            } else {
                linearLayout.setBackgroundResource(com.evtetor.lite.R.color.white);
            }
            TextView tab_title = tabView.findViewById(R.id.tv_tab_title);
            tab_title.setTextColor(isSelect ? mTextSelectColor : mTextUnselectColor);

            ImageView iv_tab_icon = tabView.findViewById(R.id.iv_tab_icon);
            TabEntity tabEntity = mTabEntitys.get(i);
            // Remote icons are used only when both URLs are set; if either is empty, the resource
            // icons are used for both states.
            if (!TextUtils.isEmpty(tabEntity.getTabSelectedIconUrl())
                    && !TextUtils.isEmpty(tabEntity.getTabUnSelectedIconUrl())) {
                String iconUrl = isSelect ? tabEntity.getTabSelectedIconUrl() : tabEntity.getTabUnSelectedIconUrl();
                GlideUtils.load(getContext(), iconUrl, iv_tab_icon, -1);
            } else {
                iv_tab_icon.setImageResource(isSelect ? tabEntity.getTabSelectedIcon() : tabEntity.getTabUnselectedIcon());
            }

            // 1: bold only the selected tab's title
            if (mTextBold == 1) {
                tab_title.getPaint().setFakeBoldText(isSelect);
            }
        }
    }

    @Override
    public void notifyDataSetChanged() {
        // Clears and rebuilds every tab, so the count matches the entity list.
        mTabsContainer.removeAllViews();
        this.mTabCount = mTabEntitys.size();
        View tabView;
        for (int i = 0; i < mTabCount; i++) {

            // Only left gravity uses this app's tab layout; right and bottom use the library's,
            // and any other gravity falls back to the top layout.
            if (mIconGravity == Gravity.LEFT) {
                tabView = View.inflate(mContext, com.evtetor.lite.R.layout.layout_video_tab, null);
            } else if (mIconGravity == Gravity.RIGHT) {
                tabView = View.inflate(mContext, R.layout.layout_tab_right, null);
            } else if (mIconGravity == Gravity.BOTTOM) {
                tabView = View.inflate(mContext, R.layout.layout_tab_bottom, null);
            } else {
                tabView = View.inflate(mContext, R.layout.layout_tab_top, null);
            }

            // Each tab view is tagged with its index before it is added.
            tabView.setTag(i);
            addTab(i, tabView);
        }
        // Applies the shared styles once all tabs exist.
        updateTabStyles();
    }
}
