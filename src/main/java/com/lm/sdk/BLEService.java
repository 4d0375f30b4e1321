package com.lm.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The Service behind BLEUtils and SEND_CMD. Placeholder until the ring link is written.
 */
public class BLEService extends Service {

    public static int getConnectState() {
        return 0;
    }

    public static boolean isGetToken() {
        return false;
    }

    public static void setGetToken(boolean getToken) {
    }

    public static void sendCmd(byte[] data) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
