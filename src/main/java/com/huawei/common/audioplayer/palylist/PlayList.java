/*
 * Ordered playlist that wraps a MarkList of Music, in which one entry can be marked as selected,
 * and holds a PlayMode that decides how getPrevMusic and getNextMusic move that mark. Add and
 * remove calls pass through to the MarkList after null or range checks. getSelectedMusic reads
 * whatever mark was left by the last navigation or markSelectedMusic call. New lists start in
 * PLAY_LIST_REPEAT mode.
 */
package com.huawei.common.audioplayer.palylist;

import com.huawei.common.audioplayer.model.Music;
import com.huawei.common.audioplayer.utils.MarkList;

import java.util.List;

/** 播放列表 */
public class PlayList {

	private MarkList<Music> mMarkList = new MarkList<Music>();
	private PlayMode mPlayMode = PlayMode.PLAY_LIST_REPEAT;
	private String mName;

	public PlayList(String name) {
		this.mName = name;
		this.reset();
	}

	private void reset() {
		this.mMarkList.clear();
	}

	public String getName() {
		return mName;
	}

	public PlayMode getPlayMode() {
		return mPlayMode;
	}

	public void setPlayMode(PlayMode m) {
		this.mPlayMode = m;
	}

	/**
	 * A null music is ignored and reported as -1 rather than thrown, unlike the positional
	 * overload below, which throws.
	 */
	public int addMusic(Music music) {
		if (null == music)
			return -1;
		return this.mMarkList.add(music);
	}

	public int addMusic(Music music, int pos) {
		if (null == music)
			throw new RuntimeException(" param is null !");
		return this.mMarkList.add(pos, music);
	}

	public int addMusics(List<Music> musics) {
		if (null == musics || musics.isEmpty())
			throw new RuntimeException(" param is null or list is empty !");
		return this.mMarkList.add(musics);
	}

	/**
	 * Bounds are checked here so that a bad index fails with both the index and the current size
	 * in the message; for example, pos 3 on a list of size 3 throws.
	 */
	public Music removeMusic(int pos) {
		if( pos >= mMarkList.size() || pos <0 )
			throw new IndexOutOfBoundsException(" index =  " + pos + ";"+" size = "+ mMarkList.size());
		return this.mMarkList.remove(pos);
	}

	public boolean removce(Music music) {
		if(null == music )
			throw new RuntimeException(" param is null !");
		return this.mMarkList.remove(music);
	}

	public Music markSelectedMusic(int pos) {
		return this.mMarkList.mark(pos);
	}

	public int getSelectedPos(){
		return this.mMarkList.getMarkIndex();
	}

	public void removeAll() {
		this.reset();
	}

	public int getCount() {
		return this.mMarkList.size();
	}

	public boolean isEmpty(){
		return this.mMarkList.isEmpty();
	}

	public Music getSelectedMusic(){
		return this.mMarkList.getMarked();
	}

	/**
	 * On unforced calls, SONG_REPEAT returns the marked music unchanged and PLAY_LIST_ORDER steps
	 * back once, returning whatever markPrev gives. In PLAY_LIST_REPEAT, and on every forced call,
	 * a null from markPrev wraps the mark to the end.
	 */
	public Music getPrevMusic(boolean isForce) {
		Music m = null;
		if(PlayMode.PLAY_LIST_SHUFFLE == this.mPlayMode)
			m = this.getRandomNextMusic();
		if( !isForce && PlayMode.PLAY_LIST_REPEAT != this.mPlayMode){
			if(PlayMode.SONG_REPEAT == this.mPlayMode) {
				m = this.mMarkList.getMarked();
			}else if(PlayMode.PLAY_LIST_ORDER == this.mPlayMode) {
				m = this.mMarkList.markPrev();
			}
		}else{
			m = this.mMarkList.markPrev();
			if(null == m)
				m = this.mMarkList.markEnd();
		}
		return m;
	}

	/**
	 * Mirrors getPrevMusic, but moves forward: in the wrapping cases, if markNext returns null
	 * past the last entry, the mark moves back to the head, so the first music is returned.
	 */
	public Music getNextMusic(boolean isForce) {
		Music m = null;
		if(PlayMode.PLAY_LIST_SHUFFLE == this.mPlayMode)
			m = this.getRandomNextMusic();
		if( !isForce && PlayMode.PLAY_LIST_REPEAT != this.mPlayMode){
			if(PlayMode.SONG_REPEAT == this.mPlayMode) {
				m = this.mMarkList.getMarked();
			}else if(PlayMode.PLAY_LIST_ORDER == this.mPlayMode) {
				m = this.mMarkList.markNext();
			}
		}else{
			m = this.mMarkList.markNext();
			if(null == m)
				m = this.mMarkList.markHead();
		}
		return m;
	}

	private Music getRandomNextMusic() {
		return this.mMarkList.markRandom();
	}

	public List<Music> getFullList() {
		return  this.mMarkList.getFullList();
	}



	@Override
	public String toString() {
		return new StringBuilder(": ")
			.append("\n name = ")
			.append(this.mName)
			.append("\n count = ")
			.append(this.getCount())
			.append("\n musics = ")
			.append(this.mMarkList).toString();
	}
}
