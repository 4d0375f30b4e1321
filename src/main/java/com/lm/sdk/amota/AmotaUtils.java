/*
 * Drives a firmware upgrade in the order init, startAmota, then a chain of GATT callbacks:
 * connect, discover services, enable TX notifications, send HEADER, and after each answer from the
 * ring send the next DATA packet, then VERIFY, then RESET, reporting progress and completion to
 * the listener. All state is static, so one upgrade runs at a time, and send must not be called
 * while a packet is still being written, because packet and written are shared with
 * onCharacteristicWrite.
 */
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
import java.util.Arrays;
import java.util.UUID;
import java.util.zip.CRC32;

/**
 * AMOTA (Ambiq Micro's OTA protocol) firmware upgrade over its own GATT connection to the ring. Each
 * command is one packet, written to RX in pieces of at most 20 bytes: length (data length + 4),
 * command, data, CRC32 of the data; the ring answers on TX with length, command, status (0 meaning
 * done) and any data; numbers are little-endian. HEADER carries the file's 48-byte header and is
 * answered with the offset to go on from, DATA packets carry the firmware after the header, VERIFY
 * (the ring checks it against the header's CRC32), RESET (the ring boots the new image).
 */
public class AmotaUtils {
    public static final UUID SERVICE = UUID.fromString("00002760-08c2-11e1-9073-0e8ac72e1001");
    public static final UUID RX = UUID.fromString("00002760-08c2-11e1-9073-0e8ac72e0001");
    public static final UUID TX = UUID.fromString("00002760-08c2-11e1-9073-0e8ac72e0002");
    public static final byte HEADER = 1;
    public static final byte DATA = 2;
    public static final byte VERIFY = 3;
    public static final byte RESET = 4;
    private static final int HEADER_SIZE = 48;
    private static final int PACKET = 512;
    private static final int PIECE = 20;

    /**
     * Whole firmware file, header included; null when init failed, which startAmota reports
     * instead of connecting.
     */
    private static byte[] image;
    private static String address;
    private static BluetoothGatt gatt;
    private static LmOtaProgressListener listener;
    /**
     * Absolute position in image of the next DATA byte to send; it already counts the packet in
     * flight.
     */
    private static int offset;
    /**
     * Last percentage reported; -1 before the first DATA answer so that answer is always reported,
     * 0 included.
     */
    private static int progress;
    /**
     * Packet being written and how many of its bytes have gone out; onCharacteristicWrite keeps
     * calling writePiece until written reaches its length.
     */
    private static byte[] packet;
    private static int written;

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
        CRC32 crc = new CRC32();
        crc.update(payload, from, length);
        // Length + 7 bytes: 2-byte length, command, data, 4-byte CRC32. A 48-byte HEADER makes 55
        // bytes, sent as 20, 20 and 15; VERIFY and RESET carry no data and are 7 bytes.
        packet = ByteBuffer.allocate(length + 7).order(ByteOrder.LITTLE_ENDIAN).putShort((short) (length + 4))
                .put(cmd).put(payload, from, length).putInt((int) crc.getValue()).array();
        written = 0;
        writePiece(gatt);
    }

    private static void writePiece(BluetoothGatt gatt) {
        // Only one piece is handed over per call; the next follows from onCharacteristicWrite,
        // since Android GATT takes one write at a time.
        int n = Math.min(PIECE, packet.length - written);
        BluetoothGattCharacteristic rx = gatt.getService(SERVICE).getCharacteristic(RX);
        rx.setValue(Arrays.copyOfRange(packet, written, written + n));
        written += n;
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
            // Only the TX descriptor is written, so its completion means the link is ready and the
            // upgrade begins with the header.
            progress = -1;
            send(gatt, HEADER, image, 0, HEADER_SIZE);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            if (written < packet.length) {
                writePiece(gatt);
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            byte[] value = characteristic.getValue();
            // value[2] is the command being answered and value[3] its status; a nonzero status
            // closes the link before the error is reported.
            if (value[3] != 0) {
                destoryAmota(null);
                listener.error("AMOTA step " + value[2] + " failed, status " + value[3]);
                return;
            }
            if (value[2] == HEADER) {
                // The ring answers HEADER with how many firmware bytes it already has, so sending
                // resumes there, after the header; 0 starts from the beginning.
                offset = HEADER_SIZE + ByteBuffer.wrap(value, 4, 4).order(ByteOrder.LITTLE_ENDIAN).getInt();
            }
            int length = image.length - HEADER_SIZE;
            // Example: 1000 firmware bytes, resume 0: after HEADER the first DATA covers 48 to
            // 560; its answer reports (560 - 48) * 100 / 1000 = 51, the second DATA covers 560 to
            // 1048, and its answer reports 100 and, with offset at the end, sends VERIFY.
            if (value[2] == DATA && (offset - HEADER_SIZE) * 100 / length != progress) {
                progress = (offset - HEADER_SIZE) * 100 / length;
                listener.onProgress(progress);
            }
            if (value[2] == HEADER || value[2] == DATA) {
                if (offset < image.length) {
                    int n = Math.min(PACKET, image.length - offset);
                    send(gatt, DATA, image, offset, n);
                    offset += n;
                } else {
                    send(gatt, VERIFY, image, 0, 0);
                }
            } else if (value[2] == VERIFY) {
                send(gatt, RESET, image, 0, 0);
            } else if (value[2] == RESET) {
                // The upgrade's own link is closed before the listener hears of completion.
                destoryAmota(null);
                listener.onComplete();
            }
        }
    };
}
