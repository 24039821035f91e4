package com.huawei.android.tiantianring;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.util.Log;

import java.util.List;

/**
 * Wraps two accelerometer listeners: one detects a shake along X and raises an event, the other
 * passes scaled X/Y/Z to native code. Each new object replaces instance_.
 */
public class ShakeChangeSong {

	public static ShakeChangeSong instance_ = null;

	public static final int START_VALUE = 1;
	public static final int STOP_VALUE = 0;
	public static final String MAKEID = "makeID";

	private Context m_Context = null; // 设置上下文
	private SensorManager sm = null; // 设置传感器管理类sensorManager

	private Sensor m_ShakeSensor = null;
	private Sensor m_ACCELEROMETER_Sensor_Mobile = null;

	private int m_IntervalTime = 500;
	private int m_SwingVal = 15;

	/**
	 * Static, so every instance shares it. 0 means no settle time has been recorded yet.
	 */
	private static long m_LastTime = 0;
	static float lastData_X = 0.0f;
	private boolean m_IsDuration = false;
	private boolean m_Flag = false;

	public ShakeChangeSong(Context c) {
		m_Context = c;
		instance_ = this;
		sm = (SensorManager) m_Context
				.getSystemService(Context.SENSOR_SERVICE);

		setThreadEnv();
	}

	/**
	 * interval is in milliseconds, as is SensorEvent.timestamp once converted. Returns true even
	 * when no accelerometer exists; false only if registration fails.
	 */
	public boolean startShakeSensor(int interval, int swing) {
		boolean ret = true;

		m_IntervalTime = interval;
		m_SwingVal = swing;

		if (sm != null) {

			List<Sensor> lists = sm.getSensorList(Sensor.TYPE_ACCELEROMETER);
			if (lists.size() > 0) {
				// 该传感器存在
				Log.e("ShakeSensor", "ShakeSensor is existed");
			} else {
				// 该传感器不存在
				Log.e("ShakeSensor", "ShakeSensor is not existed");
			}

			m_ShakeSensor = sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER); // 创建一个重力传感器对象
		}

		if (m_ShakeSensor != null) {
			// 注册listener，第三个参数是采样频率
			if (!sm.registerListener(myListener, m_ShakeSensor,
					SensorManager.SENSOR_DELAY_UI)) {
				ret = false;
			}
		}

		return ret;
	}

	public boolean stopShakeSensor() {
		boolean ret = true;
		if (sm != null) {
			// 取消注册
			sm.unregisterListener(myListener, m_ShakeSensor);
		}
		return ret;
	}

	public void ResetDurationVal() {
		m_IsDuration = false;
	}

	/**
	 * Uses SENSOR_DELAY_GAME, a faster rate than the shake listener's UI rate. A failed
	 * registration is only logged.
	 */
	public void startMoblieTurn(final int sensorType) {
		m_ACCELEROMETER_Sensor_Mobile = sm
				.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);

		if (!sm.registerListener(MobileListener, m_ACCELEROMETER_Sensor_Mobile,
				SensorManager.SENSOR_DELAY_GAME)) {
			Log.e("Sensor Type is NULL", "TYPE_ACCELEROMETER no this Sensor");
		}
	}

	public void stopMoblieTurn() {

		if (sm != null) {
			sm.unregisterListener(MobileListener, m_ACCELEROMETER_Sensor_Mobile);
		}
	}

	public void startTurnService() {
		Intent intent = new Intent();
		intent.putExtra(MAKEID, START_VALUE);
		intent.setAction("com.huawei.android.tiantianring.TurningService");
		m_Context.startService(intent);
	}

	public void stopTurnService() {
		Intent intent = new Intent();
		intent.putExtra(MAKEID, STOP_VALUE);
		intent.setAction("com.huawei.android.tiantianring.TurningService");
		m_Context.stopService(intent);
	}

	final SensorEventListener MobileListener = new SensorEventListener() {

		public void onSensorChanged(SensorEvent event) {

			int fdirection1 = 0;
			int wdirection1 = 0;
			int edirection1 = 0;
			if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
				// Each axis is negated, scaled by 100 and rounded, e.g. X = 9.81 gives -981.
				fdirection1 = 0
						- Math.round(event.values[SensorManager.DATA_X] * 100);
				wdirection1 = 0
						- Math.round(event.values[SensorManager.DATA_Y] * 100);
				edirection1 = 0
						- Math.round(event.values[SensorManager.DATA_Z] * 100);

				sendACCSensorXYZ(fdirection1, wdirection1, edirection1);

			}
		}

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}
	};

	final SensorEventListener myListener = new SensorEventListener() {
		public void onSensorChanged(SensorEvent sensorEvent) {
			long curTime = 0;

			Sensor sensor = sensorEvent.sensor;
			if (sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
				curTime = sensorEvent.timestamp / 1000000;
				float data_x = sensorEvent.values[0];
				float data2 = data_x - lastData_X;
				float swing = Math.abs(data2);

				// A change in X above m_SwingVal between two samples arms the flag. It stays armed
				// until an event fires.
				if (swing > m_SwingVal) {
					if (!m_Flag) {
						m_Flag = true;
					}
				}

				// An armed flag plus a calm sample (change under 3) counts as a settle. The event
				// fires only if an earlier settle time exists and more than m_IntervalTime has
				// passed since then. Every settle updates m_LastTime.
				if (swing < 3 && m_Flag) {
					if (curTime - m_LastTime > m_IntervalTime
							&& m_LastTime != 0) {
						MainActivity.instance.getView().OnCommonEvent(
								38, 0, null);
						m_Flag = false;
					}
					m_LastTime = curTime;
				}
				// Updated on every accelerometer event, so the change is always measured against
				// the previous sample.
				lastData_X = sensorEvent.values[0];
			}
		}

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}
	};

	private native void sendACCSensorXYZ(int x, int y, int z);

	private native void setThreadEnv();

}
