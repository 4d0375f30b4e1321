// Stands in for the chip vendor's OTA library (com.phy.otalib), which no registry serves: a device
// to upgrade. Placeholder until the upgrade is written.
package com.phy.otalib.model;

import android.bluetooth.BluetoothDevice;

public class PhyDevice {

    public PhyDevice(BluetoothDevice device, boolean flag, int rssi) {
    }
}
