/*
 * Abstract music entry that keeps a duration and a last play time as plain int fields with no
 * range checks, while each subclass must supply its own lyric URL and path, remote URL, local path
 * and local-or-remote flag.
 */
package com.huawei.common.audioplayer.model;

/** 音乐模型基类 */
public abstract class Music {
	private int mDuration;
	private int mLastPlayTime;

	public int getDuration() {
		return mDuration;
	}

	public void setDuration(int dur) {
		mDuration = dur;
	}

	public int getLastPlayTime() {
		return mLastPlayTime;
	}
	public void setLastPlayTime(int t) {
		mLastPlayTime = t;
	}

	public abstract String getLycUrl();
	public abstract void setLycUrl(String lycUrl);
	public abstract String getRemoteUrl();

	public abstract void setRemoteUrl(String remoteUrl) ;
	public abstract void setLycPath(String lycPath);

	public abstract String getLycPath();

	public abstract String getLocalPath();

	public abstract void setLocalPath(String localPath);
	public abstract boolean isLocalMusic();
	public abstract void setIsLocal(boolean isLocal);
}
