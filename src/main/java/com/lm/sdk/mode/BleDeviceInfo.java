/*
 * Holds one scan result: the Bluetooth device and its signal strength are fixed at construction,
 * and four advertisement values are filled in afterwards through setters. Until a setter runs,
 * hidDevice stays null and the three int fields stay 0, so a 0 cannot be told apart from a value
 * that was never set.
 */
package com.lm.sdk.mode;

import android.bluetooth.BluetoothDevice;

/**
 * A ring found by a scan, with what its advertisement tells.
 */
public class BleDeviceInfo {
    private BluetoothDevice device;
    private int rssi;
    private String hidDevice;
    private int communicationProtocolVersion;
    private int bindingIndicatorBit;
    private int chargingIndicator;

    /**
     * There are no setters for device or rssi, so a new reading needs a new instance.
     */
    public BleDeviceInfo(BluetoothDevice device, int rssi) {
        this.device = device;
        this.rssi = rssi;
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    public int getRssi() {
        return rssi;
    }

    public String getHidDevice() {
        return hidDevice;
    }

    public void setHidDevice(String hidDevice) {
        this.hidDevice = hidDevice;
    }

    public int getCommunicationProtocolVersion() {
        return communicationProtocolVersion;
    }

    public void setCommunicationProtocolVersion(int communicationProtocolVersion) {
        this.communicationProtocolVersion = communicationProtocolVersion;
    }

    public int getBindingIndicatorBit() {
        return bindingIndicatorBit;
    }

    public void setBindingIndicatorBit(int bindingIndicatorBit) {
        this.bindingIndicatorBit = bindingIndicatorBit;
    }

    public int getChargingIndicator() {
        return chargingIndicator;
    }

    public void setChargingIndicator(int chargingIndicator) {
        this.chargingIndicator = chargingIndicator;
    }
}
