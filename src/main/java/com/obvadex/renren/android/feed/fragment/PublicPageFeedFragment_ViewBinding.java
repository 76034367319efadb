/*
 * Binds the classify text view and the news-feed list of a PublicPageFeedFragment from a source
 * view, and sends debounced clicks on the classify view to its onViewClicked. The constructor
 * fills the target's fields, and unbind clears them along with the click listener.
 */
package com.obvadex.renren.android.feed.fragment;

import android.view.View;
import android.widget.TextView;
import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.common.views.recyclerviews.xrecyclerView.CommonRecycleView;
import java.lang.IllegalStateException;
import java.lang.Override;

public class PublicPageFeedFragment_ViewBinding implements Unbinder {
  private PublicPageFeedFragment target;

  private View view7f091c02;

  @UiThread
  public PublicPageFeedFragment_ViewBinding(final PublicPageFeedFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.tv_feed_classify, "field 'tvClassify' and method 'onViewClicked'");
    target.tvClassify = Utils.castView(view, R.id.tv_feed_classify, "field 'tvClassify'", TextView.class);
    // The clicked view is kept so unbind can remove its listener later.
    view7f091c02 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.rvNewsFeed = Utils.findRequiredViewAsType(source, R.id.rv_news_feed, "field 'rvNewsFeed'", CommonRecycleView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PublicPageFeedFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first makes a second unbind call throw at the check above.
    this.target = null;

    target.tvClassify = null;
    target.rvNewsFeed = null;

    view7f091c02.setOnClickListener(null);
    view7f091c02 = null;
  }
}
