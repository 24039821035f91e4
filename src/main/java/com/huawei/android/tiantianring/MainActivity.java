/*
 * Hosts a surface-based UI whose drawing and event handling go through native methods and the
 * SVGView, after the static block loads the "SVG" library. onCreate builds helper objects in
 * MainInit, registers broadcast receivers, a call-state listener and an SMS content observer, and
 * then sizes the view to the screen. Touches, keys, lifecycle changes, widget requests and system
 * callbacks are turned into SVGView OnKeyEvent or OnCommonEvent calls. The static instance, m_View
 * and m_XmppTool are set during creation, and onDestroy clears two of them before killing the
 * process. Two worker threads run InitCmmInterface checks and post their results to UIHandler,
 * which reports them to native callbacks.
 */
package com.huawei.android.tiantianring;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.ContactsContract;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.cmsc.cmmusic.init.InitCmmInterface;
import com.huawei.android.pushagent.PushReceiver;
import com.huawei.android.tiantianring.jni.AudioPlayerObj;
import com.huawei.softclient.common.util.log.LogX;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class MainActivity extends Activity {
	private static final int BUFF_SIZE = 1048576; // 1M Byte
	public static final String ERROR = "error";
	public EditTextPreIme textarea = null;
	public static final String TAG = "MainActivity";
	/**
	 * Filled in onCreate from the default Display before MainInit runs, and stay 0 until then;
	 * SVGView.Init gets its size from DisplayMetrics instead.
	 */
	public static int WIDTH = 0;
	public static int HEIGHT = 0;
	private TelephonyManager m_telephonyManager;
	public SendMsg m_pSendMsg = new SendMsg();
	public RingerModeQuery m_ringMode = null;
	private FrameLayout m_layout = null;
	private TimerTask m_timerTask = null;
	private Timer m_timer = null;
	/**
	 * Static, and assigned in onCreate from the layout; WidgetReceiver and every forwarding method
	 * below dereference it, so they rely on onCreate having finished.
	 */
	private static SVGView m_View;
	private RingtoneSetting m_pRingtoneSetting = null;
	private QucikPlayerShortMusic m_quickPlayShortMusic = null;
	private SysInfo m_pSysInfo = null;
	private AudioPlayerObj mAudioPlayerObj = null;
	private HostResolver m_pHostResolver = null;
	private EditTextStyle m_pEditTextStyle = null;
	private AutoInstall m_pAutoInstall = null;
	private Contacts m_Contacts = null;
	private Calls m_Calls = null;
	private NetworkStatus m_networkStatus = null;
	private SmsContentObserver m_SmsContentObserver = null;
	public int m_IsBroadcast = 0;
	private MacRecord m_MacRecord = null;
	public boolean isBackgroud = false;
	/**
	 * Set in onCreate and cleared in onDestroy; onPause reads isBackgroud through this reference
	 * instead of this.
	 */
	public static MainActivity instance = null;
	private SVGNotiCapability m_SVGNotiCapability = null;
	private UpdateContactPic m_updateContactPic = null;
	private ShakeChangeSong m_shakeChangeSong = null;
	private static XMPPTool m_XmppTool = null;
	private SVGSysCapability m_SVGSysCapability = null;
	public ImageView imageView = null;
	public ImageView mAndroidMarketFirstReleaseImageView = null;
	private Uri observerUri = null;
	private ContentResolver contentResolver = null;
	private boolean isStopCalling = false;
	private boolean isOnCalling = false;
	private Intent m_WidgetService = null;
	private ExternCtrlOpt externCtrlOpt = null;
	/**
	 * Set by onRestart and consumed once by onResume, so the renderer background is removed only
	 * when the activity comes back from the stopped state, not on every resume.
	 */
	private boolean bmakeRemove = false;

	
	// 接收widget发来的请求
	private final BroadcastReceiver WidgetReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction()
					.equals("com.CRBTWidget.setting.request")) {
				Bundle bundle = intent.getExtras();
				if (bundle == null) {
					return;
				}
				int viewArg1;
				try {
					// The scene id arrives as a string; Integer.parseInt throws
					// NumberFormatException both for a missing key (null) and for text such as
					// "abc", so either case returns without an event. Example: "12" gives
					// OnCommonEvent(43, 12, null).
					viewArg1 = Integer.parseInt(bundle
							.getString("reqSenceId"));
				} catch (NumberFormatException e) {
					return;
				}
				m_View.OnCommonEvent(
						43, viewArg1,
						null);
			} else if (intent.getAction().equals(
					"com.CRBTWidget.getting.request")) {
				// The getting and launcher requests reuse event code 43 and tell themselves apart
				// with the sentinel arguments -1 and -2.
				m_View.OnCommonEvent(
						43, -1, null);
			} else if (intent.getAction().equals(
					"com.CRBTWidget.launcher.request")) {
				m_View.OnCommonEvent(
						43, -2, null);
			}
		}
	};

	private SVGShortCut m_SVGShortCut = null;
	private SVGBroadCast m_SVGBroadCast = null;
	public SVGListener m_SVGListener = null;
	private boolean mIsNeedShowFirstReleaseImageView = false;
	private boolean mIsNeedShowHiCloudImageView = false;
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.d("MainActivity", "onCreate begin");
		// Passes null instead of savedInstanceState, so the framework restores no saved view or
		// fragment state for this activity.
		super.onCreate(null);
		// 无标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main);
		imageView = (ImageView)this.findViewById(R.id.imageView1);
		String language = Locale.getDefault().getLanguage();
		// Only an English default locale gets welcome_en; every other language falls back to the
		// default welcome image.
		if ("en".equalsIgnoreCase(language)) { // english
			imageView.setBackgroundResource(R.drawable.welcome_en);
		} else {
			imageView.setBackgroundResource(R.drawable.welcome);
		}
		
		//first release for android market
		if (mIsNeedShowFirstReleaseImageView) {
			mAndroidMarketFirstReleaseImageView = (ImageView)this.findViewById(R.id.first_release_on_adnroid_market_img);
			mAndroidMarketFirstReleaseImageView.setBackgroundResource(R.drawable.android_first_release);
		} else if (mIsNeedShowHiCloudImageView) {
			mAndroidMarketFirstReleaseImageView = (ImageView)this.findViewById(R.id.hicloud_icon);
			mAndroidMarketFirstReleaseImageView.setBackgroundResource(R.drawable.hicloud_icon);
		}

		// 保存线程环境
		setThreadEnv();

		instance = this;

		Display currentDisplay = getWindowManager().getDefaultDisplay();
		WIDTH = currentDisplay.getWidth();
		HEIGHT = currentDisplay.getHeight();

		// 对各项参数进行初始化
		MainInit();

		// 配置桌面快捷方式
		m_SVGShortCut.shortcutConfig();

		// 注册广播接收
		IntentFilter WidgetFilter = new IntentFilter();
		WidgetFilter.addAction("com.CRBTWidget.getting.request");
		WidgetFilter.addAction("com.CRBTWidget.setting.request");
		WidgetFilter.addAction("com.CRBTWidget.launcher.request");
		registerReceiver(WidgetReceiver, WidgetFilter);
        // 启动receiver接收方法   
		broadCastRegist();

		// 初始化绘图视图
		m_View = (SVGView) findViewById(R.id.m_View);
		SurfaceHolder mHolder = m_View.getHolder();
		mHolder.setType(SurfaceHolder.SURFACE_TYPE_GPU);
		// A translucent pixel format gives the surface an alpha channel, so layout views beneath
		// it can show through.
		mHolder.setFormat(PixelFormat.TRANSLUCENT);
		textarea = (EditTextPreIme) findViewById(R.id.textarea);
		textarea.SVGEditTextInit(this);

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels;
		int screenHeight = dm.heightPixels;
		m_View.Init(screenWidth, screenHeight);
		Intent intent = getIntent();
		// Any launch intent that carries extras marks the ringer-mode query as started by a
		// broadcast; a plain launch with no extras leaves the flag unchanged.
		if (null != intent && null != intent.getExtras()) {
			RingerModeQuery.m_initByRingModeBroadCast = 1;
		}
		
		Uri uri = Uri.parse("file://" + Environment.getExternalStorageDirectory());
		Log.e(TAG, "uri all scan == " + uri.toString());
	}
	
	/**
	 * 打开升级地址
	 */
	public void upgrade(String des) {
		// Opens the address with ACTION_VIEW; if no installed app handles the URI, startActivity
		// throws ActivityNotFoundException.
		Uri uri = Uri.parse(des);
		this.startActivity(new Intent(Intent.ACTION_VIEW, uri));
	}
	
	public void getPushToken(){
		LogX.getInstance().i(TAG, "getPushToken begin");
		PushReceiver.getToken(this);
		LogX.getInstance().i(TAG, "getPushToken end");
	}

	public void ShowNotification(String title, int iTimeExpire) {
		m_SVGNotiCapability.ShowNotification(title, iTimeExpire);
	}

	public void CancelNotification() {
		m_SVGNotiCapability.cancelNotification();
	}

	public void UpgradeNotification(final int nProgress, final int nMax,
			final int nType) {
		m_SVGNotiCapability.UpgradeNotification(nProgress, nMax, nType);
	}

	@Override
	protected void onPause() {
		// Both branches mark the activity as backgrounded, send event 34 with argument 0 and pause
		// the view; only when the flag was already true does it also ask the renderer to keep the
		// last frame.
		if (MainActivity.instance.isBackgroud) {
			isBackgroud = true;
			sendForegroundBackgroundEvent(isBackgroud);
			m_View.onPause();
			SVGRenderer.instance.setIsUpdateLastFrame(true);
		} else {
			isBackgroud = true;
			sendForegroundBackgroundEvent(isBackgroud);
			m_View.onPause();
		}

		super.onPause();
	}

	@Override
	protected void onRestart() {
		// onRestart runs before onStart and onResume, so the flag it sets here is seen by the
		// onResume that follows.
		isBackgroud = false;
		OpenRenderer();
		//重新打开C++程序时候，回去最后一帧
		SVGRenderer.instance.setIsUpdateLastFrame(true);
		//回到前台时需要删掉背景图片，所以置位
	    bmakeRemove = true;
		super.onRestart();
	}

	@Override
	public void onStop() {
		Log.d("MainActivity", "onStop------------begin");
		super.onStop();
		Log.d("MainActivity", "onStop------------end");
	}

	@Override
	protected void onResume() {
		isBackgroud = false;
		// The foreground event and OpenRenderer run before the background is removed and the view
		// resumes, so the renderer is open when removeBackground is called.
		sendForegroundBackgroundEvent(isBackgroud);
		OpenRenderer();
		//回到前台时删掉背景图片
		if (bmakeRemove == true){
			SVGView.m_Renderer.removeBackground();
			bmakeRemove = false;
		}
		m_View.onResume();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		Log.d("MainActivity", "onDestroy------------begin");
		isBackgroud = true;
		// Tears down in roughly the reverse order of onCreate: services, the receivers registered
		// on this activity, contacts, the XMPP connection, and then the widget service.
		m_shakeChangeSong.stopTurnService();
		// 注销各项广播
		unregisterReceiver(m_SVGBroadCast.RTReceiver);
        unregisterReceiver(m_SVGBroadCast.RTSettingReceiver);
        unregisterReceiver(m_SVGBroadCast.TextSmsMessageReceiver);
        unregisterReceiver(m_SVGBroadCast.DataSmsMessageReceiver);
        unregisterReceiver(m_SVGBroadCast.sdcardRecv);
        unregisterReceiver(m_SVGBroadCast.mediaScanFinishReceiver);
        unregisterReceiver(m_SVGBroadCast.mNetworkStateReceiver);
		unregisterReceiver(WidgetReceiver);
		m_Contacts.unregisterContactsReceiver();
		
		m_XmppTool.CloseConnection();
		m_XmppTool.unRegNetReceiver();
		
		StopWidgetService();
		m_XmppTool = null;
		instance = null;
		if (m_quickPlayShortMusic != null)
			m_quickPlayShortMusic.releaseSoundPoolsObj();
		cancelNotification();
		Log.d("MainActivity", "onDestroy------------end");
		super.onDestroy();
		// Killing the process after super.onDestroy means no static state, such as WIDTH or
		// m_View, carries over into a later launch.
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Always returns false, so the activity reports every touch as unconsumed no matter what
		// the view did with it.
		this.m_View.OnTouchEvent(event);
		return false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Key down is sent as code 11 and key up as code 12; when the view returns true the method
		// returns false without calling super, so default handling such as Back finishing the
		// activity is skipped.
		boolean ret = m_View
				.OnKeyEvent(11, keyCode, event);
		return ret ? false : super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean ret = m_View
				.OnKeyEvent(12, keyCode, event);
		return ret ? false : super.onKeyUp(keyCode, event);
	}

	public SVGView getView() {
		return m_View;
	}

	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			Log.v("SVG", "onConfigurationChanged_ORIENTATION_LANDSCAPE");
		} else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			Log.v("SVG", "onConfigurationChanged_ORIENTATION_PORTRAIT");
		}
	}

	/**
	 * 监听字符变化的广播
	 * */
	public void curCharLenListener(int charLen, int contentChanged) {
		m_View.OnCommonEvent(charLen, contentChanged, null);
	}

	/**
	 * 获取iMSI
	 * */
	public String getIMSI() {
		return m_pSysInfo.getIMSI();
	}

	public String getServiceProviderInfo() {
		return m_pSysInfo.getServiceProviderInfo();
	}

	/**
	 * 发送前台后台状态包
	 * */
	public void sendForegroundBackgroundEvent(boolean isBackground) {
		// Background maps to 0 and foreground to 1, both sent under event code 34.
		int arg = isBackground ? 0 : 1;
		m_View.OnCommonEvent(34, arg, null);
	}

	/**
	 * 媒体扫描结束回调
	 * */
	public void mediaScanFinishListener(int iReceiverSetting, int pos) {
		// Like the callbacks that follow, passes its two ints straight through as the event code
		// and argument, with no string payload.
		m_View.OnCommonEvent(iReceiverSetting, pos, null);
	}

	/**
	 * 文件无效回调
	 * */
	public void fileInvalidListener(int iType, int pos) {
		m_View.OnCommonEvent(iType, pos, null);
	}

	/**
	 * 连续点击保护
	 * */
	public void fastClickProtection(int iNum, int index) {
		m_View.OnCommonEvent(iNum, index, null);
	}
	//发送消息给软终端进行处理
	public void sendXMPPMsgToAllExternCtrls(int iMsg, String data) {
		// externCtrlOpt is created at the end of MainInit, so any call made before that does
		// nothing.
		if (this.externCtrlOpt != null) {
			this.externCtrlOpt.sendXMPPMsgToAllExternCtrls(iMsg, data);
		}
	}

	/**
	 * 收到xmpp服务器消息
	 * */
	public void sendXmppEvent(int event, int index) {
		m_View.OnCommonEvent(event, index, null);
	}

	/**
	 * 广播滑动事件
	 * */
	public void sendSlipEvent(int event, int index) {
		Log.i(TAG, "sendSlipEvent begin");
		m_View.OnCommonEvent(event, index, null);
		Log.i(TAG, "sendSlipEvent end");
	}

	/**
	 * 短信是否发送成功
	 * */
	public void sendSMSIsSuccessEvent(int interfaceid, int errorid,
			String phoneNum) {
		Log.i(TAG, "sendSMSIsSuccessEvent begin");
		// The phone number travels as the string payload, unlike the other forwarders, which pass
		// null.
		m_View.OnCommonEvent(interfaceid, errorid, phoneNum);
		Log.i(TAG, "sendSMSIsSuccessEvent end");
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.e("onActivityResult", "TAKE_GALLERY_REQUESTCODE ! requestCode :"
				+ resultCode + "___requestCode:" + requestCode);
		// Hands every result to SVGSysCapability without calling super, whatever the request code.
		m_SVGSysCapability.forOnActivityResult(requestCode, resultCode, data);
	}

	public static XMPPTool getXmppTool() {
		return m_XmppTool;
	}

	public void cancelNotification() {
		Log.e(TAG, "------cancelNotification-----begin-");
		m_SVGNotiCapability.cancelNotification();
		Log.e(TAG, "------cancelNotification-----end-");

	}

	/**
	 * 对各项参初始化
	 * */
	private void MainInit() {
		// Each helper is created only when its field is still null, so a second call keeps the
		// existing objects, while the fields assigned at the end are replaced on every call.
		if (m_SVGShortCut == null) {
			m_SVGShortCut = new SVGShortCut(this);
		}
		if (m_pRingtoneSetting == null) {
			m_pRingtoneSetting = new RingtoneSetting();
		}
		if (m_pSysInfo == null) {
			m_pSysInfo = new SysInfo(this);
		}
		if (mAudioPlayerObj == null) {
			mAudioPlayerObj = new AudioPlayerObj(this);
		}
		if (m_pHostResolver == null) {
			m_pHostResolver = new HostResolver();
		}

		if (m_pEditTextStyle == null) {
			m_pEditTextStyle = new EditTextStyle();
		}
		if (m_pAutoInstall == null) {
			m_pAutoInstall = new AutoInstall();
		}
		if (m_SVGNotiCapability == null) {
			m_SVGNotiCapability = new SVGNotiCapability(this);
		}
		if (m_Contacts == null) {
			m_Contacts = new Contacts();
		}
		if (m_SmsContentObserver == null) {
			m_SmsContentObserver = new SmsContentObserver(new Handler(), this);
			getContentResolver().registerContentObserver(
					Uri.parse("content://sms/"), true, m_SmsContentObserver);
		}
		if (m_MacRecord == null) {
			m_MacRecord = new MacRecord();
		}
		if (m_networkStatus == null) {
			m_networkStatus = new NetworkStatus();
		}
		if (m_updateContactPic == null) {
			m_updateContactPic = new UpdateContactPic(this);
		}
		if (m_SVGSysCapability == null) {
			m_SVGSysCapability = new SVGSysCapability(this);
		}
		if (m_shakeChangeSong == null) {
			m_shakeChangeSong = new ShakeChangeSong(this);
		}
		if (m_quickPlayShortMusic == null) {
			m_quickPlayShortMusic = new QucikPlayerShortMusic(this);
		}
		if (m_XmppTool == null) {
			// m_XmppTool is static and uses the application context, so it is not tied to this
			// activity's context; onDestroy nulls it.
			m_XmppTool = new XMPPTool(getApplicationContext());
		}
		if (m_ringMode == null) {
			m_ringMode = new RingerModeQuery(getApplicationContext());
		}
		if (m_layout == null) {
			// findViewById only works here because setContentView has already run in onCreate.
			m_layout = (FrameLayout) findViewById(R.id.frame_layout); // 注册布局文件
		}
		if (m_SVGBroadCast == null) {
			m_SVGBroadCast = new SVGBroadCast(this);
		}
		if (m_SVGListener == null) {
			m_SVGListener = new SVGListener();
		}
		m_telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		observerUri = ContactsContract.Contacts.CONTENT_URI;
		contentResolver = getContentResolver();
		externCtrlOpt = new ExternCtrlOpt(this);
	}

	/**
	 * 广播注册
	 * */
	private void broadCastRegist(){
		
		// 注册系统语言变化广播
        IntentFilter filter3 = new IntentFilter();
		filter3.addAction("android.intent.action.LOCALE_CHANGED");
		getApplicationContext().registerReceiver(m_SVGBroadCast.localReceiver, filter3);
		// 注册铃声模式变化广播
		IntentFilter filter2 = new IntentFilter();
		filter2.addAction("com.demo.RingerModeChangedReceiver.ringModeChanged");
		registerReceiver(m_SVGBroadCast.RTReceiver, filter2);
		// 注册静音模式变化广播
		IntentFilter filter4 = new IntentFilter();
		filter4.addAction("com.huawei.android.tiantianring.RingerModeChangedService.setingModeChanged");
		registerReceiver(m_SVGBroadCast.RTSettingReceiver, filter4);
		// 对sd卡和媒体进行注册
		IntentFilter filter = new IntentFilter(Intent.ACTION_MEDIA_MOUNTED);
		filter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
		filter.addAction(Intent.ACTION_MEDIA_REMOVED);
		filter.addAction(Intent.ACTION_MEDIA_EJECT);
		filter.addAction(Intent.ACTION_MEDIA_BAD_REMOVAL);
		filter.addDataScheme("file");
		registerReceiver(m_SVGBroadCast.sdcardRecv, filter);
		IntentFilter scanFilter = new IntentFilter(Intent.ACTION_MEDIA_SCANNER_FINISHED);
		scanFilter.addDataScheme("file");
		registerReceiver(m_SVGBroadCast.mediaScanFinishReceiver, scanFilter);

		// 短信广播接收部分
		IntentFilter textSMSfilter = new IntentFilter();
		textSMSfilter.addAction("com.demo.SMSReceiver.textSmsReceived");
		registerReceiver(m_SVGBroadCast.TextSmsMessageReceiver, textSMSfilter);
		IntentFilter dataSMSfilter = new IntentFilter();
		dataSMSfilter.addAction("com.demo.SMSReceiver.dataSmsReceived");
		registerReceiver(m_SVGBroadCast.DataSmsMessageReceiver, dataSMSfilter);

		// Call-state changes go to the listener held by m_SVGListener, which MainInit must have
		// created first.
		m_telephonyManager.listen(m_SVGListener.SVGPhoneStateListener,
				PhoneStateListener.LISTEN_CALL_STATE);

		// 网络状态广播注册
		IntentFilter mNetworkStateFilter = new IntentFilter();
		mNetworkStateFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
		registerReceiver(m_SVGBroadCast.mNetworkStateReceiver,
				mNetworkStateFilter);
	}
	
	/**
	 * 获得当前设备的外部存储目录
	 */
	public String getExtStorageDir() {

		// The path is computed and logged even when the card is absent; only the MEDIA_MOUNTED
		// state returns it, so read-only, removed or unmounted storage all return an empty string.
		String sd_path = Environment.getExternalStorageDirectory()
				.getAbsolutePath(); // 获得当前设备的外部存储目录
		Log.e(TAG, "getExtStorageDir is " + sd_path);
		// 判断SD是否存在
		String state = Environment.getExternalStorageState();

		if (state.equals(Environment.MEDIA_MOUNTED)) { // 存在SD
			// 返回状态证明当前存在SD卡
			return sd_path;
		}
		return "";
	}

	/*-------------------------------------widget接口-----------------------------------------------*/
	//发送设置命令				
	public void SendSettingBroadcastToWidget(String arg){
		Log.d("MainActivity", "SendSettingBroadcast------------begin");
		Bundle bundle = new Bundle();
		bundle.putString("sceneID", arg);
		// Sends the scene id under the key sceneID, while the matching request from the widget
		// used reqSenceId.
		Intent httpversionsettingIntent = new Intent("com.CRBTWidget.setting.response");
		httpversionsettingIntent.putExtras(bundle);
		getBaseContext().sendBroadcast(httpversionsettingIntent);
		Log.d("MainActivity", "SendSettingBroadcast------------end");
	}

	//发送获取命令				
	public void SendGettingBroadcastToWidget(String arg){
		Log.d("MainActivity", "SendSettingBroadcast------------begin");
		Bundle bundle = new Bundle();
		bundle.putString("AllRequest", arg);
		Intent httpversionsettingIntent = new Intent("com.CRBTWidget.getting.response");
		httpversionsettingIntent.putExtras(bundle);
		getBaseContext().sendBroadcast(httpversionsettingIntent);
		Log.d("MainActivity", "SendSettingBroadcast------------end");
	}

	//发送大窗口广播				
	public void SendStartingLargeWindowToWidget(){
		Log.d("MainActivity", "SendStartingLargeWidowToWidget------------begin");
		Intent httpversionsettingIntent = new Intent("com.CRBTWidget.CREATE_LARGE_WINDOW");
		getBaseContext().sendBroadcast(httpversionsettingIntent);
		Log.d("MainActivity", "SendStartingLargeWidowToWidget------------end");
	}

	//手机呼叫转移到widget			
	public void SendCallForwardingToWidget(String arg){
		Bundle bundle = new Bundle();
		bundle.putString("isCall", arg);
		Intent httpversionsettingIntent = new Intent("com.CRBTWidget.ISCALL_TRANSFER");
		httpversionsettingIntent.putExtras(bundle);
		getBaseContext().sendBroadcast(httpversionsettingIntent);
	}

	//启动后台服务
	public void StartWidgetService(){
		Log.d("MainActivity", "StartWidgetService------------begin--java");
		// The stored intent makes the call idempotent: a second call while m_WidgetService is set
		// starts nothing new.
		if (m_WidgetService == null) {
			m_WidgetService = new Intent("com.CRBTWidget.SceneWidgetService");
			this.startService(m_WidgetService);
		}
		Log.d("MainActivity", "StartWidgetService------------end--java");
		return ;
	}
	//停止启动服务
	public void StopWidgetService(){
		if (m_WidgetService != null) {
			this.stopService(m_WidgetService);
		}
		// Cleared even when it was already null, so a later StartWidgetService starts the service
		// again.
		m_WidgetService = null;
	return ;
	}
	
	/*------------------------------提供到native接口----------------------------------------------*/
	//振铃转入前台接口
	public void MainActivityToForeground(){
		Log.d("MainActivity", "MainActivityToForeground---------begin");
		Intent mainActivityIntent = new Intent();
		Context mainActivityContext = this.getBaseContext();
		// The base context is not an Activity, so NEW_TASK is required; REORDER_TO_FRONT brings an
		// existing instance forward instead of stacking a new one.
		mainActivityIntent.setClass(mainActivityContext, MainActivity.class);
		mainActivityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		mainActivityContext.startActivity(mainActivityIntent);
		Log.d("MainActivity", "MainActivityToForeground---------end");
		return ;		
	}

   /**
    * 压缩文件
    * */
   private static void zipFile(File srcFile, ZipOutputStream zos, String path)
           throws FileNotFoundException, IOException {
       // Entry names join the prefix and the file name, skipping the separator when the prefix is
       // blank. Example: path "CRBTLog" and file a.txt give "CRBTLog/a.txt"; path " " gives
       // "a.txt".
       String pathName = path + ((path.trim().length() == 0) ? "" : File.separator)
               + srcFile.getName();
       pathName = new String(pathName.getBytes(), "UTF-8");
       if (!srcFile.isDirectory()) {
           byte[] buf = new byte[1048576];               // 创建一个字节数组，用以写入到zos上面
           int realLength = 0;                         // 读取出来的真实字节数
           // The input stream is closed in finally even when a write fails, but closeEntry is
           // reached only on success.
           BufferedInputStream buffInputStream = new BufferedInputStream(new FileInputStream(srcFile), 1048576);
           try {
           ZipEntry entry = new ZipEntry(pathName);            // 创建一个压缩项
           zos.putNextEntry(entry);                    // 将压缩项放到zos
           boolean isEnd = false;
           while (!isEnd) {
        	   // read returns -1 at end of file; each partial read writes exactly realLength
        	   // bytes, so the last short chunk carries no stale buffer data.
        	   realLength = buffInputStream.read(buf);
               if (realLength != -1) {
            	   Log.i(TAG, "realLength == " + realLength);
            	   zos.write(buf, 0, realLength);
               } else {
            	   isEnd = true;
               }
           }
           } finally {
               buffInputStream.close();
           }
           zos.flush();
           zos.closeEntry();
       } else {
           // Directories get no entry of their own: children are added under the directory's path,
           // so an empty directory leaves nothing in the archive.
           File[] listFiles = srcFile.listFiles();
           for (File file : listFiles) {
               zipFile(file, zos, pathName);
           }
       }
   }
   
   /**
    * 制作日志对应的文件夹
    * @param logFolderPath 日志文件路径
    */
	public void makeLogFolder(String logFolderPath) {
		File logFolder = new File(logFolderPath);
		if (!logFolder.exists()) {
			logFolder.mkdirs();
		}
	}

	/**
	 * 删除日志对应的文件夹
	 * @param sPath 需要删除的日志路径
	 */
	public boolean deleteLogFolder(String sPath) {   
	    boolean flag = false;  
	    // 如果sPath不以文件分隔符结尾，自动添加文件分隔符  
	    if (!sPath.endsWith(File.separator)) {  
	        // The trailing separator is added only for consistency; File normalises it away.
	        sPath = sPath + File.separator;  
	    }  
	    File dirFile = new File(sPath);  
	    // 如果dir对应的文件不存在，或者不是一个目录，则退出  
	    if (!dirFile.exists() || !dirFile.isDirectory()) {  
	        return flag;  
	    }  
	    flag = true;  
	    File[] files = dirFile.listFiles();  
	    // 删除文件夹下的所有文件(包括子目录)  
	    for (int i = 0; i < files.length; i++) {  
	        if (files[i].isFile()) {  
	            // 删除子文件  
	            flag = files[i].delete();  
	            if (!flag) 
	            	break;  
	        } else {  
	            // 删除子目录  
	            flag = deleteLogFolder(files[i].getAbsolutePath());  
	            if (!flag)
	            	break;  
	        }  
	    }
	    if (!flag) 
	    	return false;  
	    // 删除当前目录  
	    if (dirFile.delete()) {  
	        return true;  
	    } else {  
	        return false;  
	    }  
	}

	/**
	 * 上传软终端的日志信息
	 * @param logFolderPath 日志文件路径
	 */
	public void uploadLogZip(String logFolderPath) {
		Log.i(TAG, "upLoadLogZip begin");
		// A null path skips everything; otherwise the fixed log folder is zipped to a fixed file,
		// and any failure while zipping returns before the upload starts.
		if (logFolderPath != null) {
			try {
				String dest = "/mnt/sdcard/CRBTLog.rar";
				ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(dest));
				makeZipLog("/mnt/sdcard/CRBTLog", zos);
				zos.close();             
			} catch (Exception e) {
				e.printStackTrace();
				return;
			}
			// The upload starts from the constructor; logFolderPath is passed only here, as the
			// last argument.
			new FtpMethod(SystemConfig.getFtpHost(), SystemConfig.getFtpPort(), "FTP_USER",
					"FTP_PASSWORD", "/mnt/sdcard/CRBTLog.rar", logFolderPath);
			Log.i(TAG, "upLoadLogZip end");
		}
	}
	
	/**
	 * 找到制作日志相关的文件夹，进行压缩
	 * @param logFolderPath 文件路径
	 * @param zos 压缩类
	 */
	private void makeZipLog(String logFolderPath, ZipOutputStream zos) {
		try {
			File file = new File(logFolderPath);
			if (file.exists()) {
				// Only that exact path is stored under the "traces" prefix; every other path goes
				// under "CRBTLog", and a missing path adds nothing.
				if (logFolderPath.equals("/data/anr/traces.txt")) {
					zipFile(file, zos, "traces");
				} else {
					zipFile(file, zos, "CRBTLog");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
	}
	//初始化环境完成回调
	private native void InitCmmEnvFinished(int ret);
	/**
	 * Returns at once; the result comes back later through UIHandler, message 0, and
	 * InitCmmEnvFinished on the main thread.
	 */
	public void initCmmEnv() {
		Log.i("cmcc","cmccInit begin");
		new T1().start();
		Log.i("cmcc","cmccInit end");
		return ;
	}
	
	private native void InitCmccCheckFinished(int ret);
	public void initCmccCheck() {
		Log.i("cmcc","initCmccCheck begin");
		new T2().start();
		Log.i("cmcc","initCmccCheck end");
		return ;
	}
	
	private native void setThreadEnv();
	//打开C++程序渲染
	private native void OpenRenderer();
	//处理cmcc子线程消息
	private UIHandler mUIHandler = new UIHandler();
	
	//用来接收cmcc子线程发送的消息
	private class UIHandler extends Handler
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			int ret = 1;
			
			switch (msg.what)
			{
				case 0:
				{
					Hashtable<String, String> hashtable = (Hashtable<String, String>)msg.obj;
					// A code of "0" reports 0; any other code is parsed and passed on as is, so
					// "105" reports 105.
					if("0".equals(hashtable.get("code")))
					{
						Log.i("cmcc", "初始化成功" + "\r\n"+ "code:" + hashtable.get("code")+"\r\n"+ "desc:" + hashtable.get("desc"));
						ret = 0;
					}
					else
					{
						Log.i("cmcc", "code:" + hashtable.get("code")+"\r\n"+ "desc:" + hashtable.get("desc"));
						ret = Integer.parseInt(hashtable.get("code"));
					}
					InitCmmEnvFinished(ret);
					break;
				}
				case 1:
				{
					// Maps the check result to 0 when already initialised and 1 otherwise before
					// calling InitCmccCheckFinished.
					boolean success = (Boolean) msg.obj;
					if(success)
					{
						Log.i("cmcc", "已初始化，可以调用能力");
						ret = 0;
					}
					else
					{
						Log.i("cmcc","需要初始化，然后才能调用能力");
						ret = 1;
					}
					InitCmccCheckFinished(ret);
					break;
				}
			}
		}
	}
	
	//cmcc子线程1
	class T1 extends Thread {
		@Override
		public void run()
		{
			super.run();
			// Gives the worker thread a looper before the library call; after the result is
			// posted, Looper.loop blocks, so the thread stays alive serving its own queue.
			Looper.prepare();     
			
			Log.i("cmcc", "T1 initCmmEnv begin");
			// MainActivity.this is passed as the context; the call runs here so that it does not
			// block the main thread.
			Hashtable<String, String> hashtable = InitCmmInterface.initCmmEnv(MainActivity.this);
			Log.i("cmcc", "T1 initCmmEnv end");
						
			Message msg = new Message();    
		
			msg.what = 0;    
			msg.obj = hashtable;    
			mUIHandler.sendMessage(msg);     
		 
			Looper.loop();  
		}	
	}
	
	//cmcc子线程2
	class T2 extends Thread {
		@Override
		public void run()
		{
			super.run();
			Looper.prepare();
		 
			Log.i("cmcc", "T2 initCheck begin");
		    boolean success = InitCmmInterface.initCheck(MainActivity.this);
			Log.i("cmcc", "T2 initCheck end");
			
			Message msg = new Message();    
			
			msg.what = 1;    
			// The boolean is autoboxed into msg.obj, and UIHandler unboxes it for case 1.
			msg.obj = success;    
			mUIHandler.sendMessage(msg);     
		
			Looper.loop(); 
		}
	}
	
	/* Load C++ library. */
	static {
		// Runs once, when the class is initialised, so the library is loaded before setThreadEnv
		// or any other native method can be called; a missing library throws UnsatisfiedLinkError.
		System.loadLibrary("SVG");
	}

	/* A content observer that ignores changes. */
	private final class CallsObserver extends ContentObserver {
		/**
		 * The handler passed in decides which thread receives onChange callbacks.
		 */
		public CallsObserver(Handler handler) {
			super(handler);
		}
		@Override
		public void onChange(boolean selfChange) {
		}
	}
}
