/*
 * Binds FriendVerificationActivity's layout through ButterKnife. Six views go into activity
 * fields, and three of them (the back view, the save view and ivCancleInput) forward clicks to
 * onViewClicked(View). unbind nulls the six fields and detaches the three listeners through the
 * references this object keeps.
 */
package com.obvadex.renren.android.profile.personal.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.obvadex.renren.android.R;
import java.lang.IllegalStateException;
import java.lang.Override;

public class FriendVerificationActivity_ViewBinding implements Unbinder {
  private FriendVerificationActivity target;

  private View view7f090b00;

  private View view7f091e1e;

  private View view7f090b16;

  @UiThread
  public FriendVerificationActivity_ViewBinding(FriendVerificationActivity target) {
    // Uses the window's decor view as the search root, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FriendVerificationActivity_ViewBinding(final FriendVerificationActivity target,
      View source) {
    this.target = target;

    View view;
    // Throws IllegalStateException if the id is missing from the layout or the view is not an
    // ImageView.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    view7f090b00 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvEditTitle = Utils.findRequiredViewAsType(source, R.id.tv_edit_title, "field 'tvEditTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_save_info, "field 'tvSaveInfo' and method 'onViewClicked'");
    target.tvSaveInfo = Utils.castView(view, R.id.tv_save_info, "field 'tvSaveInfo'", TextView.class);
    view7f091e1e = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // No text or click listener is attached to the EditText here, nor to tvInputMax below.
    target.etInputVerifyStatus = Utils.findRequiredViewAsType(source, R.id.et_input_verify_status, "field 'etInputVerifyStatus'", EditText.class);
    view = Utils.findRequiredView(source, R.id.iv_cancle_input, "field 'ivCancleInput' and method 'onViewClicked'");
    target.ivCancleInput = Utils.castView(view, R.id.iv_cancle_input, "field 'ivCancleInput'", ImageView.class);
    view7f090b16 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvInputMax = Utils.findRequiredViewAsType(source, R.id.tv_input_max, "field 'tvInputMax'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FriendVerificationActivity target = this.target;
    // Clearing target first makes a repeated unbind throw instead of nulling fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBack = null;
    target.tvEditTitle = null;
    target.tvSaveInfo = null;
    target.etInputVerifyStatus = null;
    target.ivCancleInput = null;
    target.tvInputMax = null;

    // Listeners are removed in binding order after the fields are nulled, using the views held in
    // this object.
    view7f090b00.setOnClickListener(null);
    view7f090b00 = null;
    view7f091e1e.setOnClickListener(null);
    view7f091e1e = null;
    view7f090b16.setOnClickListener(null);
    view7f090b16 = null;
  }
}
