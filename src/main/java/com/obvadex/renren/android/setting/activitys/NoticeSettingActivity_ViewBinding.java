/*
 * Connects NoticeSettingActivity's fields to views found by id under a root view. Clicks on six of
 * those views (the back icon, the clear-cache row and the four notice rows) all go to the
 * activity's single onViewClicked handler. The constructor does every lookup and attaches every
 * listener at once, and it fails fast if a view is missing or has the wrong type. unbind reverses
 * this work. The six clickable views are also kept in this object's own fields, so unbind can
 * still detach their listeners after the activity's fields are cleared.
 */
package com.obvadex.renren.android.setting.activitys;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.view.SlipButton;

public class NoticeSettingActivity_ViewBinding implements Unbinder {
  /**
   * The activity being bound; unbind sets this to null, which is how a second unbind call is
   * detected.
   */
  private NoticeSettingActivity target;

  /**
   * Kept apart from target.ivBack so unbind can still reach the view to remove its listener; the
   * other five View fields below do the same for their rows.
   */
  private View ivBackView;

  private View rlCommonsettingClearcacheView;

  private View rlAwesomeLayoutView;

  private View rlCommentLayoutView;

  private View rlFollowLayoutView;

  private View rlMarkLayoutView;

  /**
   * Uses the window's decor view as the search root, so each id is looked up across the whole
   * activity window; the content view must already be set.
   */
  public NoticeSettingActivity_ViewBinding(NoticeSettingActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public NoticeSettingActivity_ViewBinding(final NoticeSettingActivity target, View source) {
    this.target = target;

    View view;
    // Throws IllegalStateException if no view with this id exists under source; the description
    // string names the field and the method, so the error points at the binding that failed.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
    // castView throws if the found view is not an ImageView, so a change of view type in the
    // layout fails here rather than at first use.
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    ivBackView = view;
    // All six listeners call the same onViewClicked and pass the clicked view, so the activity
    // must tell the rows apart by view id; the debouncing base class drops a repeat click that
    // arrives before the previous one has been handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Views with no click handling are looked up and cast in one step and are not kept in a field
    // here, since unbind only needs to null the activity's reference to them.
    target.llIsOpenNoticeLayout = Utils.findRequiredViewAsType(source, R.id.ll_is_open_notice_layout, "field 'llIsOpenNoticeLayout'", LinearLayout.class);
    target.tvEditTitle = Utils.findRequiredViewAsType(source, R.id.tv_edit_title, "field 'tvEditTitle'", TextView.class);
    target.tvDelCache = Utils.findRequiredViewAsType(source, R.id.tv_del_cache, "field 'tvDelCache'", TextView.class);
    target.slip_noticesetting_push = Utils.findRequiredViewAsType(source, R.id.slip_noticesetting_push, "field 'slip_noticesetting_push'", SlipButton.class);
    view = Utils.findRequiredView(source, R.id.rl_commonsetting_clearcache, "field 'rlCommonsettingClearcache' and method 'onViewClicked'");
    target.rlCommonsettingClearcache = Utils.castView(view, R.id.rl_commonsetting_clearcache, "field 'rlCommonsettingClearcache'", RelativeLayout.class);
    rlCommonsettingClearcacheView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvAwesome = Utils.findRequiredViewAsType(source, R.id.tv_awesome, "field 'tvAwesome'", TextView.class);
    target.ivSwitchAwesome = Utils.findRequiredViewAsType(source, R.id.iv_switch_awesome, "field 'ivSwitchAwesome'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.rl_awesome_layout, "field 'rlAwesomeLayout' and method 'onViewClicked'");
    target.rlAwesomeLayout = Utils.castView(view, R.id.rl_awesome_layout, "field 'rlAwesomeLayout'", RelativeLayout.class);
    rlAwesomeLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvComment = Utils.findRequiredViewAsType(source, R.id.tv_comment, "field 'tvComment'", TextView.class);
    target.ivSwitchComment = Utils.findRequiredViewAsType(source, R.id.iv_switch_comment, "field 'ivSwitchComment'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.rl_comment_layout, "field 'rlCommentLayout' and method 'onViewClicked'");
    target.rlCommentLayout = Utils.castView(view, R.id.rl_comment_layout, "field 'rlCommentLayout'", RelativeLayout.class);
    rlCommentLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvFollow = Utils.findRequiredViewAsType(source, R.id.tv_follow, "field 'tvFollow'", TextView.class);
    target.ivSwitchFollow = Utils.findRequiredViewAsType(source, R.id.iv_switch_follow, "field 'ivSwitchFollow'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.rl_follow_layout, "field 'rlFollowLayout' and method 'onViewClicked'");
    target.rlFollowLayout = Utils.castView(view, R.id.rl_follow_layout, "field 'rlFollowLayout'", RelativeLayout.class);
    rlFollowLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvMark = Utils.findRequiredViewAsType(source, R.id.tv_mark, "field 'tvMark'", TextView.class);
    target.ivSwitchMark = Utils.findRequiredViewAsType(source, R.id.iv_switch_mark, "field 'ivSwitchMark'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.rl_mark_layout, "field 'rlMarkLayout' and method 'onViewClicked'");
    target.rlMarkLayout = Utils.castView(view, R.id.rl_mark_layout, "field 'rlMarkLayout'", RelativeLayout.class);
    rlMarkLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The lookups are independent of each other, so their order does not matter; any single
    // failure aborts the whole constructor.
    target.slip_noticesetting_float = Utils.findRequiredViewAsType(source, R.id.slip_noticesetting_float, "field 'slip_noticesetting_float'", SlipButton.class);
  }

  @Override
  public void unbind() {
    // Reading the field into a local before clearing it lets the rest of the method null the
    // activity's fields even though this.target is already null.
    NoticeSettingActivity target = this.target;
    // A second unbind call fails here instead of reaching the already-cleared views below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing every bound field drops the activity object's references to its views.
    target.ivBack = null;
    target.llIsOpenNoticeLayout = null;
    target.tvEditTitle = null;
    target.tvDelCache = null;
    target.slip_noticesetting_push = null;
    target.rlCommonsettingClearcache = null;
    target.tvAwesome = null;
    target.ivSwitchAwesome = null;
    target.rlAwesomeLayout = null;
    target.tvComment = null;
    target.ivSwitchComment = null;
    target.rlCommentLayout = null;
    target.tvFollow = null;
    target.ivSwitchFollow = null;
    target.rlFollowLayout = null;
    target.tvMark = null;
    target.ivSwitchMark = null;
    target.rlMarkLayout = null;
    target.slip_noticesetting_float = null;

    // Removing listeners breaks the chain from view to listener to activity; this can happen after
    // the activity's fields are nulled only because the views were kept in this object.
    ivBackView.setOnClickListener(null);
    ivBackView = null;
    rlCommonsettingClearcacheView.setOnClickListener(null);
    rlCommonsettingClearcacheView = null;
    rlAwesomeLayoutView.setOnClickListener(null);
    rlAwesomeLayoutView = null;
    rlCommentLayoutView.setOnClickListener(null);
    rlCommentLayoutView = null;
    rlFollowLayoutView.setOnClickListener(null);
    rlFollowLayoutView = null;
    rlMarkLayoutView.setOnClickListener(null);
    rlMarkLayoutView = null;
  }
}
