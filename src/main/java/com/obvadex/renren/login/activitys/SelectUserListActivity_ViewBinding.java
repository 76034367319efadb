/*
 * Binds the views of a SelectUserListActivity to its fields and sends clicks on its back and
 * confirm areas to onViewClicked. The one-argument constructor searches the activity's decor view,
 * and the two-argument constructor searches any root. Every lookup is required, so a missing id or
 * a wrong type throws during construction. unbind clears each field, detaches both listeners and
 * may run once per binding.
 */
package com.obvadex.renren.login.activitys;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvadex.renren.R;

public class SelectUserListActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; a null value means the binding is finished.
   */
  private SelectUserListActivity target;

  /**
   * Kept only so unbind can remove the listener from it.
   */
  private View backView;

  private View confirmView;

  @UiThread
  public SelectUserListActivity_ViewBinding(SelectUserListActivity target) {
    // Works only after the activity's content view is set, because the ids are searched from the
    // window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SelectUserListActivity_ViewBinding(final SelectUserListActivity target, View source) {
    this.target = target;

    View view;
    // The quoted description is used only in the exception message when the view is missing or has
    // the wrong type.
    target.tvRenrenwangRecallTopTotalNumber = Utils.findRequiredViewAsType(source, R.id.tv_renrenwang_recall_top_total_number, "field 'tvRenrenwangRecallTopTotalNumber'", TextView.class);
    target.tvRenrenwangRecallTopTip = Utils.findRequiredViewAsType(source, R.id.tv_renrenwang_recall_top_tip, "field 'tvRenrenwangRecallTopTip'", TextView.class);
    target.tvRenrenwangRecallTopTitle = Utils.findRequiredViewAsType(source, R.id.tv_renrenwang_recall_top_title, "field 'tvRenrenwangRecallTopTitle'", TextView.class);
    target.tvRenrenwangRecallTopAccountNumber = Utils.findRequiredViewAsType(source, R.id.tv_renrenwang_recall_top_account_number, "field 'tvRenrenwangRecallTopAccountNumber'", TextView.class);
    target.llRenrenwangRecallTopTitle = Utils.findRequiredViewAsType(source, R.id.ll_renrenwang_recall_top_title, "field 'llRenrenwangRecallTopTitle'", LinearLayout.class);
    target.rcvRenrenwangRecallElectUserList = Utils.findRequiredViewAsType(source, R.id.rcv_renrenwang_recall_elect_user_list, "field 'rcvRenrenwangRecallElectUserList'", RecyclerView.class);
    target.tvRenrenwangRecallElectUserListConfirm = Utils.findRequiredViewAsType(source, R.id.tv_renrenwang_recall_elect_user_list_confirm, "field 'tvRenrenwangRecallElectUserListConfirm'", TextView.class);
    target.ivRenrenwangRecallElectUserListNoData = Utils.findRequiredViewAsType(source, R.id.iv_renrenwang_recall_elect_user_list_no_data, "field 'ivRenrenwangRecallElectUserListNoData'", ImageView.class);
    target.ivRenrenwangSearchAccount = Utils.findRequiredViewAsType(source, R.id.iv_renrenwang_search_account, "field 'ivRenrenwangSearchAccount'", ImageView.class);
    target.ivRenrenwangNextSetpBackGround = Utils.findRequiredViewAsType(source, R.id.iv_renrenwang_next_step_background, "field 'ivRenrenwangNextSetpBackGround'", ImageView.class);
    // The iv prefix notwithstanding, this is cast to TextView, so the layout must use a TextView
    // under this id.
    target.ivRenrenwangRecallElectUserListTopTip = Utils.findRequiredViewAsType(source, R.id.iv_renrenwang_recall_elect_user_list_top_tip, "field 'ivRenrenwangRecallElectUserListTopTip'", TextView.class);
    target.rlRenrenwangForgetPwd = Utils.findRequiredViewAsType(source, R.id.rl_renrenwang_forget_pwd, "field 'rlRenrenwangForgetPwd'", RelativeLayout.class);
    // The click areas are looked up untyped and are not stored on the activity; they are held here
    // only for unbind.
    view = Utils.findRequiredView(source, R.id.rl_renrenwang_recall_elect_user_list_back, "method 'onViewClicked'");
    backView = view;
    // ButterKnife's debouncing listener drops a click that comes before clicks are re-enabled on
    // the main thread, so a double tap on confirm finishes or navigates only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        // Back and confirm share onViewClicked, which branches on the clicked view's id.
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_renrenwang_recall_elect_user_list_confirm, "method 'onViewClicked'");
    confirmView = view;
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
    SelectUserListActivity target = this.target;
    // A second call throws instead of nulling fields on an activity that may have been bound
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping these references lets the views be released along with the layout.
    target.tvRenrenwangRecallTopTotalNumber = null;
    target.tvRenrenwangRecallTopTip = null;
    target.tvRenrenwangRecallTopTitle = null;
    target.tvRenrenwangRecallTopAccountNumber = null;
    target.llRenrenwangRecallTopTitle = null;
    target.rcvRenrenwangRecallElectUserList = null;
    target.tvRenrenwangRecallElectUserListConfirm = null;
    target.ivRenrenwangRecallElectUserListNoData = null;
    target.ivRenrenwangSearchAccount = null;
    target.ivRenrenwangNextSetpBackGround = null;
    target.ivRenrenwangRecallElectUserListTopTip = null;
    target.rlRenrenwangForgetPwd = null;

    // Removing the listener breaks the chain from the view to the captured activity.
    backView.setOnClickListener(null);
    backView = null;
    confirmView.setOnClickListener(null);
    confirmView = null;
  }
}
