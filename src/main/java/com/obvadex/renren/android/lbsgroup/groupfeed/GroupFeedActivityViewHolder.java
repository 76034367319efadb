/*
 * Holds direct references to the child views of one group-feed activity item, so callers can fill
 * them with data without repeating the findViewById lookups. The constructor resolves every field
 * once from the item's root view, and the fields stay public so binding code can set text, images
 * and visibility on them directly.
 */
package com.obvadex.renren.android.lbsgroup.groupfeed;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.img.recycling.view.AutoAttachRecyclingImageView;

public class GroupFeedActivityViewHolder {
    public LinearLayout activityLayout;
    public AutoAttachRecyclingImageView head;
    public TextView name;
    public TextView actionText;
    public TextView publishTime;

    public TextView activitySubject;
    public TextView activityTime;
    public TextView activityPoi;
    public TextView activityDesc;
    public AutoAttachRecyclingImageView status;

    public LinearLayout interactionLayout;
    public LinearLayout xiangState;
    public RelativeLayout detail_action_area;

    /**
     * Each cast assumes the inflated layout declares that id with a matching view class, or a
     * ClassCastException is thrown. An id absent from the layout leaves its field null, so binding
     * code must cope with that for optional sections such as the interaction buttons.
     */
    public GroupFeedActivityViewHolder(final View root) {
        activityLayout = (LinearLayout) root.findViewById(R.id.groupfeed_activity_layout);
        head = (AutoAttachRecyclingImageView) root.findViewById(R.id.image_view_head);
        name = (TextView) root.findViewById(R.id.text_view_user_name);
        actionText = (TextView) root.findViewById(R.id.text_view_action);
        publishTime = (TextView) root.findViewById(R.id.text_view_time);
        activitySubject = (TextView) root.findViewById(R.id.group_activity_title);
        activityTime = (TextView) root.findViewById(R.id.group_activity_time);
        activityPoi = (TextView) root.findViewById(R.id.group_activity_position);
        activityDesc = (TextView) root.findViewById(R.id.group_activity_description);

        interactionLayout = (LinearLayout) root.findViewById(R.id.feed_interaction_buttons);
        xiangState = (LinearLayout) root.findViewById(R.id.xiang_state);
        detail_action_area = (RelativeLayout) root.findViewById(R.id.detail_action_area);
        status = (AutoAttachRecyclingImageView) root.findViewById(R.id.image_view_status);
    }
}
