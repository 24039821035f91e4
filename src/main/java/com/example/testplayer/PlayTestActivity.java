/*
 * Test screen for the audio player helper. onCreate binds the text views and two seek bars, then
 * enables remote and local playback, local caching, lyric download and remote URL lookup. It
 * initialises the helper and registers mCallBack, whose handlers report player state into the
 * views. Once initialisation succeeds, the callback queues a five-track play list and starts it;
 * buttons call the helper directly, and onDestroy releases it. totalTime is written by onProcess
 * and read by the seek listener and the stop and error handlers.
 */
package com.example.testplayer;

import a.a.MusicApplication;
import a.support.LyricDownloadSupport;
import a.support.MusicDownloadSupport;
import a.support.RemoteUrlQuerySupport;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.huawei.android.tiantianring.R;
import com.huawei.common.audioplayer.AudioPlayerHelper;
import com.huawei.common.audioplayer.model.Music;
import com.huawei.common.audioplayer.palylist.PlayMode;
import com.huawei.common.audioplayer.playback.callback.IAudioPlayerCallback;
import com.huawei.common.audioplayer.playback.config.AudioPlayerConfig;

import java.util.ArrayList;
import java.util.List;

public class PlayTestActivity extends Activity {
    private TextView curMusic;

    private SeekBar seekBar;

    private TextView stateText;

    private SeekBar volumeBar;

    /**
     * Track length from the most recent onProcess call; it stays 0 until the first one.
     */
    private int totalTime;

    private TextView timeText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.address_list_item);
        
        timeText = (TextView) findViewById(2131230729);
        stateText = (TextView) findViewById(2131230728);
        curMusic = (TextView) findViewById(2131230731);
        
        seekBar = (SeekBar) findViewById(2131230727);
        // Position bar runs 0 to 100 as a percentage of totalTime.
        seekBar.setMax(100);
        
        volumeBar = (SeekBar) findViewById(2131230733);
        // Volume bar runs 0 to 15, and its value goes to setVolume unchanged.
        volumeBar.setMax(15);
        
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            
            @Override
            public void onStopTrackingTouch(SeekBar arg0) {
                // Converts the percentage to a position, multiplying before dividing so integer
                // division does not drop it to 0. Example: progress 50 with totalTime 240 seeks to
                // 120. Before the first onProcess, totalTime is 0 and any drag seeks to 0.
                AudioPlayerHelper.seek(arg0.getProgress()* totalTime /100);
            }
            
            @Override
            public void onStartTrackingTouch(SeekBar arg0) {
                
            }
            
            @Override
            public void onProgressChanged(SeekBar arg0, int arg1, boolean arg2) {
                
            }
        });
        
        volumeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            
            @Override
            public void onStopTrackingTouch(SeekBar arg0) {
                int value = arg0.getProgress();
                Log.d("", "test kim  -- arg0.getProgress() " +  value);
                AudioPlayerHelper.setVolume(value);
            }
            
            @Override
            public void onStartTrackingTouch(SeekBar arg0) {
                
            }
            
            @Override
            public void onProgressChanged(SeekBar arg0, int arg1, boolean arg2) {
                
            }
        });
        
        // Each open call enables one feature on the config before it is passed to init.
        AudioPlayerConfig config = AudioPlayerConfig.newConfig();
        config.openRemoteFilePlay();
        config.openLocalFilePlay();
        config.openLocalCache(new MusicDownloadSupport()); //开启本地缓存
        config.openLyricDownload(new LyricDownloadSupport()); //开启歌词下载
        config.openInquiryRemoteUrlIfNotExist(new RemoteUrlQuerySupport(this)); //开启查询远程路径
        AudioPlayerHelper.init(this, config);
        AudioPlayerHelper.registReceiver(mCallBack);
        Log.d("", "test kim  -- isAudioPlayerInited " + AudioPlayerHelper.isAudioPlayerInited());
    }
    
    public void play(View view){
        AudioPlayerHelper.play();
    }
    public void pause(View view){
        AudioPlayerHelper.pause();
    }
    public void seek(View view){
        AudioPlayerHelper.seek(120);
    }
    public void stop(View view){
        AudioPlayerHelper.stop();
    }
    public void prev(View view){
        AudioPlayerHelper.prev();
    }
    public void next(View view){
        AudioPlayerHelper.next();
    }
    public void delPlaylist(View view){
        // Removes the "testList" play list that setMusic and setMusic2 fill.
        AudioPlayerHelper.delPlayList("testList");
    }
    
    public void setMusic2(View view){
        // Adds tracks 6 to 10 (items 5 to 9 of a ten-item list) to "testList". It then starts the
        // current play list five entries before its end, which is the first added track when
        // "testList" is current.
        AudioPlayerHelper.addMuiscs(getMusicList(10).subList(5, 10), "testList");
        AudioPlayerHelper.playPlayList("testList", AudioPlayerHelper.getCurrentPlayList().getCount() - 5);
    }
    
    public void setMusic3(View view){
        // Plays one track named "1" directly, without adding it to "testList".
        AudioPlayerHelper.playMusic(getMusicList(1).get(0));
    }
    
    public void setMusic(View view){
        // Adds tracks 1 to 5, sets the list to repeat, and starts from its first entry.
        AudioPlayerHelper.addMuiscs(getMusicList(5), "testList");
        AudioPlayerHelper.setPlayListPlayMode("testList", PlayMode.PLAY_LIST_REPEAT);
        AudioPlayerHelper.playPlayList("testList", 0);
    }
    
    /**
     * Builds num entries named "1" to num, each with URLs made from the media base URL plus its
     * number. Example: num 2 gives "1" and "2" with 1.mp3/1.lrc and 2.mp3/2.lrc.
     */
    private List<Music> getMusicList(int num){
        List<Music> temp = new ArrayList<Music>();
        for(int index = 0; index < num; index++){
            int i = index +1;
            MusicInfo m1 = new MusicInfo();
            m1.setName(String.valueOf(i));
            m1.setLycUrl(MusicApplication.getInstance().getSystemConfig().getMediaUrl() + i +".lrc");
            m1.setRemoteUrl(MusicApplication.getInstance().getSystemConfig().getMediaUrl() + i +".mp3");
            temp.add(m1);
        }
        return temp;
    }
    
    private IAudioPlayerCallback mCallBack = new IAudioPlayerCallback() {
        
        public void onPlaying(Music music) {
            stateText.setText("onPlaying " + AudioPlayerHelper.isPlayingState());
        }
        
        public void onStoped() {
            // Stop and error both reset the position bar and show 0 over the last known length.
            stateText.setText("onStoped" + AudioPlayerHelper.isPlayingState());
            seekBar.setProgress(0);
            timeText.setText("0:" + totalTime);
        }
        
        public void onPaused() {
            stateText.setText("onPaused" + AudioPlayerHelper.isPlayingState());
        }
        
        public void onError(int what, int extra) {
            stateText.setText("onError");
            seekBar.setProgress(0);
            timeText.setText("0:" + totalTime);
        }
        
        public void onComplete(Music music) {
            stateText.setText("onComplete" + AudioPlayerHelper.isPlayingState());
            
        }
        
        public void onChange(Music music) {
            Log.d("", "kim -- onChange !");
            // The cast requires every Music given to the player to be a MusicInfo, which holds for
            // entries from getMusicList.
            MusicInfo m = (MusicInfo) music;
            stateText.setText("onChange");
            curMusic.setText(m.getName());
        }

        public void onProcess(int currSec, int sumSec) {
            totalTime = sumSec;
            stateText.setText("onProcess" + AudioPlayerHelper.isPlayingState());
            timeText.setText(currSec + ":" + sumSec);
            
            // Percentage played, with a zero length giving 0; example: 30 of 120 gives 25.
            seekBar.setProgress(sumSec == 0 ? 0 : (currSec * 100 / sumSec));
        }

        @Override
        public void onLyricReady(String path) {
            stateText.setText("onLyricReady " + path);
        }

		@Override
		protected void onBuffering(int percent) {
			stateText.setText("onBuffering  " + percent + " ");
		}

		@Override
		protected void onAudioPlayerInitSuccess() {
			Log.d("", "test kim  -- onAudioPlayerInitSuccess " + AudioPlayerHelper.isAudioPlayerInited());
			// Playback starts once PlayBackService is bound. The View argument is unused, so null
			// is accepted. This queues five tracks and starts the first one.
			setMusic(null);
		}

		@Override
		protected void onAudioPlayerInitFailed(int code, int msg) {
			Log.d("", "test kim  -- onAudioPlayerInitFailed " + AudioPlayerHelper.isAudioPlayerInited());
		}
 
    };
    
    @Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the helper that onCreate initialised.
		AudioPlayerHelper.release();
	}
}
