/*
 * Static entry point that turns app requests into framed device commands and turns device reply
 * frames, delivered as local broadcasts, into listener callbacks. Outgoing frames are built by
 * convertToBytes as a zero byte, a random byte, the command key and the payload, and all pass
 * through SEND_CMD, which drops them unless BLEUtils reports a token. Incoming frames reach
 * setIBLEResponseListener through receivers that addWLSCmdListener registers per Context. That
 * method switches on byte 2 (command key) and byte 3 (subtype) and calls either the shared
 * IResponseListener or the feature listener stored by the matching request method. History frames
 * are queued and drained on the main thread in batches, stored through DataApi, folded into a
 * per-day summary and optionally uploaded.
 */
package com.lm.sdk;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.lm.sdk.greenDao.DayLastBeanDao;
import com.lm.sdk.inter.I6axisListener;
import com.lm.sdk.inter.IAgingModelListener;
import com.lm.sdk.inter.IBloodPressureAPPListener;
import com.lm.sdk.inter.IBloodPressureListener;
import com.lm.sdk.inter.ICustomizeCmdListener;
import com.lm.sdk.inter.IECGListener;
import com.lm.sdk.inter.IFileListListener;
import com.lm.sdk.inter.IHIDListener;
import com.lm.sdk.inter.IHeartListener;
import com.lm.sdk.inter.IHistoryListener;
import com.lm.sdk.inter.IPWTTListener;
import com.lm.sdk.inter.IQ2Listener;
import com.lm.sdk.inter.IRealTimePPGBpListener;
import com.lm.sdk.inter.IResponseListener;
import com.lm.sdk.inter.IShiMiListener;
import com.lm.sdk.inter.ITempListener;
import com.lm.sdk.inter.IWebHistoryResult;
import com.lm.sdk.library.LmLibrary;
import com.lm.sdk.lmApiInter.IAlarmClockListenerLite;
import com.lm.sdk.lmApiInter.IRateTestListenerLite;
import com.lm.sdk.mode.AlarmClockBean;
import com.lm.sdk.mode.DayLastBean;
import com.lm.sdk.mode.GreenAndIrBean;
import com.lm.sdk.mode.HistoryDataBean;
import com.lm.sdk.mode.HolidayResult;
import com.lm.sdk.mode.SystemControlBean;
import com.lm.sdk.utils.BLEUtils;
import com.lm.sdk.utils.BitOperator;
import com.lm.sdk.utils.ByteKit;
import com.lm.sdk.utils.CMDUtils;
import com.lm.sdk.utils.ConvertUtils;
import com.lm.sdk.utils.DataCovertUtils;
import com.lm.sdk.utils.ImageSaverUtil;
import com.lm.sdk.utils.Logger;
import com.lm.sdk.utils.StringUtils;
import com.lm.sdk.utils.TimeUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * All state is static, so one device session is shared by the whole process. Each request method
 * overwrites the single listener field for its feature, and a reply goes to whichever listener was
 * stored last.
 */
public class LmAPI {

    /**
     * Each key is compared against byte 2 of a reply frame, and convertToBytes writes it at byte 2
     * of an outgoing frame; the subtype in byte 3 then picks the branch inside each case.
     */
    private static final byte CMD_SYNC_TIME = 0x10;// 同步时间
    private static final byte CMD_SOFT_VERSION = 0x11;//获取版本
    private static final byte CMD_STEP_COUNTING = 0x35;//获取计步
    private static final byte CMD_GET_BATTERY = 0x12;//获取电量
    private static final byte CMD_GET_HEART_Q2 = 0x32;//获取心率血氧
    private static final byte CMD_GET_UN_HISTORY = 0x36;//历史数据
    private static final byte CMD_SYSTEM_CONTROL = 0x37;//系统控制
    private static final byte CMD_TEMP_RESULT = 0x34;//体温
    private static final byte CMD_GET_HEART_ROTA = 0x31;//获取心率 压力 体温
    private static final byte CMD_PPG_SHOUSHI = 0x3D;//手势心率血氧
    private static final byte CMD_RGB_RESULT = 0x27;
    private static final byte CMD_SETTING_NUMBER = 0x19;//常用参数设置
    private static final byte CMD_UPDATE_START = 0x14;//升级 分包长度
    private static final byte CMD_UPDATE_NEXT = 0x16;//是否成功接收文件
    private static final byte CMD_VOICE_ERROR = (byte) 0xFF;//语音错误提醒
    private static final byte CMD_LIGHT_STATUS_NEW = 0x1F;//灰度佩戴等级
    private static final byte CMD_LIGHT_ERROR_ALERT = 0x2E;//未佩戴报错
    private static final byte CMD_BLOOD_PRESSURE = (byte) 0xF2;//血压
    private static final byte CMD_SPORT_TYPE = 0x38;//运动
    private static final byte CMD_BREATH_LIGHT = (byte) 0x91;//呼吸灯
    public static final byte STAR_ECG = 0x04;//开始心电数据
    public static final byte CMD_HID = (byte) 0x85;//HID
    public static final byte CMD_AUDIO = 0x71;//录音
    private static final byte CMD_REALTIME_BP = 0x3A;// 实时BP 0X3A
    private static final byte CMD_BLOOD_PRESSURE_M = 0x3B;// 血压模组校准算法
    private static final byte CMD_BLOOD_PRESSURE_APP = 0x3E;// 血压 0X3E 新算法
    private static final byte CMD_APP = (byte) 0xA0;//APP
    private static final byte ALARM_CLOCK = (byte) 0x87;//闹钟
    /**
     * Same value as CMD_BLOOD_PRESSURE, so aging requests go out under 0xF2 and their replies
     * (subtypes 0x41 and 0x42) are handled inside the CMD_BLOOD_PRESSURE branch of the dispatcher.
     */
    private static final byte AGING = (byte) 0xF2;//老化测试
    private static final byte SENSORS_6AXIS = 0x40;//6轴传感器
    private static final byte PWTT = 0x33;
    private static final byte SHIMI = 0x43;//频闪 0x43
    /**
     * Written here only by setDebug; it is public so other classes can read it.
     */
    public static boolean isShowLog;

    /**
     * Set by GET_FILE_CONTENT and read whenever a later 0x11 file-content reply is decoded. It
     * keeps the last requested type for every following content frame, and at its starting value 0
     * no decoder matches, so fileContentType returns an empty string.
     */
    private static int fileType = 0;//文件类型
    private static Application application;
    public static String needHardconnection = "NeedHardconnection";
    private static LocalBroadcastManager localBroadcastManager;
    /**
     * Keyed by the Context given to addWLSCmdListener so removeWLSCmdListener can find that
     * context's data receiver; the map below holds the matching connection-state receiver. There
     * is one entry per context, so adding again for the same context replaces the stored receiver.
     */
    private static Map<Context, BroadcastReceiver> broadcastReceiverMap_cmd = new HashMap<>();
    private static Map<Context, BroadcastReceiver> broadcastReceiverMap_bleState = new HashMap<>();

    /**
     * Feature listeners are stored by the request method that starts each measurement and are read
     * by the reply handlers. Several handlers call them without a null check, so the matching
     * request must come before its replies; otherwise the handler throws and the dispatcher's
     * catch drops the frame.
     */
    private static IQ2Listener iq2Listener;// 心率血氧 监听
    private static IPWTTListener ipwttListener;// PWTT 监听
    private static ITempListener iTempListener;// 体温 监听
    private static IECGListener iecgListener;// 心电 监听
    private static IHistoryListener iHistoryListener;// 历史记录 监听
    private static IRealTimePPGBpListener iRealTimePPGBpListener;// 实时PPG BP 监听
    private static IBloodPressureListener iBloodPressureListener;// 血压算法 实时
    private static IAlarmClockListenerLite iAlarmClockListenerLite;// 闹钟 监听 精简
    private static IRateTestListenerLite iRateTestListenerLite;// 通信速率测试 监听 精简
    private static I6axisListener i6axisListener;// 6轴 监听
    private static IAgingModelListener iAgingModelListener;// 老化 监听

    private static IFileListListener iFileListListener;// 文件列表 监听
    private static IHIDListener ihidListener;// HID 监听

    private static IShiMiListener iShiMiListener;// 频闪 监听
    /**
     * One-shot: CUSTOMIZE_CMD sets it, and the dispatcher clears it after handing it the next
     * reply frame of any kind.
     */
    private static ICustomizeCmdListener iCustomizeCmdListener;// 自定义命令 监听


    /**
     * Bound to the main looper, so every run of the history drain task, including its parsing and
     * database work, happens on the UI thread.
     */
    private static Handler handler = new Handler(Looper.getMainLooper());
    private static IHeartListener iHeartListener;// 手势心率血氧 监听
    private static IBloodPressureAPPListener iBloodPressureAPPListener;
    /**
     * FIFO of raw history frames waiting to be parsed. handlerHistory appends at the tail and the
     * drain task removes from the head, so records are processed in arrival order.
     */
    public static Deque<byte[]> dataDeque = new ArrayDeque<>();//定义队列
    /**
     * Holds parsed records for upload. It grows only while mac is non-empty and is sent in full
     * once the last record of a transfer arrives. READ_HISTORY_UPDATE_TO_SERVER and the three APP_
     * request methods clear it.
     */
    private static List<HistoryDataBean> uploadHistoryData = new ArrayList<>();//上传历史数据
    private static IWebHistoryResult iWebHistoryResult;
    /**
     * Set only by READ_HISTORY_UPDATE_TO_SERVER; a non-empty value turns on collection and upload
     * of history records.
     */
    private static String mac;

    /**
     * Must run before any other call. It stores the Application used by SEND_CMD and by the
     * CMD_APP branch, and creates the LocalBroadcastManager that addWLSCmdListener registers with.
     */
    public static void init(Application application) {
        LmAPI.application = application;
        localBroadcastManager = LocalBroadcastManager.getInstance(application);
        OtaApi.init(application);
        DataApi.instance.init(application);
        LmLibrary.init(application);
    }

    /**
     * True once init has stored an Application; nothing in this class resets it.
     */
    public static boolean isInit() {
        return application != null;
    }

    public static void setDebug(boolean isDebug) {
        isShowLog = isDebug;
    }

    /**
     * Registers two local receivers for the context, one for reply data and timeouts and one for
     * connection-state changes, and both forward to the same IResponseListener.
     * localBroadcastManager must already exist, so init has to run first.
     */
    public static void addWLSCmdListener(Context context, final IResponseListener ibleResponse) {
        Logger.show("#############", "addWLSCmdListener" + context.getClass().getSimpleName());
        BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent != null) {
                    String action = intent.getAction();
                    Logger.show("#############", "action=" + action);
                    // Timeout broadcasts carry no data; any other action this receiver gets is
                    // treated as a reply frame and read from the byte-array extra.
                    if ("com.nokelock.y.ble_data_time_out".equalsIgnoreCase(action)) {
                        ibleResponse.timeOut();
                    } else {
                        byte[] data = intent.getByteArrayExtra("com.nokelock.y.ble_data_byte");
                        setIBLEResponseListener(data, ibleResponse);
                    }
                }
            }
        };
        // The filter matches exactly these two actions, so other local broadcasts never reach this
        // receiver.
        IntentFilter intentFilter = new IntentFilter("com.nokelock.y.ble_data");
        intentFilter.addAction("com.nokelock.y.ble_data_time_out");
        localBroadcastManager.registerReceiver(broadcastReceiver, intentFilter);
        broadcastReceiverMap_cmd.put(context, broadcastReceiver);

        BroadcastReceiver mBLEStateChangeBroadcast = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent != null) {
                    // A missing extra yields 0. A state outside the listed constants falls through
                    // the switch and produces no callback.
                    int state = intent.getIntExtra("com.nokelock.y.ble_connect_state", 0);
                    switch (state) {
                        // The intermediate steps of connecting all map to lmBleConnecting and pass
                        // the raw state, so the listener can tell which step is running.
                        case BLEService.STATE_CONNECTING:
                        case BLEService.STATE_BONDING:
                        case BLEService.STATE_GATT_CONNECTED:
                        case BLEService.STATE_DISCOVERING:
                        case BLEService.STATE_SERVICES_DISCOVERED:
                        case BLEService.STATE_ENABLING_NOTIFY:
                            ibleResponse.lmBleConnecting(state);
                            break;
                        case BLEService.STATE_CONNECTED:
                            ibleResponse.lmBleConnectionSucceeded(state);
                            break;
                        // Connection failure, missing service, notify failure and disconnection
                        // share one callback; only the state value tells them apart.
                        case BLEService.STATE_CONNECT_FAILED:
                        case BLEService.STATE_SERVICE_NOT_FOUND:
                        case BLEService.STATE_NOTIFY_FAILED:
                        case BLEService.STATE_DISCONNECTED:
                            ibleResponse.lmBleConnectionFailed(state);
                            break;
                    }
                }
            }
        };
        localBroadcastManager.registerReceiver(mBLEStateChangeBroadcast, new IntentFilter("com.nokelock.y.ble_connect_state_change"));
        broadcastReceiverMap_bleState.put(context, mBLEStateChangeBroadcast);
    }

    /**
     * Unregisters and forgets both receivers stored for this context. The map lookups are passed
     * straight to unregisterReceiver, so the context must have been registered through
     * addWLSCmdListener.
     */
    public static void removeWLSCmdListener(Context context) {
        Logger.show("#############", "removeWLSCmdListener" + context.getClass().getSimpleName());
        localBroadcastManager.unregisterReceiver(broadcastReceiverMap_cmd.get(context));
        localBroadcastManager.unregisterReceiver(broadcastReceiverMap_bleState.get(context));
        broadcastReceiverMap_cmd.remove(context);
        broadcastReceiverMap_bleState.remove(context);
    }

    /**
     * Unregisters every stored pair, then empties both maps. The loop walks the keys of the cmd
     * map and finds the state receiver under the same key, which relies on addWLSCmdListener
     * filling both maps together.
     */
    public static void clearWLSCmdListener() {
        for (Context activity : broadcastReceiverMap_cmd.keySet()) {
            localBroadcastManager.unregisterReceiver(broadcastReceiverMap_cmd.get(activity));
            localBroadcastManager.unregisterReceiver(broadcastReceiverMap_bleState.get(activity));
        }
        broadcastReceiverMap_cmd.clear();
        broadcastReceiverMap_bleState.clear();
    }

    /**
     * Does nothing before init, so callers need not check isInit first.
     */
    public static void sendBroadcast(Intent intent) {
        if (application != null && localBroadcastManager != null) {
            localBroadcastManager.sendBroadcast(intent);
        }
    }

    //设备命令回调 注册给当前的UI 可以写一个监听m 从任何页面都能接收到设备信息
    private static void setIBLEResponseListener(byte[] data, final IResponseListener ibleResponse) {
        // Every reply has the command key at byte 2 and the subtype at byte 3, with payload from
        // byte 4. The whole dispatch sits in one try, so a frame shorter than a branch expects, or
        // a missing listener, prints a stack trace and the frame is dropped.
        try {
            String str_data = CMDUtils.toHexString(data);
            Logger.show("BLEService", str_data);
            // Returns before any indexing when the hex form of the frame is empty.
            if (TextUtils.isEmpty(str_data)) {
                return;
            }
            // saveData sees every non-empty frame before any decoding, including a frame that the
            // custom-command listener then takes.
            ibleResponse.saveData(str_data);
            // A pending custom command takes the very next frame, whatever its key. The listener
            // is cleared so it gets only one frame, and normal dispatch is skipped for that frame.
            if (iCustomizeCmdListener != null) {
                iCustomizeCmdListener.cmdData(str_data);
                iCustomizeCmdListener = null;
                return;
            }
            switch (data[2]) {

                case CMD_SYNC_TIME://同步时间 获取时间
                    // Subtype 1 answers READ_TIME and carries 9 time bytes at 4..12. Any other
                    // subtype, such as the acknowledgement of SYNC_TIME's subtype 0, is passed on
                    // with an empty array.
                    if (data[3] == 1) {
                        byte[] timeBytes = new byte[9];
                        System.arraycopy(data, 4, timeBytes, 0, timeBytes.length);
                        ibleResponse.syncTime(data[3], timeBytes);
                    } else {
                        ibleResponse.syncTime(data[3], new byte[0]);
                    }
                    break;
                case CMD_SOFT_VERSION://获取版本
                    // The ten bytes at 4..13 are decoded with the platform default charset, and
                    // any padding bytes stay in the string.
                    byte versionType = data[3];
                    byte[] versionBytes = new byte[10];
                    System.arraycopy(data, 4, versionBytes, 0, versionBytes.length);
                    ibleResponse.VERSION(versionType, new String(versionBytes));
                    break;
                case CMD_STEP_COUNTING://4.8 获取短期计步
                    // Subtype 1 acknowledges CLEAR_COUNTING. Subtype 0 answers STEP_COUNTING with
                    // two raw count bytes at 4..5, which the listener decodes itself.
                    if (data[3] == 1) {
                        ibleResponse.clearStepCount((byte) 1);
                    } else if (data[3] == 0) {
                        byte[] resCollection = new byte[2];
                        System.arraycopy(data, 4, resCollection, 0, resCollection.length);
                        ibleResponse.stepCount(resCollection);
                    }
                    break;
                case CMD_GET_BATTERY://获取电量
                    // Subtype-2 frames go to battery_push and all others go to battery; both get
                    // the subtype and the byte at 4.
                    if (data[3] == 2) {
                        ibleResponse.battery_push(data[3], data[4]);
                    } else {
                        ibleResponse.battery(data[3], data[4]);
                    }
                    break;
                case CMD_GET_HEART_Q2://4.16 获取心率血氧数据 04-获取心率血氧数据波形 06停止
                    // 0x06 is the subtype STOP_Q2 sends; every other subtype goes to handlerQ2,
                    // which needs iq2Listener.
                    if (data[3] == 0x06) {
                        ibleResponse.stopQ2((byte) 1);
                    } else {
                        handlerQ2(data);
                    }
                    break;
                case PWTT://PWTT
                    // 0x06 is the subtype GET_PWTT_STOP sends. ipwttListener must have been set by
                    // GET_PWTT or GET_PWTT_STOP before this frame arrives.
                    if (data[3] == 0x06) {
                        ipwttListener.stop();
                    } else {
                        handlerPWTT(data);
                    }
                    break;
                case CMD_TEMP_RESULT://体温数值
                    handlerTemp(data);
                    break;
                case CMD_GET_HEART_ROTA://4.14 手势获取心率数据及原始波形数据
                    // 0x04 is the subtype STOP_HEART sends, so this frame ends the measurement
                    // started by GET_HEART_ROTA.
                    if (data[3] == 0x04) {
                        iHeartListener.stop();
                    } else {
                        handlerHeart(data);
                    }
                    break;
                case SENSORS_6AXIS://6轴传感器
                    // Subtype 0 acknowledges TURN_OFF_6_AXIS_SENSORS. Subtypes 1 and 4 carry one
                    // three-axis sample and 6 carries 12-byte records; in both cases data[4] == 1
                    // means the device is busy, otherwise samples start at byte 5.
                    if (data[3] == 0x00) {
                        i6axisListener.turnOff();
                    } else if (data[3] == 0x01 || data[3] == 0x04) {
                        if (data[4] == 1) {
                            i6axisListener.deviceBusy();
                        } else {
                            // Everything after byte 4 is passed in, but sensors decodes only the
                            // first six bytes.
                            byte[] sensors = new byte[data.length - 5];
                            System.arraycopy(data, 5, sensors, 0, sensors.length);
                            String result = sensors(sensors);
                            i6axisListener.sensorsData(result);
                        }
                    } else if (data[3] == 0x06) {
                        if (data[4] == 1) {
                            i6axisListener.deviceBusy();
                        } else {
                            // Copies the data.length - 5 bytes from byte 5. sensors12 decodes
                            // whole 12-byte records and ignores any shorter tail.
                            byte[] sensors12 = new byte[data.length - 5];
                            System.arraycopy(data, 5, sensors12, 0, sensors12.length);
                            i6axisListener.sensorsData(sensors12(sensors12));
                        }
                    }
                    break;
                case CMD_PPG_SHOUSHI://手势心率血氧
                    // 0x06 is the subtype STOP_PPG_SHOUSHI sends.
                    if (data[3] == 0x06) {
                        iHeartListener.stop();
                    } else {
                        handlerHeartSHOUSHI(data);
                    }
                    break;
                case CMD_GET_UN_HISTORY:// 历史数据
                    // Subtype 0x10 answers GET_FILE_LIST with one file entry per frame. data[4] ==
                    // 0 reports no files through file(0, 0, 0, "", null) and ends the dispatch.
                    if (data[3] == 0x10) {
                        if (data[4] == 0) {
                            if (iFileListListener != null) {
                                iFileListListener.file(0, 0, 0, "", null);
                            }
                            return;
                        }
                        // The file number is read from bytes 4..7, so it includes data[4], the
                        // byte just tested for zero.
                        byte[] fileNumberArray = new byte[4];
                        System.arraycopy(data, 4, fileNumberArray, 0, fileNumberArray.length);
                        int fileNumber = DataCovertUtils.byteArray2LittleInt(fileNumberArray);


                        byte[] indexArray = new byte[4];
                        System.arraycopy(data, 8, indexArray, 0, fileNumberArray.length);
                        int index = DataCovertUtils.byteArray2LittleInt(indexArray);

                        byte[] sizeArray = new byte[4];
                        System.arraycopy(data, 12, sizeArray, 0, sizeArray.length);
                        int size = DataCovertUtils.byteArray2LittleInt(sizeArray);
                        // Integer division to whole kilobytes: 1500 bytes becomes 1, and anything
                        // under 1024 becomes 0.
                        size = size / 1024;
                        // Fixed 27-byte name field at 16..42. Unused trailing bytes stay in the
                        // decoded string, and the raw bytes are handed over with it.
                        byte[] fileNameArray = new byte[27];
                        System.arraycopy(data, 16, fileNameArray, 0, fileNameArray.length);
                        String fileName = new String(fileNameArray, StandardCharsets.UTF_8);

                        Logger.show("fileSize", size + "");
                        Logger.show("result", fileName);
                        if (iFileListListener != null) {
                            iFileListListener.file(fileNumber, index, size, fileName, fileNameArray);
                        }
                    } else if (data[3] == 0x11) {
                        // Subtype 0x11 answers GET_FILE_CONTENT. data[4] == 0 sends an empty
                        // string; otherwise the chunk is decoded with the layout picked by
                        // fileType.
                        if (data[4] == 0) {
                            if (iFileListListener != null) {
                                iFileListListener.fileContent("");
                            }
                            return;
                        }
                        if (iFileListListener != null) {
                            String result = fileContentType(data, fileType);
                            iFileListListener.fileContent(result);
                        }
                    } else if (data[3] == 3) {
                        ibleResponse.cleanHistory((byte) 1);
                    } else
                        handlerHistory(data);
                    break;
                case CMD_SYSTEM_CONTROL:// 系统控制
                    // Subtypes match the requests: 2 RESET, 3 Set_BlueTooth_Name, 4
                    // Get_BlueTooth_Name, 0x08 and 0x09 serial read and write, 0xA0
                    // SYSTEM_CONTROL, 0x10 and 0x11 user info set and get, 1 GET_COLLECTION. Any
                    // other subtype, including 0 from SET_COLLECTION, goes to setCollection.
                    if (data[3] == 2) {
                        ibleResponse.reset(data);
                    } else if (data[3] == 3) {
                        ibleResponse.setBlueToolName(data[4]);
                    } else if (data[3] == 4) {
                        // data[4] is the name length, and that many bytes from byte 5 are decoded
                        // as UTF-8; a 3-byte name is read from bytes 5..7.
                        byte toolNameType = data[4];
                        byte[] toolNameTypeBytes = new byte[toolNameType];
                        System.arraycopy(data, 5, toolNameTypeBytes, 0, toolNameTypeBytes.length);
                        String toolName = new String(toolNameTypeBytes, StandardCharsets.UTF_8);
                        ibleResponse.readBlueToolName(toolNameType, toolName);
                    } else if (data[3] == 0x08) {
                        // Fifteen serial bytes at 4..18 are handed over raw, the same room
                        // SET_SERIAL leaves after its subtype byte.
                        byte[] resCollection = new byte[15];
                        System.arraycopy(data, 4, resCollection, 0, resCollection.length);
                        ibleResponse.getSerialNum(resCollection);
                    } else if (data[3] == 0x09) {
                        ibleResponse.setSerialNum(data[4]);
                    } else if (data[3] == (byte) 0xA0) {// app相关
                        ibleResponse.SystemControl(getSystemControl(data));
                    } else if (data[3] == 0x10) {//设置用户信息
                        ibleResponse.setUserInfo(data[4]);
                    } else if (data[3] == 0x11) {
                        // Same layout as SET_USER_INFO sends: byte 4 first, height at 5 read
                        // unsigned, weight from 6..7 and age from 8..9, both turned into ints by
                        // ConvertUtils.BytesToInt.
                        byte[] weight = new byte[2];
                        System.arraycopy(data, 6, weight, 0, weight.length);
                        byte[] age = new byte[2];
                        System.arraycopy(data, 8, age, 0, age.length);
                        ibleResponse.getUserInfo(data[4], data[5] & 0xFF, ConvertUtils.BytesToInt(weight), ConvertUtils.BytesToInt(age));
                    } else if (data[3] == 1) {
                        // The four raw interval bytes at 4..7, answering GET_COLLECTION.
                        byte[] resCollection = new byte[4];
                        System.arraycopy(data, 4, resCollection, 0, resCollection.length);
                        ibleResponse.getCollection(resCollection);
                    } else {
                        ibleResponse.setCollection(data[4]);
                    }
                    break;
                case CMD_BLOOD_PRESSURE:// 血压
                    // 0xF2 carries several unrelated subtypes: 0x1D motion calibration, 0x41 and
                    // 0x42 aging replies, and 0x3A loopback results. Every other subtype is
                    // decoded as 22-byte records.
                    if (data[3] == 0x1D) {
                        ibleResponse.motionCalibration(data[4]);
                    } else if (data[3] == 0x41) {
                        iAgingModelListener.agingModelSuccess();
                    } else if (data[3] == 0x42) {
                        byte[] res = new byte[2];
                        System.arraycopy(data, 4, res, 0, res.length);
                        iAgingModelListener.agingTime(ConvertUtils.BytesToInt(res));
                    } else if (data[3] != CMD_REALTIME_BP) {
                        // data[4] is passed on as a packet number and data[5] is the record count.
                        // The records take numberS * 22 bytes from byte 6, so 3 records read bytes
                        // 6..71.
                        byte dataNumber = data[4];
                        byte numberS = data[5];
                        byte[] bloodPressureBytes = new byte[numberS * 22];
                        System.arraycopy(data, 6, bloodPressureBytes, 0, bloodPressureBytes.length);
                        String result = BPdata(bloodPressureBytes);
                        ibleResponse.BPwaveformData(dataNumber, numberS, result);
                    }
                    // Loopback replies are decoded only when a rate listener is registered. The
                    // value is data[4] + 1 bytes long from byte 5, so data[4] = 3 reads bytes
                    // 5..8.
                    if (iRateTestListenerLite != null && data[3] == CMD_REALTIME_BP) {
                        byte[] bytes = new byte[data[4] + 1];
                        System.arraycopy(data, 5, bytes, 0, bytes.length);
                        iRateTestListenerLite.result(data[4], ConvertUtils.BytesToLong(bytes));
                    }
                    break;
                case CMD_SPORT_TYPE://运动
                    // Subtypes 1 and 2 pass the whole frame for the listener to decode; 3 and 4
                    // carry no payload.
                    if (data[3] == 1 || data[3] == 2) {
                        ibleResponse.onSport(data[3], data);
                    } else if (data[3] == 3) {
                        ibleResponse.onSport(3, null);
                    } else if (data[3] == 4) {
                        ibleResponse.onSport(4, null);
                    }
                    break;
                case CMD_BREATH_LIGHT:// 呼吸灯
                    // The status byte at 4 is forwarded for every subtype.
                    ibleResponse.breathLight(data[4]);
                    break;
                case CMD_AUDIO://录音
                    // Subtypes 2, 3 and 4 are status replies. Any other subtype has a length at
                    // 4..5 and audio bytes from byte 10, but only subtype 1 is forwarded, so other
                    // subtypes are parsed and then dropped.
                    if (data[3] == 3) {
                        ibleResponse.GET_CONTROL_AUDIO_ADPCM(data[4]);
                    } else if (data[3] == 2) {
                        ibleResponse.SET_AUDIO_ADPCM_AUDIO(data[4]);
                    } else if (data[3] == 4) {
                        ibleResponse.TOUCH_AUDIO_FINISH_XUN_FEI();
                    } else {
                        // Bytes 6..9 are not read; the audio starts at byte 10 and is audioLength
                        // bytes long.
                        int audioLength = ByteKit.getInstance().parseIntFromBytes(data, 4, 2);
                        byte[] resCollection = new byte[audioLength];
                        System.arraycopy(data, 10, resCollection, 0, resCollection.length);
                        if (data[3] == 1) {
                            ibleResponse.CONTROL_AUDIO(resCollection);
                        }
                    }
                    break;
                case CMD_HID://4.20
                    // Subtypes 1 and 2 answer SET_HID and GET_HID, 4 and 5 answer the two
                    // SET_HID_FENDA overloads through ihidListener, and any other subtype
                    // (GET_HID_CODE sends 3) is read as a 17-byte code at 4..20.
                    if (data[3] == 1) {
                        ibleResponse.SET_HID(data[4]);
                    } else if (data[3] == 2) {
                        ibleResponse.GET_HID(data[4], data[5], data[6]);
                    } else if (data[3] == 4) {
                        ihidListener.setHIDSetting(data[4] == 1);
                    } else if (data[3] == 5) {
                        ihidListener.getHIDSetting(data[4], data[5], data[6], data[7]);
                    } else {
                        byte[] resCollection = new byte[17];
                        System.arraycopy(data, 4, resCollection, 0, resCollection.length);
                        ibleResponse.GET_HID_CODE(resCollection);
                    }
                    break;
                case ALARM_CLOCK://闹钟
                    // Subtype 1 answers GET_ALARM_CLOCK. Without a listener nothing is decoded,
                    // and data[4] == 0 reports null. Otherwise 40 bytes from byte 4 are cut into
                    // five 8-byte alarm records.
                    if (data[3] == 1) {//获取闹钟
                        if (iAlarmClockListenerLite == null) return;
                        if (data[4] == 0) {
                            iAlarmClockListenerLite.result(null);
                            return;
                        }
                        List<AlarmClockBean> alarmClockBeanList = new ArrayList<>();
                        // The copy starts at data[4], so the first byte of the first record is the
                        // byte just tested for zero.
                        byte[] resCollection = new byte[40];
                        System.arraycopy(data, 4, resCollection, 0, resCollection.length);
                        byte[][] bytesC = splitBytes(resCollection);
                        for (byte[] item : bytesC) {
                            byte[] rt = new byte[4];
                            System.arraycopy(item, 0, rt, 0, rt.length);
                            AlarmClockBean alarmClockBean = new AlarmClockBean();
                            // Record layout: time in bytes 0..3, then repeat type, vibration and
                            // on/off, and a weekday bitmask in byte 7. ALARM_CLOCK_SETTING writes
                            // the same 8-byte layout.
                            long value = ConvertUtils.fourBytesToLongLittleEndian(rt);
                            alarmClockBean.setTime(value);
                            alarmClockBean.setRepetitiveType(item[4]);
                            alarmClockBean.setVibrationEffect(item[5]);
                            alarmClockBean.setOnOrOff(item[6]);
                            int[] nums = new int[8];
                            // Bit i of byte 7 becomes nums[i], so 0x05 gives [1,0,1,0,0,0,0,0].
                            // The shift acts on a signed byte, but & 1 keeps each entry 0 or 1, so
                            // a set bit 7 still reads as 1.
                            for (int i = 0; i < 8; i++) {
                                nums[i] = (item[7] >> i) & 1;
                            }
                            alarmClockBean.setWeekday(nums);
                            alarmClockBeanList.add(alarmClockBean);
                        }
                        iAlarmClockListenerLite.result(alarmClockBeanList);
                    }
                    // Subtype 5 answers GET_HOLIDAY_SETTING. The year is at 4..5 and the holiday
                    // count n at 6, followed by n two-byte indices from 7, then a weekend-workday
                    // count m at 7 + 2n and m two-byte entries. With n = 2 and m = 1, the count
                    // sits at 11 and the entry at 12..13.
                    if (data[3] == 5) {//获取节假日
                        if (iAlarmClockListenerLite == null) return;
                        if (data[4] == 0) {
                            iAlarmClockListenerLite.holidayResult(null);
                            return;
                        }
                        HolidayResult holidayResult = new HolidayResult();
                        byte[] year = new byte[2];
                        System.arraycopy(data, 4, year, 0, year.length);
                        holidayResult.setYear(DataCovertUtils.byteArray2LittleInt(year) + "");//年
                        holidayResult.setNonWeekendHolidayCount(data[6]);//非周末 假日数量
                        byte[] nonWeekendHolidayIndex = new byte[holidayResult.getNonWeekendHolidayCount() * 2];
                        System.arraycopy(data, 7, nonWeekendHolidayIndex, 0, nonWeekendHolidayIndex.length);
                        List<Integer> index = DataCovertUtils.byteArrayToIntList(nonWeekendHolidayIndex);
                        holidayResult.setNonWeekendHolidayIndexList(index);//非周末 假日
                        holidayResult.setWorkingDaysOnWeekends(data[7 + data[6] * 2]);
                        int weIndex = 7 + data[6] * 2 + 1;
                        byte[] weStr = new byte[holidayResult.getWorkingDaysOnWeekends() * 2];
                        System.arraycopy(data, weIndex, weStr, 0, weStr.length);
                        List<Integer> wn = DataCovertUtils.byteArrayToIntList(weStr);
                        holidayResult.setWorkingDaysOnWeekendsList(wn);
                        iAlarmClockListenerLite.holidayResult(holidayResult);
                    }
                    // Subtype 4 acknowledges HOLIDAY_SETTING and subtype 3 the alarm write;
                    // data[4] == 1 means success. These are separate ifs, but a frame has one
                    // subtype, so at most one of them runs.
                    if (data[3] == 4) {//设置节假日成功回调
                        if (iAlarmClockListenerLite == null) return;
                        iAlarmClockListenerLite.setHolidayResult(data[4] == 1);
                    }
                    if (data[3] == 3) {
                        if (iAlarmClockListenerLite == null) return;
                        iAlarmClockListenerLite.setAlarmResult(data[4] == 1);
                    }
                    break;
                case CMD_APP:// APP
                    // Every APP frame is also written as hex to command.txt, the same file name
                    // SEND_CMD uses for outgoing commands.
                    ImageSaverUtil.saveImageToInternalStorage(application, str_data, "", "command.txt", true);
                    // Subtypes 0, 1 and 2 answer APP_BIND, APP_CONNECT and APP_REFRESH, and all
                    // three share the getSystemControl layout.
                    if (data[3] == 0) {
                        ibleResponse.appBind(getSystemControl(data));
                    } else if (data[3] == 0x01) {
                        ibleResponse.appConnect(getSystemControl(data));
                    } else if (data[3] == 0x02) {
                        ibleResponse.appRefresh(getSystemControl(data));
                    }
                    break;
                // Known keys that need no callback. Listing them keeps them out of default, which
                // would also ignore them.
                case CMD_SETTING_NUMBER:
                case CMD_UPDATE_START:
                case CMD_UPDATE_NEXT:
                case CMD_VOICE_ERROR:
                case CMD_LIGHT_STATUS_NEW:
                case CMD_LIGHT_ERROR_ALERT:
                    break;
                case CMD_BLOOD_PRESSURE_M://血压
                    // 0x03 is the subtype STOP_BLOOD_PRESSURE_M sends; other subtypes go to
                    // bloodPressure, which needs the listener from GET_BLOOD_PRESSURE_M.
                    if (data[3] == 0x03) {
                        ibleResponse.stopBloodPressure((byte) 1);
                    } else {
                        bloodPressure(data);
                    }
                    break;
                case CMD_REALTIME_BP://新版实时血压
                    // 0x03 is the subtype STOP_REAL_TIME_BP sends. Other subtypes go to
                    // realtimeBP, which needs iRealTimePPGBpListener from GET_REAL_TIME_BP.
                    if (data[3] == 0x03) {
                        ibleResponse.stopRealTimeBP((byte) 1);
                    } else {
                        realtimeBP(data);
                    }
                    break;
                case CMD_BLOOD_PRESSURE_APP:// 血压 0X3E 新算法
                    // 0x06 is the subtype STOP_BLOOD_PRESSURE_APP sends.
                    if (data[3] == 0x06) {
                        iBloodPressureAPPListener.stop();
                    } else {
                        handlerBloodPressure(data);
                    }
                    break;
                case SHIMI:// 频闪
                    // Subtype 0, from READ_6_AXIS_SENSORS_SHIMI, carries one byte at 4, six
                    // two-byte values at 5..16, one byte at 17 and two two-byte values at 18..21,
                    // passed to startPlay6Zhou in that order.
                    if (data[3] == 0x00) {
                        if (iShiMiListener != null) {
                            int colorLight = ByteKit.getInstance().parseIntFromBytes(data, 4, 1);
                            int ssmc = ByteKit.getInstance().parseIntFromBytes(data, 5, 2);
                            int ssfz = ByteKit.getInstance().parseIntFromBytes(data, 7, 2);
                            int ssjj = ByteKit.getInstance().parseIntFromBytes(data, 9, 2);
                            int sjmc = ByteKit.getInstance().parseIntFromBytes(data, 11, 2);
                            int sjfz = ByteKit.getInstance().parseIntFromBytes(data, 13, 2);
                            int zzgs = ByteKit.getInstance().parseIntFromBytes(data, 15, 2);
                            int js = ByteKit.getInstance().parseIntFromBytes(data, 17, 1);
                            int sjzz = ByteKit.getInstance().parseIntFromBytes(data, 18, 2);
                            int fzgs = ByteKit.getInstance().parseIntFromBytes(data, 20, 2);
                            iShiMiListener.startPlay6Zhou(colorLight, ssmc, ssfz, ssjj, sjmc, sjfz, zzgs, js, sjzz, fzgs);
                        }
                    }
                    // Subtype 1, from READ_3_AXIS_SENSORS_SHIMI, carries one byte at 4 and three
                    // two-byte values at 5..10.
                    if (data[3] == 0x01) {
                        if (iShiMiListener != null) {
                            int colorLight = ByteKit.getInstance().parseIntFromBytes(data, 4, 1);
                            int ssmc = ByteKit.getInstance().parseIntFromBytes(data, 5, 2);
                            int sjmc = ByteKit.getInstance().parseIntFromBytes(data, 7, 2);
                            int zzgs = ByteKit.getInstance().parseIntFromBytes(data, 9, 2);

                            iShiMiListener.startPlay3Zhou(colorLight, ssmc, sjmc, zzgs);
                        }
                    }

                    // Subtypes 2 and 3 acknowledge STOP_PLAY_SHIMMI and ACCELERATION_SHIMI;
                    // data[4] == 1 is passed on as true.
                    if (data[3] == 0x02) {
                        if (iShiMiListener != null) {
                            iShiMiListener.stopPlay(data[4] == 1);
                        }
                    }

                    if (data[3] == 0x03) {
                        if (iShiMiListener != null) {
                            iShiMiListener.acceleration(data[4] == 1);
                        }
                    }
                    break;
                // Unlisted keys are ignored, after saveData has already seen the frame. Placing
                // default before the STAR_ECG case does not change which case matches.
                default:
                    break;
                // ECG frames go unparsed to the shared listener and also to iecgListener if
                // STAR_ELEC set one.
                case STAR_ECG:
                    ibleResponse.GET_ECG(data);
                    if (iecgListener != null) {
                        iecgListener.resultData(data);
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 解析 app 相关命令返回的设备信息（固件版本、硬件版本、电量、功能开关等）
     */
    private static SystemControlBean getSystemControl(byte[] data) {
        // Fixed layout for SYSTEM_CONTROL and APP replies: firmware 4..13, hardware 14..23,
        // battery 24, charging 25, interval 26..29, steps 30..31, key test 32..33, HID code
        // 34..50, HID mode 51..53, feature flags 54..63, and optional flags 64..66. A frame
        // shorter than 64 bytes throws, and the caller's catch drops it.
        SystemControlBean systemControlBean = new SystemControlBean();
        byte[] firmwareVersionByte = new byte[10];
        System.arraycopy(data, 4, firmwareVersionByte, 0, firmwareVersionByte.length);
        systemControlBean.setFirmwareVersion(new String(firmwareVersionByte, StandardCharsets.UTF_8));// 固件版本

        byte[] hardwareVersionByte = new byte[10];
        System.arraycopy(data, 14, hardwareVersionByte, 0, hardwareVersionByte.length);
        systemControlBean.setHardwareVersion(new String(hardwareVersionByte, StandardCharsets.UTF_8));//硬件版本

        systemControlBean.setBattery(data[24]);// 电量
        systemControlBean.setChargingStatus(data[25]);// 充电状态

        // The interval is stored as the hex text of its four bytes, not as a number.
        byte[] collectionIntervalbyte = new byte[4];
        System.arraycopy(data, 26, collectionIntervalbyte, 0, collectionIntervalbyte.length);
        systemControlBean.setCollectionInterval(ConvertUtils.bytes2HexString(collectionIntervalbyte));//数据采集间隔

        byte[] stepCountTotalByte = new byte[2];
        System.arraycopy(data, 30, stepCountTotalByte, 0, stepCountTotalByte.length);
        // BitOperator.byteToInteger turns the two bytes into an integer, using whatever byte order
        // that helper uses.
        systemControlBean.setStepCounting(new BitOperator().byteToInteger(stepCountTotalByte));//积累计步数

        byte[] keyTestTypesByte = new byte[2];//按键测试类型
        System.arraycopy(data, 32, keyTestTypesByte, 0, keyTestTypesByte.length);
        systemControlBean.setKeyTest(new BitOperator().byteToInteger(keyTestTypesByte));

        byte[] HIDCODE = new byte[17];
        System.arraycopy(data, 34, HIDCODE, 0, HIDCODE.length);
        systemControlBean.setHID_CODE(HIDCODE);

        byte[] HIDMODE = new byte[3];
        System.arraycopy(data, 51, HIDMODE, 0, HIDMODE.length);
        systemControlBean.setHID_MODE(HIDMODE);

        systemControlBean.setHeartRate(data[54]);//心率
        systemControlBean.setBlood(data[55]);//血氧
        systemControlBean.setVariability(data[56]);//变异性
        systemControlBean.setPressure(data[57]);//压力
        systemControlBean.setTemperature(data[58]);//体温
        systemControlBean.setWomenHealth(data[59]);//女性健康
        systemControlBean.setVibration(data[60]);//振动
        systemControlBean.setElectrocardiogram(data[61]);//心电
        systemControlBean.setMicrophone(data[62]);// 麦克风
        systemControlBean.setSport(data[63]);//运动

        // These fields are read only when the frame is long enough, so shorter replies leave them
        // at the bean's default.
        if (data.length >= 65) systemControlBean.setBloodPressure(data[64]);//血压
        if (data.length >= 66) systemControlBean.setBloodSugar(data[65]);//血糖
        if (data.length >= 67) systemControlBean.setFileSystem(data[66]);
        return systemControlBean;
    }

    /**
     * Subtype 0x01 carries an unsigned result byte and -1 (0xFF) a progress byte. Subtype 0x02 has
     * a count at 5 followed by that many 4-byte samples from 6, so 5 samples read bytes 6..25.
     */
    private static void realtimeBP(byte[] data) {//实时血压
        byte type = data[3];
        byte value = data[4];
        switch (type) {
            case 0x01://实时血压结果
                // & 0xFF turns a byte such as 0x8C into 140 instead of -116.
                iRealTimePPGBpListener.bpResult(value & 0xFF);
                break;
            case -1://进度条
                iRealTimePPGBpListener.progress(value);
                break;
            case 0x02://实时波形数据
                byte numberData = data[5];
                byte[] dataBP = new byte[numberData * 4];
                System.arraycopy(data, 6, dataBP, 0, dataBP.length);
                String bpData = parseBPData(dataBP);
                iRealTimePPGBpListener.resultData(bpData);
                break;
        }
    }

    /**
     * Subtype 0x01 reports an outcome code in data[4]: 0, 2, 4, 5 and 6 are errors and 3 carries
     * the full result. Any other code, such as 1, produces no callback. Subtype -1 is progress and
     * 0x02 is waveform records.
     */
    private static void bloodPressure(byte[] data) {//血压
        byte type = data[3];
        byte value = data[4];
        switch (type) {
            case 0x01://血压结果
                switch (value) {
                    case 0x00://出错了
                    case 0x02://未佩戴
                    case 0x04://自检失败
                    case 0x05://数据出错，请稍后重试
                    case 0x06://固件未升级
                        iBloodPressureListener.error(value);
                        break;
                    case 0x03://成功
                        // On success the frame holds four 28-byte blocks at 5, 33, 61 and 89. Each
                        // block is a 2-byte flag, three 2-byte values, a 4-byte value, two 2-byte
                        // values and three 4-byte values (2+2+2+2+4+2+2+4+4+4 = 28), so the frame
                        // must reach byte 116.
                        GreenAndIrBean greenAndIrBean = new GreenAndIrBean();
                        // The flag is true when either of its two bytes is non-zero.
                        boolean isDian = !(data[5] == 0 && data[6] == 0);
                        greenAndIrBean.setGreen1_A(isDian);
                        greenAndIrBean.setGreen1_B(ByteKit.getInstance().parseIntFromBytes(data, 7, 2));
                        greenAndIrBean.setGreen1_C(ByteKit.getInstance().parseIntFromBytes(data, 9, 2));
                        greenAndIrBean.setGreen1_D(ByteKit.getInstance().parseIntFromBytes(data, 11, 2));
                        greenAndIrBean.setGreen1_E(ByteKit.getInstance().parseLongFromBytes(data, 13, 4));
                        greenAndIrBean.setGreen1_F(ByteKit.getInstance().parseIntFromBytes(data, 17, 2));
                        greenAndIrBean.setGreen1_G(ByteKit.getInstance().parseIntFromBytes(data, 19, 2));
                        greenAndIrBean.setGreen1_H(ByteKit.getInstance().parseLongFromBytes(data, 21, 4));
                        greenAndIrBean.setGreen1_I(ByteKit.getInstance().parseLongFromBytes(data, 25, 4));
                        greenAndIrBean.setGreen1_J(ByteKit.getInstance().parseLongFromBytes(data, 29, 4));
                        boolean isDian2 = !(data[33] == 0 && data[34] == 0);
                        greenAndIrBean.setGreen2_A(isDian2);
                        greenAndIrBean.setGreen2_B(ByteKit.getInstance().parseIntFromBytes(data, 35, 2));
                        greenAndIrBean.setGreen2_C(ByteKit.getInstance().parseIntFromBytes(data, 37, 2));
                        greenAndIrBean.setGreen2_D(ByteKit.getInstance().parseIntFromBytes(data, 39, 2));
                        greenAndIrBean.setGreen2_E(ByteKit.getInstance().parseLongFromBytes(data, 41, 4));
                        greenAndIrBean.setGreen2_F(ByteKit.getInstance().parseIntFromBytes(data, 45, 2));
                        greenAndIrBean.setGreen2_G(ByteKit.getInstance().parseIntFromBytes(data, 47, 2));
                        greenAndIrBean.setGreen2_H(ByteKit.getInstance().parseLongFromBytes(data, 49, 4));
                        greenAndIrBean.setGreen2_I(ByteKit.getInstance().parseLongFromBytes(data, 53, 4));
                        greenAndIrBean.setGreen2_J(ByteKit.getInstance().parseLongFromBytes(data, 57, 4));
                        boolean isDian3 = !(data[61] == 0 && data[62] == 0);
                        greenAndIrBean.setIr1_A(isDian3);
                        greenAndIrBean.setIr1_B(ByteKit.getInstance().parseIntFromBytes(data, 63, 2));
                        greenAndIrBean.setIr1_C(ByteKit.getInstance().parseIntFromBytes(data, 65, 2));
                        greenAndIrBean.setIr1_D(ByteKit.getInstance().parseIntFromBytes(data, 67, 2));
                        greenAndIrBean.setIr1_E(ByteKit.getInstance().parseLongFromBytes(data, 69, 4));
                        greenAndIrBean.setIr1_F(ByteKit.getInstance().parseIntFromBytes(data, 73, 2));
                        greenAndIrBean.setIr1_G(ByteKit.getInstance().parseIntFromBytes(data, 75, 2));
                        greenAndIrBean.setIr1_H(ByteKit.getInstance().parseLongFromBytes(data, 77, 4));
                        greenAndIrBean.setIr1_I(ByteKit.getInstance().parseLongFromBytes(data, 81, 4));
                        greenAndIrBean.setIr1_J(ByteKit.getInstance().parseLongFromBytes(data, 85, 4));
                        boolean isDian4 = !(data[89] == 0 && data[90] == 0);
                        greenAndIrBean.setIr2_A(isDian4);
                        greenAndIrBean.setIr2_B(ByteKit.getInstance().parseIntFromBytes(data, 91, 2));
                        greenAndIrBean.setIr2_C(ByteKit.getInstance().parseIntFromBytes(data, 93, 2));
                        greenAndIrBean.setIr2_D(ByteKit.getInstance().parseIntFromBytes(data, 95, 2));
                        greenAndIrBean.setIr2_E(ByteKit.getInstance().parseLongFromBytes(data, 97, 4));
                        greenAndIrBean.setIr2_F(ByteKit.getInstance().parseIntFromBytes(data, 101, 2));
                        greenAndIrBean.setIr2_G(ByteKit.getInstance().parseIntFromBytes(data, 103, 2));
                        greenAndIrBean.setIr2_H(ByteKit.getInstance().parseLongFromBytes(data, 105, 4));
                        greenAndIrBean.setIr2_I(ByteKit.getInstance().parseLongFromBytes(data, 109, 4));
                        greenAndIrBean.setIr2_J(ByteKit.getInstance().parseLongFromBytes(data, 113, 4));
                        iBloodPressureListener.bpResultData(greenAndIrBean);
                        break;
                }
                break;
            case -1://进度条
                iBloodPressureListener.progress(value);
                break;
            case 0x02://实时波形
                // The same 22-byte record layout as the 0xF2 waveform path; 2 records read bytes
                // 6..49.
                byte numberData = data[4];//包序号
                byte numberS = data[5];//当前包波形数量
                byte[] bytes = new byte[numberS * 22];
                System.arraycopy(data, 6, bytes, 0, bytes.length);
                String result = bloodPressureResult(bytes);
                iBloodPressureListener.waveformData(numberData, numberS, result);
                break;
        }
    }

    /**
     * Decodes back-to-back 22-byte little-endian records, each four signed 32-bit ints then three
     * signed 16-bit shorts, into one CRLF-ended line per record. Integer division skips a partial
     * trailing record.
     */
    private static String bloodPressureResult(byte[] waveData) {//血压结果
        String str = "";
        for (int i = 0; i < waveData.length / 22; i++) {
            ByteBuffer buffer = ByteBuffer.wrap(waveData, i * 22, 22);
            buffer.order(ByteOrder.LITTLE_ENDIAN);
            int d1 = buffer.getInt();//green1
            int d2 = buffer.getInt();//green2
            int d3 = buffer.getInt();//IR1
            int d4 = buffer.getInt();//IR2
            short x = buffer.getShort();
            short y = buffer.getShort();
            short z = buffer.getShort();
            str = str + "green1:" + d1 + ";green2:" + d2 + ";" + d3 + ";" + d4 + ";" + x + ";" + y + ";" + z + "\r\n";
        }
        return str;
    }

    /**
     * Subtype 0xFF is an error with its code at 4; otherwise bytes 4..7 hold the total record
     * count. A total of 0 ends the transfer at once. Any other frame is queued raw and the drain
     * task is started, which does nothing if one is already scheduled.
     */
    private static void handlerHistory(byte[] datas) {//历史数据
        byte type = datas[3];
        if (type == 0x03) {
            iHistoryListener.error(3);
            return;
        }
        if (type == (byte) 0xFF) {//出错了
            iHistoryListener.error(datas[4]);
            return;
        }
        long sum = ByteKit.getInstance().parseLongFromBytes(datas, 4, 4);
        // success fires before noNewDataAvailable, so a listener sees completion and then the
        // reason.
        if (sum == 0) {
            Logger.show("", "没有历史数据success");
            iHistoryListener.success();
            iHistoryListener.noNewDataAvailable();
            return;
        }

        // Parsing waits for the drain task, which takes at most 200 frames every 2 seconds; until
        // then frames stay here in arrival order.
        dataDeque.addLast(datas);
        startRepeatingTask();

    }

    /**
     * The current drain task. null means none is scheduled, which lets startRepeatingTask create
     * and post a new one.
     */
    private static Runnable runnable;

    /**
     * Creates and posts a drain task only when none exists, so calls while one is pending do not
     * start a second loop. Each run takes up to 200 queued frames, parses them into
     * HistoryDataBean, reports progress, stores them with DataApi.insertBatch, updates today's
     * DayLastBean and schedules itself again 2000 ms later.
     */
    public static void startRepeatingTask() {
        if (runnable == null) {
            runnable = new Runnable() {
                @Override
                public void run() {

                    // An empty queue at the start of a run ends the loop. Pending posts are
                    // removed and the field is cleared, so the next history frame starts a new
                    // task.
                    if (dataDeque.isEmpty()) {
                        stopRepeatingTask();
                        runnable = null;
                        return;
                    }
                    List<HistoryDataBean> historyDataBeans = new ArrayList<>();
                    for (int i = 0; i < 200; i++) {
                        // If the queue runs dry mid-batch, the field is cleared, but this run
                        // still stores its batch and posts itself once more; that next run finds
                        // the queue empty and stops.
                        if (dataDeque.isEmpty()) {
                            runnable = null;
                            break;
                        }
                        byte[] dqData = dataDeque.removeFirst();
                        HistoryDataBean historyDataBean = new HistoryDataBean();
                        historyDataBean.setMac(BLEUtils.mac);//MAC地址
                        // Every queued frame repeats the total at 4..7. The index at 8..11 and the
                        // total drive the progress value and the completion check below.
                        long sum = ByteKit.getInstance().parseLongFromBytes(dqData, 4, 4);
                        historyDataBean.setTotalNumber(sum);//总数量
                        long index = ByteKit.getInstance().parseLongFromBytes(dqData, 8, 4);
                        historyDataBean.setIndexNumber(index);//序号
                        // The record fields follow at fixed offsets: time 12..15, steps 16..17,
                        // one-byte readings at 18..21, temperature 22..23, single bytes at 24..27
                        // and the RR count at 28.
                        historyDataBean.setTime(ByteKit.getInstance().parseLongFromBytes(dqData, 12, 4));//UTC
                        historyDataBean.setStepCount(ByteKit.getInstance().parseIntFromBytes(dqData, 16, 2));//步数
                        historyDataBean.setHeartRate(ByteKit.getInstance().parseIntFromBytes(dqData, 18, 1));//心率
                        historyDataBean.setBloodOxygen(ByteKit.getInstance().parseIntFromBytes(dqData, 19, 1));//血氧
                        historyDataBean.setHeartRateVariability(ByteKit.getInstance().parseIntFromBytes(dqData, 20, 1));//心率变异性
                        historyDataBean.setStressIndex(ByteKit.getInstance().parseIntFromBytes(dqData, 21, 1));//压力指数
                        historyDataBean.setTemperature(ByteKit.getInstance().parseIntFromBytes(dqData, 22, 2));//温度
                        historyDataBean.setExerciseIntensity(ByteKit.getInstance().parseIntFromBytes(dqData, 24, 1));//运动强度
                        historyDataBean.setSleepType(ByteKit.getInstance().parseIntFromBytes(dqData, 25, 1));//睡眠类型
                        historyDataBean.setMeasurementMarker(ByteKit.getInstance().parseIntFromBytes(dqData, 26, 1));//测量标记
                        historyDataBean.setReserve(ByteKit.getInstance().parseIntFromBytes(dqData, 27, 1));//保留字节
                        int RRIlength = ByteKit.getInstance().parseIntFromBytes(dqData, 28, 1);
                        historyDataBean.setRrCount(RRIlength);//RR数量
                        // RR intervals are RRIlength two-byte values from byte 29. If the frame is
                        // too short, this inner catch drops only the RR array and keeps the rest
                        // of the record.
                        try {
                            byte[] RRIBytes = new byte[RRIlength * 2];
                            System.arraycopy(dqData, 29, RRIBytes, 0, RRIBytes.length);
                            historyDataBean.setRrBytes(RRIBytes);//RR数组
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Heart rate divided by 4 with integer division, so 75 gives "18".
                        historyDataBean.setRespiratoryRate(String.valueOf(historyDataBean.getHeartRate() / 4));
                        // Percent done: index 50 of a total of 200 gives 25.0.
                        double sp = (index / (double) sum) * 100;
                        if (historyDataBean != null) {
                            iHistoryListener.progress(sp, historyDataBean);
                            // Records are kept for upload only when READ_HISTORY_UPDATE_TO_SERVER
                            // has set a device address.
                            if (!StringUtils.isEmpty(mac))
                                uploadHistoryData.add(historyDataBean);
                        }
                        // The record whose index reaches the total ends the transfer: success
                        // fires, the collected records are uploaded with iWebHistoryResult when an
                        // address is set, and the task field is cleared.
                        if (historyDataBean.getIndexNumber() >= historyDataBean.getTotalNumber()) {
                            iHistoryListener.success();
                            Logger.show("", "");
                            if (!StringUtils.isEmpty(mac))
                                LogicalApi.updateHistoryDataToServer(mac, uploadHistoryData, iWebHistoryResult);//更新到服务器

                            runnable = null;
                        }

                        historyDataBeans.add(historyDataBean);
                    }
                    // The batch is stored in one call, after every record in it has been reported
                    // through progress.
                    DataApi.instance.insertBatch(historyDataBeans);
                    try {
                        // The summary row is keyed by the phone's current date and BLEUtils.mac,
                        // not by the records' own times, so a sync that covers earlier days still
                        // folds into today's row.
                        String date = TimeUtils.date2String(new Date(), TimeUtils.YYYY_MM_DD_2);
                        List<DayLastBean> dayLastBeans = DataApi.instance.getDaoSession().getDayLastBeanDao().queryBuilder()
                                .where(DayLastBeanDao.Properties.Date.eq(date), DayLastBeanDao.Properties.Mac.eq(BLEUtils.mac))
                                .list();
                        DayLastBean dayLastBean = null;
                        // With no row yet, one is seeded from the batch's first record, so the min
                        // and max comparisons below start from an actual reading.
                        if (dayLastBeans.size() == 0) {//当天没有记录
                            HistoryDataBean historyDataBean = historyDataBeans.get(0);
                            dayLastBean = new DayLastBean();
                            dayLastBean.setDate(date);
                            dayLastBean.setMac(BLEUtils.mac);
                            dayLastBean.setHighBloodOxygen(historyDataBean.getBloodOxygen());
                            dayLastBean.setLowBloodOxygen(historyDataBean.getBloodOxygen());
                            dayLastBean.setLowHeartRate(historyDataBean.getHeartRate());
                            dayLastBean.setHighHeartRate(historyDataBean.getHeartRate());
                            dayLastBean.setStepCount(historyDataBean.getStepCount());
                            DataApi.instance.getDaoSession().getDayLastBeanDao().insert(dayLastBean);
                        } else {
                            dayLastBean = dayLastBeans.get(0);
                        }
                            // Heart rate and blood oxygen keep a running minimum and maximum. Each
                            // positive step count overwrites the stored one, so the row ends with
                            // the last positive count in the batch, not a sum.
                            for (int i = 0; i < historyDataBeans.size(); i++) {
                                HistoryDataBean historyDataBean = historyDataBeans.get(i);
                                int oxygen = historyDataBean.getBloodOxygen();
                                int HR = historyDataBean.getHeartRate();
                                if (dayLastBean.getLowHeartRate() > HR) {//更新最低心率
                                    dayLastBean.setLowHeartRate(HR);
                                }
                                if (dayLastBean.getHighHeartRate() < HR) {//更新最大心率
                                    dayLastBean.setHighHeartRate(HR);
                                }
                                if (dayLastBean.getLowBloodOxygen() > oxygen) {//更新最低血氧
                                    dayLastBean.setLowBloodOxygen(oxygen);
                                }
                                if (dayLastBean.getHighBloodOxygen() < oxygen) {//更新最大血氧
                                    dayLastBean.setHighBloodOxygen(oxygen);
                                }
                                if (historyDataBean.getStepCount() > 0) {//更新步数
                                    dayLastBean.setStepCount(historyDataBean.getStepCount());
                                }
                            }
                            // The update runs for new and existing rows alike, so a row inserted
                            // above is written again with the folded values.
                            DataApi.instance.getDaoSession().getDayLastBeanDao().update(dayLastBean);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // 2秒执行1次
                    handler.postDelayed(this, 2000);
                }
            };
            // The first run happens on a later pass of the main loop, not inside handlerHistory.
            handler.post(runnable);
        }
    }

    /**
     * Removes only pending posts of the current runnable; the field and the queue are left as they
     * are.
     */
    public static void stopRepeatingTask() {
        if (runnable != null) handler.removeCallbacks(runnable);
    }

    /**
     * Unlike the other handlers, the status comes from byte 4, not byte 3. 0 is an in-progress
     * reading and 1 the final one, both a two-byte value at 5..6 read by ByteKit; 2 to 5 are
     * passed on as error codes and other values are ignored.
     */
    private static void handlerTemp(byte[] datas) {//获取体温 4.15 获取体温数据
        int type = datas[4];
        switch (type) {
            case 0://测量中
                iTempListener.testing(ByteKit.getInstance().parseIntFromBytes(datas, 5, 2));
                break;
            case 1://结果
                iTempListener.resultData(ByteKit.getInstance().parseIntFromBytes(datas, 5, 2));
                break;
            case 2://错误
            case 3:
            case 4:
            case 5:
                iTempListener.error(type);
                break;
        }
    }

    /**
     * Subtype 0 holds a status in byte 4 (0, 2 and 4 are errors, 3 is a result), subtype 1 carries
     * waveform records and 0xFF carries progress.
     */
    private static void handlerQ2(@NonNull byte[] mData) {//4.16 获取Q2心率血氧数据 01-获取波形数据
        byte type = mData[3];
        byte value = mData[4];
        switch (type) {
            case 0://结果或错误
                if (value == 0) {
                    iq2Listener.error(0);
                } else if (value == 2) {
                    iq2Listener.error(2);
                } else if (value == 3) {
                    // Heart rate and the Q2 value are single bytes read unsigned; temperature is
                    // two bytes at 7..8 read by ByteKit.
                    int hr = mData[5] & 0xFF;//心率值
                    int Q2 = mData[6] & 0xFF;//Q2值
                    int temp = ByteKit.getInstance().parseIntFromBytes(mData, 7, 2);//体温
                    iq2Listener.resultData(hr, Q2, temp);
                } else if (value == 4) {
                    iq2Listener.error(4);
                }
                break;
            case 1://波形数据
                // num 14-byte records start at byte 6 and are decoded by spo2hr; byte 4 is passed
                // through as value. 4 records read bytes 6..61.
                byte num = mData[5];
                byte[] bytes = new byte[num * 14];
                System.arraycopy(mData, 6, bytes, 0, bytes.length);
                String result = spo2hr(bytes);
                iq2Listener.waveformData(value, num, result);
                break;
            case (byte) 0xff://进度
                iq2Listener.progress(value);
                // success fires for any progress value of 100 or more, right after progress has
                // been reported.
                if (value >= 100) {
                    iq2Listener.success();
                }
                break;
        }
    }

    /**
     * Subtype 1 holds a status in byte 4 (0, 2, 4 and 5 are errors, 3 is a result with four
     * unsigned bytes at 5..8). Subtype 3 carries 10-byte waveform records, and subtype 2 carries
     * two unsigned bytes at 4 and 5.
     */
    private static void handlerPWTT(@NonNull byte[] mData) {//PWTT
        byte type = mData[3];
        byte value = mData[4];
        switch (type) {
            case 1://结果或错误
                if (value == 0) {
                    ipwttListener.error(0);
                } else if (value == 2) {
                    ipwttListener.error(2);
                } else if (value == 3) {
                    int xl = mData[5] & 0xFF;
                    int xy = mData[6] & 0xFF;
                    int DBP = mData[7] & 0xFF;
                    int SBP = mData[8] & 0xFF;
                    ipwttListener.resultData(xl, xy, DBP, SBP);
                } else if (value == 4) {
                    ipwttListener.error(4);
                } else if (value == 5) {
                    ipwttListener.error(5);
                }
                break;
            case 3://波形数据
                byte num = mData[5];
                // num 10-byte records from byte 6, decoded by pwttResult; 3 records read bytes
                // 6..35.
                byte[] bytes = new byte[num * 10];
                System.arraycopy(mData, 6, bytes, 0, bytes.length);
                String result = pwttResult(bytes);
                ipwttListener.waveformData(value, num, result);
                break;
            case 2://血压
                ipwttListener.bloodPressure(mData[4] & 0xFF, mData[5] & 0xFF);
                break;
        }
    }

    /**
     * Each 14-byte little-endian record is two signed ints then three signed shorts, printed as
     * one CRLF-ended line. The Q2 handler and the 0x3E blood-pressure handler both use this
     * decoder.
     */
    private static String spo2hr(byte[] data) {
        String str = "";
        for (int i = 0; i < data.length / 14; i++) {
            ByteBuffer buffer = ByteBuffer.wrap(data, i * 14, 14);
            buffer.order(ByteOrder.LITTLE_ENDIAN);
            int red = buffer.getInt();
            int ired = buffer.getInt();
            short x = buffer.getShort();
            short y = buffer.getShort();
            short z = buffer.getShort();
            str = str + "red:" + red + ";" + ired + ";" + x + ";" + y + ";" + z + "\r\n";
        }
        return str;
    }

    /**
     * Each 10-byte little-endian record is two ints and one short, printed as one line.
     */
    private static String pwttResult(byte[] data) {
        String str = "";
        for (int i = 0; i < data.length / 10; i++) {
            ByteBuffer buffer = ByteBuffer.wrap(data, i * 10, 10);
            buffer.order(ByteOrder.LITTLE_ENDIAN);
            int d1 = buffer.getInt();
            int d2 = buffer.getInt();
            short elec = buffer.getShort();
            str = str + "red:" + d1 + ";" + d2 + ";elec:" + elec + "\r\n";
        }
        return str;
    }

    /**
     * Decodes the same 22-byte records as bloodPressureResult; only the separator between green1
     * and green2 differs (a space, not a semicolon), which matters to anything that splits the
     * text.
     */
    private static String BPdata(byte[] data) {
        String str = "";
        for (int i = 0; i < data.length / 22; i++) {
            ByteBuffer buffer = ByteBuffer.wrap(data, i * 22, 22);
            buffer.order(ByteOrder.LITTLE_ENDIAN);
            int d1 = buffer.getInt();//green1
            int d2 = buffer.getInt();//green2
            int d3 = buffer.getInt();//IR1
            int d4 = buffer.getInt();//IR2
            short x = buffer.getShort();
            short y = buffer.getShort();
            short z = buffer.getShort();
            str = str + "green1:" + d1 + " green2:" + d2 + ";" + d3 + ";" + d4 + ";" + x + ";" + y + ";" + z + "\r\n";
        }
        return str;
    }

    /**
     * Reads one little-endian triple from the first six bytes. The bytes 10 00 F0 FF 00 01 give
     * "16;-16;256", and fewer than six bytes throws.
     */
    private static String sensors(byte[] data) {
        String str = "";
        ByteBuffer buffer = ByteBuffer.wrap(data, 0, 6);
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        short x = buffer.getShort();
        short y = buffer.getShort();
        short z = buffer.getShort();
        str = str + x + ";" + y + ";" + z;
        return str;
    }

    /**
     * 12-byte records of six little-endian shorts, printed one line each.
     */
    private static String sensors12(byte[] data) {
        String str = "";
        for (int i = 0; i < data.length / 12; i++) {
            ByteBuffer buffer = ByteBuffer.wrap(data, i * 12, 12);
            buffer.order(ByteOrder.LITTLE_ENDIAN);
            short x1 = buffer.getShort();
            short y1 = buffer.getShort();
            short z1 = buffer.getShort();
            short x2 = buffer.getShort();
            short y2 = buffer.getShort();
            short z2 = buffer.getShort();
            str = str + x1 + ";" + y1 + ";" + z1 + ";" + x2 + ";" + y2 + ";" + z2 + "\r\n";
        }
        return str;
    }

    /**
     * Four-byte little-endian ints, one per line; the bytes 2C 01 00 00 give "300".
     */
    private static String parseBPData(byte[] data) {
        String str = "";
        for (int i = 0; i < data.length / 4; i++) {
            ByteBuffer buffer = ByteBuffer.wrap(data, i * 4, 4);
            buffer.order(ByteOrder.LITTLE_ENDIAN);
            int d1 = buffer.getInt();//ir
            str = str + d1 + "\r\n";
        }
        return str;
    }

    /**
     * Subtype 2 carries RR intervals, a count at 5 and two-byte values from 6. 0xFF is progress. 0
     * is a status, whose result has three unsigned bytes at 5..7 and a two-byte value at 8..9. 1
     * is a waveform of 10-byte records decoded by hrhrv.
     */
    private static void handlerHeart(byte[] mData) {//4.14 手势获取心率数据及原始波形数据
        byte type = mData[3];
        byte value = mData[4];
        switch (type) {
            case 2://rri数据
                byte rriNum = mData[5];
                // With rriNum = 3 the six bytes 6..11 become three lines through convertToRR.
                byte[] rriBytes = new byte[rriNum * 2];
                System.arraycopy(mData, 6, rriBytes, 0, rriBytes.length);
                String result = convertToRR(rriBytes);
                iHeartListener.rriData(value, rriNum, result);
                break;
            case (byte) 0xff://进度
                iHeartListener.progress(value);
                if (value >= 100) {
                    iHeartListener.success();
                }
                break;
            case 0://结果或错误
                if (value == 0) {
                    iHeartListener.error(0);
                } else if (value == 2) {
                    iHeartListener.error(2);
                } else if (value == 3) {
                    int hr = mData[5] & 0xFF;//心率值
                    int heartRota = mData[6] & 0xFF;
                    int pressure = mData[7] & 0xFF;//压力值
                    int temp = ByteKit.getInstance().parseIntFromBytes(mData, 8, 2);//体温
                    iHeartListener.resultData(hr, heartRota, pressure, temp);
                } else if (value == 4) {
                    iHeartListener.error(4);
                }
                break;
            case 1://波形数据
                byte num = mData[5];
                byte[] bytes = new byte[num * 10];
                System.arraycopy(mData, 6, bytes, 0, bytes.length);
                String result2 = hrhrv(bytes);
                iHeartListener.waveformData(value, num, result2);
                break;
        }
    }

    /**
     * Subtype 0 is a status, and its result (code 3) holds heart rate, systolic and diastolic as
     * unsigned bytes at 5..7. Subtype 1 is a waveform and 0xFF is progress.
     */
    private static void handlerBloodPressure(byte[] mData) {//血压算法
        byte type = mData[3];
        byte value = mData[4];
        switch (type) {
            case 0://结果或错误
                if (value == 0) {
                    iBloodPressureAPPListener.error(0);
                } else if (value == 2) {
                    iBloodPressureAPPListener.error(2);
                } else if (value == 3) {//success
                    int hr = mData[5] & 0xFF;//心率值
                    int systolicPressure = mData[6] & 0xFF;//收缩压
                    int diastolicPressure = mData[7] & 0xFF;//舒张压
                    iBloodPressureAPPListener.resultData(hr, systolicPressure, diastolicPressure);
                } else if (value == 4) {//自检失败
                    iBloodPressureAPPListener.error(4);
                } else if (value == 5) {//数据出错，请重新测量
                    iBloodPressureAPPListener.error(5);
                }
                break;
            case 1://波形数据
                byte num = mData[5];
                byte[] bytes = new byte[num * 14];
                // Records start at byte 7, so byte 6 is not read, and they are decoded with the
                // 14-byte spo2hr layout; num = 2 reads bytes 7..34.
                System.arraycopy(mData, 7, bytes, 0, bytes.length);
                String result2 = spo2hr(bytes);
                iBloodPressureAPPListener.waveformData(value, num, result2);
                break;
            case (byte) 0xff://进度
                iBloodPressureAPPListener.progress(value);
                if (value >= 100) {
                    iBloodPressureAPPListener.success();
                }
                break;
        }
    }

    /**
     * Same status and progress scheme as handlerHeart, but a result holds only heart rate and SpO2
     * and goes to resultDataSHOUSHI. This handler shares iHeartListener with GET_HEART_ROTA.
     */
    private static void handlerHeartSHOUSHI(byte[] mData) {//手势心率血氧
        byte type = mData[3];
        byte value = mData[4];
        switch (type) {
            case 0://结果或错误
                if (value == 0) {
                    iHeartListener.error(0);
                } else if (value == 2) {
                    iHeartListener.error(2);
                } else if (value == 3) {
                    int hr = mData[5] & 0xFF;//心率值
                    int spO2 = mData[6] & 0xFF;//血氧
                    iHeartListener.resultDataSHOUSHI(hr, spO2);
                } else if (value == 4) {
                    iHeartListener.error(4);
                }
                break;
            case 1://波形数据
                byte num = mData[5];
                byte type2 = mData[6];//波形类型
                // The buffer is num * 4 bytes whatever type2 is. With type2 = 1 each record is 8
                // bytes, so num = 10 gives 40 bytes and 5 decoded lines.
                byte[] bytes = new byte[num * 4];
                System.arraycopy(mData, 7, bytes, 0, bytes.length);
                String result2 = ppgSHOUSHI(bytes, type2);
                iHeartListener.waveformData(value, num, result2);
                break;
            case (byte) 0xff://进度
                iHeartListener.progress(value);
                if (value >= 100) {
                    iHeartListener.success();
                }
                break;
        }
    }

    /**
     * 10-byte little-endian records, one int then three shorts.
     */
    private static String hrhrv(byte[] data) {//绿光波形及加速度
        String str = "";
        for (int i = 0; i < data.length / 10; i++) {
            ByteBuffer buffer = ByteBuffer.wrap(data, i * 10, 10);
            buffer.order(ByteOrder.LITTLE_ENDIAN);
            int p1 = buffer.getInt();
            short x = buffer.getShort();
            short y = buffer.getShort();
            short z = buffer.getShort();
            str = str + "green:" + p1 + ";" + x + ";" + y + ";" + z + "\r\n";
        }
        return str;
    }

    private static String ppgSHOUSHI(byte[] data, byte type) {//PPG波形 0 绿光 1 绿光+红光
        String str = "";
        // The stride is 8 for type 1 (two ints) and 4 otherwise. A type other than 0 or 1 walks
        // the data but appends nothing, so the result is an empty string.
        int index = type == 1 ? 8 : 4;
        for (int i = 0; i < data.length / index; i++) {
            ByteBuffer buffer = ByteBuffer.wrap(data, i * index, index);
            buffer.order(ByteOrder.LITTLE_ENDIAN);
            int p1 = buffer.getInt();
            if (type == 0) {
                str = str + "green:" + p1 + "\r\n";
            } else if (type == 1) {
                int p2 = buffer.getInt();
                str = str + "green:" + p1 + ";red:" + p2 + "\r\n";
            }

        }
        return str;
    }

    private static String bloodWave(byte[] data, byte type) {
        // Type 0 is 4-byte samples, and types 1 and 2 are 8-byte pairs; in type 2 the first int is
        // printed as red and the second as infrared. Any other type uses stride 4 and returns an
        // empty string.
        String str = "";
        // 0 GREEN，1 GREEN+IR，2 RED+IR
        int index = 4;
        if (type == 1 || type == 2) {
            index = 8;
        }
        for (int i = 0; i < data.length / index; i++) {
            ByteBuffer buffer = ByteBuffer.wrap(data, i * index, index);
            buffer.order(ByteOrder.LITTLE_ENDIAN);
            int green = buffer.getInt();
            if (type == 0) {
                str = str + "green:" + green + "\r\n";
            } else if (type == 1) {
                int ir = buffer.getInt();
                str = str + "green:" + green + ";infrared:" + ir + "\r\n";
            } else if (type == 2) {
                int red = buffer.getInt();
                str = str + "red:" + green + ";infrared:" + red + "\r\n";
            }
        }
        return str;
    }

    /**
     * Two-byte little-endian signed values, one per line; the bytes E8 03 give "1000".
     */
    private static String convertToRR(byte[] data) {
        String str = "";
        for (int i = 0; i < data.length / 2; i++) {
            ByteBuffer buffer = ByteBuffer.wrap(data, i * 2, 2);
            buffer.order(ByteOrder.LITTLE_ENDIAN);
            short rrData = buffer.getShort();
            str = str + rrData + "\r\n";
        }
        return str;
    }

    /**
     * Every outgoing frame leaves through here. The hex form is logged and written to command.txt,
     * and the frame is sent only when BLEUtils.isGetToken is true. Otherwise it is dropped and a
     * global UNKNOWN_COMMAND broadcast goes out through the Application, so init must have run.
     */
    public static void SEND_CMD(byte[] mByte) {
        String str_data = CMDUtils.toHexString(mByte);
        ImageSaverUtil.saveImageToInternalStorage(application, str_data, "", "command.txt", true);
        Logger.show("BLEService", str_data);
        if (!BLEUtils.isGetToken()) {
            application.sendBroadcast(new Intent(UNKNOWN_COMMAND));
            return;
        }
        BLEService.sendCmd(mByte);
    }

    /**
     * Action of the broadcast SEND_CMD sends when it drops a command. It goes through
     * Context.sendBroadcast, not LocalBroadcastManager, so a receiver needs a normal registration.
     */
    public static final String UNKNOWN_COMMAND = "lm.UNKNOWN_COMMAND";

    /**
     * Sends a zero-length frame with no header through the same token check.
     */
    public static void HELLO() {
        SEND_CMD(new byte[]{});
    }

    /**
     * The payload is 10 bytes: subtype 0 at index 0, the eight bytes longTo8Bytes makes from the
     * current millisecond time at 1..8, and a fixed 8 at index 9. SYNC_TIME_ZONE sends the same
     * layout with a caller-chosen last byte.
     */
    public static void SYNC_TIME() {//同步时间
        long currentTimeMillis = System.currentTimeMillis();
        byte[] bytes = ConvertUtils.longTo8Bytes(currentTimeMillis);
        byte[] data = new byte[10];
        data[0] = 0x00;
        System.arraycopy(bytes, 0, data, 1, bytes.length);
        data[9] = 8;//时区
        SEND_CMD(convertToBytes(CMD_SYNC_TIME, data));
    }

    public static void SYNC_TIME_ZONE(byte time_zone) {
        long value = System.currentTimeMillis();
        byte[] bytes = ConvertUtils.longTo8Bytes(value);
        byte[] data = new byte[10];
        data[0] = 0x00;
        System.arraycopy(bytes, 0, data, 1, bytes.length);
        data[9] = time_zone;//时区
        SEND_CMD(convertToBytes(CMD_SYNC_TIME, data));
    }

    /**
     * Subtype 1 asks the device for its clock; the time bytes come back through syncTime.
     */
    public static void READ_TIME() {// 4.5 读取时间
        SEND_CMD(convertToBytes(CMD_SYNC_TIME, new byte[]{0x01}));
    }

    /**
     * The caller's byte is sent as the subtype; replies with subtype 2 go to battery_push.
     */
    public static void GET_BATTERY(byte battery) {// 4.11 获取电量
        SEND_CMD(convertToBytes(CMD_GET_BATTERY, new byte[]{battery}));
    }

    /**
     * The reply holds the type at byte 3 and ten bytes of version text.
     */
    public static void GET_VERSION(byte type) {// 4.7 获取版本
        SEND_CMD(convertToBytes(CMD_SOFT_VERSION, new byte[]{type}));
    }

    /**
     * Subtype 0 reads the count and CLEAR_COUNTING's subtype 1 clears it; the dispatcher tells the
     * two replies apart by that byte.
     */
    public static void STEP_COUNTING() {// 4.8 获取短期计步
        SEND_CMD(convertToBytes(CMD_STEP_COUNTING, new byte[]{0x00}));
    }

    public static void CLEAR_COUNTING() {// 4.8 清除短期计步
        SEND_CMD(convertToBytes(CMD_STEP_COUNTING, new byte[]{0x01}));
    }

    /**
     * The listener is stored before sending so replies that follow find it. The payload is subtype
     * 0 and the caller's byte.
     */
    public static void GET_HEART_Q2(byte number, IQ2Listener listener) {
        iq2Listener = listener;
        SEND_CMD(convertToBytes(CMD_GET_HEART_Q2, new byte[]{0x00, number}));
    }

    /**
     * The payload is subtype 0 followed by the three caller bytes in order.
     */
    public static void GET_PWTT(byte timeL,byte type,byte bzt,IPWTTListener listener) {// pwtt
        ipwttListener = listener;
        SEND_CMD(convertToBytes(PWTT, new byte[]{0x00,timeL,type,bzt}));
    }
    /**
     * Also replaces ipwttListener, so stop() goes to the listener passed here.
     */
    public static void GET_PWTT_STOP(IPWTTListener listener) {// pwtt
        ipwttListener = listener;
        SEND_CMD(convertToBytes(PWTT, new byte[]{0x06}));
    }

    /**
     * Five-byte start payload: subtype 0, the time, a fixed 0x19, the waveform flag and a fixed 1.
     */
    public static void GET_HEART_Q2_WITH_TIME(byte waveForm, byte time, IQ2Listener listener) {// 4.16 参数设置
        iq2Listener = listener;
        SEND_CMD(convertToBytes(CMD_GET_HEART_Q2, new byte[]{0x00,time,0x19,waveForm,0x01}));
    }

    /**
     * Same shape as GET_HEART_Q2_WITH_TIME plus a trailing 1. Replies come back under
     * CMD_GET_HEART_ROTA and go to handlerHeart.
     */
    public static void GET_HEART_ROTA(byte waveForm, byte acqTime, IHeartListener listener) {// 4.14 手势获取心率数据及原始波形数据
        iHeartListener = listener;
        SEND_CMD(convertToBytes(CMD_GET_HEART_ROTA, new byte[]{0x00,acqTime,0x19,waveForm,0x01,0x01}));
    }

    /**
     * Replies go to handlerHeartSHOUSHI, which uses the same iHeartListener as GET_HEART_ROTA, so
     * starting one replaces the other's listener.
     */
    public static void GET_PPG_SHOUSHI(byte collectionTime, byte waveformConfiguration, byte progressConfiguration, byte waveformSetting, IHeartListener listener) {//PPG
        iHeartListener = listener;
        SEND_CMD(convertToBytes(CMD_PPG_SHOUSHI, new byte[]{0x00,collectionTime,waveformConfiguration, progressConfiguration, waveformSetting}));
    }

    public static void STOP_PPG_SHOUSHI(IHeartListener listener) {//PPG
        iHeartListener = listener;
        SEND_CMD(convertToBytes(CMD_PPG_SHOUSHI, new byte[]{0x06}));
    }

    /**
     * Sends the key with an empty payload; every reading comes back through handlerTemp.
     */
    public static void READ_TEMP(ITempListener temp) {// 4.15 获取体温数据
        iTempListener = temp;
        SEND_CMD(convertToBytes(CMD_TEMP_RESULT, new byte[]{}));
    }

    /**
     * The payload is the caller's type then four time bytes from longTo4Bytes. utc == 0 sends four
     * zero bytes instead, so both paths send 5 bytes.
     */
    public static void READ_HISTORY(byte type, long utc, IHistoryListener un) {// 4.17 获取未上传的历史数据

        iHistoryListener = un;
        if (utc != 0) {
            byte[] utcBytes = ConvertUtils.longTo4Bytes(utc);
            byte[] data = new byte[5];
            data[0] = type;
            System.arraycopy(utcBytes, 0, data, 1, utcBytes.length);
            SEND_CMD(convertToBytes(CMD_GET_UN_HISTORY, data));
        } else {
            SEND_CMD(convertToBytes(CMD_GET_UN_HISTORY, new byte[]{type, 0x00, 0x00, 0x00, 0x00}));
        }
    }

    /**
     * Sends nothing and only installs the listener, so history frames that arrive later without a
     * READ_HISTORY call are still reported.
     */
    public static void READ_HISTORY_AUTO(IHistoryListener un) {// 4.17 获取未上传的历史数据 自动
        iHistoryListener = un;
    }

    /**
     * Same request as READ_HISTORY, but it also sets the address that turns on collection, and the
     * callback used for the upload when the last record arrives. The upload list is emptied first
     * so it holds only this transfer.
     */
    public static void READ_HISTORY_UPDATE_TO_SERVER(byte type, long utc, String mMac, IHistoryListener un, IWebHistoryResult mWebHistoryResult) {// 4.17 获取未上传的历史数据 自动上传
        iHistoryListener = un;
        iWebHistoryResult = mWebHistoryResult;
        mac = mMac;
        uploadHistoryData.clear();
        if (utc != 0) {
            byte[] utcBytes = ConvertUtils.longTo4Bytes(utc);
            byte[] data = new byte[5];
            data[0] = type;
            System.arraycopy(utcBytes, 0, data, 1, utcBytes.length);
            SEND_CMD(convertToBytes(CMD_GET_UN_HISTORY, data));
        } else {
            SEND_CMD(convertToBytes(CMD_GET_UN_HISTORY, new byte[]{type, 0x00, 0x00, 0x00, 0x00}));
        }
    }

    /**
     * Subtype 3; its acknowledgement goes to IResponseListener.cleanHistory, not to
     * iHistoryListener.
     */
    public static void CLEAN_HISTORY() {// 清除历史数据
        SEND_CMD(convertToBytes(CMD_GET_UN_HISTORY, new byte[]{0x03}));
    }

    public static void RESET() {// 初始化
        SEND_CMD(convertToBytes(CMD_SYSTEM_CONTROL, new byte[]{0x02}));
    }

    /**
     * Sends subtype 0 and the four bytes from integerTo4Bytes in reverse order, index 3 first.
     */
    public static void SET_COLLECTION(int time) {// 设置采集时间
        byte[] times = ConvertUtils.integerTo4Bytes(time);
        SEND_CMD(convertToBytes(CMD_SYSTEM_CONTROL, new byte[]{0x00, times[3], times[2], times[1], times[0]}));
    }

    public static void GET_COLLECTION() {// 获取采集时间
        SEND_CMD(convertToBytes(CMD_SYSTEM_CONTROL, new byte[]{0x01}));
    }

    /**
     * Subtype 0x29 with the time, a fixed 100, then the three LED values. Replies come back under
     * the shared 0xF2 key; those whose subtype is not 0x1D, 0x41, 0x42 or 0x3A are decoded as
     * 22-byte records.
     */
    public static void GET_BPwaveData(byte time, byte green1, byte green2, byte ir) {// 血压算法
        SEND_CMD(convertToBytes(CMD_BLOOD_PRESSURE, new byte[]{0x29, time, 100, green1, green2, ir}));
    }

    /**
     * A single raw byte with no header or command key, unlike frames built by convertToBytes.
     */
    public static void TURN_DFU() {// 切换dfu
        byte[] data = {0x01};
        SEND_CMD(data);
    }

    /**
     * Subtype 0 then the state; the dispatcher forwards the device's byte 4 to breathLight.
     */
    public static void BREATH_LIGHT(byte state) {// 呼吸灯
        SEND_CMD(convertToBytes(CMD_BREATH_LIGHT, new byte[]{0x00, state}));
    }

    public static void GET_SERIAL() {// 获取序列号
        SEND_CMD(convertToBytes(CMD_SYSTEM_CONTROL, new byte[]{0x08}));
    }

    /**
     * 16-byte payload: subtype 0x09 then the serial bytes. More than 15 input bytes throw in
     * arraycopy, and fewer leave trailing zeros.
     */
    public static void SET_SERIAL(byte[] data) {// 设置序列号
        byte[] data2 = new byte[16];
        data2[0] = 0x09;
        System.arraycopy(data, 0, data2, 1, data.length);
        SEND_CMD(convertToBytes(CMD_SYSTEM_CONTROL, data2));
    }

    /**
     * 28-byte payload: subtype 1, hiddata, the phone model as 20 bytes (cut or zero-padded), then
     * screen height and width as two-byte little-endian values. These parts fill exactly 28 bytes
     * when hiddata is 3 bytes long. A height of 2400 (0x0960) is written as 60 09.
     */
    public static void SET_HID(byte[] hiddata, Context mContext) {// 设置HID数据字符串
        String phoneModel = Build.MODEL;
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;


        byte[] data2 = new byte[28];
        data2[0] = 0x01;
        System.arraycopy(hiddata, 0, data2, 1, hiddata.length);
        byte[] phoneModelBytes = phoneModel.getBytes();
        byte[] phoneModelData = new byte[20];
        // Copies at most 20 model bytes, so a longer model name is cut and a shorter one is padded
        // with zeros.
        System.arraycopy(phoneModelBytes, 0, phoneModelData, 0, Math.min(phoneModelBytes.length, 20));
        System.arraycopy(phoneModelData, 0, data2, hiddata.length + 1, phoneModelData.length);

        byte[] heightBytes = new byte[2];
        heightBytes[1] = (byte) ((screenHeight >> 8) & 0xFF);
        heightBytes[0] = (byte) (screenHeight & 0xFF);
        System.arraycopy(heightBytes, 0, data2, hiddata.length + phoneModelData.length + 1, heightBytes.length);

        byte[] widthBytes = new byte[2];
        widthBytes[1] = (byte) ((screenWidth >> 8) & 0xFF);
        widthBytes[0] = (byte) (screenWidth & 0xFF);
        System.arraycopy(widthBytes, 0, data2, hiddata.length + phoneModelData.length + heightBytes.length + 1, widthBytes.length);
        SEND_CMD(convertToBytes(CMD_HID, data2));
    }

    public static void GET_HID() {// 获取HID数据
        SEND_CMD(convertToBytes(CMD_HID, new byte[]{0x02}));
    }

    /**
     * Subtype 3 with the caller's system byte. The 17-byte reply is handled by the dispatcher's
     * fallback HID branch.
     */
    public static void GET_HID_CODE(byte system) {// 获取HID数据字符串
        SEND_CMD(convertToBytes(CMD_HID, new byte[]{0x03, system}));
    }

    /**
     * The audio requests use subtypes 1, 2 and 3. The dispatcher routes 2 and 3 replies to status
     * callbacks and delivers audio only for subtype 1.
     */
    public static void SET_AUDIO(byte data) {//录音 4.19 设置录音编码格式
        SEND_CMD(convertToBytes(CMD_AUDIO, new byte[]{0x01, data}));
    }

    public static void CONTROL_AUDIO_ADPCM_AUDIO(byte control) {//录音 4.19 控制adpcm录音
        SEND_CMD(convertToBytes(CMD_AUDIO, new byte[]{0x02, control}));
    }

    public static void GET_CONTROL_AUDIO_ADPCM() {//录音 4.19 获取adpcm录音状态
        SEND_CMD(convertToBytes(CMD_AUDIO, new byte[]{0x03}));
    }

    /**
     * A collectionTime of zero or less becomes 30. The parameter is a signed byte, so values from
     * 128 to 255 also arrive negative and are replaced. The payload is subtype 0, the time, the
     * waveform flag and the progress flag.
     */
    public static void GET_REAL_TIME_BP(byte collectionTime, byte isWave, byte isProgress, IRealTimePPGBpListener ipglListener) {// 实时血压
        iRealTimePPGBpListener = ipglListener;
        if (collectionTime <= 0) {
            collectionTime = 30;
        }
        byte[] data = new byte[4];
        data[0] = 0;
        data[1] = collectionTime;
        data[2] = isWave;//波形
        data[3] = isProgress;//进度

        SEND_CMD(convertToBytes(CMD_REALTIME_BP, data));
    }

    public static void STOP_REAL_TIME_BP() {// 停止实时传输
        SEND_CMD(convertToBytes(CMD_REALTIME_BP, new byte[]{0x03}));
    }

    /**
     * The payload is 0x03, the name's byte length, then the bytes from the default charset, so
     * "abc" becomes 03 03 61 62 63.
     */
    public static void Set_BlueTooth_Name(String name) {// 设置蓝牙名字
        byte[] data2 = name.getBytes();
        byte[] data = new byte[data2.length + 2];
        for (int i = 0; i < data.length; i++) {
            if (i == 0) {
                data[0] = 0x03;
            } else if (i == 1) {
                data[1] = (byte) (0xff & data2.length);//name转化成byte[]的长度
            } else {
                data[i] = data2[i - 2];
            }
        }
        SEND_CMD(convertToBytes(CMD_SYSTEM_CONTROL, data));
    }

    public static void Get_BlueTooth_Name() {// 获取蓝牙名字
        SEND_CMD(convertToBytes(CMD_SYSTEM_CONTROL, new byte[]{0x04}));
    }

    /**
     * The stop subtype differs per feature: 0x04 here, 0x06 for Q2. The dispatcher sends the
     * matching echo to each feature's stop callback.
     */
    public static void STOP_HEART() {// 停止心率测量
        SEND_CMD(convertToBytes(CMD_GET_HEART_ROTA, new byte[]{0x04}));
    }

    public static void STOP_Q2() {// 停止心率血氧测量
        SEND_CMD(convertToBytes(CMD_GET_HEART_Q2, new byte[]{0x06}));
    }

    /**
     * The header is 0x00, a random byte from nextInt(254) (0..253, so never 0xFE or 0xFF), and the
     * key cut to a byte, with the payload from index 3. Key 0x10 with {0x01} gives 00 rr 10 01.
     * Replies are dispatched on byte 2, where the key sits here.
     */
    private static byte[] convertToBytes(int key, byte[] content) {
        byte[] bytes = new byte[content.length + 3];
        bytes[0] = 0x00;
        Random random = new Random();
        bytes[1] = (byte) random.nextInt(254);
        bytes[2] = (byte) key;
        System.arraycopy(content, 0, bytes, 3, content.length);
        return bytes;
    }

    ///////////////////////////////////////////运动/////////////////////////////////////////
    public static void START_SPORT() {//运动开始
        // Sport subtypes are 1 to 3. The dispatcher passes replies with subtype 1 or 2 with the
        // full frame, and 3 with none.
        SEND_CMD(convertToBytes(CMD_SPORT_TYPE, new byte[]{0x01}));
    }

    public static void HIS_SPORT() {//运动历史
        SEND_CMD(convertToBytes(CMD_SPORT_TYPE, new byte[]{0x02}));
    }

    public static void STOP_SPORT() {//运动结束
        SEND_CMD(convertToBytes(CMD_SPORT_TYPE, new byte[]{0x03}));
    }

    //////////////////////////////////////////// 心电 /////////////////////////////////////////
    public static void STAR_ELECTROCARDIOGRAM() {// 开始
        // ECG start and stop are two raw bytes with no convertToBytes header. This method sends
        // the same bytes as STAR_ELEC but leaves iecgListener as it was.
        SEND_CMD(new byte[]{(byte) 0xC2, (byte) 0x00});
    }

    public static void STAR_ELEC(IECGListener ecgListener) {// 开始
        iecgListener = ecgListener;
        SEND_CMD(new byte[]{(byte) 0xC2, (byte) 0x00});
    }

    public static void STOP_ELECTROCARDIOGRAM() {// 结束
        SEND_CMD(new byte[]{(byte) 0xC3, (byte) 0x00});
    }

    //////////////////////////////////////////// 系统控制 /////////////////////////////////////////
    public static void SYSTEM_CONTROL() {
        // The payload is 0xA0, eight time bytes from longTo8Bytes, then 0x08 and 0x00; 0x08 is the
        // same fixed value SYNC_TIME puts in its last byte. getSystemControl parses the reply.
        long time = System.currentTimeMillis();
        byte[] bytes = ConvertUtils.longTo8Bytes(time);
        SEND_CMD(convertToBytes(CMD_SYSTEM_CONTROL, new byte[]{(byte) 0xA0, bytes[0], bytes[1], bytes[2], bytes[3], bytes[4], bytes[5], bytes[6], bytes[7], 0x08, 0x00}));
    }

    ////////////////////////////////////////////设置 用户信息 /////////////////////////////////////////
    public static void SET_USER_INFO(int gender, int height, int weight, int age) {
        // Seven bytes: 0x10, then gender and height each cut to one byte (a height of 300 becomes
        // 44), then the weight and age bytes from intToTwoByteArray at offsets 3 and 5.
        byte[] data = new byte[7];
        data[0] = 0x10;
        data[1] = (byte) gender;
        data[2] = (byte) height;
        byte[] weightByte = ConvertUtils.intToTwoByteArray(weight);
        System.arraycopy(weightByte, 0, data, 3, weightByte.length);
        byte[] ageByte = ConvertUtils.intToTwoByteArray(age);
        System.arraycopy(ageByte, 0, data, 5, ageByte.length);
        SEND_CMD(convertToBytes(CMD_SYSTEM_CONTROL, data));
    }

    //////////////////////////////////////////// 获取用户信息 /////////////////////////////////////////
    public static void GET_USER_INFO() {
        // Subtype 0x11; the reply's layout matches what SET_USER_INFO sends and reaches
        // getUserInfo.
        SEND_CMD(convertToBytes(CMD_SYSTEM_CONTROL, new byte[]{0x11}));
    }

    ////////////////////////////////////////////血压 /////////////////////////////////////////
    public static void GET_BLOOD_PRESSURE_M(byte collectionTime, byte led_green1, byte led_green2, byte led_ir, byte progress, byte wave, IBloodPressureListener iBloodPressureListener) {// 获取血压
        // The static field is set through the class name because the parameter has the same name.
        // led_ir is capped at 50 before sending, and a fixed 100 follows the time.
        LmAPI.iBloodPressureListener = iBloodPressureListener;
        if (led_ir > 50) led_ir = 50;
        SEND_CMD(convertToBytes(CMD_BLOOD_PRESSURE_M, new byte[]{0x00, collectionTime, 100, led_green1, led_green2, led_ir, progress, wave}));
    }

    public static void STOP_BLOOD_PRESSURE_M(){// 停止获取血压
        SEND_CMD(convertToBytes(CMD_BLOOD_PRESSURE_M, new byte[]{0x03}));
    }

    /**
     * Uses the shared 0xF2 key; replies with subtype 0x1D go to motionCalibration.
     */
    public static void MOTION_CALIBRATION(byte data) {// 运动校准
        SEND_CMD(convertToBytes(CMD_BLOOD_PRESSURE, new byte[]{0x1D, data}));
    }

    ////////////////////////////////////////////APP连接 /////////////////////////////////////////
    public static void APP_BIND() {// app绑定
        // Clears the upload list, then sends subtype 0 with the same time layout as
        // SYSTEM_CONTROL. APP_CONNECT and APP_REFRESH differ only in their subtypes, 1 and 2.
        long time = System.currentTimeMillis();
        byte[] bytes = ConvertUtils.longTo8Bytes(time);
        uploadHistoryData.clear();
        SEND_CMD(convertToBytes(CMD_APP, new byte[]{0x00, bytes[0], bytes[1], bytes[2], bytes[3], bytes[4], bytes[5], bytes[6], bytes[7], 0x08, 0x00}));
    }

    ////////////////////////////////////////////APP连接 /////////////////////////////////////////
    public static void APP_CONNECT() {// app连接
        long time = System.currentTimeMillis();
        byte[] bytes = ConvertUtils.longTo8Bytes(time);
        uploadHistoryData.clear();
        SEND_CMD(convertToBytes(CMD_APP, new byte[]{0x01, bytes[0], bytes[1], bytes[2], bytes[3], bytes[4], bytes[5], bytes[6], bytes[7], 0x08, 0x00}));
    }

    ////////////////////////////////////////////同步数据 /////////////////////////////////////////
    public static void APP_REFRESH() {// app 同步数据
        long time = System.currentTimeMillis();
        byte[] bytes = ConvertUtils.longTo8Bytes(time);
        uploadHistoryData.clear();
        SEND_CMD(convertToBytes(CMD_APP, new byte[]{0x02, bytes[0], bytes[1], bytes[2], bytes[3], bytes[4], bytes[5], bytes[6], bytes[7], 0x08, 0x00}));
    }

    /**
     * The payload is subtype 0, the time, and the waveform and progress flags;
     * handlerBloodPressure decodes the replies for this listener.
     */
    public static void BLOOD_PRESSURE_APP(byte collectionTime, byte waveformConfiguration, byte progressConfiguration, IBloodPressureAPPListener ipglListener) {// 血压测量
        iBloodPressureAPPListener = ipglListener;
        SEND_CMD(convertToBytes(CMD_BLOOD_PRESSURE_APP, new byte[]{0x00,collectionTime,waveformConfiguration,progressConfiguration}));
    }
    public static void STOP_BLOOD_PRESSURE_APP() {// 停止血压测量
        SEND_CMD(convertToBytes(CMD_BLOOD_PRESSURE_APP, new byte[]{0x06}));
    }

    ////////////////////////////////////////////通信速率测试 监听 精简 /////////////////////////////////////////
    public static void COMMUNICATION_LOOPBACK_RATE(int index, long iValue, IRateTestListenerLite listenerLite) {// 通信速率测试 回环
        // The overload is chosen by iValue's static type: a long such as 5L picks this one, which
        // encodes with longToBytesLittleEndian, and an int such as 5 picks the int overload. The
        // payload is 0x3A, the index, then the value bytes, sent under the shared 0xF2 key.
        iRateTestListenerLite = listenerLite;
        byte[] ivByte = ConvertUtils.longToBytesLittleEndian(iValue);
        byte[] data = new byte[2 + ivByte.length];
        data[0] = 0X3A;//回环
        data[1] = (byte) index;
        System.arraycopy(ivByte, 0, data, 2, ivByte.length);
        SEND_CMD(convertToBytes(CMD_BLOOD_PRESSURE, data));
    }

    ////////////////////////////////////////////老化测试监听 老化模式 /////////////////////////////////////////
    public static void aging_model(IAgingModelListener listenerLite) {
        // Aging requests use AGING, the same value as CMD_BLOOD_PRESSURE. Replies with subtype
        // 0x41 call agingModelSuccess, and 0x42 replies deliver a two-byte time.
        iAgingModelListener = listenerLite;
        SEND_CMD(convertToBytes(AGING, new byte[]{0x41}));
    }

    ////////////////////////////////////////////老化测试监听 老化时间 /////////////////////////////////////////
    public static void aging_time(IAgingModelListener listenerLite) {
        iAgingModelListener = listenerLite;
        SEND_CMD(convertToBytes(AGING, new byte[]{0x42}));
    }

    ////////////////////////////////////////////
    public static void GET_FILE_LIST(IFileListListener listenerLite) {// 获取 文件 监听
        // The device answers with one 0x10 frame per file, and each calls file on this listener.
        iFileListListener = listenerLite;
        SEND_CMD(convertToBytes(CMD_GET_UN_HISTORY, new byte[]{0x10}));
    }

    public static void GET_FILE_CONTENT(int type, byte[] fileName, IFileListListener listenerLite) {// 获取 文件 监听 内容
        // fileType stays set for every later content frame until the next call. The payload is
        // 0x11 followed by the file name bytes as given.
        fileType = type;
        iFileListListener = listenerLite;
        byte[] data = new byte[1 + fileName.length];
        data[0] = 0X11;
        System.arraycopy(fileName, 0, data, 1, fileName.length);
        SEND_CMD(convertToBytes(CMD_GET_UN_HISTORY, data));
    }

    /**
     * The chunk header holds the packet total at 9..12, the current packet at 13..16 and the data
     * length at 17..20, with data from 21; bytes 4..8 are not read. Types 1 to 8 pick a record
     * decoder, and any other type returns an empty string.
     */
    private static String fileContentType(byte[] data, int type) {
        String str = "";
        byte[] packNumByte = new byte[4];
        System.arraycopy(data, 9, packNumByte, 0, packNumByte.length);
        int packNum = DataCovertUtils.byteArray2LittleInt(packNumByte);//包总数
        byte[] packSeqByte = new byte[4];
        System.arraycopy(data, 13, packSeqByte, 0, packSeqByte.length);
        int packSeq = DataCovertUtils.byteArray2LittleInt(packSeqByte);//包当前序号

        byte[] packDataLengthByte = new byte[4];
        System.arraycopy(data, 17, packDataLengthByte, 0, packDataLengthByte.length);
        int packDataLength = DataCovertUtils.byteArray2LittleInt(packDataLengthByte);//包数据长度

        byte[] packData = new byte[packDataLength];
        System.arraycopy(data, 21, packData, 0, packData.length);
        switch (type) {
            case 1://加速度（6轴、9轴、12轴）
                str = fileContent1Type(packData, packNum, packSeq);
                break;
            case 2://陀螺仪（6轴、9轴、12轴）
                str = fileContent2Type(packData, packNum, packSeq);
                break;
            case 3://ired,red,加速度
                str = fileContent3Type(packData, packNum, packSeq);
                break;
            case 4://绿光
                str = fileContent4Type(packData, packNum, packSeq);
                break;
            case 5://ired
                str = fileContent5Type(packData, packNum, packSeq);
                break;
            case 6://温度，ired
                str = fileContent6Type(packData, packNum, packSeq);
                break;
            case 7://ired,red,green,temp,加速度
                str = fileContent7Type(packData, packNum, packSeq);
                break;
            case 8://green,加速度
                str = fileContent8Type(packData, packNum, packSeq);
                break;
        }
        return str;
    }

    /**
     * 6-byte records of three shorts, each line prefixed with the packet total and sequence. A
     * 20-byte chunk gives 3 lines and ignores the last 2 bytes.
     */
    private static String fileContent1Type(byte[] packData, int packNum, int packSeq) {//1.加速度
        String str = "";
        for (int i = 0; i < packData.length / 6; i++) {
            ByteBuffer buffer = ByteBuffer.wrap(packData, i * 6, 6);
            buffer.order(ByteOrder.LITTLE_ENDIAN);
            short x = buffer.getShort();
            short y = buffer.getShort();
            short z = buffer.getShort();
            str = str + "packnum:" + packNum + ";" + "packseq:" + packSeq + ";" + x + ";" + y + ";" + z + "\r\n";
        }
        return str;
    }

    /**
     * 12-byte records of six shorts, prefixed the same way.
     */
    private static String fileContent2Type(byte[] packData, int packNum, int packSeq) {//2.加速度+陀螺仪
        String str = "";
        for (int i = 0; i < packData.length / 12; i++) {
            ByteBuffer buffer = ByteBuffer.wrap(packData, i * 12, 12);
            buffer.order(ByteOrder.LITTLE_ENDIAN);
            short x1 = buffer.getShort();
            short y1 = buffer.getShort();
            short z1 = buffer.getShort();
            short x2 = buffer.getShort();
            short y2 = buffer.getShort();
            short z2 = buffer.getShort();
            str = str + "packnum:" + packNum + ";" + "packseq:" + packSeq + ";" + x1 + ";" + y1 + ";" + z1 + ";" + x2 + ";" + y2 + ";" + z2 + "\r\n";
        }
        return str;
    }

    /**
     * 14-byte records: two ints, labelled ired then red, followed by three shorts.
     */
    private static String fileContent3Type(byte[] packData, int packNum, int packSeq) {//3.ired,red,加速度
        String str = "";
        for (int i = 0; i < packData.length / 14; i++) {
            ByteBuffer buffer = ByteBuffer.wrap(packData, i * 14, 14);
            buffer.order(ByteOrder.LITTLE_ENDIAN);
            int ired = buffer.getInt();
            int red = buffer.getInt();
            short x1 = buffer.getShort();
            short y1 = buffer.getShort();
            short z1 = buffer.getShort();
            str = str + "packnum:" + packNum + ";" + "packseq:" + packSeq + ";" + "ired:" + ired + ";" + "red:" + red + ";" + x1 + ";" + y1 + ";" + z1 + "\r\n";
        }
        return str;
    }

    /**
     * 4-byte records, one int each labelled green. fileContent5Type is the same apart from the
     * label.
     */
    private static String fileContent4Type(byte[] packData, int packNum, int packSeq) {//4.绿光
        String str = "";
        for (int i = 0; i < packData.length / 4; i++) {
            ByteBuffer buffer = ByteBuffer.wrap(packData, i * 4, 4);
            buffer.order(ByteOrder.LITTLE_ENDIAN);
            int green = buffer.getInt();
            str = str + "packnum:" + packNum + ";" + "packseq:" + packSeq + ";" + "green:" + green + "\r\n";
        }
        return str;
    }

    private static String fileContent5Type(byte[] packData, int packNum, int packSeq) {//5.ired
        String str = "";
        for (int i = 0; i < packData.length / 4; i++) {
            ByteBuffer buffer = ByteBuffer.wrap(packData, i * 4, 4);
            buffer.order(ByteOrder.LITTLE_ENDIAN);
            int ired = buffer.getInt();
            str = str + "packnum:" + packNum + ";" + "packseq:" + packSeq + ";" + "ired:" + ired + "\r\n";
        }
        return str;
    }

    /**
     * 8-byte records: temp first, then ired, both 32-bit ints.
     */
    private static String fileContent6Type(byte[] packData, int packNum, int packSeq) {//6.temp,ired
        String str = "";
        for (int i = 0; i < packData.length / 8; i++) {
            ByteBuffer buffer = ByteBuffer.wrap(packData, i * 8, 8);
            buffer.order(ByteOrder.LITTLE_ENDIAN);
            int temp = buffer.getInt();
            int ired = buffer.getInt();
            str = str + "packnum:" + packNum + ";" + "packseq:" + packSeq + ";" + "temp:" + temp + ";" + "ired:" + ired + "\r\n";
        }
        return str;
    }

    /**
     * 22-byte records: four ints then three shorts, labelled ired, red, green, temp and the three
     * axes.
     */
    private static String fileContent7Type(byte[] packData, int packNum, int packSeq) {//7.ired,red,green,temp,加速度
        String str = "";
        for (int i = 0; i < packData.length / 22; i++) {
            ByteBuffer buffer = ByteBuffer.wrap(packData, i * 22, 22);
            buffer.order(ByteOrder.LITTLE_ENDIAN);
            int ired = buffer.getInt();
            int red = buffer.getInt();
            int green = buffer.getInt();
            int temp = buffer.getInt();
            short x = buffer.getShort();
            short y = buffer.getShort();
            short z = buffer.getShort();
            str = str + "packnum:" + packNum + ";" + "packseq:" + packSeq + ";" + "ired:" + ired + ";" + "red:" + red + ";" + "green:" + green + ";" + "temp:" + temp + ";" + x + ";" + y + ";" + z + "\r\n";
        }
        return str;
    }

    /**
     * 10-byte records: one int then three shorts.
     */
    private static String fileContent8Type(byte[] packData, int packNum, int packSeq) {//8.green,加速度
        String str = "";
        for (int i = 0; i < packData.length / 10; i++) {
            ByteBuffer buffer = ByteBuffer.wrap(packData, i * 10, 10);
            buffer.order(ByteOrder.LITTLE_ENDIAN);
            int green = buffer.getInt();
            short x = buffer.getShort();
            short y = buffer.getShort();
            short z = buffer.getShort();
            str = str + "packnum:" + packNum + ";" + "packseq:" + packSeq + ";" + "green:" + green + ";" + x + ";" + y + ";" + z + "\r\n";
        }
        return str;
    }

    /**
     * 按8字节分块
     *
     * @param data 数据
     * @return 分块后的数组
     */
    public static byte[][] splitBytes(byte[] data) {
        // Null or empty input gives a zero-length array.
        if (data == null || data.length == 0) {
            return new byte[0][];
        }

        int len = data.length;
        int chunkSize = 8;
        // Ceiling division: 40 bytes give 5 chunks of 8, while 10 bytes give 2 chunks, the second
        // only 2 bytes long.
        int numOfChunks = (len + chunkSize - 1) / chunkSize;
        byte[][] result = new byte[numOfChunks][];

        for (int i = 0; i < numOfChunks; i++) {
            int start = i * chunkSize;
            int end = Math.min(start + chunkSize, len);
            result[i] = Arrays.copyOfRange(data, start, end);
        }

        return result;
    }

    ////////////////////////////////////////////闹钟 监听 精简 /////////////////////////////////////////
    public static void ALARM_CLOCK_SETTING(List<AlarmClockBean> alarmClockBeans) {// 设置 闹钟 精简
        // Each alarm becomes 8 bytes in the layout the subtype-1 reply uses: 4 time bytes from
        // longTo4Bytes, repeat type, vibration, on/off, and a weekday mask where entry i sets bit
        // i. Weekdays {1,0,1} give 0x05, and a null array gives 0.
        // ConvertUtils.valueListConvertToBytes frames the list, not convertToBytes, and no
        // listener is stored.
        List<byte[]> list = new ArrayList<>();
        for (AlarmClockBean alarmClockBean : alarmClockBeans) {
            byte[] data = new byte[8];
            byte[] time = ConvertUtils.longTo4Bytes(alarmClockBean.getTime());
            System.arraycopy(time, 0, data, 0, time.length);
            data[4] = alarmClockBean.getRepetitiveType();
            data[5] = alarmClockBean.getVibrationEffect();
            data[6] = alarmClockBean.getOnOrOff();
            byte byteVal = 0;
            if (alarmClockBean.getWeekday() == null) {
                data[7] = 0;
            } else {
                for (int i = 0; i < alarmClockBean.getWeekday().length; i++) {
                    byteVal |= (alarmClockBean.getWeekday()[i] << i);
                }
                data[7] = byteVal;
            }
            list.add(data);
        }
        byte[] data = ConvertUtils.valueListConvertToBytes(ALARM_CLOCK, list);//命令转成LIST 的bytes
        SEND_CMD(data);
    }

    ////////////////////////////////////////////节假日 监听 精简 /////////////////////////////////////////
    public static void HOLIDAY_SETTING(HolidayResult holidayResult, IAlarmClockListenerLite listenerLite) {// 设置 节假日 精简
        iAlarmClockListenerLite = listenerLite;
        // Payload size is 1 subtype byte, 2 year bytes, 1 count, 2 per holiday index, 1 count and
        // 2 per workday entry, so 2 holidays and 1 workday give 4 + 4 + 1 + 2 = 11. The layout
        // matches the subtype-5 reply.
        int len = 4 + holidayResult.getNonWeekendHolidayCount() * 2 + 1 + holidayResult.getWorkingDaysOnWeekends() * 2;
        byte[] result = new byte[len];
        result[0] = 0X04;
        // The year is parsed from the bean's string, so a non-numeric year throws
        // NumberFormatException before anything is sent.
        byte[] yearByte = ConvertUtils.intToTwoByteArray(Integer.parseInt(holidayResult.getYear()));
        System.arraycopy(yearByte, 0, result, 1, yearByte.length);
        result[3] = (byte) holidayResult.getNonWeekendHolidayCount();
        byte[] holiday1 = DataCovertUtils.convertListToByteArray(holidayResult.getNonWeekendHolidayIndexList());
        System.arraycopy(holiday1, 0, result, 4, holiday1.length);
        int index = 4 + holidayResult.getNonWeekendHolidayCount() * 2;
        result[index] = (byte) holidayResult.getWorkingDaysOnWeekends();
        index = index + 1;
        byte[] holiday2 = DataCovertUtils.convertListToByteArray(holidayResult.getWorkingDaysOnWeekendsList());
        System.arraycopy(holiday2, 0, result, index, holiday2.length);
        SEND_CMD(convertToBytes(ALARM_CLOCK, result));
    }

    ////////////////////////////////////////////节假日 监听 精简 /////////////////////////////////////////
    public static void GET_HOLIDAY_SETTING(int year, IAlarmClockListenerLite listenerLite) {// 获取 节假日 精简
        iAlarmClockListenerLite = listenerLite;
        // Subtype 5 and the year bytes from intToTwoByteArray; the reply is decoded in the
        // dispatcher's subtype-5 branch.
        byte[] data = new byte[3];
        data[0] = 0X05;
        byte[] yearByte = ConvertUtils.intToTwoByteArray(year);
        System.arraycopy(yearByte, 0, data, 1, yearByte.length);
        SEND_CMD(convertToBytes(ALARM_CLOCK, data));
    }

    ////////////////////////////////////////////闹钟 监听 精简 /////////////////////////////////////////
    public static void GET_ALARM_CLOCK(IAlarmClockListenerLite listenerLite) {// 获取 闹钟 监听 精简
        // Replies with subtype 1 are decoded only while this listener is set.
        iAlarmClockListenerLite = listenerLite;
        SEND_CMD(convertToBytes(ALARM_CLOCK, new byte[]{0x01}));
    }

    ////////////////////////////////////////////通信速率测试 监听 精简 /////////////////////////////////////////
    public static void COMMUNICATION_LOOPBACK_RATE(int index, int iValue, IRateTestListenerLite listenerLite) {// 通信速率测试 回环
        iRateTestListenerLite = listenerLite;
        // The int overload takes its value bytes from intToByteArray, so the payload length
        // follows that helper.
        byte[] ivByte = ConvertUtils.intToByteArray(iValue);
        byte[] data = new byte[2 + ivByte.length];
        data[0] = 0X3A;//回环
        data[1] = (byte) index;
        System.arraycopy(ivByte, 0, data, 2, ivByte.length);
        SEND_CMD(convertToBytes(CMD_BLOOD_PRESSURE, data));
    }

    public static void COMMUNICATION_UPLOAD_SPEED(int packNumber, int wavePackNumber, IRateTestListenerLite listenerLite) {// 速率测试 波形
        // Three bytes: 0x3B, then packNumber and wavePackNumber, each cut to one byte (256 becomes
        // 0).
        iRateTestListenerLite = listenerLite;
        byte[] data = new byte[3];
        data[0] = 0X3B;//波形
        data[1] = (byte) packNumber;
        data[2] = (byte) wavePackNumber;// 每次测试的发送包数
        SEND_CMD(convertToBytes(CMD_BLOOD_PRESSURE, data));
    }

    ////////////////////////////////////////////6轴传感器 监听 精简 /////////////////////////////////////////
    public static void TURN_OFF_6_AXIS_SENSORS(I6axisListener listenerLite) {// 关闭6轴 监听 精简
        // Subtype 0 turns the sensor off, 0x06 asks for 12-byte records and 0x01 for single
        // triples; all replies go to i6axisListener.
        i6axisListener = listenerLite;
        SEND_CMD(convertToBytes(SENSORS_6AXIS, new byte[]{0x00}));
    }

    ////////////////////////////////////////////6轴传感器 监听 精简 12轴 /////////////////////////////////////////
    public static void READ_6_AXIS_SENSORS(I6axisListener listenerLite) {// 打开6轴 监听 精简
        i6axisListener = listenerLite;
        SEND_CMD(convertToBytes(SENSORS_6AXIS, new byte[]{0x06}));
    }

    ////////////////////////////////////////////6轴传感器 监听 精简 加速度 /////////////////////////////////////////
    public static void READ_6_AXIS_ACCELERATION(I6axisListener listenerLite) {// 打开6轴 监听 精简
        i6axisListener = listenerLite;
        SEND_CMD(convertToBytes(SENSORS_6AXIS, new byte[]{0x01}));
    }

    ////////////////////////////////////////////HID 设置 /////////////////////////////////////////
    public static void SET_HID_FENDA(byte no, byte colorLight, byte color, byte number, IHIDListener listenerLite) {//设置HID
        // Both SET_HID_FENDA overloads replace ihidListener. This one sends subtype 4 with four
        // setting bytes, and its reply reports success when data[4] == 1.
        ihidListener = listenerLite;
        SEND_CMD(convertToBytes(CMD_HID, new byte[]{0x04, no, colorLight, color, number}));
    }

    /**
     * Subtype 5 reads the settings back; the reply's bytes 4..7 reach getHIDSetting.
     */
    public static void SET_HID_FENDA(IHIDListener listenerLite) {//获取HID设置
        ihidListener = listenerLite;
        SEND_CMD(convertToBytes(CMD_HID, new byte[]{0x05}));
    }

    ////////////////////////////////////////////频闪6轴设置 监听 6轴数据 /////////////////////////////////////////
    public static void READ_6_AXIS_SENSORS_SHIMI(IShiMiListener listenerLite) {// 开启频闪 监听
        // Each SHIMI call replaces iShiMiListener, and the subtype sent here picks which reply
        // branch calls it.
        iShiMiListener = listenerLite;
        SEND_CMD(convertToBytes(SHIMI, new byte[]{0x00}));
    }

    ////////////////////////////////////////////频闪3轴设置 监听 3轴数据 /////////////////////////////////////////
    public static void READ_3_AXIS_SENSORS_SHIMI(IShiMiListener listenerLite) {// 开启频闪 监听
        iShiMiListener = listenerLite;
        SEND_CMD(convertToBytes(SHIMI, new byte[]{0x01}));
    }

    ////////////////////////////////////////////频闪停止播放 /////////////////////////////////////////
    public static void STOP_PLAY_SHIMMI(IShiMiListener listenerLite) {// 停止频闪 监听
        iShiMiListener = listenerLite;
        SEND_CMD(convertToBytes(SHIMI, new byte[]{0x02}));
    }

    ////////////////////////////////////////////频闪六轴返回的加速度 /////////////////////////////////////////
    public static void ACCELERATION_SHIMI(IShiMiListener listenerLite) {// 6轴返回加速度 监听
        iShiMiListener = listenerLite;
        SEND_CMD(convertToBytes(SHIMI, new byte[]{0x03}));
    }

    ////////////////////////////////////////////自定义命令 监听 精简 /////////////////////////////////////////
    public static void CUSTOMIZE_CMD(byte[] cmd, ICustomizeCmdListener listenerLite) {// 自定义命令 监听精简
        // Sends the caller's bytes unchanged, with no header added. The listener then takes the
        // next reply frame of any kind, whether or not it answers this command.
        iCustomizeCmdListener = listenerLite;
        SEND_CMD(cmd);
    }
}
