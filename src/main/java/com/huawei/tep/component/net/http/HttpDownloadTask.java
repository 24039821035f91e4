/*
 * Downloads a response body straight into a file at a byte offset, so an interrupted download
 * resumes at the recorded downloaded size. run reuses the parent's connection setup and accepts
 * only 200 or 206. It then works out the expected total size from the Range request header or the
 * response headers, zero-fills a new file when none exists, and streams chunks into it while
 * polling the task state for pause or cancel. totalLength and currentLength are shared by run and
 * readResponseData and exposed through getters. fileName must be set before run.
 */
package com.huawei.tep.component.net.http;

import android.text.TextUtils;
import android.util.Log;

import com.huawei.softclient.common.download.DownloadRequest;
import com.huawei.softclient.common.download.data.DownloadItem;
import com.huawei.softclient.common.util.FilesUtils;
import com.huawei.softclient.common.util.StringUtils;
import com.huawei.softclient.common.util.Utils;
import com.huawei.softclient.common.util.log.LogX;
import com.huawei.tep.component.task.ITask;
import com.huawei.tep.component.task.TaskException;
import com.huawei.tep.utils.Logger;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;

/**
 * 
 * @see HttpRequestTask
 */
public class HttpDownloadTask extends HttpRequestTask {
    private static final String TAG = "HttpDownloadTask";

    /**
     * Default read chunk of 100 * 1024 = 102400 bytes, changeable through setBuffSize before run.
     */
    private static final int BYTE_LENGTH = 100 * 1024;

    private static final int REPORT_TIME = 1000;

    /**
     * Compared with equals against the raw resultCode header, so the trailing space must match
     * exactly.
     */
    private static final String INVALID_URL = "1998 ";

    private static final String INVALID_PURCHASE = "10007 ";

    private long totalLength = 0;

    /**
     * Bytes already on disk. It is also the file offset for the next write and grows by each chunk
     * read.
     */
    private long currentLength = 0;

    private String fileName;

    private int buffSize = BYTE_LENGTH;

    private int sleepTime = 0;
    
    public HttpDownloadTask(IHttpRequest mRequest, IHttpCallback mCallback) {
        super(mRequest, mCallback);
    }

    @Override
    public void run() {
        if (getState() == ITask.State.CANCEL) {
            mCallback.onCancel(mRequest);
            return;
        }

        mCallback.onStart(mRequest);
        if (getState() == ITask.State.START) {
            setState(ITask.State.RUNNING);
        }

        HttpURLConnection conn = null;
        try {
            if (fileName == null) {
                Logger.e(TAG, "store path is null!");
                throw new TaskException(9);
            }

            // The request must be a DownloadRequest whose alpha map holds a DownloadItem under
            // "item"; otherwise the ClassCastException or NullPointerException ends in onError.
            // Its downloaded size sets the resume offset before connecting.
            DownloadItem item = (DownloadItem)((DownloadRequest)mRequest).getAlphaMap().get("item");
            currentLength = item.getDownloadedSize();
            conn = createConnection();

            IResponse response = new Response();
            int responseCode = conn.getResponseCode();
            response.setResponseCode(responseCode);

            // onResponseCode is not consulted here; this switch is the only gate, so a redirect
            // such as 302 fails with TaskException(8).
            switch (responseCode) {
            case HttpURLConnection.HTTP_OK:
            case HttpURLConnection.HTTP_PARTIAL:
                break;
                default:
                    LogX.getInstance().e(TAG, "responseCode:" + responseCode);
                    throw new TaskException(8);
            }
            
            String contentLengthStr =
                    conn.getHeaderField("Content-Length");
            String resultCode = conn.getHeaderField("resultCode");
            if(!StringUtils.isBlank(resultCode)) {
                // On a match this returns from inside the try. After onResultCode and the
                // disconnect in finally, no onResult or onFinish is sent, and the state stays as
                // set above.
                if(resultCode.equals(INVALID_URL) || resultCode.equals(INVALID_PURCHASE)) {
                    mCallback.onResultCode(mRequest, Integer.valueOf(resultCode));
                    return;
                }
            }
             
            // The bound comes from the request's own Range property, e.g. "bytes=100-4999" gives
            // totalLength 4999. An open range such as "bytes=100-" makes parseLong throw and
            // routes to onError.
            String rangeHeader = conn.getRequestProperty("Range");
            if (rangeHeader != null && rangeHeader.length() > 0) {
                Log.i(TAG, "Http request Range" + rangeHeader);
                int start = rangeHeader.indexOf("-");
                if (start > 0) {
                    totalLength = Long.parseLong(rangeHeader.substring(start + 1));
                }
            }
            if (totalLength == 0) {
                if (contentLengthStr != null && contentLengthStr.length() > 0) {
                    totalLength = Long.parseLong(contentLengthStr.trim());
                    Log.i(TAG, "get total length from Content-Length:" + totalLength);
                } else {
                    // e.g. "bytes 100-999/1000" with currentLength 100 gives 1000 - 100 = 900.
                    String contentRange = conn.getHeaderField("content-range");
                    if (contentRange != null) {
                        totalLength =
                                Long.parseLong(TextUtils.split(contentRange, "/")[1]) - currentLength;
                        Log.i(TAG, "get total length from content-range:" + totalLength);
                    }
                }
                // in the http protocol, range len used given first
                // if range len not used, use content-length
                long contentLength = conn.getContentLength();
                Log.i(TAG, "connect content length:" + contentLength);
                // getContentLength returns -1 when unknown, so it only wins when it is larger than
                // the header-derived value.
                totalLength = contentLength > totalLength ? contentLength : totalLength;
            }

            // Only creates the file when missing, so a partial file from an earlier run keeps its
            // bytes for the resume.
            createFile(fileName, totalLength);
            readResponseData(conn, response);

            // After a pause or cancel the loop has already reported it, so the result is skipped
            // and the state is not set to FINISH.
            if (getState() == ITask.State.RUNNING) {
                mCallback.onResult(mRequest, response);
                setState(ITask.State.FINISH);
            }
        } catch (final Exception e) {
            setState(ITask.State.ERROR);
            mCallback.onError(mRequest, e);
        } finally {
            if (conn != null)
                conn.disconnect();
        }
        mCallback.onFinish(mRequest);
    }

    private void createFile(String savePath, long totalLength) {
        long len = totalLength;
        File f = new File(savePath);
        LogX.getInstance().d(TAG, "saveFile path " + savePath);
        if (f != null) {
            if (!f.exists()) {
                LogX.getInstance().d(TAG, "create savePath file " + savePath);
                createFullTempFile(savePath, len);
            }
        }
    }

    /**
     * Writes totalLength zero bytes in 256 KB chunks through a 1 MB buffer. For example, 614400
     * writes 262144, 262144 and then 90112, after which the count goes negative and the loop
     * stops. A length of 0 leaves an empty file. Open and write failures are only logged, so run
     * carries on to readResponseData.
     */
    private void createFullTempFile(String fileName, long totalLength) {
        int writeLen = 256 * 1024;
        File file = new File(fileName);
        OutputStream os = null;
        BufferedOutputStream bos = null;
        try {
            try {
                os = new FileOutputStream(file);
                bos = new BufferedOutputStream(os, writeLen * 4);
                byte[] b;
                do {
                    if (totalLength > writeLen) {
                        b = new byte[writeLen];
                    } else {
                        b = new byte[(int) totalLength];
                    }
                    bos.write(b);
                    totalLength = totalLength - writeLen;
                    if (totalLength <= 0) {
                        break;
                    }
                } while (true);
            } catch (final FileNotFoundException e) {
                LogX.getInstance().e(TAG, e.getMessage(), e);
            } catch (final IOException e) {
                LogX.getInstance().e(TAG, e.getMessage(), e);
            }
        } finally {
            if (bos != null) {
                try {
                    bos.flush();
                    bos.close();
                } catch (IOException ex) {
                    // ignore
                }
            }
            if (os != null) {
                try {
                    os.flush();
                    os.close();
                } catch (IOException ex) {
                    // ignore
                }
            }
        }
    }

    @Override
    void setHttpRequestProperty(HttpURLConnection conn) {
        super.setHttpRequestProperty(conn);
    }

    @Override
    protected void readResponseData(HttpURLConnection conn, IResponse response) throws IOException {
        RandomAccessFile savedFile = null;
        try {
            byte[] buff = new byte[buffSize];
            int len = 0;
            InputStream is = conn.getInputStream();
            savedFile = new RandomAccessFile(FilesUtils.getFileByPath(fileName), "rw");
            long startTime = 0;
            long now = 0;
            while (true) {
                if (getState() == ITask.State.PAUSE) {
                    mCallback.onPause(mRequest);
                    break;
                }

                if (getState() == ITask.State.CANCEL) {
                    mCallback.onCancel(mRequest);
                    break;
                }

                if ((len = is.read(buff)) == -1) {
                    break;
                }
                savedFile.seek(currentLength);
                savedFile.write(buff, 0, len);
                currentLength += len;

                now = System.currentTimeMillis();
                // startTime 0 makes the first chunk report at once; after that, a report is sent
                // only when more than REPORT_TIME has passed.
                if (startTime == 0 || (now - startTime) > REPORT_TIME) {
                    mCallback.onProcess(mRequest, totalLength, currentLength);
                    startTime = now;
                }

                if (sleepTime > 0) {
                    Utils.sleep(sleepTime);
                }
            }
        } finally {
            if (savedFile != null) {
                try {
                    // A last progress report is sent whenever the file was opened, however the
                    // loop ended: normally, by pause or cancel, or by an exception.
                    mCallback.onProcess(mRequest, totalLength, currentLength);
                    LogX.getInstance().d(TAG, totalLength + "currentLength" + currentLength);
                    savedFile.close();
                } catch (IOException e) {
                    Logger.i(e.getMessage(), " fail");
                }
            }
        }
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    /**
     * When fileName is a directory, the name from Content-Disposition is appended to it. An
     * existing file is kept when currentLength is non-zero so the download can resume. Otherwise
     * it is deleted and recreated, and a creation failure becomes TaskException(9).
     */
    protected void handleStorePath(HttpURLConnection conn) throws TaskException {
        String sdPath = null;
        File destFile = new File(fileName);
        if (destFile.isDirectory()) {
            sdPath = fileName;
            if (!sdPath.endsWith("/")) {
                sdPath += "/";
            }
            String filename = getFileNameFromResult(conn);
            Logger.d(TAG, "fileName: " + filename);

            sdPath += filename;
            fileName = sdPath;
        }
        destFile = FilesUtils.getFileByPath(fileName);
        if(destFile != null && destFile.exists()) {
            if(currentLength != 0) {
                return;
            }
            FilesUtils.deleteFile(destFile);
        }
        try {
            destFile = FilesUtils.createFile(fileName);
            fileName = destFile.getPath();
        } catch (IOException e) {
            Logger.e(TAG, e.getMessage(), e);
            throw new TaskException(9);
        }
    }

    /**
     * Takes everything after "filename=" in Content-Disposition, then keeps only the part after
     * the last '/' or '\', e.g. "attachment; filename=../x/app.apk" gives "app.apk".
     */
    protected final String getFileNameFromResult(final HttpURLConnection conn) {
        String filename = null;
        final String contentDispositionStr =
                conn.getHeaderField("Content-Disposition");
        Logger.d(TAG, "Content-Disposition : " + contentDispositionStr);
        if (contentDispositionStr != null) {
            // extract file name
            final String fileNameTag = "filename=";
            // the index of the file name
            final int index = contentDispositionStr.indexOf(fileNameTag);
            if (index != -1) {
                final int start = index + fileNameTag.length();
                filename = contentDispositionStr.substring(start);
            }
        }
        if (filename != null) {
            // keep only the last path component of the file name
            final int separator = Math.max(filename.lastIndexOf('/'), filename.lastIndexOf('\\'));
            filename = filename.substring(separator + 1);
            // An empty, "." or ".." name is dropped so nothing outside the target directory is
            // named. The fallback is the current time in milliseconds as digits.
            if (filename.length() == 0 || ".".equals(filename) || "..".equals(filename)) {
                filename = null;
            }
        }
        if (filename == null) {
            filename = String.valueOf(System.currentTimeMillis());
        }

        return filename;
    }

    public long getTotalLength() {
        return totalLength;
    }

    public long getCurrentLength() {
        return currentLength;
    }

    /**
     * A value of 0 gives an empty buffer, so each read returns 0 and the loop ends only on pause
     * or cancel.
     */
    public void setBuffSize(final int buffSize) {
        this.buffSize = buffSize;
    }

    /**
     * Passed to Utils.sleep after each written chunk; 0 or less skips the pause.
     */
    public void setSleepTime(final int sleepTime) {
        this.sleepTime = sleepTime;
    }
}
