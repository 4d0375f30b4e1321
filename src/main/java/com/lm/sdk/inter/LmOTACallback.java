package com.lm.sdk.inter;

/** Listens to a firmware upgrade over the chip vendor's OTA. */
public interface LmOTACallback {
    void onDeviceStateChange(int state);
    void onProgress(int index, int progress);
    void onComplete();
}
