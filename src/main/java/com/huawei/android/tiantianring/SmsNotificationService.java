package com.huawei.android.tiantianring;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

// 短信提醒的service
public class SmsNotificationService extends Service {

	public static final String TAG = "SmsNotificationService";
	public static final String SERVICE_MSG_RECEIVE_ID = "msgID";
	public static final String MAKE_ID_RECEIVER = "makeIDReceive";
	public static final String DATA_MSG_KEY = "dataMsg";

	public static SmsNotificationService instance = null;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onStart(Intent intent, int startId) {
		try { // 接收数据短信后启动情景服务
			// Only intents with a DATA_MSG_KEY bundle start the scene service. They pass
			// "sms_sence" and the id held in RingerModeChangedService.msgId. Exceptions are only
			// logged.
			if (intent != null && null != intent.getBundleExtra(DATA_MSG_KEY)) {
				Bundle bundle;
				Intent serviceIntent = new Intent(
						"com.huawei.android.tiantianring.RingerModeChangedService");
				bundle = new Bundle();
				bundle.putString("STARTSENCE", "sms_sence");
				bundle.putString(MAKE_ID_RECEIVER,
						RingerModeChangedService.msgId);
				serviceIntent.putExtras(bundle);
				startService(serviceIntent);
			}
		} catch (Exception e) {
			Log.e(TAG, e.toString());
		}
	}

	@Override
	public void onCreate() {

		// Set on creation and never cleared in onDestroy.
		instance = this;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

}
