/*
 * Connects a HomeSearchAdapter.GroupItemHolder to its row's image and name views, using the same
 * two ids as the school page binding. The constructor fills both holder fields from the row view.
 * unbind nulls them and clears the target, so a second unbind throws.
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

public class HomeSearchAdapter$GroupItemHolder_ViewBinding implements Unbinder {
  private HomeSearchAdapter.GroupItemHolder target;

  @UiThread
  public HomeSearchAdapter$GroupItemHolder_ViewBinding(HomeSearchAdapter.GroupItemHolder target,
      View source) {
    this.target = target;

    target.schollPageItemImge = Utils.findRequiredViewAsType(source, R.id.scholl_page_item_imge, "field 'schollPageItemImge'", RoundedImageView.class);
    target.scollPageItemName = Utils.findRequiredViewAsType(source, R.id.scoll_page_item_name, "field 'scollPageItemName'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeSearchAdapter.GroupItemHolder target = this.target;
    // This throws on any call after the first, because the first call set the target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.schollPageItemImge = null;
    target.scollPageItemName = null;
  }
}
