/*
 * Binds the four header views of SearchNewsFeedFragment by id from the given source view and
 * clears them again on unbind(). Utils.findRequiredViewAsType throws if a view is missing or of
 * the wrong type, and the message names the field. unbind() works once only; target is nulled, so
 * a second call throws IllegalStateException.
 */
package com.obvadex.renren.android.home.fragments;

import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.common.views.recyclerviews.xrecyclerView.CommonRecycleView;

/**
 * 资讯内容
 */

public class SearchNewsFeedFragment_ViewBinding implements Unbinder {
  private SearchNewsFeedFragment target;

  public SearchNewsFeedFragment_ViewBinding(SearchNewsFeedFragment target, View source) {
    this.target = target;

    target.rcvHotNews = Utils.findRequiredViewAsType(source, R.id.rcv_hot_news, "field 'rcvHotNews'", CommonRecycleView.class);
    target.rcvRelatedSearch = Utils.findRequiredViewAsType(source, R.id.rcv_related_search, "field 'rcvRelatedSearch'", RecyclerView.class);
    target.llRelateSearchLayout = Utils.findRequiredViewAsType(source, R.id.ll_relate_search_layout, "field 'llRelateSearchLayout'", LinearLayout.class);
    target.llHotNewsLayout = Utils.findRequiredViewAsType(source, R.id.ll_hot_news_layout, "field 'llHotNewsLayout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    SearchNewsFeedFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is nulled before the fields are cleared, so a repeated unbind() fails at the check
    // above.
    this.target = null;

    target.rcvHotNews = null;
    target.rcvRelatedSearch = null;
    target.llRelateSearchLayout = null;
    target.llHotNewsLayout = null;
  }
}
