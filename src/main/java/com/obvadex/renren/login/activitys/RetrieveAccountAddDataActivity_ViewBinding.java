/*
 * Binds the views of a RetrieveAccountAddDataActivity to its fields and sends clicks on the back
 * button and the reset-password bottom bar to its onViewClicked method. The one-argument
 * constructor passes the activity window's decor view as the root. The two-argument constructor
 * searches any given root. Every lookup is a required one, so a missing id or a wrong view type
 * throws during construction rather than on first use. unbind reverses all of this and may be
 * called once, after construction.
 */
package com.obvadex.renren.login.activitys;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvadex.renren.R;
import com.obvadex.renren.common.views.CircleImageView;

public class RetrieveAccountAddDataActivity_ViewBinding implements Unbinder {
  /**
   * Doubles as the bound flag: it is non-null from construction until unbind clears it.
   */
  private RetrieveAccountAddDataActivity target;

  /**
   * Kept only so unbind can detach the click listener from this view.
   */
  private View backView;

  private View resetPwdFirstBottomView;

  @UiThread
  public RetrieveAccountAddDataActivity_ViewBinding(RetrieveAccountAddDataActivity target) {
    // The decor view is the root of the whole window, so the activity's content must already be
    // set for the ids below to be found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RetrieveAccountAddDataActivity_ViewBinding(final RetrieveAccountAddDataActivity target,
      View source) {
    this.target = target;

    View view;
    // The quoted description is used only in the exception message when the id is absent or the
    // view has another type.
    target.tvRenrenwangRecallTopTotalNumber = Utils.findRequiredViewAsType(source, R.id.tv_renrenwang_recall_top_total_number, "field 'tvRenrenwangRecallTopTotalNumber'", TextView.class);
    target.tvRenrenwangRecallTopTip = Utils.findRequiredViewAsType(source, R.id.tv_renrenwang_recall_top_tip, "field 'tvRenrenwangRecallTopTip'", TextView.class);
    target.tvRenrenwangRecallTopTitle = Utils.findRequiredViewAsType(source, R.id.tv_renrenwang_recall_top_title, "field 'tvRenrenwangRecallTopTitle'", TextView.class);
    target.tvRenrenwangRecallTopAccountNumber = Utils.findRequiredViewAsType(source, R.id.tv_renrenwang_recall_top_account_number, "field 'tvRenrenwangRecallTopAccountNumber'", TextView.class);
    target.llRenrenwangRecallTopTitle = Utils.findRequiredViewAsType(source, R.id.ll_renrenwang_recall_top_title, "field 'llRenrenwangRecallTopTitle'", LinearLayout.class);
    target.ivUserAvatar = Utils.findRequiredViewAsType(source, R.id.iv_user_avatar, "field 'ivUserAvatar'", CircleImageView.class);
    target.tvUserName = Utils.findRequiredViewAsType(source, R.id.tv_user_name, "field 'tvUserName'", TextView.class);
    target.tvUserId = Utils.findRequiredViewAsType(source, R.id.tv_user_id, "field 'tvUserId'", TextView.class);
    target.llRenrenwangIncludeUserInfoLayout = Utils.findRequiredViewAsType(source, R.id.ll_renrenwang_include_user_info_layout, "field 'llRenrenwangIncludeUserInfoLayout'", LinearLayout.class);
    target.etRenrenwangSubmitAccount = Utils.findRequiredViewAsType(source, R.id.et_renrenwang_submit_account, "field 'etRenrenwangSubmitAccount'", EditText.class);
    // The id is tv_renrenwang_name but the cast is to EditText, so the view under that id in the
    // layout must be an EditText or construction throws.
    target.etRenrenwangName = Utils.findRequiredViewAsType(source, R.id.tv_renrenwang_name, "field 'etRenrenwangName'", EditText.class);
    target.tvRenrenwangPromatBtn = Utils.findRequiredViewAsType(source, R.id.tv_renrenwang_promat_btn, "field 'tvRenrenwangPromatBtn'", TextView.class);
    target.tvRenrenwangPromatText = Utils.findRequiredViewAsType(source, R.id.tv_renrenwang_promat_text, "field 'tvRenrenwangPromatText'", TextView.class);
    target.llRenrenwangIncludeRecallTopLayout = Utils.findRequiredViewAsType(source, R.id.ll_renrenwang_include_recall_top_layout, "field 'llRenrenwangIncludeRecallTopLayout'", LinearLayout.class);
    target.tvRenrenwangSchool = Utils.findRequiredViewAsType(source, R.id.tv_renrenwang_school, "field 'tvRenrenwangSchool'", TextView.class);
    // Looked up untyped because only a click listener is attached; no activity field receives it.
    view = Utils.findRequiredView(source, R.id.iv_renrenwang_back, "method 'onViewClicked'");
    backView = view;
    // ButterKnife's debouncing listener drops a click that follows another before the main thread
    // re-enables clicks, so a quick double tap calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        // Both clickable views share one handler, so the activity has to branch on clickedView's
        // id.
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_renrenwang_recall_reset_pwd_first_bottom, "method 'onViewClicked'");
    resetPwdFirstBottomView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    RetrieveAccountAddDataActivity target = this.target;
    // A second unbind fails fast instead of clearing fields on an activity that may have been
    // bound again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields lets the activity drop its references to views whose layout is being torn
    // down.
    target.tvRenrenwangRecallTopTotalNumber = null;
    target.tvRenrenwangRecallTopTip = null;
    target.tvRenrenwangRecallTopTitle = null;
    target.tvRenrenwangRecallTopAccountNumber = null;
    target.llRenrenwangRecallTopTitle = null;
    target.ivUserAvatar = null;
    target.tvUserName = null;
    target.tvUserId = null;
    target.llRenrenwangIncludeUserInfoLayout = null;
    target.etRenrenwangSubmitAccount = null;
    target.etRenrenwangName = null;
    target.tvRenrenwangPromatBtn = null;
    target.tvRenrenwangPromatText = null;
    target.llRenrenwangIncludeRecallTopLayout = null;
    target.tvRenrenwangSchool = null;

    // Removing the listener breaks the chain from the view to the anonymous listener and from
    // there to the activity it captured.
    backView.setOnClickListener(null);
    backView = null;
    resetPwdFirstBottomView.setOnClickListener(null);
    resetPwdFirstBottomView = null;
  }
}
