/*
 * Shows one local media item passed in the arguments bundle: a GIF in a plain image view, another
 * image in a zoomable edit view, or a video in a VideoView with a cover frame and a play button
 * over it. initData reads the item, hides all four views and lets initData2View show only the ones
 * the media type needs. Tapping play starts the video and drops the cover 250 ms later. On
 * completion the play button returns, and hiding the fragment pauses a video.
 */
package com.obvadex.renren.android.lib.camera.fragments;

import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.VideoView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.obvadex.base.ObvaDexApplication;
import com.obvadex.renren.android.lib.base.fragments.BaseFragment;
import com.obvadex.renren.android.lib.base.utils.yase.YaSe;
import com.obvadex.renren.android.lib.camera.R;
import com.obvadex.renren.android.lib.camera.R2;
import com.obvadex.renren.android.lib.camera.beans.LocalMediaInfoBean;
import com.obvadex.renren.android.lib.camera.beans.MediaType;
import com.obvadex.renren.android.lib.camera.views.ImageEditView;

public class ImageBrowseFragment extends BaseFragment implements MediaPlayer.OnCompletionListener {
    @BindView(R2.id.vv_image_browse_video)
    VideoView vvImageBrowseVideo;
    @BindView(R2.id.iv_image_browse_video_cover)
    ImageView ivImageBrowseVideoCover;
    @BindView(R2.id.iev_image_browse_fragment)
    ImageEditView ievImageBrowseFragment;
    @BindView(R2.id.iv_image_browse_video_play)
    ImageView ivImageBrowseVideoPlay;
    /**
     * Item read from the DATA argument. It stays null when no bundle is given, and then every view
     * is left hidden.
     */
    private LocalMediaInfoBean mLocalMediaInfoBean;

    public static ImageBrowseFragment newInstance(Bundle args) {
        ImageBrowseFragment fragment = new ImageBrowseFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getContentLayout() {
        return R.layout.fragment_image_browse_new;
    }

    @Override
    public void initData(Bundle bundle) {
        showLayoutStatus(1);
        if (bundle != null) {
            mLocalMediaInfoBean = bundle.getParcelable("DATA");
        }
        ievImageBrowseFragment.setVisibility(View.GONE);
        ivImageBrowseVideoCover.setVisibility(View.GONE);
        ivImageBrowseVideoPlay.setVisibility(View.GONE);
        // INVISIBLE rather than GONE keeps the video view in the layout with a real size, which
        // initWindowWidthOrHeight reads when it scales the view.
        vvImageBrowseVideo.setVisibility(View.INVISIBLE);
        initData2View();
    }

    @Override
    protected void onFragmentVisibleChange(boolean isVisible) {
        super.onFragmentVisibleChange(isVisible);
        isFirstInit = true;
        if (!isVisible) {
            // Only video items have a view to pause, so playback does not go on while the fragment
            // is hidden.
            if (mLocalMediaInfoBean != null && mLocalMediaInfoBean.mMediaType == MediaType.VIDEO) {
                vvImageBrowseVideo.pause();
            }
        }
    }

    private void initData2View() {
        if (mLocalMediaInfoBean != null) {
            String path = mLocalMediaInfoBean.path;
            // An edited copy takes precedence over the original file whenever its path is
            // non-empty.
            if (!TextUtils.isEmpty(mLocalMediaInfoBean.editPath)) {
                path = mLocalMediaInfoBean.editPath;
            }
            if (mLocalMediaInfoBean.mMediaType == MediaType.IMAGE) {
                if (mLocalMediaInfoBean.isGif()) {
                    ivImageBrowseVideoCover.setVisibility(View.VISIBLE);
                    //gif图
                    Glide.with(this).load(path).into(ivImageBrowseVideoCover);
                } else {
                    ievImageBrowseFragment.setVisibility(View.VISIBLE);
                    //普通图
                    YaSe yaSe = new YaSe();
                    yaSe.compress(path, new YaSe.OnCompressListener() {
                        @Override
                        public void onSuccess(Bitmap bitmap) {
                            // The callback may arrive after unbind has set the bound views to
                            // null, so the edit view is checked first.
                            if (ievImageBrowseFragment != null) {
                                ievImageBrowseFragment.setImageResourceBitmap(bitmap);
                                ievImageBrowseFragment.setCanScale(true);
                            }
                        }

                        @Override
                        public void onFailure(String path) {
                            if (ievImageBrowseFragment != null) {
                                // On failure the edit view gets the path string instead of a
                                // decoded bitmap, and scaling is enabled either way.
                                ievImageBrowseFragment.setImageResource(path);
                                ievImageBrowseFragment.setCanScale(true);
                            }
                        }
                    });
                }
            } else if (mLocalMediaInfoBean.mMediaType == MediaType.VIDEO) {
                initWindowWidthOrHeight(mLocalMediaInfoBean.width, mLocalMediaInfoBean.height);
                vvImageBrowseVideo.setVideoPath(path);
                // The cover and play button sit over the still-invisible video view until the play
                // button is tapped.
                ivImageBrowseVideoCover.setVisibility(View.VISIBLE);
                ivImageBrowseVideoPlay.setVisibility(View.VISIBLE);
                vvImageBrowseVideo.setOnCompletionListener(this);
                //视频封面
                Glide.with(this).load(path).into(ivImageBrowseVideoCover);
            }
        }
    }

    /**
     * Fits the video inside the view's current box without changing its aspect ratio, by taking
     * the smaller of the two scale ratios. Example: a 1080x1920 view and a 1920x1080 video give
     * ratios 0.5625 and about 1.78, so s is 0.5625 and the view becomes 1080x607 after truncation.
     */
    private void initWindowWidthOrHeight(int width, int height) {
        // Queued with post so the sizes are read after the view has been laid out, since getWidth
        // and getHeight can return 0 before layout.
        vvImageBrowseVideo.post(() -> {
            final int windowWidth = vvImageBrowseVideo.getWidth();
            final int windowHeight = vvImageBrowseVideo.getHeight();
            final float widthRatio = windowWidth / (width * 1.0f);
            final float heightRatio = windowHeight / (height * 1.0f);
            final float s = Math.min(widthRatio, heightRatio);
            iniVideoViewWidthAndHeight(width * s, height * s);
        });
    }

    private void iniVideoViewWidthAndHeight(float width, float height) {
        // The cast requires the video view's parent to be a ConstraintLayout.
        final ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) vvImageBrowseVideo.getLayoutParams();
        // Fractional sizes are truncated toward zero by the int casts.
        layoutParams.width = (int) width;
        layoutParams.height = (int) height;
        vvImageBrowseVideo.setLayoutParams(layoutParams);
    }

    @OnClick({R2.id.iv_image_browse_video_play})
    public void onViewClicked(View view) {
        int id = view.getId();
        if (id == R.id.iv_image_browse_video_play) {
            // The video view becomes visible and starts while the cover image still covers it.
            vvImageBrowseVideo.setVisibility(View.VISIBLE);
            // 执行播放
            vvImageBrowseVideo.start();
            ivImageBrowseVideoPlay.setVisibility(View.GONE);
            //预留出初始化
            ObvaDexApplication.getMainHandler().postDelayed(() -> {
                // The delayed task can run after unbind has set these fields to null, so it
                // returns early in that case.
                if (vvImageBrowseVideo == null || ivImageBrowseVideoCover == null) {
                    return;
                }
                // After the 250 ms delay the video is moved to 10 ms and the cover is removed, so
                // the playing video shows.
                vvImageBrowseVideo.seekTo(10);
                ivImageBrowseVideoCover.setVisibility(View.GONE);
            }, 250);
        }
    }

    /**
     * 视频播放完成监听
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        // The cover stays hidden after the first play, so the video view itself shows the frame at
        // 10 ms under the play button.
        vvImageBrowseVideo.setVisibility(View.VISIBLE);
        vvImageBrowseVideo.seekTo(10);
        ivImageBrowseVideoPlay.setVisibility(View.VISIBLE);
    }
}
