package com.lm.sdk.lmApiInter;

import com.lm.sdk.mode.GreenAndIrBean;

/** Listens to the raw blood pressure collection: progress, waveform, green/IR result, errors and stop. */
public interface IBloodPressureListenerLite {
    void progress(byte progress);
    void error(int code, String msg);
    void bpResultData(GreenAndIrBean greenAndIrBean);
    void waveformData(byte seq, byte number, String waveData);
    void stopBloodPressure();
}
