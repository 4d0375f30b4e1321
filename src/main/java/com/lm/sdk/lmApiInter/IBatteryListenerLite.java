package com.lm.sdk.lmApiInter;

/** Listens to the battery level, read or pushed by the ring. */
public interface IBatteryListenerLite {
    void battery(int type, int battery);
    void battery_push(int type, int battery);
}
