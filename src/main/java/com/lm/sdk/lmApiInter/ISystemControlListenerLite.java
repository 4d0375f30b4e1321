package com.lm.sdk.lmApiInter;

/** Listens to the system control commands: reset, Bluetooth name, serial number and collection interval. */
public interface ISystemControlListenerLite {
    void reset();
    void setBlueToolName(boolean success);
    void readBlueToolName(byte length, String name);
    void getSerialNum(String serialNum);
    void setSerialNum(boolean success);
    void getCollection(int collection);
    void setCollection(boolean success);
}
