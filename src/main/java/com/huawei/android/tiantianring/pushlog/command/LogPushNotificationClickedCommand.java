/*
 * When a push notification is clicked, marks that task's log as CLICKED with the current
 * yyyyMMddHHmmss time. It then moves every log still in the INIT state to DELETED. The
 * notification body must be the task id string.
 */
package com.huawei.android.tiantianring.pushlog.command;

import com.huawei.android.tiantianring.HiRBTMVCFacade;
import com.huawei.android.tiantianring.pushlog.model.PushLog;
import com.huawei.android.tiantianring.pushlog.model.PushLogProxy;
import com.huawei.softclient.common.util.log.LogX;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.puremvc.java.interfaces.INotification;
import org.puremvc.java.patterns.command.SimpleCommand;
import org.puremvc.java.patterns.facade.Facade;

/**
 * 推送消息点击日志
 */
public class LogPushNotificationClickedCommand extends SimpleCommand
{
    private static final String TAG = "LogPushNotificationClickedCommand";

    public void execute(INotification notification)
    {
        LogX.getInstance().i(TAG, "begin");

        String pushTaskId = (String) notification.getBody();
        PushLogProxy pushLogProxy = (PushLogProxy) Facade.getInstance(HiRBTMVCFacade::getInstance)
                .retrieveProxy(PushLogProxy.TAG);

        PushLog paramLog = new PushLog();
        paramLog.setPushTaskId(pushTaskId);
        paramLog.setClickTime(Long.valueOf(new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date())));
        paramLog.setClick(PushLog.CLICKED);
        // The update matches by primary key, so it returns false when no arrival was logged for
        // this id. Because it runs before the bulk INIT-to-DELETED change, the clicked row is no
        // longer INIT and keeps its CLICKED state.
        if (pushLogProxy.update(paramLog))
        {
            LogX.getInstance().i(TAG,
                    "log push notification clicked succeed:" + paramLog);
        }
        else
        {
            LogX.getInstance().e(TAG,
                    "log push notification clicked failed:" + paramLog);
        }

        // 把初始化状态的日志变更为删除状态
        pushLogProxy.updateLogFromInitToDeleteState();

        LogX.getInstance().i(TAG, "end");
    }

}
