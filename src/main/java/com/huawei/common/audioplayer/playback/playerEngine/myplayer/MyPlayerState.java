/*
 * Holds one player state as an int whose bits record the path to that state. is-checks test for
 * one exact state, while has-checks test whether the current value contains all of a state's bits.
 */
package com.huawei.common.audioplayer.playback.playerEngine.myplayer;

public class MyPlayerState {
    /**
     * Each constant adds one bit to an earlier one: PREPARED is 11 (binary 1011), and STARTED is
     * 27, which adds 16, so STARTED also passes hasPrepared, hasInitialized and hasIdel. STOPPED
     * is 67, INITIALIZED plus 64, so it fails hasPrepared.
     */
    public static final int IDEL = 1;
    public static final int INITIALIZED = 3;
    public static final int PREPARING = 7;
    public static final int PREPARED = 11;
    public static final int STARTED = 27;
    public static final int PAUSED = 43;
    public static final int STOPPED = 67;
    public static final int SEEKING = 139;
    public static final int SEEKED = 267;

    /**
     * 0 matches no constant, so every check is false until the first setter runs.
     */
    private int mState = 0;

    /**
     * Each call returns a new, separate instance; with the private constructor, this is the only
     * way to get one.
     */
    public static MyPlayerState getPlayerState() {
        return new MyPlayerState();
    }

    private MyPlayerState() {
    }

    public void setIdel() {
        mState = IDEL;
    }

    public boolean isIdel() {
        return mState == IDEL;
    }

    public boolean hasIdel() {
        return (mState & IDEL) == IDEL;
    }

    public void setInitianlized() {
        mState = INITIALIZED;
    }

    /**
     * False only for IDEL and 0, since every later state keeps both low bits.
     */
    public boolean hasInitialized() {
        return (mState & INITIALIZED) == INITIALIZED;
    }

    public boolean isInitialized() {
        return mState == INITIALIZED;
    }

    public void setPreparing() {
        mState = PREPARING;
    }

    public boolean hasPreparing() {
        return (mState & PREPARING) == PREPARING;
    }

    public boolean isPreparing() {
        return mState == PREPARING;
    }

    public void setPrepared() {
        mState = PREPARED;
    }

    /**
     * True for PREPARED, STARTED, PAUSED, SEEKING and SEEKED; false for STOPPED, PREPARING,
     * INITIALIZED, IDEL and 0.
     */
    public boolean hasPrepared() {
        return (mState & PREPARED) == PREPARED;
    }

    public boolean isPrepared() {
        return mState == PREPARED;
    }

    public void setStarted() {
        mState = STARTED;
    }

    public boolean hasStarted() {
        return (mState & STARTED) == STARTED;
    }

    public boolean isStarted() {
        return mState == STARTED;
    }

    public void setPaused() {
        mState = PAUSED;
    }

    public boolean hasPaused() {
        return (mState & PAUSED) == PAUSED;
    }

    public boolean isPaused() {
        return mState == PAUSED;
    }

    public void setStoped() {
        mState = STOPPED;
    }

    public boolean hasStoped() {
        return (mState & STOPPED) == STOPPED;
    }

    public boolean isStoped() {
        return mState == STOPPED;
    }

    public void setSeeking() {
        mState = SEEKING;
    }

    public boolean hasSeeking() {
        return (mState & SEEKING) == SEEKING;
    }

    public boolean isSeeking() {
        return mState == SEEKING;
    }

    public void setSeeked() {
        mState = SEEKED;
    }

    public boolean hasSeeked() {
        return (mState & SEEKED) == SEEKED;
    }

    public boolean isSeeked() {
        return mState == SEEKED;
    }
}
