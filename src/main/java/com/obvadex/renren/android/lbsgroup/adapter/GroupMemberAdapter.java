/*
 * Binds a list of group members to rows, each showing a head photo, a name and either a checkbox
 * or a distance icon, with the checkbox image reflecting whether the row's member is the selected
 * one. getView inflates a row only when no recycled view is passed in, and stores a ViewHolder in
 * the view's tag. setMemberInfo then reads that tag to fill the row. Callers change the selection
 * by writing mSelectedMemberId, which only shows once the rows are bound again.
 */
package com.obvadex.renren.android.lbsgroup.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.img.recycling.LoadOptions;
import com.obvadex.renren.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.obvadex.renren.android.lbsgroup.model.FreshmanMembersData;

import java.util.ArrayList;

public class GroupMemberAdapter extends BaseAdapter {
    private ArrayList<FreshmanMembersData> mUserList;
    private LayoutInflater mInflater;
    /**
     * Compared with each member's id during binding to pick the checked or unchecked image; the
     * initial -1 leaves every row unchecked unless a member's id equals -1.
     */
    public Long mSelectedMemberId = -1L;

    /**
     * Caches the row's child views so findViewById runs once per inflated row rather than on every
     * bind.
     */
    private class ViewHolder {
        AutoAttachRecyclingImageView memberHead;
        TextView memberName;
        ImageView hasSelected;
        ImageView distance;
    }

    public GroupMemberAdapter(Activity activity,
                              ArrayList<FreshmanMembersData> list) {
        this.mInflater = activity.getLayoutInflater();
        mUserList = list;
    }

    @Override
    public int getCount() {
        return mUserList.size();
    }

    @Override
    public Object getItem(int position) {
        return mUserList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled convertView already carries its ViewHolder in the tag, so only a fresh
        // inflation has to build one.
        if (null == convertView) {
            convertView = mInflater.inflate(
                    R.layout.v6_0_1_frashmangroup_assign_groupowneritem, null);
            holder = new ViewHolder();
            holder.memberHead = (AutoAttachRecyclingImageView) convertView
                    .findViewById(R.id.assgin_groupowner_groupheadphoto);
            holder.memberName = (TextView) convertView
                    .findViewById(R.id.assgin_groupowner_name);
            holder.hasSelected = (ImageView) convertView
                    .findViewById(R.id.assgin_item_checked);
            holder.distance = (ImageView) convertView
                    .findViewById(R.id.distance);
            // setMemberInfo depends on this tag; a view without a ViewHolder tag would fail there
            // with a null holder.
            convertView.setTag(holder);
        }
        setMemberInfo(convertView, position);
        return convertView;
    }

    /**
     * Public, so it can also be called outside getView, but the view passed in must have been
     * produced by getView so its tag holds a ViewHolder.
     */
    public void setMemberInfo(View view, int position) {
        ViewHolder holder = (ViewHolder) view.getTag();

        // Out-of-range positions and null entries leave the row untouched, so a recycled row keeps
        // whatever it showed before.
        if (position < mUserList.size()) {
            FreshmanMembersData userData = mUserList.get(position);
            if (userData != null) {
                LoadOptions options = new LoadOptions();
                options.stubImage = R.drawable.common_default_head;
                options.imageOnFail = R.drawable.common_default_head;
                // A null URL is swapped for an empty string so loadImage is still called for every
                // member, with the default head as both stub and failure image.
                if (userData.headUrl != null) {
                    holder.memberHead.loadImage(userData.headUrl, options, null);
                } else {
                    holder.memberHead.loadImage("", options, null);
                }
                holder.memberName.setText(userData.name);
                // is_group_admin of 0 shows the checkbox and removes the distance icon; any other
                // value shows the distance icon and makes the checkbox INVISIBLE, which keeps its
                // space in the layout, unlike GONE.
                if (userData.is_group_admin == 0) {
                    holder.hasSelected.setVisibility(View.VISIBLE);
                    holder.distance.setVisibility(View.GONE);
                } else {
                    holder.distance.setVisibility(View.VISIBLE);
                    holder.hasSelected.setVisibility(View.INVISIBLE);
                }
                // The checkbox image is set even when the checkbox is hidden, so it is already
                // correct if the row's visibility changes on a later bind.
                if (userData.id != mSelectedMemberId) {
                    holder.hasSelected
                            .setImageResource(R.drawable.list_checkbox_unselect);
                } else {
                    holder.hasSelected
                            .setImageResource(R.drawable.list_checkbox_select);
                }
            }
        }
    }

}
