/*
 * Intent action strings shared by the widget and the app. They are request and response pairs for
 * reading and setting the scene mode, plus actions for call transfer, launching the client and
 * creating a large window.
 */
package com.huawei.android.tiantianring;

public class WidgetConstants {
	public final static String GET_ALL_SCENE_MODE_REQUEST = "com.CRBTWidget.WIDGET_SCENE_GETALL";
	public final static String GET_ALL_SCENE_MODE_RESPONSE = "com.CRBTWidget.getting.response";
	
	public final static String SETTING_SCENE_MODE_REQUEST = "com.CRBTWidget.WIDGET_SCENE_SET";
	public final static String SETTING_SCENE_MODE_RESPONSE = "com.CRBTWidget.setting.response";
	
	public final static String ISCALL_TRANSFER = "com.CRBTWidget.ISCALL_TRANSFER";
	
	public static final String CRBT_CLIEBT_LAUNCHER = "com.CRBTWidget.WIDGET_LAUNCHER_CLIENT";
	
	public static final String CREATE_LARGE_WINDOW = "com.CRBTWidget.CREATE_LARGE_WINDOW";
}
