/*
 * Stand-in for the China Mobile music SDK's com.cmsc.cmmusic.init.InitCmmInterface (a third-party
 * sign-in/ordering SDK that can't be had here). The service is not available on this host:
 * initCmmEnv answers a non-zero code with a description saying so, and initCheck answers false
 * (not initialised).
 */
package com.cmsc.cmmusic.init;

import java.util.Hashtable;

import android.content.Context;

public class InitCmmInterface {
	/** the code initCmmEnv answers: anything but "0" is a failure for the caller */
	public static final String CODE_UNAVAILABLE = "-1";

	public static Hashtable<String, String> initCmmEnv(Context context) {
		Hashtable<String, String> result = new Hashtable<String, String>();
		result.put("code", CODE_UNAVAILABLE);
		result.put("desc", "China Mobile music service is not available here");
		return result;
	}

	public static boolean initCheck(Context context) {
		return false;
	}
}
