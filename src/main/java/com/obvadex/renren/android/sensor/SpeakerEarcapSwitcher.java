/*
 * Switches audio between earpiece and normal mode from proximity sensor readings.
 * registerDefaultProSwitcher first tears down any earlier registration, then registers an
 * anonymous listener on the default proximity sensor. Each reading calls defaultProTurnToEarcap or
 * defaultProTurnToNormal, which set the AudioManager mode and keep mIsChangedMode in step.
 * isAllowChangeMode gates each of these steps: the mode is touched only when it is normal or was
 * put in-call by this class, and otherwise FEEDBACK_MSG_IN_CALLING goes to the feedback handler.
 * unregisterDefaultProSwitcher restores normal mode if this class changed it.
 */
package com.obvadex.renren.android.sensor;

import android.annotation.SuppressLint;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.Handler;

@SuppressLint("NewApi")
public class SpeakerEarcapSwitcher{
	private static final String LOG_TAG = "SpeakerEarcapSwitcher";
	/**
	 * Message what value sent to the feedback handler when the current audio mode was not set by
	 * this class.
	 */
	public static final int FEEDBACK_MSG_IN_CALLING = 11;
	private Context mContext;
	private SensorManager mSensorManager;
	private SensorRegisterInfo mDefaultRegisterInfo;
	private float mSensorMaximumRange = 0;
	private Handler mFeedBackMsgHandler = null;
	private AudioManager mAudioManager;
	/**
	 * True only while this class has put the mode into MODE_IN_CALL; it lets isAllowChangeMode
	 * accept in-call mode and tells unregister to restore normal mode.
	 */
	private boolean mIsChangedMode;
	private AudioModeChangeListener audioModeChangeListener;
	
	public SpeakerEarcapSwitcher(Context context){
		this.mContext = context;
	}

	public void setAudioModeChangeListener(AudioModeChangeListener audioModeChangeListener) {
		this.audioModeChangeListener = audioModeChangeListener;
	}

	@SuppressLint("NewApi")
    public synchronized SensorRegisterInfo registerDefaultProSwitcher(Handler feedbackHandler) {
        // Dropping any earlier registration first keeps at most one proximity listener and undoes
        // a mode change this class made.
        this.unregisterDefaultProSwitcher();
        this.mFeedBackMsgHandler = feedbackHandler;
        // Checked before registering, so nothing is registered and null is returned while someone
        // else holds a non-normal audio mode.
        if (!this.isAllowChangeMode()) {
            this.sendFeedbakcMsg(FEEDBACK_MSG_IN_CALLING);
            return null;
        }
        this.mSensorManager = (SensorManager) this.mContext
                .getSystemService(Context.SENSOR_SERVICE);
        Sensor sensor = this.mSensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
        if (sensor != null) {
            this.mSensorMaximumRange = sensor.getMaximumRange();
        }
        SensorEventListener listener = new SensorEventListener() {
            @Override
            public void onSensorChanged(SensorEvent event) {
                // With wired headset or Bluetooth A2DP output, readings are ignored and the mode
                // stays as it is.
                if (mAudioManager.isBluetoothA2dpOn() || mAudioManager.isWiredHeadsetOn()) {
                    return;
                }
                float distance = event.values[0];
                if(distance < 0){
                	return;
                }
                // The near threshold is the smaller of the sensor's maximum range and 1: with
                // maximum range 5, a reading of 0 is near and 5 is far; with maximum range 0.5,
                // only readings below 0.5 are near.
                if (distance < ((event.sensor.getMaximumRange() < 1f) ? event.sensor
                        .getMaximumRange() : 1f)) {
                    defaultProTurnToEarcap();
                } else {
                    defaultProTurnToNormal();
                }
            }

            @Override
            public void onAccuracyChanged(Sensor sensor, int accuracy) {

            }
        };
        if (sensor != null) {
            if (this.mSensorManager.registerListener(listener, sensor,
                    SensorManager.SENSOR_DELAY_NORMAL)) {
                // Info is stored only when registration succeeds; on failure the field is still
                // null from the unregister above, so null is returned.
                this.mDefaultRegisterInfo = new SensorRegisterInfo(Sensor.TYPE_PROXIMITY,
                        SensorManager.SENSOR_DELAY_NORMAL, sensor, listener, null,
                        this.mFeedBackMsgHandler);
                // The audio manager is fetched only after a successful registration; the turn
                // methods skip mode changes while it is null.
                this.mAudioManager = (AudioManager) this.mContext
                        .getSystemService(Context.AUDIO_SERVICE);
            }
            return this.mDefaultRegisterInfo;
        }
        return null;
    }
	
	@SuppressLint("NewApi")
	public synchronized void unregisterDefaultProSwitcher(){
		if(this.mDefaultRegisterInfo != null){
			// Normal mode and speaker-off are restored only when this class changed the mode,
			// leaving a mode set by others alone.
			if(this.mIsChangedMode){
				this.mAudioManager.setMode(AudioManager.MODE_NORMAL);
				this.mAudioManager.setSpeakerphoneOn(false);
				this.mIsChangedMode = false;
			}
			this.mSensorManager.unregisterListener(this.mDefaultRegisterInfo.getListener(),
					this.mDefaultRegisterInfo.getSensor());
			// Clears the holder's own references as well as dropping this class's reference to it.
			this.mDefaultRegisterInfo.resetRegisterInfo();
			this.mDefaultRegisterInfo = null;
		}
	}
	
	/**
	 * Allows a change when the mode is normal, or in-call with mIsChangedMode true; in-call mode
	 * set elsewhere gives mIsChangedMode false, so it returns false.
	 */
	@SuppressLint("NewApi") private boolean isAllowChangeMode(){
		AudioManager mAudioManager = (AudioManager) mContext
				.getSystemService(Context.AUDIO_SERVICE);
		int mode = mAudioManager.getMode();
		if(mode == AudioManager.MODE_NORMAL ||
				(mode == AudioManager.MODE_IN_CALL && this.mIsChangedMode)){
			return true;
		}
		return false;
	}
	
	@SuppressLint("NewApi")
	private void defaultProTurnToEarcap(){
		if(!this.isAllowChangeMode()){
			this.sendFeedbakcMsg(FEEDBACK_MSG_IN_CALLING);
			return;
		}
		if (this.mAudioManager != null) {
			if (audioModeChangeListener != null) {
				// The listener is told before and after setMode, with true meaning earpiece;
				// speakerphone is turned off in both directions.
				audioModeChangeListener.onModeChangeBefore(true);
			}
			this.mAudioManager.setMode(AudioManager.MODE_IN_CALL);
			if (audioModeChangeListener != null) {
				audioModeChangeListener.onModeChangeBehind(true);
			}
			this.mAudioManager.setSpeakerphoneOn(false);
			this.mIsChangedMode = true;
		}
	}
	
	@SuppressLint("NewApi")
	private void defaultProTurnToNormal(){
		if(!this.isAllowChangeMode()){
			this.sendFeedbakcMsg(FEEDBACK_MSG_IN_CALLING);
			return;
		}
		if (this.mAudioManager != null) {
			if (audioModeChangeListener != null) {
				audioModeChangeListener.onModeChangeBefore(false);
			}
			this.mAudioManager.setMode(AudioManager.MODE_NORMAL);
			if (audioModeChangeListener != null) {
				audioModeChangeListener.onModeChangeBehind(false);
			}
			this.mAudioManager.setSpeakerphoneOn(false);

			this.mIsChangedMode = false;
		}
	}
	
	/**
	 * Without a feedback handler the message is silently dropped.
	 */
	private void sendFeedbakcMsg(int msgWhat){
		if(this.mFeedBackMsgHandler != null){
			this.mFeedBackMsgHandler.sendEmptyMessage(msgWhat);
		}
	}

	public interface AudioModeChangeListener {

		public void onModeChangeBefore(boolean isEarCap);

		public void onModeChangeBehind(boolean isEarCap);
	}
}
