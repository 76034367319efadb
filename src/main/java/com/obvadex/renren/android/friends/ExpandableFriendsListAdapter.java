/*
 * Feeds an expandable list of contact groups, where each top-level group is one of four types,
 * each with its own label, and type 2 holds the plain friends. setDataAndNotify copies lists and
 * maps from ExpandableFriendsDataHolder into this adapter's own collections and then refreshes the
 * list. getChildView sorts each child into one of three row kinds: a friend row, a group-style row
 * for common groups, LBS groups and public accounts, or a letter separator with a grid of names.
 * It inflates the row's layout once and then binds it again on every call. Tapping a row opens a
 * profile, a chat or a group feed, or, when opened from chat, broadcasts a business card and pops
 * the fragment. A separator's grid can be expanded with titleStyle, and tapping a name uses
 * setNameOnClick to scroll the list to that child inside the type-2 group.
 */
package com.obvadex.renren.android.friends;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.chat.ChatAction;
import com.obvadex.renren.android.chat.ChatContentFragment;
import com.obvadex.renren.android.chat.ChatUtil;
import com.obvadex.renren.android.chat.PublicAccountChatFragment;
import com.obvadex.renren.android.chat.view.ChatGroupHeadView;
import com.obvadex.renren.android.img.recycling.LoadOptions;
import com.obvadex.renren.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.obvadex.renren.android.lbsgroup.groupfeed.LbsGroupFeedFragment;
import com.obvadex.renren.android.network.talk.db.MessageSource;
import com.obvadex.renren.android.network.talk.db.module.Room;
import com.obvadex.renren.android.profile.UserFragment2;
import com.obvadex.renren.android.ui.base.BaseActivity;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.utils.PinyinSearch;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class ExpandableFriendsListAdapter extends BaseExpandableListAdapter implements SectionIndexer {

    /**
     * Groups shown by the adapter, refilled only in setDataAndNotify; getFriendGroupModel and
     * getFriendGroupModelIndex synchronize on this list while scanning it.
     */
    private ArrayList<ExpandableFriendGroupModel> mExpandableGroupList = new ArrayList<ExpandableFriendGroupModel>();

    /**
     * Child view type ids; they must stay within 0..2 because getChildTypeCount returns 3 and the
     * list keeps a recycle pool per type index.
     */
    private static final int TYPE_FRIEND_ITEM = 0;
    private static final int TYPE_GROUP_ITEM = 1;
    private static final int TYPE_SEPARATOR = 2;

    private Context mContext;
    private ExpandableFriendsDataHolder mDataHolder;

    /**
     * Gives setNameOnClick the pinned title views it collapses and re-margins after a name tap.
     */
    ExpandableFriendsListLayoutHolder mFriendsLayoutHolder;

    public boolean marginFlag = true;
    /**
     * When true, tapping a friend, an LBS group or a public account broadcasts a business card and
     * pops the current fragment instead of navigating.
     */
    private boolean isFromChat = false;
    /**
     * Read only together with isMe: when both are true, friend taps open a chat and LBS group taps
     * open the group chat rather than a profile or group feed.
     */
    private boolean isFromTab = false;
    /**
     * 保存Map的键值的list
     */
    public List<String> keylist = new ArrayList<String>();

    public List<String> firstCharlist = new ArrayList<String>();

    /**
     * Copy of the holder's map from a separator's child position to that letter's names, keyed by
     * index; getFirstNameMapByPosition reads the holder's map directly rather than this copy.
     */
    private Map<Integer, Map<Integer, String>> titlePositionMap = new TreeMap<Integer, Map<Integer, String>>();

    int indexName = -1;

    private LayoutInflater mInflater;

    private ExpandableFriendListView mListView;

    private boolean isMe;

    /**
     * Number of names in one grid row. A separator with at most this many names shows no expand
     * icon, and getLineNumber divides by it to size the expanded grid.
     */
    public static final int DISPLAY_NAME_COUNT = 4;

    public ExpandableFriendsListAdapter(Activity context, ExpandableFriendsDataHolder dataHolder,
                                        ExpandableFriendListView listView, ExpandableFriendsListLayoutHolder holder, boolean isMe,
                                        boolean isFromChat, boolean isFromTab) {
        mContext = context;
        mDataHolder = dataHolder;
        mFriendsLayoutHolder = holder;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mListView = listView;
        this.isMe = isMe;
        this.isFromChat = isFromChat;
        this.isFromTab = isFromTab;
    }

    /**
     * Clears all four collections before copying, so a smaller data set leaves no stale entries
     * behind. Because addAll copies the elements, later changes to the holder's lists are not seen
     * until the next call. As with any adapter change, this must run on the UI thread.
     */
    public void setDataAndNotify() {
        mExpandableGroupList.clear();
        keylist.clear();
        firstCharlist.clear();
        titlePositionMap.clear();

        mExpandableGroupList.addAll(mDataHolder.getDataList());

        keylist.addAll(mDataHolder.getKeyList());
        firstCharlist.addAll(mDataHolder.getFirstCharList());
        titlePositionMap.putAll(mDataHolder.getTitlePositionMap());

        notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    /**
     * A child whose viewType is not 0 is always a separator. A viewType-0 child flagged as a
     * common group, LBS group or public account uses the group row. Example: viewType 0 with
     * isLBSGroup true gives TYPE_GROUP_ITEM, and viewType 0 with no flags gives TYPE_FRIEND_ITEM.
     */
    @Override
    public int getChildType(int groupPosition, int childPosition) {
        FriendItem item = getChild(groupPosition, childPosition);
        if (item.viewType == TYPE_FRIEND_ITEM) {
            if (item.isCommonGroup || item.isLBSGroup || item.isPublicAccount) {
                return TYPE_GROUP_ITEM;
            } else {
                return TYPE_FRIEND_ITEM;
            }
        } else {
            return TYPE_SEPARATOR;
        }
    }

    @Override
    public int getChildTypeCount() {
        // Must equal the number of TYPE_ constants, or recycled views could be handed to the wrong
        // row kind.
        return 3;
    }

    @Override
    public FriendItem getChild(int groupPosition, int childPosition) {
        return mExpandableGroupList.get(groupPosition).getChildItem(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are just child positions, so they are unique only within one group.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // Inflates only when there is no view to reuse. A recycled view comes back from the pool
        // for this same type, with its matching holder already set as the tag.
        int type = getChildType(groupPosition, childPosition);
        if (convertView == null) {
            switch (type) {
                case TYPE_FRIEND_ITEM:
                    convertView = mInflater.inflate(R.layout.vc_0_0_1_common_friends_list_item, null);
                    CommonFriendItemViewHolder holder = new CommonFriendItemViewHolder();
                    holder.init(convertView);
                    convertView.setTag(holder);
                    break;
                case TYPE_GROUP_ITEM:
                    ChildGroupViewHolder viewHolder = new ChildGroupViewHolder();
                    convertView = (LinearLayout) mInflater.inflate(R.layout.vc_0_0_1_friends_expandable_list_child_group_item_layout, null);
                    viewHolder.name = (TextView) convertView.findViewById(R.id.name);
                    viewHolder.groupCountIcon = (ImageView) convertView.findViewById(R.id.group_count_icon);
                    viewHolder.groupCount = (TextView) convertView.findViewById(R.id.group_count);
                    viewHolder.dividerLine = convertView.findViewById(R.id.divider_line);
                    viewHolder.dividerLineRight = convertView.findViewById(R.id.group_buttom_line_right);
                    viewHolder.headView = (ChatGroupHeadView) convertView.findViewById(R.id.headphoto);
                    convertView.setTag(viewHolder);
                    break;
                case TYPE_SEPARATOR:
                    holderSeprator = new ViewHolderSeprator();
                    convertView = (LinearLayout) mInflater.inflate(R.layout.v5_0_1_friend_item_title, null);
                    holderSeprator.firstChar = (TextView) convertView.findViewById(R.id.textSeparator);
                    holderSeprator.expandIcon = (ImageView) convertView.findViewById(R.id.friend_item_open_icon);
                    holderSeprator.nameGrid = (GridView) convertView.findViewById(R.id.grid);
                    holderSeprator.layout = (LinearLayout) convertView.findViewById(R.id.title_right_layout);
                    convertView.setTag(holderSeprator);
                    break;
            }
        }
        // Binding runs for both new and recycled views; each binder checks the tag's holder class
        // and returns without change on a mismatch.
        switch (type) {
            case TYPE_FRIEND_ITEM:
                setFriendConvertView(convertView, groupPosition, childPosition);
                break;
            case TYPE_GROUP_ITEM:
                setChildGroupConvertView(convertView, groupPosition, childPosition);
                break;
            case TYPE_SEPARATOR:
                setSepatatorView(convertView, groupPosition, childPosition);
                break;
        }
        return convertView;
    }

    /**
     * Scratch references that are reassigned each time a group or separator view is inflated;
     * binding always reads the holder from the view's tag instead.
     */
    ViewHolderGroup holderGroup;

    ViewHolderSeprator holderSeprator;

    private class ViewHolderGroup {
        TextView tag;
        TextView count;
        ImageView arrow;
    }

    private class ViewHolderSeprator {
        TextView firstChar;
        ImageView expandIcon;
        GridView nameGrid;
        LinearLayout layout;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return getGroup(groupPosition).getChildCount();
    }

    @Override
    public ExpandableFriendGroupModel getGroup(int groupPosition) {
        return mExpandableGroupList.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return mExpandableGroupList.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // The group header layout is inflated once per view and then rebound through
        // setGroupConvertView on every call.
        if (convertView == null) {
            holderGroup = new ViewHolderGroup();
            convertView = mInflater.inflate(R.layout.vc_0_0_1_friend_list_group_item, null);
            holderGroup.tag = (TextView) convertView.findViewById(R.id.friend_list_group_item_name);
            holderGroup.count = (TextView) convertView.findViewById(R.id.friend_list_group_item_count);
            holderGroup.arrow = (ImageView) convertView.findViewById(R.id.friend_list_item_arrow);
            convertView.setTag(holderGroup);
        }
        setGroupConvertView(convertView, groupPosition);
        return convertView;
    }

    /**
     * Fills a group header with its label, its count and an arrow matching its expansion, and
     * installs a tap handler that toggles the group.
     */
    private void setGroupConvertView(View convertView, int groupPosition) {
        if (!(convertView.getTag() instanceof ViewHolderGroup)) {
            return;
        }
        final ViewHolderGroup holder = (ViewHolderGroup) convertView.getTag();
        ExpandableFriendGroupModel groupModel = getGroup(groupPosition);
        if (groupModel == null) return;
        Log.i("allfriend", " setGroupContentView groupPosition = " + groupPosition + " groupModel = " + groupModel.toString());
        // Group types 0 to 3 each pick a string resource; type 2 puts the data holder's user name
        // before its label.
        switch (groupModel.getType()) {
            case 0:
                holder.tag.setText(mContext.getResources().getString(R.string.friend_list_dis_group_tag));
                break;
            case 1:
                holder.tag.setText(mContext.getResources().getString(R.string.friend_list_lbs_group_tag));
                break;
            case 2:
                holder.tag.setText(mDataHolder.getUserName() + mContext.getResources().getString(R.string.friend_list_friend_group_tag));
                break;
            case 3:
                holder.tag.setText(mContext.getResources().getString(R.string.friend_list_public_account_group_tag));
                break;
        }
        // The group's count is formatted into the friend_list_tag_count resource pattern.
        String countString = String.format(mContext.getResources().getString(R.string.friend_list_tag_count), groupModel.getCount());
        holder.count.setText(countString);
        // The arrow is set from the list's current state because a recycled header may have shown
        // another group's state.
        if (mListView.isGroupExpanded(groupPosition)) {
            holder.arrow.setImageResource(R.drawable.vc_0_0_1_friends_list_group_item_arrow_expand);
        } else {
            holder.arrow.setImageResource(R.drawable.vc_0_0_1_friends_list_group_item_arrow_collapse);
        }

        // A new listener is set on each bind and captures this groupPosition. Expanding also calls
        // setSelectedGroup, so the opened group scrolls to the top. The arrow is changed directly
        // so it updates without waiting for a rebind.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListView.isGroupExpanded(groupPosition)) {
                    mListView.collapseGroup(groupPosition);
                    holder.arrow.setImageResource(R.drawable.vc_0_0_1_friends_list_group_item_arrow_collapse);
                } else {
                    mListView.expandGroup(groupPosition);
                    holder.arrow.setImageResource(R.drawable.vc_0_0_1_friends_list_group_item_arrow_expand);
                    mListView.setSelectedGroup(groupPosition);
                }
            }
        });
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    /**
     * Binds a letter separator: it shows the child's mAleph character, then fills the grid with
     * that letter's names and wires the expand and collapse tap.
     */
    private void setSepatatorView(View convertView, final int groupPosition, final int childPosition) {
        if (!(convertView.getTag() instanceof ViewHolderSeprator)) {
            return;
        }
        ViewHolderSeprator holder = (ViewHolderSeprator) convertView.getTag();
        final FriendItem item = getChild(groupPosition, childPosition);
        char aleph = item.mAleph;
        holder.firstChar.setText(String.valueOf(aleph));
        // The map is looked up by childPosition alone, so separator positions are read as indexes
        // into the title position map no matter which group they are in.
        final Map<Integer, String> nameMap = getFirstNameMapByPosition(childPosition);
        // With no names, both the grid adapter and the tap listener are cleared, so a recycled
        // separator shows no leftover names and ignores taps.
        if (nameMap == null || nameMap.size() == 0) {
            holder.nameGrid.setAdapter(null);
            holder.layout.setOnClickListener(null);
            return;
        }

        // Resets the view to collapsed on every bind: with isExpend true, titleStyle gives the
        // grid weight 1 and MATCH_PARENT height, sets the open icon, and ignores the line count.
        titleStyle(true, holder.layout, convertView, nameMap.size());


        // Example: 4 names fit in one row, so the icon is hidden (INVISIBLE keeps its space); 5
        // names show the icon so the row can be expanded.
        if (nameMap.size() <= DISPLAY_NAME_COUNT) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            layoutParams.weight = 1;
            holder.nameGrid.setLayoutParams(layoutParams);
            holder.expandIcon.setVisibility(View.INVISIBLE);
        } else {
            holder.expandIcon.setVisibility(View.VISIBLE);
        }

        // A new name adapter is made on each bind, so the grid always shows the map that was just
        // looked up.
        final ExpandableFirstNameAdapter newAdapter = new ExpandableFirstNameAdapter(mContext, this);
        newAdapter.setMap(nameMap);
        holder.nameGrid.setAdapter(newAdapter);

        // Each bind creates a new listener whose isExpend starts false, which matches the
        // collapsed state set above; so the first tap expands and the next one collapses.
        holder.layout.setOnClickListener(new View.OnClickListener() {
            boolean isExpend = false;

            @Override
            public void onClick(View view) {
                isExpend = setFirstCharOnClickListener(childPosition, view, convertView, newAdapter, isExpend);
            }
        });
    }

    /**
     * Binds a group-style row. It sets the divider for the row's place, installs a tap action that
     * depends on the item kind, then fills the row through initLbsGroupView, initDisGroupItem or
     * initPublicAccountItem.
     */
    private void setChildGroupConvertView(View convertView, final int groupPosition, final int childPosition) {
        if (!(convertView.getTag() instanceof ChildGroupViewHolder)) {
            return;
        }
        ChildGroupViewHolder holder = (ChildGroupViewHolder) convertView.getTag();
        final FriendItem item = getChild(groupPosition, childPosition);
        // The last child in its group shows the full-width divider; every other child shows the
        // right-hand divider.
        if (childPosition == getChildrenCount(groupPosition) - 1) {
            holder.dividerLineRight.setVisibility(View.GONE);
            holder.dividerLine.setVisibility(View.VISIBLE);
        } else {
            holder.dividerLineRight.setVisibility(View.VISIBLE);
            holder.dividerLine.setVisibility(View.GONE);
        }

        holder.name.setText(PinyinSearch.dyeItem(item));
        // The count starts hidden; initDisGroupItem and initLbsGroupView show it again as needed.
        holder.groupCount.setVisibility(View.GONE);
        if (item.isLBSGroup) {
            Log.d("friendlist", "lbsgroup + " + childPosition);
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // A null lbsgroup makes the tap do nothing. Long.parseLong and Long.valueOf
                    // throw NumberFormatException for a group id that is not numeric.
                    if (item.lbsgroup != null) {
                        if(isFromChat){
                            ChatContentFragment.broadcastBusinessCardInfo(Long.parseLong(item.lbsgroup.groupId), item.name,
                                    item.headUrl, item.lbsgroup.groupDescription, 100,1);
                            ((BaseActivity) mContext).popFragment();
                            return;
                        }
                        // When opened from chat, the card broadcast above wins. Otherwise only
                        // isMe together with isFromTab opens the group chat; every other case
                        // opens the LBS group feed.
                        if (isMe) {
                            boolean hasJoined = item.lbsgroup.lbsgroupHasJoined;
                            if (isFromTab) {
                                ChatContentFragment.show(mContext, Long.parseLong(item.lbsgroup.groupId), item.name,
                                        MessageSource.GROUP, ChatAction.GROUP_CHAT);
                            } else {
                                LbsGroupFeedFragment.ParamsBuilder objBuidler = new LbsGroupFeedFragment.ParamsBuilder(Long.valueOf(item.lbsgroup.groupId));
                                LbsGroupFeedFragment.show(mContext, objBuidler);
                            }
                        } else {
                            LbsGroupFeedFragment.ParamsBuilder objBuidler = new LbsGroupFeedFragment.ParamsBuilder(Long.valueOf(item.lbsgroup.groupId));
                            LbsGroupFeedFragment.show(mContext, objBuidler);
                        }
                    }
                }
            });
            initLbsGroupView(holder, item);
        } else if (item.isCommonGroup) {
            Log.d("friendlist", "commonGroup + " + childPosition);
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The chat opens with the room's id and name; a null room makes the tap do
                    // nothing.
                    if (item.room != null) {
                        Log.d("friendlist", "commonGroup   click," + item.room.roomId);
                        ChatContentFragment.show(mContext, Long.parseLong(item.room.roomId),
                                item.room.roomName,
                                MessageSource.GROUP,
                                ChatAction.NORMAL_MESSAGE);
                    }
                }
            });
            initDisGroupItem(holder, item);
        } else {
            // Given getChildType, any item reaching this branch is a public account.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(isFromChat){
                        ChatContentFragment.broadcastBusinessCardInfo(item.uid, item.name, item.headUrl, item.desc,1000,0);
                         ((BaseActivity) mContext).popFragment();
                        return ;
                    }
                    PublicAccountChatFragment.show(mContext, item.uid, item.name, MessageSource.SINGLE,
                            ChatAction.NORMAL_MESSAGE);
                }
            });
            initPublicAccountItem(holder, item);
        }
    }

    /**
     * Binds a friend row: it shows the name, the network line as HTML and the avatar, hides the
     * controls this list does not use, and sets the tap action.
     */
    private void setFriendConvertView(View convertView, final int groupPosition, final int childPosition) {
        if (!(convertView.getTag() instanceof CommonFriendItemViewHolder)) {
            return;
        }
        CommonFriendItemViewHolder holder = (CommonFriendItemViewHolder) convertView.getTag();
        holder.clear();
        final FriendItem item = getChild(groupPosition, childPosition);
        holder.mNameTextView.setText(item.name);
        String headUrl = item.headUrl;
        String vipLabel = item.vip_url;
        String content = item.network;
        // Html.fromHtml turns the network string's markup into styled text; an empty string gives
        // INVISIBLE, which keeps the row height unchanged.
        if (!TextUtils.isEmpty(content)) {
            holder.mContentTextView.setVisibility(View.VISIBLE);
            holder.mContentTextView.setText(Html.fromHtml(content));
        } else {
            holder.mContentTextView.setVisibility(View.INVISIBLE);
        }

        holder.mChatBtn.setVisibility(View.GONE);
        holder.mCheckBox.setVisibility(View.GONE);
        holder.mDescTextView.setVisibility(View.GONE);
        holder.mOperationBtn.setVisibility(View.GONE);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The order of checks matters: the chat-picker mode wins; otherwise isMe with
                // isFromTab opens a chat, and any other case opens the profile.
                if(isFromChat){
                    // The card type comes from Methods.isPage. The avatar URL is built from the
                    // uid by ChatUtil.transFromIdToUrl at 200 by 200, not taken from item.headUrl.
                    int type =Methods.isPage(item.uid)?10:
                            0;
                    ChatContentFragment.broadcastBusinessCardInfo(item.uid, item.name
                            , ChatUtil.transFromIdToUrl(item.uid,200,200),
                            item.network,type,0);
                    ((BaseActivity) mContext).popFragment();
                }else if(isMe&&isFromTab){
                    goToChat(item.name,item.uid);
                }else{
                    goToProfile(item.uid,item.name);
                }

            }
        });

        // The avatar is loaded only when the URL is not empty.
        if (!TextUtils.isEmpty(headUrl)) {
            setHeadImage(holder.mHeadImageView, headUrl);
        }
    }

    /**
     * Opens UserFragment2 for the uid and name given.
     */
    private void goToProfile(long uid,String name){

        Bundle bundle = new Bundle();
        bundle.putLong("uid", uid);
        bundle.putString("name", name);
        UserFragment2.show(mContext,uid,name);

    }

    /**
     * Loads the head image into a recycling view, showing common_default_head while loading and if
     * the load fails; an empty URL leaves the view unchanged.
     */
    protected void setHeadImage(AutoAttachRecyclingImageView headImageView, String headUrl) {
        if (TextUtils.isEmpty(headUrl)) {
            return;
        }
        LoadOptions options = new LoadOptions();
        options.stubImage = R.drawable.common_default_head;
        options.imageOnFail = R.drawable.common_default_head;
        headImageView.loadImage(headUrl, options, null);
    }

    /**
     * An empty URL leaves the group head view unchanged; callers such as initLbsGroupView call
     * setDefaultBitmap themselves in that case.
     */
    protected void setHeadImage(ChatGroupHeadView headGroupView, String headUrl) {
        if (TextUtils.isEmpty(headUrl)) {
            return;
        }
        headGroupView.setUrl(headUrl);
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public Object[] getSections() {
        return null;
    }

    /**
     * Two kinds of result. For three specific indexes, it first looks for a group whose
     * getIndexChar matches and returns that group's position. Otherwise it returns the index of
     * the first child in the type-2 group whose mAleph equals sectionIndex, which is a child
     * index, not a flat list position. It returns -1 when nothing matches.
     */
    @Override
    public int getPositionForSection(int sectionIndex) {
        if (sectionIndex == 36 || sectionIndex == 64 || sectionIndex == 38) {
            int count = getGroupCount();
            for (int i = 0; i < count; ++i) {
                if (sectionIndex == getGroup(i).getIndexChar()) {
                    return i;
                }
            }
        }
        // Without a type-2 group there is nothing to match, because getFriendGroupModel returns
        // null when none exists.
        if (getFriendGroupModel() == null) {
            return -1;
        }
        // The char mAleph is compared by its numeric value with the int sectionIndex.
        int count = getFriendGroupModel().getChildCount();
        for (int i = 0; i < count; ++i) {
            if (getFriendGroupModel().getChildItem(i).mAleph == sectionIndex) {
                Log.i("newfriend", "getPositionForSection i = " + i);
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getSectionForPosition(int position) {
        return 0;
    }


    /**
     * Binds a common group row: it shows the room name and the member count, and sets head
     * pictures from the data holder's member info for this room id.
     */
    private void initDisGroupItem(ChildGroupViewHolder holder, FriendItem item) {
        Room room = item.room;
        holder.name.setText(item.room.roomName);
        holder.groupCountIcon.setVisibility(View.VISIBLE);
        holder.groupCount.setVisibility(View.VISIBLE);
        ExpandableFriendsDataHolder.DisGroupMemberItem disGroup = mDataHolder.getDisMemberItem(room.roomId);
        // With no member info, the row shows no heads, the count "0" and the default color.
        if (disGroup == null) {
            holder.headView.setUrls(null);
            holder.groupCount.setText("0");
            holder.groupCount.setTextColor(mContext.getResources().getColor(R.color.friends_common_list_item_group_count_default));
        } else {
            // Head URLs are passed only when there are two or more; a list with 0 or 1 URLs gives
            // setUrls(null).
            if (disGroup.mHeadUrls.size() > 1) {
                holder.headView.setUrls(disGroup.mHeadUrls);
            } else {
                holder.headView.setUrls(null);
            }
            holder.groupCount.setText(String.valueOf(disGroup.memberCount));
            // Example: memberCount 100 uses the full color, while 99 or 0 uses the default color.
            if (disGroup.memberCount > 0 && disGroup.memberCount == 100) {
                holder.groupCount.setTextColor(mContext.getResources().getColor(R.color.friends_common_list_item_group_count_full));
            } else {
                holder.groupCount.setTextColor(mContext.getResources().getColor(R.color.friends_common_list_item_group_count_default));
            }
        }
    }

    /**
     * Binds an LBS group row from item.lbsgroup. It returns early if that is null, leaving the
     * name and count as set before.
     */
    private void initLbsGroupView(ChildGroupViewHolder holder, FriendItem item) {
        Room room = item.lbsgroup;
        if (room == null) {
            return;
        }
        // maxMemberCount is nullable; null is treated as 0, which later makes the row show only
        // the member count.
        int maxMemberCount = 0;
        if (room.maxMemberCount == null) {
            Log.d("allfriend", "room.maxMemberCount == null");
        } else {
            maxMemberCount = room.maxMemberCount;
        }
        // While maxMemberCount is null, memberCount stays 20; groupMemberCount is read only when
        // maxMemberCount is set.
        int memberCount = 20;
        if (room.maxMemberCount == null) {
            Log.d("allfriend", "room.maxMemberCount == null");
        } else {
            memberCount = room.groupMemberCount;
        }
        holder.name.setText(room.roomName);
        // Group type 3 shows only the member count, always in the default color.
        if (room.groupType == 3) {
            holder.groupCountIcon.setVisibility(View.VISIBLE);
            holder.groupCount.setVisibility(View.VISIBLE);
            holder.groupCount.setText(Integer.toString(memberCount));
            holder.groupCount.setTextColor(mContext.getResources().getColor(R.color.friends_common_list_item_group_count_default));
        } else {
            holder.groupCountIcon.setVisibility(View.VISIBLE);
            holder.groupCount.setVisibility(View.VISIBLE);
            // Example: 40 members out of 50 shows "40/50" in the default color; 50 out of 50 shows
            // "50/50" in the full color; a max of 0 shows just "40".
            if (maxMemberCount != 0) {
                holder.groupCount.setText(memberCount + "/" + maxMemberCount);
            } else {
                holder.groupCount.setText(String.valueOf(memberCount));
            }
            if (memberCount > 0 && memberCount == maxMemberCount) {
                holder.groupCount.setTextColor(mContext.getResources().getColor(R.color.friends_common_list_item_group_count_full));
            } else {
                holder.groupCount.setTextColor(mContext.getResources().getColor(R.color.friends_common_list_item_group_count_default));
            }
        }

        // An empty head URL calls setDefaultBitmap, so a recycled view does not keep another
        // group's picture.
        String headUrl = item.headUrl;
        if (!TextUtils.isEmpty(headUrl)) {
            setHeadImage(holder.headView, headUrl);
        } else {
            holder.headView.setDefaultBitmap();
        }
    }

    /**
     * Public account rows show only the name and head picture; both count views are hidden.
     */
    private void initPublicAccountItem(ChildGroupViewHolder holder, FriendItem item) {
        holder.name.setText(item.name);
        holder.groupCountIcon.setVisibility(View.GONE);
        holder.groupCount.setVisibility(View.GONE);

        String headUrl = item.headUrl;
        if (!TextUtils.isEmpty(headUrl)) {
            setHeadImage(holder.headView, headUrl);
        } else {
            holder.headView.setDefaultBitmap();
        }
    }


    /**
     * View refs for the group-style child layout, filled once at inflation and stored in the
     * view's tag.
     */
    class ChildGroupViewHolder {
        TextView name;
        ImageView groupCountIcon;
        TextView groupCount;
        ChatGroupHeadView headView;
        View dividerLineRight;
        View dividerLine;
    }


    /**
     * Opens a single-user chat with the given uid and name.
     */
    public void goToChat(String chatName, long chatUid) {
        ChatContentFragment.show(mContext, chatUid, chatName, MessageSource.SINGLE,
                ChatAction.NORMAL_MESSAGE);
    }


    /**
     * 得到每个首字母标题位置对应的名字map
     */
    public Map<Integer, String> getFirstNameMapByPosition(int TitlePosition) {
        // Returns null when this position has no entry, and callers treat null like an empty map.
        return mDataHolder.getTitlePositionMap().get(TitlePosition);
    }

    /**
     * Binds a grid name tap. The position is a child index inside the type-2 group; the tap
     * scrolls the list so that child sits just below the pinned titles.
     */
    public void setNameOnClick(final ExpandableFirstNameAdapter.NameViewHolder viewHolder, final int position) {
        viewHolder.nameLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Log.i("newfriend", "--on click name " + position);
                // Logs a fixed local statistics event before scrolling.
                Methods.addLocalStatistics(String.valueOf(10130));
                int selection = position;
                // keylist holds positions as strings, so the check is for the text of position -
                // 1. On a hit, the pinned title is collapsed; the line count 0 is ignored in that
                // branch.
                if (keylist.contains("" + (position - 1))) {
                    titleStyle(true, mFriendsLayoutHolder.mTitleRightLayout, mFriendsLayoutHolder.mTitleLayout, 0);
                }
                // Until the pinned title has been laid out, its height is 0, so the fixed line
                // height is used instead.
                int y = mFriendsLayoutHolder.mTitleLayout.getHeight();
                if (y == 0) {
                    y = CommonFriendListLayoutHolder.FRIEND_LIST_TITLE_LINE_HEIGHT;
                }
                Log.i("newfriend", "--on click setSelectionFromTop selection = " + selection);
                // Converts the child index into a packed position for the type-2 group, then into
                // the flat list position that setSelectionFromTop needs.
                long flatPosition = ExpandableListView.getPackedPositionForChild(getFriendGroupModelIndex(), selection);
                int pos = 0;
                pos = mListView.getFlatListPosition(flatPosition);
                Log.i("newfriend", "--on click setSelectionFromTop flatPosition = " + pos);
                // The offset is the title height plus the group title height, so the target row is
                // not hidden under the pinned headers.
                mListView.setSelectionFromTop(pos, y + CommonFriendListLayoutHolder.FRIEND_LIST_GROUP_TITLE_HEIGHT);
                Log.i("newfriend", "--from top y==" + y);
                // A one-pixel smooth scroll after the jump makes the list go through a scroll pass
                // at the new position.
                mListView.smoothScrollBy(1, 0);
                // Moves the pinned title down by the group title height to match the offset used
                // above.
                mFriendsLayoutHolder.mTitleLp.setMargins(0, CommonFriendListLayoutHolder.FRIEND_LIST_GROUP_TITLE_HEIGHT, 0, 0);
            }
        });
    }

    /**
     * Toggles a separator's grid when it has more names than one row holds; otherwise it returns
     * isExpend unchanged and nothing changes. The caller must store the returned state for the
     * next tap.
     */
    public boolean setFirstCharOnClickListener(int childPosition,
                                               View view,
                                               View convertView,
                                               ExpandableFirstNameAdapter newAdapter,
                                               boolean isExpend) {
        final Map<Integer, String> nameMap = getFirstNameMapByPosition(childPosition);
        if (nameMap != null && nameMap.size() > DISPLAY_NAME_COUNT) {
            // Example: 9 names gives 3 lines, so the expanded grid is 3 line heights tall.
            int lineCount = getLineNumber(nameMap.size());
            isExpend = titleStyle(isExpend, view, convertView, lineCount);
            newAdapter.notifyDataSetChanged();
        }
        return isExpend;
    }

    /**
     * Flips a title between collapsed and expanded and returns the new state: true means expanded.
     * The convertView passed in must contain views with ids grid and friend_item_open_icon, since
     * both are looked up by id.
     */
    public boolean titleStyle(boolean isExpend, View layout, View convertView, int lineCount) {
        if (isExpend) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            layoutParams.weight = 1;
            convertView.findViewById(R.id.grid).setLayoutParams(layoutParams);
            ((ImageView) convertView.findViewById(R.id.friend_item_open_icon)).setImageResource(R.drawable.v5_0_1_friend_item_open_icon);
            isExpend = false;
        } else {
            // Example: lineCount 3 gives a grid height of three FRIEND_LIST_TITLE_LINE_HEIGHT; the
            // collapse branch never reads lineCount.
            int height = CommonFriendListLayoutHolder.FRIEND_LIST_TITLE_LINE_HEIGHT * lineCount;
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, height);
            layoutParams.weight = 1;
            convertView.findViewById(R.id.grid).setLayoutParams(layoutParams);
            ((ImageView) convertView.findViewById(R.id.friend_item_open_icon)).setImageResource(R.drawable.v5_0_1_friend_item_close_icon);
            isExpend = true;
        }
        return isExpend;
    }

    /**
     * Rounds up, so the names need ceil(size / 4) rows. Example: 8 gives 2, 9 gives 3, and 0 gives
     * 0.
     */
    public int getLineNumber(int size) {
        return (size % DISPLAY_NAME_COUNT == 0) ? (size / DISPLAY_NAME_COUNT) : (size / DISPLAY_NAME_COUNT + 1);
    }

    /**
     * Returns the first group of type 2, or null when there is none or the list is empty.
     */
    public ExpandableFriendGroupModel getFriendGroupModel() {
        synchronized (mExpandableGroupList) {
            if (getGroupCount() > 0) {
                for (ExpandableFriendGroupModel model : mExpandableGroupList) {
                    if (model.getType() == 2) {
                        return model;
                    }
                }
            }
            return null;
        }
    }

    /**
     * Returns the list index of the first group of type 2, falling back to 0 when there is none.
     */
    public int getFriendGroupModelIndex() {
        synchronized (mExpandableGroupList) {
            if (getGroupCount() > 0) {
                for (ExpandableFriendGroupModel model : mExpandableGroupList) {
                    if (model.getType() == 2) {
                        return mExpandableGroupList.indexOf(model);
                    }
                }
            }
            return 0;
        }
    }
}
