/*
 * Binds the five views of RecommendedInstructionsActivity to its fields by id, using the activity
 * window's decor view as the search root when none is given, and releases them on unbind.
 */
package com.obvadex.renren.android.setting.activitys;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.view.SlipButton;

public class RecommendedInstructionsActivity_ViewBinding implements Unbinder {
  private RecommendedInstructionsActivity target;

  public RecommendedInstructionsActivity_ViewBinding(RecommendedInstructionsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public RecommendedInstructionsActivity_ViewBinding(RecommendedInstructionsActivity target,
      View source) {
    this.target = target;

    // Each lookup throws if its id is missing or the view found is not the expected class, so the
    // layout must contain all five ids with matching types, SlipButton included.
    target.tvRecommentedInstructionsContent = Utils.findRequiredViewAsType(source, R.id.tv_recommented_instructions_content, "field 'tvRecommentedInstructionsContent'", TextView.class);
    target.slipRecommentedInstructions = Utils.findRequiredViewAsType(source, R.id.slip_recommented_instructions, "field 'slipRecommentedInstructions'", SlipButton.class);
    target.rlRecommentedInstructionsCache = Utils.findRequiredViewAsType(source, R.id.rl_recommented_instructions_cache, "field 'rlRecommentedInstructionsCache'", RelativeLayout.class);
    target.tvRecommentedInstructionsCacheNum = Utils.findRequiredViewAsType(source, R.id.tv_recommented_instructions_cache_num, "field 'tvRecommentedInstructionsCacheNum'", TextView.class);
    target.tvRecommentedInstructionsTitle = Utils.findRequiredViewAsType(source, R.id.tv_recommented_instructions_title, "field 'tvRecommentedInstructionsTitle'", TextView.class);
  }

  @Override
  public void unbind() {
    RecommendedInstructionsActivity target = this.target;
    // Clearing target first makes unbind one-shot: a repeat call finds null and throws instead of
    // nulling the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the activity's references to its views once unbound.
    target.tvRecommentedInstructionsContent = null;
    target.slipRecommentedInstructions = null;
    target.rlRecommentedInstructionsCache = null;
    target.tvRecommentedInstructionsCacheNum = null;
    target.tvRecommentedInstructionsTitle = null;
  }
}
