/*
 * Exercises each command group of LmAPI and LmAPILite against one connected Ring: time, version,
 * battery and steps, heart rate, SpO2, temperature and PWTT, blood pressure, six-axis and flicker
 * data, alarms, holidays and HID, audio, sport and custom commands, and system control, binding
 * and device info. setUp initialises both APIs and connects the ring. Each test registers its
 * API's command listener through lmApi or lite, then sets ring fields and calls check. check
 * clears the recorded calls, runs the command, idles and compares the calls in order. Expected
 * strings are built from the ring's fields, and entries with * are inspected afterwards through
 * args.
 */
package com.lm.sdk;

import static com.lm.sdk.standin.Ring.b;
import static com.lm.sdk.standin.Ring.le;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import com.lm.sdk.inter.I6axisListener;
import com.lm.sdk.inter.IAgingModelListener;
import com.lm.sdk.inter.IBloodPressureAPPListener;
import com.lm.sdk.inter.IBloodPressureListener;
import com.lm.sdk.inter.ICustomizeCmdListener;
import com.lm.sdk.inter.IHIDListener;
import com.lm.sdk.inter.IHeartListener;
import com.lm.sdk.inter.IPWTTListener;
import com.lm.sdk.inter.IQ2Listener;
import com.lm.sdk.inter.IRealTimePPGBpListener;
import com.lm.sdk.inter.IResponseListener;
import com.lm.sdk.inter.IShiMiListener;
import com.lm.sdk.inter.ITempListener;
import com.lm.sdk.lmApiInter.IAlarmClockListenerLite;
import com.lm.sdk.lmApiInter.IAudioListenerLite;
import com.lm.sdk.lmApiInter.IBatteryListenerLite;
import com.lm.sdk.lmApiInter.IBindConnectRefreshListenerLite;
import com.lm.sdk.lmApiInter.IBloodOxygenListenerLite;
import com.lm.sdk.lmApiInter.IBloodPressureAPPListenerLite;
import com.lm.sdk.lmApiInter.IBloodPressureListenerLite;
import com.lm.sdk.lmApiInter.IBloodPressureTestListenerLite;
import com.lm.sdk.lmApiInter.IHIDListenerLite;
import com.lm.sdk.lmApiInter.IHeartListenerLite;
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
import com.lm.sdk.mode.GestureSupport;
import com.lm.sdk.mode.GreenAndIrBean;
import com.lm.sdk.mode.HolidayResult;
import com.lm.sdk.mode.SystemControlBean;
import com.lm.sdk.mode.SystemControlLiteBean;
import com.lm.sdk.mode.TouchSupport;
import com.lm.sdk.standin.Ring;
import com.lm.sdk.utils.CMDUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;

/** Each command group of LmAPI and LmAPILite against the ring stand-in: the listener gets what the ring holds. */
@RunWith(RobolectricTestRunner.class)
public class RingCommandsTest extends RingTestBase {
    /**
     * A fresh ring per test; tests set its public fields before a command to choose what it
     * answers.
     */
    private Ring ring;

    @Before
    public void setUp() {
        LmAPI.init(app);
        LmAPILite.init(app);
        ring = new Ring(app, "C0:00:00:00:00:05");
        connect(ring);
    }

    private static String hex(byte[] bytes) {
        return CMDUtils.toHexString(bytes);
    }

    /** Sends the command and checks the listener calls its answer brought, in order. */
    private void check(Runnable command, String... expected) {
        // Clearing first means each check sees only the calls caused by its own command.
        calls.clear();
        command.run();
        // Idling delivers the ring's answers to the listeners before the comparison.
        idle();
        assertEquals(Arrays.asList(expected), calls);
    }

    /**
     * Registers LmAPI's command listener; the LmAPI tests call this before their first command.
     */
    private void lmApi() {
        LmAPI.addWLSCmdListener(app, rec(IResponseListener.class));
    }

    private void lite() {
        LmAPILite.addWLSCmdListener(app, rec(IResponseListenerLite.class));
    }

    /** Reads the ring's alarms (none), sets one and reads it back, through one API. */
    @SuppressWarnings("unchecked")
    private void alarmRoundTrip(Consumer<List<AlarmClockBean>> set, Consumer<IAlarmClockListenerLite> get) {
        IAlarmClockListenerLite listener = rec(IAlarmClockListenerLite.class);
        // With no alarms on the ring, result is called with null rather than an empty list.
        check(() -> get.accept(listener), "result(null)");
        AlarmClockBean alarm = new AlarmClockBean();
        alarm.setTime(1700000001);
        alarm.setRepetitiveType((byte) 1);
        alarm.setVibrationEffect((byte) 2);
        alarm.setOnOrOff((byte) 1);
        // An eight-flag weekday array that the read-back must return unchanged.
        alarm.setWeekday(new int[]{1, 0, 1, 0, 1, 0, 0, 1});
        check(() -> set.accept(Collections.singletonList(alarm)), "setAlarmResult(true)");
        check(() -> get.accept(listener), "result(*)");
        List<AlarmClockBean> alarms = (List<AlarmClockBean>) args.get("result")[0];
        // After one alarm is set, the read gives five entries: the set alarm first, then entries
        // that are off, as alarms.get(1) shows.
        assertEquals(5, alarms.size());
        AlarmClockBean got = alarms.get(0);
        assertEquals(alarm.getTime(), got.getTime());
        // Time, vibration effect and weekdays must survive the round trip; the repetition type is
        // not checked.
        assertEquals(2, got.getVibrationEffect());
        assertArrayEquals(alarm.getWeekday(), got.getWeekday());
        assertEquals(0, alarms.get(1).getOnOrOff());
    }

    @Test
    public void lmApiTimeVersionBatteryAndSteps() {
        lmApi();
        // The expected hex is built from ring.time and ring.timeZone in the form READ_TIME's
        // answer carries them.
        check(LmAPI::READ_TIME, "syncTime(1, " + hex(Ring.cat(le(ring.time, 8), b(ring.timeZone))) + ")");
        check(LmAPI::SYNC_TIME, "syncTime(0, )");
        // SYNC_TIME sets the ring's clock, so ring.time must lie within a minute of the current
        // time.
        assertTrue(Math.abs(System.currentTimeMillis() - ring.time) < 60_000);
        assertEquals(8, ring.timeZone);
        check(() -> LmAPI.GET_VERSION((byte) 1), "VERSION(1, " + ring.hardVersion + ")");
        check(() -> LmAPI.GET_BATTERY((byte) 0), "battery(0, " + ring.battery + ")");
        check(LmAPI::STEP_COUNTING, "stepCount(" + hex(le(ring.steps, 2)) + ")");
        // CLEAR_COUNTING reports 1 and leaves the ring's own step count at 0.
        check(LmAPI::CLEAR_COUNTING, "clearStepCount(1)");
        assertEquals(0, ring.steps);
    }

    @Test
    public void lmApiHeartRateTemperatureAndPwtt() {
        lmApi();
        // One RRI value and one four-value green sample are queued, so the stream carries exactly
        // one of each.
        ring.rri = new int[]{800};
        ring.green.add(new int[]{3000, 4, -5, 6});
        ring.temperature = 3712;
        // The order is RRI, waveform, progress 100, success, and then the result built from the
        // ring's fields.
        check(() -> LmAPI.GET_HEART_ROTA((byte) 1, (byte) 30, rec(IHeartListener.class)), "rriData(0, 1, 800)",
                "waveformData(0, 1, green:3000;4;-5;6)", "progress(100)", "success()",
                "resultData(" + ring.heartRate + ", " + ring.hrv + ", " + ring.stress + ", " + ring.temperature + ")");
        // The last argument picks the waveform: 0 gives green only (3000), 1 adds red taken from
        // the sample's second value (4).
        check(() -> LmAPI.GET_PPG_SHOUSHI((byte) 30, (byte) 1, (byte) 1, (byte) 0, rec(IHeartListener.class)),
                "waveformData(0, 1, green:3000)", "progress(100)", "success()", "resultDataSHOUSHI(" + ring.heartRate + ", " + ring.spo2 + ")");
        check(() -> LmAPI.GET_PPG_SHOUSHI((byte) 30, (byte) 1, (byte) 1, (byte) 1, rec(IHeartListener.class)),
                "waveformData(0, 2, green:3000;red:4)", "progress(100)", "success()", "resultDataSHOUSHI(" + ring.heartRate + ", " + ring.spo2 + ")");
        // READ_TEMP reports the reading once while testing and again as the result.
        check(() -> LmAPI.READ_TEMP(rec(ITempListener.class)), "testing(3712)", "resultData(3712)");
        // The Q2 result also carries the temperature 3712 set above.
        check(() -> LmAPI.GET_HEART_Q2((byte) 30, rec(IQ2Listener.class)), "progress(100)", "success()",
                "resultData(" + ring.heartRate + ", " + ring.spo2 + ", 3712)");
        // A three-value PWTT sample splits into red 11;12 and elec 13.
        ring.pwtt.add(new int[]{11, 12, 13});
        check(() -> LmAPI.GET_PWTT((byte) 30, (byte) 1, (byte) 1, rec(IPWTTListener.class)), "waveformData(0, 1, red:11;12;elec:13)",
                "bloodPressure(" + ring.diastolic + ", " + ring.systolic + ")",
                "resultData(" + ring.heartRate + ", " + ring.spo2 + ", " + ring.diastolic + ", " + ring.systolic + ")");
    }

    @Test
    public void lmApiBloodPressureResultErrorAndWaveforms() {
        lmApi();
        ring.bpWave.add(new int[]{21, 22, 23, 24, 1, 2, 3});
        // bpResult[0] feeds the green1 fields and bpResult[3] the ir2 fields, A to J in order: A
        // is a flag (1 true, 0 false), and E and J can exceed the int range, as 4000000000 does.
        ring.bpResult[0] = new long[]{1, 71, 97, 16, 100000, 5, 6, 7, 8, 9};
        ring.bpResult[3] = new long[]{0, 65, 95, 14, 4000000000L, 1, 2, 3, 4, 3000000000L};
        IBloodPressureListener listener = rec(IBloodPressureListener.class);
        check(() -> LmAPI.GET_BLOOD_PRESSURE_M((byte) 30, (byte) 1, (byte) 1, (byte) 1, (byte) 1, (byte) 1, listener),
                "waveformData(0, 1, green1:21;green2:22;23;24;1;2;3)", "progress(100)", "bpResultData(*)");
        // The bean is compared field by field because its callback entry is *.
        GreenAndIrBean bp = (GreenAndIrBean) args.get("bpResultData")[0];
        assertTrue(bp.isGreen1_A());
        assertEquals(71, bp.getGreen1_B());
        assertEquals(100000, bp.getGreen1_E());
        assertEquals(9, bp.getGreen1_J());
        assertFalse(bp.isIr2_A());
        assertEquals(95, bp.getIr2_C());
        assertEquals(4000000000L, bp.getIr2_E());
        assertEquals(3000000000L, bp.getIr2_J());
        // From here the ring answers command 0x3B with a frame that the listener must report as
        // error(2).
        ring.answer(0x3B, q -> Ring.one(q, 0x3B, 1, b(2)));
        check(() -> LmAPI.GET_BLOOD_PRESSURE_M((byte) 30, (byte) 1, (byte) 1, (byte) 1, (byte) 1, (byte) 1, listener), "error(2)");

        // The wave sample queued above is read again; this call writes green1 and green2 separated
        // by a space.
        check(() -> LmAPI.GET_BPwaveData((byte) 30, (byte) 1, (byte) 1, (byte) 1), "BPwaveformData(0, 1, green1:21 green2:22;23;24;1;2;3)");
        // The loopback must hand back both the count and the long value unchanged.
        check(() -> LmAPI.COMMUNICATION_LOOPBACK_RATE(7, 123456789L, rec(IRateTestListenerLite.class)), "result(7, 123456789)");
        check(() -> LmAPI.aging_time(rec(IAgingModelListener.class)), "agingTime(" + ring.agingTime + ")");
        // The single bpIr value 555 comes as resultData before progress and the systolic bpResult.
        ring.bpIr = new int[]{555};
        check(() -> LmAPI.GET_REAL_TIME_BP((byte) 30, (byte) 1, (byte) 1, rec(IRealTimePPGBpListener.class)),
                "resultData(555)", "progress(100)", "bpResult(" + ring.systolic + ")");
    }

    @Test
    public void lmApiSixAxisAndFlicker() {
        lmApi();
        // One six-value sample: the sensor read gives all six, the acceleration read only the
        // first three.
        ring.axis.add(new int[]{1, -2, 3, 4, 5, 6});
        check(() -> LmAPI.READ_6_AXIS_SENSORS(rec(I6axisListener.class)), "sensorsData(1;-2;3;4;5;6)");
        check(() -> LmAPI.READ_6_AXIS_ACCELERATION(rec(I6axisListener.class)), "sensorsData(1;-2;3)");
        check(() -> LmAPI.TURN_OFF_6_AXIS_SENSORS(rec(I6axisListener.class)), "turnOff()");
        // The six-axis flicker read gives all ten values; the three-axis read gives positions 0,
        // 1, 4 and 6 only, here 3, 300, 303 and 305.
        int[] f = ring.flicker = new int[]{3, 300, 301, 302, 303, 304, 305, 7, 306, 307};
        // Swapping the brackets turns the array's text into the argument list, e.g.
        // startPlay6Zhou(3, 300, ...).
        check(() -> LmAPI.READ_6_AXIS_SENSORS_SHIMI(rec(IShiMiListener.class)),
                "startPlay6Zhou" + Arrays.toString(f).replace('[', '(').replace(']', ')'));
        check(() -> LmAPI.READ_3_AXIS_SENSORS_SHIMI(rec(IShiMiListener.class)),
                "startPlay3Zhou(" + f[0] + ", " + f[1] + ", " + f[4] + ", " + f[6] + ")");
    }

    @Test
    public void lmApiAlarmsHolidaysAndHid() {
        lmApi();
        alarmRoundTrip(LmAPI::ALARM_CLOCK_SETTING, LmAPI::GET_ALARM_CLOCK);
        HolidayResult holidays = new HolidayResult();
        holidays.setYear("2026");
        holidays.setNonWeekendHolidayCount(2);
        // Holidays are given as day indexes 1 and 300 and the weekend workday as 38; reading 2026
        // back must return both lists unchanged.
        holidays.setNonWeekendHolidayIndexList(Arrays.asList(1, 300));
        holidays.setWorkingDaysOnWeekends(1);
        holidays.setWorkingDaysOnWeekendsList(Arrays.asList(38));
        IAlarmClockListenerLite listener = rec(IAlarmClockListenerLite.class);
        check(() -> LmAPI.HOLIDAY_SETTING(holidays, listener), "setHolidayResult(true)");
        check(() -> LmAPI.GET_HOLIDAY_SETTING(2026, listener), "holidayResult(*)");
        HolidayResult got = (HolidayResult) args.get("holidayResult")[0];
        assertEquals("2026", got.getYear());
        assertEquals(Arrays.asList(1, 300), got.getNonWeekendHolidayIndexList());
        assertEquals(Arrays.asList(38), got.getWorkingDaysOnWeekendsList());

        // The three hidMode bytes must come back as three numbers in order.
        ring.hidMode = b(2, 3, 1);
        check(LmAPI::GET_HID, "GET_HID(2, 3, 1)");
        // One byte of hidCode is changed so the whole array, expected back in hex, is not all
        // zero.
        ring.hidCode[9] = 0x13;
        check(() -> LmAPI.GET_HID_CODE((byte) 1), "GET_HID_CODE(" + hex(ring.hidCode) + ")");
        IHIDListener hid = rec(IHIDListener.class);
        // With four values SET_HID_FENDA writes the setting; the overload taking only the listener
        // reads it back as 1, 2, 3, 4.
        check(() -> LmAPI.SET_HID_FENDA((byte) 1, (byte) 2, (byte) 3, (byte) 4, hid), "setHIDSetting(true)");
        check(() -> LmAPI.SET_HID_FENDA(hid), "getHIDSetting(1, 2, 3, 4)");
    }

    @Test
    public void lmApiAudioSportAndCustomCommand() {
        lmApi();
        // Two audio bytes that SET_AUDIO must return as hex.
        ring.audio = b(0x07, 0x08);
        check(() -> LmAPI.SET_AUDIO((byte) 1), "CONTROL_AUDIO(0708)");
        check(() -> LmAPI.CONTROL_AUDIO_ADPCM_AUDIO((byte) 1), "SET_AUDIO_ADPCM_AUDIO(1)");
        check(LmAPI::GET_CONTROL_AUDIO_ADPCM, "GET_CONTROL_AUDIO_ADPCM(1)");

        // START_SPORT gives raw bytes, so calls is cleared by hand and sportTime, steps and
        // calorie are compared with the bytes at offsets 4, 8 and 11.
        calls.clear();
        LmAPI.START_SPORT();
        idle();
        assertEquals(1, calls.size());
        assertEquals(1, args.get("onSport")[0]);
        byte[] sport = (byte[]) args.get("onSport")[1];
        assertEquals(ring.sportTime, Ring.num(sport, 4, 4));
        assertEquals(ring.steps, Ring.num(sport, 8, 2));
        assertEquals(ring.calorie, sport[11]);
        // HIS_SPORT is not run through check, so only its type, 2, is compared.
        LmAPI.HIS_SPORT();
        idle();
        assertEquals(2, args.get("onSport")[0]);
        // STOP_SPORT answers type 3 with no data.
        check(LmAPI::STOP_SPORT, "onSport(3, null)");

        // The custom answer comes back whole in hex, ending with the ring's battery as two hex
        // digits; battery 64 would give 40.
        check(() -> LmAPI.CUSTOMIZE_CMD(b(0, 7, 0x12, 0), rec(ICustomizeCmdListener.class)),
                "cmdData(00071200" + String.format("%02X", ring.battery) + ")");
    }

    @Test
    public void lmApiSystemControlAppBindAndDeviceInfo() {
        lmApi();
        ring.battery = 64;
        ring.charging = true;
        // collectionInterval 600 must appear as the hex of a 4-byte value in the bean and in
        // GET_COLLECTION.
        ring.collectionInterval = 600;
        ring.hidMode = b(2, 3, 1);
        check(LmAPI::SYSTEM_CONTROL, "SystemControl(*)");
        SystemControlBean system = (SystemControlBean) args.get("SystemControl")[0];
        // Version strings are trimmed before comparing.
        assertEquals(ring.softVersion, system.getFirmwareVersion().trim());
        assertEquals(64, system.getBattery());
        assertEquals(1, system.getChargingStatus());
        assertEquals(hex(le(600, 4)), system.getCollectionInterval());
        assertEquals(ring.steps, system.getStepCounting());
        assertArrayEquals(ring.hidMode, system.getHID_MODE());
        // features[5] and features[12] must reach the women's-health and file-system fields.
        assertEquals(ring.features[5], system.getWomenHealth());
        assertEquals(ring.features[12], system.getFileSystem());
        // Bind, connect and refresh each deliver a bean; refresh's hardware version is checked
        // below.
        check(LmAPI::APP_BIND, "appBind(*)");
        check(LmAPI::APP_CONNECT, "appConnect(*)");
        check(LmAPI::APP_REFRESH, "appRefresh(*)");
        assertEquals(ring.hardVersion, ((SystemControlBean) args.get("appRefresh")[0]).getHardwareVersion().trim());

        calls.clear();
        LmAPI.RESET();
        idle();
        // The reset answer is matched by pattern: 00, any one byte, then 3702; calls is the
        // failure message.
        assertTrue(calls.toString(), calls.get(0).matches("reset\\(00..3702\\)"));
        check(LmAPI::GET_COLLECTION, "getCollection(" + hex(le(600, 4)) + ")");
        check(LmAPI::GET_SERIAL, "getSerialNum(" + hex(ring.serial) + ")");
        check(LmAPI::Get_BlueTooth_Name, "readBlueToolName(" + ring.name.length() + ", " + ring.name + ")");
        // The user info 0, 182, 55, 28 must round-trip through the ring.
        check(() -> LmAPI.SET_USER_INFO(0, 182, 55, 28), "setUserInfo(1)");
        check(LmAPI::GET_USER_INFO, "getUserInfo(0, 182, 55, 28)");
    }

    @Test
    public void liteTimeVersionBatteryAndSteps() {
        lite();
        ISyncTimeListenerLite time = rec(ISyncTimeListenerLite.class);
        // Lite's READ_TIME reports false with the time as a number; SYNC_TIME reports true with 0.
        check(() -> LmAPILite.READ_TIME(time), "syncTime(false, " + ring.time + ")");
        check(() -> LmAPILite.SYNC_TIME(time), "syncTime(true, 0)");
        assertTrue(Math.abs(System.currentTimeMillis() - ring.time) < 60_000);
        IVersionListenerLite version = rec(IVersionListenerLite.class);
        // true asks for the soft version and false for the hard one; the other argument is left
        // empty.
        check(() -> LmAPILite.GET_VERSION(true, version), "versionResult(" + ring.softVersion + ", )");
        check(() -> LmAPILite.GET_VERSION(false, version), "versionResult(, " + ring.hardVersion + ")");
        check(() -> LmAPILite.GET_BATTERY(0, rec(IBatteryListenerLite.class)), "battery(0, " + ring.battery + ")");
        IStepListenerLite steps = rec(IStepListenerLite.class);
        check(() -> LmAPILite.STEP_COUNTING(steps), "stepCount(" + ring.steps + ")");
        check(() -> LmAPILite.CLEAR_COUNTING(steps), "clearStepCount()");
        assertEquals(0, ring.steps);
    }

    @Test
    public void liteHeartRateSpO2AndTemperature() {
        lite();
        ring.rri = new int[]{800};
        ring.green.add(new int[]{3000, 4, -5, 6});
        check(() -> LmAPILite.GET_HEART_ROTA(1, 30, rec(IHeartListenerLite.class)), "rriData(0, 1, 800)",
                "waveformData(0, 1, green:3000;4;-5;6)", "progress(100)", "success()",
                "resultData(" + ring.heartRate + ", " + ring.hrv + ", " + ring.stress + ", " + ring.temperature + ")");
        // A five-value PPG sample is reported as red.
        ring.ppg.add(new int[]{1000, 2000, 1, -2, 3});
        check(() -> LmAPILite.GET_HEART_Q2((byte) 1, rec(IBloodOxygenListenerLite.class)),
                "waveformData(0, 1, red:1000;2000;1;-2;3)", "progress(100)", "success()",
                "resultData(" + ring.heartRate + ", " + ring.spo2 + ", " + ring.temperature + ")");
        // The temperature is changed before the read, so the answer must follow the ring's field.
        ring.temperature = 3598;
        check(() -> LmAPILite.READ_TEMP(rec(ITempListenerLite.class)), "testing(3598)", "resultData(3598)");
    }

    @Test
    public void liteBloodPressureResultErrorCodeAndWaveform() {
        lite();
        // bpResult[1] feeds the green2 fields, as B 66 and E 123456 show.
        ring.bpResult[1] = new long[]{0, 66, 96, 15, 123456, 5, 6, 7, 8, 9};
        check(() -> LmAPILite.GET_BLOOD_PRESSURE_M((byte) 30, (byte) 1, (byte) 1, (byte) 1, (byte) 1, (byte) 0,
                rec(IBloodPressureListenerLite.class)), "progress(100)", "bpResultData(*)");
        GreenAndIrBean bp = (GreenAndIrBean) args.get("bpResultData")[0];
        assertEquals(66, bp.getGreen2_B());
        assertEquals(123456, bp.getGreen2_E());
        // BLOOD_PRESSURE_APP's result order is heart rate, systolic, diastolic.
        check(() -> LmAPILite.BLOOD_PRESSURE_APP((byte) 30, (byte) 0, (byte) 1, rec(IBloodPressureAPPListenerLite.class)),
                "progress(100)", "success()", "resultData(" + ring.heartRate + ", " + ring.systolic + ", " + ring.diastolic + ")");

        ring.bpWave.add(new int[]{21, 22, 23, 24, 1, 2, 3});
        check(() -> LmAPILite.GET_BPwaveData(30, 1, 1, 1, rec(IBloodPressureTestListenerLite.class)),
                "BPwaveformData(0, 1, green1:21 green2:22;23;24;1;2;3)");
        check(() -> LmAPILite.COMMUNICATION_LOOPBACK_RATE(3, 123456, rec(IRateTestListenerLite.class)), "result(3, 123456)");
        // The two-byte code 0x0203 comes back as decimal 515, that is 2*256+3.
        ring.oneTestError = 0x0203;
        check(() -> LmAPILite.ONE_KEY_TEST(rec(IOneTestListenerLite.class)), "oneTestErrorCode(515)");
    }

    @Test
    public void liteAlarmsHidAndAudio() {
        lite();
        // The same alarm round trip runs through Lite's calls.
        alarmRoundTrip(LmAPILite::ALARM_CLOCK_SETTING, LmAPILite::GET_ALARM_CLOCK);

        IHIDListenerLite hid = rec(IHIDListenerLite.class);
        check(() -> LmAPILite.GET_HID(hid), "getHIDInfo(" + ring.hidMode[0] + ", " + ring.hidMode[1] + ", " + ring.hidMode[2] + ")");
        // With these hidCode bytes getHidCode must report true, and the touch and gesture flags
        // below must follow from the set bits.
        ring.hidCode[0] = 1;
        ring.hidCode[1] = 0b10101;
        ring.hidCode[9] = 0b00011;
        check(() -> LmAPILite.GET_HID_CODE(1, hid), "getHidCode(true, *, *)");
        TouchSupport touch = (TouchSupport) args.get("getHidCode")[1];
        GestureSupport gesture = (GestureSupport) args.get("getHidCode")[2];
        assertEquals(Arrays.asList(false, true, false, true, true),
                Arrays.asList(touch.isTouchModeSupport(), touch.isPhotograph(), touch.isShortVideo(), touch.isMusic(), touch.isAudio()));
        assertEquals(Arrays.asList(false, true, true, false, false), Arrays.asList(gesture.isGestureModeSupport(),
                gesture.isPhotograph(), gesture.isShortVideo(), gesture.isMusic(), gesture.isSnapFingers()));

        // IMA ADPCM from predictor 0, step index 0: codes 7, 0, 8, 0 give 11, 13, 12, 13
        ring.audio = b(0x07, 0x08);
        IAudioListenerLite audio = rec(IAudioListenerLite.class);
        // Each decoded sample is a 16-bit little-endian value, so 11 is 0B00, and the four samples
        // give eight bytes.
        check(() -> LmAPILite.CONTROL_ADPCM_TRANSFER(true, audio), "controlAudioResult(0B000D000C000D00)");
        check(() -> LmAPILite.PUSH_AUDIO_INFORMATION(true, audio), "pushAudioInformationResult(true)");
        check(() -> LmAPILite.GET_CONTROL_AUDIO_ADPCM(audio), "getControlAudioAdpcmResult(true)");
    }

    @Test
    public void liteAppConnectSystemControlSportAndDeviceInfo() {
        lite();
        // Setting hidCode[0] to 1 makes the connect bean report HID support.
        ring.hidCode[0] = 1;
        check(() -> LmAPILite.APP_CONNECT(rec(IBindConnectRefreshListenerLite.class)), "appConnect(*)");
        SystemControlLiteBean bean = (SystemControlLiteBean) args.get("appConnect")[0];
        assertEquals(ring.battery, bean.getBattery());
        assertEquals(ring.steps, bean.getStepCounting());
        assertTrue(bean.isHIDSupport());
        assertEquals(ring.hidMode[1], bean.getHidGesture());
        assertEquals(ring.features[0], bean.getHeartRate());
        // SYSTEM_CONTROL's answer goes to the bind/connect/refresh listener as a refresh
        ISystemControlListenerLite system = rec(ISystemControlListenerLite.class);
        check(() -> LmAPILite.SYSTEM_CONTROL(system), "appRefresh(*)");

        // The set calls report true, and the matching reads return 900 and "Lite" with its length
        // 4.
        check(() -> LmAPILite.SET_COLLECTION(900, system), "setCollection(true)");
        check(() -> LmAPILite.GET_COLLECTION(system), "getCollection(900)");
        check(() -> LmAPILite.Set_BlueTooth_Name("Lite", system), "setBlueToolName(true)");
        check(() -> LmAPILite.Get_BlueTooth_Name(system), "readBlueToolName(4, Lite)");
        check(() -> LmAPILite.GET_SERIAL(system), "getSerialNum(" + hex(ring.serial) + ")");
        check(() -> LmAPILite.RESET(system), "reset()");

        ISportListenerLite sport = rec(ISportListenerLite.class);
        // START_SPORT and HIS_SPORT report the same four ring values; STOP_SPORT reports zeros.
        String values = ring.steps + ", " + ring.heartRate + ", " + ring.calorie + ", " + ring.sportTime + ")";
        check(() -> LmAPILite.START_SPORT(sport), "onSport(1, " + values);
        check(() -> LmAPILite.HIS_SPORT(sport), "onSport(2, " + values);
        check(() -> LmAPILite.STOP_SPORT(sport), "onSport(3, 0, 0, 0, 0)");
    }

    @Test
    public void measurementsAbove127ComeBackWhole() {
        // Values above 127 do not fit a signed byte (150 read signed would be -106), so each
        // result must show the full value.
        ring.heartRate = 150;
        ring.hrv = 130;
        ring.systolic = 135;
        ring.diastolic = 90;
        lmApi();
        check(() -> LmAPI.GET_HEART_ROTA((byte) 0, (byte) 30, rec(IHeartListener.class)), "progress(100)", "success()",
                "resultData(150, 130, " + ring.stress + ", " + ring.temperature + ")");
        check(() -> LmAPI.BLOOD_PRESSURE_APP((byte) 30, (byte) 0, (byte) 1, rec(IBloodPressureAPPListener.class)),
                "progress(100)", "success()", "resultData(150, 135, 90)");
        check(() -> LmAPI.GET_PWTT((byte) 30, (byte) 1, (byte) 1, rec(IPWTTListener.class)),
                "bloodPressure(90, 135)", "resultData(150, " + ring.spo2 + ", 90, 135)");
        check(() -> LmAPI.GET_REAL_TIME_BP((byte) 30, (byte) 0, (byte) 1, rec(IRealTimePPGBpListener.class)),
                "progress(100)", "bpResult(135)");
        // LmAPI's listener is removed before Lite's is registered, so the calls recorded next come
        // from Lite.
        LmAPI.removeWLSCmdListener(app);
        lite();
        check(() -> LmAPILite.GET_HEART_ROTA(0, 30, rec(IHeartListenerLite.class)), "progress(100)", "success()",
                "resultData(150, 130, " + ring.stress + ", " + ring.temperature + ")");
        check(() -> LmAPILite.BLOOD_PRESSURE_APP((byte) 30, (byte) 0, (byte) 1, rec(IBloodPressureAPPListenerLite.class)),
                "progress(100)", "success()", "resultData(150, 135, 90)");
        check(() -> LmAPILite.GET_REAL_TIME_BP(30, 0, 1, rec(IRealTimePPGBpListenerLite.class)), "progress(100)", "bpResult(135)");
    }
}
