/*
 * Wires FindAccountSecondActivity to its layout as a ButterKnife Unbinder. The constructor looks
 * up thirteen required views by id and stores each in the activity's fields. It then attaches
 * debounced click listeners to three bottom-bar views, and all three forward to the activity's
 * onViewClicked. unbind reverses both steps and may run only once per instance. The constructor
 * must run after the activity's content view is set, because every lookup starts from the given
 * root view.
 */
package com.obvadex.renren.login.activitys;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvadex.renren.R;

public class FindAccountSecondActivity_ViewBinding implements Unbinder {
  private FindAccountSecondActivity target;

  /**
   * Kept only so unbind can remove the listener set on the confirm-search view; the two fields
   * below do the same for the appeal and login views.
   */
  private View view2131493087;

  private View view2131493086;

  private View view2131493088;

  @UiThread
  public FindAccountSecondActivity_ViewBinding(FindAccountSecondActivity target) {
    // Uses the window's decor view as the search root, so every id below must exist somewhere in
    // the activity's inflated hierarchy.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FindAccountSecondActivity_ViewBinding(final FindAccountSecondActivity target,
      View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is absent or the view is not of the given class, and the
    // message carries the quoted field description. A layout change therefore fails here at bind
    // time, not later as a null field.
    target.tvRenrenwangRecallTopTotalNumber = Utils.findRequiredViewAsType(source, R.id.tv_renrenwang_recall_top_total_number, "field 'tvRenrenwangRecallTopTotalNumber'", TextView.class);
    target.tvRenrenwangRecallTopTip = Utils.findRequiredViewAsType(source, R.id.tv_renrenwang_recall_top_tip, "field 'tvRenrenwangRecallTopTip'", TextView.class);
    target.tvRenrenwangRecallTopTitle = Utils.findRequiredViewAsType(source, R.id.tv_renrenwang_recall_top_title, "field 'tvRenrenwangRecallTopTitle'", TextView.class);
    target.tvRenrenwangRecallTopAccountNumber = Utils.findRequiredViewAsType(source, R.id.tv_renrenwang_recall_top_account_number, "field 'tvRenrenwangRecallTopAccountNumber'", TextView.class);
    target.llRenrenwangRecallTopTitle = Utils.findRequiredViewAsType(source, R.id.ll_renrenwang_recall_top_title, "field 'llRenrenwangRecallTopTitle'", LinearLayout.class);
    target.ivRenrenwangRecallFindAccountSecondUserAvatar = Utils.findRequiredViewAsType(source, R.id.iv_renrenwang_recall_find_account_second_user_avatar, "field 'ivRenrenwangRecallFindAccountSecondUserAvatar'", ImageView.class);
    target.tvRenrenwangRecallFindAccountSecondUserName = Utils.findRequiredViewAsType(source, R.id.tv_renrenwang_recall_find_account_second_user_name, "field 'tvRenrenwangRecallFindAccountSecondUserName'", TextView.class);
    target.tvRenrenwangRecallFindAccountSecondUserId = Utils.findRequiredViewAsType(source, R.id.tv_renrenwang_recall_find_account_second_user_id, "field 'tvRenrenwangRecallFindAccountSecondUserId'", TextView.class);
    target.tvRenrenwangRecallFindAccountSecondUserSchool = Utils.findRequiredViewAsType(source, R.id.tv_renrenwang_recall_find_account_second_user_school, "field 'tvRenrenwangRecallFindAccountSecondUserSchool'", TextView.class);
    target.tvRenrenwangRecallFindAccountSecondPhoneTip = Utils.findRequiredViewAsType(source, R.id.tv_renrenwang_recall_find_account_second_phone_tip, "field 'tvRenrenwangRecallFindAccountSecondPhoneTip'", TextView.class);
    target.tvRenrenwangRecallFindAccountSecondPhone = Utils.findRequiredViewAsType(source, R.id.tv_renrenwang_recall_find_account_second_phone, "field 'tvRenrenwangRecallFindAccountSecondPhone'", TextView.class);
    target.tvRenrenwangPromatBtn = Utils.findRequiredViewAsType(source, R.id.tv_renrenwang_promat_btn, "field 'tvRenrenwangPromatBtn'", TextView.class);
    target.tvRenrenwangPromatText = Utils.findRequiredViewAsType(source, R.id.tv_renrenwang_promat_text, "field 'tvRenrenwangPromatText'", TextView.class);
    // Views that only carry a listener are not stored on the activity. The local variable is
    // reused for each one, and the description names the method instead of a field.
    view = Utils.findRequiredView(source, R.id.rl_renrenwang_recall_find_account_second_bottom_confirm_search, "method 'onViewClicked'");
    view2131493087 = view;
    // The debounced wrapper ignores a click that arrives before the previous click's re-enable has
    // been posted back to the main thread, so a double tap calls onViewClicked once. All three
    // listeners call the same method, which must branch on the passed view's id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_renrenwang_recall_find_account_second_bottom_appeal, "method 'onViewClicked'");
    view2131493086 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_renrenwang_recall_find_account_second_bottom_login, "method 'onViewClicked'");
    view2131493088 = view;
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
    FindAccountSecondActivity target = this.target;
    // Clearing target before anything else makes a second call fail fast here instead of touching
    // view fields that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the activity's references to views of a hierarchy that may be
    // discarded.
    target.tvRenrenwangRecallTopTotalNumber = null;
    target.tvRenrenwangRecallTopTip = null;
    target.tvRenrenwangRecallTopTitle = null;
    target.tvRenrenwangRecallTopAccountNumber = null;
    target.llRenrenwangRecallTopTitle = null;
    target.ivRenrenwangRecallFindAccountSecondUserAvatar = null;
    target.tvRenrenwangRecallFindAccountSecondUserName = null;
    target.tvRenrenwangRecallFindAccountSecondUserId = null;
    target.tvRenrenwangRecallFindAccountSecondUserSchool = null;
    target.tvRenrenwangRecallFindAccountSecondPhoneTip = null;
    target.tvRenrenwangRecallFindAccountSecondPhone = null;
    target.tvRenrenwangPromatBtn = null;
    target.tvRenrenwangPromatText = null;

    // The anonymous listeners capture target, so detaching them breaks the view-to-activity
    // reference. Each field is then nulled so this binding holds no views either.
    view2131493087.setOnClickListener(null);
    view2131493087 = null;
    view2131493086.setOnClickListener(null);
    view2131493086 = null;
    view2131493088.setOnClickListener(null);
    view2131493088 = null;
  }
}
