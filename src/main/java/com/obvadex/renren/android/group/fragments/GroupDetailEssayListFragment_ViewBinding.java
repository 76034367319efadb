/*
 * Binds the sort tab strip of GroupDetailEssayListFragment on top of the bindings the inherited
 * essay-list class sets up. The parent constructor runs first and binds the inherited views.
 * unbind clears this class's field before the parent's, and a second call throws.
 */
package com.obvadex.renren.android.group.fragments;

import android.view.View;

import butterknife.internal.Utils;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.campuslibrary.views.SliderSquareTablayout;

public class GroupDetailEssayListFragment_ViewBinding extends EssayListFragment_ViewBinding {
  private GroupDetailEssayListFragment target;

  public GroupDetailEssayListFragment_ViewBinding(GroupDetailEssayListFragment target, View source) {
    super(target, source);

    this.target = target;

    target.tabGroupDetailEssay = Utils.findRequiredViewAsType(source, R.id.tab_group_detail_essay, "field 'tabGroupDetailEssay'", SliderSquareTablayout.class);
  }

  @Override
  public void unbind() {
    GroupDetailEssayListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tabGroupDetailEssay = null;

    // The parent unbind runs last, after this binding's own target has already been cleared.
    super.unbind();
  }
}
