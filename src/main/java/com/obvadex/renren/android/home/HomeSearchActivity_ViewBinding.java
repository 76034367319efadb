/*
 * Sets HomeSearchActivity's annotated fields to views found by id under a source view. Clicks on
 * its two controls go to onViewClicked through debounced listeners, and unbind undoes this once.
 */
package com.obvadex.renren.android.home;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.ui.SearchEditText;

public class HomeSearchActivity_ViewBinding implements Unbinder {
  private HomeSearchActivity target;

  private View searchFriendCancelTvView;
  private View homeTxCancelView;

  public HomeSearchActivity_ViewBinding(HomeSearchActivity target) {
    // The one-argument form searches the activity's whole decor view.
    this(target, target.getWindow().getDecorView());
  }

  public HomeSearchActivity_ViewBinding(final HomeSearchActivity target, View source) {
    this.target = target;

    View view;
    target.mSearchEditText = Utils.findRequiredViewAsType(source, R.id.search_friend_text, "field 'mSearchEditText'", SearchEditText.class);
    // This view fills both the button field and a click handler, so it is kept for unbind to
    // detach its listener.
    view = Utils.findRequiredView(source, R.id.search_friend_cancel_tv, "field 'mOperationBtn' and method 'onViewClicked'");
    target.mOperationBtn = Utils.castView(view, R.id.search_friend_cancel_tv, "field 'mOperationBtn'", TextView.class);
    searchFriendCancelTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mSearchResultLayout = Utils.findRequiredViewAsType(source, R.id.search_friend_content_layout, "field 'mSearchResultLayout'", FrameLayout.class);
    target.searchLinearBg = Utils.findRequiredViewAsType(source, R.id.search_linear_bg, "field 'searchLinearBg'", LinearLayout.class);
    target.rv_homesearch_initdata = Utils.findRequiredViewAsType(source, R.id.rv_homesearch_initdata, "field 'rv_homesearch_initdata'", RecyclerView.class);
    // The back control has no field and is looked up only to attach the click handler.
    view = Utils.findRequiredView(source, R.id.home_txCancel, "method 'onViewClicked'");
    homeTxCancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    HomeSearchActivity target = this.target;
    // A second unbind throws, since target is set to null on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Once these fields are null, the activity's null checks stop late animation updates and
    // keyboard calls.
    target.mSearchEditText = null;
    target.mOperationBtn = null;
    target.mSearchResultLayout = null;
    target.searchLinearBg = null;
    target.rv_homesearch_initdata = null;

    searchFriendCancelTvView.setOnClickListener(null);
    searchFriendCancelTvView = null;
    homeTxCancelView.setOnClickListener(null);
    homeTxCancelView = null;
  }
}
