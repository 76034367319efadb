/*
 * Binds the views of ResetPwdFirstActivity from a root view and sends clicks on five of them to
 * the activity's single onViewClicked method. The constructor looks up each required view by id,
 * casts it to the field's type and stores it on the activity. For the four ConstraintLayout rows
 * and the bottom view, it also keeps the View in a private field and attaches a debounced click
 * listener. unbind reverses all of this: it nulls every activity field, detaches each listener and
 * drops the kept views. It may run only once, after construction.
 */
package com.obvadex.renren.login.activitys;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvadex.renren.R;

/**
 * Implements Unbinder so the activity can release the bindings later through one unbind call.
 */
public class ResetPwdFirstActivity_ViewBinding implements Unbinder {
  /**
   * The activity whose fields are filled in. It is set to null in unbind, and that null is what
   * makes a second unbind call fail.
   */
  private ResetPwdFirstActivity target;

  /**
   * Kept only so unbind can remove the email row's click listener. The four fields below do the
   * same for the phone row, the friend row, the complaint row and the bottom view.
   */
  private View view2131492909;

  private View view2131492911;

  private View view2131492910;

  private View view2131492908;

  private View view2131493092;

  /**
   * The single-argument form uses the window's decor view as the root, so every lookup searches
   * the whole activity window. The content view must therefore already be set, or the required
   * lookups throw.
   */
  @UiThread
  public ResetPwdFirstActivity_ViewBinding(ResetPwdFirstActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Every view this constructor needs is required. A missing id, or a view of the wrong class,
   * makes the Utils lookup throw IllegalStateException with the quoted field description in the
   * message.
   */
  @UiThread
  public ResetPwdFirstActivity_ViewBinding(final ResetPwdFirstActivity target, View source) {
    this.target = target;

    View view;
    target.tvRenrenwangRecallTopTotalNumber = Utils.findRequiredViewAsType(source, R.id.tv_renrenwang_recall_top_total_number, "field 'tvRenrenwangRecallTopTotalNumber'", TextView.class);
    target.tvRenrenwangRecallTopTip = Utils.findRequiredViewAsType(source, R.id.tv_renrenwang_recall_top_tip, "field 'tvRenrenwangRecallTopTip'", TextView.class);
    target.tvRenrenwangRecallTopTitle = Utils.findRequiredViewAsType(source, R.id.tv_renrenwang_recall_top_title, "field 'tvRenrenwangRecallTopTitle'", TextView.class);
    target.tvRenrenwangRecallTopAccountNumber = Utils.findRequiredViewAsType(source, R.id.tv_renrenwang_recall_top_account_number, "field 'tvRenrenwangRecallTopAccountNumber'", TextView.class);
    target.llRenrenwangRecallTopTitle = Utils.findRequiredViewAsType(source, R.id.ll_renrenwang_recall_top_title, "field 'llRenrenwangRecallTopTitle'", LinearLayout.class);
    target.ivRenrenwangRecallResetPwdFirstEmail = Utils.findRequiredViewAsType(source, R.id.iv_renrenwang_recall_reset_pwd_first_email, "field 'ivRenrenwangRecallResetPwdFirstEmail'", ImageView.class);
    target.tvRenrenwangRecallResetPwdFirstEmailTip = Utils.findRequiredViewAsType(source, R.id.tv_renrenwang_recall_reset_pwd_first_email_tip, "field 'tvRenrenwangRecallResetPwdFirstEmailTip'", TextView.class);
    target.tvRenrenwangRecallResetPwdFirstEmail = Utils.findRequiredViewAsType(source, R.id.tv_renrenwang_recall_reset_pwd_first_email, "field 'tvRenrenwangRecallResetPwdFirstEmail'", TextView.class);
    target.ivRenrenwangRecallResetPwdFirstEmailRightRow = Utils.findRequiredViewAsType(source, R.id.iv_renrenwang_recall_reset_pwd_first_email_right_row, "field 'ivRenrenwangRecallResetPwdFirstEmailRightRow'", ImageView.class);
    // The row is looked up as a plain View and then cast in a separate step, because the same
    // object is stored on the activity and also given a listener; its description names both uses.
    view = Utils.findRequiredView(source, R.id.cl_renrenwang_recall_reset_pwd_first_email, "field 'clRenrenwangRecallResetPwdFirstEmail' and method 'onViewClicked'");
    target.clRenrenwangRecallResetPwdFirstEmail = Utils.castView(view, R.id.cl_renrenwang_recall_reset_pwd_first_email, "field 'clRenrenwangRecallResetPwdFirstEmail'", ConstraintLayout.class);
    // The reference is kept here because the activity field gets cleared in unbind, yet the
    // listener still has to be removed afterwards.
    view2131492909 = view;
    // DebouncingOnClickListener drops a repeat click that arrives before its enabled flag is
    // reset, so a fast double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All five listeners forward to the same onViewClicked with the clicked view, so the
        // activity must tell the rows apart by view id.
        target.onViewClicked(p0);
      }
    });
    target.ivRenrenwangRecallResetPwdFirstPhone = Utils.findRequiredViewAsType(source, R.id.iv_renrenwang_recall_reset_pwd_first_phone, "field 'ivRenrenwangRecallResetPwdFirstPhone'", ImageView.class);
    target.tvRenrenwangRecallResetPwdFirstPhoneTip = Utils.findRequiredViewAsType(source, R.id.tv_renrenwang_recall_reset_pwd_first_phone_tip, "field 'tvRenrenwangRecallResetPwdFirstPhoneTip'", TextView.class);
    target.tvRenrenwangRecallResetPwdFirstPhone = Utils.findRequiredViewAsType(source, R.id.tv_renrenwang_recall_reset_pwd_first_phone, "field 'tvRenrenwangRecallResetPwdFirstPhone'", TextView.class);
    target.ivRenrenwangRecallResetPwdFirstPhoneRightRow = Utils.findRequiredViewAsType(source, R.id.iv_renrenwang_recall_reset_pwd_first_phone_right_row, "field 'ivRenrenwangRecallResetPwdFirstPhoneRightRow'", ImageView.class);
    // The phone row is wired the same way as the email row: stored on the activity, kept here, and
    // given a forwarding listener.
    view = Utils.findRequiredView(source, R.id.cl_renrenwang_recall_reset_pwd_first_phone, "field 'clRenrenwangRecallResetPwdFirstPhone' and method 'onViewClicked'");
    target.clRenrenwangRecallResetPwdFirstPhone = Utils.castView(view, R.id.cl_renrenwang_recall_reset_pwd_first_phone, "field 'clRenrenwangRecallResetPwdFirstPhone'", ConstraintLayout.class);
    view2131492911 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.ivRenrenwangRecallResetPwdFirstFriend = Utils.findRequiredViewAsType(source, R.id.iv_renrenwang_recall_reset_pwd_first_friend, "field 'ivRenrenwangRecallResetPwdFirstFriend'", ImageView.class);
    target.tvRenrenwangRecallResetPwdFirstFriendTip = Utils.findRequiredViewAsType(source, R.id.tv_renrenwang_recall_reset_pwd_first_friend_tip, "field 'tvRenrenwangRecallResetPwdFirstFriendTip'", TextView.class);
    target.tvRenrenwangRecallResetPwdFirstFriend = Utils.findRequiredViewAsType(source, R.id.tv_renrenwang_recall_reset_pwd_first_friend, "field 'tvRenrenwangRecallResetPwdFirstFriend'", TextView.class);
    target.ivRenrenwangRecallResetPwdFirstFriendRightRow = Utils.findRequiredViewAsType(source, R.id.iv_renrenwang_recall_reset_pwd_first_friend_right_row, "field 'ivRenrenwangRecallResetPwdFirstFriendRightRow'", ImageView.class);
    // The friend row follows the same pattern.
    view = Utils.findRequiredView(source, R.id.cl_renrenwang_recall_reset_pwd_first_friend, "field 'clRenrenwangRecallResetPwdFirstFriend' and method 'onViewClicked'");
    target.clRenrenwangRecallResetPwdFirstFriend = Utils.castView(view, R.id.cl_renrenwang_recall_reset_pwd_first_friend, "field 'clRenrenwangRecallResetPwdFirstFriend'", ConstraintLayout.class);
    view2131492910 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.ivRenrenwangRecallResetPwdFirstArtificialComplaint = Utils.findRequiredViewAsType(source, R.id.iv_renrenwang_recall_reset_pwd_first_artificial_complaint, "field 'ivRenrenwangRecallResetPwdFirstArtificialComplaint'", ImageView.class);
    target.tvRenrenwangRecallResetPwdFirstArtificialComplaintTip = Utils.findRequiredViewAsType(source, R.id.tv_renrenwang_recall_reset_pwd_first_artificial_complaint_tip, "field 'tvRenrenwangRecallResetPwdFirstArtificialComplaintTip'", TextView.class);
    target.tvRenrenwangRecallResetPwdFirstArtificialComplaint = Utils.findRequiredViewAsType(source, R.id.tv_renrenwang_recall_reset_pwd_first_artificial_complaint, "field 'tvRenrenwangRecallResetPwdFirstArtificialComplaint'", TextView.class);
    target.ivRenrenwangRecallResetPwdFirstArtificialComplaintRightRow = Utils.findRequiredViewAsType(source, R.id.iv_renrenwang_recall_reset_pwd_first_artificial_complaint_right_row, "field 'ivRenrenwangRecallResetPwdFirstArtificialComplaintRightRow'", ImageView.class);
    // The complaint row follows the same pattern.
    view = Utils.findRequiredView(source, R.id.cl_renrenwang_recall_reset_pwd_first_artificial_complaint, "field 'clRenrenwangRecallResetPwdFirstArtificialComplaint' and method 'onViewClicked'");
    target.clRenrenwangRecallResetPwdFirstArtificialComplaint = Utils.castView(view, R.id.cl_renrenwang_recall_reset_pwd_first_artificial_complaint, "field 'clRenrenwangRecallResetPwdFirstArtificialComplaint'", ConstraintLayout.class);
    view2131492908 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The bottom view has no field on the activity. It is looked up only to receive a click
    // listener, so it is kept solely in view2131493092.
    view = Utils.findRequiredView(source, R.id.rl_renrenwang_recall_reset_pwd_first_bottom, "method 'onViewClicked'");
    view2131493092 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  /**
   * Releases the bindings. The order matters: target is read and cleared first, then the
   * activity's fields, then the listeners.
   */
  @Override
  @CallSuper
  public void unbind() {
    ResetPwdFirstActivity target = this.target;
    // A second call finds target already null and throws, so callers must unbind exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the activity's fields stops it from holding views after unbinding. Code that reads
    // these fields later will see null.
    target.tvRenrenwangRecallTopTotalNumber = null;
    target.tvRenrenwangRecallTopTip = null;
    target.tvRenrenwangRecallTopTitle = null;
    target.tvRenrenwangRecallTopAccountNumber = null;
    target.llRenrenwangRecallTopTitle = null;
    target.ivRenrenwangRecallResetPwdFirstEmail = null;
    target.tvRenrenwangRecallResetPwdFirstEmailTip = null;
    target.tvRenrenwangRecallResetPwdFirstEmail = null;
    target.ivRenrenwangRecallResetPwdFirstEmailRightRow = null;
    target.clRenrenwangRecallResetPwdFirstEmail = null;
    target.ivRenrenwangRecallResetPwdFirstPhone = null;
    target.tvRenrenwangRecallResetPwdFirstPhoneTip = null;
    target.tvRenrenwangRecallResetPwdFirstPhone = null;
    target.ivRenrenwangRecallResetPwdFirstPhoneRightRow = null;
    target.clRenrenwangRecallResetPwdFirstPhone = null;
    target.ivRenrenwangRecallResetPwdFirstFriend = null;
    target.tvRenrenwangRecallResetPwdFirstFriendTip = null;
    target.tvRenrenwangRecallResetPwdFirstFriend = null;
    target.ivRenrenwangRecallResetPwdFirstFriendRightRow = null;
    target.clRenrenwangRecallResetPwdFirstFriend = null;
    target.ivRenrenwangRecallResetPwdFirstArtificialComplaint = null;
    target.tvRenrenwangRecallResetPwdFirstArtificialComplaintTip = null;
    target.tvRenrenwangRecallResetPwdFirstArtificialComplaint = null;
    target.ivRenrenwangRecallResetPwdFirstArtificialComplaintRightRow = null;
    target.clRenrenwangRecallResetPwdFirstArtificialComplaint = null;

    // Removing each listener breaks the link from the view to the anonymous listener, which
    // captures the activity, before the view reference itself is dropped.
    view2131492909.setOnClickListener(null);
    view2131492909 = null;
    view2131492911.setOnClickListener(null);
    view2131492911 = null;
    view2131492910.setOnClickListener(null);
    view2131492910 = null;
    view2131492908.setOnClickListener(null);
    view2131492908 = null;
    view2131493092.setOnClickListener(null);
    view2131493092 = null;
  }
}
