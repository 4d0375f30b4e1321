package com.lm.sdk.lmApiInter;

/** Listens to the communication rate tests. */
public interface IRateTestListenerLite {
    void result(int index, long value);
}
