/*
 * Binds AddTrueNameActivity's layout to its fields. The name input reports every text change to
 * onTextChanged, and the edit button, the skip text and the back icon send clicks to
 * onViewClicked. Each view given a listener is kept in a field, together with the text watcher
 * itself, so unbind() can detach exactly those listeners and clear the activity's fields; a second
 * unbind throws.
 */
package com.obvadex.renren.android.login.activitys;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.obvadex.renren.android.R;
import java.lang.CharSequence;
import java.lang.IllegalStateException;
import java.lang.Override;

public class AddTrueNameActivity_ViewBinding implements Unbinder {
  private AddTrueNameActivity target;

  private View view7f09066d;

  /**
   * The same watcher instance is needed later, because removeTextChangedListener removes only the
   * object that was added.
   */
  private TextWatcher view7f09066dTextWatcher;

  private View view7f0901b0;

  private View view7f091e4e;

  private View view7f090b00;

  @UiThread
  public AddTrueNameActivity_ViewBinding(AddTrueNameActivity target) {
    // Uses the window's decor view as the root, so the content must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AddTrueNameActivity_ViewBinding(final AddTrueNameActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.et_add_true_name_input_name, "field 'etAddTrueNameInputName' and method 'onTextChanged'");
    target.etAddTrueNameInputName = Utils.castView(view, R.id.et_add_true_name_input_name, "field 'etAddTrueNameInputName'", EditText.class);
    view7f09066d = view;
    // Only onTextChanged forwards; the before and after hooks do nothing, so the activity gets one
    // call per edit, with no arguments.
    view7f09066dTextWatcher = new TextWatcher() {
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
    ((TextView) view).addTextChangedListener(view7f09066dTextWatcher);
    view = Utils.findRequiredView(source, R.id.bt_add_true_name_edit, "field 'btAddTrueNameEdit' and method 'onViewClicked'");
    target.btAddTrueNameEdit = Utils.castView(view, R.id.bt_add_true_name_edit, "field 'btAddTrueNameEdit'", Button.class);
    view7f0901b0 = view;
    // Debounced: further clicks are dropped until the current one is handled, so a double tap
    // calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.clAddTrueName = Utils.findRequiredViewAsType(source, R.id.cl_add_true_name, "field 'clAddTrueName'", ConstraintLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_skip, "field 'tvSkip' and method 'onViewClicked'");
    target.tvSkip = Utils.castView(view, R.id.tv_skip, "field 'tvSkip'", TextView.class);
    view7f091e4e = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The back icon is bound for its click only; the activity has no field for it.
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onViewClicked'");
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
    AddTrueNameActivity target = this.target;
    // Fails on a second unbind instead of working on cleared fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etAddTrueNameInputName = null;
    target.btAddTrueNameEdit = null;
    target.clAddTrueName = null;
    target.tvSkip = null;

    ((TextView) view7f09066d).removeTextChangedListener(view7f09066dTextWatcher);
    view7f09066dTextWatcher = null;
    view7f09066d = null;
    // Each click listener is set to null so the views no longer hold the activity.
    view7f0901b0.setOnClickListener(null);
    view7f0901b0 = null;
    view7f091e4e.setOnClickListener(null);
    view7f091e4e = null;
    view7f090b00.setOnClickListener(null);
    view7f090b00 = null;
  }
}
