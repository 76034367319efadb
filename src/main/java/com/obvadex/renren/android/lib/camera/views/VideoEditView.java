/*
 * Plays a video in a looping VideoView and fits it to this layout. setVideoPath creates the
 * VideoView on its first call and registers this class as the prepare listener. onPrepared reads
 * the video size and, once the layout size is known, scales the video by the smaller of the width
 * and height ratios, centres it with margins, reports the resulting rect, then starts and loops
 * playback. If the player is ready before the first layout, it returns without sizing or starting.
 */
package com.obvadex.renren.android.lib.camera.views;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.VideoView;

import com.obvadex.base.utils.L;
import com.obvadex.renren.android.lib.camera.listeners.OnVideoViewInitListener;

/**
 * 按窗口大小等比缩放并居中显示、循环播放视频的控件。
 */
public class VideoEditView extends FrameLayout implements MediaPlayer.OnPreparedListener {
    private VideoView mVideoView;
    private OnVideoViewInitListener mOnVideoViewInitListener;
    private int mVideoWidth;
    private int mVideoHeight;
    //布局的大小
    private RectF mWindowsRectF = new RectF();
    //视频的大小。
    private RectF mVideoRectF = new RectF();

    public VideoEditView(Context context) {
        super(context);
    }

    public VideoEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoEditView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Only changed layouts update the size that onPrepared uses.
        if (changed) {
            mWindowsRectF.set(0, 0, right - left, bottom - top);
        }
    }

    public void setVideoPath(String videoPath) {
        // The VideoView is created once; later calls reuse it and only change the path.
        if (mVideoView == null) {
            mVideoView = new VideoView(getContext());
            addView(mVideoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        mVideoView.setVideoPath(videoPath);
        mVideoView.setOnPreparedListener(this);
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        mediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mediaPlayer, int what, int extra) {
                // Once the first frame renders, the background is cleared so the bitmap from
                // setVideoViewBackground stops covering the video.
                if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                    if (mVideoView != null) {
                        mVideoView.setBackgroundColor(Color.TRANSPARENT);
                    }
                }
                // Returning false reports the info event as unhandled.
                return false;
            }
        });
        mVideoWidth = mediaPlayer.getVideoWidth();
        mVideoHeight = mediaPlayer.getVideoHeight();
        // The listener receives the player before any sizing happens.
        if (mOnVideoViewInitListener != null) {
            mOnVideoViewInitListener.onPrepared(mediaPlayer);
        }
        L.d("视频真实的宽度和高度", mVideoWidth + "***" + mVideoHeight);
        // The layout has not been measured yet, so the video is neither sized nor started.
        if (mWindowsRectF.width() == 0) {
            return;
        }
        //重新计算宽高
        calculateVideoViewWidthAndHeight();
        //循环
        mediaPlayer.start();
        mediaPlayer.setLooping(true);
    }

    /**
     * 计算播放界面的实际宽度和高度
     * <p>
     * <p>
     * 如果当前的视频长宽，大于现有窗口的长款。那么视频的宽高都要等比缩小到窗口内
     * <p>
     * 如果当前的视频长宽，小于现有窗口的长宽。那么视频的宽高都要等比放大到窗口内
     */
    private void calculateVideoViewWidthAndHeight() {
        //当前窗口的宽度比上原始的宽度得到的属性的比例
        float rateWidth = mWindowsRectF.width() / (1.0f * mVideoWidth);
        float rateHeight = mWindowsRectF.height() / (1.0f * mVideoHeight);
        //得到需要变化的比例
        float endRate = Math.min(rateWidth, rateHeight);
        LayoutParams layoutParams = (LayoutParams) mVideoView.getLayoutParams();
        //视频宽高变化
        layoutParams.width = (int) (mVideoWidth * endRate);
        layoutParams.height = (int) (mVideoHeight * endRate);
        L.d("需要缩放的比例是多少", rateWidth + "***" + rateHeight + "***" + endRate);
        L.d("窗口显示的宽度和高度", mWindowsRectF.toString());
        L.d("视频显示的宽度和高度", layoutParams.width + "***" + layoutParams.height);
        //设置视频的位置左上右下，居中显示。
        float left = (mWindowsRectF.width() - layoutParams.width) / 2f;
        float top = (mWindowsRectF.height() - layoutParams.height) / 2f;
        float right = layoutParams.width + left;
        float bottom = layoutParams.height + top;
        // The same margin is set on opposite sides, so the video stays centred in the frame.
        layoutParams.setMargins((int) left, (int) top, (int) left, (int) top);
        // Keeps the unrounded position, which is handed to the listener's onCreate.
        mVideoRectF.set(left, top, right, bottom);
        mVideoView.setLayoutParams(layoutParams);
        if (mOnVideoViewInitListener != null) {
            mOnVideoViewInitListener.onCreate(mVideoRectF);
        }
    }

    public void setOnVideoViewInitListener(OnVideoViewInitListener onVideoViewInitListener) {
        mOnVideoViewInitListener = onVideoViewInitListener;
    }

    public void setVideoViewBackground(Bitmap drawable) {
        // Does nothing until setVideoPath has created the VideoView.
        if (mVideoView != null) {
            mVideoView.setBackground(new BitmapDrawable(Resources.getSystem(), drawable));
        }
    }
}
