/*
 * Binds rootView and vpPhotos by id from the given view, or from the window's decor view by
 * default, into the activity's fields. The lookups fail when a view is missing or has the wrong
 * type. unbind sets both fields to null, which the activity's delayed callbacks check for, and
 * throws if called a second time.
 */
package com.obvadex.renren.android.photo;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obvadex.renren.android.R;

public class BasePhotoActivity_ViewBinding implements Unbinder {
  private BasePhotoActivity target;

  public BasePhotoActivity_ViewBinding(BasePhotoActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public BasePhotoActivity_ViewBinding(BasePhotoActivity target, View source) {
    this.target = target;

    target.rootView = Utils.findRequiredViewAsType(source, R.id.photo_root_view, "field 'rootView'", FrameLayout.class);
    target.vpPhotos = Utils.findRequiredViewAsType(source, R.id.vp_photos, "field 'vpPhotos'", SlideStateViewPager.class);
  }

  @Override
  public void unbind() {
    BasePhotoActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rootView = null;
    target.vpPhotos = null;
  }
}
