/*
 * Binds EditEducationalDetailsActivity to its layout. The constructor finds each bound view in the
 * source view, checks its type, assigns it to the activity's field, and gives each of the seven
 * clickable views a listener that forwards to the activity's onClick. The clickable views are also
 * kept in fields of their own so that unbind can detach their listeners. unbind clears every field
 * and listener and may run only once.
 */
package com.obvadex.renren.android.profile.personal.activity;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvadex.renren.android.R;

/**
 * Holds the activity until unbind; null marks the bindings as already cleared.
 */
public class EditEducationalDetailsActivity_ViewBinding implements Unbinder {
  private EditEducationalDetailsActivity target;

  /**
   * Each of the seven view fields holds one clickable view so that its listener can be removed in
   * unbind.
   */
  private View view2131297970;

  private View view2131299205;

  private View view2131297967;

  private View view2131302933;

  private View view2131297969;

  private View view2131297940;

  private View view2131303145;

  @UiThread
  public EditEducationalDetailsActivity_ViewBinding(EditEducationalDetailsActivity target) {
    // The one-argument form looks up every id in the activity window's decor view, so it searches
    // the whole window content.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EditEducationalDetailsActivity_ViewBinding(final EditEducationalDetailsActivity target,
      View source) {
    this.target = target;

    View view;
    // The description string is used in the error that is thrown if the id is not found in the
    // source.
    view = Utils.findRequiredView(source, R.id.iv_back_view, "field 'ivBackView' and method 'onClick'");
    // castView checks the found view against the field type, here ImageView, before assigning it.
    target.ivBackView = Utils.castView(view, R.id.iv_back_view, "field 'ivBackView'", ImageView.class);
    view2131299205 = view;
    // The debouncing listener suppresses rapid repeat clicks, so a quick double tap reaches
    // onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Views without click handling are bound with one typed lookup and are not kept for unbind.
    target.tvEditTitle = Utils.findRequiredViewAsType(source, R.id.tv_edit_title, "field 'tvEditTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_save_data, "field 'tvSaveData' and method 'onClick'");
    target.tvSaveData = Utils.castView(view, R.id.tv_save_data, "field 'tvSaveData'", TextView.class);
    view2131303145 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvEditExperienceName = Utils.findRequiredViewAsType(source, R.id.tv_edit_experience_name, "field 'tvEditExperienceName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.et_the_company, "field 'etTheCompany' and method 'onClick'");
    target.etTheCompany = Utils.castView(view, R.id.et_the_company, "field 'etTheCompany'", TextView.class);
    view2131297970 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvSchoolName = Utils.findRequiredViewAsType(source, R.id.tv_school_name, "field 'tvSchoolName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.et_school_name, "field 'etSchoolName' and method 'onClick'");
    target.etSchoolName = Utils.castView(view, R.id.et_school_name, "field 'etSchoolName'", TextView.class);
    view2131297967 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvEditStartYear = Utils.findRequiredViewAsType(source, R.id.tv_edit_start_year, "field 'tvEditStartYear'", TextView.class);
    view = Utils.findRequiredView(source, R.id.et_start_year, "field 'etStartYear' and method 'onClick'");
    target.etStartYear = Utils.castView(view, R.id.et_start_year, "field 'etStartYear'", TextView.class);
    view2131297969 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvDepartment = Utils.findRequiredViewAsType(source, R.id.tv_department, "field 'tvDepartment'", TextView.class);
    view = Utils.findRequiredView(source, R.id.et_department, "field 'etDepartment' and method 'onClick'");
    target.etDepartment = Utils.castView(view, R.id.et_department, "field 'etDepartment'", TextView.class);
    view2131297940 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The delete view is bound last, after the department label and field.
    view = Utils.findRequiredView(source, R.id.tv_del_experience, "field 'tvDelExperience' and method 'onClick'");
    target.tvDelExperience = Utils.castView(view, R.id.tv_del_experience, "field 'tvDelExperience'", TextView.class);
    view2131302933 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    EditEducationalDetailsActivity target = this.target;
    // A second call throws because target was set to null by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields drops the activity's references to the views.
    target.ivBackView = null;
    target.tvEditTitle = null;
    target.tvSaveData = null;
    target.tvEditExperienceName = null;
    target.etTheCompany = null;
    target.tvSchoolName = null;
    target.etSchoolName = null;
    target.tvEditStartYear = null;
    target.etStartYear = null;
    target.tvDepartment = null;
    target.etDepartment = null;
    target.tvDelExperience = null;

    // Listeners are detached through the views stored during binding, and those fields are then
    // nulled.
    view2131299205.setOnClickListener(null);
    view2131299205 = null;
    view2131303145.setOnClickListener(null);
    view2131303145 = null;
    view2131297970.setOnClickListener(null);
    view2131297970 = null;
    view2131297967.setOnClickListener(null);
    view2131297967 = null;
    view2131297969.setOnClickListener(null);
    view2131297969 = null;
    view2131297940.setOnClickListener(null);
    view2131297940 = null;
    view2131302933.setOnClickListener(null);
    view2131302933 = null;
  }
}
