/*
 * Binds SearchSchoolAndJobActivity's back TextView, title, search EditText and result
 * RecyclerView. A tap on the back view calls onViewClicked(), and every change to the input text
 * calls onTextChanged() with no arguments, so the activity has to read the current text from
 * etInput itself. unbind() reverses both registrations, which is why the input view and its
 * watcher are kept as fields.
 */
package com.obvadex.renren.android.home.activitys;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.obvadex.renren.android.R;
import java.lang.CharSequence;
import java.lang.IllegalStateException;
import java.lang.Override;

public class SearchSchoolAndJobActivity_ViewBinding implements Unbinder {
  private SearchSchoolAndJobActivity target;

  private View view7f091aba;

  private View view7f09068c;

  /**
   * Stored so unbind() can pass the very same watcher instance to removeTextChangedListener.
   */
  private TextWatcher view7f09068cTextWatcher;

  @UiThread
  public SearchSchoolAndJobActivity_ViewBinding(SearchSchoolAndJobActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SearchSchoolAndJobActivity_ViewBinding(final SearchSchoolAndJobActivity target,
      View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.tv_back, "field 'tvBack' and method 'onViewClicked'");
    target.tvBack = Utils.castView(view, R.id.tv_back, "field 'tvBack'", TextView.class);
    view7f091aba = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.et_input, "field 'etInput' and method 'onTextChanged'");
    target.etInput = Utils.castView(view, R.id.et_input, "field 'etInput'", EditText.class);
    view7f09068c = view;
    // Only onTextChanged forwards; the before and after callbacks are empty, so each edit, whether
    // typed, deleted or set by setText, gives one call to the activity.
    view7f09068cTextWatcher = new TextWatcher() {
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
    ((TextView) view).addTextChangedListener(view7f09068cTextWatcher);
    target.rcvSearchResult = Utils.findRequiredViewAsType(source, R.id.rcv_search_result, "field 'rcvSearchResult'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchSchoolAndJobActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvBack = null;
    target.tvTitle = null;
    target.etInput = null;
    target.rcvSearchResult = null;

    view7f091aba.setOnClickListener(null);
    view7f091aba = null;
    ((TextView) view7f09068c).removeTextChangedListener(view7f09068cTextWatcher);
    // The watcher is removed before these references are dropped; once they are nulled, nothing
    // here could reach it again.
    view7f09068cTextWatcher = null;
    view7f09068c = null;
  }
}
