/*
 * Drives one microphone recording session as a custom layout. startRecord resets the
 * Sound_Pic_Data, starts a Timer with two tasks and registers a listener with the SoundRecorder
 * singleton before recording. One task counts seconds and the other refreshes the volume bars;
 * both post to a Handler that updates the views. Stopping is done in two halves, one on the view
 * side and one in the recorder's onRecordStop. The isSucessRecord flag on the data lets whichever
 * half runs first mark the flag and trigger the other, and the second half reports to
 * StopRecordSoundListener. destroy cancels the timer and pending messages.
 */
package com.obvadex.renren.android.soundUGCPublisher;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.music.ugc.audio.SoundRecorder;

import java.util.Timer;
import java.util.TimerTask;

public class SoundMicView extends RelativeLayout {
	public final String TAG = SoundMicView.class.getName();
	private ImageView mStrengthLeftView;
	private ImageView mStrengthRightView;
	private TextView recordTime;
	private SoundRecorder.SoundRecordListerner soundRecorder;
	private StopRecordSoundListener listener;
	private Activity currActivity;
	private boolean isRecorde;
	/**
	 * Message codes for the Handler; TIME_COUNT_OVER ends recording when the time limit is
	 * reached.
	 */
	private final int TIME_COUNT_OVER = 4;
	private final int TIME_COUNT_MSG = 2;
	private final int VOLUME_CHANGE_MSG = 3;
	private Timer timer;
	private Handler handler;
	private int volume;
	private int time;
	/**
	 * Limit in seconds, since the counter task ticks once every 1000 ms.
	 */
	private final int sunTime = 90;
	private Sound_Pic_Data soundDta;
	/**
	 * Starts true, so stop() and the recorder callback do nothing before startRecord has run.
	 */
	private boolean isDestroy = true;

	public SoundMicView(Context context) {
		super(context);
	}

	public SoundMicView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SoundMicView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onFinishInflate() {
		initMicView();
		setRecordTime();
		init();
	}

	private void init() {
		initSoundRecorder();
		currActivity = (Activity) getContext();

	}

	private void initSoundRecorder() {
		if (soundRecorder != null) {
			return;
		}
		soundRecorder = new SoundRecorder.SoundRecordListerner() {
			@Override
			public void onVolumeAndTime(int maxAmplitude, int time) {
				int volume = 0;
				// Maps amplitude to a 0..100 volume: 103 gives 100, 90 gives (3*90)>>2 = 67, and
				// 60 gives 60>>1 = 30.
				if (maxAmplitude > 102) {
					volume = 100;
				} else if (maxAmplitude > 80) {
					volume = 3 * (maxAmplitude) >> 2;
				} else {
					volume = maxAmplitude >> 1;
				}
				volume = (volume) > 100 ? 100 : (volume);
				setVolume(volume);
			}

			@Override
			public void onRecordStop(final String currSoundPath) {
				// The recorder may call back off the main thread, so stop is posted to run on the
				// view's thread.
				if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
					post(new Runnable() {
						@Override
						public void run() {
							stop(currSoundPath);
						}
					});
				} else {
					stop(currSoundPath);
				}
			}

			private final void stop(String currSoundPath) {
				// After destroy, the callback is ignored unless a stop had already marked the
				// data.
				if (isDestroy && (soundDta == null || !soundDta.isSucessRecord)) {
					return;
				}
				soundDta.currSoundPath = currSoundPath;
				// If the flag is unset, the recorder stopped first, so the flag is set and the
				// view-side stop runs. That stop sees the flag set and goes straight to
				// UIstopRecordSound.
				if(!soundDta.isSucessRecord) {
					soundDta.isSucessRecord = true;
					stopRecordSound();
				}else {
					// If the flag is set, the view side asked the recorder to stop, so this
					// callback is the second half that finishes the session.
					SoundRecorder.getInstance().unRegisterSoundRecordListener(soundRecorder);
					UIstopRecordSound();
				}
			}
		};
	}

	private void initMicView() {
		recordTime = (TextView) findViewById(R.id.record_time);
		mStrengthLeftView = (ImageView) findViewById(R.id.record_strength_progress_left);
		mStrengthRightView = (ImageView) findViewById(R.id.record_strength_progress_right);
	}

	/**
	 * 初始化Hander
	 */
	private void initHandler() {
		if (handler != null) {
			return;
		}

		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case TIME_COUNT_MSG:
					// 进行时间的变化时的操作
					setRecordTime();
					break;
				case VOLUME_CHANGE_MSG:
					// 进行进度条的改变
					setVolumeProgress();
					break;
				case TIME_COUNT_OVER:
					// 时间到啦，要退出录制
					stopRecordSound();
					break;
				}
			}
		};
	}

	/**
	 * The first tick comes after one second. At 90 seconds it sends a final time update, then the
	 * end message 300 ms later. Later ticks only increment time and return.
	 */
	private void startTimeIncreased() {
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				// 时间的加加
				time++;
				if (time > sunTime) {
					return;
				}
				// Copied to a local because destroy can null the field while the task runs.
				Handler h = handler;
				if (h == null) {
					return;
				}
				Message msgTime = Message.obtain();
				msgTime.what = TIME_COUNT_MSG;
				h.sendMessage(msgTime);

				if (time == sunTime) {
					// 发送结束的消息
					Message msgEnd = Message.obtain();
					msgEnd.what = TIME_COUNT_OVER;
					h.sendMessageDelayed(msgEnd, 300);
				}
			}
		}, 1000, 1000);
	}

	private void setVolumeProgress() {
		int[] leftPicIds = { R.drawable.record_strength_progress_left_0,
				R.drawable.record_strength_progress_left_1,
				R.drawable.record_strength_progress_left_2,
				R.drawable.record_strength_progress_left_3,
				R.drawable.record_strength_progress_left_4,
				R.drawable.record_strength_progress_left_5, };
		int[] rightPicIds = { R.drawable.record_strength_progress_right_0,
				R.drawable.record_strength_progress_right_1,
				R.drawable.record_strength_progress_right_2,
				R.drawable.record_strength_progress_right_3,
				R.drawable.record_strength_progress_right_4,
				R.drawable.record_strength_progress_right_5, };
		// Picks one of six images. Volume 45 gives 45/20+1 = 3, volume 5 gives 0, and volume 100
		// gives 6, which is clamped to 5.
		int progress = volume / 20 + 1;
		if (volume < 10) {
			progress = 0;
		} else if (progress > 5) {
			progress = 5;
		}
		mStrengthLeftView.setImageResource(leftPicIds[progress]);
		mStrengthRightView.setImageResource(rightPicIds[progress]);
	}

	private void setRecordTime() {
		recordTime.setText(getResources().getString(
				R.string.sound56_record_time, time));
	}

	/**
	 * Refreshes the volume bars every 100 ms, starting at once.
	 */
	private void voluePorgressing() {
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				Message msgTime = Message.obtain();
				msgTime.what = VOLUME_CHANGE_MSG;
				if (handler != null) {
					handler.sendMessage(msgTime);
				}
			}
		}, 0, 100);
	}

	public void setVolume(int volume) {
		this.volume = volume;
	}

	/**
	 * A null argument is replaced by a new Sound_Pic_Data.
	 */
	public void startRecord(Sound_Pic_Data soundDta) {
		if (null == soundDta) {
			soundDta = new Sound_Pic_Data();
		}
		soundDta.currrecordTime = 0;
		soundDta.currSoundPath = null;
		soundDta.cancelData = false;
		this.soundDta = soundDta;
		if (timer != null) {
			timer.cancel();
		}
		timer = new Timer();
		initHandler();
		// Drops an end message still queued from an earlier session so it cannot stop this one.
		handler.removeMessages(TIME_COUNT_OVER);
		isDestroy = false;
		volume = 0;
		time = 0;
		setRecordTime();
		startTimeIncreased();
		voluePorgressing();
		isRecorde = true;
		// The listener is registered before recording starts, so every callback reaches this view.
		SoundRecorder.getInstance().registerSoundRecordListener(soundRecorder);
		SoundRecorder.getInstance().startRecording();
	}

	public void setStopRecordSoundListener(StopRecordSoundListener listener) {
		this.listener = listener;
	}

	/**
	 * Only the first call, while a listener is set, runs stop(). Other calls just unregister the
	 * recorder listener.
	 */
	public void stopRecordSound() {
		if (null != listener && isRecorde) {
			isRecorde = false;
			stop();
		} else {
			SoundRecorder.getInstance().unRegisterSoundRecordListener(
					soundRecorder);
		}

	}

	private final void stop() {
		if (isDestroy) {
			return;
		}

		// Duration is stored only if at least one tick passed and the data was not cancelled.
		if (time > 0 && !soundDta.cancelData) {
			soundDta.currrecordTime = time;
			soundDta.soundTime = time;
		}
		soundDta.voice_rate = SoundRecorder.getInstance().getSampleRate();
		// If set, the recorder already reported its stop and path, so the session is finished
		// here. If not, it is marked and the recorder is told to stop; its callback completes the
		// session later.
		if(soundDta.isSucessRecord) {
			UIstopRecordSound();
			SoundRecorder.getInstance().unRegisterSoundRecordListener(soundRecorder);
		}else {
			soundDta.isSucessRecord=true;
			SoundRecorder.getInstance().stopRecording();
		}
	}

	private void UIstopRecordSound() {
		if (null == listener) {
			return;
		}
		if (null != soundDta) {
			// The file is cancelled when the data is cancelled, when it is shorter than one
			// second, or when setSoundPath returns false. setSoundPath is only called if the first
			// two checks pass. The listener is told in every case.
			if (soundDta.cancelData || soundDta.currrecordTime < 1
					|| !soundDta.setSoundPath(soundDta.currSoundPath)) {
				SoundRecorder.getInstance().publishCancle(soundDta.currSoundPath);
			}
		}
		listener.stopRecordSound(soundDta);
	}

	public void destroy() {
		if (isDestroy) {
			return;
		}
		// Runs while isDestroy is still false, so stop() can finish the session before teardown.
		stopRecordSound();
		if (timer != null) {
			timer.cancel();
		}
		timer = null;
		if (handler != null) {
			handler.removeMessages(VOLUME_CHANGE_MSG);
			handler.removeMessages(TIME_COUNT_MSG);
			handler.removeMessages(TIME_COUNT_OVER);
		}
		handler = null;
		isDestroy = true;
	}

	public interface StopRecordSoundListener {
		void stopRecordSound(Sound_Pic_Data soundDta);
	}
}
