/*
 * Connects SelectStudentsActivity to its layout: the title and save TextViews, the rcvSearchList
 * list, six RadioButtons, an empty-state view and the back icon. All seven clickable views share
 * one handler, onViewClicked(View), which receives the tapped view, so the activity tells them
 * apart by that argument. Every lookup is required. unbind() may run only once, and afterwards all
 * eleven activity fields are null and the seven listeners are removed.
 */
package com.obvadex.renren.android.home.activitys;

import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.ui.others.CommonEmptyView;
import com.obvadex.renren.android.lib.base.views.recyclerviews.view.YRecyclerView;
import java.lang.IllegalStateException;
import java.lang.Override;

public class SelectStudentsActivity_ViewBinding implements Unbinder {
  private SelectStudentsActivity target;

  /**
   * Each of these seven fields keeps one clickable view so its listener can be detached in
   * unbind(), even after the matching activity field has been set to null.
   */
  private View view7f091507;

  private View view7f091509;

  private View view7f091506;

  private View view7f091505;

  private View view7f09150a;

  private View view7f09150b;

  private View view7f090b00;

  @UiThread
  public SelectStudentsActivity_ViewBinding(SelectStudentsActivity target) {
    // Uses the activity window's decor view as the search root, so every id below must be in the
    // content view set before this call.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SelectStudentsActivity_ViewBinding(final SelectStudentsActivity target, View source) {
    this.target = target;

    View view;
    // Views without a handler are only looked up and cast; the cast throws if the id points at a
    // view of another type.
    target.tvEditTitle = Utils.findRequiredViewAsType(source, R.id.tv_edit_title, "field 'tvEditTitle'", TextView.class);
    target.tvSaveInfo = Utils.findRequiredViewAsType(source, R.id.tv_save_info, "field 'tvSaveInfo'", TextView.class);
    target.rcvSearchList = Utils.findRequiredViewAsType(source, R.id.rcv_search_list, "field 'rcvSearchList'", YRecyclerView.class);
    // The string names both the field and the method and is used only in the exception message if
    // rb_select_craft is not in the layout.
    view = Utils.findRequiredView(source, R.id.rb_select_craft, "field 'rbSelectCraft' and method 'onViewClicked'");
    target.rbSelectCraft = Utils.castView(view, R.id.rb_select_craft, "field 'rbSelectCraft'", RadioButton.class);
    view7f091507 = view;
    // A RadioButton toggles its checked state before running its click listener, so the activity
    // sees the tap with the new state already applied.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Passing p0 rather than a fixed value is what lets one activity method serve all seven
        // views.
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rb_select_school, "field 'rbSelectSchool' and method 'onViewClicked'");
    target.rbSelectSchool = Utils.castView(view, R.id.rb_select_school, "field 'rbSelectSchool'", RadioButton.class);
    view7f091509 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rb_select_city, "field 'rbSelectCity' and method 'onViewClicked'");
    target.rbSelectCity = Utils.castView(view, R.id.rb_select_city, "field 'rbSelectCity'", RadioButton.class);
    view7f091506 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rb_select_age, "field 'rbSelectAge' and method 'onViewClicked'");
    target.rbSelectAge = Utils.castView(view, R.id.rb_select_age, "field 'rbSelectAge'", RadioButton.class);
    view7f091505 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rb_select_sex, "field 'rbSelectSex' and method 'onViewClicked'");
    target.rbSelectSex = Utils.castView(view, R.id.rb_select_sex, "field 'rbSelectSex'", RadioButton.class);
    view7f09150a = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rb_select_user, "field 'rbSelectUser' and method 'onViewClicked'");
    target.rbSelectUser = Utils.castView(view, R.id.rb_select_user, "field 'rbSelectUser'", RadioButton.class);
    view7f09150b = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Bound between the radio buttons and the back icon; the order only decides which missing id
    // is reported first.
    target.emptyviewHomesearch = Utils.findRequiredViewAsType(source, R.id.emptyview_homesearch, "field 'emptyviewHomesearch'", CommonEmptyView.class);
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    view7f090b00 = view;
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
    SelectStudentsActivity target = this.target;
    // The first call nulls target, so a repeat throws instead of touching views already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvEditTitle = null;
    target.tvSaveInfo = null;
    target.rcvSearchList = null;
    target.rbSelectCraft = null;
    target.rbSelectSchool = null;
    target.rbSelectCity = null;
    target.rbSelectAge = null;
    target.rbSelectSex = null;
    target.rbSelectUser = null;
    target.emptyviewHomesearch = null;
    target.ivBack = null;

    // Listeners are removed in the order the views were bound; each anonymous listener holds the
    // activity, so detaching them ends the views' reference to it.
    view7f091507.setOnClickListener(null);
    view7f091507 = null;
    view7f091509.setOnClickListener(null);
    view7f091509 = null;
    view7f091506.setOnClickListener(null);
    view7f091506 = null;
    view7f091505.setOnClickListener(null);
    view7f091505 = null;
    view7f09150a.setOnClickListener(null);
    view7f09150a = null;
    view7f09150b.setOnClickListener(null);
    view7f09150b = null;
    view7f090b00.setOnClickListener(null);
    view7f090b00 = null;
  }
}
