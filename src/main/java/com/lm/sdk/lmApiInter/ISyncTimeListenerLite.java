package com.lm.sdk.lmApiInter;

/** Listens to setting and reading the ring's time. */
public interface ISyncTimeListenerLite {
    void syncTime(boolean isSet, long time);
}
