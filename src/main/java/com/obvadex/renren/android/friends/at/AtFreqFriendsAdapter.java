/*
 * Backs a list of friend cells: each position before the last shows a friend's avatar, name and a
 * selected or unselected mark, and the last position shows a fixed entry instead. Selection state
 * lives in the public mCheckedMap keyed by uid, which callers change and then redraw with
 * notifyDataSetChanged. Every avatar view carries its position as its tag and shares one click
 * listener, so a single handler can tell which cell was tapped.
 */
package com.obvadex.renren.android.friends.at;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.friends.FriendItem;
import com.obvadex.renren.android.img.recycling.LoadOptions;
import com.obvadex.renren.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.obvadex.renren.android.utils.Methods;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AtFreqFriendsAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Uid to checked flag; getView reads it for each friend cell to pick the selected or
     * unselected drawable, and AtFreqFriendsComponent flips entries when an avatar is tapped.
     */
    public Map<Long, Boolean> mCheckedMap = new HashMap<Long, Boolean>() ;
    private ArrayList<FriendItem> friendItemList;
    ViewHolder holder = null;
    private View.OnClickListener mListener;

    /**
     * The caller's list is kept by reference, so later changes to it show after the next
     * notifyDataSetChanged.
     */
    public AtFreqFriendsAdapter(Context context, ArrayList<FriendItem> freqFriendList) {
        mContext = context;
        this.friendItemList = freqFriendList;
    }

    @Override
    public int getCount() {
        if (friendItemList == null)
            return 0;
        return friendItemList.size();
    }

    @Override
    public FriendItem getItem(int position) {
        if (friendItemList == null)
            return null;
        return friendItemList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses convertView when given, taking its ViewHolder from the view tag so findViewById
        // runs once per inflated cell.
        LayoutInflater mInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (convertView == null) {

            convertView = (LinearLayout) mInflater.inflate(R.layout.freq_friend, null);
            holder = new ViewHolder();
            holder.mHeadImg = (AutoAttachRecyclingImageView) convertView.findViewById(R.id.head_img_id);
            holder.mSelectImg = (ImageView) convertView.findViewById(R.id.select_img_id);
            holder.mNameTxt = (TextView) convertView.findViewById(R.id.name_id);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if (friendItemList == null || friendItemList.size() > 0) {
            FriendItem fItem = friendItemList.get(position);
            // Every position but the last is drawn as a friend: with 5 items, positions 0 to 3
            // show avatars and names and position 4 falls to the fixed entry below.
            if (position < friendItemList.size() - 1) {
                String urlHeadUrl = fItem.headUrl;
                String name = fItem.name;
                LoadOptions options = new LoadOptions();
                options.stubImage = R.drawable.common_default_head;
                options.imageOnFail = R.drawable.common_default_head;
                // A null head URL is passed as an empty string, so the image view is still
                // reloaded with the default head set as stub and failure image.
                if (null != urlHeadUrl) {
                    holder.mHeadImg.loadImage(urlHeadUrl, options, null);
                } else {
                    holder.mHeadImg.loadImage("", options, null);
                }
                // Friend cells lift the width limit because the fixed entry narrows it to 48
                // density-scaled pixels and the same view may be recycled between the two kinds.
                holder.mNameTxt.setMaxWidth(Integer.MAX_VALUE);
                holder.mNameTxt.setText(name);
                // The click handler casts this tag back to an Integer to find the tapped item.
                holder.mHeadImg.setTag(position);
                holder.mHeadImg.setOnClickListener(mListener);
                holder.mSelectImg.setVisibility(View.VISIBLE);
                if(this.mCheckedMap != null && this.mCheckedMap.get(fItem.uid)){
                    holder.mSelectImg.setImageResource(R.drawable.at_freq_friends_selected);
                }else{
                    holder.mSelectImg.setImageResource(R.drawable.at_freq_friends_unselected);
                }
            }else if(position == friendItemList.size() -2){
                holder.mHeadImg.setImageResource(R.drawable.publisher_all_friends_selector);
                holder.mSelectImg.setVisibility(View.GONE);
                holder.mNameTxt.setMaxWidth(Methods.computePixelsWithDensity(48));
                holder.mNameTxt.setText(mContext.getString(R.string.all_firend));
                holder.mHeadImg.setTag(position);
                holder.mHeadImg.setOnClickListener(mListener);
                
            }else{
                // The last cell has no select mark and a name capped at 48 density-scaled pixels;
                // it keeps the position tag and listener so its taps reach the same handler.
                holder.mHeadImg.setImageResource(R.drawable.v5_10_publisher_all_pages_selector);
                holder.mSelectImg.setVisibility(View.GONE);
                holder.mNameTxt.setMaxWidth(Methods.computePixelsWithDensity(48));
                holder.mNameTxt.setText(mContext.getString(R.string.all_firend));
                holder.mHeadImg.setTag(position);
                holder.mHeadImg.setOnClickListener(mListener);
            }
        }
        return convertView;
    }

    /**
     * Holds the three child views of one inflated cell; stored as that cell's tag.
     */
    class ViewHolder {
        AutoAttachRecyclingImageView mHeadImg;
        TextView mNameTxt;
        ImageView mSelectImg;
    }
}
