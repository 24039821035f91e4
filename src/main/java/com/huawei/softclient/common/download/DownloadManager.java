/*
 * Runs file downloads: each item is stored through the proxy, given a DownloadRequest whose extra
 * data carries the row id, the item and the listener, and then sent. The request's callbacks come
 * back to this manager, which writes the new state by row id and tells the listener. requestList
 * holds the requests in flight; cancel and pause find them by row id, and cancel, pause and finish
 * remove them. The states in use are 6 waiting, 1 running, 2 paused, 3 canceled, 4 completed and 5
 * error. getInstance hands out one shared instance, though the constructor is public too.
 */
package com.huawei.softclient.common.download;

import android.content.Context;

import com.huawei.softclient.common.download.data.DownloadItem;
import com.huawei.softclient.common.download.interfaces.IHttpDownloadCallback;
import com.huawei.softclient.common.download.proxy.DownloadItemProxy;
import com.huawei.softclient.common.request.AbsRequest;
import com.huawei.softclient.common.util.StringUtils;
import com.huawei.softclient.common.util.log.LogX;
import com.huawei.tep.component.net.http.IHttpRequest;
import com.huawei.tep.component.net.http.IResponse;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DownloadManager implements IHttpDownloadCallback
{

    /**
     * 下载管理器log TAG
     */
    private static final String LOG_TAG = "--DownloadManager--";

    /**
     * 清理老文件错误标志
     */
    public static final int CLEAR_OLD_FILE_ERROR_FLAG = -1;
    
    /**
     * 插入下载信息实体错误标志
     */
    public static final int INSERT_ENTITY_ERROR_FLAG = -2;

    /**
     * 更新下载信息实体错误标志
     */
    public static final int UPDATE_DOWNLOAD_INFO_ERROR_FLAG = -3;

    /**
     * 不合法参数标志
     */
    public static final int ILLEGAL_ARGUMENTS_FLAG = -4;

    /**
     * 是否在程序启动过程中自动恢复前次未下载完成的下载项
     */
    private static final boolean RESUME_DOWNLOAD_ON_START_APP = false;

    /**
     * 下载请求项key
     */
    public static final String DOWNLOAD_ITEM_KEY = "item";

    /**
     * 记录rowId
     */
    private static final String ROWID_KEY = "rowId";

    /**
     * Created on the first getInstance call with that call's context; later calls return it and
     * ignore their context.
     */
    private static DownloadManager instance = null;

    /**
     * Store of download rows; every state change this class makes is written through it, keyed by
     * row id.
     */
    private DownloadItemProxy proxy;

    /**
     * 请求队列
     */
    private List<DownloadRequest> requestList = new ArrayList<DownloadRequest>();

    /**
     * Passed to every DownloadRequest this manager builds.
     */
    private Context context;

    private boolean resumedOnStart = false;

    /**
     * 监听器log TAG
     */
    private static final String LISTENER_LOG_TAG = "--DownloadStateChangeListener--";

    /**
     * 下载状态变化监听器key
     */
    private static final String LISTENER_KEY = "listener";

    /**
     * 构造函数
     * 
     * @param mContext
     *            上下文
     */
    public DownloadManager(Context mContext)
    {
        this.context = mContext;
        this.proxy = new DownloadItemProxy();
    }

    /**
     * 获取下载管理器的实例
     * 
     * @param context
     *            上下文
     * @return 下载管理器实例
     */
    public static DownloadManager getInstance(Context context)
    {

        if (null == instance)
        {
            // The context given here is kept for every request this instance creates.
            instance = new DownloadManager(context);
        }
        return instance;
    }

    public DownloadItemProxy getDownloadItemProxy()
    {
        return this.proxy;
    }

    /**
     * 增加下载项
     * 
     * @param item
     *            待增加下载项
     * @param downloadListener
     *            下载状态变化监听器
     * @return 新增加下载项行Id
     */
    public long addItem(DownloadItem item, DownloadStateChangeListener downloadListener, String mSecurity)
    {
        // Same as the full form with isNeedDeleteLocal false, so the stored row is kept after the
        // download completes.
        return addItem(item, downloadListener, false, mSecurity);
    }

    /**
     * 增加下载项
     * 
     * @param item
     *            待增加下载项
     * @param downloadListener
     *            下载状态变化监听器
     * @param isNeedDeleteLocal
     *            是否在下载完成时一并删除原下载项及本地文件
     * @return 新增加下载项行Id
     */
    public long addItem(DownloadItem item, DownloadStateChangeListener downloadListener, boolean isNeedDeleteLocal,
            String mSecurity)
    {
        LogX.getInstance().i(LOG_TAG, "addItem");
        // The result is the new row id (above 0) on success, or a negative flag: -4 for a null
        // item or a blank URL or download path, -1 if an old file can't be deleted, -2 if the
        // insert gives a row id of 0 or less, -3 if the waiting-state update fails.
        long rowId = 0;
        if (null == item || StringUtils.isBlank(item.getUrl()) || StringUtils.isBlank(item.getDownloadPath()))
        {
            rowId = ILLEGAL_ARGUMENTS_FLAG;
        }
        else
        {
            // Old files at both the download path and the temp path are deleted first, so the new
            // download starts with no leftover data.
            if (!clearOldItemFile(item))
            {
                rowId = CLEAR_OLD_FILE_ERROR_FLAG;
            }
            else
            {
                LogX.getInstance().i(LOG_TAG, "delete old file success:" + item.getDownloadPath());
                // The insert's return value is taken as the row id, so 0 or a negative value
                // counts as failure.
                rowId = proxy.add(item);
                if (rowId <= 0)
                {
                    rowId = INSERT_ENTITY_ERROR_FLAG;
                }
                else
                {
                    // 首先将下载项状态设置为等待
                    DownloadItem itemToUpdate = new DownloadItem();
                    itemToUpdate.setDownloadPath(item.getDownloadPath());
                    itemToUpdate.setTempPath(item.getTempPath());
                    itemToUpdate.setRowId(rowId);
                    itemToUpdate.setForeignKey(item.getForeignKey());
                    // State 6 is waiting; sizes are reset to 0 so that onProcess treats the first
                    // report as the first call.
                    itemToUpdate.setState(6);
                    itemToUpdate.setDownloadedSize(0l);
                    itemToUpdate.setTotalSize(0l);
                    itemToUpdate.setClearItemOnComplete(isNeedDeleteLocal);
                    itemToUpdate.setDownloadType(item.getDownloadType());
                    // If this update fails the inserted row stays stored, but no request is sent
                    // and the caller gets -3.
                    if (!proxy.update(itemToUpdate))
                    {
                        LogX.getInstance().e(LOG_TAG, "更新下载信息表中下载状态失败-下载中");
                        rowId = UPDATE_DOWNLOAD_INFO_ERROR_FLAG;
                    }
                    else
                    {
                        // 同步更新内存中的下载项
                        item.setRowId(rowId);
                        item.setState(6);
                        item.setDownloadedSize(0l);
                        item.setTotalSize(0l);
                        item.setClearItemOnComplete(isNeedDeleteLocal);
                        // 创建下载请求
                        String currentPath = getCurrentPath(item);
                        DownloadRequest request = CreatDownloadRequest(item, mSecurity, currentPath);
                        // The row id goes into the extra data before the request joins
                        // requestList, because getRequestByRowId reads it from every listed
                        // request.
                        request.putAlphaData(ROWID_KEY, rowId);
                        requestList.add(request);
                        // 将下载项和监听器分别压入请求的透传数据中
                        request.putAlphaData(DOWNLOAD_ITEM_KEY, item);
                        request.putAlphaData(LISTENER_KEY, downloadListener);
                        if (null != downloadListener)
                        {
                            LogX.getInstance().i(LISTENER_LOG_TAG, "onWait");
                            // onWait is called before the request is sent, so it precedes any
                            // progress callback.
                            downloadListener.onWait(item);
                        }
                        // This manager is the request's callback, so progress, finish and errors
                        // for it arrive at onProcess, onFinish and onConnError below.
                        request.sendHttpRequest();
                        LogX.getInstance().i(LOG_TAG, "send add item request:" + item.getUrl());
                    }
                }
            }
        }
        return rowId;
    }

    /**
     * Protected factory so subclasses can change how requests are built; this manager is the
     * callback, with a connect timeout of 30000 and a read timeout of 15000.
     */
    protected DownloadRequest CreatDownloadRequest(DownloadItem item, String mSecurity, String currentPath)
    {
        DownloadRequest request = new DownloadRequest(context, item.getUrl(), currentPath,
                (IHttpDownloadCallback) this, mSecurity);
        request.setConnectTimeout(30000);
        request.setReadTimeout(15000);
        return request;
    }

    private String getCurrentPath(DownloadItem item)
    {
        // Example: temp path "a.tmp" and download path "a.bin" give "a.tmp", which onProcess
        // renames to "a.bin" on completion; a blank temp path writes straight to "a.bin".
        String currentPath = StringUtils.isBlank(item.getTempPath()) ? item.getDownloadPath() : item.getTempPath();
        LogX.getInstance().d("DownloadManager", "current Path " + currentPath);
        return currentPath;
    }

    /**
     * 取消下载项
     * 
     * @param item
     *            待取消下载项
     * @return 取消下载项是否成功
     */
    public boolean cancelItem(DownloadItem item)
    {
        LogX.getInstance().i(LOG_TAG, "cancelItem");
        // An item needs either a foreign key or a positive row id; proxy.get looks up the stored
        // row from whichever is set.
        boolean isSuccess = false;
        if (null == item)
        {
            LogX.getInstance().e(LOG_TAG, "download item is null");
        }
        else if (StringUtils.isBlank(item.getForeignKey()) && item.getRowId() <= 0)
        {
            LogX.getInstance().e(LOG_TAG, "invalid download item, foreignKey and rowId are both empty");
        }
        else
        {
            // 根据关键字查询该下载项是否存在
            DownloadItem downloadItem = proxy.get(item);
            if (null == downloadItem)
            {
                LogX.getInstance().w(LOG_TAG, "no download item matchs " + item.toString());
            }
            else
            {
                // 获取该下载项下载任务
                DownloadRequest request = getRequestByRowId(downloadItem.getRowId());
                if (null == request)
                {
                    LogX.getInstance().i(LOG_TAG, "no download request matchs " + item.toString());
                }
                else
                {
                    DownloadItem downloadingItem = (DownloadItem) request.getAlphaMap().get(DOWNLOAD_ITEM_KEY);
                    // Marks the in-flight item as canceled, so if onFinish runs for this request
                    // it takes the state 3 branch and reports onCancel.
                    downloadingItem.setState(3);
                    // 下载任务取消
                    request.cancelRequest();
                    requestList.remove(request);
                }
                // The caller's item is marked canceled whether or not a request was running.
                item.setState(3);
                // 删除该下载项(防止该下载项等待中)
                DownloadItem itemToUpdate = new DownloadItem();
                itemToUpdate.setRowId(downloadItem.getRowId());
                // The row is deleted even when no request exists, which covers an item still
                // waiting; a failed delete is only logged and the method still returns true.
                if (proxy.delete(itemToUpdate) == 0)
                {
                    LogX.getInstance().e(LOG_TAG, "cancel download item error");
                }
                // 删除本地文件
                clearOldItemFile(downloadItem);
                isSuccess = true;
            }
        }
        return isSuccess;
    }

    /**
     * 清除老文件
     * 
     * @param item
     *            待下载项
     * @return 是否清除成功
     */
    public boolean clearOldItemFile(DownloadItem item)
    {
        // The item must not be null. Deletes each existing file of the two paths and returns false
        // if a deletion fails. Returns true when neither path names an existing file.
        String filePath = item.getDownloadPath();
        String tempPath = item.getTempPath();
        if (!StringUtils.isBlank(filePath))
        {
            File deleteFile = new File(filePath);
            if (null != deleteFile && deleteFile.exists())
            {
                if (!deleteFile.delete())
                {
                    return false;
                }
            }
        }
        if (!StringUtils.isBlank(tempPath))
        {
            File deleteFile = new File(tempPath);
            if (null != deleteFile && deleteFile.exists())
            {
                return deleteFile.delete();
            }
        }
        return true;
    }

    /**
     * 根据下载文件URL查询下载项
     * 
     * @param downloadURL
     *            下载文件URL
     * @return 下载项
     */
    public DownloadItem getItemByDownloadURL(String downloadURL)
    {
        DownloadItem item = null;

        // 入参缺失
        if (StringUtils.isBlank(downloadURL))
        {
            // do nothing
        }
        else
        {
            // A probe item carrying only the URL is handed to proxy.get; a blank URL returns null
            // without a lookup.
            item = new DownloadItem();
            item.setUrl(downloadURL);
            item = proxy.get(item);
        }

        return item;
    }

    public DownloadItem getItemByForeignKey(String foreignKey)
    {
        DownloadItem item = null;
        // 入参缺失
        if (StringUtils.isBlank(foreignKey))
        {
            // do nothing
        }
        else
        {
            // Same lookup as by URL, but with only the foreign key set; a blank key returns null.
            item = new DownloadItem();
            item.setForeignKey(foreignKey);
            item = proxy.get(item);
        }
        return item;
    }

    /**
     * 获取所有暂停的任务
     * 
     * @return 暂停的任务列表
     */
    public List<DownloadItem> getPausedItems()
    {
        List<DownloadItem> list = null;
        return list;
    }

    /**
     * 通过rowId获取下载项任务
     * 
     * @param rowId
     *            下载项行id
     * @return 下载项任务
     */
    private DownloadRequest getRequestByRowId(long rowId)
    {
        // Row ids of 0 or less never match, so such callers get null without a search.
        if (rowId <= 0)
        {
            return null;
        }
        else
        {

            for (int i = 0; i < requestList.size(); i++)
            {
                DownloadRequest request = (DownloadRequest) requestList.get(i);
                // Linear scan returning the first match; each listed request holds a Long under
                // ROWID_KEY, put there by addItem or resumeItem before it was added.
                if (((Long) request.getAlphaMap().get(ROWID_KEY)).longValue() == rowId)
                {
                    return request;
                }
            }
        }
        return null;
    }

    /**
     * 处理错误状态的下载项
     */
    public void handleWrongStateItems()
    {
    }

    /**
     * Only logs; cancel handling happens in cancelItem and in the canceled branch of onFinish.
     */
    @Override
    public void onCancel(IHttpRequest request)
    {
        LogX.getInstance().i(LOG_TAG, "onCancel");
    }

    @Override
    public void onConnError(IHttpRequest request, int responseCode, String responseMsg)
    {
        LogX.getInstance().i(LOG_TAG, "onConnectError");

        // Item and listener are the objects addItem or resumeItem placed in the request's extra
        // data.
        DownloadItem item = (DownloadItem) ((DownloadRequest) request).getAlphaMap().get(DOWNLOAD_ITEM_KEY);
        DownloadStateChangeListener listener = (DownloadStateChangeListener) ((DownloadRequest) request).getAlphaMap()
                .get(LISTENER_KEY);
        DownloadItem itemToUpdate = new DownloadItem();
        itemToUpdate.setRowId(item.getRowId());
        itemToUpdate.setDownloadedSize(item.getDownloadedSize());
        // Stores error state 5 together with the bytes counted so far, so a later resumeItem can
        // continue from that size.
        itemToUpdate.setState(5);
        if (!proxy.update(itemToUpdate))
        {
            LogX.getInstance().e(LOG_TAG, "update download item error:state(ConnectError)");
        }
        if (null != listener)
        {
            item.setState(5);
            // The code and message are passed as received, for example the exception text when
            // coming from onError.
            listener.onConnError(item, responseCode, responseMsg);
        }
    }

    @Override
    public void onFinish(IHttpRequest request)
    {
        LogX.getInstance().i(LOG_TAG, "onFinish");

        DownloadItem item = (DownloadItem) ((DownloadRequest) request).getAlphaMap().get(DOWNLOAD_ITEM_KEY);
        // If onProcess never reported a total size, nothing is stored and the request stays in
        // requestList.
        if (item.getTotalSize() != null)
        {
            DownloadStateChangeListener listener = (DownloadStateChangeListener) ((DownloadRequest) request)
                    .getAlphaMap().get(LISTENER_KEY);
            LogX.getInstance().i(LOG_TAG, "onFinish file length:" + item.getDownloadedSize() + "/" + item.getTotalSize());

            DownloadItem itemToUpdate = new DownloadItem();
            itemToUpdate.setRowId(item.getRowId());
            itemToUpdate.setDownloadedSize(item.getDownloadedSize());
            // The downloaded size is stored first in every case, then the request leaves
            // requestList.
            if (!proxy.update(itemToUpdate))
            {
                LogX.getInstance().e(LOG_TAG, "update download item error:state(canceled)");
            }
            requestList.remove(request);
            // Only unfinished downloads are handled here, since a complete one was already handled
            // in onProcess. Example: 400 of 1000 bytes with state 3 takes the canceled branch.
            if (item.getDownloadedSize() < item.getTotalSize())
            {
                LogX.getInstance().e(LOG_TAG, "item info:" + item.getForeignKey() + " " + item.getState());
                // State 3 comes from cancelItem; with clear-on-complete set the row is deleted,
                // otherwise it is stored as canceled with both sizes.
                if (item.getState() == 3)
                {
                    if (item.isClearItemOnComplete())
                    {
                        if (proxy.delete(item) <= 0)
                        {
                            LogX.getInstance().e(LOG_TAG, "delete download item error:" + item.toString());
                        }
                    }
                    else
                    {
                        itemToUpdate = new DownloadItem();
                        itemToUpdate.setRowId(item.getRowId());
                        itemToUpdate.setDownloadedSize(item.getDownloadedSize());
                        itemToUpdate.setTotalSize(item.getTotalSize());
                        itemToUpdate.setState(3);
                        if (!proxy.update(itemToUpdate))
                        {
                            LogX.getInstance().e(LOG_TAG, "update download item error:state(canceled)");
                        }
                    }
                    if (null != listener)
                    {
                        LogX.getInstance().i(LISTENER_LOG_TAG, "onCancel");
                        listener.onCancel(item);
                    }
                }
                else if (item.getState() == 2 || item.getState() == 1)
                {

                    itemToUpdate = new DownloadItem();
                    itemToUpdate.setRowId(item.getRowId());
                    itemToUpdate.setDownloadedSize(item.getDownloadedSize());
                    itemToUpdate.setTotalSize(item.getTotalSize());
                    itemToUpdate.setState(2);
                    if (!proxy.update(itemToUpdate))
                    {
                        LogX.getInstance().e(LOG_TAG, "update download item error:state(paused)");
                    }
                    if (null != listener)
                    {
                        item.setState(2);
                        LogX.getInstance().i(LISTENER_LOG_TAG, "onPause");
                        listener.onPause(item);
                    }
                }
                else if (item.getState() == 5)
                {
                    itemToUpdate = new DownloadItem();
                    itemToUpdate.setRowId(item.getRowId());
                    itemToUpdate.setDownloadedSize(item.getDownloadedSize());
                    itemToUpdate.setTotalSize(item.getTotalSize());
                    itemToUpdate.setState(5);
                    if (null != listener)
                    {
                        LogX.getInstance().i(LISTENER_LOG_TAG, ((AbsRequest) request).responseCode + "onConnError");
                        listener.onConnError(item, ((AbsRequest) request).responseCode, null);
                    }
                    if (!proxy.update(itemToUpdate))
                    {
                        LogX.getInstance().e(LOG_TAG, "update download item error:state(error)");
                    }
                }

            }
        }
    }

    /**
     * Only logs; pausing is driven by pauseItem and reported from onFinish.
     */
    @Override
    public void onPause(IHttpRequest request)
    {
        LogX.getInstance().i(LOG_TAG, "onPause");
    }

    @Override
    public void onProcess(IHttpRequest request, long totalLength, long curLength)
    {
        LogX.getInstance().i(LOG_TAG, "onProcess:" + curLength + "/" + totalLength);

        // 取出下载项
        DownloadItem item = (DownloadItem) ((DownloadRequest) request).getAlphaMap().get(DOWNLOAD_ITEM_KEY);
        // The total is overwritten on every report, so the checks below use this report's value.
        item.setTotalSize(totalLength);
        // 取出监听器
        DownloadStateChangeListener listener = (DownloadStateChangeListener) ((DownloadRequest) request).getAlphaMap()
                .get(LISTENER_KEY);

        // With a total of 0, an update carrying only the row id is written.
        if ((null == item.getTotalSize() || item.getTotalSize() == 0))
        {
            DownloadItem itemToUpdate = new DownloadItem();
            itemToUpdate.setRowId(item.getRowId());
            if (!proxy.update(itemToUpdate))
            {
                LogX.getInstance().e(LOG_TAG, "update download item error:totalSize");
            }
        }
        // 第一次调用
        if (item.getTotalSize() > 0 && (item.getDownloadedSize() == null || item.getDownloadedSize() == 0))
        {
            // On resume the stored downloaded size is above 0, so this branch is skipped and the
            // state 6 check further down moves the item to running instead.
            item.setState(1);
            DownloadItem itemToUpdate = new DownloadItem();
            itemToUpdate.setRowId(item.getRowId());
            itemToUpdate.setTotalSize(totalLength);
            itemToUpdate.setState(1);
            if (!proxy.update(itemToUpdate))
            {
                LogX.getInstance().e(LOG_TAG, "update download item error:state(RUNNING)");
            }
            if (null != listener)
            {
                listener.onFirstProcess(item);
            }
        }
        // Stored after the first-call check, which looks at the size before this report.
        item.setDownloadedSize(curLength);

        // Example: total 1000 and current 1000 means complete. The row is deleted when
        // clear-on-complete is set, otherwise stored as state 4. The task's closing report repeats
        // the final count; it is ignored once the item is completed (4).
        if (totalLength > 0 && totalLength == curLength && item.getState() != 4)
        {
            // 下载完成后将tmp存储位置重命名
            if (!(StringUtils.isBlank(item.getTempPath())))
            {
                // On completion the temp file is renamed to the download path; if that fails the
                // item goes through onConnError and no completion is reported.
                File tmp = new File(item.getTempPath());
                if (!tmp.renameTo(new File(item.getDownloadPath())))
                {
                    LogX.getInstance().e(LOG_TAG, "rename temp file error:" + item.getTempPath());
                    onConnError(request, ((AbsRequest) request).responseCode, null);
                    return;
                }
            }
            // 是否需要删除
            if (item.isClearItemOnComplete())
            {
                if (proxy.delete(item) <= 0)
                {
                    LogX.getInstance().e(LOG_TAG, "delete download item error:" + item.toString());
                }
            }
            else
            {
                DownloadItem itemToUpdate = new DownloadItem();
                itemToUpdate.setRowId(item.getRowId());
                itemToUpdate.setDownloadedSize(curLength);
                itemToUpdate.setTotalSize(totalLength);
                itemToUpdate.setState(4);
                LogX.getInstance().i(LISTENER_LOG_TAG, "debug ------ onComplete");
                if (!proxy.update(itemToUpdate))
                {
                    LogX.getInstance().e(LOG_TAG, "update download item error:state(completed)");
                }
            }
            // State 4 is set in memory in both cases, so a repeated final report skips this
            // branch.
            item.setState(4);
            if (null != listener)
            {
                LogX.getInstance().i(LISTENER_LOG_TAG, "debug +++++++ onComplete");
                listener.onComplete(item);
            }
        }
        else if (totalLength > 0 && totalLength > curLength)
        {
            // State 6 is waiting, as after resumeItem; the first partial report stores running
            // state 1 with the current size. Example: 300 of 1000 bytes moves 6 to 1 and calls
            // onProgress; later reports only call onProgress.
            if (item.getState() == 6)
            {
                item.setState(1);
                DownloadItem itemToUpdate = new DownloadItem();
                itemToUpdate.setRowId(item.getRowId());
                itemToUpdate.setDownloadedSize(curLength);
                itemToUpdate.setState(1);
                if (!proxy.update(itemToUpdate))
                {
                    LogX.getInstance().e(LOG_TAG, "update download item error:state(RUNNING)");
                }
            }
            if (null != listener)
            {
                LogX.getInstance().i(LISTENER_LOG_TAG, "onProgress");
                listener.onProgress(item);
            }
        }
    }

    /**
     * Only logs; non-success result codes are handled by onResultCode.
     */
    @Override
    public void onResponseCode(IHttpRequest request, int responseCode) throws InterruptedException
    {
        LogX.getInstance().i(LOG_TAG, "onResponseCode");
    }

    @Override
    public void onResult(IHttpRequest request, IResponse response)
    {
        LogX.getInstance().i(LOG_TAG, "onResult");
    }

    @Override
    public void onStart(IHttpRequest request)
    {
        LogX.getInstance().i(LOG_TAG, "onStart");
    }

    /**
     * 暂停全部下载项
     * 
     * @return 被暂停下载项数量
     */
    public int pauseAllItems()
    {
        LogX.getInstance().i(LOG_TAG, "pauseAllItems");
        int pausedNum = 0;
        return pausedNum;
    }

    /**
     * 暂停一项下载
     * 
     * @param item
     *            下载项
     * @return 暂停下载是否成功
     */
    public boolean pauseItem(DownloadItem item)
    {
        LogX.getInstance().i(LOG_TAG, "pauseItem");
        boolean result = false;
        if (item == null)
        {
            LogX.getInstance().e(LOG_TAG, "item is null");
        }
        else
        {
            long rowId = item.getRowId();
            // A row id of 0 passes this check, but getRequestByRowId returns null for it, so the
            // result is still false.
            if (rowId < 0)
            {
                LogX.getInstance().w(LOG_TAG, "rowId is null");
            }
            else
            {
                DownloadRequest request = getRequestByRowId(rowId);
                if (null == request)
                {
                    LogX.getInstance().w(LOG_TAG, "request is null");
                }
                else
                {
                    // Paused state 2 is stored first; the in-memory items are marked and the
                    // request is cancelled and removed only when that update succeeds.
                    DownloadItem itemToUpdate = new DownloadItem();
                    itemToUpdate.setRowId(rowId);
                    itemToUpdate.setState(2);
                    if (!proxy.update(itemToUpdate))
                    {
                        LogX.getInstance().e(LOG_TAG, "update download item error:state(paused)");
                    }
                    else
                    {
                        ((DownloadItem) request.getAlphaMap().get(DOWNLOAD_ITEM_KEY))
                                .setState(2);
                        item.setState(2);
                        request.cancelRequest();
                        requestList.remove(request);
                        result = true;
                    }
                }
            }
        }
        return result;
    }

    /**
     * 恢复全部下载项
     * 
     * @return 被恢复下载项数量
     */
    public int resumeAllItems()
    {
        LogX.getInstance().i(LOG_TAG, "resumeAllItems");
        int resumedNum = 0;
        return resumedNum;
    }

    /**
     * 恢复一项下载
     * 
     * @param item
     *            待恢复业务项
     * @param listener
     *            下载状态变化监听器
     * @return 恢复下载项是否成功
     */
    public boolean resumeItem(DownloadItem item, DownloadStateChangeListener listener, String mSecurity)
    {
        LogX.getInstance().i(LOG_TAG, "resumeItem begin");
        boolean result = false;
        // The item must not be null; the listener must not be null when the item is already
        // complete.
        long rowId = item.getRowId();
        if (rowId <= 0)
        {
            LogX.getInstance().w(LOG_TAG, "resumeItem rowId is null");
        }
        else
        {
            // The downloaded size is unboxed here, so it must be set on the item.
            long alreadyDownloadSize = item.getDownloadedSize();
            // Example: 1000 of 1000 bytes means already complete, so onComplete is called, no
            // request is sent and the result stays false.
            if (alreadyDownloadSize == item.getTotalSize() && alreadyDownloadSize > 0)
            {
                item.setDownloadedSize(alreadyDownloadSize);
                listener.onComplete(item);
                LogX.getInstance().i(LOG_TAG, "resumeItem download completed");
            }
            else
            {
                DownloadItem itemToUpdate = new DownloadItem();
                itemToUpdate.setRowId(rowId);
                // The waiting state 6 is stored before any request is built; if that fails nothing
                // is sent.
                itemToUpdate.setState(6);
                if (!proxy.update(itemToUpdate))
                {
                    LogX.getInstance().e(LOG_TAG, "resumeItem update download item error:state(running)");
                }
                else
                {
                    item.setState(6);
                    item.setDownloadedSize(alreadyDownloadSize);
                    String currentPath = getCurrentPath(item);
                    DownloadRequest request = CreatDownloadRequest(item, mSecurity, currentPath);
                    request.putAlphaData(ROWID_KEY, rowId);
                    // 已下载部分数据时按断点续传
                    if (null != item.getTotalSize() && item.getTotalSize() > 0 && null != item.getDownloadedSize()
                            && item.getDownloadedSize() > 0)
                    {
                        LogX.getInstance()
                                .i(LOG_TAG, "resumeItem:" + item.getDownloadedSize() + "/" + item.getTotalSize());
                        // Example: 400 of 1000 bytes gives the header "bytes=400-1000"; with no
                        // size downloaded yet, no Range header is sent.
                        request.addRequestProperty("Range",
                                "bytes=" + item.getDownloadedSize() + "-" + item.getTotalSize());
                    }
                    // Extra data is set as in addItem, but no onWait is sent; the result is true
                    // once the request has been sent.
                    requestList.add(request);
                    request.putAlphaData(DOWNLOAD_ITEM_KEY, item);
                    request.putAlphaData(LISTENER_KEY, listener);
                    request.sendHttpRequest();
                    result = true;
                    LogX.getInstance().i(LOG_TAG, "resumeItem send resume request");
                }
            }
        }
        return result;
    }

    @Override
    public void onError(IHttpRequest request, Exception e)
    {
        LogX.getInstance().e(LOG_TAG, "onError", e);
        // Exceptions are turned into the connection-error path, using the request's response code
        // and the exception text as the message.
        onConnError(request, ((AbsRequest) request).responseCode, e.toString());
    }

    @Override
    public void onResultCode(IHttpRequest request, int CODE) throws InterruptedException
    {
        // Every result code that reaches here is handled as a connection error with that code and
        // no message.
        onConnError(request, CODE, null);
    }

}
