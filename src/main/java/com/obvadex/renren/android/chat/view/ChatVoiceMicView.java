/*
 * Shows a voice recording panel with a seconds counter and a left/right volume meter. Two Timers
 * run on background threads and post messages to a Handler, so all view changes happen on the
 * thread that inflated the view. Callers call startRecordTime and startVolumeProgress when
 * recording begins and stopRecordSound when it ends. The counter also calls stopRecordSound on its
 * own after 60 seconds, which then notifies the registered listener.
 */
package com.obvadex.renren.android.chat.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.utils.Methods;

import java.util.Timer;
import java.util.TimerTask;

public class ChatVoiceMicView extends RelativeLayout {

    private String TAG = "ChatVoiceMicView";

    private final int TIME_COUNT_OVER = 4;
    private final int TIME_COUNT_MSG = 2;
    private final int VOLUME_CHANGE_MSG = 3;
    /**
     * Length in seconds at which the counter ends the recording.
     */
    private final int sunTime = 60; //录音时长
    /**
     * Static, so every instance shares the last level passed to setVolume.
     */
    private static int volume = 0;

    private int time;
    private TextView recordTime;
    private Handler handler;
    private Timer timeTimer;
    private Timer volumeTimer;
    private ImageView mStrengthLeftView;
    private ImageView mStrengthRightView;

    ChatVoiceStopRecordListener mListener;

    private final int[] mStrengthLeftResIds =
            new int[]{R.drawable.record_strength_progress_left_0,
                    R.drawable.record_strength_progress_left_1,
                    R.drawable.record_strength_progress_left_2,
                    R.drawable.record_strength_progress_left_3,
                    R.drawable.record_strength_progress_left_4,
                    R.drawable.record_strength_progress_left_5};
    
    private final int[] mStrengthRightResIds =
            new int[]{R.drawable.record_strength_progress_right_0,
                    R.drawable.record_strength_progress_right_1,
                    R.drawable.record_strength_progress_right_2,
                    R.drawable.record_strength_progress_right_3,
                    R.drawable.record_strength_progress_right_4,
                    R.drawable.record_strength_progress_right_5};

    public ChatVoiceMicView(Context context) {
        super(context);
    }

    public ChatVoiceMicView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ChatVoiceMicView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The child views exist only after inflation, so the lookups and the first "0" label happen
     * here rather than in the constructors.
     */
    @Override
    protected void onFinishInflate() {
        initMicView();
        setRecordTime();
    }

    private void initMicView() {
        recordTime = (TextView) findViewById(R.id.record_time);
        mStrengthLeftView = (ImageView) findViewById(R.id.record_strength_progress_left);
        mStrengthRightView = (ImageView) findViewById(R.id.record_strength_progress_right);
        
        initHandler();
    }

    /**
     * The colour changes only at 0 (grey), 1 (normal) and 50 (red). Other values keep the previous
     * colour, so the red warning lasts from 50 to 60.
     */
    private void setRecordTime() {
        if(time == 0){
            recordTime.setTextColor(getResources().getColor(R.color.chat_voice_publisher_time_grey));
        }else if(time == 50){
            recordTime.setTextColor(getResources().getColor(R.color.red));
        }else if(time == 1) {
            recordTime.setTextColor(getResources().getColor(R.color.chat_voice_publisher_time_normal));
        }
        this.recordTime.setText(getResources().getString(R.string.sound56_record_time, time));
    }

    /**
     * Created once; a second call keeps the existing handler. Its no-argument constructor binds it
     * to the calling thread's looper, which is the inflating thread.
     */
    private void initHandler() {
        if (handler != null)
            return;
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case TIME_COUNT_MSG:
                        setRecordTime();
                        break;
                    case TIME_COUNT_OVER:
                        stopRecordSound();
                        break;
                    case VOLUME_CHANGE_MSG:
                        Methods.logInfo(TAG, "case VOLUME_CHANGE_MSG");
                        setVolumeProgress();
                        break;
                }
            }
        };
    }

    public void startRecordTime() {
        time = 0;
        this.setRecordTime();
        startTimeIncreased();
    }

    /**
     * Ticks once a second after a one-second delay. Ticks past 60 post nothing. At exactly 60, the
     * stop message is sent 300 ms late, so the "60" label is shown before the reset.
     */
    private void startTimeIncreased() {
        timeTimer = new Timer();
        timeTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                time++;
                if(time > sunTime){
                    return;
                }
                Message msg = Message.obtain();
                msg.what = TIME_COUNT_MSG;
                handler.sendMessage(msg);

                if (time == sunTime) {
                    Message msgEnd = Message.obtain();
                    msgEnd.what = TIME_COUNT_OVER;
                    handler.sendMessageDelayed(msgEnd, 300);
                }
            }
        }, 1000, 1000);
    }
    
    /**
     * Maps the level to one of six images. Below 10 gives 0. Otherwise the index is volume/20+1,
     * capped at 5. For example, 45 gives 3 and 150 gives 8, which is clamped to 5.
     */
    private void setVolumeProgress(){
        Methods.logInfo(TAG, "setVolumeProgress()");

        int tmpVolume = volume/20 + 1;
        if(volume< 10){
            tmpVolume = 0;
        }
        if(tmpVolume > 5){
            tmpVolume = 5;
        }
        mStrengthLeftView.setImageResource(mStrengthLeftResIds[tmpVolume]);
        mStrengthRightView.setImageResource(mStrengthRightResIds[tmpVolume]);
    }

    public void startVolumeProgress() {
        voluePorgressing();
    }

    /**
     * Every 100 ms, asks the handler to redraw the meter from the shared volume; the first request
     * goes out at once.
     */
    private void voluePorgressing() {
        volumeTimer = new Timer();
        volumeTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                Message msg = Message.obtain();
                msg.what = VOLUME_CHANGE_MSG;
                if (handler != null) {
                    handler.sendMessage(msg);
                }
            }
        }, 0, 100);
    }
    
    public static void setVolume(int newVolume){
        volume = newVolume;
    }

    public void stopVolumeProgress() {
        if (volumeTimer != null) {
            volumeTimer.cancel();
        }
    }

    /**
     * Cancels the counter, resets the label to 0 and grey, zeroes the volume, stops the meter and
     * draws its empty image, and only then tells the listener.
     */
    public void stopRecordSound() {
        Methods.logInfo(TAG, "stopRecordSound()");
        if (timeTimer != null) {
            timeTimer.cancel();
        }
        time = 0;
        setRecordTime();
        
        volume = 0;
        stopVolumeProgress();
        setVolumeProgress();
        if(mListener !=null){
            mListener.stopVoiceRecord();
        }
        
    }

    public void setVoiceStopRecordListener(ChatVoiceStopRecordListener listener){
        mListener = listener;
    }

    public interface ChatVoiceStopRecordListener{
        void stopVoiceRecord();
    }
}
