/*
 * Shows one picked media item full screen, taking it from the "data" argument or from setData. For
 * an image it hides the video area and loads the edit path, or the original path when there is
 * none. For a video it shows a cover frame and a play button; a tap starts the VideoView, and when
 * playback completes the cover and the button come back. Visibility hints from a pager stop the
 * video when the page is hidden and show the video controls again when it returns.
 */
package com.obvadex.renren.android.publisher.imgpicker;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.image.view.MediaType;
import com.obvadex.renren.android.photo.RenrenPhotoBaseView;
import com.obvadex.renren.android.publisher.imgpicker.moudle.LocalMedia;
import com.obvadex.renren.utils.GlideLoader;

public class ImageBrowseFragment extends Fragment {
    /**
     * setLocalData and onVisibleChange read this without a null check, so it must be set from the
     * arguments or through setData before the view is built.
     */
    LocalMedia localMedia;

    private RelativeLayout lyVideo;
    private VideoView mVideoView;
    private ImageView lyPlay;
    private RenrenPhotoBaseView photoView;
    private ImageView imgCover;
    private View mRoot;
    /**
     * Becomes true once a visible hint is handled, so a hidden hint stops the video only if the
     * page had been shown.
     */
    private boolean isFragmentVisible;
    private boolean hasView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            localMedia = (LocalMedia) getArguments().getSerializable("data");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflating with no parent means the layout_* parameters of the XML root are not applied
        // against the container.
        mRoot = inflater.inflate(R.layout.fragment_image_browse, null);
        initView(mRoot);
        return mRoot;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setLocalData();
    }

    private void setLocalData() {
        int type = 0;
        if (localMedia.getMediaType() == MediaType.IMAGE) {
            lyVideo.setVisibility(View.GONE);
            // An edited copy is shown first; the original file is used only when there is no edit
            // path.
            String imagePath = localMedia.editPath;
            if (TextUtils.isEmpty(imagePath)) {
                imagePath = localMedia.path;
            }
            GlideLoader.loadLocalPath(photoView, imagePath, type);
        } else if (localMedia.getMediaType() == MediaType.VIDEO) {
            GlideLoader.loadLocalPath(imgCover, localMedia.path, type);
            photoView.setVisibility(View.GONE);
            mVideoView.setVideoPath(localMedia.path);
            // seekTo takes milliseconds, so the player waits 10 ms in, next to the first frame.
            mVideoView.seekTo(10);
            lyPlay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The still cover is removed only after 250 ms, which gives the player time to
                    // draw before the cover goes.
                    imgCover.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mVideoView.seekTo(10);
                            imgCover.setVisibility(View.GONE);
                        }
                    },250);

                    mVideoView.setVisibility(View.VISIBLE);
                    mVideoView.start();
                    lyPlay.setVisibility(View.GONE);
                }
            });

            // At the end the play button and the cover return, and the position goes back to 10
            // ms, ready for the next tap.
            mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    lyPlay.setVisibility(View.VISIBLE);
                    imgCover.setVisibility(View.VISIBLE);
                    mVideoView.seekTo(10);
                }
            });
        }
    }

    /**
     * A null item is ignored and the current item kept. Otherwise the views are refilled, which
     * requires them to exist already.
     */
    public void setData(LocalMedia media) {
        if (media == null) {
            return;
        }
        this.localMedia = media;
        setLocalData();
    }

    private void initView(View mRoot) {
        lyVideo = (RelativeLayout) mRoot.findViewById(R.id.lyVideo);
        mVideoView = (VideoView) mRoot.findViewById(R.id.mVideoView);
        lyPlay = (ImageView) mRoot.findViewById(R.id.lyPlay);
        photoView = (RenrenPhotoBaseView) mRoot.findViewById(R.id.photoView);
        imgCover = (ImageView) mRoot.findViewById(R.id.imgCover);
    }

    /**
     * Hints that arrive before onCreateView has set mRoot are dropped. A visible hint always shows
     * the video controls again; a hidden hint acts only after a visible one.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (mRoot == null) {
            return;
        }
        hasView = true;
        if (isVisibleToUser) {
            onVisibleChange(true);
            isFragmentVisible = true;
            return;
        }
        if (isFragmentVisible) {
            onVisibleChange(false);
            isFragmentVisible = false;
        }
    }

    private void onVisibleChange(boolean isVisible) {
        if (!isVisible) {
            // mimeType 2 means video; setLocalData refreshes it from pictureType through
            // getMediaType.
            if (localMedia.mimeType == 2) {
                mVideoView.stopPlayback();
                mVideoView.seekTo(10);
                lyVideo.setVisibility(View.INVISIBLE);
                mVideoView.setVisibility(View.INVISIBLE);
            }
        } else {
            if (localMedia.mimeType == 2) {
                //恢复的时候如果view没有被销毁,不需要重新赋值,只需要显示出来即可;
                imgCover.setVisibility(View.VISIBLE);
                lyVideo.setVisibility(View.VISIBLE);
                lyPlay.setVisibility(View.VISIBLE);
                mVideoView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // mVideoView stays null if no view was ever created.
        if (mVideoView != null) {
            mVideoView.stopPlayback();
        }
    }
}
