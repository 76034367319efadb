/*
 * Shows one local media item filling the view. Images go into a zoomable PhotoView loaded by
 * Glide, using the edited path when there is one. Videos inflate a layout holding a VideoView and
 * a play button. Playback pauses when the window turns invisible and stops on detach.
 */
package com.obvadex.renren.android.image.view;

import android.content.Context;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.publisher.imgpicker.moudle.LocalMedia;
import com.obvadex.renren.android.view.photoview.PhotoView;

public class MediaPreview extends RelativeLayout {

    private PhotoView image;

    public MediaPreview(Context context) {
        super(context);
    }

    public MediaPreview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MediaPreview(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Set by setData and read by initView.
     */
    LocalMedia media;

    /**
     * Each call adds a new child and removes none.
     */
    public void setData(LocalMedia local) {
        this.media = local;
        if (local.getMediaType() == MediaType.IMAGE) {
            image = new PhotoView(getContext());
            LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            layoutParams.addRule(CENTER_IN_PARENT);
            addView(image, layoutParams);
            // An empty or null editPath falls back to the original path. A failed load shows the
            // default picture.
            if (TextUtils.isEmpty(media.editPath)) {
                Glide.with(MediaPreview.this).load(media.path).apply(new RequestOptions().error(R.drawable.chat_defaultpic)).into(image);
            } else {
                Glide.with(MediaPreview.this).load(media.editPath).apply(new RequestOptions().error(R.drawable.chat_defaultpic)).into(image);
            }
        } else if (local.getMediaType() == MediaType.VIDEO) {
            // Inflated without a parent, so the layout params below decide its size.
            View videoView = View.inflate(getContext(), R.layout.media_preview_video, null);
            LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            addView(videoView, layoutParams);
            // Must follow addView, because initView looks up the ids among this layout's children.
            initView();
        }


    }

    private VideoView videoView;
    private ImageView lyPlay;

    private void initView() {
        videoView = (VideoView) findViewById(R.id.mVideoView);
        lyPlay = (ImageView) findViewById(R.id.lyPlay);
        // 设置视频文件地址
        videoView.setVideoPath(media.path);
        // 定位到开头附近以显示首帧
        videoView.seekTo(10);
        lyPlay.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                videoView.start();
                // The button is hidden while the video plays.
                lyPlay.setVisibility(GONE);
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // When playback ends, the button returns and the video goes back to the same frame
                // near the start.
                lyPlay.setVisibility(VISIBLE);
                videoView.seekTo(10);
            }
        });
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // Only INVISIBLE pauses playback, and any exception from pause is printed and ignored.
        if (visibility == View.INVISIBLE && videoView != null) {
            try {
                videoView.pause();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (visibility == View.VISIBLE && lyPlay != null) {
            // When the window becomes visible again, the play button is shown, since playback may
            // have been paused.
            lyPlay.setVisibility(VISIBLE);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (videoView != null) {
            // Releases the player when the view leaves the window.
            videoView.stopPlayback();
        }
    }
}
