package com.evtetor.lite.model;

import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.mappkit.flowapp.model.bean.AlbumBean;
import com.mappkit.flowapp.model.bean.ArticleBean;
import com.mappkit.flowapp.model.bean.CardBean;
import com.mappkit.flowapp.ui.adapter.CardAdapter;
import com.mappkit.flowapp.utils.ArticleListTransferUtil;

import java.util.ArrayList;

/**
 * Opens what a card points to: the player for an album or article, the card list or the album
 * screen for "more".
 */
public class LiteCardRouter implements CardAdapter.OnCardListener {
    private final Activity mActivity;
    /** Label of the page the cards come from; used for "more" when a card has none. */
    private String mLabel;

    public LiteCardRouter(Activity activity) {
        mActivity = activity;
    }

    public void setLabel(String label) {
        mLabel = label;
    }

    /**
     * Albums open by id. An article that is alone in its card also opens by id; otherwise it opens
     * with the card's whole list.
     */
    @Override
    public void onCardClick(CardBean card, Object item) {
        // PlayVideoActivity prefers a handed-over list to its extras, so an old one is cleared.
        ArticleListTransferUtil.setBigData(new ArrayList<ArticleBean>());
        if (item instanceof AlbumBean) {
            build("/play/video").withString("album_id", ((AlbumBean) item).albumId).navigation(mActivity);
        } else if (item instanceof ArticleBean) {
            ArticleBean article = (ArticleBean) item;
            // A null list or a single item gives nothing to pass on, so the player loads the
            // article by its id.
            if (card.itemList == null || card.itemList.size() <= 1) {
                build("/play/video").withString("article_id", article.articleId).navigation(mActivity);
            } else {
                // The whole card becomes the play list, starting at the tapped article.
                ArticleListTransferUtil.setBigData(card.itemList);
                build("/play/video").withSerializable("current_video", article).navigation(mActivity);
            }
        }
    }

    @Override
    public void onCardMoreClick(CardBean card) {
        // Order: the card's own label, then its album, then the page label. With none of them the
        // tap does nothing.
        if (!TextUtils.isEmpty(card.label)) {
            openCardList(card.label, card.title);
        } else if (card.album != null) {
            build("/album/video").withString("album_id", card.album.albumId).navigation(mActivity);
        } else if (!TextUtils.isEmpty(mLabel)) {
            openCardList(mLabel, card.title);
        }
    }

    private void openCardList(String label, String title) {
        build("/card/list").withString("label", label).withString("title", title).navigation(mActivity);
    }

    /** The app has no interceptors, so routes skip them. */
    private static Postcard build(String path) {
        return ARouter.getInstance().build(path).greenChannel();
    }
}
