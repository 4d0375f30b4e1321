/*
 * Tests OtaApi's firmware path against a CloudServer serving a folder that holds a random
 * 3000-byte 2.1.0.bin, and an OtaRing whose received bytes are compared with the image. Version
 * checks download the newer file into app storage. Updates then push the file to the ring, run
 * AMOTA with a length-and-CRC header, or start DfuService with a zip, and report through the Got
 * listener. Answers arrive asynchronously, so tests poll with await, idling the main looper until
 * a condition holds or 10 s pass. setUp stores a token and tearDown stops the server.
 */
package com.lm.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Looper;

import com.lm.sdk.inter.LmOtaProgressListener;
import com.lm.sdk.library.constant.Constant;
import com.lm.sdk.library.http.ServerAPIClient;
import com.lm.sdk.library.utils.PreferencesUtils;
import com.lm.sdk.standin.CloudServer;
import com.lm.sdk.standin.OtaRing;
import com.lm.sdk.utils.DfuService;
import com.lm.sdk.utils.FileUtil;

import no.nordicsemi.android.dfu.DfuBaseService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.function.BooleanSupplier;
import java.util.zip.CRC32;

@RunWith(RobolectricTestRunner.class)
public class OtaTest {
    /**
     * Filled from Random(6) in setUp, so every run serves the same bytes.
     */
    private final byte[] image = new byte[3000];
    private final Got got = new Got();
    private final List<String> checked = new ArrayList<>();
    private Activity activity;
    private BluetoothDevice device;
    private OtaRing ring;
    private CloudServer server;

    @Before
    public void setUp() throws Exception {
        new Random(6).nextBytes(image);
        LmAPI.init(RuntimeEnvironment.getApplication());
        // A non-empty token is stored before any call; the no-token test overwrites it with an
        // empty one.
        PreferencesUtils.putString(Constant.TOKEN, "token");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Any well-formed address yields a device, and OtaRing is bound to that device.
        device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("A0:B1:C2:D3:E4:F5");
        ring = new OtaRing(device);
        File folder = new File(activity.getCacheDir(), "fw");
        folder.mkdirs();
        Files.write(new File(folder, "2.1.0.bin").toPath(), image);
        server = new CloudServer("key", folder);
        // BASE_URL is static, so each test points it at its own server.
        ServerAPIClient.BASE_URL = server.url();
    }

    @After
    public void tearDown() {
        // Stopping here keeps later tests from reaching a server left running.
        server.stop();
    }

    @Test
    public void checkVersionTellsWhetherANewerFileIsOnTheServer() throws Exception {
        OtaApi.checkCurrentVersionNeedUpdate("2.0.3", activity, (need, version) -> checked.add(need + " " + version));
        await(() -> checked.size() == 1);
        OtaApi.checkCurrentVersionNeedUpdate("2.1.0", activity, (need, version) -> checked.add(need + " " + version));
        await(() -> checked.size() == 2);
        // From 2.0.3 the answer is true with 2.1.0; from 2.1.0 it is false with an empty version
        // string.
        assertEquals(List.of("true 2.1.0", "false "), checked);
        // The check also downloads the file, and the saved copy must match the served bytes.
        assertArrayEquals(image, Files.readAllBytes(new File(FileUtil.getSDPath(activity, "2.1.0.bin")).toPath()));
    }

    @Test
    public void failedCheckOrDownloadAnswersNoUpdate() throws Exception {
        File inTheWay = new File(FileUtil.getSDPath(activity, "2.1.0.bin"));
        // A directory at the download path makes saving the file fail, so the first check answers
        // false even though a newer file exists.
        new File(inTheWay, "kept").mkdirs();
        OtaApi.checkCurrentVersionNeedUpdate("2.0.3", activity, (need, version) -> checked.add(need + " " + version));
        await(() -> checked.size() == 1);
        // With the server stopped, the second check fails at the request and must also answer
        // false.
        server.stop();
        OtaApi.checkCurrentVersionNeedUpdate("2.0.3", activity, (need, version) -> checked.add(need + " " + version));
        await(() -> checked.size() == 2);
        assertEquals(List.of("false ", "false "), checked);
    }

    @Test
    public void phyUpgradeSendsTheDownloadedFileToTheRing() {
        // From 1.9.0 the newer file is fetched and sent; the last progress must be 100 and the
        // ring must hold the whole image.
        OtaApi.otaUpdateWithCheckVersion("1.9.0", activity, device, -60, got);
        await(() -> got.complete > 0);
        assertEquals(100, (int) got.progress.get(got.progress.size() - 1));
        assertArrayEquals(image, ring.received.toByteArray());
        assertTrue(got.errors.isEmpty());
    }

    @Test
    public void amotaSendsTheFileAndCompletes() throws Exception {
        amota();
        assertEquals(1, got.complete);
        // The exact progress list fixes how many steps the 3000-byte image takes and that the last
        // one reads 100.
        assertEquals(List.of(17, 34, 51, 68, 85, 100), got.progress);
        assertArrayEquals(image, ring.received.toByteArray());
    }

    @Test
    public void amotaWithABadCrcReportsAnError() throws Exception {
        // With corrupt set, the test expects one error, "AMOTA step 2 failed, status 1", and no
        // completion.
        ring.corrupt = true;
        amota();
        assertEquals(0, got.complete);
        assertEquals(List.of("AMOTA step 2 failed, status 1"), got.errors);
    }

    @Test
    public void otherVersionsStartDfuServiceWithTheFile() throws Exception {
        // fileName is static; it names the zip the update looks for in app storage.
        OtaApi.fileName = "3.0.1.zip";
        String path = FileUtil.getSDPath(activity, OtaApi.fileName);
        Files.write(new File(path).toPath(), image);
        OtaApi.otaUpdateWithVersion("3.0.1", device, -60, activity, got);
        // The update only starts DfuService by intent, so the test reads the recorded intent's
        // extras instead of running the service.
        Intent started = shadowOf(activity).getNextStartedService();
        assertEquals(DfuService.class.getName(), started.getComponent().getClassName());
        assertEquals(path, started.getStringExtra(DfuBaseService.EXTRA_FILE_PATH));
        assertEquals(device.getAddress(), started.getStringExtra(DfuBaseService.EXTRA_DEVICE_ADDRESS));
    }

    @Test
    public void dfuWithoutTheFileShowsTheFileText() {
        OtaApi.fileName = "missing.zip";
        OtaApi.otaUpdateWithVersion("3.0.1", device, -60, activity, got);
        // The toast is posted to the main looper, which is idled before reading it.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.dfu_updata_file), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedService());
    }

    @Test
    public void noTokenShowsTheTokenTextAndSendsNothing() throws Exception {
        PreferencesUtils.putString(Constant.TOKEN, "");
        OtaApi.checkCurrentVersionNeedUpdate("2.0.3", activity, (need, version) -> checked.add(need + " " + version));
        // No callback comes in this case, so a fixed 500 ms gives background work time before the
        // toast and the absent file are checked.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("token无效，请调用createToken接口获取", ShadowToast.getTextOfLatestToast());
        assertTrue(checked.isEmpty());
        assertTrue(!new File(FileUtil.getSDPath(activity, "2.1.0.bin")).exists());
    }

    @Test
    public void emptyDeviceVersionShowsMissingParameter() {
        // An empty device version is rejected before any request, so only the toast appears and
        // the callback never runs.
        OtaApi.checkCurrentVersionNeedUpdate("", activity, (need, version) -> checked.add(need + " " + version));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.missing_parameter), ShadowToast.getTextOfLatestToast());
        assertTrue(checked.isEmpty());
    }

    /** Serves an AMOTA file (48-byte header with the image's length and CRC32, then the image) and upgrades to it. */
    private void amota() throws Exception {
        CRC32 crc = new CRC32();
        crc.update(image);
        // Absolute puts keep the buffer position at 0 and leave the other header bytes zero;
        // put(int, byte[]) needs Java 16 or later.
        byte[] bin = ByteBuffer.allocate(48 + image.length).order(ByteOrder.LITTLE_ENDIAN)
                .putInt(8, image.length).putInt(12, (int) crc.getValue()).put(48, image).array();
        // 7.0.1 is the newest file in the folder, so checking from 7.0.0 picks it over 2.1.0.
        Files.write(new File(activity.getCacheDir(), "fw/7.0.1.bin").toPath(), bin);
        OtaApi.otaUpdateWithCheckVersion("7.0.0", activity, device, -60, got);
        await(() -> {
            // Each round advances the main looper's clock by 1 s, so posted work with delays runs.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return got.complete + got.errors.size() > 0;
        });
    }

    private static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        // Loops until the condition holds or 10 s of wall time pass; it never fails by itself, so
        // a timeout shows up in the next assertion.
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Records every listener call; isLatestVersion is logged as the error "latest", so a wrong
     * latest-version answer fails the checks on errors.
     */
    private static class Got implements LmOtaProgressListener {
        final List<Integer> progress = new ArrayList<>();
        final List<String> errors = new ArrayList<>();
        /**
         * Counted rather than flagged, so a second completion would show as 2.
         */
        int complete;

        public void onProgress(int p) {
            progress.add(p);
        }

        public void onComplete() {
            complete++;
        }

        public void error(String msg) {
            errors.add(msg);
        }

        public void isLatestVersion() {
            errors.add("latest");
        }
    }
}
