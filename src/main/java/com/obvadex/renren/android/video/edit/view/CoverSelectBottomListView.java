/*
 * Shows the video's frame thumbnails as a horizontal list under the selection box. Each thumbnail
 * is one twentieth of the screen width less 40dp. A task posted from init installs a scroll
 * listener that reports offsets to the parent, which hands them back through transform so the last
 * offset can be restored when new thumbnails arrive.
 */
package com.obvadex.renren.android.video.edit.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.obvadex.renren.android.base.Log;
import com.obvadex.renren.android.friends.at.view.HListView;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;

import java.util.ArrayList;

/**
 * 封面选择-底部帧缩略图列表
 */
public class CoverSelectBottomListView extends HListView implements ITranslateData {
    private CropShowFrameAdapter mCropShowFrameAdapter;
    private ArrayList<String> thumbPaths = new ArrayList<String>();
    private int mCanvasWidth = 0;
    private int num = 20; //20帧
    private long perFrameWidth = 0;
    private int lastPostion = 0;
    long lastFrameWidth;


    public CoverSelectBottomListView(Context context) {
        super(context);
        init();
    }

    public CoverSelectBottomListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CoverSelectBottomListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * 更新底部Timeline视图的缩略图数据
     *
     * @param paths adapter中设置数据之用
     */
    public void updateDataSource(ArrayList<String> paths) {
        // The paths are copied into this view's own list, so later changes to the caller's list do
        // not reach the adapter; the scroll restore below runs only once an adapter exists and the
        // list has been scrolled.
        thumbPaths.clear();
        thumbPaths.addAll(paths);
        if (mCropShowFrameAdapter != null) {
            mCropShowFrameAdapter.notifyDataSetInvalidated();
            mCropShowFrameAdapter.setDatas(thumbPaths);
            mCropShowFrameAdapter.notifyDataSetChanged();
            //恢复到上次滚动的位置
            if (lastPostion > 0)
                smoothScrollByOffset(lastPostion);
        }
    }

    public void init() {
        if (mCanvasWidth == 0) {
            mCanvasWidth = Variables.screenWidthForPortrait - Methods.computePixelsWithDensity(40);
            Log.v("thumb ", "mCanvasWidth = " + mCanvasWidth);
            // Computed only once, while mCanvasWidth is still 0; for example 1080 px screen minus
            // 120 px (40dp at density 3) gives 960, and 960 / 20 gives 48 px per thumbnail, with
            // any fraction dropped.
            perFrameWidth = (long) (mCanvasWidth / (double) num);
        }
        // The cast makes an Activity context a precondition; any other context throws
        // ClassCastException here.
        mCropShowFrameAdapter = new CropShowFrameAdapter((Activity) getContext());
        if (mCropShowFrameAdapter != null) {
            mCropShowFrameAdapter.setWidth((int) perFrameWidth);
            mCropShowFrameAdapter.notifyDataSetChanged();
        }
        setAdapter(mCropShowFrameAdapter);
        mCropShowFrameAdapter.notifyDataSetChanged();
        //设置位置和滚动监听
        this.post(new Runnable() {

            @Override
            public void run() {
                // Runs after the view is queued on its parent, so the layout params exist; the
                // cast requires a FrameLayout parent.
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)getLayoutParams();
                params.topMargin=Methods.computePixelsWithDensity(2);
                requestLayout();
                HListViewScrollListener listener = new HListViewScrollListener();
                // The parent must implement ITranslateData, since the listener forwards scroll
                // offsets to it and the parent passes them back to transform here.
                listener.setTranslateData((ITranslateData) getParent());
                setOnScrollListener(listener);

            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }


    public long getPerFrameWidth() {
        return perFrameWidth;
    }


    public void setLastFrameWidth(long lastFrameWidth) {
        this.lastFrameWidth = lastFrameWidth;
        if (mCropShowFrameAdapter != null) {
            mCropShowFrameAdapter.setLastFrameWidth((int) lastFrameWidth);
            mCropShowFrameAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void transform(int postion) {
        // Only remembers the offset; updateDataSource uses it to scroll back after the thumbnails
        // are replaced.
        lastPostion = postion;
    }
}
