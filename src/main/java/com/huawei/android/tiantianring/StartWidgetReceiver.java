package com.huawei.android.tiantianring;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

import java.util.List;

// 解锁时更新悬浮窗显示的广播
public class StartWidgetReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		System.out.println("action-----------------" + action);
		// Acts only on USER_PRESENT (unlock). It refreshes the floating view only if either scene
		// widget service class appears among the running services.
		if (!AudioManager.RINGER_MODE_CHANGED_ACTION.equals(action)
				&& Intent.ACTION_USER_PRESENT.equals(action)) {
		
			System.out.println("action---------android.intent.action.USER_PRESENT");
			if(isServiceRunning(context, "com.huawei.android.tiantianring.SceneWidgetService") || isServiceRunning(context, "com.SVG.SceneWidgetService")) {
				// 解锁后更新桌面显示
				System.out.println("action---------servicering-----update");
				FloatView.getInstance(context).updateCurrentModeTime();
				FloatView.getInstance(context).updateCurrentModeDegree();
			}
		}
	}

	public void StartWidgetService(Context context) {
		Intent i = new Intent();
		i.setClass(context, SceneWidgetService.class);
		context.startService(i);
	}

	public static boolean isServiceRunning(Context context, String serviceName) {
		boolean result = false;
		ActivityManager myManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningServiceInfo> runningService = myManager
				.getRunningServices(30);
		if (0 < runningService.size()) {
			for (int i = 0; i < runningService.size(); i++) {
				System.out.println("service-----"
						+ runningService.get(i).service.getClassName());
				if (runningService.get(i).service.getClassName()
						.equals(serviceName)) {
					result = true;
					break;
				}
			}
		}
		return result;
	}
}
