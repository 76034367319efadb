/*
 * Binds the two visibility views behind AlbumCreateActivity's @BindView fields, looking them up in
 * the given root or the window's decor view. unbind nulls them and throws if it runs a second
 * time.
 */
package com.obvadex.renren.android.publisher.album;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obvadex.renren.android.R;

public class AlbumCreateActivity_ViewBinding implements Unbinder {
  private AlbumCreateActivity target;

  public AlbumCreateActivity_ViewBinding(AlbumCreateActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public AlbumCreateActivity_ViewBinding(AlbumCreateActivity target, View source) {
    this.target = target;

    // Throws at bind time if either id is missing or is not the expected view type.
    target.tv_createalbum_power = Utils.findRequiredViewAsType(source, R.id.tv_createalbum_power, "field 'tv_createalbum_power'", TextView.class);
    target.iv_createalbum_power = Utils.findRequiredViewAsType(source, R.id.iv_createalbum_power, "field 'iv_createalbum_power'", ImageView.class);
  }

  @Override
  public void unbind() {
    AlbumCreateActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_createalbum_power = null;
    target.iv_createalbum_power = null;
  }
}
