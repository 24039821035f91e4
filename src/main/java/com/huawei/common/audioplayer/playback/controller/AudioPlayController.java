/*
 * Static facade over AudioPlayerHub for controlling audio playback. Transport commands are posted
 * with an id through notifyAsync on one shared instance and carried out in handleMsg, while
 * volume, init, list loading and the state getters call the hub directly and return at once.
 * playMusic and playList load on the caller's thread before posting, so the hub already holds the
 * new music or list when the posted play step runs.
 */
package com.huawei.common.audioplayer.playback.controller;

import android.content.Context;

import com.huawei.common.audioplayer.model.Music;
import com.huawei.common.audioplayer.palylist.PlayList;
import com.huawei.common.audioplayer.playback.AudioPlayerHub;
import com.huawei.common.audioplayer.playback.config.AudioPlayerConfig;
import com.huawei.common.audioplayer.utils.INotify;

public class AudioPlayController extends INotify {
	private static final int PLAY = 0;
	private static final int PAUSE = 1;
	private static final int STOP = 2;
	private static final int SEEK = 3;
	private static final int PREV = 4;
	private static final int NEXT = 5;
	private static final int PLAY_MUSIC = 6;
	private static final int PLAY_LIST = 7;
	private static final int INIT = 8;
	private static final int DEL_PLAY_LIST = 9;
	
	/**
	 * Pairs a context and config for the INIT id; handleMsg casts data back to this type for that
	 * case.
	 */
	private static class InitData {
		Context context;
		AudioPlayerConfig config;
		
		public InitData(Context context, AudioPlayerConfig config) {
			this.context = context;
			this.config = config;
		}
	}
	
	/**
	 * Private so that mInstance stays the only object whose handleMsg receives these messages.
	 */
	private AudioPlayController(){}
	
	public static void play(){
		mInstance.notifyAsync(PLAY, null);
	}
	
	public static void pause(){
		mInstance.notifyAsync(PAUSE, null);
	}
	
	public static void stop(){
		mInstance.notifyAsync(STOP, null);
	}
	
	/**
	 * The int is boxed to Integer here and handleMsg casts it back, so the SEEK payload has to
	 * stay an Integer.
	 */
	public static void seek(int time){
		mInstance.notifyAsync(SEEK, time);	
	}
	
	public static void prev(){
		mInstance.notifyAsync(PREV, null);
	}
	
	public static void next(){
		mInstance.notifyAsync(NEXT, null);
	}
	
	public static void setVolume(int value){
		AudioPlayerHub.setVolume(value);
	}
	
	public static int getVolume(){
		return AudioPlayerHub.getVolume();
	}
	
	/**
	 * For playMusic(m), m is loaded into the hub before PLAY_MUSIC is posted, so playCurMusic in
	 * handleMsg finds m already current.
	 */
	public static void playMusic(Music music){
		AudioPlayerHub.loadMusic(music, true, false);
		mInstance.notifyAsync(PLAY_MUSIC, null);
	}
	
	/**
	 * Same load as playList, but nothing is posted, so the list becomes current without playback
	 * starting.
	 */
	public static void loadPlayList(String name, int index){
		AudioPlayerHub.loadPlayList(name, index, false);
	}
	
	public static void playList(String name, int index){
		AudioPlayerHub.loadPlayList(name, index, false);
		mInstance.notifyAsync(PLAY_LIST, null);
	}
	
	public static void delPlayList(){
		mInstance.notifyAsync(DEL_PLAY_LIST, null);
	}
	
	public static void init(Context context,AudioPlayerConfig config){
		AudioPlayerHub.init(config, context);
	}
	
	public static Music getCurMusic(){
		return AudioPlayerHub.getCurMusic();
	}
	
	public static PlayList getCurPlayList(){
		return AudioPlayerHub.getCurPlayList();
	}
	
	public static int getState(){
		return AudioPlayerHub.getPlayerState();
	}
	
	public static String getPlayListName(){
		return AudioPlayerHub.getCurPlayListName();
	}
	
	public static boolean isInited(){
		return AudioPlayerHub. isInited();
	}
	
	/**
	 * Set during class initialization, which runs before any static method of this class, so the
	 * static commands never see it unset.
	 */
	private static AudioPlayController mInstance = new AudioPlayController();
	@Override
	protected void handleMsg(int msgId, Object data) {
		switch (msgId) {
		case PLAY:
			 AudioPlayerHub.play();
			break;

		case PAUSE:
			 AudioPlayerHub.pause();;
			break;
			
		case STOP:
			 AudioPlayerHub.stop();
			break;
			
		case SEEK:
			 AudioPlayerHub.seek((Integer)data);
			break;
			
		case PREV:
			 AudioPlayerHub.prev();
			break;
			
		case NEXT:
			 AudioPlayerHub.next(true);
			break;
			
		case PLAY_MUSIC:
			AudioPlayerHub.playCurMusic();
			break;
			
		// Plays the same way as PLAY_MUSIC because playList already loaded the list and its chosen
		// index into the hub.
		case PLAY_LIST:
			AudioPlayerHub.playCurMusic();
			break;
			
		case INIT:
			AudioPlayerHub.init(((InitData) data).config, ((InitData) data).context);
			break;
			
		case DEL_PLAY_LIST:
			AudioPlayerHub.delCurPlaylist();
			break;

		default:
			break;
		}
	}
}
