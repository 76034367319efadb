/*
 * Bundles what one sensor registration used: a sensor type, a delay or accuracy int, the sensor,
 * its listener and two handlers. The owner keeps it so it can later unregister with the same
 * listener and sensor pair.
 */
package com.obvadex.renren.android.sensor;

import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.os.Handler;

public class SensorRegisterInfo{
	private int mSensorType;
	private int mAccuracy;
	private Sensor mSensor;
	private SensorEventListener mListener;
	private Handler mFeedbackHander;
	private Handler mEventHandler;
	
	public SensorRegisterInfo(int mSensorType, int mAccuracy, Sensor mSensor,
			SensorEventListener mListener, Handler mEventHandler,
			Handler mFeedbackHander){
		this.mSensorType = mSensorType;
		this.mAccuracy = mAccuracy;
		this.mSensor = mSensor;
		this.mListener = mListener;
		this.mEventHandler = mEventHandler;
		this.mFeedbackHander = mFeedbackHander;
	}
	
	public Sensor getSensor(){
		return mSensor;
	}
	
	public SensorEventListener getListener(){
		return mListener;
	}
	
	/**
	 * Sets both ints to -1 and drops every reference, so a discarded holder no longer keeps the
	 * listener or handlers reachable.
	 */
	public void resetRegisterInfo(){
		this.mSensorType = -1;
		this.mAccuracy = -1;
		this.mSensor = null;
		this.mListener = null;
		this.mEventHandler = null;
		this.mFeedbackHander = null;
	}
}
