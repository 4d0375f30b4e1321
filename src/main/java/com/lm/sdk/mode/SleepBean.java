/*
 * Gathers one night's sleep as plain fields: three hour-and-minute pairs, start and end times,
 * four stage times, the history records the night came from, and a score. Each field is set by its
 * own setter and none is derived from another here. A caller who changes startTime or the records
 * must therefore also update the durations, stage times and score.
 */
package com.lm.sdk.mode;

import java.util.List;

/**
 * A night's sleep: durations, start and end times (seconds), stage times, the records it was
 * built from and the score.
 */
public class SleepBean {
    /**
     * These are three separate hour-and-minute pairs: sleepHours/sleepMinutes, allHours/allMinutes
     * and hours/minutes. No setter limits the minutes to 0–59 or relates one pair to another.
     */
    private int sleepHours;
    private int sleepMinutes;
    private int allHours;
    private int allMinutes;
    private int hours;
    private int minutes;
    private long startTime;
    private long endTime;
    /**
     * The four stage times are longs; nothing here requires them to add up to the span between
     * startTime and endTime.
     */
    private long highTime;
    private long lowTime;
    private long ydTime;
    private long qxTime;
    /**
     * The list is stored and returned by reference and is null until set, so changes made to it
     * outside this object show up here.
     */
    private List<HistoryDataBean> historyDataBeanList;
    private int score;

    public int getSleepHours() {
        return sleepHours;
    }

    public void setSleepHours(int sleepHours) {
        this.sleepHours = sleepHours;
    }

    public int getSleepMinutes() {
        return sleepMinutes;
    }

    public void setSleepMinutes(int sleepMinutes) {
        this.sleepMinutes = sleepMinutes;
    }

    public int getAllHours() {
        return allHours;
    }

    public void setAllHours(int allHours) {
        this.allHours = allHours;
    }

    public int getAllMinutes() {
        return allMinutes;
    }

    public void setAllMinutes(int allMinutes) {
        this.allMinutes = allMinutes;
    }

    public int getHours() {
        return hours;
    }

    public void setHours(int hours) {
        this.hours = hours;
    }

    public int getMinutes() {
        return minutes;
    }

    public void setMinutes(int minutes) {
        this.minutes = minutes;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public long getHighTime() {
        return highTime;
    }

    public void setHighTime(long highTime) {
        this.highTime = highTime;
    }

    public long getLowTime() {
        return lowTime;
    }

    public void setLowTime(long lowTime) {
        this.lowTime = lowTime;
    }

    public long getYdTime() {
        return ydTime;
    }

    public void setYdTime(long ydTime) {
        this.ydTime = ydTime;
    }

    public long getQxTime() {
        return qxTime;
    }

    public void setQxTime(long qxTime) {
        this.qxTime = qxTime;
    }

    public List<HistoryDataBean> getHistoryDataBeanList() {
        return historyDataBeanList;
    }

    public void setHistoryDataBeanList(List<HistoryDataBean> historyDataBeanList) {
        this.historyDataBeanList = historyDataBeanList;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }
}
