/*
 * Builds the page fragments of a tabbed channel frame, turning each channel into a card page, a
 * web page or nothing. Card channels get HomeLiteCardPageFrament when setShowHistory(true) was
 * called before the pages are built, and the plain LiteCardPageFragment otherwise.
 */
package com.evtetor.lite.ui.fragment;

import android.support.v4.app.Fragment;

import com.mappkit.flowapp.model.entity.ChannelEntity;
import com.mappkit.flowapp.ui.fragment.CardFrameFragment;
import com.mappkit.flowapp.ui.fragment.PageFragment;
import com.mappkit.flowapp.ui.fragment.WebPageFragment;

import java.util.ArrayList;
import java.util.List;

public class LiteFrameFragment extends CardFrameFragment {
    private boolean mIsShowHistory;

    @Override
    protected List<Fragment> getPageFragments(List<ChannelEntity> channels) {
        List<Fragment> fragments = new ArrayList<>();
        for (ChannelEntity channelEntity : channels) {
            // TYPE_API channels are skipped entirely; every type other than TYPE_API and
            // TYPE_CARD_API falls through to a web page built from the channel url.
            if (!ChannelEntity.TYPE_API.equals(channelEntity.getType())) {
                if (ChannelEntity.TYPE_CARD_API.equals(channelEntity.getType())) {
                    LiteCardPageFragment fragment;
                    if (mIsShowHistory) {
                        // The result is cast to HomeLiteCardPageFrament and then stored as a
                        // LiteCardPageFragment, so that class must extend LiteCardPageFragment for
                        // this to compile.
                        fragment = (HomeLiteCardPageFrament) PageFragment.getInstance(channelEntity, HomeLiteCardPageFrament.class);
                    } else {
                        fragment = (LiteCardPageFragment) PageFragment.getInstance(channelEntity, LiteCardPageFragment.class);
                    }
                    fragments.add(fragment);
                } else {
                    Fragment fragment = WebPageFragment.getInstance(channelEntity.getUrl());
                    fragments.add(fragment);
                }
            }
        }
        return fragments;
    }

    public void returnTop() {
    }

    @Override
    public void updateStatusColor() {
    }

    public void setShowHistory(boolean isShowHistory) {
        mIsShowHistory = isShowHistory;
    }
}
