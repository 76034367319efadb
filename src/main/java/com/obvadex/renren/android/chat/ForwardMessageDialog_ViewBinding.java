/*
 * Connects the views of a forward-message dialog's layout to the dialog's fields, and later
 * disconnects them. The constructor looks up twenty-nine view ids under a root view and stores
 * each typed result in the matching field of the target. The one-argument form uses the root of
 * the dialog's window as that view. unbind releases every reference by nulling the same fields and
 * forgetting the target, so it must come after construction and may run only once. A field added
 * to the binding has to be handled in both places to keep binding and release in step.
 */
package com.obvadex.renren.android.chat;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.obvadex.renren.android.ui.CoolEmotionLayout;

public class ForwardMessageDialog_ViewBinding implements Unbinder {
  /**
   * Held only until unbind and null afterwards, which is how a second unbind is detected.
   */
  private ForwardMessageDialog target;

  /**
   * Uses the dialog window's decor view as the search root, so the dialog's content must already
   * be set when this runs or the lookups below will not find their views.
   */
  public ForwardMessageDialog_ViewBinding(ForwardMessageDialog target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Any view may serve as source; each lookup searches its whole subtree for the id.
   */
  public ForwardMessageDialog_ViewBinding(ForwardMessageDialog target, View source) {
    this.target = target;

    // findRequiredViewAsType throws IllegalStateException when the id is absent under source or
    // the found view is not of the given class, and the quoted field name appears in that message.
    target.tvForwardContent = Utils.findRequiredViewAsType(source, R.id.tv_forward_content, "field 'tvForwardContent'", TextView.class);
    target.dialogVideoImage = Utils.findRequiredViewAsType(source, R.id.dialog_video_image, "field 'dialogVideoImage'", AutoAttachRecyclingImageView.class);
    target.dialogFeedAreaVideo = Utils.findRequiredViewAsType(source, R.id.dialog_feed_area_video, "field 'dialogFeedAreaVideo'", RelativeLayout.class);
    target.tvForwardImage = Utils.findRequiredViewAsType(source, R.id.tv_forward_image, "field 'tvForwardImage'", AutoAttachRecyclingImageView.class);
    target.forwardShareFeed = Utils.findRequiredViewAsType(source, R.id.forward_share_feed, "field 'forwardShareFeed'", LinearLayout.class);
    target.etLeaveMessage = Utils.findRequiredViewAsType(source, R.id.et_leave_message, "field 'etLeaveMessage'", EditText.class);
    target.btnCardshareSend = Utils.findRequiredViewAsType(source, R.id.btn_cardshare_send, "field 'btnCardshareSend'", TextView.class);
    target.ivCardshareClose = Utils.findRequiredViewAsType(source, R.id.iv_cardshare_close, "field 'ivCardshareClose'", TextView.class);
    target.frowardHeadRecyler = Utils.findRequiredViewAsType(source, R.id.froward_head_recyler, "field 'frowardHeadRecyler'", RecyclerView.class);
    target.forwardHeadName = Utils.findRequiredViewAsType(source, R.id.forward_head_name, "field 'forwardHeadName'", TextView.class);
    target.forwardVideoDuration = Utils.findRequiredViewAsType(source, R.id.forward_video_duration, "field 'forwardVideoDuration'", TextView.class);
    target.tvForwardFeedImage = Utils.findRequiredViewAsType(source, R.id.tv_forward_feed_image, "field 'tvForwardFeedImage'", AutoAttachRecyclingImageView.class);
    target.forwardPhotoSize = Utils.findRequiredViewAsType(source, R.id.forward_photo_size, "field 'forwardPhotoSize'", TextView.class);
    target.forwardFeedImage = Utils.findRequiredViewAsType(source, R.id.forward_feed_image, "field 'forwardFeedImage'", RelativeLayout.class);
    target.dialogBlogImage = Utils.findRequiredViewAsType(source, R.id.dialog_blog_image, "field 'dialogBlogImage'", AutoAttachRecyclingImageView.class);
    target.forwardBlogLogo = Utils.findRequiredViewAsType(source, R.id.forward_blog_logo, "field 'forwardBlogLogo'", TextView.class);
    target.forwardFeedBlog = Utils.findRequiredViewAsType(source, R.id.forward_feed_blog, "field 'forwardFeedBlog'", RelativeLayout.class);
    target.feedVideoImage = Utils.findRequiredViewAsType(source, R.id.feed_video_image, "field 'feedVideoImage'", AutoAttachRecyclingImageView.class);
    target.feedVideoDuration = Utils.findRequiredViewAsType(source, R.id.feed_video_duration, "field 'feedVideoDuration'", TextView.class);
    target.forwardFeedVideo = Utils.findRequiredViewAsType(source, R.id.forward_feed_video, "field 'forwardFeedVideo'", RelativeLayout.class);
    target.dialogPhotoTitile = Utils.findRequiredViewAsType(source, R.id.dialog_photo_titile, "field 'dialogPhotoTitile'", TextView.class);
    target.dialogPhotoContext = Utils.findRequiredViewAsType(source, R.id.dialog_photo_context, "field 'dialogPhotoContext'", TextView.class);
    target.tvForwardFeedTopic = Utils.findRequiredViewAsType(source, R.id.tv_forward_feed_topic, "field 'tvForwardFeedTopic'", AutoAttachRecyclingImageView.class);
    target.dialogPhotoLink = Utils.findRequiredViewAsType(source, R.id.dialog_photo_link, "field 'dialogPhotoLink'", TextView.class);
    target.dialogLinkImage = Utils.findRequiredViewAsType(source, R.id.dialog_link_image, "field 'dialogLinkImage'", AutoAttachRecyclingImageView.class);
    target.forwardLinkLogo = Utils.findRequiredViewAsType(source, R.id.forward_link_logo, "field 'forwardLinkLogo'", ImageView.class);
    target.forwardFeedLink = Utils.findRequiredViewAsType(source, R.id.forward_feed_link, "field 'forwardFeedLink'", RelativeLayout.class);
    target.tvForwardFeedNamecard = Utils.findRequiredViewAsType(source, R.id.tv_forward_feed_namecard, "field 'tvForwardFeedNamecard'", AutoAttachRecyclingImageView.class);
    // A failing lookup aborts the constructor part way, so fields bound before it stay assigned
    // while the later ones keep their earlier values.
    target.chatForwardCoolemotion = Utils.findRequiredViewAsType(source, R.id.chat_forward_coolemotion, "field 'chatForwardCoolemotion'", CoolEmotionLayout.class);
  }

  @Override
  public void unbind() {
    // Reads the target into a local before clearing the field so the nulling below still has a
    // dialog to work on.
    ForwardMessageDialog target = this.target;
    // A second call fails here instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each view field drops the dialog's hold on the view tree so the views can be
    // collected even while the dialog object lives on; code that reads these fields after unbind
    // gets null.
    target.tvForwardContent = null;
    target.dialogVideoImage = null;
    target.dialogFeedAreaVideo = null;
    target.tvForwardImage = null;
    target.forwardShareFeed = null;
    target.etLeaveMessage = null;
    target.btnCardshareSend = null;
    target.ivCardshareClose = null;
    target.frowardHeadRecyler = null;
    target.forwardHeadName = null;
    target.forwardVideoDuration = null;
    target.tvForwardFeedImage = null;
    target.forwardPhotoSize = null;
    target.forwardFeedImage = null;
    target.dialogBlogImage = null;
    target.forwardBlogLogo = null;
    target.forwardFeedBlog = null;
    target.feedVideoImage = null;
    target.feedVideoDuration = null;
    target.forwardFeedVideo = null;
    target.dialogPhotoTitile = null;
    target.dialogPhotoContext = null;
    target.tvForwardFeedTopic = null;
    target.dialogPhotoLink = null;
    target.dialogLinkImage = null;
    target.forwardLinkLogo = null;
    target.forwardFeedLink = null;
    target.tvForwardFeedNamecard = null;
    target.chatForwardCoolemotion = null;
  }
}
