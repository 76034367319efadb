/*
 * Binds CustomWebActivity's view fields to views looked up by id in a source view, and sends
 * clicks on six views to target.onViewClicked through debouncing listeners. The one-argument
 * constructor searches the activity's whole window. Construction fails if any required id is
 * absent. Views that get a click listener are kept in private fields so unbind can detach them.
 * unbind clears the target's view fields and may run only once per binding.
 */
package com.obvadex.renren.android.webview;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.ui.others.CommonEmptyView;

public class CustomWebActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, so its nullness records whether the bindings are still live.
   */
  private CustomWebActivity target;

  /**
   * Kept only so unbind can remove each click listener; for back, share and the fullscreen close
   * button these are the only references held.
   */
  private View ivFindAccountCloseView;
  private View ivWebviewFinishView;
  private View ivWebViewMoreView;
  private View ivWebviewBackView;
  private View ivWebviewShareView;
  private View ivWebviewFullsecreenCloseView;

  public CustomWebActivity_ViewBinding(CustomWebActivity target) {
    // Uses the decor view as the search root, so the activity's layout must already be set or the
    // required lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  public CustomWebActivity_ViewBinding(final CustomWebActivity target, View source) {
    this.target = target;

    // Reused for each clickable view: looked up once, cast into the target field where one exists,
    // stored for unbind, then given a listener.
    View view;
    target.llWebviewTitle = Utils.findRequiredViewAsType(source, R.id.ll_webview_title, "field 'llWebviewTitle'", LinearLayout.class);
    target.vWebviewTop = Utils.findRequiredView(source, R.id.v_webview_top, "field 'vWebviewTop'");
    target.tvWebviewTitle = Utils.findRequiredViewAsType(source, R.id.tv_webview_title, "field 'tvWebviewTitle'", TextView.class);
    target.flCustomwebWebcontainer = Utils.findRequiredViewAsType(source, R.id.fl_customweb_webcontainer, "field 'flCustomwebWebcontainer'", FrameLayout.class);
    target.emptyviewCustomweb = Utils.findRequiredViewAsType(source, R.id.emptyview_customweb, "field 'emptyviewCustomweb'", CommonEmptyView.class);
    // The description names both the field and the handler so a missing-id error shows which
    // binding needed the view.
    view = Utils.findRequiredView(source, R.id.iv_find_account_close, "field 'ivFindAccountClose' and method 'onViewClicked'");
    target.ivFindAccountClose = Utils.castView(view, R.id.iv_find_account_close, "field 'ivFindAccountClose'", ImageView.class);
    ivFindAccountCloseView = view;
    // Debouncing drops a click that follows a handled one too closely, so a quick double tap runs
    // onViewClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All six listeners call the same handler with the tapped view, so onViewClicked has to
        // tell them apart itself, for example by id.
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_webview_finish, "field 'iv_webview_finish' and method 'onViewClicked'");
    target.iv_webview_finish = Utils.castView(view, R.id.iv_webview_finish, "field 'iv_webview_finish'", ImageView.class);
    ivWebviewFinishView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.progress_webview = Utils.findRequiredViewAsType(source, R.id.progress_webview, "field 'progress_webview'", ProgressBar.class);
    view = Utils.findRequiredView(source, R.id.iv_webview_more, "field 'ivWebViewMore' and method 'onViewClicked'");
    target.ivWebViewMore = Utils.castView(view, R.id.iv_webview_more, "field 'ivWebViewMore'", ImageView.class);
    ivWebViewMoreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.ll_fullscreen_action = Utils.findRequiredViewAsType(source, R.id.ll_fullscreen_action, "field 'll_fullscreen_action'", LinearLayout.class);
    // Back, share and fullscreen close bind only the click handler; the activity gets no field for
    // them.
    view = Utils.findRequiredView(source, R.id.iv_webview_back, "method 'onViewClicked'");
    ivWebviewBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_webview_share, "method 'onViewClicked'");
    ivWebviewShareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_webview_fullsecreen_close, "method 'onViewClicked'");
    ivWebviewFullsecreenCloseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    CustomWebActivity target = this.target;
    // A second unbind throws instead of silently running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After unbind these activity fields are null, so code that runs later must not touch them.
    target.llWebviewTitle = null;
    target.vWebviewTop = null;
    target.tvWebviewTitle = null;
    target.flCustomwebWebcontainer = null;
    target.emptyviewCustomweb = null;
    target.ivFindAccountClose = null;
    target.iv_webview_finish = null;
    target.progress_webview = null;
    target.ivWebViewMore = null;
    target.ll_fullscreen_action = null;

    // Removing each listener stops the views from holding listeners that capture the activity.
    ivFindAccountCloseView.setOnClickListener(null);
    ivFindAccountCloseView = null;
    ivWebviewFinishView.setOnClickListener(null);
    ivWebviewFinishView = null;
    ivWebViewMoreView.setOnClickListener(null);
    ivWebViewMoreView = null;
    ivWebviewBackView.setOnClickListener(null);
    ivWebviewBackView = null;
    ivWebviewShareView.setOnClickListener(null);
    ivWebviewShareView = null;
    ivWebviewFullsecreenCloseView.setOnClickListener(null);
    ivWebviewFullsecreenCloseView = null;
  }
}
