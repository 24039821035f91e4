/*
 * Process-wide setup that runs when Android creates the application. It records itself as the
 * singleton and configures logging. It then wires the common context, the MVC facade, the HTTP and
 * download thread pools, the download manager and the config file, in that order. getInstance
 * throws until onCreate has run.
 */
package com.huawei.android.tiantianring;

import android.app.Application;
import android.os.Environment;
import android.util.Log;

import com.huawei.softclient.common.android.util.log.AndroidLogAction;
import com.huawei.softclient.common.download.DownloadManager;
import com.huawei.softclient.common.global.CommonContext;
import com.huawei.softclient.common.util.log.LogX;
import com.huawei.tep.component.task.TaskManager;

public class TianTianRingApplication extends Application {

    private static final String TAG = "TianTianRingApplication";

    private static Application instance;

    public static Application getInstance() {
        if (instance == null) {
            throw new IllegalStateException("Not yet initialized");
        }
        return instance;
    }

    @Override
    public void onCreate() {

        super.onCreate();

        Log.d(TAG, "onCreate");

        // A second onCreate while an instance already exists fails fast.
        if (instance != null) {
            throw new IllegalStateException("Not a singleton");
        }
        instance = this;

        prepareLog();

        // 设置存储方式等上下文
        CommonContext.init(this, HiRBTDatabaseFacade.getInstance());
        // PureMVC 2.2 allows one Facade and every Proxy takes the first one made, so the app's
        // facade comes before the download tool's proxy.
        HiRBTMVCFacade.getInstance();
        // 设置网络请求线程池，用于网络请求
        CommonContext.getInstance().setHttpTaskManager(new TaskManager(3));
        // 设置下载线程池，用于下载工具
        CommonContext.getInstance().setDownloadTaskManager(new TaskManager(1));
        // 打开下载工具
        DownloadManager.getInstance(this);
        SystemConfig.init(this);

        Log.d(TAG, "onCreate end");
    }

    private void prepareLog() {
        // Writing log files is turned off, though the log file path is still prepared.
        LogX.setAllowWriteLogFile(false);
        LogX.prepareLogPath(ApplicationGlobalConstants.getLogFilePath());
        LogX.prepareLogAction(new AndroidLogAction());
    }

    public static final class ApplicationGlobalConstants {

        private ApplicationGlobalConstants() {
        }

        /**
         * Computed once at class load from the external storage path plus "/huawei/hirbt/Log/", so
         * later storage changes are not picked up.
         */
        public static final String LOG_FILE_PATH = getLogFilePath0();

        public static String getLogFilePath() {

            return LOG_FILE_PATH;
        }

        private static String getLogFilePath0() {

            return new StringBuffer(Environment.getExternalStorageDirectory().getPath()).append("/huawei/hirbt/Log/")
                    .toString();
        }
    }
}
