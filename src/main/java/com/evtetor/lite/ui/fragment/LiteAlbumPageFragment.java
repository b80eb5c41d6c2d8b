/*
 * Loads a card page from an album endpoint instead of the parent's usual request, using the same
 * before, success, error and failure steps of LiteCardPageFragment. The album's article list is
 * turned into cards of the type returned by getCardType, and the result goes to
 * onRequestSuccessState.
 */
package com.evtetor.lite.ui.fragment;

import com.mappkit.flowapp.FlowApplication;
import com.mappkit.flowapp.model.bean.AlbumBean;
import com.mappkit.flowapp.model.bean.CardBean;
import com.mappkit.flowapp.model.bean.ResultBean;
import com.mappkit.flowapp.utils.ListUtils;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LiteAlbumPageFragment extends LiteCardPageFragment {
    private static final String TAG = LiteCardPageFragment.class.getSimpleName();

    @Override
    protected void requestData(final boolean isLoadmore) {
        // 1 preLoad
        onRequestBefore(isLoadmore);

        // 2 request for dataLeads
        FlowApplication.getInstance()
                .apiService()
                .getAlbum(getApiUrl(), mParams)
                .enqueue(new Callback<ResultBean<AlbumBean>>() {
                    @Override
                    public void onResponse(Call<ResultBean<AlbumBean>> call, Response<ResultBean<AlbumBean>> response) {
                        ResultBean<AlbumBean> resultBean = response.body();
                        // A missing body or a non-zero status counts as an error. Network failures
                        // go to onRequestFailure instead.
                        if (resultBean != null && resultBean.status == 0) {
                            // 1 dataLeads
                            AlbumBean albumBean = resultBean.data;
                            // albumBean.artilces becomes a list of cards of getCardType().
                            List<CardBean> cards = CardBean.instantiationList(
                                    getCardType(), albumBean.artilces);

                            // 2 success
                            onRequestSuccessState(isLoadmore, cards);

                        } else {
                            // error
                            onRequestErrorState(isLoadmore);
                            return;
                        }

                        // Shows content over the loading state for an empty album, so the spinner
                        // does not stay up with no cards.
                        if (ListUtils.isEmpty(mAdapter.getData())) {
                            mStateView.showContent();
                        }
                    }

                    @Override
                    public void onFailure(Call<ResultBean<AlbumBean>> call, Throwable t) {
                        onRequestFailure(isLoadmore);
                    }
                });
    }

    /**
     * Card type used for every album item; subclasses may override it to build a different card
     * kind.
     */
    protected int getCardType() {
        return 34;
    }
}
