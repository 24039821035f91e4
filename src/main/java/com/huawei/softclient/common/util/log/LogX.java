/*
 * Singleton logger that sends each message to a LogAction at the requested level. When file
 * writing is allowed, it also queues a timestamped line for its own thread, which appends the line
 * to log.txt under the prepared path. prepareLogAction, prepareLogPath and setAllowWriteLogFile
 * must be called before getInstance. Callers add to lstStorageTask under its lock and notify; run
 * waits on that lock, takes one line at a time and writes it outside the lock. A file that reaches
 * the size limit is deleted and recreated, and a failed write that the action's check rejects
 * stops the thread and drops queued lines.
 */
package com.huawei.softclient.common.util.log;

import com.huawei.softclient.common.util.DateTools;
import com.huawei.softclient.common.util.Utils;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.LinkedList;
import java.util.Queue;

public final class LogX extends Thread {

    private static LogX instance = null;
    /**
     * Read on every getInstance and trace call; turning it on after an instance exists makes the
     * next getInstance replace that instance, because its thread was never started.
     */
    private static boolean allowWriteLogFile = false;
    private static LogAction logAction = null;
    /**
     * Joined to FILENAME by plain concatenation, so it needs a trailing separator: "/data/logs/"
     * gives "/data/logs/log.txt".
     */
    private static String logPath = null;

    private static final String FILENAME = "log.txt";
    /**
     * 3 * 1024 * 1024 = 3,145,728 bytes.
     */
    private static final long MAXLOGSIZE = 3 * 1024 * 1024;
    private static final boolean ENABLED = true;
    private static final String TAG = "===LogX===";
    private File file = null;
    private RandomAccessFile random = null;
    /**
     * Cleared on interrupt or by writeLogError; trace stops queueing once it is false.
     */
    private boolean isRunnig = true;
    /**
     * Also serves as the monitor for the wait in run and the notifyAll in trace.
     */
    private Queue<String> lstStorageTask = new LinkedList<String>();


    /**
     * With file writing off, no file is opened and no thread starts; the instance only forwards to
     * logAction.
     */
    private LogX() {
        if (allowWriteLogFile) {
            openFile();
        }
    }

    public static LogX getInstance() {
        if (logPath == null && allowWriteLogFile) {
            throw new IllegalArgumentException("Please prepare the log file path.");
        }
        if (logAction == null) {
            throw new IllegalArgumentException("Please prepare the log action.");
        }
        synchronized (LogX.class) {
            // Fast path: reuse the instance if file writing is off or its writer thread is still
            // alive.
            if (instance != null && (!allowWriteLogFile || instance.isAlive())) {
                return instance;
            }
        }
        synchronized (LogX.class) {
            if (instance == null) {
                instance = new LogX();
                if (allowWriteLogFile) {
                    instance.start();
                }
            }
            // A dead writer thread, for example after writeLogError ended run, is replaced by a
            // new instance with a new, empty queue.
            if (allowWriteLogFile && !instance.isAlive()) {
                instance.interrupt();
                instance = new LogX();
                instance.start();
            }
        }
        return instance;
    }

    public static void prepareLogAction(LogAction action) {
        logAction = action;
    }

    public static void prepareLogPath(String path) {
        logPath = path;
    }

    public static void setAllowWriteLogFile(boolean isAllow) {
        allowWriteLogFile = isAllow;
    }

    public void d(String tag, String msg) {
        msg = formatMessage(msg);
        logAction.debug(tag, msg);
        trace(tag, msg);
    }

    public void d(String tag, String msg, Throwable tr) {
        msg = formatMessage(msg);
        logAction.debug(tag, msg, tr);
        // The stack trace is appended as text so the file line carries it too.
        trace(tag, msg + "\n" + Utils.getStackTraceString(tr));
    }

    public void e(String tag, String msg) {
        msg = formatMessage(msg);
        logAction.error(tag, msg);
        trace(tag, msg);
    }

    public void e(String tag, String msg, Throwable tr) {
        msg = formatMessage(msg);
        logAction.error(tag, msg, tr);
        trace(tag, msg + "\n" + Utils.getStackTraceString(tr));
    }

    public void i(String tag, String msg) {
        msg = formatMessage(msg);
        logAction.info(tag, msg);
        trace(tag, msg);
    }

    public void i(String tag, String msg, Throwable tr) {
        msg = formatMessage(msg);
        logAction.info(tag, msg, tr);
        trace(tag, msg + "\n" + Utils.getStackTraceString(tr));
    }

    @Override
    public void run() {
        try {
            while (isRunnig) {
                if (lstStorageTask != null) {
                    String msg = null;
                    synchronized (lstStorageTask) {
                        // The second isEmpty check covers a wake-up that finds nothing to take.
                        if (lstStorageTask.isEmpty()) {
                            lstStorageTask.wait();
                        }
                        if (!lstStorageTask.isEmpty()) {
                            msg = lstStorageTask.poll();
                        }
                    }
                    if (msg != null) {
                        // Written outside the lock so callers are not blocked during disk I/O;
                        // getBytes uses the platform default charset.
                        writeFile(msg.getBytes());
                    }
                } else {
                    logAction.info(TAG, "In storage thread the lstStorageTask is null.");
                    return;
                }
            }
        } catch (InterruptedException e) {
            // Reached when getInstance interrupts a replaced instance.
            logAction.info(TAG, "The write file thread is closed.", e);
            isRunnig = false;
        }
    }

    public void v(String tag, String msg) {
        msg = formatMessage(msg);
        logAction.verbose(tag, msg);
        trace(tag, msg);
    }

    public void v(String tag, String msg, Throwable tr) {
        msg = formatMessage(msg);
        logAction.verbose(tag, msg, tr);
        trace(tag, msg + "\n" + Utils.getStackTraceString(tr));
    }

    public void w(String tag, String msg) {
        msg = formatMessage(msg);
        logAction.warn(tag, msg);
        trace(tag, msg);
    }

    public void w(String tag, String msg, Throwable tr) {
        msg = formatMessage(msg);
        logAction.warn(tag, msg, tr);
        trace(tag, msg + "\n" + Utils.getStackTraceString(tr));
    }

    /**
     * Drops every pending line under the queue lock.
     */
    private void clearLogTaskList() {
        synchronized (lstStorageTask) {
            for (String lstStorageTastString : lstStorageTask) {
            }
            lstStorageTask.clear();
        }
    }

    private void closeFile() {
        try {
            if (random != null) {
                random.close();
            }
        } catch (IOException e) {
            logAction.error(TAG, e.getMessage(), e);
        } finally {
            // Nulling random makes later writes either reopen the file through createFile or take
            // the check branch in writeFile.
            random = null;
        }
    }

    /**
     * Runs before every write, so a log file deleted from disk while open is recreated and its old
     * handle closed before a new one is opened.
     */
    private void createFile() {
        if (file == null) {
            file = new File(logPath + FILENAME);
        }
        if (!file.exists()) {
            try {
                file.createNewFile();
                closeFile();
            } catch (IOException e) {
                logAction.error(TAG, e.getMessage(), e);
            }
            createRandomAccessFile();
        } else if (random == null) {
            createRandomAccessFile();
        }
    }

    private void createRandomAccessFile() {
        try {
            // Mode "rw" creates the file if it is absent; on an exception random stays null.
            random = new RandomAccessFile(file, "rw");
            if (random == null) {
                logAction.error(TAG, "initial LogX file error.");
            }
        } catch (Exception e) {
            closeFile();
            logAction.error(TAG, e.getMessage(), e);
        }
    }

    private void deleteFile() {
        if (file.exists()) {
            try {
                if (file.delete()) {
                    logAction.info(TAG, "Delete log file success");
                } else {
                    logAction.error(TAG, "Delete log file failed");
                }
            } catch (Exception e) {
                logAction.error(TAG, e.getMessage(), e);
            }
        }
    }

    private String formatMessage(String msg) {
        if (msg == null) {
            // Turns null into literal text so the Log calls and string concatenation get a
            // non-null value.
            msg = "java.lang.NullPointerException.";
        }
        return msg;
    }

    private boolean needClearLogs() {
        // Checked before each write, so the file can exceed 3,145,728 bytes by up to one line
        // before it is rotated.
        return file.length() >= MAXLOGSIZE;
    }

    private void openFile() {
        File fileFolder = new File(logPath);
        if (!fileFolder.exists()) {
            // Creates any missing directories of logPath.
            fileFolder.mkdirs();
        }
        createFile();
    }

    private void trace(String tag, String msg) {
        if (ENABLED && allowWriteLogFile && isRunnig) {
            synchronized (lstStorageTask) {
                // The queued line has the form "<yyyy-MM-dd HH:mm:ss>:<tag>---||  <msg>" followed
                // by a newline.
                lstStorageTask.add(DateTools.getSysCurrentTime("yyyy-MM-dd HH:mm:ss") + ":"
                        + tag + "---||  " + msg + "\n");
                lstStorageTask.notifyAll();
            }
        }
    }

    private void writeFile(byte[] data) {
        if (data == null) {
            return;
        }
        // Start a fresh log file once the current one reaches the size limit
        if (needClearLogs()) {
            // Delete, close, then reopen: the old handle is released and a new, empty file is
            // created in place.
            deleteFile();
            closeFile();
            openFile();
        }
        if (random != null) {
            try {
                createFile();
                // Seeks to the end so each write appends instead of overwriting earlier lines.
                random.seek(random.length());
                random.write(data);
            } catch (IOException e) {
                logAction.error(TAG, e.getMessage(), e);
                if (!logAction.check(data)) {
                    writeLogError();
                }
            }
        } else {
            // No handle could be opened; file logging stops only if the action's check rejects the
            // payload.
            if (!logAction.check(data)) {
                writeLogError();
            }
        }
    }

    private void writeLogError() {
        // Stops the run loop after this write and empties the queue; the next getInstance sees the
        // dead thread and starts a fresh instance.
        isRunnig = false;
        closeFile();
        clearLogTaskList();
    }


}
