/*
 * Records audio through ExtAudioRecorder into a timestamped temporary WAV file, then has native
 * code convert it into the caller's target file when recording stops. startRecord must run before
 * stopRecord, because the two calls share the recorder, the temporary path and the target name
 * through instance fields. stopRecord clears the recorder, so a second stop returns an empty
 * string.
 */
package com.huawei.android.tiantianring;

import android.media.MediaRecorder;
import android.media.SoundPool;
import android.os.Environment;
import android.util.Log;

import java.io.File;

/**
 * 实现录制音频功能
 */
public class MacRecord
{

    private static final String TAG = "MacRecord";
    public static MacRecord instance;

    // 系统录音类
    private static MediaRecorder macRecorder = null;

    File audiofile = null;

    private ExtAudioRecorder extAudioRecord = null;

    private String saveFile = "";

    private String tempFile = "";

    private File tempFolder = null;

    /**
     * c++回调java用的对象
     */
    public MacRecord()
    {

        setThreadEnv();
        // The constructor publishes itself in the static instance so native code can call back
        // into the most recently created object.
        instance = this;
    }

    private int playFile;

    private SoundPool soundPools = null;

    /**
     * 播放流的ID
     */
    private int streamId = 0;

    /**
     * 设置C++ 线程环境
     */
    private native void setThreadEnv();

    /**
     * 启动录制流程
     * 
     * @param aFileName 音频格式（wav 或 amr）
     * @param fName 保存的文件名
     */
    public void startRecord(String aFileName, String fName)
    {

        // 判断aFileName是否等于wav 或者amr 音频格式
        if (aFileName.equals("wav")
                || aFileName.equals("amr"))
        {

            extAudioRecord = ExtAudioRecorder.getInstanse(aFileName);

            long time = System.currentTimeMillis();

            // Recording starts only when external storage is mounted; otherwise the recorder is
            // fetched but never started and no file names are stored.
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
            {
                tempFolder = new File("/sdcard/temp/");
                if (!tempFolder.exists())
                    tempFolder.mkdir();

                // The name comes from the current millisecond time, whichever format was
                // requested, so a time of 123456 gives /sdcard/temp/123456.wav.
                tempFile = "/sdcard/temp/" + time + "" + ".wav";
                extAudioRecord.setOutputFile(tempFile);
                extAudioRecord.prepare();
                extAudioRecord.start();

                saveFile = fName;

                Log.e(TAG, "---saveFile--------" + saveFile);

            }
        }
    }

    /**
     * 停止录制流
     * 
     * @return 返回文件名
     */
    public String stopRecord()
    {
        if (extAudioRecord == null)
        {
            return "";
        }
        extAudioRecord.stop();
        extAudioRecord.release();

        extAudioRecord = null;

        if (tempFile.endsWith(".wav"))
        {
            convertPcmTo8Bit(tempFile, saveFile);
        }

        if (tempFolder != null)
        {
            tempFolder.delete();
        }

        return saveFile;
    }

    /**
     * 将录制的数据转换成8bit音频文件
     *
     * @param aFileName1
     * @param aFileName2
     */
    private native void convertPcmTo8Bit(String aFileName1, String aFileName2);

}
