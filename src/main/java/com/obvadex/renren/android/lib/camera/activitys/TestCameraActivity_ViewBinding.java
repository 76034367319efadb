/*
 * Binds TestCameraActivity's views and click handlers. The constructor looks up each required view
 * under the given root and stores it in the activity's field, and it routes clicks on both buttons
 * to onViewClicked. unbind later clears those fields and detaches the listeners. Call unbind at
 * most once: a second call finds target already null and throws.
 */
package com.obvadex.renren.android.lib.camera.activitys;

import android.view.View;
import android.widget.Button;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvadex.renren.android.lib.camera.R;

public class TestCameraActivity_ViewBinding implements Unbinder {
  private TestCameraActivity target;

  private View startCameraView;
  private View startAlbumView;

  @UiThread
  public TestCameraActivity_ViewBinding(TestCameraActivity target) {
    // The window's decor view is the root, so the lookups cover the whole content layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TestCameraActivity_ViewBinding(final TestCameraActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with this description if the id is absent, so a layout without this
    // button cannot bind.
    view = Utils.findRequiredView(source, R.id.bt_test_camera_start_camera, "field 'btTestCameraStartCamera' and method 'onViewClicked'");
    target.btTestCameraStartCamera = Utils.castView(view, R.id.bt_test_camera_start_camera, "field 'btTestCameraStartCamera'", Button.class);
    // This reference is kept so unbind can still detach the listener after the activity's field is
    // set to null.
    startCameraView = view;
    // ButterKnife's debouncing wrapper suppresses rapid repeat taps before it forwards the click
    // to onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_test_camera_start_album, "field 'btTestCameraStartAlbum' and method 'onViewClicked'");
    target.btTestCameraStartAlbum = Utils.castView(view, R.id.bt_test_camera_start_album, "field 'btTestCameraStartAlbum'", Button.class);
    startAlbumView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.rcvTestCameraGetPhoto = Utils.findRequiredViewAsType(source, R.id.rcv_test_camera_get_photo, "field 'rcvTestCameraGetPhoto'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TestCameraActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first means a repeat unbind hits the exception above.
    this.target = null;

    target.btTestCameraStartCamera = null;
    target.btTestCameraStartAlbum = null;
    target.rcvTestCameraGetPhoto = null;

    startCameraView.setOnClickListener(null);
    startCameraView = null;
    startAlbumView.setOnClickListener(null);
    startAlbumView = null;
  }
}
