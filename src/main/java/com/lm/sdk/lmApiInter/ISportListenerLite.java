package com.lm.sdk.lmApiInter;

/** Listens to the sport mode: start, history and stop. */
public interface ISportListenerLite {
    void onSport(int type, int step, int heartRate, int calorie, long time);
}
