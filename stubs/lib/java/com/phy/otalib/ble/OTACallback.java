// Stands in for the chip vendor's OTA library (com.phy.otalib), which no registry serves: its
// upgrade callback.
package com.phy.otalib.ble;

import com.phy.otalib.model.PhyDevice;

public interface OTACallback {
    void onDeviceStateChange(int state);

    void onProgress(int index, int progress);

    void onComplete(int index, PhyDevice device);
}
