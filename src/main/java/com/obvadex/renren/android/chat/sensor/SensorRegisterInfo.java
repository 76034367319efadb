/*
 * Holds the sensor, listener, sensor type, rate and handlers of one sensor registration, so the
 * exact listener and sensor pair can later be unregistered. resetRegisterInfo sets the ints to -1
 * and every reference to null, and is called once the pair has been unregistered.
 */
package com.obvadex.renren.android.chat.sensor;

import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.os.Handler;

/**
 * 传感器注册信息
 */
public class SensorRegisterInfo {

    private int mSensorType;//传感器类型
    /**
     * The switcher fills this with the delivery rate constant SENSOR_DELAY_UI.
     */
    private int mAccuracy;//调用传感器方式
    private Sensor mSensor;//传感器
    private SensorEventListener mListener;//事件回调监听
    private Handler mEventHandler;//事件处理器
    private Handler mFeedbackHander;//反馈消息通知

    public SensorRegisterInfo(int sensorType, int accuracy, Sensor sensor, SensorEventListener listener, Handler eventHandler, Handler feedbackHander) {

        mSensorType = sensorType;
        mAccuracy = accuracy;
        mSensor = sensor;
        mListener = listener;
        mEventHandler = eventHandler;
        mFeedbackHander = feedbackHander;
    }

    /**
     * 返回传感器
     * @return Sensor
     */
    public Sensor getSensor(){

        return mSensor;
    }

    /**
     * 返回传感器事件监听器
     * @return SensorEventListener
     */
    public SensorEventListener getListener() {

        return mListener;
    }

    /**
     * 重置注册信息
     */
    public void resetRegisterInfo() {

        mSensorType = -1;
        mAccuracy = -1;
        mSensor = null;
        mListener = null;
        mEventHandler = null;
        mFeedbackHander = null;
    }
}
