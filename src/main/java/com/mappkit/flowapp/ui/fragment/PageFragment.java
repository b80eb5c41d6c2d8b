package com.mappkit.flowapp.ui.fragment;

import android.os.Bundle;

import com.mappkit.flowapp.model.entity.ChannelEntity;
import com.mappkit.flowapp.ui.base.BaseFragment;

/**
 * A page built for one channel; the channel travels in the arguments under "channel".
 */
public abstract class PageFragment extends BaseFragment {
    protected static final String KEY_CHANNEL = "channel";
    protected ChannelEntity mChannel;

    /** Creates a page of the given class (a PageFragment subclass) for the channel. */
    public static PageFragment getInstance(ChannelEntity channel, Class cls) {
        PageFragment fragment;
        try {
            fragment = (PageFragment) cls.newInstance();
        } catch (Exception e) {
            throw new IllegalArgumentException("Cannot create page " + cls, e);
        }
        Bundle args = new Bundle();
        // Stored in the arguments so the channel is restored when the fragment is recreated.
        args.putSerializable(KEY_CHANNEL, channel);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments mChannel stays null, and getApiUrl then returns null.
        if (getArguments() != null) {
            mChannel = (ChannelEntity) getArguments().getSerializable(KEY_CHANNEL);
        }
    }
}
