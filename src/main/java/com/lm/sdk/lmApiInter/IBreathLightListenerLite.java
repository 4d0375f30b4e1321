package com.lm.sdk.lmApiInter;

/** Listens to the breath light command. */
public interface IBreathLightListenerLite {
    void breathLight(byte result);
}
