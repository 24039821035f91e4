package com.huawei.android.tiantianring;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Log;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Records the microphone through AudioRecord into a PCM WAV file (8000 Hz, mono, 16 bit):
 * getInstanse(format), setOutputFile, prepare (opens the file and writes the header), start,
 * stop (fills in the header's sizes and closes the file), release. The file is always PCM WAV,
 * whatever format is asked for ("wav" or "amr"); MacRecord converts it afterwards.
 */
public class ExtAudioRecorder {
    private static final String TAG = "ExtAudioRecorder";
    private static final int SAMPLE_RATE = 8000;
    private static final short CHANNELS = 1;
    private static final short BITS = 16;

    private AudioRecord audioRecorder;
    private RandomAccessFile randomAccessWriter;
    private String filePath;
    private int bufferSize;
    private int payloadSize;
    private volatile boolean recording;
    private Thread recordThread;

    private ExtAudioRecorder() {
    }

    public static ExtAudioRecorder getInstanse(String format) {
        Log.i(TAG, "recorder for " + format + ", written as PCM WAV");
        return new ExtAudioRecorder();
    }

    public void setOutputFile(String path) {
        filePath = path;
    }

    public void prepare() {
        try {
            bufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT);
            if (bufferSize <= 0) {
                bufferSize = SAMPLE_RATE * BITS / 8 * CHANNELS / 10;
            }
            audioRecorder = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
                    AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
            randomAccessWriter = new RandomAccessFile(filePath, "rw");
            randomAccessWriter.setLength(0);
            writeHeader();
            payloadSize = 0;
        } catch (Exception e) {
            Log.e(TAG, "prepare failed: " + e);
            if (randomAccessWriter != null) {
                try {
                    randomAccessWriter.close();
                } catch (IOException ignored) {
                }
            }
            randomAccessWriter = null;
        }
    }

    public void start() {
        if (audioRecorder == null || randomAccessWriter == null) {
            Log.e(TAG, "start called without a prepared recorder");
            return;
        }
        audioRecorder.startRecording();
        recording = true;
        recordThread = new Thread(new Runnable() {
            public void run() {
                byte[] buffer = new byte[bufferSize];
                while (recording) {
                    int read = audioRecorder.read(buffer, 0, buffer.length);
                    if (read < 0) {
                        Log.e(TAG, "read failed: " + read);
                        break;
                    }
                    try {
                        randomAccessWriter.write(buffer, 0, read);
                        payloadSize += read;
                    } catch (IOException e) {
                        Log.e(TAG, "write failed: " + e);
                        recording = false;
                    }
                }
            }
        });
        recordThread.start();
    }

    public void stop() {
        recording = false;
        if (recordThread != null) {
            try {
                recordThread.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            recordThread = null;
        }
        if (audioRecorder != null && audioRecorder.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
            audioRecorder.stop();
        }
        if (randomAccessWriter != null) {
            try {
                randomAccessWriter.seek(4);
                randomAccessWriter.writeInt(Integer.reverseBytes(36 + payloadSize));
                randomAccessWriter.seek(40);
                randomAccessWriter.writeInt(Integer.reverseBytes(payloadSize));
                randomAccessWriter.close();
            } catch (IOException e) {
                Log.e(TAG, "closing the file failed: " + e);
            }
            randomAccessWriter = null;
        }
    }

    public void release() {
        if (recording || recordThread != null || randomAccessWriter != null) {
            stop();
        }
        if (audioRecorder != null) {
            audioRecorder.release();
            audioRecorder = null;
        }
    }

    /** the 44-byte RIFF/WAVE header; the two sizes are filled in by stop */
    private void writeHeader() throws IOException {
        RandomAccessFile w = randomAccessWriter;
        w.writeBytes("RIFF");
        w.writeInt(0);
        w.writeBytes("WAVE");
        w.writeBytes("fmt ");
        w.writeInt(Integer.reverseBytes(16));
        w.writeShort(Short.reverseBytes((short) 1));
        w.writeShort(Short.reverseBytes(CHANNELS));
        w.writeInt(Integer.reverseBytes(SAMPLE_RATE));
        w.writeInt(Integer.reverseBytes(SAMPLE_RATE * BITS / 8 * CHANNELS));
        w.writeShort(Short.reverseBytes((short) (CHANNELS * BITS / 8)));
        w.writeShort(Short.reverseBytes(BITS));
        w.writeBytes("data");
        w.writeInt(0);
    }
}
