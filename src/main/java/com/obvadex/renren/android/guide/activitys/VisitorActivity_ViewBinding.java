/*
 * Fills the four view fields of VisitorActivity by finding each id in a source view and casting it
 * to the field's type, and sets them back to null in unbind.
 */
package com.obvadex.renren.android.guide.activitys;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obvadex.renren.android.R;

public class VisitorActivity_ViewBinding implements Unbinder {

  private VisitorActivity target;

  /**
   * The one-argument form uses the window's decor view as the source, so the activity's layout
   * must be set before binding.
   */
  public VisitorActivity_ViewBinding(VisitorActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public VisitorActivity_ViewBinding(VisitorActivity target, View source) {
    this.target = target;

    // Each lookup raises an error naming the quoted field if the id is absent or the view is not
    // of the given class.
    target.tvVisitorMore = Utils.findRequiredViewAsType(source, R.id.tv_visitor_more, "field 'tvVisitorMore'", TextView.class);
    target.iv_visitor_img_sv = Utils.findRequiredViewAsType(source, R.id.iv_visitor_img_sv, "field 'iv_visitor_img_sv'", ImageView.class);
    target.iv_visitor_img = Utils.findRequiredViewAsType(source, R.id.iv_visitor_img, "field 'iv_visitor_img'", ImageView.class);
    target.ctl_visitor = Utils.findRequiredViewAsType(source, R.id.ctl_visitor, "field 'ctl_visitor'", ConstraintLayout.class);
  }

  @Override
  public void unbind() {
    VisitorActivity target = this.target;
    // Clearing target first makes a second unbind throw instead of nulling fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this the activity holds no references to the bound views.
    target.tvVisitorMore = null;
    target.iv_visitor_img_sv = null;
    target.iv_visitor_img = null;
    target.ctl_visitor = null;
  }
}
