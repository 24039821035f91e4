/*
 * Stores the given switch value in a public field, logs it and returns it.
 */
package com.huawei.android.tiantianring;

import android.util.Log;

public class UserSwitch {
    public boolean flag;

    public boolean isUserSwitch(boolean switchValue) {
        flag = switchValue;
        Log.e("UserSwitch", "" + flag);
        return flag;
    }
}
