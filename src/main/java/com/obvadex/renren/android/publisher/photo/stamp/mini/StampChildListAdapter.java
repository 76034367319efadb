/*
 * Lists the stamps of one group as image rows and reuses row views through a holder; setData swaps
 * in a group's stamps and records that group's id in mCurGroupId for callers to read.
 */
package com.obvadex.renren.android.publisher.photo.stamp.mini;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.obvadex.renren.android.publisher.photo.stamp.Stamp;

import java.util.ArrayList;
import java.util.List;

public class StampChildListAdapter extends BaseAdapter {

    private List<Stamp> mStampList = new ArrayList<>();
    private Context mContext;
    public long mCurGroupId;

    public StampChildListAdapter(Context context) {
        this.mContext = context;
    }

    public void setData(long groupId, List<Stamp> list) {
        mCurGroupId = groupId;
        // A null list updates the group id but keeps the current rows and sends no refresh.
        if (list != null) {
            mStampList.clear();
            mStampList.addAll(list);
            notifyDataSetChanged();
        }
    }

    public void clear() {
        mStampList.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mStampList.size();
    }

    @Override
    public Stamp getItem(int position) {
        return mStampList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            view = View.inflate(mContext, R.layout.photo_edit_stamp_child_list_item, null);
            holder.mImageView = view.findViewById(R.id.photo_edit_stamp_child_image);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        Stamp stamp = getItem(position);
        // Cleared before loading so a recycled row does not show the previous stamp's image while
        // the new one arrives.
        holder.mImageView.setImageDrawable(null);
        holder.mImageView.loadImage(stamp.tinyUrl);

        return view;
    }

    /**
     * Holds the row's image view so findViewById runs only when a row is inflated.
     */
    private class ViewHolder {
        AutoAttachRecyclingImageView mImageView;
    }

}
