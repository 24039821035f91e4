/*
 * Base for one remote URL request: the IGetRemoteUrlSurportCallBack from getCallback is given to a
 * URL support. Its onUrlready and onError pass through notifyAsync into handleMsg, which calls the
 * subclass's onReady or onError. The first result handled ends the request, and later ones are
 * ignored. cancel sets the same flag and removes pending messages.
 */
package com.huawei.common.audioplayer.playback.ask.askers;

import com.huawei.common.audioplayer.extrasupport.callback.IGetRemoteUrlSurportCallBack;
import com.huawei.common.audioplayer.model.Music;
import com.huawei.common.audioplayer.utils.INotify;

public abstract class RemoteUrlAsker {
    private static final int MSG_COMPLETE = 2;
    private static final int MSG_ERROR = 1;
    private Music mMusic;
    private MyCallback mCallback;

    public abstract void onError();

    public abstract void onReady(String str);

    public RemoteUrlAsker(Music music) {
        this.mMusic = music;
        this.mCallback = new MyCallback();
    }

    public Music getMusic() {
        return this.mMusic;
    }

    public IGetRemoteUrlSurportCallBack getCallback() {
        return this.mCallback;
    }

    public void cancel() {
        this.mCallback.isCancel = true;
        this.mCallback.removeCallbacksAndMessages();
    }

    private class MyCallback extends INotify implements IGetRemoteUrlSurportCallBack {
        /**
         * Set by cancel and by the first handled result; once it is true, handleMsg does nothing.
         */
        private boolean isCancel;

        private MyCallback() {
        }

        @Override
        public void onUrlready(String url) {
            notifyAsync(MSG_COMPLETE, url);
        }

        @Override
        public void onError() {
            notifyAsync(MSG_ERROR, null);
        }

        @Override
        protected void handleMsg(int msg, Object extra) {
            if (!this.isCancel) {
                switch (msg) {
                    case MSG_ERROR:
                        this.isCancel = true;
                        RemoteUrlAsker.this.onError();
                        return;
                    case MSG_COMPLETE:
                        this.isCancel = true;
                        // The URL is stored on the Music before onReady, so the subclass sees it
                        // already set.
                        RemoteUrlAsker.this.mMusic.setRemoteUrl((String) extra);
                        RemoteUrlAsker.this.onReady((String) extra);
                        return;
                    default:
                        return;
                }
            }
        }
    }
}
