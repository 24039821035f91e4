/*
 * Wraps one Android MediaPlayer behind a small state machine, so callers can call start, pause,
 * seek and stop in any order without following MediaPlayer's own state rules. MyPlayerState holds
 * the current state. Commands that arrive while a prepare or seek is still running are recorded in
 * MyListenerCallBack and replayed when the matching MediaPlayer callback fires. Results and errors
 * go out through MyPlayListener, with errors as numeric codes from 8000 upward. ready() must
 * create the player before setDataSource(), and setDataSource() must succeed before any playback
 * command can prepare.
 */
package com.huawei.common.audioplayer.playback.playerEngine.myplayer;

import android.media.MediaPlayer;
import android.util.Log;

import com.huawei.common.audioplayer.playback.playerEngine.player.listeners.BufferingListener;
import com.huawei.common.audioplayer.playback.playerEngine.player.listeners.CompletionListener;
import com.huawei.common.audioplayer.playback.playerEngine.player.listeners.ErrorListener;
import com.huawei.common.audioplayer.playback.playerEngine.player.listeners.InfoListener;
import com.huawei.common.audioplayer.playback.playerEngine.player.listeners.PreparedListener;
import com.huawei.common.audioplayer.playback.playerEngine.player.listeners.SeekCompleteListener;
import com.huawei.common.audioplayer.playback.playerEngine.player.listeners.callback.ListenerCallBack;

import java.io.IOException;

public class MyPlayer {
    private MediaPlayer mPlayer;

    /**
     * A fresh state starts at 0, so every has-check is false until ready() sets IDEL; that is why
     * getDuration and getCurrentPosition return 0 before any player exists.
     */
    private MyPlayerState mState = MyPlayerState.getPlayerState();

    private MyPlayListener mPlayCallback;
    /**
     * -1 means no volume was set; a volume set before the player exists is kept here and applied
     * again each time playback starts.
     */
    private float mVolume = -1;

    /**
     * One instance is shared by all six MediaPlayer listeners, so pending prepared and seeked
     * actions are kept in one place.
     */
    private MyListenerCallBack mListenerCallBack = new MyListenerCallBack();

    public MyPlayer(MyPlayListener listener) {
        mPlayCallback = listener;
    }

    private void initListeners(MediaPlayer player) {
        player.setOnPreparedListener(new PreparedListener(mListenerCallBack));
        player.setOnInfoListener(new InfoListener(mListenerCallBack));
        player.setOnErrorListener(new ErrorListener(mListenerCallBack));
        player.setOnCompletionListener(new CompletionListener(mListenerCallBack));
        player.setOnSeekCompleteListener(new SeekCompleteListener(mListenerCallBack));
        player.setOnBufferingUpdateListener(new BufferingListener(mListenerCallBack));
    }

    /**
     * Releases any earlier MediaPlayer before creating a new one, so calling ready() twice keeps
     * no second native player alive; the new player is IDEL and needs setDataSource() next.
     */
    public void ready() {
        Log.d("Player", " -- ready ");
        if (mPlayer != null) {
            mPlayer.release();
        }

        mPlayer = new MediaPlayer();
        initListeners(mPlayer);
        mState.setIdel();
    }

    public void exit() {
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
    }

    public void setVolume(float detail) {
        mVolume = detail;
        if (mPlayer != null) {
            mPlayer.setVolume(mVolume, mVolume);
        }
    }

    /**
     * hasPrepared is true for PREPARED, STARTED, PAUSED, SEEKING and SEEKED but not for STOPPED,
     * so a stopped player reports a duration of 0.
     */
    public int getDuration() {
        return !mState.hasPrepared() ? 0 : mPlayer.getDuration();
    }

    public int getCurrentPosition() {
        return !mState.hasPrepared() ? 0 : mPlayer.getCurrentPosition();
    }

    /**
     * An unprepared or stopped player is prepared first, and start() runs again from onPrepared; a
     * start during a seek waits for onSeekComplete; an already STARTED player is left alone.
     */
    public void start() {
        Log.d("Player", " -- start ");
        if (!mState.isStarted()) {
            if (!mState.hasPrepared()) {
                prepare(MyListenerCallBack.PREPARED_START);
            } else if (mState.isSeeking()) {
                mListenerCallBack.setSeekedAction(MyListenerCallBack.SEEKED_START);
            } else {
                try {
                    mPlayer.start();
                    // Reapplies a volume set earlier, including one set before the MediaPlayer
                    // existed.
                    if (mVolume != -1) {
                        mPlayer.setVolume(mVolume, mVolume);
                    }

                    mState.setStarted();
                    mPlayCallback.onStarted();
                } catch (Exception e) {
                    e.printStackTrace();
                    mPlayCallback.onError(8003, -1);
                }
            }
        }
    }

    /**
     * During a prepare or seek this only replaces the pending action; a real pause happens only
     * from STARTED. For example, start() then pause() before preparing ends leaves the player
     * PREPARED and silent, because the replayed pause() finds it not STARTED and does nothing.
     */
    public void pause() {
        Log.d("Player", " -- pause ");
        if (mState.isPreparing()) {
            mListenerCallBack.setPreparedAction(MyListenerCallBack.PREPARED_PAUSE);
        } else if (mState.isSeeking()) {
            mListenerCallBack.setSeekedAction(MyListenerCallBack.SEEKED_PAUSE);
        } else if (!mState.isPaused() && !mState.isStoped() && mState.hasPrepared() && mState.isStarted()) {
            try {
                mState.setPaused();
                mPlayer.pause();
                mPlayCallback.onPause();
            } catch (Exception e) {
                e.printStackTrace();
                mPlayCallback.onError(8004, -1);
            }
        }
    }

    /**
     * Returns true when a prepare is running afterwards, whether it began here or was already
     * underway, and listenAction replaces any earlier pending action. Returns false after
     * reporting 8000 when no data source is set (state 0 or IDEL, including after an error reset)
     * or 8002 when prepareAsync throws.
     */
    private boolean prepare(int listenAction){
        boolean result = false;
        Log.d("Player", " -- prepare ");
        if (!mState.hasInitialized()) {
            mPlayCallback.onError(8000, -1);
        } else if (mState.isPreparing()) {
            Log.d("Player", " -- isPreparing ");
            mListenerCallBack.setPreparedAction(listenAction);
            result = true;
        } else {
            try {
                mPlayer.prepareAsync();
                mListenerCallBack.setPreparedAction(listenAction);
                // The state changes only after prepareAsync returns, so a throw leaves the earlier
                // state in place.
                mState.setPreparing();
                mPlayCallback.onPreparing();
                result = true;
            } catch (Exception e) {
                e.printStackTrace();
                mPlayCallback.onError(8002, -1);
            }
        }

        return result;
    }

    /**
     * Before preparation the position is stored and applied from onPrepared; it is stored only if
     * prepare() returned true, so a failed prepare keeps no old position.
     */
    public void seek(int position) {
        Log.d("Player", " -- seek " + position);
        if (!mState.hasPrepared()) {
            if (prepare(MyListenerCallBack.PREPARED_SEEK)) {
                mListenerCallBack.setNextSeekPos(position);
            }
        } else {
            // The position is clamped to [0, duration]: with a duration of 300000 ms, seek(-50)
            // goes to 0 and seek(400000) goes to 300000.
            if (position < 0) {
                position = 0;
            }

            try {
                if (position > getDuration()) {
                    position = getDuration();
                }

                mPlayer.seekTo(position);
                mState.setSeeking();
                mPlayCallback.onSeeking(position);
            } catch (Exception e) {
                e.printStackTrace();
                // Here extra carries the clamped target position instead of -1.
                mPlayCallback.onError(8006, position);
            }
        }
    }

    /**
     * A stop during a prepare is deferred to onPrepared. Because STOPPED fails hasPrepared, a
     * later start() or seek() prepares the player again.
     */
    public void stop() {
        Log.d("Player", " -- stop");
        if (mState.isPreparing()) {
            mListenerCallBack.setPreparedAction(MyListenerCallBack.PREPARED_STOP);
        } else if (mState.hasPrepared() && !mState.isStoped()) {
            try {
                mPlayer.stop();
                mState.setStoped();
                mPlayCallback.onStop();
            } catch (Exception e) {
                e.printStackTrace();
                mPlayCallback.onError(8005, -1);
            }

        }
    }

    /**
     * Puts the MediaPlayer back to idle so a new data source can be set; failures are only logged,
     * and the state becomes IDEL only if the reset succeeds.
     */
    private void reset(){
        Log.d("Player", " -- reset");
        try {
            mPlayer.reset();
            mState.setIdel();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Expects ready() to have created the player. The state becomes INITIALIZED only on success;
     * an IOException is reported as 8010 and any other failure as 8001.
     */
    public void setDataSource(String url) {
        Log.d("Player", " -- setDataSource");
        reset();
        try {
            mPlayer.setDataSource(url);
            mState.setInitianlized();
        } catch (IOException io) {
            io.printStackTrace();
            mPlayCallback.onError(8010, -1);
        } catch (Exception e) {
            e.printStackTrace();
            mPlayCallback.onError(8001, -1);
        }
    }

    /**
     * Receives MediaPlayer events through the listener adapters and replays commands deferred
     * while a prepare or seek was running; -1 in any field means nothing is pending.
     */
    private class MyListenerCallBack implements ListenerCallBack {
        private static final int PREPARED_SEEK = 0;
        private static final int PREPARED_PAUSE = 1;
        private static final int PREPARED_STOP = 2;
        private static final int PREPARED_START = 3;
        /**
         * The SEEKED codes reuse the values of PREPARED codes, but they are kept in a separate
         * field, so the two never mix.
         */
        private static final int SEEKED_PAUSE = 1;
        private static final int SEEKED_START = 2;

        private int nextSeekPos = -1;
        private int preparedAction = -1;
        private int seekedAction = -1;
        private int errorId = -1;
        private int errorExtra = -1;

        public void setPreparedAction(int action) {
            Log.d("Player", " -- setPreparedAction");
            preparedAction = action;
        }

        public void setSeekedAction(int action) {
            seekedAction = action;
        }

        public void setNextSeekPos(int position) {
            nextSeekPos = position;
        }

        @Override
        public void onBuffering(int pos){
            mPlayCallback.onBuffering(pos);
        }

        /**
         * A completion while STARTED is a normal end and moves the state back to PREPARED, so
         * start() can play again. Any other completion is treated as the end of an error: it
         * reports the codes stored by onError, or -1 and -1 if none were stored, then clears them.
         */
        @Override
        public void onCompletion() {
            Log.d("Player", " -- onCompletion");
            if (mState.isStarted()) {
                mState.setPrepared();
                mPlayCallback.onComplete();
            } else {
                mPlayCallback.onError(errorId, errorExtra);
                errorId = -1;
                errorExtra = -1;
            }
        }

        /**
         * Resets the player to IDEL, so setDataSource() is needed again, and only stores the
         * codes; they reach the listener only through onCompletion.
         */
        @Override
        public void onError(int what, int extra) {
            Log.d("Player", " -- onError");
            reset();
            errorId = what;
            errorExtra = extra;
        }

        @Override
        public void onInfo(int what, int extra) {
            //这里不进行实际action
        }

        /**
         * Runs at most one pending action and clears it before the call, so a command issued
         * inside that call starts fresh. A seek action runs only when a position was stored, and
         * seek() then goes straight to seekTo because the state is already PREPARED.
         */
        @Override
        public void onPrepared() {
            Log.d("Player", " -- onPrepared preparedAction = " + preparedAction);
            mState.setPrepared();
            if (preparedAction == PREPARED_SEEK && nextSeekPos != -1) {
                preparedAction = -1;
                seek(nextSeekPos);
                nextSeekPos = -1;
                return;
            }

            if (preparedAction == PREPARED_PAUSE) {
                preparedAction = -1;
                pause();
            } else if (preparedAction == PREPARED_STOP) {
                preparedAction = -1;
                stop();
            } else if (preparedAction == PREPARED_START) {
                preparedAction = -1;
                start();
            }
        }

        /**
         * Any seek completion without a pending pause starts playback, even when no start was
         * asked for. A pending pause leaves the player SEEKED and silent, because pause() acts
         * only on STARTED.
         */
        @Override
        public void onSeekComplete() {
            Log.d("Player", " -- onSeekComplete seekedAction = " + seekedAction);
            mState.setSeeked();
            mPlayCallback.onSeekComplete();
            if (seekedAction == SEEKED_PAUSE) {
                seekedAction = -1;
                pause();
            } else if (seekedAction == SEEKED_START){
                seekedAction = -1;
                start();
            }else{
                seekedAction = -1;
                start();
            }
        }
    };
}
