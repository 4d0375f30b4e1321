package com.lm.sdk.lmApiInter;

/** Listens to the real-time blood pressure: progress, waveform, result and stop. */
public interface IRealTimePPGBpListenerLite {
    void progress(byte progress);
    void bpResult(int result);
    void resultData(String data);
    void stopRealTimeBP();
}
