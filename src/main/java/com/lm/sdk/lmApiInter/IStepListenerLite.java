package com.lm.sdk.lmApiInter;

/** Listens to the step count and its clearing. */
public interface IStepListenerLite {
    void stepCount(int stepCount);
    void clearStepCount();
}
