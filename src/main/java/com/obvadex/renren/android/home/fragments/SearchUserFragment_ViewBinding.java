/*
 * Wires the views of a SearchUserFragment's layout into its fields and sends clicks on two text
 * views to its onViewClicked handler, then undoes all of it in unbind. The constructor looks up
 * each view under the given source, and Utils fails if a required one is missing or has the wrong
 * type. unbind clears the target's fields and both listeners, and it may run only once.
 */
package com.obvadex.renren.android.home.fragments;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvadex.renren.android.R;

public class SearchUserFragment_ViewBinding implements Unbinder {
  private SearchUserFragment target;

  /**
   * Kept so unbind can still detach the click listener after the target's field has been cleared.
   */
  private View tvLookMoreView;

  private View tvSelectMoreView;

  public SearchUserFragment_ViewBinding(final SearchUserFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.tv_look_more, "field 'tvLookMore' and method 'onViewClicked'");
    target.tvLookMore = Utils.castView(view, R.id.tv_look_more, "field 'tvLookMore'", TextView.class);
    tvLookMoreView = view;
    // Both clickable views share the single onViewClicked handler, which can tell them apart by
    // the View passed in. The debouncing listener drops repeat clicks that arrive in quick
    // succession.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.rcvRelatedToMe = Utils.findRequiredViewAsType(source, R.id.rcv_related_to_me, "field 'rcvRelatedToMe'", RecyclerView.class);
    target.llRelatedTomeLayout = Utils.findRequiredViewAsType(source, R.id.ll_related_tome_layout, "field 'llRelatedTomeLayout'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_select_more, "field 'tvSelectMore' and method 'onViewClicked'");
    target.tvSelectMore = Utils.castView(view, R.id.tv_select_more, "field 'tvSelectMore'", TextView.class);
    tvSelectMoreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    SearchUserFragment target = this.target;
    // A second call throws, because the first call set the target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvLookMore = null;
    target.rcvRelatedToMe = null;
    target.llRelatedTomeLayout = null;
    target.tvSelectMore = null;

    // The listeners are removed through the saved view references, since the target's fields are
    // already null at this point.
    tvLookMoreView.setOnClickListener(null);
    tvLookMoreView = null;
    tvSelectMoreView.setOnClickListener(null);
    tvSelectMoreView = null;
  }
}
