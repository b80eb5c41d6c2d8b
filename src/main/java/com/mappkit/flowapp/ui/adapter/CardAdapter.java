/*
 * Binds each CardBean row and forwards taps to the single OnCardListener, if one is set. Child
 * taps reach the child listener only because convert registers the more and remove views on every
 * bind, and removal works without a listener.
 */
package com.mappkit.flowapp.ui.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mappkit.flowapp.R;
import com.mappkit.flowapp.model.bean.AlbumBean;
import com.mappkit.flowapp.model.bean.ArticleBean;
import com.mappkit.flowapp.model.bean.CardBean;
import com.mappkit.flowapp.utils.GlideUtils;

/**
 * Shows each card as a poster with a title. A card click reports the card and its first item,
 * "more" reports the card, and the remove button drops the row.
 */
public class CardAdapter extends BaseQuickAdapter<CardBean, BaseViewHolder> {
    private OnCardListener mOnCardListener;

    public CardAdapter() {
        super(R.layout.layout_card_item);
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                CardBean card = getItem(position);
                if (mOnCardListener != null) {
                    // getFirstItem is null when the card has neither articles nor an album, so
                    // listeners must accept a null item.
                    mOnCardListener.onCardClick(card, card.getFirstItem());
                }
            }
        });
        setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Remove is checked first and does not depend on a listener being set.
                if (view.getId() == R.id.btn_remove) {
                    onItemRemove(adapter, view, position);
                } else if (view.getId() == R.id.tv_card_more && mOnCardListener != null) {
                    mOnCardListener.onCardMoreClick(getItem(position));
                }
            }
        });
    }

    @Override
    protected void convert(BaseViewHolder holder, CardBean card) {
        AlbumBean album = card.album;
        Object first = card.getFirstItem();
        // An album-only card yields no article here, so the article fallbacks below are skipped.
        ArticleBean article = first instanceof ArticleBean ? (ArticleBean) first : null;
        String title = card.title;
        // Title order is card, then album, then first article; e.g. an empty card title with an
        // album titled "A" shows "A".
        if (TextUtils.isEmpty(title) && album != null) {
            title = album.title;
        }
        if (TextUtils.isEmpty(title) && article != null) {
            title = article.title;
        }
        // The card has no poster of its own; only an empty album poster falls back to the first
        // article's poster.
        String posterUrl = album != null ? album.posterUrl : null;
        if (TextUtils.isEmpty(posterUrl) && article != null) {
            posterUrl = article.posterUrl;
        }
        holder.setText(R.id.tv_card_title, title);
        ImageView poster = holder.getView(R.id.iv_card_poster);
        GlideUtils.load(mContext, posterUrl, poster);
        View more = holder.getView(R.id.tv_card_more);
        // Shown when there is a label or an album; e.g. an article card with an empty label hides
        // the link.
        more.setVisibility(!TextUtils.isEmpty(card.label) || album != null ? View.VISIBLE : View.GONE);
        holder.addOnClickListener(R.id.tv_card_more);
        holder.addOnClickListener(R.id.btn_remove);
    }

    /** Removes the row; subclasses delete the card's stored data first. */
    public void onItemRemove(BaseQuickAdapter adapter, View view, int position) {
        remove(position);
    }

    public void setOnCardListener(OnCardListener listener) {
        mOnCardListener = listener;
    }

    public interface OnCardListener {
        void onCardClick(CardBean card, Object item);

        void onCardMoreClick(CardBean card);
    }
}
