/*
 * Switches audio between the earpiece and normal playback from proximity sensor readings.
 * registerDefaultProSwitcher first drops any earlier registration, then refuses to start while the
 * audio mode belongs to a call, and registers a listener on the default proximity sensor. Each
 * reading nearer than the threshold sets MODE_IN_CALL, and any other reading sets MODE_NORMAL,
 * with the speakerphone kept off and the optional listener told before and after each change. When
 * the mode belongs to a real call, FEEDBACK_MSG_IN_CALLING is sent to the feedback handler
 * instead. Unregistering restores normal mode if this class had changed it.
 */
package com.obvadex.renren.android.chat.sensor;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.Handler;

/**
 * 功能: 前置感应器距离感应 耳机扬声器切换
 */
public class SpeakerEarcapSwitcher {

    private static final String LOG_TAG = SpeakerEarcapSwitcher.class.getSimpleName();

    private AudioManager mAudioManager;

    private Context mContext;

    private SensorManager mSensorManager;

    /**
     * Recorded from the sensor, though the listener reads the range from each event's sensor
     * instead.
     */
    private float mSensorMaximumRange = 0.0F;

    /**
     * True only while this class has put audio into MODE_IN_CALL. It lets isAllowChangeMode tell
     * this state apart from a real phone call, and tells unregistering to restore normal mode.
     */
    private boolean mIsChangedMode;

    private Handler mFeedBackMsgHandler = null;

    public static final int FEEDBACK_MSG_IN_CALLING = 11;//消息类型:当有电话拨入

    private SensorRegisterInfo mDefaultRegisterInfo;

    public SpeakerEarcapSwitcher(Context context) {
        mContext = context;
    }

    private AudioModeChangeListener audioModeChangeListener;

    public void setAudioModeChangeListener(AudioModeChangeListener audioModeChangeListener) {
        this.audioModeChangeListener = audioModeChangeListener;
    }

    public interface AudioModeChangeListener {
        void onModeChangeBefore(boolean isEarcap);   //是否是听筒模式   true
        void onModeChangeBehind(boolean isEarcap);   //是否是听筒模式   true
    }


    /**
     * 注册默认的传感器,传感器选择标准：支持 距离感应 感应范围在小于1时生效
     *
     * @param feedbackMsgHander 反馈消息handler
     * @return SensorRegisterInfo
     */
    public synchronized SensorRegisterInfo registerDefaultProSwitcher(Handler feedbackMsgHander) {

        // Unregistering first keeps repeated calls from stacking listeners and leaves no earlier
        // earpiece mode in place.
        unregisterDefaultProSwitcher();
        mFeedBackMsgHandler = feedbackMsgHander;

        // Returns null without registering when audio is in a mode this class did not set.
        if (!isAllowChangeMode()) {
            sendFeedbakcMsg(SpeakerEarcapSwitcher.FEEDBACK_MSG_IN_CALLING);
            return null;
        }

        mSensorManager = (SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE);
        Sensor defaultSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);//选择默认的距离感应器
        if (defaultSensor != null) {//默认的距离感应器是否支持

            mSensorMaximumRange = defaultSensor.getMaximumRange();//最大有效距离
        }

        SensorEventListener soundEventListener = new SensorEventListener() {
            @Override
            public void onSensorChanged(SensorEvent event) {

                //语音状态在蓝牙或者耳机模式下

                if (mAudioManager.isBluetoothA2dpOn() || mAudioManager.isWiredHeadsetOn()) {
                    return;
                }

                float distance = event.values[0];
                if (distance < 0) {
                    // ignore negative readings
                    return;
                }
                // The threshold is the smaller of the sensor's maximum range and 1. With a maximum
                // range of 5, a reading of 0.5 selects the earpiece and 5 selects normal mode.
                if (distance < Math.min(event.sensor.getMaximumRange(), 1)) {
                    defaultProTurnToEarcap();
                } else {
                    defaultProTurnToNormal();
                }
            }

            @Override
            public void onAccuracyChanged(Sensor sensor, int accuracy) {

            }
        };

        if (defaultSensor != null) {
            // Registration info and the audio manager are stored only when registration succeeds.
            // On failure this returns mDefaultRegisterInfo, which the unregister call at the start
            // has already set to null.
            if (mSensorManager.registerListener(soundEventListener, defaultSensor, SensorManager.SENSOR_DELAY_UI)) {
                mDefaultRegisterInfo = new SensorRegisterInfo(Sensor.TYPE_PROXIMITY, SensorManager.SENSOR_DELAY_UI, defaultSensor, soundEventListener, null, mFeedBackMsgHandler);
                mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
            }
            return mDefaultRegisterInfo;
        }

        // Reached when the device has no default proximity sensor.
        return null;
    }

    /**
     * 注销默认的传感器
     */
    public synchronized void unregisterDefaultProSwitcher() {
        if (mDefaultRegisterInfo != null) {
            // Normal mode is restored only when this class had switched to the earpiece, so a mode
            // set by something else is left alone.
            if (mIsChangedMode) {
                mAudioManager.setMode(AudioManager.MODE_NORMAL);
                mAudioManager.setSpeakerphoneOn(false);
                mIsChangedMode = false;
            }
            mSensorManager.unregisterListener(mDefaultRegisterInfo.getListener(), mDefaultRegisterInfo.getSensor());
            mDefaultRegisterInfo.resetRegisterInfo();
            mDefaultRegisterInfo = null;
        }
    }

    /**
     * 是否允许切换模式
     *
     * @return boolean
     */
    private boolean isAllowChangeMode() {

        AudioManager audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        // && binds tighter than ||, so this is true for MODE_NORMAL, or for MODE_IN_CALL only when
        // this class set it. Any other mode, e.g. MODE_IN_COMMUNICATION, gives false.
        return audioManager.getMode() == AudioManager.MODE_NORMAL || audioManager.getMode() == AudioManager.MODE_IN_CALL && mIsChangedMode;
    }

    /**
     * 默认的前置传感器动作 — 变成听筒模式
     */
    private void defaultProTurnToEarcap() {
        // Checked again on every reading because a real call can start while the listener is
        // registered.
        if (!isAllowChangeMode()) {
            sendFeedbakcMsg(SpeakerEarcapSwitcher.FEEDBACK_MSG_IN_CALLING);
            return;
        }

        // The audio manager is null until a registration has succeeded, so no switch happens
        // before then.
        if (mAudioManager != null) {
            if (audioModeChangeListener != null) {
                audioModeChangeListener.onModeChangeBefore(true);
            }
            mAudioManager.setMode(AudioManager.MODE_IN_CALL);
            if (audioModeChangeListener != null) {
                audioModeChangeListener.onModeChangeBehind(true);
            }
            mAudioManager.setSpeakerphoneOn(false);
            mIsChangedMode = true;
        }
    }

    /**
     * 默认的前置传感器动作 — 变成正常模式
     */
    private void defaultProTurnToNormal() {

        if (!isAllowChangeMode()) {
            sendFeedbakcMsg(SpeakerEarcapSwitcher.FEEDBACK_MSG_IN_CALLING);
            return;
        }

        if (mAudioManager != null) {
            if (audioModeChangeListener != null) {
                audioModeChangeListener.onModeChangeBefore(false);
            }
            mAudioManager.setMode(AudioManager.MODE_NORMAL);
            if (audioModeChangeListener != null) {
                audioModeChangeListener.onModeChangeBehind(false);
            }
            mAudioManager.setSpeakerphoneOn(false);
            mIsChangedMode = false;

        }
    }


    /**
     * 发送反馈信息
     */
    private void sendFeedbakcMsg(int type) {

        // Without a feedback handler, refusals pass silently.
        if (mFeedBackMsgHandler != null) {
            mFeedBackMsgHandler.sendEmptyMessage(type);
        }
    }


}
