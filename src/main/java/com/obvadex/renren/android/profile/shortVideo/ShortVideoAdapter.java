/*
 * Serves as a generic base adapter for short-video rows. It keeps its own list, which setData
 * replaces and then refreshes. getView creates a ShortVideoHolder for each new row, or reuses the
 * one tagged on a recycled row, and passes the item, holder and position to the subclass's
 * setDataToView for binding.
 */
package com.obvadex.renren.android.profile.shortVideo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.obvadex.renren.android.img.recycling.view.RoundedImageView;

import java.util.ArrayList;

public abstract class ShortVideoAdapter<T> extends BaseAdapter {
    private ArrayList<T> mDataList;
    private Context mContext;

    public ShortVideoAdapter(Context context) {
        mContext = context;
        mDataList = new ArrayList<T>();
    }

    /**
     * Clears the list first, so null or empty input leaves the adapter empty. Otherwise it copies
     * the elements in, so later adds or removes on the caller's list do not change the adapter.
     */
    public void setData(ArrayList<T> data) {
        mDataList.clear();
        if(data != null && data.size() > 0){
            mDataList.addAll(data);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDataList == null ? 0 : mDataList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ShortVideoHolder holder = null;
        if (convertView == null) {
            holder = new ShortVideoHolder(mContext);
            convertView = holder.mRootView;
            convertView.setTag(holder);
        } else {
            holder = (ShortVideoHolder) convertView.getTag();
        }
        // The holder may come from a recycled row, so setDataToView must set every view it uses;
        // position is passed so subclasses can vary rows by index.
        setDataToView(mDataList.get(position), holder, position);
        return convertView;
    }

    public abstract void setDataToView(T model, ShortVideoHolder holder, int position);

    public class ShortVideoHolder{
        public View mRootView;
        public View mPicContainer;
        public AutoAttachRecyclingImageView mPicImg;
        public TextView mVideoDuration;
        public RoundedImageView mHead;
        public TextView mNameText;
        public TextView mViewersCount;
        public TextView mTitleText;
        public TextView mViewedTime;
        public CheckBox mCheckBox;
        public View mLayer;

        /**
         * Inflates the viewed-item layout with no parent and looks each child view up once, so
         * binding never repeats findViewById.
         */
        public ShortVideoHolder(Context context){
            mRootView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.profile_short_video_viewed_item, null);
            mPicImg = (AutoAttachRecyclingImageView) mRootView.findViewById(R.id.profile_viewed_video_item_pic);
            mTitleText = (TextView) mRootView.findViewById(R.id.profile_viewed_video_item_title);
            mViewedTime = (TextView) mRootView.findViewById(R.id.profile_viewed_video_item_viewed_time);
            mViewersCount = (TextView) mRootView.findViewById(R.id.profile_viewed_video_item_view_count);
            mVideoDuration = (TextView) mRootView.findViewById(R.id.profile_viewed_video_item_duration);
            mPicContainer = mRootView.findViewById(R.id.profile_viewed_video_item_layout);
            mHead = (RoundedImageView) mRootView.findViewById(R.id.profile_viewed_video_item_head);
            mCheckBox = (CheckBox)mRootView.findViewById(R.id.profile_viewed_video_item_checkbox);
            mLayer = mRootView.findViewById(R.id.profile_viewed_video_item_pic_layer);
        }
    }

}
