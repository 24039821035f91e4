package com.example.testplayer;

import static com.example.testplayer.PlayerHost.DURATION;
import static com.example.testplayer.PlayerHost.advance;
import static com.example.testplayer.PlayerHost.click;
import static com.example.testplayer.PlayerHost.text;
import static com.example.testplayer.PlayerHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Environment;
import android.widget.SeekBar;

import com.huawei.common.audioplayer.AudioPlayerHelper;
import com.huawei.common.audioplayer.palylist.PlayList;
import com.huawei.common.audioplayer.palylist.PlayMode;
import com.huawei.common.audioplayer.playback.playbackservice.PlayBackService;
import com.huawei.softclient.common.util.log.LogX;

import host.TestPlayerProgram;

import java.io.File;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.util.ReflectionHelpers;

/** The test player's jobs A1-A4 and A8, each from its launcher as a user drives it, and its log file (F4). */
@RunWith(RobolectricTestRunner.class)
@Category(TestPlayerProgram.class)
public class PlayTestActivityTest {
    private PlayTestActivity screen;

    @Before
    public void setUp() throws Exception {
        PlayerHost.start();
    }

    @After
    public void tearDown() {
        PlayerHost.stop();
    }

    private String state() {
        return text(screen, 0x7f080008);
    }

    private String track() {
        return text(screen, 0x7f08000b);
    }

    private SeekBar bar(int id) {
        return (SeekBar) screen.findViewById(id);
    }

    private void waitPlaying(String name) {
        waitFor(() -> name.equals(track()) && (state().startsWith("onPlaying") || state().startsWith("onProcess")));
    }

    @Test
    public void a8ScreensFromLauncher() {
        screen = PlayerHost.openPlayScreen();
        // the launcher screen asked for its shortcut, with the program's label and icon
        Intent shortcut = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .filter(i -> "com.android.launcher.action.INSTALL_SHORTCUT".equals(i.getAction())).findFirst().get();
        assertEquals("TestPlayer", shortcut.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
        assertEquals("com.example.testplayer:drawable/icon", ((Intent.ShortcutIconResource)
                shortcut.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE)).resourceName);
        assertEquals(MainActivity.class.getName(), ((Intent) shortcut.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT))
                .getComponent().getClassName());
        for (String b : new String[] {"b1", "b3", "b4", "b5"}) {
            click(PlayerHost.main.get(), b);
        }
        assertNull(shadowOf(PlayerHost.main.get()).getNextStartedActivity());
        // the play screen: position and volume bars, state, time and track texts
        assertEquals(100, bar(0x7f080007).getMax());
        assertEquals(15, bar(0x7f08000d).getMax());
        assertEquals("1", track());
        waitFor(() -> state().startsWith("onProcess") && text(screen, 0x7f080009).endsWith(":" + DURATION));
    }

    @Test
    public void a1InitBindsServiceAndReleaseEndsIt() {
        screen = PlayerHost.openPlayScreen();
        // bound and started; the first track plays once the binding reported success
        assertTrue(AudioPlayerHelper.isAudioPlayerInited());
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        assertEquals(PlayBackService.class.getName(), app.getNextStartedService().getComponent().getClassName());
        assertTrue(AudioPlayerHelper.isPlayingState());
        // leaving the screen releases the player: unbound and stopped
        PlayerHost.play.pause().stop().destroy();
        PlayerHost.play = null;
        assertFalse(AudioPlayerHelper.isAudioPlayerInited());
        assertEquals(1, app.getUnboundServiceConnections().size());
        assertEquals(PlayBackService.class.getName(), app.getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void a2TransportAndPlayModes() {
        screen = PlayerHost.openPlayScreen();
        click(screen, "pause");
        waitFor(() -> state().startsWith("onPaused"));
        assertFalse(AudioPlayerHelper.isPlayingState());
        click(screen, "play");
        waitPlaying("1");
        // a seek while the track is still being prepared is dropped: tap again, as a user would
        waitFor(() -> {
            click(screen, "seek");
            return AudioPlayerHelper.getCurrentMusic().getLastPlayTime() >= 120;
        });
        // progress ticks: the time text and the position bar follow the track
        advance(15000);
        waitFor(() -> text(screen, 0x7f080009).matches("1[5-9]\\d{3}:" + DURATION) && bar(0x7f080007).getProgress() >= 25);
        // dragging the position bar to 50 % seeks to half the track
        bar(0x7f080007).setProgress(50);
        shadowOf(bar(0x7f080007)).getOnSeekBarChangeListener().onStopTrackingTouch(bar(0x7f080007));
        waitFor(() -> AudioPlayerHelper.getCurrentMusic().getLastPlayTime() >= DURATION / 2);
        click(screen, "next");
        waitPlaying("2");
        click(screen, "prev");
        waitPlaying("1");
        click(screen, "stop");
        waitFor(() -> state().startsWith("onStoped") && bar(0x7f080007).getProgress() == 0);

        // play modes decide what follows a finished track
        int last = AudioPlayerHelper.getPlayList("testList").getCount() - 1;
        AudioPlayerHelper.playPlayList("testList", last);
        waitPlaying(String.valueOf(last % 5 + 1));
        AudioPlayerHelper.setPlayListPlayMode("testList", PlayMode.PLAY_LIST_REPEAT);
        advance(DURATION);
        waitPlaying("1");
        AudioPlayerHelper.setPlayListPlayMode("testList", PlayMode.SONG_REPEAT);
        advance(DURATION / 2);
        waitFor(() -> text(screen, 0x7f080009).startsWith(DURATION / 2 + ":"));
        advance(DURATION / 2);
        waitFor(() -> text(screen, 0x7f080009).startsWith("0:"));
        waitPlaying("1");
        AudioPlayerHelper.setPlayListPlayMode("testList", PlayMode.PLAY_LIST_ORDER);
        AudioPlayerHelper.playPlayList("testList", last);
        waitPlaying(String.valueOf(last % 5 + 1));
        advance(DURATION);
        waitFor(() -> state().startsWith("onError"));
        // shuffle on a list whose tracks are all removed has nothing to pick
        PlayList list = AudioPlayerHelper.getPlayList("testList");
        list.setPlayMode(PlayMode.PLAY_LIST_SHUFFLE);
        while (list.getCount() > 0) {
            list.removeMusic(0);
        }
        assertNull(list.getNextMusic(false));
    }

    @Test
    public void a3PlaylistEdits() {
        screen = PlayerHost.openPlayScreen();
        int count = AudioPlayerHelper.getPlayListAllMusics("testList").size();
        click(screen, "setMusic2");
        waitPlaying("6");
        assertEquals(count + 5, AudioPlayerHelper.getCurrentPlayList().getCount());
        // removing the playing track plays what takes its place
        int pos = AudioPlayerHelper.getCurrentPlayList().getSelectedPos();
        assertEquals("6", ((MusicInfo) AudioPlayerHelper.removceMusic("testList", pos)).getName());
        waitPlaying("7");
        MusicInfo extra = new MusicInfo();
        extra.setName("extra");
        assertEquals(count + 5, AudioPlayerHelper.addMusic(extra, "testList") + 1);
        List<?> all = AudioPlayerHelper.getPlayListAllMusics("testList");
        assertEquals(extra, all.get(all.size() - 1));
        // removing a track before the playing one keeps the playing one selected
        AudioPlayerHelper.removceMusic("testList", pos - 1);
        assertEquals("7", ((MusicInfo) AudioPlayerHelper.getCurrentPlayList().getSelectedMusic()).getName());
        assertFalse(AudioPlayerHelper.delPlayList(AudioPlayerHelper.getMainPlayListName()));
        assertTrue(AudioPlayerHelper.getMainPlayList() != null);
        click(screen, "delPlaylist");
        waitFor(() -> state().startsWith("onStoped"));
        assertNull(AudioPlayerHelper.getPlayList("testList"));
        assertNull(AudioPlayerHelper.getCurrentMusic());
        click(screen, "setMusic3");
        waitPlaying("1");
        assertNull(AudioPlayerHelper.getCurrentPlayList());
    }

    @Test
    public void a4VolumeBar() {
        screen = PlayerHost.openPlayScreen();
        bar(0x7f08000d).setProgress(7);
        shadowOf(bar(0x7f08000d)).getOnSeekBarChangeListener().onStopTrackingTouch(bar(0x7f08000d));
        AudioManager audio = (AudioManager) screen.getSystemService(Context.AUDIO_SERVICE);
        assertEquals(7, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(7, AudioPlayerHelper.getVolume());
    }

    @Test
    public void f4LogFileOnTheCard() {
        // the program's start prepared LogX's path; with write_log=true the log is <card>/log.txt
        File log = new File(Environment.getExternalStorageDirectory(), "log.txt");
        LogX.setAllowWriteLogFile(true);
        ReflectionHelpers.setStaticField(LogX.class, "instance", null);
        try {
            LogX.getInstance().i("PlayTestActivityTest", "card");
            assertTrue(log.exists());
        } finally {
            LogX.getInstance().interrupt();
            LogX.setAllowWriteLogFile(false);
            ReflectionHelpers.setStaticField(LogX.class, "instance", null);
            log.delete();
        }
    }
}
