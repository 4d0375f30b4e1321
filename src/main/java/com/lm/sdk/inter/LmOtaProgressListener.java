package com.lm.sdk.inter;

/** Listens to the progress of a firmware upgrade, whichever way it runs. */
public interface LmOtaProgressListener {
    void onProgress(int progress);
    void onComplete();
    void error(String msg);
    void isLatestVersion();
}
