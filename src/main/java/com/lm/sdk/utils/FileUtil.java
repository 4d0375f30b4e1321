package com.lm.sdk.utils;

import android.content.Context;

import java.io.File;

public class FileUtil {

    /**
     * The file's path in the app's own folder on external storage.
     */
    public static String getSDPath(Context context, String fileName) {
        return new File(context.getExternalFilesDir(null), fileName).getAbsolutePath();
    }
}
