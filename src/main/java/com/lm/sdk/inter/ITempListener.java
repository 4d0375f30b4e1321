package com.lm.sdk.inter;

/** Listens to the body temperature measurement. */
public interface ITempListener {
    void testing(int temperature);
    void resultData(int temperature);
    void error(int code);
}
