/*
 * Shows a chat row for a live-stream gift message: a bubble whose text names the anchor, the count
 * and the gift, with the gift's small icon added once it loads, and a tap that opens the live
 * room. initViewListeners clears the listeners left on a recycled row and hides unrelated
 * sub-layouts. facadeByChild then fills the text and tags the view with its MessageHistory, so the
 * asynchronous icon callback can tell whether the row still shows that message, and it installs
 * the click and long-click handlers. A long press is passed to the adapter through
 * OnTextLongClickImpl.
 */
package com.obvadex.renren.android.chat.utils;

import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.chat.ChatListAdapter;
import com.obvadex.renren.android.chat.ChatMessageModel;
import com.obvadex.renren.android.img.recycling.FailReason;
import com.obvadex.renren.android.img.recycling.ImageLoadingListener;
import com.obvadex.renren.android.img.recycling.LoadOptions;
import com.obvadex.renren.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.obvadex.renren.android.img.recycling.view.RecyclingImageView;
import com.obvadex.renren.android.live.LiveVideoActivity;
import com.obvadex.renren.android.network.talk.db.module.MessageHistory;
import com.obvadex.renren.android.network.talk.utils.T;
import com.obvadex.renren.android.ui.base.resources.RRResources;
import com.obvadex.renren.android.ui.base.resources.ThemeManager;
import com.obvadex.renren.android.userinfomodel.SendGiftToUserModel;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;

/**
 * @Description: 直播送礼物消息的处理
 */
public class ChatItemFacade_LiveGift extends ChatItemFacade {
    @Override
    public void initViewListeners(View convertView) {
        // Rows are reused for other message types, so handlers set for an earlier message are
        // removed before this one installs its own.
        convertView.setOnTouchListener(null);
        convertView.setOnClickListener(null);
        convertView.setOnLongClickListener(null);
        // The location layout may not exist in every row layout, so it is hidden only when found,
        // unlike the soft-message layout below.
        View lbsView = convertView.findViewById(R.id.chat_lbs_from_layout);
        if (lbsView != null) {
            lbsView.setVisibility(View.GONE);
        }
        convertView.findViewById(R.id.chat_softmessage_layout).setVisibility(View.GONE);
    }

    @Override
    public void facadeByChild(View convertView, final ChatMessageModel message, final ChatListAdapter context) {
        TextView chat_content = (TextView) convertView.findViewById(R.id.chat_content);
        RRResources resource = ThemeManager.getInstance().getResources();
        // Received messages use the left-hand bubble and their text color, and sent ones the
        // right-hand bubble. The background is applied through ThemeManager instead of directly,
        // passing the setter name and resource.
        if (message.isRecvFromServer()) {//聊天文字在左边
            ThemeManager.getInstance().add(chat_content, "setBackgroundDrawable", R.drawable.vc_0_0_1_chat_item_from, Drawable.class);
            chat_content.setTextColor(resource.getColor(R.color.chat_message_from_text_color));
        } else {//聊天文字在右边
            ThemeManager.getInstance().add(chat_content, "setBackgroundDrawable", R.drawable.vc_0_0_1_chat_item_to, Drawable.class);
            chat_content.setTextColor(resource.getColor(R.color.chat_message_to_text_color));
        }
        T.v("set %s visible", message.messageStr);
        ((View) chat_content.getParent()).setVisibility(View.VISIBLE);
        chat_content.setVisibility(View.VISIBLE);
        final MessageHistory msg = message.getMessageHistory();
        // The same text is rebuilt in onLoadingComplete, so the two must stay in step.
        String text = RenrenApplication.getContext().getResources().getString(R.string.livegiftmsg, msg.liveGiftMsg.anchorName, msg.liveGiftMsg.count, msg.liveGiftMsg.giftName);
        int linkColor_;
        linkColor_ = resource.getColor(R.color.chat_measage_link_color_to);
        SpannableStringBuilder style = new SpannableStringBuilder(text);
        // The anchor name is colored from character 2 for its own length, which relies on the
        // livegiftmsg format placing the name at that offset. The gift name is colored at its
        // first occurrence found by indexOf.
        style.setSpan(new ForegroundColorSpan(linkColor_), 2, 2 + msg.liveGiftMsg.anchorName.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        style.setSpan(new ForegroundColorSpan(linkColor_), text.indexOf(msg.liveGiftMsg.giftName), text.indexOf(msg.liveGiftMsg.giftName) + msg.liveGiftMsg.giftName.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        chat_content.setText(style);
        // Tagging the view with this MessageHistory lets the image callback check identity and
        // ignore results after the row has been rebound.
        chat_content.setTag(R.id.chat_content, msg);
        LoadOptions loadOptions = new LoadOptions();
        // This view is used only to load the icon. It is not added to the layout in this method,
        // and the drawable it delivers is placed into the text instead.
        final AutoAttachRecyclingImageView imageView = new AutoAttachRecyclingImageView(context.mActivity);
        imageView.loadImage(msg.liveGiftMsg.tinyUrl, loadOptions, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUrl, RecyclingImageView view,
                                         LoadOptions options) {
            }

            @Override
            public boolean onNeedProgress() {
                return false;
            }

            @Override
            public void onLoadingProgress(int progress, int max) {
            }

            @Override
            public void onLoadingFailed(String imageUri, RecyclingImageView view,
                                        LoadOptions options, FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String imageUri, RecyclingImageView view,
                                          LoadOptions options, Drawable drawable, boolean fromMemCache) {
                if (chat_content.getTag(R.id.chat_content) != msg) {
                    return;
                }
                // One extra character is added at the end as the slot that the ImageSpan below
                // draws over, so the icon appears after the gift text.
                String text = RenrenApplication.getContext().getResources().getString(R.string.livegiftmsg, msg.liveGiftMsg.anchorName, msg.liveGiftMsg.count, msg.liveGiftMsg.giftName) + "图";
                int linkColor = resource.getColor(R.color.chat_measage_link_color_to);
                SpannableStringBuilder styleBuilder = new SpannableStringBuilder(text);
                styleBuilder.setSpan(new ForegroundColorSpan(linkColor), 2, 2 + msg.liveGiftMsg.anchorName.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                styleBuilder.setSpan(new ForegroundColorSpan(linkColor), text.indexOf(msg.liveGiftMsg.giftName), text.indexOf(msg.liveGiftMsg.giftName) + msg.liveGiftMsg.giftName.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                // The icon is fixed at 20dp square so it fits the text line whatever size the
                // image loaded at.
                drawable.setBounds(0, 0, Methods.computePixelsWithDensity(20),
                        Methods.computePixelsWithDensity(20));
                ImageSpan imgSpan = new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE);
                styleBuilder.setSpan(imgSpan, text.length() - 1, text.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                chat_content.setText(styleBuilder);
            }

            @Override
            public void onLoadingCancelled(String imageUri, RecyclingImageView view,
                                           LoadOptions options) {
            }
        });
        chat_content.setOnLongClickListener(new OnTextLongClickImpl(context, message));
        chat_content.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Taps do nothing while the adapter reports live mode. Otherwise the live room is
                // opened with the current user as the gift's receiver.
                if(!context.getIsLive()){
                SendGiftToUserModel model = new SendGiftToUserModel();
                model.fromUserName = msg.fname;
                model.toUserName = msg.liveGiftMsg.toUserName;
                model.toUsedHeadUrl = Variables.head_url;
                model.androidGiftUrl = msg.liveGiftMsg.android_url;
                model.toUserId = Variables.user_id;
                // align, alignRatio and roomId arrive as strings and must hold numbers, since
                // valueOf throws NumberFormatException otherwise.
                model.align = Integer.valueOf(msg.liveGiftMsg.align);
                model.alignRatio = Integer.valueOf(msg.liveGiftMsg.alignRatio);
                LiveVideoActivity.show(context.mActivity, Long.valueOf(msg.liveGiftMsg.roomId),
                        model);
            }
            }
        });

    }

    /**
     * Hands a long press on the gift text to the adapter's liveGiftChoiceSelect together with the
     * message it was bound to.
     */
    public class OnTextLongClickImpl implements View.OnLongClickListener {
        public ChatListAdapter mAdapter = null;
        public ChatMessageModel mMessage;

        public OnTextLongClickImpl(ChatListAdapter adapter, ChatMessageModel message) {
            mAdapter = adapter;
            mMessage = message;
        }

        /**
         * Returning true consumes the long press, so the text's click listener does not also
         * run when the finger lifts.
         */
        public boolean onLongClick(View v) {
            mAdapter.liveGiftChoiceSelect(mMessage);
            return true;
        }
    }

}
