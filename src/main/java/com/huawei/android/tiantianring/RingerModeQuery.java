/*
 * Reports the device ringer mode through AudioManager. Both constructors first call the native
 * setThreadEnv, then store the context in a static field shared by every instance. A later no-arg
 * construction therefore clears the context for all instances, after which query returns -1 and
 * isSilentMode returns false.
 */
package com.huawei.android.tiantianring;

import android.content.Context;
import android.media.AudioManager;
import android.util.Log;

public class RingerModeQuery {
	private static final String TAG = "RingerModeQuery";

	private static Context mContext = null;
	/**
	 * Public static counter, 0 by default, returned unchanged by getInitByRingModeBroadCast.
	 */
	public static int m_initByRingModeBroadCast = 0;
	private native void setThreadEnv();
	public RingerModeQuery() {
		setThreadEnv();

		mContext = null;
	}

	public RingerModeQuery(Context context) {
		setThreadEnv();
		mContext = context;
	}
	public int getInitByRingModeBroadCast()
	{
		return m_initByRingModeBroadCast;
	}
	/**
	 * Returns AudioManager's ringer mode value, or -1 when no context has been stored.
	 */
	public int query() {
		if (mContext == null)
			return -1;

		AudioManager am = (AudioManager) mContext
				.getSystemService(Context.AUDIO_SERVICE);
		int ringerMode = am.getRingerMode();
		Log.i(TAG, "Get ring mode:" + ringerMode);
		return ringerMode;
	}

	/**
	 * Treats vibrate as silent as well, so it is true for either mode and false when there is no
	 * context.
	 */
	public boolean isSilentMode() {
		if (mContext == null)
			return false;

		AudioManager myAudioMgr = (AudioManager) mContext
				.getSystemService(Context.AUDIO_SERVICE);
		if (myAudioMgr.getRingerMode() == AudioManager.RINGER_MODE_SILENT
				|| AudioManager.RINGER_MODE_VIBRATE == myAudioMgr
						.getRingerMode()) {
			return true;
		}
		return false;
	}
}
