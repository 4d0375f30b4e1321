package com.lm.sdk.lmApiInter;

/** Listens to the heart rate and blood oxygen measurement: progress, waveform, result, errors and stop. */
public interface IBloodOxygenListenerLite {
    void progress(byte progress);
    void success();
    void error(int code, String msg);
    void resultData(int heartRate, int bloodOxygen, int temperature);
    void waveformData(byte seq, byte number, String waveData);
    void stopQ2();
}
