/*
 * Connects a HomeSearchAdapter.SchollPageItemHolder to a rounded image view and a name text view,
 * both looked up by id in the row. unbind drops the target first and then nulls both fields.
 * Calling it again finds the target null and throws.
 */
package com.obvadex.renren.android.home;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.img.recycling.view.RoundedImageView;

public class HomeSearchAdapter$SchollPageItemHolder_ViewBinding implements Unbinder {
  private HomeSearchAdapter.SchollPageItemHolder target;

  @UiThread
  public HomeSearchAdapter$SchollPageItemHolder_ViewBinding(
      HomeSearchAdapter.SchollPageItemHolder target, View source) {
    this.target = target;

    // These ids match the ones used by the group binding, so both row layouts must define them.
    target.schollPageItemImge = Utils.findRequiredViewAsType(source, R.id.scholl_page_item_imge, "field 'schollPageItemImge'", RoundedImageView.class);
    target.scollPageItemName = Utils.findRequiredViewAsType(source, R.id.scoll_page_item_name, "field 'scollPageItemName'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeSearchAdapter.SchollPageItemHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.schollPageItemImge = null;
    target.scollPageItemName = null;
  }
}
