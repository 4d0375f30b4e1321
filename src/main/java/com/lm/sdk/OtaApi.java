/*
 * Checks a server for newer firmware, downloads the file, and runs an over-the-air update on a
 * Bluetooth device through one of three update paths, chosen by the first character of the version
 * string. The usual flow is otaUpdateWithCheckVersion, then checkVersion, then downloadFile, then
 * otaUpdateWithVersion. Static fields carry state between these steps: downloadFile stores
 * fileName and parses the file into otaCore, and the update paths later look up the same fileName
 * under the activity's storage path. The activity, listener and broadcast receiver are also kept
 * in static fields, and destoryOta releases them. init must run before any call that uses otaCore.
 */
package com.lm.sdk;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.lm.sdk.amota.AmotaUtils;
import no.nordicsemi.android.dfu.DfuProgressListener;
import no.nordicsemi.android.dfu.DfuProgressListenerAdapter;
import no.nordicsemi.android.dfu.DfuServiceInitiator;
import no.nordicsemi.android.dfu.DfuServiceListenerHelper;
import com.lm.sdk.inter.ICheckOtaVersion;
import com.lm.sdk.inter.LmOTACallback;
import com.lm.sdk.inter.LmOtaProgressListener;
import com.lm.sdk.inter.VersionCallback;
import com.lm.sdk.library.constant.Constant;
import com.lm.sdk.library.http.ServerAPIClient;
import com.lm.sdk.library.utils.PreferencesUtils;
import com.lm.sdk.library.utils.ToastUtils;
import com.lm.sdk.mode.VersionBean;
import com.lm.sdk.utils.BLEUtils;
import com.lm.sdk.utils.DfuService;
import com.lm.sdk.utils.FileUtil;
import com.lm.sdk.utils.Logger;
import com.lm.sdk.utils.StringUtils;
import com.phy.otalib.ble.OTACallback;
import com.phy.otalib.ble.OTACore;
import com.phy.otalib.model.PhyDevice;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;

import org.json.JSONException;
import org.json.JSONObject;

public class OtaApi {

    /**
     * Set by downloadFile from the server's reply, and read by the DFU and Amota paths to locate
     * the downloaded file.
     */
    public static String fileName;

    /**
     * The last activity passed in; the code uses it to register the broadcast receiver, read
     * string resources and start the DFU service.
     */
    private static Activity mActivity;
    private static MsgReceiver msgReceiver;
    private static LmOtaProgressListener lmOtaProgressListener;


    public static OTACore otaCore;

    /**
     * Must be called before setUpdateFile, startUpdate or isUpgrade, because each of them
     * dereferences otaCore.
     */
    public static void init(Application application){
        otaCore = OTACore.getInstance(application);
    }


    /**
     * ota升级
     * @param deviceVersion
     * @param bluetoothDevice
     * @param lmOtaProgressListener
     */
    public static void otaUpdateWithCheckVersion(String deviceVersion, Activity activity, BluetoothDevice bluetoothDevice, int rssi, LmOtaProgressListener lmOtaProgressListener) {
        // If no stored token exists, the method shows a toast and returns without calling the
        // listener. Otherwise the update starts only after checkVersion has downloaded the file.
        // Every failure (network error, non-200 status, empty result, bad JSON or a failed
        // download) reaches the listener as isLatestVersion.
        String token = PreferencesUtils.getString(Constant.TOKEN);
        if(StringUtils.isEmpty(token)) {
            ToastUtils.show("token无效，请调用createToken接口获取");
            return;
        }
        mActivity = activity;
        checkVersion(deviceVersion, new VersionCallback() {
            @Override
            public void success(String version) {
                otaUpdateWithVersion(version,bluetoothDevice,rssi,activity,lmOtaProgressListener);
            }

            @Override
            public void error() {
                if (lmOtaProgressListener != null) {
                    lmOtaProgressListener.isLatestVersion();
                }
            }
        }, mActivity);
    }

    /**
     * 检查当前版本是否需要升级
     * @param deviceVersion
     */
    public static void checkCurrentVersionNeedUpdate(String deviceVersion, Activity activity, ICheckOtaVersion iCheckOtaVersion) {
        // This also downloads and parses the firmware through checkVersion, so a true result means
        // the file is already in place. Any failure reports false with an empty version.
        String token = PreferencesUtils.getString(Constant.TOKEN);
        if(StringUtils.isEmpty(token)) {
            ToastUtils.show("token无效，请调用createToken接口获取");
            return;
        }
        mActivity = activity;
        checkVersion(deviceVersion, new VersionCallback() {
            @Override
            public void success(String version) {
                if (iCheckOtaVersion != null) {
                    iCheckOtaVersion.checkVersionResult(true,version);
                }
            }

            @Override
            public void error() {
                if (iCheckOtaVersion != null) {
                    iCheckOtaVersion.checkVersionResult(false,"");
                }
            }
        }, mActivity);
    }

    /**
     * 使用版本号来升级
     * @param version
     * @param bluetoothDevice
     * @param mLmOtaProgressListener
     */
    public static void otaUpdateWithVersion(String version, BluetoothDevice bluetoothDevice, int rssi, Activity mActivity, LmOtaProgressListener mLmOtaProgressListener){
        // Picks the path from the first character of the version. For example, "7.1.0" goes to
        // Amota, "2.0.3" goes to OTACore, and anything else, such as "3.0", goes to Nordic DFU.
        lmOtaProgressListener = mLmOtaProgressListener;
        OtaApi.mActivity = mActivity;
        if (version.startsWith("7")){
            //新的升级方案
            String outputPath = FileUtil.getSDPath(OtaApi.mActivity, fileName);
            // new Handler() binds to the calling thread's Looper, so this must be called on a
            // thread that has one. AmotaUtils.init runs after 2000 ms and startAmota runs 3000 ms
            // after that, so init always comes before start.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    AmotaUtils.init(outputPath,bluetoothDevice.getAddress(),OtaApi.mActivity);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            AmotaUtils.startAmota(OtaApi.mActivity,lmOtaProgressListener);
                        }
                    },3000);
                }
            },2000);
        }else if (version.startsWith("1") || version.startsWith("2")){
            // Marks the upgrade in BLEUtils before OTACore starts.
            BLEUtils.setUpgrade(true);
            // Device state changes are ignored, and only the percentage is forwarded; the device
            // index is dropped.
            OtaApi.startUpdate(bluetoothDevice, rssi,new LmOTACallback() {
                @Override
                public void onDeviceStateChange(int state) {

                }

                @Override
                public void onProgress(int index, int progress) {
                    if (lmOtaProgressListener != null){
                        lmOtaProgressListener.onProgress(progress);
                    }
                }

                @Override
                public void onComplete() {
                    if (lmOtaProgressListener != null){
                        lmOtaProgressListener.onComplete();
                    }
                }
            });
        }else{
            // The listener is registered before the DFU service starts so that early progress
            // events reach mDfuProgressListener.
            DfuServiceListenerHelper.registerProgressListener(OtaApi.mActivity, mDfuProgressListener);
            dfuUpData(bluetoothDevice.getAddress(), bluetoothDevice.getName(), OtaApi.mActivity);
        }
    }

    /**
     * 销毁
     * @param activity
     */
    public static void destoryOta(Activity activity){
        // The receiver is unregistered on mActivity, the activity that registered it. Clearing the
        // field keeps a second call from unregistering it again.
        AmotaUtils.destoryAmota(activity);
        if (msgReceiver != null) {
            mActivity.unregisterReceiver(msgReceiver);
            msgReceiver = null;
        }
        DfuServiceListenerHelper.unregisterProgressListener(activity, mDfuProgressListener);
    }


    private static void dfuUpData(String address, String name, Activity activity) {

        // If the file is missing, a toast is shown and the method returns without calling any
        // listener method.
        String outputPath = FileUtil.getSDPath(activity, fileName);
        Log.d("dfuUpData:", "dfuUpData:" + outputPath);
        File path = new File(outputPath);
        if (!path.exists()) {
            ToastUtils.show(R.string.dfu_updata_file);
            return;
        }
        // DFU is retried up to 3 times before it fails. With packet receipt notifications
        // disabled, the library does not wait for receipt notifications after each batch of
        // packets.
        final DfuServiceInitiator starter = new DfuServiceInitiator(address)
                .setDeviceName(name)
                .setKeepBond(false)
                .setForceDfu(false)//使用legacy协议模式 true:使用legacy协议模式 false:不使用legacy协议模式
                .setNumberOfRetries(3)//指定DFU在失败之前应重试的次数
                .setPacketsReceiptNotificationsEnabled(false)//应用层的接收通知处理
                .setPacketsReceiptNotificationsValue(12)//应用层的接收通知处理
                .setUnsafeExperimentalButtonlessServiceInSecureDfuEnabled(true);
        Uri uri_user = Uri.fromFile(path);
        starter.setZip(uri_user, outputPath);
        // Android 8 (API 26) and later needs a notification channel for the DFU service's
        // notification.
        if (Build.VERSION.SDK_INT >= 26) {
            DfuServiceInitiator.createDfuNotificationChannel(mActivity);
        }
        starter.start(mActivity, DfuService.class);
        msgReceiver = new MsgReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.smart.bing.RECEIVER");
        // From API 31 the code uses the registerReceiver overload that takes an explicit export
        // flag.
        if (Build.VERSION.SDK_INT >= 31) {
            mActivity.registerReceiver(msgReceiver, intentFilter, Context.RECEIVER_EXPORTED);
        } else {
            mActivity.registerReceiver(msgReceiver, intentFilter);
        }
    }

    /**
     * Only onProgressChanged forwards to lmOtaProgressListener; every other callback only logs. On
     * the DFU path, completion and errors reach the caller only through MsgReceiver.
     */
    private static final DfuProgressListener mDfuProgressListener = new DfuProgressListenerAdapter() {
        @Override
        public void onDeviceConnecting(@NonNull String deviceAddress) {
            super.onDeviceConnecting(deviceAddress);
            Log.e("RxBaseActivity", "onDeviceConnecting = " + deviceAddress);
        }

        @Override
        public void onDeviceConnected(@NonNull String deviceAddress) {
            super.onDeviceConnected(deviceAddress);
            Log.e("RxBaseActivity", "onDeviceConnected = " + deviceAddress);
        }

        @Override
        public void onDfuProcessStarting(@NonNull String deviceAddress) {
            super.onDfuProcessStarting(deviceAddress);
            Log.e("RxBaseActivity", "onDfuProcessStarting = " + deviceAddress);
        }

        @Override
        public void onDfuProcessStarted(@NonNull String deviceAddress) {
            super.onDfuProcessStarted(deviceAddress);
            Log.e("RxBaseActivity", "onDfuProcessStarted = " + deviceAddress);
        }

        @Override
        public void onEnablingDfuMode(@NonNull String deviceAddress) {
            super.onEnablingDfuMode(deviceAddress);
            Log.e("RxBaseActivity", "onEnablingDfuMode = " + deviceAddress);
        }

        @Override
        public void onProgressChanged(@NonNull String deviceAddress, int percent, float speed, float avgSpeed, int currentPart, int partsTotal) {
            super.onProgressChanged(deviceAddress, percent, speed, avgSpeed, currentPart, partsTotal);
            Log.e("RxBaseActivity", "onProgressChanged = " + percent);
            if (lmOtaProgressListener != null){
                lmOtaProgressListener.onProgress(percent);
            }
        }

        @Override
        public void onFirmwareValidating(@NonNull String deviceAddress) {
            super.onFirmwareValidating(deviceAddress);
            Log.e("RxBaseActivity", "onFirmwareValidating = " + deviceAddress);
        }

        @Override
        public void onDeviceDisconnecting(String deviceAddress) {
            super.onDeviceDisconnecting(deviceAddress);
            Log.e("RxBaseActivity", "onDeviceDisconnecting = " + deviceAddress);
        }

        @Override
        public void onDeviceDisconnected(@NonNull String deviceAddress) {
            super.onDeviceDisconnected(deviceAddress);
            Log.e("RxBaseActivity", "onDeviceDisconnected = " + deviceAddress);
        }

        @Override
        public void onDfuCompleted(@NonNull String deviceAddress) {
            super.onDfuCompleted(deviceAddress);
            Log.e("RxBaseActivity", "onDfuCompleted = " + deviceAddress);
        }

        @Override
        public void onDfuAborted(@NonNull String deviceAddress) {
            super.onDfuAborted(deviceAddress);
            Log.e("RxBaseActivity", "onDfuAborted = " + deviceAddress);
        }

        @Override
        public void onError(@NonNull String deviceAddress, int error, int errorType, String message) {
            super.onError(deviceAddress, error, errorType, message);
            Log.e("RxBaseActivity", "onError = " + message);
        }
    };

    /**
     * Maps the "progress" extra to an outcome. -7 reports an error with a string resource, -6
     * reports completion, and -5 to -1 are only logged. Any other value, including the default 0
     * when the extra is absent, is logged as a percentage; for example, 45 logs the base message
     * followed by "45%...".
     */
    private static class MsgReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            int progress = intent.getIntExtra("progress", 0);
            if (progress == -7) {
                Log.e("MsgReceiver", mActivity.getString(R.string.dfu_updata_state7));
                if (lmOtaProgressListener != null){
                    lmOtaProgressListener.error(mActivity.getString(R.string.dfu_updata_state7));
                }
            } else if (progress == -6) {
                if (lmOtaProgressListener != null){
                    lmOtaProgressListener.onComplete();
                }
            } else if (progress == -5) {
                Log.e("MsgReceiver", mActivity.getString(R.string.dfu_updata_state5));
            } else if (progress == -4) {
                Log.e("MsgReceiver", mActivity.getString(R.string.dfu_updata_state4));
            } else if (progress == -3) {
                Log.e("MsgReceiver", mActivity.getString(R.string.dfu_updata_state3));
            } else if (progress == -2) {
                Log.e("MsgReceiver", mActivity.getString(R.string.dfu_updata_state2));
            } else if (progress == -1) {
                Log.e("MsgReceiver", mActivity.getString(R.string.dfu_updata_state1));
            } else {
                Log.e("MsgReceiver", mActivity.getString(R.string.dfu_updata_state) + progress + "%...");
            }
        }
    }


    /**
     * 查询是否有新版本
     */
    public static void checkVersion(String deviceVersion, VersionCallback callback, Activity activity){
        // An empty version shows a toast and returns without calling the callback, so the caller
        // gets no result. Otherwise it POSTs the JSON {"version": deviceVersion}. Only a status of
        // 200 with a non-empty result string goes on to the download. A missing status field
        // throws JSONException, which is reported as error.
        if (StringUtils.isEmpty(deviceVersion)){
            ToastUtils.show(activity.getString(R.string.missing_parameter));
            return;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("version", deviceVersion);
        OkHttpUtils.postString()
                .url(ServerAPIClient.BASE_URL + "/app/checkDeviceVersion")
                .content(new Gson().toJson(map))
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        callback.error();
                    }
                    @Override
                    public void onResponse(String response, int id) {
                        try{
                            JSONObject jsonObject = new JSONObject(response);
                            int status = jsonObject.getInt("status");
                            if (status == 200){
                                String result = jsonObject.getString("result");
                                if (TextUtils.isEmpty(result)){
                                    callback.error();
                                }else {
                                    VersionBean bean = new Gson().fromJson(result, VersionBean.class);
                                    downloadFile(bean, callback, activity);
                                }
                            }else{
                                callback.error();
                            }
                        }catch (JSONException e){
                            e.printStackTrace();
                            callback.error();
                        }
                    }
                });
    }

    /**
     * fileName is set before the download starts so that the update paths later resolve the same
     * path. Any earlier file is deleted first, and FileCallBack then writes into that file's
     * parent directory under the same name. On success the file is parsed into otaCore, and the
     * callback receives the server's version rather than the device's.
     */
    private static void downloadFile(VersionBean versionBean, VersionCallback callback, Activity activity) {
        fileName = versionBean.getFileName();
        final File outputPath = new File(FileUtil.getSDPath(activity, fileName));
        if (outputPath.exists()){
            outputPath.delete();
        }
        OkHttpUtils.get().url(versionBean.getDownload()).build().execute(new FileCallBack(outputPath.getParentFile().getAbsolutePath(), versionBean.getFileName()) {
            @Override
            public void onError(Call call, Exception e, int i) {
                Logger.show("#####",e.getLocalizedMessage());
                callback.error();
            }

            @Override
            public void onResponse(File file, int i) {
                Logger.show("#####",file.getAbsolutePath());
                setUpdateFile(file.getAbsolutePath());
                callback.success(versionBean.getVersion());
            }
        });
    }

    /**
     * Called after every download whatever the version family, so init must already have set
     * otaCore.
     */
    public static void setUpdateFile(String absolutePath) {
        otaCore.parseFile(absolutePath);
    }

    /**
     * Wraps the one device in a list for OTACore. onComplete removes each finished device and
     * reports completion only when the list is empty, so with one device the first completion ends
     * the upgrade and clears the upgrade flag. Both setShouldDisconnected and the callback are set
     * before startUpgrade.
     */
    public static void startUpdate(BluetoothDevice device,int rssi, LmOTACallback callback){
        List<PhyDevice> phyDeviceList = new ArrayList<>();
        phyDeviceList.add(new PhyDevice(device,false,rssi));
        otaCore.setDevicesConnectFirst(phyDeviceList);
        otaCore.setOtaCallback(new OTACallback() {
            @Override
            public void onDeviceStateChange(int state) {
                callback.onDeviceStateChange(state);
            }

            @Override
            public void onProgress(int index, int progress) {
                callback.onProgress(index,progress);
            }

            @Override
            public void onComplete(int index, PhyDevice device) {
                otaCore.getDevices().remove(device);
                int size = otaCore.getDevices().size();
                if(size == 0) {
                    otaCore.setUpgrade(false);
                    callback.onComplete();
                }
            }
        });
        otaCore.setShouldDisconnected(true);
        otaCore.startUpgrade();
    }


    /**
     * Reads otaCore's flag, which startUpdate's completion handler clears once the last device
     * finishes.
     */
    public static boolean isUpgrade(){
        return otaCore.isUpgrade();
    }


}
