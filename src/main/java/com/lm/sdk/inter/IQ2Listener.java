package com.lm.sdk.inter;

/** Listens to the heart rate and blood oxygen measurement: progress, waveform, result and errors. */
public interface IQ2Listener {
    void progress(byte progress);
    void success();
    void error(int code);
    void resultData(int heartRate, int bloodOxygen, int temperature);
    void waveformData(byte seq, byte number, String waveData);
}
