package com.huawei.common.audioplayer.palylist;

/** 播放列表模式 */
public enum PlayMode{
	/**
	 * PlayList starts in PLAY_LIST_REPEAT, the only mode that wraps without isForce.
	 */
	SONG_REPEAT, // 单曲循环
	PLAY_LIST_REPEAT, // 列表循环
	PLAY_LIST_ORDER, // 顺序播放
	PLAY_LIST_SHUFFLE; // 随机播放
}
