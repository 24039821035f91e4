/*
 * Handles four broadcast actions that keep the floating scene widget in step with scene data
 * coming from another component. The data-response action stores the raw scene string, parses it
 * through SceneModeManager, rebuilds the FloatView windows and records the current scene id and
 * its start time. It writes both to SharedPreferences and to a properties file in the app's files
 * directory. The setting-response action swaps the chosen scene into the current slot and may
 * restart the timer. The other two actions start SceneWidgetService and then open the large
 * window, or store a call-transfer flag and redraw the small window.
 */
package com.huawei.android.tiantianring;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.calletix.DensityUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;

public class SceneModeBroadcastReceiver extends BroadcastReceiver {
	/**
	 * Assigned at the top of every onReceive; handle, markCurrentMode and saveTempData read it, so
	 * they only work after onReceive has run at least once.
	 */
	protected Context con;
	public static final String WIDGET_SCENE = "widgetscene";
	public static final String SCENE_STR = "scenestr";
	public static final String SCENE_ICONID = "sceneiconid";
	public static final String SCENE_TIME = "scenetime";

	/**
	 * Appended to getFilesDir(); SceneWidgetService builds the same path to read the file back in
	 * initSharePreference and getTempData.
	 */
	public static final String WIDGET_SCENE_FILE = "/widgetdata.properties";

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		System.out.println("action------------" + action);
		con = context;
		if (action.equals("com.CRBTWidget.getting.response")) {

			String str = intent.getStringExtra("AllRequest");

			if (str == null || str.length() == 0) {
				Log.e("SceneModeBroadcastReceiver", "str is null");
				return;
			}
			System.out.println("str-------------------" + str);

			// The raw string is stored before parsing, so CREATE_LARGE_WINDOW and
			// initSharePreference can later tell whether any scene data has been received.
			SharedPreferences spf = context.getSharedPreferences(WIDGET_SCENE, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = spf.edit();
			editor.putString(SCENE_STR, str);
			editor.commit();

			// Clears and refills the static SceneModeManager.modeList and sets the manager's
			// current id, and its current mode when a matching entry exists.
			List<SceneMode> modelist = SceneModeManager.getInstance(context).getAllSceneMode(str);
			System.out.println("modelist.size()---" + modelist.size());

			SceneMode currentMode = SceneModeManager.getInstance(context).getCurrentMode();
			// markCurrentMode below looks up a view inside FloatView.bigRoot, so it relies on one
			// of the createBigFloatView calls in this branch setting it again.
			FloatView.bigRoot = null;
			if (SceneWidgetService.isExistHome) {
				if (FloatView.getInstance(context).clickable) {
					FloatView.getInstance(context).createBigFloatView(false);
					FloatView.getInstance(context).createSmallFloatView(true);
				} else {
					FloatView.getInstance(context).createBigFloatView(true);
				}
			} else {
				FloatView.getInstance(context).createBigFloatView(false);
			}
			if (currentMode != null) {
				markCurrentMode(context, currentMode);
			}
			if (!SceneWidgetService.isServiceCreate) {
				SceneWidgetService.initSharePreference(context);
			}
			// The saved start time and id decide whether the current scene is still the same one
			// that was already being timed.
			long sceneTime = spf.getLong(SCENE_TIME, 0);
			String sceneId = spf.getString(SCENE_ICONID, null);
			long newSceneTime = System.currentTimeMillis();
			Log.e("SceneModeBroadcastReceiver", "sceneId----" + sceneId);
			Log.e("SceneModeBroadcastReceiver", "getCurrentModeId()----"
					+ SceneModeManager.getInstance(context).getCurrentModeId());
			// A new timing period starts when there is no saved time, no saved id, or the saved id
			// differs from the newly parsed current id. Otherwise the old start time is kept and
			// only the elapsed time is recomputed.
			if (sceneTime == 0
					|| sceneId == null
					|| (!SceneModeManager.getInstance(context).getCurrentModeId()
							.equals(sceneId))) {
				Log.e("SceneModeBroadcastReceiver", "--false--");
				SharedPreferences.Editor spfEditor = spf.edit();
				spfEditor.putString(SCENE_STR, str);
				spfEditor.putString(SCENE_ICONID, SceneModeManager.getInstance(context)
						.getCurrentModeId());
				Long time2 = System.currentTimeMillis();
				spfEditor.putLong(SCENE_TIME, time2);
				spfEditor.commit();
				HashMap<String, String> hash = new HashMap<String, String>();
				hash.put(SCENE_STR, str);
				hash.put(SCENE_ICONID, SceneModeManager.getInstance(context).getCurrentModeId());
				hash.put(SCENE_TIME, String.valueOf(time2));
				// Mirrors the preference values into the properties file, so initSharePreference
				// can restore them if the preference string is later missing.
				saveTempData(hash);
			} else {
				Log.e("SceneModeBroadcastReceiver", "--true--");
				// Elapsed whole seconds since the saved start. For example, a start of 1,000,000
				// ms and a current time of 1,090,500 ms give 90,500 / 1000 = 90.
				int timespan = (int) ((newSceneTime - sceneTime) / 1000);
				FloatView.duration = timespan;
				spf.edit().putString(SCENE_STR, str).commit();
				// Only the string key is passed, and saveTempData leaves keys it is not given as
				// they were in the file, so the stored id and start time stay unchanged.
				HashMap<String, String> hash = new HashMap<String, String>();
				hash.put(SCENE_STR, str);
				saveTempData(hash);
			}
		} else if (action.equals("com.CRBTWidget.setting.response")) {

			String iconId = intent.getStringExtra("sceneID");
			System.out.println("iconId--------------------" + iconId);
			if (iconId == null) {
				Log.e("SceneModeBroadcastReceiver", "iconId is null");
				return;
			}
			// The extra must be "type|id". For example, "0|12" gives type "0" and id "12", while
			// "12" alone splits into one part and is rejected.
			String[] icon = iconId.split("\\|");
			if (icon.length != 2) {
				Log.e("SceneModeBroadcastReceiver", "icon.length is not two");
				return;
			}
			String modeType = icon[0];
			iconId = icon[1];
			// Only type "0" restarts timing: it saves a new start time and zeroes the duration
			// counter that SceneWidgetService increments each second.
			if ("0".equals(modeType)) {
				SharedPreferences spf = context.getSharedPreferences(WIDGET_SCENE, Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = spf.edit();
				editor.putString(SCENE_ICONID, iconId);
				Long time = System.currentTimeMillis();
				editor.putLong(SCENE_TIME, time);
				editor.commit();
				FloatView.duration = 0;
				HashMap<String, String> hash = new HashMap<String, String>();
				hash.put(SCENE_ICONID, iconId);
				hash.put(SCENE_TIME, String.valueOf(time));
				saveTempData(hash);
			}
			FloatView.getInstance(context).updateCurrentModeTime();
			System.out.println("SceneModeManager.getInstance(context).getCurrentModeId()--------------------"
					+ SceneModeManager.getInstance(context).getCurrentModeId());
			// When a different scene is chosen, it is swapped with the current one. The chosen
			// mode leaves modeList and the old current mode takes its index, so the list keeps its
			// size and never holds the current mode. For example, list [A,B,C] with current X,
			// choosing B gives current B and list [A,X,C].
			if (!iconId.equals(SceneModeManager.getInstance(context).getCurrentModeId())) {
				int index = getIndexFromIcon(iconId);
				System.out.println("index----" + index);
				if (index != -1) {
					SceneMode currentMode = SceneModeManager.getInstance(context).getCurrentMode();
					SceneMode newCurrentMode = SceneModeManager.modeList.get(index);
					SceneModeManager.getInstance(context).setCurrentMode(newCurrentMode);
					SceneModeManager.getInstance(context).setCurrentModeId(iconId);
					SceneModeManager.modeList.remove(index);
					if (currentMode != null) {
						SceneModeManager.modeList.add(index, currentMode);
					}
					// The list view and window refresh happen only once FloatView has an adapter;
					// the model swap above happens either way.
					if (FloatView.getInstance(context).adapter != null) {
						FloatView.getInstance(context).adapter.notifyDataSetChanged();
						if (FloatView.bigRoot != null) {
							SmallScrollView scf = (SmallScrollView) FloatView.bigRoot
									.findViewById(R.id.imageSwitcher1);
							scf.setInfo(newCurrentMode);
						}
						if (SceneWidgetService.isExistHome) {
							FloatView.getInstance(context).createSmallFloatView(true);
						} else {
							FloatView.getInstance(context).createSmallFloatView(false);
						}
					}
				}
			} else {
				// The same scene was chosen again, so only the degree display is refreshed.
				FloatView.getInstance(context).updateCurrentModeDegree();
			}
		} else if ("com.CRBTWidget.CREATE_LARGE_WINDOW".equals(action)) {
			// The window is refused only when there is neither a parsed mode list nor a stored
			// scene string to rebuild one from.
			if (SceneModeManager.modeList == null || SceneModeManager.modeList.size() == 0) {
				SharedPreferences spf = context.getSharedPreferences(WIDGET_SCENE, Context.MODE_PRIVATE);
				String sceneStr = spf.getString(SCENE_STR, "");
				if (sceneStr == null || "".equals(sceneStr)) {
					Log.e("SceneModeBroadcastReceiver", "scene data is null");
					return;
				}
			}
			// With ishide false, the service's per-second tick skips its show/dismiss block until
			// isHome() next sees a launcher on top and sets it back to true.
			SceneWidgetService.ishide = false;
			StartWidgetService(context);
			// After 500 ms, handle opens the large window using con, which this call to onReceive
			// has just set.
			handle.sendMessageDelayed(handle.obtainMessage(), 500);

		} else if ("com.CRBTWidget.ISCALL_TRANSFER".equals(action)) {
			String string = intent.getExtras().getString("isCall");
			FloatView.isCallTransfer = string;
			if (SceneWidgetService.isExistHome) {
				FloatView.getInstance(context).createSmallFloatView(true);
			}
		}
	}

	/**
	 * Linear search of the static mode list by icon id; returns -1 for a null id or when nothing
	 * matches.
	 */
	private int getIndexFromIcon(String iconId) {
		if (iconId != null) {
			int count = SceneModeManager.modeList.size();
			for (int a = 0; a < count; a++) {
				if (iconId.equals(SceneModeManager.modeList.get(a).getIconId())) {
					return a;
				}
			}
			return -1;
		}
		return -1;
	}

	Handler handle = new Handler() {
		public void handleMessage(android.os.Message msg) {
			FloatView.getInstance(con).createBigFloatView(true);
		};
	};

	/**
	 * Returns null when the file cannot be opened or BitmapFactory cannot decode it; the stream is
	 * closed in finally either way.
	 */
	public static Bitmap getLoacalBitmap(String url) {
		Log.i("TAG", "url============= " + url);
		Bitmap bitmap = null;
		try {
			FileInputStream fis = new FileInputStream(url);
			try {
				bitmap = BitmapFactory.decodeStream(fis); // /把流转化为Bitmap图片
			} finally {
				fis.close();
			}

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	public void markCurrentMode(Context context, SceneMode currentMode) {

		Bitmap before = null;
		// Icon id "0" uses the bundled scene_std drawable; any other id loads the image from the
		// mode's path, falling back to scene_std if that gives null.
		if ("0".equals(currentMode.getIconId())) {
			before = BitmapFactory.decodeResource(context.getResources(), R.drawable.scene_std);
		} else {
			before = Util.getReducedImage(currentMode.getPath());
		}
		if (before == null) {
			before = BitmapFactory.decodeResource(context.getResources(), R.drawable.scene_std);
		}
		// The thumbnail is 63 px wide on screens narrower than 480 px, and otherwise 42 dp
		// converted to pixels for the device density.
		int ivWidth = 63;
		if (FloatView.screenWidth >= 480) {
			ivWidth = DensityUtil.dip2px(con, 42);
		}
		before = Util.small(before, ivWidth);
		// Requires FloatView.bigRoot to be non-null, which is why this runs only after the large
		// view has been recreated in onReceive.
		SmallScrollView scf = (SmallScrollView) FloatView.bigRoot.findViewById(R.id.imageSwitcher1);
		scf.setBitMapAndDegree(before, 0);
		// The small window shows the same bitmap, but only when it is clickable and its root view
		// exists.
		if (FloatView.getInstance(context).clickable && FloatView.getInstance(context).root != null) {
			SmallScrollView smallscf = (SmallScrollView) FloatView.getInstance(context).root
					.findViewById(R.id.small_current_sence_img_light);
			smallscf.setBitMapAndDegree(before, 0);
		}
	}

	/**
	 * Scales to a fixed 44x44 without keeping the aspect ratio. For example, an 88x66 source gets
	 * x scale 0.5 and y scale about 0.667.
	 */
	public Bitmap createNewBitmap(Bitmap path) {

		int newHeight = 44;
		int newWidth = 44;
		int oldWidth = 0;
		int oldHeight = 0;
		oldWidth = path.getWidth();
		oldHeight = path.getHeight();
		float scaleWidth = ((float) newWidth) / oldWidth;
		float scaleHeight = ((float) newHeight) / oldHeight;

		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);

		Bitmap resizedBitmap = Bitmap.createBitmap(path, 0, 0, oldWidth, oldHeight, matrix, true);
		return resizedBitmap;
	}

	/**
	 * startService creates SceneWidgetService only when it is not already running; a running
	 * service does not repeat onCreate, so its thread is not started twice.
	 */
	public void StartWidgetService(Context context) {
		Intent intent = new Intent();
		intent.setClass(context, SceneWidgetService.class);
		context.startService(intent);

	}

	/**
	 * Checks at most 30 running services and compares their class names exactly against className.
	 */
	public static boolean isServiceRunning(Context context, String className) {
		boolean isRunning = false;
		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningServiceInfo> serviceList = activityManager
				.getRunningServices(30);
		if (!(serviceList.size() > 0)) {
			return false;
		}
		for (int i = 0; i < serviceList.size(); i++) {
			System.out.println("service-----"
					+ serviceList.get(i).service.getClassName());
			if (serviceList.get(i).service.getClassName().equals(className) == true) {
				isRunning = true;
				break;
			}
		}
		return isRunning;
	}

	/**
	 * Merges into the properties file: it loads the existing entries, overwrites only keys given
	 * with non-empty values and writes everything back. Any IOException is logged and the update
	 * is dropped.
	 */
	public void saveTempData(HashMap<String, String> hash) {
		Properties props = new Properties();
		String path = con.getFilesDir().getAbsolutePath() + WIDGET_SCENE_FILE;
		Log.i("SceneModeBroadcastReceiver", "saveTempData---path ------" + path);
		try {
			File f1 = new File(path);
			// Creating an empty file first lets the load below succeed on the very first save.
			if (!f1.exists()) {
				f1.createNewFile();
			}
			InputStream in = new FileInputStream(f1);
			try {
				props.load(in);
			} finally {
				in.close();
			}
			// The output stream is opened only after loading, because opening it truncates the
			// file and would wipe the entries before they were read.
			FileOutputStream fos = new FileOutputStream(path);
			String scenestr = hash.get(SCENE_STR);
			if (scenestr != null && !"".equals(scenestr)) {
				props.setProperty(SCENE_STR, scenestr);
			}
			String sceneiconid = hash.get(SCENE_ICONID);
			if (sceneiconid != null && !"".equals(sceneiconid)) {
				props.setProperty(SCENE_ICONID, sceneiconid);
			}
			String scenetime = hash.get(SCENE_TIME);
			if (scenetime != null && !"".equals(scenetime)) {
				props.setProperty(SCENE_TIME, scenetime);
			}

			props.store(fos, "update sceneStatus");
			fos.close();
		} catch (IOException e) {
			Log.e("SceneModeBroadcastReceiver", "saveTempData IOException");
		}
	}

}
