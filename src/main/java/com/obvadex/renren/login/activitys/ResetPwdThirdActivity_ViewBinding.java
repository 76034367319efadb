/*
 * Links ResetPwdThirdActivity's annotated fields and handlers to views found under a root view,
 * and detaches them again in unbind. The constructor looks up each view by id and assigns it to
 * the activity field. It wires the two password fields to onTextChanged and onTextChanged2 through
 * text watchers, and the eye icon and login row to onViewClicked through debouncing click
 * listeners. The view and watcher references held here let unbind remove exactly the listeners
 * this object added before it nulls every activity field.
 */
package com.obvadex.renren.login.activitys;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvadex.renren.R;

public class ResetPwdThirdActivity_ViewBinding implements Unbinder {
  /**
   * Cleared in unbind; a null target marks the bindings as already released.
   */
  private ResetPwdThirdActivity target;

  /**
   * The first password field, kept so unbind can remove the watcher stored alongside it.
   */
  private View view2131492938;

  private TextWatcher view2131492938TextWatcher;

  /**
   * The confirm-password field and its watcher, kept for the same removal in unbind.
   */
  private View view2131492937;

  private TextWatcher view2131492937TextWatcher;

  /**
   * The eye icon, kept so unbind can clear its click listener.
   */
  private View view2131493000;

  /**
   * The login row. The activity has no field for it, so this is the only reference used to clear
   * its listener.
   */
  private View view2131493096;

  @UiThread
  public ResetPwdThirdActivity_ViewBinding(ResetPwdThirdActivity target) {
    // Uses the window's decor view as the search root, so any view in the activity's layout can be
    // found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ResetPwdThirdActivity_ViewBinding(final ResetPwdThirdActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws when the id is absent or the view is not of the given class.
    // The quoted description names the field in that error.
    target.tvRenrenwangRecallTopTotalNumber = Utils.findRequiredViewAsType(source, R.id.tv_renrenwang_recall_top_total_number, "field 'tvRenrenwangRecallTopTotalNumber'", TextView.class);
    target.tvRenrenwangRecallTopTip = Utils.findRequiredViewAsType(source, R.id.tv_renrenwang_recall_top_tip, "field 'tvRenrenwangRecallTopTip'", TextView.class);
    target.tvRenrenwangRecallTopTitle = Utils.findRequiredViewAsType(source, R.id.tv_renrenwang_recall_top_title, "field 'tvRenrenwangRecallTopTitle'", TextView.class);
    target.tvRenrenwangRecallTopAccountNumber = Utils.findRequiredViewAsType(source, R.id.tv_renrenwang_recall_top_account_number, "field 'tvRenrenwangRecallTopAccountNumber'", TextView.class);
    target.llRenrenwangRecallTopTitle = Utils.findRequiredViewAsType(source, R.id.ll_renrenwang_recall_top_title, "field 'llRenrenwangRecallTopTitle'", LinearLayout.class);
    // The view is fetched once and used twice: it is cast into the activity field and also given
    // the text watcher.
    view = Utils.findRequiredView(source, R.id.et_renrenwang_recall_reset_pwd_third_pwd, "field 'etRenrenwangRecallResetPwdThirdPwd' and method 'onTextChanged'");
    target.etRenrenwangRecallResetPwdThirdPwd = Utils.castView(view, R.id.et_renrenwang_recall_reset_pwd_third_pwd, "field 'etRenrenwangRecallResetPwdThirdPwd'", EditText.class);
    view2131492938 = view;
    // Only onTextChanged forwards to the activity, so programmatic setText calls trigger the
    // refresh as well as typing.
    view2131492938TextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        target.onTextChanged();
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(view2131492938TextWatcher);
    view = Utils.findRequiredView(source, R.id.et_renrenwang_recall_reset_pwd_third_confirm_pwd, "field 'etRenrenwangRecallResetPwdThirdConfirmPwd' and method 'onTextChanged2'");
    target.etRenrenwangRecallResetPwdThirdConfirmPwd = Utils.castView(view, R.id.et_renrenwang_recall_reset_pwd_third_confirm_pwd, "field 'etRenrenwangRecallResetPwdThirdConfirmPwd'", EditText.class);
    view2131492937 = view;
    // Same wiring for the confirm field, forwarding to onTextChanged2 instead.
    view2131492937TextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        target.onTextChanged2();
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(view2131492937TextWatcher);
    target.tvRenrenwangPromatBtn = Utils.findRequiredViewAsType(source, R.id.tv_renrenwang_promat_btn, "field 'tvRenrenwangPromatBtn'", TextView.class);
    target.tvRenrenwangPromatText = Utils.findRequiredViewAsType(source, R.id.tv_renrenwang_promat_text, "field 'tvRenrenwangPromatText'", TextView.class);
    target.llRenrenwangRecallResetPwdThird = Utils.findRequiredViewAsType(source, R.id.ll_renrenwang_recall_reset_pwd_third, "field 'llRenrenwangRecallResetPwdThird'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_renrenwang_recall_reset_pwd_third_pwd_is_open_eye, "field 'ivRenrenwangRecallResetPwdThirdPwdIsOpenEye' and method 'onViewClicked'");
    target.ivRenrenwangRecallResetPwdThirdPwdIsOpenEye = Utils.castView(view, R.id.iv_renrenwang_recall_reset_pwd_third_pwd_is_open_eye, "field 'ivRenrenwangRecallResetPwdThirdPwdIsOpenEye'", ImageView.class);
    view2131493000 = view;
    // DebouncingOnClickListener ignores further clicks until a re-enable posted after the first
    // click runs, so a double tap toggles the eye once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.ivRenrenwangNextStep = Utils.findRequiredViewAsType(source, R.id.iv_renrenwang_next_step, "field 'ivRenrenwangNextStep'", ImageView.class);
    target.ivRenrenwangNextStepBackGround = Utils.findRequiredViewAsType(source, R.id.iv_renrenwang_next_step_background, "field 'ivRenrenwangNextStepBackGround'", ImageView.class);
    target.tvRenrenwangRecallTopTipSingle = Utils.findRequiredViewAsType(source, R.id.tv_renrenwang_recall_top_tip_single, "field 'tvRenrenwangRecallTopTipSingle'", TextView.class);
    target.tvRenrenwangRecallResetPwdThirdTopTip = Utils.findRequiredViewAsType(source, R.id.tv_renrenwang_recall_reset_pwd_third_top_tip, "field 'tvRenrenwangRecallResetPwdThirdTopTip'", TextView.class);
    // The login row is bound only for its click handler and is never assigned to an activity
    // field.
    view = Utils.findRequiredView(source, R.id.rl_renrenwang_recall_reset_pwd_third_login, "method 'onViewClicked'");
    view2131493096 = view;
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
    ResetPwdThirdActivity target = this.target;
    // A second unbind call fails here instead of working on null references.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvRenrenwangRecallTopTotalNumber = null;
    target.tvRenrenwangRecallTopTip = null;
    target.tvRenrenwangRecallTopTitle = null;
    target.tvRenrenwangRecallTopAccountNumber = null;
    target.llRenrenwangRecallTopTitle = null;
    target.etRenrenwangRecallResetPwdThirdPwd = null;
    target.etRenrenwangRecallResetPwdThirdConfirmPwd = null;
    target.tvRenrenwangPromatBtn = null;
    target.tvRenrenwangPromatText = null;
    target.llRenrenwangRecallResetPwdThird = null;
    target.ivRenrenwangRecallResetPwdThirdPwdIsOpenEye = null;
    target.ivRenrenwangNextStep = null;
    target.ivRenrenwangNextStepBackGround = null;
    target.tvRenrenwangRecallTopTipSingle = null;
    target.tvRenrenwangRecallResetPwdThirdTopTip = null;

    ((TextView) view2131492938).removeTextChangedListener(view2131492938TextWatcher);
    view2131492938TextWatcher = null;
    view2131492938 = null;
    ((TextView) view2131492937).removeTextChangedListener(view2131492937TextWatcher);
    view2131492937TextWatcher = null;
    view2131492937 = null;
    view2131493000.setOnClickListener(null);
    view2131493000 = null;
    view2131493096.setOnClickListener(null);
    view2131493096 = null;
  }
}
