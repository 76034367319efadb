/*
 * Binds ScanQrCodeFindAccountActivity's view fields and click handling to its layout with
 * ButterKnife, and later undoes that binding. The constructor looks up each required view by id
 * under a root view and stores it in the matching activity field. It also attaches debounced click
 * listeners to three bottom containers, and each listener forwards to the activity's
 * onViewClicked. Those three clickable views are kept in this object so that unbind can detach
 * their listeners after it has nulled the activity's fields. unbind succeeds only once per
 * binding.
 */
package com.obvadex.renren.qrcode.activitys;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvadex.renren.R;

public class ScanQrCodeFindAccountActivity_ViewBinding implements Unbinder {
  /**
   * The activity being bound. It is set once in the constructor and cleared by unbind, whose null
   * check on it rejects a second call.
   */
  private ScanQrCodeFindAccountActivity target;

  /**
   * The three clickable bottom views are held here because unbind needs them to remove their
   * listeners. Only the first of them also has a field on the activity.
   */
  private View viewBottom;

  private View viewBottomLeft;

  private View viewBottomRight;

  @UiThread
  public ScanQrCodeFindAccountActivity_ViewBinding(ScanQrCodeFindAccountActivity target) {
    // Uses the window's decor view as the search root, so every id below is looked up across the
    // whole activity window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ScanQrCodeFindAccountActivity_ViewBinding(final ScanQrCodeFindAccountActivity target,
      View source) {
    this.target = target;

    View view;
    // Each lookup is required. If the id is absent under source, or the view is not of the given
    // class, ButterKnife throws with the quoted description naming the field. A layout change that
    // drops one of these ids therefore fails here rather than later as a null field.
    target.tvRenrenwangRecallScanQrcodeFindAccountTitle = Utils.findRequiredViewAsType(source, R.id.tv_renrenwang_recall_scan_qrcode_find_account_title, "field 'tvRenrenwangRecallScanQrcodeFindAccountTitle'", TextView.class);
    target.ivRenrenwangRecallScanQrcodeFindAccountAvatar = Utils.findRequiredViewAsType(source, R.id.iv_renrenwang_recall_scan_qrcode_find_account_avatar, "field 'ivRenrenwangRecallScanQrcodeFindAccountAvatar'", ImageView.class);
    target.tvRenrenwangRecallScanQrcodeFindAccountName = Utils.findRequiredViewAsType(source, R.id.tv_renrenwang_recall_scan_qrcode_find_account_name, "field 'tvRenrenwangRecallScanQrcodeFindAccountName'", TextView.class);
    target.tvRenrenwangRecallScanQrcodeFindAccountId = Utils.findRequiredViewAsType(source, R.id.tv_renrenwang_recall_scan_qrcode_find_account_id, "field 'tvRenrenwangRecallScanQrcodeFindAccountId'", TextView.class);
    target.tvRenrenwangRecallScanQrcodeFindAccountSchool = Utils.findRequiredViewAsType(source, R.id.tv_renrenwang_recall_scan_qrcode_find_account_school, "field 'tvRenrenwangRecallScanQrcodeFindAccountSchool'", TextView.class);
    target.tvRenrenwangRecallScanQrcodeFindAccountTip = Utils.findRequiredViewAsType(source, R.id.tv_renrenwang_recall_scan_qrcode_find_account_tip, "field 'tvRenrenwangRecallScanQrcodeFindAccountTip'", TextView.class);
    target.tvRenrenwangPromatBtn = Utils.findRequiredViewAsType(source, R.id.tv_renrenwang_promat_btn, "field 'tvRenrenwangPromatBtn'", TextView.class);
    target.tvRenrenwangPromatText = Utils.findRequiredViewAsType(source, R.id.tv_renrenwang_promat_text, "field 'tvRenrenwangPromatText'", TextView.class);
    target.llRenrenwangPromat = Utils.findRequiredViewAsType(source, R.id.ll_renrenwang_promat, "field 'llRenrenwangPromat'", LinearLayout.class);
    target.llRenrenwangShowUserLayout = Utils.findRequiredViewAsType(source, R.id.ll_renrenwang_show_user_layout, "field 'llRenrenwangShowUserLayout'", LinearLayout.class);
    target.ivRenrenwangRecallScanQrcodeFindAccountNodataTip = Utils.findRequiredViewAsType(source, R.id.iv_renrenwang_recall_scan_qrcode_find_account_nodata_tip, "field 'ivRenrenwangRecallScanQrcodeFindAccountNodataTip'", ImageView.class);
    target.tvRenrenwangRecallScanQrcodeFindAccountNodataTip = Utils.findRequiredViewAsType(source, R.id.tv_renrenwang_recall_scan_qrcode_find_account_nodata_tip, "field 'tvRenrenwangRecallScanQrcodeFindAccountNodataTip'", TextView.class);
    target.tvRenrenwangAppealReminder = Utils.findRequiredViewAsType(source, R.id.tv_renrenwang_appeal_reminder, "field 'tvRenrenwangAppealReminder'", TextView.class);
    target.llRenrenwangRecallNodata = Utils.findRequiredViewAsType(source, R.id.ll_renrenwang_recall_nodata, "field 'llRenrenwangRecallNodata'", LinearLayout.class);
    target.llRenrenwangRecallScanQrcodeFindAccount = Utils.findRequiredViewAsType(source, R.id.ll_renrenwang_recall_scan_qrcode_find_account, "field 'llRenrenwangRecallScanQrcodeFindAccount'", LinearLayout.class);
    target.tvRenrenwangRecallScanQrcodeFindAccountBottom = Utils.findRequiredViewAsType(source, R.id.tv_renrenwang_recall_scan_qrcode_find_account_bottom, "field 'tvRenrenwangRecallScanQrcodeFindAccountBottom'", TextView.class);
    // The view is fetched untyped first so the same View can be cast into the activity field and
    // also given a click listener. The description mentions both uses for the error message.
    view = Utils.findRequiredView(source, R.id.rl_renrenwang_recall_scan_qrcode_find_account_bottom, "field 'rlRenrenwangRecallScanQrcodeFindAccountBottom' and method 'onViewClicked'");
    target.rlRenrenwangRecallScanQrcodeFindAccountBottom = Utils.castView(view, R.id.rl_renrenwang_recall_scan_qrcode_find_account_bottom, "field 'rlRenrenwangRecallScanQrcodeFindAccountBottom'", RelativeLayout.class);
    viewBottom = view;
    // The debouncing listener ignores a repeat tap that arrives before the previous one has been
    // processed. It then passes the clicked view to onViewClicked, so the activity can tell the
    // three bottom views apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.llRenrenwangBottomSuccess = Utils.findRequiredViewAsType(source, R.id.ll_renrenwang_bottom_success, "field 'llRenrenwangBottomSuccess'", LinearLayout.class);
    target.ivRenrenwangSearchAccount = Utils.findRequiredViewAsType(source, R.id.iv_renrenwang_search_account, "field 'ivRenrenwangSearchAccount'", ImageView.class);
    // This view and the right-hand one are looked up only for clicks and are not stored on the
    // activity. The binding fields are their only reference here.
    view = Utils.findRequiredView(source, R.id.rl_renrenwang_recall_scan_qrcode_find_account_bottom_left, "method 'onViewClicked'");
    viewBottomLeft = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_renrenwang_recall_scan_qrcode_find_account_bottom_right, "method 'onViewClicked'");
    viewBottomRight = view;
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
    // The field is read into a local and nulled before any views are cleared, so a second unbind
    // throws instead of touching already-cleared state.
    ScanQrCodeFindAccountActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every activity field set in the constructor is reset, so the activity no longer references
    // these views after unbinding.
    target.tvRenrenwangRecallScanQrcodeFindAccountTitle = null;
    target.ivRenrenwangRecallScanQrcodeFindAccountAvatar = null;
    target.tvRenrenwangRecallScanQrcodeFindAccountName = null;
    target.tvRenrenwangRecallScanQrcodeFindAccountId = null;
    target.tvRenrenwangRecallScanQrcodeFindAccountSchool = null;
    target.tvRenrenwangRecallScanQrcodeFindAccountTip = null;
    target.tvRenrenwangPromatBtn = null;
    target.tvRenrenwangPromatText = null;
    target.llRenrenwangPromat = null;
    target.llRenrenwangShowUserLayout = null;
    target.ivRenrenwangRecallScanQrcodeFindAccountNodataTip = null;
    target.tvRenrenwangRecallScanQrcodeFindAccountNodataTip = null;
    target.tvRenrenwangAppealReminder = null;
    target.llRenrenwangRecallNodata = null;
    target.llRenrenwangRecallScanQrcodeFindAccount = null;
    target.tvRenrenwangRecallScanQrcodeFindAccountBottom = null;
    target.rlRenrenwangRecallScanQrcodeFindAccountBottom = null;
    target.llRenrenwangBottomSuccess = null;
    target.ivRenrenwangSearchAccount = null;

    // Listeners are detached because each anonymous listener holds the activity, and leaving them
    // attached would keep it reachable from the views.
    viewBottom.setOnClickListener(null);
    viewBottom = null;
    viewBottomLeft.setOnClickListener(null);
    viewBottomLeft = null;
    viewBottomRight.setOnClickListener(null);
    viewBottomRight = null;
  }
}
