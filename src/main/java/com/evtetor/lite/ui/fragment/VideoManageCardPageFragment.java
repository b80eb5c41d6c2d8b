/*
 * Lists locally cached videos as cards, from downloads, history or favorites as chosen by the type
 * argument, reading from ArticleCacheSupport instead of the network. getInstance stores tab and
 * type as arguments; initData reads them, builds an adapter with per-card remove buttons and picks
 * the empty layout for the type. requestData turns each cached row into a card and hands the list
 * to the shared success path, which then ends load-more. Removing a card deletes its cache entry,
 * deletes media files when the cache key contains "download", and posts "history_change" when the
 * list is the history.
 */
package com.evtetor.lite.ui.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evtetor.lite.R;
import com.evtetor.lite.model.LiteCardRouter;
import com.mappkit.flowapp.download.DownloadUtils;
import com.mappkit.flowapp.model.bean.AlbumBean;
import com.mappkit.flowapp.model.bean.ArticleBean;
import com.mappkit.flowapp.model.bean.CardBean;
import com.mappkit.flowapp.model.entity.ArticleCacheSupport;
import com.mappkit.flowapp.model.entity.CacheDataEntity;
import com.mappkit.flowapp.ui.adapter.CardAdapter;
import com.mappkit.flowapp.utils.ListUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.litepal.crud.callback.FindMultiCallback;

public class VideoManageCardPageFragment extends LiteCardPageFragment {
    private static final String TAG = VideoManageCardPageFragment.class.getSimpleName();
    protected static final String KEY_TAB = "key_tab";
    protected static final String KEY_TYPE = "key_type";
    protected String mTab;
    /**
     * Cache type from the arguments; it selects the empty layout, the cache name used for reads
     * and deletes, and whether removals post "history_change".
     */
    protected String mType;

    public static VideoManageCardPageFragment getInstance(String tab, String type) {
        VideoManageCardPageFragment fragment = new VideoManageCardPageFragment();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_TAB, tab);
        bundle.putString(KEY_TYPE, type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void initView(View rootView) {
        super.initView(rootView);
    }

    public void initData() {
        super.initData();
        // Without arguments, mType stays null, so no empty layout is chosen.
        Bundle bundle = getArguments();
        if (bundle != null) {
            mTab = bundle.getString(KEY_TAB);
            mType = bundle.getString(KEY_TYPE);
        }

        // Builds the adapter and attaches it to mRecyclerView, which must already exist at this
        // point.
        initCardAdapter();

        if (!TextUtils.isEmpty(mType)) {
            if (mType.equals(ArticleCacheSupport.CACHE_TYPE_DOWNLOAD)) {
                mStateView.setEmptyResource(R.layout.layout_video_manage_download_empty);
            } else if (mType.equals(ArticleCacheSupport.CACHE_TYPE_HISTORY)) {
                mStateView.setEmptyResource(R.layout.layout_video_manage_history_empty);
            } else if (mType.equals(ArticleCacheSupport.CACHE_TYPE_FAVORITE)) {
                mStateView.setEmptyResource(R.layout.layout_video_manage_favorite_empty);
            }
        }
    }

    public void initListener() {
        super.initListener();
        LiteCardRouter router = new LiteCardRouter(getActivity());
        // getLabel returns null here because getApiUrl returns null, so the router gets a null
        // label.
        router.setLabel(getLabel());
        mAdapter.setOnCardListener(router);
    }

    @Override
    protected String getApiUrl() {
        return null;
    }

    @Override
    protected void requestData(final boolean isLoadmore) {
        // This override does not call super.requestData; onRequestBefore is called directly, and
        // the data comes from the async cache lookup below.
        onRequestBefore(isLoadmore);
        final int cardTypeId = getCardTypeId();
        String articleType = getArticleType();
        final String dataType = getDataType();
        // With the defaults, mType is combined with the album data type and the video article type
        // to name the cache that is read.
        String cacheName = ArticleCacheSupport.computeCacheName(mType, dataType, articleType);

        ArticleCacheSupport.findAsync(cacheName).listen(new FindMultiCallback() {
            @Override public <T> void onFinish(List<T> list) {
                List<CardBean> cards = new ArrayList<CardBean>();
                // The callback's list is cast unchecked to CacheDataEntity; each row becomes one
                // card carrying the id from getCardTypeId.
                for (CacheDataEntity item : (List<CacheDataEntity>) list) {
                    CardBean cardBean = new CardBean();
                    cardBean.typeId = cardTypeId;
                    cardBean.itemList = new ArrayList<>();
                    // An article is parsed into the card's only item, while an album goes into
                    // album and leaves itemList empty; any other data type adds a card with
                    // neither.
                    if (ArticleCacheSupport.DATA_TYPE_ARTICLE.equals(dataType)) {
                        cardBean.itemList.add(ArticleCacheSupport.parseArticleBean(item.getData()));
                    } else if (ArticleCacheSupport.DATA_TYPE_ALBUM.equals(dataType)) {
                        cardBean.album = ArticleCacheSupport.parseAlbumBean(item.getData());
                    }
                    cards.add(cardBean);
                }
                onRequestSuccessState(isLoadmore, cards);
            }
        });
    }

    @Override
    protected void initCardAdapter() {
        mAdapter = new CardAdapter() {
            @Override protected void convert(BaseViewHolder holder, CardBean item) {
                super.convert(holder, item);
                View btnRemove = holder.getView(R.id.btn_remove);
                // Item layouts without a remove button are left as they are.
                if (btnRemove == null) {
                    return;
                }
                // mEnableRemove is read at bind time, which is why enableRemove has to refresh the
                // whole adapter for a change to show.
                if (mEnableRemove) {
                    btnRemove.setVisibility(View.VISIBLE);
                } else {
                    btnRemove.setVisibility(View.GONE);
                }
            }

            @Override public void onItemRemove(BaseQuickAdapter adapter, View view, int position) {
                CardBean cardBean = (CardBean) adapter.getItem(position);
                Object itemData = cardBean.getFirstItem();
                // The album takes precedence over the first item; a card with neither leaves the
                // cache untouched but is still removed from the list.
                if(cardBean.album != null){
                    removeAlbumCacheData(cardBean.album);
                }else if(itemData instanceof ArticleBean){
                    removeArticleCacheData((ArticleBean)itemData);
                }
                super.onItemRemove(adapter, view, position);
                // Checked after the base removal, so removing the last card switches to the empty
                // state.
                if (ListUtils.isEmpty(mAdapter.getData())) {
                    mStateView.showEmpty();
                }

                if(ArticleCacheSupport.CACHE_TYPE_HISTORY.equals(mType)){
                    EventBus.getDefault().post("history_change");
                }
            }
        };
        mRecyclerView.setAdapter(mAdapter);
        // This fragment is the load-more listener, and disableLoadMoreIfNotFullPage keeps
        // load-more off while the first page does not fill the view.
        mAdapter.setOnLoadMoreListener(this, mRecyclerView);
        mAdapter.disableLoadMoreIfNotFullPage();
    }

    private boolean mEnableRemove;

    public void enableRemove(boolean enable) {
        mEnableRemove = enable;
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onRequestSuccessState(boolean isLoadmore, List<CardBean> cards) {
        super.onRequestSuccessState(isLoadmore, cards);
        // Ends load-more after every result, because one cache read returns every row; true is
        // BaseQuickAdapter's gone flag, which hides the end footer.
        mAdapter.loadMoreEnd(true);
    }

    /**
     * The defaults are album data, card type 34 and the video article type; a subclass that
     * overrides them changes both the cache reads and the removals.
     */
    protected String getDataType() {
        return ArticleCacheSupport.DATA_TYPE_ALBUM;
    }

    protected int getCardTypeId() {
        return 34;
    }

    protected String getArticleType() {
        return "video";
    }

    protected void removeArticleCacheData(ArticleBean articleBean) {
        String articleType = getArticleType();
        String cacheName = ArticleCacheSupport.computeCacheName(mType, ArticleCacheSupport.DATA_TYPE_ARTICLE,
                articleType);
        String key = ArticleCacheSupport.computeKey(cacheName, articleBean);
        // The entry is deleted first; the file path below comes only from the bean passed in, not
        // from the deleted entry.
        ArticleCacheSupport.delete(key);

        // Files are deleted only for keys containing "download", and a null key skips this step.
        if(key != null && key.contains("download")){
            String fileUrl = getDownloadUrl(articleBean);
            if(fileUrl != null){
                DownloadUtils.getInstance().deleteFile(fileUrl);
            }
        }
    }

    protected void removeAlbumCacheData(AlbumBean albumBean) {
        String articleType = getArticleType();
        String cacheName = ArticleCacheSupport.computeCacheName(mType, ArticleCacheSupport.DATA_TYPE_ALBUM,
                articleType);
        String key = ArticleCacheSupport.computeKey(cacheName, albumBean);
        // For download keys, the stored album is read back before its entry is deleted, because
        // its article list, not the passed bean, names the files to remove; the entry is then
        // deleted in every case.
        if(key != null && key.contains("download")){
            CacheDataEntity cacheDataEntity = ArticleCacheSupport.find(key);
            if(cacheDataEntity != null){
                AlbumBean cacheAlbumBean = ArticleCacheSupport.parseAlbumBean(cacheDataEntity.getData());
                if(ListUtils.notEmpty(cacheAlbumBean.artilces)){
                    for (ArticleBean articleBean : cacheAlbumBean.artilces){
                        String fileUrl = getDownloadUrl(articleBean);
                        if(fileUrl != null){
                            DownloadUtils.getInstance().deleteFile(fileUrl);
                        }
                    }
                }

            }
        }
        ArticleCacheSupport.delete(key);
    }

    protected String getDownloadUrl(ArticleBean articleBean){
        String fileUrl = null;
        // Takes the first video or audio source; any other article type, or an empty list, yields
        // null and no file is deleted. Example: a video with two sources returns the first one's
        // videoSrc.
        if("video".equals(articleBean.articleType)){
            if(ListUtils.notEmpty(articleBean.videos)){
                fileUrl = articleBean.videos.get(0).videoSrc;
            }
        }else if("audio".equals(articleBean.articleType)){
            if(ListUtils.notEmpty(articleBean.audios)){
                fileUrl = articleBean.audios.get(0).audioSrc;
            }
        }
        return fileUrl;
    }

    @Override
    public String getLabel() {
        String apiUrl = getApiUrl();
        return !TextUtils.isEmpty(apiUrl) ? Uri.parse(apiUrl).getQueryParameter("label") : null;
    }
}
