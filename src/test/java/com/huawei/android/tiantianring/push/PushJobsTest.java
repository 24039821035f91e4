package com.huawei.android.tiantianring.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.huawei.android.pushagent.PushReceiver;
import com.huawei.android.tiantianring.HiRBTMVCFacade;
import com.huawei.android.tiantianring.MainActivity;
import com.huawei.android.tiantianring.R;
import com.huawei.android.tiantianring.SystemConfig;
import com.huawei.android.tiantianring.push.command.TestPushMessageReceiveCommand;
import com.huawei.android.tiantianring.push.view.NotificationClickHandlerActivity;
import com.huawei.softclient.common.global.CommonContext;

import host.MainApp;
import host.server.StandInServer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

/** N2: push token, push messages, their notifications and the push log, from the started main app. */
@RunWith(RobolectricTestRunner.class)
public class PushJobsTest {

    private static final String IMSI = "460001234567890";

    private Application app;
    private StandInServer server;

    @Before
    public void start() throws Exception {
        // statics a new process would have fresh
        ReflectionHelpers.setStaticField(ConnectionChangeReceiverForPush.class, "sLastConnectected", false);
        ReflectionHelpers.setStaticField(TestPushMessageReceiveCommand.class, "sIsBindTokenForTest", false);
        ReflectionHelpers.setStaticField(TestPushMessageReceiveCommand.class, "mPushCount", 0);
        app = RuntimeEnvironment.getApplication();
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSubscriberId(IMSI);
        server = StandInServer.start(0);
        MainApp.start();
        // the raw config's ESG address, on the port this run's stand-in got
        ReflectionHelpers.setStaticField(SystemConfig.class, "esgServerURL", server.url("/esg/"));
        while (shadowOf(app).getNextStartedActivity() != null) {
            // what the start opened
        }
    }

    @After
    public void stop() {
        MainApp.stop();
        server.stop();
    }

    @Test
    public void tokenIsBoundAndTheTestCommandsMessagesAreShownTappedAndLogged() throws Exception {
        PushReceiver.getToken(app);
        MainApp.idle(0);
        until("token bound", () -> server.bindings().containsKey(IMSI));
        final String token = server.bindings().get(IMSI);
        until("token saved", () -> token.equals(prefs().getString("huawei_push_token_key", null)));

        // the test hook binds its own token first, then plays one asset per call
        push();
        until("test token bound", () -> "000001".equals(server.bindings().get(IMSI)));
        String[] ids = {"test_open_app", "test_open_dial", "test_open_intent", "test_open_sms", "test_open_url", "test_open_url_2"};
        List<String> started = new ArrayList<String>();
        for (String id : ids) {
            push();
            assertEquals(Integer.valueOf(2), rows().get(id));
            Notification n = shadowOf(notifications()).getNotification(900001);
            started.add(tap(n));
            final String sent = id;
            // the click goes up at once and the row goes when the server takes it
            until("click of " + id + " uploaded", () -> !rows().containsKey(sent) && uploaded(sent, "0"));
        }
        assertEquals(Arrays.asList(
                "null " + MainActivity.class.getName() + " null",
                "android.intent.action.DIAL null tel://12345",
                "android.intent.action.MAIN " + MainActivity.class.getName() + " null",
                "android.intent.action.SENDTO null smsto:12345 test",
                "android.intent.action.VIEW null http://127.0.0.1:18080/",
                "android.intent.action.VIEW null http://127.0.0.1:18080/esg/"), started);
        Map<String, String> log = server.pushlogs().get(0);
        assertEquals(IMSI, log.get("sid"));
        assertTrue(log.get("pushshowtime").matches("20\\d{12}"));
        assertTrue(log.get("clicktime").matches("20\\d{12}"));
    }

    @Test
    public void swipedAndPendingLogsGoUpOnSwipeReconnectAndBoot() throws Exception {
        push(message("swiped", 0, 0, 0, ""));
        Notification n = shadowOf(notifications()).getNotification(900001);
        n.deleteIntent.send();
        MainApp.idle(0);
        until("swipe uploaded", () -> uploaded("swiped", "1") && rows().isEmpty());
        assertEquals("", server.pushlogs().get(0).get("clicktime"));

        // server away: the swiped log stays and goes up when the network comes back
        int port = server.port();
        server.stop();
        push(message("pending", 0, 0, 0, ""));
        shadowOf(notifications()).getNotification(900001).deleteIntent.send();
        MainApp.idle(0);
        until("upload failed", () -> !uploading());
        assertEquals(Integer.valueOf(1), rows().get("pending"));
        server = StandInServer.start(port);
        network(false);
        network(true);
        until("pending uploaded on reconnect", () -> uploaded("pending", "1") && rows().isEmpty());

        // boot: logs still waiting for a tap count as swiped and go up
        push(message("boot", 0, 0, 0, ""));
        assertEquals(Integer.valueOf(2), rows().get("boot"));
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        MainApp.idle(0);
        until("boot upload", () -> uploaded("boot", "1") && rows().isEmpty());
    }

    @Test
    public void onlyVersionOneTaskTypeZeroMessagesAreShown() throws Exception {
        server.stop();
        push(message("v2", 0, 0, 0, "").replace("1.0.0", "2.0.0"));
        push("{\"PushTaskID\":\"nohead\",\"TaskType\":0}");
        assertTrue(rows().isEmpty());
        push(message("task1", 1, 0, 0, ""));
        push(message("notitle", 0, 0, 0, "").replace("\"Title\":\"Title\"", "\"Title\":\"\""));
        // logged on arrival, but nothing shown
        assertEquals(Arrays.asList("notitle", "task1"), new ArrayList<String>(rows().keySet()));
        assertEquals(0, shadowOf(notifications()).size());
        // style 1 shows the custom layout, which taps like the others
        Notification custom = show(message("style1", 0, 1, 0, ""));
        assertEquals(R.layout.ad_notification, custom.contentView.getLayoutId());
        tap(custom);
        // a repeated task id starts its log again
        tap(show(message("again", 0, 0, 7, "")));
        assertEquals(Integer.valueOf(0), rows().get("again"));
        push(message("again", 0, 0, 0, ""));
        assertEquals(Integer.valueOf(2), rows().get("again"));
    }

    @Test
    public void clickActionsOpenOnlyWhatTheyMayAndAlwaysLogTheClick() throws Exception {
        server.stop();
        // the app's own non-exported activity may not be opened by a pushed intent
        assertEquals("", tap(show(message("own", 0, 0, 9, ",\"Intent\":\"intent:#Intent;component="
                + app.getPackageName() + "/" + NotificationClickHandlerActivity.class.getName() + ";end\""))));
        assertEquals("", tap(show(message("bad", 0, 0, 9, ",\"Intent\":\"intent:#Intent;S.x;end\""))));
        assertEquals("", tap(show(message("blank", 0, 0, 1, ",\"URL\":{\"URL\":\" \"}"))));
        assertEquals("", tap(show(message("unknown", 0, 0, 7, ""))));
        // each tap logged its click (the server is away, so they stay)
        Map<String, Integer> rows = rows();
        assertEquals(Arrays.asList("bad", "blank", "own", "unknown"), new ArrayList<String>(rows.keySet()));
        assertEquals(Arrays.asList(0, 0, 0, 0), new ArrayList<Integer>(rows.values()));
        // a message the handler can't read logs nothing
        Robolectric.buildActivity(NotificationClickHandlerActivity.class,
                new Intent(app, NotificationClickHandlerActivity.class).putExtra("push_msg_key", "{")).create();
        assertEquals(rows, rows());
    }

    @Test
    public void aRefusedBindIsNotSavedAndUploadKeepsRefusedOrUnsentLogs() throws Exception {
        // without an IMSI the bind is refused and not saved, so the same token is tried again
        TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(phone).setSubscriberId(null);
        new HiRBTPushReceiver().onToken(app, "t1");
        Thread.sleep(500);
        assertNull(prefs().getString("huawei_push_token_key", null));
        shadowOf(phone).setSubscriberId(IMSI);
        new HiRBTPushReceiver().onToken(app, "t1");
        until("bound", () -> "t1".equals(prefs().getString("huawei_push_token_key", null)));
        assertEquals("t1", server.bindings().get(IMSI));

        push(message("waiting", 0, 0, 0, ""));
        push(message("a<b", 0, 0, 0, ""));
        tap(shadowOf(notifications()).getNotification(900001));
        // the server can't read a log with "<" in its id and refuses the upload: nothing is deleted
        until("upload answered", () -> !uploading());
        assertEquals(Arrays.asList(0, 1), new ArrayList<Integer>(rows().values()));
        assertTrue(server.pushlogs().isEmpty());
        // offline nothing is sent
        network(false);
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        MainApp.idle(0);
        assertFalse(uploading());
        assertEquals(2, rows().size());
    }

    // ---- helpers ----

    private static String message(String id, int taskType, int style, int action, String extra) {
        return "{\"MessageRequestHeader\":{\"InterfaceVersion\":\"1.0.0\"},\"PushTaskID\":\"" + id
                + "\",\"TaskType\":" + taskType + ",\"Notify\":{\"Title\":\"Title\",\"Message\":\"Text\",\"Style\":"
                + style + ",\"Action\":" + action + extra + "}}";
    }

    /** the push stand-in delivering a message to the app's receiver */
    private void push(String json) {
        app.sendBroadcast(new Intent(PushReceiver.ACTION_RECEIVE).setPackage(app.getPackageName())
                .putExtra(PushReceiver.EXTRA_MSG, json.getBytes()).putExtra(PushReceiver.EXTRA_TOKEN, "t"));
        MainApp.idle(0);
    }

    /** the test hook's notification, as a debug trigger sends it */
    private void push() {
        HiRBTMVCFacade.getInstance().sendNotification(HiRBTMVCFacade.INTENT_TEST_PUSH_MESSAGE_RECEIVE, app);
        MainApp.idle(0);
    }

    private Notification show(String json) {
        notifications().cancelAll();
        push(json);
        return shadowOf(notifications()).getNotification(900001);
    }

    /** taps the notification; gives what the handler opened ("" for nothing) */
    private String tap(Notification n) throws Exception {
        n.contentIntent.send();
        MainApp.idle(0);
        Intent toHandler = shadowOf(app).getNextStartedActivity();
        assertEquals(NotificationClickHandlerActivity.class.getName(), toHandler.getComponent().getClassName());
        NotificationClickHandlerActivity handler = Robolectric.buildActivity(NotificationClickHandlerActivity.class,
                toHandler).create().get();
        MainApp.idle(0);
        assertTrue(handler.isFinishing());
        Intent opened = shadowOf(app).getNextStartedActivity();
        if (opened == null) {
            return "";
        }
        String sms = opened.getStringExtra("sms_body");
        return opened.getAction() + " " + (opened.getComponent() == null ? null : opened.getComponent().getClassName())
                + " " + opened.getDataString() + (sms == null ? "" : " " + sms);
    }

    private void network(boolean connected) {
        NetworkInfo info = ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED
                : NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, connected
                ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        ReflectionHelpers.setField(info, "mTypeName", "WIFI");
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(info);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        MainApp.idle(0);
    }

    private android.content.SharedPreferences prefs() {
        return app.getSharedPreferences("hirbt_prefs_name", Context.MODE_PRIVATE);
    }

    private NotificationManager notifications() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** the PushLog table: task id -> click state, by id */
    private static Map<String, Integer> rows() {
        Map<String, Integer> rows = new LinkedHashMap<String, Integer>();
        Cursor c = CommonContext.getInstance().getDatabaseFacade()
                .rawQuery("select pushTaskId, click from PushLog order by pushTaskId", null);
        while (c.moveToNext()) {
            rows.put(c.getString(0), c.getInt(1));
        }
        c.close();
        return rows;
    }

    private static boolean uploading() {
        return ReflectionHelpers.getField(HiRBTMVCFacade.getInstance().retrieveProxy("PushLogProxy"), "isUploading");
    }

    private boolean uploaded(String id, String click) {
        for (Map<String, String> log : server.pushlogs()) {
            if (id.equals(log.get("pushtaskid")) && click.equals(log.get("click"))) {
                return true;
            }
        }
        return false;
    }

    private static void until(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            MainApp.idle(10);
            Thread.sleep(10);
        }
    }
}
