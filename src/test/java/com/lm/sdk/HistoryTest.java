/*
 * Tests the history path of LmAPI and LmAPILite against a Ring holding four records: reading them
 * or receiving them unasked, storing them through DataApi with a day summary, cleaning the ring,
 * uploading to CloudServer and listing and reading ring files. It also tests LogicalApi's sleep
 * and distance calculations over rows inserted straight into the database. Each ring test calls
 * connect, registers a command listener, drives one call and idles the looper so answers arrive
 * before asserting. assertStored is shared by four tests and ends by clearing calls, so any later
 * check starts from an empty list.
 */
package com.lm.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import com.lm.sdk.inter.IFileListListener;
import com.lm.sdk.inter.IHistoryListener;
import com.lm.sdk.inter.ICreateToken;
import com.lm.sdk.inter.IResponseListener;
import com.lm.sdk.inter.IWebHistoryResult;
import com.lm.sdk.library.http.ServerAPIClient;
import com.lm.sdk.lmApiInter.IHistoryListenerLite;
import com.lm.sdk.lmApiInter.IResponseListenerLite;
import com.lm.sdk.mode.DayLastBean;
import com.lm.sdk.mode.DistanceCaloriesBean;
import com.lm.sdk.mode.HistoryDataBean;
import com.lm.sdk.mode.SleepBean;
import com.lm.sdk.standin.CloudServer;
import com.lm.sdk.standin.Ring;
import com.lm.sdk.standin.RingHistory;
import com.lm.sdk.utils.CMDUtils;
import com.lm.sdk.utils.TimeUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HistoryTest extends RingTestBase {
    private static final String MAC = "AA:BB:CC:DD:EE:01";
    private static final String DAY = "2026-01-15";
    // 23:00 of the evening before DAY, in seconds
    private final long t0 = TimeUtils.string2Milliseconds(DAY) / 1000 - 3600;

    private Ring ring;
    private RingHistory history;

    @Before
    public void setUp() {
        LmAPI.init(app);
        LmAPILite.init(app);
    }

    /** Connects to a ring holding four records 5 minutes apart (heart rate 70, 55, 90, 62; SpO2 97, 99, 94, 96). */
    private void connect() {
        ring = new Ring(app, "C0:00:00:00:00:04");
        history = new RingHistory(ring);
        // Each row holds steps, heart rate and SpO2; the day summary later expects 400 steps,
        // heart rate 90/55 and SpO2 99/94 taken from these columns.
        int[][] values = {{100, 70, 97}, {250, 55, 99}, {400, 90, 94}, {0, 62, 96}};
        for (int i = 0; i < 4; i++) {
            // Times step by 300 s from t0, so the four rows span t0 to t0+900, the window
            // assertStored queries; it also expects a temperature of 3650 and an rr count of 2
            // from these rows.
            history.records.add(new int[]{(int) t0 + i * 300, values[i][0], values[i][1], values[i][2], 40, 20, 3650, 1, 2, 0, 800, 820});
        }
        connect(ring);
    }

    private void assertStored() {
        // Four records give progress in 25 % steps before a single success.
        assertEquals(Arrays.asList("progress(25.0, *)", "progress(50.0, *)", "progress(75.0, *)", "progress(100.0, *)", "success()"), calls);
        List<HistoryDataBean> rows = DataApi.instance.queryHistoryDataOrderByTimeAsc(t0, t0 + 900, ring.device.getAddress());
        assertEquals(4, rows.size());
        HistoryDataBean last = rows.get(3);
        assertEquals(t0 + 900, last.getTime());
        assertEquals(62, last.getHeartRate());
        assertEquals(3650, last.getTemperature());
        assertEquals(2, last.getSleepType());
        assertEquals(2, last.getRrCount());
        List<DayLastBean> days = DataApi.instance.queryDayLastData();
        assertEquals(1, days.size());
        DayLastBean day = days.get(0);
        // The day row carries the current date rather than DAY, so the summary is keyed by when it
        // was stored, not by the records' times.
        assertEquals(TimeUtils.date2String(new Date(), TimeUtils.YYYY_MM_DD_2), day.getDate());
        assertEquals(90, day.getHighHeartRate());
        assertEquals(55, day.getLowHeartRate());
        assertEquals(99, day.getHighBloodOxygen());
        assertEquals(94, day.getLowBloodOxygen());
        assertEquals(400, day.getStepCount());
        // Cleared so the caller's next exact comparison of calls sees only its own calls.
        calls.clear();
    }

    @Test
    public void lmApiReadsStoresAndSummarisesHistoryThenCleansIt() {
        connect();
        LmAPI.addWLSCmdListener(app, rec(IResponseListener.class));
        LmAPI.READ_HISTORY((byte) 1, 0, rec(IHistoryListener.class));
        idle();
        assertStored();

        // After cleaning, a second read gets nothing and reports noNewDataAvailable, while the
        // four rows stay in the database: cleaning empties the ring only.
        LmAPI.CLEAN_HISTORY();
        idle();
        LmAPI.READ_HISTORY((byte) 1, 0, rec(IHistoryListener.class));
        idle();
        assertEquals(Arrays.asList("cleanHistory(1)", "success()", "noNewDataAvailable()"), calls);
        assertEquals(4, DataApi.instance.queryHistoryAllData().size());
    }

    @Test
    public void lmApiLiteGivesSuccessWithoutRowsForNoHistoryThenReadsStoresAndClearsIt() {
        connect();
        LmAPILite.addWLSCmdListener(app, rec(IResponseListenerLite.class));
        // With t0+901, one second past the last record's time, only success() is called and
        // nothing is stored.
        LmAPILite.READ_HISTORY(1, t0 + 901, rec(IHistoryListenerLite.class));
        idle();
        assertEquals(Arrays.asList("success()"), calls);
        assertTrue(DataApi.instance.queryHistoryAllData().isEmpty());
        calls.clear();

        IHistoryListenerLite listener = rec(IHistoryListenerLite.class);
        LmAPILite.READ_HISTORY(1, 0, listener);
        idle();
        assertStored();

        LmAPILite.CLEAN_HISTORY(listener);
        idle();
        assertEquals(Arrays.asList("clearHistory()"), calls);
        // Clearing through Lite empties the ring's own record list.
        assertTrue(history.records.isEmpty());
    }

    /** The ring sends its records unasked: a history frame for each, as it answers a read of all. */
    private void pushRecords() {
        ring.push(history.history(Ring.b(0, 0, 0x36, 1, 0, 0, 0, 0), 1));
        idle();
    }

    @Test
    public void lmApiStoresHistoryTheRingPushes() {
        connect();
        LmAPI.addWLSCmdListener(app, rec(IResponseListener.class));
        // READ_HISTORY_AUTO sends no read; the listener gets nothing until pushRecords delivers
        // the frames.
        LmAPI.READ_HISTORY_AUTO(rec(IHistoryListener.class));
        pushRecords();
        assertStored();
    }

    @Test
    public void lmApiLiteStoresHistoryTheRingPushes() {
        connect();
        LmAPILite.addWLSCmdListener(app, rec(IResponseListenerLite.class));
        LmAPILite.READ_HISTORY_AUTO(rec(IHistoryListenerLite.class));
        pushRecords();
        assertStored();
    }

    /** Idles the main looper, where rx delivers the web results, until the call came. */
    private void await(String call) throws InterruptedException {
        // Up to 500 rounds of 20 ms, about 10 s; on timeout it returns quietly and the caller's
        // assertions fail instead.
        for (int i = 0; i < 500 && !calls.contains(call); i++) {
            idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void lmApiUploadsTheHistoryItReads() throws Exception {
        CloudServer server = new CloudServer("key-h", new File(app.getCacheDir(), "fw"));
        ServerAPIClient.BASE_URL = server.url();
        // The upload needs a token, so one is created against the same server and awaited first.
        LogicalApi.createToken("key-h", "user", rec(ICreateToken.class));
        await("getTokenSuccess()");
        connect();
        LmAPI.addWLSCmdListener(app, rec(IResponseListener.class));
        LmAPI.READ_HISTORY_UPDATE_TO_SERVER((byte) 1, 0, MAC, rec(IHistoryListener.class), rec(IWebHistoryResult.class));
        await("updateHistoryFinish()");
        // mac is a static field of LmAPI; it is cleared through reflection so later tests do not
        // start with it set.
        Field mac = LmAPI.class.getDeclaredField("mac");
        mac.setAccessible(true);
        mac.set(null, null);
        server.stop();
        // updateHistoryFinish comes after the history calls, so it is taken off the end before
        // assertStored compares the exact list.
        assertEquals("updateHistoryFinish()", calls.remove(calls.size() - 1));
        assertStored();
        List<HistoryDataBean> kept = server.records(MAC);
        assertEquals(4, kept.size());
        // The third kept record is at t0+600 with heart rate 90, so the server holds the records
        // in time order with their values.
        assertEquals(t0 + 600, kept.get(2).getTime());
        assertEquals(90, kept.get(2).getHeartRate());
    }

    @Test
    public void fileListAndContentRoundTrip() {
        connect();
        LmAPI.addWLSCmdListener(app, rec(IResponseListener.class));
        // acc.bin is one 12-byte packet and big.bin two 1024-byte packets, which the two file
        // entries below report.
        history.files.put("acc.bin", Arrays.asList(Ring.b(1, 0, 0xFE, 0xFF, 3, 0, 4, 0, 5, 0, 6, 0)));
        history.files.put("big.bin", Arrays.asList(new byte[1024], new byte[1024]));
        IFileListListener files = rec(IFileListListener.class);
        LmAPI.GET_FILE_LIST(files);
        idle();
        // File names travel zero-padded to 27 bytes, the same form the list answer carries.
        byte[] acc = Arrays.copyOf("acc.bin".getBytes(), 27);
        LmAPI.GET_FILE_CONTENT(1, acc, files);
        idle();
        // acc.bin's bytes read as little-endian 16-bit values give 1, -2 (FE FF), 3, 4, 5 and 6,
        // which fileContent prints as two lines of three.
        assertEquals(Arrays.asList("file(2, 1, 0, acc.bin, " + CMDUtils.toHexString(acc) + ")",
                "file(2, 2, 2, big.bin, " + CMDUtils.toHexString(Arrays.copyOf("big.bin".getBytes(), 27)) + ")",
                "fileContent(packnum:1;packseq:1;1;-2;3\r\npacknum:1;packseq:1;4;5;6)"), calls);
        // Listing and reading files leaves the four history records on the ring.
        assertEquals(4, history.records.size());
    }

    /**
     * Builds a row with only mac, time and sleep type set, the fields these sleep tests vary.
     */
    private static HistoryDataBean record(long time, int sleepType) {
        HistoryDataBean bean = new HistoryDataBean();
        bean.setMac(MAC);
        bean.setTime(time);
        bean.setSleepType(sleepType);
        return bean;
    }

    @Test
    public void calculateSleepGivesTheNightWithStagesWakeUpsNapAndScore() {
        // 23:00..07:00 every 5 min: deep 00:00-02:55, awake 03:00 and 03:05 (one wake-up), REM 03:10-04:05,
        // awake 05:00 (another), light otherwise; awake 07:05 ends the night. Nap 12:30-13:00, awake 13:05.
        List<HistoryDataBean> records = new ArrayList<>();
        for (int i = 0; i <= 97; i++) {
            // Counts from this rule: deep is i 12 to 47 (36 rows), REM is i 50 to 61 (12 rows),
            // awake is i 48, 49 and 72 plus the closing i=97, and every other row is light.
            int type = i == 48 || i == 49 || i == 72 || i == 97 ? 1 : i >= 12 && i < 48 ? 3 : i >= 50 && i < 62 ? 4 : 2;
            records.add(record(t0 + i * 300L, type));
        }
        for (int i = 0; i <= 7; i++) {
            // Eight rows from 13 h 30 min after t0, 12:30 to 13:05, with the last one awake, give
            // a 30-minute nap outside the night.
            records.add(record(t0 + 13 * 3600 + 1800 + i * 300L, i == 7 ? 1 : 2));
        }
        DataApi.instance.insertBatch(records);

        SleepBean sleep = LogicalApi.calculateSleep(DAY, MAC, 0);
        assertEquals(t0, sleep.getStartTime());
        // The end is 07:00, the last row before the closing awake one at 07:05.
        assertEquals(t0 + 8 * 3600, sleep.getEndTime());
        // stages count the kept records after the first, 300 s each; the closing awake record is not awake time
        assertEquals(36 * 300, sleep.getHighTime());
        assertEquals(12 * 300, sleep.getYdTime());
        // Light is the 96 rows after the first, minus 36 deep, 12 REM and 3 awake, which leaves
        // 45.
        assertEquals(45 * 300, sleep.getLowTime());
        assertEquals(3 * 300, sleep.getQxTime());
        // The night keeps rows i=0 to 97, the closing awake row included; the nap rows are not in
        // the list.
        assertEquals(98, sleep.getHistoryDataBeanList().size());
        // 27900 s asleep = 7 h 45 min; with the 30 min nap 8 h 15 min
        assertEquals(7, sleep.getSleepHours());
        assertEquals(45, sleep.getSleepMinutes());
        assertEquals(0, sleep.getHours());
        assertEquals(30, sleep.getMinutes());
        assertEquals(8, sleep.getAllHours());
        assertEquals(15, sleep.getAllMinutes());
        // wake-ups 2-1=1: 20; deep 10800/29100=37%: 15; over 7 h 30 min: 30; efficiency 27900/29100=96%: 20
        assertEquals(85, sleep.getScore());
    }

    @Test
    public void calculateSleepDropsANapUnderTwentyMinutes() {
        // nap 12:00-12:10, closed by 12:15 awake
        List<HistoryDataBean> records = new ArrayList<>();
        for (int i = 0; i <= 3; i++) {
            records.add(record(t0 + 13 * 3600 + i * 300L, i == 3 ? 1 : 2));
        }
        DataApi.instance.insertBatch(records);

        SleepBean sleep = LogicalApi.calculateSleep(DAY, MAC, 0);
        // Four rows from 12:00 with the last one awake leave a 10-minute nap; under twenty minutes
        // it counts as 0 in both nap and total time.
        assertEquals(0, sleep.getHours() * 60 + sleep.getMinutes());
        assertEquals(0, sleep.getAllHours() * 60 + sleep.getAllMinutes());
    }

    @Test
    public void calculateDistanceTakesHeightInCentimetres() {
        // 8000 steps * 1.60 m * 0.37 = 4736 m; 50 kg * 4736 * 0.87 / 1000 = 206.016 kcal
        DistanceCaloriesBean walk = LogicalApi.calculateDistance(8000, 160, 50);
        // Height is passed as 160 and used as 1.60 m; the 1e-9 tolerance allows only
        // floating-point rounding.
        assertEquals(4736, walk.getDistance(), 1e-9);
        assertEquals(206.016, walk.getKcal(), 1e-9);
    }

    @Test
    public void calculateSleepGivesNoNightUnderTwoHours() {
        // Nineteen asleep rows from 23:00, closed by an awake row at 00:35, give 95 minutes, under
        // the two-hour minimum for a night.
        List<HistoryDataBean> records = new ArrayList<>();
        for (int i = 0; i <= 19; i++) {
            records.add(record(t0 + i * 300L, i == 19 ? 1 : 2));
        }
        DataApi.instance.insertBatch(records);

        SleepBean sleep = LogicalApi.calculateSleep(DAY, MAC, 0);
        // Without a night the start time is 0 and the row list is empty rather than null.
        assertEquals(0, sleep.getStartTime());
        assertTrue(sleep.getHistoryDataBeanList().isEmpty());
        assertEquals(0, sleep.getSleepHours() * 60 + sleep.getSleepMinutes());
    }
}
