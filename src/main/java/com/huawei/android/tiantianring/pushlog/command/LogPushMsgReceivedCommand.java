/*
 * Records the arrival of a push message as a PushLog row in the INIT state, keyed by the
 * PushTaskID field of the JSON notification body. Any earlier row with the same task id is deleted
 * first, so a repeated message resets its show time and click state. When the body has no
 * PushTaskID, the error is logged and nothing is written.
 */
package com.huawei.android.tiantianring.pushlog.command;

import com.huawei.android.tiantianring.HiRBTMVCFacade;
import com.huawei.android.tiantianring.pushlog.model.PushLog;
import com.huawei.android.tiantianring.pushlog.model.PushLogProxy;
import com.huawei.softclient.common.util.log.LogX;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;
import org.puremvc.java.interfaces.INotification;
import org.puremvc.java.patterns.command.SimpleCommand;
import org.puremvc.java.patterns.facade.Facade;

/**
 * 推送消息到达
 */
public class LogPushMsgReceivedCommand extends SimpleCommand
{
    private static final String TAG = "LogPushMsgReceivedCommand";

    /**
     * Filled at the start of each execute, before checkExists reads it; checkExists depends on
     * that order.
     */
    private PushLogProxy mPushLogProxy;

    public void execute(INotification notification)
    {
        LogX.getInstance().i(TAG, "begin");

        // The body must be a JSONObject; any other type throws ClassCastException here, and a null
        // body throws NullPointerException at getString.
        JSONObject jsonData = (JSONObject) notification.getBody();

        mPushLogProxy = (PushLogProxy) Facade.getInstance(HiRBTMVCFacade::getInstance).retrieveProxy(
                PushLogProxy.TAG);

        String pushTaskId = null;
        try
        {
            pushTaskId = jsonData.getString("PushTaskID");
        }
        catch (JSONException e)
        {
            LogX.getInstance().e(TAG, "parse task id error", e);
        }

        if (pushTaskId != null)
        {
            // pushTaskId is the table's primary key, so the old row has to be removed before add
            // can insert a new one.
            boolean bExixs = checkExists(pushTaskId);
            // 先删除之前已经存在的推送日志
            if (bExixs)
            {
                mPushLogProxy.delete(pushTaskId);
            }

            // 日志信息赋值
            PushLog pushLogInfo = new PushLog();
            pushLogInfo.setClick(PushLog.INIT);
            // The local time as fourteen digits, year first, parsed into a Long; because the
            // fields run from largest to smallest, comparing the numbers orders the times
            // correctly.
            pushLogInfo.setPushShowTime(Long.valueOf(new SimpleDateFormat(
                    "yyyyMMddHHmmss", Locale.CHINA).format(new Date())));
            pushLogInfo.setPushTaskId(pushTaskId);

            // 添加到DB
            long result = mPushLogProxy.add(pushLogInfo);
            // A result of zero or less from add is treated as a failed insert.
            if (result <= 0)
            {
                LogX.getInstance().e(TAG, "insert push log failed");
            }
            else
            {
                LogX.getInstance().i(TAG, "insert ");
            }
        }

        LogX.getInstance().i(TAG, "end");
    }

    /**
     * Looks the row up by task id alone through PushLogProxy.get, which returns null when no row
     * matches.
     */
    private boolean checkExists(String pushTaskId)
    {
        boolean bExixs = true;
        PushLog findLogInfo = new PushLog();
        findLogInfo.setPushTaskId(pushTaskId);
        PushLog getLogInfo = mPushLogProxy.get(findLogInfo);
        if (getLogInfo == null)
        {
            bExixs = false;
        }

        return bExixs;
    }

}
