package com.lm.sdk.utils;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class ImageSaverUtil {

    /**
     * Writes the text as one line to fileName in the folder dirName ("" for none) of the app's
     * internal files, after what the file holds when append is true.
     */
    public static void saveImageToInternalStorage(Context context, String text, String dirName, String fileName, boolean append) {
        File dir = new File(context.getFilesDir(), dirName);
        dir.mkdirs();
        try (FileWriter writer = new FileWriter(new File(dir, fileName), append)) {
            writer.write(text + "\n");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
