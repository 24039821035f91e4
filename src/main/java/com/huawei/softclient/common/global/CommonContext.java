/*
 * Process-wide holder, created lazily through getInstance, for the application Context, the
 * SqliteDatabaseFacade and two TaskManagers. The static init methods and the setters fill these
 * fields, and every getter returns null until its field has been set. A separate static flag is
 * read and written through isYanShi and setYanShi, without any instance.
 */
package com.huawei.softclient.common.global;

import android.content.Context;

import com.huawei.softclient.common.database.sqlite.SqliteDatabaseFacade;
import com.huawei.tep.component.task.TaskManager;

public class CommonContext {

    private static CommonContext mInstance;
    private Context mContext;
    private SqliteDatabaseFacade databaseFacade;
    private TaskManager downloadTaskManager;
    private TaskManager httpTaskManager;

    public SqliteDatabaseFacade getDatabaseFacade() {
        return databaseFacade;
    }

    private CommonContext() {
    }

    public static CommonContext getInstance() {
        if (mInstance == null) {
            mInstance = new CommonContext();
        }
        return mInstance;
    }

    private static final String TAG = "CommonContext";
    private static boolean mIsYanShi = false;//是否演示模式

    /**
     * Sets only the Context; any database facade set earlier stays as it was.
     */
    public static void init(Context context) {
        CommonContext commonContext = getInstance();
        commonContext.mContext = context;
    }
    /**
     * This form must be used before getDatabaseFacade returns a facade.
     */
    public static void init(Context context, SqliteDatabaseFacade databaseFacade) {
        CommonContext commonContext = getInstance();
        commonContext.mContext = context;
        commonContext.databaseFacade = databaseFacade;
    }


    public Context getApplicationContext() {
        return mContext;
    }

    public static boolean isYanShi() {
        return mIsYanShi;
    }

    public static void setYanShi(boolean isYanShi) {
        mIsYanShi = isYanShi;
    }

    public TaskManager getDownloadTaskManager() {
        return downloadTaskManager;
    }

    public TaskManager getHttpTaskManager() {
        return httpTaskManager;
    }

    public void setApplicationContext(Context context) {
        mContext = context;
    }

    public void setDownloadTaskManager(TaskManager downloadTaskManager) {
        this.downloadTaskManager = downloadTaskManager;
    }

    public void setHttpTaskManager(TaskManager httpTaskManager) {
        this.httpTaskManager = httpTaskManager;
    }
}
