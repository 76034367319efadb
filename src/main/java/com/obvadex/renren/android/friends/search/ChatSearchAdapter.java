/*
 * Groups chat search results into friend, group and public-account sections for a list view. Each
 * section has a header row, and a section with more than twenty entries is cut to twenty unless
 * the user expands it through a trailing "more" row. setSearchList sorts the input so session
 * entries come first, newest first, and splits it into three lists by kind. setShowList then
 * rebuilds the flat mShowList that getCount, getItem and getItemViewType read. Header and "more"
 * rows are marker FriendItems whose type field is 20 or 21, and getItemType maps them and real
 * entries onto the view-type constants. getView binds each row as a session, an invitation session
 * or a plain contact, and row clicks either open a chat screen or flip a section's expanded flag
 * and rebuild the list.
 */
package com.obvadex.renren.android.friends.search;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.chat.ChatAction;
import com.obvadex.renren.android.chat.ChatContentFragment;
import com.obvadex.renren.android.chat.PublicAccountChatFragment;
import com.obvadex.renren.android.chat.view.ChatGroupHeadView;
import com.obvadex.renren.android.friends.BaseCommonFriendsListAdapter;
import com.obvadex.renren.android.friends.FriendItem;
import com.obvadex.renren.android.lbsgroup.LBSGroupSysMsgContentFragment;
import com.obvadex.renren.android.network.talk.db.ContactType;
import com.obvadex.renren.android.network.talk.db.MessageSource;
import com.obvadex.renren.android.network.talk.db.MessageStatus;
import com.obvadex.renren.android.network.talk.db.MessageType;
import com.obvadex.renren.android.network.talk.db.RoomType;
import com.obvadex.renren.android.network.talk.db.module.GroupSysMsg;
import com.obvadex.renren.android.network.talk.db.module.Room;
import com.obvadex.renren.android.network.talk.db.module.Session;
import com.obvadex.renren.android.network.talk.eventhandler.SampleDBUIRequest;
import com.obvadex.renren.android.network.talk.eventhandler.actions.DBEvent;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.ui.base.AnimationManager;
import com.obvadex.renren.android.ui.emotion.RenrenEmotionTools;
import com.obvadex.renren.android.ui.newui.TerminalIAcitvity;
import com.obvadex.renren.utils.DateFormat;
import com.obvadex.renren.utils.PinyinSearch;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ChatSearchAdapter extends BaseCommonFriendsListAdapter {
    /**
     * View-type codes returned by getItemViewType. Together with the 0 that getItemType returns
     * for an unrecognised item, they must stay below getViewTypeCount.
     */
    private static final int TYPE_SEPARATOR_TAG = 1;
    private static final int TYPE_SEPARATOR_MORE = 2;
    private static final int TYPE_FRIEND_ITEM = 3;
    private static final int TYPE_GROUP_ITEM = 4;
    private static final int TYPE_ACCOUNT_ITEM = 5;

    /**
     * Expanded state of each section: true shows all entries instead of the first twenty. Every
     * setSearchList call resets all three to collapsed, and the section's "more" row toggles them.
     */
    private boolean friendFlag = false;
    private boolean groupFlag = false;
    private boolean accountFlag = false;

    /**
     * mShowList is the flat sequence of rows the adapter serves. The other three lists hold the
     * sorted entries of one section each and reach the screen only through setShowList.
     */
    private List<FriendItem> mShowList = new ArrayList<FriendItem>();
    private List<FriendItem> mFriendList = new ArrayList<FriendItem>();
    private List<FriendItem> mGroupList = new ArrayList<FriendItem>();
    private List<FriendItem> mAccountList = new ArrayList<FriendItem>();

    private static final String TAG = "ChatSearchAdapter";
    private Activity mActivity;

    /**
     * The context must be an Activity or the cast throws ClassCastException. mActivity is later
     * used to read resources and to open chat screens.
     */
    public ChatSearchAdapter(Context context) {
        super(context);
        this.mActivity = (Activity) context;
    }

    /**
     * Replaces the whole result set. It empties the sections, collapses them, sorts the caller's
     * list in place (so the caller sees the new order), then sorts each entry into its section.
     * Items that getItemType does not class as friend, group or account, such as marker rows with
     * type 20 or 21, match no case and are dropped.
     */
    public void setSearchList(List<FriendItem> searchList) {
        mFriendList.clear();
        mGroupList.clear();
        mAccountList.clear();
        friendFlag = false;
        groupFlag = false;
        accountFlag = false;

        // Sorting before splitting gives every section the same order: sessions by newest last
        // message first, then non-session entries. Collections.sort is stable, so non-session
        // entries, which compare as equal, keep their input order.
        Collections.sort(searchList, new FriendItemComparator());
        for (FriendItem item : searchList) {
            switch (getItemType(item)) {
                case TYPE_FRIEND_ITEM: {
                    mFriendList.add(item);
                }
                break;
                case TYPE_GROUP_ITEM: {
                    mGroupList.add(item);
                }
                break;
                case TYPE_ACCOUNT_ITEM: {
                    mAccountList.add(item);
                }
                break;
            }
        }
        setShowList();
    }

    /**
     * The order of the three calls fixes the order of sections on screen: friends, then groups,
     * then public accounts. notifyDataSetChanged makes the list query the count and views again.
     */
    private void setShowList() {
        mShowList.clear();
        addShowItem(mFriendList, friendFlag);
        addShowItem(mGroupList, groupFlag);
        addShowItem(mAccountList, accountFlag);

        notifyDataSetChanged();
    }

    /**
     * Appends one section: a header marker, the entries, and a "more" marker when the section is
     * long. An empty section adds nothing, not even a header. With 25 friends collapsed this adds
     * header + 20 + more = 22 rows; expanded it adds 27. With exactly 20 it adds header + 20 and
     * no "more" row, because the check below is > 20.
     */
    private void addShowItem(List<FriendItem> items, boolean flag) {
        if (items.size() == 0) {
            return;
        }

        // 分类标题条目
        FriendItem typeItem = new FriendItem();
        // Type 20 is the marker that getItemType turns into TYPE_SEPARATOR_TAG.
        typeItem.type = 20;
        mShowList.add(typeItem);

        // At exactly 20 items both branches add the same 20 rows. addAll copies the subList's
        // elements into mShowList.
        if (items.size() >= 20 && !flag) {
            mShowList.addAll(items.subList(0, 20));
        } else {
            mShowList.addAll(items);
        }

        // 超过20条时追加“更多”条目
        if (items.size() > 20) {
            FriendItem moreItem = new FriendItem();
            // Type 21 marks the toggle row; getItemType maps it to TYPE_SEPARATOR_MORE.
            moreItem.type = 21;
            mShowList.add(moreItem);
        }
    }

    /**
     * Classifies a row. Real entries (type 0) are sorted by their flags, and group takes
     * precedence: an item flagged both isLBSGroup and isPublicAccount counts as TYPE_GROUP_ITEM.
     * Types 20 and 21 are the marker rows. Any other value returns 0, which matches none of the
     * constants.
     */
    private int getItemType(FriendItem item) {
        int type = 0;
        switch (item.type) {
            case 0: {
                if (item.isCommonGroup || item.isLBSGroup) {
                    type = TYPE_GROUP_ITEM;
                } else if (item.isPublicAccount) {
                    type = TYPE_ACCOUNT_ITEM;
                } else {
                    type = TYPE_FRIEND_ITEM;
                }

            }
            break;
            case 20: {
                type = TYPE_SEPARATOR_TAG;
            }
            break;
            case 21: {
                type = TYPE_SEPARATOR_MORE;
            }
            break;
        }
        return type;
    }

    @Override
    public int getCount() {
        return mShowList.size();
    }

    @Override
    public Object getItem(int position) {
        return mShowList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so the adapter gives no stable ids.
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        // Six covers codes 0 through 5: the 0 returned for unrecognised items plus the five
        // constants.
        return 6;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);

        // Recycled header and "more" views are discarded so a fresh one is inflated and tagged.
        // Only content-row views, which carry a SearchViewHolder, are reused and rebound.
        if (convertView != null && convertView.getTag() instanceof LoadMoreItemHolder) {
            convertView = null;
        }
        if (convertView != null && convertView.getTag() instanceof SeparatorViewHolder) {
            convertView = null;
        }

        if (convertView == null) {
            switch (type) {
                case TYPE_SEPARATOR_TAG: {
                    SeparatorViewHolder holder = new SeparatorViewHolder();
                    // Inflating with a null parent means the layout is not attached to the list
                    // here; the list attaches the returned view itself.
                    convertView = mInflater.inflate(R.layout.vc_0_0_1_friends_list_tag_separator, null);
                    holder.mTextView = (TextView) convertView.findViewById(R.id.friend_list_tag_separator_text_view);
                    convertView.setTag(holder);
                }
                break;
                case TYPE_SEPARATOR_MORE: {
                    LoadMoreItemHolder holder = new LoadMoreItemHolder();
                    convertView = mInflater.inflate(R.layout.vc_0_0_1_friends_search_result_load_more_item, null);
                    holder.mLoadMoreImage = (ImageView) convertView.findViewById(R.id.search_result_load_more_icon);
                    convertView.setTag(holder);
                }
                break;
                case TYPE_FRIEND_ITEM:
                case TYPE_GROUP_ITEM:
                case TYPE_ACCOUNT_ITEM: {
                    SearchViewHolder holder = new SearchViewHolder();
                    convertView = mInflater.inflate(R.layout.chat_search_list_item, null);
                    // init caches the child views once, so binding a recycled row needs no
                    // findViewById calls.
                    holder.init(convertView);
                    convertView.setTag(holder);
                }
                break;
            }
        }

        switch (type) {
            case TYPE_SEPARATOR_TAG:
                setSeparatorConvertView(convertView, position);
                break;
            case TYPE_FRIEND_ITEM:
            case TYPE_GROUP_ITEM:
            case TYPE_ACCOUNT_ITEM:
                // Content rows take one of two forms. Entries backed by a chat Session show last
                // message, time and status. Other entries show contact data. A session whose last
                // message is an LBS group invite gets the separate invitation rendering.
                if (mShowList.get(position).isSession) {
                    if (isFreshManGroupInvited(mShowList.get(position).session)) {//新人群邀请单独处理
                        setSessionConvertView1(convertView, position);
                    } else {
                        setSessionConvertView(convertView, position);
                    }
                } else {
                    setFriendContentView(convertView, position);
                }
                break;
            case TYPE_SEPARATOR_MORE:
                setLoadMoreConvertView(convertView, position);
                break;
        }
        return convertView;
    }

    /**
     * Renders an invitation session. It clears the holder, shows the first head URL or null, the
     * highlighted name, and the time. The text is either the last message or a coloured draft
     * label followed by the draft. A click always opens ChatContentFragment with GROUP_CHAT; sid
     * must parse as a long, or parseLong throws NumberFormatException when the row is tapped.
     */
    private void setSessionConvertView1(View convertView, int position) {
        SearchViewHolder holder = (SearchViewHolder) convertView.getTag();
        holder.clear();
        final Session sess = ((FriendItem) getItem(position)).session;
        // The divider is hidden only on the last row of the whole list, not at the end of each
        // section.
        if (position == getCount() - 1) {
            holder.dividerLine.setVisibility(View.GONE);
        } else {
            holder.dividerLine.setVisibility(View.VISIBLE);
        }

        setHead(holder.groupHeadImg, sess.headUrls.size() > 0 ? sess.headUrls.get(0) : null);

        holder.userName.setText(PinyinSearch.dyeItem((FriendItem) getItem(position)));

        holder.time.setVisibility(View.VISIBLE);
        holder.time.setText(DateFormat.getDateByChatSessionNew(sess.lastMsgTime));

        if (TextUtils.isEmpty(sess.draft)) {
            holder.content.setText(sess.lastMsgText);
        } else {
            SpannableStringBuilder sb = new SpannableStringBuilder(mActivity.getResources().getString(R.string.session_chat_draft));
            // SPAN_EXCLUSIVE_EXCLUSIVE stops the colour from spreading to text appended at the
            // span's end. Only the draft label is coloured; the draft text that follows keeps the
            // default colour.
            sb.setSpan(new ForegroundColorSpan(mActivity.getResources().getColor(R.color.chat_session_draft)), 0, sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            CharSequence cs = RenrenEmotionTools.getEmotionString(sess.draft);
            holder.content.setText(sb.append(cs));
        }
        convertView.setClickable(true);


        convertView.setOnClickListener(

                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ChatAction action = ChatAction.GROUP_CHAT;
                        ChatContentFragment.show(mActivity, Long.parseLong(sess.sid), sess.name, sess.source, action);
                    }
                }

        );
    }

    /**
     * Renders an ordinary session row. Source and room type choose the head image and mute icon,
     * an empty name falls back to a resource string, and the content shows the last message or the
     * draft. A send-status icon appears while sending or after a failure. Clicks route to the
     * group system message page, a public-account chat, or a normal chat.
     */
    private void setSessionConvertView(View convertView, int position) {
        SearchViewHolder holder = (SearchViewHolder) convertView.getTag();
        final Session sess = ((FriendItem) getItem(position)).session;
        String username = "";

        // 如果是个人的消息，则显示用户的头像和名字
        if (sess.source == MessageSource.SINGLE) {
            username = sess.name;//用户名
            String headUrl = null;
            if (sess.headUrls.size() > 0) {
                headUrl = sess.headUrls.get(0);
            }
            if (headUrl != null) {
                // Head URLs that already carry the resize prefix are used as they are. All others
                // go through ServiceProvider.createImageUrlByUrl with size argument 2 first.
                setHead(holder.groupHeadImg, headUrl.startsWith("http://ic.m.meltavex.com/gn?op=resize&w=50&h=50&p=") // 已缩放过的头像地址直接使用
                        ? headUrl : ServiceProvider.createImageUrlByUrl(headUrl, 2));
            }
            // The mute icon is visible whenever isSendNotification is false for the session.
            holder.forbideIcon.setVisibility(sess.isSendNotification ? View.GONE : View.VISIBLE);
        } else if (sess.source == MessageSource.GROUP) {// 若为群组消息，则显示群组头像和群组名字
            // 普通讨论组，显示多人拼接头像
            if (sess.roomType == RoomType.DISCUESSION_GROUP) {
                Log.d("MARK", "聊天Session列表 - 讨论组");
                username = sess.name;//用户名
                // A discussion group gets a composite head built from all its URLs, but only when
                // there are at least two. With one URL or none, null is passed.
                holder.groupHeadImg.setUrls(sess.headUrls.size() > 1 ? sess.headUrls : null);
                holder.forbideIcon.setVisibility(sess.isSendNotification ? View.GONE : View.VISIBLE);
                // 否则为LBS群聊天
            } else {
                Log.d("MARK", "聊天Session列表 - LBS群组聊天, sessionItem.headUrls.size() = " + sess.headUrls.size());
                username = sess.name;
                // The default head is set first, so a group without head URLs does not keep the
                // image of the row this view last showed.
                holder.groupHeadImg.setDefaultBitmap();// 先设置默认头像
                if (sess.lastMsgType == MessageType.GROUPSYSMSG) {// 最后的是群组系统消息，则显示群系统消息默认图标
                    holder.groupHeadImg.setImageResource(RenrenApplication.getContext().getResources().
                            getDrawable(R.drawable.v6_0_3_lbsgroup_sys_msg_session_default_img));
                } else {// 不是群组系统消息，则显示群头像
                    if (sess.headUrls.size() > 0) {// 有群头像就显示群头像
                        setHead(holder.groupHeadImg, sess.headUrls.get(0));
                    }
                }
                holder.forbideIcon.setVisibility(sess.isSendNotification ? View.GONE : View.VISIBLE);
            }
        }

        // chatWithName is the final copy that the click listener captures. It is always non-empty
        // because of the fallback just above.
        if (TextUtils.isEmpty(username)) {
            username = RenrenApplication.getContext().getResources().getString(R.string.FriendFactory_java_1);
        }
        final String chatWithName = username;

        holder.userName.setText(PinyinSearch.dyeItem((FriendItem) getItem(position)));

        holder.time.setVisibility(View.VISIBLE);
        holder.time.setText(DateFormat.getDateByChatSessionNew(sess.lastMsgTime));

        // Red text marks an unplayed voice message: lastMsgExtra must equal "voice_unplayed" and
        // the last message must be audio or music audio. The else branch restores the normal
        // colour, which matters because row views are recycled.
        if ("voice_unplayed".equals(sess.lastMsgExtra) && (sess.lastMsgType == MessageType.AUDIO || sess.lastMsgType == MessageType.MUSIC_AUDIO)) {
            holder.content.setTextColor(Color.RED);
        } else {
            holder.content.setTextColor(RenrenApplication.getContext().getResources().getColor(R.color.session_last_content_color));
        }
        CharSequence cs;

        holder.content.setVisibility(View.VISIBLE);
        if (TextUtils.isEmpty(sess.draft)) {
            if (TextUtils.isEmpty(sess.lastMsgText)) {
                holder.content.setText("");
            } else if (!sess.lastMsgText.equals("64")) {
                cs = RenrenEmotionTools.getEmotionString(sess.lastMsgText);
                holder.content.setText(cs);
            }
        } else {

            // With a draft present the draft wins over the last message: the row shows the
            // coloured draft label, then the draft with emotion codes converted.
            SpannableStringBuilder sb = new SpannableStringBuilder(mActivity.getResources().getString(R.string.session_chat_draft));
            sb.setSpan(new ForegroundColorSpan(mActivity.getResources().getColor(R.color.chat_session_draft)), 0, sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            cs = RenrenEmotionTools.getEmotionString(sess.draft);
            holder.content.setText(sb.append(cs));
        }

        // The send icon appears only for SEND_ING or SEND_FAILED and is hidden for every other
        // status, so a recycled row never keeps a stale icon.
        if (sess.lastMsgStatus.equals(MessageStatus.SEND_ING)) {
            holder.send.setVisibility(View.VISIBLE);
            holder.send.setImageResource(R.drawable.v6_0_1_chat_sending_icon);
        } else if (sess.lastMsgStatus.equals(MessageStatus.SEND_FAILED)) {
            holder.send.setVisibility(View.VISIBLE);
            holder.send.setImageResource(R.drawable.v6_0_1_chat_sendfailed_icon);
        } else {
            holder.send.setVisibility(View.GONE);
        }

        convertView.setClickable(true);
        convertView.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // 群系统消息
                        if (sess.lastMsgType == MessageType.GROUPSYSMSG) {
                            // For a group system message the click queues a database request that
                            // marks every LBS group system message read, with no UI step after it.
                            // It then opens the system message page without waiting for the
                            // request.
                            DBEvent.sendDbRequest(new SampleDBUIRequest() {
                                @Override
                                public void dbOperation() {
                                    // 将所有LBS群系统消息置为已读
                                    GroupSysMsg.setAllGroupSysMsgHasRead();
                                }

                                @Override
                                public void onDbOperationFinishInUI() {
                                }
                            });
                            Log.d("MARK", "ChatSearchAdapterTODO 该条消息类型是LBS群系统消息，则进入LBS群系统消息页面");
                            TerminalIAcitvity.show(mActivity, LBSGroupSysMsgContentFragment.class, null);
                        } else { //正常的session进入
                            // Both branches parse sid as a long and pass chatWithName, so the
                            // fallback name also reaches the chat screen.
                            if (sess.contactType == ContactType.PUBLIC_ACCOUNT) {
                                PublicAccountChatFragment.show(mActivity, Long.parseLong(sess.sid), chatWithName, sess.source, ChatAction.NORMAL_MESSAGE);
                            } else {
                                // 只有新人群使用GROUP_CHAT，其余情况均使用NORMAL_MESSAGE
                                final ChatAction action = sess.roomType == RoomType.FRESH_MAN_GROUP ? ChatAction.GROUP_CHAT
                                        : ChatAction.NORMAL_MESSAGE;
                                ChatContentFragment.show(mActivity, Long.parseLong(sess.sid), chatWithName, sess.source, action);
                            }
                        }
                    }
                });
    }

    /**
     * 判断是否有新人群邀请数据
     */
    private boolean isFreshManGroupInvited(Session session) {
        // Returns true only when the last message type is LBS_GROUP_INVITE. getView uses this to
        // choose the invitation rendering.
        if (session.lastMsgType == MessageType.LBS_GROUP_INVITE) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Renders an entry that has no session. It returns early if the view is not a content row.
     * After clearing the holder it also returns early if the name is empty, which leaves time,
     * content and send icon hidden. The click recomputes the type: an account opens a
     * public-account chat by uid, a group with a room opens a group chat by its parsed roomId, and
     * a friend opens a single chat by uid.
     */
    private void setFriendContentView(View convertView, int position) {
        if (!(convertView.getTag() instanceof SearchViewHolder)) {
            return;
        }
        SearchViewHolder holder = (SearchViewHolder) convertView.getTag();
        // clear hides the time, send icon and content. setContent shows the content again only
        // where it applies.
        holder.clear();

        final FriendItem item = (FriendItem) getItem(position);
        int type = getItemType(item);

        if (item == null || TextUtils.isEmpty(item.name)) {
            return;
        }

        holder.userName.setText(PinyinSearch.dyeItem(item));
        setHead(holder, item, type);
        setContent(holder, item, type);

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int type = getItemType(item);

                // 如果是公众账号
                if (type == TYPE_ACCOUNT_ITEM) {
                    PublicAccountChatFragment.show(mContext, item.uid, item.name, MessageSource.SINGLE, ChatAction.NORMAL_MESSAGE);
                } else if (type == TYPE_GROUP_ITEM) {
                    if (item.room != null) {
                        ChatContentFragment.show(mContext, Long.parseLong(item.room.roomId), item.room.roomName, MessageSource.GROUP, ChatAction.NORMAL_MESSAGE);
                    }
                } else if (type == TYPE_FRIEND_ITEM) {
                    ChatContentFragment.show(mActivity, item.uid, item.name, MessageSource.SINGLE, ChatAction.NORMAL_MESSAGE);
                } else {
                    return;
                }
                // The transition runs for every recognised type; only the else branch above
                // returns before it. mContext must be an Activity for the cast.
                AnimationManager.overridePendingTransition((Activity) mContext, true, AnimationManager.ActivityAnimationType.RENREN_DEFAULT);
            }
        });
    }

    /**
     * Friends and public accounts use headUrl, or the default image when it is empty. LBS groups
     * use the room's groupHeadUrl, or the default when there is no room or no URL. Common groups
     * show the default without a room, and otherwise a composite from disGroupHeadUrls. A group
     * item always has one of the two flags, because getItemType only returns TYPE_GROUP_ITEM when
     * one is set.
     */
    private void setHead(SearchViewHolder holder, FriendItem item, int type) {
        switch (type) {
            case TYPE_FRIEND_ITEM:
            case TYPE_ACCOUNT_ITEM: {
                String headUrl = item.headUrl;
                if (TextUtils.isEmpty(headUrl)) {
                    holder.groupHeadImg.setDefaultBitmap();
                } else {
                    setHead(holder.groupHeadImg, headUrl);
                }
            }
            break;
            case TYPE_GROUP_ITEM: {
                // 设置LBS群头像
                if (item.isLBSGroup) {
                    String groupHeadUrl = item.room != null ? item.room.groupHeadUrl : null;
                    if (TextUtils.isEmpty(groupHeadUrl)) {
                        holder.groupHeadImg.setDefaultBitmap();
                    } else {
                        setHead(holder.groupHeadImg, groupHeadUrl);
                    }
                } else if (item.isCommonGroup) {// 普通群聊天
                    if (item.room == null) {
                        holder.groupHeadImg.setDefaultBitmap();
                        return;
                    } else {
                        holder.groupHeadImg.setUrls(item.disGroupHeadUrls);
                    }
                }
            }
            break;
        }
    }

    /**
     * Friends show network as HTML, hidden when empty. LBS groups with a room show a member count:
     * 12 of 50 gives "12/50". A null maximum counts as 20 and a null current count as 0. A maximum
     * of 0 shows only the current count, such as "12". Common groups and public accounts set
     * nothing here, so their content stays hidden by clear.
     */
    private void setContent(SearchViewHolder holder, FriendItem item, int type) {

        switch (type) {
            case TYPE_FRIEND_ITEM: {
                String network = item.network;
                if (!TextUtils.isEmpty(network)) {
                    holder.content.setVisibility(View.VISIBLE);
                    // Html.fromHtml turns markup in the network text into styled text.
                    holder.content.setText(Html.fromHtml(network));
                } else {
                    holder.content.setVisibility(View.GONE);
                }
            }
            break;
            case TYPE_GROUP_ITEM: {
                // 加载显示LBS群聊条目
                if (item.isLBSGroup) {
                    Room room = item.room;
                    if (room != null) {
                        int maxCount = 0;
                        if (room.maxMemberCount == null) {
                            Log.d("allfriend", "room.maxMemberCount == null");
                            maxCount = 20;
                        } else {
                            maxCount = room.maxMemberCount;
                        }
                        int currentCount;
                        if (room.groupMemberCount == null) {
                            Log.d("allfriend", "room.groupMemberCount == null");
                            currentCount = 0;
                        } else {
                            currentCount = room.groupMemberCount;
                        }
                        holder.send.setVisibility(View.VISIBLE);
                        // The group-count icon reuses the send ImageView, which the layout
                        // otherwise uses for message status.
                        holder.send.setImageResource(R.drawable.vc_0_0_1_friends_list_group_count_icon);

                        holder.content.setVisibility(View.VISIBLE);
                        if (maxCount != 0) {
                            holder.content.setText(currentCount + "/" + maxCount);
                        } else {
                            holder.content.setText(String.valueOf(currentCount));
                        }
                        // The full colour needs a positive count equal to the maximum, so 50/50 is
                        // full while 0 members with a maximum of 0 keeps the default colour.
                        if (currentCount > 0 && currentCount == maxCount) {
                            holder.content.setTextColor(mContext.getResources().getColor(R.color.friends_common_list_item_group_count_full));
                        } else {
                            holder.content.setTextColor(mContext.getResources().getColor(R.color.friends_common_list_item_group_count_default));
                        }
                    } else {
                        holder.content.setVisibility(View.GONE);
                    }
                }
            }
            break;
        }
    }

    /**
     * The header reads its label from the row after it: 好友 for friends, 群组 for groups, 公众号 for
     * public accounts. addShowItem adds a header only for a non-empty section, so position + 1
     * always exists and is that section's first entry.
     */
    private void setSeparatorConvertView(View convertView, int position) {
        if (!(convertView.getTag() instanceof SeparatorViewHolder)) {
            return;
        }
        SeparatorViewHolder holder = (SeparatorViewHolder) convertView.getTag();
        switch (getItemViewType(position + 1)) {
            case TYPE_FRIEND_ITEM:
                holder.mTextView.setText("好友");
                break;
            case TYPE_GROUP_ITEM:
                holder.mTextView.setText("群组");
                break;
            case TYPE_ACCOUNT_ITEM:
                holder.mTextView.setText("公众号");
                break;
        }
    }

    /**
     * A "more" row belongs to the section of the row just before it. That row is always an entry,
     * because the marker is added only after more than twenty entries. The icon points up when the
     * section is expanded and down when it is collapsed.
     */
    private void setLoadMoreConvertView(View convertView, int position) {
        if (!(convertView.getTag() instanceof LoadMoreItemHolder)) {
            return;
        }
        LoadMoreItemHolder holder = (LoadMoreItemHolder) convertView.getTag();
        final int preType = getItemViewType(position - 1);
        switch (preType) {
            case TYPE_FRIEND_ITEM:
                setSeparatorIcon(holder.mLoadMoreImage, friendFlag);
                break;
            case TYPE_GROUP_ITEM:
                setSeparatorIcon(holder.mLoadMoreImage, groupFlag);
                break;
            case TYPE_ACCOUNT_ITEM:
                setSeparatorIcon(holder.mLoadMoreImage, accountFlag);
                break;
        }

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks are blocked while the list is rebuilt. setShowList runs synchronously
                // inside the click, and clicks are re-enabled after it returns.
                v.setClickable(false);
                // preType is captured when the row is bound, so the click flips the flag of the
                // section this row belonged to at that time.
                switch (preType) {
                    case TYPE_FRIEND_ITEM:
                        friendFlag = !friendFlag;
                        break;
                    case TYPE_GROUP_ITEM:
                        groupFlag = !groupFlag;
                        break;
                    case TYPE_ACCOUNT_ITEM:
                        accountFlag = !accountFlag;
                        break;
                }
                setShowList();
                v.setClickable(true);
            }
        });
    }

    /**
     * Up means expanded and the next tap collapses the section; down means collapsed.
     */
    private void setSeparatorIcon(ImageView icon, boolean flag) {
        if (flag) {
            icon.setImageResource(R.drawable.chat_search_item_more_up);
        } else {
            icon.setImageResource(R.drawable.chat_search_item_more_down);
        }
    }


    /**
     * Reads from mShowList, so it is valid only for positions 0 to getCount() - 1. The header and
     * "more" lookups rely on that range holding for the neighbouring row.
     */
    @Override
    public int getItemViewType(int position) {
        return getItemType(mShowList.get(position));
    }

    /**
     * Sessions sort before non-sessions, two sessions sort by newest last message first, and two
     * non-sessions compare equal. The two items are stored in fields so the helper overloads can
     * read them. setSearchList creates a new comparator for each sort.
     */
    private class FriendItemComparator implements Comparator {
        FriendItem item1;
        FriendItem item2;

        @Override
        public int compare(Object object1, Object object2) {
            item1 = (FriendItem) object1;
            item2 = (FriendItem) object2;

            int result = 0;
            // 带有session信息的排在前面，按最后消息时间从新到旧排列；不带session的保持原有顺序
            if (item1.isSession && item2.isSession) {
                result = compare(item1.session.lastMsgTime, item2.session.lastMsgTime);
            } else if (!item1.isSession && !item2.isSession) {// 无session的不改变顺序
                result = 0;
            } else {
                // Exactly one item is a session here, and the helper returns -1 when item1 is that
                // session, which puts it first.
                result = compare();
            }
            return result;
        }

        private int compare() {
            if (item1.isSession) {
                return -1;
            } else {
                return 1;
            }
        }

        /**
         * Reversed long comparison for descending order. With times 100 and 200, compare(100, 200)
         * returns 1, so the session at 200 sorts ahead.
         */
        private int compare(long value1, long value2) {
            if (value1 < value2) {
                return 1;
            } else if (value1 == value2) {
                return 0;
            } else {
                return -1;
            }
        }
    }

    /**
     * Caches the views of the chat_search_list_item layout, which all three content types share.
     * Session and contact rows fill the same fields in different ways.
     */
    private class SearchViewHolder {
        ChatGroupHeadView groupHeadImg;
        TextView userName;
        TextView time;
        TextView content;
        ImageView send;
        ImageView forbideIcon;
        View dividerLine;

        public void init(View convertView) {
            groupHeadImg = (ChatGroupHeadView) convertView.findViewById(R.id.group_head_img);
            send = (ImageView) convertView.findViewById(R.id.send);
            userName = (TextView) convertView.findViewById(R.id.chat_session_username);
            time = (TextView) convertView.findViewById(R.id.chat_session_lasttime);
            content = (TextView) convertView.findViewById(R.id.chat_session_lastcontent);
            forbideIcon = (ImageView) convertView.findViewById(R.id.forbide_icon);
            dividerLine = convertView.findViewById(R.id.divider_line);
        }

        /**
         * Resets only the optional fields. Name and head are overwritten on every bind, so they
         * are left as they are.
         */
        public void clear() {
            send.setVisibility(View.GONE);
            time.setVisibility(View.GONE);
            content.setVisibility(View.GONE);
        }

    }

    /**
     * getView checks the holder type stored in the tag to recognise recycled "more" and header
     * views and inflate replacements.
     */
    class LoadMoreItemHolder {
        ImageView mLoadMoreImage;
    }

    class SeparatorViewHolder {
        TextView mTextView;
    }
}
