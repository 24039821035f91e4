/*
 * Downloads a package file into a fixed folder on external storage and reports through the
 * handler. Progress goes out as UPDATE_PROGRESSBAR with a percentage, any failure as IOEXCEPTION
 * with no payload, and success as what 0 carrying an intent that views the file. Tasks run on a
 * TaskManager shared by all instances of this class, with a settable pool size.
 */
package com.huawei.softclient.common.request;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import com.huawei.softclient.common.util.FilesUtils;
import com.huawei.softclient.common.util.log.LogX;
import com.huawei.tep.component.net.http.HttpDownloadTask;
import com.huawei.tep.component.net.http.IHttpRequest;
import com.huawei.tep.component.net.http.IResponse;
import com.huawei.tep.component.task.ITask;
import com.huawei.tep.component.task.TaskManager;

import java.io.File;

public abstract class DownClientApkRequest extends AbsRequest
{

    private static final String TAG = "DownClientApkRequest";

    public static final int IOEXCEPTION = 1196866;

    /**
     * Created lazily on the first getTaskManager call. threadPoolSize is read only then, so
     * setThreadPoolSize has no effect once the manager exists.
     */
    private static TaskManager taskManager;

    private static int THREAD_POOL_SIZE = 2;

    private static int threadPoolSize = THREAD_POOL_SIZE;

    private String apkFile;

    private String apkInstallFileName;

    public static final int UPDATE_PROGRESSBAR = 1002;

    public DownClientApkRequest(Context cx, Handler handler, String URL, String apkInstallFileName)
    {
        super(cx, handler, URL);
        this.apkInstallFileName = apkInstallFileName;
    }

    @Override
    protected ITask createTask()
    {
        // createDir makes the target folder before the path is built. Any earlier file with the
        // same name is then deleted so the download starts from nothing. apkFile is kept for
        // onResult.
        String saveDirName = Environment.getExternalStorageDirectory().getPath() + "/softclient/install";
        FilesUtils.createDir(saveDirName);
        apkFile = saveDirName + "/" + apkInstallFileName;
        FilesUtils.deleteFile(new File(apkFile));

        HttpDownloadTask downloadTask = new HttpDownloadTask(this, this);
        //file name with absolutely path
        downloadTask.setFileName(apkFile);
        return downloadTask;
    }

    @Override
    public void onError(IHttpRequest request, Exception exception)
    {
        // Replaces the base classification entirely: there is no connectivity check and no 500 to
        // 502 codes, only IOEXCEPTION.
        sendMessage(IOEXCEPTION);
    }

    @Override
    public void onProcess(IHttpRequest request, long totalSize, long processedSize)
    {
        // 100L forces long arithmetic before the division, and integer division truncates. For
        // example, 2,500,000 of 10,000,000 bytes gives 25.
        long progress = (100L * processedSize) / totalSize;
        sendMessage(UPDATE_PROGRESSBAR, Long.valueOf(progress));
    }

    @Override
    public void onResult(IHttpRequest request, IResponse response)
    {
        LogX.getInstance().i(TAG, "download upgrade apk success");
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Uses a file URI for the saved path with the Android package-archive MIME type, and
        // grants read permission so the receiving app can open it.
        intent.setDataAndType(Uri.parse("file://" + apkFile), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        sendMessage(0, intent);
    }

    @Override
    protected TaskManager getTaskManager()
    {
        if (null == taskManager)
        {
            taskManager = new TaskManager(threadPoolSize);

        }
        return taskManager;
    }

    public static synchronized void setThreadPoolSize(int threadPoolSize)
    {
        DownClientApkRequest.threadPoolSize = threadPoolSize;
    }

    private void sendMessage(int what)
    {
        // Both args are zero and obj is null.
        sendMessage(what, 0, 0, null);
    }

    private void sendMessage(int what, int arg1, int arg2, Object obj)
    {
        if (null != handler)
        {
            // Takes a Message from the system pool. With no handler the event is dropped.
            Message msg = Message.obtain();
            msg.what = what;
            msg.arg1 = arg1;
            msg.arg2 = arg2;
            msg.obj = obj;

            handler.sendMessage(msg);
        }
    }

    private void sendMessage(int what, Object obj)
    {
        sendMessage(what, 0, 0, obj);
    }
}
