/*
 * Stacks the thumbnail list and the selection box in one frame and links them. setVideoLength
 * passes the length to the box, then uses its pixels per second and the list's thumbnail width to
 * choose how many thumbnails to show. It also sets the width of the last one so the strip matches
 * the video. Scroll offsets from the list arrive through transform and go to both children.
 * dispatchTouchEvent sends the box's times to the seek handler before the children see each event.
 */
package com.obvadex.renren.android.video.edit.view;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.obvadex.renren.android.base.Log;
import com.obvadex.renren.android.video.edit.VideoCoverSelectManager;

import java.util.ArrayList;

/**
 * 视频裁剪/封面挑选整合类
 * 用来管理原始滑块，时间刻度等
 */
public class CoverSelectView extends FrameLayout implements ITranslateData {
    private static final String TAG = CoverSelectView.class.getSimpleName();
    //时间线底部列表
    private CoverSelectBottomListView mBottomView;
    //时间线最上面滑块的管理
    private CoverSelectTopView mTopView;

    private long mFrameNumber;
    //视频时长
    private double mVideoLength;
    //滑块每移动一秒所转化为的距离
    private double mDistancePerSecond;
    //每一秒所对应的帧数（小数），即滑块距离 / 每一帧的宽度
    private double mFrameNumPerSecond;
    //每一帧在条上所占的宽度
    private long mPerFrameWidth;
    //需要展示的帧缩略图数
    private long mSelectNum;

    private VideoCoverSelectManager.SeekHandler mSeekHandler;


    public CoverSelectView(Context context) {
        super(context);
        init();
    }

    public CoverSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CoverSelectView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }


    public void init() {
        // The list is added first and the box second, so the box draws on top and receives touches
        // first.
        mBottomView = new CoverSelectBottomListView(getContext());
        //添加bottom
        LayoutParams bottomViewParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        bottomViewParams.leftMargin = getPx(1);
        bottomViewParams.rightMargin = getPx(1);
        addView(mBottomView, bottomViewParams);
        //添加top
        mTopView = new CoverSelectTopView(getContext());
        LayoutParams topViewParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        addView(mTopView, topViewParams);
    }

    public int getPx(float px) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, px, getResources().getDisplayMetrics());
    }

    /**
     * 更新底部Timeline视图的缩略图数据
     *
     * @param paths adapter中设置数据之用
     */
    public void updateDataSource(final ArrayList<String> paths) {
        // Posting keeps the update on the list's message queue, after the setup task the list
        // posted in its own init.
        mBottomView.post(new Runnable() {
            @Override
            public void run() {
                mBottomView.updateDataSource(paths);
            }
        });
    }

    public void setVideoLength(double videoLength) {
        // The box must be set first, since its pixels-per-second value feeds every number below.
        mTopView.setVideoLength(videoLength);
        this.mVideoLength = videoLength;
        mDistancePerSecond = mTopView.getDistancePerSecond();
        mPerFrameWidth = mBottomView.getPerFrameWidth();
        Log.v(TAG, "视频时长 =" + mVideoLength);
        Log.v(TAG, "每一秒对应的距离 =" + mDistancePerSecond);
        Log.v(TAG, "每一帧的宽度 =" + mPerFrameWidth);
        // How many thumbnails one second covers, e.g. 31.8 px/s over 48 px thumbnails gives
        // 0.6625.
        mFrameNumPerSecond = mDistancePerSecond / mPerFrameWidth;
        Log.v(TAG, "每一秒对应的帧数 =" + mFrameNumPerSecond);

        // For a 60 s video, 0.6625 * 60 = 39.75 is floored to 39 thumbnails; a 10 s video gives
        // 19.875, floored to 19 and raised to the minimum of 20.
        mSelectNum = (int) Math.floor(mFrameNumPerSecond * mVideoLength);

        if (mSelectNum < 20)
            mSelectNum = 20;
        Log.v(TAG, "总共需要展示的帧缩略图数 =" + mSelectNum);
        long selectedWidth = mPerFrameWidth * mSelectNum;
        Log.v(TAG, "总共需要展示的帧缩略图的宽度 =" + selectedWidth);
        Log.v(TAG, "视频时长所对应的宽度  =" + mTopView.getTheoryDistance());
        long lastFrameWidthCulculate = (long) mTopView.getTheoryDistance() - selectedWidth;
        Log.v(TAG, "理论上的宽度 - 所选缩略图的宽度  =" + lastFrameWidthCulculate);
        // The last thumbnail absorbs the gap between the video's track length and the full
        // thumbnails, but is never narrower than a normal one. For 60 s: 1908 - 39 * 48 = 36,
        // giving 36 + 48 = 84. For 10 s: 954 - 960 = -6, giving 48.
        long lastFrameWidth = Math.max(lastFrameWidthCulculate + mPerFrameWidth, mPerFrameWidth);
        Log.v(TAG, "最后一帧的宽度  =" + lastFrameWidth);
        mBottomView.setLastFrameWidth(lastFrameWidth);

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_UP:

                // The times are read before the children handle this event, so they reflect the
                // box as of its last draw.
                if (mSeekHandler != null) {
                    Bundle data = new Bundle();
                    data.putLong("startTime", mTopView.getStartX());
                    data.putLong("endTime", mTopView.getEndX());
                    data.putBoolean("isNeedPause", mTopView.getIsNeedPause());
                    Message msg = Message.obtain();
                    msg.setData(data);
                    mSeekHandler.sendMessage(msg);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mSeekHandler != null) {
                    Bundle data = new Bundle();
                    data.putLong("startTime", mTopView.getStartX());
                    data.putLong("endTime", mTopView.getEndX());
                    data.putBoolean("isNeedPause", mTopView.getIsNeedPause());

                    // During a move, an update goes out only while the box is at its minimum
                    // width; otherwise the seek waits for ACTION_UP.
                    if (mTopView.getIsNeedPause()) {
                        //滑块达到最小宽度时才发送
                        Message msg = Message.obtain();
                        msg.setData(data);
                        mSeekHandler.sendMessage(msg);
                    }
                }
                break;

        }
        return super.dispatchTouchEvent(ev);
    }

    public long getSelectNum() {
        return mSelectNum;
    }

    @Override
    public void transform(int postion) {
        // The list's scroll listener calls this; the box turns the offset into a time base, and
        // the list stores it for restoring the scroll.
        mTopView.transform(postion);
        mBottomView.transform(postion);
    }

    public void setHandler(VideoCoverSelectManager.SeekHandler handler) {
        this.mSeekHandler = handler;
    }

}
