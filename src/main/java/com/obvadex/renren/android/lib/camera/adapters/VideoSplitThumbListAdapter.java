/*
 * Shows a row of video frame bitmaps and stretches every thumbnail to one shared width. The owner
 * sets that width through setItemWidth, which rebinds all rows. Each bind then writes the width
 * into the image view's ConstraintLayout params before loading the bitmap with Glide.
 */
package com.obvadex.renren.android.lib.camera.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.obvadex.renren.android.lib.base.adapters.BaseRecycleViewAdapter;
import com.obvadex.renren.android.lib.base.adapters.BaseViewHolder;
import com.obvadex.renren.android.lib.camera.R;
import com.obvadex.renren.android.lib.camera.R2;

public class VideoSplitThumbListAdapter extends
        BaseRecycleViewAdapter<Bitmap, VideoSplitThumbListAdapter.MyHolder> {


    /**
     * Pixel width for every thumbnail. It is 0 until setItemWidth is called and is truncated to
     * int when applied, so 53.9 becomes 53.
     */
    private float itemWidth;


    public VideoSplitThumbListAdapter(Context context) {
        super(context);
    }

    @Override
    public MyHolder onCreateDefaultViewHolder(View itemView, int viewType) {
        return new MyHolder(itemView);
    }

    @Override
    public int getItemLayout(int viewType) {
        return R.layout.item_video_split_thumb_list;
    }


    public void setItemWidth(float itemWidth) {
        this.itemWidth = itemWidth;
        notifyDataSetChanged();
    }

    class MyHolder extends BaseViewHolder {
        @BindView(R2.id.iv_item_video_split_thumb)
        ImageView ivItemVideoSplitThumb;

        public MyHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void setData2View(int position) {
            Bitmap bitmap = getItem(position);
            // The cast requires the image view's parent in the item layout to be a
            // ConstraintLayout.
            ConstraintLayout.LayoutParams layoutParams =
                    (ConstraintLayout.LayoutParams) ivItemVideoSplitThumb.getLayoutParams();
            layoutParams.width = (int) itemWidth;
            ivItemVideoSplitThumb.setLayoutParams(layoutParams);
            // A null bitmap only resizes the view and leaves whatever image it already showed.
            if (bitmap != null) {
                Glide.with(context).load(bitmap).into(ivItemVideoSplitThumb);
            }
        }
    }

}
