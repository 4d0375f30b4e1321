package com.lm.sdk.inter;

/** Listens to the PWTT measurement: waveform, blood pressure, results, errors and stop. */
public interface IPWTTListener {
    void resultData(int heartRate, int bloodOxygen, int diastolicPressure, int systolicPressure);
    void waveformData(byte seq, byte number, String waveData);
    void bloodPressure(int diastolicPressure, int systolicPressure);
    void error(int code);
    void stop();
}
