/*
 * Feeds frame thumbnails to a list view. setDatas replaces the list of image URI strings, and
 * setWidth and setLastFrameWidth set the cell widths. getView inflates or recycles a row, sizes it
 * and loads its image. Every row except the last uses mWidth, and the last uses mLastFrameWidth,
 * so both widths need to be set before the list lays out.
 */
package com.obvadex.renren.android.video.edit.view;

import android.app.Activity;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.obvadex.renren.android.R;

import java.util.ArrayList;

public class CropShowFrameAdapter extends BaseAdapter{

    private Activity mActicity;

    /**
     * Separate list from the caller's, since setDatas clears it and refills it with the caller's
     * items.
     */
    private ArrayList<String> frameList = new ArrayList<>();

    private int mWidth;

    /**
     * Width given only to the cell at position getCount()-1.
     */
    private int mLastFrameWidth;

    public CropShowFrameAdapter(Activity activity)
    {
        mActicity = activity;
    }

    /**
     * Replaces the list rather than appending to it, and does not call notifyDataSetChanged, so
     * callers refresh the list themselves.
     */
    public void setDatas(ArrayList<String> datas) {
        frameList.clear();
        frameList.addAll(datas);
    }

    public void setWidth(int width)
    {
        mWidth = width;
    }

    public void setLastFrameWidth(int width)
    {
        mLastFrameWidth = width;
    }

    @Override
    public int getCount() {
        return frameList.size();
    }

    @Override
    public Object getItem(int position) {
        return frameList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view carries its holder in its tag, which saves the findViewById calls; a new
        // view is inflated with no parent and tagged once.
        ViewHolder viewHolder = null;
        if(convertView == null)
        {
            convertView = View.inflate(mActicity ,R.layout.show_frame_item , null);
            viewHolder = new  ViewHolder();
            viewHolder.imageView = (ImageView) convertView.findViewById(R.id.frame);
            viewHolder.imageFrame = (FrameLayout) convertView.findViewById(R.id.imageFrame);
            convertView.setTag(viewHolder);
        }else
        {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // The width is set on every bind, recycled or not, because a recycled view may have last
        // been used for the other width. Example: with 5 frames, positions 0 to 3 get mWidth and
        // position 4 gets mLastFrameWidth.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) viewHolder.imageView.getLayoutParams();

        if(position < getCount()-1)
        {
            params.width = mWidth;
            viewHolder.imageView.requestLayout();
        }
        else
        {
            params.width = mLastFrameWidth;
            viewHolder.imageView.requestLayout();
        }

        bindDatas(viewHolder.imageView, position);
        return convertView;
    }

    /**
     * Loads the image from the URI string through setImageURI on the calling thread,
     * center-cropped to fill the cell.
     */
    public void bindDatas(ImageView imageView , int position)
    {
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        Uri uri = Uri.parse(frameList.get(position));
        imageView.setImageURI(uri);
    }

    class ViewHolder
    {
        public ImageView imageView;
        public FrameLayout imageFrame;
    }
}
