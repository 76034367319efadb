/*
 * Binds the five display views of AccountProhibitionActivity to its fields and attaches debounced
 * click listeners to the back and appeal views, both of which call onViewClicked. unbind clears
 * those fields, detaches both listeners and can run only once. Only the two clickable views are
 * held in this object, since the activity has no fields for them.
 */
package com.obvadex.renren.android.login.activitys;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvadex.renren.android.R;

public class AccountProhibitionActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null here means the bindings were already cleared.
   */
  private AccountProhibitionActivity target;

  private View ivBackView;
  private View tvAccountProhibitionToAppealView;

  /**
   * Binds against the window decor view, so the activity's content must be set before this runs or
   * the required lookups throw.
   */
  public AccountProhibitionActivity_ViewBinding(AccountProhibitionActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public AccountProhibitionActivity_ViewBinding(final AccountProhibitionActivity target,
      View source) {
    this.target = target;

    View view;
    // Each lookup throws, naming the field, if the id is missing or the view has another class, so
    // layout problems surface at bind time.
    target.tvAccountProhibitionUserInfoUid = Utils.findRequiredViewAsType(source, R.id.tv_account_prohibition_user_info_uid, "field 'tvAccountProhibitionUserInfoUid'", TextView.class);
    target.tvAccountProhibitionUserInfoReason = Utils.findRequiredViewAsType(source, R.id.tv_account_prohibition_user_info_reason, "field 'tvAccountProhibitionUserInfoReason'", TextView.class);
    target.tvAccountProhibitionUserInfoStartTime = Utils.findRequiredViewAsType(source, R.id.tv_account_prohibition_user_info_start_time, "field 'tvAccountProhibitionUserInfoStartTime'", TextView.class);
    target.tvAccountProhibitionUserInfoEndTime = Utils.findRequiredViewAsType(source, R.id.tv_account_prohibition_user_info_end_time, "field 'tvAccountProhibitionUserInfoEndTime'", TextView.class);
    target.clAccountProhibition = Utils.findRequiredViewAsType(source, R.id.cl_account_prohibition, "field 'clAccountProhibition'", ConstraintLayout.class);
    // The back view is not stored on the activity; this object keeps the only reference, for use
    // in unbind.
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onViewClicked'");
    ivBackView = view;
    // Debounced so fast repeated taps do not call onViewClicked twice; the activity branches on
    // the view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_account_prohibition_to_appeal, "method 'onViewClicked'");
    tvAccountProhibitionToAppealView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    AccountProhibitionActivity target = this.target;
    // A second unbind throws here before touching anything.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvAccountProhibitionUserInfoUid = null;
    target.tvAccountProhibitionUserInfoReason = null;
    target.tvAccountProhibitionUserInfoStartTime = null;
    target.tvAccountProhibitionUserInfoEndTime = null;
    target.clAccountProhibition = null;

    // Detaching the click listeners stops them from holding the activity after unbind.
    ivBackView.setOnClickListener(null);
    ivBackView = null;
    tvAccountProhibitionToAppealView.setOnClickListener(null);
    tvAccountProhibitionToAppealView = null;
  }
}
