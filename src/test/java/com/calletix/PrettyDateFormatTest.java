package com.calletix;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PrettyDateFormatTest {

    @Test
    public void missedCallTimeNamesYesterdayFromTheAppStringsAndDatesOlderCalls() {
        Application app = RuntimeEnvironment.getApplication();
        Calendar yesterdayNoon = Calendar.getInstance();
        yesterdayNoon.add(Calendar.DATE, -1);
        yesterdayNoon.set(Calendar.HOUR_OF_DAY, 12);
        String time = new SimpleDateFormat("yyyyMMddHHmmss").format(yesterdayNoon.getTime());
        // looked up by name in the main app's resource table
        assertEquals("Yesterday", PrettyDateFormat.formatDateTime(time, app));
        assertEquals("12-8-2", PrettyDateFormat.formatDateTime("20120802101500", app));
    }
}
