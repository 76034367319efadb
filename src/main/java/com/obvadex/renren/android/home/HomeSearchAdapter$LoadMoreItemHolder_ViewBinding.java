/*
 * Connects a HomeSearchAdapter.LoadMoreItemHolder to its text label and its line container. The
 * constructor finds both views by id and throws if either is missing or of another type. unbind
 * clears the holder reference before nulling the fields, so only the first unbind succeeds.
 */
package com.obvadex.renren.android.home;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obvadex.renren.android.R;

public class HomeSearchAdapter$LoadMoreItemHolder_ViewBinding implements Unbinder {
  private HomeSearchAdapter.LoadMoreItemHolder target;

  @UiThread
  public HomeSearchAdapter$LoadMoreItemHolder_ViewBinding(
      HomeSearchAdapter.LoadMoreItemHolder target, View source) {
    this.target = target;

    target.homeSearchLoadMoreTv = Utils.findRequiredViewAsType(source, R.id.home_search_load_more_tv, "field 'homeSearchLoadMoreTv'", TextView.class);
    // The adapter's setLineGone later hides this container, so it has to be bound before that
    // call.
    target.homeSearchLoadMoreLine = Utils.findRequiredViewAsType(source, R.id.home_search_load_more_line, "field 'homeSearchLoadMoreLine'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeSearchAdapter.LoadMoreItemHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.homeSearchLoadMoreTv = null;
    target.homeSearchLoadMoreLine = null;
  }
}
