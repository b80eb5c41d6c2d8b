package com.mappkit.flowapp.model.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One card of a card list: a card type (layout), its articles, or an album.
 */
public class CardBean implements Serializable {
    public long typeId;
    public String title;
    /** Label of the card list behind the card's "more" link, if any. */
    public String label;
    public List<ArticleBean> itemList;
    public AlbumBean album;

    /**
     * The first article, or the album when the card has no articles.
     */
    public Object getFirstItem() {
        // An empty itemList counts as no articles. The result is null when album is null too.
        return itemList != null && !itemList.isEmpty() ? itemList.get(0) : album;
    }

    /**
     * One card of the given type per article, each holding only that article.
     */
    public static List<CardBean> instantiationList(int cardType, List<ArticleBean> articles) {
        // Null articles give an empty list. Each card's title, label and album stay null.
        List<CardBean> cards = new ArrayList<>();
        if (articles != null) {
            for (ArticleBean article : articles) {
                CardBean card = new CardBean();
                // The int card type is widened to the long typeId.
                card.typeId = cardType;
                card.itemList = new ArrayList<>();
                card.itemList.add(article);
                cards.add(card);
            }
        }
        return cards;
    }
}
