package com.huawei.android.tiantianring.jni;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.huawei.common.audioplayer.AudioPlayerHelper;
import com.huawei.softclient.common.util.Base64;

import host.MainApp;
import host.server.StandInServer;

import java.io.File;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

/** A9 and the main app's part of A6: the engine's player object, as MainInit made it. */
@RunWith(RobolectricTestRunner.class)
public class AudioPlayerObjTest {

    private StandInServer server;

    @After
    public void stop() {
        MainApp.stop();
        server.stop();
    }

    @Test
    public void engineCallsPlayTheUrlAndCacheIt() throws Exception {
        File media = Files.createTempDirectory("media").toFile();
        byte[] track = new byte[40000];
        track[0] = 'R';
        Files.write(new File(media, "1.mp3").toPath(), track);
        server = StandInServer.start(0, media);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        AudioPlayerObj player = ReflectionHelpers.getField(MainApp.start(), "mAudioPlayerObj");
        assertTrue(MainApp.engineCalls().contains("libSVG: jni_AudioPlayerObj.setThreadEnv()"));

        String url = server.url("/media/1.mp3");
        player.createPlayer();
        player.setUrl(url);
        player.start(0);
        waitFor(() -> AudioPlayerHelper.isPlayingState() && player.getTotalTime() == 60000);
        File cached = new File(Environment.getExternalStorageDirectory(), "hirbt/" + Base64.encode(url.getBytes()));
        waitFor(cached::isFile);
        assertArrayEquals(track, Files.readAllBytes(cached.toPath()));

        player.seek(30000);
        MainApp.idle(0);
        assertTrue(player.getLastPlayTime() >= 30000);
        player.pause();
        waitFor(() -> !AudioPlayerHelper.isPlayingState());
        player.resume(0);
        waitFor(AudioPlayerHelper::isPlayingState);
        player.setVolume(5);
        assertEquals(5, player.getVolume());
        player.stop();
        waitFor(() -> !AudioPlayerHelper.isPlayingState());

        // a track the server lacks: the cache download fails and the engine reads -2
        player.setUrl(server.url("/media/2.mp3"));
        player.start(0);
        waitFor(() -> player.getLastPlayTime() == -2);
    }

    /** runs the main looper while the player's threads work, up to 20 s */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            MainApp.idle(20);
            Thread.sleep(20);
        }
    }
}
