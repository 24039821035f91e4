/*
 * Hands an APK file on local storage to the system package installer by firing a VIEW intent with
 * the package-archive MIME type. The context comes from MainActivity.instance when the object is
 * built, so that activity must exist first.
 */
package com.huawei.android.tiantianring;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import java.io.File;

public class AutoInstall {
    private static final String TAG = "AutoInstall";
    private Context mContext = MainActivity.instance.getApplicationContext();

    public AutoInstall() {
        Log.d(TAG, "AutoInstall begin to constract");
        setThreadEnv();
    }

    public boolean isExist(String path) {
        return new File(path).exists();
    }

    public void install(String path) {
        Log.d(TAG, "the apk path is:" + path);
        // Null or empty paths and missing files are ignored without an exception; only the
        // missing-file case is logged.
        if (path != null && !"".equals(path)) {
            if (isExist(path)) {
                Intent intent = new Intent("android.intent.action.VIEW");
                // FLAG_ACTIVITY_NEW_TASK, needed when starting from an application context
                intent.addFlags(268435456);
                intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
                this.mContext.startActivity(intent);
                return;
            }
            Log.e(TAG, "the package is not exit");
        }
    }

    private native void setThreadEnv();
}
