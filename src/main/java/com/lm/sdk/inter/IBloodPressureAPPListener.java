package com.lm.sdk.inter;

/** Listens to the blood pressure measurement of the new algorithm: progress, waveform, result, errors and stop. */
public interface IBloodPressureAPPListener {
    void progress(byte progress);
    void success();
    void error(int code);
    void resultData(int heartRate, int systolicPressure, int diastolicPressure);
    void waveformData(byte seq, byte number, String waveData);
    void stop();
}
