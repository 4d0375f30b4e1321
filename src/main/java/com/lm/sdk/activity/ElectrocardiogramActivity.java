/*
 * Ties the ECG layout to the ring: the two buttons send the start and stop commands through LmAPI,
 * and the registered command listener hands each GET_ECG frame to resultData, which updates the
 * heart-rate text and appends the samples to the trace view. The listener is added in onCreate and
 * removed in onDestroy, after the stop command has been sent.
 */
package com.lm.sdk.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lm.sdk.LmAPI;
import com.lm.sdk.R;
import com.lm.sdk.inter.IResponseListener;
import com.lm.sdk.mode.SystemControlBean;
import com.lm.sdk.utils.DataCovertUtils;

import java.util.Arrays;

/**
 * The ECG screen: starts and stops the ring's ECG, shows the heart rate and draws the samples.
 */
public class ElectrocardiogramActivity extends Activity {
    /**
     * Both views are looked up once in onCreate; resultData relies on them being set by then.
     */
    private TextView heartRate;
    private EcgTraceView trace;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_electrocardiogram);
        heartRate = findViewById(R.id.ecg_heart_rate);
        trace = findViewById(R.id.ecg_trace);
        // Each press sends one command, in any order and as often as pressed; the screen itself
        // keeps no started or stopped state.
        findViewById(R.id.ecg_start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LmAPI.STAR_ELECTROCARDIOGRAM();
            }
        });
        findViewById(R.id.ecg_stop).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LmAPI.STOP_ELECTROCARDIOGRAM();
            }
        });
        // The ECG frames reach this screen through its own command listener's GET_ECG: once each, and none after onDestroy.
        LmAPI.addWLSCmdListener(this, responseListener);
    }

    @Override
    protected void onDestroy() {
        // The stop command is sent on every exit, even when ECG was never started.
        LmAPI.STOP_ELECTROCARDIOGRAM();
        LmAPI.removeWLSCmdListener(this);
        super.onDestroy();
    }

    /** An ECG frame: the heart rate / 2 at byte 7, 16-bit little-endian samples from byte 17 to the last 2 bytes. */
    private void resultData(byte[] data) {
        // Example: byte 7 = 36 shows 72; a 27-byte frame takes bytes 17 to 24, which is 4 samples.
        // A frame needs at least 19 bytes: at 19 no samples are added, and a shorter one makes
        // copyOfRange throw.
        heartRate.setText(getString(R.string.ecg_heart_rate, (data[7] & 0xFF) * 2));
        trace.addSamples(DataCovertUtils.convertByteArrayToUShortArray(Arrays.copyOfRange(data, 17, data.length - 2)));
    }

    /**
     * Only GET_ECG does anything; every other callback of the interface is left empty because this
     * screen shows nothing else.
     */
    private final IResponseListener responseListener = new IResponseListener() {
        @Override public void lmBleConnecting(int state) { }
        @Override public void lmBleConnectionSucceeded(int state) { }
        @Override public void lmBleConnectionFailed(int state) { }
        @Override public void timeOut() { }
        @Override public void saveData(String data) { }
        @Override public void syncTime(byte type, byte[] timeBytes) { }
        @Override public void VERSION(byte type, String version) { }
        @Override public void stepCount(byte[] stepCount) { }
        @Override public void clearStepCount(byte result) { }
        @Override public void battery(byte type, byte battery) { }
        @Override public void battery_push(byte type, byte battery) { }
        @Override public void stopQ2(byte result) { }
        @Override public void cleanHistory(byte result) { }
        @Override public void reset(byte[] data) { }
        @Override public void setBlueToolName(byte result) { }
        @Override public void readBlueToolName(byte length, String name) { }
        @Override public void getSerialNum(byte[] serialNum) { }
        @Override public void setSerialNum(byte result) { }
        @Override public void SystemControl(SystemControlBean systemControlBean) { }
        @Override public void setUserInfo(byte result) { }
        @Override public void getUserInfo(byte gender, int height, int weight, int age) { }
        @Override public void getCollection(byte[] collection) { }
        @Override public void setCollection(byte result) { }
        @Override public void motionCalibration(byte result) { }
        @Override public void BPwaveformData(byte seq, byte number, String waveData) { }
        @Override public void onSport(int type, byte[] data) { }
        @Override public void breathLight(byte result) { }
        @Override public void GET_CONTROL_AUDIO_ADPCM(byte result) { }
        @Override public void SET_AUDIO_ADPCM_AUDIO(byte result) { }
        @Override public void TOUCH_AUDIO_FINISH_XUN_FEI() { }
        @Override public void CONTROL_AUDIO(byte[] data) { }
        @Override public void SET_HID(byte result) { }
        @Override public void GET_HID(byte touchMode, byte gestureMode, byte system) { }
        @Override public void GET_HID_CODE(byte[] data) { }
        @Override public void appBind(SystemControlBean systemControlBean) { }
        @Override public void appConnect(SystemControlBean systemControlBean) { }
        @Override public void appRefresh(SystemControlBean systemControlBean) { }
        @Override public void stopBloodPressure(byte result) { }
        @Override public void stopRealTimeBP(byte result) { }
        @Override public void GET_ECG(byte[] data) { resultData(data); }
    };
}
