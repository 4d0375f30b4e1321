// Stands in for the chip vendor's OTA library (com.phy.otalib), which no registry serves: reads the
// firmware image and writes it to each device in turn over GATT. Its protocol, on one write
// characteristic, each write acknowledged by the write callback: CMD_START with the image length
// (4 bytes, little-endian), CMD_DATA packets with up to CHUNK bytes of the image, CMD_END.
package com.phy.otalib.ble;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.util.Log;

import com.phy.otalib.model.PhyDevice;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class OTACore {
    public static final UUID OTA_SERVICE = UUID.fromString("41cdf71f-4831-464c-b264-2966becf8d52");
    public static final UUID OTA_CHARACTERISTIC = UUID.fromString("cf4bebcf-2630-4f62-93cf-6a61e593f0bc");
    public static final byte CMD_START = 1;
    public static final byte CMD_DATA = 2;
    public static final byte CMD_END = 3;
    private static final int CHUNK = 16;

    private static OTACore instance;
    private final Context context;
    private byte[] image;
    private List<PhyDevice> devices = new ArrayList<>();
    private List<PhyDevice> queue;
    private OTACallback otaCallback;
    private boolean shouldDisconnected;
    private boolean upgrade;
    private int index;
    private int offset;
    private int progress;

    private OTACore(Context context) {
        this.context = context;
    }

    public static synchronized OTACore getInstance(Context context) {
        if (instance == null) {
            instance = new OTACore(context.getApplicationContext());
        }
        return instance;
    }

    public void parseFile(String path) {
        File file = new File(path);
        try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
            image = new byte[(int) file.length()];
            in.readFully(image);
        } catch (IOException e) {
            Log.e("OTACore", "parseFile " + path, e);
            image = null;
        }
    }

    public void setDevicesConnectFirst(List<PhyDevice> devices) {
        this.devices = devices;
    }

    public void setOtaCallback(OTACallback callback) {
        this.otaCallback = callback;
    }

    public void setShouldDisconnected(boolean shouldDisconnected) {
        this.shouldDisconnected = shouldDisconnected;
    }

    public void startUpgrade() {
        upgrade = true;
        queue = new ArrayList<>(devices);
        index = 0;
        queue.get(0).getDevice().connectGatt(context, false, gattCallback);
    }

    public List<PhyDevice> getDevices() {
        return devices;
    }

    public void setUpgrade(boolean upgrade) {
        this.upgrade = upgrade;
    }

    public boolean isUpgrade() {
        return upgrade;
    }

    private void write(BluetoothGatt gatt, byte[] value) {
        BluetoothGattCharacteristic characteristic = gatt.getService(OTA_SERVICE).getCharacteristic(OTA_CHARACTERISTIC);
        characteristic.setValue(value);
        gatt.writeCharacteristic(characteristic);
    }

    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            otaCallback.onDeviceStateChange(newState);
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                gatt.discoverServices();
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            offset = 0;
            progress = -1;
            int n = image.length;
            write(gatt, new byte[]{CMD_START, (byte) n, (byte) (n >> 8), (byte) (n >> 16), (byte) (n >> 24)});
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            byte cmd = characteristic.getValue()[0];
            if (cmd == CMD_DATA && offset * 100 / image.length != progress) {
                progress = offset * 100 / image.length;
                otaCallback.onProgress(index, progress);
            }
            if (cmd != CMD_END) {
                if (offset < image.length) {
                    int n = Math.min(CHUNK, image.length - offset);
                    byte[] packet = new byte[n + 1];
                    packet[0] = CMD_DATA;
                    System.arraycopy(image, offset, packet, 1, n);
                    offset += n;
                    write(gatt, packet);
                } else {
                    write(gatt, new byte[]{CMD_END});
                }
                return;
            }
            if (shouldDisconnected) {
                gatt.disconnect();
                gatt.close();
            }
            PhyDevice device = queue.get(index);
            otaCallback.onComplete(index++, device);
            if (index < queue.size()) {
                queue.get(index).getDevice().connectGatt(context, false, this);
            }
        }
    };
}
