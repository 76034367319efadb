/*
 * Backs a ListView that mixes friend rows with two kinds of section rows, choosing each row's
 * layout from the item's view type and binding relation buttons, edit-mode checkboxes and profile
 * taps. Accepting or following someone goes through a network call whose callback updates the
 * item, the local news-friend table, the server-side news entry and a pending-request counter. It
 * then refreshes the list through a Handler tied to the constructing thread. A relation-change
 * listener registered in the constructor applies status changes made elsewhere to the matching
 * item in the same way. The adapter also feeds the pinned-header list view, reporting per position
 * whether the header stays or is being pushed, and supplying its title.
 */
package com.obvadex.renren.android.friends;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.dao.DAOFactory;
import com.obvadex.renren.android.dao.NewsFriendDAO;
import com.obvadex.renren.android.exception.NotFoundDAOException;
import com.obvadex.renren.android.friends.search.NewsFriendsListView;
import com.obvadex.renren.android.img.recycling.LoadOptions;
import com.obvadex.renren.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.obvadex.renren.android.img.recycling.view.RoundedImageView;
import com.obvadex.renren.android.news.NewsFriendItem;
import com.obvadex.renren.android.profile.UserFragment2;
import com.obvadex.renren.android.relation.IRelationCallback;
import com.obvadex.renren.android.relation.RelationStatus;
import com.obvadex.renren.android.relation.RelationSynchManager;
import com.obvadex.renren.android.relation.RelationUtils;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.statisticsLog.StatisticsLog;
import com.obvadex.renren.android.ui.ListViewScrollListener;
import com.obvadex.renren.android.utils.DisplayUtil;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.view.SelectorTextView;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 新的朋友，添加好友时，显示简述消息，内容类型，操作成功消息
 * 
 * 
 */
public class NewFriendsAdapter extends BaseAdapter implements NewsFriendsListView.PinnedHeaderAdapter {

    /**
     * Extra keys on the friend-request-list broadcast sent after a request is handled; the type
     * extra is always 0 in this class and user_id carries the item's user id.
     */
    public static final String PARAMS_UID = "user_id";

    public static final String PARAMS_TYPE = "type";
    /**
     * Backing rows in display order; it is initialised here and only cleared and refilled, so
     * getCount's null check never triggers for it.
     */
    protected ArrayList<NewsFriendItem> mFriendItems = new ArrayList<NewsFriendItem>();

    /**
     * Items picked in edit mode; getSelectedItems hands out this same list, so callers see later
     * toggles.
     */
    private ArrayList<NewsFriendItem> mSelectedItems = new ArrayList<NewsFriendItem>();

    /**
     * When true, request rows show a checkbox instead of the action button, and a head tap toggles
     * selection instead of opening the profile.
     */
    private boolean isEditMode = false;

    private LayoutInflater mInflater;

    private Context mContext;

    /**
     * Created in the constructor, so posted runnables run on the thread that built the adapter;
     * network and relation callbacks route their list updates through it.
     */
    private Handler mHandler;

    /** 请求关系以及属性更改的listener */
    private RelationSynchManager mRelationSynchManager;

    /** 关注状态更改监听 */
    private RelationSynchManager.IRelationChangedListener mRelationListener;

    /**
     * Values returned by getItemViewType; they must stay within 0 to getViewTypeCount()-1 for
     * ListView view recycling to work.
     */
    private static final int TYPE_FRIEND_ITEM = 0;//朋友
    private static final int TYPE_TAG_ITEM = 1;//（可能认识的用户tag）
    private static final int TYPE_FRIEND_APPLY_ITEM = 2;//朋友申请tag
    /**
     * Count label of the most recently inflated apply-row view, kept so updateApplyCount can
     * change its text without rebinding the list.
     */
    private TextView mApplyCountTV;

    private ListView listView;
    private ListViewScrollListener scoll_listener;

    private OnItemSelectedListener mOnItemSelectedListener;

    private OnIgnoreAllRequestListener mOnIgnoreAllRequestListener;

    /**
     * Number of pending requests shown in the apply row; set by setDataAndNotify and lowered by
     * one per handled request in updateApplyCount, never below zero.
     */
    private int mNewFriendNum;

    public NewFriendsAdapter(Context context, ListView listview) {
        mContext = context;
        mHandler = new Handler();
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Shared relation manager; the listener below is registered with it under a fixed key so
        // relation changes made elsewhere reach this adapter.
        mRelationSynchManager = RelationSynchManager.getInstance();

        //好友关系被发生改变时的通知
        mRelationListener = new RelationSynchManager.IRelationChangedListener() {
            @Override
            public void relationChanged(long relationMid,
                                        RelationStatus relationStatus, RelationStatus fullStats) {
                // There is nothing to match against when the list is empty.
                if (mFriendItems == null || mFriendItems.size() <= 0) {
                    return;
                }
                // Only the first unprocessed item for this user whose status differs from the new
                // one is handled; the loop returns right after it.
                for (final NewsFriendItem item : mFriendItems) {
                    //mFriendItems包含刚才触发改变且未处理的item
                    if (item.getUserId() != null && relationMid == item.getUserId()
                            && !item.isProcessRequest()
                            && item.mRelationStatus != fullStats) {
                        // A type 256 item reacts only when the new status is mutual watching; any
                        // other change for it ends the search without touching any item.
                        if (item.getType() == 256) {
                            if (RelationStatus.DOUBLE_WATCH != fullStats) {
                                return;
                            }
                        }
                        // An item already in the singly-watched state keeps that status, though it
                        // is still marked processed below.
                        if (item.mRelationStatus != RelationStatus.SINGLE_WATCHED) {
                            item.mRelationStatus = fullStats;
                        }
                        // Marking the item processed first means later notifications for the same
                        // user skip it.
                        item.setProcessRequest(true);
                        // The count decrement and list refresh go through mHandler because this
                        // callback's thread is not fixed by this code.
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // 更新新的朋友数量
                                if (item.getType() == 256 || item.getType() == 581 || item.getType() == 1089) {
                                    updateApplyCount(item);
                                }
                                notifyDataSetChanged();
                            }
                        });
                        // A zero news id means there is no stored news entry to update or remove,
                        // so the local and server cleanup is skipped.
                        if (item.getNewsId() != 0) {
                            item.setMode(1);
                            updateDbAndNet(item);
                        }
                        return;
                    }

                }
            }

        };
        mRelationSynchManager.putListener("key_new_friend",
                mRelationListener);
    }

    /**
     * 获得ListView的数据并更新List(调用并填充listview)
     * 
     * @param items
     * @param count
     */
    public void setDataAndNotify(List<NewsFriendItem> items, int count) {

        // Replaces the rows with a copy of items, which must not be null, and stores count as the
        // pending-request number for the apply row; the selection list is left as it is.
        mNewFriendNum = count;

        mFriendItems.clear();
        mFriendItems.addAll(items);

        notifyDataSetChanged();
    }

    /**
     * Rebinds every row so it switches between the checkbox and the action button.
     */
    public void setIsEditMode(boolean isEditMode) {
        this.isEditMode = isEditMode;

        notifyDataSetChanged();
    }

    /**
     * Marks every row selected, section rows included, and makes the selection list a copy of all
     * rows; the selection listener is not called.
     */
    public void setAllSelected() {
        for (NewsFriendItem item : mFriendItems) {
            item.setIsSelected(true);
        }

        mSelectedItems.clear();
        mSelectedItems.addAll(mFriendItems);

        notifyDataSetChanged();
    }

    public ArrayList<NewsFriendItem> getSelectedItems() {
        return mSelectedItems;
    }

    /**
     * Clears the selected flag on every row and empties the selection list, again without calling
     * the listener.
     */
    public void resetAllItems() {
        for (NewsFriendItem item : mFriendItems) {
            item.setIsSelected(false);
        }

        mSelectedItems.clear();

        notifyDataSetChanged();
    }

    /**
     * Maps item view type 2 to the tag row and 3 to the apply row; every other value, including 0
     * (requests) and 1 (may-know people), uses the friend row layout.
     */
    @Override
    public int getItemViewType(int position) {//0:朋友，1:tag，2:朋友申请item

        NewsFriendItem item = getItem(position);
        if (item.getViewType() == 2) {//先判断是否是tag
            return TYPE_TAG_ITEM;//
        } else if (item.getViewType() == 3) {
            return TYPE_FRIEND_APPLY_ITEM;
        } else {//否则就是朋友
            return TYPE_FRIEND_ITEM;//
        }

    }

    @Override
    public int getViewTypeCount() {
        // Must equal the number of distinct values getItemViewType can return.
        return 3;
    }

    @Override
    public int getCount() {
        if (mFriendItems != null) {
            return mFriendItems.size();
        }
        return 0;
    }

    @Override
    public NewsFriendItem getItem(int position) {
        // Throws IndexOutOfBoundsException for positions outside the list, so callers must pass
        // valid positions.
        return mFriendItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change when rows are inserted or removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A non-null convertView comes from the same view type, so its tag holds the matching
        // holder class cast in the set*ConvertView methods.
        int type = getItemViewType(position);
        View view = convertView;
        if (convertView == null) {
            switch (type) {

                case TYPE_FRIEND_ITEM:
                    final ViewHolder holder = new ViewHolder();
                    view = (LinearLayout) mInflater.inflate(R.layout.v5_0_1_news_friend,
                            null);
                    holder.head = (RoundedImageView) view.findViewById(R.id.new_friend_head);
                    holder.name = (TextView) view.findViewById(R.id.new_friend_name);
                    holder.content = (TextView) view.findViewById(R.id.new_friend_content);
                    holder.reason = (TextView) view.findViewById(R.id.new_friend_reason);
                    holder.watchTV = (TextView) view.findViewById(R.id.watch_tv);
                    holder.divider = (ImageView) view.findViewById(R.id.news_divider);
                    holder.check = (CheckBox) view.findViewById(R.id.new_friend_checkbox);
                    view.setTag(holder);
                    // The holder is tagged before its last two fields are filled; both are set
                    // before the view is returned, so binding sees a complete holder.
                    holder.dividerRight = (ImageView) view
                            .findViewById(R.id.news_divider_right);
                    holder.star_icon = (ImageView) view.findViewById(R.id.star_icon);
                    break;

                case TYPE_TAG_ITEM:
                    TagViewHolder holderTag = new TagViewHolder();
                    view = mInflater.inflate(R.layout.vc_0_0_1_friends_list_tag_separator, null);
                    holderTag.tagNameView = (TextView) view.findViewById(R.id.friend_list_tag_separator_text_view);
                    view.setTag(holderTag);
                    break;
                case TYPE_FRIEND_APPLY_ITEM:
                    FriendApplyViewHolder holderApply = new FriendApplyViewHolder();
                    view = mInflater.inflate(R.layout.vc_0_0_1_friends_list_apply_separator, null);
                    holderApply.tagNameView = (TextView) view.findViewById(R.id.friend_list_tag_separator_text_view);
                    holderApply.friendApplyView = (TextView) view.findViewById(R.id.friends_apply_count_content);
                    // Text size and colours from the layout are captured once, so
                    // setApplyConvertView can restore them on a reused view after the empty-state
                    // branch changed them.
                    holderApply.defaultTextSize = holderApply.friendApplyView.getTextSize();
                    holderApply.defaultTextColors = holderApply.friendApplyView.getTextColors();
                    // Each new apply-row inflation replaces the label that updateApplyCount writes
                    // to.
                    mApplyCountTV = holderApply.friendApplyView;
                    holderApply.ignoreAllApplyButton = (SelectorTextView) view.findViewById(R.id.ignore_all_item_btn);
                    view.setTag(holderApply);
                    break;
            }

        }
        // Binding runs for new and recycled views alike; only inflation depends on convertView
        // being null.
        switch (type) {
            case TYPE_FRIEND_ITEM:
                setConvertView(view, position);//朋友
                break;
            case TYPE_TAG_ITEM:
                setTagConvertView(view);//(可能认识的用户tag)
                break;
            case TYPE_FRIEND_APPLY_ITEM:
                setApplyConvertView(view);//朋友申请tag
                break;

            default:
                break;
        }
        return view;
    }

    private void setTagConvertView(View view) {
        TagViewHolder holder = (TagViewHolder) view.getTag();
        // Tag rows always show the same may-know heading; the item itself is not read.
        holder.tagNameView.setText(R.string.contact_may_know);
    }

    private void setApplyConvertView(View view) {
        final FriendApplyViewHolder holder = (FriendApplyViewHolder) view.getTag();
        holder.tagNameView.setText(R.string.vc_0_0_1_relations_friend_apply);
        // With pending requests, the label shows the count plus a suffix string (3 gives "3"
        // followed by the untreated-count text) and the ignore-all button appears.
        if (mNewFriendNum > 0) {
            holder.friendApplyView.setText(mNewFriendNum + RenrenApplication.getContext().getResources().getString(R.string.vc_0_0_1_relations_untreated_count));
            holder.friendApplyView.setTypeface(Typeface.DEFAULT_BOLD);
            // Restores the layout's own size and colours, which the else branch overrides with
            // 13sp and the description colour.
            holder.friendApplyView.setTextSize(TypedValue.COMPLEX_UNIT_PX, holder.defaultTextSize);
            holder.friendApplyView.setTextColor(holder.defaultTextColors);
            holder.ignoreAllApplyButton.setVisibility(View.VISIBLE);
            holder.ignoreAllApplyButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The count is checked again at tap time because it may have dropped to zero
                    // since the row was bound.
                    if (mNewFriendNum > 0 && mOnIgnoreAllRequestListener != null) {
                        mOnIgnoreAllRequestListener.showDeleteAllDialog();
                    }
                }
            });
        } else {
            // Empty state: a fixed hint in smaller, description-coloured type, with the ignore-all
            // button removed from layout.
            holder.friendApplyView.setText("没有新的朋友，看看你可能认识的人吧~");
            holder.friendApplyView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            holder.friendApplyView.setTextColor(mContext.getResources().getColor(R.color.friends_common_list_item_desc_color));
            holder.ignoreAllApplyButton.setVisibility(View.GONE);
        }
    }

    /**
     * 根据item的viewType填充朋友项
     *
     * @param view
     */
    private void setConvertView(View view, final int position) {
        // Dropping the old head image first keeps a recycled row from showing the previous user's
        // picture while the new one loads or when the URL is empty.
        ViewHolder holder = (ViewHolder) view.getTag();
        holder.clear();
        final NewsFriendItem item = this.getItem(position);
        // Rows without a user name get no further binding.
        if (item == null || TextUtils.isEmpty(item.getUserName())) {
            return;
        }
        // The right divider is hidden on the last row and on a row directly above a tag row; the
        // full-width divider is hidden in both branches.
        if (position == getCount() - 1
                || getItemViewType(position + 1) == TYPE_TAG_ITEM) {
            holder.dividerRight.setVisibility(View.GONE);
            holder.divider.setVisibility(View.GONE);
        } else {
            holder.dividerRight.setVisibility(View.VISIBLE);
            holder.divider.setVisibility(View.GONE);
        }
        holder.star_icon.setVisibility(View.VISIBLE);
        /* 控制业务账号的蓝三角的变化 */
        if (item.getRedStar().equals("1")) {
            holder.star_icon.setImageResource(R.drawable.common_s_icon_44_44);

        } else {
            holder.star_icon.setVisibility(View.GONE);
        }


        // Rows with view type 0 are bound as requests and rows with 1 as may-know people; other
        // view types get only the divider and star handling above.
        if (item.getViewType() == 0) //常规朋友项
        {
            setNewFriendConvertView(item, view, holder, position);
        } else if (item.getViewType() == 1) // 可能认识的人
        {
            setMayKonwsFriendConvertView(item, view, holder, position);
        }
    }

    /**
     * 朋友申请
     *
     * @param view
     * @param holder
     * @param item
     */
    private void setNewFriendConvertView(final NewsFriendItem item, View view,
                                         ViewHolder holder, int position) {
        holder.name.setText(item.getUserName());
        holder.content.setVisibility(View.VISIBLE);

        // In both branches, content starting with "我是" or containing "申请加你为好友" is replaced by the
        // short "想关注你" text; any other non-empty content is shown as it is.
        String content = item.getContent();
        boolean isUsedPhoneItem = item.getType() == 581;
        // Type 581 rows always get the fixed contact-information reason instead of a shared-friend
        // count.
        if (isUsedPhoneItem) {
            if (!TextUtils.isEmpty(content)) {
                if (content.startsWith("我是") || content.contains("申请加你为好友")) {
                    holder.content.setText("想关注你");
                } else {
                    holder.content.setText(content);
                }
            }
            holder.reason.setText("你有TA的联系方式");

        } else {
            // Without content, the text comes from the type: 1089 shows "关注了你", 256 shows "想关注你",
            // and other types set nothing.
            if (!TextUtils.isEmpty(content)) {
                if (content.startsWith("我是") || content.contains("申请加你为好友")) {
                    holder.content.setText("想关注你");
                } else {
                    holder.content.setText(content);
                }
            } else {
                if (item.getType() == 1089) {
                    holder.content.setText("关注了你");
                } else if (item.getType() == 256) {
                    holder.content.setText("想关注你");
                }
            }
            // A share count of 4, for example, shows "4个共同好友"; zero blanks the reason text.
            if (item.getShareCount() > 0) {
                holder.reason.setText(item.getShareCount() + "个共同好友");
                holder.reason.setVisibility(View.VISIBLE);
            } else {
                holder.reason.setText("");
            }
        }
        final Resources resource = mContext.getResources();
        final int tvWidth = resource.getDimensionPixelSize(R.dimen.list_relation_width);
        final int tvHeight = resource.getDimensionPixelSize(R.dimen.list_relation_height);
        // The button always gets the fixed relation width and height here, replacing the narrower
        // width setMayKonwsFriendConvertView may have set on a reused view.
        LinearLayout.LayoutParams paras = new LinearLayout.LayoutParams(tvWidth, tvHeight);
        paras.width = tvWidth;
        holder.watchTV.setLayoutParams(paras);
        // In edit mode the checkbox mirrors the item's selected flag, because views are reused
        // across items.
        if (isEditMode) {
            holder.watchTV.setVisibility(View.GONE);
            holder.check.setVisibility(View.VISIBLE);
            if (item.isSelected()) {
                holder.check.setChecked(true);
            } else {
                holder.check.setChecked(false);
            }
        } else {
            holder.watchTV.setVisibility(View.VISIBLE);
            holder.check.setVisibility(View.GONE);
            // Types 581 and 1089 use the shared relation-status button; all other types use the
            // accept-request flow below.
            if (item.getType() == 581
                    || item.getType() == 1089) {
                setViewWithStatus(holder.watchTV, item);
            } else {
                // A processed request shows the disabled accepted state. While binding, it also
                // deletes its local row, broadcasts the request-list update and asks the server to
                // remove the news entry, and it does so each time the row is bound while it stays
                // processed.
                if (item.isProcessRequest()) {
                    holder.watchTV.setTextAppearance(RenrenApplication.getContext(),
                            R.style.list_relation_disable);
                    holder.watchTV.setText(R.string.list_has_accept_watch_hint);
                    try {
                        NewsFriendDAO dao = (NewsFriendDAO) DAOFactory.getInstance()
                                .getDAO(DAOFactory.DAOTYPE.NEWS_FRIEND);
                        dao.deleteNewsFriendByNewsId(mContext, item.getNewsId());
                    } catch (NotFoundDAOException e) {
                        e.printStackTrace();
                    }
                    Intent intent = new Intent();
                    intent.setAction("com.obvadex.renren.android.action.notifyFriendRequestList");
                    intent.putExtra(PARAMS_TYPE, 0);
                    intent.putExtra(PARAMS_UID, item.getUserId());
                    RenrenApplication.getContext().sendBroadcast(intent);
                    removeNewsByNewsId(item.getNewsId());
                    // An empty listener replaces any accept handler a recycled view may still
                    // carry, so taps on the accepted button do nothing.
                    holder.watchTV.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {

                        }
                    });
                } else {

                    holder.watchTV.setEnabled(true);
                    holder.watchTV.setTextAppearance(RenrenApplication.getContext(),
                            R.style.common_blue_small_button);
                    holder.watchTV.setBackgroundResource(R.drawable.common_btn_blue_selector);
                    holder.watchTV.setText(R.string.list_apply_watched_hint);
                    holder.watchTV.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Without network a toast is shown and no request is sent.
                            if (!Methods.checkNet(mContext, true)) {
                                Methods.showToast(R.string.network_exception, false);
                            } else {
                                // Logs one accepted request as a statistic before the call is
                                // made.
                                StatisticsLog.NOTIFY.log().Sample(1).Extra1("1").Extra2("2").commit();//同意数量上报
                                acceptButtonOnClick(item.getUserId(), holder.watchTV, item);
                            }
                        }
                    });
                }
            }

        }
        holder.head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View arg0) {
                // The selection list changes together with the item's flag so the two stay in
                // step, and the listener receives the live list.
                if (isEditMode) {
                    if (item.isSelected()) {
                        item.setIsSelected(false);
                        holder.check.setChecked(false);
                        mSelectedItems.remove(item);
                    } else {
                        item.setIsSelected(true);
                        holder.check.setChecked(true);
                        mSelectedItems.add(item);
                    }
                    if (mOnItemSelectedListener != null) {
                        mOnItemSelectedListener.onSelectItemsChanged(mSelectedItems);
                    }
                } else {
                    toProfile(item);
                }
            }
        });
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View arg0) {
                toProfile(item);
            }
        });
        // Long press is offered only for items still in the fragment's static request list and not
        // yet processed; otherwise long clicks are turned off for this possibly reused view.
        if (NewFriendsFragment.friendsItems.contains(item) && !item.isProcessRequest()) {
            view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View arg0) {
                    if (mOnItemSelectedListener != null) {
                        mOnItemSelectedListener.onItemLongClick(item);
                        return true;
                    }
                    return false;
                }
            });
        } else {
            view.setLongClickable(false);
        }
        String headUrl = item.getHeadUrl();
        setHead(holder.head, headUrl);
    }

    /**
     * 可能认识的人
     *
     * @param item
     * @param view
     * @param holder
     */
    private void setMayKonwsFriendConvertView(final NewsFriendItem item,
                                              View view, ViewHolder holder, int position) {
        // Type 1089 rows get a button 70dp wide instead of the usual relation width.
        final Resources resource = mContext.getResources();
        final int tvWidth = resource.getDimensionPixelSize(R.dimen.list_relation_width);
        final int ContentWidth = DisplayUtil.dip2px(70.0f);
        final int tvHeight = resource.getDimensionPixelSize(R.dimen.list_relation_height);
        LinearLayout.LayoutParams paras = new LinearLayout.LayoutParams(tvWidth, tvHeight);
        if (item.getType() == 1089) {
            paras.width = ContentWidth;
        } else {
            paras.width = tvWidth;
        }
        holder.watchTV.setLayoutParams(paras);
        holder.name.setText(item.getUserName());
        String content = item.getContent();
        if (!TextUtils.isEmpty(content)) {
            holder.content.setVisibility(View.VISIBLE);
            holder.content.setText(content);
        } else {
            holder.content.setVisibility(View.GONE);
        }
        // When the description is present, the content view shows it; when it is empty, the
        // content view is hidden whatever the content value was.
        String desc = item.getDesc();
        if (!TextUtils.isEmpty(desc)) {
            holder.content.setVisibility(View.VISIBLE);
            holder.content.setText(desc);
        } else {
            holder.content.setVisibility(View.GONE);
        }
        // May-know rows never show the reason or the checkbox.
        holder.reason.setVisibility(View.GONE);
        holder.check.setVisibility(View.GONE);

        setViewWithStatus(holder.watchTV, item);

        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                toProfile(item);
            }
        });
        holder.head.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                toProfile(item);
            }
        });
        String headUrl = item.getHeadUrl();
        setHead(holder.head, headUrl);
    }

    /**
     * Styles the button from the item's relation status and installs a matching click handler:
     * follow for NO_WATCH, follow back for SINGLE_WATCHED, and none for APPLY_WATCH. mContext must
     * be an Activity, since both handlers cast it to one.
     */
    private void setViewWithStatus(final TextView watchTV, final NewsFriendItem item) {
        RelationUtils.updateTvByStatus(watchTV, item.mRelationStatus);
        // Type 1089 rows always read "关注" whatever text the status styling set.
        if (item.getType() == 1089) {
            watchTV.setText("关注");
        }
        switch (item.mRelationStatus) {
            case NO_WATCH: {
                watchTV.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        final Activity parentActivity = (Activity) (mContext);
                        // The source tag passed with the request depends on whether the item is
                        // type 581.
                        String from = item.getType() == 581 ? "3G_ANDROID_MSG_ADDRESSBOOK_581"
                                : "3G_ANDROID_NEWFRIEND";
                        RelationUtils.clickOnNoWatch(parentActivity,
                                item.getUserId(), false,
                                new IRelationCallback() {

                                    @Override
                                    public void onHandleRelation(
                                            boolean success, RelationStatus status,
                                            JsonObject obj) {
                                        // On success the new status is stored and the item is
                                        // marked processed; type 581 items are also removed
                                        // locally and on the server, and they lower the pending
                                        // count.
                                        if (success) {
                                            item.mRelationStatus = status;
                                            item.setProcessRequest(true);
                                            //通讯录联系人
                                            if (item.getType() == 581) {
                                                updateDbAndNet(item);
                                                updateApplyCount(item);
                                            }
                                            // The list refresh runs on the UI thread because the
                                            // callback thread is not fixed here.
                                            parentActivity
                                                    .runOnUiThread(new Runnable() {

                                                        @Override
                                                        public void run() {
                                                            notifyDataSetChanged();
                                                        }
                                                    });
                                        } else if (obj != null
                                                && obj.getNum("error_code") == 30002L
                                                && item.getType() == 581) {
                                            // A failed follow for a type 581 item with error code
                                            // 30002 gets the same local, server and count cleanup
                                            // as a success, but its status and processed flag stay
                                            // unchanged.
                                            updateDbAndNet(item);
                                            updateApplyCount(item);
                                        }
                                    }
                                },
                                from);
                    }
                });
                break;
            }
            case SINGLE_WATCHED: {
                watchTV.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        final Activity parentActivity = (Activity) (mContext);
                        // Following back passes the news id and true, unlike the NO_WATCH call.
                        RelationUtils.clickOnNoWatch(item.getNewsId(),
                                parentActivity, item.getUserId(), true,
                                new IRelationCallback() {

                                    @Override
                                    public void onHandleRelation(boolean success,
                                                                 RelationStatus status, JsonObject obj) {
                                        // After a successful follow back, the local row is
                                        // deleted, the request-list broadcast is sent and the
                                        // server news entry is removed, all from the UI thread.
                                        if (success) {
                                            item.mRelationStatus = status;
                                            parentActivity.runOnUiThread(new Runnable() {

                                                @Override
                                                public void run() {
                                                    try {
                                                        NewsFriendDAO dao = (NewsFriendDAO) DAOFactory
                                                                .getInstance().getDAO(
                                                                        DAOFactory.DAOTYPE.NEWS_FRIEND);
                                                        dao.deleteNewsFriendByNewsId(mContext,
                                                                item.getNewsId());
                                                    } catch (NotFoundDAOException e) {
                                                        e.printStackTrace();
                                                    }
                                                    Intent setIntent = new Intent();
                                                    setIntent
                                                            .setAction("com.obvadex.renren.android.action.notifyFriendRequestList");

                                                    setIntent.putExtra(PARAMS_TYPE, 0);
                                                    setIntent.putExtra(PARAMS_UID,
                                                            item.getUserId());

                                                    RenrenApplication.getContext().sendBroadcast(
                                                            setIntent);
                                                    removeNewsByNewsId(item.getNewsId());
                                                }
                                            });
                                        }
                                    }
                                },
                                "3G_ANDROID_NEWFRIEND");

                    }
                });
                break;
            }

            case APPLY_WATCH:
                // Pending-apply status leaves the button with no click action; the case then falls
                // into default, which does nothing.
                watchTV.setOnClickListener(null);

            default:
                break;
        }

    }

    /**
     * Type 581 and 1089 items are removed on the server and deleted from the local table. Type 256
     * items keep their local row with its status updated, are removed on the server and trigger an
     * incremental friend-list sync broadcast. Other types are left alone.
     */
    private void updateDbAndNet(NewsFriendItem item) {
        if (item.getType() == 581 || item.getType() == 1089) {
            removeNewsByNewsId(item.getNewsId());
            try {

                NewsFriendDAO newsFriendDb = (NewsFriendDAO) DAOFactory.getInstance()
                        .getDAO(DAOFactory.DAOTYPE.NEWS_FRIEND);
                newsFriendDb.deleteNewsFriendByNewsId(mContext, item.getNewsId());
            } catch (NotFoundDAOException e) {
                e.printStackTrace();
            }
        } else if (item.getType() == 256){
            try {
                NewsFriendDAO dao = (NewsFriendDAO) DAOFactory.getInstance().getDAO(
                        DAOFactory.DAOTYPE.NEWS_FRIEND);
                dao.updateStatusById(mContext, item);
            } catch (NotFoundDAOException e) {
                e.printStackTrace();
            }
            removeNewsByNewsId(item.getNewsId());
            Intent contactsIntent = new Intent("com.obvadex.renren.android.action.incSyncFriendsList");
            mContext.sendBroadcast(contactsIntent);
        }
    }

    /**
     * 设置用户头像
     *
     * @param imageView
     * @param headUrl
     */
    private void setHead(AutoAttachRecyclingImageView imageView, String headUrl) {
        // An empty URL loads nothing, so the head stays as ViewHolder.clear left it.
        if (TextUtils.isEmpty(headUrl)) {
            return;
        }
        LoadOptions mOptions = new LoadOptions();
        // The default head is shown both while loading and when loading fails.
        mOptions.stubImage = R.drawable.common_default_head;
        mOptions.imageOnFail = R.drawable.common_default_head;
        imageView.loadImage(headUrl, mOptions, null);
    }

    private void toProfile(NewsFriendItem item) {
        // Opens the user's profile with the item's id, name and head URL.
        UserFragment2.show(mContext, item.getUserId(), item.getUserName(), item.getHeadUrl());
    }

    /**
     * 点击接受邀请或才接受好友时，更新数据库、UI
     */
    public void acceptButtonOnClick(final long uid, final TextView tvButton,
                                    final NewsFriendItem item) {
        // Accepts the request for uid and ignores responses that are not JSON objects. On a server
        // error, or a result other than 1, the button is reset to its accept state through
        // setFriendBtnState, with a toast in the second case. All UI work goes through mHandler.
        ServiceProvider.acceptFriendRequest(uid, new INetResponse() {

            @Override
            public void response(INetRequest req, JsonValue response) {
                if (response instanceof JsonObject) {
                    JsonObject object = (JsonObject) response;
                    if (!Methods.noError(req, object)) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                setFriendBtnState(false, item, tvButton);
                            }
                        });
                        return;
                    }
                    /** 接受好友请求 */
                    if ((int) object.getNum("result") != 1) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                setFriendBtnState(false, item, tvButton);
                                Methods.showToast(R.string.news_friends_accept_error, false);
                            }
                        });

                    } else {
                        // Mode 1 is written into the local row by updateStatusById before the UI
                        // is told.
                        item.setMode(1);
                        try {
                            NewsFriendDAO dao = (NewsFriendDAO) DAOFactory.getInstance()
                                    .getDAO(DAOFactory.DAOTYPE.NEWS_FRIEND);
                            dao.updateStatusById(mContext, item);
                        } catch (NotFoundDAOException e) {
                            e.printStackTrace();
                        }
                        mHandler.post(new Runnable() {

                            @Override
                            public void run() {
                                Intent intent = new Intent();
                                intent.setAction("com.obvadex.renren.android.action.notifyFriendRequestList");
                                intent.putExtra(PARAMS_TYPE, 0);
                                intent.putExtra(PARAMS_UID, item.getUserId());
                                RenrenApplication.getContext().sendBroadcast(intent);
                                RelationUtils.showRelationTips(R.string.list_has_accept_watch_hint);
                            }
                        });
                        // After a successful accept, the server news entry is removed, a
                        // friend-list sync is requested and the pending count drops by one.
                        removeNewsByNewsId(item.getNewsId());
                        Log.v("sync", "intent start");
                        Intent contactsIntent = new Intent("com.obvadex.renren.android.action.incSyncFriendsList");
                        mContext.sendBroadcast(contactsIntent);
                        Log.v("sync", "intent send");
                        updateApplyCount(item);
                    }
                }
            }
        }, false, "3G_ANDROID_MSG");
    }

    /**
     * Only types 581, 256 and 1089 count as pending requests; other types and null leave the
     * counter as it is.
     */
    private void updateApplyCount(NewsFriendItem item) {
        if (item == null || !(item.getType() == 581
                || item.getType() == 256 || item.getType() == 1089)) {
            return;
        }
        // A count of zero stays zero. With 2 pending, the count becomes 1, the item leaves both
        // static fragment lists and the label reads "1" plus the untreated suffix; the label
        // changes but the list is not rebuilt.
        if (mNewFriendNum > 0) {
            mNewFriendNum--;
            NewFriendsFragment.friendsItems.remove(item);
            NewFriendsFragment.mRecommendFriendsItems.remove(item);
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mApplyCountTV != null) {
                        mApplyCountTV.setText(mNewFriendNum + RenrenApplication.getContext().getResources().getString(R.string.vc_0_0_1_relations_untreated_count));
                    }
                }
            });
        }
    }

    /**
     * Changes button and item state only for type 256 items. true shows the disabled accepted look
     * and marks the item processed with mode 1, while false restores the blue accept button with
     * mode 0. The list is refreshed for every type.
     */
    private void setFriendBtnState(boolean hasAccept, NewsFriendItem item, TextView watchTV) {
        if (256 == item.getType()) {
            if (hasAccept) {
                if (watchTV != null) {
                    watchTV.setTextAppearance(RenrenApplication.getContext(),
                            R.style.common_disable_button);
                    watchTV.setBackgroundResource(R.drawable.common_btn_disabled);
                    watchTV.setText(R.string.list_has_accept_watch_hint);
                }
                item.setProcessRequest(true);
                item.setMode(1);
            } else {
                if (watchTV != null) {
                    watchTV.setTextAppearance(RenrenApplication.getContext(),
                            R.style.common_blue_small_button);
                    watchTV.setBackgroundResource(R.drawable.common_btn_blue_selector);
                    watchTV.setText(R.string.list_apply_watched_hint);
                    watchTV.setClickable(true);
                    watchTV.setEnabled(true);
                }
                item.setProcessRequest(false);
                item.setMode(0);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * 通知服务器删除指定的新鲜事
     */
    static public void removeNewsByNewsId(long newsId) {

        // The response is only logged, and its error code is read and discarded, so a failed
        // removal changes no local state.
        Log.i("specialPush", "removeNewsByNewsId newsId = " + newsId);
        INetResponse removeNewsResponse = new INetResponse() {

            @Override
            public void response(INetRequest req, JsonValue response) {
                if (response instanceof JsonObject) {
                    JsonObject obj = (JsonObject) response;
                    Log.i("specialPush", "removeNewsResponse obj = " + obj.toJsonString());
                    obj.getNum("error_code");
                }
            }
        };

        ServiceProvider.removeNewsByNewsId(removeNewsResponse, newsId);
    }

    /**
     * Holder for friend-row views, filled once at inflation and reused across items.
     */
    private class ViewHolder {
        RoundedImageView head;

        TextView name;

        TextView content;

        TextView reason;

        TextView watchTV;

        ImageView divider;

        ImageView dividerRight;

        CheckBox check;

        ImageView star_icon;

        /**
         * Only the head image is reset here; the binding methods set the other views.
         */
        void clear() {
            if (head != null) {
                head.setImageDrawable(null);
            }
        }
    }

    private class TagViewHolder {
        TextView tagNameView;
    }

    private class FriendApplyViewHolder {//朋友申请item：朋友申请数量和忽略全部申请
        TextView tagNameView;
        TextView friendApplyView;
        SelectorTextView ignoreAllApplyButton;
        /**
         * Stored in pixels, matching the COMPLEX_UNIT_PX unit used when it is restored.
         */
        float defaultTextSize;
        ColorStateList defaultTextColors;
    }

    /**
     * The listener gets selection changes from head taps in edit mode and long presses on eligible
     * rows.
     */
    public void setOnSelectItemsChangeListener(OnItemSelectedListener listener) {
        mOnItemSelectedListener = listener;
    }

    public void setOnIgnoreAllRequestListener(OnIgnoreAllRequestListener listener) {
        mOnIgnoreAllRequestListener = listener;
    }

    /**
     * onSelectItemsChanged receives the adapter's own selection list, not a copy.
     */
    public static interface OnItemSelectedListener {
        public void onSelectItemsChanged(ArrayList<NewsFriendItem> selecteItems);

        public void onItemLongClick(NewsFriendItem item);
    }

    /**
     * showDeleteAllDialog is called only when the ignore-all button is tapped while pending
     * requests remain.
     */
    public static interface OnIgnoreAllRequestListener {
        public void showDeleteAllDialog();

    }

    //======================解决item悬浮问题================================
    @Override
    public int getPinnedHeaderState(int position) {

        // Returns 0 for an empty list or a negative position, 2 when isMove reports that the next
        // row starts a new title, and 1 otherwise; the list view interprets these values.
        if (getCount() == 0 || position < 0) {
            return 0;
        }
        if (isMove(position)) {
            return 2;
        } else {
            return 1;
        }
    }

    @Override
    public void configurePinnedHeader(View header, int position, int alpha) {
        if (getCount() == 0 || header == null) {
            return;
        }

        // The header text comes from the row at position, normally the first visible one; alpha is
        // not used.
        NewsFriendItem firstVisibleItem = getItem(position);
        String headerValue = firstVisibleItem.getTitle();

        TextView title = (TextView) header.findViewById(R.id.news_friend_textView);
        // At the top of the list the header gets a fixed title chosen by the first row's view
        // type, 0 or 2; other types fall through to the item title.
        if (position == 0) {
            int itemType = firstVisibleItem.getViewType();
            if (itemType == 0) {
                title.setText("新的朋友");
                return;
            } else if (itemType == 2) {
                title.setText("可能认识的人");
                return;
            }
        }
        // An empty title leaves the header's previous text in place.
        if (!TextUtils.isEmpty(headerValue)) {
            title.setText(headerValue);
        }
    }

    /**
     * True only when a next row exists and both rows have non-null titles that differ: titles "A"
     * then "B" give true, while "A" then "A", or the last row, give false.
     */
    private boolean isMove(int position) {
        NewsFriendItem current = getItem(position);
        NewsFriendItem mNext = position + 1 < getCount() ? getItem(position + 1) : null;

        if (current == null || mNext == null) {
            return false;
        }
        String currentTitle = current.getTitle();
        String nextTitle = mNext.getTitle();

        if (currentTitle == null || nextTitle == null) {
            return false;
        }
        return !currentTitle.equals(nextTitle);
    }

}
