package com.huawei.softclient.common.util.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLog.LogItem;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LogXTest {

    @After
    public void tearDown() throws Exception {
        LogX.setAllowWriteLogFile(false);
        LogX.prepareLogAction(new AndroidLogAction());
        forgetLogX();
    }

    /**
     * LogX is set up once per process before its first use; tests share one process, so each
     * start of a LogX here begins without the instance an earlier test made.
     */
    private static void forgetLogX() throws Exception {
        Field instance = LogX.class.getDeclaredField("instance");
        instance.setAccessible(true);
        LogX old = (LogX) instance.get(null);
        if (old != null) {
            old.interrupt();
        }
        instance.set(null, null);
    }

    @Test
    public void logXWritesThroughBothAndroidLogActionsAndToItsFile() throws Exception {
        // TianTianRingApplication prepares the android.util.log copy, MusicApplication the util.log one.
        LogX.prepareLogAction(new com.huawei.softclient.common.android.util.log.AndroidLogAction());
        LogX.getInstance().i("LogXTest1", "one");
        LogX.getInstance().e("LogXTest1", null);
        LogX.prepareLogAction(new AndroidLogAction());
        IOException cause = new IOException("x");
        LogX.getInstance().w("LogXTest2", "two", cause);

        List<LogItem> first = ShadowLog.getLogsForTag("LogXTest1");
        assertEquals(Log.INFO, first.get(0).type);
        assertEquals("one", first.get(0).msg);
        assertEquals(Log.ERROR, first.get(1).type);
        assertEquals("java.lang.NullPointerException.", first.get(1).msg);
        LogItem second = ShadowLog.getLogsForTag("LogXTest2").get(0);
        assertEquals(Log.WARN, second.type);
        assertEquals(cause, second.throwable);

        // With file writing on, lines are appended to <logPath>log.txt by LogX's own thread.
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "Log");
        forgetLogX();
        LogX.prepareLogPath(dir.getPath() + "/");
        LogX.setAllowWriteLogFile(true);
        LogX.getInstance().d("LogXTest3", "three");
        File file = new File(dir, "log.txt");
        String text = "";
        for (int i = 0; i < 100 && text.isEmpty(); i++) {
            Thread.sleep(50);
            text = file.exists() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : "";
        }
        assertTrue(text, text.matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d:LogXTest3---\\|\\|  three\n"));
    }

    @Test
    public void logXNeedsItsActionAndFilePath() throws Exception {
        // A framework class used before the application prepared LogX fails (framework.md R2).
        LogX.prepareLogAction(null);
        try {
            LogX.getInstance();
            fail();
        } catch (IllegalArgumentException expected) {
            // no log action
        }
        LogX.prepareLogAction(new AndroidLogAction());
        forgetLogX();
        LogX.prepareLogPath(null);
        LogX.setAllowWriteLogFile(true);
        try {
            LogX.getInstance();
            fail();
        } catch (IllegalArgumentException expected) {
            // file writing without a path
        }
    }
}
