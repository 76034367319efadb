/*
 * Shows a voice-recording overlay that is driven by touch events from a record button, which the
 * host forwards through setOnRecordVoiceMotionEvent. A down event shows the overlay and starts
 * AudioPlayer recording. A move event decides whether the finger is over the cancel target, using
 * a screen rectangle measured once after layout. An up or cancel event hides the overlay and stops
 * recording, and it sets isSaveFile according to whether the gesture ended on the cancel target.
 * When recording succeeds, onEncoderEnd waits 500 ms on the main handler and then passes the file
 * to OnSendVoiceListener if it is still marked for saving and lasts at least 1000 ms. The
 * RecordAudioListener callbacks post volume and countdown updates to the main handler.
 */
package com.obvadex.renren.android.lib.im.views;

import android.content.Context;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.obvadex.base.ObvaDexApplication;
import com.obvadex.base.utils.T;
import com.obvadex.renren.android.lib.audio.listeners.RecordAudioListener;
import com.obvadex.renren.android.lib.base.utils.imTransform.AudioPlayer;
import com.obvadex.renren.android.lib.im.R;

/**
 * description: 录制语音控件
 */
public class ChatRecordVoiceView extends ConstraintLayout implements RecordAudioListener {

    private TextView mTvChatMessageListBottomRecordVoiceCancelTip;
    private View mVChatMessageListBottomRecordVoiceCancelTip;
    private ChatRecordVoiceVolumeView mCvvChatMessageListBottomRecordVoiceVolume;
    private TextView mTvChatMessageListBottomRecordVoiceVolumeCountDownTip;
    private ImageView mIvChatMessageListBottomRecordVoiceLeft;
    /**
     * Set on each move event while the finger is inside mRectF, then read and cleared by the up or
     * cancel branch.
     */
    private boolean isCancelRecord;
    /**
     * Screen coordinates of the cancel target, filled after layout by initListener. Its width
     * stays 0 until then, and move events are ignored while it is 0.
     */
    private RectF mRectF = new RectF();
    /**
     * Written by the up or cancel branch and by onRecordEnd, and read inside the delayed runnable
     * in onEncoderEnd, so the value that counts is the one held 500 ms after onEncoderEnd is
     * called.
     */
    private boolean isSaveFile;

    @Override
    public void onStartRecord() {

    }

    @Override
    public void onRecording(int volume, long l) {
        // Posted so that setVolume, which invalidates the bar view, runs on the main thread.
        ObvaDexApplication.getMainHandler().post(() -> setVolume(volume));
    }

    @Override
    public void onRecordEnd(String file, boolean isSaveFile) {
        // Only stores the flag; onEncoderEnd is what acts on it.
        this.isSaveFile = isSaveFile;
    }

    @Override
    public void onEncoderEnd(String file, long durationTime) {
        // The overlay is hidden and the cancel highlight cleared whether or not anything is sent.
        ObvaDexApplication.getMainHandler().postDelayed(() -> {
            setVisibility(INVISIBLE);
            mVChatMessageListBottomRecordVoiceCancelTip.setSelected(false);
            mTvChatMessageListBottomRecordVoiceCancelTip.setSelected(false);

            // An empty or null path, or a cancelled recording, sends nothing.
            if (isSaveFile && !TextUtils.isEmpty(file)) {
                 if (mOnSendVoiceListener != null) {

                     // 此处判斷是否录制时间小于1s
                     if(durationTime < 1000){
                         T.show("说话时间太短了");
                     }else{
                         // For example, a duration of 1500 reaches the listener, while 800 only
                         // shows the toast and the file is not passed on.
                         mOnSendVoiceListener.sendVoiceMsg(file, durationTime);
                     }

                }
            }
        }, 500);

    }

    @Override
    public void onCountDown(long l) {
        ObvaDexApplication.getMainHandler().post(() -> {

            // Integer division drops the fraction: for l = 2300, 2300 / 1000 is 2, so time is 3,
            // and any l below 1000 gives 5.
            int time = (5 - (int) (l / 1000));

            // Repeated ticks within the same second produce the same digit, so the visibility
            // changes and setText are skipped.
            if (mTvChatMessageListBottomRecordVoiceVolumeCountDownTip.getText().equals(String.valueOf(time))) {
                return;
            }
            // Swaps the microphone icon and volume bars for the countdown digit; ACTION_DOWN swaps
            // them back.
            mIvChatMessageListBottomRecordVoiceLeft.setVisibility(View.INVISIBLE);
            mCvvChatMessageListBottomRecordVoiceVolume.setVisibility(View.INVISIBLE);
            mTvChatMessageListBottomRecordVoiceVolumeCountDownTip.setVisibility(View.VISIBLE);
            mTvChatMessageListBottomRecordVoiceVolumeCountDownTip.setText(String.valueOf(time));
        });
    }

    /**
     * While this is null, finished recordings are dropped after the overlay hides.
     */
    private OnSendVoiceListener mOnSendVoiceListener;

    public interface OnSendVoiceListener {
        void sendVoiceMsg(String file, long durationTime);
    }

    public void setOnSendVoiceListener(OnSendVoiceListener onSendVoiceListener) {
        mOnSendVoiceListener = onSendVoiceListener;
    }

    public ChatRecordVoiceView(Context context) {
        super(context);
        init(context);
    }

    public ChatRecordVoiceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ChatRecordVoiceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Inflation must come first, because initView looks up the inflated children and initListener
     * uses them.
     */
    private void init(Context context) {
        View.inflate(context, R.layout.include_chat_message_bottom_recod_voice, this);
        initView();
        initListener();
    }

    private void initListener() {
        // 聊天室录制语音关闭按钮
        mVChatMessageListBottomRecordVoiceCancelTip.post(() -> {
            int[] location = new int[2];
            mVChatMessageListBottomRecordVoiceCancelTip.getLocationOnScreen(location);
            int left = location[0];
            int top = location[1];
            int right = left + mVChatMessageListBottomRecordVoiceCancelTip.getWidth();
            int bottom = top + mVChatMessageListBottomRecordVoiceCancelTip.getHeight();
            mRectF.set(left, top, right, bottom);
        });
    }

    private void initView() {
        // 聊天室录制语音关闭按钮
        mTvChatMessageListBottomRecordVoiceCancelTip = findViewById(R.id.tv_chat_message_list_bottom_record_voice_cancel_tip);
        mVChatMessageListBottomRecordVoiceCancelTip = findViewById(R.id.v_chat_message_list_bottom_record_voice_cancel_tip);
        // 音量显示控件
        mCvvChatMessageListBottomRecordVoiceVolume = findViewById(R.id.cvv_chat_message_list_bottom_record_voice_volume);
        // 麦克风
        mIvChatMessageListBottomRecordVoiceLeft = findViewById(R.id.iv_chat_message_list_bottom_record_voice_left);
        // 音量显示倒计时
        mTvChatMessageListBottomRecordVoiceVolumeCountDownTip = findViewById(R.id.tv_chat_message_list_bottom_record_voice_volume_count_down_tip);
    }

    /**
     * Expects the whole gesture from down to up. Raw screen coordinates are compared against
     * mRectF, which is also in screen coordinates.
     */
    public void setOnRecordVoiceMotionEvent(MotionEvent motionEvent) {
        switch (motionEvent.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                setVisibility(VISIBLE);
                //重置界面
                mIvChatMessageListBottomRecordVoiceLeft.setVisibility(View.VISIBLE);
                mCvvChatMessageListBottomRecordVoiceVolume.setVisibility(View.VISIBLE);
                mTvChatMessageListBottomRecordVoiceVolumeCountDownTip.setVisibility(View.INVISIBLE);

                //开始录音
                AudioPlayer.getInstance().startRecord(new AudioPlayer.Callback() {
                    @Override
                    public void onCompletion(Boolean success) {
                        if (success) { //录音结束
                            // Only a successful recording reaches onEncoderEnd; on failure the
                            // overlay is already hidden by the up branch and nothing is sent.
                            onEncoderEnd(AudioPlayer.getInstance().getPath(), AudioPlayer.getInstance().getDuration());
                        }
                    }

                    @Override
                    public void onRecording(int radio) {
                        setVolume(radio);
                    }
                });
                break;
            case MotionEvent.ACTION_MOVE: {
                // 手指移动，判断是否处于取消区域
                float rawX = motionEvent.getRawX();
                float rawY = motionEvent.getRawY();

                // 还没创建视图
                if (mRectF.width() == 0) {
                    // Until the posted measurement has run, the cancel flag and highlight keep
                    // their previous state.
                    return;
                }

                // 录制语音关闭按钮事件触发点
                if (rawX > mRectF.left && rawX < mRectF.right) {
                    if (rawY > mRectF.top && rawY < mRectF.bottom) {
                        mVChatMessageListBottomRecordVoiceCancelTip.setSelected(true);
                        mTvChatMessageListBottomRecordVoiceCancelTip.setSelected(true);
                        isCancelRecord = true;
                    } else {
                        isCancelRecord = false;
                        mVChatMessageListBottomRecordVoiceCancelTip.setSelected(false);
                        mTvChatMessageListBottomRecordVoiceCancelTip.setSelected(false);
                    }
                } else {
                    isCancelRecord = false;
                    mVChatMessageListBottomRecordVoiceCancelTip.setSelected(false);
                    mTvChatMessageListBottomRecordVoiceCancelTip.setSelected(false);
                }
            }
            break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                // Both branches stop recording the same way. Only isSaveFile differs, and it
                // decides whether onEncoderEnd passes the file on.
                setVisibility(INVISIBLE);
                mVChatMessageListBottomRecordVoiceCancelTip.setSelected(false);
                mTvChatMessageListBottomRecordVoiceCancelTip.setSelected(false);
                if (isCancelRecord) {
                    isCancelRecord = false;
                    isSaveFile = false;
                    //取消录音
                    AudioPlayer.getInstance().stopRecord();
                } else {
                    isSaveFile = true;
                    //结束录音
                    AudioPlayer.getInstance().stopRecord();
                }
            }
            default:
                break;
        }
    }

    /**
     * The bar view ignores a value equal to the current one.
     */
    public void setVolume(int volume) {
        mCvvChatMessageListBottomRecordVoiceVolume.setVolume(volume);
    }
}
