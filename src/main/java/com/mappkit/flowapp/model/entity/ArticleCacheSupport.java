package com.mappkit.flowapp.model.entity;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.mappkit.flowapp.FlowApplication;
import com.mappkit.flowapp.model.bean.AlbumBean;
import com.mappkit.flowapp.model.bean.ArticleBean;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.litepal.crud.async.FindMultiExecutor;

/**
 * Local cache of albums and articles (history, favorites, downloads), kept in SQLite.
 * <p>
 * A cache name is {@code cacheType_dataType_articleType} (e.g. "history_album_video") and a key is
 * {@code cacheName_id} (e.g. "history_album_video_42").
 */
public final class ArticleCacheSupport {
    public static final String CACHE_TYPE_HISTORY = "history";
    public static final String CACHE_TYPE_FAVORITE = "favorite";
    public static final String CACHE_TYPE_DOWNLOAD = "download";
    public static final String DATA_TYPE_ALBUM = "album";
    public static final String DATA_TYPE_ARTICLE = "article";

    private static final String DEFAULT_ARTICLE_TYPE = "video";
    private static final String TABLE = "cache_data";
    private static final String[] COLUMNS = {"data"};
    private static final Gson GSON = new Gson();

    private static CacheDbHelper sHelper;
    /**
     * Last time handed out by nextTime(); it is guarded by that method's lock.
     */
    private static long sLastTime;

    private ArticleCacheSupport() {
    }

    /**
     * Example: ("favorite", "album", "audio") gives "favorite_album_audio".
     */
    public static String computeCacheName(String cacheType, String dataType, String articleType) {
        return cacheType + "_" + dataType + "_" + articleType;
    }

    /** Key of an article in the named cache. */
    public static String computeKey(String cacheName, ArticleBean article) {
        return cacheName + "_" + article.articleId;
    }

    /**
     * Key of an album in a cache. The prefix is a cache name, or a bare CACHE_TYPE_*, which gives
     * the same key as {@link #computeKeyByCacheType}.
     */
    public static String computeKey(String cacheNameOrType, AlbumBean album) {
        // A bare cache type would otherwise give a key like "history_42" that no saved row ever
        // has.
        if (isCacheType(cacheNameOrType)) {
            return computeKeyByCacheType(cacheNameOrType, album);
        }
        return cacheNameOrType + "_" + album.albumId;
    }

    /**
     * Key of an album in the album cache of the given type; the article type is that of the
     * album's current (or else first) article, "video" by default.
     */
    public static String computeKeyByCacheType(String cacheType, AlbumBean album) {
        // The key depends on the current article's type. The same album saved with an audio
        // current article gets a different key than with a video one, so it is stored twice.
        return albumCacheName(cacheType, album) + "_" + album.albumId;
    }

    public static CacheDataEntity find(String key) {
        // key is the primary key, so this finds at most one row.
        Cursor cursor = db().query(TABLE, COLUMNS, "key = ?", new String[]{key}, null, null, null);
        try {
            return cursor.moveToFirst() ? read(cursor) : null;
        } finally {
            cursor.close();
        }
    }

    /**
     * Entries of a cache, newest first, read off the main thread; listen() delivers them on the
     * main thread as a List of CacheDataEntity.
     */
    public static FindMultiExecutor findAsync(final String cacheName) {
        // The callable runs off the main thread, so db() and nextTime() are synchronized.
        return new FindMultiExecutor(new Callable<List<?>>() {
            @Override
            public List<?> call() {
                List<CacheDataEntity> list = new ArrayList<>();
                Cursor cursor = db().query(TABLE, COLUMNS, "cache_name = ?", new String[]{cacheName},
                        null, null, "time DESC");
                try {
                    while (cursor.moveToNext()) {
                        list.add(read(cursor));
                    }
                } finally {
                    cursor.close();
                }
                return list;
            }
        });
    }

    public static void delete(String key) {
        db().delete(TABLE, "key = ?", new String[]{key});
    }

    /**
     * Saves the album (with its currentArticle) as the newest history entry.
     */
    public static void saveHistory(AlbumBean album) {
        save(CACHE_TYPE_HISTORY, album);
    }

    /**
     * Adds the album's articles to its download entry, creating the entry when missing. Articles
     * already in the entry (same articleId) are not added twice.
     */
    public static void saveDownload(AlbumBean album) {
        // Computed from the incoming album, so its current article's type decides which cached
        // entry is merged with.
        String key = computeKeyByCacheType(CACHE_TYPE_DOWNLOAD, album);
        List<ArticleBean> merged = new ArrayList<>();
        CacheDataEntity old = find(key);
        // Cached articles keep their order, and new ones are appended in the album's order.
        if (old != null) {
            AlbumBean cached = parseAlbumBean(old.getData());
            if (cached != null && cached.artilces != null) {
                merged.addAll(cached.artilces);
            }
        }
        // Requires a non-null artilces list on the incoming album.
        for (ArticleBean article : album.artilces) {
            if (!containsArticle(merged, article)) {
                merged.add(article);
            }
        }
        // A copy is stored so that the caller's album keeps its own list.
        AlbumBean copy = GSON.fromJson(GSON.toJson(album), AlbumBean.class);
        copy.artilces = merged;
        save(CACHE_TYPE_DOWNLOAD, copy);
    }

    public static boolean existFavorite(AlbumBean album) {
        return find(computeKeyByCacheType(CACHE_TYPE_FAVORITE, album)) != null;
    }

    /**
     * Removes the album from the favorites when it is there, adds it otherwise.
     */
    public static void switchFavorite(AlbumBean album) {
        if (existFavorite(album)) {
            // Uses the same key that existFavorite just found.
            delete(computeKeyByCacheType(CACHE_TYPE_FAVORITE, album));
        } else {
            save(CACHE_TYPE_FAVORITE, album);
        }
    }

    public static AlbumBean parseAlbumBean(String json) {
        return GSON.fromJson(json, AlbumBean.class);
    }

    public static ArticleBean parseArticleBean(String json) {
        return GSON.fromJson(json, ArticleBean.class);
    }

    private static boolean isCacheType(String value) {
        return CACHE_TYPE_HISTORY.equals(value) || CACHE_TYPE_FAVORITE.equals(value)
                || CACHE_TYPE_DOWNLOAD.equals(value);
    }

    private static String albumCacheName(String cacheType, AlbumBean album) {
        ArticleBean article = album.currentArticle;
        if (article == null && album.artilces != null && !album.artilces.isEmpty()) {
            article = album.artilces.get(0);
        }
        String articleType = article != null && !TextUtils.isEmpty(article.articleType)
                ? article.articleType : DEFAULT_ARTICLE_TYPE;
        return computeCacheName(cacheType, DATA_TYPE_ALBUM, articleType);
    }

    private static boolean containsArticle(List<ArticleBean> list, ArticleBean article) {
        for (ArticleBean item : list) {
            // TextUtils.equals treats two null ids as equal, so only one article with a null id is
            // kept.
            if (TextUtils.equals(item.articleId, article.articleId)) {
                return true;
            }
        }
        return false;
    }

    /** Insert or replace the album under its key in the album cache of the type. */
    private static void save(String cacheType, AlbumBean album) {
        String cacheName = albumCacheName(cacheType, album);
        ContentValues values = new ContentValues();
        // The same key that computeKeyByCacheType gives, so find and delete reach this row.
        values.put("key", cacheName + "_" + album.albumId);
        values.put("cache_name", cacheName);
        values.put("data", GSON.toJson(album));
        values.put("time", nextTime());
        // Replacing deletes the old row and inserts a new one with a new time, so a saved album
        // moves to the top of its list.
        db().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** Current time, but always later than the previous save, so "newest first" is strict. */
    private static synchronized long nextTime() {
        // Example: two saves in the same millisecond 1000 get 1000 and 1001.
        sLastTime = Math.max(System.currentTimeMillis(), sLastTime + 1);
        return sLastTime;
    }

    private static CacheDataEntity read(Cursor cursor) {
        // Column 0 is "data", the only one in COLUMNS.
        return new CacheDataEntity(cursor.getString(0));
    }

    /**
     * Synchronized because findAsync queries from a background thread.
     */
    private static synchronized SQLiteDatabase db() {
        Context app = FlowApplication.getInstance();
        // A new application instance (e.g. a new test) gets its own database.
        if (sHelper == null || sHelper.app != app) {
            sHelper = new CacheDbHelper(app);
        }
        return sHelper.getWritableDatabase();
    }

    private static final class CacheDbHelper extends SQLiteOpenHelper {
        final Context app;

        CacheDbHelper(Context app) {
            // Version 1, and onUpgrade does nothing. Raising the version leaves the existing table
            // as it is.
            super(app, "flowapp_cache.db", null, 1);
            this.app = app;
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // The key is unique, which is what makes CONFLICT_REPLACE in save() an update.
            db.execSQL("CREATE TABLE " + TABLE
                    + " (key TEXT PRIMARY KEY, cache_name TEXT, data TEXT, time INTEGER)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
