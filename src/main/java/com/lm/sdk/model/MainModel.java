/*
 * Wraps each server call from ServerAPIClient.getApi() in the same RxJava chain: the request is
 * subscribed and unsubscribed on the IO scheduler, and results are delivered on the Android main
 * thread through AndroidScheduler. Some methods pass their arguments straight to the API. Others
 * first build a HashMap of named fields, turning lists into one JSON string with GsonUtils. The
 * methods share no state, and each returns the Observable for the caller to subscribe to and
 * handle.
 */
package com.lm.sdk.model;

import com.lm.sdk.library.http.JsonResult;
import com.lm.sdk.library.http.ServerAPIClient;
import com.lm.sdk.library.model.LoginByCompany;
import com.lm.sdk.mode.AndroidScheduler;
import com.lm.sdk.mode.HistoryDataBean;
import com.lm.sdk.utils.GsonUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.schedulers.Schedulers;

public class MainModel {

    /**
     * The LoginByCompany model goes to the API unchanged, and subscribers may touch the UI
     * directly in their callbacks because emissions arrive on the main thread.
     */
    public static Observable<JsonResult> createTokenForThirdPartCompany(LoginByCompany model) {
        return ServerAPIClient.getApi()
                .createTokenForThirdPartCompany(model)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidScheduler.mainThread());
    }

    /**
     * Both bounds go to the API as given, boxed, so a null bound is passed on rather than rejected
     * here.
     */
    public static Observable<JsonResult> sleepData(Long startTime, Long endTime) {
        return ServerAPIClient.getApi()
                .sleepData(startTime,endTime)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidScheduler.mainThread());
    }

    public static Observable<JsonResult> loadSleepDataBatch(List<String> dates) {
        Map<String, Object> map = new HashMap<>();
        // The whole list becomes a single JSON-encoded string under "dates" rather than a repeated
        // field.
        map.put("dates", GsonUtils.beanToJson(dates));
        return ServerAPIClient.getApi()
                .loadSleepDataBatch(map)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidScheduler.mainThread());
    }

    /**
     * The MAC address is sent as plain text, while the history list is encoded into one JSON
     * string under "data".
     */
    public static Observable<JsonResult> uploadHistory(String mac, List<HistoryDataBean> data) {
        Map<String, Object> map = new HashMap<>();
        map.put("mac", mac);
        map.put("data", GsonUtils.beanToJson(data));

        return ServerAPIClient.getApi()
                .uploadHistory(map)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidScheduler.mainThread());
    }

    /**
     * Only mac, testType and the caller's data, sent under "compressedWaveForm", carry values.
     * Value, filePath, fileName and label are always sent as empty strings.
     */
    public static Observable<JsonResult> insertMeasureRecord(String mac, String data,String testType) {
        Map<String, Object> map = new HashMap<>();
        map.put("mac", mac);
        map.put("value", "");
        map.put("testType", testType);
        map.put("filePath", "");
        map.put("fileName", "");
        map.put("label", "");
        map.put("compressedWaveForm", data);
        return ServerAPIClient.getApi()
                .insertMeasureRecord(map)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidScheduler.mainThread());
    }

    public static Observable<JsonResult> timeline(Long startTime, Long endTime) {
        return ServerAPIClient.getApi()
                .timeline(startTime,endTime)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidScheduler.mainThread());
    }

    /**
     * The category string is passed through to select which firmware list the API returns.
     */
    public static Observable<JsonResult> firmwareList(String category) {
        return ServerAPIClient.getApi()
                .firmwareList(category)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidScheduler.mainThread());
    }
}
