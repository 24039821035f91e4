/*
 * Runs when a push notification is clicked, with the launching activity and the original message
 * text. It reads PushTaskID and Notify.Action and builds a matching intent. The action opens the
 * main screen, a URL, an SMS draft, the dialer, or an intent parsed from a URI string. The intent
 * is started if one was built, then the click is logged, all push logs are uploaded and the
 * activity is finished. A JSON error before that point skips the logging, upload and finish.
 */
package com.huawei.android.tiantianring.push.command;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;

import com.huawei.android.tiantianring.HiRBTMVCFacade;
import com.huawei.android.tiantianring.MainActivity;
import com.huawei.android.tiantianring.pushlog.model.PushLogProxy;
import com.huawei.softclient.common.util.StringUtils;
import com.huawei.softclient.common.util.log.LogX;

import java.net.URISyntaxException;

import org.json.JSONException;
import org.json.JSONObject;
import org.puremvc.java.interfaces.INotification;
import org.puremvc.java.patterns.command.SimpleCommand;

/**
 *
 * 处理推送通知点击事件<br/>
 */
public class HandlePushNotificationClickCommand extends SimpleCommand {

    /**
     * Codes matched against Notify.Action in buildIntentByAction; a code not listed here yields no
     * intent.
     */
    public static final int NOTE_CLICK_ACTION_OPEN_APP = 0;
    public static final int NOTE_CLICK_ACTION_OPEN_URL = 1;
    public static final int NOTE_CLICK_ACTION_OPEN_SMS = 2;
    public static final int NOTE_CLICK_ACTION_OPEN_DAIL = 3;
    public static final int NOTE_CLICK_ACTION_OPEN_INTENT = 9;

    public static final int URL_OPEN_OPTION_NO_CONFIRM = 1;
    public static final int URL_OPEN_OPTION_CONFIRM = 0;

    private static final String TAG = "HandlePushNotificationClickCommand";

    private Activity mActivity;

    @Override
    public void execute(INotification notification) {
        // Body is [Activity, message text]; the activity is kept so later steps can start intents
        // from it and finish it.
        Object[] args = (Object[]) notification.getBody();
        mActivity = (Activity) args[0];
        String pushMsg = (String) args[1];

        handlePushMsg(pushMsg);
    }

    private void handlePushMsg(String pushMsg) {
        try {
            String taskID = null;
            JSONObject pushMsgJson = new JSONObject(pushMsg);
            // 获取“PushTaskID字段”
            taskID = pushMsgJson.getString("PushTaskID");
            // Notify 节点
            JSONObject notifyJson = pushMsgJson.getJSONObject("Notify");
            int action = notifyJson.getInt("Action");

            Intent intent = buildIntentByAction(notifyJson, action);

            if (null != intent) {
                try {
                    // Launch failures such as no matching app are only logged, so the click is
                    // still recorded and the activity still finishes.
                    mActivity.startActivity(intent);
                }
                catch (Exception e) {
                    LogX.getInstance().e(TAG, "start activity error", e);
                }
            }
            // Runs even when no intent was built, so every parsed click is logged by task ID.
            HiRBTMVCFacade.getInstance().sendNotification("msg_log_push_notification_clicked",
                    taskID);
            PushLogProxy logProxy = (PushLogProxy) HiRBTMVCFacade.getInstance().retrieveProxy("PushLogProxy");
            logProxy.uploadAllPushLog();
            // Finishing here means a JSON error leaves the activity open, since the catch blocks
            // skip this line.
            mActivity.finish();
        }
        catch (JSONException e) {
            LogX.getInstance().e(TAG, "parse push msg json error", e);
        }
        catch (NumberFormatException e) {
            LogX.getInstance().e(TAG, "parse push msg json error", e);
        }
    }

    /**
     * Returns null when the action is unknown, the URL is blank, or an intent URI cannot be parsed
     * or is rejected; a missing required JSON field throws instead.
     */
    private Intent buildIntentByAction(JSONObject notifyJson, int action) throws JSONException {
        Intent intent = null;
        switch (action) {
            case NOTE_CLICK_ACTION_OPEN_APP:
                intent = new Intent(mActivity, MainActivity.class);
                // FLAG_ACTIVITY_SINGLE_TOP
                // 启动Activity时，首先检查任务栈顶的Activity是否是这次需要调用的Activity，如果是的话，就重用之前的，不会重新启动。
                // 如果任务栈顶的Activity不是这次需要调用的Activity，即使这次需要调用的Activity在栈内已经启动过了，也会重新启动一个。
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                break;
            case NOTE_CLICK_ACTION_OPEN_URL:
                JSONObject url = notifyJson.getJSONObject("URL");
                String URL = url.getString("URL");
                // A blank URL leaves the intent null, so nothing opens but the click is still
                // logged.
                if (!StringUtils.isBlank(URL)) {
                    intent = new Intent("android.intent.action.VIEW", Uri.parse(URL));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                break;
            case NOTE_CLICK_ACTION_OPEN_SMS:
                JSONObject sms = notifyJson.getJSONObject("SMSDest");
                // 短信目标号码
                String smsDest = sms.getString("SMSDest");
                // 短信内容
                String smsContent = sms.getString("SMSContent");
                // For example, SMSDest "10086" gives the URI "smsto:10086"; the text goes in the
                // sms_body extra.
                Uri smsUri = Uri.parse("smsto:" + smsDest);
                intent = new Intent(android.content.Intent.ACTION_SENDTO, smsUri);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("sms_body", smsContent);
                break;
            case NOTE_CLICK_ACTION_OPEN_DAIL:
                String phoneNumber = notifyJson.getString("Call");
                intent = new Intent("android.intent.action.DIAL", Uri.parse("tel://" + phoneNumber));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                break;
            case NOTE_CLICK_ACTION_OPEN_INTENT:
                // 获取Intent
                String intentStr = notifyJson.getString("Intent");
                try {
                    // setFlags on the next line replaces any flags the URI itself set with
                    // FLAG_ACTIVITY_NEW_TASK alone.
                    intent = Intent.parseUri(intentStr, 0);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // The resolved target is checked before launch; a rejected intent is set to
                    // null so the caller starts nothing.
                    if (!isExternallyLaunchable(intent)) {
                        LogX.getInstance().e(TAG, "intent targets a non-exported component");
                        intent = null;
                    }
                }
                catch (URISyntaxException e) {
                    LogX.getInstance().e(TAG, "parse intent error", e);
                }
                break;
            default:
                break;
        }
        return intent;
    }

    /**
     * Returns false only when the intent resolves to a non-exported activity in this app's own
     * package; an intent that resolves to nothing returns true, and starting it then fails in the
     * caller's guarded block.
     */
    private boolean isExternallyLaunchable(Intent intent) {
        ActivityInfo info = intent.resolveActivityInfo(mActivity.getPackageManager(), 0);
        if (null == info) {
            return true;
        }
        return info.exported || !mActivity.getPackageName().equals(info.packageName);
    }
}
