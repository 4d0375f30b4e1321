package com.lm.sdk.library.utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.lm.sdk.library.LmLibrary;

/**
 * Short toasts with the application's context, shown on the main thread from any thread.
 */
public class ToastUtils {
    private static final Handler handler = new Handler(Looper.getMainLooper());

    public static void show(final String msg) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(LmLibrary.getApplication(), msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static void show(int resId) {
        show(LmLibrary.getApplication().getString(resId));
    }
}
