/*
 * Forwards each log call to android.util.Log at the matching level, passing tag, message and
 * Throwable through and returning Log's int result. It also decides whether a byte payload can
 * still be written, based on whether external storage is usable and how much space it has free.
 */
package com.huawei.softclient.common.util.log;

import android.util.Log;

import com.huawei.softclient.common.util.PhoneInfoUtils;

public class AndroidLogAction implements LogAction {

    @Override
    public boolean check(byte[] data) {
        return checkIfLogCanBeWritten(data);
    }

    @Override
    public int warn(String tag, Throwable tr) {
        return Log.w(tag, tr);
    }

    @Override
    public int warn(String tag, String msg, Throwable tr) {
        return Log.w(tag, msg, tr);
    }

    @Override
    public int warn(String tag, String msg) {
        return Log.w(tag, msg);
    }

    @Override
    public int verbose(String tag, String msg, Throwable tr) {
        return Log.v(tag, msg, tr);
    }

    @Override
    public int verbose(String tag, String msg) {
        return Log.v(tag, msg);
    }

    @Override
    public boolean isLoggable(String tag, int level) {
        // Returns true for every tag and level, so this action never filters anything out.
        return true;
    }

    @Override
    public int info(String tag, String msg, Throwable tr) {
        return Log.i(tag, msg, tr);
    }

    @Override
    public int info(String tag, String msg) {
        return Log.i(tag, msg);
    }

    @Override
    public int error(String tag, String msg, Throwable tr) {
        return Log.e(tag, msg, tr);
    }

    @Override
    public int error(String tag, String msg) {
        return Log.e(tag, msg);
    }

    @Override
    public int debug(String tag, String msg, Throwable tr) {
        return Log.d(tag, msg, tr);
    }

    @Override
    public int debug(String tag, String msg) {
        return Log.d(tag, msg);
    }

    public boolean checkIfLogCanBeWritten(byte[] data) {
        // The payload must be strictly smaller than the free space. For example, 100 bytes with
        // exactly 100 bytes free gives false.
        return PhoneInfoUtils.checkExternalStorage() && data.length < PhoneInfoUtils.getExternalAvailableStorage();
    }

}
