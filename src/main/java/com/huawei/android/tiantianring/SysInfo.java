/*
 * Gives the rest of the app one object for device facts and phone settings: screen size, SDK and
 * build strings, telephony identifiers, free storage, ringer volume and vibration, plus intents
 * for the browser, the home screen and calls. The constructor reads the display of
 * MainActivity.instance when that exists, calls the native setThreadEnv and publishes itself in
 * the static instance. Methods that go through MainActivity.instance need that activity to be set,
 * while the telephony and ringer-mode queries use the stored context. The download directory is
 * static and is filled lazily by sdcardCheck, which getDownloadPath runs on first use.
 */
package com.huawei.android.tiantianring;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.os.Vibrator;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Display;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.huawei.softclient.common.util.log.LogX;

import java.io.File;
import java.util.Locale;

public class SysInfo {

    private static final String TAG = "SysInfo";

    private int width;

    private int height;

    public static SysInfo instance = null;

    public static boolean fileScanNotifyFlag = false;

    public SysInfo(Context cxt) {

        // Without an activity, width and height stay 0.
        if (MainActivity.instance != null) {

            Display display = MainActivity.instance.getWindowManager().getDefaultDisplay();

            width = display.getWidth();

            height = display.getHeight();

        }

        setThreadEnv();

        this.m_AudioManager = (AudioManager) cxt.getSystemService(Context.AUDIO_SERVICE);

        m_context = cxt;

        instance = this;

    }

    public int getWidth() {

        Log.i(TAG, "width ==" + width);
        return width;

    }

    public int getHeight() {

        Log.i(TAG, "height ==" + height);
        return height;

    }

    /**
     * Requires MainActivity.instance. The visible frame's top is the status bar height, so a
     * height of 800 with a top of 38 gives 762.
     */
    public int getRealHeight() {

        Rect rect = new Rect();
        MainActivity.instance.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);

        int statusBarHeight = rect.top;
        Log.i(TAG, "statusBarHeight == " + statusBarHeight);

        return height - statusBarHeight;

    }

    public static String getUA() {

        // A throwaway WebView is built only to read the default user agent string, and is
        // destroyed right after.
        WebView w = new WebView(MainActivity.instance);

        w.layout(0, 0, 0, 0);

        WebSettings ws = w.getSettings();

        String ua = ws.getUserAgentString();

        w.destroy();

        return ua;

    }

    public String getSDKVersion() {

        String version = "";

        // Maps API levels 1 to 12 to release names, e.g. SDK_INT 8 gives "2.2"; any other level
        // returns an empty string.
        switch (Build.VERSION.SDK_INT) {
            case (Build.VERSION_CODES.BASE):

                version = "1.0";

                break;

            case (Build.VERSION_CODES.BASE_1_1):

                version = "1.1";

                break;

            case (3):
                version = "1.5";
                break;
            case (4):
                version = "1.6";
                break;
            case (5):
                version = "2.0";
                break;
            case (6):
                version = "2.0.1";
                break;
            case (7):
                version = "2.1";
                break;
            case (8):
                version = "2.2";
                break;
            case (9):
                version = "2.3";
                break;
            case (10):
                version = "2.3.3";
                break;
            case (11):
                version = "3.0";
                break;
            case (12):
                version = "3.1";
                break;
            default:
                break;
        }

        Log.i(TAG, "the current sdk version is :" + version);
        return version;
    }

    public Context m_context = null;

    private AudioManager m_AudioManager = null;

    private static String downloadPath;

    public static void setDownloadPath(String path) {

        downloadPath = path;

    }

    public String getDownloadPath() {

        // Resolves the path lazily; the result can be the literal "error" when external storage
        // isn't usable.
        if (downloadPath == null) {

            sdcardCheck();

        }

        return downloadPath;

    }

    public long getSDCardLeftSpace(String path) {
        Log.d(TAG, "the path == " + path);
        android.os.StatFs statFs = null;
        // Any path containing "sdcard" is measured on external storage and every other path on the
        // data partition, not on the given path itself.
        if (path.contains("sdcard")) {
            statFs = new StatFs(Environment.getExternalStorageDirectory().getAbsolutePath());
        } else {
            statFs = new StatFs(Environment.getDataDirectory().getAbsolutePath());
        }

        // Casting to long before multiplying keeps large volumes from overflowing int: 100000
        // blocks of 4096 bytes give 409600000.
        long leftSpace = (long) statFs.getAvailableBlocks() * statFs.getBlockSize();
        Log.d(TAG, "the leftSpace == " + leftSpace);
        return leftSpace;
    }

    public void fileScanNotify(String path) {
        Log.d(TAG, "fileScanNotify" + path);
        fileScanNotifyFlag = true;
        // The path argument is only logged. The broadcast asks for a rescan of the whole external
        // storage root, and the static flag records that one was sent.
        Uri uri = Uri.parse("file://" + Environment.getExternalStorageDirectory());
        MainActivity.instance.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, uri));
        Log.d(TAG, "fileScanNotify done!");
    }

    public String getLanguage() {

        Log.e(TAG, "-------getLanguage-----");

        String syslanguage = Locale.getDefault().getLanguage();
        Log.e(TAG, "syslanguage" + syslanguage);
        return syslanguage;

    }

    public int query() {
        AudioManager audioManager = (AudioManager) m_context.getSystemService(Context.AUDIO_SERVICE);
        return audioManager.getRingerMode();
    }

    public String getIMSI() {

        TelephonyManager mTelephonyMgr = (TelephonyManager) m_context.getSystemService(Context.TELEPHONY_SERVICE);
        String imsi = mTelephonyMgr.getSubscriberId();
        // Only whether the IMSI is present is logged, never its value; callers must handle null.
        if (imsi == null) {
            LogX.getInstance().i(TAG, "imsi is null");
        } else {

            LogX.getInstance().i(TAG, "imsi is not null");
        }
        return imsi;
    }

    public String getIMEI() {

        TelephonyManager mTelephonyMgr = (TelephonyManager) m_context.getSystemService(Context.TELEPHONY_SERVICE);
        String imei = mTelephonyMgr.getDeviceId();

        return imei;
    }

    public String getServiceProviderInfo() {

        TelephonyManager mTelephonyMgr = (TelephonyManager) m_context.getSystemService(Context.TELEPHONY_SERVICE);
        String simInfo = mTelephonyMgr.getSimOperator();

        return simInfo;
    }

    public void startVibrator() {

        // Enables vibrate-in-silent plus vibration for ringer and notifications; cancelVibrator
        // writes the opposite values.
        Settings.System.putInt(MainActivity.instance.getContentResolver(), Settings.System.VIBRATE_IN_SILENT, 1);
        m_AudioManager.setVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER, AudioManager.VIBRATE_SETTING_ON);
        m_AudioManager.setVibrateSetting(AudioManager.VIBRATE_TYPE_NOTIFICATION, AudioManager.VIBRATE_SETTING_ON);

    }

    public void cancelVibrator() {
        Log.e("cancelVibrator", "取消手机震动效果");
        Settings.System.putInt(MainActivity.instance.getContentResolver(), Settings.System.VIBRATE_IN_SILENT, 0);
        m_AudioManager.setVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER, AudioManager.VIBRATE_SETTING_OFF);
        m_AudioManager.setVibrateSetting(AudioManager.VIBRATE_TYPE_NOTIFICATION, AudioManager.VIBRATE_SETTING_OFF);
    }

    public void runVibrator() {
        Log.i(TAG, "runVibrator begin");
        // 定义震动的频率

        long[] pattern = {
                1000, 10, 100, 1000
        }; // OFF/ON/OFF/ON...
        // The pattern waits 1000 ms, vibrates 10 ms, waits 100 ms, then vibrates 1000 ms, about
        // 2.1 s in all.
        Vibrator vibrator = (Vibrator) MainActivity.instance.getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(pattern, -1); // -1 不重复; 非 -1 为从 pattern 的指定下标开始重复
        Log.i(TAG, "runVibrator end");
    }

    public void longTapVibrator(int num) {

        Log.i(TAG, "shortVibrator begin");
        Vibrator vibrator = (Vibrator) MainActivity.instance.getSystemService(Context.VIBRATOR_SERVICE);
        // num is the vibration length in milliseconds.
        vibrator.vibrate(num);
        Log.i(TAG, "shortVibrator end");
    }

    public boolean isSysVibrator() {

        boolean ret = false;
        int flag = m_AudioManager.getVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER);
        if (flag == AudioManager.VIBRATE_SETTING_OFF) {

            ret = false;
        } else if (flag == AudioManager.VIBRATE_SETTING_ON) {
            ret = true;
        } else if (flag == AudioManager.VIBRATE_SETTING_ONLY_SILENT) {
            // In vibrate-only-when-silent mode, the result is true only when the ringer is in
            // vibrate mode, not normal or silent.
            int ringMode = m_AudioManager.getRingerMode();

            if (ringMode == AudioManager.RINGER_MODE_NORMAL || ringMode == AudioManager.RINGER_MODE_SILENT) {
                ret = false;
            } else {
                ret = true;
            }
        } else {
            // Any other setting value counts as vibrating.
            ret = true;
        }
        return ret;
    }

    /**
     * Counts calls made with isBroadcast set, including calls whose volume is then rejected.
     */
    public int m_IsBroadcast = 0;

    public void setRingerVolume(final int num, boolean isBroadcast) {

        if (isBroadcast) {
            this.m_IsBroadcast++;
        }

        int maxVolume = m_AudioManager.getStreamMaxVolume(AudioManager.STREAM_RING);
        // Out-of-range values are ignored: with a maximum of 7, both 8 and -1 change nothing.
        if ((num < 0) || (num > maxVolume)) {

        } else {

            // The ring and notification streams get the same level, with flag 0 so no volume UI is
            // shown.
            m_AudioManager.setStreamVolume(AudioManager.STREAM_RING, num, 0);
            m_AudioManager.setStreamVolume(AudioManager.STREAM_NOTIFICATION, num, 0);

            // Level 0 also switches the phone to silent mode, and any other level switches it back
            // to normal, which also leaves vibrate mode.
            if (num == 0) {
                m_AudioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
            } else {
                m_AudioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
            }

        }

    }

    public int GetSysMaxVolume() {
        int maxVolume = m_AudioManager.getStreamMaxVolume(AudioManager.STREAM_RING);

        return maxVolume;
    }

    public int getCurRingerVolume() {

        int num = m_AudioManager.getStreamVolume(AudioManager.STREAM_RING);
        return num;
    }

    public void launchBrowser(String url) {

        Uri uri = Uri.parse(url);

        Intent intent = new Intent(Intent.ACTION_VIEW, uri);

        intent.setData(uri);
        intent.setAction(Intent.ACTION_VIEW);
        MainActivity.instance.startActivity(intent);
    }

    public void hideApplication() {

        // Sends the user to the home screen; the app itself is not finished.
        Intent intent = new Intent(Intent.ACTION_MAIN);

        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        intent.addCategory(Intent.CATEGORY_HOME);

        MainActivity.instance.startActivity(intent);

    }

    public static void sdcardCheck() {

        boolean exitFlg = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);

        if (exitFlg) {

            // The download directory is <external storage>/RBTDownload. The result of mkdir is not
            // checked, so the path is stored even if creation failed.
            File destDir = new File(Environment.getExternalStorageDirectory().toString() + "/RBTDownload");

            try {

                if (destDir.isDirectory()) {

                    Log.i(TAG, "the directory is exit");

                } else {

                    destDir.mkdir();

                    Log.i(TAG, "the directory is not exit and begin to create");

                }

                setDownloadPath(destDir.getAbsolutePath());

            } catch (Exception e) {

                setDownloadPath("error");

                Log.e(TAG, "create directory fail", e);

            }
        } else {

            // Unmounted storage also stores "error", which getDownloadPath then returns.
            setDownloadPath("error");
        }

    }

    public String getManufacturer() {

        return Build.MANUFACTURER;
    }

    public String getAndroidVersion() {

        return Build.VERSION.RELEASE;
    }

    public String getBuildVersion() {

        return Build.DISPLAY;
    }

    public String getPhoneModel() {
        return Build.MODEL;
    }

    public String getPhoneNumber() {

        TelephonyManager phoneMgr = (TelephonyManager) m_context.getSystemService(Context.TELEPHONY_SERVICE);
        return phoneMgr.getLine1Number();
    }

    public void callForwarding(String number) {

        Log.i(TAG, " The callForwarding  phone number:" + number);

        // ACTION_CALL dials the number directly rather than opening the dialer, and needs
        // MainActivity.instance.
        Intent intent = new Intent(Intent.ACTION_CALL);

        intent.setData(Uri.fromParts("tel", number, "#"));

        MainActivity.instance.startActivity(intent);

    }

    private native void setThreadEnv();

}
