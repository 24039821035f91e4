/*
 * Holds the parsed scene list and the current scene for the whole process. A single lazily created
 * instance plus a static list are shared with SceneModeBroadcastReceiver, which parses through it
 * and then reorders the list in place.
 */
package com.huawei.android.tiantianring;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class SceneModeManager {

	private static SceneModeManager instance = null;

	/**
	 * Returns null for a null context; otherwise creates the single instance on first use and
	 * returns it on every later call.
	 */
	public static SceneModeManager getInstance(Context context) {
		if (context == null) {
			return null;
		}
		if (instance == null) {
			instance = new SceneModeManager();
		}
		return instance;
	}

	/**
	 * Static and reordered directly by SceneModeBroadcastReceiver; it never contains the current
	 * mode.
	 */
	public static List<SceneMode> modeList = new ArrayList<SceneMode>();
	private SceneMode currentMode;
	private String currentModeId;
	private String preSetModeId = "";

	/**
	 * The last comma field is the current id; each earlier field must have four pipe parts. For
	 * example, "a|1|2|p,b|5|1|q,5" gives current id "5". Entry "1" goes to modeList and adds "1,"
	 * to standard, and entry "5" becomes currentMode, so standardId is "1". If no entry matches,
	 * currentMode keeps its earlier value.
	 */
	public List<SceneMode> getAllSceneMode(String str) {
		modeList.clear();
		String[] modeStr = str.split(",");
		String standard = "";
		currentModeId = modeStr[modeStr.length - 1];
		for (int a = 0; a < (modeStr.length - 1); a++) {
			String[] s = modeStr[a].split("\\|");
			if (s.length != 4) {
				Log.e("getAllSceneMode", "data Format is error");
			} else {
				if ("2".equals(s[2])) {
					standard += s[1] + ",";
				}
				if (currentModeId.equals(s[1])) {
					currentMode = new SceneMode(s[1], s[0], s[2], s[3]);
				} else {
					SceneMode mode = new SceneMode(s[1], s[0], s[2], s[3]);
					modeList.add(mode);
				}
			}
		}
		// Drops the trailing comma left by the loop before publishing the ids.
		if (!"".equals(standard)) {
			FloatView.standardId = standard.substring(0, standard.length() - 1);
		} else {
			Log.e("getAllSceneMode", "FloatView.standardId is 0");
		}
		return modeList;
	}

	public String getCurrentModeId() {
		return currentModeId;
	}

	public void setCurrentModeId(String currentModeId) {
		this.currentModeId = currentModeId;
	}

	public SceneMode getCurrentMode() {
		return currentMode;
	}

	public void setCurrentMode(SceneMode currentMode) {
		this.currentMode = currentMode;
	}

	public String getPreSetModeId() {
		return preSetModeId;
	}

	public void setPreSetModeId(String preSetModeId) {
		this.preSetModeId = preSetModeId;
	}

}
