/*
 * Extends the card page by putting up to two "play history" cards in front of the first page of
 * results. loadData starts an async cache lookup and then the normal page request, and either one
 * may finish first. If the page arrives first, the history callback inserts its cards into the
 * adapter data. If the history arrives first, onRequestSuccessState prepends the cached cards when
 * the page lands. A "history_change" event repeats both steps.
 */
package com.evtetor.lite.ui.fragment;

import com.mappkit.flowapp.model.bean.CardBean;
import com.mappkit.flowapp.model.entity.ArticleCacheSupport;
import com.mappkit.flowapp.model.entity.CacheDataEntity;
import com.mappkit.flowapp.utils.ListUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.litepal.crud.callback.FindMultiCallback;

/**
 * Card Fragment
 */
public class HomeLiteCardPageFrament extends LiteCardPageFragment {

    /**
     * Holds at most two history cards, kept so they can be prepended later and removed before a
     * refresh.
     */
    private ArrayList<CardBean> mHistoryCardBean = new ArrayList<>();

    @Override
    public void initListener() {
        super.initListener();
    }

    @Override
    protected void loadData() {
        loadPlayHistoryItem();
        super.loadData();
    }

    @Override
    protected void onRequestSuccessState(boolean isLoadmore, List<CardBean> cards) {
        // History goes only on a non-empty first page, never on load-more pages.
        if (!isLoadmore && ListUtils.notEmpty(cards)) {
            cards.addAll(0,mHistoryCardBean);
        }
        super.onRequestSuccessState(isLoadmore, cards);
    }

    private void loadPlayHistoryItem() {
        String cacheName = ArticleCacheSupport.computeCacheName(
                ArticleCacheSupport.CACHE_TYPE_HISTORY,
                ArticleCacheSupport.DATA_TYPE_ALBUM,
                "video"
        );
        ArticleCacheSupport.findAsync(cacheName).listen(new FindMultiCallback() {
            @Override
            public <T> void onFinish(List<T> list) {
                List<CardBean> cards = new ArrayList<>();
                // Each cached entry becomes a card of type 36 whose album is parsed from the
                // stored data.
                for (CacheDataEntity item : (List<CacheDataEntity>) list) {
                    CardBean cardBean = new CardBean();
                    cardBean.typeId = 36;
                    cardBean.itemList = new ArrayList<>();
                    cardBean.album = ArticleCacheSupport.parseAlbumBean(item.getData());
                    cards.add(cardBean);
                }
                List<CardBean> data = mAdapter.getData();
                // Removes the old history cards already shown before the new ones replace them, so
                // a reload does not stack duplicates.
                data.removeAll(mHistoryCardBean);
                mHistoryCardBean.clear();
                // Only the first two cached entries are kept.
                if (cards.size() > 0) {
                    mHistoryCardBean.add(0, cards.get(0));
                    if (cards.size() > 1) {
                        mHistoryCardBean.add(1, cards.get(1));
                    }
                }
                // A first page that came before this answer is redrawn with the new history cards.
                if (ListUtils.notEmpty(data)) {
                    data.addAll(0, mHistoryCardBean);
                    mAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Subscribe
    public void playVideoListener(String event) {
        // Reloads the history and the first page, so whichever finishes last puts the fresh
        // history on top.
        if (event.equals("history_change")) {
            loadPlayHistoryItem();
            requestData(false);
        }
    }
}
