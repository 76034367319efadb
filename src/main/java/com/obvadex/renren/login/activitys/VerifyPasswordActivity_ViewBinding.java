/*
 * Connects the password-check screen's views to fields of VerifyPasswordActivity and sends clicks
 * to its onViewClicked. The constructor looks up each view by resource id under one root view. It
 * stores a typed reference on the activity for each view and keeps the four clickable views in
 * private fields. unbind later nulls the activity's fields and detaches those click listeners.
 * Binding needs the activity's layout to be in place, and unbind may run only once for each
 * binding.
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

/**
 * 密码校验
 */
public class VerifyPasswordActivity_ViewBinding implements Unbinder {
  /**
   * Activity whose fields are filled in; unbind sets this to null, which marks the binding as
   * cleared.
   */
  private VerifyPasswordActivity target;

  /**
   * These four fields hold the views that got click listeners, so that unbind can remove the
   * listeners and release the views.
   */
  private View view2131493071;
  private View view2131493081;
  private View view2131493075;
  private View view2131493250;

  @UiThread
  public VerifyPasswordActivity_ViewBinding(VerifyPasswordActivity target) {
    // Searches from the window's decor view, so every bound id must be in the activity's content;
    // setContentView must already have run, or the first required lookup throws.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public VerifyPasswordActivity_ViewBinding(final VerifyPasswordActivity target, View source) {
    // Each required lookup throws IllegalStateException, with the quoted description in its
    // message, if the id is missing under source. A failure partway through leaves the fields
    // assigned before it already set on the activity.
    this.target = target;

    View view;
    // The fields are written directly from this class, so the activity must declare them with at
    // least package access.
    target.tvRenrenwangRecallTopTotalNumber = Utils.findRequiredViewAsType(source, R.id.tv_renrenwang_recall_top_total_number, "field 'tvRenrenwangRecallTopTotalNumber'", TextView.class);
    target.tvRenrenwangRecallTopTip = Utils.findRequiredViewAsType(source, R.id.tv_renrenwang_recall_top_tip, "field 'tvRenrenwangRecallTopTip'", TextView.class);
    target.tvRenrenwangRecallTopTitle = Utils.findRequiredViewAsType(source, R.id.tv_renrenwang_recall_top_title, "field 'tvRenrenwangRecallTopTitle'", TextView.class);
    target.tvRenrenwangRecallTopAccountNumber = Utils.findRequiredViewAsType(source, R.id.tv_renrenwang_recall_top_account_number, "field 'tvRenrenwangRecallTopAccountNumber'", TextView.class);
    target.llRenrenwangRecallTopTitle = Utils.findRequiredViewAsType(source, R.id.ll_renrenwang_recall_top_title, "field 'llRenrenwangRecallTopTitle'", LinearLayout.class);
    target.tvRenrenwangUserInfo = Utils.findRequiredViewAsType(source, R.id.tv_renrenwang_user_info, "field 'tvRenrenwangUserInfo'", TextView.class);
    target.etRenrenwangEditPwd = Utils.findRequiredViewAsType(source, R.id.et_renrenwang_edit_pwd, "field 'etRenrenwangEditPwd'", EditText.class);
    // Plain View lookup with no cast, so the divider line may be any widget type.
    target.viewRenrenwangVerifyPwdLine = Utils.findRequiredView(source, R.id.view_renrenwang_verify_pwd_line, "field 'viewRenrenwangVerifyPwdLine'");
    target.tvRenrenwangPromatBtn = Utils.findRequiredViewAsType(source, R.id.tv_renrenwang_promat_btn, "field 'tvRenrenwangPromatBtn'", TextView.class);
    target.tvRenrenwangPromatText = Utils.findRequiredViewAsType(source, R.id.tv_renrenwang_promat_text, "field 'tvRenrenwangPromatText'", TextView.class);
    // The same local is reused for each clickable id: it is found once, cast into the field, saved
    // for unbind, then given a listener.
    view = Utils.findRequiredView(source, R.id.rl_renrenwang_back, "field 'rlRenrenwangBack' and method 'onViewClicked'");
    // castView throws IllegalStateException if the view found under this id is not a
    // RelativeLayout.
    target.rlRenrenwangBack = Utils.castView(view, R.id.rl_renrenwang_back, "field 'rlRenrenwangBack'", RelativeLayout.class);
    view2131493071 = view;
    // DebouncingOnClickListener ignores a quick repeat click, so a double tap reaches
    // onViewClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Every listener passes the clicked view itself, so one onViewClicked method serves all
        // four sources.
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_renrenwang_forget_pwd, "field 'rlRenrenwangForgetPwd' and method 'onViewClicked'");
    target.rlRenrenwangForgetPwd = Utils.castView(view, R.id.rl_renrenwang_forget_pwd, "field 'rlRenrenwangForgetPwd'", RelativeLayout.class);
    view2131493081 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_renrenwang_check_pwd, "field 'rlRenrenwangCheckPwd' and method 'onViewClicked'");
    target.rlRenrenwangCheckPwd = Utils.castView(view, R.id.rl_renrenwang_check_pwd, "field 'rlRenrenwangCheckPwd'", RelativeLayout.class);
    view2131493075 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The error list, failure layout, code layout and next-step images are stored without
    // listeners; filling or showing them is up to the activity.
    target.rcvRenrenwangErrorMsg = Utils.findRequiredViewAsType(source, R.id.rcv_renrenwang_error_msg, "field 'rcvRenrenwangErrorMsg'", RecyclerView.class);
    target.llRenrenwangPwdFailLayout = Utils.findRequiredViewAsType(source, R.id.ll_renrenwang_pwd_fail_layout, "field 'llRenrenwangPwdFailLayout'", LinearLayout.class);
    target.rlRenrenwangVerificationCodeLayout = Utils.findRequiredViewAsType(source, R.id.rl_renrenwang_verification_code_layout, "field 'rlRenrenwangVerificationCodeLayout'", RelativeLayout.class);
    target.ivRenrenwangCodePic = Utils.findRequiredViewAsType(source, R.id.iv_renrenwang_code_pic, "field 'ivRenrenwangCodePic'", ImageView.class);
    target.etRenrenwangVerificationCode = Utils.findRequiredViewAsType(source, R.id.et_renrenwang_verification_code, "field 'etRenrenwangVerificationCode'", EditText.class);
    target.tvRenrenwangInputFail = Utils.findRequiredViewAsType(source, R.id.tv_renrenwang_input_fail, "field 'tvRenrenwangInputFail'", TextView.class);
    target.ivRenrenwangNextStep = Utils.findRequiredViewAsType(source, R.id.iv_renrenwang_next_step, "field 'ivRenrenwangNextStep'", ImageView.class);
    target.ivRenrenwangNextStepBackGround = Utils.findRequiredViewAsType(source, R.id.iv_renrenwang_next_step_background, "field 'ivRenrenwangNextStepBackGround'", ImageView.class);
    // This view has no activity field and is bound only for its click, so view2131493250 is the
    // only reference to it here.
    view = Utils.findRequiredView(source, R.id.tv_renrenwang_replace_code, "method 'onViewClicked'");
    view2131493250 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  /**
   * CallSuper means a subclass that overrides unbind must still call this version.
   */
  @Override
  @CallSuper
  public void unbind() {
    VerifyPasswordActivity target = this.target;
    // Clearing this.target right after the check makes a second unbind hit the null test and throw
    // instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, any activity code that reads these fields gets null, so unbind must come after
    // the last use of the views.
    target.tvRenrenwangRecallTopTotalNumber = null;
    target.tvRenrenwangRecallTopTip = null;
    target.tvRenrenwangRecallTopTitle = null;
    target.tvRenrenwangRecallTopAccountNumber = null;
    target.llRenrenwangRecallTopTitle = null;
    target.tvRenrenwangUserInfo = null;
    target.etRenrenwangEditPwd = null;
    target.viewRenrenwangVerifyPwdLine = null;
    target.tvRenrenwangPromatBtn = null;
    target.tvRenrenwangPromatText = null;
    target.rlRenrenwangBack = null;
    target.rlRenrenwangForgetPwd = null;
    target.rlRenrenwangCheckPwd = null;
    target.rcvRenrenwangErrorMsg = null;
    target.llRenrenwangPwdFailLayout = null;
    target.rlRenrenwangVerificationCodeLayout = null;
    target.ivRenrenwangCodePic = null;
    target.etRenrenwangVerificationCode = null;
    target.tvRenrenwangInputFail = null;
    target.ivRenrenwangNextStep = null;
    target.ivRenrenwangNextStepBackGround = null;

    // Removing each listener also drops the anonymous listener, which holds a reference to the
    // activity.
    view2131493071.setOnClickListener(null);
    view2131493071 = null;
    view2131493081.setOnClickListener(null);
    view2131493081 = null;
    view2131493075.setOnClickListener(null);
    view2131493075 = null;
    view2131493250.setOnClickListener(null);
    view2131493250 = null;
  }
}
