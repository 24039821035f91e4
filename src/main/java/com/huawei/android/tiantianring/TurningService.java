/*
 * Watches the accelerometer while started and turns flipping the phone into mode events for the
 * main activity. onStart with the extra "makeID" set to 1 registers the listener, and set to 0
 * unregisters it, with isStart tracking whether sensing is on. Each reading updates the stored
 * z-axis value. A two-state machine in StatusFlag then sends event (40, 0) on turning face down
 * and (40, 1) on turning back up. The service returns no binder, so it is driven only through
 * start intents.
 */
package com.huawei.android.tiantianring;

import android.app.Service;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.IBinder;
import android.util.Log;

import java.util.List;

public class TurningService extends Service {

    private final static String TAG = "TurningService";

    private SensorManager mSensorManager;

    private SensorEventListener mListener;

    private Sensor m_AccSensor = null;

    List<Sensor> mSensorList = null;

    private float value0 = 0;

    /**
     * Latest z-axis acceleration in m/s²: about -9.8 when lying flat face down and +9.8 face up.
     */
    private float value2 = 0;

    /**
     * 0 means normal mode and 1 means driver mode.
     */
    private int StatusFlag;

    /**
     * Keeps the face-down event from being sent twice before a face-up event resets it; it is
     * reset only when the activity exists.
     */
    private boolean isSendSlipEvent = false;

    /**
     * -1 before any start command, 1 while registered, 0 after an explicit stop.
     */
    private int isStart = -1;

    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    @Override
    public void onCreate() {

        super.onCreate();
        Log.i(TAG, "TurningService is start");
        mSensorManager = (SensorManager) this.getSystemService(SENSOR_SERVICE);
        StatusFlag = 0;

        mListener = new SensorEventListener() {
            @Override
            public void onAccuracyChanged(Sensor sensor, int accuracy) {
            }

            @Override
            public void onSensorChanged(SensorEvent event) {
                if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
                    value2 = event.values[2];
                }
                // Face down switches to driver mode, face up back to normal mode
                switch (StatusFlag) {
                    case 0: {
                        // The gap between -9 and +9 acts as hysteresis: tilting partway back does
                        // not switch mode, and the phone must lie nearly flat face up to return.
                        if (value2 < -9)
                        {
                            Log.i(TAG, "change to Driver Mode");
                            if (!isSendSlipEvent && MainActivity.instance != null) {
                                MainActivity.instance.sendSlipEvent(40, 0);
                                isSendSlipEvent = true;
                            }
                            StatusFlag = 1;
                        }
                        break;
                    }
                    case 1: {

                        if (value2 > 9)
                        {
                            Log.i(TAG, " change to Normal Mode ");
                            if (MainActivity.instance != null) {
                                MainActivity.instance.sendSlipEvent(40, 1);
                                isSendSlipEvent = false;
                            }
                            StatusFlag = 0;
                        }
                        break;
                    }
                }
            }
        };

    }

    @Override
    public void onDestroy() {

        super.onDestroy();

        // Unregisters unless sensing was already stopped by a makeID 0 command.
        if (isStart != 0) {
            if (mSensorManager != null) {
                mSensorManager.unregisterListener(mListener, m_AccSensor);
            }
        }

    }

    @Override
    public void onStart(Intent intent, int startId) {

        if (intent != null) {

            int makeId = intent.getIntExtra("makeID", -1);

            if (1 == makeId) {
                // A repeated start is ignored, so the listener is never registered twice.
                if (isStart == 1) {
                    return;
                }

                m_AccSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
                try {
                    mSensorManager.registerListener(mListener, m_AccSensor, SensorManager.SENSOR_DELAY_NORMAL);
                } catch (Exception err) {
                    Log.i(TAG, "Sensor.TYPE_ACCELEROMETER Exception");
                }

                isStart = 1;
            }

            // Stops only once; a second stop command does nothing.
            if ((0 == makeId) && (isStart != 0)) {
                if (mSensorManager != null) {
                    mSensorManager.unregisterListener(mListener, m_AccSensor);
                }
                isStart = 0;
            }
        }
    }
}
