/*
 * Small file-system checks: whether a given path exists, and whether external storage is currently
 * mounted.
 */
package com.huawei.common.audioplayer.utils;

import java.io.File;

public class FileUtils {
    
    /**
     * Check file status.
     * 
     * @param filePath
     *            - string.
     * @return boolean.
     */
    public static boolean isFileExist(String filePath) {
        boolean result = false;
        File file = null;
        // A null path returns false here, because new File would throw on it.
        if (null == filePath) {
            result = false;
        } else {
            file = new File(filePath);
            result = file.exists();
        }
        return result;
    }
    
    public static boolean checkSDAvailable() {
        // Only the MEDIA_MOUNTED state counts, so a read-only mount returns false.
        return android.os.Environment.getExternalStorageState().equals(
                android.os.Environment.MEDIA_MOUNTED);
    }
    
}
