package com.lm.sdk.inter;

/** Listens to setting and reading the HID light setting. */
public interface IHIDListener {
    void setHIDSetting(boolean success);
    void getHIDSetting(byte no, byte colorLight, byte color, byte number);
}
