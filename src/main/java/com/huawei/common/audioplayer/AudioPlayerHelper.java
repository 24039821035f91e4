/*
 * Static facade that sends playback commands to AudioPlayController, play-list storage calls to
 * PlayListHub and listener registration to AudioPlayerCallbackManager, so callers work through one
 * class. init hands the context and config to the controller, and isAudioPlayerInited reports the
 * controller's init flag. Most methods forward one call unchanged. A few add their own logic:
 * deleting a play list or removing a track first checks whether it is the list or track the
 * controller currently holds, and release drops every callback before releasing the player hub.
 * The class keeps no state of its own.
 */
package com.huawei.common.audioplayer;

import android.content.Context;

import com.huawei.common.audioplayer.model.Music;
import com.huawei.common.audioplayer.palylist.PlayList;
import com.huawei.common.audioplayer.palylist.PlayListHub;
import com.huawei.common.audioplayer.palylist.PlayMode;
import com.huawei.common.audioplayer.playback.AudioPlayerHub;
import com.huawei.common.audioplayer.playback.PlayerState;
import com.huawei.common.audioplayer.playback.callback.AudioPlayerCallbackManager;
import com.huawei.common.audioplayer.playback.callback.IAudioPlayerCallback;
import com.huawei.common.audioplayer.playback.config.AudioPlayerConfig;
import com.huawei.common.audioplayer.playback.controller.AudioPlayController;

import java.util.List;

public class AudioPlayerHelper {

    public static void init(Context context, AudioPlayerConfig config) {
        AudioPlayController.init(context, config);
    }

    public static void play() {
        AudioPlayController.play();
    }

    public static void pause() {
        AudioPlayController.pause();
    }

    public static void seek(int pos) {
        AudioPlayController.seek(pos);
    }

    public static void stop() {
        AudioPlayController.stop();
    }

    public static void prev() {
        AudioPlayController.prev();
    }

    public static void next() {
        AudioPlayController.next();
    }

    /**
     * pos is passed to the controller unchanged; removceMusic passes -1 here after removing the
     * selected track.
     */
    public static void playPlayList(String playListName, int pos) {
        AudioPlayController.playList(playListName, pos);
    }

    public static void loadPlayList(String playList, int pos) {
        AudioPlayController.loadPlayList(playList, pos);
    }

    public static void playMusic(Music music) {
        AudioPlayController.playMusic(music);
    }

    public static Music getCurrentMusic() {
        return AudioPlayController.getCurMusic();
    }

    public static PlayList getCurrentPlayList() {
        return AudioPlayController.getCurPlayList();
    }

    public static List<Music> getPlayListAllMusics(String playListName) {
        return PlayListHub.getPlayListFullMusics(playListName);
    }

    /**
     * Returns false without changing anything when the name is null or equals the main play list
     * name, so the main list can't be deleted here; otherwise the result is PlayListHub's answer.
     */
    public static boolean delPlayList(String playListName) {
        boolean result = false;
        if (playListName != null && !playListName.equals(PlayListHub.getMainPlayListName())) {
            String currPlayListName = AudioPlayController.getPlayListName();
            if (playListName.equals(currPlayListName)) {
                // Only when the deleted list is the controller's current list is the controller
                // told to drop it, and that happens before the hub deletes the list.
                AudioPlayController.delPlayList();
            }
            result = PlayListHub.delPlayList(playListName);
        }
        return result;
    }

    /**
     * Returns the constant directly, whereas delPlayList compares against
     * PlayListHub.getMainPlayListName().
     */
    public static String getMainPlayListName() {
        return PlayListHub.NAME_MAIN_PLAY_LIST;
    }

    public static int addMusic(Music music, String playListName) {
        return PlayListHub.addMusic(music, playListName);
    }

    /**
     * 在指定播放列表的指定位置(播放列表中的位置，非音乐队列)，新增音乐
     *
     * @param music 音乐
     * @param pos 播放列表中的位置
     * @param playListName 播放列表名
    */
    public static int addMusic(Music music, int pos, String playListName) {
        return PlayListHub.addMusic(music, pos, playListName);
    }

    public static int addMuiscs(List<Music> musics, String playListName) {
        return PlayListHub.addMusics(musics, playListName);
    }

    /**
     * Returns null for a null name. Whether pos is the selected track of the controller's current
     * list is decided before the removal, because the selected position is read from the list as
     * it stood before the track was taken out.
     */
    public static Music removceMusic(String playListName, int pos) {
        Music music = null;
        if (playListName == null) {
            return music;
        }
        boolean isCurrMusic = false;
        String  currPlayList = AudioPlayController.getPlayListName();
        if (playListName.equals(currPlayList)) {
            PlayList playlist = AudioPlayController.getCurPlayList();
            if ((playlist != null) && (pos == playlist.getSelectedPos())) {
                isCurrMusic = true;
            }
        }

        // PlayListHub performs the removal and supplies the removed Music that is returned.
        music = PlayListHub.removeMusic(playListName, pos);

        if (isCurrMusic) {
            // The removed track was the one selected, so playback restarts on the same list with
            // position -1.
            playPlayList(playListName, -1);
        }

        return music;
    }

    public static PlayList getPlayList(String playListName) {
        return PlayListHub.getPlayList(playListName);
    }

    /**
     * An unknown name (getPlayList returns null) is ignored silently.
     */
    public static void setPlayListPlayMode(String playListNmae, PlayMode mode) {
        PlayList playList = getPlayList(playListNmae);
        if (playList != null) {
            playList.setPlayMode(mode);
        }
    }

    /**
     * Returns null for an unknown play list name.
     */
    public static PlayMode getPlayListPlayMode(String playListNmae) {
        PlayList playList = getPlayList(playListNmae);
        return (playList != null) ? playList.getPlayMode() : null;
    }

    public static PlayList getMainPlayList() {
        return PlayListHub.getMainPlayList();
    }

    public static void registReceiver(IAudioPlayerCallback receiver) {
        AudioPlayerCallbackManager.registCallback(receiver);
    }

    public static void removeReceiver(IAudioPlayerCallback receiver) {
        AudioPlayerCallbackManager.removeCallback(receiver);
    }

    public static void removeAllReceiver() {
        AudioPlayerCallbackManager.removeAll();
    }

    public static void release() {
        // Callbacks are removed first, so registered receivers get no callbacks from the player
        // being released.
        removeAllReceiver();
        AudioPlayerHub.release();
    }

    public static boolean isPlayingState() {
        int state = AudioPlayController.getState();
        // Wraps the controller's raw int state in a PlayerState to decode it; preparing counts as
        // playing, so this is true while a track is still loading as well as while it plays.
        PlayerState stateHelper = new PlayerState();
        stateHelper.setState(state);
        return stateHelper.isPreparing() || stateHelper.hasPlaying();
    }

    /**
     * set Volume
    */
    public static void setVolume(int volume) {
        AudioPlayController.setVolume(volume);
    }

    /**
     * get volume
    */
    public static int getVolume() {
        return AudioPlayController.getVolume();
    }

    /**
     * get Audio play Init state
    */
    public static boolean isAudioPlayerInited() {
       return AudioPlayController.isInited();
    }
}
