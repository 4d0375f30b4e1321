/*
 * Static front end for the BLE link. Connecting starts BLEService with the device and the HID flag
 * as intent extras, and disconnecting stops that service. The last device asked for is kept in
 * GlobalParameterUtils so that a reconnect can reuse it. LE scans are started and stopped through
 * the system BluetoothManager. The class also keeps process-wide flags (upgrade, connected,
 * connecting, electrocardiogram support) for other code to read and set. Token state is held in
 * BLEService, and clearing it also clears connected.
 */
package com.lm.sdk.utils;

import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;

import com.lm.sdk.BLEService;

import java.lang.reflect.Method;

public class BLEUtils {
    //特殊的重连返回码
    public static final int RECONNECT_CODE = 9978;

    /**
     * Only written by setUpgrade and read by isUpgrade. Nothing here acts on it.
     */
    private static boolean upgrade = false;

    /**
     * Set directly by setConnected, and also forced to false whenever setGetToken(false) is
     * called.
     */
    private static boolean connected = false;

    /**
     * Public, and writable both directly and through setMac.
     */
    public static String mac;

    //HID模式
    public static boolean isHIDDevice = false;
    //通知栏标题内容
    public static String contentTitle = "";
    //通知栏点击内容Action
    public static PendingIntent pendingIntent = null;
    //正在连接中
    private static boolean connecting = false;
    //支持心电图功能
    private static boolean supportElectrocardiogram = false;

    /**
     * 通过BLEService连接设备
     */
    public static void connectLockByBLE(Context activity, BluetoothDevice device) {
        // Cleared before every connect, so a capability reported by a previous device does not
        // carry over until it is set again.
        BLEUtils.supportElectrocardiogram = false;
        // Stored before any checks, even when the device is null or Bluetooth is off, so
        // reconnectionLockByBLE later retries this device.
        GlobalParameterUtils.getInstance().setDevice(device);
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // A null default adapter means the phone has no Bluetooth, and the call does nothing.
        if (null != mBluetoothAdapter) {
            boolean isEnable = mBluetoothAdapter.isEnabled();
            if (isEnable) {
                if (device != null) {
                    Intent mBleService = new Intent(activity, BLEService.class);
                    mBleService.putExtra("CONNECT_DEVICE", device);
                    mBleService.putExtra("BLUETOOTH_HID_MODE", isHIDDevice);
                    //仅在APP处于前台时启动服务
                    if (activity != null && AppUtils.isAppOnForeground(activity)) {
                        // When the context is null or the app is in the background, nothing is
                        // started and no error is reported.
                        activity.startService(mBleService);
                    }
                }
            } else {
                // When Bluetooth is off, this only asks for it to be switched on and does not
                // start the service. The caller must connect again once the adapter is on.
                mBluetoothAdapter.enable();
            }
        }
    }

    /**
     * 使用已保存的设备重新连接
     */
    public static void reconnectionLockByBLE(Context activity) {
        // With no saved device, connectLockByBLE receives null and skips starting the service.
        connectLockByBLE(activity, GlobalParameterUtils.getInstance().getDevice());
    }

    /**
     * 断开蓝牙连接
     */
    public static void disconnectBLE(Context activity) {
        // Disconnecting means stopping BLEService. The electrocardiogram flag is cleared along
        // with it.
        activity.stopService(new Intent(activity, BLEService.class));
        BLEUtils.supportElectrocardiogram = false;
    }

    /**
     * 取消绑定
     */
    public static void removeBond(BluetoothDevice btDevice) {
        if (null == btDevice) {
            // A null device is ignored.
            return;
        }
        Method removeBondMethod = null;
        try {
            // removeBond is a hidden BluetoothDevice method reached through reflection. Any
            // failure, such as a missing method or a rejected call, is logged and rethrown as a
            // RuntimeException, so callers receive the exception.
            removeBondMethod = BluetoothDevice.class.getMethod("removeBond");
            Boolean returnValue = (Boolean) removeBondMethod.invoke(btDevice);
            Logger.show("解绑", "===removeBond===  " + returnValue);
        } catch (Exception e) {
            Logger.show("解绑", "===removeBond=== Exception ");
            throw new RuntimeException(e);
        }
    }

    /**
     * 扫描设备
     */
    public static void startLeScan(Context context, BluetoothAdapter.LeScanCallback mLeScanCallback) {
        BluetoothManager bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        assert bluetoothManager != null;
        BluetoothAdapter mBluetoothAdapter = bluetoothManager.getAdapter();
        mBluetoothAdapter.startLeScan(mLeScanCallback);
    }

    /**
     * 停止扫描
     */
    public static void stopLeScan(Context activity, BluetoothAdapter.LeScanCallback mLeScanCallback) {
        // A null callback makes stopping a no-op, because no scan could have been registered with
        // it.
        if (mLeScanCallback != null) {
            BluetoothManager bluetoothManager = (BluetoothManager) activity.getSystemService(Context.BLUETOOTH_SERVICE);
            assert bluetoothManager != null;
            BluetoothAdapter mBluetoothAdapter = bluetoothManager.getAdapter();
            mBluetoothAdapter.stopLeScan(mLeScanCallback);
        }
    }

    /**
     * 蓝牙连接状态
     */
    public static int getConnectStatus() {
        // The state comes from BLEService's static field rather than from the connected flag in
        // this class.
        return BLEService.getConnectState();
    }

    public static boolean isGetToken() {
        return BLEService.isGetToken();
    }

    /**
     * Setting the token to false also marks the link disconnected. Setting it to true leaves
     * connected unchanged.
     */
    public static void setGetToken(boolean getToken) {
        Logger.show("TAG", "setGetToken=" + getToken);
        BLEService.setGetToken(getToken);
        if (!getToken)
            BLEUtils.connected = false;
    }

    public static boolean isUpgrade() {
        return BLEUtils.upgrade;
    }

    public static void setUpgrade(boolean upgrade) {
        BLEUtils.upgrade = upgrade;
    }

    public static void setMac(String mac) {
        BLEUtils.mac = mac;
    }

    public static boolean isSupportElectrocardiogram() {
        return BLEUtils.supportElectrocardiogram;
    }

    public static void setSupportElectrocardiogram(boolean supportElectrocardiogram) {
        BLEUtils.supportElectrocardiogram = supportElectrocardiogram;
    }

    public static boolean isConnecting() {
        return BLEUtils.connecting;
    }

    public static void setConnecting(boolean connecting) {
        BLEUtils.connecting = connecting;
    }

    public static boolean isConnected() {
        return BLEUtils.connected;
    }

    public static void setConnected(boolean connected) {
        BLEUtils.connected = connected;
    }
}
