package com.lm.sdk.lmApiInter;

/** Listens to the connection state, the command log and command time-outs. */
public interface IResponseListenerLite {
    void lmBleConnecting(int state);
    void lmBleConnectionSucceeded(int state);
    void lmBleConnectionFailed(int state);
    void timeOut(String cmd);
    void saveData(String data);
}
