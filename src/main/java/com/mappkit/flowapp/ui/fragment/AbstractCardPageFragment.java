/*
 * Loads cards page by page from the card endpoint into a RecyclerView, and drives the refresh
 * spinner, the state view and the adapter's load-more footer from each result. Every path goes
 * through requestData: first load, retry, pull-down refresh and load-more. It first writes page
 * and page_size into the shared mParams map, then enqueues getCards, and the callback passes the
 * same isLoadmore flag to the success, error or failure hook. mPage moves only on success, so a
 * failed request asks for the same page next time.
 */
package com.mappkit.flowapp.ui.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.mappkit.flowapp.FlowApplication;
import com.mappkit.flowapp.R;
import com.mappkit.flowapp.model.bean.CardBean;
import com.mappkit.flowapp.model.bean.ResultBean;
import com.mappkit.flowapp.ui.adapter.CardAdapter;
import com.mappkit.flowapp.widget.view.RefreshLayout;
import com.mappkit.flowapp.widget.view.StateView;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Paged list of cards from the card API: pull-down refresh reloads page 1, load-more asks for the
 * next page. Subclasses with @Subscribe methods are registered on the EventBus while created.
 */
public abstract class AbstractCardPageFragment extends PageFragment
        implements BaseQuickAdapter.RequestLoadMoreListener {
    protected RecyclerView mRecyclerView;
    protected RefreshLayout mRefreshLayout;
    protected StateView mStateView;
    protected CardAdapter mAdapter;
    /**
     * Sent as the query map of every request; keys added through putParam stay across requests,
     * while page and page_size are overwritten on each one, so the map never holds them twice.
     */
    protected Map<String, String> mParams = new LinkedHashMap<>();
    /** Last page loaded, 1-based. */
    protected int mPage = 1;
    /**
     * Both the size asked of the server and the threshold for the last page: a page with fewer
     * cards ends load-more.
     */
    protected int mPageSize = 20;
    /** Passed to loadMoreEnd: true hides the "no more" footer. */
    protected boolean loadMoreEndGone;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getMethods lists public methods, inherited ones included, so a public @Subscribe method
        // in any subclass triggers registration; the break registers the fragment once however
        // many such methods exist.
        for (Method method : getClass().getMethods()) {
            if (method.isAnnotationPresent(Subscribe.class)) {
                registerEventBus(this);
                break;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterEventBus(this);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fragment_lite_card_page;
    }

    @Override
    public void initView(View rootView) {
        super.initView(rootView);
        // The three views are looked up before initLayoutManager and initRefreshViewHolder, which
        // use mRecyclerView and mRefreshLayout.
        mRecyclerView = rootView.findViewById(R.id.recycler_view);
        mRefreshLayout = rootView.findViewById(R.id.refresh_layout);
        mStateView = rootView.findViewById(R.id.state_view);
        initLayoutManager();
        initRefreshViewHolder();
    }

    @Override
    public void initData() {
        super.initData();
        initCardAdapter();
    }

    @Override
    public void initListener() {
        super.initListener();
        // Needs mAdapter, which initCardAdapter creates in initData.
        mAdapter.setOnLoadMoreListener(this, mRecyclerView);
        mStateView.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry goes through loadData, so the state view shows loading again before the
                // first page is asked for.
                loadData();
            }
        });
    }

    protected void initLayoutManager() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    }

    protected void initRefreshViewHolder() {
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull-down reloads page 1 without showLoading, so the current list stays
                // visible under the spinner.
                requestData(false);
            }
        });
    }

    protected void initCardAdapter() {
        mAdapter = new CardAdapter();
        mRecyclerView.setAdapter(mAdapter);
    }

    protected void putParam(String key, String value) {
        mParams.put(key, value);
    }

    /** The channel's URL, or null without a channel. */
    protected String getApiUrl() {
        return mChannel != null ? mChannel.getUrl() : null;
    }

    @Override
    protected void loadData() {
        // Loading state first; the success or error hook replaces it with content, empty or error.
        mStateView.showLoading();
        requestData(false);
    }

    @Override
    public void onLoadMoreRequested() {
        requestData(true);
    }

    protected void requestData(final boolean isLoadmore) {
        onRequestBefore(isLoadmore);
        // Requests run asynchronously; the hooks below run when the call returns.
        FlowApplication.getInstance()
                .apiService()
                .getCards(getApiUrl(), mParams)
                .enqueue(new Callback<ResultBean<List<CardBean>>>() {
                    @Override
                    public void onResponse(Call<ResultBean<List<CardBean>>> call,
                                           Response<ResultBean<List<CardBean>>> response) {
                        ResultBean<List<CardBean>> resultBean = response.body();
                        // A body is treated as success only when status is 0; a null body or any
                        // other status goes to the error state. Null data becomes an empty list so
                        // the size checks below never see null.
                        if (resultBean != null && resultBean.status == 0) {
                            onRequestSuccessState(isLoadmore, resultBean.data != null
                                    ? resultBean.data : new ArrayList<CardBean>());
                        } else {
                            onRequestErrorState(isLoadmore);
                        }
                    }

                    @Override
                    public void onFailure(Call<ResultBean<List<CardBean>>> call, Throwable t) {
                        // Transport failures reach onRequestFailure, which subclasses can override
                        // apart from server errors.
                        onRequestFailure(isLoadmore);
                    }
                });
    }

    /** Puts the paging parameters: the next page when loading more, else page 1. */
    protected void onRequestBefore(boolean isLoadmore) {
        // With mPage 1 after a first load, load-more sends page=2; a refresh always sends page=1
        // whatever mPage is.
        putParam("page", String.valueOf(isLoadmore ? mPage + 1 : 1));
        putParam("page_size", String.valueOf(mPageSize));
    }

    protected void onRequestSuccessState(boolean isLoadmore, List<CardBean> cards) {
        mRefreshLayout.setRefreshing(false);
        if (isLoadmore) {
            // mPage moves only here and at the reset below, after the server answered, so it
            // always names the last page shown.
            mPage++;
            mAdapter.addData(cards);
        } else {
            // A successful first page replaces the list and starts counting again, and only this
            // path switches the state view between empty and content.
            mPage = 1;
            mAdapter.setNewData(cards);
            if (cards.isEmpty()) {
                mStateView.showEmpty();
            } else {
                mStateView.showContent();
            }
        }
        // A short page is the last one.
        if (cards.size() < mPageSize) {
            // With mPageSize 20, 13 cards end paging here; exactly 20 keeps load-more open, and if
            // the next page then brings 0 cards, it ends there. An empty first page also lands
            // here.
            mAdapter.loadMoreEnd(loadMoreEndGone);
        } else {
            mAdapter.loadMoreComplete();
        }
    }

    protected void onRequestErrorState(boolean isLoadmore) {
        mRefreshLayout.setRefreshing(false);
        if (isLoadmore) {
            // A failed load-more marks only the footer, so the cards already shown and the state
            // view are left as they are.
            mAdapter.loadMoreFail();
        } else {
            mStateView.showError();
        }
    }

    protected void onRequestFailure(boolean isLoadmore) {
        // Handled like a server error unless a subclass overrides it.
        onRequestErrorState(isLoadmore);
    }
}
