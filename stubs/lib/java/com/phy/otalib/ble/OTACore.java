// Stands in for the chip vendor's OTA library (com.phy.otalib), which no registry serves.
// Placeholder with its signatures until the upgrade is written.
package com.phy.otalib.ble;

import android.content.Context;

import com.phy.otalib.model.PhyDevice;

import java.util.List;

public class OTACore {

    public static OTACore getInstance(Context context) {
        return new OTACore();
    }

    public void parseFile(String path) {
    }

    public void setDevicesConnectFirst(List<PhyDevice> devices) {
    }

    public void setOtaCallback(OTACallback callback) {
    }

    public void setShouldDisconnected(boolean shouldDisconnected) {
    }

    public void startUpgrade() {
    }

    public List<PhyDevice> getDevices() {
        return null;
    }

    public void setUpgrade(boolean upgrade) {
    }

    public boolean isUpgrade() {
        return false;
    }
}
