/*
 * Connects EditUserNameActivity to its layout. Six views go into the activity's fields. Clicks on
 * back, the edit button and the appeal text call onViewClicked, and edits to the name field call
 * onTextChanged. The appeal text has a listener but no activity field, so its only bound reference
 * is kept here. Each view with a listener, and the text watcher, is held in this object so unbind
 * can remove exactly those listeners; unbind clears the activity's fields first and throws if
 * called twice.
 */
package com.obvadex.renren.android.login.activitys;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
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

public class EditUserNameActivity_ViewBinding implements Unbinder {
  private EditUserNameActivity target;

  private View view7f090b00;

  private View view7f090685;

  /**
   * The added watcher itself; removeTextChangedListener needs this same instance.
   */
  private TextWatcher view7f090685TextWatcher;

  private View view7f0901b5;

  private View view7f091abd;

  @UiThread
  public EditUserNameActivity_ViewBinding(EditUserNameActivity target) {
    // Binds against the window's decor view, so the ids are searched across the whole window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EditUserNameActivity_ViewBinding(final EditUserNameActivity target, View source) {
    this.target = target;

    View view;
    target.clEditUserName = Utils.findRequiredViewAsType(source, R.id.cl_edit_user_name, "field 'clEditUserName'", ConstraintLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    view7f090b00 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.et_edit_user_name_input_name, "field 'etEditUserNameInputName' and method 'onTextChanged'");
    target.etEditUserNameInputName = Utils.castView(view, R.id.et_edit_user_name_input_name, "field 'etEditUserNameInputName'", EditText.class);
    view7f090685 = view;
    // Only onTextChanged forwards, and with no arguments; the activity gets no text, start or
    // count values from this call.
    view7f090685TextWatcher = new TextWatcher() {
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
    ((TextView) view).addTextChangedListener(view7f090685TextWatcher);
    view = Utils.findRequiredView(source, R.id.bt_edit_user_name_edit, "field 'btEditUserNameEdit' and method 'onViewClicked'");
    target.btEditUserNameEdit = Utils.castView(view, R.id.bt_edit_user_name_edit, "field 'btEditUserNameEdit'", Button.class);
    view7f0901b5 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.ivHelloRenren = Utils.findRequiredViewAsType(source, R.id.iv_hello_renren, "field 'ivHelloRenren'", ImageView.class);
    target.tvSkip = Utils.findRequiredViewAsType(source, R.id.tv_skip, "field 'tvSkip'", TextView.class);
    // Only a listener is bound for this id: the description names just the method, so the view is
    // neither cast nor stored in the activity.
    view = Utils.findRequiredView(source, R.id.tv_bind_mobile_appeal, "method 'onViewClicked'");
    view7f091abd = view;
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
    EditUserNameActivity target = this.target;
    // Fails fast on a second unbind, before any field is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.clEditUserName = null;
    target.ivBack = null;
    target.etEditUserNameInputName = null;
    target.btEditUserNameEdit = null;
    target.ivHelloRenren = null;
    target.tvSkip = null;

    view7f090b00.setOnClickListener(null);
    view7f090b00 = null;
    ((TextView) view7f090685).removeTextChangedListener(view7f090685TextWatcher);
    view7f090685TextWatcher = null;
    // The edit text is nulled only after its watcher is removed, because the removal needs the
    // view.
    view7f090685 = null;
    view7f0901b5.setOnClickListener(null);
    view7f0901b5 = null;
    view7f091abd.setOnClickListener(null);
    view7f091abd = null;
  }
}
