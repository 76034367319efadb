/*
 * Stacks a thumbnail strip under a CropControlTopView and keeps the two in step. setVideoLength
 * passes the length to the top view, reads its pixels per second and the strip's per-frame width,
 * and from them sets the thumbnail count and the last frame's width. On each ACTION_UP it sends
 * the top view's start and end times, in ms, to the seek handler and moves a touch delegate band
 * to whichever edge the box touches. transform forwards the scroll distance to both children.
 */
package com.obvadex.renren.android.video.edit.view;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Message;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.TouchDelegate;
import android.widget.FrameLayout;

import com.obvadex.renren.android.base.Log;
import com.obvadex.renren.android.video.edit.VideoTimeCropManager;

import java.util.ArrayList;

public class CropControlView extends FrameLayout implements ITranslateData {
    private static final String TAG = CropControlView.class.getSimpleName();
    private CropControlBottomListView mBottomView;
    private CropControlTopView mTopView;
    private double mVideoLength;
    private double mDistancePerSecond;
    private long mPerFrameWidth;
    private double mFrameNumPerSecond;
    private long mFrameNumber;
    private long mSelectNum;

    public CropControlView(Context context) {
        super(context);
        init();
    }

    public CropControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CropControlView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void init() {
        mBottomView = new CropControlBottomListView(getContext());
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        layoutParams.leftMargin = getPx(1);
        layoutParams.rightMargin = getPx(1);
        // The strip is added first and the top view second, so the top view draws over the strip
        // and is offered touches before it.
        addView(mBottomView, layoutParams);
        mTopView = new CropControlTopView(getContext());
        mTopView.setTag("CropTop");
        LayoutParams layoutParams1 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(mTopView, layoutParams1);
        // The touch delegate starts at the left edge.
        expandViewTouchDelegate(true);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // After a resize, the band goes to the left edge unless the end handle sits at the far
        // right.
        expandViewTouchDelegate(!mTopView.isFarRight());
    }


    /**
     * 增加该控件太小，点击的响应区域，使其响应区域在逻辑上增大
     *
     * @param isStartSmall
     */
    public void expandViewTouchDelegate(final boolean isStartSmall) {
        Rect rect = new Rect();
        // Starts from the visible rect in local coordinates and keeps its full height, narrowed to
        // a 4dp band at the left or right edge; touches in it are forwarded to the top view.
        this.getLocalVisibleRect(rect);
        if (isStartSmall) {
            rect.left = 0;
            rect.right = getPx(4);
        } else {
            rect.left = rect.right - getPx(4);
        }
        this.setTouchDelegate(new TouchDelegate(rect, mTopView));
    }

    public int getPx(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                value, getResources().getDisplayMetrics());
    }

    public void updateDataSource(final ArrayList<String> paths) {
        Log.v(TAG, "资源 :" + paths.size());
        //下方的list view不一定能在一开始就初始化好，
        mBottomView.post(new Runnable() {
            @Override
            public void run() {
                mBottomView.updateDataSource(paths);
            }
        });
    }

    /**
     * 设置视频时长
     *
     * @param videoLength
     */
    public void setVideoLength(double videoLength) {
        mTopView.setVideoLength(videoLength);
        this.mVideoLength = videoLength;
        mDistancePerSecond = mTopView.getDistancePerSecond();
        mPerFrameWidth = mBottomView.getPerFrameWidth();
        Log.v(TAG, "视频时长 =" + mVideoLength);
        Log.v(TAG, "每一秒对应的距离 =" + mDistancePerSecond);
        Log.v(TAG, "每一帧的宽度 =" + mPerFrameWidth);

        // Frames per second is pixels per second divided by pixels per frame. For example, 33.2 /
        // 50 = 0.664, so a 150 s video gives floor(99.6) = 99 thumbnails.
        mFrameNumPerSecond = mDistancePerSecond / mPerFrameWidth;
        Log.v(TAG, "每一秒对应的帧数 =" + mFrameNumPerSecond);
        mSelectNum = (int) Math.floor(mFrameNumPerSecond * mVideoLength);
        // At least 17 thumbnails are shown, however short the video is.
        if (mSelectNum < 17) {
            mSelectNum = 17;
        }
        Log.v(TAG, "总共需要展示的帧缩略图数 =" + mSelectNum);
        long eleWidth = mPerFrameWidth * mSelectNum;
        Log.v(TAG, "总共需要展示的帧缩略图的宽度 =" + eleWidth);

        //想要的宽度
        Log.v(TAG, "视频时长所对应的宽度  =" + mTopView.getTheoryDistance());
        // Positive when the strip made of whole frames is shorter than the video's pixel length.
        long difference = (long) mTopView.getTheoryDistance() - eleWidth;
        Log.v(TAG, "理论上的宽度 - 所选缩略图的宽度  =" + difference);
        // The last frame absorbs the rest so the strip totals getTheoryDistance. With 1992 - 1950
        // = 42, the last frame is 92 px; with 17 forced frames a negative difference is not absorbed.
        long lastWidth = mPerFrameWidth + Math.max(difference, 0);
        Log.v(TAG, "最后一帧的宽度  =" + lastWidth);
        mBottomView.setLastFrameWidth(lastWidth);

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        int action = event.getAction();
        // This runs before super passes ACTION_UP to the top view, so the times sent are those
        // from its last draw.
        if (action == MotionEvent.ACTION_UP) {
            // Without a handler, neither the message nor the touch delegate update happens.
            if (mSeekHandler != null) {
                Bundle bundle = new Bundle();
                bundle.putLong("startTime", mTopView.getStartX());
                bundle.putLong("endTime", mTopView.getEndX());
                Message message = Message.obtain();
                message.setData(bundle);
                mSeekHandler.sendMessage(message);
                if (mTopView != null) {
                    // The delegate moves to whichever edge the box reaches; if it reaches both,
                    // the right edge wins because it is applied last.
                    if (mTopView.isFarLeft()) {
                        expandViewTouchDelegate(true);
                    }
                    if (mTopView.isFarRight()) {
                        expandViewTouchDelegate(false);
                    }
                }
            }
        }
        return super.dispatchTouchEvent(event);
    }

    public long getSelectNum() {
        return mSelectNum;
    }

    public void setProgress(long progress) {
        // Progress is a player position in milliseconds on the same clock as the save info's start
        // and end times.
        mTopView.updateProgress(progress);
    }

    @Override
    public void transform(int nowXTemp) {
        mTopView.transform(nowXTemp);
        mBottomView.transform(nowXTemp);
    }


    private VideoTimeCropManager.SeekHandler mSeekHandler;

    public void setHandler(VideoTimeCropManager.SeekHandler handler) {
        mSeekHandler = handler;
    }
}
