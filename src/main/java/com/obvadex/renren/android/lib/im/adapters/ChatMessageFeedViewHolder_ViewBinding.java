/*
 * Binds the feed-share chat item's views into a ChatMessageFeedViewHolder and releases them again.
 * The constructor first lets the base binding attach the shared chat-item views. It then looks up
 * each feed, video, blog, link, share, little-group and post view by resource id and assigns it to
 * the matching holder field. unbind nulls every field the constructor set and only then calls the
 * base unbind, so the subclass fields are cleared before the base ones. The target field holds the
 * holder while it is bound, and a null target marks the binding as released.
 */
package com.obvadex.renren.android.lib.im.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.internal.Utils;

import com.obvadex.renren.android.lib.base.views.ChatFeedImageView;
import com.obvadex.renren.android.lib.base.views.DiyRadiusLayout;
import com.obvadex.renren.android.lib.im.R;

public class ChatMessageFeedViewHolder_ViewBinding extends BaseChatMessageViewHolder_ViewBinding {
  /**
   * Holds the bound holder until unbind runs and is null afterwards, which is how a second unbind
   * is detected.
   */
  private ChatMessageFeedViewHolder target;

  public ChatMessageFeedViewHolder_ViewBinding(ChatMessageFeedViewHolder target, View source) {
    // The base binding runs first, so the common chat-item views are attached before the
    // feed-specific ones below.
    super(target, source);

    this.target = target;

    // Each lookup finds the view by id under source and casts it to the given class. ButterKnife
    // throws if the id is missing or the view has another type, and the quoted field text names
    // the field in that error. So the inflated layout must contain every id listed here.
    target.ivItemChatMessageListFeedAvatar = Utils.findRequiredViewAsType(source, R.id.iv_item_chat_message_list_feed_avatar, "field 'ivItemChatMessageListFeedAvatar'", ImageView.class);
    target.ivItemChatMessageListFeedName = Utils.findRequiredViewAsType(source, R.id.iv_item_chat_message_list_feed_name, "field 'ivItemChatMessageListFeedName'", TextView.class);
    target.tvItemChatMessageListFeedContent = Utils.findRequiredViewAsType(source, R.id.tv_item_chat_message_list_feed_content, "field 'tvItemChatMessageListFeedContent'", TextView.class);
    target.civItemChatMessageListFeedImage = Utils.findRequiredViewAsType(source, R.id.civ_item_chat_message_list_feed_image, "field 'civItemChatMessageListFeedImage'", ChatFeedImageView.class);
    target.llItemChatMessageListFeedImage = Utils.findRequiredViewAsType(source, R.id.ll_item_chat_message_list_feed_image, "field 'llItemChatMessageListFeedImage'", LinearLayout.class);
    target.ivItemChatMessageListFeedVideoCover = Utils.findRequiredViewAsType(source, R.id.iv_item_chat_message_list_feed_video_cover, "field 'ivItemChatMessageListFeedVideoCover'", ImageView.class);
    target.tvItemChatMessageListFeedVideoTime = Utils.findRequiredViewAsType(source, R.id.tv_item_chat_message_list_feed_video_time, "field 'tvItemChatMessageListFeedVideoTime'", TextView.class);
    target.ivItemChatMessageListFeedVideoPlayIcon = Utils.findRequiredViewAsType(source, R.id.iv_item_chat_message_list_feed_video_play_icon, "field 'ivItemChatMessageListFeedVideoPlayIcon'", ImageView.class);
    // The video card's container is looked up after its cover, duration text and play icon, and
    // the blog and link cards follow the same order.
    target.clItemChatMessageListFeedVideo = Utils.findRequiredViewAsType(source, R.id.cl_item_chat_message_list_feed_video, "field 'clItemChatMessageListFeedVideo'", ConstraintLayout.class);
    target.ivItemChatMessageListFeedBlogCover = Utils.findRequiredViewAsType(source, R.id.iv_item_chat_message_list_feed_blog_cover, "field 'ivItemChatMessageListFeedBlogCover'", ImageView.class);
    target.tvItemChatMessageListFeedBlogTitle = Utils.findRequiredViewAsType(source, R.id.tv_item_chat_message_list_feed_blog_title, "field 'tvItemChatMessageListFeedBlogTitle'", TextView.class);
    target.clItemChatMessageListFeedBlog = Utils.findRequiredViewAsType(source, R.id.cl_item_chat_message_list_feed_blog, "field 'clItemChatMessageListFeedBlog'", ConstraintLayout.class);
    target.ivItemChatMessageListFeedParsingHrefCover = Utils.findRequiredViewAsType(source, R.id.iv_item_chat_message_list_feed_parsing_href_cover, "field 'ivItemChatMessageListFeedParsingHrefCover'", ImageView.class);
    target.tvItemChatMessageListFeedParsingHrefTitle = Utils.findRequiredViewAsType(source, R.id.tv_item_chat_message_list_feed_parsing_href_title, "field 'tvItemChatMessageListFeedParsingHrefTitle'", TextView.class);
    target.clItemChatMessageListFeedParsingHref = Utils.findRequiredViewAsType(source, R.id.cl_item_chat_message_list_feed_parsing_href, "field 'clItemChatMessageListFeedParsingHref'", ConstraintLayout.class);
    target.tvItemChatMessageListFeedHref = Utils.findRequiredViewAsType(source, R.id.tv_item_chat_message_list_feed_href, "field 'tvItemChatMessageListFeedHref'", TextView.class);
    // This field's name starts like the ConstraintLayout container fields, but the view is looked
    // up as a LinearLayout, so the layout must declare it as one.
    target.clItemChatMessageListFeedHref = Utils.findRequiredViewAsType(source, R.id.cl_item_chat_message_list_feed_href, "field 'clItemChatMessageListFeedHref'", LinearLayout.class);
    target.clItemChatMessageListFeedDelete = Utils.findRequiredViewAsType(source, R.id.cl_item_chat_message_list_feed_delete, "field 'clItemChatMessageListFeedDelete'", ConstraintLayout.class);
    target.drlItemChatMessageListFeed = Utils.findRequiredViewAsType(source, R.id.drl_item_chat_message_list_feed, "field 'drlItemChatMessageListFeed'", DiyRadiusLayout.class);
    target.tvItemChatMessageListFeedShareAuthor = Utils.findRequiredViewAsType(source, R.id.tv_item_chat_message_list_feed_share_author, "field 'tvItemChatMessageListFeedShareAuthor'", TextView.class);
    target.tvItemChatMessageListFeedShareContext = Utils.findRequiredViewAsType(source, R.id.tv_item_chat_message_list_feed_share_context, "field 'tvItemChatMessageListFeedShareContext'", TextView.class);
    target.llItemChatMessageListFeedShare = Utils.findRequiredViewAsType(source, R.id.ll_item_chat_message_list_feed_share, "field 'llItemChatMessageListFeedShare'", LinearLayout.class);
    // From here on the lookups cover the little-group card and then the post card, each under the
    // same required-view rule.
    target.ivItemChatMessageListLittleGroupAvatar = Utils.findRequiredViewAsType(source, R.id.iv_item_chat_message_list_little_group_avatar, "field 'ivItemChatMessageListLittleGroupAvatar'", ImageView.class);
    target.tvItemChatMessageListLittleGroupName = Utils.findRequiredViewAsType(source, R.id.tv_item_chat_message_list_little_group_name, "field 'tvItemChatMessageListLittleGroupName'", TextView.class);
    target.ivItemChatMessageListLittleGroupAvatarSecond = Utils.findRequiredViewAsType(source, R.id.iv_item_chat_message_list_little_group_avatar_second, "field 'ivItemChatMessageListLittleGroupAvatarSecond'", ImageView.class);
    target.tvItemChatMessageListLittleGroupDescription = Utils.findRequiredViewAsType(source, R.id.tv_item_chat_message_list_little_group_description, "field 'tvItemChatMessageListLittleGroupDescription'", TextView.class);
    target.tvItemChatMessageListLittleGroupCount = Utils.findRequiredViewAsType(source, R.id.tv_item_chat_message_list_little_group_count, "field 'tvItemChatMessageListLittleGroupCount'", TextView.class);
    target.drlItemChatMessageListLittleGroup = Utils.findRequiredViewAsType(source, R.id.drl_item_chat_message_list_little_group, "field 'drlItemChatMessageListLittleGroup'", DiyRadiusLayout.class);
    target.ivItemChatMessageListPostAvatar = Utils.findRequiredViewAsType(source, R.id.iv_item_chat_message_list_post_avatar, "field 'ivItemChatMessageListPostAvatar'", ImageView.class);
    target.tvItemChatMessageListPostName = Utils.findRequiredViewAsType(source, R.id.tv_item_chat_message_list_post_name, "field 'tvItemChatMessageListPostName'", TextView.class);
    target.ivItemChatMessageListPostAvatarSecond = Utils.findRequiredViewAsType(source, R.id.iv_item_chat_message_list_post_avatar_second, "field 'ivItemChatMessageListPostAvatarSecond'", ImageView.class);
    target.tvItemChatMessageListPostDescription = Utils.findRequiredViewAsType(source, R.id.tv_item_chat_message_list_post_description, "field 'tvItemChatMessageListPostDescription'", TextView.class);
    target.drlItemChatMessageListPost = Utils.findRequiredViewAsType(source, R.id.drl_item_chat_message_list_post, "field 'drlItemChatMessageListPost'", DiyRadiusLayout.class);
  }

  @Override
  public void unbind() {
    // Copies target into a local so the holder's fields can still be cleared after the member is
    // set to null.
    ChatMessageFeedViewHolder target = this.target;
    // A second call throws instead of clearing an already released holder.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the member first marks this binding as released.
    this.target = null;

    // Dropping each reference lets the item's views be garbage-collected even if the holder object
    // stays in use.
    target.ivItemChatMessageListFeedAvatar = null;
    target.ivItemChatMessageListFeedName = null;
    target.tvItemChatMessageListFeedContent = null;
    target.civItemChatMessageListFeedImage = null;
    target.llItemChatMessageListFeedImage = null;
    target.ivItemChatMessageListFeedVideoCover = null;
    target.tvItemChatMessageListFeedVideoTime = null;
    target.ivItemChatMessageListFeedVideoPlayIcon = null;
    target.clItemChatMessageListFeedVideo = null;
    target.ivItemChatMessageListFeedBlogCover = null;
    target.tvItemChatMessageListFeedBlogTitle = null;
    target.clItemChatMessageListFeedBlog = null;
    target.ivItemChatMessageListFeedParsingHrefCover = null;
    target.tvItemChatMessageListFeedParsingHrefTitle = null;
    target.clItemChatMessageListFeedParsingHref = null;
    target.tvItemChatMessageListFeedHref = null;
    target.clItemChatMessageListFeedHref = null;
    target.clItemChatMessageListFeedDelete = null;
    target.drlItemChatMessageListFeed = null;
    target.tvItemChatMessageListFeedShareAuthor = null;
    target.tvItemChatMessageListFeedShareContext = null;
    target.llItemChatMessageListFeedShare = null;
    target.ivItemChatMessageListLittleGroupAvatar = null;
    target.tvItemChatMessageListLittleGroupName = null;
    target.ivItemChatMessageListLittleGroupAvatarSecond = null;
    target.tvItemChatMessageListLittleGroupDescription = null;
    target.tvItemChatMessageListLittleGroupCount = null;
    target.drlItemChatMessageListLittleGroup = null;
    target.ivItemChatMessageListPostAvatar = null;
    target.tvItemChatMessageListPostName = null;
    target.ivItemChatMessageListPostAvatarSecond = null;
    target.tvItemChatMessageListPostDescription = null;
    target.drlItemChatMessageListPost = null;

    // The base fields are released last, the reverse of the constructor's order.
    super.unbind();
  }
}
