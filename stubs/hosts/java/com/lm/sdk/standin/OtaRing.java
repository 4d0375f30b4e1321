// Stands in for the ring's upgrade side (the ring is a device, not rebuilt): on a Robolectric
// BluetoothDevice it offers the AMOTA and the PHY OTA services, takes the image each protocol
// writes, acknowledges as the protocol needs (AMOTA: each packet's and the firmware's CRC32 checked,
// answered with a status) and keeps what it received (for AMOTA the firmware after the header).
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

/**
 * Hooks the device's GATT connection under Robolectric to offer the AMOTA and PHY OTA services,
 * wrapping the app's callback so writes are handled later on the main looper. PHY writes go to
 * takePhy, where a start command clears received and a data command appends the bytes after its
 * command byte. AMOTA writes gather in packet until its little-endian length plus three bytes have
 * come; takeAmota then checks the CRC32, and TX notifies the command and status, plus four zero
 * bytes after a header. Setting corrupt flips a bit of each data packet before the check.
 */
public class OtaRing {
    /** The image bytes received in the latest upgrade. */
    public final ByteArrayOutputStream received = new ByteArrayOutputStream();
    /** Set it to flip a byte of each AMOTA data packet, as a faulty link would. */
    public boolean corrupt;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ByteArrayOutputStream packet = new ByteArrayOutputStream();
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
                    app.onCharacteristicWrite(g, c, status);
                    if (c.getUuid().equals(OTACore.OTA_CHARACTERISTIC)) {
                        takePhy(value);
                    } else {
                        packet.write(value, 0, value.length);
                        byte[] p = packet.toByteArray();
                        if (p.length > 2 && p.length == 3 + ByteBuffer.wrap(p).order(ByteOrder.LITTLE_ENDIAN).getShort()) {
                            packet.reset();
                            int data = p[2] == AmotaUtils.HEADER ? 4 : 0;
                            byte[] sent = ByteBuffer.allocate(4 + data).order(ByteOrder.LITTLE_ENDIAN)
                                    .putShort((short) (1 + data)).put(p[2]).put(takeAmota(p)).array();
                            tx.setValue(sent);
                            app.onCharacteristicChanged(g, tx, sent);
                        }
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

    /** Takes an AMOTA packet (length, command, data, CRC32 of the data); the status to answer, 0 when done. */
    private byte takeAmota(byte[] p) {
        if (corrupt && p[2] == AmotaUtils.DATA) {
            p[3] ^= 1;
        }
        ByteBuffer data = ByteBuffer.wrap(p).order(ByteOrder.LITTLE_ENDIAN);
        CRC32 check = new CRC32();
        check.update(p, 3, p.length - 7);
        if ((int) check.getValue() != data.getInt(p.length - 4)) {
            return 1;
        }
        if (p[2] == AmotaUtils.HEADER) {
            received.reset();
            length = data.getInt(3 + 8);
            crc = data.getInt(3 + 12);
        } else if (p[2] == AmotaUtils.DATA) {
            received.write(p, 3, p.length - 7);
        } else if (p[2] == AmotaUtils.VERIFY) {
            check.reset();
            check.update(received.toByteArray());
            return (byte) (received.size() == length && (int) check.getValue() == crc ? 0 : 1);
        }
        return 0;
    }
}
