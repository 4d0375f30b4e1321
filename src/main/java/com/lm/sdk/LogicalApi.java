/*
 * Provides the SDK's static entry points: step distance and calorie estimates, BLE scan filtering,
 * web-service calls, history upload and an on-device night-sleep analysis with scoring.
 * createToken stores a token in preferences under Constant.TOKEN, and every other web method reads
 * it first and stops with a toast and an error callback when it is empty, so createToken has to
 * succeed before them. Each web call subscribes a BaseSubscriber whose onSuccess parses the JSON
 * string with Gson and forwards the result to the caller's callback, while onFail forwards the
 * message. History upload and calculateSleep both read and write records through DataApi.instance.
 */
package com.lm.sdk;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.CountDownTimer;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lm.sdk.activity.ElectrocardiogramActivity;
import com.lm.sdk.inter.ICreateToken;
import com.lm.sdk.inter.IWebBloodPressureAndSugarResult;
import com.lm.sdk.inter.IWebFirmwareListResult;
import com.lm.sdk.inter.IWebHistoryResult;
import com.lm.sdk.inter.IWebSleepResult;
import com.lm.sdk.inter.IWebTimeLineResult;
import com.lm.sdk.library.constant.Constant;
import com.lm.sdk.library.http.BaseSubscriber;
import com.lm.sdk.library.model.LoginByCompany;
import com.lm.sdk.library.utils.PreferencesUtils;
import com.lm.sdk.library.utils.ToastUtils;
import com.lm.sdk.mode.BleAdParseUtil;
import com.lm.sdk.mode.BleDeviceInfo;
import com.lm.sdk.mode.DistanceCaloriesBean;
import com.lm.sdk.mode.Firmware;
import com.lm.sdk.mode.HistoryDataBean;
import com.lm.sdk.mode.HistoryDataErrorBean;
import com.lm.sdk.mode.MovementSegment;
import com.lm.sdk.mode.ParsedAdInfo;
import com.lm.sdk.mode.Sleep2thBean;
import com.lm.sdk.mode.SleepBean;
import com.lm.sdk.model.MainModel;
import com.lm.sdk.utils.BluetoothState;
import com.lm.sdk.utils.DataCovertUtils;
import com.lm.sdk.utils.StringUtils;
import com.lm.sdk.utils.TimeUtils;

import java.io.IOException;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * entrance of logic interface
 */
public class LogicalApi {

    /**
     *
     * @param cumulativeStep step
     */
    public static DistanceCaloriesBean calculateDistance(int cumulativeStep, double height, double weight) {
        // The int step count is promoted to double by the multiplication, so large counts cannot
        // overflow. For example, 10000 steps at height 170 give 10000 * 1.7 * 0.37 = 6290 for
        // distance.
        double distance = ((cumulativeStep * height / 100) * 0.37);
        // Continuing the example, weight 60 gives 60 * 6290 * 0.87 / 1000 = 328.338 for kcal.
        double kcal = weight * distance * 0.87 / 1000;//kcal
        return new DistanceCaloriesBean(distance, kcal);
    }


    /**
     * Builds a new SimpleDateFormat on each call, so nothing is shared between threads. The result
     * uses the default locale and time zone.
     */
    private static String longToString(long currentTime, String formatType) {
        SimpleDateFormat formatter = new SimpleDateFormat(formatType);
        return formatter.format(new Date(currentTime));
    }

    public static void startECGActivity(Activity activity) {
        // The caller's activity is the context for the intent, so the ECG screen opens on top of
        // that activity's task.
        Intent intent = new Intent(activity, ElectrocardiogramActivity.class);
        activity.startActivity(intent);

    }


    /**
     * Returns the device info if the scanned device is a supported ring, otherwise null
     *
     * @param isKkRing true to check the advertisement for a KK ring
     */
    public static BleDeviceInfo getBleDeviceInfoWhenBleScan(BluetoothDevice device, int rssi, byte[] rawData, boolean isKkRing) {
        // KK rings and other rings use different advertisement checks, but a match in either
        // branch builds the same BleDeviceInfo. A null return means the advertisement matched
        // neither check.
        if (isKkRing) {
            if (BluetoothState.isNeedRingForKKRing(rawData)) {
                return getBleDeviceInfo(device, rssi, rawData);
            }
        } else {
            if (BluetoothState.isNeedRing(rawData)) {
                return getBleDeviceInfo(device, rssi, rawData);
            }
        }
        return null;
    }

    private static BleDeviceInfo getBleDeviceInfo(BluetoothDevice device, int rssi, byte[] rawData) {
        ParsedAdInfo parsedAdInfo = new ParsedAdInfo();
        // Parses the raw scan record into a ParsedAdInfo whose uuids list holds the advertised
        // service UUIDs.
        parsedAdInfo = BleAdParseUtil.parseScanRecodeData(parsedAdInfo, rawData);
        List<UUID> uuids = parsedAdInfo.uuids;
        boolean isHidDevice = false;
        for (UUID uuid : uuids) {
            // 0x1812 is the Bluetooth Human Interface Device service. The test is a substring
            // match on the full UUID string, so a 16-bit UUID written in the base-UUID form still
            // matches. Any one match marks the device.
            if (uuid.toString().contains("1812")) {
                //hid device
                isHidDevice = true;
            }
        }
        BleDeviceInfo bean = new BleDeviceInfo(device, rssi);
        // The HID flag is stored as the string "1" or "0" rather than as a boolean.
        bean.setHidDevice(isHidDevice ? "1" : "0");
        BleDeviceInfo bleDeviceInfo = BluetoothState.getInfoByByte(rawData);
        // Protocol version, binding bit and charging indicator are copied only when getInfoByByte
        // can read them from the raw bytes. Otherwise they keep whatever the constructor set.
        if (bleDeviceInfo != null) {
            bean.setCommunicationProtocolVersion(bleDeviceInfo.getCommunicationProtocolVersion());
            bean.setBindingIndicatorBit(bleDeviceInfo.getBindingIndicatorBit());
            bean.setChargingIndicator(bleDeviceInfo.getChargingIndicator());
        }
        return bean;
    }

    public static void createToken(String apiKey, String username, ICreateToken iCreateToken) {
        LoginByCompany loginByCompany = new LoginByCompany();
        loginByCompany.setApiKey(apiKey);
        loginByCompany.setUsername(username);
        // The request is asynchronous. The method returns at once, and the caller learns the
        // outcome only through ICreateToken.
        MainModel.createTokenForThirdPartCompany(loginByCompany).subscribe(new BaseSubscriber() {
            @Override
            public void onSuccess(String data) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    // getString throws JSONException when the body has no "token" field or is not
                    // valid JSON. That case goes to the catch block and reports a fixed error
                    // message instead of the token.
                    String token = jsonObject.getString("token");
                    // Every other web method in this class checks this stored token and refuses to
                    // send its request while it is empty.
                    PreferencesUtils.putString(Constant.TOKEN, token);
                    if (iCreateToken != null) {
                        iCreateToken.getTokenSuccess();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (iCreateToken != null) {
                        iCreateToken.error("token转换失败");
                    }
                }

            }

            @Override
            public void onFail(int code, String msg) {
                if (iCreateToken != null) {
                    iCreateToken.error(msg);
                }
            }
        });
    }


    /**
     * sleep analysis
     */
    public static void getSleepDataFromService(String currentTime, IWebSleepResult webApiResult) {
        String tokenStr = PreferencesUtils.getString(Constant.TOKEN);
        // A missing token shows a toast and reports the same message through the error callback,
        // and no request is sent. Each web method below repeats this guard.
        if (StringUtils.isEmpty(tokenStr)) {
            ToastUtils.show("token无效，请调用createToken接口获取");
            if (webApiResult != null) {
                webApiResult.error("token无效，请调用createToken接口获取");
            }
            return;
        }
        long daySleepBeginTime = TimeUtils.string2Milliseconds(currentTime);
        // Both bounds come from the same day's sleep window computed by TimeUtils. Index 0 is
        // passed as the first argument and index 1 as the second, and calculateSleep queries local
        // data with the same pair.
        long dayAfterSleepEndTime = TimeUtils.getDaySleepBeginAndEndTime(daySleepBeginTime)[0];
        long dayBeforeSleepBeginTime = TimeUtils.getDaySleepBeginAndEndTime(daySleepBeginTime)[1];
        MainModel.sleepData(dayAfterSleepEndTime, dayBeforeSleepBeginTime).subscribe(new BaseSubscriber() {
            @Override
            public void onSuccess(String data) {
                Type type = new TypeToken<Sleep2thBean>() {
                }.getType();
                Gson gson = new Gson();
                // The whole body is mapped onto one Sleep2thBean. Gson exceptions from a malformed
                // body are not caught here.
                Sleep2thBean sleep2thBean = gson.fromJson(data, type);
                if (webApiResult != null) {
                    webApiResult.sleepDataSuccess(sleep2thBean);
                }
            }

            @Override
            public void onFail(int code, String msg) {
                if (webApiResult != null) {
                    webApiResult.error(msg);
                }
            }
        });
    }

    public static void getSleepDataBatchFromService(List<String> days, IWebSleepResult webApiResult) {
        String tokenStr = PreferencesUtils.getString(Constant.TOKEN);
        if (StringUtils.isEmpty(tokenStr)) {
            ToastUtils.show("token无效，请调用createToken接口获取");
            if (webApiResult != null) {
                webApiResult.error("token无效，请调用createToken接口获取");
            }
            return;
        }
        // The day strings are passed to the service unchanged. The reply is expected to be a JSON
        // array of SleepBean, delivered in one sleepDataBatchSuccess call.
        MainModel.loadSleepDataBatch(days).subscribe(new BaseSubscriber() {
            @Override
            public void onSuccess(String data) {
                Type type = new TypeToken<List<SleepBean>>() {
                }.getType();
                Gson gson = new Gson();
                List<SleepBean> sleepBeanList = gson.fromJson(data, type);
                if (webApiResult != null) {
                    webApiResult.sleepDataBatchSuccess(sleepBeanList);
                }
            }

            @Override
            public void onFail(int code, String msg) {
                if (webApiResult != null) {
                    webApiResult.error(msg);
                }
            }
        });
    }


    public static void getTimeLineWithHistory(Long startTime, Long endTime, IWebTimeLineResult iWebTimeLineResult) {
        String tokenStr = PreferencesUtils.getString(Constant.TOKEN);
        if (StringUtils.isEmpty(tokenStr)) {
            ToastUtils.show("token无效，请调用createToken接口获取");
            if (iWebTimeLineResult != null) {
                // Timeline errors go through serviceError, not error, for both the token check and
                // a failed request.
                iWebTimeLineResult.serviceError("token无效，请调用createToken接口获取");
            }
            return;
        }
        MainModel.timeline(startTime, endTime).subscribe(new BaseSubscriber() {
            @Override
            public void onSuccess(String data) {
                Type type = new TypeToken<List<MovementSegment>>() {
                }.getType();
                Gson gson = new Gson();
                // The body is read as a JSON array of MovementSegment and handed over as a list.
                List<MovementSegment> movementSegmentList = gson.fromJson(data, type);
                if (iWebTimeLineResult != null) {
                    iWebTimeLineResult.timelineResult(movementSegmentList);
                }
            }

            @Override
            public void onFail(int code, String msg) {
                if (iWebTimeLineResult != null) {
                    iWebTimeLineResult.serviceError(msg);
                }
            }
        });
    }


    public static void firmwareList(String category, IWebFirmwareListResult iWebFirmwareListResult) {
        String tokenStr = PreferencesUtils.getString(Constant.TOKEN);
        if (StringUtils.isEmpty(tokenStr)) {
            ToastUtils.show("token无效，请调用createToken接口获取");
            if (iWebFirmwareListResult != null) {
                iWebFirmwareListResult.serviceError("token无效，请调用createToken接口获取");
            }
            return;
        }
        // The category string is sent unchanged. The reply is parsed as a JSON array of Firmware
        // objects.
        MainModel.firmwareList(category).subscribe(new BaseSubscriber() {
            @Override
            public void onSuccess(String data) {
                Type type = new TypeToken<List<Firmware>>() {
                }.getType();
                Gson gson = new Gson();
                List<Firmware> firmwareList = gson.fromJson(data, type);
                if (iWebFirmwareListResult != null) {
                    iWebFirmwareListResult.firmwareListResult(firmwareList);
                }
            }

            @Override
            public void onFail(int code, String msg) {
                if (iWebFirmwareListResult != null) {
                    iWebFirmwareListResult.serviceError(msg);
                }
            }
        });
    }

    public static void getBloodPressureOrSugar(String mac, String id, String type, IWebBloodPressureAndSugarResult webApiResult) {
        String tokenStr = PreferencesUtils.getString(Constant.TOKEN);
        if (StringUtils.isEmpty(tokenStr)) {
            ToastUtils.show("token无效，请调用createToken接口获取");
            if (webApiResult != null) {
                webApiResult.serviceError("token无效，请调用createToken接口获取");
            }
            return;
        }
        // A one-element array serves as a mutable flag that the anonymous timer and subscriber can
        // share, since captured locals must be effectively final. It makes sure at most one
        // outcome, either the timeout or the server reply, reaches the callback.
        final boolean[] getBloodPressureResult = {false};
        // CountDownTimer posts its callbacks through a Handler, so this method must be called on a
        // thread with a Looper, such as the main thread. After 10 s the error is reported unless a
        // response has set the flag; whichever comes first sets it, and the other is dropped.
        new CountDownTimer(10 * 1000, 1 * 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                if (!getBloodPressureResult[0]) {
                    getBloodPressureResult[0] = true;
                    if (webApiResult != null) {
                        webApiResult.serviceError("请保持静止重新测量");
                    }
                }
            }
        }.start();
        String identifyNo = "";
        try {
            // The id is compressed before it is sent. On IOException the trace is printed and the
            // request still goes out with identifyNo at its initial value.
            identifyNo = DataCovertUtils.compressString(id);
        } catch (IOException e) {
            e.printStackTrace();
        }
        MainModel.insertMeasureRecord(mac, identifyNo, type).subscribe(new BaseSubscriber() {
            @Override
            public void onSuccess(String data) {
                // A reply that arrives after the 10-second timer has already reported an error is
                // dropped.
                if (getBloodPressureResult[0]) {
                    return;
                }
                getBloodPressureResult[0] = true;
                // A body containing this server marker counts as a failed calculation and produces
                // the same retry message as the timeout, without any parsing.
                if (data.contains("计算出错")) {
                    if (webApiResult != null) {
                        webApiResult.serviceError("请保持静止重新测量");
                    }
                    return;
                }
                Type type = new TypeToken<Map<String, Object>>() {
                }.getType();
                Gson gson = new Gson();
                // The values are cast to String, so the service is expected to send dbp, sbp and
                // mean_mmol_l as JSON strings.
                Map<String, Object> stringObjectMap = gson.fromJson(data, type);
                String dbp = (String) stringObjectMap.get("dbp");
                String sbp = (String) stringObjectMap.get("sbp");
                String mean_mmol_l = (String) stringObjectMap.get("mean_mmol_l");
                // Blood pressure is reported only when dbp is non-empty, and sbp is passed along
                // without a check of its own. Sugar is checked on its own, so one reply can
                // produce both results, either one, or none.
                if (!StringUtils.isEmpty(dbp)) {
                    webApiResult.bloodPressureResult(dbp, sbp);
                }
                if (!StringUtils.isEmpty(mean_mmol_l)) {
                    webApiResult.bloodSugarResult(mean_mmol_l);
                }
            }

            @Override
            public void onFail(int code, String msg) {
                // As in onSuccess, a failure that arrives after the timeout is ignored, and
                // otherwise it sets the flag first.
                if (getBloodPressureResult[0]) {
                    return;
                }
                getBloodPressureResult[0] = true;
                if (webApiResult != null) {
                    webApiResult.serviceError(msg);
                }
            }
        });
    }


    /**
     * history data uploaded
     */
    public static void updateHistoryDataToServer(String mac, List<HistoryDataBean> historyDataBeanList, IWebHistoryResult iWebHistoryResult) {
        // Works on a copy so that appending the stored error records never changes the caller's
        // list.
        List<HistoryDataBean> uploadHistoryData = new ArrayList<>(historyDataBeanList);
        // One flag shared by every batch of this upload. Any failed batch sets it, and the final
        // batch then keeps the stored error records instead of deleting them.
        boolean[] failed = {false};
        // The database query and the batching run on a new thread, so the method returns
        // immediately.
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<HistoryDataErrorBean> errorBeanList = DataApi.instance.queryHistoryErrorAllData();
                if (errorBeanList != null && !errorBeanList.isEmpty()) {
                    for (HistoryDataErrorBean bean : errorBeanList) {
                        Gson gson = new Gson();
                        String json = gson.toJson(bean);
                        // A Gson round trip converts each stored error record into a
                        // HistoryDataBean by matching JSON field names.
                        HistoryDataBean tem = gson.fromJson(json, HistoryDataBean.class);
                        uploadHistoryData.add(tem);
                    }
                }
                if (uploadHistoryData.isEmpty()) {
                    // With nothing new and nothing stored, the method returns without calling any
                    // callback.
                    return;
                }

                ScheduledExecutorService pool = Executors.newSingleThreadScheduledExecutor();
                int sum = 100;
                // Splits the list into batches of 100. For 250 records, batches start at 0, 100
                // and 200 and cover [0,100), [100,200) and [200,250). Only the last batch has end
                // equal to size, so only it gets isFinish set.
                for (int i = 0; i < uploadHistoryData.size(); i += sum) {
                    final int finalI = i;
                    // Every batch is scheduled with the same one-second delay on a single thread,
                    // so the batches start one after another in submission order.
                    pool.schedule(() -> {
                        int end = Math.min(uploadHistoryData.size(), finalI + sum);
                        List<HistoryDataBean> batchDatas = new ArrayList<>(uploadHistoryData.subList(finalI, end));
                        uploadHistory(mac, batchDatas, (end == uploadHistoryData.size()), failed, iWebHistoryResult);
                    }, 1, TimeUnit.SECONDS);
                }
                // shutdown stops new submissions but still lets the delayed batches already
                // scheduled run. This is the default for a scheduled executor.
                pool.shutdown();
            }
        }).start();
    }

    private static void uploadHistory(String mac, List<HistoryDataBean> historyDataBeanList, boolean isFinish, boolean[] failed, IWebHistoryResult iWebHistoryResult) {
        // The token is checked again for each batch, so a missing token reports one error for
        // every batch.
        String tokenStr = PreferencesUtils.getString(Constant.TOKEN);
        if (StringUtils.isEmpty(tokenStr)) {
            ToastUtils.show("token无效，请调用createToken接口获取");
            if (iWebHistoryResult != null) {
                iWebHistoryResult.serviceError("token无效，请调用createToken接口获取");
            }
            return;
        }
        MainModel.uploadHistory(mac, historyDataBeanList).subscribe(new BaseSubscriber() {
            @Override
            public void onSuccess(String data) {
                // Only the final batch clears the stored failed records, unless a batch of this
                // upload has failed before it, and reports completion.
                if (isFinish) {
                    if (!failed[0]) {
                        DataApi.instance.deleteHistoryErrorBatch();
                    }
                    if (iWebHistoryResult != null) {
                        iWebHistoryResult.updateHistoryFinish();
                    }
                }
            }

            @Override
            public void onFail(int code, String msg) {
                // The failure message is shown as a toast as well as being passed to the callback.
                ToastUtils.show(msg);
                // On a batch failure, that batch is saved as error records so the next call
                // retries it.
                failed[0] = true;
                uploadHistoryError(historyDataBeanList);
                if (iWebHistoryResult != null) {
                    iWebHistoryResult.serviceError(msg);
                }
            }
        });
    }

    public static void uploadHistoryError(List<HistoryDataBean> historyDataBeansTem) {
        List<HistoryDataErrorBean> listTem = new ArrayList<>();
        // Each record is converted to HistoryDataErrorBean with a Gson round trip over the field
        // names. All of them are then inserted in one batch, and an empty input inserts an empty
        // list.
        for (HistoryDataBean bean : historyDataBeansTem) {
            Gson gson = new Gson();
            String json = gson.toJson(bean);
            HistoryDataErrorBean tem = gson.fromJson(json, HistoryDataErrorBean.class);
            listTem.add(tem);
        }
        DataApi.instance.insertHistoryErrorBatch(listTem);
    }

    /**
     * night sleep analysis from the local history data
     *
     * @param address     MAC address
     * @return sleep data
     */
    public static SleepBean calculateSleep(String currentDate, String address, int type) {
        // Night sleep is found by a single pass over the day's records with a small state machine.
        // The night is then checked, its stages are totalled and it is scored out of 100.
        SleepBean sleepBean = new SleepBean();
        long daySleepBeginTime = TimeUtils.string2Milliseconds(currentDate);
        // The same sleep window that getSleepDataFromService sends to the server.
        long dayAfterSleepEndTime = TimeUtils.getDaySleepBeginAndEndTime(daySleepBeginTime)[0];
        long dayBeforeSleepBeginTime = TimeUtils.getDaySleepBeginAndEndTime(daySleepBeginTime)[1];

        // showTimeStart and showTimeEnd bound the candidate night in epoch seconds, and
        // pre_awake_time holds the time of the previous record. SsreptTime counts consecutive
        // awake records and WakeupCount counts awake runs. isExist marks an open candidate,
        // deepIsOver marks the end of the settling period, and deepStartIntervalIsOver marks a
        // finished night.
        long showTimeStart = 0;
        long showTimeEnd = 0;
        long SsreptTime = 0;
        long pre_awake_time = 0;
        int WakeupCount = 0;
        boolean isExist = false;
        boolean deepIsOver = false;
        boolean deepStartIntervalIsOver = false;

        // Records for this address within the window. Their getTime values are seconds, which is
        // why they are multiplied by 1000 before getting the hour.
        List<HistoryDataBean> historyDataBeanList = DataApi.instance.queryHistoryData(dayAfterSleepEndTime, dayBeforeSleepBeginTime, address);

        List<HistoryDataBean> validDatas = new ArrayList<>();
        for (int i = 0; i < historyDataBeanList.size(); i++) {
            HistoryDataBean historyDataBean = historyDataBeanList.get(i);
            int sleepType = historyDataBean.getSleepType();
            // Records with sleep type 0 are skipped completely and do not even update the gap
            // tracking.
            if (sleepType != 0) {
                // Once the night has ended, the loop keeps running but ignores every later record.
                if (!deepStartIntervalIsOver) {
                    if (!isExist) {
                        // A candidate opens only on a sleep record (type above 1) whose hour is 0
                        // to 6 or 20 to 23. For example, 23:10 opens one and 14:00 does not.
                        if (sleepType > 1) {
                            int hours = getHourByEpochTime((historyDataBean.getTime() * 1000L));
                            if (!(hours > 6 && hours < 20)) {
                                showTimeStart = historyDataBean.getTime();
                                showTimeEnd = historyDataBean.getTime();
                                SsreptTime = 0;
                                pre_awake_time = showTimeStart;
                                WakeupCount = 0;
                                isExist = true;
                                deepIsOver = false;
                                deepStartIntervalIsOver = false;
                                validDatas.clear();
                                validDatas.add(historyDataBean);
                            }
                        }
                    } else {
                        // A gap of at least 780 seconds since the previous record breaks the
                        // candidate. If the previous record fell between 4:00 and 11:59, the night
                        // is treated as over and the loop stops. Otherwise all state is reset.
                        if (historyDataBean.getTime() - pre_awake_time >= 65 * 12) {//13
                            validDatas.add(historyDataBean);
                            int hours = getHourByEpochTime((pre_awake_time * 1000L));
                            if (hours >= 4 && hours <= 11) {
                                break;
                            } else {
                                showTimeStart = 0;
                                showTimeEnd = 0;
                                pre_awake_time = 0;
                                SsreptTime = 0;
                                WakeupCount = 0;
                                isExist = false;
                                deepIsOver = false;
                                deepStartIntervalIsOver = false;
                                validDatas.clear();
                            }
                        }
                        // Updated for every non-zero record while a candidate is open, so the next
                        // gap is measured from here.
                        pre_awake_time = historyDataBean.getTime();

                        if (!deepIsOver) {
                            // During the settling period, any awake record discards the candidate.
                            if (sleepType == 1) {
                                showTimeStart = 0;
                                showTimeEnd = 0;
                                pre_awake_time = 0;
                                SsreptTime = 0;
                                WakeupCount = 0;
                                isExist = false;
                                deepIsOver = false;
                                deepStartIntervalIsOver = false;
                                validDatas.clear();
                            } else {
                                // Settling ends 1800 seconds after the start when the record's
                                // rrCount is 4, and 3600 seconds after otherwise. For example, a
                                // start at 23:00 with rrCount 4 ends settling at the first record
                                // from 23:30 on.
                                if (historyDataBean.getRrCount() == 4) {
                                    if (historyDataBean.getTime() - showTimeStart >= 60 * 30) {
                                        deepIsOver = true;
                                    }
                                } else {
                                    if (historyDataBean.getTime() - showTimeStart >= 60 * 60) {
                                        deepIsOver = true;
                                    }
                                }
                                validDatas.add(historyDataBean);
                            }
                        } else {
                            // After settling, 12 consecutive awake records (about an hour at 300 s
                            // each) end or cancel the night. Between 2:00 and 4:59 the limit rises
                            // to 24.
                            int outLimit = 12;
                            if (sleepType == 1) {

                                boolean sleepsAgainLater = false;
                                // Looks ahead through every remaining record. Sleep records from
                                // 12:00 to 18:59 are treated as naps, and any other sleep record
                                // means the person sleeps again.
                                for (int size = i + 1; size < historyDataBeanList.size(); size++) {
                                    HistoryDataBean tem = historyDataBeanList.get(size);
                                    int hours = getHourByEpochTime((tem.getTime() * 1000L));
                                    int sleeptype = tem.getSleepType();
                                    if (sleeptype > 1) {
                                        if (12 <= hours && hours <= 18) {
                                            // a nap
                                        } else {
                                            sleepsAgainLater = true;
                                        }
                                    }
                                }

                                // With no more sleep ahead, this awake record is the final
                                // wake-up. It is kept and the scan stops.
                                if (!sleepsAgainLater) {
                                    validDatas.add(historyDataBean);
                                    break;
                                }

                                validDatas.add(historyDataBean);
                                // Only the first awake record of a run increments WakeupCount, so
                                // a run of several awake records counts as one wake-up.
                                if (SsreptTime == 0) {
                                    WakeupCount++;
                                }
                                SsreptTime++;
                                int hours = getHourByEpochTime((historyDataBean.getTime() * 1000L));
                                if (2 <= hours && hours <= 4) {
                                    outLimit = 24;
                                }
                                // When the run reaches the limit between 4:00 and 11:59, the night
                                // ends. The last 12 records are removed, and since the run has
                                // added at least 12, the removal stays in range. At other hours
                                // the candidate is discarded.
                                if (SsreptTime >= outLimit) {
                                    if (hours >= 4 && hours <= 11) {
                                        deepStartIntervalIsOver = true;
                                        for (int q = 0; q < 12; q++) {
                                            validDatas.remove(validDatas.size() - 1);
                                        }
                                    } else {
                                        showTimeStart = 0;
                                        showTimeEnd = 0;
                                        pre_awake_time = 0;
                                        SsreptTime = 0;
                                        WakeupCount = 0;
                                        isExist = false;
                                        deepIsOver = false;
                                        deepStartIntervalIsOver = false;
                                        validDatas.clear();
                                    }
                                }
                            } else {
                                // A sleep record ends the awake run and moves the night's end to
                                // this record.
                                SsreptTime = 0;
                                showTimeEnd = historyDataBean.getTime();
                                validDatas.add(historyDataBean);
                            }
                        }
                    }
                }
            }
        }


        if (WakeupCount >= 1) {
            // One awake run is taken off the count, so three runs score as two wake-ups. A count
            // of zero stays at zero.
            WakeupCount--;
        }
        // The start and end hours come from epoch seconds converted to milliseconds.
        long ssh = showTimeEnd - showTimeStart;
        int hours = getHourByEpochTime((showTimeStart * 1000L));
        int endTime = getHourByEpochTime((showTimeEnd * 1000L));

        // Nights under 7200 seconds are dropped. For example, 23:30 to 07:00 is 27000 seconds with
        // start hour 23 and end hour 7, so it passes all three checks below.
        if (ssh < 60 * 60 * 2) {//睡眠小于2小时
            showTimeStart = 0;
            validDatas.clear();
        } else {
            if (hours <= 18 && hours >= 4) {//凌晨4点到下午6点间入睡的直接过滤
                showTimeStart = 0;
                validDatas.clear();
            } else if (endTime > 12 || endTime < 4) {//超过12点的就是下午醒来的不算睡眠，小于4点也不算睡眠，不判断睡眠时间
                showTimeStart = 0;
                validDatas.clear();
            }
        }

        long deepSleepTime = 0;
        long lightSleepTime = 0;
        long remSleepTime = 0;
        long awakeTime = 0;
        // each record covers 300 seconds
        for (int i = 1; i < validDatas.size(); i++) {
            HistoryDataBean historyDataBean = validDatas.get(i);
            int sleepType = historyDataBean.getSleepType();
            switch (sleepType) {
                case 1:
                    // The awake record at the last index is the final wake-up, and it does not
                    // count as awake time.
                    if (i != (validDatas.size() - 1)) {
                        awakeTime += 300;
                    }
                    break;
                case 2:
                    lightSleepTime += 300;
                    break;
                case 3:
                    deepSleepTime += 300;
                    break;
                case 4:
                    remSleepTime += 300;
                    break;
            }
        }
        // Total sleep excludes awake time. For example, 27300 seconds gives 7 hours and 2100 / 60
        // = 35 minutes.
        long fiterSsh = deepSleepTime + lightSleepTime + remSleepTime;
        int SshHours = (int) (fiterSsh / (60 * 60));
        int SshMins = (int) ((fiterSsh % (60 * 60)) / 60);

        long dateDifference = 0;
        if (validDatas.size() > 0) {
            // The span from the first to the last valid record, in seconds. An empty or one-record
            // list leaves it at 0.
            dateDifference = validDatas.get(validDatas.size() - 1).getTime() - validDatas.get(0).getTime();
        }
        //the rate of efficiency
        double efficiency = 0;
        double deepSleepRatio = 0;
        // Skipping a zero span avoids division by zero, and both ratios stay 0. For example, 27300
        // seconds of sleep in a 30000-second span gives 91 percent efficiency.
        if (dateDifference > 0) {
            efficiency = ((double) fiterSsh / (double) dateDifference) * 100;
            deepSleepRatio = ((double) deepSleepTime / (double) dateDifference) * 100;
        }
        // Four parts add to the score, worth up to 30, 20, 30 and 20, so the score ranges from 20
        // to 100. For wake-ups, 0 scores 30, 1 or 2 score 20, 3 scores 10 and more score 5.
        int score = 0;
        if (WakeupCount < 1) {
            score += 30;
        } else if (WakeupCount < 3) {
            score += 20;
        } else if (WakeupCount < 4) {
            score += 10;
        } else {
            score += 5;
        }
        if (deepSleepRatio > 40) {//The ratio of SWS is calculated and estimated
            score += 20;
        } else if (deepSleepRatio > 30) {
            score += 15;
        } else if (deepSleepRatio > 20) {
            score += 10;
        } else {
            score += 5;
        }
        // More than 7 h 30 min scores 30, so 8 h 10 min does too.
        if (SshHours * 60 + SshMins > 7 * 60 + 30) {//睡眠时间
            score += 30;
        } else if (SshHours > 6) {
            score += 20;
        } else if (SshHours > 5) {
            score += 10;
        } else {
            score += 5;
        }
        if (efficiency > 85) {//the rate of efficiency
            score += 20;
        } else if (efficiency > 75) {
            score += 15;
        } else if (efficiency > 65) {
            score += 10;
        } else {
            score += 5;
        }

        // The nap search scans the whole day's history, not just the night's valid records.
        int[] int_times = otherSleep(showTimeStart, showTimeEnd, fiterSsh, historyDataBeanList);
        sleepBean.setSleepHours(SshHours);
        sleepBean.setSleepMinutes(SshMins);
        // The "all" values are night plus nap, while the hours and minutes set below are the nap
        // alone. The stage times are in seconds.
        sleepBean.setAllHours(int_times[0]);
        sleepBean.setAllMinutes(int_times[1]);
        sleepBean.setHours(int_times[2]);
        sleepBean.setMinutes(int_times[3]);
        sleepBean.setStartTime(showTimeStart);
        sleepBean.setEndTime(showTimeEnd);
        sleepBean.setHighTime(deepSleepTime);
        sleepBean.setLowTime(lightSleepTime);
        sleepBean.setYdTime(remSleepTime);
        sleepBean.setQxTime(awakeTime);
        sleepBean.setHistoryDataBeanList(validDatas);
        sleepBean.setScore(score);
        return sleepBean;
    }

    /**
     * Gets the hour
     */
    public static int getHourByEpochTime(long time) {
        // Takes epoch milliseconds and returns the hour from 0 to 23 in the device's default time
        // zone.
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(time);
        return cal.get(Calendar.HOUR_OF_DAY);
    }

    /**
     * Finds a midday nap and returns {total hours, total minutes, nap hours, nap minutes}, where
     * the totals add ssh to the nap.
     */
    private static int[] otherSleep(long start, long end, long ssh, List<HistoryDataBean> historyDataBeanList) {
        long showTimeStart = 0;
        long preTime = 0;
        long showTimeEnd = 0;
        boolean otherIsexist = false;
        boolean otherIsover = false;

        for (HistoryDataBean historyDataBean : historyDataBeanList) {
            int sleepType = historyDataBean.getSleepType();
            if (sleepType != 0) {
                if (!otherIsover) {
                    if (!otherIsexist) {
                        if (sleepType > 1) {
                            int hours = getHourByEpochTime((historyDataBean.getTime() * 1000L));
                            // A nap can only start with a sleep record whose hour is 12 to 14.
                            if (hours >= 12 && hours <= 14) {//12-14点之间
                                showTimeStart = historyDataBean.getTime();
                                showTimeEnd = historyDataBean.getTime();
                                preTime = showTimeStart;
                                otherIsexist = true;
                                otherIsover = false;
                            }
                        }
                    } else {
                        // A gap of at least 720 seconds discards the nap candidate, and a later
                        // sleep record between 12:00 and 14:59 can start a new one.
                        if (historyDataBean.getTime() - preTime >= 60 * 12) {
                            otherIsexist = false;
                            showTimeStart = 0;
                            showTimeEnd = 0;
                        } else {
                            preTime = historyDataBean.getTime();
                            if (sleepType > 1) {
                                showTimeEnd = historyDataBean.getTime();
                            } else {
                                // An awake record closes the nap if it has lasted at least 1200
                                // seconds and discards it otherwise.
                                if (showTimeEnd - showTimeStart >= 60 * 20) {
                                    otherIsover = true;
                                } else {
                                    otherIsexist = false;
                                    showTimeStart = 0;
                                    showTimeEnd = 0;
                                }
                            }
                        }
                    }
                }
            }
        }

        // A nap that no awake record closes still counts, using the span reached so far.
        long otherSsh = showTimeEnd - showTimeStart;
        int hour = (int) (otherSsh / (60 * 60));
        int hmin = (int) ((otherSsh % (60 * 60)) / 60);

        long allSsh = otherSsh + ssh;
        int allHour = (int) (allSsh / (60 * 60));
        int allMin = (int) ((allSsh % (60 * 60)) / 60);
        // For example, a 2400-second nap gives 0 h 40 min, and adding a 27300-second night gives
        // 29700 seconds, which is 8 h 15 min.
        return new int[]{allHour, allMin, hour, hmin};
    }

}
