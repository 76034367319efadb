/*
 * Butter Knife binding for ToPicAdapter.MyHolder. The constructor finds four views in the item
 * view by id and stores them in the holder's fields. unbind nulls those fields and the target
 * reference.
 */
package com.obvadex.renren.android.profile.personal.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obvadex.renren.android.R;

public class ToPicAdapter$MyHolder_ViewBinding implements Unbinder {
  private ToPicAdapter.MyHolder target;

  public ToPicAdapter$MyHolder_ViewBinding(ToPicAdapter.MyHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType fails if the id is absent from the item layout or the view is of
    // another type. The quoted text names the field in that error.
    target.ivHeaderPicture = Utils.findRequiredViewAsType(source, R.id.iv_header_picture, "field 'ivHeaderPicture'", ImageView.class);
    target.tvToPicTitle = Utils.findRequiredViewAsType(source, R.id.tv_to_pic_title, "field 'tvToPicTitle'", TextView.class);
    target.tvDiscussNumber = Utils.findRequiredViewAsType(source, R.id.tv_discuss_number, "field 'tvDiscussNumber'", TextView.class);
    target.tvReadNumber = Utils.findRequiredViewAsType(source, R.id.tv_read_number, "field 'tvReadNumber'", TextView.class);
  }

  @Override
  public void unbind() {
    ToPicAdapter.MyHolder target = this.target;
    // The null target marks a finished unbind, so unbind may run only once and a second call
    // throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivHeaderPicture = null;
    target.tvToPicTitle = null;
    target.tvDiscussNumber = null;
    target.tvReadNumber = null;
  }
}
