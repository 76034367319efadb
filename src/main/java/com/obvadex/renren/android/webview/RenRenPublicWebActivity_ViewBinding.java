/*
 * Binds the layout views of RenRenPublicWebActivity with Butter Knife. The constructor finds each
 * required view by id in the source view, assigns it to the activity's field, and attaches
 * debouncing click listeners that send four buttons to onViewClicked. Those four views are also
 * kept here so unbind can remove their listeners. unbind clears every field and throws on a second
 * call.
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

public class RenRenPublicWebActivity_ViewBinding implements Unbinder {
  /**
   * Set until unbind runs; null afterwards marks the bindings as already cleared.
   */
  private RenRenPublicWebActivity target;

  private View ivWebviewBackView;
  private View ivWebviewFinishView;
  private View ivWebviewMoreView;
  private View ivFindAccountCloseView;

  public RenRenPublicWebActivity_ViewBinding(RenRenPublicWebActivity target) {
    // Searches the activity's decor view, so the content layout must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public RenRenPublicWebActivity_ViewBinding(final RenRenPublicWebActivity target,
      View source) {
    this.target = target;

    // findRequiredView throws if the id is not found, and the quoted text names the field in the
    // error message.
    target.vWebviewTop = Utils.findRequiredView(source, R.id.v_webview_top, "field 'vWebviewTop'");
    View view;
    view = Utils.findRequiredView(source, R.id.iv_webview_back, "field 'ivWebviewBack' and method 'onViewClicked'");
    // castView checks the view's type, and the raw view is also kept in ivWebviewBackView so
    // unbind can detach its listener.
    target.ivWebviewBack = Utils.castView(view, R.id.iv_webview_back, "field 'ivWebviewBack'", ImageView.class);
    ivWebviewBackView = view;
    // The debouncing listener drops a click that comes too soon after another, then forwards the
    // view to onViewClicked, which switches on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_webview_finish, "field 'ivWebviewFinish' and method 'onViewClicked'");
    target.ivWebviewFinish = Utils.castView(view, R.id.iv_webview_finish, "field 'ivWebviewFinish'", ImageView.class);
    ivWebviewFinishView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvWebviewTitle = Utils.findRequiredViewAsType(source, R.id.tv_webview_title, "field 'tvWebviewTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_webview_more, "field 'ivWebviewMore' and method 'onViewClicked'");
    target.ivWebviewMore = Utils.castView(view, R.id.iv_webview_more, "field 'ivWebviewMore'", ImageView.class);
    ivWebviewMoreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.llWebviewTitle = Utils.findRequiredViewAsType(source, R.id.ll_webview_title, "field 'llWebviewTitle'", LinearLayout.class);
    target.progressWebview = Utils.findRequiredViewAsType(source, R.id.progress_webview, "field 'progressWebview'", ProgressBar.class);
    target.flCustomwebWebcontainer = Utils.findRequiredViewAsType(source, R.id.fl_customweb_webcontainer, "field 'flCustomwebWebcontainer'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_find_account_close, "field 'ivFindAccountClose' and method 'onViewClicked'");
    target.ivFindAccountClose = Utils.castView(view, R.id.iv_find_account_close, "field 'ivFindAccountClose'", ImageView.class);
    ivFindAccountCloseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.emptyviewCustomweb = Utils.findRequiredViewAsType(source, R.id.emptyview_customweb, "field 'emptyviewCustomweb'", CommonEmptyView.class);
  }

  @Override
  public void unbind() {
    RenRenPublicWebActivity target = this.target;
    // A second unbind fails fast, because target was nulled by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vWebviewTop = null;
    target.ivWebviewBack = null;
    target.ivWebviewFinish = null;
    target.tvWebviewTitle = null;
    target.ivWebviewMore = null;
    target.llWebviewTitle = null;
    target.progressWebview = null;
    target.flCustomwebWebcontainer = null;
    target.ivFindAccountClose = null;
    target.emptyviewCustomweb = null;

    // The clickable views lose their listeners before the references are dropped, so the views no
    // longer point back at the activity.
    ivWebviewBackView.setOnClickListener(null);
    ivWebviewBackView = null;
    ivWebviewFinishView.setOnClickListener(null);
    ivWebviewFinishView = null;
    ivWebviewMoreView.setOnClickListener(null);
    ivWebviewMoreView = null;
    ivFindAccountCloseView.setOnClickListener(null);
    ivFindAccountCloseView = null;
  }
}
