/*
 * Connects the annotated fields and click handler of the step-2 activity to its inflated layout.
 * The constructor looks up each required view by id and casts it where the field has a specific
 * type. The skip and next views get debounced listeners that forward to onViewClicked, and both
 * are kept here so unbind can detach them. The title, the plain view, the background layout and
 * the tag list are only stored in their fields. unbind clears all six fields and both listeners,
 * and throws IllegalStateException if it is called again.
 */
package com.obvadex.renren.android.login.activitys;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvadex.renren.android.R;

public class FindAccountSendNoveltyFirstActivity_ViewBinding implements Unbinder {
  private FindAccountSendNoveltyFirstActivity target;

  private View skipView;

  private View nextView;

  /**
   * Binds against the window's decor view, so the content view must already be set when this runs.
   */
  public FindAccountSendNoveltyFirstActivity_ViewBinding(
      FindAccountSendNoveltyFirstActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public FindAccountSendNoveltyFirstActivity_ViewBinding(
      final FindAccountSendNoveltyFirstActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent, and the description string names the field and
    // method in that error.
    view = Utils.findRequiredView(source, R.id.tv_find_account_send_novelty_first_skip, "field 'tvFindAccountSendNoveltyFirstSkip' and method 'onViewClicked'");
    target.tvFindAccountSendNoveltyFirstSkip = Utils.castView(view, R.id.tv_find_account_send_novelty_first_skip, "field 'tvFindAccountSendNoveltyFirstSkip'", TextView.class);
    skipView = view;
    // The debouncing listener drops a click that arrives too soon after one it has just handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The title has no click handler, so it is only stored.
    target.tvFindAccountSendNoveltyFirstTitle = Utils.findRequiredViewAsType(source, R.id.tv_find_account_send_novelty_first_title, "field 'tvFindAccountSendNoveltyFirstTitle'", TextView.class);
    // No cast is needed here because the field is typed as a plain View.
    target.vFindAccountSendNoveltyFirst = Utils.findRequiredView(source, R.id.v_find_account_send_novelty_first, "field 'vFindAccountSendNoveltyFirst'");
    view = Utils.findRequiredView(source, R.id.tv_find_account_send_novelty_first_next, "field 'tvFindAccountSendNoveltyFirstNext' and method 'onViewClicked'");
    target.tvFindAccountSendNoveltyFirstNext = Utils.castView(view, R.id.tv_find_account_send_novelty_first_next, "field 'tvFindAccountSendNoveltyFirstNext'", TextView.class);
    nextView = view;
    // The next button shares onViewClicked with skip; the handler tells them apart by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.clFindAccountSendNoveltyFirst = Utils.findRequiredViewAsType(source, R.id.cl_find_account_send_novelty_first, "field 'clFindAccountSendNoveltyFirst'", ConstraintLayout.class);
    target.rcvFindAccountSendNoveltyFirstTagList = Utils.findRequiredViewAsType(source, R.id.rcv_find_account_send_novelty_first_tag_list, "field 'rcvFindAccountSendNoveltyFirstTagList'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    FindAccountSendNoveltyFirstActivity target = this.target;
    // Clearing target first makes a second unbind fail fast instead of detaching listeners twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvFindAccountSendNoveltyFirstSkip = null;
    target.tvFindAccountSendNoveltyFirstTitle = null;
    target.vFindAccountSendNoveltyFirst = null;
    target.tvFindAccountSendNoveltyFirstNext = null;
    target.clFindAccountSendNoveltyFirst = null;
    target.rcvFindAccountSendNoveltyFirstTagList = null;

    // Removing the listeners drops the views' references back to the activity through target.
    skipView.setOnClickListener(null);
    skipView = null;
    nextView.setOnClickListener(null);
    nextView = null;
  }
}
