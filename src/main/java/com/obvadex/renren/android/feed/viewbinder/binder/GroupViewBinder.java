/*
 * Fills a feed card for either a group or a group post. Init picks up the card views and sets the
 * card background, plus side margins on the container, depending on whether the feed is a share.
 * Bind reads the feed type. Group types show name, intro, member label and icon, and any other
 * type is treated as a post showing its title and head image. For the matching share type with a
 * from item, the data comes from the original instead of the feed's own body.
 */
package com.obvadex.renren.android.feed.viewbinder.binder;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.feed.bean.FeedBean;
import com.obvadex.renren.android.feed.bean.FeedItem;
import com.obvadex.renren.android.feed.viewbinder.AbleShareFeedViewBinder;
import com.obvadex.renren.android.group.bean.EssayBean;
import com.obvadex.renren.android.group.bean.EssayGroupInfo;
import com.obvadex.renren.android.utils.UIUtils;
import com.obvadex.renren.utils.GlideLoader;

public class GroupViewBinder extends AbleShareFeedViewBinder {

    private ImageView iv_feeditem_group_head;
    private TextView tv_feeditem_group_tag,tv_feeditem_group_name,tv_feeditem_group_desc,tv_feeditem_group_label;
    private View view_feeditem_group;

    public GroupViewBinder(Activity activity, int feedContentViewId) {
        super(activity, feedContentViewId);
    }

    @Override
    protected void initCustomViews(View rootView) {
        super.initCustomViews(rootView);
        iv_feeditem_group_head = rootView.findViewById(R.id.iv_feeditem_group_head);
        tv_feeditem_group_name = rootView.findViewById(R.id.tv_feeditem_group_name);
        tv_feeditem_group_desc = rootView.findViewById(R.id.tv_feeditem_group_desc);
        tv_feeditem_group_label = rootView.findViewById(R.id.tv_feeditem_group_label);
        view_feeditem_group = rootView.findViewById(R.id.view_feeditem_group);
        tv_feeditem_group_tag = rootView.findViewById(R.id.tv_feeditem_group_tag);
        super.registerRecycle(iv_feeditem_group_head);
        // Non-share cards get a light gray card and 14dp left and right margins on the container.
        // Share cards get a white card on the gray container the parent set up.
        if (!isShare()){
            if (view_feeditem_group != null) {
                view_feeditem_group.setBackgroundColor(activity.getResources().getColor(R.color.c_f1f1f1));
            }
            if (customView != null) {
                int margin = UIUtils.dip2px(14f);
                // The cast assumes the container's parent supplies MarginLayoutParams.
                ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) customView.getLayoutParams();
                lp.rightMargin = margin;
                lp.leftMargin = margin;
                customView.setLayoutParams(lp);
            }
        } else {
            if (view_feeditem_group != null) {
                view_feeditem_group.setBackgroundColor(activity.getResources().getColor(R.color.white));
            }
        }
    }

    @Override
    protected void bindCustomViews(FeedItem feedItem) {
        super.bindCustomViews(feedItem);
        // The listener is set before the null check, so view_feeditem_group must exist in every
        // layout this binder is used with.
        view_feeditem_group.setOnClickListener(feedEvent.getGroupClick());
        if (feedItem !=null && feedItem.getItem() != null) {
            FeedBean feedBean = feedItem.getItem();
            String tag;
            // Types 133 and 2181 take the group branch. Every other type, including 2179, is
            // treated as a post.
            if (feedBean.type == 133 || feedBean.type == 2181) {
                EssayGroupInfo groupInfo = feedBean.getBody().getGroup();
                // Only type 2181 with a from item reads the original's group. Type 133, or 2181
                // without a from item, uses the feed's own body.
                if (feedBean.type == 2181 && feedBean.getFrom() != null) {
                    groupInfo = feedBean.getFrom().getBody().getGroup();
                }
                tag = "小组";
                tv_feeditem_group_tag.setText(tag);
                tv_feeditem_group_name.setText(groupInfo.name);
                // Group names get a single line. The post branch sets two lines again, because the
                // same view is reused across rows.
                tv_feeditem_group_name.setSingleLine(true);
                tv_feeditem_group_name.setMaxLines(1);
                tv_feeditem_group_desc.setText(groupInfo.intro);
                tv_feeditem_group_desc.setVisibility(View.VISIBLE);
                // The label is hidden with INVISIBLE rather than GONE, so it keeps its space; a
                // zero count or an empty alias hides it. Example: 12 members with a non-empty
                // alias give "12个" followed by the alias.
                if (groupInfo.member_count == 0 || TextUtils.isEmpty(groupInfo.member_alias)){
                    tv_feeditem_group_label.setVisibility(View.INVISIBLE);
                }else {
                    tv_feeditem_group_label.setVisibility(View.VISIBLE);
                    tv_feeditem_group_label.setText(String.format("%d个%s",groupInfo.member_count,groupInfo.member_alias));
                }
                GlideLoader.load(iv_feeditem_group_head,groupInfo.icon,R.drawable.icon_default_group);
            } else {
                EssayBean groupInfo = feedBean.getBody().getPost();
                // Only type 2179 with a from item reads the original's post. Every other post type
                // uses the feed's own body.
                if (feedBean.type == 2179 && feedBean.getFrom() != null) {
                    groupInfo = feedBean.getFrom().getBody().getPost();
                }
                tag = "帖子";
                tv_feeditem_group_tag.setText(tag);
                tv_feeditem_group_name.setText(groupInfo.getBody().title);
                tv_feeditem_group_name.setSingleLine(false);
                tv_feeditem_group_name.setMaxLines(2);
                // Posts hide the description and label with GONE, undoing the group branch's
                // settings on a recycled view.
                tv_feeditem_group_desc.setVisibility(View.GONE);
                tv_feeditem_group_label.setVisibility(View.GONE);
                GlideLoader.load(iv_feeditem_group_head,groupInfo.getBody().head_image,R.drawable.icon_default_group);
            }
        }

    }
}
