/*
 * Connects CommentActivity's bound fields and click handler to its layout and undoes that on
 * unbind. The constructor looks up each required view by id and casts it into the activity's
 * field. The sort toggle, back button and more button each get a debouncing click listener that
 * calls onViewClicked, and are kept so unbind can detach them. unbind clears fields and listeners
 * and may run only once.
 */
package com.obvadex.renren.android.feed.activity;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import com.google.android.material.appbar.AppBarLayout;
import androidx.viewpager.widget.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.ui.others.CommonEmptyView;
import com.obvadex.renren.android.feed.view.FeedCommentInputView;
import com.obvadex.renren.android.view.PullToRefreshLayout;
import com.obvadex.renren.android.view.SystemTabLayout;

public class CommentActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null here marks the bindings as already released.
   */
  private CommentActivity target;

  private View commentSortView;
  private View backView;
  private View moreView;

  @UiThread
  public CommentActivity_ViewBinding(CommentActivity target) {
    // Views are searched from the window's decor view, so the content layout must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CommentActivity_ViewBinding(final CommentActivity target, View source) {
    this.target = target;

    // Each lookup throws with a message naming the field when the id is missing or the view has
    // another type.
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout , "field 'refreshLayout'", PullToRefreshLayout.class);
    target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.app_bar_feed_detail , "field 'appBarLayout'", AppBarLayout.class);
    target.headLayout = Utils.findRequiredViewAsType(source, R.id.feed_content , "field 'headLayout'", FrameLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.vp_feed_detail , "field 'viewPager'", ViewPager.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.feed_detail_tab_layout , "field 'tabLayout'", SystemTabLayout.class);
    target.emptyView = Utils.findRequiredViewAsType(source, R.id.feed_detail_empty , "field 'emptyView'", CommonEmptyView.class);
    target.inputView = Utils.findRequiredViewAsType(source, R.id.input_view_comment , "field 'inputView'", FeedCommentInputView.class);
    View view;
    // The sort toggle is both a field and a click target, so it is found once and used for both.
    view = Utils.findRequiredView(source, R.id.tv_feed_detail_comment_sort , "field 'tvCommentSort' and method 'onViewClicked'");
    target.tvCommentSort = Utils.castView(view , R.id.tv_feed_detail_comment_sort , "field 'tvCommentSort'", TextView.class);
    commentSortView = view;
    // DebouncingOnClickListener drops a click that follows another too closely, so rapid taps do
    // not run onViewClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_common_back , "method 'onViewClicked'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_common_title_more , "method 'onViewClicked'");
    moreView = view;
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
    CommentActivity target = this.target;
    // A second unbind throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.refreshLayout = null;
    target.appBarLayout = null;
    target.headLayout = null;
    target.viewPager = null;
    target.tabLayout = null;
    target.emptyView = null;
    target.inputView = null;
    target.tvCommentSort = null;

    // Listeners are removed so the views no longer hold listeners that reference the activity.
    commentSortView.setOnClickListener(null);
    commentSortView = null;
    backView.setOnClickListener(null);
    backView = null;
    moreView.setOnClickListener(null);
    moreView = null;
  }
}
