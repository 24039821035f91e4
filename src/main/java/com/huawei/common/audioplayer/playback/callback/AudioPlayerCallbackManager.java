/*
 * Fans one player event out to every registered listener. The single instance is itself an
 * IAudioPlayerCallback, so the player can treat it as one callback. Each onXxx override packs its
 * arguments into an event id and one object, then calls doSomething. That method walks the static
 * list and calls the matching public method, such as playing or error, on each listener. Those
 * public methods post to the listener's own notifier, so each hook runs through that listener's
 * INotify rather than inside this loop. Calling playing() and the like on the manager first passes
 * through its inherited notifier and then reaches the overrides here.
 */
package com.huawei.common.audioplayer.playback.callback;

import com.huawei.common.audioplayer.model.Music;

import java.util.ArrayList;
import java.util.List;

public class AudioPlayerCallbackManager extends IAudioPlayerCallback {

    // 注册回调，也可以作为一个单例来使用，管理所有的callback
    // 比如添加移除等等
    // 当然也可以作为一个纯粹的工具类

    private static List<IAudioPlayerCallback> mCallbacks = new ArrayList<IAudioPlayerCallback>();
    /**
     * These ids only need to differ from one another, since they never leave doSomething. They
     * repeat the private values in IAudioPlayerCallback, and ID_BUFFER, ID_INIT_SUCCESS and
     * ID_INIT_FAILED come to 8, 9 and 10.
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

    /**
     * Created eagerly when the class loads, and the private constructor keeps it the only
     * instance. Registration goes through static methods and needs no instance.
     */
    private static AudioPlayerCallbackManager mInstance = new AudioPlayerCallbackManager();

    public static AudioPlayerCallbackManager getInstance() {
        return mInstance;
    }

    private AudioPlayerCallbackManager() {
    }

    /**
     * Adds to the one static list that every caller shares. A null is accepted and later skipped,
     * and registering the same listener twice makes it receive each event twice.
     */
    public static void registCallback(IAudioPlayerCallback c) {
        mCallbacks.add(c);
    }

    /**
     * List.remove drops only the first matching entry, so a listener added twice stays registered
     * once.
     */
    public static void removeCallback(IAudioPlayerCallback c) {
        mCallbacks.remove(c);
    }

    public static void removeAll() {
        mCallbacks.clear();
    }

    /**
     * Carries two ints through the single Object slot of doSomething. The error, progress and
     * init-failed events use it.
     */
    private class PairOfNumber {
        public PairOfNumber(int p, int d) {
            this.p = p;
            this.d = d;
        }

        int p, d;
    }

    /**
     * The id decides both which method is called on each listener and how obj is cast. Each onXxx
     * below must therefore pass the payload type its case expects.
     */
    private static void doSomething(int what, Object obj) {
        if (mCallbacks != null) {
            for (int i = 0; i < mCallbacks.size(); i++) {
                IAudioPlayerCallback c = mCallbacks.get(i);
                if (c == null) {
                    continue;
                }
                switch (what) {
                    case ID_PLAY:
                        c.playing((Music) obj);
                        break;
                    case ID_PAUSE:
                        c.paused();
                        break;
                    case ID_STOP:
                        c.stop();
                        break;
                    case ID_COMPLETE:
                        c.complete((Music) obj);
                        break;
                    case ID_ERROR:
                        PairOfNumber p = (PairOfNumber) obj;
                        c.error(p.p, p.d);
                        break;
                    case ID_CHANGE:
                        c.change((Music) obj);
                        break;
                    case ID_LYRIC:
                        c.lyricReady((String) obj);
                        break;
                    case ID_PROCESS:
                        PairOfNumber time = (PairOfNumber) obj;
                        c.process(time.p, time.d);
                        break;
                    case ID_BUFFER:
                        // Unboxes the Integer that onBuffering autoboxed; it is never null because
                        // it comes from an int.
                        int buffered = (Integer) obj;
                        c.buffer(buffered);
                        break;
                    case ID_INIT_SUCCESS:
                        c.initSucess();
                        break;
                    case ID_INIT_FAILED:
                        PairOfNumber ret = (PairOfNumber) obj;
                        c.initFailed(ret.p, ret.d);
                        break;

                    default:
                        break;
                }
            }
        }
    }

    @Override
    public void onPlaying(Music m) {
        doSomething(ID_PLAY, m);
    }

    @Override
    public void onPaused() {
        doSomething(ID_PAUSE, null);
    }

    @Override
    public void onStoped() {
        doSomething(ID_STOP, null);
    }

    @Override
    public void onComplete(Music m) {
        doSomething(ID_COMPLETE, m);
    }

    @Override
    public void onError(int what, int extra) {
        // what becomes p and extra becomes d, and the ID_ERROR case reads them back in that order.
        doSomething(ID_ERROR, new PairOfNumber(what, extra));
    }

    @Override
    public void onChange(Music m) {
        doSomething(ID_CHANGE, m);
    }

    @Override
    public void onLyricReady(String path) {
        doSomething(ID_LYRIC, path);
    }

    @Override
    public void onProcess(int p, int dur) {
        // Position and duration travel as p and d and reach each listener's process in that order.
        doSomething(ID_PROCESS, new PairOfNumber(p, dur));
    }

    @Override
    public void onBuffering(int percent) {
        doSomething(ID_BUFFER, percent);
    }

    @Override
    public void onAudioPlayerInitSuccess() {
        doSomething(ID_INIT_SUCCESS, null);
    }

    @Override
    public void onAudioPlayerInitFailed(int result, int playSource) {
        doSomething(ID_INIT_FAILED, new PairOfNumber(result, playSource));
    }
}
