/*
 * Wraps a ShortVideoPlayerForMerge so an activity can drive playback on a GPUImageView. The
 * constructor stores the activity, view and bundle. init creates the player if needed, feeds it
 * the bundle, wires an optional seek bar and starts video and audio. About 200 ms later, a posted
 * task applies the start and end times from the ShortVideoEditSaveInfo instance as the play range.
 * Every other method forwards to the player, and does nothing or returns a fallback while the
 * player is null; stopPlay releases audio and video but keeps the player reference set.
 */
package com.obvadex.renren.android.video.editvideoplayer;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.SeekBar;

import com.obvadex.renren.android.video.edit.coversticker.CoverStickerMixer;
import com.obvadex.renren.android.video.entity.ShortVideoEditSaveInfo;

public class ShortVideoPlayManagerForMerge {
    private static final String TAG = "ShortVideoPlayManagerForMerge";

    private Activity mActivity;
    private ShortVideoPlayerForMerge mShortVideoPlayer;
    private GPUImageView mGPUImageView;
    private Bundle mBundle;

    public EditText mStart;
    public EditText mEnd;
    public Button mGo;
    public  SeekBar mSeekBar;

    public ShortVideoPlayManagerForMerge(Activity activity, GPUImageView gpuImageView, Bundle bundle) {
        mActivity = activity;
        mGPUImageView = gpuImageView;
        mBundle = bundle;
    }

    public void init(){
        // A second init call reuses the existing player, but initData still runs again with the
        // same bundle.
        if(mShortVideoPlayer == null){
            mShortVideoPlayer = new ShortVideoPlayerForMerge(mActivity,mGPUImageView);
        }
        mShortVideoPlayer.initData(mBundle);
        // This runs on the view's handler after the delay, so the range is applied only after
        // startPlay below has already begun playback.
        mGPUImageView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mShortVideoPlayer != null) {
                    mShortVideoPlayer.setBranch(ShortVideoEditSaveInfo.getInstance().startTime, ShortVideoEditSaveInfo.getInstance().endTime);
                }
            }
        }, 200);


        addTestCode();
        startPlay();
    }


    int pos;
    /**
     * The seek bar is wired only if a caller assigned the public mSeekBar before init. Its max is
     * the video length cast to int, so any fractional part is dropped.
     */
    public void addTestCode(){
        if(mSeekBar != null){
            mSeekBar.setMax((int)mShortVideoPlayer.getVideoLength());
            mShortVideoPlayer.setSeekBar(mSeekBar);
        }
    }

    public void generateCover(CoverGenerateListener l,CoverStickerMixer coverStickerMixer) {
        if (mShortVideoPlayer != null) {
            mShortVideoPlayer.generateCover(l,coverStickerMixer);
        }
    }

    public double getVideoDuration() {
        // Falls back to 30 while no player exists.
        return mShortVideoPlayer == null?30:mShortVideoPlayer.getVideoLength();
    }

    public long getVideoFrameNumber() {
        return mShortVideoPlayer == null ? 0 : mShortVideoPlayer.getFrameNumber();
    }

    public void startPlay() {
        if (mShortVideoPlayer != null && !mShortVideoPlayer.isPlaying()) {
            mShortVideoPlayer.startVideo();
            mShortVideoPlayer.startAudio();
        }
    }

    public void resumeVideo(){
        // Resume is skipped while the player's needPause flag is set, which setBranch below can
        // turn on.
        if (mShortVideoPlayer != null && !mShortVideoPlayer.isPlaying() && !mShortVideoPlayer.getNeedPause()) {
            mShortVideoPlayer.resumeVideo();
            mShortVideoPlayer.resumeAudio();
        }
    }

    public void pauseVideo(){
        if (mShortVideoPlayer != null && mShortVideoPlayer.isPlaying()) {
            mShortVideoPlayer.pauseVideo();
            mShortVideoPlayer.pauseAudio();
        }
    }

    public void stopPlay() {
        if(mShortVideoPlayer == null)return;
        // Both streams are stopped before either is released.
        mShortVideoPlayer.stopVideo();
        mShortVideoPlayer.stopAudio();
        mShortVideoPlayer.releaseAudio();
        mShortVideoPlayer.releaseVideo();
    }


    /**
     * Sets the range and the pause flag together. Passing true makes later resumeVideo calls do
     * nothing until the flag is cleared.
     */
    public void setBranch(long startTime, long endTime, boolean needPause){
        if(mShortVideoPlayer != null){
            mShortVideoPlayer.setBranch(startTime,endTime);
            mShortVideoPlayer.setNeedPause(needPause);
        }
    }
}
