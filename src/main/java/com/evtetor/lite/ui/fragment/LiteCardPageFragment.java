/*
 * Shows a channel's cards in a two-span staggered grid with a floating return-to-top button, on
 * top of the shared card page. Its overrides change the page size, turn off pull-down refresh and
 * install a card router labelled from the api url's "label" query parameter. A scroll-state
 * listener shows or hides the button when scrolling settles. Callers may also supply one extra
 * scroll listener, either before the view exists or after it.
 */
package com.evtetor.lite.ui.fragment;

import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.evtetor.lite.R;
import com.evtetor.lite.model.LiteCardRouter;
import com.evtetor.lite.widget.ExceptionStaggeredGridLayoutManager;
import com.mappkit.flowapp.ui.fragment.CardPageFragment;

public class LiteCardPageFragment extends CardPageFragment {
    private static final String TAG = LiteCardPageFragment.class.getSimpleName();
    /**
     * Looked up in initView; initListener and visibleAndHideReturnTop dereference it, so both need
     * initView to have run first.
     */
    private ImageView mBtnReturnTop;
    /**
     * Caller-supplied listener, kept so it can be attached in initListener when it was set before
     * the view existed, and detached when a new one replaces it.
     */
    protected RecyclerView.OnScrollListener mOnScrollListener;

    @Override
    protected int getContentViewId() {
        return R.layout.fragment_lite_card_page;
    }

    @Override
    public void initView(View rootView) {
        super.initView(rootView);
        mBtnReturnTop = rootView.findViewById(R.id.iv_return_top);
    }

    public void initData() {
        super.initData();
        // Assigned after super.initData, so 30 replaces whatever page size the base class set.
        mPageSize = 30;
    }

    @Override
    protected void initLayoutManager() {
        // The cast in visibleAndHideReturnTop relies on exactly this manager type being installed
        // here.
        ExceptionStaggeredGridLayoutManager staggeredGridLayoutManager = new ExceptionStaggeredGridLayoutManager(2, StaggeredGridLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(staggeredGridLayoutManager);
    }

    @Override
    protected void initRefreshViewHolder() {
        super.initRefreshViewHolder();
        mRefreshLayout.setPullDownRefreshEnable(false);
        loadMoreEndGone = true;
    }

    public void initListener() {
        super.initListener();
        LiteCardRouter router = new LiteCardRouter(getActivity());
        // The label is set after the router is handed to the adapter; because it is the same
        // object, later card clicks still see the label.
        mAdapter.setOnCardListener(router);
        router.setLabel(getLabel());
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The button is updated only once scrolling stops, not on every frame.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    visibleAndHideReturnTop();
                }

            }
        });
        // Covers a listener passed to setOnScrollListener before the RecyclerView existed, when it
        // could only be stored.
        if (mOnScrollListener != null) {
            mRecyclerView.addOnScrollListener(mOnScrollListener);
        }

        mBtnReturnTop.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                mRecyclerView.smoothScrollToPosition(0);
            }
        });
    }

    public void setOnScrollListener(RecyclerView.OnScrollListener listener) {
        // A listener already held is detached first, so only the new one stays attached.
        if (mOnScrollListener != null) {
            // mRecyclerView is null until the view is set up; in that case the listener is only
            // stored, and initListener attaches it later.
            if (mRecyclerView != null) {
                mRecyclerView.removeOnScrollListener(mOnScrollListener);
            }
        }
        mOnScrollListener = listener;
        if (mRecyclerView != null) {
            mRecyclerView.addOnScrollListener(mOnScrollListener);
        }
    }

    public String getLabel() {
        String apiUrl = getApiUrl();
        // Example: an api url ending in ?label=songs yields "songs"; an empty or null url, or one
        // without that parameter, yields null.
        return !TextUtils.isEmpty(apiUrl) ? Uri.parse(apiUrl).getQueryParameter("label") : null;
    }

    // Shows the return-to-top button once the first visible item is past the first few positions
    private void visibleAndHideReturnTop() {
        ExceptionStaggeredGridLayoutManager layoutManager = (ExceptionStaggeredGridLayoutManager) mRecyclerView.getLayoutManager();
        // One slot per span; only span 0's first visible position is checked. Example: position 4
        // shows the button and position 3 hides it.
        int[] positions = layoutManager.findFirstVisibleItemPositions(new int[2]);
        if (positions[0] > 3) {
            mBtnReturnTop.setVisibility(View.VISIBLE);
        } else {
            mBtnReturnTop.setVisibility(View.GONE);
        }
    }
}
