package com.huawei.android.tiantianring;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import host.MainApp;
import host.server.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/** C9, C10, C13, C23: recording, sensors, song preview and the SD card's events. */
@RunWith(RobolectricTestRunner.class)
public class CapabilitiesMediaTest extends StartedProgram {

    /** the phone's accelerometer, as the device has one */
    static Sensor accelerometer(SensorManager sensors) {
        Sensor sensor = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(sensor);
        return sensor;
    }

    static void tilt(SensorManager sensors, long nanos, float x, float y, float z) {
        Sensor sensor = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(sensor, new float[] {x, y, z})
                .setTimestamp(nanos).build());
    }

    @Test
    public void recordToWav() throws Exception { // C9
        MacRecord recorder = MacRecord.instance;
        String save = new File(activity.getCacheDir(), "voice.wav").getPath();
        recorder.startRecord("wav", save);
        Thread.sleep(200);
        assertEquals(save, recorder.stopRecord());
        String line = MainApp.engineCalls();
        assertTrue(line, line.matches("(?s).*libSVG: MacRecord.convertPcmTo8Bit\\(/sdcard/temp/\\d+\\.wav, " + save + "\\).*"));
        String temp = line.replaceAll("(?s).*convertPcmTo8Bit\\((/sdcard/temp/\\d+\\.wav),.*", "$1");
        byte[] header = new byte[12];
        try (RandomAccessFile wav = new RandomAccessFile(temp, "r")) {
            wav.readFully(header);
        }
        assertEquals("RIFF", new String(header, 0, 4, "US-ASCII"));
        assertEquals("WAVE", new String(header, 8, 4, "US-ASCII"));
        assertEquals("", recorder.stopRecord());
        new File(temp).delete();
    }

    @Test
    public void shakeTurnAndFaceDown() throws Exception { // C10
        SensorManager sensors = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        accelerometer(sensors);
        ShakeChangeSong shake = ShakeChangeSong.instance_;
        assertTrue(shake.startShakeSensor(500, 5));
        float[] x = {0, 10, 10, 0, 0};
        for (int i = 0; i < x.length; i++) {
            tilt(sensors, (i + 1) * 1_000_000_000L, x[i], 0, 9.8f);
        }
        assertTrue(MainApp.engineCalls().contains(Device.event(38, 0, "null")));
        // a second shake 150 ms later is within the 500 ms interval
        tilt(sensors, 5_050_000_000L, 10, 0, 9.8f);
        tilt(sensors, 5_200_000_000L, 10, 0, 9.8f);
        assertEquals(1, MainApp.engineCalls().split(Pattern.quote(Device.event(38, 0, "null"))).length - 1);
        shake.stopShakeSensor();

        shake.startMoblieTurn(1);
        tilt(sensors, 1, 1.0f, 2.0f, 9.81f);
        assertTrue(MainApp.engineCalls().contains("libSVG: ShakeChangeSong.sendACCSensorXYZ(-100, -200, -981)"));
        shake.stopMoblieTurn();

        shake.startTurnService();
        TurningService turning = (TurningService) Device.runServices();
        SensorManager serviceSensors = (SensorManager) turning.getSystemService(Context.SENSOR_SERVICE);
        tilt(serviceSensors, 2, 0, 0, -9.8f);
        tilt(serviceSensors, 3, 0, 0, 9.8f);
        assertTrue(MainApp.engineCalls().contains(Device.event(40, 0, "null") + "\n" + Device.event(40, 1, "null")));
        shake.stopTurnService();
        Device.stopServices();
        assertFalse(shadowOf(serviceSensors).hasListener(ReflectionHelpers.getField(turning, "mListener")));
    }

    @Test
    public void songPreviewAndDownload() throws Exception { // C13
        // the player's AsyncTasks run when the test lets them, so stop() sees its player as on a device
        List<Runnable> background = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(background::add);
        File song = new File(Environment.getExternalStorageDirectory(), "RBTDownload/1.mp3");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(song.getPath()), new ShadowMediaPlayer.MediaInfo(30000, 0));
        StreamingMediaPlayer preview = new StreamingMediaPlayer(activity, song.getPath());
        preview.start();
        assertEquals(30000, preview.getTotalTime());
        preview.pause();
        assertEquals(0, preview.getTotalTime());
        preview.play();
        assertEquals(30000, preview.getTotalTime());
        preview.start(); // again: releasing the old player leaves the new one
        run(background);
        assertEquals(30000, preview.getTotalTime());
        preview.stop();
        assertTrue(MainApp.engineCalls().contains("libSVG: StreamingMediaPlayer.finish()"));
        run(background);
        assertEquals(0, preview.getTotalTime());

        // online: streamed, or fetched to the data folder first (Downloader) and played from there
        File media = Files.createTempDirectory("media").toFile();
        Files.write(new File(media, "2.mp3").toPath(), new byte[4096]);
        Files.write(new File(media, "3.wav").toPath(), new byte[2048]);
        StandInServer server = StandInServer.start(0, media);
        try {
            String streamed = server.url("/media/2.mp3");
            String fetched = server.url("/media/3.wav");
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(streamed), new ShadowMediaPlayer.MediaInfo(20000, 0));
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(fetched), new ShadowMediaPlayer.MediaInfo(10000, 0));
            StreamingMediaPlayer online = new StreamingMediaPlayer(activity, streamed);
            online.start();
            run(background);
            assertEquals(20000, online.getTotalTime());
            online.stop();
            run(background);

            StreamingMediaPlayer wav = new StreamingMediaPlayer(activity, fetched);
            wav.start();
            assertEquals(0, wav.getTotalTime());
            File kept = new File(activity.getApplicationInfo().dataDir, "3.wav");
            kept.delete();
            assertFalse(new Downloader().downloadFile(fetched, "3.wav"));
            for (int i = 0; i < 200 && wav.getTotalTime() == 0; i++) {
                Thread.sleep(10);
                MainApp.idle(10);
            }
            assertEquals(10000, wav.getTotalTime());
            assertEquals(2048, kept.length());
            assertTrue(new Downloader().downloadFile(fetched, "3.wav"));
            wav.stop();
            run(background);
        } finally {
            server.stop();
        }
    }

    private static void run(List<Runnable> background) {
        while (!background.isEmpty()) {
            background.remove(0).run();
        }
        MainApp.idle(0);
    }

    @Test
    public void sdCardEvents() { // C23
        File sd = Environment.getExternalStorageDirectory();
        activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_FINISHED, Uri.parse("file://" + sd)));
        MainApp.idle(0);
        assertTrue(MainApp.engineCalls().contains(Device.event(30, 85, "null")));

        activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_UNMOUNTED, Uri.parse("file://" + sd)));
        MainApp.idle(0);
        assertEquals("error", SysInfo.instance.getDownloadPath());
        activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + sd)));
        MainApp.idle(0);
        assertEquals(new File(sd, "RBTDownload").getPath(), SysInfo.instance.getDownloadPath());
    }
}
