/*
 * Hosts a press-and-hold voice recording button and turns its gestures into UI changes plus
 * messages for an external Handler. A press checks storage, shows the recording controls, starts
 * the mic view's timer and sends ACTION_DOWN. Moves highlight the lock or cancel icon under the
 * finger and are forwarded. The release ends in one of three outcomes: lock, cancel or stop.
 * Outcome messages carry the MotionEvent action in what and a save flag in arg1 (1 save, 0
 * discard); while locked, a later tap ends the recording, and the mic view can also end it through
 * its stop callback.
 */
package com.obvadex.renren.android.chat.view;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.chat.ChatUtil;
import com.obvadex.renren.android.soundUGCPublisher.Sound_Pic_Data;
import com.obvadex.renren.android.utils.Methods;

public class ChatVoicePublisherView extends RelativeLayout {

    private static final String TAG = "ChatVoicePublisherView";

    private View mStartView;
    private ImageView mStartIcon;
    private ProgressBar mRecordingProgressBar;
    private ImageView mLockView;
    private ImageView mCancelView;
    /**
     * Wall-clock millis of the last accepted press; a press rejected by the storage check leaves
     * the previous value.
     */
    public long startTime = 0;

    private final int RES_START_NORMAL = R.drawable.recorder_start_btn_normal;
    private final int RES_START_ON = R.drawable.recorder_start_btn_recording;
    private final int RES_LOCK_NORMAL = R.drawable.recorder_lock_normal;
    private final int RES_LOCK_ON = R.drawable.recorder_lock_turn_on;
    private final int RES_CANCEL_NORMAL = R.drawable.recorder_cancel_normal;
    private final int RES_CANCEL_ON = R.drawable.recorder_cancel_turn_on;

    /**
     * Set when the finger is released over the lock icon; while true the touch listener returns
     * false so the tap that ends recording reaches the click listener. stopRecord and cancelRecord
     * clear it.
     */
    private boolean isLock = false;

    private ChatVoiceMicView mMicView;
    private RecorderListener mListener;

    private final String lockHtf = "10917";
    private final String cancelHtf = "10918";
    /**
     * Screen rectangles of the lock and cancel icons, measured with getGlobalVisibleRect on first
     * use in checkMoveRange or checkKeyUp and reused for every later gesture.
     */
    private Rect mRectLock;
    private Rect mRectCancel;
    private TextView mTipTextView;
    private Rect mRectSrc;

    /**
     * DOWN and MOVE arrive as empty messages, so their arg1 is 0; release, cancel and mic-stop
     * messages take arg1 from audioNeedSave. Every send is skipped while this is null.
     */
    private Handler mVoiceManagerHandler;
    // 执行stopRecord时， 是否要保存语音，默认保存 true
    private boolean audioNeedSave = true;
    // Whether a press-and-hold recording is in progress and still awaits its release.
    private boolean isRecording = false;

    public ChatVoicePublisherView(Context context) {
        super(context);
    }

    public ChatVoicePublisherView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChatVoicePublisherView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        // The child lookups need the inflated children, so the listeners are wired here rather
        // than in the constructors.
        initViews();
        initOnTouchListener();
    }

    private void initViews() {
        mMicView = (ChatVoiceMicView) findViewById(R.id.mic_rootview);
        mStartView = findViewById(R.id.recorder_start_layout);
        mStartIcon = (ImageView) findViewById(R.id.recorder_start_btn);
        mRecordingProgressBar = (ProgressBar) findViewById(R.id.recorder_progress_bar);
        mLockView = (ImageView) findViewById(R.id.recorder_lock_view);
        mCancelView = (ImageView) findViewById(R.id.recorder_cancel_view);
        mTipTextView = (TextView) findViewById(R.id.recorder_tip);
        mTipTextView.setText("按住录音");

        // The mic view can end the recording itself: this resets the UI, clears isRecording so the
        // finger's later release is ignored, and reports a saved stop as ACTION_UP with arg1 1.
        mMicView.setVoiceStopRecordListener(new ChatVoiceMicView.ChatVoiceStopRecordListener() {
            @Override
            public void stopVoiceRecord() {
                stopRecord();
                isRecording = false;
                audioNeedSave = true;
                Message msg = new Message();
                msg.what = MotionEvent.ACTION_UP;
                msg.arg1 = audioNeedSave ? 1 : 0;
                if (mVoiceManagerHandler != null) {
                    mVoiceManagerHandler.sendMessage(msg);
                }
            }
        });
    }

    public void setVoiceManagerHandler(Handler handler) {
        mVoiceManagerHandler = handler;
    }

    private void initOnTouchListener() {
        // Fires only while locked, because onTouch then returns false and lets normal click
        // handling run; otherwise onTouch consumes every event. stopRecord sets audioNeedSave to
        // true first, so a locked recording ends with arg1 1.
        mStartView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLock) {
                    stopRecord();
                    Message msg = new Message();
                    msg.what = MotionEvent.ACTION_UP;
                    msg.arg1 = audioNeedSave ? 1 : 0;
                    if (mVoiceManagerHandler != null) {
                        mVoiceManagerHandler.sendMessage(msg);
                    }
                    stopMicRecord();
                }
            }
        });
        mStartView.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent ev) {
                Methods.logInfo(TAG, "onTouch >>" + ev.toString());
                if (isLock) {
                    return false;
                }
                switch (ev.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                    {
                        Methods.addLocalStatistics("10916");
                        // Keeps a scrolling parent from taking over the drag toward the lock or
                        // cancel icon.
                        if (mStartView.getParent() != null)
                            mStartView.getParent().requestDisallowInterceptTouchEvent(true);
                        // Without an SD card, or when Methods.isAvaiableSpace(10) fails, the press
                        // is consumed with a toast but isRecording stays false, so the matching UP
                        // is ignored and no message is sent.
                        if (!(ChatUtil.checkHasSDCard() && Methods.isAvaiableSpace(10))) {
                            Methods.showToast(R.string.ChatContentFragment_java_4, true);
                            isRecording = false;
                            return true;
                        }
                        isRecording = true;
                        startTime = System.currentTimeMillis();
                        startRecord();
                        if (mVoiceManagerHandler != null) {
                            mVoiceManagerHandler.sendEmptyMessage(ev.getAction());
                        }
                    }
                    break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        if (isRecording) {
                            checkKeyUp(ev);
                        }
                        break;
                    case MotionEvent.ACTION_MOVE: {//识别滑动
                        // Multi-touch moves are ignored; these early breaks also skip forwarding
                        // the move to the handler.
                        if (mMicView == null || ev.getPointerCount() > 1) {
                            break;
                        }
                        if (isLock) {
                            break;
                        }
                        if (mRectSrc == null) {
                            mRectSrc = new Rect();
                            mStartView.getGlobalVisibleRect(mRectSrc);
                        }
                        checkMoveRange(ev);
                    }

                    // Still inside the ACTION_MOVE case: each single-pointer move is forwarded.
                    if (mVoiceManagerHandler != null) {
                        mVoiceManagerHandler.sendEmptyMessage(ev.getAction());
                    }

                    break;
                }

                return true;
            }
        });
    }

    /**
     * Resolves a release by raw screen position. Over lock: recording continues, the tip changes
     * and no message is sent. Over cancel: UI and mic reset, the action is sent with arg1 0.
     * Elsewhere: UI and mic reset, arg1 1. Lock is tested first, so a point in both rectangles
     * counts as lock. what is the event's action, so it may be ACTION_CANCEL as well as ACTION_UP.
     */
    private void checkKeyUp(MotionEvent motionEvent) {
        if (mRectLock == null) {
            mRectLock = new Rect();
            mLockView.getGlobalVisibleRect(mRectLock);
        }
        if (mRectCancel == null) {
            mRectCancel = new Rect();
            mCancelView.getGlobalVisibleRect(mRectCancel);
        }
        int rawx = (int) motionEvent.getRawX();
        int rawy = (int) motionEvent.getRawY();
        Methods.logInfo(TAG, "checkKeyUp mRectLock = " + mRectLock.toString() + " mRectCancel = " + mRectCancel.toString());
        Methods.logInfo(TAG, "checkKeyUp rawx = " + rawx + " rawy = " + rawy);
        if (mRectLock.contains(rawx, rawy)) {
            isLock = true;
            mTipTextView.setText("点击结束");
            Methods.logInfo(TAG, "在锁定区域松开");
        } else if (mRectCancel.contains(rawx, rawy)) {
            cancelRecord();
            Methods.logInfo(TAG, "在取消区域松开");
            if (mVoiceManagerHandler != null) {
                Message msg = new Message();
                msg.what = motionEvent.getAction();
                // Set before arg1 is read; it stays false until the next stopRecord restores true.
                audioNeedSave = false;
                msg.arg1 = audioNeedSave ? 1 : 0;
                if (mVoiceManagerHandler != null) {
                    mVoiceManagerHandler.sendMessage(msg);
                }
            }
        } else {
            stopRecord();
            stopMicRecord();
            audioNeedSave = true;
            Message msg = new Message();
            msg.what = motionEvent.getAction();
            msg.arg1 = audioNeedSave ? 1 : 0;
            if (mVoiceManagerHandler != null) {
                mVoiceManagerHandler.sendMessage(msg);
            }
        }
    }

    /**
     * Drag feedback: the lock icon lights while the raw point is inside its rectangle; only
     * otherwise is the cancel icon tested, so at most one icon is lit and the lock case leaves the
     * cancel image as it was.
     */
    private void checkMoveRange(MotionEvent motionEvent) {
        if (mRectLock == null) {
            mRectLock = new Rect();
            mLockView.getGlobalVisibleRect(mRectLock);
        }
        if (mRectCancel == null) {
            mRectCancel = new Rect();
            mCancelView.getGlobalVisibleRect(mRectCancel);
        }
        int rawx = (int) motionEvent.getRawX();
        int rawy = (int) motionEvent.getRawY();
        Methods.logInfo(TAG, "checkMoveRange mRectLock = " + mRectLock.toString() + " mRectCancel = " + mRectCancel.toString());
        Methods.logInfo(TAG, "checkMoveRange rawx = " + rawx + " rawy = " + rawy);
        if (mRectLock.contains(rawx, rawy)) {
            Methods.logInfo(TAG, "移动到锁定区域" + "  " + "LOCK_TOUCH");
            mLockView.setImageResource(R.drawable.recorder_lock_turn_on);
        } else {
            mLockView.setImageResource(R.drawable.recorder_lock_normal);
            if (mRectCancel.contains(rawx, rawy)) {
                Methods.logInfo(TAG, "移动到取消区域" + "  " + "LOCK_TOUCH");
                mCancelView.setImageResource(R.drawable.recorder_cancel_turn_on);
            } else {
                mCancelView.setImageResource(R.drawable.recorder_cancel_normal);
            }
        }
    }

    /**
     * Resets only the UI side: clears the lock, restores the default save flag and resets the
     * views; callers stop the mic separately through stopMicRecord.
     */
    public void stopRecord() {
        Methods.logInfo(TAG, "stopRecord");
        isLock = false;

        audioNeedSave = true;

        resetViews();
    }

    private void stopMicRecord() {
        Methods.logInfo(TAG, "Mic 重置");
        mMicView.stopRecordSound();
    }

    /**
     * Cancel record via cancel gestures
     */
    private void cancelRecord() {
        // Unlike stopRecord, audioNeedSave is left alone; checkKeyUp sets it to false after this
        // call.
        isLock = false;
        resetViews();
        stopMicRecord();
    }

    /**
     * 开始录音 支持长按录音button上锁。
     */
    private void startRecord() {
        Methods.logInfo(TAG, "startRecord");
        // resetViews later restores this icon, the progress bar and the tip text; it does not
        // change the visibility of the mic, lock or cancel views set here.
        mStartIcon.setImageResource(R.drawable.recorder_start_btn_recording);
        mRecordingProgressBar.setVisibility(View.VISIBLE);
        mMicView.setVisibility(View.VISIBLE);
        mLockView.setVisibility(View.VISIBLE);
        mCancelView.setVisibility(View.VISIBLE);
        mTipTextView.setText("松开结束");
        mMicView.startRecordTime();
    }

    public void resetViews() {
        Methods.logInfo(TAG, "resetViews " + "LOCK_NORMAL");
        mStartIcon.setVisibility(View.VISIBLE);
        mStartIcon.setImageResource(R.drawable.recorder_start_btn_normal);
        mRecordingProgressBar.setVisibility(View.GONE);
        mLockView.setImageResource(R.drawable.recorder_lock_normal);
        mCancelView.setImageResource(R.drawable.recorder_cancel_normal);
        mTipTextView.setText("按住录音");
    }


    private void showToast(String message) {
        Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
    }

    public void setRecorderListener(RecorderListener listener) {
        mListener = listener;
    }

    public interface RecorderListener {
        void onLocked();
        void onClose(Sound_Pic_Data audioData);
    }
}
