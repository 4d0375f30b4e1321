package com.lm.sdk.lmApiInter;

/** Listens to the ECG: heart rate and the waveform samples. */
public interface IECGListenerLite {
    void result(int heartRate, int[] data);
}
