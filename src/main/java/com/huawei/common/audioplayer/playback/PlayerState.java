/*
 * Holds the player state as one int whose constants are nested bit patterns. isX compares the
 * whole value, while hasX checks that all of X's bits are set, so later states contain earlier
 * ones: PLAYING 0xF includes PREPARED 0x7 and PREPARING 0x3. BUFFERING, COMPLETE and ERROR can be
 * ORed on top of another state.
 */
package com.huawei.common.audioplayer.playback;

public class PlayerState {

	private  final static int ORIGINAL   = 0x00000001; 
	private  final static int PREPARING  = 0x00000003;
	private  final static int PREPARED   = 0x00000007;
	private  final static int PLAYING    = 0x0000000F;
	/**
	 * PAUSED 0x17 and STOPED 0x27 both contain PREPARED's bits but lack 0x8, so hasPlaying is
	 * false for them.
	 */
	private  final static int PAUSED     = 0x00000017;
	private  final static int STOPED     = 0x00000027;
	private  final static int BUFFERING  = 0x00000040;
	private  final static int COMPLETE   = 0x00000087; 
	private  final static int ERROR      = 0x00000100;
 
	/**
	 * A value of 0 matches no constant, so every isX and hasX is false until a setter runs.
	 */
	private int mState=0;
	
	public int getState() {
		return mState;
	}
	
	public void setState(int state) {
		mState = state;
	}
	
	public boolean isOriginal() {
		return mState==ORIGINAL;
	}
	
	public boolean hasOriginal() {
		return (mState&ORIGINAL)==ORIGINAL;
	}
	
	public void setOriginal() {
		mState=ORIGINAL;
	}

	public boolean isPreparing() {
		return mState==PREPARING;
	}
	
	public boolean hasPreparing() {
		return (mState&PREPARING)==PREPARING;
	}

	public void setPreparing() {
		mState=PREPARING;		
	}
	
	public boolean isPrepared() {
		return mState==PREPARED;
	}
	
	public boolean hasPrepared() {
		return (mState&PREPARED)==PREPARED;
	}

	public void setPrepared() {
		mState=PREPARED;
	}
	
	public boolean isPlaying() {
		return mState==PLAYING;
	}
	
	public boolean hasPlaying() {
		return (mState&PLAYING)==PLAYING;
	}

	public void setPlaying() {
		// Keeps an active buffering bit: 0x40 becomes 0x4F.
		if(hasBuffering()){
			mState=BUFFERING|PLAYING;
		} else {
			mState=PLAYING;
		}
	}
	
	public boolean isPaused() {
		return mState==PAUSED;
	}
	
	public boolean hasPaused() {
		return (mState&PAUSED)==PAUSED;
	}

	public void setPaused() {
		if(hasBuffering()){
			mState=BUFFERING|PAUSED;
		} else {
			mState=PAUSED;
		}
	}
	
	public boolean isStoped() {
		return mState==STOPED;
	}
	
	public boolean hasStoped() {
		return (mState&STOPED)==STOPED;
	}

	public void setStoped() {
		if(hasBuffering()){
			mState=BUFFERING|STOPED;
		} else {
			mState=STOPED;
		}
	}
	
	public boolean isBuffering() {
		return mState==BUFFERING;
	}
	
	public boolean hasBuffering() {
		return (mState&BUFFERING)==BUFFERING;
	}
	
	public void clearBuffering() {
		// Removes only the buffering bit: 0x4F becomes 0x0F.
		mState&=~BUFFERING;
	}
	
	public void setBuffering() {
		// From ORIGINAL or PREPARING the value is replaced (0x3 becomes 0x40); from any other
		// state the bit is added (0x17 becomes 0x57).
		if(isOriginal()||isPreparing())
		{			
			mState=BUFFERING;
		} else {
			mState|=BUFFERING;
		}
	}
	
	public boolean isComplete() {
		return mState==COMPLETE;
	}
	
	public boolean hasComplete() {
		return (mState&COMPLETE)==COMPLETE;
	}

	public void setComplete() {
		// ORed rather than assigned: PLAYING 0xF becomes 0x8F, so hasComplete and hasPlaying are
		// both true.
		mState|=COMPLETE;
	}
	
	public boolean isError() {
		return mState==ERROR;
	}
	
	public boolean hasError() {
		return (mState&ERROR)==ERROR;
	}

	public void setError() {
		// Keeps the earlier bits, so 0xF becomes 0x10F and hasPlaying stays true alongside
		// hasError.
		mState|=ERROR;
	}
	
	
}
