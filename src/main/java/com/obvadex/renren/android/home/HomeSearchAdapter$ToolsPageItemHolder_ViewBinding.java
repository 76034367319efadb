/*
 * Connects a HomeSearchAdapter.ToolsPageItemHolder to a plain ImageView and a name text view in
 * its row. Both are required lookups that throw on a missing id or a wrong type. unbind nulls the
 * target reference before the fields, so a second unbind throws.
 */
package com.obvadex.renren.android.home;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obvadex.renren.android.R;

public class HomeSearchAdapter$ToolsPageItemHolder_ViewBinding implements Unbinder {
  private HomeSearchAdapter.ToolsPageItemHolder target;

  @UiThread
  public HomeSearchAdapter$ToolsPageItemHolder_ViewBinding(
      HomeSearchAdapter.ToolsPageItemHolder target, View source) {
    this.target = target;

    // This is a plain ImageView, unlike the rounded image in the other holders; the adapter sets
    // it from a resource id instead of loading a URL.
    target.toolPageItemImge = Utils.findRequiredViewAsType(source, R.id.tool_page_item_imge, "field 'toolPageItemImge'", ImageView.class);
    target.toolPageItemName = Utils.findRequiredViewAsType(source, R.id.tool_page_item_name, "field 'toolPageItemName'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeSearchAdapter.ToolsPageItemHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolPageItemImge = null;
    target.toolPageItemName = null;
  }
}
