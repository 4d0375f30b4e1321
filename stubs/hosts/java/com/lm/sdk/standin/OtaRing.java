// Stands in for the ring's upgrade side (the ring is a device, not rebuilt): on a Robolectric
// BluetoothDevice it offers the AMOTA and the PHY OTA services, takes the image each protocol
// writes, acknowledges as the protocol needs and keeps what it received.
package com.lm.sdk.standin;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.os.Handler;
import android.os.Looper;

import com.lm.sdk.BLEService;
import com.lm.sdk.amota.AmotaUtils;
import com.phy.otalib.ble.OTACore;

import org.robolectric.shadows.ShadowBluetoothGatt;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.zip.CRC32;

public class OtaRing {
    /** The image bytes received in the latest upgrade. */
    public final ByteArrayOutputStream received = new ByteArrayOutputStream();
    /** Set it to flip a byte of each AMOTA data packet, as a faulty link would. */
    public boolean corrupt;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int length;
    private int crc;

    public OtaRing(BluetoothDevice device) {
        shadowOf(device).setGattConnectionInterceptor(gatt -> connect(device, gatt));
    }

    private void connect(BluetoothDevice device, BluetoothGatt gatt) {
        ShadowBluetoothGatt shadow = shadowOf(gatt);
        BluetoothGattService amota = new BluetoothGattService(AmotaUtils.SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        amota.addCharacteristic(new BluetoothGattCharacteristic(AmotaUtils.RX,
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
        BluetoothGattCharacteristic tx = new BluetoothGattCharacteristic(AmotaUtils.TX,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
        tx.addDescriptor(new BluetoothGattDescriptor(BLEService.CCCD_UUID, BluetoothGattDescriptor.PERMISSION_WRITE));
        amota.addCharacteristic(tx);
        BluetoothGattService phy = new BluetoothGattService(OTACore.OTA_SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        phy.addCharacteristic(new BluetoothGattCharacteristic(OTACore.OTA_CHARACTERISTIC,
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
        shadow.addDiscoverableService(amota);
        shadow.addDiscoverableService(phy);
        shadow.allowCharacteristicNotification(tx);
        BluetoothGattCallback app = shadow.getGattCallback();
        shadow.setGattCallback(new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
                app.onConnectionStateChange(g, status, newState);
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt g, int status) {
                app.onServicesDiscovered(g, status);
            }

            @Override
            public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
                handler.post(() -> app.onDescriptorWrite(g, d, status));
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
                byte[] value = c.getValue().clone();
                handler.post(() -> {
                    if (c.getUuid().equals(OTACore.OTA_CHARACTERISTIC)) {
                        takePhy(value);
                        app.onCharacteristicWrite(g, c, status);
                    } else {
                        app.onCharacteristicWrite(g, c, status);
                        byte[] answer = {value[0], takeAmota(value)};
                        tx.setValue(answer);
                        app.onCharacteristicChanged(g, tx, answer);
                    }
                });
            }
        });
        handler.post(() -> shadow.notifyConnection(device.getAddress()));
    }

    private void takePhy(byte[] value) {
        if (value[0] == OTACore.CMD_START) {
            received.reset();
        } else if (value[0] == OTACore.CMD_DATA) {
            received.write(value, 1, value.length - 1);
        }
    }

    /** Takes an AMOTA step; the status to answer, 0 when done. */
    private byte takeAmota(byte[] value) {
        ByteBuffer payload = ByteBuffer.wrap(value, 1, value.length - 1).order(ByteOrder.LITTLE_ENDIAN);
        if (value[0] == AmotaUtils.HEADER) {
            received.reset();
            length = payload.getInt();
            crc = payload.getInt();
        } else if (value[0] == AmotaUtils.DATA) {
            if (corrupt) {
                value[1] ^= 1;
            }
            received.write(value, 1, value.length - 1);
        } else if (value[0] == AmotaUtils.VERIFY) {
            CRC32 check = new CRC32();
            check.update(received.toByteArray());
            return (byte) (received.size() == length && (int) check.getValue() == crc ? 0 : 1);
        }
        return 0;
    }
}
