/*
 * Compound view that shows one voice clip with a play button, play time, progress bar and unread
 * flag. onFinishInflate binds the child views and wraps them in a SoundPlayController.
 * setAudioData then feeds that controller a model, picks icons through setAudioPlayViewResources,
 * sets the unread flag from VoiceStatusController and installs a click listener that toggles
 * playback. A click stops playback when this model's id is the globally playing id; otherwise it
 * starts playback and, for non-comment clips, records the voice as read. play() bypasses the
 * controller and goes straight to the SoundPlayer singleton.
 */
package com.obvadex.renren.android.ui.base;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.music.ugc.VoiceStatusController;
import com.obvadex.renren.android.music.ugc.VoiceStatusStatiticsListener;
import com.obvadex.renren.android.music.ugc.audio.SoundPlayer;
import com.obvadex.renren.android.music.ugc.model.AudioModel;
import com.obvadex.renren.android.soundUGCPublisher.SoundPlayController;

public class AudioComponentView extends RelativeLayout{

    public static final String TAG = "AudioController";

    private Context mContext;
    private ImageView mAudioButton;
    private TextView mAudioPlayTime;
    private ProgressBar mAudioProgressbar;
    private ImageView mAudioPlayFlag;
    private AudioModel mAudioModel;
    private SoundPlayController mSoundPlayController;
    private VoiceStatusStatiticsListener mVoiceStatusStatisticsListener;

    /**
     * These are position codes for setAudioPlayViewResources. Because they are final and
     * initialised with constants, they can serve as switch case labels even though they are
     * instance fields.
     */
    public final int AudioNormal = 1;
    public final int AudioNewsfeedComment = 2;
    public final int AudioTerminalComment = 3;
    public final int AudioTerminalPhoto = 4;

    public AudioComponentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The styled attributes are obtained and recycled at once, and no value is read from them.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AudioController);
        a.recycle();
        mContext = context;
    }

    public AudioComponentView(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        mAudioButton = (ImageView)this.findViewById(R.id.audioBtn);
        mAudioPlayTime = (TextView)this.findViewById(R.id.audioPlayTime);
        mAudioProgressbar = (ProgressBar)this.findViewById(R.id.audioProgressBar);
        mAudioPlayFlag = (ImageView)this.findViewById(R.id.audioPlayFlag);
        // The controller needs the four children, so it can only be built once inflation has
        // attached them. A view created in code gets its controller lazily in setAudioData
        // instead, and its child fields are then still null.
        mSoundPlayController = new SoundPlayController(mContext, mAudioButton, mAudioPlayTime, mAudioProgressbar);
    }

    public void setAudioData(AudioModel model){

        // A null model leaves the view unchanged, including any model and click listener set
        // earlier.
        if(model == null) {
            return;
        }
        if(mSoundPlayController == null) {
            mSoundPlayController = new SoundPlayController(mContext, mAudioButton, mAudioPlayTime, mAudioProgressbar);
        }
        if(mSoundPlayController == null) {
            return;
        }

        mAudioModel = model;

        mAudioModel.getSoundData().setSoundPlayId(mAudioModel.getId());
        // This always applies the large-icon AudioNormal resources. To use another position, call
        // setAudioPlayViewResources again after setAudioData.
        setAudioPlayViewResources(AudioNormal);

        mSoundPlayController.setSoundData(mAudioModel.getSoundData());

        // Comment clips never show the unread flag (GONE, taking no space). Other clips show it
        // until VoiceStatusController reports the voice id as read.
        if(model.isAudioComment() == true) {
            if (mAudioPlayFlag != null) {
                mAudioPlayFlag.setVisibility(View.GONE);
            }
        } else {
            this.setAudioStatusFlag(VoiceStatusController.getInstance().isRead(mAudioModel.getVoiceId()));
        }

        this.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clips without a voice URL ignore clicks.
                if(mAudioModel != null && !TextUtils.isEmpty(mAudioModel.getVoiceUrl())) {

                    if(mSoundPlayController != null) {

                        // Clicking the clip that is currently playing stops it. A click on any
                        // other clip tries to start this one.
                        if(mAudioModel.getId().equals(AudioModel.getPlayingId())) {
                            mSoundPlayController.stopSoundPlay();
                        } else if(mSoundPlayController.startSoundPaly()) {
                            onStartPlayVoice();
                            long voiceId = mAudioModel.getVoiceId();
                            // Only non-comment clips are recorded, and only once, because an id
                            // already marked as read is skipped.
                            if(!mAudioModel.isAudioComment() && !VoiceStatusController.getInstance().isRead(voiceId)){
                                VoiceStatusController.getInstance().insertVoiceRecord(mContext, voiceId, null);
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * 设置各处的 AudioPlayView 的资源文件
     * 注意:若是想添加一个位置的资源改变，需要加一个参数和修改此方法
     *
     */
    public void setAudioPlayViewResources(int AudioViewPosition) {
        if(mSoundPlayController == null) {
            return;
        }

        // Values outside 1..4 match no case and leave the controller's icons as they were. For
        // example, AudioNewsfeedComment (2) selects the small icon and the small wave animation
        // list.
        switch(AudioViewPosition) {

            case AudioNormal:
            case AudioTerminalPhoto:
                mSoundPlayController.setPlayButtonIcon(R.drawable.feed_btn_big_voice_speaking);
                mSoundPlayController.setPauseButtonIcon(R.drawable.feed_btn_big_voice_speaking);
                mSoundPlayController.setIsShowPlayAnimation(true);
                break;
            case AudioNewsfeedComment:
            case AudioTerminalComment:
                mSoundPlayController.setPlayButtonIcon(R.drawable.feed_btn_small_voice_speaking);
                mSoundPlayController.setPauseButtonIcon(R.drawable.feed_btn_small_voice_speaking);
                mSoundPlayController.setIsShowPlayAnimation(true, R.drawable.v5_7_small_wave_animation_list);
                break;
        }
    }

    /**
     * setAudioData must have stored a model first, because mAudioModel is used directly here. The
     * stored statistics listener is passed along.
     */
    public void play(){
        SoundPlayer.getInstance().play(mAudioModel.getVoiceUrl(), mAudioModel.getId(),null, null,
                mVoiceStatusStatisticsListener);
    }

    /**
     * 设置语音统计监听
     * @param voiceStatusStatisticsListener
     */
    public void setVoiceStatusStatiticsListener(VoiceStatusStatiticsListener voiceStatusStatisticsListener){
        mVoiceStatusStatisticsListener = voiceStatusStatisticsListener;
        // If the controller does not exist yet, the listener is only kept here for play().
        // setAudioData does not forward it to a controller it creates later.
        if (mSoundPlayController != null) {
            mSoundPlayController.setVoiceStatusStatiticsListener(mVoiceStatusStatisticsListener);
        }
    }

    /**
     * 设置是否已读标识
     */
    public void setAudioStatusFlag(boolean isRead) {
        // A read clip hides the flag with INVISIBLE, which keeps its layout space, unlike the GONE
        // used for comment clips.
        if(isRead) {
            if(mAudioPlayFlag != null) {
                mAudioPlayFlag.setVisibility(View.INVISIBLE);
            }
        } else {
            if(mAudioPlayFlag != null) {
                mAudioPlayFlag.setVisibility(View.VISIBLE);
            }
        }
    }

    public void onStartPlayVoice() {
        // The change is posted to the view's message queue, so it runs on the UI thread whichever
        // thread calls this method.
        post(new Runnable() {
            @Override
            public void run() {
                if(mAudioPlayFlag != null) {
                    mAudioPlayFlag.setVisibility(View.INVISIBLE);
                }
            }
        });
    }
}
