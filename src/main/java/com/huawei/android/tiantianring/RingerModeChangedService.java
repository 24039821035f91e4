/*
 * Tracks how this service was started, prepares native state on each start, and offers public
 * helper methods for widget broadcasts, SMS sending, notifications and system queries. onCreate
 * builds the notification and system-info helpers and publishes the static instance. Each onStart
 * reads the STARTSENCE extra to choose the start scene, scene id and source id, then creates the
 * native service object, loads files through SVGInit and creates the engine. onDestroy frees the
 * engine, so the getters report whatever the most recent onStart stored.
 */
package com.huawei.android.tiantianring;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

public class RingerModeChangedService extends Service {

	public static final String RING_MODE = "RingerModeChangedService";
	public static final String WIDGET_SETTING = "widget_setting";
	public static final String WIDGET_GETTING = "widget_getting";
	public static final String WIDGET_LAUNCHER = "widget_launcher";
	public static final String SETTINGMODE = "settingMode";
	/**
	 * Key of the start-intent extra whose value picks the onStart branch: empty, widget_setting,
	 * sms_sence or ringer_mode, compared case-insensitively, with any other value falling to the
	 * last branch.
	 */
	public static final String SERVICE_START_SENCE = "STARTSENCE";
	public static final String RINGERMODE_SENCE = "ringer_mode";
	public static final String SMS_SENCE = "sms_sence";
	public static final String WIDGET_SETTING_RESPONSE = "com.CRBTWidget.setting.response";
	
	public static final String WIDGET_LARGE_WINDOW = "com.CRBTWidget.CREATE_LARGE_WINDOW";
	
	public static final String WIDGET_GETTING_RESPONSE = "com.CRBTWidget.getting.response";
	public static final String WIDGET_CALLFORWARDING = "com.CRBTWidget.ISCALL_TRANSFER";
	public static final String SETTING_MODE_CHANGED = "com.huawei.android.tiantianring.RingerModeChangedService.setingModeChanged";
	private NotificationManager m_NotificationManager;
	/**
	 * Assigned in onCreate and not reset in onDestroy, so it refers to the most recently created
	 * service object.
	 */
	public static RingerModeChangedService instance = null;
	public static String msgId = "";
	private SVGNotiCapability m_SVGNotiCapability = null;
	/**
	 * Returned by getServiceSource; it is empty until a start fills it and is cleared again in
	 * onDestroy.
	 */
	private String fromNotification = "";
	public SendMsg m_pSendMsg = new SendMsg();
	private SysInfo m_pSysInfo = null;
	/**
	 * These defaults hold only until the first onStart, which always overwrites the type and the
	 * start scene.
	 */
	private String m_SenceType = "com.huawei.android.tiantianring.RingerModeChangedService";
	private String m_StartSence = "SenceId.RingerModeChangedService";
	/**
	 * Changes only on widget_setting starts, so other start types keep the previous scene id; it
	 * becomes null if that start carries no reqSceneId extra.
	 */
	private String m_SceneId = "unknown";

	// Native library backing the Lua engine
	static {
		System.loadLibrary("SVG");
	}

	private native void NewRingModeServiceObject();
	private native void CreateLuaEngine();
	private native void FreeLuaEngine();

    public String getWidgetReqSenceId() {
    	return m_SceneId;
    }
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	/**
	 * Runs once before any onStart, so the helpers used by ShowNotification, getIMSI and query
	 * exist by the time the engine is created.
	 */
	public void onCreate() {
		m_SVGNotiCapability = new SVGNotiCapability(this);
		m_pSysInfo = new SysInfo(this);
		instance = this;
	}
	
	/**
	 * Example: STARTSENCE="SMS_SENCE" without makeIDReceive matches the third branch, takes
	 * fromNotification from makeID, and sets the scene to SenceId.RingerModeChangedService.
	 */
	public void onStart(Intent intent, int startId){

		// A null intent, or one with no extras, gets an empty bundle, so the type becomes "" and
		// the default scene is used.
		Bundle bundle = (intent != null) ? intent.getExtras() : null;
		if (bundle == null) {
			bundle = new Bundle();
		}
		m_SenceType = bundle.getString(SERVICE_START_SENCE);
		if (m_SenceType == null) {
			m_SenceType = "";
		}
		
		if(m_SenceType.equalsIgnoreCase("")){
			
			m_StartSence = "SenceId.RingerModeChangedService";
			
		}else if(m_SenceType.equalsIgnoreCase(WIDGET_SETTING)){
			
			m_StartSence = "SenceId.Widget";
			m_SceneId = bundle.getString("reqSceneId");
			
		}else if(m_SenceType.equalsIgnoreCase(SMS_SENCE) || m_SenceType.equalsIgnoreCase(RINGERMODE_SENCE)){

			fromNotification = bundle.getString("makeIDReceive");
			android.util.Log.i("RingerModeChangedService","fromNotification---------"+fromNotification);
			// The empty body keeps makeIDReceive when it is non-empty; only a missing or empty
			// value falls back to makeID.
			if (fromNotification != null && !"".equals(fromNotification)) {
			}else{
				fromNotification = bundle.getString("makeID");
			}
			m_StartSence = "SenceId.RingerModeChangedService";
			
		}else{
			fromNotification = "";
			m_StartSence = "SenceId.Widget";
		}
			
		// Every start repeats all three native and loader calls in this order, while onDestroy
		// frees the engine once.
		NewRingModeServiceObject();
		
		super.onStart(intent, startId);
	    SVGInit.loadFile(this);
		CreateLuaEngine();
	}
	
	public void onDestroy() {
		fromNotification = "";
		FreeLuaEngine();
		super.onDestroy();
	}
	
	public String getServiceType(){
		return m_SenceType;
	}
	
	public String getStartSence(){	
		return m_StartSence;	
	}
	
	/**
	 * Broadcasts the scene id under the "sceneID" extra with the widget setting-response action,
	 * using the base context.
	 */
	public void SendSettingBroadcastToWidget(String sceneId) {
		Log.d(RING_MODE, "SendSettingBroadcast------------begin");
		Bundle responseData = new Bundle();
		responseData.putString("sceneID", sceneId);
		Intent intent = new Intent(WIDGET_SETTING_RESPONSE);
		intent.putExtras(responseData);
		this.getBaseContext().sendBroadcast(intent);
		Log.d(RING_MODE, "SendSettingBroadcast------------end");
	}
	
	/**
	 * Same pattern as the setting response, but it carries the request text under "AllRequest" and
	 * uses the getting-response action.
	 */
	public void SendGettingBroadcastToWidget(String allRequest) {
		Log.d(RING_MODE, "SendSettingBroadcast------------begin");
		Bundle responseData = new Bundle();
		responseData.putString("AllRequest", allRequest);
		Intent intent = new Intent(WIDGET_GETTING_RESPONSE);
		intent.putExtras(responseData);
		this.getBaseContext().sendBroadcast(intent);
		Log.d(RING_MODE, "SendSettingBroadcast------------end");
	}
	
	public void SendStartingLargeWindowToWidget() {
		Log.d(RING_MODE, "SendStartingLargeWidowToWidget------------begin");
		Intent intent = new Intent(WIDGET_LARGE_WINDOW);
		this.getBaseContext().sendBroadcast(intent);
		Log.d(RING_MODE, "SendStartingLargeWidowToWidget------------end");
	}
	
	public void sendSMSImplicit(String ct, String body){
		Log.d(RING_MODE, "sendSMSImplicit------------begin");
		SVGSysCapability.sendSMSImplicit(ct, body);
		Log.d(RING_MODE, "sendSMSImplicit---------end");
	}
	
	public void sendSMSObvious(String ct, String body) { 
		SVGSysCapability.sendSMSObvious(this.getBaseContext(), ct, body);
	}
	
	public void NewMainActivity() {
		Log.d(RING_MODE,"NewMainActivity---------begin");
		Intent intent = new Intent();
		Context cx = this.getBaseContext();
		intent.setClass(cx, MainActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		cx.startActivity(intent);
		Log.d(RING_MODE,"NewMainActivity---------end");
	}
	public void cancelNotification(){
		Log.e("cancelNotification","------cancelNotification-----begin-");
		m_SVGNotiCapability.cancelNotification();
		Log.e("cancelNotification","------cancelNotification-----end-");
	}
	public void ShowReceiveDataMessage(String svgBody, String phoneNumber){
		m_SVGNotiCapability.ShowReceiveDataMessage(svgBody, phoneNumber);
	}
	
	public void ShowNotification(String msg, int flag){
		m_SVGNotiCapability.ShowNotification(msg,flag);
	
	}
	
	public String getIMSI(){
		return m_pSysInfo.getIMSI();
	}
	
	public int query(){
		return m_pSysInfo.query();
	}
	
	/**
	 * Stops both services by action-string intents; stopping this one leads to onDestroy, which
	 * frees the engine.
	 */
	public void DeleteLuaEngine() {
		Context cx = this.getBaseContext();
		cx.stopService(new Intent("com.huawei.android.tiantianring.NotificationBusiness"));
		cx.stopService(new Intent("com.huawei.android.tiantianring.RingerModeChangedService"));
	}
	
	/**
	 * Returns -1 when no MainActivity instance exists, 1 when it reports being in the background,
	 * and 0 otherwise.
	 */
	public int IsBackgroud() {
		int ret = -1;
		if(MainActivity.instance != null) {
			ret = MainActivity.instance.isBackgroud ? 1 : 0;
		}
		return ret;
	}
	/**
	 * Sends the given ringer mode as an int under the settingMode key with the
	 * SETTING_MODE_CHANGED action.
	 */
	public void SendSettingBroadcast(int ringerMode) {
		Log.d(RING_MODE, "SendSettingBroadcast------------begin");
		Bundle responseData = new Bundle();
		responseData.putInt(SETTINGMODE, ringerMode);
		Intent intent = new Intent(SETTING_MODE_CHANGED);
		intent.putExtras(responseData);
		this.getBaseContext().sendBroadcast(intent);
		Log.d(RING_MODE, "SendSettingBroadcast------------end");
	}
	/**
	 * Returns the source chosen in the last onStart; it can be null when neither makeID extra was
	 * present.
	 */
	public String getServiceSource(){
		return fromNotification;
	}
	/**
	 * Returns SMSReceiver's cached user data, which is the last part of the latest data SMS, or
	 * null before any data SMS arrives.
	 */
	public byte[] getDataMessageBody() {
		Log.e("RingerModeChangeService","-----getDataMessageBody-------begin---");
		byte[] myReceiverMsg = SMSReceiver.getDataBody();
		Log.e("RingerModeChangeService","-----getDataMessageBody-------receiverMsg---"+myReceiverMsg);
		return myReceiverMsg;
	}
}
