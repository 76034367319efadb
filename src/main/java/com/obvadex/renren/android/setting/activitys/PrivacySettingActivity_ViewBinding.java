/*
 * Assigns PrivacySettingActivity's four SlipButton fields from views found by id under a root view
 * and nulls them in unbind; no click listeners are attached here.
 */
package com.obvadex.renren.android.setting.activitys;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.view.SlipButton;

public class PrivacySettingActivity_ViewBinding implements Unbinder {
  private PrivacySettingActivity target;

  public PrivacySettingActivity_ViewBinding(PrivacySettingActivity target) {
    // The decor view makes the lookups cover the whole window, so the content view must already be
    // set.
    this(target, target.getWindow().getDecorView());
  }

  public PrivacySettingActivity_ViewBinding(PrivacySettingActivity target, View source) {
    this.target = target;

    target.ivIsAddFriend = Utils.findRequiredViewAsType(source, R.id.iv_is_add_friend, "field 'ivIsAddFriend'", SlipButton.class);
    target.ivIsFocusFriend = Utils.findRequiredViewAsType(source, R.id.iv_is_focus_friend, "field 'ivIsFocusFriend'", SlipButton.class);
    target.switch_privacy_talk = Utils.findRequiredViewAsType(source, R.id.switch_privacy_talk, "field 'switch_privacy_talk'", SlipButton.class);
    // The field feedPrivacySwitch is bound to the id tv_switch_feed_privacy, so renaming either
    // side must keep this pairing.
    target.feedPrivacySwitch = Utils.findRequiredViewAsType(source, R.id.tv_switch_feed_privacy, "field 'feedPrivacySwitch'", SlipButton.class);
  }

  @Override
  public void unbind() {
    PrivacySettingActivity target = this.target;
    // unbind can run only once; a second call throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivIsAddFriend = null;
    target.ivIsFocusFriend = null;
    target.switch_privacy_talk = null;
    target.feedPrivacySwitch = null;
  }
}
