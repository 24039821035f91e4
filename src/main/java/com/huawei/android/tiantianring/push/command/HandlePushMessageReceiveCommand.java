/*
 * Handles a raw push message string passed in with a Context. The JSON is parsed and checked for
 * header version "1.0.0". A matching message is announced for push logging, then its TaskType is
 * checked. Only TaskType 0 shows a system notification, with a style picked from Notify.Style.
 * Every notification opens NotificationClickHandlerActivity with the raw message attached when
 * clicked. It fires the delete broadcast when dismissed. Any missing or invalid field ends as a
 * logged JSONException and no notification is shown.
 */
package com.huawei.android.tiantianring.push.command;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.huawei.android.tiantianring.HiRBTMVCFacade;
import com.huawei.android.tiantianring.R;
import com.huawei.android.tiantianring.push.PushNotificationDeleteReceiver;
import com.huawei.android.tiantianring.push.view.NotificationClickHandlerActivity;
import com.huawei.softclient.common.util.log.LogX;

import org.json.JSONException;
import org.json.JSONObject;
import org.puremvc.java.interfaces.INotification;
import org.puremvc.java.patterns.command.SimpleCommand;

/**
 *
 * 处理来自应用平台的推送消息<br/>
 */
public class HandlePushMessageReceiveCommand extends SimpleCommand {
    /**
     * Extra key under which the unparsed message text rides on the click intent, so the click
     * handler can parse it again.
     */
    public static final String PUSH_MSG_KEY = "push_msg_key";

    // 推送消息的版本
    private static final String SUPPORT_PUSH_MSG_VERSION = "1.0.0";

    // 默认风格
    private static final int NOTIFICATION_STYLE_DEFAULT = 0;
    // 风格1
    private static final int NOTIFICATION_STYLE_1 = 1;

    // CHECKSTYLE:OFF
    private static class PushType {
        /**
         * Values compared against the message's TaskType field; only NOTIFICATION leads to any
         * action.
         */
        static final int NOTIFICATION = 0;
        static final int MESSAGE = 1;
        static final int RISH_MEDIA = 2;
    }

    // CHECKSTYLE:ON
    private static final String TAG = "HandlePushMessageReceiveCommand";

    /**
     * Both fields are filled by execute before parseMsgString runs; the show methods read them
     * instead of taking parameters.
     */
    private Context mContext;
    private String mPushMsgStr;
    /**
     * 1000 * 1 = 1000 ms; the notification timestamp is set one second after the current time.
     */
    private static final long NOTIFICATION_SHOW_DELAY_IN_MINISECONDS = 1000 * 1;

    @Override
    public void execute(INotification notification) {
        LogX.getInstance().i(TAG, "execute begin");
        // The body is expected to be a two-element array of [Context, String], as sent by the push
        // receiver.
        Object[] args = (Object[]) notification.getBody();
        mContext = (Context) args[0];
        mPushMsgStr = (String) args[1];
        parseMsgString();
        LogX.getInstance().i(TAG, "execute end");
    }

    /**
     * getJSONObject and getString throw JSONException when the header or version is missing, so
     * that case reaches the catch in parseMsgString; only the exact string "1.0.0" returns true.
     */
    private boolean isPushMsgVersionParsable(JSONObject json) throws JSONException {
        JSONObject header = json.getJSONObject("MessageRequestHeader");
        if (null != header) {
            String pushMsgVersion = header.getString("InterfaceVersion");
            if (null != pushMsgVersion && pushMsgVersion.equals(SUPPORT_PUSH_MSG_VERSION)) {
                return true;
            }
        }
        return false;
    }

    /**
     * // 显示默认风格通知<br/>
     *
     * @param title
     *            标题
     * @param content
     *            通知内容
     */
    private void showDefaultStyleNotification(CharSequence title, CharSequence content) {
        int icon = R.drawable.notification;

        CharSequence tickerText = title;

        // For example, if currentTimeMillis is 1,000,000 then when is 1,001,000.
        long when = System.currentTimeMillis() + NOTIFICATION_SHOW_DELAY_IN_MINISECONDS;

        Notification notification = new Notification(icon, tickerText, when);
        // 通知只提醒一次
        notification.flags = Notification.FLAG_ONLY_ALERT_ONCE;

        // 点击后自动取消通知
        notification.flags |= Notification.FLAG_AUTO_CANCEL;

        notification.defaults |= Notification.DEFAULT_SOUND;

        Intent notificationIntent = new Intent(mContext, NotificationClickHandlerActivity.class);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        notificationIntent.putExtra(PUSH_MSG_KEY, mPushMsgStr);
        // With request code 0 every notification maps to the same PendingIntent slot;
        // FLAG_CANCEL_CURRENT replaces the old one so the click carries the latest message text.
        PendingIntent contentIntent = PendingIntent
                .getActivity(mContext, 0, notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);

        notification.setLatestEventInfo(mContext, title, content, contentIntent);
        Intent deleteIntent = new Intent(PushNotificationDeleteReceiver.DELETE_NOTIFICATION_ACTION);
        // The delete intent carries no extras, so updating the existing PendingIntent in place is
        // enough.
        PendingIntent deletePendingIntent = PendingIntent.getBroadcast(mContext, 0, deleteIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        notification.deleteIntent = deletePendingIntent;

        NotificationManager notificationManager = (NotificationManager) mContext
                .getSystemService(Context.NOTIFICATION_SERVICE);

        // A fixed ID means each new push notification replaces the one still showing instead of
        // adding another.
        int notificationID = 900001;

        notificationManager.notify(notificationID, notification);
    }

    /**
     * // 显示自定义风格通知<br/>
     *
     * @param title
     *            标题
     * @param content
     *            通知内容
     */
    private void showCustomStyleNotification(CharSequence title, CharSequence content) {
        int icon = R.drawable.notification;

        CharSequence tickerText = title;

        long when = System.currentTimeMillis() + NOTIFICATION_SHOW_DELAY_IN_MINISECONDS;

        Notification notification = new Notification(icon, tickerText, when);

        // The custom layout takes the place of the standard content, and only the title is filled
        // into it.
        RemoteViews remoteView = new RemoteViews(mContext.getPackageName(), R.layout.ad_notification);

        remoteView.setTextViewText(R.id.note_title, title);

        notification.contentView = remoteView;

        notification.flags = Notification.FLAG_ONLY_ALERT_ONCE;

        notification.flags |= Notification.FLAG_AUTO_CANCEL;

        notification.defaults |= Notification.DEFAULT_SOUND;

        Intent notificationIntent = new Intent(mContext, NotificationClickHandlerActivity.class);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        notificationIntent.putExtra(PUSH_MSG_KEY, mPushMsgStr);
        PendingIntent contentIntent = PendingIntent
                .getActivity(mContext, 0, notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);

        notification.contentIntent = contentIntent;

        Intent deleteIntent = new Intent(PushNotificationDeleteReceiver.DELETE_NOTIFICATION_ACTION);
        PendingIntent deletePendingIntent = PendingIntent.getBroadcast(mContext, 0, deleteIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        notification.deleteIntent = deletePendingIntent;

        NotificationManager notificationManager = (NotificationManager) mContext
                .getSystemService(Context.NOTIFICATION_SERVICE);

        // Same ID as the other styles, so a custom-style notification also replaces any earlier
        // push notification.
        int notificationID = 900001;

        notificationManager.notify(notificationID, notification);

    }

    /**
     *
     * 显示大文本风格通知<br/>
     *
     * @param title
     *            标题
     * @param content
     *            通知内容
     */
    private void showBigTextStyleNotification(CharSequence title, CharSequence content) {
        // The compat builder supplies the expanded big-text layout; flags and intents are then set
        // on the built object.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext)
                .setSmallIcon(R.drawable.notification).setContentTitle(title).setContentText(content);
        long when = System.currentTimeMillis() + NOTIFICATION_SHOW_DELAY_IN_MINISECONDS;
        NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
        style.bigText(content);
        builder.setStyle(style);

        Notification notification = builder.build();

        // 通知只提醒一次
        notification.flags = Notification.FLAG_ONLY_ALERT_ONCE;
        // 点击后自动取消通知
        notification.flags |= Notification.FLAG_AUTO_CANCEL;

        notification.defaults |= Notification.DEFAULT_SOUND;

        Intent notificationIntent = new Intent(mContext, NotificationClickHandlerActivity.class);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        notificationIntent.putExtra(PUSH_MSG_KEY, mPushMsgStr);
        PendingIntent contentIntent = PendingIntent
                .getActivity(mContext, 0, notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);

        // Sets the standard title, text and click intent on the built notification.
        notification.setLatestEventInfo(mContext, title, content, contentIntent);
        Intent deleteIntent = new Intent(PushNotificationDeleteReceiver.DELETE_NOTIFICATION_ACTION);
        PendingIntent deletePendingIntent = PendingIntent.getBroadcast(mContext, 0, deleteIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        notification.deleteIntent = deletePendingIntent;

        NotificationManager notificationManager = (NotificationManager) mContext
                .getSystemService(Context.NOTIFICATION_SERVICE);

        int notificationID = 900001;

        notificationManager.notify(notificationID, notification);
    }

    /**
     *
     * 显示通知<br/>
     *
     * @param pushMsgJson
     *            JSON对象
     * @throws JSONException
     */
    private void showNotification(JSONObject pushMsgJson) throws JSONException {
        // Notify 节点
        JSONObject notifyJson = pushMsgJson.getJSONObject("Notify");

        String title = notifyJson.getString("Title");
        String message = notifyJson.getString("Message");

        // An empty title or message is raised as a JSONException so it takes the same logged,
        // nothing-shown path as malformed JSON.
        if (TextUtils.isEmpty(title) || TextUtils.isEmpty(message)) {
            JSONException exception = new JSONException("notification title or message is empty.");
            throw exception;
        }

        // Style 0 shows the big-text layout and style 1 the custom layout; any other value shows
        // nothing and raises no error.
        int style = notifyJson.getInt("Style");
        if (style == NOTIFICATION_STYLE_DEFAULT) {
            showBigTextStyleNotification(title, message);
        } else if (style == NOTIFICATION_STYLE_1) {
            showCustomStyleNotification(title, message);
        }

    }

    private void parseMsgString() {
        try {
            // Malformed text throws here and is only logged, so nothing is recorded or shown.
            JSONObject pushMsgJson = new JSONObject(mPushMsgStr);
            // A version mismatch returns before the log event, so such messages are not logged as
            // received.
            if (!isPushMsgVersionParsable(pushMsgJson)) {
                return;
            }

            // 接收到推送消息，发送通知告知记录推送日志
            HiRBTMVCFacade.getInstance().sendNotification("msg_log_push_msg_received", pushMsgJson);

            // 获取“任务类型字段”
            int taskType = pushMsgJson.getInt("TaskType");
            // Only NOTIFICATION does anything; MESSAGE, RISH_MEDIA and unknown values are accepted
            // and ignored.
            switch (taskType) {
                case PushType.NOTIFICATION:
                    // 显示通知
                    showNotification(pushMsgJson);
                    break;
                case PushType.MESSAGE:
                    // 留待实现
                    break;
                case PushType.RISH_MEDIA:
                    // 留待实现
                    break;
                default:
                    break;
            }
        }
        catch (JSONException e) {
            LogX.getInstance().e(TAG, "parse push msg error:", e);
        }
    }
}
