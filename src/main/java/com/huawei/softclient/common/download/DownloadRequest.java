/*
 * Downloads one URL into a file path, sends fixed and custom headers, and runs on the shared
 * download task manager. The download task reports to the callback given at construction,
 * DownloadManager in the code shown, or to the request itself when none is given. The
 * connection-error and result-code overrides forward to that callback only when it is another
 * object.
 */
package com.huawei.softclient.common.download;

import android.content.Context;

import com.huawei.softclient.common.download.interfaces.IHttpDownloadCallback;
import com.huawei.softclient.common.global.CommonContext;
import com.huawei.softclient.common.request.AbsRequest;
import com.huawei.softclient.common.util.FilesUtils;
import com.huawei.tep.component.net.http.HttpDownloadTask;
import com.huawei.tep.component.net.http.IHttpRequest;
import com.huawei.tep.component.task.ITask;
import com.huawei.tep.component.task.TaskManager;

/**
 * 下载请求
 * <P>
 * Title: DownloadRequest
 * </P>
 * 
 */
public class DownloadRequest extends AbsRequest implements IHttpDownloadCallback
{
    /**
     * 日志标签
     */
    private static final String LOG_TAG = "--DownloadRequest--";

    /**
     * 下载保存路径
     */
    private String savePath;

    /**
     * 请求头security参数
     */
    private String mSecurity;

    /**
     * 下载回调到上层业务
     */
    private IHttpDownloadCallback downloadCallback;

    /**
     * 构造函数
     * 
     * @param context
     *            ：
     * @param url
     *            ：请求地址
     * @param savePath
     *            :下载保存路径
     * @param downloadCallback
     *            ：下载回调
     * @param mSecurity
     *            :请求头security参数
     */
    public DownloadRequest(Context context, String url, String savePath, IHttpDownloadCallback downloadCallback,
            String mSecurity)
    {
        // The base request gets null as its second argument; this class only passes the context
        // and the URL through.
        super(context, null, url);
        this.savePath = savePath;
        this.mSecurity = mSecurity;
        if (null != downloadCallback)
        {
            this.downloadCallback = downloadCallback;
        }
        else
        {
            // Falling back to this object means downloadCallback is never null after construction.
            this.downloadCallback = this;
        }
    }

    /**
     * 创建headers
     */
    @Override
    protected void createHeadMsg()
    {

        addRequestProperty("Content-Type", "text/xml");
        addRequestProperty("Accept", "*/*");
        addRequestProperty("Connection", "Keep-Alive");
        addRequestProperty("Accept-Charset", "UTF-8");

        String timestamp = dealWithTimeStamp();

        // The security value is sent as given, next to a timestamp built by the base class.
        addRequestProperty("security", mSecurity);
        addRequestProperty("timestamp", timestamp);
        addRequestProperty("x-hw-modle-id", "");
        addRequestProperty("x-hw-timezone", getTimeZone());
    }

    /**
     * 创建任务
     */
    @Override
    protected ITask createTask()
    {
        HttpDownloadTask task = null;
        // A path with no "/" yields a null task; otherwise the parent folder is created first, for
        // example "/data/x" for "/data/x/a.tmp".
        int index = savePath.lastIndexOf("/");
        if (index < 0)
        {
            return task;
        }
        FilesUtils.createDir(savePath.substring(0, index));

        task = new HttpDownloadTask(this, downloadCallback == null ? this : downloadCallback);
        task.setFileName(savePath);

        return task;
    }

    @Override
    protected TaskManager getTaskManager()
    {
        return CommonContext.getInstance().getDownloadTaskManager();
    }

    @Override
    public void onConnError(IHttpRequest request, int errorCode, String retMsg)
    {
        super.onConnError(request, errorCode, retMsg);
        // The identity check stops a request that is its own callback from calling this method
        // again and recursing forever.
        if (downloadCallback != this)
        {
            downloadCallback.onConnError(request, errorCode, retMsg);
        }
    }

    @Override
    public void onResultCode(IHttpRequest request, int CODE) throws InterruptedException
    {
        // A result code is passed on as a connection error with no message; the base class is not
        // called here.
        if (downloadCallback != this)
        {
            downloadCallback.onConnError(request, CODE, null);
        }
    }
}
