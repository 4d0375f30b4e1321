/*
 * Drives a Bluetooth wearable by building command frames, sending them, and turning the device's
 * reply frames into typed listener callbacks. Each request method stores its listener in a static
 * field, wraps a sub-command payload with convertToBytes, and passes it to SEND_CMD, which sends
 * it only once BLEUtils reports a token. Replies arrive as local broadcasts registered by
 * addWLSCmdListener and are routed by setIBLEResponseListener: byte 2 selects the command, byte 3
 * usually the sub-command, and the payload starts at byte 4. init must run first because every
 * send and receiver registration uses the stored Application and LocalBroadcastManager. History
 * records are queued in a deque and drained on the main thread in batches of 200, two seconds
 * apart, into the local database and a per-day summary.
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
import com.lm.sdk.inter.IHIDListener;
import com.lm.sdk.inter.IWebHistoryResult;
import com.lm.sdk.library.LmLibrary;
import com.lm.sdk.lmApiInter.IAlarmClockListenerLite;
import com.lm.sdk.lmApiInter.IAudioListenerLite;
import com.lm.sdk.lmApiInter.IBatteryListenerLite;
import com.lm.sdk.lmApiInter.IBindConnectRefreshListenerLite;
import com.lm.sdk.lmApiInter.IBloodOxygenListenerLite;
import com.lm.sdk.lmApiInter.IBloodPressureAPPListenerLite;
import com.lm.sdk.lmApiInter.IBloodPressureListenerLite;
import com.lm.sdk.lmApiInter.IBloodPressureTestListenerLite;
import com.lm.sdk.lmApiInter.IBreathLightListenerLite;
import com.lm.sdk.lmApiInter.IECGListenerLite;
import com.lm.sdk.lmApiInter.IHIDListenerLite;
import com.lm.sdk.lmApiInter.IHeartListenerLite;
import com.lm.sdk.lmApiInter.IHistoryListenerLite;
import com.lm.sdk.lmApiInter.IOneTestListenerLite;
import com.lm.sdk.lmApiInter.IRateTestListenerLite;
import com.lm.sdk.lmApiInter.IRealTimePPGBpListenerLite;
import com.lm.sdk.lmApiInter.IResponseListenerLite;
import com.lm.sdk.lmApiInter.ISportListenerLite;
import com.lm.sdk.lmApiInter.IStepListenerLite;
import com.lm.sdk.lmApiInter.ISyncTimeListenerLite;
import com.lm.sdk.lmApiInter.ISystemControlListenerLite;
import com.lm.sdk.lmApiInter.ITempListenerLite;
import com.lm.sdk.lmApiInter.IVersionListenerLite;
import com.lm.sdk.mode.AlarmClockBean;
import com.lm.sdk.mode.DayLastBean;
import com.lm.sdk.mode.GestureSupport;
import com.lm.sdk.mode.GreenAndIrBean;
import com.lm.sdk.mode.HistoryDataBean;
import com.lm.sdk.mode.HolidayResult;
import com.lm.sdk.mode.SystemControlLiteBean;
import com.lm.sdk.mode.TouchSupport;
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
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class LmAPILite {

    /**
     * Command bytes shared by both directions: convertToBytes writes them at frame index 2, and
     * setIBLEResponseListener switches on data[2] against the same values, so a change here
     * changes both the request and the matching reply branch.
     */
    private static final byte CMD_SYNC_TIME = 0x10;  //同步时间 ->APP
    private static final byte CMD_SOFT_VERSION = 0x11;  //读取软件版本 ->APP
    private static final byte CMD_STEP_COUNTING = 0x35; //读取步数->APP
    private static final byte CMD_GET_BATTERY = 0x12; //读取电量 ->APP
    private static final byte CMD_GET_HEART_Q2 = 0x32;   //血氧->APP
    private static final byte CMD_GET_UN_HISTORY = 0x36; //读取未同步的历史数据 ->APP
    private static final byte CMD_SYSTEM_CONTROL = 0x37; //系统控制 ->APP
    private static final byte CMD_TEMP_RESULT = 0x34;    //体温测量结果 ->APP
    private static final byte CMD_GET_HEART_ROTA = 0x31;//心率/呼吸率/压力 ->APP
    private static final byte CMD_RGB_RESULT = 0x27;//RGB开关设置 ->APP
    private static final byte CMD_SETTING_NUMBER = 0x19;//通话拨号设置应答 ->APP
    private static final byte CMD_UPDATE_START = 0x14;//升级标志位 ->APP
    private static final byte CMD_UPDATE_NEXT = 0x16;//升级标志位 ->APP
    private static final byte CMD_VOICE_ERROR = (byte) 0xff;//语音识别错误 ->APP
    private static final byte CMD_LIGHT_STATUS_NEW = 0x1F;//亮屏指令 ->APP
    private static final byte CMD_LIGHT_ERROR_ALERT = 0x2e;//心率异常提示 ->APP

    private static final byte CMD_BLOOD_PRESSURE = (byte) 0xf2;//设备测量血压指令  ->APP
    private static final byte CMD_SPORT_TYPE = 0x38;//运动指令  ->APP
    private static final byte CMD_BREATH_LIGHT = (byte) 0x91;//全彩呼吸灯 ->APP
    public static final byte CMD_HID = (byte) 0x85;//hid拍照 ->APP

    public static final byte STAR_ECG = 0x4;   //上传心电数据->APP
    public static final byte CMD_AUDIO = 0x71;  //音频数据->APP
    private static final byte CMD_REALTIME_BP = 0x3a;  //上传实时血压心率->APP
    private static final byte CMD_BLOOD_PRESSURE_M = 0x3b;  //血压测量->APP
    private static final byte CMD_BLOOD_PRESSURE_APP = 0x3e;  //APP血压测量->APP
    private static final byte ALARM_CLOCK = (byte) 0x87;//闹钟 ->APP
    private final static byte CMD_APP = (byte) 0xA0;//app控制 ->APP
    public static boolean isShowLog = false;
    /**
     * Upload target set by the two UPDATE_TO_SERVER methods; while non-empty, each parsed history
     * record is also collected in uploadHistoryData and sent with LogicalApi when the transfer
     * reports completion.
     */
    private static String mac;
    /**
     * Set only by init; SEND_CMD uses it for the command log and the UNKNOWN_COMMAND broadcast, so
     * sending before init throws a NullPointerException.
     */
    private static Application application;
    public static String needHardconnection = "NeedHardconnection";
    /**
     * App-local broadcast channel that carries both device data and connection-state intents;
     * addWLSCmdListener dereferences it directly, so it also depends on init having run.
     */
    private static LocalBroadcastManager localBroadcastManager;

    /**
     * Must run once before any other call. It stores the Application, obtains the
     * LocalBroadcastManager from it, and then initializes OtaApi, DataApi and LmLibrary in that
     * order; the history task later relies on DataApi being initialized here.
     */
    public static void init(Application app) {
        application = app;
        localBroadcastManager = LocalBroadcastManager.getInstance(application);
        OtaApi.init(app);
        DataApi.instance.init(app);
        LmLibrary.init(app);
    }

    public static void setDebug(boolean isDebug) {
        isShowLog = isDebug;
    }

    /**
     * Receivers keyed by the Context that registered them, one map for data frames and one for
     * connection state; addWLSCmdListener always fills both with the same key, and a second add
     * for the same Context replaces the stored pair.
     */
    private static Map<Context, BroadcastReceiver> broadcastReceiverMap_cmd = new HashMap<>();
    private static Map<Context, BroadcastReceiver> broadcastReceiverMap_bleState = new HashMap<>();

    /**
     * Registers two receivers for the given Context: one forwards data frames and timeouts to the
     * response listener, the other turns connection-state integers into connecting, succeeded or
     * failed callbacks. Both are stored so removeWLSCmdListener can unregister them by Context.
     */
    public static void addWLSCmdListener(Context context, final IResponseListenerLite ibleResponse) {

        Logger.show("#############", "addWLSCmdListener" + context.getClass().getSimpleName());
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent != null) {
                    String action = intent.getAction();
                    Logger.show("#############", "action=" + action);
                    // Timeout intents carry the failed command in the CMD_ERROR extra; a missing
                    // extra is passed as an empty string, so timeOut never receives null.
                    if ("com.nokelock.y.ble_data_time_out".equalsIgnoreCase(action)) {
                        String errorCmd = intent.getStringExtra("CMD_ERROR");
                        if (errorCmd != null) {
                            ibleResponse.timeOut(errorCmd);
                        } else {
                            ibleResponse.timeOut("");
                        }
                    } else {
                        // Any other action reaching this receiver is the data action from the
                        // filter below; its byte array goes to the dispatcher, which also drops
                        // null or empty payloads.
                        byte[] data = intent.getByteArrayExtra("com.nokelock.y.ble_data_byte");
                        setIBLEResponseListener(data, ibleResponse);
                    }
                }
            }
        };
        IntentFilter intentFilter = new IntentFilter("com.nokelock.y.ble_data");
        intentFilter.addAction("com.nokelock.y.ble_data_time_out");
        localBroadcastManager.registerReceiver(receiver, intentFilter);
        broadcastReceiverMap_cmd.put(context, receiver);

        BroadcastReceiver mBLEStateChangeBroadcast = new BroadcastReceiver() {

            public void onReceive(Context context, Intent intent) {
                if (intent != null) {
                    // A missing extra reads as 0; any value matching none of the listed BLEService
                    // constants produces no callback at all.
                    int state = intent.getIntExtra("com.nokelock.y.ble_connect_state", 0);
                    switch (state) {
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
     * Unregisters both receivers stored for this Context and then forgets them; it assumes
     * addWLSCmdListener was called with the same Context object.
     */
    public static void removeWLSCmdListener(Context context) {
        Logger.show("#############", "removeWLSCmdListener" + context.getClass().getSimpleName());
        localBroadcastManager.unregisterReceiver(broadcastReceiverMap_cmd.get(context));
        localBroadcastManager.unregisterReceiver(broadcastReceiverMap_bleState.get(context));
        broadcastReceiverMap_cmd.remove(context);
        broadcastReceiverMap_bleState.remove(context);
    }

    /**
     * Iterates the keys of the command map and uses the same key for the state map, which works
     * because addWLSCmdListener always puts both entries together.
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
     * Silently drops the intent when init has not run, instead of failing on a null manager.
     */
    public static void sendBroadcast(Intent intent) {
        if (application != null && localBroadcastManager != null)
            localBroadcastManager.sendBroadcast(intent);
    }

    /**
     * Hex text of the last frame handled; an incoming frame identical to it is ignored, so a
     * device repeating the same bytes back-to-back produces only one callback.
     */
    static String lastCmdStrData = "";
    /**
     * Sent with application.sendBroadcast, the system-wide broadcast, not the local manager,
     * whenever SEND_CMD refuses a frame because no token has been obtained.
     */
    public final static String UNKNOWN_COMMAND = "lm.UNKNOWN_COMMAND";//未获取 token 时发出的未知命令广播

    /**
     * Central reply dispatcher. It hex-encodes the frame, drops empty frames and exact repeats,
     * hands the hex to saveData, then picks a branch by the command byte at data[2]. Listener
     * fields that are still null simply skip most branches. Any exception from a short frame, a
     * negative length or a missing listener is caught at the end and only printed, so one bad
     * frame never reaches the caller.
     */
    private static void setIBLEResponseListener(byte[] data, IResponseListenerLite ibleResponse) {
        try {
            String str_data = CMDUtils.toHexString(data);
            Logger.show("BLEService", str_data);
            if (TextUtils.isEmpty(str_data)) return;

            // Dedup comes before saveData, so repeated frames are neither saved nor dispatched;
            // lastCmdStrData is updated only for frames that pass.
            if (lastCmdStrData.equals(str_data)) {
                return;
            }
            lastCmdStrData = str_data;
            ibleResponse.saveData(str_data);
            // data[2] is the command position that convertToBytes uses for outgoing frames; index
            // 0 is a fixed zero and index 1 a sequence byte, neither of which is read here.
            switch (data[2]) {
                case CMD_HID:

                    // Appends the frame hex to command.txt through ImageSaverUtil; most branches
                    // below do the same, giving a running log of both sent and received frames.
                    ImageSaverUtil.saveImageToInternalStorage(application, str_data, "", "command.txt", true);

                    if (ihidListenerLite != null) {
                        // HID sub-command 1 acknowledges SET_HID with data[4]==1 as success, 2
                        // answers GET_HID with three raw bytes, and anything else is treated as
                        // the 17-byte capability block that GET_HID_CODE requests.
                        byte Subcmd = data[3];
                        if (Subcmd == 1)
                            ihidListenerLite.setHIDResut(data[4] == 0x01);
                        else if (Subcmd == 2)
                            ihidListenerLite.getHIDInfo(data[4], data[5], data[6]);
                        else {
                            // The block starts at data[4]: byte 0 says whether HID is supported,
                            // byte 1 holds the touch-mode bits and byte 9 the gesture-mode bits,
                            // decoded by getTouchSupport and getGestureSupport.
                            byte[] result = new byte[17];
                            System.arraycopy(data, 4, result, 0, result.length);
                            char[] touchModes = byteToBitString(result[1]).toCharArray();
                            char[] gestureModes = byteToBitString(result[9]).toCharArray();
                            boolean HIDSupport = result[0] == 0x01;

                            ihidListenerLite.getHidCode(HIDSupport, getTouchSupport(touchModes, result[1]), getGestureSupport(gestureModes, result[9]));
                        }
                    }
                    // A separate listener handles sub-commands 4 and 5, the replies to the two
                    // SET_HID_FENDA overloads; returning here ends dispatch for this frame.
                    if (ihidListener != null) {
                        byte Subcmd = data[3];
                        if (Subcmd == 4) {
                            ihidListener.setHIDSetting(data[4] == 0x01);
                            return;
                        }
                        if (Subcmd == 5) {
                            ihidListener.getHIDSetting(data[4], data[5], data[6], data[7]);
                            return;
                        }
                    }

                    break;

                case ALARM_CLOCK:

                    // Alarm list reply: a zero at data[4] is reported as no alarms with a null
                    // list. Otherwise 40 bytes from data[4] are split with
                    // ConvertUtils.splitBytes, and each chunk is read in the same 8-byte layout
                    // that ALARM_CLOCK_SETTING writes: a 4-byte little-endian time, then repeat
                    // type, vibration, on/off, and a weekday bitmask.
                    if (data[3] ==  1 && iAlarmClockListenerLite != null) {
                        if (data[4] == 0) {
                            iAlarmClockListenerLite.result(null);
                            return;
                        }
                        List<AlarmClockBean> alarmClockBeanList = new ArrayList<>();
                        byte[] result = new byte[40];
                        System.arraycopy(data, 4, result, 0, result.length);
                        List<byte[]> valueList = ConvertUtils.splitBytes(result);
                        for (byte[] bytes : valueList) {
                            byte[] time = new byte[4];
                            System.arraycopy(bytes, 0, time, 0, time.length);
                            AlarmClockBean alarmClockBean = new AlarmClockBean();
                            long timeLong = ConvertUtils.fourBytesToLongLittleEndian(time);
                            alarmClockBean.setTime(timeLong);
                            alarmClockBean.setRepetitiveType(bytes[4]);
                            alarmClockBean.setVibrationEffect(bytes[5]);
                            alarmClockBean.setOnOrOff(bytes[6]);

                            // Bit i of the mask becomes bitArray[i], lowest bit first; a mask of
                            // 0x05 yields {1,0,1,0,0,0,0,0}, which is the reverse of the packing
                            // in ALARM_CLOCK_SETTING.
                            int[] bitArray = new int[8];
                            for (int i = 0; i < 8; i++) {
                                bitArray[i] = (bytes[7] >> i) & 0x01;
                            }
                            alarmClockBean.setWeekday(bitArray);
                            alarmClockBeanList.add(alarmClockBean);
                        }
                        iAlarmClockListenerLite.result(alarmClockBeanList);
                    }
                    // Holiday reply layout: year as 2 little-endian bytes at data[4..5], a holiday
                    // count N at data[6], N two-byte entries from data[7], then a working-day
                    // count M at 7+2N, followed by M two-byte entries. For N=2 the entries occupy
                    // 7..10, M sits at 11 and its list starts at 12.
                    if (data[3] ==  5 && iAlarmClockListenerLite != null) {
                        if (data[4] == 0) {
                            iAlarmClockListenerLite.holidayResult(null);
                            return;
                        }
                        HolidayResult holidayResult = new HolidayResult();

                        byte[] year = new byte[2];
                        System.arraycopy(data, 4, year, 0, year.length);
                        holidayResult.setYear( DataCovertUtils.byteArray2LittleInt(year)+"");

                        holidayResult.setNonWeekendHolidayCount(data[6]);

                        byte[] nonWeekHolidayList = new byte[holidayResult.getNonWeekendHolidayCount()*2];
                        System.arraycopy(data, 7, nonWeekHolidayList, 0, nonWeekHolidayList.length);
                        holidayResult.setNonWeekendHolidayIndexList( DataCovertUtils.byteArrayToIntList(nonWeekHolidayList));

                        holidayResult.setWorkingDaysOnWeekends(data[7+data[6]*2]);

                        int workListIndex = 7+data[6]*2+1;
                        byte[] workingDayList = new byte[holidayResult.getWorkingDaysOnWeekends()*2];
                        System.arraycopy(data, workListIndex, workingDayList, 0, workingDayList.length);
                        holidayResult.setWorkingDaysOnWeekendsList( DataCovertUtils.byteArrayToIntList(workingDayList));

                        iAlarmClockListenerLite.holidayResult(holidayResult);
                    }
                    // Sub-commands 4 and 3 are the acknowledgements for HOLIDAY_SETTING and the
                    // alarm write; data[4]==1 means success.
                    if (data[3] ==  4 && iAlarmClockListenerLite != null) {
                        iAlarmClockListenerLite.setHolidayResult(data[4] == 1);
                    }
                    if (data[3] ==  3 && iAlarmClockListenerLite != null) {
                        iAlarmClockListenerLite.setAlarmResult(data[4] == 1);
                    }
                    break;
                // The breath-light reply reports only the byte at data[4].
                case CMD_BREATH_LIGHT:
                    if (iBreathLightListenerLite != null) {
                        iBreathLightListenerLite.breathLight(data[4]);
                    }
                    break;
                // Sub-commands 0, 1 and 2 are the replies to APP_BIND, APP_CONNECT and
                // APP_REFRESH; all three carry the full status block parsed by getSystemControl.
                case CMD_APP:
                    ImageSaverUtil.saveImageToInternalStorage(application, str_data, "", "command.txt", true);
                    if (iBindConnectRefreshListenerLite != null) {
                        if (data[3] == 0) {
                            iBindConnectRefreshListenerLite.appBind(getSystemControl(data));
                        }else if(data[3] == 1){
                            iBindConnectRefreshListenerLite.appConnect(getSystemControl(data));
                        }else if(data[3] == 2){
                            iBindConnectRefreshListenerLite.appRefresh(getSystemControl(data));
                        }
                    }
                    break;


                case CMD_BLOOD_PRESSURE:
                    ImageSaverUtil.saveImageToInternalStorage(application, str_data, "", "command.txt", true);
                    // Command 0xF2 carries several features. Sub-command 29 is motion calibration
                    // and 24 (0x18) is the ONE_KEY_TEST error code. 0x3A and 0x3B are the rate
                    // tests handled below, and every other sub-command, including 0x29 from
                    // GET_BPwaveData, is waveform data. Because these branches sit inside this
                    // null check, the one-key error code reaches iOneTestListenerLite only when
                    // the test listener has also been set.
                    if (iBloodPressureTestListenerLite != null) {
                        if (data[3] == 29) {
                            iBloodPressureTestListenerLite.motionCalibration(data[4]);
                        } else if (data[3] == 24) {
                            ImageSaverUtil.saveImageToInternalStorage(application, str_data, "", "command.txt", true);
                            byte[] test = new byte[2];
                            System.arraycopy(data, 4, test, 0, test.length);

                            int errData = new BitOperator().byteToInteger(test);
                            if (iOneTestListenerLite != null)
                                iOneTestListenerLite.oneTestErrorCode(errData);
                        } else if (data[3] != 0x3A && data[3] != 0x3B) {
                            byte BPSeq = data[4];
                            byte BPnumber = data[5];
                            // Each waveform sample is 22 bytes: four ints and three shorts. With
                            // BPnumber 3, 66 bytes are copied from data[6] and turned into three
                            // text lines by BPdata.
                            byte[] BPwaveData = new byte[BPnumber * 22];
                            System.arraycopy(data, 6, BPwaveData, 0, BPwaveData.length);
                            String BPresult = BPdata(BPwaveData);
                            iBloodPressureTestListenerLite.BPwaveformData(BPSeq, BPnumber, BPresult);
                        }
                    }
                    // Rate-test replies need more than 6 bytes. For 0x3A the count byte at data[4]
                    // and a 4-byte value from data[5] are reported; for 0x3B the 4-byte value from
                    // data[4] and the byte at data[7] are reported.
                    if (iRateTestListenerLite!=null){
                        if (data[3]==0x3A&&data.length>6){
                            byte[] countBytes = new byte[4];
                            System.arraycopy(data, 5, countBytes, 0, countBytes.length);
                            iRateTestListenerLite.result(data[4],ConvertUtils.BytesToInt(countBytes));
                        }
                        if (data[3]==0x3B&&data.length>6){
                            byte[] countBytes = new byte[4];
                            System.arraycopy(data, 4, countBytes, 0, countBytes.length);
                            iRateTestListenerLite.result(ConvertUtils.BytesToInt(countBytes),data[7]);
                        }
                    }
                    break;
                case STAR_ECG:
                    if (iecgListener != null) {

                        // Heart rate arrives halved in one unsigned byte at data[7], so 0x40
                        // reports 128. Samples run from byte 17 up to, but not including, the last
                        // two bytes, converted to unsigned 16-bit values by DataCovertUtils.
                        int HRValue = (data[7] & 0xFF) * 2;

                        byte[] subArray = Arrays.copyOfRange(data, 17, data.length - 2);
                        int[] intArray = DataCovertUtils.convertByteArrayToUShortArray(subArray);

                        iecgListener.result(HRValue,intArray);

                    }
                    break;
                case CMD_REALTIME_BP:
                    ImageSaverUtil.saveImageToInternalStorage(application, str_data, "", "command.txt", true);
                    // Sub-command 3 is the reply to STOP_REAL_TIME_BP; everything else goes to
                    // realtimeBP.
                    if (data[3] == 3) {
                        if (iRealTimePPGBpListener != null)
                            iRealTimePPGBpListener.stopRealTimeBP();
                    } else {
                        realtimeBP(data);
                    }

                    break;
                case CMD_BLOOD_PRESSURE_M:
                    if (data[3] == 3) {
                        if (iBloodPressureListener != null)
                            iBloodPressureListener.stopBloodPressure();
                    } else {
                        bloodPressure(data);
                    }
                    break;
                case CMD_BLOOD_PRESSURE_APP:
                    // Sub-command 6 matches STOP_BLOOD_PRESSURE_APP. Unlike the neighbouring
                    // branches, iBloodPressureAPPListener is called without a null check, so it
                    // relies on BLOOD_PRESSURE_APP having run first.
                    if (data[3] == 6) {
                        iBloodPressureAPPListener.stop();
                        return;
                    } else {
                        handlerBloodPressure(data);
                    }
                    break;
                case CMD_GET_HEART_ROTA:

                    ImageSaverUtil.saveImageToInternalStorage(application, str_data, "", "command.txt", true);
                    // Sub-command 4 is the reply to STOP_HEART.
                    if (data[3] == 4) {
                        if (iHeartListener != null)
                            iHeartListener.stopHeart();
                    } else {
                        handlerHeart(data);
                    }

                    break;
                case CMD_GET_HEART_Q2:

                    ImageSaverUtil.saveImageToInternalStorage(application, str_data, "", "command.txt", true);
                    // Sub-command 6 is the reply to STOP_Q2.
                    if (data[3] == 6) {
                        if (iBloodOxygenListenerLite != null)
                            iBloodOxygenListenerLite.stopQ2();
                    } else {
                        handlerQ2(data);
                    }
                    break;
                case CMD_SOFT_VERSION:
                    // A type of 0 answers GET_VERSION(true) and fills the first argument; any
                    // other type fills the second. The 10 bytes are decoded with the platform
                    // default charset, and trailing zero bytes remain in the string as NUL
                    // characters.
                    byte type = data[3];

                    byte[] versionBytes = new byte[10];
                    System.arraycopy(data, 4, versionBytes, 0, versionBytes.length);

                    if (iVersionListenerLite != null) {
                        if (type == 0){
                            iVersionListenerLite.versionResult(new String(versionBytes), "");
                        }
                        else{
                            iVersionListenerLite.versionResult("", new String(versionBytes));
                        }
                    }
                    ImageSaverUtil.saveImageToInternalStorage(application, str_data, "", "command.txt", true);
                    break;
                case CMD_GET_BATTERY:
                    if (iBatteryListenerLite != null) {
                        // Sub-command 2, which GET_BATTERY never sends, goes to battery_push;
                        // replies to the 0 and 1 requests go to battery together with their
                        // sub-command.
                        if (data[3] == 2)
                            iBatteryListenerLite.battery_push(data[3], data[4]);
                        else
                            iBatteryListenerLite.battery(data[3], data[4]);
                    }
                    ImageSaverUtil.saveImageToInternalStorage(application, str_data, "", "command.txt", true);
                    break;
                case CMD_SYNC_TIME:

                    if (iSyncTimeListenerLite != null) {
                        // Sub-command 0 acknowledges SYNC_TIME. Any other, as after READ_TIME,
                        // carries 9 bytes from data[4] converted to a long by
                        // ConvertUtils.BytesToLong.
                        if (data[3] == 0) {
                            iSyncTimeListenerLite.syncTime(true, 0);
                        } else {
                            byte[] timeBytes = new byte[9];
                            System.arraycopy(data, 4, timeBytes, 0, timeBytes.length);
                            iSyncTimeListenerLite.syncTime(false, ConvertUtils.BytesToLong(timeBytes));
                        }

                    }
                    ImageSaverUtil.saveImageToInternalStorage(application, str_data, "", "command.txt", true);
                    break;
                case CMD_GET_UN_HISTORY:
                    // Sub-command 3 confirms CLEAN_HISTORY; all other history frames go to
                    // handlerHistory.
                    if (data[3] == 3) {
                        if (iHistoryListener != null)
                            iHistoryListener.clearHistory();
                    } else {
                        handlerHistory(data);
                    }
                    break;
                case CMD_TEMP_RESULT:
                    ImageSaverUtil.saveImageToInternalStorage(application, str_data, "", "command.txt", true);
                    handlerTemp(data);
                    break;
                case CMD_STEP_COUNTING:
                    if (iStepListenerLite != null) {
                        // Sub-command 1 confirms CLEAR_COUNTING; 0 carries a 2-byte step count at
                        // data[4..5].
                        if (data[3] == 1) {
                            iStepListenerLite.clearStepCount();
                        } else if (data[3] == 0) {
                            byte[] countBytes = new byte[2];
                            System.arraycopy(data, 4, countBytes, 0, countBytes.length);
                            iStepListenerLite.stepCount(ConvertUtils.BytesToInt(countBytes));
                        }
                    }
                    ImageSaverUtil.saveImageToInternalStorage(application, str_data, "", "command.txt", true);
                    break;
                case CMD_SYSTEM_CONTROL:
                    ImageSaverUtil.saveImageToInternalStorage(application, str_data, "", "command.txt", true);
                    // System-control replies use the sub-command sent by the request: 2 reset, 3
                    // and 4 set and read the name, 8 and 9 read and set the serial, 0xA0 answers
                    // SYSTEM_CONTROL, and 1 answers GET_COLLECTION. Every other value, including
                    // the 0 sent by SET_COLLECTION, is read as the set-collection acknowledgement.
                    if (iSystemControlListenerLite != null) {
                        if (data[3] == 2) {
                            iSystemControlListenerLite.reset();
                        } else if (data[3] == 3) {
                            iSystemControlListenerLite.setBlueToolName(data[4] == 1);
                        } else if (data[3] == 4) {
                            // The name length is a signed byte, so a length above 127 gives a
                            // negative array size, and the exception handler ends the dispatch.
                            // The name bytes that follow are decoded as UTF-8.
                            byte len = data[4];
                            byte[] blueToolName = new byte[len];
                            System.arraycopy(data, 5, blueToolName, 0, blueToolName.length);
                            String name = new String(blueToolName, StandardCharsets.UTF_8);
                            iSystemControlListenerLite.readBlueToolName(len, name);
                        }else if (data[3] == 0x08){
                            // The 15-byte serial starting at data[4] is reported as hex text, not
                            // decoded as characters.
                            byte[] serial = new byte[15];
                            System.arraycopy(data, 0x04, serial, 0, serial.length);
                            iSystemControlListenerLite.getSerialNum(CMDUtils.toHexString(serial));
                        }else if (data[3] == 0x09){
                            iSystemControlListenerLite.setSerialNum(data[4] == 1);
                        } else if (data[3] == (byte)0xA0) {
                            if (iBindConnectRefreshListenerLite != null ){
                                iBindConnectRefreshListenerLite.appRefresh(getSystemControl(data));
                            }
                        } else if (data[3] == 1) {

                            byte[] resCollection = new byte[4];
                            System.arraycopy(data, 0x04, resCollection, 0, resCollection.length);
                            iSystemControlListenerLite.getCollection(ConvertUtils.BytesToInt(resCollection));
                        }else{

                            iSystemControlListenerLite.setCollection(data[4] == 1);
                        }
                    }
                    break;
                case CMD_SPORT_TYPE:
                    ImageSaverUtil.saveImageToInternalStorage(application, str_data, "", "command.txt", true);
                    if (iSportListenerLite != null) {
                        // Sub-commands 1 and 2 answer START_SPORT and HIS_SPORT. A 5-byte frame
                        // carries no record and is skipped. Otherwise the record holds time as 4
                        // bytes at offset 4, steps as 2 bytes at 8, heart rate at 10 and calories
                        // at 11.
                        if (data[3] == 1 || data[3] == 2){
                            if (data.length == 5) return;
                            int step = ByteKit.getInstance().parseIntFromBytes(data,8,2);
                            int heart = ByteKit.getInstance().parseIntFromBytes(data,10,1);
                            int calorie = ByteKit.getInstance().parseIntFromBytes(data,11,1);
                            long time = ByteKit.getInstance().parseLongFromBytes(data,4,4);

                            iSportListenerLite.onSport(data[3],step, heart, calorie, time);
                        }else if (data[3] == 3){

                            // Sub-commands 3 (the STOP_SPORT reply) and 4 report only the
                            // sub-command, with every value zero.
                            iSportListenerLite.onSport(3,0,0,0,0);
                        }else if (data[3] == 4){
                            iSportListenerLite.onSport(4,0,0,0,0);
                        }

                    }
                    break;

                case CMD_AUDIO:
                    byte subCmd;
                    if (iAudioListenerLite != null) {
                        subCmd = data[3];

                        // Sub-commands 3, 2 and 4 are short acknowledgements and return at once;
                        // any other frame is audio data.
                        if (subCmd == 3) {
                            iAudioListenerLite.getControlAudioAdpcmResult(data[4] == 1);
                            return;
                        }
                        if (subCmd == 2) {
                            iAudioListenerLite.pushAudioInformationResult(data[4] == 1);
                            return;
                        }
                        if (subCmd == 0x04) {
                            iAudioListenerLite.TOUCH_AUDIO_FINISH_XUN_FEI();
                            return;
                        }

                        // Audio frames give the ADPCM length in 2 bytes at offset 4, and the
                        // payload starts at offset 10, so bytes 6 to 9 are skipped. The native
                        // AdPcmTool converts it to PCM, but only sub-command 1, the
                        // CONTROL_ADPCM_TRANSFER stream, is delivered.
                        int dataLength = ByteKit.getInstance().parseIntFromBytes(data, 4, 2);
                        byte[] result = new byte[dataLength];
                        System.arraycopy(data, 10, result, 0, result.length);
                        byte[] adpcmToPcm = new AdPcmTool().adpcmToPcmFromJNI(result);
                        switch (subCmd) {
                            case 1:
                                iAudioListenerLite.controlAudioResult(adpcmToPcm);
                                break;

                        }
                    }
                    break;


            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Renders a byte as eight '0'/'1' characters, most significant bit first; masking with 1 after
     * the shift keeps negative bytes correct, so 0x85 gives "10000101" and 0x05 gives "00000101".
     */
    public static String byteToBitString(byte b) {
        StringBuilder bitString = new StringBuilder();
        for (int i = 7; i >= 0; i--) {
            bitString.append((b >> i) & 1);
        }
        return bitString.toString();
    }

    /**
     * Parses the fixed-offset status block shared by the CMD_APP replies and system-control
     * sub-command 0xA0. Firmware and hardware versions are 10 UTF-8 bytes each at 0x04 and 0x0E,
     * then battery, charging, a 4-byte collection interval kept as hex text, steps, key test and
     * the 17-byte HID block at 0x22. Mode bytes and one-byte feature flags follow up to 0x3F, so a
     * frame shorter than 64 bytes throws and is absorbed by the dispatcher.
     */
    private static SystemControlLiteBean getSystemControl(byte[] data) {
        SystemControlLiteBean controlBean = new SystemControlLiteBean();
        byte[] firmwareVersionByte = new byte[10];
        System.arraycopy(data, 0x04, firmwareVersionByte, 0, firmwareVersionByte.length);
        controlBean.setFirmwareVersion(new String(firmwareVersionByte, StandardCharsets.UTF_8));

        byte[] hardwareVersionByte = new byte[10];
        System.arraycopy(data, 0x0E, hardwareVersionByte, 0, hardwareVersionByte.length);
        controlBean.setHardwareVersion(new String(hardwareVersionByte, StandardCharsets.UTF_8));

        controlBean.setBattery(data[0x18]);
        controlBean.setChargingStatus(data[0x19]);
        byte[] collectionInterval = new byte[4];
        System.arraycopy(data, 0x1A, collectionInterval, 0, collectionInterval.length);
        controlBean.setCollectionInterval(ConvertUtils.bytes2HexString(collectionInterval));
        byte[] stepCount = new byte[2];
        System.arraycopy(data, 0x1E, stepCount, 0, stepCount.length);
        controlBean.setStepCounting(new BitOperator().byteToInteger(stepCount));
        byte[] keyTest = new byte[2];
        System.arraycopy(data, 0x20, keyTest, 0, keyTest.length);
        controlBean.setKeyTest(new BitOperator().byteToInteger(keyTest));
        // Same 17-byte HID layout as the HID reply: byte 0 support flag, byte 1 touch bits, byte 9
        // gesture bits.
        byte[] HIDCODE = new byte[17];
        System.arraycopy(data, 0x22, HIDCODE, 0, HIDCODE.length);

        char[] touchModes = byteToBitString(HIDCODE[1]).toCharArray();
        char[] gestureModes = byteToBitString(HIDCODE[9]).toCharArray();
        boolean HIDSupport = HIDCODE[0] == 0x01;

        controlBean.setHIDSupport(HIDSupport);
        controlBean.setTouchSupport(getTouchSupport(touchModes, HIDCODE[1]));
        controlBean.setGestureSupport(getGestureSupport(gestureModes, HIDCODE[9]));

        byte[] HIDMODE = new byte[3];
        System.arraycopy(data, 0x33, HIDMODE, 0, HIDMODE.length);

        controlBean.setHidTouch(HIDMODE[0]);
        controlBean.setHidGesture(HIDMODE[1]);
        controlBean.setHidSystem(HIDMODE[2]);

        controlBean.setHeartRate(data[0x36]);
        controlBean.setBlood(data[0x37]);
        controlBean.setVariability(data[0x38]);
        controlBean.setPressure(data[0x39]);

        controlBean.setTemperature(data[0x3A]);
        controlBean.setWomenHealth(data[0x3B]);
        controlBean.setVibration(data[0x3C]);

        controlBean.setElectrocardiogram(data[0x3D]);
        controlBean.setMicrophone(data[0x3E]);
        controlBean.setSport(data[0x3F]);
        // Bytes 64, 65 and 66 are optional: each is read only when the frame is long enough, so a
        // 64-byte frame still parses and leaves those fields at their defaults.
        if (data.length >= 65) {
            controlBean.setBloodPressure(data[64]);
        }
        if (data.length >= 66) {
            controlBean.setBloodSugar(data[65]);
        }

        if (data.length >= 67) {
            controlBean.setFileSystem(data[66]);
        }

        return controlBean;
    }


    /**
     * Builds TouchSupport from the touch-mode bits. touchModes comes from byteToBitString, so its
     * last character is bit 0: photo uses bit 0, short video bit 1, music bit 2, audio bit 4, and
     * bit 3 is not read. The mode-support flag is true only when the whole byte is zero. For
     * example, 0x13 ("00010011") sets photo, short video and audio, and leaves music and the flag
     * false.
     */
    private static TouchSupport getTouchSupport(char[] touchModes, byte touchModeSupport) {
        TouchSupport touchSupport = new TouchSupport();
        touchSupport.setTouchModeSupport("00000000".equals(byteToBitString(touchModeSupport)));
        touchSupport.setPhotograph((touchModes[touchModes.length - 1] == '1'));
        touchSupport.setShortVideo((touchModes[touchModes.length - 2] == '1'));
        touchSupport.setMusic((touchModes[touchModes.length - 3] == '1'));
        touchSupport.setAudio((touchModes[touchModes.length - 5] == '1'));

        return touchSupport;
    }

    /**
     * Same bit positions as getTouchSupport, with bit 4 read as snap-fingers instead of audio; an
     * all-zero byte sets the mode-support flag.
     */
    private static GestureSupport getGestureSupport(char[] gestureModes, byte GestureModeSupport) {
        GestureSupport gestureSupport = new GestureSupport();
        gestureSupport.setGestureModeSupport("00000000".equals(byteToBitString(GestureModeSupport)));
        gestureSupport.setPhotograph((gestureModes[gestureModes.length - 1] == '1'));
        gestureSupport.setShortVideo((gestureModes[gestureModes.length - 2] == '1'));
        gestureSupport.setMusic((gestureModes[gestureModes.length - 3] == '1'));
        gestureSupport.setSnapFingers((gestureModes[gestureModes.length - 5] == '1'));

        return gestureSupport;
    }

    /**
     * Sub-command 2 carries dataNum 4-byte samples from data[6], so a count of 5 copies 20 bytes.
     * Sub-command 1 carries the result as an unsigned byte, so 0xC8 reports 200, and -1 (0xFF on
     * the wire) carries progress. The listener is called without a null check, so it relies on
     * GET_REAL_TIME_BP having run first.
     */
    private static void realtimeBP(byte[] data) {
        byte subCmd = data[3];
        byte value = data[4];
        switch (subCmd) {
            case 2:
                byte dataNum = data[5];
                byte[] dataBP = new byte[dataNum * 4];
                System.arraycopy(data, 6, dataBP, 0, dataBP.length);
                String resBP = parseBPData(dataBP);
                iRealTimePPGBpListener.resultData(resBP);
                break;
            case 1:
                iRealTimePPGBpListener.bpResult(value & 0xFF);
                break;
            case -1:
                iRealTimePPGBpListener.progress(value);

                break;
        }

    }

    /**
     * Sub-command 2 delivers waveform samples of 22 bytes each, 1 delivers a status byte with
     * either an error or the measurement block, and -1 (0xFF) delivers progress.
     */
    private static void bloodPressure(byte[] data) {
        byte subCmd = data[3];
        switch (subCmd) {
            case 2:
                byte seq = data[4];
                byte number = data[5];
                byte[] waveData = new byte[number * 22];
                System.arraycopy(data, 6, waveData, 0, waveData.length);
                String resultBloodPressure = bloodPressureResult(waveData);
                iBloodPressureListener.waveformData(seq, number, resultBloodPressure);
                break;
            case 1:
                byte status = data[4];
                // Status codes map to fixed texts: 0 gives an empty message, 2 collection not
                // allowed while charging, 4 busy and not executed, 5 data collection timeout, and
                // 6 motion too large. Only status 3 carries data, and unknown codes produce no
                // callback.
                if (status == 0) {
                    iBloodPressureListener.error(status, "");
                } else if (status == 0x02) {

                    iBloodPressureListener.error(status, "充电不允许采集");
                } else if (status == 0x04) {

                    iBloodPressureListener.error(status, "繁忙，不执行");
                } else if (status == 0x05) {
                    iBloodPressureListener.error(status, "数据采集超时");
                } else if (status == 0x06) {
                    iBloodPressureListener.error(status, "动作幅度过大");
                } else if (status == 3) {

                    GreenAndIrBean greenAndIrBean = new GreenAndIrBean();

                    boolean bln_isTooBright1_green1 = (data[5] != 0x00 || data[6] != 0x00);
                    greenAndIrBean.setGreen1_A(bln_isTooBright1_green1);

                    int HeartRateValue_green1 = ByteKit.getInstance().parseIntFromBytes(data, 7, 2);
                    greenAndIrBean.setGreen1_B(HeartRateValue_green1);

                    int BloodOxygenValue_green1 = ByteKit.getInstance().parseIntFromBytes(data, 9, 2);
                    greenAndIrBean.setGreen1_C(BloodOxygenValue_green1);

                    int BreathRateValue_green1 = ByteKit.getInstance().parseIntFromBytes(data, 11, 2);
                    greenAndIrBean.setGreen1_D(BreathRateValue_green1);

                    greenAndIrBean.setGreen1_E(ByteKit.getInstance().parseLongFromBytes(data, 13, 4));
                    greenAndIrBean.setGreen1_F(ByteKit.getInstance().parseIntFromBytes(data, 17, 2));
                    greenAndIrBean.setGreen1_G(ByteKit.getInstance().parseIntFromBytes(data, 19, 2));
                    greenAndIrBean.setGreen1_H(ByteKit.getInstance().parseLongFromBytes(data, 21, 4));

                    greenAndIrBean.setGreen1_I(ByteKit.getInstance().parseLongFromBytes(data, 25, 4));
                    greenAndIrBean.setGreen1_J(ByteKit.getInstance().parseLongFromBytes(data, 29, 4));

                    boolean bln_isTooBright2_green2 = (data[33] != 0x00 || data[34] != 0x00);
                    greenAndIrBean.setGreen2_A(bln_isTooBright2_green2);

                    int HeartRateValue_green2 = ByteKit.getInstance().parseIntFromBytes(data, 35, 2);
                    greenAndIrBean.setGreen2_B(HeartRateValue_green2);

                    int BloodOxygenValue_green2 = ByteKit.getInstance().parseIntFromBytes(data, 37, 2);
                    greenAndIrBean.setGreen2_C(BloodOxygenValue_green2);

                    int BreathRateValue_green2 = ByteKit.getInstance().parseIntFromBytes(data, 39, 2);
                    greenAndIrBean.setGreen2_D(BreathRateValue_green2);

                    greenAndIrBean.setGreen2_E(ByteKit.getInstance().parseLongFromBytes(data, 41, 4));
                    greenAndIrBean.setGreen2_F(ByteKit.getInstance().parseIntFromBytes(data, 45, 2));
                    greenAndIrBean.setGreen2_G(ByteKit.getInstance().parseIntFromBytes(data, 47, 2));
                    greenAndIrBean.setGreen2_H(ByteKit.getInstance().parseLongFromBytes(data, 49, 4));

                    greenAndIrBean.setGreen2_I(ByteKit.getInstance().parseLongFromBytes(data, 53, 4));
                    greenAndIrBean.setGreen2_J(ByteKit.getInstance().parseLongFromBytes(data, 57, 4));

                    boolean bln_isTooBright1_ir1 = (data[61] != 0x00 || data[62] != 0x00);
                    greenAndIrBean.setIr1_A(bln_isTooBright1_ir1);
                    int HeartRateValue_ir1 = ByteKit.getInstance().parseIntFromBytes(data, 63, 2);
                    greenAndIrBean.setIr1_B(HeartRateValue_ir1);
                    int BloodOxygenValue_ir1 = ByteKit.getInstance().parseIntFromBytes(data, 65, 2);
                    greenAndIrBean.setIr1_C(BloodOxygenValue_ir1);
                    int BreathRateValue_ir1 = ByteKit.getInstance().parseIntFromBytes(data, 67, 2);
                    greenAndIrBean.setIr1_D(BreathRateValue_ir1);

                    greenAndIrBean.setIr1_E(ByteKit.getInstance().parseLongFromBytes(data, 69, 4));
                    greenAndIrBean.setIr1_F(ByteKit.getInstance().parseIntFromBytes(data, 73, 2));
                    greenAndIrBean.setIr1_G(ByteKit.getInstance().parseIntFromBytes(data, 75, 2));
                    greenAndIrBean.setIr1_H(ByteKit.getInstance().parseLongFromBytes(data, 77, 4));
                    greenAndIrBean.setIr1_I(ByteKit.getInstance().parseLongFromBytes(data, 81, 4));
                    greenAndIrBean.setIr1_J(ByteKit.getInstance().parseLongFromBytes(data, 85, 4));

                    boolean bln_isTooBright2_ir2 = (data[89] != 0x00 || data[90] != 0x00);
                    greenAndIrBean.setIr2_A(bln_isTooBright2_ir2);
                    int HeartRateValue_ir2 = ByteKit.getInstance().parseIntFromBytes(data, 91, 2);
                    greenAndIrBean.setIr2_B(HeartRateValue_ir2);
                    int BloodOxygenValue_ir2 = ByteKit.getInstance().parseIntFromBytes(data, 93, 2);
                    greenAndIrBean.setIr2_C(BloodOxygenValue_ir2);
                    int BreathRateValue_ir2 = ByteKit.getInstance().parseIntFromBytes(data, 95, 2);
                    greenAndIrBean.setIr2_D(BreathRateValue_ir2);

                    greenAndIrBean.setIr2_E(ByteKit.getInstance().parseLongFromBytes(data, 97, 4));
                    greenAndIrBean.setIr2_F(ByteKit.getInstance().parseIntFromBytes(data, 101, 2));
                    greenAndIrBean.setIr2_G(ByteKit.getInstance().parseIntFromBytes(data, 103, 2));
                    greenAndIrBean.setIr2_H(ByteKit.getInstance().parseLongFromBytes(data, 105, 4));
                    greenAndIrBean.setIr2_I(ByteKit.getInstance().parseLongFromBytes(data, 109, 4));
                    greenAndIrBean.setIr2_J(ByteKit.getInstance().parseLongFromBytes(data, 113, 4));

                    iBloodPressureListener.bpResultData(greenAndIrBean);
                }
                break;
            case -1:
                iBloodPressureListener.progress(data[4]);
                break;
        }
    }

    /**
     * Splits the data into 22-byte little-endian records of four ints and three shorts and writes
     * one text line per record; integer division drops a partial trailing record, so 50 bytes
     * produce two lines.
     */
    private static String bloodPressureResult(byte[] waveData) {
        String str = "";
        for (int i = 0; i < waveData.length / 22; i++) {
            ByteBuffer buffer = ByteBuffer.wrap(waveData, i * 22, 22);
            buffer.order(ByteOrder.LITTLE_ENDIAN); // 使用小端字节序

            int green1 = buffer.getInt();
            int green2 = buffer.getInt();
            int ir1 = buffer.getInt();
            int ir2 = buffer.getInt();
            short accX = buffer.getShort();
            short accY = buffer.getShort();
            short accZ = buffer.getShort();

            str += "green1:" + green1 + ";green2:" + green2 + ";" + ir1 + ";" + ir2 + ";" + accX + ";" + accY + ";" + accZ + "\r\n";
        }
        return str;
    }


    /**
     * A -1 (0xFF) sub-command reports the error code at data[4]. A total count of zero in the 4
     * bytes at data[4] means nothing to transfer and reports success at once. Every other frame is
     * queued and processed later by the repeating task, which is also why that task never divides
     * by a zero total.
     */
    private static void handlerHistory(byte[] data) {
        byte subCmd = data[3];
        if (subCmd == 3) {
            iHistoryListener.error(3);
            return;
        }
        if (subCmd == -1) {
            iHistoryListener.error(data[4]);
            return;
        }
        if (ByteKit.getInstance().parseLongFromBytes(data, 4, 4) == 0) {
            iHistoryListener.success();
            return;
        }
        // Frames keep arriving while a batch is being processed; startRepeatingTask does nothing
        // when its runnable already exists, so the queue is drained by one scheduled loop.
        dataDeque.addLast(data);
        startRepeatingTask();
    }

    /**
     * A non-null runnable marks the drain loop as scheduled. Each run parses up to 200 queued
     * frames, reports progress for each, stores the batch, updates today's summary and reposts
     * itself after 2 seconds. When the queue is empty at the start of a run, it stops and clears
     * the runnable without reposting, which ends the cycle.
     */
    public static void startRepeatingTask() {
        if (runnable == null) {
            runnable = new Runnable() {
                @Override
                public void run() {
                    if (dataDeque.isEmpty()) {
                        stopRepeatingTask();
                        runnable = null;
                        return;
                    }
                    List<HistoryDataBean> historyDataBeanList = new ArrayList<>();
                    // 每轮最多处理 200 条，之后 2 秒后继续
                    for (int i = 0; i < 200; i++) {

                        // Clearing runnable mid-batch lets the next startRepeatingTask build a
                        // fresh loop, while this run still finishes its batch and reposts once.
                        // That next run then finds the queue empty and ends.
                        if (dataDeque.isEmpty()) {
                            runnable = null;
                            break;
                        }
                        byte[] dqData = dataDeque.removeFirst();
                        HistoryDataBean historyDataBean = new HistoryDataBean();
                        historyDataBean.setMac(BLEUtils.mac);
                        // History record layout read from each frame: total count 4 bytes at 4,
                        // index 4 bytes at 8, time 4 bytes at 12, steps 2 bytes at 16, then one
                        // byte each for fields 18 to 21, temperature 2 bytes at 22, one byte each
                        // at 24 to 27, and the RR count at 28.
                        historyDataBean.setTotalNumber(ByteKit.getInstance().parseLongFromBytes(dqData, 4, 4));
                        historyDataBean.setIndexNumber(ByteKit.getInstance().parseLongFromBytes(dqData, 8, 4));
                        historyDataBean.setTime(ByteKit.getInstance().parseLongFromBytes(dqData, 12, 4));
                        historyDataBean.setStepCount(ByteKit.getInstance().parseIntFromBytes(dqData, 16, 2));
                        historyDataBean.setHeartRate(ByteKit.getInstance().parseIntFromBytes(dqData, 18, 1));
                        historyDataBean.setBloodOxygen(ByteKit.getInstance().parseIntFromBytes(dqData, 19, 1));
                        historyDataBean.setHeartRateVariability(ByteKit.getInstance().parseIntFromBytes(dqData, 20, 1));
                        historyDataBean.setStressIndex(ByteKit.getInstance().parseIntFromBytes(dqData, 21, 1));
                        historyDataBean.setTemperature(ByteKit.getInstance().parseIntFromBytes(dqData, 22, 2));
                        historyDataBean.setExerciseIntensity(ByteKit.getInstance().parseIntFromBytes(dqData, 24, 1));
                        historyDataBean.setSleepType(ByteKit.getInstance().parseIntFromBytes(dqData, 25, 1));
                        historyDataBean.setMeasurementMarker(ByteKit.getInstance().parseIntFromBytes(dqData, 26, 1));
                        historyDataBean.setReserve(ByteKit.getInstance().parseIntFromBytes(dqData, 27, 1));
                        int rrCount = ByteKit.getInstance().parseIntFromBytes(dqData, 28, 1);
                        historyDataBean.setRrCount(rrCount);
                        try {
                            byte[] rrBytes = new byte[rrCount * 2];
                            // RR intervals, 2 bytes each from offset 29, are stored only when the
                            // frame holds all of them; with an RR count of 3 the frame must be at
                            // least 35 bytes, otherwise the record keeps no RR bytes.
                            if (dqData.length > 29 && dqData.length - 29 >= rrBytes.length) {
                                System.arraycopy(dqData, 29, rrBytes, 0, rrBytes.length);
                                historyDataBean.setRrBytes(rrBytes);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // Respiratory rate is derived as heart rate divided by 4 in integer
                        // arithmetic, so 72 becomes "18" and 75 also becomes "18".
                        historyDataBean.setRespiratoryRate(String.valueOf(historyDataBean.getHeartRate() / 4));
                        long indexNumber = historyDataBean.getIndexNumber();
                        long totalNumber = historyDataBean.getTotalNumber();
                        // Progress is the percentage of the index against the total, computed in
                        // double: index 25 of 200 gives 12.5.
                        double result = (double) indexNumber / totalNumber * 100.0;

                        if (historyDataBean != null) {
                            iHistoryListener.progress(result, historyDataBean);
                            // Records are kept for upload only while a mac has been configured by
                            // one of the UPDATE_TO_SERVER methods.
                            if (!StringUtils.isEmpty(mac))
                                uploadHistoryData.add(historyDataBean);
                        }
                        // The record whose index reaches the total marks the transfer complete:
                        // success is reported and, when a mac is set, every collected record is
                        // uploaded. Any frames still queued are processed anyway.
                        if (historyDataBean.getIndexNumber()>=historyDataBean.getTotalNumber()){
                            iHistoryListener.success();
                            if (!StringUtils.isEmpty(mac))
                                LogicalApi.updateHistoryDataToServer(mac, uploadHistoryData, iWebHistoryResult);
                            runnable = null;
                        }
                        historyDataBeanList.add(historyDataBean);
                    }
                    // The whole batch is stored in one call after the loop, including records that
                    // arrived after completion.
                    DataApi.instance.insertBatch(historyDataBeanList);

                    try {
                        // Today's summary is keyed by the current date, not by the record times,
                        // together with BLEUtils.mac. When none exists, it is seeded from the
                        // first record of the batch and inserted. Minimum and maximum heart rate
                        // and blood oxygen are then folded over the batch. Steps are overwritten
                        // by each positive step count, so the last positive count wins. Seeded at
                        // 70, heart rates 70, 65 and 90 leave low at 65 and high at 90.
                        String dateString = TimeUtils.date2String(new Date(), TimeUtils.YYYY_MM_DD_2);
                        DayLastBean dayLastBean = null;
                        List<DayLastBean> dayLastBeanList = DataApi.instance.getDaoSession().getDayLastBeanDao().queryBuilder().where(DayLastBeanDao.Properties.Date.eq(dateString), DayLastBeanDao.Properties.Mac.eq(BLEUtils.mac)).list();
                        if (dayLastBeanList.size()==0){
                            HistoryDataBean historyDataBean = historyDataBeanList.get(0);

                            dayLastBean = new DayLastBean();
                            dayLastBean.setDate(dateString);
                            dayLastBean.setMac(BLEUtils.mac);

                            int bloodOxygen = historyDataBean.getBloodOxygen();
                            dayLastBean.setHighBloodOxygen(bloodOxygen);
                            dayLastBean.setLowBloodOxygen(bloodOxygen);

                            int heartRate = historyDataBean.getHeartRate();
                            dayLastBean.setLowHeartRate(heartRate);
                            dayLastBean.setHighHeartRate(heartRate);

                            dayLastBean.setStepCount(historyDataBean.getStepCount());

                            DataApi.instance.getDaoSession().getDayLastBeanDao().insert(dayLastBean);
                        }else {
                            dayLastBean = dayLastBeanList.get(0);
                        }
                            for (int i = 0; i < historyDataBeanList.size(); i++) {
                                HistoryDataBean historyDataBean = historyDataBeanList.get(i);
                                int bloodOxygen = historyDataBean.getBloodOxygen();
                                int heartRate = historyDataBean.getHeartRate();
                                if (dayLastBean.getLowHeartRate()> heartRate){
                                    dayLastBean.setLowHeartRate(heartRate);
                                }
                                if (dayLastBean.getHighHeartRate()<heartRate){
                                    dayLastBean.setHighHeartRate(heartRate);
                                }
                                if (dayLastBean.getLowBloodOxygen()>bloodOxygen){
                                    dayLastBean.setLowBloodOxygen(bloodOxygen);
                                }
                                if (dayLastBean.getHighBloodOxygen()<bloodOxygen){
                                    dayLastBean.setHighBloodOxygen(bloodOxygen);
                                }
                                if (historyDataBean.getStepCount()>0){
                                    dayLastBean.setStepCount(historyDataBean.getStepCount());
                                }
                            }
                            DataApi.instance.getDaoSession().getDayLastBeanDao().update(dayLastBean);
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                    // The handler is bound to the main looper, so parsing, database writes and
                    // listener callbacks all run on the main thread, and the 2-second gap spaces
                    // out batches.
                    handler.postDelayed(this, 2000);
                }
            };
            handler.post(runnable);
        }
    }

    /**
     * Only removes pending posts of the current runnable; the queue and the runnable reference are
     * left as they are.
     */
    public static void stopRepeatingTask() {
        if (runnable != null) {
            handler.removeCallbacks(runnable);
        }
    }

    /**
     * The measurement type is data[4]: 0 is an interim reading and 1 the final one, both read as 2
     * bytes from data[5]; types 2 to 5 are errors and other values are ignored.
     */
    private static void handlerTemp(byte[] data) {
        int type = data[4];
        switch (type) {
            case 0:
                iTempListener.testing(ByteKit.getInstance().parseIntFromBytes(data, 5, 2));
                break;
            case 1:
                iTempListener.resultData(ByteKit.getInstance().parseIntFromBytes(data, 5,2));
                break;
            case 2:
            case 3:
            case 4:
            case 5:
                iTempListener.error(type);
                break;
        }
    }

    /**
     * Same type codes as handlerTemp, but the 2-byte value is read from data[6].
     */
    private static void handlerTempPrecise(byte[] data) {
        int type = data[4];
        switch (type) {
            case 0:
                iTempListener.testing(ByteKit.getInstance().parseIntFromBytes(data, 6, 2));
                break;
            case 1:
                iTempListener.resultData(ByteKit.getInstance().parseIntFromBytes(data, 6,2));
                break;
            case 2:
            case 3:
            case 4:
            case 5:
                iTempListener.error(type);
                break;
        }
    }

    /**
     * Sub-command -1 reports progress, and a progress of 100 or more also reports success; the
     * byte is signed, so values above 127 never count as reaching 100. Sub-command 0 carries a
     * status, where 3 means heart rate, systolic and diastolic pressure follow as unsigned bytes
     * at 5 to 7. Sub-command 1 carries 14-byte samples starting at data[7], one byte later than
     * the blood-oxygen waveform.
     */
    private static void handlerBloodPressure(byte[] data) {

        byte type = data[3];
        byte value = data[4];
        switch (type) {
            case -1:
                iBloodPressureAPPListener.progress(value);
                if (value >= 100) {
                    iBloodPressureAPPListener.success();
                }
                break;
            case 0:
                switch (value) {
                    case 0:
                        iBloodPressureAPPListener.error(0);
                        break;
                    case 2:
                        iBloodPressureAPPListener.error(2);
                        break;
                    case 3:
                        int heartRate = data[5] & 0xFF;
                        int systolicPressure = data[6] & 0xFF;
                        int diastolicPressure = data[7] & 0xFF;

                        iBloodPressureAPPListener.resultData(heartRate, systolicPressure, diastolicPressure);
                        break;
                    case 4:
                        iBloodPressureAPPListener.error(4);
                        break;
                    case 5:
                        iBloodPressureAPPListener.error(5);
                        break;
                }
                break;
            case 1:
                byte number = data[5];
                byte[] waveData = new byte[number * 14];
                System.arraycopy(data, 7, waveData, 0, waveData.length);
                String resultHr = spo2hr(waveData);
                iBloodPressureAPPListener.waveformData(value, number, resultHr);
                break;
        }
    }

    /**
     * Record size depends on the wave type: 4 bytes for type 0 (one int labelled green) and 8
     * bytes for types 1 and 2 (two ints labelled green or red plus infrared). Any other type reads
     * 4-byte records but writes no text.
     */
    private static String bloodWave(byte[] data, byte waveType) {
        String str = "";
        int dataLength = 4;
        if (waveType == 1 || waveType == 2) dataLength = 8;
        for (int i = 0; i < data.length / dataLength; i++) {
            ByteBuffer buffer = ByteBuffer.wrap(data, i * dataLength, dataLength);
            buffer.order(ByteOrder.LITTLE_ENDIAN); // 使用小端字节序
            int green = buffer.getInt();
            if (waveType == 0) {
                str += "green:" + green + "\r\n";
            }
            if (waveType == 1) {
                int infrared = buffer.getInt();
                str += "green:" + green + ";infrared:" + infrared + "\r\n";
            }
            if (waveType == 2) {
                int infrared = buffer.getInt();
                str += "red:" + green + ";infrared:" + infrared + "\r\n";
            }
        }
        return str;
    }

    /**
     * Same framing as handlerHeart. The status-3 result holds heart rate and blood oxygen as
     * unsigned bytes at 5 and 6 and a 2-byte temperature at 7. Waveform samples of 14 bytes start
     * at data[6]. The error texts say testing is not allowed while charging (2) and the device is
     * busy (4).
     */
    private static void handlerQ2(@NonNull byte[] data) {
        byte type = data[3];
        byte value = data[4];
        switch (type) {
            case -1:
                iBloodOxygenListenerLite.progress(value);
                if (value >= 100) {
                    iBloodOxygenListenerLite.success();
                }
                break;
            case 0:
                switch (value) {
                    case 0:
                        iBloodOxygenListenerLite.error(0, "");
                        break;
                    case 2:
                        iBloodOxygenListenerLite.error(2, "充电中不允许测试");
                        break;
                    case 3:
                        int heart = data[5] & 0xFF;
                        int q2 = data[6] & 0xFF;
                        int temp = ByteKit.getInstance().parseIntFromBytes(data, 7, 2);
                        iBloodOxygenListenerLite.resultData(heart, q2, temp);
                        break;
                    case 4:
                        iBloodOxygenListenerLite.error(4, "繁忙，不能执行");
                        break;
                }
                break;
            case 1:
                byte number = data[5];
                byte[] waveData = new byte[number * 14];
                System.arraycopy(data, 6, waveData, 0, waveData.length);
                String resultSpo2 = spo2hr(waveData);
                iBloodOxygenListenerLite.waveformData(value, number, resultSpo2);
                break;
        }
    }

    /**
     * Splits the data into 14-byte little-endian records of two ints and three shorts, one line
     * each, with only the first int labelled; 28 bytes give two lines.
     */
    private static String spo2hr(byte[] data) {
        String str = "";
        for (int i = 0; i < data.length / 14; i++) {
            ByteBuffer buffer = ByteBuffer.wrap(data, i * 14, 14);
            buffer.order(ByteOrder.LITTLE_ENDIAN); // 使用小端字节序
            int red = buffer.getInt();
            int ired = buffer.getInt();
            short accX = buffer.getShort();
            short accY = buffer.getShort();
            short accZ = buffer.getShort();

            str += "red:" + red + ";" + ired + ";" + accX + ";" + accY + ";" + accZ + "\r\n";
        }
        return str;
    }

    /**
     * Same 22-byte record layout as bloodPressureResult; the only difference is the separator
     * before green2 in the text line.
     */
    private static String BPdata(byte[] data) {
        String str = "";
        for (int i = 0; i < data.length / 22; i++) {
            ByteBuffer buffer = ByteBuffer.wrap(data, i * 22, 22);
            buffer.order(ByteOrder.LITTLE_ENDIAN); // 使用小端字节序
            int green1 = buffer.getInt();
            int green2 = buffer.getInt();
            int cur_ir1 = buffer.getInt();
            int cur_ir2 = buffer.getInt();
            short acc_x = buffer.getShort();
            short acc_y = buffer.getShort();
            short acc_z = buffer.getShort();

            str += "green1:" + green1 + " green2:" + green2 + ";" + cur_ir1 + ";" + cur_ir2 + ";" + acc_x + ";" + acc_y + ";" + acc_z + "\r\n";
        }
        return str;
    }

    /**
     * Reads consecutive 4-byte little-endian ints and writes one per line; leftover bytes beyond a
     * multiple of 4 are ignored.
     */
    private static String parseBPData(byte[] data) {
        String str = "";
        for (int i = 0; i < data.length / 4; i++) {
            ByteBuffer buffer = ByteBuffer.wrap(data, i * 4, 4);
            buffer.order(ByteOrder.LITTLE_ENDIAN); // 使用小端字节序
            int ir = buffer.getInt();

            str += ir + "\r\n";
        }
        return str;
    }

    /**
     * Sub-command -1 is progress, with success at 100 or more. Sub-command 0 carries a status,
     * where 3 means heart rate, the value at 6 and pressure are unsigned bytes at 5 to 7 and
     * temperature is 2 bytes at 8. Sub-command 1 carries 10-byte waveform samples and 2 carries
     * 2-byte RR intervals, both starting at data[6].
     */
    private static void handlerHeart(byte[] data) {
        byte type = data[3];
        byte value = data[4];
        switch (type) {
            case -1:
                iHeartListener.progress(value);
                if (value >= 100) {
                    iHeartListener.success();
                }
                break;
            case 0:
                switch (value) {
                    case 0:
                        iHeartListener.error(0, "");
                        break;
                    case 2:
                        iHeartListener.error(2, "充电不允许采集");
                        break;
                    case 3:
                        int heart = data[5] & 0xFF;
                        int heartRota = data[6] & 0xFF;
                        int pressure = data[7] & 0xFF;
                        int temp = ByteKit.getInstance().parseIntFromBytes(data, 0x08, 2);

                        iHeartListener.resultData(heart, heartRota, pressure, temp);
                        break;
                    case 4:
                        iHeartListener.error(4, "繁忙，不执行");
                        break;
                    case 0x05:
                        iHeartListener.error(5, "数据采集超时");
                        break;
                }
                break;
            case 1:
                byte number = data[5];
                byte[] waveData = new byte[number * 10];
                System.arraycopy(data, 6, waveData, 0, waveData.length);
                String resultHr = hrhrv(waveData);
                iHeartListener.waveformData(value, number, resultHr);
                break;
            case 2:
                byte rrNum = data[5];
                byte[] rriData = new byte[rrNum * 2];
                System.arraycopy(data, 6, rriData, 0, rriData.length);
                String resultRR = convertToRR(rriData);
                iHeartListener.rriData(value, rrNum, resultRR);
                break;
        }
    }

    /**
     * Splits the data into 10-byte little-endian records of one int and three shorts, one line
     * each.
     */
    private static String hrhrv(byte[] data) {
        String str = "";
        for (int i = 0; i < data.length / 10; i++) {
            ByteBuffer buffer = ByteBuffer.wrap(data, i * 10, 10);
            buffer.order(ByteOrder.LITTLE_ENDIAN); // 使用小端字节序
            int green = buffer.getInt();
            short accX = buffer.getShort();
            short accY = buffer.getShort();
            short accZ = buffer.getShort();

            str += "green:" + green + ";" + accX + ";" + accY + ";" + accZ + "\r\n";
        }
        return str;
    }

    /**
     * Reads RR intervals as signed little-endian shorts, so bytes 0x20 0x03 give 800, while values
     * above 32767 would print as negatives.
     */
    private static String convertToRR(byte[] data) {
        String str = "";
        for (int i = 0; i < data.length / 2; i++) {
            ByteBuffer buffer = ByteBuffer.wrap(data, i * 2, 2);
            buffer.order(ByteOrder.LITTLE_ENDIAN); // 使用小端字节序
            short rrDatas = buffer.getShort();
            str += rrDatas + "\r\n";
        }
        return str;
    }

    /**
     * Every outgoing frame is logged to command.txt and the log before the token check, so refused
     * frames also appear. Without a token, UNKNOWN_COMMAND is broadcast system-wide and nothing is
     * sent. Otherwise the frame goes to BLEService unchanged.
     */
    public static void SEND_CMD(byte[] data) {
        String str_data = CMDUtils.toHexString(data);
        ImageSaverUtil.saveImageToInternalStorage(application, str_data, "", "command.txt", true);
        Logger.show("BLEService", str_data);
        if (!BLEUtils.isGetToken()) {
            application.sendBroadcast(new Intent(UNKNOWN_COMMAND));
            return;
        }

        BLEService.sendCmd(data);
    }

    ///////////////////////////////////////系统控制接口///////////////////////////////////////////////////////////////////
    //////////////////////////////系统相关/////////////////////////

    private static IBloodOxygenListenerLite iBloodOxygenListenerLite;
    /**
     * Each feature keeps exactly one listener, replaced by every request for that feature, so
     * replies reach only the most recent caller. Several handlers call theirs without a null check
     * and depend on the request having run first; otherwise the exception is absorbed by the
     * dispatcher.
     */
    private static ITempListenerLite iTempListener;
    private static IECGListenerLite iecgListener;
    private static IHistoryListenerLite iHistoryListener;
    private static IRealTimePPGBpListenerLite iRealTimePPGBpListener;
    private static IBloodPressureListenerLite iBloodPressureListener;
    private static IBindConnectRefreshListenerLite iBindConnectRefreshListenerLite;
    private static IAudioListenerLite iAudioListenerLite;
    private static IHIDListenerLite ihidListenerLite;


    private static IVersionListenerLite iVersionListenerLite;
    private static ISyncTimeListenerLite iSyncTimeListenerLite;
    private static IBatteryListenerLite iBatteryListenerLite;
    private static IStepListenerLite iStepListenerLite;
    private static IResponseListenerLite responseListenerLite;

    private static ISystemControlListenerLite iSystemControlListenerLite;
    private static IBloodPressureTestListenerLite iBloodPressureTestListenerLite;
    private static ISportListenerLite iSportListenerLite;
    private static IBreathLightListenerLite iBreathLightListenerLite;
    private static IOneTestListenerLite iOneTestListenerLite;

    private static IAlarmClockListenerLite iAlarmClockListenerLite;

    private static IRateTestListenerLite iRateTestListenerLite;

    /**
     * Main-thread handler used only to schedule the history drain loop.
     */
    private static Handler handler = new Handler(Looper.getMainLooper());

    private static IBloodPressureAPPListenerLite iBloodPressureAPPListener;
    private static IHeartListenerLite iHeartListener;

    /**
     * FIFO of raw history frames: handlerHistory appends at the end and the drain loop removes
     * from the front.
     */
    public static Deque<byte[]> dataDeque = new ArrayDeque<>();
    /**
     * Records collected for the server upload; cleared by the UPDATE_TO_SERVER methods and by
     * APP_BIND, APP_CONNECT and APP_REFRESH, so an upload holds only records parsed since the last
     * of those calls.
     */
    private static List<HistoryDataBean> uploadHistoryData = new ArrayList<>();
    private static IWebHistoryResult iWebHistoryResult;
    private static IHIDListener ihidListener;
    /**
     * Non-null while a history drain loop is scheduled; startRepeatingTask uses it to avoid
     * starting a second loop.
     */
    private static Runnable runnable;

    /**
     * 同步时间
     */
    public static void SYNC_TIME(ISyncTimeListenerLite listenerLite) {
        // The payload is 10 bytes: sub-command 0, the current epoch milliseconds as 8 bytes from
        // longTo8Bytes, and the whole-hour UTC offset, giving a 13-byte frame; the device
        // acknowledges with sub-command 0.
        iSyncTimeListenerLite = listenerLite;

        long currentTimeMillis = System.currentTimeMillis();
        byte[] bytes = ConvertUtils.longTo8Bytes(currentTimeMillis);
        byte[] data = new byte[10];
        data[0] = 0x00;
        System.arraycopy(bytes, 0, data, 1, bytes.length);
        data[data.length - 1] = getTimeZone();

        SEND_CMD(convertToBytes(CMD_SYNC_TIME, data));
    }

    /**
     * Same frame as SYNC_TIME, but the caller supplies the zone byte instead of the device's
     * current offset.
     */
    public static void SYNC_TIME_ZONE(byte zone, ISyncTimeListenerLite listenerLite) {
        iSyncTimeListenerLite = listenerLite;

        long currentTimeMillis = System.currentTimeMillis();
        byte[] bytes = ConvertUtils.longTo8Bytes(currentTimeMillis);
        byte[] data = new byte[10];
        data[0] = 0x00;
        System.arraycopy(bytes, 0, data, 1, bytes.length);
        data[data.length - 1] = zone;

        SEND_CMD(convertToBytes(CMD_SYNC_TIME, data));
    }

    /**
     * 读取系统时间
     *
     * @param listenerLite
     */
    public static void READ_TIME(ISyncTimeListenerLite listenerLite) {
        // Sub-command 1 asks the device for its clock; the reply takes the non-zero branch of the
        // CMD_SYNC_TIME case.
        iSyncTimeListenerLite = listenerLite;

        SEND_CMD(convertToBytes(CMD_SYNC_TIME, new byte[]{0x01}));
    }

    /**
     * 获取电量
     */
    public static void GET_BATTERY(int type, IBatteryListenerLite listenerLite) {
        // Only types 0 and 1 send anything; any other type just stores the listener.
        iBatteryListenerLite = listenerLite;

        if (type == 0) {
            SEND_CMD(convertToBytes(CMD_GET_BATTERY, new byte[]{0x00}));
        }
        if (type == 1) {
            SEND_CMD(convertToBytes(CMD_GET_BATTERY, new byte[]{0x01}));
        }
    }

    /**
     * 获取固件版本号
     *
     * @param listenerLite
     */
    public static void GET_VERSION(boolean softVersion, IVersionListenerLite listenerLite) {
        // true sends sub-command 0 and false sends 1; the reply fills the first or second
        // versionResult argument to match.
        iVersionListenerLite = listenerLite;

        if (softVersion) {
            SEND_CMD(convertToBytes(CMD_SOFT_VERSION, new byte[]{0x00}));
        } else {
            SEND_CMD(convertToBytes(CMD_SOFT_VERSION, new byte[]{0x01}));
        }

    }

    /**
     * 获取计步数据
     *
     * @param listenerLite
     */
    public static void STEP_COUNTING(IStepListenerLite listenerLite) {
        iStepListenerLite = listenerLite;

        SEND_CMD(convertToBytes(CMD_STEP_COUNTING, new byte[]{0x00}));

    }

    /**
     * 清空步数
     *
     * @param listenerLite
     */
    public static void CLEAR_COUNTING(IStepListenerLite listenerLite) {
        iStepListenerLite = listenerLite;

        SEND_CMD(convertToBytes(CMD_STEP_COUNTING, new byte[]{0x01}));

    }

    /**
     * 测量血氧
     */
    public static void GET_HEART_Q2(byte waveForm, IBloodOxygenListenerLite listenerLite) {

        // The payload is sub-command 0 followed by the waveform flag.
        iBloodOxygenListenerLite = listenerLite;
        SEND_CMD(convertToBytes(CMD_GET_HEART_Q2, new byte[]{0x00, waveForm}));
    }
    /**
     * 测量血氧
     *
     * @param waveForm 是否返回波形数据
     */
    public static void GET_HEART_Q2_WITH_TIME(byte waveForm, byte time, IBloodOxygenListenerLite listenerLite) {

        // The 0x19 and 0x01 bytes are sent as they stand around the caller's time and waveform
        // bytes.
        iBloodOxygenListenerLite = listenerLite;
        SEND_CMD(convertToBytes(CMD_GET_HEART_Q2, new byte[]{0x00, time,0x19,waveForm,0x01}));
    }

    /**
     * 测量心率、心率变异性、压力
     *
     * @param waveForm 是否返回波形数据
     */
    public static void GET_HEART_ROTA(int waveForm, int acqTime, IHeartListenerLite listenerLite) {

        // Both ints are cast to a byte, so only their low 8 bits are sent: an acquisition time of
        // 300 arrives as 44.
        iHeartListener = listenerLite;
        SEND_CMD(convertToBytes(CMD_GET_HEART_ROTA, new byte[]{0x00, (byte) acqTime,0x19,(byte) waveForm,0x01,0x01}));
    }

    /**
     * 测量温度
     */
    public static void READ_TEMP(ITempListenerLite listenerLite) {

        iTempListener = listenerLite;
        // An empty payload gives a 3-byte frame of header and command only.
        SEND_CMD(convertToBytes(CMD_TEMP_RESULT, new byte[]{}));
    }

    /**
     * 测量温度（精准）
     */
    public static void READ_TEMP_PRECISE(ITempListenerLite listenerLite) {

        iTempListener = listenerLite;
        // Sends the same frame as READ_TEMP, and the reply goes through the same CMD_TEMP_RESULT
        // branch, which calls handlerTemp.
        SEND_CMD(convertToBytes(CMD_TEMP_RESULT, new byte[]{}));
    }

    /**
     * 读取历史数据
     */
    public static void READ_HISTORY(int type, long timeMillis, IHistoryListenerLite listenerLite) {
        iHistoryListener = listenerLite;

        // The payload is the type byte followed by 4 time bytes from longTo4Bytes; a time of 0
        // sends four explicit zero bytes instead.
        if (timeMillis != 0) {
            byte[] time = ConvertUtils.longTo4Bytes(timeMillis);
            byte[] data = new byte[5];
            data[0] = (byte) type;
            System.arraycopy(time, 0, data, 1, time.length);

            SEND_CMD(convertToBytes(CMD_GET_UN_HISTORY, data));
        } else {

            SEND_CMD(convertToBytes(CMD_GET_UN_HISTORY, new byte[]{(byte) type, 0, 0, 0, 0}));
        }
    }

    /**
     * 读取历史数据 并上传数据
     */
    public static void READ_HISTORY_UPDATE_TO_SERVER(byte type, long timeMillis, String mMac, IHistoryListenerLite listenerLite, IWebHistoryResult mWebHistoryResult) {
        // Besides the history request, this configures the upload: mac and result listener are
        // stored and earlier collected records are cleared, so the upload at completion holds only
        // this transfer.
        iHistoryListener = listenerLite;
        iWebHistoryResult = mWebHistoryResult;
        mac = mMac;
        uploadHistoryData.clear();
        if (timeMillis != 0) {
            byte[] time = ConvertUtils.longTo4Bytes(timeMillis);
            byte[] data = new byte[5];
            data[0] = type;
            System.arraycopy(time, 0, data, 1, time.length);
            SEND_CMD(convertToBytes(CMD_GET_UN_HISTORY, data));
        } else {

            SEND_CMD(convertToBytes(CMD_GET_UN_HISTORY, new byte[]{type, 0, 0, 0, 0}));
        }
    }

    /**
     * 自动读取历史数据 并上传数据
     */
    public static void READ_HISTORY_AUTO_UPDATE_TO_SERVER(String mMac, IHistoryListenerLite listenerLite, IWebHistoryResult mWebHistoryResult) {
        // Sends nothing; it only prepares the listener, upload target and an empty upload list for
        // history frames the device sends later.
        iHistoryListener = listenerLite;
        iWebHistoryResult = mWebHistoryResult;
        mac = mMac;
        uploadHistoryData.clear();
    }

    /**
     * 清除历史数据
     */
    public static void CLEAN_HISTORY(IHistoryListenerLite listenerLite) {
        iHistoryListener = listenerLite;

        // Sub-command 3; the device's confirmation reaches clearHistory through the dispatcher.
        SEND_CMD(convertToBytes(CMD_GET_UN_HISTORY, new byte[]{0x03}));
    }

    public static void RESET(ISystemControlListenerLite listenerLite) {
        iSystemControlListenerLite = listenerLite;

        // Sub-command 2; the reply calls reset on the system-control listener.
        SEND_CMD(convertToBytes(CMD_SYSTEM_CONTROL, new byte[]{0x02}));
    }

    public static void SET_COLLECTION(int parseInt, ISystemControlListenerLite listenerLite) {
        iSystemControlListenerLite = listenerLite;

        // The four bytes are sent in the reverse of the order integerTo4Bytes returns them, after
        // sub-command 0; the acknowledgement falls into the dispatcher's final else branch.
        byte[] bytes = ConvertUtils.integerTo4Bytes(parseInt);
        SEND_CMD(convertToBytes(CMD_SYSTEM_CONTROL, new byte[]{0, bytes[3], bytes[2], bytes[1], bytes[0]}));
    }

    public static void GET_COLLECTION(ISystemControlListenerLite listenerLite) {
        iSystemControlListenerLite = listenerLite;

        // Sub-command 1; the reply's 4 bytes from data[4] are reported through getCollection.
        SEND_CMD(convertToBytes(CMD_SYSTEM_CONTROL, new byte[]{0x01}));
    }

    public static void GET_BPwaveData(int time, int led_green1, int led_green2, int led_ir, IBloodPressureTestListenerLite listenerLite) {

        iBloodPressureTestListenerLite = listenerLite;

        // Sub-command 0x29 (decimal 41) is not one of the special values in the dispatcher, so its
        // replies are parsed as 22-byte waveform samples.
        SEND_CMD(convertToBytes(CMD_BLOOD_PRESSURE, new byte[]{0x29, (byte) time, 0x64, (byte) led_green1, (byte) led_green2, (byte) led_ir}));
    }

    public static void TURN_DFU() {

        // Sent as a raw one-byte frame without the convertToBytes header, so it carries no
        // sequence or command byte.
        byte[] data = new byte[1];
        data[0] = 0x01;
        SEND_CMD(data);
    }

    /**
     * 呼吸灯
     */
    public static void BREATH_LIGHT(byte data, IBreathLightListenerLite listenerLite) {
        iBreathLightListenerLite = listenerLite;
        // The payload is sub-command 0 followed by the caller's byte.
        SEND_CMD(convertToBytes(CMD_BREATH_LIGHT, new byte[]{0x00, data}));
    }

    /**
     * 读取序列号
     */
    public static void GET_SERIAL(ISystemControlListenerLite listenerLite) {
        iSystemControlListenerLite = listenerLite;

        // Sub-command 8; the reply carries 15 serial bytes reported as hex.
        SEND_CMD(convertToBytes(CMD_SYSTEM_CONTROL, new byte[]{0x08}));
    }

    /**
     * 设置序列号
     */
    public static void SET_SERIAL(byte[] bytes, ISystemControlListenerLite listenerLite) {
        iSystemControlListenerLite = listenerLite;

        // Sub-command 9 plus up to 15 serial bytes; shorter input is zero-padded, and longer input
        // makes arraycopy throw ArrayIndexOutOfBoundsException before anything is sent.
        byte[] data = new byte[16];

        data[0] = 0x09;
        System.arraycopy(bytes, 0, data, 1, bytes.length);

        SEND_CMD(convertToBytes(CMD_SYSTEM_CONTROL, data));
    }

    /**
     * 设置hid
     */
    public static void SET_HID(int touchMode, int gestureMode, Context context, IHIDListenerLite listenerLite) {
        byte touchByte = 0;
        byte gestureByte = 0;

        // Modes -1 to 4 map to their byte, with -1 sent as 0xFF; any other value leaves the byte
        // at 0, the same as mode 0.
        switch (touchMode) {
            case -1:
                touchByte = (byte) 0xFF;
                break;
            case 0:
                touchByte = 0x00;
                break;
            case 1:
                touchByte = 0x01;
                break;
            case 2:
                touchByte = 0x02;
                break;
            case 3:
                touchByte = 0x03;
                break;
            case 4:
                touchByte = 0x04;
                break;
        }

        switch (gestureMode) {
            case -1:
                gestureByte = (byte) 0xFF;
                break;
            case 0:
                gestureByte = 0x00;
                break;
            case 1:
                gestureByte = 0x01;
                break;
            case 2:
                gestureByte = 0x02;
                break;
            case 3:
                gestureByte = 0x03;
                break;
            case 4:
                gestureByte = 0x04;
                break;
        }


        byte[] bytes = new byte[]{touchByte, gestureByte, 0x00};
        ihidListenerLite = listenerLite;

        String deviceModel = Build.MODEL;
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;

        // The 28-byte payload is sub-command 1, touch, gesture and a zero byte, then 20 bytes of
        // the model name (truncated or zero-padded) at offset 4, then height at 24 and width at
        // 26, each little-endian. A 2400-pixel height is 0x0960 and goes out as 0x60, 0x09.
        byte[] data = new byte[28];
        data[0] = 0x01;
        System.arraycopy(bytes, 0, data, 1, bytes.length);

        // The model name is encoded with the platform default charset; only its first 20 bytes are
        // sent.
        byte[] nameByte = deviceModel.getBytes();
        byte[] deviceData = new byte[20];
        System.arraycopy(nameByte, 0, deviceData, 0, Math.min(nameByte.length, 20));
        System.arraycopy(deviceData, 0, data, bytes.length + 1, deviceData.length);


        byte[] heightBytes = new byte[2];
        heightBytes[1] = (byte) ((screenHeight >> 8) & 0xFF);
        heightBytes[0] = (byte) (screenHeight & 0xFF);
        System.arraycopy(heightBytes, 0, data, bytes.length + deviceData.length + 1, heightBytes.length);


        byte[] widthBytes = new byte[2];
        widthBytes[1] = (byte) ((screenWidth >> 8) & 0xFF);
        widthBytes[0] = (byte) (screenWidth & 0xFF);
        System.arraycopy(widthBytes, 0, data, bytes.length + deviceData.length + heightBytes.length + 1, widthBytes.length);

        SEND_CMD(convertToBytes(CMD_HID, data));
    }

    public static void GET_HID(IHIDListenerLite listenerLite) {
        ihidListenerLite = listenerLite;
        // Sub-command 2; the reply passes three raw bytes to getHIDInfo.
        SEND_CMD(convertToBytes(CMD_HID, new byte[]{0x02}));
    }

    public static void GET_HID_CODE(int system, IHIDListenerLite listenerLite) {
        ihidListenerLite = listenerLite;

        // System values 1 and 2 are sent as they are and anything else as 0; the reply is the
        // 17-byte capability block.
        byte systemByte = 0;
        if (system == 1) {
            systemByte = 0x01;
        }
        if (system == 2) {
            systemByte = 0x02;
        }
        SEND_CMD(convertToBytes(CMD_HID, new byte[]{0x03, systemByte}));
    }

    public static void CONTROL_ADPCM_TRANSFER(boolean isOpen, IAudioListenerLite listenerLite) {
        iAudioListenerLite = listenerLite;
        // Sub-command 1 with 1 or 0; while recording, audio frames with sub-command 1 are
        // converted to PCM and delivered to controlAudioResult.
        if (isOpen) {
            SEND_CMD(convertToBytes(CMD_AUDIO, new byte[]{0x01, 0x01}));//开始录音
        } else {
            SEND_CMD(convertToBytes(CMD_AUDIO, new byte[]{0x01, 0x00}));//停止录音
        }
    }

    public static void PUSH_AUDIO_INFORMATION(boolean isAdPcm, IAudioListenerLite listenerLite) {
        iAudioListenerLite = listenerLite;

        // Sub-command 2 with 1 or 0; the reply arrives as pushAudioInformationResult.
        if (isAdPcm) {
            SEND_CMD(convertToBytes(CMD_AUDIO, new byte[]{0x02, 0x01}));//  打开adpcm
        } else {
            SEND_CMD(convertToBytes(CMD_AUDIO, new byte[]{0x02, 0x00}));//  关闭adpcm
        }
    }

    public static void CONTROL_AUDIO_ADPCM(int control, IAudioListenerLite listenerLite) {
        iAudioListenerLite = listenerLite;
        // Same sub-command 1 as CONTROL_ADPCM_TRANSFER, but the control value is sent as given,
        // truncated to a byte.
        SEND_CMD(convertToBytes(CMD_AUDIO, new byte[]{0x01, (byte) control}));
    }

    public static void GET_CONTROL_AUDIO_ADPCM(IAudioListenerLite listenerLite) {
        iAudioListenerLite = listenerLite;

        // Sub-command 3; the reply arrives as getControlAudioAdpcmResult.
        SEND_CMD(convertToBytes(CMD_AUDIO, new byte[]{0x03}));
    }

    public static void GET_REAL_TIME_BP(int time, int isWave, int isProgress, IRealTimePPGBpListenerLite iRealTimePPGBpListener) {
        LmAPILite.iRealTimePPGBpListener = iRealTimePPGBpListener;

        // A time of zero or less becomes 30; all three ints are cast to a byte, so only their low
        // 8 bits are sent.
        if (time <= 0) time = 30;
        byte[] data = new byte[4];
        data[0] = 0x00;
        data[1] = (byte) time;
        data[2] = (byte) isWave;
        data[3] = (byte) isProgress;
        SEND_CMD(convertToBytes(CMD_REALTIME_BP, data));
    }

    public static void STOP_REAL_TIME_BP(IRealTimePPGBpListenerLite iRealTimePPGBpListener) {
        LmAPILite.iRealTimePPGBpListener = iRealTimePPGBpListener;

        // Sub-command 3; the reply calls stopRealTimeBP.
        SEND_CMD(convertToBytes(CMD_REALTIME_BP, new byte[]{0x03}));
    }


    public static void Set_BlueTooth_Name(String name, ISystemControlListenerLite listenerLite) {
        iSystemControlListenerLite = listenerLite;

        // The payload is sub-command 3, the length byte and the name bytes in the platform default
        // charset, while the read reply decodes as UTF-8; the loop writes those three parts in
        // order.
        byte[] nameBytes = name.getBytes();
        byte[] data = new byte[2 + nameBytes.length];

        for (int i = 0; i < data.length; i++) {
            if (i == 0) {
                data[i] = 0x03;
            } else if (i == 1) {
                data[i] = (byte) nameBytes.length;
            } else {
                data[i] = nameBytes[i - 2];
            }
        }
        SEND_CMD(convertToBytes(CMD_SYSTEM_CONTROL, data));
    }

    public static void Get_BlueTooth_Name(ISystemControlListenerLite listenerLite) {
        iSystemControlListenerLite = listenerLite;
        // Sub-command 4; the reply carries a length byte and the name bytes from data[5].
        SEND_CMD(convertToBytes(CMD_SYSTEM_CONTROL, new byte[]{0x04}));
    }


    public static void STOP_HEART(IHeartListenerLite iHeartListener) {
        LmAPILite.iHeartListener = iHeartListener;

        // Sub-command 4; the dispatcher reports the confirmation through stopHeart.
        SEND_CMD(convertToBytes(CMD_GET_HEART_ROTA, new byte[]{0x04}));
    }

    public static void STOP_Q2(IBloodOxygenListenerLite iq2Listener) {
        iBloodOxygenListenerLite = iq2Listener;
        // Sub-command 6; the dispatcher reports the confirmation through stopQ2.
        SEND_CMD(convertToBytes(CMD_GET_HEART_Q2, new byte[]{0x06}));
    }


    /**
     * Frame layout used by most requests: byte 0 is zero, byte 1 a random sequence value, byte 2
     * the command, and the payload from byte 3. The int command is cast to a byte, so 0x83 fits. A
     * {0x00} payload for command 0x12 gives [0x00, r, 0x12, 0x00].
     */
    public static byte[] convertToBytes(int cmd,@NonNull byte[] value) {
        byte[] data = new byte[3 + value.length];
        data[0] = 0x00;
        // nextInt(0xfe) returns 0 to 253, so the sequence byte never takes the values 0xFE or
        // 0xFF.
        data[1] = (byte) new Random().nextInt(0xfe);
        data[2] = (byte) cmd;
        System.arraycopy(value, 0, data, 3, value.length);
        return data;
    }


    public static void START_SPORT(ISportListenerLite listenerLite) {
        iSportListenerLite = listenerLite;
        // Start, history and stop use sub-commands 1, 2 and 3; the replies reuse the same numbers.
        SEND_CMD(convertToBytes(CMD_SPORT_TYPE,new byte[]{0x01}));
    }

    public static void HIS_SPORT(ISportListenerLite listenerLite) {
        iSportListenerLite = listenerLite;
        SEND_CMD(convertToBytes(CMD_SPORT_TYPE,new byte[]{0x02}));
    }

    public static void STOP_SPORT(ISportListenerLite listenerLite) {
        iSportListenerLite = listenerLite;
        SEND_CMD(convertToBytes(CMD_SPORT_TYPE,new byte[]{0x03}));
    }

    public static void STAR_ELEC(IECGListenerLite mIecgListener) {
        iecgListener = mIecgListener;
        // Sent as a raw two-byte frame without the convertToBytes header; ECG samples come back
        // with command byte 0x04 and are parsed in the STAR_ECG branch.
        SEND_CMD(new byte[]{(byte) 0xc2, 0x00});
    }

    public static void STOP_ELECTROCARDIOGRAM() {
        SEND_CMD(new byte[]{(byte) 0xc3, 0x00});
    }

    public static void SYSTEM_CONTROL(ISystemControlListenerLite listenerLite) {
        iSystemControlListenerLite = listenerLite;

        long unixTimeMillis = System.currentTimeMillis();
        byte[] bytes = ConvertUtils.longTo8Bytes(unixTimeMillis);
        // The payload is sub-command 0xA0, the 8 bytes of the current epoch milliseconds, then
        // 0x08 and 0x00; the status block that comes back is delivered through appRefresh.
        SEND_CMD(convertToBytes(CMD_SYSTEM_CONTROL, new byte[]{(byte) 0xA0, bytes[0], bytes[1], bytes[2], bytes[3], bytes[4], bytes[5], bytes[6], bytes[7], 0x08, 0x00}));
    }

    /**
     * 测量血压
     */
    public static void GET_BLOOD_PRESSURE_M(byte time, byte led_green1, byte led_green2, byte led_ir, byte progress, byte wave, IBloodPressureListenerLite listener) {
        iBloodPressureListener = listener;
        // The infrared LED value is capped at 50 before sending; the comparison is on a signed
        // byte, so only values from 51 to 127 are lowered.
        if (led_ir > 50) led_ir = 50;
        SEND_CMD(convertToBytes(CMD_BLOOD_PRESSURE_M, new byte[]{0, time, 100, led_green1, led_green2, led_ir, progress, wave}));
    }

    public static void STOP_BLOOD_PRESSURE_M(IBloodPressureListenerLite listener) {
        iBloodPressureListener = listener;
        // Sub-command 3; the reply calls stopBloodPressure.
        SEND_CMD(convertToBytes(CMD_BLOOD_PRESSURE_M, new byte[]{0x03}));
    }


    /**
     * 动作幅度检测测试模式
     *
     * @param data
     */
    public static void MOTION_CALIBRATION(byte data, IBloodPressureTestListenerLite listenerLite) {
        iBloodPressureTestListenerLite = listenerLite;

        // Sub-command 29 (0x1D), matched by the dispatcher's motion-calibration branch.
        SEND_CMD(convertToBytes(CMD_BLOOD_PRESSURE, new byte[]{29, data}));
    }

    /**
     * APP Bind
     */
    public static void APP_BIND(IBindConnectRefreshListenerLite listenerLite) {
        iBindConnectRefreshListenerLite = listenerLite;

        // Bind, connect and refresh send the same 11-byte payload and differ only in sub-command
        // 0, 1 or 2: that byte, 8 time bytes, the whole-hour offset and a trailing 0. Each also
        // clears the pending upload list.
        long unixTimeMillis = System.currentTimeMillis();
        byte[] bytes = ConvertUtils.longTo8Bytes(unixTimeMillis);
        uploadHistoryData.clear();
        SEND_CMD(convertToBytes(CMD_APP, new byte[]{0x00, bytes[0], bytes[1], bytes[2], bytes[3], bytes[4], bytes[5], bytes[6], bytes[7], getTimeZone(), 0}));
    }

    /**
     * APP Connect
     */
    public static void APP_CONNECT(IBindConnectRefreshListenerLite listenerLite) {
        iBindConnectRefreshListenerLite = listenerLite;

        long unixTimeMillis = System.currentTimeMillis();
        byte[] bytes = ConvertUtils.longTo8Bytes(unixTimeMillis);
        uploadHistoryData.clear();
        SEND_CMD(convertToBytes(CMD_APP, new byte[]{0x01, bytes[0], bytes[1], bytes[2], bytes[3], bytes[4], bytes[5], bytes[6], bytes[7], getTimeZone(), 0}));
    }

    /**
     * APP Refresh
     */
    public static void APP_REFRESH(IBindConnectRefreshListenerLite listenerLite) {
        iBindConnectRefreshListenerLite = listenerLite;

        long unixTimeMillis = System.currentTimeMillis();
        byte[] bytes = ConvertUtils.longTo8Bytes(unixTimeMillis);

        uploadHistoryData.clear();
        SEND_CMD(convertToBytes(CMD_APP, new byte[]{0x02, bytes[0], bytes[1], bytes[2], bytes[3], bytes[4], bytes[5], bytes[6], bytes[7], getTimeZone(), 0}));
    }

    /**
     * Converts the current UTC offset to whole hours, truncating toward zero: +05:30 (19800 s)
     * becomes 5 and -03:30 becomes -3, which is sent as the byte 0xFD.
     */
    private static byte getTimeZone() {
        ZoneId zone = ZoneId.systemDefault(); //获取系统默认的时区
        ZonedDateTime zonedDateTime = ZonedDateTime.now(zone); //获取当前时间
        int offsetSeconds = zonedDateTime.getOffset().getTotalSeconds();
        // 将秒转换为小时
        return (byte) (offsetSeconds / 3600);
    }

    public static void ONE_KEY_TEST(IOneTestListenerLite listenerLite) {
        // Returns silently without a token, before the listener is stored; unlike SEND_CMD, no
        // UNKNOWN_COMMAND broadcast is sent. The payload 0x18 is the decimal 24 the dispatcher
        // matches.
        if (!BLEUtils.isGetToken())
            return;
        iOneTestListenerLite = listenerLite;
        Logger.show("BLEService", "===一键自检===ONE_KEY_TEST");
        SEND_CMD(convertToBytes(CMD_BLOOD_PRESSURE, new byte[]{0x18}));
    }

    /**
     * Sends nothing and only replaces the history listener for frames the device pushes later.
     */
    public static void READ_HISTORY_AUTO(IHistoryListenerLite listener) {
        iHistoryListener = listener;

    }

    /**
     * 设置马达
     *
     * @param time 持续时长
     * @param type 振动类型
     */
    public static void SET_MOTOR(int time, int type) {

        // The payload is sub-command 3, the duration as 4 little-endian bytes, and the type; 1000
        // becomes E8 03 00 00. Command 0x83 has no reply branch in the dispatcher, and no listener
        // is stored.
        byte[] data = new byte[6];
        data[0] = 0x03;
        byte[] timeBytes = new byte[4];
        timeBytes[0] = (byte) (time & 0xFF);          // 提取低8位
        timeBytes[1] = (byte) ((time >> 8) & 0xFF);   // 提取中间8位
        timeBytes[2] = (byte) ((time >> 16) & 0xFF);  // 提取高8位
        timeBytes[3] = (byte) ((time >> 24) & 0xFF);  // 提取最高8位

        System.arraycopy(timeBytes, 0, data, 1, timeBytes.length);

        data[data.length - 1] = (byte) (type & 0xFF);
        SEND_CMD(convertToBytes(0x83, data));

    }

    public static void BLOOD_PRESSURE_APP(byte collectionTime, byte waveformConfiguration, byte progressConfiguration, IBloodPressureAPPListenerLite iBloodPressureAPPListener) {

        LmAPILite.iBloodPressureAPPListener = iBloodPressureAPPListener;
        // The payload is sub-command 0 followed by collection time, waveform and progress bytes;
        // replies go to handlerBloodPressure.
        SEND_CMD(convertToBytes(CMD_BLOOD_PRESSURE_APP, new byte[]{0, collectionTime, waveformConfiguration, progressConfiguration}));
    }

    public static void STOP_BLOOD_PRESSURE_APP() {
        // Sub-command 6; the dispatcher answers it with stop() on the APP blood-pressure listener.
        SEND_CMD(convertToBytes(CMD_BLOOD_PRESSURE_APP, new byte[]{0x06}));
    }
   //闹钟设置
    public static void ALARM_CLOCK_SETTING(List<AlarmClockBean> alarmClockBeans){

        // Each alarm becomes an 8-byte record: the time in 4 bytes from longTo4Bytes, then repeat,
        // vibration, on/off, and a weekday mask. The frame is built by
        // ConvertUtils.valueListConvertToBytes, not convertToBytes. No listener is stored, so the
        // sub-command 3 acknowledgement reaches whichever alarm listener was set last.
        List<byte[]> values = new ArrayList<>();

        for (AlarmClockBean clockBean : alarmClockBeans) {
            byte[] bytes = new byte[8];

            byte[] time = ConvertUtils.longTo4Bytes(clockBean.getTime());
            System.arraycopy(time,0,bytes,0,time.length);
            bytes[4] = clockBean.getRepetitiveType();
            bytes[5] = clockBean.getVibrationEffect();
            bytes[6] = clockBean.getOnOrOff();

            if (clockBean.getWeekday()!=null){
                int[] weekday = clockBean.getWeekday();
                byte week = 0;
                for (int i = 0; i < weekday.length; i++) {
                    // Packs weekday[i] into bit i, so {1,0,1} gives 0x05, the inverse of the
                    // dispatcher's unpacking; a null weekday array leaves the mask at 0.
                    week |= (weekday[i] << i);
                }
                bytes[7] = week;
            }
            values.add(bytes);
        }
        SEND_CMD(ConvertUtils.valueListConvertToBytes(ALARM_CLOCK,values));
    }



    public static void HOLIDAY_SETTING(HolidayResult holidayResult,IAlarmClockListenerLite mIAlarmClockListenerLite){
        iAlarmClockListenerLite = mIAlarmClockListenerLite;

        // The payload size is sub-command, 2-byte year and the holiday count (4 bytes), two bytes
        // per holiday, one count byte for working days and two bytes per working day: 2 holidays
        // and 1 working day give 4+4+1+2 = 11 bytes.
        int byteSize = 4 + (holidayResult.getNonWeekendHolidayCount()*2) +1+ (holidayResult.getWorkingDaysOnWeekends()*2);
        byte[] bytes = new byte[byteSize];

        bytes[0] = 0x04;


        // The year string is parsed with Integer.parseInt, so a non-numeric year throws
        // NumberFormatException here, outside any catch.
        byte[] yearByte = ConvertUtils.intToTwoByteArray(Integer.parseInt(holidayResult.getYear()));
        System.arraycopy(yearByte, 0, bytes, 1, yearByte.length);

        bytes[3] = (byte) holidayResult.getNonWeekendHolidayCount();

        byte[] nonWeekendHolidayListByte = DataCovertUtils.convertListToByteArray(holidayResult.getNonWeekendHolidayIndexList());
        System.arraycopy(nonWeekendHolidayListByte, 0, bytes, 4, nonWeekendHolidayListByte.length);

        int workingIndex = 4+holidayResult.getNonWeekendHolidayCount()*2;
        // The working-day count sits right after the holiday entries, at 4+2N, matching the
        // offsets the dispatcher reads back in the holiday reply.
        bytes[workingIndex] = (byte) holidayResult.getWorkingDaysOnWeekends();

        int workingListIndex = workingIndex+1;
        byte[] workingDaysListByte = DataCovertUtils.convertListToByteArray(holidayResult.getWorkingDaysOnWeekendsList());
        System.arraycopy(workingDaysListByte, 0, bytes, workingListIndex, workingDaysListByte.length);

        SEND_CMD(convertToBytes(ALARM_CLOCK,bytes));
    }

    public static void GET_HOLIDAY_SETTING(int year,IAlarmClockListenerLite mIAlarmClockListenerLite){
        iAlarmClockListenerLite = mIAlarmClockListenerLite;

        // The payload is sub-command 5 and the 2-byte year; the reply is parsed by the sub-command
        // 5 branch into a HolidayResult.
        byte[] data = new byte[3];
        data[0] = 0x05;

        byte[] yearByte = ConvertUtils.intToTwoByteArray(year);
        System.arraycopy(yearByte, 0, data, 1, yearByte.length);
        SEND_CMD(convertToBytes(ALARM_CLOCK,data));
    }

    public static void GET_ALARM_CLOCK(IAlarmClockListenerLite listenerLite) {
        iAlarmClockListenerLite = listenerLite;
        // Sub-command 1; the reply is split into alarm records, or reported as null when it begins
        // with zero.
        SEND_CMD(convertToBytes(ALARM_CLOCK,new byte[]{0x01}));
    }

    /**
     *通信回路速率测试
     * @param length
     * @param data
     * @param listenerLite
     */
    public static void COMMUNICATION_LOOPBACK_RATE(int length, int data, IRateTestListenerLite listenerLite) {
        iRateTestListenerLite = listenerLite;

        // The payload is sub-command 0x3A, the length truncated to a byte and the bytes of data
        // from ConvertUtils.intToByteArray; the reply goes to iRateTestListenerLite through the
        // 0x3A branch.
        byte[] bytes = ConvertUtils.intToByteArray(data);

        byte[] dataByte = new byte[2+bytes.length];
        dataByte[0] = 0x3A;
        dataByte[1] = (byte) length;

        System.arraycopy(bytes, 0, dataByte, 2, bytes.length);

        SEND_CMD(convertToBytes(CMD_BLOOD_PRESSURE,dataByte));
    }

    /**
     * 通信设备发送速率测试
     * @param onOrOff
     * @param length
     * @param listenerLite
     */
    public static void COMMUNICATION_UPLOAD_SPEED(int onOrOff, int length, IRateTestListenerLite listenerLite) {
        iRateTestListenerLite = listenerLite;

        // The payload is sub-command 0x3B, the on/off flag and the length, each truncated to a
        // byte; replies come through the 0x3B branch.
        byte[] dataByte = new byte[3];
        dataByte[0] = 0x3B;
        dataByte[1] = (byte) onOrOff;
        dataByte[2] = (byte) length;

        SEND_CMD(convertToBytes(CMD_BLOOD_PRESSURE,dataByte));
    }

    //设置自定义pid/vid
    public static void SET_HID_FENDA(byte sh, byte xh, byte dxz, byte nyn, IHIDListener listenerLite ) {
        ihidListener = listenerLite;
        // Sub-command 4 with the four caller bytes sh, xh, dxz and nyn in that order; the
        // acknowledgement reaches setHIDSetting with data[4]==1 as success.
        byte[] data = new byte[]{0x04, sh, xh, dxz, nyn};
        SEND_CMD(convertToBytes(CMD_HID, data));
    }
   //查询自定义pid
    public static void SET_HID_FENDA( IHIDListener listenerLite) {
        ihidListener = listenerLite;
        // Sub-command 5; the reply's four bytes at data[4..7] are passed to getHIDSetting.
        byte[] data = new byte[]{0x05};
        SEND_CMD(convertToBytes(CMD_HID, data));
    }



}
