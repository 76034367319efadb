/*
 * Shows a group's activities as feed-style rows with the creator's head and name, a relative
 * publish time, subject, time, place, summary and a status view. The adapter works on its own
 * shallow copy of the list given to the constructor or setList, so later changes to the caller's
 * list do not show until setList is called again. getView reuses rows through a
 * GroupFeedActivityViewHolder kept in the view tag, and setData fills it and wires a click that
 * opens the activity's detail page with this adapter's group id.
 */
package com.obvadex.renren.android.lbsgroup.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.img.recycling.LoadOptions;
import com.obvadex.renren.android.lbsgroup.activities.ActivityDataWapper;
import com.obvadex.renren.android.lbsgroup.activities.LbsGroupActivityDetailFragment;
import com.obvadex.renren.android.lbsgroup.groupfeed.GroupFeedActivityViewHolder;
import com.obvadex.renren.utils.DateFormat;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class LbsGroupActivitiesAdapter extends BaseAdapter{
    private long mGroupId;
    private Context mActivity;
    private ArrayList<ActivityDataWapper> list;
    public LbsGroupActivitiesAdapter(Context activity, long groupId, ArrayList<ActivityDataWapper> activities){
        this.mActivity = activity;
        this.mGroupId = groupId;
        // ArrayList.clone copies the list but not its elements, so rows share the same
        // ActivityDataWapper objects as the caller; activities must be non-null.
        this.list = (ArrayList<ActivityDataWapper>) activities.clone();
    }

    /**
     * Only swaps the copy; the caller must call notifyDataSetChanged for the ListView to redraw.
     */
    public void setList(ArrayList<ActivityDataWapper> list){
        this.list = (ArrayList<ActivityDataWapper>) list.clone();
    }
    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ActivityDataWapper data;
        if(list != null)
            data = list.get(position);
        else
            data = null;
        GroupFeedActivityViewHolder holder;
        // A fresh row gets a new holder stored in its tag; a recycled row reuses the holder found
        // there.
        if(convertView == null) {
            LayoutInflater inflater = (LayoutInflater)mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.groupfeed_item_activity,null);
            holder = new GroupFeedActivityViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (GroupFeedActivityViewHolder) convertView.getTag();
        }
        // With no data the row keeps its previous contents.
        if(data != null){
            setData(data,holder);
        }
        return convertView;
    }

    private void setData(final ActivityDataWapper data,GroupFeedActivityViewHolder holder){
        LoadOptions options = new LoadOptions();
        options.stubImage = R.drawable.common_default_head;
        options.imageOnFail = R.drawable.common_default_head;
        holder.head.loadImage(data.creator_head_url, options, null);
        holder.name.setText(data.creator_name);
        // creator_time is parsed as "yyyy-MM-dd HH:mm:ss" and its epoch milliseconds are passed to
        // DateFormat.getNowStr; on empty or unparsable text publishTime is not set, so a recycled
        // row keeps its old time.
        if(!TextUtils.isEmpty(data.creator_time)) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            try {
                Date date = sdf.parse(data.creator_time);
                holder.publishTime.setText(DateFormat.getNowStr(date.getTime()));
            } catch (ParseException ignored) {
            }
        }
        holder.activitySubject.setText(data.subject);
        holder.activityTime.setText(data.begintime);
        // Puts the icon on the left side of the text, with no top, right or bottom drawable.
        holder.activityTime.setCompoundDrawablesWithIntrinsicBounds(R.drawable.group_ic_activity_time,0,0,0);
        holder.activityPoi.setText(data.location);
        holder.activityPoi.setCompoundDrawablesWithIntrinsicBounds(R.drawable.group_ic_activity_position,0,0,0);
        holder.activityDesc.setText(data.summary);

        // Hidden for every row in this list.
        holder.detail_action_area.setVisibility(View.GONE);
        // data is final so the listener captures this row's activity; rebinding a recycled row
        // replaces the listener, so a click always opens the activity currently shown.
        holder.activityLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LbsGroupActivityDetailFragment.show(mActivity, mGroupId, data, false, "ggad-list");
            }
        });
        setParticBtn(data,holder);
    }

    /**
     * state 0 hides the status view and any other value shows it, so every bind sets the
     * visibility and nothing is left over from recycling.
     */
    public void setParticBtn(ActivityDataWapper activitie, GroupFeedActivityViewHolder holder) {
        if (activitie.state == 0) {
            holder.status.setVisibility(View.GONE);
        } else {
            holder.status.setVisibility(View.VISIBLE);
        }
    }
}
