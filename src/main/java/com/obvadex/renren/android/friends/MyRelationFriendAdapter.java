/*
 * A list adapter that shows four kinds of row, chosen by getItemViewType: kinds 0 and 2 share one
 * friend-row layout, 1 is a section separator and 3 is a group row. getView inflates a layout and
 * tags it with a view holder on first use, or reads the tag back when a view is recycled. It then
 * hands the view to the binder for that kind. Each binder reads the holder back from the tag and
 * returns early when the tag is not the holder type it expects. setLine, used by both friend-row
 * binders, looks one item ahead to pick the divider style.
 */
package com.obvadex.renren.android.friends;

import android.app.Activity;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.discover.StarUtil;
import com.obvadex.renren.android.img.recycling.view.RoundedImageView;
import com.obvadex.renren.utils.PinyinSearch;

public class MyRelationFriendAdapter extends CommonFriendListAdapter {

    /**
     * The GroupHolder most recently created or recycled by getView; setGroupView reads its holder
     * from the view tag instead.
     */
    GroupHolder groupHolder = null;

    public MyRelationFriendAdapter(Activity context, CommonFriendListDataHolder dataHolder, CommonFriendListView listView, CommonFriendListLayoutHolder layoutHolder) {
        super(context, dataHolder, listView, layoutHolder);
        // setConvertView compares this type with 13 when deciding whether to hide the check box.
        mDataHolder.setType(0);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parentView) {
        // The same type value drives all three switches below, so the layout inflated, the tag set
        // and the binder called always agree for one row.
        int type = getItemViewType(position);
        if (convertView == null) {
            switch (type) {
                case 0:
                    // Kinds 0 and 2 inflate the same layout with the same holder class, so a view
                    // recycled from one kind can be rebound as the other.
                    convertView = mInflater.inflate(R.layout.vc_0_0_1_common_friends_list_item, null);
                    CommonFriendItemViewHolder viewHolder = new CommonFriendItemViewHolder();
                    viewHolder.position = position;
                    viewHolder.init(convertView);
                    convertView.setTag(viewHolder);
                    break;
                case 1:
                    convertView = mInflater.inflate(R.layout.v5_0_1_friend_item_title, null);
                    holderSeprator = new ViewHolderSeprator();
                    holderSeprator.init(convertView);
                    convertView.setTag(holderSeprator);
                    break;
                case 2:
                    convertView = mInflater.inflate(R.layout.vc_0_0_1_common_friends_list_item, null);
                    viewHolder = new CommonFriendItemViewHolder();
                    viewHolder.position = position;
                    viewHolder.init(convertView);
                    convertView.setTag(viewHolder);
                    break;
                case 3:
                    convertView = mInflater.inflate(R.layout.myrelation_group_layout, null);
                    groupHolder = new GroupHolder(convertView);
                    convertView.setTag(groupHolder);
                    break;
                default:
                    break;
            }
        } else {
            // A recycled view's tag is checked with instanceof before the cast; on a mismatch
            // nothing is updated here, and the binder below then returns without binding.
            Object viewTag = convertView.getTag();
            switch (type) {
                case 0:
                    if (viewTag instanceof CommonFriendItemViewHolder) {
                        ((CommonFriendItemViewHolder) viewTag).position = position;
                    }
                    break;
                case 1:
                    if (viewTag instanceof ViewHolderSeprator) {
                        // Keeps the shared holderSeprator field pointing at the holder of the row
                        // now being shown.
                        holderSeprator = (ViewHolderSeprator) viewTag;
                    }
                    break;
                case 2:
                    if (viewTag instanceof CommonFriendItemViewHolder) {
                        ((CommonFriendItemViewHolder) viewTag).position = position;
                    }
                    break;
                case 3:
                    if (viewTag instanceof GroupHolder) {
                        groupHolder = (GroupHolder) viewTag;
                        groupHolder.position = position;
                    }
                    break;
                default:
                    break;
            }
        }

        // For a type outside 0 to 3, no binder runs and the convertView passed in is returned as
        // it was, null included.
        switch (type) {
            case 0:
                setConvertView(convertView, position);
                break;
            case 1:
                setSepratorConvertView(convertView, position);
                break;
            case 2:
                setConvertViewFollow(convertView, position);
                break;
            case 3:
                setGroupView(convertView, position);
                break;
            default:
                break;
        }

        return convertView;
    }

    /**
     * Binds a group row (name, description, member count, head image) and shows the bottom view
     * only on the last row of the list.
     */
    private void setGroupView(View convertView, int position) {
        GroupHolder holder = null;
        if (convertView != null && convertView.getTag() instanceof GroupHolder) {
            holder = (GroupHolder) convertView.getTag();
        }

        if (holder == null) {
            return;
        }
        // Clears the old bitmap before setHead loads the new one, so a recycled row does not go on
        // showing the previous group's picture.
        holder.clear();

        FriendItem item = (FriendItem) getItem(position);

        holder.myrelation_group_discription.setText(item.mGroupDescription);
        holder.myrelation_group_name.setText(item.mGroupName);
        // Concatenation turns the count into a String; an int argument would select
        // TextView.setText(int), which takes a resource id.
        holder.myrelation_group_user_count.setText(item.mGroupMembersCount + "");

        setHead(holder.profile_details_2015_photo, item.mGroupHeadUrl);

        // With getCount() of 5, position 4 shows the bottom view and hides the separator line;
        // positions 0 to 3 do the reverse.
        if (position == getCount() - 1) {
            holder.my_relation_group_buttom.setVisibility(View.VISIBLE);
            holder.myrelation_group_line.setVisibility(View.GONE);
        } else {
            holder.my_relation_group_buttom.setVisibility(View.GONE);
            holder.myrelation_group_line.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Binds a followed item: name, follower count, head image and star icon.
     *
     * @param convertView
     * @param position
     */
    private void setConvertViewFollow(View convertView, int position) {
        CommonFriendItemViewHolder holder = null;
        if (convertView != null && convertView.getTag() instanceof CommonFriendItemViewHolder) {
            holder = (CommonFriendItemViewHolder) convertView.getTag();
        }

        if (holder == null) {
            return;
        }
        setLine(position, holder);
        FriendItem item = (FriendItem) getItem(position);
        holder.mNameTextView.setText(item.name);
        holder.clear();
        int subscriber = item.subscriberCount;
        // A count of 12 shows "12关注"; zero or a negative count both show "0关注", so the label is
        // always visible.
        if (subscriber > 0) {
            holder.mContentTextView.setText(subscriber + "关注");
            holder.mContentTextView.setVisibility(View.VISIBLE);
        } else {
            holder.mContentTextView.setText("0关注");
            holder.mContentTextView.setVisibility(View.VISIBLE);
        }

        // Follow rows show only name, count, head and star icon, so the other controls of the
        // shared layout are hidden.
        holder.mChatBtn.setVisibility(View.GONE);
        holder.mCheckBox.setVisibility(View.GONE);
        holder.mDescTextView.setVisibility(View.GONE);
        holder.mOperationBtn.setVisibility(View.GONE);
        String url = item.headUrl;
        // A null or empty url skips setHead entirely.
        if (!TextUtils.isEmpty(url)) {
            setHead(holder.mHeadImageView, url);
        }

        // 设置名人图标
        StarUtil.setTagToView(holder.mStarIcon, item.isZhubo, item.isStar);
    }

    /**
     * Picks between the full-width divider and the right line by looking at the next item. The
     * last row, or a row whose next item has a null name, gets mDivider; otherwise it gets
     * rightLine. With getCount() of 3, position 2 is last and shows mDivider. When the row is not
     * last and getItem(position + 1) returns null, neither visibility is changed and the recycled
     * view keeps its old state.
     */
    private void setLine(int position, CommonFriendItemViewHolder holder) {
        FriendItem item = null;
        if (position != getCount() - 1) {
            item = (FriendItem) getItem(position + 1);
        }
        if (position == getCount() - 1) {
            holder.mDivider.setVisibility(View.VISIBLE);
            holder.rightLine.setVisibility(View.GONE);
        } else if (item != null) {
            if (item.name == null) {
                holder.mDivider.setVisibility(View.VISIBLE);
                holder.rightLine.setVisibility(View.GONE);
            } else {
                holder.mDivider.setVisibility(View.GONE);
                holder.rightLine.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Binds a friend row: name text from PinyinSearch.dyeItem, network as HTML, check state from
     * mDataHolder.mCheckedMap keyed by uid, and head image.
     */
    private void setConvertView(View convertView, int position) {
        CommonFriendItemViewHolder holder = null;
        if (convertView != null && convertView.getTag() instanceof CommonFriendItemViewHolder) {
            holder = (CommonFriendItemViewHolder) convertView.getTag();
        }

        if (holder == null) {
            return;
        }
        FriendItem item = (FriendItem) getItem(position);
        holder.mNameTextView.setText(PinyinSearch.dyeItem(item));
        holder.clear();
        setLine(position, holder);
        String university = item.network;// 可能为空
        if (!TextUtils.isEmpty(university)) {
            holder.mContentTextView.setText(Html.fromHtml(university));
            holder.mContentTextView.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the line's space in the layout, so rows without a network keep the
            // same height as rows with one.
            holder.mContentTextView.setVisibility(View.INVISIBLE);
        }

        String vip_url = item.vip_url;
        holder.mChatBtn.setVisibility(View.GONE);
        holder.mCheckBox.setVisibility(View.GONE);
        holder.mDescTextView.setVisibility(View.GONE);
        holder.mOperationBtn.setVisibility(View.GONE);

        // A uid with no entry in the map counts as unchecked.
        boolean isChecked = (mDataHolder.mCheckedMap
                .get(item.uid) != null) ? mDataHolder.mCheckedMap
                .get(item.uid).booleanValue() : false;
        if (isChecked) {
            holder.mCheckBox.setChecked(true);
        } else {
            holder.mCheckBox.setChecked(false);
        }

        if (mDataHolder.getType() == 13) {
            holder.mCheckBox.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(item.headUrl)) {
            setHead(holder.mHeadImageView, item.flexHeadUrl);
        }
    }

    /**
     * Holds the group-row views, found once when the layout is inflated so later rebinds need no
     * findViewById. getView refreshes position whenever the view is reused.
     */
    static class GroupHolder {
        int position;
        RoundedImageView profile_details_2015_photo;
        TextView myrelation_group_name;
        TextView myrelation_group_discription;
        TextView myrelation_group_user_count;
        View myrelation_group_line;
        View my_relation_group_buttom;

        GroupHolder(View convertView) {
            profile_details_2015_photo = (RoundedImageView) convertView.findViewById(R.id.profile_details_2015_photo);
            myrelation_group_name = (TextView) convertView.findViewById(R.id.myrelation_group_name);
            myrelation_group_discription = (TextView) convertView.findViewById(R.id.myrelation_group_discription);
            myrelation_group_user_count = (TextView) convertView.findViewById(R.id.myrelation_group_user_count);
            myrelation_group_line = convertView.findViewById(R.id.myrelation_group_line);
            my_relation_group_buttom = convertView.findViewById(R.id.my_relation_group_buttom);
        }

        /**
         * The null check covers a layout without that id, where findViewById returned null.
         */
        public void clear() {
            if (profile_details_2015_photo != null) {
                profile_details_2015_photo.setImageBitmap(null);
            }
        }
    }
}
