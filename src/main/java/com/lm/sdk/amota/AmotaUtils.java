package com.lm.sdk.amota;

import android.app.Activity;

import com.lm.sdk.inter.LmOtaProgressListener;

/**
 * AMOTA firmware upgrade. Placeholder until the upgrade is written.
 */
public class AmotaUtils {

    public static void init(String path, String address, Activity activity) {
    }

    public static void startAmota(Activity activity, LmOtaProgressListener listener) {
    }

    public static void destoryAmota(Activity activity) {
    }
}
