/*
 * Stand-in for the push SDK's logger com.huawei.android.pushagent.b.e (the vendor's push agent is
 * not available): b writes an info line, c an error line, through android.util.Log.
 */
package com.huawei.android.pushagent.b;

import android.util.Log;

public class e {
    public static void b(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void c(String tag, String msg) {
        Log.e(tag, msg);
    }
}
