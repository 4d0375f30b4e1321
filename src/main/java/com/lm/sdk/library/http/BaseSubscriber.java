package com.lm.sdk.library.http;

import com.google.gson.Gson;

import rx.Subscriber;

/**
 * Hands the data of a successful JsonResult to onSuccess as JSON text; any other code and any
 * transport error go to onFail.
 */
public abstract class BaseSubscriber extends Subscriber<JsonResult> {
    public static final int SUCCESS = 200;
    public static final int NETWORK_ERROR = -1;

    public abstract void onSuccess(String data);

    public abstract void onFail(int code, String msg);

    @Override
    public void onNext(JsonResult result) {
        if (result.getCode() == SUCCESS) {
            onSuccess(new Gson().toJson(result.getData()));
        } else {
            onFail(result.getCode(), result.getMessage());
        }
    }

    @Override
    public void onError(Throwable e) {
        onFail(NETWORK_ERROR, e.getMessage());
    }

    @Override
    public void onCompleted() {
    }
}
