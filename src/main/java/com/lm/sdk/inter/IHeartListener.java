package com.lm.sdk.inter;

/** Listens to the heart rate measurements (gesture heart rate and PPG): progress, waveform, RR intervals, results, errors and stop. */
public interface IHeartListener {
    void progress(byte progress);
    void success();
    void error(int code);
    void resultData(int heartRate, int heartRota, int pressure, int temperature);
    void resultDataSHOUSHI(int heartRate, int bloodOxygen);
    void waveformData(byte seq, byte number, String waveData);
    void rriData(byte seq, byte number, String rriData);
    void stop();
}
