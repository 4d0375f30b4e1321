package com.lm.sdk.inter;

/** Listens to the aging test mode: started, and the time it has run. */
public interface IAgingModelListener {
    void agingModelSuccess();
    void agingTime(int time);
}
