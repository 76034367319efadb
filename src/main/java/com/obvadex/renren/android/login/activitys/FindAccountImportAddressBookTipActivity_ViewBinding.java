/*
 * Connects the annotated view fields and click handler of the contact-permission activity to its
 * inflated layout. The constructor looks up each required view by id and casts it into the
 * target's field. The tip and skip views each get a debounced listener that forwards to
 * onViewClicked, and both are also kept here so unbind can detach those listeners. unbind clears
 * the target's fields and the listeners; a second call throws IllegalStateException.
 */
package com.obvadex.renren.android.login.activitys;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.obvadex.renren.android.R;

public class FindAccountImportAddressBookTipActivity_ViewBinding implements Unbinder {
  private FindAccountImportAddressBookTipActivity target;

  private View tipView;

  private View skipView;

  /**
   * Binds against the window's decor view, so the activity's content view must already be set when
   * this runs.
   */
  public FindAccountImportAddressBookTipActivity_ViewBinding(
      FindAccountImportAddressBookTipActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public FindAccountImportAddressBookTipActivity_ViewBinding(
      final FindAccountImportAddressBookTipActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is not found in the layout, and the description string
    // names the field and method in that error.
    view = Utils.findRequiredView(source, R.id.tv_find_account_import_address_book_tip, "field 'tvFindAccountImportAddressBookTip' and method 'onViewClicked'");
    target.tvFindAccountImportAddressBookTip = Utils.castView(view, R.id.tv_find_account_import_address_book_tip, "field 'tvFindAccountImportAddressBookTip'", TextView.class);
    tipView = view;
    // The debouncing listener ignores a click that arrives too soon after one it has just handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_find_account_import_address_book_skip, "field 'tvFindAccountImportAddressBookSkip' and method 'onViewClicked'");
    target.tvFindAccountImportAddressBookSkip = Utils.castView(view, R.id.tv_find_account_import_address_book_skip, "field 'tvFindAccountImportAddressBookSkip'", TextView.class);
    skipView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The animation view has no click handler, so only its field is set.
    target.lavFindAccountImportAddressBookTipLoading = Utils.findRequiredViewAsType(source, R.id.lav_find_account_import_address_book_tip_loading, "field 'lavFindAccountImportAddressBookTipLoading'", LottieAnimationView.class);
  }

  @Override
  public void unbind() {
    FindAccountImportAddressBookTipActivity target = this.target;
    // Clearing target first makes any second unbind fail fast instead of detaching listeners
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvFindAccountImportAddressBookTip = null;
    target.tvFindAccountImportAddressBookSkip = null;
    target.lavFindAccountImportAddressBookTipLoading = null;

    // Detaching the listeners removes the last references from the views back to the activity
    // through target.
    tipView.setOnClickListener(null);
    tipView = null;
    skipView.setOnClickListener(null);
    skipView = null;
  }
}
