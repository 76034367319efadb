/*
 * Adapts one search result list of FriendItem rows (friends, users found by id, public pages,
 * groups, public accounts, followed users, section headers and load-more rows) to a ListView. Data
 * comes in through setLocalSearchFriendsList, which sorts rows into sections with header rows, or
 * through setNetSearchFriendsList and addFriendsList, which take rows as given. getView maps each
 * item's type code and flags to a view type, inflates or reuses a holder, sets the shared
 * istypeChange flag and then calls that type's binder. Binders read the mode flags to pick labels
 * and buttons. Row taps open profiles, group feeds, chats or result pages, or, in business-card
 * mode, send a card and close the activity. A relation listener registered in the constructor
 * keeps follow status up to date.
 */
package com.obvadex.renren.android.friends.search;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.chat.ChatAction;
import com.obvadex.renren.android.chat.ChatContentFragment;
import com.obvadex.renren.android.chat.ChatUtil;
import com.obvadex.renren.android.chat.PublicServiceSettingFragment;
import com.obvadex.renren.android.chat.view.ChatGroupHeadView;
import com.obvadex.renren.android.discover.StarUtil;
import com.obvadex.renren.android.friends.BaseCommonFriendsListAdapter;
import com.obvadex.renren.android.friends.CommonFriendItemViewHolder;
import com.obvadex.renren.android.friends.CommonPageItemViewHolder;
import com.obvadex.renren.android.friends.ExpandableFriendsDataHolder;
import com.obvadex.renren.android.friends.FriendItem;
import com.obvadex.renren.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.obvadex.renren.android.img.recycling.view.RoundedImageView;
import com.obvadex.renren.android.lbsgroup.StatisticsEnum;
import com.obvadex.renren.android.lbsgroup.groupfeed.LbsGroupFeedFragment;
import com.obvadex.renren.android.network.talk.db.MessageSource;
import com.obvadex.renren.android.network.talk.db.module.Room;
import com.obvadex.renren.android.profile.UserFragment2;
import com.obvadex.renren.android.relation.IRelationCallback;
import com.obvadex.renren.android.relation.RelationStatus;
import com.obvadex.renren.android.relation.RelationSynchManager;
import com.obvadex.renren.android.relation.RelationUtils;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.statisticsLog.StatisticsManager;
import com.obvadex.renren.android.ui.base.AnimationManager;
import com.obvadex.renren.android.ui.base.BaseActivity;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.android.worldproxy.CommonSubscribeAccountLayoutHolder;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.net.NetworkHandleFramework;
import com.obvadex.renren.utils.PinyinSearch;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Uses mInflater, mContext, mHandler, setHead and goToChat from BaseCommonFriendsListAdapter. All
 * rows are rebuilt from mFriendList whenever notifyDataSetChanged runs, so any state a binder
 * writes onto a FriendItem survives later rebinds.
 */
public class SearchFriendAdapter extends BaseCommonFriendsListAdapter {

    /**
     * Constructor context, kept only for the relation listener, which casts it to Activity to post
     * refreshes. The bind methods use the inherited mContext instead.
     */
    private Context context = null;

    /**
     * View-type ids returned by getItemViewType. They are not the FriendItem.type codes;
     * getItemType maps those codes onto these ids. Every id must stay below the 10 returned by
     * getViewTypeCount.
     */
    private static final int TYPE_SEPARATOR_TAG = 0;
    private static final int TYPE_FRIEND_ITEM = 1;
    private static final int TYPE_PAGE_ITEM = 2;
    private static final int TYPE_LBS_GROUP_ITEM = 3;
    private static final int TYPE_SEPARATOR_MORE = 4;
    private static final int TYPE_FRIEND_GROUP_ITEM = 5;
    private static final int TYPE_ACCOUNT_ITEM = 6;
    private static final int TYPE_FOCUS_ITEM = 7;
    private static final int TYPE_SPECIFIC_ID_ITEM = 8;


    /**
     * Rows in display order, header rows (FriendItem.type 20) and load-more rows (type 21)
     * included. Every setter changes this one list in place and then calls notifyDataSetChanged,
     * so the ListView never sees a half-built list between frames.
     */
    private List<FriendItem> mFriendList = new ArrayList<FriendItem>();
    /**
     * Read when rows are bound, not when they are set. With local data, 0 hides the friend action
     * button and picks a header label per section, and 1 gives one fixed header label. 4 adds a
     * join source to group taps.
     */
    private int mSearchMode = 0;
    /**
     * True after setLocalSearchFriendsList and false after setNetSearchFriendsList or
     * addFriendsList. It decides the header labels and, together with mSearchMode, whether friend
     * rows show an action button.
     */
    private boolean isLocalSearchMode = true;
    /**
     * Kept in a field and handed to RelationSynchManager under a fixed key, so the manager can
     * reach this adapter when some user's follow status changes.
     */
    private RelationSynchManager.IRelationChangedListener mRelationListener;
    /**
     * Source tag from the constructor, passed unchanged to RelationUtils.clickOnNoWatch when a
     * follow request is started.
     */
    private String mFrom;

    /**
     * When true, tapping a friend, group or account row sends that entry as a business card and
     * closes the activity instead of opening it, and friend rows hide their action buttons.
     */
    private boolean isSendBusinessCard = false;

    /**
     * Defaults to the signed-in user with an empty name until setSearchFriendByUserId replaces
     * both.
     */
    private long searchByUserId = Variables.user_id;
    private String searchByUserName = "";


    Bundle args = new Bundle();

    /**
     * Overwrites both values together, so a caller that passes only an id still has to supply a
     * name, even an empty one.
     */
    public void setSearchFriendByUserId(long id, String name) {
        searchByUserId = id;
        searchByUserName = name;
    }


    /**
     * mode becomes the starting mSearchMode, and from is kept for follow requests. The relation
     * listener is registered before the constructor returns.
     */
    public SearchFriendAdapter(Context context, int mode, String from) {
        super(context);

        this.context = context;
        mSearchMode = mode;
        mFrom = from;

        // Applies a change only to a row whose uid matches and whose stored status still equals
        // oldStatus and differs from newStatus. A row already at newStatus, or at some other old
        // status, is left alone. Example: uid 5 stored as NO_WATCH with a change from NO_WATCH to
        // APPLY_WATCH is updated, but the same row stored as SINGLE_WATCH is not.
        mRelationListener = new RelationSynchManager.IRelationChangedListener() {
            @Override
            public void relationChanged(long uid, RelationStatus oldStatus, RelationStatus newStatus) {
                if (mFriendList != null && mFriendList.size() > 0) {
                    for (FriendItem item : mFriendList) {
                        if (item.uid == uid && item.relationStatus == oldStatus && item.relationStatus != newStatus) {
                            // The item is changed at once on the calling thread, but the redraw is
                            // queued for the UI thread.
                            item.relationStatus = newStatus;
                            ((Activity) context).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Posted through runOnUiThread because notifyDataSetChanged
                                    // redraws the list. The cast above requires the constructor's
                                    // context to be an Activity and throws ClassCastException
                                    // otherwise.
                                    notifyDataSetChanged();
                                }
                            });

                            // Leaving after the first match means that when two rows share a uid,
                            // only the first takes the new status.
                            return;
                        }
                    }
                }
            }
        };

        // One registration per adapter under a fixed key; a second adapter registers under the
        // same key.
        RelationSynchManager.getInstance().putListener("key_key_search_friend", mRelationListener);
    }

    /**
     * 设置模式，是搜索好友还是搜索群
     *
     * @param mode
     */
    public void setSearchMode(int mode) {
        // Only stores the mode. Nothing is redrawn here, so rows already on screen keep their old
        // labels and buttons until the next notifyDataSetChanged or rebind.
        mSearchMode = mode;
    }

    /**
     * 设置本地搜索好友数据
     *
     * @param data
     */
    public void setLocalSearchFriendsList(List<FriendItem> data) {
        // Sections come out in a fixed order: friends, then groups, then public accounts, each led
        // by a header row.
        isLocalSearchMode = true;

        // Cleared before the null check, so a null or empty list leaves no rows at all, not even a
        // header.
        mFriendList.clear();
        // Three buckets. Items with isLBSGroup or isCommonGroup go to groups first, then items
        // with isPublicAccount go to accounts, and anything else counts as a friend. Example:
        // [friend A, group B, account C, friend D] becomes [header, A, D, header, B, header, C].
        List<FriendItem> temp = new ArrayList<FriendItem>();
        List<FriendItem> lbsTemp = new ArrayList<FriendItem>();
        List<FriendItem> otherTemp = new ArrayList<FriendItem>();
        if (data != null && data.size() > 0) {
            // Within each bucket the items keep the order they had in data.
            for (FriendItem items : data) {
                if (items.isLBSGroup || items.isCommonGroup) {
                    lbsTemp.add(items);
                } else {
                    if (items.isPublicAccount) {
                        otherTemp.add(items);
                    } else {
                        temp.add(items);
                    }
                }
            }
            // A header row is a bare FriendItem with type 20. setSeparatorConvertView labels it by
            // the type of the row after it, so each header must sit just before its section. Empty
            // buckets get no header.
            if (temp != null && temp.size() > 0) {
                FriendItem item = new FriendItem();
                item.type = 20;
                temp.add(0, item);
            }
            if (lbsTemp != null && lbsTemp.size() > 0) {
                FriendItem item = new FriendItem();
                item.type = 20;
                lbsTemp.add(0, item);
            }
            if (otherTemp != null && otherTemp.size() > 0) {
                FriendItem item = new FriendItem();
                item.type = 20;
                otherTemp.add(0, item);
            }
            // Each bucket, with its header, is copied into the visible list.
            mFriendList.addAll(temp);
            mFriendList.addAll(lbsTemp);
            mFriendList.addAll(otherTemp);
            if (temp.size() == 0 && lbsTemp.size() == 0 && otherTemp.size() == 0) {
                mFriendList.addAll(data);
                FriendItem item = new FriendItem();
                item.type = 20;
                mFriendList.add(0, item);
            }
        }
        // Runs even when data is null or empty, so the cleared list is redrawn blank.
        notifyDataSetChanged();
    }

    /**
     * 设置网络搜索好友数据
     *
     * @param data
     */
    public void setNetSearchFriendsList(List<FriendItem> data) {
        // Network results are shown as given. No header or load-more rows are added here, so any
        // that appear must already be in data.
        isLocalSearchMode = false;

        // Replaces the whole list. addFriendsList is the call that appends a further page.
        mFriendList.clear();

        if (data != null) {
            mFriendList.addAll(data);
        }

        notifyDataSetChanged();
    }


    /**
     * 添加分页
     */
    public void addFriendsList(List<FriendItem> data) {
        // Appends a page without clearing and switches to network mode. Appending the same page
        // twice shows its rows twice, because nothing removes duplicates.
        isLocalSearchMode = false;

        if (data != null) {
            mFriendList.addAll(data);
        }

        notifyDataSetChanged();
    }


    /**
     * Counts every row, including headers and load-more rows, so positions match indexes in
     * mFriendList one to one.
     */
    @Override
    public int getCount() {
        return mFriendList.size();
    }


    /**
     * Every row reports id 0, so row ids cannot tell rows apart.
     */
    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Positions outside 0 to getCount() - 1 throw IndexOutOfBoundsException from the list. This
     * matters for the lookups at position + 1 and position - 1 that getView and some binders make.
     */
    @Override
    public Object getItem(int position) {
        return mFriendList.get(position);
    }


    /**
     * Must be greater than the largest id getItemViewType can return (8), because the ListView
     * keeps a separate bin of recycled views for each type id.
     */
    @Override
    public int getViewTypeCount() {
        return 10;
    }

    /**
     * The type is worked out again from the row's FriendItem on each call. A row keeps its view
     * type only while its type code and flags stay the same.
     */
    @Override
    public int getItemViewType(int position) {
        FriendItem item = (FriendItem) getItem(position);
        return getItemType(item);
    }

    /**
     * Maps FriendItem.type to a view type. 0 splits by flags into group, public account or friend;
     * 1 is a page, 16 a group, 20 a header, 21 load-more, 22 an account, 23 a followed user and 24
     * a user found by specific id. Any other code falls back to a friend row. Example: type 0 with
     * isPublicAccount and no group flag gives TYPE_ACCOUNT_ITEM.
     */
    private int getItemType(FriendItem item) {
        int type = TYPE_FRIEND_ITEM;
        switch (item.type) {
            case 0:
                // Group flags are checked before isPublicAccount, so an item with both set is
                // shown as a group.
                if (item.isCommonGroup || item.isLBSGroup) {
                    type = TYPE_LBS_GROUP_ITEM;
                } else {
                    if (item.isPublicAccount) {
                        type = TYPE_ACCOUNT_ITEM;
                    } else {
                        type = TYPE_FRIEND_ITEM;

                    }
                }
                break;
            case 1:
                type = TYPE_PAGE_ITEM;
                break;
            case 16:
                type = TYPE_LBS_GROUP_ITEM;
                break;

            case 24:
                type = TYPE_SPECIFIC_ID_ITEM;
                break;
            case 21:
                type = TYPE_SEPARATOR_MORE;
                break;
            case 20:
                type = TYPE_SEPARATOR_TAG;
                break;
            case 22:
                type = TYPE_ACCOUNT_ITEM;
                break;
            case 23:
                type = TYPE_FOCUS_ITEM;
                break;
            default:
                break;
        }
        return type;
    }

    /**
     * Shared between getView and the binders. getView sets it for each row before calling the
     * binder, and the binder reads it to decide whether the row ends its section. It is only
     * correct during that one bind, so it must be set before any binder runs.
     */
    private boolean istypeChange = false;

    @Override
    public View getView(int position, View oldView, ViewGroup viewGroup) {
        int type = getItemViewType(position);

        // Reset on every call, then set when the next row's view type differs. Example: friend
        // rows at 3 and 4 and a header at 5 make row 4 the end of its section. The list's last row
        // is not checked here; each binder handles it by comparing position with getCount() - 1.
        istypeChange = false;
        if (position < getCount() - 1) {
            int newType = getItemViewType(position + 1);
            if (newType != type) {
                istypeChange = true;
            }
        }
        Log.i("getView getView", "");
        View view = oldView;

        // Recycled load-more and header views are thrown away, so those two layouts are inflated
        // fresh every time. Views of other types are reused and only rebound.
        if (view != null && view.getTag() instanceof SearchFriendAdapter.LoadMoreItemHolder) {
            view = null;
        }

        if (view != null && view.getTag() instanceof SearchFriendAdapter.SeparatorViewHolder) {
            view = null;
        }

        // Each branch inflates its layout and sets the holder as the view's tag only when there is
        // no view to reuse. It then calls its binder, which checks the tag's class and returns
        // without binding if the tag does not match.
        if (type == TYPE_FRIEND_GROUP_ITEM) {
            if (view == null) {
                FriendGroupViewHolder holder = new FriendGroupViewHolder();

                LinearLayout layout = (LinearLayout) mInflater.inflate(R.layout.vc_0_0_1_friends_expandable_list_child_group_item_layout, null);
                holder.name = (TextView) layout.findViewById(R.id.name);
                holder.groupCountIcon = (ImageView) layout.findViewById(R.id.group_count_icon);
                holder.groupCount = (TextView) layout.findViewById(R.id.group_count);
                holder.dividerLine = layout.findViewById(R.id.divider_line);
                holder.group_buttom_line_right = layout.findViewById(R.id.group_buttom_line_right);
                holder.headView = (ChatGroupHeadView) layout.findViewById(R.id.headphoto);

                layout.setTag(holder);
                view = layout;
            }

            setFriendGroupConvertView(view, position);
        } else if (type == TYPE_SEPARATOR_TAG) {
            if (view == null) {
                SearchFriendAdapter.SeparatorViewHolder viewHolder = new SearchFriendAdapter.SeparatorViewHolder();
                View layout = mInflater.inflate(R.layout.vc_0_0_1_friends_list_tag_separator, null);

                viewHolder.mTextView = (TextView) layout.
                        findViewById(R.id.friend_list_tag_separator_text_view);
                layout.setTag(viewHolder);
                view = layout;
            }

            setSeparatorConvertView(view, position);
        } else if (type == TYPE_FRIEND_ITEM || type == TYPE_SPECIFIC_ID_ITEM) {
            if (view == null) {
                CommonFriendItemViewHolder holder = new CommonFriendItemViewHolder();
                View layout = mInflater.inflate(R.layout.vc_0_0_1_common_friends_list_item, null);
                holder.init(layout);
                layout.setTag(holder);
                view = layout;
            }
            if (type == TYPE_SPECIFIC_ID_ITEM) {
                setSpecificIDContentView(view, position);
            } else {
                setFriendContentView(view, position);
            }
        } else if (type == TYPE_PAGE_ITEM) {
            if (view == null) {
                CommonPageItemViewHolder holder = new CommonPageItemViewHolder();

                View layout = mInflater.inflate(R.layout.vc_0_0_1_friends_common_page_list_item_layout, null);
                holder.init(layout);
                layout.setTag(holder);
                view = layout;
            }

            setPageConvertView(view, position);
        } else if (type == TYPE_ACCOUNT_ITEM) {
            if (view == null) {
                CommonSubscribeAccountLayoutHolder holder = new CommonSubscribeAccountLayoutHolder();

                View layout = mInflater.inflate(R.layout.account_subscribe_public_list_item_layout, null);
                holder.init(layout);
                layout.setTag(holder);
                view = layout;
            }

            setAccountConvertView(view, position);
        } else if (type == TYPE_LBS_GROUP_ITEM) {
            if (view == null) {
                LBSItemViewHolder holder = new LBSItemViewHolder();

                View layout = mInflater.inflate(R.layout.lbs_near_group_item, null);
                holder.init(layout);
                layout.setTag(holder);
                view = layout;
            }
            setLbsGroupConvertView(view, position);
        } else if (type == TYPE_SEPARATOR_MORE) {
            if (view == null) {
                LoadMoreItemHolder holder = new LoadMoreItemHolder();
                View layout = mInflater.inflate(R.layout.vc_0_0_1_friends_search_result_load_more_item, null);
                holder.mLoadMoreImage = (ImageView) layout.findViewById(R.id.search_result_load_more_icon);
                holder.mProgressBar = (ProgressBar) layout.findViewById(R.id.search_result_load_more_progress);
                layout.setTag(holder);
                view = layout;
            }
            setLoadMoreConvertView(view, position);
        } else if (type == TYPE_FOCUS_ITEM) {
            if (view == null) {
                FocusMembersItemHolder holder = new FocusMembersItemHolder();
                View layout = mInflater.inflate(R.layout.wo_tab_fensi_care_item, null);
                holder.init(layout);
                layout.setTag(holder);
                view = layout;
            }
            setPersonalConvertView(view, position);
        }

        return view;
    }

	/*--- ViewHolder ---*/

    /**
     * 分隔符
     */
    class SeparatorViewHolder {
        /**
         * The header label. setSeparatorConvertView sets it on each bind from the section below.
         */
        TextView mTextView;
        ImageView top_line;
        ImageView buttom_line;
    }

    class ViewHolder {
        ImageView head;
        TextView name;
        TextView subTitle;
        View dividerLine;
        TextView pageType;
        Button chatIcon;
        ImageView pageIcon;
    }

    /**
     * LoadMore
     */
    class LoadMoreItemHolder {
        /**
         * Views of the load-more layout. setLoadMoreConvertView only adds a click handler and
         * leaves these as inflated.
         */
        ImageView mLoadMoreImage;
        ProgressBar mProgressBar;
    }

    /**
     * Binds the friend-group layout. An LBS group opens its feed, a common group opens its chat,
     * and anything else is handled as a public account; each kind has its own initializer for the
     * count and head.
     */
    private void setFriendGroupConvertView(View view, int position) {
        if (!(view.getTag() instanceof FriendGroupViewHolder)) {
            return;
        }

        FriendGroupViewHolder holder = (FriendGroupViewHolder) view.getTag();
        // The last row of a section hides the right-side line. The list's last row also shows the
        // full divider, while inner rows show only the right-side line.
        if (istypeChange) {
            holder.group_buttom_line_right.setVisibility(View.GONE);
        } else {
            if (position == getCount() - 1) {
                holder.dividerLine.setVisibility(View.VISIBLE);
                holder.group_buttom_line_right.setVisibility(View.GONE);
            } else {
                holder.dividerLine.setVisibility(View.GONE);
                holder.group_buttom_line_right.setVisibility(View.VISIBLE);
            }
        }
        final FriendItem item = (FriendItem) getItem(position);
        holder.name.setText(PinyinSearch.dyeItem(item));

        // Hidden first; initLbsGroupView and initDisGroupItem show it again for groups.
        holder.groupCount.setVisibility(View.GONE);

        if (item.isLBSGroup == true) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // Sends the group's id, name, head and description as a card, hides the
                    // keyboard, broadcasts FriendsListFragment_finish_self_action and finishes.
                    // This needs mContext to be a SearchFriendActivity that is also a
                    // BaseActivity, and groupId must parse as a long.
                    if (isSendBusinessCard) {
                        ChatContentFragment.broadcastBusinessCardInfo(Long.parseLong(item.lbsgroup.groupId), item.name, item.headUrl, item.lbsgroup.groupDescription, 100, 1);
                        ((SearchFriendActivity) mContext).hideKeyboard();
                        mContext.sendBroadcast(new Intent("FriendsListFragment_finish_self_action"));
                        ((BaseActivity) mContext).finish();
                        return;
                    }
                    // A tap on a row without group data does nothing.
                    if (item.lbsgroup != null) {
                        LbsGroupFeedFragment.ParamsBuilder builder = new LbsGroupFeedFragment.ParamsBuilder(Long.valueOf(item.lbsgroup.groupId));
                        LbsGroupFeedFragment.show(mContext, builder);
                    }
                }
            });
            /**
             *  初始化附近的群
             */
            initLbsGroupView(holder, item);
        } else if (item.isCommonGroup) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // Opens the room's group chat. roomId must parse as a long, or Long.parseLong
                    // throws NumberFormatException.
                    if (item.room != null) {
                        ChatContentFragment.show(mContext, Long.parseLong(item.room.roomId), item.room.roomName, MessageSource.GROUP, ChatAction.NORMAL_MESSAGE);
                        AnimationManager.overridePendingTransition((Activity) mContext, true, AnimationManager.ActivityAnimationType.RENREN_DEFAULT);
                    }
                }
            });
            initDisGroupItem(holder, item);

        } else {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // Same card flow as for groups, but with the account's uid, head and desc.
                    if (isSendBusinessCard) {
                        ChatContentFragment.broadcastBusinessCardInfo(item.uid, item.name, item.headUrl, item.desc, 1000, 0);
                        ((SearchFriendActivity) mContext).hideKeyboard();
                        mContext.sendBroadcast(new Intent("FriendsListFragment_finish_self_action"));
                        ((BaseActivity) mContext).finish();
                        return;
                    }
                    // Other rows are treated as public accounts and open their service settings
                    // page.
                    PublicServiceSettingFragment.show(mContext, String.valueOf(item.uid), false);
                    AnimationManager.overridePendingTransition((Activity) mContext, true, AnimationManager.ActivityAnimationType.RENREN_DEFAULT);
                }
            });
            initPublicAccountItem(holder, item);
        }
    }

    /**
     * Labels a header by the view type of the row right after it, so a header must never be the
     * last row.
     */
    private void setSeparatorConvertView(View view, int position) {
        if (!(view.getTag() instanceof SearchFriendAdapter.SeparatorViewHolder)) {
            return;
        }
        SearchFriendAdapter.SeparatorViewHolder sepView = (SearchFriendAdapter.SeparatorViewHolder) view.getTag();

        // In local mode 0 the label starts as my_relation_friend and is then replaced per section.
        // Mode 1 uses one fixed label for followed pages. Other local modes leave the layout's own
        // text.
        if (isLocalSearchMode) {
            if (mSearchMode == 0) {
                sepView.mTextView.setText(R.string.my_relation_friend);

                // Example: a header followed by a group row gets the groups label. One followed by
                // a friend-group row, or by a type with no case here, keeps my_relation_friend.
                int type = getItemViewType(position + 1);
                switch (type) {
                    case TYPE_FRIEND_ITEM:
                        sepView.mTextView.setText("好友");
                        break;
                    case TYPE_PAGE_ITEM:
                        sepView.mTextView.setText("公共主页");
                        break;
                    case TYPE_LBS_GROUP_ITEM:
                        sepView.mTextView.setText("群组");
                        break;
                    case TYPE_SPECIFIC_ID_ITEM:
                        sepView.mTextView.setText("好友");
                        break;
                    case TYPE_FRIEND_GROUP_ITEM:
                        break;
                    case TYPE_ACCOUNT_ITEM:
                        sepView.mTextView.setText("公众号");
                        break;
                }
            } else if (mSearchMode == 1) {
                sepView.mTextView.setText("我关注的公共主页");
            }
        } else {
            // Network results pick the label the same way, but with no starting text, so
            // TYPE_FRIEND_GROUP_ITEM and types with no case keep the text of the freshly inflated
            // layout.
            int type = getItemViewType(position + 1);
            switch (type) {
                case TYPE_FRIEND_ITEM:
                    sepView.mTextView.setText("好友");
                    break;
                case TYPE_PAGE_ITEM:
                    sepView.mTextView.setText("公共主页");
                    break;
                case TYPE_LBS_GROUP_ITEM:
                    sepView.mTextView.setText("群组");
                    break;
                case TYPE_ACCOUNT_ITEM:
                    sepView.mTextView.setText("公众号");
                    break;
                case TYPE_SPECIFIC_ID_ITEM:
                    sepView.mTextView.setText("好友");
                    break;
                case TYPE_FRIEND_GROUP_ITEM:
                    break;
            }
        }
    }

    private void setFriendContentView(View view, int position) {
        if (!(view.getTag() instanceof CommonFriendItemViewHolder)) {
            return;
        }
        CommonFriendItemViewHolder viewHolder = (CommonFriendItemViewHolder) view.getTag();
        // Clearing first resets a recycled holder. A row with no name returns right after this and
        // stays blank.
        viewHolder.clear();

        final FriendItem item = (FriendItem) getItem(position);
        if (item == null || TextUtils.isEmpty(item.name)) {
            return;
        }
        // A section end or the list's last row shows the full divider and hides the right-side
        // line; inner rows do the opposite.
        if (istypeChange) {
            viewHolder.mDivider.setVisibility(View.VISIBLE);
            viewHolder.rightLine.setVisibility(View.GONE);
        } else {
            if (position == getCount() - 1) {
                viewHolder.mDivider.setVisibility(View.VISIBLE);
                viewHolder.rightLine.setVisibility(View.GONE);
            } else {
                viewHolder.mDivider.setVisibility(View.GONE);
                viewHolder.rightLine.setVisibility(View.VISIBLE);
            }
        }
        viewHolder.mNameTextView.setText(PinyinSearch.dyeItem(item));

        // A positive count wins over desc and is formatted through profile_person_info_layout_3.
        // With no count and no desc the line is hidden.
        if (item.count > 0) {
            viewHolder.mDescTextView.setVisibility(View.VISIBLE);

            final String descText = mContext.getResources().getString(
                    R.string.profile_person_info_layout_3, item.count);
            viewHolder.mDescTextView.setText(descText);
        } else if (!TextUtils.isEmpty(item.desc)) {
            viewHolder.mDescTextView.setVisibility(View.VISIBLE);
            viewHolder.mDescTextView.setText(item.desc);
        } else {
            viewHolder.mDescTextView.setVisibility(View.GONE);
        }

        String networkName = item.network;
        if (!TextUtils.isEmpty(networkName)) {
            viewHolder.mContentTextView.setVisibility(View.VISIBLE);
            // The network text is parsed with Html.fromHtml, so markup in it is drawn rather than
            // shown as text.
            viewHolder.mContentTextView.setText(Html.fromHtml(networkName));
        } else {
            viewHolder.mContentTextView.setVisibility(View.GONE);
        }

        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (isSendBusinessCard) {
                    // Pages are sent with 10 in the sex slot and people with 0. The head URL is
                    // built from the uid at 200 by 200 instead of taken from headUrl.
                    int sex = Methods.isPage(item.uid) ? 10 : 0;
                    ChatContentFragment.broadcastBusinessCardInfo(item.uid, item.name, ChatUtil.transFromIdToUrl(item.uid, 200, 200), item.network, sex, 0);
                    ((SearchFriendActivity) mContext).hideKeyboard();
                    mContext.sendBroadcast(new Intent("FriendsListFragment_finish_self_action"));
                    ((BaseActivity) mContext).finish();
                    return;
                }
                // Logs category 1, action 13, the uid and the row position, then opens the
                // profile. The transition animation is set only when the row is the signed-in
                // user.
                StatisticsManager.insertSearchClickLog("1", "13", item.uid + "", position + "");
                Bundle pram = new Bundle();
                pram.putLong("uid", item.uid);
                pram.putString("name", item.name);
                UserFragment2.show(RenrenApplication.getContext(), item.uid, item.name);
                if (item.uid == Variables.user_id) {
                    AnimationManager.overridePendingTransition((Activity) mContext, true, AnimationManager.ActivityAnimationType.RENREN_DEFAULT);
                }
            }
        });


        // The action button is hidden in local mode 0. Otherwise a friend gets a blue chat button,
        // and anyone else gets a follow-status button.
        if (mSearchMode == 0 && isLocalSearchMode) {
            viewHolder.mOperationBtn.setVisibility(View.GONE);
        } else {
            if (item.isFriend) {
                viewHolder.mOperationBtn.setVisibility(View.VISIBLE);
                viewHolder.mOperationBtn.setTextAppearance(RenrenApplication.getContext(), R.style.common_blue_small_button);
                viewHolder.mOperationBtn.setBackgroundResource(R.drawable.common_btn_blue_selector);
                viewHolder.mOperationBtn.setText(R.string.list_chat_hint);
                viewHolder.mChatBtn.setVisibility(View.GONE);
                // A chat tap logs action 11 for this uid and position before opening the chat with
                // the row's head and name.
                viewHolder.mOperationBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        StatisticsManager.insertSearchClickLog("1", "11", item.uid + "", position + "");
                        goToChat(item.headUrl, item.name, item.uid);
                        AnimationManager.overridePendingTransition((Activity) mContext, true, AnimationManager.ActivityAnimationType.RENREN_DEFAULT);
                    }
                });
            } else {
                // Page ids get no follow button. For people, the button text comes from
                // relationStatus and handleConcernEvent picks its click handler.
                viewHolder.mOperationBtn.setVisibility(Methods.isPage(item.uid) ? View.GONE : View.VISIBLE);
                viewHolder.mChatBtn.setVisibility(View.GONE);
                RelationUtils.updateTvByStatus(viewHolder.mOperationBtn, item.relationStatus);
                handleConcernEvent(viewHolder.mOperationBtn, item);
            }
        }
        // Runs last so it overrides every branch above. The signed-in user's own row never shows
        // buttons, and no row does while a business card is being chosen.
        if (item.uid == Variables.user_id || isSendBusinessCard) {
            viewHolder.mOperationBtn.setVisibility(View.GONE);
            viewHolder.mChatBtn.setVisibility(View.GONE);
        }
        // Works out the width left for the @id line. From the screen width, subtract the converted
        // 75 and 10 and the name width capped at the converted 80; then subtract the desc width
        // plus the converted 10 if desc has text, and the button text width plus the converted 20
        // if the button shows. Example: width 720 and converted values 150, 160 and 20 with a
        // 200-pixel name leave 720 - 150 - 160 - 20 = 390.
        int paddingright = 0;
        if (viewHolder.mNameTextView != null && PinyinSearch.dyeItem(item) != null && !TextUtils.isEmpty(PinyinSearch.dyeItem(item))) {
            int nameLength = (int) viewHolder.mNameTextView.getPaint().measureText(PinyinSearch.dyeItem(item).toString());

            if (nameLength > Methods.computePixelsWithDensity(80)) {
                paddingright = Variables.screenWidthForPortrait - Methods.computePixelsWithDensity(75)
                        - Methods.computePixelsWithDensity(80) - Methods.computePixelsWithDensity(10);
            } else {
                int padding = Variables.screenWidthForPortrait - Methods.computePixelsWithDensity(75) - nameLength;
                paddingright = padding - Methods.computePixelsWithDensity(10);
            }
            if (viewHolder.mDescTextView != null && !TextUtils.isEmpty(viewHolder.mDescTextView.getText().toString())) {
                int descLength = (int) viewHolder.mDescTextView.getPaint().measureText(viewHolder.mDescTextView.getText().toString());
                paddingright = paddingright - descLength - Methods.computePixelsWithDensity(10);
            }
            if (viewHolder.mOperationBtn.getVisibility() == View.VISIBLE) {
                int operaLength = (int) viewHolder.mOperationBtn.getPaint().measureText(viewHolder.mOperationBtn.getText().toString());
                paddingright = paddingright - operaLength - Methods.computePixelsWithDensity(20);
            }
            // With no room left the id line is hidden. Otherwise "@nickName", or "@uid" when there
            // is no nickname, is cut with an end ellipsis to fit. A zero uid with no nickname
            // hides the line.
            if (paddingright > 0) {
                if (!TextUtils.isEmpty(item.nickName)) {
                    CharSequence text = "@" + item.nickName;

                    CharSequence ellipsizeText = TextUtils.ellipsize(text, viewHolder.mIdTextView.getPaint(), paddingright, TextUtils.TruncateAt.END);
                    viewHolder.mIdTextView.setText(ellipsizeText);
                    viewHolder.mIdTextView.setVisibility(View.VISIBLE);
                } else {
                    if (item.uid != 0) {
                        CharSequence text = "@" + item.uid;
                        CharSequence ellipsizeText = TextUtils.ellipsize(text, viewHolder.mIdTextView.getPaint(), paddingright, TextUtils.TruncateAt.END);
                        viewHolder.mIdTextView.setText(ellipsizeText);
                        viewHolder.mIdTextView.setVisibility(View.VISIBLE);
                    } else {
                        viewHolder.mIdTextView.setVisibility(View.GONE);
                    }
                }
            } else {
                viewHolder.mIdTextView.setVisibility(View.GONE);
            }
        }
        // headUrl is passed to setHead as it is, so an empty or null URL is left for setHead to
        // handle.
        String headUrl = item.headUrl;
        setHead(viewHolder.mHeadImageView, headUrl);
        StarUtil.setTagToView(viewHolder.mStarIcon, item.isZhubo, item.isStar);
    }

    private void setSpecificIDContentView(View view, int position) {
        if (!(view.getTag() instanceof CommonFriendItemViewHolder)) {
            return;
        }
        CommonFriendItemViewHolder viewHolder = (CommonFriendItemViewHolder) view.getTag();
        viewHolder.clear();
        final FriendItem item = (FriendItem) getItem(position);

        if (item == null) return;
        // A null or empty name is set to "" on the shared FriendItem itself, so the change stays
        // in the list and in any card sent from this row.
        if (TextUtils.isEmpty(item.name)) {
            item.name = "";
        }
        // At a section end only the right-side line is hidden; the divider keeps whatever state
        // clear() and earlier binds left it in.
        if (istypeChange) {
            viewHolder.rightLine.setVisibility(View.GONE);
        } else {
            if (position == getCount() - 1) {
                viewHolder.mDivider.setVisibility(View.VISIBLE);
                viewHolder.rightLine.setVisibility(View.GONE);
            } else {
                viewHolder.mDivider.setVisibility(View.GONE);
                viewHolder.rightLine.setVisibility(View.VISIBLE);
            }
        }
        viewHolder.mNameTextView.setText(item.name);
        viewHolder.mDescTextView.setVisibility(View.GONE);
        viewHolder.mContentTextView.setVisibility(View.GONE);
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (isSendBusinessCard) {
                    int sex = Methods.isPage(item.uid) ? 10 : 0;
                    ChatContentFragment.broadcastBusinessCardInfo(item.uid, item.name, ChatUtil.transFromIdToUrl(item.uid, 200, 200), item.network, sex, 0);
                    ((SearchFriendActivity) mContext).hideKeyboard();
                    mContext.sendBroadcast(new Intent("FriendsListFragment_finish_self_action"));
                    ((BaseActivity) mContext).finish();
                    return;
                }
                StatisticsManager.insertSearchClickLog("1", "13", item.uid + "", position + "");
                Bundle pram = new Bundle();
                pram.putLong("uid", item.uid);
                pram.putString("name", item.name);
                UserFragment2.show(mContext, item.uid, item.name);

                if (item.uid == Variables.user_id) {
                    AnimationManager.overridePendingTransition((Activity) mContext, true, AnimationManager.ActivityAnimationType.RENREN_DEFAULT);
                }
            }
        });


        if (mSearchMode == 0 && isLocalSearchMode) {
            viewHolder.mOperationBtn.setVisibility(View.GONE);
        } else {
            if (item.isFriend) {
                viewHolder.mOperationBtn.setVisibility(View.VISIBLE);
                viewHolder.mOperationBtn.setTextAppearance(RenrenApplication.getContext(), R.style.common_blue_small_button);
                viewHolder.mOperationBtn.setBackgroundResource(R.drawable.common_btn_blue_selector);
                viewHolder.mOperationBtn.setText(R.string.list_chat_hint);
                viewHolder.mChatBtn.setVisibility(View.GONE);
                viewHolder.mOperationBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        StatisticsManager.insertSearchClickLog("1", "11", item.uid + "", position + "");
                        goToChat(item.headUrl, item.name, item.uid);
                        AnimationManager.overridePendingTransition((Activity) mContext, true, AnimationManager.ActivityAnimationType.RENREN_DEFAULT);
                    }
                });
            } else {
                // Unlike friend rows, page ids are not checked here, so the follow button shows
                // for every non-friend.
                viewHolder.mOperationBtn.setVisibility(View.VISIBLE);
                RelationUtils.updateTvByStatus(viewHolder.mOperationBtn, item.relationStatus);
                handleConcernEvent(viewHolder.mOperationBtn, item);
            }
        }

        if (item.uid == Variables.user_id || isSendBusinessCard) {
            viewHolder.mOperationBtn.setVisibility(View.GONE);
            viewHolder.mChatBtn.setVisibility(View.GONE);
        }
        int paddingright = 0;
        if (viewHolder.mNameTextView != null && PinyinSearch.dyeItem(item) != null && !TextUtils.isEmpty(PinyinSearch.dyeItem(item))) {
            int nameLength = (int) viewHolder.mNameTextView.getPaint().measureText(PinyinSearch.dyeItem(item).toString());

            if (nameLength > Methods.computePixelsWithDensity(80)) {
                paddingright = Variables.screenWidthForPortrait - Methods.computePixelsWithDensity(75)
                        - Methods.computePixelsWithDensity(80) - Methods.computePixelsWithDensity(10);
            } else {
                int padding = Variables.screenWidthForPortrait - Methods.computePixelsWithDensity(75) - nameLength;
                paddingright = padding - Methods.computePixelsWithDensity(10);
            }

            // The description line is hidden on these rows, so only the button width is taken from
            // the base width worked out above.
            if (viewHolder.mOperationBtn.getVisibility() == View.VISIBLE) {
                int operaLength = (int) viewHolder.mOperationBtn.getPaint().measureText(viewHolder.mOperationBtn.getText().toString());
                paddingright = paddingright - operaLength - Methods.computePixelsWithDensity(20);
            }
            if (paddingright > 0) {
                // Example: specificId "abc" shows "@abc". With no specificId and uid 42 the line
                // shows "@42", and with uid 0 it is hidden.
                if (!TextUtils.isEmpty(item.specificId)) {
                    CharSequence text = "@" + item.specificId;
                    CharSequence ellipsizeText = TextUtils.ellipsize(text, viewHolder.mIdTextView.getPaint(), paddingright, TextUtils.TruncateAt.END);
                    viewHolder.mIdTextView.setText(ellipsizeText);
                    viewHolder.mIdTextView.setVisibility(View.VISIBLE);
                } else {
                    if (item.uid != 0) {
                        CharSequence text = "@" + item.uid;
                        CharSequence ellipsizeText = TextUtils.ellipsize(text, viewHolder.mIdTextView.getPaint(), paddingright, TextUtils.TruncateAt.END);
                        viewHolder.mIdTextView.setText(ellipsizeText);
                        viewHolder.mIdTextView.setVisibility(View.VISIBLE);
                    } else {
                        viewHolder.mIdTextView.setVisibility(View.GONE);
                    }
                }
            } else {
                viewHolder.mIdTextView.setVisibility(View.GONE);
            }
        }
        String headUrl = item.headUrl;
        setHead(viewHolder.mHeadImageView, headUrl);
        StarUtil.setTagToView(viewHolder.mStarIcon, item.isZhubo, item.isStar);
    }

    /**
     * Binds a public page row: highlighted name, fan count, classification, and an arrow for pages
     * already followed. The option button is hidden in both cases.
     */
    private void setPageConvertView(View view, int position) {
        if (!(view.getTag() instanceof CommonPageItemViewHolder)) {
            return;
        }
        CommonPageItemViewHolder holder = (CommonPageItemViewHolder) view.getTag();

        if (istypeChange) {
            holder.mDividerRight.setVisibility(View.GONE);
            holder.mDivider.setVisibility(View.VISIBLE);
        } else {
            if (position == getCount() - 1) {
                holder.mDivider.setVisibility(View.VISIBLE);
                holder.mDividerRight.setVisibility(View.GONE);
            } else {
                holder.mDivider.setVisibility(View.GONE);
                holder.mDividerRight.setVisibility(View.VISIBLE);
            }
        }

        final FriendItem item = (FriendItem) getItem(position);
        holder.mName.setText(PinyinSearch.dyeItem(item));

        // count is narrowed to int for the fans text. The head URL is read into a local called id,
        // which is what setHead receives.
        int fans = (int) item.count;
        String classification = item.classification;
        String id = item.headUrl;
        boolean isWatched = item.isFriend;

        holder.mPageIcon.setVisibility(View.VISIBLE);
        holder.mDesc.setVisibility(View.GONE);

        // Both lines are built with String.format from resource patterns; the text is set only
        // when the result is not empty.
        String fansString = String.format(mContext.getResources().getString(R.string.page_list_item_fans), fans);
        if (!TextUtils.isEmpty(fansString)) {
            holder.mFans.setText(fansString);
        }

        String classificationString = String.format(mContext.getResources().getString(R.string.page_list_item_classification), classification);
        if (!TextUtils.isEmpty(classificationString)) {
            holder.mClassification.setText(classificationString);
        }

        // For pages, isFriend is read as "followed": followed pages show an arrow, others show
        // nothing on the right.
        if (isWatched) {
            holder.mOptBtn.setVisibility(View.GONE);
            holder.mArrow.setVisibility(View.VISIBLE);
        } else {
            holder.mOptBtn.setVisibility(View.GONE);
            holder.mArrow.setVisibility(View.GONE);
        }

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Logs category 3, action 13, the uid and the position, then opens the page
                // through the profile screen.
                StatisticsManager.insertSearchClickLog("3", "13", item.uid + "", position + "");
                Bundle pram = new Bundle();
                pram.putLong("uid", item.uid);
                pram.putString("name", item.name);
                UserFragment2.show(mContext, item.uid, item.name);
            }
        });

        // The holder is cleared just before the head loads, so the previous row's image is dropped
        // even when the new URL is empty.
        holder.clear();
        setHead(holder.mHeadImage, id);
    }

    /**
     * Binds a group row: name, member count coloured by how full the group is, distance,
     * description, a click handler into the group feed, head and level icon.
     */
    private void setLbsGroupConvertView(View view, int position) {
        if (!(view.getTag() instanceof LBSItemViewHolder)) {
            return;
        }

        final LBSItemViewHolder holder = (LBSItemViewHolder) view.getTag();

        // Shown first; the section logic below hides it again on inner rows.
        holder.dividerLine.setVisibility(View.VISIBLE);
        final FriendItem item = (FriendItem) getItem(position);
        holder.groupNameTx.setText(item.name);
        if (istypeChange) {
            holder.right_line.setVisibility(View.GONE);
        } else {
            if (position == getCount() - 1) {
                holder.dividerLine.setVisibility(View.VISIBLE);
                holder.right_line.setVisibility(View.GONE);
            } else {
                holder.dividerLine.setVisibility(View.GONE);
                holder.right_line.setVisibility(View.VISIBLE);
            }
        }

        // Without lbsgroup data only the name and dividers are bound; count, distance,
        // description, click handler, head and level icon are skipped.
        if (item.lbsgroup == null) {
            return;
        }

        // Type 3 groups show only the member count, in gray. Other groups show current/max and
        // turn red at 80 percent full: 40 of 50 is 0.8 and shows red, 39 of 50 is 0.78 and shows
        // gray.
        if (item.lbsgroup.groupType == 3) {

            holder.groupMemberStatusTx.setText(Integer.toString(
                    item.lbsgroup.groupMemberCount));
            holder.groupMemberStatusTx.setTextColor(mContext.getResources().getColor(R.color.gray));
        } else {
            int dateCur = item.lbsgroup.groupMemberCount;
            // A null maximum becomes 0. Dividing by zero as a float then gives infinity, or NaN
            // for 0/0, and neither is below 0.8, so such a group shows red as "n/0".
            int dataMax = item.lbsgroup.maxMemberCount == null ? 0 : item.lbsgroup.maxMemberCount;
            if (dateCur / (float) (dataMax) < 0.8F) {
                holder.groupMemberStatusTx.setTextColor(mContext.getResources().getColor(R.color.gray));
            } else {
                holder.groupMemberStatusTx.setTextColor(mContext.getResources().getColor(R.color.red));
            }
            holder.groupMemberStatusTx.setText(dateCur + "/" + dataMax);
        }

        if (holder.groupDistanceIcon != null) {
            holder.groupDistanceIcon.setVisibility(View.GONE);
        }

        // Type 3 groups hide the distance; other groups always show it, with 0 when no distance is
        // given.
        if (item.lbsgroup.groupType == 3) {
            holder.groupDistanceTx.setVisibility(View.GONE);
        } else {
            // lbsGroupDistance is read in kilometres and scaled to metres, and a blank value
            // counts as 0. Under 1000 the double's own text is shown in metres: "0.5" becomes
            // 500.0 and then "500.0m". From 1000 up it is shown in km, rounded half-up to two
            // places: "2.5" becomes 2500.0 and then "2.50km". Text that is not a number makes
            // parseDouble throw.
            double dis;
            if (TextUtils.isEmpty(item.lbsGroupDistance)) {
                dis = 0;
            } else {
                dis = Double.parseDouble(item.lbsGroupDistance);
                dis = dis * 1000;
            }
            if (dis < 1000) {
                String temp = dis + "";
                BigDecimal big = new BigDecimal(temp);
                holder.groupDistanceTx.setText(big.toPlainString() + "m");
            } else {
                String temps = dis / 1000 + "";
                BigDecimal big = new BigDecimal(temps);
                big = big.setScale(2, BigDecimal.ROUND_HALF_UP);
                holder.groupDistanceTx.setText(big.toPlainString() + "km");
            }
            holder.groupDistanceTx.setVisibility(View.VISIBLE);
        }

        // An empty description hides the extra-info line instead of leaving blank space.
        if (TextUtils.isEmpty(item.lbsgroup.groupDescription)) {
            holder.groupExtraInfoTx.setVisibility(View.GONE);
        } else {
            holder.groupExtraInfoTx.setVisibility(View.VISIBLE);
            holder.groupExtraInfoTx.setText(item.lbsgroup.groupDescription);
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Logs category 4, action 13, the uid and the position before opening the feed.
                StatisticsManager.insertSearchClickLog("4", "13", item.uid + "", position + "");
                // The feed is opened with the item's uid as the group id and marked as reached
                // from search results. Mode 4 also records the square as where the join request
                // came from.
                LbsGroupFeedFragment.ParamsBuilder builder = new LbsGroupFeedFragment.ParamsBuilder(item.uid);

                builder.setEnterGroupProfileType(StatisticsEnum.EnterGroupProfile.SEARCH_RESULE_GROUP);

                if (mSearchMode == 4) {
                    builder.setRequestJoinGroupType(StatisticsEnum.ClickTypeApplyToGroup.square);
                }

                LbsGroupFeedFragment.show(mContext, builder);

                AnimationManager.overridePendingTransition((Activity) mContext, true, AnimationManager.ActivityAnimationType.RENREN_DEFAULT);
            }
        });

        String headUrl = item.headUrl;
        // When headUrl is empty neither clear nor setHead runs, so the holder's current image
        // stays.
        if (!TextUtils.isEmpty(headUrl)) {
            holder.clear();
            setHead(holder.groupHeadImg, headUrl);
        }

        // A non-zero groupLevel loads the icon from levelIconUrl; level 0 hides it.
        if (item.groupLevel != 0) {
            holder.mGroupLevelIcon.loadImage(item.levelIconUrl);
            holder.mGroupLevelIcon.setVisibility(View.VISIBLE);
        } else {
            holder.mGroupLevelIcon.setVisibility(View.GONE);
        }

    }

    /**
     * Fills an LBS group's count from its Room. currentMember starts at 20 and maxMember at 0, and
     * both are read only when maxMemberCount is set. So a room with no maximum shows "20", and one
     * with 30 of 50 shows "30/50". Nothing is bound when lbsgroup is null.
     */
    private void initLbsGroupView(FriendGroupViewHolder holder, FriendItem item) {
        final Room room = item.lbsgroup;
        if (room != null) {
            int currentMember = 20;
            int maxMember = 0;
            if (room.maxMemberCount == null) {
                Log.d("allfriend", "room.maxMemberCount == null");

            } else {
                maxMember = room.maxMemberCount;
            }
            if (room.maxMemberCount == null) {
                Log.d("allfriend", "room.maxMemberCount == null");
            } else {
                currentMember = room.groupMemberCount;
            }
            holder.groupCountIcon.setVisibility(View.VISIBLE);
            holder.groupCount.setVisibility(View.VISIBLE);
            if (maxMember != 0) {
                holder.groupCount.setText(currentMember + "/" + maxMember);
            } else {
                String num = String.valueOf(currentMember);
                holder.groupCount.setText(num);
            }

            // The full colour is used only for a positive count equal to the maximum, as in 50/50.
            // 0/0 keeps the default colour.
            if (currentMember > 0 && currentMember == maxMember) {
                holder.groupCount.setTextColor(mContext.getResources().getColor(
                        R.color.friends_common_list_item_group_count_full));
            } else {
                holder.groupCount.setTextColor(mContext.getResources().getColor(
                        R.color.friends_common_list_item_group_count_default));
            }

            // An empty head URL falls back to the ChatGroupHeadView default bitmap.
            String headUrl = item.headUrl;
            if (!TextUtils.isEmpty(headUrl)) {
                setHead(holder.headView, headUrl);
            } else {
                holder.headView.setDefaultBitmap();
            }
        }
    }

    /**
     * Looks up member heads and count for a common group in SearchFriendManager by roomId.
     * item.room must not be null, because roomId is read from it directly. With no entry found the
     * count reads "0" and the head view is left as it was.
     */
    private void initDisGroupItem(FriendGroupViewHolder holder, FriendItem item) {
        final Room room = item.room;
        holder.groupCountIcon.setVisibility(View.VISIBLE);
        holder.groupCount.setVisibility(View.VISIBLE);


        ExpandableFriendsDataHolder.DisGroupMemberItem item1 = SearchFriendManager.getInstance().getDisMemberItem(room.roomId);

        if (item1 == null) {
            holder.groupCount.setText("0");
            return;
        }

        holder.headView.setUrls(item1.mHeadUrls);
        holder.groupCount.setText(String.valueOf(item1.memberCount));

        // Only a group of exactly 100 members gets the full colour; any other count uses the
        // default.
        if (item1.memberCount > 0 && item1.memberCount == 100) {
            holder.groupCount.setTextColor(mContext.getResources()
                    .getColor(R.color.friends_common_list_item_group_count_full));
        } else {
            holder.groupCount.setTextColor(mContext.getResources()
                    .getColor(R.color.friends_common_list_item_group_count_default));
        }

    }

    /**
     * In this layout public accounts show no count and no count icon, only the head or the default
     * bitmap.
     */
    private void initPublicAccountItem(FriendGroupViewHolder holder, FriendItem item) {
        holder.groupCountIcon.setVisibility(View.GONE);
        holder.groupCount.setVisibility(View.GONE);

        String headUrl = item.headUrl;
        if (!TextUtils.isEmpty(headUrl)) {
            setHead(holder.headView, headUrl);
        } else {
            holder.headView.setDefaultBitmap();
        }

    }

    /**
     * Picks the follow-up search from the view type of the row just above, read when this row is
     * bound. Friend and specific-id rows open results in mode 2, pages in 3, groups in 4 with the
     * stored latitude and longitude, and accounts in 6. Each logs action 14 with its category;
     * other types ignore the tap.
     */
    private void setLoadMoreConvertView(View view, int position) {
        if (!(view.getTag() instanceof SearchFriendAdapter.LoadMoreItemHolder)) return;

        // Requires a row at position - 1, so a load-more row can never be first and must follow
        // its section's rows.
        final int preType = getItemViewType(position - 1);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                switch (preType) {
                    case TYPE_FRIEND_ITEM: {
                        StatisticsManager.insertSearchClickLog("1", "14", "", "");
                        SearchFriendResultFragment.show(mContext, SearchFriendManager.
                                getInstance().getCurrentSearchKey(), 2);
                        AnimationManager.overridePendingTransition((Activity) mContext, true, AnimationManager.ActivityAnimationType.RENREN_DEFAULT);
                        break;
                    }
                    case TYPE_PAGE_ITEM: {
                        StatisticsManager.insertSearchClickLog("3", "14", "", "");
                        SearchFriendResultFragment.show(mContext, SearchFriendManager.
                                getInstance().getCurrentSearchKey(), 3);
                        AnimationManager.overridePendingTransition((Activity) mContext, true, AnimationManager.ActivityAnimationType.RENREN_DEFAULT);
                        break;
                    }
                    case TYPE_LBS_GROUP_ITEM: {
                        StatisticsManager.insertSearchClickLog("4", "14", "", "");
                        SearchFriendResultFragment.show(mContext, SearchFriendManager.
                                getInstance().getCurrentSearchKey(), 4,
                                SearchFriendManager.getInstance().getLatitude(),
                                SearchFriendManager.getInstance().getLongtitude());
                        AnimationManager.overridePendingTransition((Activity) mContext, true, AnimationManager.ActivityAnimationType.RENREN_DEFAULT);
                        break;
                    }
                    case TYPE_FRIEND_GROUP_ITEM: {
                        break;
                    }
                    case TYPE_ACCOUNT_ITEM:
                        StatisticsManager.insertSearchClickLog("2", "14", "", "");
                        SearchFriendResultFragment.show(mContext, SearchFriendManager.
                                getInstance().getCurrentSearchKey(), 6);
                        AnimationManager.overridePendingTransition((Activity) mContext, true, AnimationManager.ActivityAnimationType.RENREN_DEFAULT);
                        break;
                    case TYPE_SPECIFIC_ID_ITEM:
                        StatisticsManager.insertSearchClickLog("1", "14", "", "");
                        SearchFriendResultFragment.show(mContext, SearchFriendManager.
                                getInstance().getCurrentSearchKey(), 2);
                        AnimationManager.overridePendingTransition((Activity) mContext, true, AnimationManager.ActivityAnimationType.RENREN_DEFAULT);
                        break;
                }
            }
        });
    }

    /**
     * Binds a public account row: highlighted name, introduction from desc and head. The subscribe
     * button is hidden, and tapping the row may open the account's settings.
     */
    private void setAccountConvertView(View v, int position) {
        if (!(v.getTag() instanceof CommonSubscribeAccountLayoutHolder)) return;

        final CommonSubscribeAccountLayoutHolder holder = (CommonSubscribeAccountLayoutHolder) v.getTag();

        // Same divider rule as the other binders, except that a section end only hides the
        // right-side line.
        if (istypeChange) {
            holder.right_line.setVisibility(View.GONE);
        } else {
            if (position == getCount() - 1) {
                holder.mDivider.setVisibility(View.VISIBLE);
                holder.right_line.setVisibility(View.GONE);
            } else {
                holder.mDivider.setVisibility(View.GONE);
                holder.right_line.setVisibility(View.VISIBLE);
            }
        }

        final FriendItem item = (FriendItem) getItem(position);
        holder.mName.setText(PinyinSearch.dyeItem(item));
        {
            holder.mName.setVisibility(View.VISIBLE);
            holder.mIntroduction.setText(item.desc);
            holder.mIntroduction.setVisibility(View.VISIBLE);
        }

        String headUrl = item.headUrl;

        holder.mHeadImage.setVisibility(View.VISIBLE);
        holder.mSubscribe.setVisibility(View.GONE);

        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                StatisticsManager.insertSearchClickLog("2", "13", item.uid + "", position + "");
                // Every tap is logged with category 2 and action 13, but only sub types 1 and 3
                // open the service settings page; other accounts do nothing more.
                if (item.publicAccountSubType == 3 ||
                        item.publicAccountSubType == 1) {
                    PublicServiceSettingFragment.show(mContext, String.valueOf(item.uid), false);
                    AnimationManager.overridePendingTransition((Activity) mContext, true, AnimationManager.ActivityAnimationType.RENREN_DEFAULT);
                }
            }
        });

        holder.mSubscribe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the button so becomeAccountFans can disable it while the request runs.
                becomeAccountFans(item.uid, item, holder.mSubscribe);
            }
        });

        // The holder is cleared just before the head loads, so no image from a recycled row is
        // left while it loads.
        holder.clear();
        setHead(holder.mHeadImage, headUrl);

    }

    /**
     * Sets the follow button's click handler from the item's relation status. Already following
     * gets a handler that does nothing, a pending request gets a tip, and not following starts a
     * follow request. Any other status sets no handler here.
     */
    private void handleConcernEvent(final TextView tv, final FriendItem item) {

        // mContext must be an Activity, because the follow callback uses it for runOnUiThread.
        final Activity activity = (Activity) mContext;
        switch (item.relationStatus) {
            case SINGLE_WATCH:
                tv.setOnClickListener(watchedListener);
                break;
            case APPLY_WATCH:
                tv.setOnClickListener(applyingListener);
                break;
            case NO_WATCH:
                tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 要加关注
                        RelationUtils.clickOnNoWatch(activity, item.uid,
                                false, new IRelationCallback() {
                                    @Override
                                    public void onHandleRelation(boolean success,
                                                                 RelationStatus status, JsonObject result) {
                                        // On success the new status is stored on the FriendItem,
                                        // so later rebinds show it as well. The button text and
                                        // handler are then updated through runOnUiThread.
                                        if (success) {
                                            item.relationStatus = status;
                                            activity.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    RelationUtils
                                                            .updateTvByStatus(
                                                                    tv,
                                                                    item.relationStatus);
                                                    // The next handler depends only on the new status.
                                                    // Statuses other than these two keep the handler
                                                    // that started the request.
                                                    switch (item.relationStatus) {
                                                        case SINGLE_WATCH:
                                                            tv.setOnClickListener(watchedListener);
                                                            break;
                                                        case APPLY_WATCH:
                                                            tv.setOnClickListener(applyingListener);
                                                            break;
                                                        default:
                                                            break;
                                                    }
                                                }
                                            });
                                        }
                                    }
                                }, mFrom);
                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * 已关注的点击响应事件
     */
    private View.OnClickListener watchedListener = new View.OnClickListener() {
        // The empty body makes taps on a "following" button do nothing, and setting it replaces
        // any handler the recycled button still had.
        @Override
        public void onClick(View v) {
        }
    };

    /**
     * 申请关注中的点击响应事件
     */
    private View.OnClickListener applyingListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Tapping while a follow request is pending only shows the no_operate_on_apply_watch
            // tip.
            RelationUtils.showRelationTips(R.string.no_operate_on_apply_watch);
        }
    };

    /**
     * Click handlers read this field when tapped, so taps change at once. Button visibility is
     * read only when rows are bound, so it changes on the next notifyDataSetChanged.
     */
    public void setSendBusinessCard(boolean isSendBusinessCard) {
        this.isSendBusinessCard = isSendBusinessCard;
    }

    private void setPersonalConvertView(View view, int position) {
        FocusMembersItemHolder holder = null;
        if (view != null && view.getTag() instanceof FocusMembersItemHolder) {
            holder = (FocusMembersItemHolder) view.getTag();
        }

        if (holder == null) {
            return;
        }

        FriendItem user = mFriendList.get(position);

        // Records the bound position on the holder.
        holder.index = position;

        if (istypeChange) {
            holder.rightLine.setVisibility(View.GONE);
        } else {
            if (position == getCount() - 1) {
                holder.commonFriendsItemDivider.setVisibility(View.VISIBLE);
                holder.rightLine.setVisibility(View.GONE);
            } else {
                holder.commonFriendsItemDivider.setVisibility(View.GONE);
                holder.rightLine.setVisibility(View.VISIBLE);
            }
        }

        String headUrl = user.headUrl;
        setHead(holder.headImage, headUrl);
        holder.name.setText(user.name);


        // Below 100000 the plain count is shown, with negatives shown as 0. From 100000 up it is
        // shown in units of ten thousand with one decimal.
        if (user.count < 100000) {
            holder.content.setText((user.count >= 0 ? user.count : 0) + "位粉丝");
        } else if (user.count >= 100000) {
            // count / 1000, then / 10.00, gives units of ten thousand: 123456 becomes 12.3 and
            // shows "12.3万位粉丝", while 120000 becomes 12.0 and has its ".0" cut to "12万位粉丝".
            double count = user.count / 1000;
            DecimalFormat df = new DecimalFormat("#####0.0");
            if (String.valueOf(df.format(count / 10.00)).endsWith(".0")) {
                holder.content.setText((df.format(count / 10.00)).substring(0, df.format(count / 10.00).length() - 2) + "万位粉丝");
            } else {
                holder.content.setText(df.format(count / 10.00) + "万位粉丝");
            }
        }

        // Same width rule as the friend binder, except that the width taken away for the
        // description is the fans text.
        if (holder.name != null && !TextUtils.isEmpty(user.name)) {
            int nameLength = (int) holder.name.getPaint().measureText(user.name);

            int paddingright = 0;

            if (nameLength > Methods.computePixelsWithDensity(80)) {
                paddingright = Variables.screenWidthForPortrait - Methods.computePixelsWithDensity(75)
                        - Methods.computePixelsWithDensity(80) - Methods.computePixelsWithDensity(10);
            } else {
                int padding = Variables.screenWidthForPortrait - Methods.computePixelsWithDensity(75) - nameLength;
                paddingright = padding - Methods.computePixelsWithDensity(10);
            }

            // The fans text width is taken away only when count is not zero, even though the text
            // is shown either way.
            if (holder.content != null && user.count != 0) {
                int descLength = (int) holder.content.getPaint().measureText(holder.content.getText().toString());
                paddingright = paddingright - descLength - Methods.computePixelsWithDensity(10);
            }

            if (paddingright > 0) {

                if (!TextUtils.isEmpty(user.nickName)) {
                    CharSequence text = "@" + user.nickName;

                    CharSequence ellipsizeText = TextUtils.ellipsize(text, holder.id.getPaint(), paddingright, TextUtils.TruncateAt.END);
                    holder.id.setText(ellipsizeText);
                    holder.id.setVisibility(View.VISIBLE);
                } else {
                    if (user.uid != 0) {
                        CharSequence text = "@" + user.uid;

                        CharSequence ellipsizeText = TextUtils.ellipsize(text, holder.id.getPaint(), paddingright, TextUtils.TruncateAt.END);
                        holder.id.setText(ellipsizeText);
                        holder.id.setVisibility(View.VISIBLE);
                    } else {
                        holder.id.setVisibility(View.GONE);
                    }
                }
            } else {
                holder.id.setVisibility(View.GONE);
            }
        }

        holder.desc.setVisibility(View.VISIBLE);


        // The description shows univName, or classification when isChecked is 1. The ll_name row
        // is hidden whenever univName is empty, even if classification would have been shown.
        holder.desc.setText(user.univName);
        if (TextUtils.isEmpty(user.univName)) {
            holder.ll_name.setVisibility(View.GONE);
        } else {
            holder.ll_name.setVisibility(View.VISIBLE);
        }
        if (user.isChecked == 1) {
            holder.desc.setText(user.classification);
        }
        // Star users get the auth icon; everyone else has it hidden.
        if (user.isStar) {
            holder.authed.setVisibility(View.VISIBLE);
            holder.authed.setImageResource(R.drawable.common_s_icon_44_44);
        } else {
            holder.authed.setVisibility(View.GONE);
        }


        // The action label is always hidden; tapping the row opens the user's profile.
        holder.tv_action.setVisibility(View.GONE);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle pram = new Bundle();
                pram.putLong("uid", user.uid);
                pram.putString("name", user.name);
                UserFragment2.show(mContext, user.uid, user.name);
            }
        });

    }

    /**
     * Public and static, unlike the other holders. init looks up each view of the followed-user
     * layout once, and the private divider, right line and name-row fields are still read by the
     * adapter because it is the enclosing class.
     */
    public static class FocusMembersItemHolder {

        public RoundedImageView headImage;
        public TextView name;
        public TextView id;
        public TextView content;
        public ImageView authed;
        public TextView desc;
        public TextView city;
        public int index = 0;
        public TextView tv_action;
        public TextView tv_apply;
        private ImageView commonFriendsItemDivider;
        private ImageView rightLine;
        private LinearLayout ll_name;

        public void init(View view) {
            headImage = (RoundedImageView) view.findViewById(R.id.common_friends_item_head);
            name = (TextView) view.findViewById(R.id.common_friends_item_name);
            id = (TextView) view.findViewById(R.id.common_friends_item_id);
            content = (TextView) view.findViewById(R.id.common_friends_item_content);
            authed = (ImageView) view.findViewById(R.id.auth_icon);
            desc = (TextView) view.findViewById(R.id.common_friends_item_desc);
            city = (TextView) view.findViewById(R.id.common_friends_item_city);
            tv_action = (TextView) view.findViewById(R.id.tv_action);
            tv_apply = (TextView) view.findViewById(R.id.tv_apply);
            rightLine = (ImageView) view.findViewById(R.id.right_line);
            commonFriendsItemDivider = (ImageView) view.findViewById(R.id.common_friends_item_divider);
            ll_name = (LinearLayout) view.findViewById(R.id.ll_name);
        }
    }

    /**
     * Follows a public account. The button is disabled, the request is sent, and the response's
     * result and successed values decide the outcome; follow-up UI work is posted through
     * mHandler.
     */
    protected void becomeAccountFans(long mAccountId, final FriendItem item, final Button mFocusButton) {
        StatisticsManager.insertSquareRelatedLog("8");
        // Disabled so repeated taps cannot send the request again. Every outcome except full
        // success enables it again.
        mFocusButton.setEnabled(false);

        ServiceProvider.m_makeAccountFan(mAccountId, new INetResponse() {
            @Override
            public void response(INetRequest req, JsonValue response) {
                NetworkHandleFramework.handleNetworkResponse(req, response,
                        new NetworkHandleFramework.INetworkHandler() {

                            @Override
                            public void handleSuccess(JsonObject result) {

                                final long resultCode = result.getNum("result");
                                final long successCount = result.getNum("successed");
                                // result 1 with successed 1 marks the item as followed, refreshes
                                // the list, shows the success toast and turns on notifications for
                                // the account. result 1 with any other count enables the button
                                // again and shows the same toast. Any other result shows the
                                // failure toast.
                                if (resultCode == 1) {
                                    if (successCount == 1) {
                                        mHandler.post(new Runnable() {

                                            @Override
                                            public void run() {
                                                item.isFriend = true;

                                                notifyDataSetChanged();
                                                Methods.showToast(
                                                        mContext.getResources().getString(R.string.contact_getfriends_invite_successfully),
                                                        true);
                                                PublicServiceSettingFragment.setNotification(String.valueOf(mAccountId), true);

                                            }
                                        });
                                    } else {
                                        mHandler.post(new Runnable() {

                                            @Override
                                            public void run() {
                                                mFocusButton.setEnabled(true);
                                                mFocusButton.setClickable(true);

                                                notifyDataSetChanged();
                                                Methods.showToast(
                                                        mContext.getResources().getString(R.string.contact_getfriends_invite_successfully),
                                                        true);
                                            }
                                        });
                                    }
                                } else {
                                    Methods.showToast(
                                            R.string.public_account_add_focus_fail,
                                            false);
                                    mHandler.post(new Runnable() {

                                        @Override
                                        public void run() {
                                            mFocusButton.setEnabled(true);
                                            mFocusButton.setClickable(true);
                                            notifyDataSetChanged();
                                        }
                                    });
                                }
                            }

                            @Override
                            public void handleNetworkError(int errorCode, String message) {
                                // A network error only enables the button again and refreshes the
                                // list; no toast is shown.
                                mHandler.post(new Runnable() {

                                    @Override
                                    public void run() {
                                        mFocusButton.setEnabled(true);
                                        mFocusButton.setClickable(true);
                                        notifyDataSetChanged();
                                    }
                                });
                            }

                            @Override
                            public void handleFinally() {
                            }
                        });
            }
        }, false, 10103);
    }

    /**
     * Views of the nearby-group layout, found once in init and reused while the view is recycled.
     */
    class LBSItemViewHolder {
        AutoAttachRecyclingImageView groupHeadImg;
        AutoAttachRecyclingImageView mGroupLevelIcon;
        //附近群组名字
        TextView groupNameTx;
        //成员大小
        TextView groupMemberStatusTx;
        //距离
        TextView groupDistanceTx;
        //群组简介
        TextView groupExtraInfoTx;
        ImageView dividerLine;
        ImageView right_line;
        ImageView groupMemberImg;
        ImageView groupDistanceIcon;

        void init(View view) {
            groupHeadImg = (AutoAttachRecyclingImageView) view.findViewById(R.id.lbsgroup_groupitem_headphoto);
            groupNameTx = (TextView) view.findViewById(R.id.lbsgroup_groupitem_groupname);
            groupMemberStatusTx = (TextView) view.findViewById(R.id.lbsgroup_groupitem_member_text);
            groupDistanceTx = (TextView) view.findViewById(R.id.lbsgroup_groupitem_distance_text);
            groupExtraInfoTx = (TextView) view.findViewById(R.id.lbsgroup_groupitem_extrainfo_text);
            dividerLine = (ImageView) view.findViewById(R.id.lbsgroup_groupitem_divider_line);
            right_line = (ImageView) view.findViewById(R.id.right_line);
            groupDistanceIcon = (ImageView) view.findViewById(R.id.lbsgroup_groupitem_distance_img);
            mGroupLevelIcon = (AutoAttachRecyclingImageView) view.findViewById(R.id.group_level_icon);
        }

        /**
         * Removes the previous row's head image before setHead loads the new one.
         */
        void clear() {
            if (groupHeadImg != null) {
                groupHeadImg.setImageDrawable(null);
            }
        }
    }

    /**
     * 群组、公众号条目的ViewHolder
     */
    class FriendGroupViewHolder {
        /**
         * Filled directly in getView for the friend-group layout. headView takes a single head
         * through setHead or a list of member heads through setUrls.
         */
        TextView name;
        ImageView groupCountIcon;
        TextView groupCount;
        View dividerLine;
        View group_buttom_line_right;
        ChatGroupHeadView headView;
    }
}
