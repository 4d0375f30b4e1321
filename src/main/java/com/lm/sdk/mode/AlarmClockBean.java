/*
 * Plain holder whose getters and setters check nothing, so any time or byte the caller sets is
 * passed on as is.
 */
package com.lm.sdk.mode;

/**
 * An alarm as the ring stores it: time, repeat type, vibration, on/off and the weekday bits.
 */
public class AlarmClockBean {
    private long time;
    private byte repetitiveType;
    private byte vibrationEffect;
    private byte onOrOff;
    private int[] weekday;

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public byte getRepetitiveType() {
        return repetitiveType;
    }

    public void setRepetitiveType(byte repetitiveType) {
        this.repetitiveType = repetitiveType;
    }

    public byte getVibrationEffect() {
        return vibrationEffect;
    }

    public void setVibrationEffect(byte vibrationEffect) {
        this.vibrationEffect = vibrationEffect;
    }

    public byte getOnOrOff() {
        return onOrOff;
    }

    public void setOnOrOff(byte onOrOff) {
        this.onOrOff = onOrOff;
    }

    public int[] getWeekday() {
        return weekday;
    }

    /**
     * Stores the caller's array itself, not a copy, so later changes to that array, or to the one
     * getWeekday returns, alter this bean.
     */
    public void setWeekday(int[] weekday) {
        this.weekday = weekday;
    }
}
