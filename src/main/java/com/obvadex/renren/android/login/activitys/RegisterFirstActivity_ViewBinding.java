/*
 * Connects RegisterFirstActivity to the views of its layout and detaches it again. The constructor
 * finds each required view under the source view and stores it in the activity. It routes the back
 * and next clicks to onViewClicked and the name field's edits to onTextChanged. The views that
 * carry listeners are also kept in this object's own fields. unbind runs once after binding: it
 * nulls those activity fields and removes every listener, so the views stop calling into the
 * activity.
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

public class RegisterFirstActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; a null here is how unbind tells that it has
   * already run.
   */
  private RegisterFirstActivity target;

  private View view7f090b00;

  private View view7f0906a3;

  /**
   * Kept so unbind can remove exactly this watcher from the name field; a new instance would not
   * match the registered one.
   */
  private TextWatcher view7f0906a3TextWatcher;

  private View view7f0901bc;

  @UiThread
  public RegisterFirstActivity_ViewBinding(RegisterFirstActivity target) {
    // Uses the window's decor view as the search root, so the content view must already be set or
    // the required lookups below throw.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RegisterFirstActivity_ViewBinding(final RegisterFirstActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws IllegalStateException quoting the field description when the
    // id is missing or the view has another type, so a layout change fails here rather than later
    // with a null.
    target.clRegisterFirst = Utils.findRequiredViewAsType(source, R.id.cl_register_first, "field 'clRegisterFirst'", ConstraintLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    view7f090b00 = view;
    // DebouncingOnClickListener ignores further clicks until a posted reset runs, so a fast double
    // tap normally reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.ivHelloRenren = Utils.findRequiredViewAsType(source, R.id.iv_hello_renren, "field 'ivHelloRenren'", ImageView.class);
    target.tvSkip = Utils.findRequiredViewAsType(source, R.id.tv_skip, "field 'tvSkip'", TextView.class);
    target.tvRegisterFirstTip = Utils.findRequiredViewAsType(source, R.id.tv_register_first_tip, "field 'tvRegisterFirstTip'", TextView.class);
    view = Utils.findRequiredView(source, R.id.et_register_first_name, "field 'etRegisterFirstName' and method 'onTextChanged'");
    target.etRegisterFirstName = Utils.castView(view, R.id.et_register_first_name, "field 'etRegisterFirstName'", EditText.class);
    view7f0906a3 = view;
    view7f0906a3TextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        // Only onTextChanged is forwarded, without its arguments, so the activity must read the
        // current text from etRegisterFirstName itself.
        target.onTextChanged();
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
      }
    };
    ((TextView) view).addTextChangedListener(view7f0906a3TextWatcher);
    view = Utils.findRequiredView(source, R.id.bt_register_first_next, "field 'btRegisterFirstNext' and method 'onViewClicked'");
    target.btRegisterFirstNext = Utils.castView(view, R.id.bt_register_first_next, "field 'btRegisterFirstNext'", Button.class);
    view7f0901bc = view;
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
    RegisterFirstActivity target = this.target;
    // A repeat call throws, because the first call has already set this.target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.clRegisterFirst = null;
    target.ivBack = null;
    target.ivHelloRenren = null;
    target.tvSkip = null;
    target.tvRegisterFirstTip = null;
    target.etRegisterFirstName = null;
    target.btRegisterFirstNext = null;

    view7f090b00.setOnClickListener(null);
    view7f090b00 = null;
    ((TextView) view7f0906a3).removeTextChangedListener(view7f0906a3TextWatcher);
    view7f0906a3TextWatcher = null;
    view7f0906a3 = null;
    view7f0901bc.setOnClickListener(null);
    view7f0901bc = null;
  }
}
