// Stands in for the ring (a Bluetooth LE device, not rebuilt) under Robolectric; see the class comment.
package com.lm.sdk.standin;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.lm.sdk.BLEService;
import com.lm.sdk.LmAPI;
import com.lm.sdk.LmAPILite;
import com.lm.sdk.utils.BLEUtils;
import com.lm.sdk.utils.BluetoothState;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

/**
 * Stands in for the ring, a Bluetooth LE device, under Robolectric: it advertises to LE scan
 * callbacks in the format BluetoothState defines, accepts the GATT connection BLEService makes,
 * offers the ring's service (BLEService's UUIDs) and answers each command frame written to it
 * with the frames LmAPI and LmAPILite parse, built from the public values below. A command it
 * has no answer for gets none. Answers are looked up by the frame's command byte (the first byte
 * of the short ECG frames); answer(cmd, fn) adds or replaces one. It also plays the system's part
 * of starting and stopping BLEService (syncServices), which Robolectric leaves to the test.
 */
public class Ring {
    public final BluetoothDevice device;
    public int rssi = -60;
    public int kind = BluetoothState.KIND_RING;
    public int protocolVersion = 1;
    public boolean bound;
    public boolean charging;
    public boolean hid;
    /** Every frame the app wrote to the ring, in order. */
    public final List<byte[]> written = new ArrayList<>();

    public long time = 1700000000000L;
    public int timeZone = 8;
    public String softVersion = "1.0.0";
    public String hardVersion = "2.0.0";
    public int battery = 80;
    public int steps = 1234;
    public int heartRate = 72;
    public int spo2 = 98;
    public int hrv = 45;
    public int stress = 30;
    public int temperature = 3650;
    public int systolic = 120;
    public int diastolic = 80;
    public int calorie = 55;
    public long sportTime = 600;
    /** PPG waveform samples: red, infrared, x, y, z (Q2, BP app). */
    public List<int[]> ppg = new ArrayList<>();
    /** Green waveform samples: green, x, y, z (heart rate). */
    public List<int[]> green = new ArrayList<>();
    /** RR intervals in ms (heart rate). */
    public int[] rri = {};
    /** PWTT samples: d1, d2, elec. */
    public List<int[]> pwtt = new ArrayList<>();
    /** Blood pressure waveform samples: green1, green2, ir1, ir2, x, y, z. */
    public List<int[]> bpWave = new ArrayList<>();
    /** Real time BP samples (infrared). */
    public int[] bpIr = {};
    /** The blood pressure result: for green1, green2, ir1 and ir2 the fields A to J. */
    public long[][] bpResult = new long[4][10];
    public int ecgHeartRate = 70;
    public int[] ecgSamples = {};
    /** 6-axis samples: x1, y1, z1, x2, y2, z2. */
    public List<int[]> axis = new ArrayList<>();
    /** Flicker values: colorLight, ssmc, ssfz, ssjj, sjmc, sjfz, zzgs, js, sjzz, fzgs. */
    public int[] flicker = new int[10];
    /** Alarms as the SDK writes them, 8 bytes each. */
    public List<byte[]> alarms = new ArrayList<>();
    /** Holidays by year, as the SDK writes them after the year. */
    public Map<Integer, byte[]> holidays = new HashMap<>();
    /** HID touch mode, gesture mode, system. */
    public byte[] hidMode = {1, 2, 1};
    /** HID capability code, 17 bytes. */
    public byte[] hidCode = new byte[17];
    public byte[] hidSetting = new byte[4];
    public int audioState = 0;
    /** ADPCM audio the ring sends when recording starts. */
    public byte[] audio = {};
    public byte[] serial = "SN0123456789ABC".getBytes();
    public String name = "Ring";
    public int gender = 1, height = 175, weight = 70, age = 30;
    public int collectionInterval = 300;
    public int keyTest = 0;
    /** Feature flags of the system control block: heart rate .. file system (13 bytes). */
    public byte[] features = {1, 1, 1, 1, 1, 0, 1, 1, 1, 1, 1, 0, 1};
    public int agingTime = 90;
    public int oneTestError = 0;

    private final Map<Byte, Function<byte[], List<byte[]>>> answers = new HashMap<>();
    private final Handler air = new Handler(Looper.getMainLooper());
    private BluetoothGattCharacteristic notify;
    private BluetoothGatt gatt;
    private BluetoothGattCallback app;
    private static ServiceController<BLEService> service;

    public Ring(Application app, String address) {
        ShadowApplication shadowApp = shadowOf(app);
        shadowApp.grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        device = adapter.getRemoteDevice(address);
        shadowOf(device).setCreatedBond(true);
        shadowOf(device).setGattConnectionInterceptor(this::accept);
        service = null;
        RingAnswers.install(this);
    }

    /** Adds or replaces the answer to a command. */
    public void answer(int cmd, Function<byte[], List<byte[]>> fn) {
        answers.put((byte) cmd, fn);
    }

    /** The advertisement: flags, the ring's manufacturer data and, for an HID ring, the HID service. */
    public byte[] advertisement() {
        int status = (bound ? BluetoothState.STATUS_BOUND : 0) | (charging ? BluetoothState.STATUS_CHARGING : 0);
        byte[] ring = {BluetoothState.AD_LENGTH, (byte) BluetoothState.AD_TYPE_MANUFACTURER_DATA,
                (byte) BluetoothState.COMPANY_ID, (byte) (BluetoothState.COMPANY_ID >> 8),
                (byte) kind, (byte) protocolVersion, (byte) status};
        byte[] hidUuid = hid ? new byte[]{3, 0x03, 0x12, 0x18} : new byte[0];
        return cat(new byte[]{2, 0x01, 0x06}, ring, hidUuid);
    }

    /** Sends the advertisement to every LE scan callback that is registered. */
    public void advertise() {
        for (BluetoothAdapter.LeScanCallback callback : new ArrayList<>(shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks())) {
            callback.onLeScan(device, rssi, advertisement());
        }
    }

    /** A test's end: disconnects through BLEUtils, lets the service go and drops the SDK's command listeners. */
    public static void release(Application app) {
        BLEUtils.disconnectBLE(app);
        syncServices(app);
        shadowOf(Looper.getMainLooper()).idle();
        LmAPI.clearWLSCmdListener();
        LmAPILite.clearWLSCmdListener();
    }

    /** Starts the BLEService that startService asked for and destroys the one stopService stopped. */
    public static void syncServices(Application app) {
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (service == null) {
                service = Robolectric.buildService(BLEService.class, intent).create();
            }
            service.withIntent(intent).startCommand(0, 1);
        }
        while ((intent = shadowOf(app).getNextStoppedService()) != null) {
            if (service != null) {
                service.destroy();
                service = null;
            }
        }
    }

    private void accept(BluetoothGatt g) {
        BluetoothGattService ringService = new BluetoothGattService(BLEService.SERVICE_UUID, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic write = new BluetoothGattCharacteristic(BLEService.WRITE_UUID,
                BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE,
                BluetoothGattCharacteristic.PERMISSION_WRITE);
        notify = new BluetoothGattCharacteristic(BLEService.NOTIFY_UUID, BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
        notify.addDescriptor(new BluetoothGattDescriptor(BLEService.CCCD_UUID, BluetoothGattDescriptor.PERMISSION_WRITE));
        ringService.addCharacteristic(write);
        ringService.addCharacteristic(notify);
        shadowOf(g).addDiscoverableService(ringService);
        shadowOf(g).allowCharacteristicNotification(notify);
        BluetoothGattCallback app = shadowOf(g).getGattCallback();
        gatt = g;
        this.app = app;
        shadowOf(g).setGattCallback(new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
                app.onConnectionStateChange(gatt, status, newState);
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt gatt, int status) {
                app.onServicesDiscovered(gatt, status);
            }

            @Override
            public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
                app.onDescriptorWrite(gatt, descriptor, status);
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
                app.onCharacteristicWrite(gatt, characteristic, status);
                receive(app, gatt, characteristic.getValue().clone());
            }
        });
        air.post(() -> shadowOf(g).notifyConnection(device.getAddress()));
    }

    private void receive(BluetoothGattCallback app, BluetoothGatt g, byte[] frame) {
        written.add(frame);
        if (frame.length == 0) {
            return;
        }
        Function<byte[], List<byte[]>> fn = answers.get(frame.length >= 3 ? frame[2] : frame[0]);
        if (fn == null) {
            return;
        }
        for (byte[] answer : fn.apply(frame)) {
            air.post(() -> {
                notify.setValue(answer);
                app.onCharacteristicChanged(g, notify, answer);
            });
        }
    }

    /** Sends frames of the ring's own accord (not as an answer), one notification each, in order. */
    public void push(List<byte[]> frames) {
        for (byte[] frame : frames) {
            air.post(() -> {
                notify.setValue(frame);
                app.onCharacteristicChanged(gatt, notify, frame);
            });
        }
    }

    /** The sub-command of a request, or -1 for one sent without it. */
    public int sub(byte[] req) {
        return req.length > 3 ? req[3] & 0xFF : -1;
    }

    /** An answer frame: 0x00, the request's sequence byte, the command, the sub-command, then the parts. */
    public static byte[] frame(byte[] req, int cmd, int sub, byte[]... parts) {
        return cat(new byte[]{0, req.length > 1 ? req[1] : 0, (byte) cmd, (byte) sub}, cat(parts));
    }

    public static List<byte[]> one(byte[] req, int cmd, int sub, byte[]... parts) {
        return Collections.singletonList(frame(req, cmd, sub, parts));
    }

    public static byte[] cat(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] part : parts) {
            out.write(part, 0, part.length);
        }
        return out.toByteArray();
    }

    public static byte[] b(int... values) {
        byte[] bytes = new byte[values.length];
        for (int i = 0; i < values.length; i++) {
            bytes[i] = (byte) values[i];
        }
        return bytes;
    }

    /** The value as n bytes, lowest first. */
    public static byte[] le(long value, int n) {
        byte[] bytes = new byte[n];
        for (int i = 0; i < n; i++) {
            bytes[i] = (byte) (value >> (8 * i));
        }
        return bytes;
    }

    /** Each value as n bytes, lowest first. */
    public static byte[] le(int[] values, int n) {
        byte[] bytes = new byte[0];
        for (int value : values) {
            bytes = cat(bytes, le(value, n));
        }
        return bytes;
    }

    /** Each sample's values as little-endian fields of the given widths. */
    public static byte[] samples(List<int[]> samples, int... widths) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int[] sample : samples) {
            for (int i = 0; i < widths.length; i++) {
                out.write(le(sample[i], widths[i]), 0, widths[i]);
            }
        }
        return out.toByteArray();
    }

    /** The text in n bytes, padded with zeros. */
    public static byte[] text(String s, int n) {
        return Arrays.copyOf(s.getBytes(), n);
    }

    /** The little-endian number of n bytes at offset of the frame. */
    public static long num(byte[] frame, int offset, int n) {
        long value = 0;
        for (int i = n - 1; i >= 0; i--) {
            value = (value << 8) | (frame[offset + i] & 0xFF);
        }
        return value;
    }
}
