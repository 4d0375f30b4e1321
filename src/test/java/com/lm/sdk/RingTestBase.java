package com.lm.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.lm.sdk.standin.Ring;
import com.lm.sdk.utils.BLEUtils;
import com.lm.sdk.utils.CMDUtils;

import org.junit.After;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringJoiner;

/** What the tests against the ring stand-in share: listeners that note their calls, idling, connecting and the end of each test. */
abstract class RingTestBase {
    final Application app = RuntimeEnvironment.getApplication();
    /** Each listener call but saveData, as "name(arg, ...)": bytes in hex, texts trimmed, other objects as *. */
    final List<String> calls = new ArrayList<>();
    /** The arguments of the latest call of each listener method. */
    final Map<String, Object[]> args = new HashMap<>();

    /** A listener that notes each of its calls in calls and args. */
    @SuppressWarnings("unchecked")
    <T> T rec(Class<T> type) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, a) -> {
            if (!method.getName().equals("saveData")) {
                StringJoiner call = new StringJoiner(", ", method.getName() + "(", ")");
                for (Object arg : a == null ? new Object[0] : a) {
                    call.add(arg instanceof byte[] ? CMDUtils.toHexString((byte[]) arg) : arg instanceof String ? ((String) arg).trim()
                            : arg == null || arg instanceof Number || arg instanceof Boolean ? String.valueOf(arg) : "*");
                }
                calls.add(call.toString());
                args.put(method.getName(), a);
            }
            return null;
        });
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Connects to the ring through BLEUtils, as an app does, and forgets the calls that brought. */
    void connect(Ring ring) {
        BLEUtils.connectLockByBLE(app, ring.device);
        Ring.syncServices(app);
        idle();
        calls.clear();
    }

    @After
    public void releaseRing() {
        Ring.release(app);
    }
}
