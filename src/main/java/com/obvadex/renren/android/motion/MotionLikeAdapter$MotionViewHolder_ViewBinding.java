/*
 * Binds the views of one ranking-list row holder and releases them. The constructor looks up each
 * view by id in the row's view and stores it, cast to its type, in the holder's fields. unbind
 * then clears those fields once and marks the binding as used up.
 */
package com.obvadex.renren.android.motion;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.obvadex.renren.android.R;

public class MotionLikeAdapter$MotionViewHolder_ViewBinding implements Unbinder {
  private MotionLikeAdapter.MotionViewHolder target;

  /**
   * Each lookup fails if the id is missing from source or the view has a different type; the
   * quoted text names the field in that error.
   */
  public MotionLikeAdapter$MotionViewHolder_ViewBinding(MotionLikeAdapter.MotionViewHolder target, View source) {
    this.target = target;

    target.ivPanKing = Utils.findRequiredViewAsType(source, R.id.iv_pan_king, "field 'ivPanKing'", ImageView.class);
    target.ivItemHead = Utils.findRequiredViewAsType(source, R.id.iv_item_head, "field 'ivItemHead'", ImageView.class);
    target.tvUserName = Utils.findRequiredViewAsType(source, R.id.tv_user_name, "field 'tvUserName'", TextView.class);
    target.tvMotionRanKing = Utils.findRequiredViewAsType(source, R.id.tv_motion_ran_king, "field 'tvMotionRanKing'", TextView.class);
    target.tvLikeNumber = Utils.findRequiredViewAsType(source, R.id.tv_like_number, "field 'tvLikeNumber'", TextView.class);
    target.ivLikeIcon = Utils.findRequiredViewAsType(source, R.id.iv_like_icon, "field 'ivLikeIcon'", LottieAnimationView.class);
    target.llLikeNumberLayout = Utils.findRequiredViewAsType(source, R.id.ll_like_number_layout, "field 'llLikeNumberLayout'", LinearLayout.class);
    target.tvStepNumber = Utils.findRequiredViewAsType(source, R.id.tv_step_number, "field 'tvStepNumber'", TextView.class);
  }

  @Override
  public void unbind() {
    MotionLikeAdapter.MotionViewHolder target = this.target;
    // The target is cleared before the fields, so a second unbind call throws instead of clearing
    // the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivPanKing = null;
    target.ivItemHead = null;
    target.tvUserName = null;
    target.tvMotionRanKing = null;
    target.tvLikeNumber = null;
    target.ivLikeIcon = null;
    target.llLikeNumberLayout = null;
    target.tvStepNumber = null;
  }
}
