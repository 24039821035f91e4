/*
 * Declares the back end that LogX writes through: one method per level with tag, message and an
 * optional Throwable, each returning an int, plus a tag and level query and a payload check.
 */
package com.huawei.softclient.common.util.log;

public interface LogAction {

    int warn(String tag, Throwable tr);

    int warn(String tag, String msg, Throwable tr);

    int warn(String tag, String msg);

    int verbose(String tag, String msg, Throwable tr);

    int verbose(String tag, String msg);

    boolean isLoggable(String tag, int level);

    int info(String tag, String msg, Throwable tr);

    int info(String tag, String msg);

    int error(String tag, String msg, Throwable tr);

    int error(String tag, String msg);

    int debug(String tag, String msg, Throwable tr);

    int debug(String tag, String msg);

    /**
     * LogX calls this only after a file write fails or no file handle exists; false makes it stop
     * file logging.
     */
    boolean check(byte[] data);

}
