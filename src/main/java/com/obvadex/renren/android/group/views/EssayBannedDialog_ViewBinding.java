/*
 * Binds EssayBannedDialog's annotated fields to views found by id in a source view. Clicks on the
 * cancel and submit texts are routed to onViewClicked. Each lookup throws with a message naming
 * the field if the id is missing or the view has the wrong type. unbind works once: it nulls the
 * fields and click listeners, and a second call throws IllegalStateException.
 */
package com.obvadex.renren.android.group.views;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvadex.renren.android.R;

public class EssayBannedDialog_ViewBinding implements Unbinder {
  private EssayBannedDialog target;

  private View cancelView;

  private View submitView;

  public EssayBannedDialog_ViewBinding(EssayBannedDialog target) {
    // Searches the dialog window's decor view, so the window must exist when this runs.
    this(target, target.getWindow().getDecorView());
  }

  public EssayBannedDialog_ViewBinding(final EssayBannedDialog target, View source) {
    this.target = target;

    target.rgEssayBannedUser = Utils.findRequiredViewAsType(source, R.id.rg_essay_banned_user, "field 'rgEssayBannedUser'", RadioGroup.class);
    View view = Utils.findRequiredView(source, R.id.tv_essay_banned_cancel, "field 'tvEssayBannedCancel' and method 'onViewClicked'");
    target.tvEssayBannedCancel = Utils.castView(view, R.id.tv_essay_banned_cancel, "field 'tvEssayBannedCancel'", TextView.class);
    // The clickable views are kept so unbind can remove their listeners.
    cancelView = view;
    // The debouncing listener drops clicks that arrive before it re-enables itself after the
    // first, so a quick double tap does not submit twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_essay_banned_submit, "field 'tvEssayBannedSubmit' and method 'onViewClicked'");
    target.tvEssayBannedSubmit = Utils.castView(view, R.id.tv_essay_banned_submit, "field 'tvEssayBannedSubmit'", TextView.class);
    submitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });

    target.rbEssayBannedThreeDay = Utils.findRequiredViewAsType(source, R.id.rb_essay_banned_three_day, "field 'rbEssayBannedThreeDay'", RadioButton.class);
  }

  @Override
  public void unbind() {
    EssayBannedDialog target = this.target;
    // A null target means unbind has already run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;


    target.rgEssayBannedUser = null;
    target.tvEssayBannedCancel = null;
    target.tvEssayBannedSubmit = null;
    target.rbEssayBannedThreeDay = null;

    cancelView.setOnClickListener(null);
    cancelView = null;
    submitView.setOnClickListener(null);
    submitView = null;
  }

}
