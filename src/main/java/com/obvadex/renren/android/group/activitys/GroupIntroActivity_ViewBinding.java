/*
 * Looks up the group intro screen's views by id, stores them in fields of a GroupIntroActivity and
 * routes taps on the back button to its onViewClicked(); unbind undoes all of this. The
 * one-argument constructor searches the activity window's decor view, and the two-argument one
 * searches any given root. Every lookup is required, so a missing id or a view of the wrong class
 * makes construction throw. unbind may run only once, because it clears target and a second call
 * throws.
 */
package com.obvadex.renren.android.group.activitys;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvadex.renren.android.R;
import com.obvadex.renren.common.views.CircleImageView;

public class GroupIntroActivity_ViewBinding implements Unbinder {
  private GroupIntroActivity target;

  /**
   * Kept only so unbind can detach the back button's click listener, since the back button has no
   * field in the activity.
   */
  private View ivCommonBackView;

  @UiThread
  public GroupIntroActivity_ViewBinding(GroupIntroActivity target) {
    // Searching the decor view covers the whole window, so the activity's content layout must
    // already be set or the required lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GroupIntroActivity_ViewBinding(final GroupIntroActivity target, View source) {
    this.target = target;

    target.tvCommonTitle = Utils.findRequiredViewAsType(source, R.id.tv_common_title, "field 'tvCommonTitle'", TextView.class);
    target.ivGroupIntroHead = Utils.findRequiredViewAsType(source, R.id.iv_group_intro_head, "field 'ivGroupIntroHead'", CircleImageView.class);
    target.tvGroupIntroName = Utils.findRequiredViewAsType(source, R.id.tv_group_intro_name, "field 'tvGroupIntroName'", TextView.class);
    target.tvGroupIntroTime = Utils.findRequiredViewAsType(source, R.id.tv_group_intro_time, "field 'tvGroupIntroTime'", TextView.class);
    target.tvGroupIntroLeaderName = Utils.findRequiredViewAsType(source, R.id.tv_group_intro_leader_name, "field 'tvGroupIntroLeaderName'", TextView.class);
    target.ivGroupIntroLeaderHead = Utils.findRequiredViewAsType(source, R.id.iv_group_intro_leader_head, "field 'ivGroupIntroLeaderHead'", CircleImageView.class);
    target.viewGroupIntroLeaderLayout = Utils.findRequiredViewAsType(source, R.id.view_group_intro_leader_layout, "field 'viewGroupIntroLeaderLayout'", LinearLayout.class);
    target.tvGroupIntroContent = Utils.findRequiredViewAsType(source, R.id.tv_group_intro_content, "field 'tvGroupIntroContent'", TextView.class);
    // Bound as a plain View, so no cast or type check is done for this id.
    target.groupListTitle = Utils.findRequiredView(source, R.id.tv_group_intro_recommend, "field 'groupListTitle'");
    View view;
    view = Utils.findRequiredView(source, R.id.iv_common_back, "method 'onViewClicked'");
    ivCommonBackView = view;
    // The debouncing listener stops rapid repeated taps from each calling onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    GroupIntroActivity target = this.target;
    // Clearing target below marks the binding as spent, so this check makes a second unbind fail
    // instead of touching the activity again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvCommonTitle = null;
    target.ivGroupIntroHead = null;
    target.tvGroupIntroName = null;
    target.tvGroupIntroTime = null;
    target.tvGroupIntroLeaderName = null;
    target.ivGroupIntroLeaderHead = null;
    target.viewGroupIntroLeaderLayout = null;
    target.tvGroupIntroContent = null;
    target.groupListTitle = null;

    // Never null here, because the constructor always sets it.
    ivCommonBackView.setOnClickListener(null);
    ivCommonBackView = null;
  }
}
