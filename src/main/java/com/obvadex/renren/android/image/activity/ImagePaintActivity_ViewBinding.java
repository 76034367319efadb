/*
 * Binds ImagePaintActivity's txPicker field to its view by id, and clears the field again on
 * unbind.
 */
package com.obvadex.renren.android.image.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.image.view.ColorPicker;

public class ImagePaintActivity_ViewBinding implements Unbinder {
  private ImagePaintActivity target;

  public ImagePaintActivity_ViewBinding(ImagePaintActivity target) {
    // Uses the window's decor view as the root when searching for the id.
    this(target, target.getWindow().getDecorView());
  }

  public ImagePaintActivity_ViewBinding(ImagePaintActivity target, View source) {
    this.target = target;

    target.txPicker = Utils.findRequiredViewAsType(source, R.id.txPicker, "field 'txPicker'", ColorPicker.class);
  }

  @Override
  public void unbind() {
    ImagePaintActivity target = this.target;
    // A second unbind throws, because the first one already cleared the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txPicker = null;
  }
}
