package com.huawei.softclient.common.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date formatting.
 */
public final class DateTools {

    private DateTools() {
    }

    /**
     * The current local time in the given SimpleDateFormat pattern.
     */
    public static String getSysCurrentTime(String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(new Date());
    }
}
