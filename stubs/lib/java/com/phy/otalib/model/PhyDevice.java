// Stands in for the chip vendor's OTA library (com.phy.otalib), which no registry serves: a device
// to upgrade.
package com.phy.otalib.model;

import android.bluetooth.BluetoothDevice;

public class PhyDevice {
    private final BluetoothDevice device;

    public PhyDevice(BluetoothDevice device, boolean flag, int rssi) {
        this.device = device;
    }

    public BluetoothDevice getDevice() {
        return device;
    }
}
