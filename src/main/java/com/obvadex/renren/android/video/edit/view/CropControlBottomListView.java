/*
 * Shows a horizontal strip of frame thumbnails whose width is split into 17 equal slots, backed by
 * a CropShowFrameAdapter that is given the slot width and the thumbnail paths. Construction sizes
 * the slots and installs the adapter, then defers attaching a scroll listener that reports to the
 * parent view. The last value passed to transform is replayed as a scroll offset whenever new
 * paths arrive, and children are drawn clipped to a rounded rectangle rebuilt on each size change.
 */
package com.obvadex.renren.android.video.edit.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.widget.FrameLayout;

import com.obvadex.renren.android.friends.at.view.HListView;
import com.obvadex.renren.android.utils.Variables;

import java.util.ArrayList;

public class CropControlBottomListView extends HListView implements ITranslateData {

    private CropShowFrameAdapter mCropShowFrameAdapter;
    private Paint mPaint;
    private ArrayList<String> thumbPaths = new ArrayList<>();
    private int mCanvasWidth = 0;
    /**
     * Number of equal slots the canvas width is divided into; perFrameWidth derives from it.
     */
    private int num = 17;
    /**
     * Truncated slot width, e.g. 954 px over 17 slots is 56.1, stored as 56, so the slots fall a
     * few pixels short of the full width.
     */
    private long perFrameWidth = 0;
    long lastFrameWidth;
    /**
     * Last value received through transform, replayed by updateDataSource after a reload; zero or
     * less means nothing is replayed.
     */
    private int lastPostion = 0;
    private RectF mRect = new RectF();
    private Path mPath = new Path();

    public CropControlBottomListView(Context context) {
        super(context);
        init();
    }

    public CropControlBottomListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CropControlBottomListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Copies the paths into the owned list, so later changes to the caller's list reach the
     * adapter only on the next call.
     */
    public void updateDataSource(java.util.ArrayList<String> dataSource) {
        thumbPaths.clear();
        thumbPaths.addAll(dataSource);
        if (mCropShowFrameAdapter != null) {
            mCropShowFrameAdapter.notifyDataSetInvalidated();
            mCropShowFrameAdapter.setDatas(thumbPaths);
            mCropShowFrameAdapter.notifyDataSetChanged();
            if(lastPostion > 0){
                smoothScrollByOffset(lastPostion);
            }
        }
    }

    public int getPx(float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    /**
     * Called from every constructor; getContext must be an Activity or the adapter construction
     * throws ClassCastException.
     */
    public void init() {
        if(mCanvasWidth == 0){
            // Leaves 42 dp of the portrait screen width for margins, e.g. 1080 px at density 3
            // gives 1080 - 126 = 954 px.
            mCanvasWidth = Variables.screenWidthForPortrait - getPx(42);
            Log.v("CropControlView","CropControlTopView mCanvasWidth   "+ mCanvasWidth);
            perFrameWidth = (long) (mCanvasWidth / (double) num);
        }

        mPaint = new Paint();
        mPaint.setColor(Color.parseColor("#0f0f0f"));
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setStrokeWidth(getPx(4f));

        mCropShowFrameAdapter = new CropShowFrameAdapter((Activity) getContext());
        if (mCropShowFrameAdapter != null) {
            mCropShowFrameAdapter.setWidth((int) perFrameWidth);
            mCropShowFrameAdapter.notifyDataSetChanged();
        }
        setAdapter(mCropShowFrameAdapter);
        mCropShowFrameAdapter.notifyDataSetChanged();
        // Posted so it runs once layout params exist; the parent must use FrameLayout.LayoutParams
        // and implement ITranslateData, otherwise the casts throw ClassCastException.
        post(new Runnable() {
            @Override
            public void run() {
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
                params.topMargin = getPx(2);
                requestLayout();
                HListViewScrollListener listener = new HListViewScrollListener();
                listener.setTranslateData((ITranslateData) getParent());
                setOnScrollListener(listener);
            }
        });
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mPath.reset();
        mRect.set(0, 0, w, h);
        // Corner radius is 2 dp on both axes, converted to pixels at the current density.
        mPath.addRoundRect(mRect, getPx(2), getPx(2), Path.Direction.CW);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        canvas.save();
        // clip children to the rounded rect built in onSizeChanged
        canvas.clipPath(mPath);
        super.dispatchDraw(canvas);
        canvas.restore();
    }

    public long getPerFrameWidth() {
        return perFrameWidth;
    }

    /**
     * The adapter receives the value cast to int, while this field keeps the long.
     */
    public void setLastFrameWidth(long lastFrameWidth) {
        this.lastFrameWidth = lastFrameWidth;
        if (mCropShowFrameAdapter != null) {
            mCropShowFrameAdapter.setLastFrameWidth((int) lastFrameWidth);
            mCropShowFrameAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void transform(int x) {
        lastPostion = x;
    }
}
