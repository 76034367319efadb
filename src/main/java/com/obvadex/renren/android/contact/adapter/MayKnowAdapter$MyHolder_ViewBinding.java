/*
 * Fills the five view fields of a MayKnowAdapter.MyHolder from a source view by id, and clears
 * them again on unbind. The constructor fails if any id is missing or its view has the wrong type,
 * since findRequiredViewAsType is used, and the string passed names the field in that error.
 */
package com.obvadex.renren.android.contact.adapter;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obvadex.renren.android.R;

/**
 * @ClassName MayKnowAdapter$MyHolder_ViewBinding
 * @package com.obvadex.renren.android.contact.adapter
 */
public class MayKnowAdapter$MyHolder_ViewBinding implements Unbinder {
  private MayKnowAdapter.MyHolder target;

  @UiThread
  public MayKnowAdapter$MyHolder_ViewBinding(MayKnowAdapter.MyHolder target, View source) {
    this.target = target;

    target.tvContactMayKnowAvatar = Utils.findRequiredViewAsType(source, R.id.tv_contact_may_know_avatar, "field 'tvContactMayKnowAvatar'", ImageView.class);
    target.tvContactName = Utils.findRequiredViewAsType(source, R.id.tv_contact_name, "field 'tvContactName'", TextView.class);
    target.tvContactNumberFriends = Utils.findRequiredViewAsType(source, R.id.tv_contact_number_friends, "field 'tvContactNumberFriends'", TextView.class);
    target.ivRenrenwangClose = Utils.findRequiredViewAsType(source, R.id.iv_renrenwang_close, "field 'ivRenrenwangClose'", ImageView.class);
    target.tvRenrenwangFollow = Utils.findRequiredViewAsType(source, R.id.tv_renrenwang_follow, "field 'tvRenrenwangFollow'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // target is nulled before the fields, so a second unbind throws IllegalStateException instead
    // of clearing twice; subclasses overriding unbind must call it, as CallSuper marks.
    MayKnowAdapter.MyHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvContactMayKnowAvatar = null;
    target.tvContactName = null;
    target.tvContactNumberFriends = null;
    target.ivRenrenwangClose = null;
    target.tvRenrenwangFollow = null;
  }
}
