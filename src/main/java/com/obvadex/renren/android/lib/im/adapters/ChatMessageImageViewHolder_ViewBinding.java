package com.obvadex.renren.android.lib.im.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import androidx.annotation.UiThread;
import butterknife.internal.Utils;
import com.obvadex.renren.android.lib.im.R;
import java.lang.IllegalStateException;
import java.lang.Override;

/**
 * Binds the image message holder's views: the constructor first lets the base binding bind the
 * common views, then finds the image, the sending background and the sending progress bar in
 * source and stores them on the target. unbind clears these three fields before letting the base
 * clear its own, so the target holds no views afterwards.
 */
public class ChatMessageImageViewHolder_ViewBinding extends BaseChatMessageViewHolder_ViewBinding {
  private ChatMessageImageViewHolder target;

  @UiThread
  public ChatMessageImageViewHolder_ViewBinding(ChatMessageImageViewHolder target, View source) {
    super(target, source);

    this.target = target;

    // The quoted field text is only used to name the field in the error raised when the id is
    // absent from the layout.
    target.ivItemChatMessageListImage = Utils.findRequiredViewAsType(source, R.id.iv_item_chat_message_list_image, "field 'ivItemChatMessageListImage'", ImageView.class);
    target.vItemChatMessageListImageSendingBg = Utils.findRequiredView(source, R.id.v_item_chat_message_list_image_sending_bg, "field 'vItemChatMessageListImageSendingBg'");
    target.pbItemChatMessageListImageSending = Utils.findRequiredViewAsType(source, R.id.pb_item_chat_message_list_image_sending, "field 'pbItemChatMessageListImageSending'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    ChatMessageImageViewHolder target = this.target;
    // target is nulled on the first unbind, so a second call throws here instead of clearing
    // fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivItemChatMessageListImage = null;
    target.vItemChatMessageListImageSendingBg = null;
    target.pbItemChatMessageListImageSending = null;

    super.unbind();
  }
}
