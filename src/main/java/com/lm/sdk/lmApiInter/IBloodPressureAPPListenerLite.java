package com.lm.sdk.lmApiInter;

/** Listens to the blood pressure measurement of the new algorithm: progress, waveform, result, errors and stop. */
public interface IBloodPressureAPPListenerLite {
    void progress(byte progress);
    void success();
    void error(int code);
    void resultData(int heartRate, int systolicPressure, int diastolicPressure);
    void waveformData(byte seq, byte number, String waveData);
    void stop();
}
