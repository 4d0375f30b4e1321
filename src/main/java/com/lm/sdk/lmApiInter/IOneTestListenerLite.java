package com.lm.sdk.lmApiInter;

/** Listens to the one-key test and its error code. */
public interface IOneTestListenerLite {
    void oneTestErrorCode(int errorCode);
}
