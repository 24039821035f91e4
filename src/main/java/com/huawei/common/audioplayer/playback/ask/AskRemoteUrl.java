/*
 * Gets a remote playback URL for a Music item through the config's remote URL support and passes
 * it to AskRemoteUrlListener. One static RemoteUrlAsker and an asking flag are shared. ask cancels
 * the previous asker so that only the latest request reports, and clearAsk cancels both the
 * support request and the asker.
 */
package com.huawei.common.audioplayer.playback.ask;

import com.huawei.common.audioplayer.model.Music;
import com.huawei.common.audioplayer.playback.ask.askers.RemoteUrlAsker;
import com.huawei.common.audioplayer.playback.config.AudioPlayerConfig;

public class AskRemoteUrl {
    private static RemoteUrlAsker mAsker;
    private static boolean mIsAsking = false;

    public interface AskRemoteUrlListener {
        void onError();

        void onReady(Music music, String str);
    }

    public static boolean isAsking() {
        return mIsAsking;
    }

    public static void ask(final Music music, AudioPlayerConfig config, final AskRemoteUrlListener listener) {
        mIsAsking = true;
        if (mAsker != null) {
            mAsker.cancel();
        }
        // Both paths are cleared first, so the Music carries only the URL that this request
        // returns.
        music.setLocalPath((String) null);
        music.setRemoteUrl((String) null);
        mAsker = new RemoteUrlAsker(music) {
            @Override
            public void onReady(String url) {
                music.setRemoteUrl(url);
                listener.onReady(music, url);
                // A newer ask may already have replaced mAsker, so only the current asker clears
                // the flag.
                if (AskRemoteUrl.mAsker == this) {
                    AskRemoteUrl.mIsAsking = false;
                }
            }

            @Override
            public void onError() {
                AskRemoteUrl.mIsAsking = false;
                listener.onError();
            }
        };
        config.getAskRemoteUrlSupport().getUrl(music, mAsker.getCallback());
    }

    public static void clearAsk(Music music, AudioPlayerConfig config) {
        if (config.isOpenRequestRemoteUrl()) {
            config.getAskRemoteUrlSupport().cancel(music);
        }
        if (mAsker != null) {
            mAsker.cancel();
            mAsker = null;
        }
        mIsAsking = false;
    }
}
