package com.mappkit.flowapp.utils;

import com.mappkit.flowapp.model.bean.ArticleBean;

import java.util.List;

/**
 * Hands an article list to the next screen in memory (too big for Intent extras).
 */
public final class ArticleListTransferUtil {
    /**
     * Holds the caller's list itself, not a copy. It is kept until replaced and is null in a fresh
     * process.
     */
    private static List<ArticleBean> sBigData;

    private ArticleListTransferUtil() {
    }

    public static void setBigData(List<ArticleBean> data) {
        sBigData = data;
    }

    public static List<ArticleBean> getBigData() {
        return sBigData;
    }
}
