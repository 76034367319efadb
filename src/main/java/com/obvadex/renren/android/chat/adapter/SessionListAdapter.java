/*
 * Binds each chat session to a swipeable list row showing the name (with member count for groups),
 * the rich-text last message, its time, a single or grid avatar, and unread or mute markers. The
 * adapter registers itself as its own item-click listener, and row taps go through onItemClick,
 * which opens the group system message screen, a public account chat or a normal chat. Swiping a
 * row reveals a delete button that needs two taps. The second tap deletes the session record and
 * removes it from the list in place.
 */
package com.obvadex.renren.android.chat.adapter;

import android.app.Activity;
import androidx.annotation.Nullable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obvadex.base.utils.ListUtils;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.chat.ChatAction;
import com.obvadex.renren.android.chat.ChatContentActivity;
import com.obvadex.renren.android.chat.PublicAccountChatFragment;
import com.obvadex.renren.android.feed.adapter.NineGridViewAdapter;
import com.obvadex.renren.android.photo.model.PhotoItem;
import com.obvadex.renren.android.lbsgroup.LBSGroupSysMsgContentFragment;
import com.obvadex.renren.android.network.talk.db.ContactType;
import com.obvadex.renren.android.network.talk.db.MessageSource;
import com.obvadex.renren.android.network.talk.db.MessageType;
import com.obvadex.renren.android.network.talk.db.RoomType;
import com.obvadex.renren.android.network.talk.db.module.Session;
import com.obvadex.renren.android.newsfeed.view.MiniNineGridView;
import com.obvadex.renren.android.ui.newui.TerminalIActivity;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.RichTextParser;
import com.obvadex.renren.android.view.SwipeMenuView;
import com.obvadex.renren.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;

public class SessionListAdapter extends BaseQuickAdapter<Session, BaseViewHolder> implements BaseQuickAdapter.OnItemClickListener {

    private Activity mActivity;

    /**
     * The base class supplies mContext for resources, parsing and Glide, while the passed Activity
     * is kept only to launch screens from onItemClick.
     */
    public SessionListAdapter(Activity activity, @Nullable List<Session> data) {
        super(R.layout.adapter_chat_list, data);
        mActivity = activity;
        this.setOnItemClickListener(this);
    }

    @Override
    protected void convert(BaseViewHolder helper, final Session item) {
        // Group sessions append the member count, e.g. name "Study" with roomPeopleNum 12 shows
        // "Study(12)".
        if (item.source == MessageSource.GROUP) {
            helper.setText(R.id.txName, item.name + "(" + item.roomPeopleNum + ")");
        } else {
            helper.setText(R.id.txName, item.name);
        }

        final RelativeLayout chat_item_layout = helper.getView(R.id.chat_item_layout);
        String content = item.lastMsgText;
        final TextView swipeDelete = helper.getView(R.id.swipe_delete);
        // The parsed rich text is used when the parser returns one, otherwise the raw text. Empty
        // content explicitly clears the field so a recycled row never keeps another session's
        // message.
        if (!TextUtils.isEmpty(content)) {
            SpannableStringBuilder parse;
            parse = RichTextParser.getInstance().parse(mContext, content);
            if (parse != null) {
                helper.setText(R.id.txMsgContent, parse);
            } else {
                helper.setText(R.id.txMsgContent, content);
            }
        } else {
            helper.setText(R.id.txMsgContent, "");
        }
        helper.setText(R.id.txTime, TimeUtils.getMsgTime(item.lastMsgTime));
        final SwipeMenuView swipeLayout = helper.getView(R.id.swipe_layout);
        // Listeners are attached anew on every bind so each closure captures the current item,
        // holder and views rather than those of the row's previous use.
        swipeLayout.setSwipeEnable(true);
        swipeLayout.setOnSwitchScrollListener(new SwipeMenuView.OnSwitchScrollListener() {
            @Override
            public void onScrolled() {
                chat_item_layout.setBackgroundResource(R.color.c_F5F5F5);
            }
        });
        // Closing the menu puts the button back to "删除" so a half-finished confirmation does not
        // carry over to the next swipe, and restores the selectable background. Opening it keeps
        // the grey background.
        swipeLayout.setOnSwitchListener(new SwipeMenuView.OnSwitchListener() {
            @Override
            public void onSwitch(boolean showLeft) {
                if (!showLeft) {
                    swipeDelete.setText("删除");
                    chat_item_layout.setBackgroundResource(R.drawable.selector_item_bg);
                } else {
                    chat_item_layout.setBackgroundResource(R.color.c_F5F5F5);
                }
            }
        });
        // first tap asks for confirmation, second tap deletes the session
        swipeDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button's label is the only confirmation state. On the confirm label the menu
                // closes, the stored session is deleted, the item leaves the adapter data and the
                // removal is animated at the holder's current position.
                if (TextUtils.equals("确定删除", swipeDelete.getText().toString())) {
                    swipeLayout.smoothClose();
                    item.delete();
                    getData().remove(item);
                    notifyItemRemoved(helper.getAdapterPosition());
                } else {
                    swipeDelete.setText("确定删除");
                    // The expand is posted to the view's queue so it runs after this click and the
                    // label change have been handled.
                    swipeLayout.post(new Runnable() {
                        @Override
                        public void run() {
                            swipeLayout.smoothExpand();
                        }
                    });
                }
            }
        });

        // The row click is forwarded by hand with header rows subtracted so the position indexes
        // getData(). With one header, adapter position 3 becomes data index 2. An unbound holder's
        // -1 stays negative and is rejected in onItemClick.
        helper.setOnClickListener(R.id.chat_item_layout, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClick(SessionListAdapter.this, v, helper.getAdapterPosition() - getHeaderLayoutCount());
            }
        });

        // The grid starts hidden on every bind and is shown again only for multi-avatar sessions.
        MiniNineGridView miniGridView = helper.getView(R.id.group_head);
        miniGridView.setHeadMode();
        miniGridView.setVisibility(View.GONE);
        ImageView imgHead = helper.getView(R.id.imgHead);
        String headUrl = "";
        // headUrl is always the first URL, or stays empty when there are none. With two or more
        // URLs the grid shows every URL as a 50dp item and hides the single image. With exactly
        // one URL only the single image is shown.
        if (!ListUtils.isEmpty(item.headUrls) && item.headUrls.size() > 0) {
            headUrl = item.headUrls.get(0);
            if (item.headUrls.size() > 1) {
                miniGridView.setVisibility(View.VISIBLE);
                imgHead.setVisibility(View.GONE);
                List<PhotoItem> imgList = new ArrayList<PhotoItem>();
                for (int i = 0; i < item.headUrls.size(); i++) {
                    PhotoItem photoItem = new PhotoItem();
                    photoItem.url = item.headUrls.get(i);
                    photoItem.thumbnail = item.headUrls.get(i);
                    photoItem.width = Methods.computePixelsWithDensity(50);
                    photoItem.height = Methods.computePixelsWithDensity(50);
                    imgList.add(photoItem);
                }
                miniGridView.setAdapter(new NineGridViewAdapter(mContext, imgList));
            } else {
                miniGridView.setVisibility(View.GONE);
                imgHead.setVisibility(View.VISIBLE);
            }
        }

        // The single image is loaded with a circular crop even while the grid is visible, so the
        // hidden view still holds the first avatar.
        Glide.with(mContext).load(headUrl)
                .apply(new RequestOptions()
                        .transform(new CircleCrop())).into(imgHead);

        LinearLayout ll_chat_mute = helper.getView(R.id.ll_chat_mute);
        ImageView iv_chat_msgtips = helper.getView(R.id.iv_chat_msgtips);
        // A session with notifications off hides the numeric badge and shows the mute marker. When
        // it has unread messages, the message text is replaced by "[未读]" plus the content, with
        // the first 4 characters (the bracketed prefix) coloured blue and emotions parsed in the
        // rest.
        if (!item.isSendNotification) {
            helper.setGone(R.id.txMsgCount, false);
            ll_chat_mute.setVisibility(View.VISIBLE);
            if (item.unreadCount > 0) {
                content = "[未读]" + content;
                SpannableStringBuilder builder1 = new SpannableStringBuilder(content);
                SpannableStringBuilder builder = RichTextParser.getInstance().parseEmotion(builder1);
                builder.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.c_3580F9)), 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                helper.setText(R.id.txMsgContent, builder);
                iv_chat_msgtips.setVisibility(View.VISIBLE);
            } else {
                iv_chat_msgtips.setVisibility(View.GONE);
            }
        } else {
            // Notifying sessions show the unread number as a badge, hidden when the count is 0.
            helper.setText(R.id.txMsgCount, item.unreadCount + "");
            helper.setGone(R.id.txMsgCount, item.unreadCount == 0 ? false : true);
            ll_chat_mute.setVisibility(View.GONE);
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Negative positions, such as from a row no longer bound, are ignored.
        if (position < 0) {
            return;
        }
        Session session = getData().get(position);
        // The last message type is checked first, so a group system message opens its own screen
        // even for a public account session. After that, public accounts go to their own chat and
        // everything else to the normal chat screen. The sid is parsed as a long, so a non-numeric
        // sid throws NumberFormatException, and a null name is replaced by the placeholder
        // "无姓名用户".
        if (session.lastMsgType == MessageType.GROUPSYSMSG) {
            TerminalIActivity.show(mActivity, LBSGroupSysMsgContentFragment.class, null);
        } else if (session.contactType == ContactType.PUBLIC_ACCOUNT) {
            PublicAccountChatFragment.show(mActivity, Long.parseLong(session.sid), session.name == null ? "无姓名用户" : session.name, session.source, ChatAction.NORMAL_MESSAGE);
        } else {
            ChatAction chatAction = ChatAction.NORMAL_MESSAGE;
            // Only fresh-man group rooms open with GROUP_CHAT. The unread count is passed on to
            // the chat screen.
            if (session.roomType == RoomType.FRESH_MAN_GROUP) {
                chatAction = ChatAction.GROUP_CHAT;
            }
            ChatContentActivity.show(mActivity, Long.parseLong(session.sid), session.name == null ? "无姓名用户" : session.name, session.source, chatAction, false, session.unreadCount);
        }
    }
}
