/*
 * Connects ResetPwdShreActivity to the views of its window with Butterknife. The constructor looks
 * up twelve required views into the activity's fields and attaches debounced click listeners to
 * three views, each forwarding to onViewClicked. Those three views are kept here so that unbind
 * can detach their listeners after clearing the activity's fields.
 */
package com.obvadex.renren.login.activitys;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvadex.renren.R;

public class ResetPwdShreActivity_ViewBinding implements Unbinder {
  /**
   * Non-null while bound; unbind sets it to null, and a second unbind call throws because of that.
   */
  private ResetPwdShreActivity target;

  /**
   * Only the click-source views are kept; they have no fields on the activity, and unbind needs
   * them to remove the listeners.
   */
  private View viewStopProcess;

  private View viewShare;

  private View viewBack;

  /**
   * Searches the window's decor view, so the layout must already be set; any id that is missing
   * makes the lookup throw.
   */
  @UiThread
  public ResetPwdShreActivity_ViewBinding(ResetPwdShreActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ResetPwdShreActivity_ViewBinding(final ResetPwdShreActivity target, View source) {
    this.target = target;

    View view;
    target.tvRenrenwangRecallTopTitle = Utils.findRequiredViewAsType(source, R.id.tv_renrenwang_recall_top_title, "field 'tvRenrenwangRecallTopTitle'", TextView.class);
    target.ivRenrenwangCode = Utils.findRequiredViewAsType(source, R.id.iv_renrenwang_code, "field 'ivRenrenwangCode'", ImageView.class);
    target.ivUserAvatar1 = Utils.findRequiredViewAsType(source, R.id.iv_user_avatar1, "field 'ivUserAvatar1'", ImageView.class);
    target.tvUserName1 = Utils.findRequiredViewAsType(source, R.id.tv_user_name1, "field 'tvUserName1'", TextView.class);
    target.tvFinishedCondition1 = Utils.findRequiredViewAsType(source, R.id.tv_finished_condition1, "field 'tvFinishedCondition1'", TextView.class);
    target.ivUserAvatar2 = Utils.findRequiredViewAsType(source, R.id.iv_user_avatar2, "field 'ivUserAvatar2'", ImageView.class);
    target.tvUserName2 = Utils.findRequiredViewAsType(source, R.id.tv_user_name2, "field 'tvUserName2'", TextView.class);
    target.tvFinishedCondition2 = Utils.findRequiredViewAsType(source, R.id.tv_finished_condition2, "field 'tvFinishedCondition2'", TextView.class);
    target.ivUserAvatar3 = Utils.findRequiredViewAsType(source, R.id.iv_user_avatar3, "field 'ivUserAvatar3'", ImageView.class);
    target.tvUserName3 = Utils.findRequiredViewAsType(source, R.id.tv_user_name3, "field 'tvUserName3'", TextView.class);
    target.tvFinishedCondition3 = Utils.findRequiredViewAsType(source, R.id.tv_finished_condition3, "field 'tvFinishedCondition3'", TextView.class);
    target.tvRenrenwangSendPhone = Utils.findRequiredViewAsType(source, R.id.tv_renrenwang_send_phone, "field 'tvRenrenwangSendPhone'", TextView.class);
    // Looked up untyped because it only serves as a click source, and onViewClicked tells the
    // three views apart by id.
    view = Utils.findRequiredView(source, R.id.rl_renrenwang_stop_process, "method 'onViewClicked'");
    viewStopProcess = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_renrenwang_share, "method 'onViewClicked'");
    viewShare = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_renrenwang_back, "method 'onViewClicked'");
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  /**
   * Clears the target first, so even a binding that fails partway through unbinding counts as
   * used.
   */
  @Override
  @CallSuper
  public void unbind() {
    ResetPwdShreActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvRenrenwangRecallTopTitle = null;
    target.ivRenrenwangCode = null;
    target.ivUserAvatar1 = null;
    target.tvUserName1 = null;
    target.tvFinishedCondition1 = null;
    target.ivUserAvatar2 = null;
    target.tvUserName2 = null;
    target.tvFinishedCondition2 = null;
    target.ivUserAvatar3 = null;
    target.tvUserName3 = null;
    target.tvFinishedCondition3 = null;
    target.tvRenrenwangSendPhone = null;

    // The anonymous listeners capture the activity, so setting them to null breaks the views'
    // references back to it.
    viewStopProcess.setOnClickListener(null);
    viewStopProcess = null;
    viewShare.setOnClickListener(null);
    viewShare = null;
    viewBack.setOnClickListener(null);
    viewBack = null;
  }
}
