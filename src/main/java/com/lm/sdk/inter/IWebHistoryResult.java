package com.lm.sdk.inter;

/** Listens to the upload of history records to the cloud API. */
public interface IWebHistoryResult {
    void updateHistoryFinish();
    void serviceError(String msg);
}
