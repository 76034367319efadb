/*
 * Binds the views of a FindSchoolActivity to its fields and sends their events to its handlers,
 * following ButterKnife's Unbinder contract. The constructor finds each view by id under a source
 * root, checks its type and stores it on the target. The back image and the OK text get debounced
 * click listeners that call onViewClicked, and the edit text gets a watcher that calls
 * onTextChanged. unbind undoes this and must run once, after the constructor: it clears the
 * target's fields and then detaches the listeners through the views this object kept.
 */
package com.obvadex.renren.login.activitys;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvadex.renren.R;

public class FindSchoolActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; a null value marks the binding as released, so a
   * second unbind throws.
   */
  private FindSchoolActivity target;

  /**
   * Views that carry listeners are kept here because unbind clears the target's fields before it
   * detaches the listeners, and could not reach them through the target afterwards.
   */
  private View view2131492986;

  private View view2131492934;

  /**
   * The watcher is kept because removeTextChangedListener needs the same instance that was added.
   */
  private TextWatcher view2131492934TextWatcher;

  private View view2131493208;

  @UiThread
  public FindSchoolActivity_ViewBinding(FindSchoolActivity target) {
    // Searches the whole window from its decor view, so the activity's content must already be set
    // or the required lookups below throw.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FindSchoolActivity_ViewBinding(final FindSchoolActivity target, View source) {
    this.target = target;

    View view;
    // If the id is missing under source, findRequiredView throws with the description string;
    // castView then checks that the view is an ImageView before it is assigned.
    view = Utils.findRequiredView(source, R.id.iv_renrenwang_recall_find_school_back, "field 'ivRenrenwangRecallFindSchoolBack' and method 'onViewClicked'");
    target.ivRenrenwangRecallFindSchoolBack = Utils.castView(view, R.id.iv_renrenwang_recall_find_school_back, "field 'ivRenrenwangRecallFindSchoolBack'", ImageView.class);
    view2131492986 = view;
    // The debouncing listener drops rapid repeat clicks, so a burst of taps reaches onViewClicked
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.et_renrenwang_recall_find_school, "field 'etRenrenwangRecallFindSchool' and method 'onTextChanged'");
    target.etRenrenwangRecallFindSchool = Utils.castView(view, R.id.et_renrenwang_recall_find_school, "field 'etRenrenwangRecallFindSchool'", EditText.class);
    view2131492934 = view;
    // Only onTextChanged forwards, with no arguments; the target gets one call per edit and must
    // read the text itself.
    view2131492934TextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.onTextChanged();
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
      }
    };
    ((TextView) view).addTextChangedListener(view2131492934TextWatcher);
    // Looked up as a plain View, so no type check is needed.
    target.vRenrenwangRecallFindSchoolBottomLine = Utils.findRequiredView(source, R.id.v_renrenwang_recall_find_school_bottom_line, "field 'vRenrenwangRecallFindSchoolBottomLine'");
    target.tvRenrenwangRecallFindSchoolBottomTip = Utils.findRequiredViewAsType(source, R.id.tv_renrenwang_recall_find_school_bottom_tip, "field 'tvRenrenwangRecallFindSchoolBottomTip'", TextView.class);
    target.ivRenrenwangRecallFindSchoolBottomNoData = Utils.findRequiredViewAsType(source, R.id.iv_renrenwang_recall_find_school_bottom_no_data, "field 'ivRenrenwangRecallFindSchoolBottomNoData'", ImageView.class);
    target.rcvRenrenwangRecallFindSchoolBottomSchoolList = Utils.findRequiredViewAsType(source, R.id.rcv_renrenwang_recall_find_school_bottom_school_list, "field 'rcvRenrenwangRecallFindSchoolBottomSchoolList'", RecyclerView.class);
    target.rcvRenrenwangRecallFindSchoolSchoolType = Utils.findRequiredViewAsType(source, R.id.rcv_renrenwang_recall_find_school_school_type, "field 'rcvRenrenwangRecallFindSchoolSchoolType'", RecyclerView.class);
    target.tvRenrenwangRecallFindSchoolTitle = Utils.findRequiredViewAsType(source, R.id.tv_renrenwang_recall_find_school_title, "field 'tvRenrenwangRecallFindSchoolTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_renrenwang_recall_find_school_ok, "field 'tvRenrenwangRecallFindSchoolOk' and method 'onViewClicked'");
    target.tvRenrenwangRecallFindSchoolOk = Utils.castView(view, R.id.tv_renrenwang_recall_find_school_ok, "field 'tvRenrenwangRecallFindSchoolOk'", TextView.class);
    view2131493208 = view;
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
    FindSchoolActivity target = this.target;
    // Guards against a second unbind after the target was released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivRenrenwangRecallFindSchoolBack = null;
    target.etRenrenwangRecallFindSchool = null;
    target.vRenrenwangRecallFindSchoolBottomLine = null;
    target.tvRenrenwangRecallFindSchoolBottomTip = null;
    target.ivRenrenwangRecallFindSchoolBottomNoData = null;
    target.rcvRenrenwangRecallFindSchoolBottomSchoolList = null;
    target.rcvRenrenwangRecallFindSchoolSchoolType = null;
    target.tvRenrenwangRecallFindSchoolTitle = null;
    target.tvRenrenwangRecallFindSchoolOk = null;

    // Clearing the listeners stops these views from holding anonymous classes that capture the
    // target.
    view2131492986.setOnClickListener(null);
    view2131492986 = null;
    ((TextView) view2131492934).removeTextChangedListener(view2131492934TextWatcher);
    view2131492934TextWatcher = null;
    view2131492934 = null;
    view2131493208.setOnClickListener(null);
    view2131493208 = null;
  }
}
