/*
 * Builds the Retrofit interface for the cloud API and caches it until BASE_URL changes. getApi
 * installs an OkHttp interceptor that reads the saved token from PreferencesUtils on each request,
 * so a token that createToken saves later is picked up without a rebuild. Each endpoint returns an
 * RxJava Observable of the JsonResult envelope, which BaseSubscriber unwraps.
 */
package com.lm.sdk.library.http;

import com.lm.sdk.library.constant.Constant;
import com.lm.sdk.library.model.LoginByCompany;
import com.lm.sdk.library.utils.PreferencesUtils;

import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import rx.Observable;

public class ServerAPIClient {
    /**
     * The server's address, also used by OtaApi.checkVersion; getApi builds a new client when it
     * changes.
     */
    public static String BASE_URL = "http://203.0.113.10:22222";
    public static final String TOKEN_HEADER = "token";
    private static final String TOKEN_PATH = "app/createTokenForThirdPartCompany";

    private static Api api;
    /**
     * The BASE_URL the cached api was built for; comparing against it lets a changed BASE_URL take
     * effect on the next getApi call.
     */
    private static String apiUrl;

    public interface Api {
        @POST(TOKEN_PATH)
        Observable<JsonResult> createTokenForThirdPartCompany(@Body LoginByCompany model);

        @GET("app/sleepData")
        Observable<JsonResult> sleepData(@Query("startTime") Long startTime, @Query("endTime") Long endTime);

        /**
         * FormUrlEncoded with FieldMap sends each map entry as a form field.
         */
        @FormUrlEncoded
        @POST("app/loadSleepDataBatch")
        Observable<JsonResult> loadSleepDataBatch(@FieldMap Map<String, Object> map);

        @FormUrlEncoded
        @POST("app/uploadHistory")
        Observable<JsonResult> uploadHistory(@FieldMap Map<String, Object> map);

        @FormUrlEncoded
        @POST("app/insertMeasureRecord")
        Observable<JsonResult> insertMeasureRecord(@FieldMap Map<String, Object> map);

        @GET("app/timeline")
        Observable<JsonResult> timeline(@Query("startTime") Long startTime, @Query("endTime") Long endTime);

        @GET("app/firmwareList")
        Observable<JsonResult> firmwareList(@Query("category") String category);
    }

    /**
     * Synchronized so that threads calling at the same time see one build, and never a half-set
     * pair of api and apiUrl.
     */
    public static synchronized Api getApi() {
        if (api == null || !BASE_URL.equals(apiUrl)) {
            // Every call but the token's own carries the token that createToken saved.
            OkHttpClient client = new OkHttpClient.Builder().addInterceptor(chain -> {
                Request request = chain.request();
                if (!request.url().encodedPath().endsWith(TOKEN_PATH)) {
                    // With no saved token, PreferencesUtils returns an empty string, so the header
                    // is still sent, only empty.
                    request = request.newBuilder().header(TOKEN_HEADER, PreferencesUtils.getString(Constant.TOKEN)).build();
                }
                return chain.proceed(request);
            }).build();
            api = new Retrofit.Builder()
                    .baseUrl(BASE_URL + "/")
                    .client(client)
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build()
                    .create(Api.class);
            apiUrl = BASE_URL;
        }
        return api;
    }
}
