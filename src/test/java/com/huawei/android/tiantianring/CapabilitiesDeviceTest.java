package com.huawei.android.tiantianring;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.media.SoundPool;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Vibrator;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.net.ConnectException;
import java.nio.file.Files;
import java.util.List;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import host.MainApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/** C2-C4, C11, C14, C15, C17-C19, C22: the device-side jobs the engine calls. */
@RunWith(RobolectricTestRunner.class)
public class CapabilitiesDeviceTest extends StartedProgram {

    private Intent nextActivity() {
        return shadowOf(Device.app()).getNextStartedActivity();
    }

    private List<Intent> broadcasts() {
        return shadowOf(Device.app()).getBroadcastIntents();
    }

    @Test
    public void deviceInfo() { // C2
        TelephonyManager phone = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(phone).setSubscriberId("460001234567890");
        shadowOf(phone).setDeviceId("860000000000001");
        shadowOf(phone).setSimOperator("46000");
        shadowOf(phone).setLine1Number("13800138000");
        SysInfo info = SysInfo.instance;

        assertEquals(activity.getWindowManager().getDefaultDisplay().getWidth(), info.getWidth());
        assertEquals(activity.getWindowManager().getDefaultDisplay().getHeight(), info.getHeight());
        assertTrue(info.getRealHeight() <= info.getHeight());
        assertNotNull(SysInfo.getUA());
        assertEquals("", info.getSDKVersion());
        assertEquals(Locale.getDefault().getLanguage(), info.getLanguage());
        assertEquals(Build.MANUFACTURER, info.getManufacturer());
        assertEquals(Build.VERSION.RELEASE, info.getAndroidVersion());
        assertEquals(Build.DISPLAY, info.getBuildVersion());
        assertEquals(Build.MODEL, info.getPhoneModel());
        assertEquals("460001234567890", activity.getIMSI());
        assertEquals("860000000000001", info.getIMEI());
        assertEquals("46000", activity.getServiceProviderInfo());
        assertEquals("13800138000", info.getPhoneNumber());

        File sd = Environment.getExternalStorageDirectory();
        assertEquals(sd.getAbsolutePath(), activity.getExtStorageDir());
        assertEquals(new File(sd, "RBTDownload").getAbsolutePath(), info.getDownloadPath());
        assertTrue(new File(sd, "RBTDownload").isDirectory());
        ShadowStatFs.registerStats(sd, 1000, 500, 250);
        assertEquals(250L * ShadowStatFs.BLOCK_SIZE, info.getSDCardLeftSpace("/sdcard/RBTDownload"));

        info.fileScanNotify("/sdcard/RBTDownload/1.mp3");
        Intent scan = broadcasts().get(broadcasts().size() - 1);
        assertEquals(Intent.ACTION_MEDIA_MOUNTED, scan.getAction());
        assertEquals(Uri.parse("file://" + sd), scan.getData());
        MainApp.idle(0);
        assertFalse(SysInfo.fileScanNotifyFlag); // the program's own receiver took its broadcast
    }

    @Test
    public void ringerAndVolume() { // C3
        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        SysInfo info = SysInfo.instance;
        assertEquals(AudioManager.RINGER_MODE_NORMAL, activity.m_ringMode.query());
        assertFalse(activity.m_ringMode.isSilentMode());

        info.setRingerVolume(0, true);
        assertEquals(AudioManager.RINGER_MODE_SILENT, info.query());
        assertTrue(activity.m_ringMode.isSilentMode());
        assertEquals(0, info.getCurRingerVolume());
        assertEquals(1, info.m_IsBroadcast);
        info.setRingerVolume(5, false);
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
        assertEquals(5, info.getCurRingerVolume());
        assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_NOTIFICATION));
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_RING), info.GetSysMaxVolume());

        info.startVibrator();
        assertEquals(1, Settings.System.getInt(activity.getContentResolver(), Settings.System.VIBRATE_IN_SILENT, 0));
        info.cancelVibrator();
        assertEquals(0, Settings.System.getInt(activity.getContentResolver(), Settings.System.VIBRATE_IN_SILENT, 0));
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        info.runVibrator();
        assertArrayEquals(new long[] {1000, 10, 100, 1000}, shadowOf(vibrator).getPattern());
        info.longTapVibrator(80);
        assertEquals(80, shadowOf(vibrator).getMilliseconds());
    }

    @Test
    public void ringtones() throws Exception { // C4
        DeviceRows.install("media");
        File sd = Environment.getExternalStorageDirectory();
        String music = sd + "/Music/b.mp3";
        String downloaded = sd + "/RBTDownload/c.mp3";
        ContentValues row = new ContentValues();
        row.put("_data", "/system/media/audio/ringtones/a.ogg");
        row.put("is_ringtone", 1);
        activity.getContentResolver().insert(Uri.parse("content://media/internal/audio/media"), row);
        for (String path : new String[] {music, downloaded}) {
            row.clear();
            row.put("_data", path);
            activity.getContentResolver().insert(Uri.parse("content://media/external/audio/media"), row);
        }
        RingtoneSetting ringtones = RingtoneSetting.instance;

        ringtones.getSystemRingtone();
        ringtones.getSdcardRingtone();
        ringtones.getDownloadDirectoryRingtone();
        String song = "libSVG: RingtoneSetting.setRingtoneSong(";
        assertEquals(song + "/system/media/audio/ringtones/a.ogg)\n" + song + ")\n"
                + song + music + ")\n" + song + downloaded + ")\n" + song + ")\n"
                + song + downloaded + ")\n" + song + ")\n", MainApp.engineCalls());

        new File(downloaded).getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(downloaded)) {
            out.write(new byte[12800]);
        }
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(downloaded), new ShadowMediaPlayer.MediaInfo(75000, 0));
        assertEquals("12.5KB", ringtones.getCurFileSize(downloaded));
        assertEquals("1:15", ringtones.getCurTimeLength(downloaded));
        assertEquals(1, ringtones.fileExit(downloaded));
        assertEquals(-1, ringtones.fileExit(sd + "/none.mp3"));

        ringtones.setting(downloaded);
        Uri chosen = null;
        for (int i = 0; i < 200 && chosen == null; i++) {
            Thread.sleep(10);
            chosen = RingtoneManager.getActualDefaultRingtoneUri(activity, RingtoneManager.TYPE_RINGTONE);
        }
        assertNotNull(chosen);
        assertEquals("c", ringtones.getCurSetting());

        new File(sd, "RBTDownload/d.tmp").createNewFile();
        ringtones.fileDelete(sd + "/RBTDownload/", ".tmp");
        assertFalse(new File(sd, "RBTDownload/d.tmp").exists());
        ringtones.fileDelete(downloaded, null);
        assertFalse(new File(downloaded).exists());
    }

    @Test
    public void clickSound() { // C11
        QucikPlayerShortMusic click = ReflectionHelpers.getField(activity, "m_quickPlayShortMusic");
        SoundPool pool = ReflectionHelpers.getField(click, "soundPools");
        click.rotateShortPlayer("ring");
        assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.ring));
    }

    @Test
    public void hostsInstallUrlsAndTasks() throws Exception { // C14
        HostResolver resolver = ReflectionHelpers.getField(activity, "m_pHostResolver");
        assertEquals("127.0.0.1", resolver.getInetAddress("localhost"));
        assertEquals("", resolver.getInetAddress(null));
        assertEquals("", resolver.getInetAddress(new String(""))); // an empty name made at run time, as the engine's

        File apk = new File(activity.getCacheDir(), "upgrade.apk");
        apk.createNewFile();
        AutoInstall installer = ReflectionHelpers.getField(activity, "m_pAutoInstall");
        installer.install(apk.getPath());
        Intent install = nextActivity();
        assertEquals(Uri.fromFile(apk), install.getData());
        assertEquals("application/vnd.android.package-archive", install.getType());

        activity.upgrade("http://127.0.0.1:18080/esg/upgrade.apk");
        assertEquals(Uri.parse("http://127.0.0.1:18080/esg/upgrade.apk"), nextActivity().getData());
        SysInfo.instance.launchBrowser("http://127.0.0.1:18080/esg/help.html");
        assertEquals(Intent.ACTION_VIEW, nextActivity().getAction());
        SysInfo.instance.hideApplication();
        assertTrue(nextActivity().hasCategory(Intent.CATEGORY_HOME));
        activity.MainActivityToForeground();
        Intent front = nextActivity();
        assertEquals(MainActivity.class.getName(), front.getComponent().getClassName());
        assertTrue((front.getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) != 0);
    }

    @Test
    public void networkStatusAndLocale() throws Exception { // C15
        NetworkStatus status = ReflectionHelpers.getField(activity, "m_networkStatus");
        assertTrue(status.isNetworkAvailable());
        assertEquals("WIFI", status.GetNetMode());
        status.NetworkSetting();
        assertEquals("android.settings.WIRELESS_SETTINGS", nextActivity().getAction());

        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED);
        ReflectionHelpers.setField(mobile, "mTypeName", "MOBILE");
        ReflectionHelpers.setField(mobile, "mExtraInfo", "cmnet");
        shadowOf(connectivity).setActiveNetworkInfo(mobile);
        assertEquals("cmnet", status.GetNetMode());
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        MainApp.idle(0);
        assertTrue(MainApp.engineCalls().contains(Device.event(32, 0, "null")));

        // a device whose launcher shows the other language's shortcut: it goes on a locale change
        DeviceRows launcher = DeviceRows.install("com.android.launcher2.settings");
        ContentValues favourite = new ContentValues();
        favourite.put("title", "en".equals(Locale.getDefault().getLanguage()) ? "情景音乐" : "Scene Music");
        launcher.insert(Uri.parse("content://com.android.launcher2.settings/favorites"), favourite);
        activity.sendBroadcast(new Intent(Intent.ACTION_LOCALE_CHANGED));
        MainApp.idle(0);
        Intent removed = broadcasts().get(broadcasts().size() - 1);
        assertEquals("com.android.launcher.action.UNINSTALL_SHORTCUT", removed.getAction());
        assertEquals(favourite.getAsString("title"), removed.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
    }

    @Test
    public void clearAddressBookSyncState() { // C17
        for (String name : new String[] {"cid_ver", "cid_scid", "addr_ver", "statusShare"}) {
            activity.getSharedPreferences(name, 0).edit().putString("13800138000", "3").commit();
        }
        SVGSysCapability.instance.deleteCfgFile();
        for (String name : new String[] {"cid_ver", "cid_scid", "addr_ver", "statusShare"}) {
            assertTrue(name, activity.getSharedPreferences(name, 0).getAll().isEmpty());
        }
    }

    /** the FTP stand-in on the configured port (waits while another run holds it) */
    static Process ftpd(File folder, int port) throws Exception {
        String said = null;
        for (int i = 0; i < 30; i++) {
            Process ftpd = new ProcessBuilder("/usr/bin/python3", "stubs/ftp/ftpd.py", folder.getPath(),
                    String.valueOf(port)).redirectErrorStream(true).start();
            said = new BufferedReader(new InputStreamReader(ftpd.getInputStream())).readLine();
            if (said != null && said.startsWith("ftp stand-in on")) {
                return ftpd;
            }
            ftpd.destroy();
            Thread.sleep(1000);
        }
        throw new AssertionError("no FTP stand-in on port " + port + ": " + said);
    }

    @Test
    public void logFoldersAndUpload() throws Exception { // C18
        File logs = new File("/mnt/sdcard/CRBTLog");
        activity.makeLogFolder(logs + "/engine");
        Files.write(new File(logs, "engine/run.log").toPath(), "started".getBytes());
        File stored = Files.createTempDirectory("ftp").toFile();
        assertEquals("127.0.0.1", SystemConfig.getFtpHost());
        Process ftpd = ftpd(stored, SystemConfig.getFtpPort());
        try {
            activity.uploadLogZip("460001234567890");
        } finally {
            ftpd.destroy();
            ftpd.waitFor();
        }
        File[] uploaded = stored.listFiles();
        assertEquals(1, uploaded.length);
        assertTrue(uploaded[0].getName(), uploaded[0].getName().matches("\\d{14}_460001234567890_Android_Log\\.rar"));
        try (ZipInputStream zip = new ZipInputStream(new FileInputStream(uploaded[0]))) {
            ZipEntry entry = zip.getNextEntry();
            assertTrue(entry.getName(), entry.getName().endsWith("CRBTLog/engine/run.log"));
            assertEquals("started", new String(zip.readAllBytes()));
        }
        // the FTP client's own commands: MKD is answered 257, STOU stores beside a same-named file
        File more = Files.createTempDirectory("ftp").toFile();
        ftpd = ftpd(more, SystemConfig.getFtpPort());
        try {
            Ftp2Me ftp = new Ftp2Me(SystemConfig.getFtpHost(), SystemConfig.getFtpPort(), "FTP_USER", "FTP_PASSWORD");
            ftp.mkd("logs");
            ftp.cwd("logs");
            ftp.stou(new ByteArrayInputStream("one".getBytes()), "run.log");
            ftp.stou(new ByteArrayInputStream("two".getBytes()), "run.log");
            ftp.disconnect();
        } finally {
            ftpd.destroy();
            ftpd.waitFor();
        }
        assertEquals(2, new File(more, "logs").list().length);
        // with no server, the caller gets the refused connection
        assertThrows(ConnectException.class, () -> new Ftp2Me(SystemConfig.getFtpHost(), SystemConfig.getFtpPort()));
        assertTrue(activity.deleteLogFolder(logs.getPath()));
        assertFalse(logs.exists());
        assertFalse(activity.deleteLogFolder(logs.getPath()));
    }

    @Test
    public void desktopShortcut() { // C19: made once, by the start
        Intent made = null;
        for (Intent sent : broadcasts()) {
            if ("com.android.launcher.action.INSTALL_SHORTCUT".equals(sent.getAction())) {
                made = sent;
            }
        }
        assertNotNull(made);
        // the name the locale change looks for
        assertEquals("Scene Music", made.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
        Intent opens = made.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        assertEquals(MainActivity.class.getName(), opens.getComponent().getClassName());
        Intent.ShortcutIconResource icon = made.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE);
        assertEquals(activity.getResources().getResourceName(R.drawable.icon), icon.resourceName);
        SharedPreferences prefs = activity.getSharedPreferences(activity.getPackageName(), 0);
        assertTrue(prefs.getBoolean("isShortcutInstalled", false));
    }

    @Test
    public void chinaMobileMusicInit() throws Exception { // C22: the SDK stand-in says unavailable
        activity.initCmmEnv();
        Device.awaitEngine("libSVG: MainActivity.InitCmmEnvFinished(-1)");
        activity.initCmccCheck();
        Device.awaitEngine("libSVG: MainActivity.InitCmccCheckFinished(1)");
    }
}
