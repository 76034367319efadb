/*
 * Shows a list of video frame bitmaps: callers append frames one at a time with addData, and each
 * holder puts the bitmap at its position into its ImageView.
 */
package com.obvadex.renren.android.camera.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import androidx.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.common.adapters.BaseRecycleViewAdapter;
import com.obvadex.renren.common.adapters.BaseViewHolder;

import java.util.ArrayList;

public class EditVideoThumbListAdapter extends
        BaseRecycleViewAdapter<Bitmap, EditVideoThumbListAdapter.MyHolder>
{

    public EditVideoThumbListAdapter(@NonNull Context context)
    {
        super(context);

    }

    @Override
    public MyHolder onCreateDefaultViewHolder(View view, int viewType)
    {
        return new MyHolder(view);

    }



    /**
     * Returns the adapter's own list, not a copy, so changes made through it are not followed by
     * notifyDataSetChanged.
     */
    public java.util.List<Bitmap> getData()
    {
        return data;
    }

    /**
     * Creates the list on first use, so adding works before any data is set. Each add refreshes
     * the whole list.
     */
    public void addData(Bitmap bitmap)
    {
        if (data == null){
            data = new ArrayList<>();
        }
        data.add(bitmap);
        notifyDataSetChanged();
    }

    @Override
    public int getItemLayout(int viewType)
    {
        return R.layout.item_edit_video_thumb_list;
    }

    class MyHolder extends BaseViewHolder
    {
        @BindView(R.id.iv_item_edit_video_thumb)
        ImageView ivItemEditVideoThumb;

        public MyHolder(View itemView)
        {
            super(itemView);
        }

        @Override
        public void setData2View(int position)
        {
            Bitmap item = getItem(position);
            ivItemEditVideoThumb.setImageBitmap(item);
        }
    }
}
