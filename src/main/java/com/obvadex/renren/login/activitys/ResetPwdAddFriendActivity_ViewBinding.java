/*
 * Connects a ResetPwdAddFriendActivity to its layout. The constructor looks up each required view
 * by id, casts it to the declared widget type and stores it in the activity's field. It also
 * attaches a debounced click listener to five of those views, which forwards every click to the
 * activity's onViewClicked. Those five views are kept here as well, so that unbind can detach
 * their listeners after binding and clear both the activity's fields and this object's references.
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

/**
 * Each instance binds one activity once, and unbind works only once per instance: a second call
 * finds target null and throws.
 */
public class ResetPwdAddFriendActivity_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared at the start of unbind, so a null value means the bindings
   * are gone.
   */
  private ResetPwdAddFriendActivity target;

  /**
   * Kept only so unbind can remove the listener set on this view; the four fields below do the
   * same for the other clickable views.
   */
  private View ivUserAvatar1ClickListenerView5;

  private View ivUserAvatar2ClickListenerView5;

  private View ivUserAvatar3ClickListenerView5;

  private View rlRenrenwangBackClickListenerView5;

  private View rlRenrenwangForgetPwdClickListenerView5;

  @UiThread
  public ResetPwdAddFriendActivity_ViewBinding(ResetPwdAddFriendActivity target) {
    // Uses the window's decor view as the root, so every id below is searched for in the whole
    // window hierarchy. The activity's content view must already be set, or the required lookups
    // fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ResetPwdAddFriendActivity_ViewBinding(final ResetPwdAddFriendActivity target, View source) {
    this.target = target;

    View view;
    // Each findRequiredViewAsType call throws if the id is missing under source or the view is not
    // of the given class. The quoted text names the field in that error message.
    target.tvRenrenwangRecallTopTotalNumber = Utils.findRequiredViewAsType(source, R.id.tv_renrenwang_recall_top_total_number, "field 'tvRenrenwangRecallTopTotalNumber'", TextView.class);
    target.tvRenrenwangRecallTopTip = Utils.findRequiredViewAsType(source, R.id.tv_renrenwang_recall_top_tip, "field 'tvRenrenwangRecallTopTip'", TextView.class);
    target.tvRenrenwangRecallTopTitle = Utils.findRequiredViewAsType(source, R.id.tv_renrenwang_recall_top_title, "field 'tvRenrenwangRecallTopTitle'", TextView.class);
    target.tvRenrenwangRecallTopAccountNumber = Utils.findRequiredViewAsType(source, R.id.tv_renrenwang_recall_top_account_number, "field 'tvRenrenwangRecallTopAccountNumber'", TextView.class);
    target.llRenrenwangRecallTopTitle = Utils.findRequiredViewAsType(source, R.id.ll_renrenwang_recall_top_title, "field 'llRenrenwangRecallTopTitle'", LinearLayout.class);
    target.tvRenrenwangUserInfo = Utils.findRequiredViewAsType(source, R.id.tv_renrenwang_user_info, "field 'tvRenrenwangUserInfo'", TextView.class);
    // For clickable views the lookup is split. findRequiredView fetches the raw view, castView
    // checks its type for the field, and the same view object then gets the listener, so the field
    // and the listener always refer to one view.
    view = Utils.findRequiredView(source, R.id.iv_user_avatar1, "field 'ivUserAvatar1' and method 'onViewClicked'");
    target.ivUserAvatar1 = Utils.castView(view, R.id.iv_user_avatar1, "field 'ivUserAvatar1'", ImageView.class);
    // Stored before the listener is set, so unbind can still reach this exact view after the
    // activity's field has been nulled.
    ivUserAvatar1ClickListenerView5 = view;
    // The debouncing listener drops a click that arrives while another click is still being
    // handled, so a quick double tap reaches the activity once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // All five clickable views call the same handler, which tells them apart by the id of v.
        target.onViewClicked(v);
      }
    });
    target.tvUserName1 = Utils.findRequiredViewAsType(source, R.id.tv_user_name1, "field 'tvUserName1'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_user_avatar2, "field 'ivUserAvatar2' and method 'onViewClicked'");
    target.ivUserAvatar2 = Utils.castView(view, R.id.iv_user_avatar2, "field 'ivUserAvatar2'", ImageView.class);
    ivUserAvatar2ClickListenerView5 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tvUserName2 = Utils.findRequiredViewAsType(source, R.id.tv_user_name2, "field 'tvUserName2'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_user_avatar3, "field 'ivUserAvatar3' and method 'onViewClicked'");
    target.ivUserAvatar3 = Utils.castView(view, R.id.iv_user_avatar3, "field 'ivUserAvatar3'", ImageView.class);
    ivUserAvatar3ClickListenerView5 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tvUserName3 = Utils.findRequiredViewAsType(source, R.id.tv_user_name3, "field 'tvUserName3'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_renrenwang_back, "field 'rlRenrenwangBack' and method 'onViewClicked'");
    target.rlRenrenwangBack = Utils.castView(view, R.id.rl_renrenwang_back, "field 'rlRenrenwangBack'", RelativeLayout.class);
    rlRenrenwangBackClickListenerView5 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The forget-password text is bound as a field only; its click listener goes on the enclosing
    // layout bound further below.
    target.tvRenrenwangForgetPwd = Utils.findRequiredViewAsType(source, R.id.tv_renrenwang_forget_pwd, "field 'tvRenrenwangForgetPwd'", TextView.class);
    target.rlRenrenwangAvatar1Layout = Utils.findRequiredViewAsType(source, R.id.rl_renrenwang_avatar1_layout, "field 'rlRenrenwangAvatar1Layout'", RelativeLayout.class);
    target.rlRenrenwangAvatar2Layout = Utils.findRequiredViewAsType(source, R.id.rl_renrenwang_avatar2_layout, "field 'rlRenrenwangAvatar2Layout'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.rl_renrenwang_forget_pwd, "field 'rlRenrenwangForgetPwd' and method 'onViewClicked'");
    target.rlRenrenwangForgetPwd = Utils.castView(view, R.id.rl_renrenwang_forget_pwd, "field 'rlRenrenwangForgetPwd'", RelativeLayout.class);
    rlRenrenwangForgetPwdClickListenerView5 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.rlRenrenwangAvatar3Layout = Utils.findRequiredViewAsType(source, R.id.rl_renrenwang_avatar3_layout, "field 'rlRenrenwangAvatar3Layout'", RelativeLayout.class);
    target.tvRenrenwangVerificationFail = Utils.findRequiredViewAsType(source, R.id.tv_renrenwang_verification_fail, "field 'tvRenrenwangVerificationFail'", TextView.class);
    target.ivRenrenwangBorder1 = Utils.findRequiredViewAsType(source, R.id.iv_renrenwang_border1, "field 'ivRenrenwangBorder1'", ImageView.class);
    target.ivRenRenWangNextStep = Utils.findRequiredViewAsType(source, R.id.iv_renrenwang_next_step, "field 'ivRenRenWangNextStep'", ImageView.class);
    target.ivRenRenWangNextStepBackGround = Utils.findRequiredViewAsType(source, R.id.iv_renrenwang_next_step_background, "field 'ivRenRenWangNextStepBackGround'", ImageView.class);
    target.ivRenrenwangBorder2 = Utils.findRequiredViewAsType(source, R.id.iv_renrenwang_border2, "field 'ivRenrenwangBorder2'", ImageView.class);
    target.ivRenrenwangBorder3 = Utils.findRequiredViewAsType(source, R.id.iv_renrenwang_border3, "field 'ivRenrenwangBorder3'", ImageView.class);
    target.tvRenrenwangAttention = Utils.findRequiredViewAsType(source, R.id.tv_renrenwang_attention, "field 'tvRenrenwangAttention'", TextView.class);
    target.etRenrenwangAddfriendCode = Utils.findRequiredViewAsType(source, R.id.et_renrenwang_addfriend_code, "field 'etRenrenwangAddfriendCode'", EditText.class);
    target.ivRenrenwangAddfriendCodePic = Utils.findRequiredViewAsType(source, R.id.iv_renrenwang_addfriend_code_pic, "field 'ivRenrenwangAddfriendCodePic'", ImageView.class);
    target.tvRenrenwangInputFail = Utils.findRequiredViewAsType(source, R.id.tv_renrenwang_input_fail, "field 'tvRenrenwangInputFail'", TextView.class);
    target.tvRenrenwangReplaceCode = Utils.findRequiredViewAsType(source, R.id.tv_renrenwang_replace_code, "field 'tvRenrenwangReplaceCode'", TextView.class);
    target.rlRenrenwangAddfriendCodeLayout = Utils.findRequiredViewAsType(source, R.id.rl_renrenwang_addfriend_code_layout, "field 'rlRenrenwangAddfriendCodeLayout'", RelativeLayout.class);
    target.etRenrenwangInputPhone = Utils.findRequiredViewAsType(source, R.id.et_renrenwang_input_phone, "field 'etRenrenwangInputPhone'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copied into a local so the field can be cleared first; a second unbind then throws instead
    // of touching the activity again.
    ResetPwdAddFriendActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every field drops the activity's references to the views, so none of these fields
    // can be used after unbind.
    target.tvRenrenwangRecallTopTotalNumber = null;
    target.tvRenrenwangRecallTopTip = null;
    target.tvRenrenwangRecallTopTitle = null;
    target.tvRenrenwangRecallTopAccountNumber = null;
    target.llRenrenwangRecallTopTitle = null;
    target.tvRenrenwangUserInfo = null;
    target.ivUserAvatar1 = null;
    target.tvUserName1 = null;
    target.ivUserAvatar2 = null;
    target.tvUserName2 = null;
    target.ivUserAvatar3 = null;
    target.tvUserName3 = null;
    target.rlRenrenwangBack = null;
    target.tvRenrenwangForgetPwd = null;
    target.rlRenrenwangAvatar1Layout = null;
    target.rlRenrenwangAvatar2Layout = null;
    target.rlRenrenwangForgetPwd = null;
    target.rlRenrenwangAvatar3Layout = null;
    target.tvRenrenwangVerificationFail = null;
    target.ivRenrenwangBorder1 = null;
    target.ivRenRenWangNextStep = null;
    target.ivRenRenWangNextStepBackGround = null;
    target.ivRenrenwangBorder2 = null;
    target.ivRenrenwangBorder3 = null;
    target.tvRenrenwangAttention = null;
    target.etRenrenwangAddfriendCode = null;
    target.ivRenrenwangAddfriendCodePic = null;
    target.tvRenrenwangInputFail = null;
    target.tvRenrenwangReplaceCode = null;
    target.rlRenrenwangAddfriendCodeLayout = null;
    target.etRenrenwangInputPhone = null;

    // Listeners are removed from the views themselves because each anonymous listener captures
    // target and would keep the activity reachable through its view.
    ivUserAvatar1ClickListenerView5.setOnClickListener(null);
    ivUserAvatar1ClickListenerView5 = null;
    ivUserAvatar2ClickListenerView5.setOnClickListener(null);
    ivUserAvatar2ClickListenerView5 = null;
    ivUserAvatar3ClickListenerView5.setOnClickListener(null);
    ivUserAvatar3ClickListenerView5 = null;
    rlRenrenwangBackClickListenerView5.setOnClickListener(null);
    rlRenrenwangBackClickListenerView5 = null;
    rlRenrenwangForgetPwdClickListenerView5.setOnClickListener(null);
    rlRenrenwangForgetPwdClickListenerView5 = null;
  }
}
