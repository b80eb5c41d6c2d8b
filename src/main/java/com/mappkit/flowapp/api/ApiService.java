package com.mappkit.flowapp.api;

import com.mappkit.flowapp.model.bean.AlbumBean;
import com.mappkit.flowapp.model.bean.ArticleBean;
import com.mappkit.flowapp.model.bean.CardBean;
import com.mappkit.flowapp.model.bean.ResultBean;
import com.mappkit.flowapp.model.bean.VersionBean;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

/**
 * Content server API (base http://k.content-api.example/). Every answer is a ResultBean.
 */
public interface ApiService {

    /** Card lists (/api/v1/card_list) and search (/api/v1/search); the url carries the path. */
    @GET
    Call<ResultBean<List<CardBean>>> getCards(@Url String url, @QueryMap Map<String, String> params);

    /**
     * Like getCards, the url carries the path, resolved against the content server base.
     */
    @GET
    Call<ResultBean<ArticleBean>> getArticle(@Url String url, @QueryMap Map<String, String> params);

    @GET
    Call<ResultBean<AlbumBean>> getAlbum(@Url String url, @QueryMap Map<String, String> params);

    /**
     * Sent as a form body; Retrofit leaves out a field that is null.
     */
    @FormUrlEncoded
    @POST("api/v1/feedback")
    Call<ResultBean<Object>> sendFeedBack(@Field("app_id") String appId, @Field("content") String content,
                                          @Field("contact") String contact);

    /**
     * appId goes in the query; Retrofit leaves it out when null.
     */
    @GET("api/v1/version")
    Call<ResultBean<VersionBean>> getNewestVersion(@Query("app_id") String appId);
}
