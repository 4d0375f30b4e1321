/*
 * A single process-wide instance holds one BluetoothDevice. Each setDevice replaces the previous
 * device, and getDevice returns null until the first set.
 */
package com.lm.sdk.utils;

import android.bluetooth.BluetoothDevice;

/**
 * Keeps the last device that was connected, for reconnecting.
 */
public class GlobalParameterUtils {
    private static final GlobalParameterUtils instance = new GlobalParameterUtils();

    private BluetoothDevice device;

    public static GlobalParameterUtils getInstance() {
        return instance;
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    public void setDevice(BluetoothDevice device) {
        this.device = device;
    }
}
