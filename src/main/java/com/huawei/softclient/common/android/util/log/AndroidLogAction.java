/*
 * Implements LogAction by passing each call straight to android.util.Log at the matching level and
 * returning its result. No filtering happens here, because isLoggable accepts every tag and level.
 * The check method gates log output on external storage being available and having room for the
 * bytes to be written.
 */
package com.huawei.softclient.common.android.util.log;

import android.util.Log;

import com.huawei.softclient.common.util.StorageUtils;
import com.huawei.softclient.common.util.log.LogAction;

/**
 * Android log operations.
 */
public class AndroidLogAction implements LogAction {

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
        // The tag and level are ignored, so every message passes this check.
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

    /**
     * Check if log can be written or not.
     *
     * @param stream stream
     * @return result
     */
    public boolean checkIfLogCanBeWritten(byte[] stream) {
        // The stream must be non-null, and its length must be strictly below the reported free
        // space, so an equal size is refused.
        return StorageUtils.checkExternalStorage() && stream.length < StorageUtils.getExternalAvailableStorage();
    }

    @Override
    public boolean check(byte[] stream) {
        // Delegates so that both method names share one rule.
        return checkIfLogCanBeWritten(stream);
    }
}
