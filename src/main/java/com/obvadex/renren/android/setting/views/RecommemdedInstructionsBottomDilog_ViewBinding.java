/*
 * Attaches RecommemdedInstructionsBottomDilog's content text and dismiss icon to views from its
 * layout, and releases them on unbind. findRequiredViewAsType throws, naming the field, when an id
 * is missing or the view is not the expected type.
 */
package com.obvadex.renren.android.setting.views;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obvadex.renren.android.R;

public class RecommemdedInstructionsBottomDilog_ViewBinding implements Unbinder {
  private RecommemdedInstructionsBottomDilog target;

  public RecommemdedInstructionsBottomDilog_ViewBinding(
      RecommemdedInstructionsBottomDilog target) {
    // Uses the window decor view as the search root, so the layout has to be set on the dialog
    // before this runs.
    this(target, target.getWindow().getDecorView());
  }

  public RecommemdedInstructionsBottomDilog_ViewBinding(
      RecommemdedInstructionsBottomDilog target, View source) {
    this.target = target;

    target.tvDialogRecommendedInstructionsBottomContent =
        Utils.findRequiredViewAsType(
            source,
            R.id.tv_dialog_recommended_instructions_bottom_content,
            "field 'tvDialogRecommendedInstructionsBottomContent'",
            TextView.class);
    target.ivDialogRecommendedInstructionsBottomDismiss =
        Utils.findRequiredViewAsType(
            source,
            R.id.iv_dialog_recommended_instructions_bottom_dismiss,
            "field 'ivDialogRecommendedInstructionsBottomDismiss'",
            ImageView.class);
  }

  @Override
  public void unbind() {
    RecommemdedInstructionsBottomDilog target = this.target;
    // Makes unbind one-shot: target is cleared first, then each field is nulled so the dialog
    // holds no views afterwards.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvDialogRecommendedInstructionsBottomContent = null;
    target.ivDialogRecommendedInstructionsBottomDismiss = null;
  }
}
