/*
 * Plays one local video in a fragment, using a VideoView whose media controller is hidden. The
 * arguments must carry the media under "image". Playback starts when the view is built and again
 * on each resume. Pausing stops and releases the player, so the flag mPlayerReleased tells
 * onResume to load the path again. A start button appears when playback completes and hides when
 * tapped to replay.
 */
package com.obvadex.renren.android.publisher.imgpicker;

import android.media.MediaPlayer;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.publisher.imgpicker.moudle.LocalMedia;

public class VideoPreviewFragment extends Fragment {
    private RelativeLayout lyContainer;
    private LinearLayout mImgStart;
    private LocalMedia mLocalMedia;
    int currentType = 0;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments must be non-null and hold a LocalMedia under "image"; otherwise this line
        // throws.
        mLocalMedia = (LocalMedia) getArguments().getSerializable("image");
        currentType = getArguments().getInt("currentType");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View inflate = inflater.inflate(R.layout.fragment_video_preview, container, false);
        initView(inflate);
        return inflate;
    }

    private void initView(View view) {
        lyContainer = (RelativeLayout) view.findViewById(R.id.lyContainer);

        mVideoView = (VideoView) view.findViewById(R.id.mVideoView);
        mImgStart = (LinearLayout) view.findViewById(R.id.imgStart);

        //设置videoview的媒体控制器并隐藏
        MediaController mediaController = new MediaController(getContext());
        mVideoView.setMediaController(mediaController);
        mediaController.setVisibility(View.GONE);
        // Loads and plays only when there is a path. An empty path leaves the view idle.
        if (!TextUtils.isEmpty(mLocalMedia.path)) {
            mVideoView.setVideoPath(mLocalMedia.getPath());
            mVideoView.start();
        }
        mImgStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mVideoView.start();
                mImgStart.setVisibility(View.GONE);
            }
        });
        // Shows the start button again at the end, so the user can replay from it.
        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mImgStart.setVisibility(View.VISIBLE);
            }
        });
    }

    private VideoView mVideoView;
    /**
     * Set after stopPlayback releases the player, so the next onResume must set the video path
     * again before start.
     */
    private boolean mPlayerReleased = false;

    @Override
    public void onResume() {
        super.onResume();
        // On the first resume the path is already set by initView, so only a resume after a pause
        // reloads it.
        if (mPlayerReleased && !TextUtils.isEmpty(mLocalMedia.path)) {
            mVideoView.setVideoPath(mLocalMedia.getPath());
        }
        mPlayerReleased = false;
        mVideoView.start();
    }

    @Override
    public void onPause() {
        super.onPause();
        mVideoView.stopPlayback();
        mPlayerReleased = true;
    }


    @Override
    public void onDestroy() {
        // Clears the container's children before the fragment is destroyed.
        lyContainer.removeAllViews();
        super.onDestroy();
    }
}
