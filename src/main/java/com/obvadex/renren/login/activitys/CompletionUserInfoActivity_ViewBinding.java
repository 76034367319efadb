/*
 * Binds the 24 views of CompletionUserInfoActivity's layout into that activity's fields and routes
 * clicks on the back and confirm views to its onViewClicked. ButterKnife.bind in the activity's
 * onCreate builds this object through the one-argument constructor, which searches the window's
 * decor view. Every lookup is required, so the layout must contain all 24 ids or construction
 * throws. unbind nulls every field, detaches both listeners, and fails on a second call.
 */
package com.obvadex.renren.login.activitys;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvadex.renren.R;

public class CompletionUserInfoActivity_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and nulled by unbind; null means the bindings were already cleared.
   */
  private CompletionUserInfoActivity target;

  /**
   * This binding's own references to the two clicked views, used only by unbind to remove their
   * listeners.
   */
  private View viewConfirmAccountBack;

  private View viewConfirmAccount;

  @UiThread
  public CompletionUserInfoActivity_ViewBinding(CompletionUserInfoActivity target) {
    // Searches from the decor view, so the activity's content view must be set before binding.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CompletionUserInfoActivity_ViewBinding(final CompletionUserInfoActivity target,
      View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws when the id is missing or the view is not of the given class;
    // the description string only feeds that error.
    target.tvRenrenwangRecallTopTotalNumber = Utils.findRequiredViewAsType(source, R.id.tv_renrenwang_recall_top_total_number, "field 'tvRenrenwangRecallTopTotalNumber'", TextView.class);
    target.tvRenrenwangRecallTopTip = Utils.findRequiredViewAsType(source, R.id.tv_renrenwang_recall_top_tip, "field 'tvRenrenwangRecallTopTip'", TextView.class);
    target.tvRenrenwangRecallTopTitle = Utils.findRequiredViewAsType(source, R.id.tv_renrenwang_recall_top_title, "field 'tvRenrenwangRecallTopTitle'", TextView.class);
    target.tvRenrenwangRecallTopAccountNumber = Utils.findRequiredViewAsType(source, R.id.tv_renrenwang_recall_top_account_number, "field 'tvRenrenwangRecallTopAccountNumber'", TextView.class);
    target.llRenrenwangRecallTopTitle = Utils.findRequiredViewAsType(source, R.id.ll_renrenwang_recall_top_title, "field 'llRenrenwangRecallTopTitle'", LinearLayout.class);
    target.tvUserInfo = Utils.findRequiredViewAsType(source, R.id.tv_user_info, "field 'tvUserInfo'", TextView.class);
    target.etInputUserInfo = Utils.findRequiredViewAsType(source, R.id.et_input_user_info, "field 'etInputUserInfo'", EditText.class);
    target.tvRenrenwangErrorMsg = Utils.findRequiredViewAsType(source, R.id.tv_renrenwang_error_msg, "field 'tvRenrenwangErrorMsg'", TextView.class);
    target.rcvRenrenwangErrorMsg = Utils.findRequiredViewAsType(source, R.id.rcv_renrenwang_error_msg, "field 'rcvRenrenwangErrorMsg'", RecyclerView.class);
    target.llRenrenwangPwdFailLayout = Utils.findRequiredViewAsType(source, R.id.ll_renrenwang_pwd_fail_layout, "field 'llRenrenwangPwdFailLayout'", LinearLayout.class);
    target.etRenrenwangVerificationCode = Utils.findRequiredViewAsType(source, R.id.et_renrenwang_verification_code, "field 'etRenrenwangVerificationCode'", EditText.class);
    target.ivRenrenwangCodePic = Utils.findRequiredViewAsType(source, R.id.iv_renrenwang_code_pic, "field 'ivRenrenwangCodePic'", ImageView.class);
    // No class is given because the field is declared as plain View.
    target.viewRenrenwangCodeLine = Utils.findRequiredView(source, R.id.view_renrenwang_code_line, "field 'viewRenrenwangCodeLine'");
    target.tvRenrenwangInputFail = Utils.findRequiredViewAsType(source, R.id.tv_renrenwang_input_fail, "field 'tvRenrenwangInputFail'", TextView.class);
    target.tvRenrenwangReplaceCode = Utils.findRequiredViewAsType(source, R.id.tv_renrenwang_replace_code, "field 'tvRenrenwangReplaceCode'", TextView.class);
    target.rlRenrenwangVerificationCodeLayout = Utils.findRequiredViewAsType(source, R.id.rl_renrenwang_verification_code_layout, "field 'rlRenrenwangVerificationCodeLayout'", RelativeLayout.class);
    target.tvRenrenwangPromatBtn = Utils.findRequiredViewAsType(source, R.id.tv_renrenwang_promat_btn, "field 'tvRenrenwangPromatBtn'", TextView.class);
    target.tvRenrenwangPromatText = Utils.findRequiredViewAsType(source, R.id.tv_renrenwang_promat_text, "field 'tvRenrenwangPromatText'", TextView.class);
    target.llRenrenwangPromat = Utils.findRequiredViewAsType(source, R.id.ll_renrenwang_promat, "field 'llRenrenwangPromat'", LinearLayout.class);
    // The description names both the field and the method because this view is stored and also
    // listened to.
    view = Utils.findRequiredView(source, R.id.rl_renrenwang_confirm_account_back, "field 'ivRenrenwangConfirmAccountBack' and method 'onViewClicked'");
    // castView checks the found view against RelativeLayout, which is the declared type of the
    // iv-prefixed field.
    target.ivRenrenwangConfirmAccountBack = Utils.castView(view, R.id.rl_renrenwang_confirm_account_back, "field 'ivRenrenwangConfirmAccountBack'", RelativeLayout.class);
    viewConfirmAccountBack = view;
    // The debouncing listener drops clicks on any debounced view until its posted reset runs, so a
    // double tap on back or confirm fires once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        // Both listeners call the same onViewClicked, which chooses back or confirm by the view
        // id.
        target.onViewClicked(clicked);
      }
    });
    // Confirm is also required; without it the activity's confirm branch could never run.
    view = Utils.findRequiredView(source, R.id.rl_renrenwang_confirm_account, "field 'rlRenrenwangConfirmAccount' and method 'onViewClicked'");
    target.rlRenrenwangConfirmAccount = Utils.castView(view, R.id.rl_renrenwang_confirm_account, "field 'rlRenrenwangConfirmAccount'", RelativeLayout.class);
    viewConfirmAccount = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    // Bound after the click wiring; lookup order does not matter because each lookup is
    // independent.
    target.ivRenrenwangNextStep = Utils.findRequiredViewAsType(source, R.id.iv_renrenwang_next_step, "field 'ivRenrenwangNextStep'", ImageView.class);
    target.ivRenrenwangNextStepBackGround = Utils.findRequiredViewAsType(source, R.id.iv_renrenwang_next_step_background, "field 'ivRenrenwangNextStepBackGround'", ImageView.class);
    // Declared as plain View, so no class check is needed.
    target.viewLoginLine = Utils.findRequiredView(source, R.id.view_login_line, "field 'viewLoginLine'");
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copies target locally and clears the field first, so a second unbind throws instead of
    // clearing twice.
    CompletionUserInfoActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls all 24 fields set in the constructor, so the activity must not use them after unbind.
    target.tvRenrenwangRecallTopTotalNumber = null;
    target.tvRenrenwangRecallTopTip = null;
    target.tvRenrenwangRecallTopTitle = null;
    target.tvRenrenwangRecallTopAccountNumber = null;
    target.llRenrenwangRecallTopTitle = null;
    target.tvUserInfo = null;
    target.etInputUserInfo = null;
    target.tvRenrenwangErrorMsg = null;
    target.rcvRenrenwangErrorMsg = null;
    target.llRenrenwangPwdFailLayout = null;
    target.etRenrenwangVerificationCode = null;
    target.ivRenrenwangCodePic = null;
    target.viewRenrenwangCodeLine = null;
    target.tvRenrenwangInputFail = null;
    target.tvRenrenwangReplaceCode = null;
    target.rlRenrenwangVerificationCodeLayout = null;
    target.tvRenrenwangPromatBtn = null;
    target.tvRenrenwangPromatText = null;
    target.llRenrenwangPromat = null;
    target.ivRenrenwangConfirmAccountBack = null;
    target.rlRenrenwangConfirmAccount = null;
    target.ivRenrenwangNextStep = null;
    target.ivRenrenwangNextStepBackGround = null;
    target.viewLoginLine = null;

    // Removing the listeners releases the anonymous classes that captured target, and then the
    // view references are dropped.
    viewConfirmAccountBack.setOnClickListener(null);
    viewConfirmAccountBack = null;
    viewConfirmAccount.setOnClickListener(null);
    viewConfirmAccount = null;
  }
}
