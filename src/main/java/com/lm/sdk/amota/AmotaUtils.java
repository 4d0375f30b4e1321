package com.lm.sdk.amota;

import android.app.Activity;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;

import com.lm.sdk.BLEService;
import com.lm.sdk.R;
import com.lm.sdk.inter.LmOtaProgressListener;
import com.lm.sdk.utils.Logger;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.UUID;
import java.util.zip.CRC32;

/**
 * AMOTA firmware upgrade over its own GATT connection to the ring. Each step is written to RX as
 * [command, payload] and answered by the ring on TX as [command, status], status 0 meaning done:
 * HEADER (image length and CRC32, 4 bytes each, little-endian), DATA packets of the image, VERIFY
 * (the ring checks length and CRC32 of what it got), RESET (the ring boots the new image).
 */
public class AmotaUtils {
    public static final UUID SERVICE = UUID.fromString("ea83e3d0-20db-4fe3-be87-1442f3765bf1");
    public static final UUID RX = UUID.fromString("5623c891-539b-4c84-9317-b201bd480ced");
    public static final UUID TX = UUID.fromString("0b87a1da-223a-4e29-944e-f9ca0a308e5d");
    public static final byte HEADER = 1;
    public static final byte DATA = 2;
    public static final byte VERIFY = 3;
    public static final byte RESET = 4;
    private static final int PACKET = 16;

    private static byte[] image;
    private static String address;
    private static BluetoothGatt gatt;
    private static LmOtaProgressListener listener;
    private static int offset;
    private static int progress;

    public static void init(String path, String address, Activity activity) {
        AmotaUtils.address = address;
        File file = new File(path);
        try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
            image = new byte[(int) file.length()];
            in.readFully(image);
        } catch (IOException e) {
            Logger.show("AmotaUtils", "init " + e);
            image = null;
        }
    }

    public static void startAmota(Activity activity, LmOtaProgressListener listener) {
        AmotaUtils.listener = listener;
        if (image == null) {
            listener.error(activity.getString(R.string.dfu_updata_file));
            return;
        }
        BluetoothManager manager = (BluetoothManager) activity.getSystemService(Context.BLUETOOTH_SERVICE);
        gatt = manager.getAdapter().getRemoteDevice(address).connectGatt(activity, false, callback);
    }

    public static void destoryAmota(Activity activity) {
        if (gatt != null) {
            gatt.disconnect();
            gatt.close();
            gatt = null;
        }
    }

    private static void send(BluetoothGatt gatt, byte cmd, byte[] payload, int from, int length) {
        byte[] value = new byte[length + 1];
        value[0] = cmd;
        System.arraycopy(payload, from, value, 1, length);
        BluetoothGattCharacteristic rx = gatt.getService(SERVICE).getCharacteristic(RX);
        rx.setValue(value);
        gatt.writeCharacteristic(rx);
    }

    private static final BluetoothGattCallback callback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                gatt.discoverServices();
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            BluetoothGattService service = gatt.getService(SERVICE);
            BluetoothGattCharacteristic tx = service.getCharacteristic(TX);
            gatt.setCharacteristicNotification(tx, true);
            BluetoothGattDescriptor ccc = tx.getDescriptor(BLEService.CCCD_UUID);
            ccc.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            gatt.writeDescriptor(ccc);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            CRC32 crc = new CRC32();
            crc.update(image);
            offset = 0;
            progress = -1;
            byte[] header = ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN)
                    .putInt(image.length).putInt((int) crc.getValue()).array();
            send(gatt, HEADER, header, 0, header.length);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            byte[] value = characteristic.getValue();
            if (value[1] != 0) {
                destoryAmota(null);
                listener.error("AMOTA step " + value[0] + " failed, status " + value[1]);
                return;
            }
            if (value[0] == DATA && offset * 100 / image.length != progress) {
                progress = offset * 100 / image.length;
                listener.onProgress(progress);
            }
            if (value[0] == HEADER || value[0] == DATA) {
                if (offset < image.length) {
                    int n = Math.min(PACKET, image.length - offset);
                    send(gatt, DATA, image, offset, n);
                    offset += n;
                } else {
                    send(gatt, VERIFY, image, 0, 0);
                }
            } else if (value[0] == VERIFY) {
                send(gatt, RESET, image, 0, 0);
            } else if (value[0] == RESET) {
                destoryAmota(null);
                listener.onComplete();
            }
        }
    };
}
