/*
 * Runs the music crop page, where dragging a waveform view picks which stretch of a music track
 * plays under the video. setMusicParams must supply both durations and the listener before init,
 * because initData turns their ratio into the drag range in pixels. Touch events move the waveform
 * and convert its remaining length into start and end times for the labels. Lifting the finger
 * asks the listener to play that section. Back and confirm taps go to the same listener, and the
 * switch toggles the shared keepOriginalAudio flag.
 */
package com.obvadex.renren.android.video.edit;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.video.edit.view.WaveView;
import com.obvadex.renren.android.video.entity.ShortVideoEditSaveInfo;
import com.obvadex.renren.android.view.SlipButton;

import java.text.DecimalFormat;

/**
 * 裁剪音乐 manager
 */
public class MusicCropEditManager implements View.OnClickListener {
    private View mMusicCropPage;
    private Activity mActivity;
    private TextView mStartTime, mEndTime;
    private SlipButton mShortVideoOriginAudioBtn;

    private WaveView mWaveView;
    private IMusicCropPlayListener mMusicCropPlayListener;
    private boolean isInitiated = false;

    /**
     * View-local x at ACTION_DOWN. It is not updated on moves: each move shifts the view by its
     * offset, which brings the finger's view-local x back near this value.
     */
    private int lastX;

    public static final String TIME_UNIT = "s"; // 音乐时间单位
    /**
     * Divisor that turns the durations into seconds for the labels, so 7500 shows as "7.5s".
     */
    public static final double DELAY_FACTOR = 1000.0;

    private long mMusicDuration = 0;
    private long mVideoDuration = 0;

    private int mMusicCropLen = 0;// 音频裁剪区域长度(即进度条最大值)(逻辑长度)
    private int mMusicCropUnitLen = 0;// 最小拖动单元
    private int mLeftMusicCropLen = 0;// 剩余多少像素位置可以拖动
    private DecimalFormat decimalFormat;

    public interface IMusicCropPlayListener {
        void playSecion(int start, int end);

        void back();

        void confirm();
    }

    public MusicCropEditManager(View musicCropPage, Activity activity) {
        mActivity = activity;
        mMusicCropPage = musicCropPage;
        initView();
        decimalFormat = new DecimalFormat("#0.0");
    }

    /**
     * Listeners are attached once, but initData runs on every call, so new durations from
     * setMusicParams reset the range and labels before the view is laid out and redrawn.
     */
    public void init() {
        if (!isInitiated) {
            initEvent();
            isInitiated = true;
        }
        initData();
        mWaveView.requestLayout();
        mWaveView.invalidate();
    }

    private void initEvent() {
        mWaveView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int curX = (int) event.getX();
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        lastX = curX;
                        break;
                    // Only lifting the finger starts playback; moves just slide the view and
                    // update the labels.
                    case MotionEvent.ACTION_UP:
                        int offsetX = curX - lastX;
                        updateCropState(v, offsetX, true);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        offsetX = curX - lastX;
                        updateCropState(v, offsetX, false);
                        break;
                }
                // Returning true consumes the gesture, so MOVE and UP events keep arriving.
                return true;
            }
        });
    }

    private void updateCropState(View v, int offsetX, boolean isPlayMusic) {
        // The remaining length must stay between one unit and the full crop length. If the music
        // is shorter than the video, or the video duration is 0, the crop length is below one
        // unit, so every drag is ignored.
        if (mLeftMusicCropLen + offsetX >= mMusicCropUnitLen &&
            mLeftMusicCropLen + offsetX <= mMusicCropLen) {
            mLeftMusicCropLen += offsetX;
            v.layout(v.getLeft() + offsetX, v.getTop(), v.getRight() + offsetX, v.getBottom());
            // 通过剩余部分计算播放区域
            double startTime = mMusicDuration * 1.0 / mMusicCropLen * (mMusicCropLen -
                mLeftMusicCropLen);
            // The end is always the start plus the video length, so the window matches the video.
            // At the minimum remaining of one unit (200 of 600), the start is 20000 and the end
            // 30000, the end of the music.
            double endTime = mVideoDuration + startTime;
            if (null != mMusicCropPlayListener && isPlayMusic) {
                mMusicCropPlayListener.playSecion((int) startTime, (int) endTime);
            }
            String startTimeString = decimalFormat.format(startTime / DELAY_FACTOR);
            String endTimeString = decimalFormat.format(endTime / DELAY_FACTOR);
            mStartTime.setText(startTimeString + TIME_UNIT);
            mEndTime.setText(endTimeString + TIME_UNIT);
        }
    }

    /**
     * Must be called before init; the listener is used for playback, back and confirm.
     */
    public void setMusicParams(long musicDuration, long videoDuration, IMusicCropPlayListener listener) {
        mMusicDuration = musicDuration;
        mVideoDuration = videoDuration;
        mMusicCropPlayListener = listener;
    }

    private void initView() {
        ImageView mBackBtn = (ImageView) mMusicCropPage.findViewById(R.id.back_btn);
        TextView mMiddleTitle = (TextView) mMusicCropPage.findViewById(R.id.middle_title);
        TextView mRightTitle = (TextView) mMusicCropPage.findViewById(R.id.right_title);
        mStartTime = (TextView) mMusicCropPage.findViewById(R.id.start_time);
        mEndTime = (TextView) mMusicCropPage.findViewById(R.id.end_time);
        mWaveView = (WaveView) mMusicCropPage.findViewById(R.id.wave_wv);
        mShortVideoOriginAudioBtn = (SlipButton) mMusicCropPage.findViewById(R.id.video_audio_open);
        mBackBtn.setVisibility(View.VISIBLE);// 默认显示返回按钮
        mMiddleTitle.setText("音乐编辑");
        mRightTitle.setText("确定");
        mBackBtn.setOnClickListener(this);
        mRightTitle.setOnClickListener(this);
        // The switch starts from the flag saved in ShortVideoEditSaveInfo.
        mShortVideoOriginAudioBtn.setStatus(ShortVideoEditSaveInfo.getInstance().keepOriginalAudio);
        mShortVideoOriginAudioBtn.SetOnChangedListener(new SlipButton.OnChangedListener() {

            @Override
            public void onChanged(View v, boolean checkState) {
                switchShortVideoOriginAudioStatus();
            }
        });
    }

    /**
     * Music 30000 and video 10000 give a ratio of 3. With a unit of 200 px the crop length is 600,
     * and the remaining length starts at 600, which puts the start at 0.
     */
    private void initData() {
        float ratio = 0.0f;
        if (mVideoDuration != 0) {
            ratio = mMusicDuration * 1.0f / mVideoDuration;
        }
        mMusicCropUnitLen = (int) mActivity.getResources().getDimension(R.dimen.rectangle_img_width);
        // Rounded up, so a fractional ratio still gives a whole-pixel range.
        mMusicCropLen = (int) Math.ceil(ratio * mMusicCropUnitLen);
        mLeftMusicCropLen = mMusicCropLen;

        mWaveView.setRatio(ratio);
        mStartTime.setText("0.0" + TIME_UNIT);
        String endTime = decimalFormat.format(mVideoDuration / DELAY_FACTOR);
        mEndTime.setText(endTime + TIME_UNIT);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                if (null != mMusicCropPlayListener) {
                    mMusicCropPlayListener.back();
                }
                break;
            case R.id.right_title:
                if (null != mMusicCropPlayListener) {
                    mMusicCropPlayListener.confirm();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Flips the shared flag and the switch display together, so the value shown always matches the
     * stored one.
     */
    private void switchShortVideoOriginAudioStatus() {
        if (ShortVideoEditSaveInfo.getInstance().keepOriginalAudio) {
            mShortVideoOriginAudioBtn.setStatus(false);
            ShortVideoEditSaveInfo.getInstance().keepOriginalAudio = false;
        } else {
            mShortVideoOriginAudioBtn.setStatus(true);
            ShortVideoEditSaveInfo.getInstance().keepOriginalAudio = true;
        }
    }
}
