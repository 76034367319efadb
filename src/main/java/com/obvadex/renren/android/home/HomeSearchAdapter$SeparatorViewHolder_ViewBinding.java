/*
 * Connects a HomeSearchAdapter.SeparatorViewHolder to the section label text and to the tag view,
 * whose background the adapter sets for each section. The constructor requires both ids to exist
 * in the row. unbind may run once, after which the holder's two fields are null.
 */
package com.obvadex.renren.android.home;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obvadex.renren.android.R;

public class HomeSearchAdapter$SeparatorViewHolder_ViewBinding implements Unbinder {
  private HomeSearchAdapter.SeparatorViewHolder target;

  @UiThread
  public HomeSearchAdapter$SeparatorViewHolder_ViewBinding(
      HomeSearchAdapter.SeparatorViewHolder target, View source) {
    this.target = target;

    target.homeSearchTagName = Utils.findRequiredViewAsType(source, R.id.home_search_tag_name, "field 'homeSearchTagName'", TextView.class);
    // The tag is bound as a TextView, although the adapter only changes its background.
    target.homeSearchTag = Utils.findRequiredViewAsType(source, R.id.home_search_tag, "field 'homeSearchTag'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeSearchAdapter.SeparatorViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.homeSearchTagName = null;
    target.homeSearchTag = null;
  }
}
