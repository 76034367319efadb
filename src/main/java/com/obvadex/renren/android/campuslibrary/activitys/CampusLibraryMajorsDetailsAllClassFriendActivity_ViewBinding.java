/*
 * Butter Knife binding for the all-classmates activity. It finds the back text view first, stores
 * it in the activity and attaches a debounced listener that calls onViewClicked, then binds the
 * tab layout and the pager. unbind nulls all three fields and removes the listener, and a second
 * call throws.
 */
package com.obvadex.renren.android.campuslibrary.activitys;

import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.campuslibrary.views.JSTabLayout;

public class CampusLibraryMajorsDetailsAllClassFriendActivity_ViewBinding implements Unbinder {
  private CampusLibraryMajorsDetailsAllClassFriendActivity target;

  /**
   * Held so unbind can detach the listener even after the field is cleared.
   */
  private View view7f090a5b;

  public CampusLibraryMajorsDetailsAllClassFriendActivity_ViewBinding(
      CampusLibraryMajorsDetailsAllClassFriendActivity target) {
    // Searches the window's decor view, so the content layout must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public CampusLibraryMajorsDetailsAllClassFriendActivity_ViewBinding(
      final CampusLibraryMajorsDetailsAllClassFriendActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.tv_campus_library_all_friend_left_back, "field 'tvCampusLibraryAllFriendLeftBack' and method 'onViewClicked'");
    // castView checks that the found view is a TextView before storing it.
    target.tvCampusLibraryAllFriendLeftBack = Utils.castView(view, R.id.tv_campus_library_all_friend_left_back, "field 'tvCampusLibraryAllFriendLeftBack'", TextView.class);
    view7f090a5b = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Bound after the listener is attached; a missing id here throws, naming the quoted field.
    target.sstlCampusLibraryAllFriend = Utils.findRequiredViewAsType(source, R.id.sstl_campus_library_all_friend, "field 'sstlCampusLibraryAllFriend'", JSTabLayout.class);
    target.vpCampusLibraryAllFriend = Utils.findRequiredViewAsType(source, R.id.vp_campus_library_all_friend, "field 'vpCampusLibraryAllFriend'", ViewPager.class);
  }

  @Override
  public void unbind() {
    CampusLibraryMajorsDetailsAllClassFriendActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvCampusLibraryAllFriendLeftBack = null;
    target.sstlCampusLibraryAllFriend = null;
    target.vpCampusLibraryAllFriend = null;

    // Removes the listener so the view no longer calls into the activity.
    view7f090a5b.setOnClickListener(null);
    view7f090a5b = null;
  }
}
