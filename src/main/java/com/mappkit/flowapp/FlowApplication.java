package com.mappkit.flowapp;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.mappkit.flowapp.api.ApiService;
import com.mappkit.flowapp.api.LoginApiService;
import com.mappkit.flowapp.model.AppModel;
import com.mappkit.flowapp.model.IAppModel;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.concurrent.Executor;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Base application of the framework: holds the app model read from assets/app_config.json and
 * the Retrofit services of the content and account servers.
 */
public class FlowApplication extends Application {
    private static final String TAG = "FlowApplication";
    /**
     * System property that, when non-empty (e.g. "http://127.0.0.1:8765"), replaces scheme, host
     * and port of every request.
     */
    public static final String PROPERTY_API_BASE = "flowapp.api.base";
    private static final String CONTENT_API_BASE = "http://k.content-api.example/";
    private static final String ACCOUNT_API_BASE = "http://k.account-api.example/";

    private static FlowApplication sInstance;

    private IAppModel mAppModel;
    private OkHttpClient mHttpClient;
    private ApiService mApiService;
    private LoginApiService mLoginApiService;

    public static FlowApplication getInstance() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
    }

    /**
     * The model is read once, on first use; null when the config cannot be read.
     */
    public synchronized IAppModel getAppModel() {
        // Synchronized, so concurrent callers read the file once. A failed read leaves null, and
        // the next call tries again.
        if (mAppModel == null) {
            try (Reader reader = new InputStreamReader(getAssets().open("app_config.json"), "UTF-8")) {
                // Gson returns null for an empty file, which also leaves the model unread.
                mAppModel = new Gson().fromJson(reader, AppModel.class);
            } catch (IOException e) {
                Log.e(TAG, "cannot read app_config.json", e);
            }
        }
        return mAppModel;
    }

    /**
     * One service per server, made on first use.
     */
    public synchronized ApiService apiService() {
        if (mApiService == null) {
            mApiService = buildRetrofit(CONTENT_API_BASE).create(ApiService.class);
        }
        return mApiService;
    }

    public synchronized LoginApiService getLoginApiService() {
        if (mLoginApiService == null) {
            mLoginApiService = buildRetrofit(ACCOUNT_API_BASE).create(LoginApiService.class);
        }
        return mLoginApiService;
    }

    private Retrofit buildRetrofit(String baseUrl) {
        // One client serves both servers, so they share its connection pool and the base-override
        // interceptor.
        if (mHttpClient == null) {
            mHttpClient = new OkHttpClient.Builder().addInterceptor(new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    Request request = chain.request();
                    // Read on every request, so the setting can change while the app runs.
                    String base = System.getProperty(PROPERTY_API_BASE);
                    if (!TextUtils.isEmpty(base)) {
                        // A value HttpUrl.get cannot parse throws here, on the request's thread.
                        HttpUrl target = HttpUrl.get(base);
                        // Only scheme, host and port change. Path and query stay, so a request to
                        // api/v1/version keeps that path on the new host.
                        HttpUrl url = request.url().newBuilder()
                                .scheme(target.scheme())
                                .host(target.host())
                                .port(target.port())
                                .build();
                        request = request.newBuilder().url(url).build();
                    }
                    return chain.proceed(request);
                }
            }).build();
        }
        // Callbacks run on the main thread on a device and under Robolectric alike.
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(mHttpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(new Executor() {
                    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

                    @Override
                    public void execute(Runnable command) {
                        // Posted rather than run, so a callback always arrives later, even when
                        // the call finished on the main thread.
                        mMainHandler.post(command);
                    }
                })
                .build();
    }
}
