/*
 * Plays a ringtone from a URL or a local path through android.media.MediaPlayer, and reports
 * progress to callers that poll it. start() first stops any current player. It then either
 * prepares a local file synchronously and plays it, or prepares an http stream on an AsyncTask
 * thread whose onPrepared callback calls play(). stop() hands the old player to a ReleaseTask,
 * which stops and releases it off the caller's thread, and calls the native finish(). The object
 * registers itself as each listener, so buffering and completion callbacks update the shared
 * fields that getPlayTime, getTotalTime and getBuffTime read.
 */
package com.huawei.android.tiantianring;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;

public class StreamingMediaPlayer
        implements MediaPlayer.OnErrorListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnPreparedListener,
        MediaPlayer.OnInfoListener {
    private static final String TAG = "StreamingMediaPlayer";
    private MediaPlayer mPlayer;
    private Downloader mDownloader = null;
    /**
     * Points at the most recently constructed player, since each constructor call overwrites it.
     */
    public static StreamingMediaPlayer instance = null;
    private boolean isPaused = false;
    /**
     * Set once onCompletion sees a position above zero; getPlayTime then reports the full duration
     * instead of the current position.
     */
    private boolean playFinish;
    /**
     * Duration in milliseconds, captured by play() when playback starts from the beginning;
     * getTotalTime and the buffering estimate derive from it.
     */
    private int fullTime;
    private int buffTime;
    private int totalPos;
    private int curPos;
    private String url;
    private Context context;
    private static int mState;

    public StreamingMediaPlayer(Context cxt, String url) {
        instance = this;
        this.context = cxt;
        this.url = url;
        Log.i(TAG, "the url == " + url);
    }

    public boolean isOnline() {
        // Any scheme starting with "http", including https, counts as online; everything else is
        // treated as a local path.
        if (url.startsWith("http")) {
            return true;
        }
        return false;
    }

    public boolean isWav() {
        // Case-sensitive suffix test, so a URL ending in "WAV" is not treated as wav here.
        if (url.endsWith("wav")) {
            return true;
        }
        return false;
    }

    public void start() {
        // Tears down a previous player so that only one MediaPlayer is live at a time.
        if (mPlayer != null) {
            stop();
        }
        playFinish = false;

        // A wav URL is played only when it is local; an online wav URL matches neither branch and
        // nothing is prepared.
        if (isWav()) {
            if (!isOnline()) {
                localPrepareAndPlay();
            }
        } else {
            if (isOnline()) {
                new OnlinePrepareTask().execute();
            } else {
                localPrepareAndPlay();
            }
        }
    }

    class OnlinePrepareTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... args) {

            onlinePrepareAndPlay();

            return null;
        }

    }

    public void onlinePrepareAndPlay() {

        // Runs on the AsyncTask thread; prepareAsync returns at once and onPrepared later calls
        // play().
        mPlayer = new MediaPlayer();
        mPlayer.setOnPreparedListener(this);
        mPlayer.setOnErrorListener(this);
        mPlayer.setOnCompletionListener(this);
        mPlayer.setOnBufferingUpdateListener(this);
        mPlayer.setOnInfoListener(this);

        try {
            if (mPlayer != null) {
                Log.d(TAG, "media player set data source");
                mPlayer.setDataSource(url);
            }
            if (mPlayer != null) {
                Log.d(TAG, "media player prepareAsync");
                mPlayer.prepareAsync();
            }
            if (mPlayer != null) {
                Log.d(TAG, "media player setAudioStreamType");
                mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            }

        } catch (IllegalArgumentException e) {
            Log.e(TAG, "IllegalArgumentException");
        } catch (IllegalStateException e) {
            Log.e(TAG, "IllegalStateException");
        } catch (IOException e) {
            Log.e(TAG, "IOException");
        }
    }

    public void localPrepareAndPlay() {
        Log.d(TAG, "----------------localPrepareAndPlay begin---------------");
        if (mPlayer != null) {
            stop();
        }
        mPlayer = new MediaPlayer();
        mPlayer.setOnErrorListener(this);
        mPlayer.setOnCompletionListener(this);
        mPlayer.setOnBufferingUpdateListener(this);
        mPlayer.setOnInfoListener(this);

        try {
            mPlayer.reset();
            mPlayer.setDataSource(url);
            // prepare() blocks until the source is ready, which is why this path registers no
            // onPrepared listener and calls play() directly.
            mPlayer.prepare();
        } catch (Exception e) {
            // On any failure the main activity, if present, is told the file is invalid, and
            // play() is skipped, leaving mPlayer created but unprepared.
            if (MainActivity.instance != null) {
                MainActivity.instance.fileInvalidListener(31, 95);
            }

            e.printStackTrace();
            return;
        }
        Log.d(TAG, "----------------localPrepareAndPlay end---------------");

        play();
    }

    public void play() {
        if (mPlayer != null) {
            // Resuming after pause() continues from the paused position; otherwise playback
            // restarts at 0 and the duration is recorded.
            if (isPaused) {
                mPlayer.start();
                isPaused = false;
            } else {
                fullTime = mPlayer.getDuration();// 得到总时长
                mPlayer.seekTo(0);
                mPlayer.start();
                Log.d(TAG, "media player starts");
            }
        }
    }

    public void pause() {
        if (mPlayer != null) {
            mPlayer.pause();
            isPaused = true;
        }
    }

    synchronized public void stop() {
        if (mDownloader != null) {
            mDownloader.stopDownLoadThread();
        }
        // The release task keeps its own reference to the current player, so the check below still
        // sees the old player and calls finish().
        new ReleaseTask().execute();
        if (mPlayer != null) {
            isPaused = false;
            finish();
            // Clearing mPlayer makes the getters return 0 and lets start() build a fresh player.
            mPlayer = null;
        }
    }

    private native void finish();

    class ReleaseTask extends AsyncTask<Void, Void, Void> {
        private final MediaPlayer player = mPlayer;

        @Override
        protected Void doInBackground(Void... arg0) {
            if (player != null) {
                player.stop();
                player.release();
            }
            return null;
        }

    }

    public int getTotalTime() {
        if (mPlayer != null) {
            totalPos = fullTime;
            // Reports the length only while audio is actually playing; paused, stopped or finished
            // players give 0.
            if (!mPlayer.isPlaying()) {
                totalPos = 0;
            }
        } else {
            totalPos = 0;
        }
        Log.i(TAG, "getTotalTime and pos == " + totalPos);
        return totalPos;
    }

    public int getPlayTime() {
        if (mPlayer != null) {
            // After completion the full duration is returned, so callers see a final position
            // equal to the total rather than whatever getCurrentPosition reports.
            if (playFinish) {
                curPos = mPlayer.getDuration();
                return curPos;
            }
            try {
                curPos = mPlayer.getCurrentPosition();
                // A negative position and a player in a state where the position can't be read
                // both map to 0.
                if (curPos < 0) {
                    curPos = 0;
                }
            } catch (IllegalStateException e) {
                curPos = 0;
            }

        } else {
            curPos = 0;
        }
        Log.d(TAG, "getPlayTime and pos == " + curPos);
        return curPos;
    }

    public int getBuffTime() {
        int pos = 0;
        if (mPlayer != null) {
            pos = buffTime;
        } else {
            pos = 0;
        }
        return pos;
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        Log.e(TAG, "play on error");

        // Returning false lets MediaPlayer go on to invoke onCompletion, where a zero position
        // keeps playFinish unset.
        return false;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        Log.d(TAG, "onCompletion play time == " + getPlayTime());
        // A completion at position 0, such as after an error before any audio played, neither
        // marks the track finished nor calls finish().
        if (getPlayTime() > 0) {
            playFinish = true;
            finish();
        }
        Log.i(TAG, "finish play");
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        // Converts the buffered percentage into milliseconds: fullTime 200000 and percent 25 give
        // 50000. When not playing, getTotalTime returns 0, so the result is 0.
        buffTime = getTotalTime() * percent / 100;

    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        Log.d(TAG, "onPrepared() is called");

        play();
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        Log.w(TAG, "onInfo:what == " + what + ",extra == " + extra);

        // Returning true marks every info event as handled; it is only logged.
        return true;
    }

}
