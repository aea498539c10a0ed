/*
 * Detects left or right shakes from the accelerometer's x axis and reports each one to a single
 * listener. One shared instance is built with the application's sensor service. start registers it
 * for accelerometer updates and stop unregisters it. onSensorChanged keeps the timing and count
 * state between samples.
 */
package cn.zenrevik.mod.playcontrol;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import cn.zenrevik.kwmusiccar.App;

public class ShakeShuffleSensor implements SensorEventListener {
	public static final int SHAKE_DIRECTION_LEFT = 0;
	public static final int SHAKE_DIRECTION_RIGHT = 1;
	
	private static final int FORCE_THRESHOLD = 350;
	private static final int TIME_THRESHOLD = 100;
	private static final int SHAKE_TIMEOUT = 500;
	private static final int SHAKE_DURATION = 1000;
	private static final int SHAKE_COUNT = 3;
	
	private SensorManager mSensorManager;
	
	private boolean mSenorStarted = false;
	private OnShakeListener mShakeListener;
	
	private long mLastTime;
	private float mLastX;
	private int mShakeCount = 0;
	private long mLastShake;
	private long mLastForce;
	
	
	private static ShakeShuffleSensor inst = new ShakeShuffleSensor();
	
	public static ShakeShuffleSensor getInstance(){
		return inst;
	}
	
	public ShakeShuffleSensor(){
		mLastX = -1.0f;
		
		mSensorManager = (SensorManager) App.getInstance()
				.getApplicationContext()
				.getSystemService(Context.SENSOR_SERVICE);
	}
	
	public interface OnShakeListener {
		void onShake(int direction);
	}
	
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		if (event.sensor.getType() != Sensor.TYPE_ACCELEROMETER) {
			return;
		}
		
		float x = event.values[0];
		long now = System.currentTimeMillis();
		// If more than 500 ms have passed since the last strong movement, the count resets, so
		// counted movements must follow each other closely.
		if( (now - mLastForce) > SHAKE_TIMEOUT )
		{
			mShakeCount = 0;
		}
		long interval = now - mLastTime;
		// Samples arriving within 100 ms of the last evaluated one are skipped and do not update
		// the stored x or time.
		if( interval > TIME_THRESHOLD ) 
		{
			long diffTime = now - mLastTime;
			
			float diffX = x - mLastX;
			/**当方向改变时，x加速度由正到负或者由负到正，
			 * 则为正负相减，结果为正或者为负，需用绝对值，相加则相反*/
			float speed = Math.abs(diffX) * 10000 / diffTime;
			if( speed > FORCE_THRESHOLD )
			{
				mShakeCount++;
				// Fires on the third strong movement in a row and at most once per second. The
				// direction comes from the sign of the latest x change.
				if( mShakeCount >= SHAKE_COUNT && (now - mLastShake) > SHAKE_DURATION )
				{
					mLastShake = now;
					mShakeCount = 0;
					if( mShakeListener != null )
					{
						mShakeListener.onShake(diffX < 0 ? SHAKE_DIRECTION_LEFT : SHAKE_DIRECTION_RIGHT);
					}
				}
				mLastForce = now;
			}
			mLastTime = now;
			mLastX = event.values[0];
		}		
	}
	
	public void setOnShakeListener(OnShakeListener listener) {
		mShakeListener = listener;
	}
	
	public void start() {
		if (!mSenorStarted) {
			if (mSensorManager != null ) {
				mSensorManager.registerListener(this,
						 mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
						SensorManager.SENSOR_DELAY_UI);
				mShakeCount = 0;
				mLastX = -1.0f;
				mSenorStarted = true;
			}
		}
	}

	public void stop() {
		if (mSenorStarted) {
			if (mSensorManager != null ) {
				mSensorManager.unregisterListener(this);
				mSenorStarted = false;
			}
		}
	}

}
