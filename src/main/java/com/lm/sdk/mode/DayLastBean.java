/*
 * Carries one day's summary for one ring as a row object: an id, the ring's mac, a date string and
 * five int measures. It can be built empty and filled with setters, or filled in one step by
 * passing every column to the full constructor. Nothing here checks that a high value is not below
 * its low pair.
 */
package com.lm.sdk.mode;

/**
 * A day's summary for a ring: highest and lowest heart rate and blood oxygen, and the step count.
 * Entity mapped to table "DAY_LAST_BEAN".
 */
public class DayLastBean {

    /**
     * This is a boxed Long, unlike the int fields, so it can be null for a row that has no id yet.
     */
    private Long id;
    private String mac;
    /**
     * Kept as text; no format is parsed or checked here.
     */
    private String date;
    private int highHeartRate;
    private int lowHeartRate;
    private int highBloodOxygen;
    private int lowBloodOxygen;
    private int stepCount;

    public DayLastBean() {
    }

    /**
     * Arguments are positional and five of them are ints in a row, so swapping highHeartRate and
     * lowHeartRate still compiles and silently stores them reversed.
     */
    public DayLastBean(Long id, String mac, String date, int highHeartRate, int lowHeartRate,
            int highBloodOxygen, int lowBloodOxygen, int stepCount) {
        this.id = id;
        this.mac = mac;
        this.date = date;
        this.highHeartRate = highHeartRate;
        this.lowHeartRate = lowHeartRate;
        this.highBloodOxygen = highBloodOxygen;
        this.lowBloodOxygen = lowBloodOxygen;
        this.stepCount = stepCount;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getHighHeartRate() {
        return highHeartRate;
    }

    public void setHighHeartRate(int highHeartRate) {
        this.highHeartRate = highHeartRate;
    }

    public int getLowHeartRate() {
        return lowHeartRate;
    }

    public void setLowHeartRate(int lowHeartRate) {
        this.lowHeartRate = lowHeartRate;
    }

    public int getHighBloodOxygen() {
        return highBloodOxygen;
    }

    public void setHighBloodOxygen(int highBloodOxygen) {
        this.highBloodOxygen = highBloodOxygen;
    }

    public int getLowBloodOxygen() {
        return lowBloodOxygen;
    }

    public void setLowBloodOxygen(int lowBloodOxygen) {
        this.lowBloodOxygen = lowBloodOxygen;
    }

    public int getStepCount() {
        return stepCount;
    }

    public void setStepCount(int stepCount) {
        this.stepCount = stepCount;
    }

}
