/*
 * Finds every BindView view of a LoginActivity under a root view and stores it on the activity,
 * then connects the two click targets to onViewClicked. The check-user layout is both a field and
 * a click target, while the find-account layout is only a click target, so its view is held by
 * this object alone. unbind must run once, after the constructor: it nulls all seventeen fields
 * and then detaches both listeners through the kept views.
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

public class LoginActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; a null value means the binding is released, and a second unbind throws.
   */
  private LoginActivity target;

  /**
   * Kept only so unbind can remove its listener, since no activity field refers to this view.
   */
  private View view2131493080;

  /**
   * Same view as rlRenrenwangCheckUser, kept here because unbind nulls that field before it
   * detaches the listener.
   */
  private View view2131493076;

  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target) {
    // Uses the decor view as the root, so ids are searched across the whole window, and the
    // content must be set first.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or the view is not a TextView, so a
    // layout change shows up here at bind time.
    target.tvRenrenwangRecallTopTotalNumber = Utils.findRequiredViewAsType(source, R.id.tv_renrenwang_recall_top_total_number, "field 'tvRenrenwangRecallTopTotalNumber'", TextView.class);
    target.tvRenrenwangRecallTopTip = Utils.findRequiredViewAsType(source, R.id.tv_renrenwang_recall_top_tip, "field 'tvRenrenwangRecallTopTip'", TextView.class);
    target.tvRenrenwangRecallTopTitle = Utils.findRequiredViewAsType(source, R.id.tv_renrenwang_recall_top_title, "field 'tvRenrenwangRecallTopTitle'", TextView.class);
    target.tvRenrenwangRecallTopAccountNumber = Utils.findRequiredViewAsType(source, R.id.tv_renrenwang_recall_top_account_number, "field 'tvRenrenwangRecallTopAccountNumber'", TextView.class);
    target.llRenrenwangRecallTopTitle = Utils.findRequiredViewAsType(source, R.id.ll_renrenwang_recall_top_title, "field 'llRenrenwangRecallTopTitle'", LinearLayout.class);
    target.etRenrenwangEditUserPhoneEmail = Utils.findRequiredViewAsType(source, R.id.et_renrenwang_edit_user_phone_email, "field 'etRenrenwangEditUserPhoneEmail'", EditText.class);
    // The description names both the field and the handler, so a lookup failure reports which
    // binding broke.
    view = Utils.findRequiredView(source, R.id.rl_renrenwang_check_user, "field 'rlRenrenwangCheckUser' and method 'onViewClicked'");
    target.rlRenrenwangCheckUser = Utils.castView(view, R.id.rl_renrenwang_check_user, "field 'rlRenrenwangCheckUser'", RelativeLayout.class);
    view2131493076 = view;
    // Debounced so rapid repeat taps do not send the account to the presenter twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvRenrenwangPrompt = Utils.findRequiredViewAsType(source, R.id.tv_renrenwang_prompt, "field 'tvRenrenwangPrompt'", TextView.class);
    target.rcvRenrenwangCheckUserRecording = Utils.findRequiredViewAsType(source, R.id.rcv_renrenwang_check_user_recording, "field 'rcvRenrenwangCheckUserRecording'", RecyclerView.class);
    // Bound as a plain View with no cast, because the field's declared type is View.
    target.viewLoginLine = Utils.findRequiredView(source, R.id.view_login_line, "field 'viewLoginLine'");
    target.tvRenrenwangPromatBtn = Utils.findRequiredViewAsType(source, R.id.tv_renrenwang_promat_btn, "field 'tvRenrenwangPromatBtn'", TextView.class);
    target.tvRenrenwangPromatText = Utils.findRequiredViewAsType(source, R.id.tv_renrenwang_promat_text, "field 'tvRenrenwangPromatText'", TextView.class);
    target.tvRenrenwangErrorMsg = Utils.findRequiredViewAsType(source, R.id.tv_renrenwang_error_msg, "field 'tvRenrenwangErrorMsg'", TextView.class);
    target.tvRenrenwangErrorAccount = Utils.findRequiredViewAsType(source, R.id.tv_renrenwang_error_account, "field 'tvRenrenwangErrorAccount'", TextView.class);
    target.llRenrenwangAccountErrorLayout = Utils.findRequiredViewAsType(source, R.id.ll_renrenwang_account_error_layout, "field 'llRenrenwangAccountErrorLayout'", LinearLayout.class);
    target.ivRenrenwangNextStep = Utils.findRequiredViewAsType(source, R.id.iv_renrenwang_next_step, "field 'ivRenrenwangNextStep'", ImageView.class);
    target.ivRenrenwangNextStepBackGround = Utils.findRequiredViewAsType(source, R.id.iv_renrenwang_next_step_background, "field 'ivRenrenwangNextStepBackGround'", ImageView.class);
    // No cast here because no field receives this view; the description names only the handler.
    view = Utils.findRequiredView(source, R.id.rl_renrenwang_find_acccount, "method 'onViewClicked'");
    view2131493080 = view;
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
    LoginActivity target = this.target;
    // Guards against a second unbind after the target has been released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvRenrenwangRecallTopTotalNumber = null;
    target.tvRenrenwangRecallTopTip = null;
    target.tvRenrenwangRecallTopTitle = null;
    target.tvRenrenwangRecallTopAccountNumber = null;
    target.llRenrenwangRecallTopTitle = null;
    target.etRenrenwangEditUserPhoneEmail = null;
    target.rlRenrenwangCheckUser = null;
    target.tvRenrenwangPrompt = null;
    target.rcvRenrenwangCheckUserRecording = null;
    target.viewLoginLine = null;
    target.tvRenrenwangPromatBtn = null;
    target.tvRenrenwangPromatText = null;
    target.tvRenrenwangErrorMsg = null;
    target.tvRenrenwangErrorAccount = null;
    target.llRenrenwangAccountErrorLayout = null;
    target.ivRenrenwangNextStep = null;
    target.ivRenrenwangNextStepBackGround = null;

    // Removing the listeners stops these views from keeping anonymous classes that capture the
    // activity.
    view2131493076.setOnClickListener(null);
    view2131493076 = null;
    view2131493080.setOnClickListener(null);
    view2131493080 = null;
  }
}
