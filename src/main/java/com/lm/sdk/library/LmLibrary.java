package com.lm.sdk.library;

import android.app.Application;

/**
 * Holds the application that the library's preferences and toasts use.
 */
public class LmLibrary {
    private static Application application;

    public static void init(Application application) {
        LmLibrary.application = application;
    }

    public static Application getApplication() {
        return application;
    }
}
