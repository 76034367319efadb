/*
 * Connects AppealCommitIdCardActivity's annotated fields to the views in its layout and routes
 * clicks on the back, ID-card and submit views to the activity's onViewClicked. The constructor
 * looks up each view by ID and casts it to the field type, and it keeps the three clickable views
 * so that their listeners can be removed later. unbind reverses this by clearing the fields and
 * listeners, and it may be called only once.
 */
package com.obvadex.renren.login.activitys;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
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
import com.obvadex.renren.common.views.CircleImageView;

public class AppealCommitIdCardActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind call is detected.
   */
  private AppealCommitIdCardActivity target;

  /**
   * These three views are kept only so that unbind can remove their click listeners.
   */
  private View viewRlRenrenwangBack;
  private View viewRlRenrenwangCardPositive;
  private View viewRlRenrenwangCommitAppeal;

  @UiThread
  public AppealCommitIdCardActivity_ViewBinding(AppealCommitIdCardActivity target) {
    // Using the window's decor view as the root lets the lookups reach every view in the
    // activity's layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AppealCommitIdCardActivity_ViewBinding(final AppealCommitIdCardActivity target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the ID is not in the layout, so a layout without any of these
    // views fails here instead of leaving a null field.
    view = Utils.findRequiredView(source, R.id.rl_renrenwang_back, "field 'rlRenrenwangBack' and method 'onViewClicked'");
    target.rlRenrenwangBack = Utils.castView(view, R.id.rl_renrenwang_back, "field 'rlRenrenwangBack'", RelativeLayout.class);
    viewRlRenrenwangBack = view;
    // ButterKnife's DebouncingOnClickListener drops a click that arrives while an earlier
    // debounced click is still being handled, which stops a fast double tap from running
    // onViewClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.ivRenrenwangCommitAppeal = Utils.findRequiredViewAsType(source, R.id.iv_renrenwang_commit_appeal, "field 'ivRenrenwangCommitAppeal'", ImageView.class);
    target.ivRenrenwangCommitAppealBack = Utils.findRequiredViewAsType(source, R.id.iv_renrenwang_commit_appeal_back, "field 'ivRenrenwangCommitAppealBack'", ImageView.class);
    target.tvRenrenwangRecallTopTotalNumber = Utils.findRequiredViewAsType(source, R.id.tv_renrenwang_recall_top_total_number, "field 'tvRenrenwangRecallTopTotalNumber'", TextView.class);
    target.tvRenrenwangRecallTopTip = Utils.findRequiredViewAsType(source, R.id.tv_renrenwang_recall_top_tip, "field 'tvRenrenwangRecallTopTip'", TextView.class);
    target.tvRenrenwangRecallTopTitle = Utils.findRequiredViewAsType(source, R.id.tv_renrenwang_recall_top_title, "field 'tvRenrenwangRecallTopTitle'", TextView.class);
    target.tvRenrenwangRecallTopAccountNumber = Utils.findRequiredViewAsType(source, R.id.tv_renrenwang_recall_top_account_number, "field 'tvRenrenwangRecallTopAccountNumber'", TextView.class);
    target.llRenrenwangRecallTopTitle = Utils.findRequiredViewAsType(source, R.id.ll_renrenwang_recall_top_title, "field 'llRenrenwangRecallTopTitle'", LinearLayout.class);
    target.llRenrenwangIncludeLayout = Utils.findRequiredViewAsType(source, R.id.ll_renrenwang_include_layout, "field 'llRenrenwangIncludeLayout'", LinearLayout.class);
    target.ivUserAvatar = Utils.findRequiredViewAsType(source, R.id.iv_user_avatar, "field 'ivUserAvatar'", CircleImageView.class);
    target.tvUserName = Utils.findRequiredViewAsType(source, R.id.tv_user_name, "field 'tvUserName'", TextView.class);
    target.tvUserId = Utils.findRequiredViewAsType(source, R.id.tv_user_id, "field 'tvUserId'", TextView.class);
    target.llEditUserInfoLayout = Utils.findRequiredViewAsType(source, R.id.ll_edit_user_info_layout, "field 'llEditUserInfoLayout'", LinearLayout.class);
    target.tvHintTitle = Utils.findRequiredViewAsType(source, R.id.tv_hint_title, "field 'tvHintTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_renrenwang_card_positive, "field 'rlRenrenwangCardPositive' and method 'onViewClicked'");
    target.rlRenrenwangCardPositive = Utils.castView(view, R.id.rl_renrenwang_card_positive, "field 'rlRenrenwangCardPositive'", RelativeLayout.class);
    viewRlRenrenwangCardPositive = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.ivRenrenwangCardPositive = Utils.findRequiredViewAsType(source, R.id.iv_renrenwang_card_positive, "field 'ivRenrenwangCardPositive'", ImageView.class);
    target.etRenrenwangInputEmail = Utils.findRequiredViewAsType(source, R.id.et_renrenwang_input_email, "field 'etRenrenwangInputEmail'", EditText.class);
    target.etRenrenwangInputPhone = Utils.findRequiredViewAsType(source, R.id.et_renrenwang_input_phone, "field 'etRenrenwangInputPhone'", EditText.class);
    target.etRenrenwangInputName = Utils.findRequiredViewAsType(source, R.id.et_renrenwang_input_name, "field 'etRenrenwangInputName'", EditText.class);
    target.tvRenrenwangSchool = Utils.findRequiredViewAsType(source, R.id.tv_renrenwang_school, "field 'tvRenrenwangSchool'", TextView.class);
    // The activity declares no field for the submit container, so only its listener is attached
    // and kept.
    view = Utils.findRequiredView(source, R.id.rl_renrenwang_commit_appeal, "method 'onViewClicked'");
    viewRlRenrenwangCommitAppeal = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AppealCommitIdCardActivity target = this.target;
    // A second call finds target already null and throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields stops the activity from holding the view hierarchy after unbinding.
    target.rlRenrenwangBack = null;
    target.ivRenrenwangCommitAppeal = null;
    target.ivRenrenwangCommitAppealBack = null;
    target.tvRenrenwangRecallTopTotalNumber = null;
    target.tvRenrenwangRecallTopTip = null;
    target.tvRenrenwangRecallTopTitle = null;
    target.tvRenrenwangRecallTopAccountNumber = null;
    target.llRenrenwangRecallTopTitle = null;
    target.llRenrenwangIncludeLayout = null;
    target.ivUserAvatar = null;
    target.tvUserName = null;
    target.tvUserId = null;
    target.llEditUserInfoLayout = null;
    target.tvHintTitle = null;
    target.rlRenrenwangCardPositive = null;
    target.ivRenrenwangCardPositive = null;
    target.etRenrenwangInputEmail = null;
    target.etRenrenwangInputPhone = null;
    target.etRenrenwangInputName = null;
    target.tvRenrenwangSchool = null;

    // Removing the listeners drops the anonymous classes that refer to target, so the views no
    // longer keep the activity alive.
    viewRlRenrenwangBack.setOnClickListener(null);
    viewRlRenrenwangBack = null;
    viewRlRenrenwangCardPositive.setOnClickListener(null);
    viewRlRenrenwangCardPositive = null;
    viewRlRenrenwangCommitAppeal.setOnClickListener(null);
    viewRlRenrenwangCommitAppeal = null;
  }
}
