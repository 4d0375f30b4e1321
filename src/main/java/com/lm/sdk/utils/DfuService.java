/*
 * Extends the Nordic DFU service so that its progress notification opens DfuNotificationActivity.
 * Each progress update is also sent out as a broadcast carrying a "progress" extra, so other
 * components can follow a firmware upgrade.
 */
package com.lm.sdk.utils;

import android.app.Activity;
import android.bluetooth.BluetoothGatt;
import android.content.Intent;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;

import com.lm.sdk.activity.DfuNotificationActivity;
import no.nordicsemi.android.dfu.DfuBaseService;

public class DfuService extends DfuBaseService {

    @Override
    protected Class<? extends Activity> getNotificationTarget() {
         /*
         只需返回一个在通知中打开的活动类。
         */
        Log.e("RxBaseActivity1","DfuService");
        return DfuNotificationActivity.class;
    }

    @Override
    protected void disconnect(@NonNull BluetoothGatt gatt) {
        super.disconnect(gatt);
    }

    /**
     * One Intent is reused for every update, and each call overwrites the "progress" extra before
     * broadcasting.
     */
    private Intent intent = new Intent("com.smart.bing.RECEIVER");

    @Override
    protected void updateProgressNotification(@NonNull NotificationCompat.Builder builder, int progress) {
        // The notification is updated by the base class first, then the same value is broadcast.
        super.updateProgressNotification(builder, progress);
        Log.e("RxBaseActivity1", "DfuService progress:"+progress+"  "+builder);

        intent.putExtra("progress", progress);
        sendBroadcast(intent);
    }
}
