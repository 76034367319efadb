/*
 * Connects SearchFeedActivity to its layout. The constructor looks up three views by id, stores
 * them in the activity's annotated fields, and gives the back image a debounced click listener
 * that calls onViewClicked. unbind reverses this: it clears the fields and the listener and
 * forgets the target. A second call throws.
 */
package com.obvadex.renren.android.feed.activity;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.common.views.recyclerviews.xrecyclerView.CommonRecycleView;
import com.obvadex.renren.android.view.SearchView;

public class SearchFeedActivity_ViewBinding implements Unbinder {
  private SearchFeedActivity target;

  /**
   * The back view is kept separately so that unbind can remove its click listener after the
   * activity's field is cleared.
   */
  private View ivSearchFeedBackView;

  @UiThread
  public SearchFeedActivity_ViewBinding(SearchFeedActivity target) {
    // Uses the window's decor view as the root for the id lookups, so the content layout must
    // already be set when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SearchFeedActivity_ViewBinding(final SearchFeedActivity target, View source) {
    this.target = target;

    View view;
    // A required lookup: if the id is absent from the layout, binding fails immediately instead of
    // leaving the field null.
    view = Utils.findRequiredView(source, R.id.iv_search_feed_back, "field 'ivSearchFeedBack' and method 'onViewClicked'");
    target.ivSearchFeedBack = Utils.castView(view, R.id.iv_search_feed_back, "field 'ivSearchFeedBack'", ImageView.class);
    ivSearchFeedBackView = view;
    // The debouncing listener drops rapid repeat taps, so a double tap on back calls onViewClicked
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.searchFeedView = Utils.findRequiredViewAsType(source, R.id.search_feed_view, "field 'searchFeedView'", SearchView.class);
    target.rvSearchFeedResult = Utils.findRequiredViewAsType(source, R.id.rv_search_feed_result, "field 'rvSearchFeedResult'", CommonRecycleView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchFeedActivity target = this.target;
    // target doubles as the bound flag. Once it is null, a repeated unbind throws instead of
    // touching views a second time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivSearchFeedBack = null;
    target.searchFeedView = null;
    target.rvSearchFeedResult = null;

    ivSearchFeedBackView.setOnClickListener(null);
    ivSearchFeedBackView = null;
  }
}
