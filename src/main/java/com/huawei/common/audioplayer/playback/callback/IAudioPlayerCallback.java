/*
 * Base for anything that listens to player events, turning each public call into a posted message
 * and back into a protected hook. A public method such as playing or error packs its arguments
 * into an event id plus one Object. It passes them to this instance's own INotify through
 * notifyAsync. The anonymous handleMsg switches on the id, casts the object back and calls the
 * matching abstract method a subclass implements. Each public method and its handleMsg case must
 * agree on the id and the payload type, or the cast fails.
 */
package com.huawei.common.audioplayer.playback.callback;

import com.huawei.common.audioplayer.model.Music;
import com.huawei.common.audioplayer.utils.INotify;

// 回调类
public abstract class IAudioPlayerCallback {

    /**
     * Private to this class, so they only tie the public senders below to handleMsg. Two-int
     * events use PairOfNumber, buffering uses a boxed Integer, the lyric event a String, and the
     * song events a Music.
     */
    private static final int ID_PLAY = 0;
    private static final int ID_PAUSE = 1;
    private static final int ID_STOP = 2;
    private static final int ID_COMPLETE = 3;
    private static final int ID_ERROR = 4;
    private static final int ID_CHANGE = 5;
    private static final int ID_PROCESS = 6;
    private static final int ID_LYRIC = 7;
    private static final int ID_BUFFER = ID_LYRIC + 1;
    private static final int ID_INIT_SUCCESS = ID_BUFFER + 1;
    private static final int ID_INIT_FAILED = ID_INIT_SUCCESS + 1;

    // 歌曲播放回调
    protected abstract void onPlaying(Music m);

    // 暂停回调
    protected abstract void onPaused();

    // 停止回调
    protected abstract void onStoped();

    // 完成回调
    protected abstract void onComplete(Music m);

    // 异常处理
    protected abstract void onError(int what, int extra);

    // 发生改变
    protected abstract void onChange(Music m);

    // 歌词准备好
    protected abstract void onLyricReady(String path);

    //播放的进度
    protected abstract void onProcess(int p, int dur);

    protected abstract void onBuffering(int percent);

    protected abstract void onAudioPlayerInitSuccess();

    /**
     * The values arrive in the order given to initFailed, carried as PairOfNumber.p and then d.
     */
    protected abstract void onAudioPlayerInitFailed(int reason, int exception);

    public void playing(Music m) {
        mNotify.notifyAsync(ID_PLAY, m);
    }

    public void paused() {
        mNotify.notifyAsync(ID_PAUSE, null);
    }

    public void stop() {
        mNotify.notifyAsync(ID_STOP, null);
    }

    public void complete(Music m) {
        mNotify.notifyAsync(ID_COMPLETE, m);
    }

    public void error(int what, int extra) {
        mNotify.notifyAsync(ID_ERROR, new PairOfNumber(what, extra));
    }

    public void change(Music m) {
        mNotify.notifyAsync(ID_CHANGE, m);
    }

    public void lyricReady(String path) {
        mNotify.notifyAsync(ID_LYRIC, path);
    }

    public void process(int p, int dur) {
        mNotify.notifyAsync(ID_PROCESS, new PairOfNumber(p, dur));
    }

    /**
     * The int is autoboxed to Integer here and unboxed again in the ID_BUFFER case of handleMsg.
     */
    public void buffer(int p) {
        mNotify.notifyAsync(ID_BUFFER, p);
    }

    public void initSucess() {
        mNotify.notifyAsync(ID_INIT_SUCCESS, null);
    }

    public void initFailed(int reason, int exception) {
        mNotify.notifyAsync(ID_INIT_FAILED, new PairOfNumber(reason, exception));
    }

    /**
     * Lets two ints travel through the single Object argument of notifyAsync. The error, progress
     * and init-failed events use it.
     */
    private class PairOfNumber {
        public PairOfNumber(int p, int d) {
            this.p = p;
            this.d = d;
        }

        int p, d;
    }

    /**
     * One notifier per instance, created with the object, so each subclass instance gets its own
     * hooks apart from other listeners.
     */
    private INotify mNotify = new INotify() {
        @Override
        protected void handleMsg(int what, Object obj) {
            // Ids without a case, including any value above ID_INIT_FAILED, match no branch and
            // are dropped.
            PairOfNumber p;
            switch (what) {
                case ID_PLAY:
                    onPlaying((Music) obj);
                    break;
                case ID_PAUSE:
                    onPaused();
                    break;
                case ID_STOP:
                    onStoped();
                    break;
                case ID_COMPLETE:
                    onComplete((Music) obj);
                    break;
                case ID_ERROR:
                    p = (PairOfNumber) obj;
                    onError(p.p, p.d);
                    break;
                case ID_CHANGE:
                    onChange((Music) obj);
                    break;
                case ID_LYRIC:
                    onLyricReady((String) obj);
                    break;
                case ID_PROCESS:
                    PairOfNumber time = (PairOfNumber) obj;
                    onProcess(time.p, time.d);
                    break;
                case ID_BUFFER:
                    int buffered = (Integer) obj;
                    onBuffering(buffered);
                    break;
                case ID_INIT_SUCCESS:
                    onAudioPlayerInitSuccess();
                    break;
                case ID_INIT_FAILED:
                    PairOfNumber ret = (PairOfNumber) obj;
                    onAudioPlayerInitFailed(ret.p, ret.d);
                    break;
            }
        }
    };
}
