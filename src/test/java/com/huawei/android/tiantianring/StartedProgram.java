package com.huawei.android.tiantianring;

import android.os.Environment;

import host.MainApp;

import org.junit.After;
import org.junit.Before;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Each test runs the main app from its start on a device with a mounted SD card, then calls it
 * as the engine does.
 */
abstract class StartedProgram {

    MainActivity activity;

    @Before
    public void startProgram() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // a new process: the program's statics the tests lean on as they start
        SysInfo.setDownloadPath(null);
        SysInfo.fileScanNotifyFlag = false;
        activity = MainApp.start();
        MainApp.clearEngineCalls();
    }

    @After
    public void endProgram() {
        Device.endServices();
        MainApp.stop();
    }
}
