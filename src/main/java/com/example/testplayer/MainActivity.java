/*
 * Activity that shows a layout and, on each creation, asks the launcher to install a home screen
 * shortcut for this app. Its play_test handler opens PlayTestActivity, and the remaining button
 * handlers do nothing.
 */
package com.example.testplayer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;

import com.huawei.android.tiantianring.R;

/**
 * 主界面
 * 创建桌面快捷方式
 * 
 */
public class MainActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ad_notification);
		// Runs on every onCreate, including re-creation, so the launcher can receive the request
		// several times.
		addShortcut(this);
	}

	public void b1(View view) {
	}

	/**
	 * 打开播放测试界面
	 * 
	 */
	public void play_test(View view) {
		startActivity(new Intent(MainActivity.this, PlayTestActivity.class));
	}

	public void b3(View view) {
	}

	public void b4(View view) {
	}

	public void b5(View view) {

	}

	/**
	 * Builds an install-shortcut broadcast that carries the package's launch intent, the app label
	 * and a drawable icon, then sends it. If the label lookup throws, the method returns before
	 * broadcasting and no shortcut request is made.
	 */
	public static void addShortcut(Context context) {
		String action = "com.android.launcher.action.INSTALL_SHORTCUT";
		Intent shortcut = new Intent();
		shortcut.setAction(action);
		Intent shortCutIntent = context.getPackageManager()
				.getLaunchIntentForPackage(context.getPackageName());
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortCutIntent);// 快捷方式执行的动作
		String appName = null;
		try {
			PackageManager pm = context.getPackageManager();
			ApplicationInfo info = pm.getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			appName = pm.getApplicationLabel(info).toString();
		} catch (Exception e) {
			return;
		}

		shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, appName);
		shortcut.putExtra("duplicate", false); // 防止重复
		Parcelable iconResource = Intent.ShortcutIconResource.fromContext(
				context, R.drawable.android_first_release);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconResource);

		context.sendBroadcast(shortcut);
	}

}
