package com.lm.sdk.lmApiInter;

/** Listens to the heart rate measurement: progress, waveform, RR intervals, result, errors and stop. */
public interface IHeartListenerLite {
    void progress(byte progress);
    void success();
    void error(int code, String msg);
    void resultData(int heartRate, int heartRota, int pressure, int temperature);
    void waveformData(byte seq, byte number, String waveData);
    void rriData(byte seq, byte number, String rriData);
    void stopHeart();
}
