/*
 * Looks up the test-camera row's two image views in the item view by id and assigns them to the
 * holder's fields. On unbind it sets those fields to null, so the holder no longer references the
 * views.
 */
package com.obvadex.renren.android.lib.camera.adapters;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obvadex.renren.android.lib.camera.R;

public class TestCameraListAdapter$MyHolder_ViewBinding implements Unbinder {
  private TestCameraListAdapter.MyHolder target;

  public TestCameraListAdapter$MyHolder_ViewBinding(TestCameraListAdapter.MyHolder target,
      View source) {
    this.target = target;

    target.ivItemTestCamera = Utils.findRequiredViewAsType(source, R.id.iv_item_test_camera, "field 'ivItemTestCamera'", ImageView.class);
    target.ivItemTestCameraDelete = Utils.findRequiredViewAsType(source, R.id.iv_item_test_camera_delete, "field 'ivItemTestCameraDelete'", ImageView.class);
  }

  @Override
  public void unbind() {
    TestCameraListAdapter.MyHolder target = this.target;
    // A second unbind finds target already null and throws, so each binding can be unbound only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivItemTestCamera = null;
    target.ivItemTestCameraDelete = null;
  }
}
