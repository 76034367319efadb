/*
 * Attaches the views of a PersonalSettingActivity layout to the activity's fields and sends clicks
 * on six of them to target.onViewClicked. Each lookup searches source, throws when the id is
 * missing or the view has the wrong type, and assigns the view to the activity. The binder keeps
 * its own reference to each clickable view so that unbind can detach the listeners. unbind must
 * follow construction and may run only once.
 */
package com.obvadex.renren.android.profile.personal.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.obvadex.renren.android.R;
import java.lang.IllegalStateException;
import java.lang.Override;

public class PersonalSettingActivity_ViewBinding implements Unbinder {
  /**
   * Null means unbind has already run; it is set once in the constructor.
   */
  private PersonalSettingActivity target;

  /**
   * Clickable views kept for unbind; the activity's matching fields are nulled before these are
   * used.
   */
  private View view7f090b00;

  private View view7f090ba2;

  private View view7f090b06;

  private View view7f09167f;

  private View view7f091670;

  private View view7f0916e2;

  @UiThread
  public PersonalSettingActivity_ViewBinding(PersonalSettingActivity target) {
    // The decor view is searched, so this form works only after the activity has set its content
    // view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PersonalSettingActivity_ViewBinding(final PersonalSettingActivity target, View source) {
    this.target = target;

    View view;
    // The description string appears in the error thrown when iv_back is absent or is not an
    // ImageView.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    view7f090b00 = view;
    // The debouncing listener drops clicks until it re-enables itself on the main thread, so rapid
    // taps on one view call the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // A single handler serves all six clickable views, so it must branch on the id of p0.
        target.onViewClicked(p0);
      }
    });
    // The two text views take no clicks, so each is found and cast in one call and the binder
    // keeps no reference.
    target.tvFollowStatus = Utils.findRequiredViewAsType(source, R.id.tv_follow_status, "field 'tvFollowStatus'", TextView.class);
    target.tvEditTitle = Utils.findRequiredViewAsType(source, R.id.tv_edit_title, "field 'tvEditTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_fresh_things_switch, "field 'ivFreshThingsSwitch' and method 'onViewClicked'");
    target.ivFreshThingsSwitch = Utils.castView(view, R.id.iv_fresh_things_switch, "field 'ivFreshThingsSwitch'", ImageView.class);
    view7f090ba2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_black_list_switch, "field 'ivBlackListSwitch' and method 'onViewClicked'");
    target.ivBlackListSwitch = Utils.castView(view, R.id.iv_black_list_switch, "field 'ivBlackListSwitch'", ImageView.class);
    view7f090b06 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // rlFreshThingsLayout gets no listener, unlike the other layouts, so it has no binder field.
    target.rlFreshThingsLayout = Utils.findRequiredViewAsType(source, R.id.rl_fresh_things_layout, "field 'rlFreshThingsLayout'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.rl_follow_layout, "field 'rlFollowLayout' and method 'onViewClicked'");
    target.rlFollowLayout = Utils.castView(view, R.id.rl_follow_layout, "field 'rlFollowLayout'", RelativeLayout.class);
    view7f09167f = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_delete_friend_layout, "field 'rlDeleteFriendLayout' and method 'onViewClicked'");
    target.rlDeleteFriendLayout = Utils.castView(view, R.id.rl_delete_friend_layout, "field 'rlDeleteFriendLayout'", RelativeLayout.class);
    view7f091670 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_report_layout, "field 'rlReportLayout' and method 'onViewClicked'");
    target.rlReportLayout = Utils.castView(view, R.id.rl_report_layout, "field 'rlReportLayout'", RelativeLayout.class);
    view7f0916e2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PersonalSettingActivity target = this.target;
    // Calling unbind a second time throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Marked cleared first, so any repeat call fails at the check above.
    this.target = null;

    target.ivBack = null;
    target.tvFollowStatus = null;
    target.tvEditTitle = null;
    target.ivFreshThingsSwitch = null;
    target.ivBlackListSwitch = null;
    target.rlFreshThingsLayout = null;
    target.rlFollowLayout = null;
    target.rlDeleteFriendLayout = null;
    target.rlReportLayout = null;

    // Each stored view loses its listener and is dropped, so the binder holds no views after
    // unbind.
    view7f090b00.setOnClickListener(null);
    view7f090b00 = null;
    view7f090ba2.setOnClickListener(null);
    view7f090ba2 = null;
    view7f090b06.setOnClickListener(null);
    view7f090b06 = null;
    view7f09167f.setOnClickListener(null);
    view7f09167f = null;
    view7f091670.setOnClickListener(null);
    view7f091670 = null;
    view7f0916e2.setOnClickListener(null);
    view7f0916e2 = null;
  }
}
