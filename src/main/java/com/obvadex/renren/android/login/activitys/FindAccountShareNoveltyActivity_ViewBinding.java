/*
 * Connects FindAccountShareNoveltyActivity to its layout. Three views are stored in the activity's
 * fields. Two more, the to_novelty and share_wx_circle texts, only get debounced click listeners
 * that call onViewClicked. Those two views are held in this object rather than in the activity, so
 * unbind can detach their listeners. unbind nulls the three activity fields and throws if run a
 * second time.
 */
package com.obvadex.renren.android.login.activitys;

import android.view.View;
import android.widget.TextView;
import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.obvadex.renren.android.R;
import java.lang.IllegalStateException;
import java.lang.Override;

public class FindAccountShareNoveltyActivity_ViewBinding implements Unbinder {
  /**
   * Cleared in unbind; a null value marks the binding as released.
   */
  private FindAccountShareNoveltyActivity target;

  private View view7f091c24;

  private View view7f091c22;

  @UiThread
  public FindAccountShareNoveltyActivity_ViewBinding(FindAccountShareNoveltyActivity target) {
    // Uses the window's decor view as the root, so the whole window is searched.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FindAccountShareNoveltyActivity_ViewBinding(final FindAccountShareNoveltyActivity target,
      View source) {
    this.target = target;

    View view;
    target.tvFindAccountShareNoveltyContent = Utils.findRequiredViewAsType(source, R.id.tv_find_account_share_novelty_content, "field 'tvFindAccountShareNoveltyContent'", TextView.class);
    target.clFindAccountShareNovelty = Utils.findRequiredViewAsType(source, R.id.cl_find_account_share_novelty, "field 'clFindAccountShareNovelty'", ConstraintLayout.class);
    target.tvFindAccountShareNoveltyTag = Utils.findRequiredViewAsType(source, R.id.tv_find_account_share_novelty_tag, "field 'tvFindAccountShareNoveltyTag'", TextView.class);
    // Bound for its click only; no activity field receives this view.
    view = Utils.findRequiredView(source, R.id.tv_find_account_share_novelty_to_novelty, "method 'onViewClicked'");
    view7f091c24 = view;
    // A second tap before the re-enable post has run is ignored, and that flag is shared with
    // every other debounced listener.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_find_account_share_novelty_share_wx_circle, "method 'onViewClicked'");
    view7f091c22 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FindAccountShareNoveltyActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvFindAccountShareNoveltyContent = null;
    target.clFindAccountShareNovelty = null;
    target.tvFindAccountShareNoveltyTag = null;

    // Removing the listeners lets the views drop the anonymous classes that hold target.
    view7f091c24.setOnClickListener(null);
    view7f091c24 = null;
    view7f091c22.setOnClickListener(null);
    view7f091c22 = null;
  }
}
