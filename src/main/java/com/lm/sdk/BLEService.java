/*
 * Runs one GATT link to the ring as a foreground service. onStartCommand tears down any earlier
 * link, bonds first when asked, then connects; the callback then discovers services, enables
 * notifications by writing the notify characteristic's CCCD, and only then reports
 * STATE_CONNECTED. The link, write characteristic, pending command and state are static, so the
 * static sendCmd can write from anywhere, and each notification cancels the pending-command
 * timeout and is rebroadcast. Every failed step goes through fail, which closes the link, clears
 * the BLEUtils flags and broadcasts the failure state.
 */
package com.lm.sdk;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import androidx.core.app.NotificationCompat;

import com.lm.sdk.utils.BLEUtils;
import com.lm.sdk.utils.CMDUtils;

import java.util.UUID;

/**
 * The link to the ring: connects GATT to the device BLEUtils.connectLockByBLE hands over (an HID
 * ring is bonded first), enables the ring's notifications, then writes command frames and
 * broadcasts the ring's answers and the connection state.
 */
public class BLEService extends Service {
    public static final UUID SERVICE_UUID = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb");
    public static final UUID WRITE_UUID = UUID.fromString("0000fff2-0000-1000-8000-00805f9b34fb");
    public static final UUID NOTIFY_UUID = UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb");
    public static final UUID CCCD_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    public static final int STATE_CONNECTING = 1;
    public static final int STATE_BONDING = 2;
    public static final int STATE_GATT_CONNECTED = 3;
    public static final int STATE_DISCOVERING = 4;
    public static final int STATE_SERVICES_DISCOVERED = 5;
    public static final int STATE_ENABLING_NOTIFY = 6;
    public static final int STATE_CONNECTED = 7;
    public static final int STATE_CONNECT_FAILED = 8;
    public static final int STATE_SERVICE_NOT_FOUND = 9;
    public static final int STATE_NOTIFY_FAILED = 10;
    public static final int STATE_DISCONNECTED = 11;

    /**
     * Action and extra keys of the intents sent by broadcast; receivers must use these exact
     * strings.
     */
    private static final String ACTION_STATE = "com.nokelock.y.ble_connect_state_change";
    private static final String EXTRA_STATE = "com.nokelock.y.ble_connect_state";
    private static final String ACTION_DATA = "com.nokelock.y.ble_data";
    private static final String EXTRA_DATA = "com.nokelock.y.ble_data_byte";
    private static final String ACTION_TIME_OUT = "com.nokelock.y.ble_data_time_out";
    // 命令无应答的超时时间
    public static final long TIME_OUT = 5000;
    private static final String CHANNEL_ID = "BLEService";
    private static final int NOTIFICATION_ID = 1;

    /**
     * Starts at 0, outside the STATE_ range, so onDestroy broadcasts nothing for a service that
     * never got as far as connecting.
     */
    private static int connectState = 0;
    private static boolean getToken = false;
    private static BluetoothGatt gatt;
    private static BluetoothGattCharacteristic writeCharacteristic;
    /**
     * Main-looper handler that owns the single pending-command timeout; sendCmd, the callbacks and
     * teardown only post or remove timeOut on it.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Only the latest written command is tracked; a later sendCmd replaces it even if the earlier
     * one was never answered.
     */
    private static byte[] pendingCmd;
    /**
     * Fires TIME_OUT ms after the latest sendCmd unless a notification arrives first, and
     * broadcasts the unanswered command as hex under CMD_ERROR.
     */
    private static final Runnable timeOut = new Runnable() {
        @Override
        public void run() {
            Intent intent = new Intent(ACTION_TIME_OUT);
            intent.putExtra("CMD_ERROR", CMDUtils.toHexString(pendingCmd));
            broadcast(intent);
        }
    };

    private BluetoothDevice device;
    private BroadcastReceiver bondReceiver;

    public static int getConnectState() {
        return connectState;
    }

    public static boolean isGetToken() {
        return getToken;
    }

    public static void setGetToken(boolean getToken) {
        BLEService.getToken = getToken;
    }

    /**
     * Writes a command frame to the ring; without an answer within TIME_OUT the command is
     * broadcast as timed out.
     */
    public static void sendCmd(byte[] data) {
        // Before services are discovered, or after any failure, the command is dropped silently
        // and no timeout is scheduled.
        if (gatt == null || writeCharacteristic == null) {
            return;
        }
        pendingCmd = data;
        // Restarting the timer makes it measure from the latest write; any notification, whichever
        // command it answers, cancels it.
        handler.removeCallbacks(timeOut);
        handler.postDelayed(timeOut, TIME_OUT);
        writeCharacteristic.setValue(data);
        gatt.writeCharacteristic(writeCharacteristic);
    }

    /** LmAPI and LmAPILite send through the same LocalBroadcastManager: one send reaches the listeners of both. */
    private static void broadcast(Intent intent) {
        if (LmAPI.isInit()) {
            LmAPI.sendBroadcast(intent);
        } else {
            LmAPILite.sendBroadcast(intent);
        }
    }

    private static void setState(int state) {
        // The state is recorded before broadcasting so getConnectState agrees with what listeners
        // are told.
        connectState = state;
        Intent intent = new Intent(ACTION_STATE);
        intent.putExtra(EXTRA_STATE, state);
        broadcast(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // startForeground comes first so it runs on every start, including the early return for a
        // null intent.
        startForeground(NOTIFICATION_ID, buildNotification());
        if (intent == null) {
            return START_NOT_STICKY;
        }
        // A repeated start drops the earlier bond watch and link first; otherwise the static gatt
        // would be replaced while the old link stayed open.
        stopBondWatch();
        closeGatt();
        device = intent.getParcelableExtra("CONNECT_DEVICE");
        BLEUtils.setConnecting(true);
        setState(STATE_CONNECTING);
        // Only an HID-mode ring that is not yet bonded goes through bond; every other device
        // connects directly.
        if (intent.getBooleanExtra("BLUETOOTH_HID_MODE", false) && device.getBondState() != BluetoothDevice.BOND_BONDED) {
            bond();
        } else {
            connect();
        }
        return START_NOT_STICKY;
    }

    private Notification buildNotification() {
        // Notification channels exist only from API 26, so the channel is created just there;
        // creating an existing channel again does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, CHANNEL_ID, NotificationManager.IMPORTANCE_LOW));
        }
        return new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.stat_sys_data_bluetooth)
                .setContentTitle(BLEUtils.contentTitle)
                .setContentIntent(BLEUtils.pendingIntent)
                .build();
    }

    /**
     * Bonds the HID ring, then connects once it is bonded.
     */
    private void bond() {
        setState(STATE_BONDING);
        bondReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                int bondState = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.BOND_NONE);
                // Ignores other devices and the intermediate BONDING state; BONDED goes on to
                // connect, any other final state fails the start.
                if (!device.equals(intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE)) || bondState == BluetoothDevice.BOND_BONDING) {
                    return;
                }
                stopBondWatch();
                if (bondState == BluetoothDevice.BOND_BONDED) {
                    connect();
                } else {
                    fail(STATE_CONNECT_FAILED);
                }
            }
        };
        // Registered before createBond so an early bond-state change is not missed.
        registerReceiver(bondReceiver, new IntentFilter(BluetoothDevice.ACTION_BOND_STATE_CHANGED));
        // createBond returning false fails at once; a device that already reports BONDED right
        // after it is connected without waiting for the receiver.
        if (!device.createBond()) {
            stopBondWatch();
            fail(STATE_CONNECT_FAILED);
        } else if (device.getBondState() == BluetoothDevice.BOND_BONDED) {
            stopBondWatch();
            connect();
        }
    }

    private void stopBondWatch() {
        if (bondReceiver != null) {
            unregisterReceiver(bondReceiver);
            bondReceiver = null;
        }
    }

    private void connect() {
        // autoConnect is false, so this is a direct attempt; its outcome arrives in callback,
        // which only accepts events from the gatt stored here.
        gatt = device.connectGatt(this, false, callback);
        if (gatt == null) {
            fail(STATE_CONNECT_FAILED);
        }
    }

    /**
     * Common exit for every failed step: the link is closed and the BLEUtils flags cleared before
     * the failure state goes out.
     */
    private static void fail(int state) {
        closeGatt();
        BLEUtils.setConnecting(false);
        BLEUtils.setGetToken(false);
        setState(state);
    }

    private static void closeGatt() {
        handler.removeCallbacks(timeOut);
        writeCharacteristic = null;
        if (gatt != null) {
            // gatt is cleared before disconnect and close so late callbacks from the closing link
            // fail the g != gatt check.
            BluetoothGatt closing = gatt;
            gatt = null;
            closing.disconnect();
            closing.close();
        }
    }

    /**
     * Each handler first drops events from any BluetoothGatt other than the current one, such as a
     * link replaced by a newer start.
     */
    private final BluetoothGattCallback callback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            if (g != gatt) {
                return;
            }
            if (status == BluetoothGatt.GATT_SUCCESS && newState == BluetoothProfile.STATE_CONNECTED) {
                // Two states in a row: listeners see the link up and then discovery under way.
                setState(STATE_GATT_CONNECTED);
                setState(STATE_DISCOVERING);
                if (!g.discoverServices()) {
                    fail(STATE_SERVICE_NOT_FOUND);
                }
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                // A drop after STATE_CONNECTED is a disconnect, a drop at any earlier step a
                // failed connection; connected with a non-success status matches neither branch
                // and changes nothing.
                fail(connectState == STATE_CONNECTED ? STATE_DISCONNECTED : STATE_CONNECT_FAILED);
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            if (g != gatt) {
                return;
            }
            BluetoothGattService service = g.getService(SERVICE_UUID);
            // Both the write and the notify characteristic must exist under the service, or the
            // ring counts as not found.
            if (status != BluetoothGatt.GATT_SUCCESS || service == null
                    || service.getCharacteristic(WRITE_UUID) == null || service.getCharacteristic(NOTIFY_UUID) == null) {
                fail(STATE_SERVICE_NOT_FOUND);
                return;
            }
            setState(STATE_SERVICES_DISCOVERED);
            // From here sendCmd's check passes, although notifications are only confirmed in
            // onDescriptorWrite.
            writeCharacteristic = service.getCharacteristic(WRITE_UUID);
            BluetoothGattCharacteristic notify = service.getCharacteristic(NOTIFY_UUID);
            BluetoothGattDescriptor cccd = notify.getDescriptor(CCCD_UUID);
            setState(STATE_ENABLING_NOTIFY);
            // Notification is enabled locally first, then the CCCD write asks the ring to send;
            // both calls must be accepted, and the final result comes in onDescriptorWrite.
            if (cccd == null || !g.setCharacteristicNotification(notify, true)) {
                fail(STATE_NOTIFY_FAILED);
                return;
            }
            cccd.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            if (!g.writeDescriptor(cccd)) {
                fail(STATE_NOTIFY_FAILED);
            }
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
            if (g != gatt) {
                return;
            }
            if (status != BluetoothGatt.GATT_SUCCESS) {
                fail(STATE_NOTIFY_FAILED);
                return;
            }
            // The CCCD is the only descriptor written, so its successful write completes the
            // connection: MAC and BLEUtils flags are set before STATE_CONNECTED goes out.
            BLEUtils.setMac(g.getDevice().getAddress());
            BLEUtils.setConnected(true);
            BLEUtils.setConnecting(false);
            BLEUtils.setGetToken(true);
            setState(STATE_CONNECTED);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic characteristic) {
            if (g != gatt) {
                return;
            }
            // Any notification counts as the answer to the pending command.
            handler.removeCallbacks(timeOut);
            Intent intent = new Intent(ACTION_DATA);
            intent.putExtra(EXTRA_DATA, characteristic.getValue());
            broadcast(intent);
        }
    };

    @Override
    public void onDestroy() {
        stopBondWatch();
        closeGatt();
        BLEUtils.setConnecting(false);
        BLEUtils.setGetToken(false);
        // Only a state from STATE_CONNECTING to STATE_CONNECTED becomes STATE_DISCONNECTED;
        // failure and disconnect states already broadcast are left as they were.
        if (connectState >= STATE_CONNECTING && connectState <= STATE_CONNECTED) {
            setState(STATE_DISCONNECTED);
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound.
        return null;
    }
}
