/*
 * ButterKnife binding for RecommendHomePageActivity that fills its back button, save-info text,
 * search field and school list from the window. Clicks on the back button and the search field go
 * to onViewClicked with the clicked view, behind DebouncingOnClickListener. unbind nulls those
 * fields, removes both click listeners, and throws if called again.
 */
package com.obvadex.renren.android.home;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.obvadex.renren.android.R;
import java.lang.IllegalStateException;
import java.lang.Override;

public class RecommendHomePageActivity_ViewBinding implements Unbinder {
  private RecommendHomePageActivity target;

  /**
   * The two clickable views are held only so their listeners can be detached in unbind.
   */
  private View view7f090b00;

  private View view7f090665;

  @UiThread
  public RecommendHomePageActivity_ViewBinding(RecommendHomePageActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RecommendHomePageActivity_ViewBinding(final RecommendHomePageActivity target,
      View source) {
    this.target = target;

    View view;
    // One lookup serves both the field and the click method, and it throws if the id is missing.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    view7f090b00 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvSaveInfo = Utils.findRequiredViewAsType(source, R.id.tv_save_info, "field 'tvSaveInfo'", TextView.class);
    // The search field is bound as a TextView and only reacts to clicks here; onViewClicked tells
    // it apart from the back button by the view passed in.
    view = Utils.findRequiredView(source, R.id.etSearch, "field 'etSearch' and method 'onViewClicked'");
    target.etSearch = Utils.castView(view, R.id.etSearch, "field 'etSearch'", TextView.class);
    view7f090665 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.schoolList = Utils.findRequiredViewAsType(source, R.id.schoolList, "field 'schoolList'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RecommendHomePageActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBack = null;
    target.tvSaveInfo = null;
    target.etSearch = null;
    target.schoolList = null;

    view7f090b00.setOnClickListener(null);
    view7f090b00 = null;
    view7f090665.setOnClickListener(null);
    view7f090665 = null;
  }
}
