/*
 * Binds the back button, title, title input and submit button into an EssayTopSettingActivity.
 * Both clickable views route clicks to the target's onViewClicked. Both are also kept here so
 * unbind can remove their listeners after nulling the target's fields. Calling unbind a second
 * time throws.
 */
package com.obvadex.renren.android.group.activitys;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvadex.renren.android.R;

public class EssayTopSettingActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind. A null value makes any later unbind call throw.
   */
  private EssayTopSettingActivity target;

  private View ivCommonBackView;

  private View tvEssayTopSubmitView;

  /**
   * Searches ids across the activity window's whole decor view.
   */
  public EssayTopSettingActivity_ViewBinding(EssayTopSettingActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public EssayTopSettingActivity_ViewBinding(final EssayTopSettingActivity target, View source) {
    this.target = target;

    // One lookup supplies both the ivCommonBack field and the view that gets the click listener.
    View view = Utils.findRequiredView(source, R.id.iv_common_back, "field 'ivCommonBack' and method 'onViewClicked'");
    target.ivCommonBack = Utils.castView(view, R.id.iv_common_back, "field 'ivCommonBack'", ImageView.class);
    ivCommonBackView = view;
    // Debounced, so a rapid double tap on back calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvCommonTitle = Utils.findRequiredViewAsType(source, R.id.tv_common_title, "field 'tvCommonTitle'", TextView.class);
    target.etEssayTopTitle = Utils.findRequiredViewAsType(source, R.id.et_essay_top_title, "field 'etEssayTopTitle'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tv_essay_top_submit, "field 'tvEssayTopSubmit' and method 'onViewClicked'");
    target.tvEssayTopSubmit = Utils.castView(view, R.id.tv_essay_top_submit, "field 'tvEssayTopSubmit'", TextView.class);
    tvEssayTopSubmitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // The target is read into a local before this.target is nulled, so its fields can still be
    // cleared below.
    EssayTopSettingActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivCommonBack = null;
    target.tvCommonTitle = null;
    target.etEssayTopTitle = null;
    target.tvEssayTopSubmit = null;

    // Detaching the listeners drops the references they hold to the activity.
    ivCommonBackView.setOnClickListener(null);
    ivCommonBackView = null;
    tvEssayTopSubmitView.setOnClickListener(null);
    tvEssayTopSubmitView = null;
  }
}
