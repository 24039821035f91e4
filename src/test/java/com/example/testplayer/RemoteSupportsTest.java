package com.example.testplayer;

import static com.example.testplayer.PlayerHost.click;
import static com.example.testplayer.PlayerHost.media;
import static com.example.testplayer.PlayerHost.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.os.Environment;

import a.a.MusicApplication;

import com.huawei.common.audioplayer.AudioPlayerHelper;
import com.huawei.common.audioplayer.LyricHepler;
import com.huawei.common.audioplayer.lyric.Lyric;
import com.huawei.common.audioplayer.model.Music;
import com.huawei.common.audioplayer.playback.callback.IAudioPlayerCallback;

import host.TestPlayerProgram;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A5-A7: the test player's URL inquiry, cache and lyric downloads against the HTTP stand-in. */
@RunWith(RobolectricTestRunner.class)
@Category(TestPlayerProgram.class)
public class RemoteSupportsTest {
    private PlayTestActivity screen;

    private final File cache = new File(Environment.getExternalStorageDirectory(), "test");

    @Before
    public void setUp() throws Exception {
        PlayerHost.start();
        screen = PlayerHost.openPlayScreen();
    }

    @After
    public void tearDown() {
        PlayerHost.stop();
    }

    private MusicInfo current() {
        return (MusicInfo) AudioPlayerHelper.getCurrentMusic();
    }

    @Test
    public void a5RemoteUrlInquiry() {
        // getpresenturl.do answered 0: the track's URL is built on the raw config's media base
        assertEquals("http://127.0.0.1:18080/media/", MusicApplication.getInstance().getSystemConfig().getMediaUrl());
        assertEquals("http://127.0.0.1:18080/media/1.mp3", current().getRemoteUrl());
    }

    @Test
    public void a6CacheDownloadWhilePlaying() throws Exception {
        assertEquals(new File(cache, "1.mp3").getPath(), current().getLocalPath());
        waitFor(() -> MusicApplication.getInstance().getDownloadManager().getItemByForeignKey("1").getState() == 4);
        assertArrayEquals(Files.readAllBytes(new File(media, "1.mp3").toPath()),
                Files.readAllBytes(new File(cache, "1.mp3").toPath()));
    }

    @Test
    public void a7LyricDownloadAndParse() throws Exception {
        waitFor(() -> current().getLycPath() != null);
        assertEquals(new File(cache, "1lyric.lrc").getPath(), current().getLycPath());
        Lyric lyric = LyricHepler.getLyric(current());
        assertEquals("track 1\n", lyric.getLRCInTime(600).get(500));
        assertEquals("歌词 1\n", lyric.getLRCInTime(2500).get(2000));
    }

    @Test
    public void failuresReachThePlayerAsErrors() throws Exception {
        final List<Integer> errors = new ArrayList<Integer>();
        AudioPlayerHelper.registReceiver(new IAudioPlayerCallback() {
            @Override protected void onError(int what, int extra) { errors.add(what); }
            @Override protected void onPlaying(Music m) { }
            @Override protected void onPaused() { }
            @Override protected void onStoped() { }
            @Override protected void onComplete(Music m) { }
            @Override protected void onChange(Music m) { }
            @Override protected void onLyricReady(String path) { }
            @Override protected void onProcess(int p, int dur) { }
            @Override protected void onBuffering(int percent) { }
            @Override protected void onAudioPlayerInitSuccess() { }
            @Override protected void onAudioPlayerInitFailed(int reason, int exception) { }
        });
        // the track file is missing: the cache download fails (8008)
        new File(media, "2.mp3").delete();
        click(screen, "next");
        waitFor(() -> errors.contains(8008));
        // the lyric file is missing: 8013, the track still plays
        new File(media, "3.lrc").delete();
        click(screen, "next");
        waitFor(() -> errors.contains(8013) && "3".equals(current().getName()) && AudioPlayerHelper.isPlayingState());
        // the inquiry is refused (resultcode 1), then the server is gone: no URL (8009)
        new File(media, "200.mp3").delete();
        click(screen, "next");
        waitFor(() -> errors.contains(8009));
        errors.clear();
        PlayerHost.server.stop();
        PlayerHost.server = null;
        click(screen, "next");
        waitFor(() -> errors.contains(8009));
    }
}
