package com.lm.sdk.inter;

/** Listens to the real-time blood pressure: progress, waveform and result. */
public interface IRealTimePPGBpListener {
    void progress(byte progress);
    void bpResult(int result);
    void resultData(String data);
}
