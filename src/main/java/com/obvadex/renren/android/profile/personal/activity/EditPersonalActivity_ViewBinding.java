/*
 * Binds EditPersonalActivity's profile-editing layout with ButterKnife. The constructor fills
 * sixteen activity fields from source and attaches debounced click listeners to eight views. Three
 * of those eight are also fields, and five are bound only for their clicks. Seven listeners call
 * onClick(View), while the birthday icon calls the no-argument onClick. unbind nulls the sixteen
 * fields and detaches all eight listeners through the view references held in this object.
 */
package com.obvadex.renren.android.profile.personal.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.obvadex.renren.android.R;
import java.lang.IllegalStateException;
import java.lang.Override;

public class EditPersonalActivity_ViewBinding implements Unbinder {
  private EditPersonalActivity target;

  private View view7f09068b;

  private View view7f09069b;

  private View view7f090cc3;

  private View view7f091709;

  private View view7f090f12;

  private View view7f090b00;

  private View view7f091aea;

  private View view7f09161f;

  @UiThread
  public EditPersonalActivity_ViewBinding(EditPersonalActivity target) {
    // Uses the window's decor view as the search root, so the content view must be set first.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EditPersonalActivity_ViewBinding(final EditPersonalActivity target, View source) {
    this.target = target;

    View view;
    // etUserName, etHomeTown, etLocation and etBirthDay are all cast to TextView, so castView
    // accepts any TextView subclass at these ids.
    target.etUserName = Utils.findRequiredViewAsType(source, R.id.et_user_name, "field 'etUserName'", TextView.class);
    target.cbBoy = Utils.findRequiredViewAsType(source, R.id.cb_boy, "field 'cbBoy'", RadioButton.class);
    target.cbGirl = Utils.findRequiredViewAsType(source, R.id.cb_girl, "field 'cbGirl'", RadioButton.class);
    target.rgGennderSelect = Utils.findRequiredViewAsType(source, R.id.rg_gender_select, "field 'rgGennderSelect'", RadioGroup.class);
    // Bound both as a field and as a click source, so the same view is stored in the activity and
    // in view7f09068b.
    view = Utils.findRequiredView(source, R.id.et_home_town, "field 'etHomeTown' and method 'onClick'");
    target.etHomeTown = Utils.castView(view, R.id.et_home_town, "field 'etHomeTown'", TextView.class);
    view7f09068b = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.et_location, "field 'etLocation' and method 'onClick'");
    target.etLocation = Utils.castView(view, R.id.et_location, "field 'etLocation'", TextView.class);
    view7f09069b = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.etBirthDay = Utils.findRequiredViewAsType(source, R.id.et_birth_day, "field 'etBirthDay'", TextView.class);
    // vDividerLine is kept as a plain View, so no cast is done.
    target.vDividerLine = Utils.findRequiredView(source, R.id.v_divider_line, "field 'vDividerLine'");
    view = Utils.findRequiredView(source, R.id.iv_set_brith_day_date, "field 'ivSetBrithDayDate' and method 'onClick'");
    target.ivSetBrithDayDate = Utils.castView(view, R.id.iv_set_brith_day_date, "field 'ivSetBrithDayDate'", ImageView.class);
    view7f090cc3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // This listener calls the no-argument onClick, so the handler receives no view; changing
        // either onClick signature means updating this call too.
        target.onClick();
      }
    });
    target.llEmptyViewLoading = Utils.findRequiredViewAsType(source, R.id.ll_emptyview_loading, "field 'llEmptyViewLoading'", LinearLayout.class);
    target.tvGender = Utils.findRequiredViewAsType(source, R.id.tv_gender, "field 'tvGender'", TextView.class);
    target.tvUserName = Utils.findRequiredViewAsType(source, R.id.tv_user_name, "field 'tvUserName'", TextView.class);
    target.tvHometown = Utils.findRequiredViewAsType(source, R.id.tv_hometown, "field 'tvHometown'", TextView.class);
    target.tvLocation = Utils.findRequiredViewAsType(source, R.id.tv_location, "field 'tvLocation'", TextView.class);
    target.tvBirthday = Utils.findRequiredViewAsType(source, R.id.tv_birthday, "field 'tvBirthday'", TextView.class);
    target.tvEditTitle = Utils.findRequiredViewAsType(source, R.id.tv_edit_title, "field 'tvEditTitle'", TextView.class);
    // The next five views are needed only for their clicks. findRequiredView still throws if one
    // is missing, but no activity field receives them.
    view = Utils.findRequiredView(source, R.id.rl_user_name_layout, "method 'onClick'");
    view7f091709 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_gender_layout, "method 'onClick'");
    view7f090f12 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onClick'");
    view7f090b00 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Found by a literal integer id rather than an R.id constant; the lookup still throws
    // IllegalStateException if source has no view with that id.
    view = Utils.findRequiredView(source, 2131303146, "method 'onClick'");
    view7f091aea = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, 2131301919, "method 'onClick'");
    view7f09161f = view;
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
    EditPersonalActivity target = this.target;
    // Because target is cleared just below, calling unbind twice throws on the second call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etUserName = null;
    target.cbBoy = null;
    target.cbGirl = null;
    target.rgGennderSelect = null;
    target.etHomeTown = null;
    target.etLocation = null;
    target.etBirthDay = null;
    target.vDividerLine = null;
    target.ivSetBrithDayDate = null;
    target.llEmptyViewLoading = null;
    target.tvGender = null;
    target.tvUserName = null;
    target.tvHometown = null;
    target.tvLocation = null;
    target.tvBirthday = null;
    target.tvEditTitle = null;

    // Listeners are removed through the references kept here, since five of these views have no
    // activity field to reach them by.
    view7f09068b.setOnClickListener(null);
    view7f09068b = null;
    view7f09069b.setOnClickListener(null);
    view7f09069b = null;
    view7f090cc3.setOnClickListener(null);
    view7f090cc3 = null;
    view7f091709.setOnClickListener(null);
    view7f091709 = null;
    view7f090f12.setOnClickListener(null);
    view7f090f12 = null;
    view7f090b00.setOnClickListener(null);
    view7f090b00 = null;
    view7f091aea.setOnClickListener(null);
    view7f091aea = null;
    view7f09161f.setOnClickListener(null);
    view7f09161f = null;
  }
}
