/*
 * Binds the find-account screen's views into a FindAccountThirdActivity with ButterKnife helpers.
 * The constructor looks up each required view under a root view, stores it in the activity's
 * fields, and wires listeners. Two edit fields get text watchers that call onTextChanged and
 * onTextChanged2. Six views get debounced click listeners that all call the one onViewClicked.
 * Every view that carries a listener is also kept in a private field, so unbind can detach exactly
 * those listeners, null the activity's fields, and then refuse a second call.
 */
package com.obvadex.renren.login.activitys;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvadex.renren.R;

public class FindAccountThirdActivity_ViewBinding implements Unbinder {
  /**
   * Activity that receives the bound views. unbind sets it to null, and that null also marks the
   * bindings as already cleared.
   */
  private FindAccountThirdActivity target;

  /**
   * Kept together with its watcher because removeTextChangedListener needs the same watcher
   * instance that was added.
   */
  private View viewName;

  private TextWatcher viewNameTextWatcher;

  /**
   * This and the other View fields below exist only so unbind can clear click listeners on views
   * that may have no activity field of their own.
   */
  private View viewSex;

  private View viewHomeTown;

  private View viewSchool;

  private View viewVerificationCode;

  private TextWatcher viewVerificationCodeTextWatcher;

  private View viewVerificationCodeImage;

  private View viewBack;

  private View viewSearchId;

  @UiThread
  public FindAccountThirdActivity_ViewBinding(FindAccountThirdActivity target) {
    // Searches from the window's decor view, so the activity's content view must be set before
    // this runs. Otherwise the required lookups find nothing and throw.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FindAccountThirdActivity_ViewBinding(final FindAccountThirdActivity target, View source) {
    this.target = target;

    View view;
    // Plain bindings: each view is found, cast to the field's type and stored. The quoted text
    // only names the field in the exception raised when the id is missing or the type does not
    // match.
    target.tvRenrenwangRecallTopTotalNumber = Utils.findRequiredViewAsType(source, R.id.tv_renrenwang_recall_top_total_number, "field 'tvRenrenwangRecallTopTotalNumber'", TextView.class);
    target.tvRenrenwangRecallTopTip = Utils.findRequiredViewAsType(source, R.id.tv_renrenwang_recall_top_tip, "field 'tvRenrenwangRecallTopTip'", TextView.class);
    target.tvRenrenwangRecallTopTitle = Utils.findRequiredViewAsType(source, R.id.tv_renrenwang_recall_top_title, "field 'tvRenrenwangRecallTopTitle'", TextView.class);
    target.tvRenrenwangRecallTopAccountNumber = Utils.findRequiredViewAsType(source, R.id.tv_renrenwang_recall_top_account_number, "field 'tvRenrenwangRecallTopAccountNumber'", TextView.class);
    target.llRenrenwangRecallTopTitle = Utils.findRequiredViewAsType(source, R.id.ll_renrenwang_recall_top_title, "field 'llRenrenwangRecallTopTitle'", LinearLayout.class);
    // Finds the view once, casts it into the activity field and keeps the raw view for unbind. A
    // failed cast reports the field name given here.
    view = Utils.findRequiredView(source, R.id.et_renrenwang_recall_find_account_third_name, "field 'etRenrenwangRecallFindAccountThirdName' and method 'onTextChanged'");
    target.etRenrenwangRecallFindAccountThirdName = Utils.castView(view, R.id.et_renrenwang_recall_find_account_third_name, "field 'etRenrenwangRecallFindAccountThirdName'", EditText.class);
    viewName = view;
    // Only the onTextChanged callback forwards. The before and after callbacks are empty, so the
    // activity is notified once per edit, and that includes programmatic setText calls.
    viewNameTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p1, int p2, int p3, int p4) {
        target.onTextChanged();
      }

      @Override
      public void beforeTextChanged(CharSequence p1, int p2, int p3, int p4) {
      }

      @Override
      public void afterTextChanged(Editable p1) {
      }
    };
    ((TextView) view).addTextChangedListener(viewNameTextWatcher);
    view = Utils.findRequiredView(source, R.id.tv_renrenwang_recall_find_account_third_sex, "field 'tvRenrenwangRecallFindAccountThirdSex' and method 'onViewClicked'");
    target.tvRenrenwangRecallFindAccountThirdSex = Utils.castView(view, R.id.tv_renrenwang_recall_find_account_third_sex, "field 'tvRenrenwangRecallFindAccountThirdSex'", TextView.class);
    viewSex = view;
    // ButterKnife's debouncing listener drops extra clicks until its shared enabled flag is
    // re-posted on the main thread, so a fast double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Every clickable view in this binding calls the same method, so the activity must tell
        // them apart by the clicked view's id.
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_renrenwang_recall_find_account_third_home_town, "field 'tvRenrenwangRecallFindAccountThirdHomeTown' and method 'onViewClicked'");
    target.tvRenrenwangRecallFindAccountThirdHomeTown = Utils.castView(view, R.id.tv_renrenwang_recall_find_account_third_home_town, "field 'tvRenrenwangRecallFindAccountThirdHomeTown'", TextView.class);
    viewHomeTown = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_renrenwang_recall_find_account_third_school, "field 'tvRenrenwangRecallFindAccountThirdSchool' and method 'onViewClicked'");
    target.tvRenrenwangRecallFindAccountThirdSchool = Utils.castView(view, R.id.tv_renrenwang_recall_find_account_third_school, "field 'tvRenrenwangRecallFindAccountThirdSchool'", TextView.class);
    viewSchool = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // More field-only bindings with no listeners. unbind simply nulls them.
    target.tvRenrenwangPromatBtn = Utils.findRequiredViewAsType(source, R.id.tv_renrenwang_promat_btn, "field 'tvRenrenwangPromatBtn'", TextView.class);
    target.tvRenrenwangPromatText = Utils.findRequiredViewAsType(source, R.id.tv_renrenwang_promat_text, "field 'tvRenrenwangPromatText'", TextView.class);
    target.llRenrenwangRecallFindAccountThird = Utils.findRequiredViewAsType(source, R.id.ll_renrenwang_recall_find_account_third, "field 'llRenrenwangRecallFindAccountThird'", LinearLayout.class);
    target.tvRenrenwangRecallFindAccountThirdTopTip = Utils.findRequiredViewAsType(source, R.id.tv_renrenwang_recall_find_account_third_top_tip, "field 'tvRenrenwangRecallFindAccountThirdTopTip'", TextView.class);
    // Same pattern as the name field, but it forwards to onTextChanged2, so the two edit fields
    // drive separate handlers.
    view = Utils.findRequiredView(source, R.id.et_renrenwang_recall_find_account_third_verification_code, "field 'etRenrenwangRecallFindAccountThirdVerificationCode' and method 'onTextChanged2'");
    target.etRenrenwangRecallFindAccountThirdVerificationCode = Utils.castView(view, R.id.et_renrenwang_recall_find_account_third_verification_code, "field 'etRenrenwangRecallFindAccountThirdVerificationCode'", EditText.class);
    viewVerificationCode = view;
    viewVerificationCodeTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p1, int p2, int p3, int p4) {
        target.onTextChanged2();
      }

      @Override
      public void beforeTextChanged(CharSequence p1, int p2, int p3, int p4) {
      }

      @Override
      public void afterTextChanged(Editable p1) {
      }
    };
    ((TextView) view).addTextChangedListener(viewVerificationCodeTextWatcher);
    target.rlRenrenwangRecallFindAccountThirdVerificationCode = Utils.findRequiredViewAsType(source, R.id.rl_renrenwang_recall_find_account_third_verification_code, "field 'rlRenrenwangRecallFindAccountThirdVerificationCode'", RelativeLayout.class);
    target.llRenrenwangRecallFindAccountThirdHomeTownSchool = Utils.findRequiredViewAsType(source, R.id.ll_renrenwang_recall_find_account_third_home_town_school, "field 'llRenrenwangRecallFindAccountThirdHomeTownSchool'", LinearLayout.class);
    // The verification-code image gets both a field and a click listener, which is why it is kept
    // in viewVerificationCodeImage.
    view = Utils.findRequiredView(source, R.id.iv_renrenwang_recall_find_account_third_verification_code, "field 'ivRenrenwangRecallFindAccountThirdVerificationCode' and method 'onViewClicked'");
    target.ivRenrenwangRecallFindAccountThirdVerificationCode = Utils.castView(view, R.id.iv_renrenwang_recall_find_account_third_verification_code, "field 'ivRenrenwangRecallFindAccountThirdVerificationCode'", ImageView.class);
    viewVerificationCodeImage = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.ivRenrenwangSearchAccount = Utils.findRequiredViewAsType(source, R.id.iv_renrenwang_search_account, "field 'ivRenrenwangSearchAccount'", ImageView.class);
    // Back and search-id views are bound only for clicks. No activity field receives them, so
    // viewBack and viewSearchId are the only references unbind can use.
    view = Utils.findRequiredView(source, R.id.rl_renrenwang_recall_find_account_third_back, "method 'onViewClicked'");
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_renrenwang_recall_find_account_third_search_id, "method 'onViewClicked'");
    viewSearchId = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  /**
   * Releases what the constructor set up. Subclasses overriding it must call super.
   */
  @Override
  @CallSuper
  public void unbind() {
    // Takes a local copy and nulls the field before clearing anything, so a repeated call fails
    // the check and throws rather than touching views twice.
    FindAccountThirdActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls every activity field the constructor set, so the activity no longer holds the views
    // after unbinding.
    target.tvRenrenwangRecallTopTotalNumber = null;
    target.tvRenrenwangRecallTopTip = null;
    target.tvRenrenwangRecallTopTitle = null;
    target.tvRenrenwangRecallTopAccountNumber = null;
    target.llRenrenwangRecallTopTitle = null;
    target.etRenrenwangRecallFindAccountThirdName = null;
    target.tvRenrenwangRecallFindAccountThirdSex = null;
    target.tvRenrenwangRecallFindAccountThirdHomeTown = null;
    target.tvRenrenwangRecallFindAccountThirdSchool = null;
    target.tvRenrenwangPromatBtn = null;
    target.tvRenrenwangPromatText = null;
    target.llRenrenwangRecallFindAccountThird = null;
    target.tvRenrenwangRecallFindAccountThirdTopTip = null;
    target.etRenrenwangRecallFindAccountThirdVerificationCode = null;
    target.rlRenrenwangRecallFindAccountThirdVerificationCode = null;
    target.llRenrenwangRecallFindAccountThirdHomeTownSchool = null;
    target.ivRenrenwangRecallFindAccountThirdVerificationCode = null;
    target.ivRenrenwangSearchAccount = null;

    ((TextView) viewName).removeTextChangedListener(viewNameTextWatcher);
    // Dropped only after it has been removed from the name field, because removal needs the same
    // instance.
    viewNameTextWatcher = null;
    viewName = null;
    // Clears each click listener, because the anonymous listeners capture target and would
    // otherwise keep the activity reachable from its views.
    viewSex.setOnClickListener(null);
    viewSex = null;
    viewHomeTown.setOnClickListener(null);
    viewHomeTown = null;
    viewSchool.setOnClickListener(null);
    viewSchool = null;
    ((TextView) viewVerificationCode).removeTextChangedListener(viewVerificationCodeTextWatcher);
    viewVerificationCodeTextWatcher = null;
    viewVerificationCode = null;
    viewVerificationCodeImage.setOnClickListener(null);
    viewVerificationCodeImage = null;
    viewBack.setOnClickListener(null);
    viewBack = null;
    viewSearchId.setOnClickListener(null);
    viewSearchId = null;
  }
}
