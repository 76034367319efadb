/*
 * Connects an AccountSuccessActivity to its layout. The constructor looks up each required view
 * under a root view, assigns it to the matching activity field, and attaches one debounced click
 * listener to the green back area. That listener calls the activity's no-argument onViewClicked().
 * unbind() clears every field and the listener; calling it a second time throws
 * IllegalStateException.
 */
package com.obvadex.renren.login.activitys;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvadex.renren.R;
import com.obvadex.renren.common.views.CircleImageView;

public class AccountSuccessActivity_ViewBinding implements Unbinder {
  private AccountSuccessActivity target;

  /**
   * Holds the green back view only so unbind() can remove its listener; the activity has no field
   * for it.
   */
  private View view2131493104;

  @UiThread
  public AccountSuccessActivity_ViewBinding(AccountSuccessActivity target) {
    // Searches from the window's decor view, which needs the activity's content view set first.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AccountSuccessActivity_ViewBinding(final AccountSuccessActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup throws IllegalStateException if the id is missing or the view's class does not
    // match, naming the field from the quoted text in the message.
    target.tvRenrenwangRecallTopTotalNumber = Utils.findRequiredViewAsType(source, R.id.tv_renrenwang_recall_top_total_number, "field 'tvRenrenwangRecallTopTotalNumber'", TextView.class);
    target.tvRenrenwangRecallTopTip = Utils.findRequiredViewAsType(source, R.id.tv_renrenwang_recall_top_tip, "field 'tvRenrenwangRecallTopTip'", TextView.class);
    target.tvRenrenwangRecallTopTitle = Utils.findRequiredViewAsType(source, R.id.tv_renrenwang_recall_top_title, "field 'tvRenrenwangRecallTopTitle'", TextView.class);
    target.tvRenrenwangRecallTopAccountNumber = Utils.findRequiredViewAsType(source, R.id.tv_renrenwang_recall_top_account_number, "field 'tvRenrenwangRecallTopAccountNumber'", TextView.class);
    target.llRenrenwangRecallTopTitle = Utils.findRequiredViewAsType(source, R.id.ll_renrenwang_recall_top_title, "field 'llRenrenwangRecallTopTitle'", LinearLayout.class);
    // The cast requires the layout to declare this id as a CircleImageView; a plain ImageView
    // there would fail at bind time.
    target.ivUserAvatar = Utils.findRequiredViewAsType(source, R.id.iv_user_avatar, "field 'ivUserAvatar'", CircleImageView.class);
    target.tvUserName1 = Utils.findRequiredViewAsType(source, R.id.tv_user_name1, "field 'tvUserName1'", TextView.class);
    target.tvUserId1 = Utils.findRequiredViewAsType(source, R.id.tv_user_id1, "field 'tvUserId1'", TextView.class);
    target.renrenwangRegistDateText = Utils.findRequiredViewAsType(source, R.id.renrenwang_regist_date_text, "field 'renrenwangRegistDateText'", TextView.class);
    target.rlRenrenwangAvatarLayout = Utils.findRequiredViewAsType(source, R.id.rl_renrenwang_avatar_layout, "field 'rlRenrenwangAvatarLayout'", RelativeLayout.class);
    target.ivRenrenwanRegist = Utils.findRequiredViewAsType(source, R.id.iv_renrenwan_regist, "field 'ivRenrenwanRegist'", ImageView.class);
    target.tvRenrenwangRegistTimer = Utils.findRequiredViewAsType(source, R.id.tv_renrenwang_regist_timer, "field 'tvRenrenwangRegistTimer'", TextView.class);
    target.tvRenrenwangRegistDate = Utils.findRequiredViewAsType(source, R.id.tv_renrenwang_regist_date, "field 'tvRenrenwangRegistDate'", TextView.class);
    target.tvRenrenwangLastLoginText = Utils.findRequiredViewAsType(source, R.id.tv_renrenwang_last_login_text, "field 'tvRenrenwangLastLoginText'", TextView.class);
    target.rlRenrenwangTime4Layout = Utils.findRequiredViewAsType(source, R.id.rl_renrenwang_time4_layout, "field 'rlRenrenwangTime4Layout'", RelativeLayout.class);
    target.iconRenrenwangLastDate = Utils.findRequiredViewAsType(source, R.id.icon_renrenwang_last_date, "field 'iconRenrenwangLastDate'", ImageView.class);
    target.tvUserId = Utils.findRequiredViewAsType(source, R.id.tv_user_id, "field 'tvUserId'", TextView.class);
    target.tvRenrenwangLastLoginDate = Utils.findRequiredViewAsType(source, R.id.tv_renrenwang_last_login_date, "field 'tvRenrenwangLastLoginDate'", TextView.class);
    target.llRenrenwangIncludeLayout = Utils.findRequiredViewAsType(source, R.id.ll_renrenwang_include_layout, "field 'llRenrenwangIncludeLayout'", LinearLayout.class);
    // Found only to receive a click, which is why the quoted text mentions the method and no
    // field.
    view = Utils.findRequiredView(source, R.id.rl_renrenwang_shadow_green_back, "method 'onViewClicked'");
    view2131493104 = view;
    // The debounced listener ignores a repeat tap that arrives before the first one is released,
    // so one tap starts one regress request.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The clicked view is discarded because the activity's handler takes no argument; it
        // always sends the stored user ID.
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AccountSuccessActivity target = this.target;
    // A null target means unbind already ran, so the second call stops here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first marks the binding released even if a later step throws.
    this.target = null;

    // Nulling the fields keeps the activity from holding views after unbinding, and any later use
    // of them throws NullPointerException.
    target.tvRenrenwangRecallTopTotalNumber = null;
    target.tvRenrenwangRecallTopTip = null;
    target.tvRenrenwangRecallTopTitle = null;
    target.tvRenrenwangRecallTopAccountNumber = null;
    target.llRenrenwangRecallTopTitle = null;
    target.ivUserAvatar = null;
    target.tvUserName1 = null;
    target.tvUserId1 = null;
    target.renrenwangRegistDateText = null;
    target.rlRenrenwangAvatarLayout = null;
    target.ivRenrenwanRegist = null;
    target.tvRenrenwangRegistTimer = null;
    target.tvRenrenwangRegistDate = null;
    target.tvRenrenwangLastLoginText = null;
    target.rlRenrenwangTime4Layout = null;
    target.iconRenrenwangLastDate = null;
    target.tvUserId = null;
    target.tvRenrenwangLastLoginDate = null;
    target.llRenrenwangIncludeLayout = null;

    // Removing the listener drops the anonymous class's reference to the activity before the view
    // reference itself is cleared.
    view2131493104.setOnClickListener(null);
    view2131493104 = null;
  }
}
