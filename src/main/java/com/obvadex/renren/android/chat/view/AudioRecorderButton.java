/*
 * A press-and-hold button that drives voice recording. Touches open a recording prompt, track
 * whether the finger slides out to cancel, and on release tell a caller-supplied handler whether
 * to keep the audio. The button does not record; it posts messages whose what is the MotionEvent
 * action and whose arg1, on release, is 1 to save or 0 to discard. A one-second Timer counts
 * elapsed seconds, turns the DialogManager prompt into a countdown near the limit, and past 60
 * seconds ends the recording as a saved release. isRecording, time, the timer and audioNeedSave
 * are shared across events, and reset clears them after each release, cancel or timeout.
 */
package com.obvadex.renren.android.chat.view;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.chat.ChatUtil;
import com.obvadex.renren.android.service.VarComponent;
import com.obvadex.renren.android.service.VoicePlayer;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.base.utils.PermissionUtils;

import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("AppCompatCustomView")
public class AudioRecorderButton extends Button {

    /**
     * Pixels of slack above and below the button before a move counts as a cancel; horizontally
     * there is none.
     */
    private static final int DISTANCE_Y_CANCEL = 50;

    private boolean isRecording = false;
    private DialogManager mDialogManager;
    private Timer timeTimer;
    private int time;
    /**
     * Recording limit in seconds; a timer tick past it forces a saved stop.
     */
    private final int sunTime = 60;

    /**
     * Whether the last stop keeps the audio, sent as arg1 1 or 0.
     */
    private boolean audioNeedSave = true;

    /**
     * Receives the recording messages; while null, touches only update the dialog.
     */
    private Handler mVoiceManagerHandler;


    /**
     * The handler is built here, bound to the constructing thread's looper, so it exists before
     * any timer tick posts to it.
     */
    public AudioRecorderButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDialogManager = new DialogManager(getContext());
        initHandler();
    }

    public AudioRecorderButton(Context context) {
        this(context, null);
    }

    public void setVoiceManagerHandler(Handler handler) {
        mVoiceManagerHandler = handler;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        //没有录音权限时向用户申请
        if (!PermissionUtils.hasPermission(getContext(), Manifest.permission.RECORD_AUDIO)) {
            // Without the permission, the button asks for it with request code 1006 and consumes
            // the event, so this press starts nothing.
            PermissionUtils.requestPermissions(VarComponent.getCurrentActivity(), new String[]{Manifest.permission.RECORD_AUDIO}, 1006);
            return true;
        }

        int action = event.getAction();
        int x = (int)event.getX();
        int y = (int)event.getY();
        switch(action){
            case MotionEvent.ACTION_DOWN:
                Methods.addLocalStatistics("10916");//发语音点击事件
                // A press starts only if ChatUtil.checkHasSDCard and Methods.isAvaiableSpace(10)
                // both pass. Otherwise it shows a toast and returns true without calling super.
                if(ChatUtil.checkHasSDCard() && Methods.isAvaiableSpace(10)){
                    VoicePlayer.getInstance().checkPauseVoice();
                    if (mVoiceManagerHandler != null){
                        mVoiceManagerHandler.sendEmptyMessage(event.getAction());
                    }
                    isRecording = true;
                    mDialogManager.showRecordingDialog();
                    startTimeIncreased();
                }else{//无SDCard或空间不足
                    Methods.showToast(R.string.ChatContentFragment_java_4, true);
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Moves are ignored until a press has started recording. The cancel display set
                // here is overwritten on the next timer tick, which calls recording or
                // timeCountdown.
                if (isRecording) {
                    if (wantToCancel(x, y)) {
                        mDialogManager.wantToCancel();
                    }

                    if (mVoiceManagerHandler != null) {
                        mVoiceManagerHandler.sendEmptyMessage(event.getAction());
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                mDialogManager.dimissDialog();
                // A release inside the zone sends arg1 1, and a release outside sends arg1 0.
                if (!wantToCancel(x, y)) {
                    audioNeedSave = true;
                    Message msg = new Message();
                    msg.what = event.getAction();
                    msg.arg1 = audioNeedSave ? 1 : 0;
                    if (mVoiceManagerHandler != null){
                        mVoiceManagerHandler.sendMessage(msg);
                    }
                } else {
                    if (mVoiceManagerHandler != null) {
                        Message msg = new Message();
                        msg.what = event.getAction();
                        audioNeedSave = false;
                        msg.arg1 = audioNeedSave ? 1 : 0;
                        if (mVoiceManagerHandler != null){
                            mVoiceManagerHandler.sendMessage(msg);
                        }
                    }
                }
                // Cancels the timer so no further ticks arrive after release.
                reset();
                break;
            // A system cancel discards the clip by sending ACTION_UP with arg1 0, so the handler
            // treats it like a cancelled release.
            case MotionEvent.ACTION_CANCEL:
                if (isRecording && mVoiceManagerHandler != null) {
                    audioNeedSave = false;
                    Message msg = new Message();
                    msg.what = MotionEvent.ACTION_UP;
                    msg.arg1 = audioNeedSave ? 1 : 0;
                    mVoiceManagerHandler.sendMessage(msg);
                }
                reset();
                break;
        }
        // Passing the event on lets Button keep its press state and click handling.
        return super.onTouchEvent(event);
    }

    /**
     * Has an effect only while the recording dialog is showing.
     */
    public void setVoiceSize(int size) {
        mDialogManager.updateVoiceLevel(size);
    }

    /**
     * A cancelled Timer cannot be reused, so startTimeIncreased builds a new one on each press.
     * time is zeroed only when a timer exists.
     */
    private void reset() {
        isRecording = false;
        mDialogManager.dimissDialog();
        if (timeTimer != null) {
            timeTimer.cancel();
            time = 0;
        }
    }

    /**
     * Example: on a 200 by 100 button, y = -40 stays in range, while y = -60, y = 151 or x = -1
     * count as cancel.
     */
    private boolean wantToCancel(int x, int y) {
        if (x < 0 || x > getWidth()) {
            return true;
        }

        if (y < -DISTANCE_Y_CANCEL || y > getHeight() + DISTANCE_Y_CANCEL) {
            return true;
        }

        return false;
    }

    /**
     * The task runs on the Timer thread with no initial delay, so time reaches 1 at once. Ticks 1
     * to 60 post UI updates; tick 61 exceeds sunTime, dismisses the dialog, sends a saved
     * ACTION_UP and calls reset, which cancels this timer from inside its own task.
     */
    private void startTimeIncreased() {
        timeTimer = new Timer();
        timeTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                time ++;
                if (time > sunTime) {
                    mDialogManager.dimissDialog();
                    audioNeedSave = true;
                    Message msg = new Message();
                    msg.what = MotionEvent.ACTION_UP;
                    msg.arg1 = audioNeedSave ? 1 : 0;
                    if (mVoiceManagerHandler != null){
                        mVoiceManagerHandler.sendMessage(msg);
                    }
                    reset();
                } else {
                    Message msg = new Message();
                    msg.what = time;
                    // UI changes go through handler, because this branch runs on the Timer thread.
                    handler.sendMessage(msg);
                }
            }
        }, 0, 1000);
    }

    private Handler handler;
    private void initHandler() {
        if (handler != null) {
            return;
        }
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Past 54 seconds the prompt becomes a countdown. The remaining seconds are read
                // from the field time when the message is handled, so tick 55 shows 5 and tick 60
                // shows 0.
                if (msg.what > sunTime - 6) {
                    mDialogManager.timeCountdown(sunTime - time);
                } else {
                    mDialogManager.recording();
                }
            }
        };
    }
}
