package com.lm.sdk.lmApiInter;

import com.lm.sdk.mode.GestureSupport;
import com.lm.sdk.mode.TouchSupport;

/** Listens to setting and reading the HID (touch and gesture) modes. */
public interface IHIDListenerLite {
    void setHIDResut(boolean success);
    void getHIDInfo(byte touchMode, byte gestureMode, byte system);
    void getHidCode(boolean hidSupport, TouchSupport touchSupport, GestureSupport gestureSupport);
}
