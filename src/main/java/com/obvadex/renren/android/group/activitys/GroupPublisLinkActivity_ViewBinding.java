/*
 * Finds the link screen's six views by id and assigns them, cast to their declared types, to the
 * fields of a GroupPublisLinkActivity; unbind clears them again. No click listeners are attached
 * here, because that activity sets up its own in code. Every lookup is required, so a missing or
 * mistyped view makes construction throw.
 */
package com.obvadex.renren.android.group.activitys;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.publisher.activity.ClipHintView;
import com.obvadex.renren.android.publisher.album.TitleBarLayout;

public class GroupPublisLinkActivity_ViewBinding implements Unbinder {
  private GroupPublisLinkActivity target;

  @UiThread
  public GroupPublisLinkActivity_ViewBinding(GroupPublisLinkActivity target) {
    // Uses the window's decor view as the search root, so the content layout must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GroupPublisLinkActivity_ViewBinding(GroupPublisLinkActivity target, View source) {
    this.target = target;

    target.titleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'titleBar'", TitleBarLayout.class);
    target.groupPublishLinkEt = Utils.findRequiredViewAsType(source, R.id.group_publish_link_et, "field 'groupPublishLinkEt'", EditText.class);
    target.groupPublishLinkRenameEt = Utils.findRequiredViewAsType(source, R.id.group_publish_link_rename_et, "field 'groupPublishLinkRenameEt'", EditText.class);
    target.clipHintView = Utils.findRequiredViewAsType(source, R.id.clipHintView, "field 'clipHintView'", ClipHintView.class);
    target.addlinkClearIv = Utils.findRequiredViewAsType(source, R.id.addlink_clear_iv, "field 'addlinkClearIv'", ImageView.class);
    target.renameClearIv = Utils.findRequiredViewAsType(source, R.id.rename_clear_iv, "field 'renameClearIv'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GroupPublisLinkActivity target = this.target;
    // target is cleared just below, so a second unbind throws here instead of clearing the fields
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleBar = null;
    target.groupPublishLinkEt = null;
    target.groupPublishLinkRenameEt = null;
    target.clipHintView = null;
    target.addlinkClearIv = null;
    target.renameClearIv = null;
  }
}
