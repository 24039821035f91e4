/*
 * Process-wide registry of playlists held by an eagerly created singleton: one fixed main list
 * plus a synchronized map of other lists keyed by name. The static helpers treat a null name as
 * the main list and look the list up. For adds, they create a missing named list on the fly before
 * delegating to PlayList. Removes and reads return null or false for unknown names instead.
 */
package com.huawei.common.audioplayer.palylist;

import com.huawei.common.audioplayer.model.Music;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 管理所有播放列表
 *
 * */
public class PlayListHub {
	public static String NAME_MAIN_PLAY_LIST = "main_play_list";
	private static PlayListHub mInstance = new PlayListHub();
	private PlayList mMainPlaylist;
	private Map<String, PlayList> mOtherPlaylists;

	private PlayListHub() {
		this.init();
	}

	private void init() {
		mMainPlaylist = new PlayList(NAME_MAIN_PLAY_LIST);
		mOtherPlaylists = Collections.synchronizedMap(new HashMap<String, PlayList>());
	}

	public static PlayListHub getInstance() {
		return mInstance;
	}

	/**
	 * Only the exact main name reaches mMainPlaylist; any other name, null included, goes to the
	 * map and yields null when absent.
	 */
	public static PlayList getPlayList(String name) {
		return NAME_MAIN_PLAY_LIST.equals(name) ? mInstance.mMainPlaylist : mInstance.mOtherPlaylists.get(name);
	}

	public static PlayList getMainPlayList() {
		return mInstance.mMainPlaylist;
	}

	public static String getMainPlayListName(){
		return NAME_MAIN_PLAY_LIST ;
	}


	/**
	 * Putting a name that already exists replaces the old list in the map, so its musics are no
	 * longer reachable through the hub.
	 */
	public static PlayList creatPlayList(String name) {
		PlayList p = new PlayList(name);
		try{
			mInstance.mOtherPlaylists.put(name, p);
		}catch(Exception e){
			e.printStackTrace();
			p = null ;
		}
		return p ;
	}


	/**
	 * Returns true even when no list had that name; it returns false only if the map operation
	 * throws.
	 */
	public static boolean delPlayList(String name) {
		boolean z = true ;
		try{
			mInstance.mOtherPlaylists.remove(name);
		}catch(Exception e){
			e.printStackTrace();
			z = false ;
		}
		return z ;
	}

	public static List<Music> getPlayListFullMusics(String name ) {
		PlayList p = getPlayList(null == name ? NAME_MAIN_PLAY_LIST : name);
		return  null == p ? null : p.getFullList();
	}

	public static int addMusic(Music music ,String name){
		PlayList p = getPlayList(null == name ? NAME_MAIN_PLAY_LIST : name);
		if(null == p)
			p = PlayListHub.creatPlayList(name);
		return  null == p ? -1 : p.addMusic(music);
	}

	public static int addMusic(Music music , int pos ,String name){
		PlayList p = getPlayList(null == name ? NAME_MAIN_PLAY_LIST : name);
		if(null == p)
			p = PlayListHub.creatPlayList(name);
		return  null == p ? -1 : p.addMusic(music,pos);
	}

	public static int addMusics(List<Music> musics ,String name){
		PlayList p = getPlayList(null == name ? NAME_MAIN_PLAY_LIST : name);
		if(null == p)
			p = PlayListHub.creatPlayList(name);
		return  null == p ? -1 : p.addMusics(musics);
	}

	public static Music removeMusic(String name ,int index){
		PlayList p = getPlayList(null == name ? NAME_MAIN_PLAY_LIST : name);
		return  null == p ? null : p.removeMusic(index);
	}

	public static boolean removeMusic(String name ,Music m){
		PlayList p = getPlayList(null == name ? NAME_MAIN_PLAY_LIST : name);
		return  null == p ? false : p.removce(m);
	}

}
