/*
 * Drives a press-and-hold voice recorder: pressing the start area makes SoundMicView record into a
 * fresh Sound_Pic_Data, and lock and cancel targets slide in beside it. Where the finger lifts
 * decides the outcome. Over the lock target, recording goes on hands-free until a tap. Over the
 * cancel target, the recording is discarded. Anywhere else, it stops. When SoundMicView reports
 * the stop, onRecordFinish runs on the UI thread, restores the idle UI and, for a valid take,
 * scales the view away and passes soundDta to the RecorderListener. The isLock flag, shared by
 * every handler, switches input between the touch listener and the click listeners.
 */
package com.obvadex.renren.android.publisher;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.soundUGCPublisher.FileTools;
import com.obvadex.renren.android.soundUGCPublisher.SoundMicView;
import com.obvadex.renren.android.soundUGCPublisher.Sound_Pic_Data;
import com.obvadex.renren.android.utils.Methods;

public class PublisherRecorderView extends RelativeLayout {

	private Activity mActivity;
	private SoundMicView mMicView;
	private View mStartView;
	private ImageView mStartIcon;
	private ProgressBar mRecordingProgressBar;
	private ImageView mLockView;
	private ImageView mCancelView;
	private TextView mTipTextView;
	private TextView mUploadNativeFileBtn;

	private RecorderListener mListener;

	/**
	 * Screen-coordinate rectangles, rebuilt on each move or release so they can be compared with
	 * the event's raw coordinates.
	 */
	private Rect mRectSrc;
	private Rect mRectLock;
	private Rect mRectCancel;

	/**
	 * True while recording hands-free after a release over the lock target; the touch listener
	 * then returns false so a tap reaches the click listener.
	 */
	private boolean isLock = false;

	/**
	 * Replaced at inflate, at each start and on cancel; SoundMicView fills it during recording and
	 * onRecordFinish reads it.
	 */
	public Sound_Pic_Data soundDta;

	private final int RES_START_NORMAL = R.drawable.recorder_start_btn_normal;
	private final int RES_START_ON = R.drawable.recorder_start_btn_recording;

	private final int RES_LOCK_NORMAL = R.drawable.recorder_lock_normal;
	private final int RES_LOCK_ON = R.drawable.recorder_lock_turn_on;

	private final int RES_CANCEL_NORMAL = R.drawable.recorder_cancel_normal;
	private final int RES_CANCEL_ON = R.drawable.recorder_cancel_turn_on;
	
	/**
	 * Statistics codes passed to Methods.addLocalStatistics when the user locks or cancels.
	 */
	private final String lockHtf = "10917";
	private final String cancelHtf = "10918";

	public PublisherRecorderView(Context context) {
		super(context);
	}

	public PublisherRecorderView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public PublisherRecorderView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		initViews();
		initOnTouchListener();
		initRecorderListener();
		resetSoundRecord_Data();
	}

	private void initViews() {
		mActivity = (Activity) getContext();
		mMicView = (SoundMicView) findViewById(R.id.mic_rootview);

		mStartView = findViewById(R.id.recorder_start_layout);
		mStartIcon = (ImageView) findViewById(R.id.recorder_start_btn);
		mRecordingProgressBar = (ProgressBar) findViewById(R.id.recorder_progress_bar);

		mLockView = (ImageView) findViewById(R.id.recorder_lock_view);
		mCancelView = (ImageView) findViewById(R.id.recorder_cancel_view);

		mTipTextView = (TextView) findViewById(R.id.recorder_tip);
		mTipTextView.setText("按住录音");

		mUploadNativeFileBtn = (TextView) findViewById(R.id.recorder_upload_btn);
	}

	private void initRecorderListener() {
		mMicView.setStopRecordSoundListener(new SoundMicView.StopRecordSoundListener() {
			@Override
			public void stopRecordSound(Sound_Pic_Data soundData) {
				// The stop callback may come from a worker thread, and view changes must run on
				// the UI thread.
				if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
					mActivity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							onRecordFinish();
						}
					});
				}else{
					onRecordFinish();
				}
			}
		});
	}

	private void initOnTouchListener() {
		
		mStartView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Only a locked recording ends on a tap; in hold mode the touch listener consumes
				// every event, so no click fires.
				if(isLock) {
					stopRecord();
					closeRecorder();
				}
			}
		});
		
		mStartView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				Log.d("Wyy_Recorder", "onTouch " + event.toString());
				if(isLock) {
					// Returning false lets the view's default handling turn this tap into the
					// click that stops the locked recording.
					return false;
				}
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					Methods.addLocalStatistics("10916");
					if (mStartView.getParent() != null) {
						// Stops parent scroll containers from taking the gesture, so MOVE and UP
						// events keep arriving here.
						mStartView.getParent().requestDisallowInterceptTouchEvent(true);
					}
					isLock = false;
					checkKeyDown();
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					checkKeyUp(event);
					break;
				case MotionEvent.ACTION_MOVE:
					// Target highlighting only follows single-finger moves.
					if (mMicView != null && event.getPointerCount() <= 1) {
						if(!isLock){
							mRectSrc = new Rect();
							mStartView.getGlobalVisibleRect(mRectSrc);
							checkMoveRange(event);
						}
					}
					break;
				default:
					break;
				}
				return true;
			}
		});

		mCancelView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// In hold mode, cancelling happens by releasing over this view, so the click only
				// acts when locked.
				if(isLock) {
					cancelRecord();
					if (mListener != null) {
						mListener.onDisLocked();
					}
				}
			}
		});
		
		mUploadNativeFileBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				if(mListener != null) mListener.onUploadNativeFile();
			}
		});
	}

	private void checkKeyDown() {
		Log.v("Wyy_Recorder", "checkKeyDown");
		if (!isLock) {
			startRecord();
		}
	}

	/**
	 * ACTION_CANCEL lands here too and is judged by its position. The lock target is tested first,
	 * so a release inside both rectangles locks. For example, a release at raw (120, 800) inside
	 * mRectLock sets isLock and leaves recording running.
	 */
	private void checkKeyUp(MotionEvent event) {
		mRectLock = new Rect();
		mLockView.getGlobalVisibleRect(mRectLock);
		
		mRectCancel = new Rect();
		mCancelView.getGlobalVisibleRect(mRectCancel);
		
		int rawx = (int) event.getRawX();
		int rawy = (int) event.getRawY();
		Log.i("Wyy_Recorder", "checkKeyUp mRectLock = " + mRectLock.toString()
				+ " mRectCancel = " + mRectCancel.toString());
		Log.i("Wyy_Recorder", "checkKeyUp rawx = " + rawx + " rawy = " + rawy);

		if (mRectLock.contains(rawx, rawy)) {
			isLock = true;
			mTipTextView.setText("点击结束录音");
			Methods.addLocalStatistics(lockHtf);
			
			if (mListener != null){
				mListener.onLocked();
			}
			// Returning keeps recording active and the lock and cancel targets visible.
			return;
		}
		
		else if (mRectCancel.contains(rawx, rawy)) {
			cancelRecord();
		}else {
			stopRecord();
			dismissLockAndCancelView();
		}
		
	}

	/**
	 * Only updates target icons. Inside the lock target it returns early, so the cancel icon keeps
	 * whatever state it last had.
	 */
	private void checkMoveRange(MotionEvent event) {
		
		mRectLock = new Rect();
		mLockView.getGlobalVisibleRect(mRectLock);
		
		mRectCancel = new Rect();
		mCancelView.getGlobalVisibleRect(mRectCancel);
		
		int rawx = (int) event.getRawX();
		int rawy = (int) event.getRawY();
		Log.i("Wyy_Recorder", "checkMoveRange mRectLock = " + mRectLock.toString()
				+ " mRectCancel = " + mRectCancel.toString());
		Log.i("Wyy_Recorder", "checkMoveRange rawx = " + rawx + " rawy = " + rawy);

		if (mRectLock.contains(rawx, rawy)) {
			Log.v("Wyy_Recorder", "移动到锁定区域  LOCK_TOUCH");
			mLockView.setImageResource(RES_LOCK_ON);
			return;
		} else {
			mLockView.setImageResource(RES_LOCK_NORMAL);
		}

		if (mRectCancel.contains(rawx, rawy)) {
			Log.v("Wyy_Recorder", "移动到取消区域  LOCK_TOUCH");
			mCancelView.setImageResource(RES_CANCEL_ON);
		} else {
			mCancelView.setImageResource(RES_CANCEL_NORMAL);
		}

	}

	private void closeRecorder() {
		mLockView.setVisibility(INVISIBLE);
		mCancelView.setVisibility(INVISIBLE);
		dismiss(true);
	}

	//结束录音
	public void stopRecord() {
		Log.v("Wyy_Recorder", "stopRecord");
		isLock = false;
		mUploadNativeFileBtn.setVisibility(View.VISIBLE);
		mMicView.stopRecordSound();
	}

	private void cancelRecord() {
		// Flags the current data first, in case the stop callback runs at once on the UI thread
		// and reads it.
		if (soundDta != null) {
			soundDta.cancelData = true;
		}
		stopRecord();
		dismissLockAndCancelView();
		resetSoundRecord_Data();
		// resetSoundRecord_Data has just replaced soundDta, so the new instance is flagged too,
		// for a stop callback that arrives later.
		soundDta.cancelData = true;
		Methods.addLocalStatistics(cancelHtf);
	}

	/**
	 * Cancelled takes deliver nothing. A currrecordTime below 1 or a failed file only shows a
	 * toast. Any other take goes to closeRecorder, which hands soundDta to the listener after the
	 * dismiss animation.
	 */
	private void onRecordFinish() {
		Methods.printStackTrace("Wyy_Publisher");
		mMicView.destroy();
		//录音结束, 还原UI状态
		resetViews();
		
		if (soundDta.cancelData) {
			return;
		} else {
			if (soundDta.currrecordTime < 1) {
				showToast(getContext().getString(
						R.string.sound56_speekrecordshort));
				return;
			} else if (!soundDta.currRecorderFileSuccess()) {
				showToast(getContext().getString(
						R.string.sound56_recorder_fail));
				return;
			} else {
				// 90 - 1 is 89, so a currrecordTime of 90 or more shows the overtime toast, but
				// the take is still delivered.
				if (soundDta.currrecordTime > (90 - 1)) {
					showToast(getContext().getString(
							R.string.sound56_recorder_overtime));
				}
				// 正常录制完成.
				closeRecorder();
				return;
			}
		}
	}

	//开始录音
	private void startRecord() {
		Log.v("Wyy_Recorder", "startRecord");
		// Without external storage it shows a toast (duration 0 is Toast.LENGTH_SHORT) and returns
		// before the listener is told of a start.
		if (!FileTools.haveExterStorage()) {
			Toast.makeText(getContext(),
					getContext().getString(R.string.sound56_sdcard_no_exit), 0)
					.show();
			return ;
		}
		//开始录音的回调
		if(mListener != null){
			mListener.onStartRecord();
		}
		mStartIcon.setImageResource(R.drawable.recorder_start_btn_recording);
		mRecordingProgressBar.setVisibility(View.VISIBLE);
		mMicView.setVisibility(View.VISIBLE);
		mUploadNativeFileBtn.setVisibility(View.INVISIBLE);
		showLockAndCancelView();
		mTipTextView.setText("松开结束");
		// A fresh data object per take keeps the cancel flag or timing of an earlier take from
		// carrying over.
		resetSoundRecord_Data();
		mMicView.startRecord(soundDta);
	}
	
	private void showLockAndCancelView() {
		// dis is the horizontal gap from the lock target to the start view. With start left 300
		// and lock left 100, dis is 200: the lock target slides from +200 to its place, and the
		// cancel target mirrors it from -200.
		float dis = mStartView.getLeft() - mLockView.getLeft();
		TranslateAnimation ta = new TranslateAnimation(dis, 0, 0, 0);
		ta.setInterpolator(new DecelerateInterpolator());
		ta.setDuration(300);
		TranslateAnimation ta2 = new TranslateAnimation(-dis, 0, 0, 0);
		ta2.setInterpolator(new DecelerateInterpolator());
		ta2.setDuration(300);
		
		mLockView.clearAnimation();
		mCancelView.clearAnimation();
		mLockView.startAnimation(ta);
		mCancelView.startAnimation(ta2);
		
		// A view animation only moves drawing, so visibility must be set for the targets to show
		// and take hits.
		mLockView.setVisibility(View.VISIBLE);
		mCancelView.setVisibility(View.VISIBLE);
	}
	
	private void dismissLockAndCancelView() {
		float dis = mStartView.getLeft() - mLockView.getLeft();
		// Reverses the show animation, sliding both targets back toward the start view before they
		// are hidden.
		TranslateAnimation ta = new TranslateAnimation(0, dis, 0, 0);
		ta.setInterpolator(new DecelerateInterpolator());
		ta.setDuration(300);
		
		TranslateAnimation ta2 = new TranslateAnimation(0, -dis, 0, 0);
		ta2.setInterpolator(new DecelerateInterpolator());
		ta2.setDuration(300);
		
		mLockView.clearAnimation();
		mCancelView.clearAnimation();
		mLockView.startAnimation(ta);
		mCancelView.startAnimation(ta2);
		
		mLockView.setVisibility(View.INVISIBLE);
		mCancelView.setVisibility(View.INVISIBLE);
	}

	private void resetSoundRecord_Data() {
		soundDta = new Sound_Pic_Data();
	}
	
	/**
	 * Restores idle icons and tip text; it does not touch target visibility or the upload button.
	 */
	public void resetViews() {
		Log.d("recorder_dev", "resetViews LOCK_NORMAL");
		mStartIcon.setImageResource(RES_START_NORMAL);
		mRecordingProgressBar.setVisibility(View.GONE);
		mMicView.setVisibility(View.INVISIBLE);
		mLockView.setImageResource(R.drawable.recorder_lock_normal);
		mCancelView.setImageResource(R.drawable.recorder_cancel_normal);
		mTipTextView.setText("按住录音");
	}

	public void show() {
		// Grows from 30% to full size around the view's current pivot.
		ScaleAnimation sa = new ScaleAnimation(0.3f, 1.0f, 0.3f, 1.0f, this.getPivotX(), this.getPivotY());
		sa.setDuration(200);
		this.clearAnimation();
		this.startAnimation(sa);
		setVisibility(VISIBLE);
	}
	
	/**
	 * The listener hears onDismiss only when the shrink animation ends, and gets onRecordFinish
	 * with the current soundDta only when isRecordFinish is true.
	 */
	public void dismiss(final boolean isRecordFinish) {
		ScaleAnimation sa = new ScaleAnimation(1.0f, 0.3f, 1.0f, 0.3f, this.getPivotX(), this.getPivotY());
		sa.setDuration(200);
		sa.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			@Override
			public void onAnimationEnd(Animation animation) {
				if (mListener != null) {
					mListener.onDismiss();
					if (isRecordFinish) {
						mListener.onRecordFinish(soundDta);
					}
				}
				setVisibility(GONE);
			}
		});
		this.clearAnimation();
		this.startAnimation(sa);
		setVisibility(GONE);
	}
	
	private void showToast(String msg) {
		Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
	}

	public void setRecorderListener(RecorderListener listener) {
		mListener = listener;
	}

	//录音回调
	public interface RecorderListener {
		void onStartRecord();
		void onLocked();
		void onDisLocked();
		void onRecordFinish(Sound_Pic_Data soundData);
		void onUploadNativeFile();
		void onDismiss();
	}
}
