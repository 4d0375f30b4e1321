/*
 * Runs LogicalApi's cloud calls under Robolectric against a local CloudServer built on the right
 * API key and a folder of two firmware files. setUp needs its steps in order: it creates the
 * server, points ServerAPIClient at it, initializes LmAPI, then obtains a token. Every listener
 * reports into the shared got reference, and await idles the main looper until a value arrives,
 * then clears it so the next wait starts empty. Upload tests instead collect each callback in a
 * list and wait for a count.
 */
package com.lm.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lm.sdk.inter.ICreateToken;
import com.lm.sdk.inter.IWebBloodPressureAndSugarResult;
import com.lm.sdk.inter.IWebFirmwareListResult;
import com.lm.sdk.inter.IWebHistoryResult;
import com.lm.sdk.inter.IWebSleepResult;
import com.lm.sdk.inter.IWebTimeLineResult;
import com.lm.sdk.library.constant.Constant;
import com.lm.sdk.library.http.ServerAPIClient;
import com.lm.sdk.library.utils.PreferencesUtils;
import com.lm.sdk.mode.Firmware;
import com.lm.sdk.mode.HistoryDataBean;
import com.lm.sdk.mode.MovementSegment;
import com.lm.sdk.mode.Sleep2thBean;
import com.lm.sdk.mode.SleepBean;
import com.lm.sdk.standin.CloudServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class CloudApiTest {
    private static final String KEY = "key-1";
    private static final String MAC = "AA:BB:CC:DD:EE:FF";
    /**
     * Compared verbatim with the error the SDK gives when no token is stored.
     */
    private static final String NO_TOKEN = "token无效，请调用createToken接口获取";
    private CloudServer server;
    /**
     * Cleared by each await, so a value left from one call cannot satisfy the next wait.
     */
    private final AtomicReference<Object> got = new AtomicReference<>();

    @Before
    public void setUp() throws Exception {
        // Firmware files of 100 and 300 bytes; firmwareListListsTheFolder expects exactly these
        // two, and the second with its 300-byte size.
        File folder = new File(RuntimeEnvironment.getApplication().getCacheDir(), "fw");
        folder.mkdirs();
        Files.write(new File(folder, "2.1.0.bin").toPath(), new byte[100]);
        Files.write(new File(folder, "7.0.3.bin").toPath(), new byte[300]);
        // Divided by 1000 because records and the API use seconds. It is assigned per test because
        // the static field has no initializer.
        NIGHT = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse("2026-12-14 23:00").getTime() / 1000;
        server = new CloudServer(KEY, folder);
        // Points the client at the local server before any request, so no test reaches a real
        // host.
        ServerAPIClient.BASE_URL = server.url();
        LmAPI.init(RuntimeEnvironment.getApplication());
        // Each test starts with a valid token stored; tests that need none or a bad one overwrite
        // it afterwards.
        LogicalApi.createToken(KEY, "user", tokenListener());
        assertEquals("ok", await());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private ICreateToken tokenListener() {
        return new ICreateToken() {
            public void getTokenSuccess() { got.set("ok"); }
            public void error(String msg) { got.set(msg); }
        };
    }

    /** Idles the main looper, where rx delivers, until done holds or 10 s have passed. */
    private static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // Timing out fails nothing here; the assertion that follows fails on the missing result.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** Idles until a listener has set got; takes and clears it. */
    private Object await() throws InterruptedException {
        idleUntil(() -> got.get() != null);
        // Returns null after a timeout, which makes the caller's assertEquals fail.
        return got.getAndSet(null);
    }

    private IWebHistoryResult historyListener() {
        return new IWebHistoryResult() {
            public void updateHistoryFinish() { got.set("finish"); }
            public void serviceError(String msg) { got.set(msg); }
        };
    }

    private IWebSleepResult sleepListener() {
        return new IWebSleepResult() {
            public void sleepDataSuccess(Sleep2thBean bean) { got.set(bean); }
            public void sleepDataBatchSuccess(List<SleepBean> list) { got.set(list); }
            public void error(String msg) { got.set(msg); }
        };
    }

    /** Five-minute records from start on, one per sleepType given. */
    private static List<HistoryDataBean> records(long start, int... sleepTypes) {
        List<HistoryDataBean> list = new ArrayList<>();
        for (int i = 0; i < sleepTypes.length; i++) {
            HistoryDataBean bean = new HistoryDataBean();
            bean.setMac(MAC);
            bean.setTime(start + i * 300L);
            bean.setSleepType(sleepTypes[i]);
            list.add(bean);
        }
        return list;
    }

    // 2026-12-14 23:00, in the window of the night that ends on 2026-12-15 (local time, as both sides read it).
    private static long NIGHT;

    /**
     * Asserts that a single upload reports finish exactly once.
     */
    private void upload(List<HistoryDataBean> list) throws InterruptedException {
        assertEquals(Arrays.asList("finish"), upload(1, list));
    }

    /** Uploads each list at once with one listener that collects each call, and idles until count calls came. */
    @SafeVarargs
    private final List<String> upload(int count, List<HistoryDataBean>... lists) throws InterruptedException {
        // Filled on the main looper as callbacks arrive; waiting for count lets several concurrent
        // uploads all report.
        List<String> calls = new ArrayList<>();
        for (List<HistoryDataBean> list : lists) {
            LogicalApi.updateHistoryDataToServer(MAC, list, new IWebHistoryResult() {
                public void updateHistoryFinish() { calls.add("finish"); }
                public void serviceError(String msg) { calls.add(msg); }
            });
        }
        idleUntil(() -> calls.size() >= count);
        return calls;
    }

    @Test
    public void createTokenStoresTheToken() {
        // After setUp's createToken, a non-empty token must sit in preferences.
        assertNotEquals("", PreferencesUtils.getString(Constant.TOKEN));
    }

    @Test
    public void refusedApiKeyReachesError() throws Exception {
        LogicalApi.createToken("other", "user", tokenListener());
        // The server accepts only KEY, so "other" must reach error with the server's refusal.
        assertEquals("apiKey refused", await());
    }

    @Test
    public void sleepDataIsTheNightOfTheDay() throws Exception {
        // Eight records at NIGHT + 0, 300, ..., 2100 with types 1,2,2,3,4,1,2,0.
        upload(records(NIGHT, 1, 2, 2, 3, 4, 1, 2, 0));
        LogicalApi.getSleepDataFromService("2026-12-15", sleepListener());
        Sleep2thBean night = (Sleep2thBean) await();
        // Record 0 has type 1 and does not start the night, so the start is the record at +300.
        assertEquals(NIGHT + 300, night.getStartTime());
        // The end is 2100, the last type-2 record at +1800 plus its 300 s. The two 2s merge,
        // giving segments 2,3,4,1,2: five, the second of type 3.
        assertEquals(NIGHT + 7 * 300, night.getEndTime());
        assertEquals(5, night.getSegments().size());
        assertEquals(3, night.getSegments().get(1).getType());
    }

    @Test
    public void sleepDataBatchGivesOneNightPerDay() throws Exception {
        // The second night's records lie one day later, in the following day's window.
        List<HistoryDataBean> list = records(NIGHT, 2, 3, 3, 1);
        list.addAll(records(NIGHT + 86400, 2, 2, 4));
        upload(list);
        LogicalApi.getSleepDataBatchFromService(Arrays.asList("2026-12-15", "2026-12-16"), sleepListener());
        @SuppressWarnings("unchecked")
        List<SleepBean> nights = (List<SleepBean>) await();
        assertEquals(2, nights.size());
        assertEquals(NIGHT, nights.get(0).getStartTime());
        // The two type-3 records at 300 s each give 600.
        assertEquals(600, nights.get(0).getHighTime());
        // The last record of the second night is at +600, so its end is +600 + 300 = +900.
        assertEquals(NIGHT + 86400 + 900, nights.get(1).getEndTime());
        // The single type-4 record gives 300.
        assertEquals(300, nights.get(1).getYdTime());
    }

    @Test
    public void timelineSegmentsTheWindow() throws Exception {
        // Records at NIGHT + 0..1500 with types 0,0,2,3,3,0; the window from +300 to +1200 holds
        // types 0,2,3,3.
        upload(records(NIGHT, 0, 0, 2, 3, 3, 0));
        LogicalApi.getTimeLineWithHistory(NIGHT + 300, NIGHT + 1200, new IWebTimeLineResult() {
            public void timelineResult(List<MovementSegment> list) { got.set(list); }
            public void serviceError(String msg) { got.set(msg); }
        });
        @SuppressWarnings("unchecked")
        List<MovementSegment> segments = (List<MovementSegment>) await();
        // Runs 0, 2 and the merged 3,3 give three segments. The last ends at its record time +1200
        // plus 300, which is +1500.
        assertEquals(3, segments.size());
        assertEquals(NIGHT + 300, segments.get(0).getStartTime());
        assertEquals(NIGHT + 1500, segments.get(2).getEndTime());
    }

    @Test
    public void firmwareListListsTheFolder() throws Exception {
        LogicalApi.firmwareList("ring", new IWebFirmwareListResult() {
            public void firmwareListResult(List<Firmware> list) { got.set(list); }
            public void serviceError(String msg) { got.set(msg); }
        });
        @SuppressWarnings("unchecked")
        List<Firmware> list = (List<Firmware>) await();
        // Sorted by name because the listing order is not asserted; "7.0.3" sorts after "2.1.0".
        list.sort((a, b) -> a.getName().compareTo(b.getName()));
        assertEquals(2, list.size());
        assertEquals("7.0.3", list.get(1).getVersion());
        assertEquals(300, list.get(1).getSize());
    }

    private IWebBloodPressureAndSugarResult measureListener(List<String> results) {
        return new IWebBloodPressureAndSugarResult() {
            public void bloodPressureResult(String dbp, String sbp) { results.add(dbp + "/" + sbp); }
            // got is set only by the sugar callback, so await returns after both callbacks, and
            // the pressure result must already be in the list.
            public void bloodSugarResult(String meanMmolL) { results.add(meanMmolL); got.set(results); }
            public void serviceError(String msg) { got.set(msg); }
        };
    }

    @Test
    public void bloodPressureAndSugarComeFromTheServer() throws Exception {
        server.setMeasureResult("78", "121", "5.4");
        List<String> results = new ArrayList<>();
        LogicalApi.getBloodPressureOrSugar(MAC, "1,2,3,4,5,6", "1", measureListener(results));
        assertEquals(results, await());
        // The pressure result comes first as dbp/sbp, then the sugar value, both as the server
        // returned them.
        assertEquals(Arrays.asList("78/121", "5.4"), results);
    }

    @Test
    public void emptyWaveformAsksToMeasureAgain() throws Exception {
        LogicalApi.getBloodPressureOrSugar(MAC, "", "1", measureListener(new ArrayList<>()));
        // An empty waveform must reach serviceError with the SDK's re-measure message.
        assertEquals("请保持静止重新测量", await());
    }

    @Test
    public void webJobWithoutTokenSendsNothing() throws Exception {
        // An empty token is treated as none: the listener gets NO_TOKEN and the server receives
        // nothing.
        PreferencesUtils.putString(Constant.TOKEN, "");
        LogicalApi.updateHistoryDataToServer(MAC, records(NIGHT, 2, 3), historyListener());
        assertEquals(NO_TOKEN, await());
        assertTrue(server.records(MAC).isEmpty());
    }

    @Test
    public void failedBatchesAreKeptAndSentWithTheNextUpload() throws Exception {
        PreferencesUtils.putString(Constant.TOKEN, "stale");
        // The server rejects the stale token, so the 250 records go up in three batches and each
        // batch reports its refusal.
        assertEquals(Arrays.asList("token invalid", "token invalid", "token invalid"), upload(3, records(NIGHT, new int[250])));
        // Every refused record is kept in the error table, none is lost, and none is stored on the
        // server.
        assertEquals(250, DataApi.instance.queryHistoryErrorAllData().size());
        assertTrue(server.records(MAC).isEmpty());

        LogicalApi.createToken(KEY, "user", tokenListener());
        assertEquals("ok", await());
        // without a listener
        LogicalApi.updateHistoryDataToServer(MAC, records(NIGHT + 250 * 300, 4), null);
        idleUntil(() -> server.records(MAC).size() >= 251 && DataApi.instance.queryHistoryErrorAllData().isEmpty());
        assertTrue(DataApi.instance.queryHistoryErrorAllData().isEmpty());
        // The 250 kept records go up together with the one new record, so the server holds 251 and
        // the error table is empty.
        assertEquals(251, server.records(MAC).size());
        // The kept records keep their times: the second one stored is the second one uploaded, at
        // NIGHT + 300.
        assertEquals(NIGHT + 300, server.records(MAC).get(1).getTime());
    }

    @Test
    public void uploadsCalledTogetherEachSendTheirOwnRecords() throws Exception {
        // Two uploads started together each report finish, and their 2 + 3 records all arrive,
        // with none dropped or merged.
        assertEquals(Arrays.asList("finish", "finish"), upload(2, records(NIGHT, 2, 3), records(NIGHT + 3600, 2, 3, 4)));
        assertEquals(5, server.records(MAC).size());
    }
}
