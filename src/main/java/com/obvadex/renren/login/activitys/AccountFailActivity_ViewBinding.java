/*
 * Connects an AccountFailActivity to its layout. The constructor looks up every required view
 * under a root view and stores most of them in the activity's fields. It attaches debounced click
 * listeners to three views, and each listener forwards the clicked view to the activity's
 * onViewClicked(View). unbind() undoes both steps, and a second call throws.
 */
package com.obvadex.renren.login.activitys;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvadex.renren.R;

public class AccountFailActivity_ViewBinding implements Unbinder {
  private AccountFailActivity target;

  /**
   * Each clicked view is kept here only so unbind() can detach its listener. This one is the back
   * layout, and the next two are the register and retrieve rows, which have no field on the
   * activity.
   */
  private View view2131493071;

  private View view2131493100;

  private View view2131493101;

  @UiThread
  public AccountFailActivity_ViewBinding(AccountFailActivity target) {
    // Uses the window's decor view as the search root, so the activity's content view must already
    // be set when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AccountFailActivity_ViewBinding(final AccountFailActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws IllegalStateException if the id is absent or the view has
    // another type, and the quoted text names the field in that message.
    target.tvRenrenwangRecallTopTotalNumber = Utils.findRequiredViewAsType(source, R.id.tv_renrenwang_recall_top_total_number, "field 'tvRenrenwangRecallTopTotalNumber'", TextView.class);
    target.tvRenrenwangRecallTopTip = Utils.findRequiredViewAsType(source, R.id.tv_renrenwang_recall_top_tip, "field 'tvRenrenwangRecallTopTip'", TextView.class);
    target.tvRenrenwangRecallTopTitle = Utils.findRequiredViewAsType(source, R.id.tv_renrenwang_recall_top_title, "field 'tvRenrenwangRecallTopTitle'", TextView.class);
    target.tvRenrenwangRecallTopAccountNumber = Utils.findRequiredViewAsType(source, R.id.tv_renrenwang_recall_top_account_number, "field 'tvRenrenwangRecallTopAccountNumber'", TextView.class);
    target.llRenrenwangRecallTopTitle = Utils.findRequiredViewAsType(source, R.id.ll_renrenwang_recall_top_title, "field 'llRenrenwangRecallTopTitle'", LinearLayout.class);
    target.tvRenrenwangUserInfo = Utils.findRequiredViewAsType(source, R.id.tv_renrenwang_user_info, "field 'tvRenrenwangUserInfo'", TextView.class);
    // Looked up as a plain View with no cast, so any view type in the layout is accepted.
    target.viewRenrenwangAccountFailLine = Utils.findRequiredView(source, R.id.view_renrenwang_account_fail_line, "field 'viewRenrenwangAccountFailLine'");
    target.tvRenrenwangFailReason = Utils.findRequiredViewAsType(source, R.id.tv_renrenwang_fail_reason, "field 'tvRenrenwangFailReason'", TextView.class);
    target.tvRenrenwangPromatBtn = Utils.findRequiredViewAsType(source, R.id.tv_renrenwang_promat_btn, "field 'tvRenrenwangPromatBtn'", TextView.class);
    target.tvRenrenwangPromatText = Utils.findRequiredViewAsType(source, R.id.tv_renrenwang_promat_text, "field 'tvRenrenwangPromatText'", TextView.class);
    // The back layout fills a field and also gets a click handler, so it is found once as a View
    // and then cast for the field.
    view = Utils.findRequiredView(source, R.id.rl_renrenwang_back, "field 'rlRenrenwangBack' and method 'onViewClicked'");
    target.rlRenrenwangBack = Utils.castView(view, R.id.rl_renrenwang_back, "field 'rlRenrenwangBack'", RelativeLayout.class);
    view2131493071 = view;
    // The debounced listener drops a second tap that arrives before the first has been released.
    // It passes the clicked view along so onViewClicked can tell the three views apart.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The register and retrieve rows only get a listener; the activity keeps no field for them.
    view = Utils.findRequiredView(source, R.id.rl_renrenwang_register_account, "method 'onViewClicked'");
    view2131493100 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_renrenwang_retrieve_account, "method 'onViewClicked'");
    view2131493101 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AccountFailActivity target = this.target;
    // target doubles as a released flag, so a second unbind fails here before touching any view.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvRenrenwangRecallTopTotalNumber = null;
    target.tvRenrenwangRecallTopTip = null;
    target.tvRenrenwangRecallTopTitle = null;
    target.tvRenrenwangRecallTopAccountNumber = null;
    target.llRenrenwangRecallTopTitle = null;
    target.tvRenrenwangUserInfo = null;
    target.viewRenrenwangAccountFailLine = null;
    target.tvRenrenwangFailReason = null;
    target.tvRenrenwangPromatBtn = null;
    target.tvRenrenwangPromatText = null;
    target.rlRenrenwangBack = null;

    // Detaching the listeners drops their hold on the activity, which the anonymous classes
    // capture through target.
    view2131493071.setOnClickListener(null);
    view2131493071 = null;
    view2131493100.setOnClickListener(null);
    view2131493100 = null;
    view2131493101.setOnClickListener(null);
    view2131493101 = null;
  }
}
