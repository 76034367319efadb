/*
 * Adapts a list to an Android list view and hands each row's view creation and display to a view
 * holder. For each row it makes a new holder when no recycled view is given, otherwise it reuses
 * the holder stored on that view. It then pushes the row's item into the holder and returns the
 * holder's root view.
 */
package com.obvadex.renren.android.live.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public abstract class BaseAdapter<T> extends android.widget.BaseAdapter {
    private List<T> mData;
    protected Context mContext;
    public BaseAdapter(Context context, List<T> datas) {
        this.mContext = context;
        this.mData = datas;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public T getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BaseViewHolder<T> holder = null;
        // A recycled view already carries its holder as its tag, which BaseViewHolder sets when it
        // is built, so a new holder is only needed when there is nothing to recycle.
        if (convertView == null) {
            holder = getViewHolder(position, mData);
        } else {
            holder = (BaseViewHolder<T>) convertView.getTag();
        }
        T data = mData.get(position);
        holder.setData(data);
        convertView = holder.getRootView();
        return convertView;
    }

    protected abstract BaseViewHolder<T> getViewHolder(int position, List<T> mData);
}
