package com.mappkit.flowapp.api;

import com.mappkit.flowapp.model.bean.BabyInfoBean;
import com.mappkit.flowapp.model.bean.RegisterBean;
import com.mappkit.flowapp.model.bean.ResultBean;
import com.mappkit.flowapp.model.bean.UserBean;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Account server API (base http://k.account-api.example/). Every answer is a ResultBean.
 */
public interface LoginApiService {

    /** Form: app_id, phone, password (md5 hex), code, operation "login" | "register" | "update". */
    @FormUrlEncoded
    @POST("account/v1/login_phone")
    Call<ResultBean<UserBean>> loginByPhone(@FieldMap Map<String, String> params);

    /** Form: app_id, open_id, name, icon_url, gender. */
    @FormUrlEncoded
    @POST("account/v1/login_wx")
    Call<ResultBean<UserBean>> loginByWx(@FieldMap Map<String, String> params);

    /** Form: app_id, open_id, name, icon_url, gender. */
    @FormUrlEncoded
    @POST("account/v1/login_qq")
    Call<ResultBean<UserBean>> loginByQQ(@FieldMap Map<String, String> params);

    /** Form: app_id, phone. */
    @FormUrlEncoded
    @POST("account/v1/check_phone")
    Call<ResultBean<RegisterBean>> checkPhoneIsRegister(@FieldMap Map<String, String> params);

    /** Form: app_id, phone, operation. */
    @FormUrlEncoded
    @POST("account/v1/phone_code")
    Call<ResultBean<Object>> getPhoneCode(@FieldMap Map<String, String> params);

    /** Form: uid. The data has an empty uid when the account has no baby info. */
    @FormUrlEncoded
    @POST("account/v1/baby_info")
    Call<ResultBean<BabyInfoBean>> queryBabyInfo(@FieldMap Map<String, String> params);

    /** JSON body. */
    @POST("account/v1/baby_update")
    Call<ResultBean<BabyInfoBean>> updateBabyInfo(@Body BabyInfoBean babyInfo);
}
