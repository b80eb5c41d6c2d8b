/*
 * Shows search results for a keyword as cards in a two-span staggered grid. The keyword is set
 * through setKeyWord before loading or arrives through search(), and loadData sends nothing while
 * it is empty. Fixed query parameters are put once in initData, and the keyword is put again
 * before each request, so a later search replaces the earlier one.
 */
package com.evtetor.lite.ui.fragment;

import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;

import com.evtetor.lite.R;
import com.evtetor.lite.model.LiteCardRouter;
import com.mappkit.flowapp.model.bean.CardBean;
import com.mappkit.flowapp.ui.fragment.AbstractCardPageFragment;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SearchPageFragment extends AbstractCardPageFragment {

    private String mKeyWord;

    public static SearchPageFragment getInstance() {
        return new SearchPageFragment();
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fragment_lite_card_page;
    }

    public void initData() {
        super.initData();
        mPageSize = 30;
        // initParams puts the keyword only if setKeyWord ran before initData; otherwise
        // onRequestBefore supplies it.
        initParams();
    }

    public void initListener() {
        super.initListener();
        mAdapter.setOnCardListener(new LiteCardRouter(getActivity()));
    }

    @Override
    protected void initLayoutManager() {
        // Unlike LiteCardPageFragment, this uses the stock manager, with the same HORIZONTAL
        // orientation.
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(staggeredGridLayoutManager);
    }

    @Override
    protected String getApiUrl() {
        return "http://api.example/api/v1/search";
    }

    protected void initParams() {
        putParam("channel_id", "16");
        if (!TextUtils.isEmpty(mKeyWord)) {
            putParam("keyword", mKeyWord);
        }
        putParam("article_type", "video");
        putParam("album", "1");
    }

    @Override
    protected void loadData() {
        if (!TextUtils.isEmpty(mKeyWord)) {
            super.loadData();
        }
    }

    @Override
    protected void onRequestBefore(boolean isLoadmore) {
        super.onRequestBefore(isLoadmore);
        // Puts the current keyword before every request, for the first page and for load-more
        // alike.
        putParam("keyword", mKeyWord);
    }

    @Override
    protected void requestData(boolean isLoadmore) {
        super.requestData(isLoadmore);
    }

    @Override
    protected void onRequestSuccessState(boolean isLoadmore, List<CardBean> cards) {
        for (CardBean item : cards) {
            // Every result card is given type id 34 before the base class sees the list, the same
            // value VideoManageCardPageFragment.getCardTypeId returns.
            item.typeId = 34L;
        }

        super.onRequestSuccessState(isLoadmore, cards);
    }

    /**
     * Takes the keywords that SearchActivity posts while this page is resumed; a String posted by a
     * screen opened on top of it never reaches it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void search(String keyword) {
        // A repeated identical keyword is ignored, and so is an empty one, for which loadData
        // sends nothing.
        if (!TextUtils.isEmpty(keyword) && !TextUtils.equals(keyword, mKeyWord)) {
            mKeyWord = keyword;
            // Shows the loading state first; loadData then passes the request to the base class
            // because the keyword is now non-empty.
            mStateView.showLoading();
            loadData();
        }
    }

    public void setKeyWord(String keyword) {
        mKeyWord = keyword;
    }

    @Override
    public void onResume() {
        super.onResume();
        registerEventBus(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        unregisterEventBus(this);
    }
}
