/*
 * Renders one chat message whose custom element carries a shared feed as JSON. setData2View
 * decodes the bytes with Gson into a ChatFeedInfoBean, hides every optional section, fills the
 * author header and optional text, and attaches click and long-click handlers to the card. It then
 * shows the share row when share data exists. Forwarded items with status 1 get only the delete
 * panel. Any other item has one section picked by mFeedType and filled with images and text.
 * second2Minute formats the video length for the video section.
 */
package com.obvadex.renren.android.lib.im.adapters;

import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.obvadex.base.ObvaDexApplication;
import com.obvadex.base.glide.ImageLoaderOptions;
import com.obvadex.base.managers.ImageLoaderManager;
import com.obvadex.renren.android.lib.base.utils.imTransform.MessageInfo;
import com.obvadex.renren.android.lib.base.views.ChatFeedImageView;
import com.obvadex.renren.android.lib.base.views.DiyRadiusLayout;
import com.obvadex.renren.android.lib.im.R;
import com.obvadex.renren.android.lib.im.R2;
import com.obvadex.renren.android.lib.im.beans.ChatFeedInfoBean;
import com.obvadex.renren.android.lib.im.utils.AtFriendUtils;
import com.google.gson.Gson;
import com.tencent.imsdk.v2.V2TIMCustomElem;

public class ChatMessageFeedViewHolder extends BaseChatMessageViewHolder {
    /**
     * Header row: the author avatar, loaded circle-cropped, and the author name, both filled for
     * every feed type.
     */
    @BindView(R2.id.iv_item_chat_message_list_feed_avatar)
    ImageView ivItemChatMessageListFeedAvatar;

    @BindView(R2.id.iv_item_chat_message_list_feed_name)
    TextView ivItemChatMessageListFeedName;

    /**
     * Outer card. Each bind sets its click and long-click listeners, replacing those from the
     * previous bind.
     */
    @BindView(R2.id.drl_item_chat_message_list_feed)
    DiyRadiusLayout drlItemChatMessageListFeed;

    @BindView(R2.id.ll_item_chat_message_list_feed_image)
    LinearLayout llItemChatMessageListFeedImage;

    @BindView(R2.id.cl_item_chat_message_list_feed_video)
    ConstraintLayout clItemChatMessageListFeedVideo;

    /**
     * Share row with shared context and author. It is shown only when share data is present and
     * mFeedType is not 206.
     */
    @BindView(R2.id.ll_item_chat_message_list_feed_share)
    LinearLayout llItemChatMessageListFeedShare;
    /**
     * Shown alone, with every type-specific section left hidden, when the feed is forwarded and
     * its status is 1.
     */
    @BindView(R2.id.cl_item_chat_message_list_feed_delete)
    ConstraintLayout clItemChatMessageListFeedDelete;
    @BindView(R2.id.tv_item_chat_message_list_feed_share_context)
    TextView tvItemChatMessageListFeedShareContext;
    @BindView(R2.id.tv_item_chat_message_list_feed_share_author)
    TextView tvItemChatMessageListFeedShareAuthor;
    @BindView(R2.id.cl_item_chat_message_list_feed_blog)
    ConstraintLayout clItemChatMessageListFeedBlog;

    @BindView(R2.id.tv_item_chat_message_list_feed_content)
    TextView tvItemChatMessageListFeedContent;

    @BindView(R2.id.tv_item_chat_message_list_feed_blog_title)
    TextView tvItemChatMessageListFeedBlogTitle;

    @BindView(R2.id.cl_item_chat_message_list_feed_parsing_href)
    ConstraintLayout clItemChatMessageListFeedParsingHref;

    /**
     * Receives the photo list when mFeedType is 202.
     */
    @BindView(R2.id.civ_item_chat_message_list_feed_image)
    ChatFeedImageView civItemChatMessageListFeedImage;

    @BindView(R2.id.iv_item_chat_message_list_feed_blog_cover)
    ImageView ivItemChatMessageListFeedBlogCover;

    @BindView(R2.id.cl_item_chat_message_list_feed_href)
    LinearLayout clItemChatMessageListFeedHref;

    @BindView(R2.id.tv_item_chat_message_list_feed_href)
    TextView tvItemChatMessageListFeedHref;

    @BindView(R2.id.tv_item_chat_message_list_feed_parsing_href_title)
    TextView tvItemChatMessageListFeedParsingHrefTitle;

    @BindView(R2.id.iv_item_chat_message_list_feed_parsing_href_cover)
    ImageView ivItemChatMessageListFeedParsingHrefCover;

    /**
     * Video section parts. The cover and the duration text are set when mFeedType is 203.
     */
    @BindView(R2.id.iv_item_chat_message_list_feed_video_cover)
    ImageView ivItemChatMessageListFeedVideoCover;

    @BindView(R2.id.iv_item_chat_message_list_feed_video_play_icon)
    ImageView ivItemChatMessageListFeedVideoPlayIcon;

    @BindView(R2.id.tv_item_chat_message_list_feed_video_time)
    TextView tvItemChatMessageListFeedVideoTime;

    //解析信息：小组 item
    @BindView(R2.id.drl_item_chat_message_list_little_group)
    DiyRadiusLayout drlItemChatMessageListLittleGroup;

    /**
     * Both avatar views of the group card load the same share_team_image, one circle-cropped and
     * one center-cropped, each with its own placeholder.
     */
    @BindView(R2.id.iv_item_chat_message_list_little_group_avatar)
    ImageView ivItemChatMessageListLittleGroupAvatar;

    @BindView(R2.id.tv_item_chat_message_list_little_group_name)
    TextView tvItemChatMessageListLittleGroupName;

    @BindView(R2.id.iv_item_chat_message_list_little_group_avatar_second)
    ImageView ivItemChatMessageListLittleGroupAvatarSecond;

    @BindView(R2.id.tv_item_chat_message_list_little_group_description)
    TextView tvItemChatMessageListLittleGroupDescription;

    @BindView(R2.id.tv_item_chat_message_list_little_group_count)
    TextView tvItemChatMessageListLittleGroupCount;

    //解析信息：帖子 item
    @BindView(R2.id.drl_item_chat_message_list_post)
    DiyRadiusLayout drlItemChatMessageListPost;

    /**
     * Post card views. The circular avatar shows share_team_image and the second image shows
     * share_post_image.
     */
    @BindView(R2.id.iv_item_chat_message_list_post_avatar)
    ImageView ivItemChatMessageListPostAvatar;

    @BindView(R2.id.tv_item_chat_message_list_post_name)
    TextView tvItemChatMessageListPostName;

    @BindView(R2.id.iv_item_chat_message_list_post_avatar_second)
    ImageView ivItemChatMessageListPostAvatarSecond;

    @BindView(R2.id.tv_item_chat_message_list_post_description)
    TextView tvItemChatMessageListPostDescription;

    public ChatMessageFeedViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void setData2View(final int position, final MessageInfo messageBean, final ChatMessageListAdapter chatMessageListAdapter) {
        try {
            V2TIMCustomElem v2TIMCustomElem = messageBean.getTimMessage().getCustomElem();
            byte[] customData = v2TIMCustomElem.getData();
            // The bytes are decoded with the platform default charset, which is UTF-8 on Android.
            String json = new String(customData);
            ChatFeedInfoBean chatFeedInfoBean = new Gson().fromJson(json, ChatFeedInfoBean.class);
            // Every optional section is hidden first because this holder may have shown a
            // different feed type before. Each later step re-shows only what the current bean
            // needs.
            llItemChatMessageListFeedImage.setVisibility(View.GONE);
            clItemChatMessageListFeedVideo.setVisibility(View.GONE);
            clItemChatMessageListFeedBlog.setVisibility(View.GONE);
            clItemChatMessageListFeedParsingHref.setVisibility(View.GONE);
            clItemChatMessageListFeedHref.setVisibility(View.GONE);
            tvItemChatMessageListFeedContent.setVisibility(View.GONE);
            llItemChatMessageListFeedShare.setVisibility(View.GONE);
            tvItemChatMessageListFeedShareContext.setVisibility(View.GONE);
            tvItemChatMessageListFeedShareAuthor.setVisibility(View.GONE);
            drlItemChatMessageListLittleGroup.setVisibility(View.GONE);
            drlItemChatMessageListPost.setVisibility(View.GONE);
            clItemChatMessageListFeedDelete.setVisibility(View.GONE);
            // Content text appears only when non-empty, after AtFriendUtils turns it into a styled
            // span. The blog and link cases hide it again.
            if (!TextUtils.isEmpty(chatFeedInfoBean.content)) {
                SpannableStringBuilder spannableString = AtFriendUtils.getInstance().getChatSpannableString(ObvaDexApplication.getInstance(),chatFeedInfoBean.content,0,true,true,true);
                tvItemChatMessageListFeedContent.setText(spannableString);
                tvItemChatMessageListFeedContent.setVisibility(View.VISIBLE);
            }
            ImageLoaderOptions imageLoaderOptions = new ImageLoaderOptions.Builder(ivItemChatMessageListFeedAvatar, chatFeedInfoBean.authorHeadUrl).isCircle().build();
            ImageLoaderManager.instance().showImage(chatMessageListAdapter.context, imageLoaderOptions);
            // For mFeedType 206 and 207, the header shows the author name followed by a fixed
            // Chinese suffix. Every other type shows the bare name.
            if (chatFeedInfoBean.mFeedType == 206 || chatFeedInfoBean.mFeedType == 207) {
                ivItemChatMessageListFeedName.setText(chatFeedInfoBean.authorName + "的新鲜事");
            } else {
                ivItemChatMessageListFeedName.setText(chatFeedInfoBean.authorName);
            }
            // Clicking the card passes the message, its position and the constant 7 to the
            // adapter's listener, if one is set.
            drlItemChatMessageListFeed.setOnClickListener((view) -> {
                if (chatMessageListAdapter.onItemClickListener != null) {
                    chatMessageListAdapter.onItemClickListener.onItemClick(messageBean, position, 7);
                }
            });
            drlItemChatMessageListFeed.setOnLongClickListener((view) -> {
                // The shared MessageInfo is set to msgType 128 before the popup is shown, and the
                // change stays on that object for any later reader.
                messageBean.msgType = 128;
                showLongClickPopupWindow(position, messageBean);
                return true;
            });
            // The share row shows if shareContext or shareUser is non-empty, except for mFeedType
            // 206. If both are empty it stays hidden, and type 206 with both set also stays
            // hidden.
            if (!(TextUtils.isEmpty(chatFeedInfoBean.shareContext) && TextUtils.isEmpty(chatFeedInfoBean.shareUser)) && chatFeedInfoBean.mFeedType != 206) {
                llItemChatMessageListFeedShare.setVisibility(View.VISIBLE);
                // Each child is hidden again and shown only if its own field is non-empty, so a
                // share with only an author shows no empty context line.
                tvItemChatMessageListFeedShareContext.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(chatFeedInfoBean.shareContext)) {
                    tvItemChatMessageListFeedShareContext.setText(chatFeedInfoBean.shareContext);
                    tvItemChatMessageListFeedShareContext.setVisibility(View.VISIBLE);
                }
                tvItemChatMessageListFeedShareAuthor.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(chatFeedInfoBean.shareUser)) {
                    try {
                        // Shows the text between the first character and the first '(', prefixed
                        // with '@', so "xabc(42)" becomes "@abc". Without a '(', indexOf returns
                        // -1 and substring throws, and the author line stays hidden.
                        tvItemChatMessageListFeedShareAuthor.setText(String.format("@%s", chatFeedInfoBean.shareUser.substring(1, chatFeedInfoBean.shareUser.indexOf("("))));
                        tvItemChatMessageListFeedShareAuthor.setVisibility(View.VISIBLE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            // Forwarded feeds with status 1 stop here. The header and share row are already set,
            // but no type-specific section is filled.
            if (chatFeedInfoBean.isForward && chatFeedInfoBean.status == 1) {
                clItemChatMessageListFeedDelete.setVisibility(View.VISIBLE);
                return;
            }
            // Each known type shows exactly one section. Any other mFeedType leaves them all
            // hidden.
            switch (chatFeedInfoBean.mFeedType) {
                case 202:
                    llItemChatMessageListFeedImage.setVisibility(View.VISIBLE);
                    civItemChatMessageListFeedImage.setAvatarPathList(chatFeedInfoBean.photoList);
                    break;
                case 203:
                    clItemChatMessageListFeedVideo.setVisibility(View.VISIBLE);
                    ImageLoaderOptions imageLoaderOptions2 = new ImageLoaderOptions.Builder(ivItemChatMessageListFeedVideoCover, chatFeedInfoBean.cover).isCenterCrop(true).build();
                    ImageLoaderManager.instance().showImage(chatMessageListAdapter.context, imageLoaderOptions2);
                    // second2Minute treats videoLength as milliseconds, so 125000 shows as 02:05.
                    tvItemChatMessageListFeedVideoTime.setText(second2Minute(chatFeedInfoBean.videoLength));
                    break;
                case 204:
                    clItemChatMessageListFeedBlog.setVisibility(View.VISIBLE);
                    ImageLoaderOptions imageLoaderOptions3 = new ImageLoaderOptions.Builder(ivItemChatMessageListFeedBlogCover, chatFeedInfoBean.cover)
                            .placeholder(R.drawable.icon_item_chat_message_list_feed_blog_default_cover)
                            .error(R.drawable.icon_item_chat_message_list_feed_blog_default_cover)
                            .isCenterCrop(true)
                            .build();
                    ImageLoaderManager.instance().showImage(chatMessageListAdapter.context, imageLoaderOptions3);
                    tvItemChatMessageListFeedBlogTitle.setText(chatFeedInfoBean.title);
                    // Blog and link cards show their own title and hide the content text that the
                    // earlier step may have made visible.
                    tvItemChatMessageListFeedContent.setVisibility(View.GONE);
                    break;
                case 205:
                    clItemChatMessageListFeedParsingHref.setVisibility(View.VISIBLE);
                    ImageLoaderOptions imageLoaderOptions4 = new ImageLoaderOptions.Builder(ivItemChatMessageListFeedParsingHrefCover, chatFeedInfoBean.cover).isCenterCrop(true).build();
                    ImageLoaderManager.instance().showImage(chatMessageListAdapter.context, imageLoaderOptions4);
                    tvItemChatMessageListFeedParsingHrefTitle.setText(chatFeedInfoBean.title);
                    tvItemChatMessageListFeedContent.setVisibility(View.GONE);
                    break;
                case 206:
                    drlItemChatMessageListLittleGroup.setVisibility(View.VISIBLE);
                    Glide.with(chatMessageListAdapter.context)
                            .load(chatFeedInfoBean.share_team_image)
                            .apply(new RequestOptions().circleCrop().placeholder(R.drawable.icon_common_default_head)
                                    .error(R.drawable.icon_common_default_head))
                            .into(ivItemChatMessageListLittleGroupAvatar);

                    Glide.with(chatMessageListAdapter.context)
                            .load(chatFeedInfoBean.share_team_image)
                            .apply(new RequestOptions().centerCrop().placeholder(R.drawable.icon_little_group_default_avatar)
                                    .error(R.drawable.icon_little_group_default_avatar))
                            .into(ivItemChatMessageListLittleGroupAvatarSecond);

                    tvItemChatMessageListLittleGroupName.setText(chatFeedInfoBean.share_team_name);
                    tvItemChatMessageListLittleGroupDescription.setText(chatFeedInfoBean.share_team_describe);
                    // The count fills a %d slot, so a non-integral share_team_num makes format
                    // throw, and the outer catch only prints it.
                    tvItemChatMessageListLittleGroupCount.setText(String.format("已有%d位成员加入", chatFeedInfoBean.share_team_num));
                    break;
                case 207:
                    drlItemChatMessageListPost.setVisibility(View.VISIBLE);
                    Glide.with(chatMessageListAdapter.context)
                            .load(chatFeedInfoBean.share_team_image)
                            .apply(new RequestOptions().centerCrop().circleCrop().placeholder(R.drawable.icon_common_default_head)
                                    .error(R.drawable.icon_common_default_head))
                            .into(ivItemChatMessageListPostAvatar);

                    Glide.with(chatMessageListAdapter.context)
                            .load(chatFeedInfoBean.share_post_image)
                            .apply(new RequestOptions().centerCrop().placeholder(R.drawable.icon_little_group_default_avatar)
                                    .error(R.drawable.icon_little_group_default_avatar))
                            .into(ivItemChatMessageListPostAvatarSecond);

                    // The group name sits between a fixed Chinese prefix and suffix.
                    tvItemChatMessageListPostName.setText("来自：" + chatFeedInfoBean.share_team_name + "小组");
                    tvItemChatMessageListPostDescription.setText(chatFeedInfoBean.share_post_title);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 毫秒转 00:00
     */
    public String second2Minute(long millisecond) {
        // Milliseconds are truncated to whole seconds first, so 125999 ms becomes 125 s and shows
        // as 02:05.
        long mSecond = millisecond / 1000;
        StringBuilder time = new StringBuilder();
        long minute = mSecond / 60;
        // Minutes get a leading zero only below 10 and have no upper cap, so 6000000 ms prints
        // 100:00.
        if (minute < 10) {
            time.append("0");
        }
        time.append(minute);
        time.append(":");
        // Seconds are zero-padded the same way, and the value appended below is this same
        // remainder.
        long num = mSecond % 60;
        if (num < 10) {
            time.append("0");
        }
        time.append(mSecond % 60);
        return time.toString();
    }
}
