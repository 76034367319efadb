/*
 * Provides a two-label switch between image and video capture modes. A click on either label
 * slides both labels horizontally, makes the chosen one white and dims the other. It then reports
 * 1 for image or 2 for video to the registered listener. setIsCanClick can freeze the switch, so
 * clicks change nothing and report nothing.
 */
package com.obvadex.renren.android.lib.camera.views;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.obvadex.renren.android.lib.camera.R;

public class CameraBottomCheckTypeLayout extends FrameLayout implements View.OnClickListener {

    private TextView mTvCameraCheckImage;
    private TextView mTvCameraCheckVideo;
    private OnCameraTypeCheckListener mOnCameraTypeCheckListener;
    /**
     * Starts true so the switch works until a caller disables it.
     */
    private boolean isCanClick = true;

    public CameraBottomCheckTypeLayout(Context context) {
        super(context);
        init(context);
    }

    public CameraBottomCheckTypeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CameraBottomCheckTypeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        inflate(context, R.layout.include_camera_bottom_check_type, this);
        initView();
    }

    private void initView() {
        mTvCameraCheckImage = findViewById(R.id.tv_camera_check_image);
        mTvCameraCheckVideo = findViewById(R.id.tv_camera_check_video);
        mTvCameraCheckImage.setOnClickListener(this);
        mTvCameraCheckVideo.setOnClickListener(this);
    }


    /**
     * Animates translationX to an absolute target over 300 ms, not by an offset. Clicking the same
     * label twice therefore moves nothing further. It is an overload and does not override
     * View.startAnimation(Animation).
     */
    public void startAnimation(TextView mTvCameraCheckImage, int width) {
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(mTvCameraCheckImage,"translationX",width);
        objectAnimator.setDuration(300);
        objectAnimator.start();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // When disabled, the click is dropped before any animation, color change or callback.
        if (!isCanClick) {
            return;
        }
        if (id == R.id.tv_camera_check_image) {
            // A target of 0 returns both labels to their laid-out positions.
            startAnimation(mTvCameraCheckImage,0);
            startAnimation(mTvCameraCheckVideo,0);

            mTvCameraCheckImage.setTextColor(Color.WHITE);
            mTvCameraCheckVideo.setTextColor(Color.parseColor("#7FFFFFFF"));
            if (mOnCameraTypeCheckListener != null) {
                // 1 = image
                mOnCameraTypeCheckListener.onCameraTypeCheck(1);
            }
        } else if (id == R.id.tv_camera_check_video) {
            // Both labels move by the image label's width, so their spacing is kept. For example,
            // with a width of 120 px both end at translationX -120. The width is read at click
            // time, so it reflects the current layout.
            startAnimation(mTvCameraCheckImage,-mTvCameraCheckImage.getWidth());
            startAnimation(mTvCameraCheckVideo,-mTvCameraCheckImage.getWidth());


            mTvCameraCheckVideo.setTextColor(Color.WHITE);
            mTvCameraCheckImage.setTextColor(Color.parseColor("#7FFFFFFF"));
            if (mOnCameraTypeCheckListener != null) {
                // 2 = video
                mOnCameraTypeCheckListener.onCameraTypeCheck(2);
            }
        }
    }

    /**
     * Gates onClick. It does not disable the views, so they still receive touches.
     */
    public void setIsCanClick(boolean isCanClick) {
        this.isCanClick = isCanClick;
    }


    public void setOnCameraTypeCheckListener(OnCameraTypeCheckListener onCameraTypeCheckListener) {
        this.mOnCameraTypeCheckListener = onCameraTypeCheckListener;
    }

    public interface OnCameraTypeCheckListener {
        void onCameraTypeCheck(int checkType);
    }

}
