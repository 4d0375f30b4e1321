package com.lm.sdk.lmApiInter;

/** Listens to the blood pressure waveform test and the motion calibration. */
public interface IBloodPressureTestListenerLite {
    void BPwaveformData(byte seq, byte number, String waveData);
    void motionCalibration(byte result);
}
