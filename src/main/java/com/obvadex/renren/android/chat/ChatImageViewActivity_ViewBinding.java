/*
 * Butter Knife binding for ChatImageViewActivity: it finds the full-size photo view, the small
 * preload image, the title bar and the loading progress bar in a source view and stores them in
 * the activity's fields, which unbind sets back to null.
 */
package com.obvadex.renren.android.chat;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.obvadex.renren.android.photo.RenrenPhotoView;
import com.obvadex.renren.android.ui.newui.TitleBar;

public class ChatImageViewActivity_ViewBinding implements Unbinder {
  private ChatImageViewActivity target;

  @UiThread
  public ChatImageViewActivity_ViewBinding(ChatImageViewActivity target) {
    // Activity form of the binding: the window's decor view is the search root, so the content
    // view must be set before this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChatImageViewActivity_ViewBinding(ChatImageViewActivity target, View source) {
    this.target = target;

    target.mChatPhotoView = Utils.findRequiredViewAsType(source, R.id.chat_photo_imageview, "field 'mChatPhotoView'", RenrenPhotoView.class);
    target.preloadImageView = Utils.findRequiredViewAsType(source, R.id.chat_photo_small_imageview, "field 'preloadImageView'", AutoAttachRecyclingImageView.class);
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.titlebar, "field 'titleBar'", TitleBar.class);
    target.loadingProgressBar = Utils.findRequiredViewAsType(source, R.id.chat_photo_loading_progressbar, "field 'loadingProgressBar'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChatImageViewActivity target = this.target;
    // Unbinding twice throws, since target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mChatPhotoView = null;
    target.preloadImageView = null;
    target.titleBar = null;
    target.loadingProgressBar = null;
  }
}
