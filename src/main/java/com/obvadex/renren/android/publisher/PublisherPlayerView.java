/*
 * Shows a recorded sound clip with a play toggle, a countdown of the remaining seconds and a
 * delete button, and drives playback through the shared SoundPlayer singleton. A tap on the play
 * area starts the sound and a one-second Timer whose task posts ticks to a main-thread Handler;
 * the Handler advances currTime, refreshes the countdown and, once the clip length is passed,
 * schedules finishPlay. The play area's tag under KEY holds the PLAY or STOP state that the click
 * handlers and finishPlay read. setSoundPicData must be called before playback, or play and the
 * countdown do nothing.
 */
package com.obvadex.renren.android.publisher;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.music.ugc.audio.SoundPlayer;
import com.obvadex.renren.android.music.ugc.model.ErrorEvent;
import com.obvadex.renren.android.soundUGCPublisher.Sound_Pic_Data;
import com.obvadex.renren.android.ui.RenrenConceptDialog;

import java.util.Timer;
import java.util.TimerTask;

public class PublisherPlayerView extends LinearLayout {

	private ImageView playImageView;
	private ImageView playingImageView;
	private ImageView delImageView;
	private ImageView micImageView;
	private AnimationDrawable mAnimDrawble;
	private TextView timeTextView;
	private LinearLayout deleteLayout;
	private LinearLayout playLayout;
	private Timer mTimer;
	private MyTimerTask mTimerTask;
	private Sound_Pic_Data mSound_Pic_Data;

	private SoundPlayer.SoundPlayErrorListerner playError;

	private SoundPlayer.SoundPlayListerner playSound;
	private static final String STOP = "stop";
	private static final String PLAY = "play";
	private static final String PAUSE = "pause";
	private Handler mHandler;
	private static final int TIMER_ID = 16;
	private final int TIMER_OVER = 17;
	private static final int KEY = 110000001;
	private PlayerListener mListener;
	private int currTime;
	public PublisherPlayerView(Context context) {
		super(context);
	}
	public PublisherPlayerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public PublisherPlayerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	public void setPlayerListenner(PlayerListener listener){
		this.mListener = listener;
	}
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Views are looked up, listeners built and the Handler created only after inflation,
		// because the child views come from XML and do not exist in the constructors.
		initView();
		initRecorderListener();
		initHandler();
	}

	private void initView() {
		playImageView = (ImageView) findViewById(R.id.publisher_play);
		playingImageView = (ImageView) findViewById(R.id.publisher_playing);
		// Kept as a field because changePlayView clears the background when stopping and puts this
		// same drawable back when playing.
		mAnimDrawble = (AnimationDrawable) playingImageView.getBackground();

		delImageView = (ImageView) findViewById(R.id.publisher_recoder_delete);
		timeTextView = (TextView) findViewById(R.id.publisher_recorder_Duration);
		playLayout = (LinearLayout) findViewById(R.id.publisher_play_ll);
		deleteLayout = (LinearLayout) findViewById(R.id.publisher_recoder_delete_ll);
		playLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The tag is null before the first tap, so that tap falls into the start branch.
				if(PLAY.equals(v.getTag(KEY))) {
					finishPlay();
					changePlayView(STOP);
				}else{
					v.setTag(KEY, PLAY);
					startPlay();
					changePlayView(PLAY);
				}
			}
		});
		deleteLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Delete is ignored while a clip is playing.
				if(PLAY.equals(playLayout.getTag(KEY))) return;
				final RenrenConceptDialog dialog = new RenrenConceptDialog.Builder(getContext()).setTitle("确定删除录音？")
						.setPositiveButton("确定", new OnClickListener() {

							@Override
							public void onClick(View v) {
								// On confirm, playback is stopped and the countdown reset before
								// the listener is told, so the owner gets a view that is already
								// idle.
								finishPlay();
								if(mListener != null){
									mListener.onDelClick();
								}
							}
						}).setNegativeButton("取消", new OnClickListener() {

							@Override
							public void onClick(View v) {

							}
						}).create();
				dialog.show();
			}
		});


	}
	public void setSoundPicData(Sound_Pic_Data packData) {
		mSound_Pic_Data = packData;
	}

	/**
	 * Any state other than PLAY, including PAUSE, shows the idle play icon.
	 */
	private void changePlayView(String state) {
		if (PLAY.equals(state)) {
			playImageView.setVisibility(View.GONE);
			playingImageView.setVisibility(View.VISIBLE);
			playingImageView.setBackgroundDrawable(mAnimDrawble);
			mAnimDrawble.start();

		} else {
			playImageView.setVisibility(View.VISIBLE);
			mAnimDrawble.stop();
			playingImageView.setBackgroundDrawable(null);
			playingImageView.setVisibility(View.GONE);
		}

	}

	private void initRecorderListener() {
		playError = new SoundPlayer.SoundPlayErrorListerner() {

			@Override
			public void onPlayError(String filepath, ErrorEvent e) {
				SoundPlayer.getInstance().stop();
			}
		};

		playSound = new SoundPlayer.SoundPlayListerner() {

			@Override
			public void onSoundPlayResume(String filePath, int position, int duration) {
			}

			@Override
			public void onProgress(String filepath) {
			}

			@Override
			public void onPlayCompelete(String filepath) {

			}

			@Override
			public void onPlayingProgress(String filepath, float percent) {

			}

			@Override
			public void onPlayingPause(String filepath) {

			}

			@Override
			public void onPlayStop(String filepath) {// 播放完成
				// Only a stop for this view's own clip ends playback here, so stops for other
				// files on the shared player are ignored.
				if (filepath != null && mSound_Pic_Data != null && filepath.equals(mSound_Pic_Data.getSoundPath())) {
					finishPlay();
				}
			}

			@Override
			public void onPlayStart(String filepath) {


			}

			@Override
			public void onPlayingContinue(String filepath) {

			}
		};
	}

	private void startPlay() {
		play();
		if (mTimer == null) {
			mTimer = new Timer();
		}
		if (mTimerTask == null) {
			mTimerTask = new MyTimerTask();
		}
		// Reset before scheduling so the countdown starts from the full clip length.
		currTime = 0;
		// Drops a TIMER_OVER still pending from an earlier run, which would otherwise end the new
		// playback about 300 ms in.
		mHandler.removeMessages(TIMER_OVER);
		// The first tick comes one second after the start, then one every second.
		mTimer.schedule(mTimerTask, 1000, 1000);

	}

	public void finishPlay() {
		// Returns early when already stopped, so repeated calls from the tap handler, the stop
		// callback and TIMER_OVER do the work once.
		if(STOP.equals(playLayout.getTag(KEY))) return;
		playLayout.setTag(KEY, STOP);
		stop();
		changeTimeText(0);
		changePlayView(STOP);
		if (mTimerTask != null) {
			mTimerTask.cancel();// 定时器任务只能被取消一次,再执行定时器任务,要重新生成
			mTimerTask = null;
		}
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
	}

	private final class MyTimerTask extends TimerTask {

		@Override
		public void run() {// 每一秒执行一次,直至播放完毕
			// Runs on the Timer thread and only posts a message, so all view and counter updates
			// happen on the main thread. For soundTime 3, runs four and earlier post a tick; the
			// fifth sees currTime 4 and posts nothing.
			if (mSound_Pic_Data == null || currTime > mSound_Pic_Data.soundTime) {// 播放完毕
				return;
			}
			mHandler.obtainMessage(TIMER_ID).sendToTarget();// 发送消息
		}

	}

	private void changeTimeText(int currTime) {
		if (mSound_Pic_Data == null) {
			return;
		}

		// Remaining seconds, clamped at zero; for soundTime 3 and currTime 4 this gives -1, shown
		// as 0.
		int restTime = mSound_Pic_Data.soundTime - currTime;
		if (restTime < 0)
			restTime = 0;
		String timeText = String.format(getResources().getString(R.string.sound56_playcounttext), restTime);
		timeTextView.setText(timeText);
	}


	/**
	 * 初始化Hander内部处理播放的定时器
	 */
	private void initHandler() {
		Log.v("testuser","inihandler");
		if (mHandler != null) {
			return;
		}
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case TIMER_ID:

					currTime++;
					changeTimeText(currTime);
					// With soundTime 3, the fourth tick takes currTime to 4, which passes the
					// length and queues TIMER_OVER 300 ms later.
					if (currTime > mSound_Pic_Data.soundTime) {
						Message overMessage = Message.obtain();
						overMessage.what = TIMER_OVER;
						mHandler.sendMessageDelayed(overMessage, 300);
					}
					break;
				case TIMER_OVER: {
					finishPlay();
				}
				default:
					break;
				}

			}
		};
	}

	public void updateViews() {
		// Posted so it runs on the UI thread whatever thread calls it; it stops the player and
		// shows the full length again.
		post(new Runnable() {
			public void run() {
				pause();
				changeTimeText(0);
			}

		});

	}

	private void play() {
		if (mSound_Pic_Data != null) {
			String soundPath = mSound_Pic_Data.getSoundFilePath();
			SoundPlayer.getInstance().play(soundPath, soundPath, playSound, playError, null);
		}
	}

	private void stop() {
		// Detaches this view's callbacks from the singleton before stopping it.
		SoundPlayer.getInstance().unRegisterSoundPlayListener(playSound);
		SoundPlayer.getInstance().unRegisterSoundPlayErrorListerner(playError);
		SoundPlayer.getInstance().stop();

	}

	private void pause() {
		SoundPlayer.getInstance().stop();

	}
	@Override
	public void setClickable(boolean clickable) {
		// The inner layouts carry their own click listeners, so they must be switched too for the
		// setting to block taps on play and delete.
		deleteLayout.setClickable(clickable);
		playLayout.setClickable(clickable);
		super.setClickable(clickable);
	}

	/**
	 * Notified after the user confirms deleting the recording.
	 */
	public interface PlayerListener{
		public void onDelClick();
	}
}
