/*
 * Receives each answer of the ring as its own callback; most of them pass a result byte, a byte
 * array or a string rather than a decoded value, leaving decoding to the implementation.
 */
package com.lm.sdk.inter;

import com.lm.sdk.mode.SystemControlBean;

/** Listens to the connection state and to every answer of the ring that has no dedicated listener. */
public interface IResponseListener {
    /**
     * The three connection callbacks each receive an int state code.
     */
    void lmBleConnecting(int state);
    void lmBleConnectionSucceeded(int state);
    void lmBleConnectionFailed(int state);
    void timeOut();
    void saveData(String data);
    /**
     * syncTime, like VERSION and battery, passes a leading type byte together with the payload.
     */
    void syncTime(byte type, byte[] timeBytes);
    void VERSION(byte type, String version);
    void stepCount(byte[] stepCount);
    void clearStepCount(byte result);
    void battery(byte type, byte battery);
    void battery_push(byte type, byte battery);
    void stopQ2(byte result);
    void cleanHistory(byte result);
    void reset(byte[] data);
    void setBlueToolName(byte result);
    void readBlueToolName(byte length, String name);
    void getSerialNum(byte[] serialNum);
    void setSerialNum(byte result);
    void SystemControl(SystemControlBean systemControlBean);
    void setUserInfo(byte result);
    /**
     * getUserInfo is one of the few callbacks that passes decoded values: gender as a byte, and
     * height, weight and age as ints.
     */
    void getUserInfo(byte gender, int height, int weight, int age);
    void getCollection(byte[] collection);
    void setCollection(byte result);
    void motionCalibration(byte result);
    void BPwaveformData(byte seq, byte number, String waveData);
    void onSport(int type, byte[] data);
    void breathLight(byte result);
    void GET_CONTROL_AUDIO_ADPCM(byte result);
    void SET_AUDIO_ADPCM_AUDIO(byte result);
    void TOUCH_AUDIO_FINISH_XUN_FEI();
    void CONTROL_AUDIO(byte[] data);
    void SET_HID(byte result);
    void GET_HID(byte touchMode, byte gestureMode, byte system);
    void GET_HID_CODE(byte[] data);
    /**
     * appBind, appConnect and appRefresh deliver the same SystemControlBean type that
     * SystemControl receives.
     */
    void appBind(SystemControlBean systemControlBean);
    void appConnect(SystemControlBean systemControlBean);
    void appRefresh(SystemControlBean systemControlBean);
    void stopBloodPressure(byte result);
    void stopRealTimeBP(byte result);
    void GET_ECG(byte[] data);
}
