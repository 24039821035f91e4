/*
 * Music entry that keeps its display name, remote URL, lyric URL, lyric path and local path in its
 * own fields through overridden accessors. setIsLocal stores nothing and isLocalMusic returns
 * false, so every instance reports as non-local.
 */
package com.example.testplayer;

import com.huawei.common.audioplayer.model.Music;

public class MusicInfo extends Music {
	/**
	 * Display name only; PlayTestActivity shows it when the track changes.
	 */
	private String name;
	private String remoteUrl;
	private String lyricUrl;
	private String lyricPath;
	private String localPath;
	
	public void setName(String name) {
		this.name = name;
	}
	
	public String getName() {
		return name;
	}

	@Override
	public void setRemoteUrl(String remoteUrl) {
		this.remoteUrl = remoteUrl;
	}

	@Override
	public String getRemoteUrl() {
		return this.remoteUrl;
	}

	@Override
	public void setLycUrl(String lycUrl) {
		this.lyricUrl = lycUrl;
	}

	@Override
	public String getLycUrl() {
		return this.lyricUrl;
	}

	@Override
	public void setLycPath(String lycPath) {
		this.lyricPath = lycPath;
	}

	@Override
	public String getLycPath() {
		return this.lyricPath;
	}

	@Override
	public void setLocalPath(String localPath) {
		this.localPath = localPath;
	}

	@Override
	public String getLocalPath() {
		return this.localPath;
	}

	@Override
	public void setIsLocal(boolean isLocal) {

	}

	@Override
	public boolean isLocalMusic() {
		return false;
	}

}
