/*
 * Downloads a file over HTTP GET into the app's private data directory on a background thread.
 * downloadFile records the URL and file name, returns true when the target file is already there,
 * and otherwise starts this Runnable on a new thread. run writes the body to a ".tmp" file, then
 * renames it to the final name once the whole stream is copied. Any thread can call
 * stopDownLoadThread, which sets a volatile flag that run checks between steps and after each
 * read. Unless a stop was requested, run finishes by telling MainActivity.instance's sender that
 * the download ended, both after success and after a caught exception.
 */
package com.huawei.android.tiantianring;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class Downloader implements Runnable {
    private String fileURL, fileName;
    private Context mContext;
    private File tempFile;
    private File desFile;
    private Thread mThreadHandle;
    /**
     * Volatile, so the worker thread sees a stop request set on the caller's thread without
     * locking.
     */
    private volatile boolean isNeedStop;
    private final static String TAG = "Downloader";

    public Downloader() {
        // MainActivity.instance must already be set; only the application context is kept, not the
        // activity.
        mContext = MainActivity.instance.getApplicationContext();
        mThreadHandle = null;
        isNeedStop = false;
    }

    // 文件已存在时返回true，否则启动下载线程并返回false
    public boolean downloadFile(String url, String file) {
        boolean ret = false;

        // run reads these on the worker thread; Thread.start makes writes made before it visible
        // to that thread.
        fileURL = url;
        fileName = file;

        String dir = mContext.getApplicationInfo().dataDir;
        // This is the same path run renames the finished download to, so for "a.mp3" the check is
        // dataDir/a.mp3, while a partial download would sit at dataDir/a.mp3.tmp.
        File uninstallFile = new File(dir + "/" + file);

        if (uninstallFile.exists()) {
            // 文件已存在
            // 返回已存在文件。
            ret = true;

        } else {
            // 启动线程
            mThreadHandle = new Thread(this);
            mThreadHandle.start();
            ret = false;
        }
        return ret;
    }

    // 主动停止线程，但不能马上停止，不能有阻塞才行。
    public void stopDownLoadThread() {
        // Only sets the flag; a connect or read that is blocked keeps blocking until it returns
        // and the next check runs.
        isNeedStop = true;
    }

    // 修改文件权限
    public void chmod(File path) {

        try {
            if (path != null) {
                // 644 gives the owner read and write, and everyone else read. exec starts the
                // process without waiting for it, so the mode may change after this method
                // returns.
                String cmd = "chmod 644 " + path.getAbsolutePath();
                Log.i(TAG, "command = " + cmd);
                Runtime.getRuntime().exec(cmd);
            }
        } catch (IOException e) {
            // A failed exec is only logged; the caller carries on with the delete or rename.
            Log.i(TAG, "chmod fail!!!!");
        }

    }

    @Override
    public void run() {

        FileOutputStream fos = null;
        InputStream is = null;
        HttpURLConnection httpConnection = null;
        try {
            // Returning from inside the try still runs the finally block that closes the streams,
            // but it skips the finish message after it.
            if (isNeedStop) {
                return;
            }

            String dir = mContext.getApplicationInfo().dataDir;
            File root = new File(dir);
            Log.i(TAG, "the root is : " + root.getAbsolutePath());

            if (isNeedStop) {
                return;
            }

            // Only the ".tmp" file is written to; the final name appears only through the rename
            // after the copy loop ends.
            tempFile = new File(root + "/" + fileName + ".tmp");
            desFile = new File(root + "/" + fileName);
            Log.i(TAG, "the download file path is : " + tempFile.getAbsolutePath());

            // 删除遗留的临时文件
            if (tempFile.exists()) {
                // Leftover from an earlier stopped or failed run; its mode is set before it is
                // deleted.
                chmod(tempFile);
                tempFile.delete();
                Log.i(TAG, "tempFile is exit and begin to delete");
            }

            if (isNeedStop) {
                return;
            }

            URL fileURLTmp = new URL(fileURL);
            httpConnection = (HttpURLConnection) fileURLTmp.openConnection();
            /* 指定讲NET取得文件方式 */
            httpConnection.setRequestMethod("GET");
            // A GET sends no request body.
            httpConnection.setDoOutput(false);
            httpConnection.connect();

            if (isNeedStop) {
                return;
            }

            // read may fill less than the 10240 bytes, so write uses len; a 25000-byte body could
            // arrive as 10240, 10240 and 4520 bytes.
            final int iBufLen = 10240;
            // 创建一个默认不追加的文件输出流
            fos = new FileOutputStream(tempFile);
            is = httpConnection.getInputStream();
            byte[] buffer = new byte[iBufLen];
            int len = 0;

            while ((len = is.read(buffer)) != -1) {
                // Stopping here leaves the partial ".tmp" file in place; the next run deletes it
                // before downloading again.
                if (isNeedStop) {
                    return;
                }
                fos.write(buffer, 0, len);
            }

            // 修改权限
            chmod(tempFile);
            // 修改为下载文件
            tempFile.renameTo(desFile);
            // 修改权限
            chmod(desFile);
        } catch (SecurityException se) {
            // This handler does not delete the temp file as the generic handler below does.
            Log.e(TAG, "SecurityException : " + se.getMessage());
        } catch (Exception e) {
            // Removing the partial file means a later downloadFile call finds no target and
            // downloads again.
            if (tempFile.exists()) {
                chmod(tempFile);
                tempFile.delete();
                Log.i(TAG, "tempFile is exit and begin to delete");
            }
            Log.e(TAG, "Exception : " + e.getMessage());
        } finally {
            // These run on every path, including the early returns on a stop request.
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    Log.e(TAG, "IOException fos.close() : " + e.getMessage());
                }
            }
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    Log.e(TAG, "IOException is.close() : " + e.getMessage());
                }
            }
            if (httpConnection != null) {
                httpConnection.disconnect();
            }
        }

        // 发送下载结束消息
        if (!isNeedStop) {
            // Reached after success and after a caught exception alike.
            MainActivity.instance.m_pSendMsg.removeDownloadFinish();
            MainActivity.instance.m_pSendMsg.sendDownloadFinish();
        }
    }
}
