/*
 * Runs a one-second tick that drives the floating widget. A background thread posts an empty
 * message each second, and the handler processes it on the main thread. Each tick it shows the
 * small window while a launcher is in the foreground and dismisses it otherwise, and advances
 * FloatView.duration while the timer runs. The public static flags isExistHome, isServiceCreate
 * and ishide are read and written by SceneModeBroadcastReceiver. onCreate first restores
 * preferences from the properties file, then starts the thread.
 */
package com.huawei.android.tiantianring;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;

public class SceneWidgetService extends Service {

	Context context;
	HomeThreadListener htl;
	/**
	 * Measured in ticks of one second, so 1800 means the degree is refreshed every 30 minutes of
	 * counted time.
	 */
	public static int timeInterval = 1800;
	/**
	 * The tick loop runs while this is true; onDestroy sets it false so the thread exits after its
	 * current sleep.
	 */
	boolean isStop = true;
	public boolean isfrist = true;
	public static boolean ishide = true;

	public static boolean isExistHome = false;
	public static boolean isServiceCreate = false;

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		context = getApplicationContext();
		initSharePreference(context);
		getThread().start();
		isServiceCreate = true;

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		isStop = false;

	}

	public HomeThreadListener getThread() {
		if (htl == null) {
			htl = new HomeThreadListener();
		}
		return htl;
	}

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			FloatView fv = FloatView.getInstance(context);
			// The first tick creates the large view once if none exists yet.
			if (isfrist && fv.bigRoot == null) {
				fv.createBigFloatView(false);
				isfrist = false;
			}
			// isHome() runs on every tick even when ishide is false, and it sets ishide back to
			// true whenever a launcher is on top.
			boolean isHome = isHome();
			if (ishide) {
				if (isHome) {
					if (fv.root == null) {
						fv.createSmallFloatView(true);
					} else if (!FloatView.smallRootIsShow
							&& !FloatView.bigRootIsShow) {
						fv.createSmallFloatView(true);
					}
					isExistHome = true;
				} else {
					if (fv.root != null) {
						fv.dismiss();
					}
					isExistHome = false;
				}
			}
			// Each tick adds one second. For example, going from 119 to 120 refreshes the time
			// text because 120 % 60 == 0, and reaching 1800 refreshes both the time and the
			// degree.
			if (FloatView.isTimerRun) {
				FloatView.duration++;
				if (FloatView.duration % 60 == 0) {
					FloatView.getInstance(context).updateCurrentModeTime();
				}
				if (FloatView.duration % timeInterval == 0) {
					FloatView.getInstance(context).updateCurrentModeDegree();
				}
			}
		};
	};

	class HomeThreadListener extends Thread {
		public void run() {
			// A message is posted once per second; an interrupt is logged and the loop simply
			// continues.
			while (isStop) {
				Message msg = handler.obtainMessage();
				handler.sendMessage(msg);
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					Log.e("HomeThreadListener",
							"HomeThreadListener----InterruptedException");
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Package names of every activity that resolves ACTION_MAIN with CATEGORY_HOME, which covers
	 * all installed launchers.
	 */
	private List<String> getHomes() {
		List<String> names = new ArrayList<String>();
		PackageManager packageManager = this.getPackageManager();
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_HOME);
		List<ResolveInfo> resolveInfo = packageManager.queryIntentActivities(
				intent, PackageManager.MATCH_DEFAULT_ONLY);
		for (ResolveInfo ri : resolveInfo) {
			names.add(ri.activityInfo.packageName);
		}
		return names;
	}

	/**
	 * Compares the package of the top running task with the launcher packages; it only ever sets
	 * ishide to true, never clears it.
	 */
	public boolean isHome() {
		ActivityManager mActivityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> rti = mActivityManager.getRunningTasks(1);
		boolean isInHome = getHomes().contains(
				rti.get(0).topActivity.getPackageName());
		if (isInHome) {
			ishide = true;
		}
		return isInHome;
	}

	/**
	 * Restores the scene preferences from the properties file, but only when the file exists and
	 * the preference string is absent. The id and start time are copied only if the file holds
	 * non-empty values for them.
	 */
	public static void initSharePreference(Context context) {
		String path = context.getFilesDir().getAbsolutePath()
				+ SceneModeBroadcastReceiver.WIDGET_SCENE_FILE;
		File f = new File(path);
		if (f.exists()) {
			Log.i("SceneModeBroadcastReceiver", "f.exists()");
			SharedPreferences spf = context.getSharedPreferences(
					SceneModeBroadcastReceiver.WIDGET_SCENE,
					Context.MODE_PRIVATE);
			String scenestr = spf.getString(
					SceneModeBroadcastReceiver.SCENE_STR, null);
			if (scenestr == null) {
				HashMap<String, String> saveDataMap = getTempData(context);
				String str = saveDataMap == null ? null : saveDataMap
						.get(SceneModeBroadcastReceiver.SCENE_STR);
				if (str != null && !"".equals(str)) {
					SharedPreferences.Editor editor = spf.edit();
					editor.putString(SceneModeBroadcastReceiver.SCENE_STR, str);
					String sceneiconid = saveDataMap
							.get(SceneModeBroadcastReceiver.SCENE_ICONID);
					if (sceneiconid != null && !"".equals(sceneiconid)) {
						editor.putString(
								SceneModeBroadcastReceiver.SCENE_ICONID,
								sceneiconid);
					}
					String scenetime = saveDataMap
							.get(SceneModeBroadcastReceiver.SCENE_TIME);
					if (scenetime != null && !"".equals(scenetime)) {
						editor.putLong(SceneModeBroadcastReceiver.SCENE_TIME,
								Long.valueOf(scenetime));
					}
					editor.commit();
				}
			}
		} else {
			Log.i("SceneModeBroadcastReceiver", "file is not exists()");
		}
	}

	/**
	 * Returns null on any failure, including a missing file or a bad read. Keys with empty values
	 * are left out of the map rather than stored as empty strings.
	 */
	public static HashMap<String, String> getTempData(Context context) {
		HashMap<String, String> hash = null;
		Properties props = new Properties();
		String path = context.getFilesDir().getAbsolutePath()
				+ SceneModeBroadcastReceiver.WIDGET_SCENE_FILE;
		Log.i("SceneModeBroadcastReceiver", "getTempData---path ------"
				+ path);
		try {
			InputStream in = new BufferedInputStream(new FileInputStream(path));
			try {
				props.load(in);
			} finally {
				in.close();
			}
			hash = new HashMap<String, String>();
			String str = (String) props
					.get(SceneModeBroadcastReceiver.SCENE_STR);
			if (str != null && !"".equals(str)) {
				hash.put(SceneModeBroadcastReceiver.SCENE_STR, str);
			}
			String str_iconid = (String) props
					.get(SceneModeBroadcastReceiver.SCENE_ICONID);
			if (str_iconid != null && !"".equals(str_iconid)) {
				hash.put(SceneModeBroadcastReceiver.SCENE_ICONID, str_iconid);
			}
			String str_time = (String) props
					.get(SceneModeBroadcastReceiver.SCENE_TIME);
			if (str_time != null && !"".equals(str_time)) {
				hash.put(SceneModeBroadcastReceiver.SCENE_TIME, str_time);
			}
		} catch (Exception e) {
			Log.e("SceneModeBroadcastReceiver",
					"getTempData ------ Exception");
			hash = null;
		}
		return hash;
	}
}
