package com.lm.sdk.inter;

/** Listens to the six-axis sensor commands: data, busy device and sensors turned off. */
public interface I6axisListener {
    void turnOff();
    void deviceBusy();
    void sensorsData(String data);
}
