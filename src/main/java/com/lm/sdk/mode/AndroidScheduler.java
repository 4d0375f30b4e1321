/*
 * Adapts Handler.post on the main Looper into an RxJava Scheduler, created once and shared by
 * every caller of mainThread().
 */
package com.lm.sdk.mode;

import android.os.Handler;
import android.os.Looper;

import rx.Scheduler;
import rx.schedulers.Schedulers;

public class AndroidScheduler {
    private static final Scheduler MAIN_THREAD = Schedulers.from(new Handler(Looper.getMainLooper())::post);

    /**
     * Runs the work on the main Looper.
     */
    public static Scheduler mainThread() {
        return MAIN_THREAD;
    }
}
