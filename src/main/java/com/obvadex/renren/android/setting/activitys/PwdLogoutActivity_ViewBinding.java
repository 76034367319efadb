/*
 * Looks up the four views of PwdLogoutActivity by id, assigns them to its fields, and clears them
 * again on unbind.
 */
package com.obvadex.renren.android.setting.activitys;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obvadex.renren.android.R;

public class PwdLogoutActivity_ViewBinding implements Unbinder {
  private PwdLogoutActivity target;

  public PwdLogoutActivity_ViewBinding(PwdLogoutActivity target) {
    // With no explicit root, views are searched under the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  public PwdLogoutActivity_ViewBinding(PwdLogoutActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws, naming the field, if the id is absent from the layout or the
    // view found has a different type.
    target.ivPwdLogoutBack = Utils.findRequiredViewAsType(source, R.id.iv_pwd_logout_back, "field 'ivPwdLogoutBack'", ImageView.class);
    target.etPwdLogoutOne = Utils.findRequiredViewAsType(source, R.id.et_pwd_logout_one, "field 'etPwdLogoutOne'", EditText.class);
    target.rtPwdLogoutTwo = Utils.findRequiredViewAsType(source, R.id.et_pwd_logout_two, "field 'rtPwdLogoutTwo'", EditText.class);
    target.tvPwdLogoutNumberCommit = Utils.findRequiredViewAsType(source, R.id.tv_pwd_logout_number_commit, "field 'tvPwdLogoutNumberCommit'", TextView.class);
  }

  @Override
  public void unbind() {
    PwdLogoutActivity target = this.target;
    // A second unbind throws, because the first call already nulled the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivPwdLogoutBack = null;
    target.etPwdLogoutOne = null;
    target.rtPwdLogoutTwo = null;
    target.tvPwdLogoutNumberCommit = null;
  }
}
