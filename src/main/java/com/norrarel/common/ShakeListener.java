/*
 * Listens to the accelerometer and calls the registered callback whenever a sample's acceleration
 * magnitude goes past a fixed threshold. Registration starts in the constructor. stop unregisters
 * the listener, and start registers it again.
 */
package com.norrarel.common;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * 摇一摇：加速度超过阈值时回调，创建后即开始监听
 *
 */
public class ShakeListener implements SensorEventListener {

	/** 摇动阈值（m/s²，约1.5倍重力） */
	private static final float SHAKE_THRESHOLD = 15f;

	private final SensorManager sensorManager;
	private OnShakeListener onShakeListener;

	public interface OnShakeListener {
		void onShake();
	}

	public ShakeListener(Context context) {
		sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		// Listening begins as soon as the object is built, and it goes on until stop is called.
		start();
	}

	public void setOnShakeListener(OnShakeListener listener) {
		onShakeListener = listener;
	}

	/** 开始监听（没有加速度传感器时不监听） */
	public void start() {
		Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		if (sensor != null) {
			sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
		}
	}

	public void stop() {
		sensorManager.unregisterListener(this);
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		float x = event.values[0], y = event.values[1], z = event.values[2];
		// The magnitude includes gravity, so a phone at rest reads about 9.8 and stays below 15.
		// Each sample over the threshold calls the callback again, so one shake can fire it
		// several times.
		if (onShakeListener != null && Math.sqrt(x * x + y * y + z * z) > SHAKE_THRESHOLD) {
			onShakeListener.onShake();
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
