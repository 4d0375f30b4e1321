package com.lm.sdk.inter;

/** Listens to the raw ECG frames. */
public interface IECGListener {
    void resultData(byte[] data);
}
