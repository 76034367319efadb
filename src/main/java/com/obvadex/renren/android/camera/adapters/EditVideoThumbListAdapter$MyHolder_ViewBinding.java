/*
 * Binds the single thumbnail ImageView of EditVideoThumbListAdapter.MyHolder from a row view and
 * releases it on unbind.
 */
package com.obvadex.renren.android.camera.adapters;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obvadex.renren.android.R;

public class EditVideoThumbListAdapter$MyHolder_ViewBinding implements Unbinder {

  private EditVideoThumbListAdapter.MyHolder target;

  @UiThread
  public EditVideoThumbListAdapter$MyHolder_ViewBinding(EditVideoThumbListAdapter.MyHolder target,
      View source) {
    this.target = target;

    // Throws if the row lacks this id or the view is not an ImageView.
    target.ivItemEditVideoThumb = Utils.findRequiredViewAsType(source, R.id.iv_item_edit_video_thumb, "field 'ivItemEditVideoThumb'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EditVideoThumbListAdapter.MyHolder target = this.target;
    // Unbinding twice throws, because target is nulled the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivItemEditVideoThumb = null;
  }
}
