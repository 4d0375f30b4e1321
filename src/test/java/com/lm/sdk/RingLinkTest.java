/*
 * Checks the SDK's Bluetooth path end to end against a Ring at a fixed address, under Robolectric.
 * setUp initialises both LmAPI and LmAPILite and registers a recording IResponseListener from
 * RingTestBase, so connection states and answers land in calls. Each test starts a scan, connect,
 * command or disconnect through BLEUtils or an API class, calls Ring.syncServices where a
 * connection changes, and idles the main looper so queued callbacks run. It then asserts on the
 * recorded calls, picked out by prefix with filter. RingTestBase releases the ring after every
 * test.
 */
package com.lm.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Looper;


import com.lm.sdk.inter.IQ2Listener;
import com.lm.sdk.inter.IResponseListener;
import com.lm.sdk.lmApiInter.IBatteryListenerLite;
import com.lm.sdk.lmApiInter.IResponseListenerLite;
import com.lm.sdk.mode.BleDeviceInfo;
import com.lm.sdk.standin.Ring;
import com.lm.sdk.utils.BLEUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RingLinkTest extends RingTestBase {
    private Ring ring;

    @Before
    public void setUp() {
        LmAPI.init(app);
        LmAPILite.init(app);
        // The address is compared with BLEUtils.mac after a connect or reconnect, so both tests
        // depend on it.
        ring = new Ring(app, "C0:00:00:00:00:01");
        LmAPI.addWLSCmdListener(app, rec(IResponseListener.class));
    }

    @Test
    public void scanFindsTheRingAndReadsItsAdvertisement() {
        List<BleDeviceInfo> found = new ArrayList<>();
        // Whatever the parser returns is added, null included, so found.size() also counts records
        // it rejected.
        BluetoothAdapter.LeScanCallback callback = (device, rssi, record) -> found.add(LogicalApi.getBleDeviceInfoWhenBleScan(device, rssi, record, false));
        // These three flags are read back below: hid true as "1", charging as 1 and the protocol
        // version as 3.
        ring.hid = true;
        ring.charging = true;
        ring.protocolVersion = 3;
        BLEUtils.startLeScan(app, callback);
        ring.advertise();
        BLEUtils.stopLeScan(app, callback);
        // This second advertisement comes after stopLeScan, so found must stay at one entry if the
        // callback was really removed.
        ring.advertise();

        assertEquals(1, found.size());
        BleDeviceInfo info = found.get(0);
        assertEquals(ring.device, info.getDevice());
        assertEquals(ring.rssi, info.getRssi());
        assertEquals("1", info.getHidDevice());
        assertEquals(3, info.getCommunicationProtocolVersion());
        assertEquals(1, info.getChargingIndicator());
        assertEquals(0, info.getBindingIndicatorBit());
        // A record the parser does not accept gives null rather than a partly filled
        // BleDeviceInfo.
        assertNull(LogicalApi.getBleDeviceInfoWhenBleScan(ring.device, -50, new byte[]{2, 0x01, 0x06, 3, 0x03, 0x0D, 0x18}, false));
    }

    @Test
    public void connectReachesReady() {
        BLEUtils.connectLockByBLE(app, ring.device);
        Ring.syncServices(app);
        idle();

        // Connection state 2 never appears on this path. The sequence must end at state 7 with no
        // failure in between.
        assertEquals(Arrays.asList("lmBleConnecting(1)", "lmBleConnecting(3)", "lmBleConnecting(4)", "lmBleConnecting(5)",
                "lmBleConnecting(6)", "lmBleConnectionSucceeded(7)"), filter("lmBle"));
        assertEquals(BLEService.STATE_CONNECTED, BLEUtils.getConnectStatus());
        assertTrue(BLEUtils.isGetToken());
        assertTrue(BLEUtils.isConnected());
        assertFalse(BLEUtils.isConnecting());
        assertEquals(ring.device.getAddress(), BLEUtils.mac);
    }

    @Test
    public void lmApiCommandReachesItsListener() {
        connect(ring);
        // The ring answers with these values, and the listener must get them unchanged: the
        // temperature arrives as 3655, not scaled.
        ring.heartRate = 81;
        ring.spo2 = 97;
        ring.temperature = 3655;
        LmAPI.GET_HEART_Q2_WITH_TIME((byte) 0, (byte) 30, rec(IQ2Listener.class));
        idle();

        // The whole call list serves as the failure message, so a miss shows what did arrive.
        assertTrue(calls.toString(), calls.contains("resultData(81, 97, 3655)"));
        assertTrue(calls.contains("success()"));
    }

    @Test
    public void liteAloneGetsItsStatesAndAnswers() throws Exception {
        // as an app that starts only LmAPILite: LmAPI was never initialised
        LmAPI.clearWLSCmdListener();
        // If the private static field is renamed, getDeclaredField throws NoSuchFieldException and
        // the test fails before it connects.
        Field application = LmAPI.class.getDeclaredField("application");
        application.setAccessible(true);
        application.set(null, null);
        LmAPILite.init(app);
        LmAPILite.addWLSCmdListener(app, rec(IResponseListenerLite.class));
        BLEUtils.connectLockByBLE(app, ring.device);
        Ring.syncServices(app);
        idle();
        // The Lite listener must see the same state sequence that LmAPI listeners get.
        assertEquals(Arrays.asList("lmBleConnecting(1)", "lmBleConnecting(3)", "lmBleConnecting(4)", "lmBleConnecting(5)",
                "lmBleConnecting(6)", "lmBleConnectionSucceeded(7)"), filter("lmBle"));

        LmAPILite.GET_BATTERY(0, rec(IBatteryListenerLite.class));
        idle();
        // Exactly one battery call is expected, with 0 and the ring's battery level as its
        // arguments.
        assertEquals(Arrays.asList("battery(0, " + ring.battery + ")"), filter("battery"));
    }

    @Test
    public void commandWithoutAnswerTimesOut() {
        connect(ring);
        LmAPILite.addWLSCmdListener(app, rec(IResponseListenerLite.class));
        LmAPILite.TURN_DFU();
        idle();
        // idle() runs only the tasks that are already due, so a delayed timeout must not have
        // fired yet.
        assertTrue(filter("timeOut").isEmpty());

        // idleFor advances the paused main-looper clock by the full timeout and runs the delayed
        // task.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(BLEService.TIME_OUT));
        // Exactly two timeOut calls: one without arguments and one whose argument is recorded as
        // the hex byte 01.
        assertEquals(Arrays.asList("timeOut()", "timeOut(01)"), filter("timeOut"));
    }

    @Test
    public void commandBeforeTokenIsUnknown() {
        // No connect comes first, so the SDK holds no token when the command is issued.
        LmAPI.GET_BATTERY((byte) 0);
        idle();

        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        assertEquals(LmAPI.UNKNOWN_COMMAND, sent.get(sent.size() - 1).getAction());
        // ring.written stays empty, which shows the refused command never reached the ring.
        assertTrue(ring.written.isEmpty());
    }

    @Test
    public void disconnectReportsOneDropAndDropsTheToken() {
        connect(ring);
        BLEUtils.disconnectBLE(app);
        Ring.syncServices(app);
        idle();

        // A disconnect must produce exactly one failure state (11) and no connecting states.
        assertEquals(Arrays.asList("lmBleConnectionFailed(11)"), filter("lmBle"));
        assertFalse(BLEUtils.isGetToken());
        assertFalse(BLEUtils.isConnected());
    }

    @Test
    public void reconnectionReachesReadyAgainAfterADisconnect() {
        connect(ring);
        BLEUtils.disconnectBLE(app);
        Ring.syncServices(app);
        idle();
        // Clearing here keeps the disconnect's failure out of the reconnection check.
        calls.clear();
        BLEUtils.reconnectionLockByBLE(app);
        Ring.syncServices(app);
        idle();

        // The prefix matches lmBleConnectionSucceeded but not lmBleConnectionFailed.
        assertEquals(Arrays.asList("lmBleConnectionSucceeded(7)"), filter("lmBleConnectionS"));
        assertTrue(BLEUtils.isGetToken());
        assertEquals(ring.device.getAddress(), BLEUtils.mac);
    }

    @Test
    public void removeBondUnbindsTheHidRing() {
        // isHIDDevice is static, so it is reset right after the connect to keep it from leaking
        // into other tests. The connect under it is what leaves the ring bonded.
        BLEUtils.isHIDDevice = true;
        connect(ring);
        BLEUtils.isHIDDevice = false;
        assertEquals(BluetoothDevice.BOND_BONDED, ring.device.getBondState());

        BLEUtils.removeBond(ring.device);
        assertEquals(BluetoothDevice.BOND_NONE, ring.device.getBondState());
    }

    /**
     * Keeps the calls in the order they were recorded, so tests can assert on sequences.
     */
    private List<String> filter(String prefix) {
        List<String> list = new ArrayList<>();
        for (String call : calls) {
            if (call.startsWith(prefix)) {
                list.add(call);
            }
        }
        return list;
    }
}
