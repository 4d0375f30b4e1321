package com.lm.sdk.inter;

import com.lm.sdk.mode.GreenAndIrBean;

/** Listens to the raw blood pressure collection: progress, waveform, green/IR result and errors. */
public interface IBloodPressureListener {
    void progress(byte progress);
    void error(byte code);
    void bpResultData(GreenAndIrBean greenAndIrBean);
    void waveformData(byte seq, byte number, String waveData);
}
