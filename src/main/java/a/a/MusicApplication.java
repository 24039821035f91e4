/*
 * Sets up process-wide state when the app process starts and hands it to the rest of the program
 * through static and instance getters. onCreate stores the instance, reads a properties resource
 * into a SystemConfig, prepares logging, then sets up the request thread pool, the common context
 * with the database facade, a download task manager and the proxy manager, and finally the
 * download manager. The order matters: logging reads the config's write_log flag, and the database
 * facade reads both getInstance() and the config's database version. Callers of getInstance(),
 * getSystemConfig() and getDownloadManager() rely on onCreate having already run.
 */
package a.a;

import android.app.Application;
import android.os.Environment;
import android.util.Log;

import com.huawei.android.tiantianring.R;
import com.huawei.softclient.common.download.DownloadManager;
import com.huawei.softclient.common.global.CommonContext;
import com.huawei.softclient.common.request.AbsRequest;
import com.huawei.softclient.common.request.XMLRequest;
import com.huawei.softclient.common.util.log.AndroidLogAction;
import com.huawei.softclient.common.util.log.LogAction;
import com.huawei.softclient.common.util.log.LogX;
import com.huawei.tep.component.net.http.ProxyManager;
import com.huawei.tep.component.task.TaskManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class MusicApplication extends Application

{
	public static final String TIMER_SETTING_KEY = "timer_setting";

	private static MusicApplication instance;
	private SystemConfig systemConfig;
	
	private DownloadManager mDownloadManager;
	
	@Override
	public void onCreate() {
		super.onCreate();
		
		// Must be set before CommonContext.init below, because MusicDatabaseFacade.getInstance()
		// calls MusicApplication.getInstance() for its context and database version.
		instance = this;
		
		// Runs before prepareLog and before the database facade is built, since both read values
		// from systemConfig.
		loadSystemConfig();
		prepareLog();
		
		XMLRequest.setThreadPoolSize(2);
		
		CommonContext.init(this, MusicDatabaseFacade.getInstance());
		CommonContext.getInstance().setDownloadTaskManager(new TaskManager(1));
		ProxyManager.setContext(this);
		
		mDownloadManager = DownloadManager.getInstance(this);
	}
	
	public static MusicApplication getInstance() {
		return instance;
	}
	
	private void loadSystemConfig() {
		systemConfig = new SystemConfig();

		Properties prop = new Properties();

		// This number (0x7f040000) is raw/config in the resource table of the test player, the
		// program whose Application this is.
		InputStream inputStream = getApplicationContext().getResources()
				.openRawResource(R.anim.shrink_from_bottom);
		// If prop.load throws, no setter runs and systemConfig keeps its field defaults: 30000
		// timeouts, database version 1, writeLog false, and null strings and Booleans.
		try {
			prop.load(inputStream);
			systemConfig.setHostUrl(prop.getProperty("server_host_url"));
			systemConfig.setMediaUrl(prop.getProperty("media_url"));
			systemConfig.setCheckCodeNumber(prop.getProperty("number"));
			// Boolean.valueOf yields true only for "true" in any letter case, so a missing key
			// (default "true") gives true but a value such as "yes" gives false.
			systemConfig.setNeedCheckCode(prop.getProperty("need_checkcode",
					"true"));
			systemConfig.setFakeCheckCode(prop.getProperty("fake_checkcode",
					"000000"));
			systemConfig.setNeedSim(prop.getProperty("need_sim", "true"));
			systemConfig.setOpenAccountFee(prop.getProperty("rbt_fee"));
			systemConfig
					.setLogSDCardPath(prop.getProperty("log_sdcard_save_dir"));
			systemConfig.setLogPhoneFolder(prop
					.getProperty("log_phone_save_folder"));
			systemConfig.setWriteLog(Boolean.valueOf(prop.getProperty(
					"write_log", "false")));
			// A missing db_version falls back to DEFAULT_DB_VERSION, i.e. 1; a non-numeric value
			// throws NumberFormatException here, so the timeouts below are then never read.
			systemConfig.setDbVersion(Integer.valueOf(prop.getProperty(
					"db_version", String
							.valueOf((SystemConfig.DEFAULT_DB_VERSION)))));
			
			// connect_timeout and read_timeout have no default here: Integer.parseInt(null) throws
			// NumberFormatException, which the catch below logs.
			systemConfig.setConnectTimeout(Integer.parseInt(prop.getProperty("connect_timeout")));
			systemConfig.setReadTimeout(Integer.parseInt(prop.getProperty("read_timeout")));
			
			// Reached only when both timeouts parsed; otherwise AbsRequest keeps its own defaults
			// while systemConfig still reports 30000.
			AbsRequest.setsDefaultConnectTimeout(systemConfig.getConnectTimeout());
			AbsRequest.setsDefaultReadTimeout(systemConfig.getReadTimeout());
		} catch (IOException e) {
			LogX.getInstance().e(MusicApplication.class.getName(),
					e.getMessage(), e);
		} catch (NumberFormatException e) {
			// LogX is prepared only after this method, so the platform log takes these.
			Log.e(MusicApplication.class.getName(), e.getMessage(), e);
		} finally {
			// Runs on success and on every caught failure, so the resource stream is closed either
			// way.
			try {
				inputStream.close();
			} catch (IOException e) {
				Log.e(MusicApplication.class.getName(), e.getMessage(), e);
			}
		}
	}

	public SystemConfig getSystemConfig() {
		return systemConfig;
	}
	
	private void prepareLog() {
		// The trailing slash is added because the storage path has none, so the log path is the
		// external storage root as a directory.
		LogX.prepareLogPath(Environment.getExternalStorageDirectory().getPath() + "/");
		LogAction logAction = new AndroidLogAction();
		LogX.prepareLogAction(logAction);
		// File logging follows write_log, which stays false when the key is absent or loading
		// failed before it.
		LogX.setAllowWriteLogFile(systemConfig.isWriteLog());
	}
	
	/**
	 * 获取DownloadManager对象
	 * @return	DownloadManager 返回下载相关接口对象
	 */
	public DownloadManager getDownloadManager(){
		return mDownloadManager;
	}
	
	public void quit() {
	}
}
