/*
 * Two static helpers: one reads the SIM subscriber id from TelephonyManager, and one empties the
 * three private preference files cid_ver, cid_scid and addr_ver.
 */
package com.calletix;

import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;

public class Tools {

	/**
	 * 获得IMSI号
	 */
	public static String getIMSI(Context context) {
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		// Needs phone-state permission and may return null when no SIM id is available.
		return tm.getSubscriberId();
	}

	/**
	 * 清空联系人的缓存信息
	 */
	public static void cleanLocalContactsCash(Context context) {
		SharedPreferences sp2 = context.getSharedPreferences("cid_ver",
				Context.MODE_PRIVATE);
		// Each file is cleared and committed on its own, so a failure in one does not stop the
		// others.
		sp2.edit().clear().commit();

		SharedPreferences sp3 = context.getSharedPreferences("cid_scid",
				Context.MODE_PRIVATE);
		sp3.edit().clear().commit();

		SharedPreferences sp1 = context.getSharedPreferences("addr_ver",
				Context.MODE_PRIVATE);
		sp1.edit().clear().commit();

	}
}
