package com.huawei.android.tiantianring;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.media.AudioManager;
import android.view.View;
import android.widget.TextView;

import java.io.FileInputStream;
import java.util.Collections;
import java.util.Properties;

import host.MainApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** C1, C20, C21: notifications, the widget protocol and its floating window, ringer mode changes. */
@RunWith(RobolectricTestRunner.class)
public class CapabilitiesWidgetTest extends StartedProgram {

    static final String SCENES = "Rest|1|1|/none/rest.png,Drive|2|1|/none/drive.png,Mood|3|2|/none/mood.png,1";

    private boolean engineGot(int type, int code) {
        return MainApp.engineCalls().contains(Device.event(type, code, "null"));
    }

    @Test
    public void notifications() throws Exception { // C1
        NotificationManager notes = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        activity.ShowNotification("Scene changed", 2);
        Notification shown = shadowOf(notes).getNotification(0);
        assertEquals("Scene changed", shown.tickerText.toString());
        assertEquals(R.drawable.notification, shown.icon);

        shown.contentIntent.send(); // the user taps it
        Device.runServices();
        Device.runServices();
        RingerModeChangedService scene = RingerModeChangedService.instance;
        assertEquals("ringer_mode", scene.getServiceType());
        assertEquals("NotificationBusiness", scene.getServiceSource());
        assertTrue(MainApp.engineCalls().contains("libSVG: RingerModeChangedService.CreateLuaEngine()"));
        activity.CancelNotification();
        assertNull(shadowOf(notes).getNotification(0));

        activity.UpgradeNotification(1, 512, 2048);
        View progress = shadowOf(notes).getNotification(0).contentView.apply(activity, null);
        assertEquals("25%", ((TextView) progress.findViewById(R.id.tv)).getText().toString());
        assertEquals(activity.getString(R.string.app_name), ((TextView) progress.findViewById(R.id.appname)).getText().toString());
        activity.UpgradeNotification(1, 30000000, 60000000); // half of a 60 MB package
        assertEquals("50%", ((TextView) shadowOf(notes).getNotification(0).contentView.apply(activity, null)
                .findViewById(R.id.tv)).getText().toString());
        activity.UpgradeNotification(5, 512, 2048);
        View failed = shadowOf(notes).getNotification(0).contentView.apply(activity, null);
        assertEquals(activity.getString(R.string.upgrade_failed), ((TextView) failed.findViewById(R.id.tv)).getText().toString());
        activity.UpgradeNotification(3, 2048, 2048);
        assertNull(shadowOf(notes).getNotification(0));
    }

    @Test
    public void widgetRequestsReachTheEngine() { // C20: widget -> WidgetSenceModuleReceiver -> event 43
        activity.sendBroadcast(new Intent(WidgetConstants.SETTING_SCENE_MODE_REQUEST).putExtra("sceneID", "3"));
        activity.sendBroadcast(new Intent(WidgetConstants.GET_ALL_SCENE_MODE_REQUEST));
        activity.sendBroadcast(new Intent(WidgetConstants.CRBT_CLIEBT_LAUNCHER));
        MainApp.idle(0);
        assertTrue(MainApp.engineCalls(), engineGot(43, 3) && engineGot(43, -1) && engineGot(43, -2));
    }

    /** the device's home screen is on top */
    private void atHome() {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName("com.android.launcher", "com.android.launcher.Launcher");
        ActivityManager tasks = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(tasks).setTasks(Collections.singletonList(task));
        ResolveInfo home = new ResolveInfo();
        home.activityInfo = new ActivityInfo();
        home.activityInfo.packageName = "com.android.launcher";
        home.activityInfo.name = "com.android.launcher.Launcher";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), home);
    }

    @Test
    public void scenesAndFloatingWindow() throws Exception { // C20
        atHome();
        activity.SendGettingBroadcastToWidget(SCENES);
        MainApp.idle(0);
        assertEquals(SCENES, activity.getSharedPreferences("widgetscene", 0).getString("scenestr", null));
        Properties saved = new Properties();
        try (FileInputStream in = new FileInputStream(activity.getFilesDir() + "/widgetdata.properties")) {
            saved.load(in);
        }
        assertEquals(SCENES, saved.getProperty("scenestr"));
        assertEquals("1", SceneModeManager.getInstance(activity).getCurrentModeId());
        assertEquals(2, SceneModeManager.modeList.size());
        assertEquals("3", FloatView.standardId);

        activity.StartWidgetService();
        Device.runServices();
        Thread.sleep(1200);
        MainApp.idle(0);
        assertTrue(FloatView.smallRootIsShow && FloatView.smallRoot.getParent() != null);

        // a tap on a mode of the big window's grid (ImageAdapter) asks for it
        FloatView window = FloatView.getInstance(activity);
        View drive = window.adapter.getView(0, null, window.gallery);
        drive.findViewById(0).performClick(); // the picture of position 0 carries that id
        MainApp.idle(0);
        assertTrue(engineGot(43, 2));
        assertEquals("2", SceneModeManager.getInstance(activity).getCurrentModeId());
        assertEquals("1", SceneModeManager.modeList.get(0).getIconId());

        activity.SendSettingBroadcastToWidget("0|2");
        activity.SendCallForwardingToWidget("2");
        MainApp.idle(0);
        assertEquals("2", activity.getSharedPreferences("widgetscene", 0).getString("sceneiconid", null));
        assertTrue(((SmallScrollView) FloatView.smallRoot.findViewById(R.id.small_current_sence_img_light)).isCallPicture());

        activity.SendStartingLargeWindowToWidget();
        MainApp.idle(0);
        Device.runServices();
        MainApp.idle(600);
        assertTrue(FloatView.bigRootIsShow && FloatView.bigRoot.getParent() != null);
        SmallScrollView current = (SmallScrollView) FloatView.bigRoot.findViewById(R.id.imageSwitcher1);
        assertEquals("Drive", current.getInfo().getModeName());
        TextView time = (TextView) FloatView.bigRoot.findViewById(R.id.textSwitcher1);
        assertEquals("Drive-" + activity.getString(R.string.widget_notonehour), time.getText().toString());

        FloatView.bigRoot.findViewById(R.id.settingCenter).performClick();
        MainApp.idle(0);
        assertTrue(engineGot(43, -2) && FloatView.smallRootIsShow);

        // unlock with the service running refreshes the window (StartWidgetReceiver)
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(activity, SceneWidgetService.class);
        shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE))
                .setServices(Collections.singletonList(running));
        time.setText("");
        activity.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        MainApp.idle(0);
        assertEquals("Drive-" + activity.getString(R.string.widget_notonehour), time.getText().toString());

        activity.StopWidgetService();
        Device.stopServices();
    }

    @Test
    public void ringerModeChanged() throws Exception { // C21
        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        audio.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
        activity.sendBroadcast(new Intent(AudioManager.RINGER_MODE_CHANGED_ACTION));
        MainApp.idle(0);
        assertTrue(engineGot(28, AudioManager.RINGER_MODE_VIBRATE));

        RingerModeChangedService scene = (RingerModeChangedService) Device.runServices();
        assertTrue(MainApp.engineCalls().contains("libSVG: RingerModeChangedService.NewRingModeServiceObject()\n"
                + "libSVG: RingerModeChangedService.CreateLuaEngine()"));
        assertEquals("", scene.getServiceType());
        assertEquals("SenceId.RingerModeChangedService", scene.getStartSence());
        assertEquals(0, scene.IsBackgroud());
        assertEquals(AudioManager.RINGER_MODE_VIBRATE, scene.query());

        scene.SendSettingBroadcast(1);
        MainApp.idle(0);
        assertTrue(engineGot(33, 1));
        scene.NewMainActivity();
        Intent front = shadowOf(Device.app()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), front.getComponent().getClassName());
        scene.ShowNotification("Vibrate", 1);
        NotificationManager notes = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(shadowOf(notes).getNotification(0));
        scene.cancelNotification();
        assertNull(shadowOf(notes).getNotification(0));

        scene.DeleteLuaEngine();
        Device.stopServices();
        assertTrue(MainApp.engineCalls().contains("libSVG: RingerModeChangedService.FreeLuaEngine()"));
    }
}
