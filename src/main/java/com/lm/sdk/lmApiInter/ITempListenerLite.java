package com.lm.sdk.lmApiInter;

/** Listens to the body temperature measurement. */
public interface ITempListenerLite {
    void testing(int temperature);
    void resultData(int temperature);
    void error(int code);
}
