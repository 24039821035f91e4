package com.example.testplayer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.huawei.common.audioplayer.palylist.PlayListHub;
import com.huawei.common.audioplayer.playback.playbackservice.PlayBackService;

import host.server.StandInServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

/**
 * The host's part of a test player run (GUIDE.md host notes): the HTTP stand-in on the raw
 * config's port serving a media folder made here, a network with a type name, the service's
 * binder for bindService, the decoder's answer for the track length, and the cache folder the
 * supports write into on a mounted card, as a device would have them. Then the program starts from its launcher.
 */
public final class PlayerHost {
    /** the length MediaPlayer reports for every track, in ms */
    public static final int DURATION = 60000;

    public static StandInServer server;

    public static File media;

    public static ActivityController<MainActivity> main;

    public static ActivityController<PlayTestActivity> play;

    private PlayerHost() {
    }

    /** tracks 1..10 (.mp3 a short WAV, .lrc a lyric) and 200.mp3, the id getpresenturl.do asks for */
    public static void start() throws Exception {
        media = Files.createTempDirectory("media").toFile();
        byte[] wav = wav();
        for (int i = 1; i <= 10; i++) {
            Files.write(new File(media, i + ".mp3").toPath(), wav);
            Files.write(new File(media, i + ".lrc").toPath(),
                    ("[ti:" + i + "]\n[00:00.50]track " + i + "\n[00:02]歌词 " + i + "\n").getBytes("UTF-8"));
        }
        Files.write(new File(media, "200.mp3").toPath(), wav);
        server = StandInServer.start(StandInServer.DEFAULT_PORT, media);

        Application app = RuntimeEnvironment.getApplication();
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(wifi);
        ComponentName service = new ComponentName(app, PlayBackService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(service,
                Robolectric.buildService(PlayBackService.class).create().get().onBind(new Intent().setComponent(service)));
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(DURATION, 0));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        new File(Environment.getExternalStorageDirectory(), "test").mkdirs();
    }

    /** launcher screen, then its play_test button; waits until the first track plays */
    public static PlayTestActivity openPlayScreen() {
        main = Robolectric.buildActivity(MainActivity.class).setup();
        click(main.get(), "play test");
        Intent next = shadowOf(main.get()).getNextStartedActivity();
        play = Robolectric.buildActivity(PlayTestActivity.class, next).setup();
        waitFor(() -> text(play.get(), 0x7f080008).startsWith("onPlaying")
                || text(play.get(), 0x7f080008).startsWith("onProcess"));
        return play.get();
    }

    /** ends the screens (PlayTestActivity.onDestroy releases the player) and the server */
    public static void stop() {
        if (play != null) {
            play.pause().stop().destroy();
        }
        if (main != null) {
            main.pause().stop().destroy();
        }
        play = null;
        main = null;
        if (server != null) {
            server.stop();
        }
        server = null;
        // the next test is a new process: no database, download manager or playlists of this one's
        ReflectionHelpers.setStaticField(PlayListHub.class, "mInstance", ReflectionHelpers.callConstructor(PlayListHub.class));
        ReflectionHelpers.setStaticField(a.a.MusicDatabaseFacade.class, "instance", null);
        ReflectionHelpers.setStaticField(com.huawei.softclient.common.download.DownloadManager.class, "instance", null);
        ReflectionHelpers.setStaticField(com.huawei.softclient.common.global.CommonContext.class, "mInstance", null);
    }

    public static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** taps the button with this text, as a user would */
    public static void click(android.app.Activity activity, String label) {
        Button button = find(activity.getWindow().getDecorView(), label);
        assertTrue("button " + label, button != null && button.performClick());
        idle();
    }

    private static Button find(View view, String label) {
        if (view instanceof Button && label.equals(((Button) view).getText().toString())) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button b = find(((ViewGroup) view).getChildAt(i), label);
                if (b != null) {
                    return b;
                }
            }
        }
        return null;
    }

    /** runs what is due on the main looper (the clock stands still) */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** lets the clock run, e.g. for the playing track */
    public static void advance(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** runs the main looper while the program's threads (HTTP, downloads, timer) work, up to 20 s */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** one second of 8 kHz 16-bit mono silence as a WAV file (the cache needs more than 30720 bytes) */
    private static byte[] wav() throws Exception {
        int data = 8000 * 2 * 3;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeBytes("RIFF");
        out.writeInt(Integer.reverseBytes(36 + data));
        out.writeBytes("WAVEfmt ");
        out.writeInt(Integer.reverseBytes(16));
        out.writeShort(Short.reverseBytes((short) 1));
        out.writeShort(Short.reverseBytes((short) 1));
        out.writeInt(Integer.reverseBytes(8000));
        out.writeInt(Integer.reverseBytes(16000));
        out.writeShort(Short.reverseBytes((short) 2));
        out.writeShort(Short.reverseBytes((short) 16));
        out.writeBytes("data");
        out.writeInt(Integer.reverseBytes(data));
        out.write(new byte[data]);
        return bytes.toByteArray();
    }
}
