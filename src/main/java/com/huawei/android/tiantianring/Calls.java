/*
 * Reads the device call log on a background thread, collapses it into one entry per phone number,
 * and exposes the result by 1-based position. start launches run, which queries and aggregates in
 * getCalls and then notifies MainActivity's sender. finishScanningCalls reports success or failure
 * to native code and starts another scan if start was called while one was running. callsList is
 * replaced as a whole after each successful scan.
 */
package com.huawei.android.tiantianring;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CallLog;
import android.util.Log;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class Calls implements Runnable {
    private static final int CALLS_DATE_INDEX = 4;
    private static final int CALLS_DURATION_INDEX = 5;
    private static final int CALLS_ID_INDEX = 0;
    /**
     * The *_INDEX constants point into this array, so its order must stay in step with them.
     */
    private static final String[] CALLS_PROJECTION = new String[]{"_id", "number", "name", "type", "date", "duration"};
    private static final int CALLS_NAME_INDEX = 2;
    private static final int CALLS_NUMBER_INDEX = 1;
    private static final int CALLS_TYPE_INDEX = 3;
    private static final Uri callsUri = CallLog.Calls.CONTENT_URI;
    private static final int FINISH_CALLS_ERR = 0;
    private static final int FINISH_CALLS_OK = 1;
    private static final String TAG = "Calls";
    /**
     * Newest first, so the first row seen for a number supplies its id, name, type, date and
     * duration.
     */
    private static final String sortOrder = "date DESC";
    /**
     * Set by the constructor to the most recently built object, giving other code a static handle.
     */
    public static Calls instance = null;
    private ArrayList<CallsInfo> callsList = new ArrayList<>();
    private boolean isFinishScanningCalls = false;
    /**
     * Set when start is called while a scan thread exists; finishScanningCalls clears it and
     * starts one more scan.
     */
    private boolean isNeedToScanningCallsAgain = false;
    /**
     * Non-null while a scan thread is active; run resets it to null, which lets the next start
     * launch a new thread.
     */
    private Thread m_CallsThread = null;
    private String m_strDateFormat = "yy/MM/dd HH:mm:ss";
    /**
     * Per-number accumulator for one scan; LinkedHashMap keeps first-seen order, which with the
     * date-descending query means most recent call first.
     */
    Map<String, CallsInfo> map = new LinkedHashMap<>();

    public Calls() {
        setThreadEnv();
        instance = this;
    }

    public void start() {
        if (this.m_CallsThread == null) {
            Log.i(TAG, "null == m_CallsThread");
            this.m_CallsThread = new Thread(this);
            this.m_CallsThread.start();
            return;
        }
        Log.i(TAG, "null != m_CallsThread");
        this.isNeedToScanningCallsAgain = true;
    }

    private void getCalls() {
        Log.i(TAG, "getCalls begin");
        ContentResolver cr = MainActivity.instance.getContentResolver();
        Cursor cur = null;
        try {
            // No selection arguments, so every call-log row is read.
            cur = cr.query(callsUri, CALLS_PROJECTION, null, null, sortOrder);
            if (cur != null) {
                while (cur.moveToNext()) {
                    String strId = cur.getString(CALLS_ID_INDEX);
                    String strNumber = cur.getString(CALLS_NUMBER_INDEX);
                    String strName = cur.getString(CALLS_NAME_INDEX);
                    String strType = cur.getString(CALLS_TYPE_INDEX);
                    String strDate = formatDate(cur.getString(CALLS_DATE_INDEX), this.m_strDateFormat);
                    String strDuration = formatTime(cur.getString(CALLS_DURATION_INDEX));
                    // Rows with a null number all share the null key, which LinkedHashMap allows,
                    // so they merge into one entry.
                    CallsInfo callsInfo = this.map.get(strNumber);
                    // Each row for a number adds one to its count, whether that row creates the
                    // entry or finds an existing one.
                    if (callsInfo == null) {
                        callsInfo = new CallsInfo();
                        callsInfo.setId(strId);
                        callsInfo.setPhoneNumber(strNumber);
                        if (strName == null) {
                            strName = "";
                        }
                        callsInfo.setName(strName);
                        callsInfo.setType(strType);
                        callsInfo.setDate(strDate);
                        callsInfo.setDuration(strDuration);
                        callsInfo.setCount(callsInfo.getCount() + 1);
                        this.map.put(strNumber, callsInfo);
                    } else {
                        callsInfo.setCount(callsInfo.getCount() + 1);
                    }
                }
                // On success the aggregated values become the new list and the map is emptied for
                // the next scan.
                cur.close();
                this.callsList.clear();
                this.callsList = new ArrayList<>(this.map.values());
                this.map.clear();
                System.gc();
            }
            // Also reached when the query returns a null cursor, in which case callsList keeps its
            // previous contents.
            this.isFinishScanningCalls = true;
        } catch (Exception e) {
            if (cur != null) {
                cur.close();
            }
            this.map.clear();
            this.isFinishScanningCalls = false;
            Log.i(TAG, "Calls query exception");
        }
        Log.i(TAG, "getCalls end");
    }

    /**
     * Maps type codes 1, 2 and 3 to fixed display labels and anything else to an empty string; a
     * non-numeric type throws NumberFormatException.
     */
    private String typeConversion(String type) {
        String strType = "";
        switch (Integer.valueOf(type).intValue()) {
            case 1:
                return "\u5df2\u63a5";
            case 2:
                return "\u62e8\u51fa";
            case 3:
                return "\u672a\u63a5";
            default:
                return strType;
        }
    }

    public void setDateFormat(String format) {
        this.m_strDateFormat = format;
    }

    /**
     * Treats the value as whole seconds and drops leading zero units: 45 gives 45 seconds, 125
     * gives 2 minutes 5 seconds, and 3725 (remainder 125 after one hour) gives 1 hour 2 minutes 5
     * seconds. Null or empty input gives zero seconds, and non-numeric input throws
     * NumberFormatException.
     */
    private String formatTime(String ms) {
        if ("".equals(ms) || ms == null) {
            return "0\u79d2";
        }
        int iHour = 0;
        int iMinute = 0;
        int iSecond = 0;
        int iMs = Integer.parseInt(ms);
        int iTemp = iMs % 3600;
        if (iMs >= 3600) {
            iHour = iMs / 3600;
            if (iTemp != 0) {
                if (iTemp >= 60) {
                    iMinute = iTemp / 60;
                    if (iTemp % 60 != 0) {
                        iSecond = iTemp % 60;
                    }
                } else {
                    iSecond = iTemp;
                }
            }
        } else {
            iMinute = iMs / 60;
            if (iMs % 60 != 0) {
                iSecond = iMs % 60;
            }
        }
        if (iHour == 0) {
            if (iMinute == 0) {
                return iSecond + "\u79d2";
            }
            return iMinute + "\u5206" + iSecond + "\u79d2";
        } else {
            return iHour + "\u65f6" + iMinute + "\u5206" + iSecond + "\u79d2";
        }
    }

    /**
     * The input is epoch milliseconds; a new SimpleDateFormat per call means no formatter state is
     * shared between threads.
     */
    private String formatDate(String date, String pattern) {
        return new SimpleDateFormat(pattern).format(new Date(Long.parseLong(date)));
    }

    private void displayCallsListInfo() {
        for (int i = 0; i < this.callsList.size(); i++) {
            Log.i(TAG, "=====================BEGIN " + i + "=======================");
            Log.i(TAG, "id = " + this.callsList.get(i).getId());
            Log.i(TAG, "name = " + this.callsList.get(i).getName());
            Log.i(TAG, "number = " + this.callsList.get(i).getPhoneNumber());
            Log.i(TAG, "type = " + typeConversion(this.callsList.get(i).getType()));
            Log.i(TAG, "strDate = " + this.callsList.get(i).getDate());
            Log.i(TAG, "duration = " + this.callsList.get(i).getDuration());
            Log.i(TAG, "count = " + this.callsList.get(i).getCount());
            Log.i(TAG, "=====================END " + i + "=========================");
        }
    }

    /**
     * The thread field is cleared before the sender is notified, so a start call made after this
     * point launches a new thread instead of only setting the rescan flag.
     */
    public void run() {
        getCalls();
        this.m_CallsThread = null;
        System.gc();
        MainActivity.instance.m_pSendMsg.sendCallsFinish();
        displayCallsListInfo();
    }

    /**
     * A requested rescan is launched first, then the result flag is reported to native code as 1
     * for success or 0 for failure.
     */
    public void finishScanningCalls() {
        if (this.isNeedToScanningCallsAgain) {
            Log.i(TAG, "NeedToScanningCallsAgain...");
            this.isNeedToScanningCallsAgain = false;
            start();
        }
        if (this.isFinishScanningCalls) {
            finishCalls(FINISH_CALLS_OK);
        } else {
            finishCalls(FINISH_CALLS_ERR);
        }
    }

    private native void finishCalls(int result);

    public int getTotalCount() {
        return this.callsList.size();
    }

    /**
     * Positions are 1-based, from 1 to getTotalCount(); anything outside that range gives an empty
     * string here and in the getters below, or 0 for getCount.
     */
    public String getID(int pos) {
        if (pos > 0 && pos <= this.callsList.size()) {
            return this.callsList.get(pos - 1).getId();
        }
        return "";
    }

    public String getName(int pos) {
        if (pos > 0 && pos <= this.callsList.size()) {
            // Falls back to the phone number when the stored name is empty, which getCalls sets
            // for rows with no name.
            return "".equals(this.callsList.get(pos - 1).getName()) ? this.callsList.get(pos - 1).getPhoneNumber() : this.callsList.get(pos - 1).getName();
        } else {
            return "";
        }
    }

    public String getPhoneNumber(int pos) {
        if (pos > 0 && pos <= this.callsList.size()) {
            return this.callsList.get(pos - 1).getPhoneNumber();
        }
        return "";
    }

    public String getType(int pos) {
        if (pos > 0 && pos <= this.callsList.size()) {
            return this.callsList.get(pos - 1).getType();
        }
        return "";
    }

    public String getDate(int pos) {
        if (pos > 0 && pos <= this.callsList.size()) {
            return this.callsList.get(pos - 1).getDate();
        }
        return "";
    }

    public String getDuration(int pos) {
        if (pos > 0 && pos <= this.callsList.size()) {
            return this.callsList.get(pos - 1).getDuration();
        }
        return "";
    }

    public int getCount(int pos) {
        if (pos > 0 && pos <= this.callsList.size()) {
            return this.callsList.get(pos - 1).getCount();
        }
        return 0;
    }

    private native void setThreadEnv();
}
