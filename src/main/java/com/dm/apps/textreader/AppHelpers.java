package com.dm.apps.textreader;

import android.os.Build;

import java.io.File;

/**
 * The folders the saved work goes to, under the public Documents and Music folders.
 */
public class AppHelpers {

    public static final String app_folder_name = "Text Reader";
    public static final String text_file_folder_name = "Texts";

    /**
     * From API 30 on, storage access no longer goes through WRITE_EXTERNAL_STORAGE.
     */
    public static boolean isSdkHigherThan29() {
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.Q;
    }

    /**
     * The first free name of the form prefix + number + extension in the folder, which is made if
     * missing, so that a saved file never overwrites an earlier one.
     */
    public static File NewFile(File folder, String prefix, String extension) {
        folder.mkdirs();
        int number = 1;
        File file = new File(folder, prefix + number + extension);
        while (file.exists()) {
            file = new File(folder, prefix + ++number + extension);
        }
        return file;
    }

}
