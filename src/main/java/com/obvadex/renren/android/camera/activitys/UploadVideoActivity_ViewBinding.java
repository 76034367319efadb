/*
 * Connects UploadVideoActivity's three view fields to the views with matching ids and routes
 * clicks on the close and folder views to onViewClicked; unbind undoes both.
 */
package com.obvadex.renren.android.camera.activitys;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvadex.renren.android.R;

public class UploadVideoActivity_ViewBinding implements Unbinder {

  private UploadVideoActivity target;

  /**
   * The two clickable views are kept so unbind can remove their listeners.
   */
  private View viewClose;

  private View viewShowFileFolder;

  @UiThread
  public UploadVideoActivity_ViewBinding(UploadVideoActivity target) {
    // With no source view given, ids are looked up under the window's decor view, so the
    // activity's content must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UploadVideoActivity_ViewBinding(final UploadVideoActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent, and the message names the field and method that
    // depend on it.
    view = Utils.findRequiredView(source, R.id.iv_upload_video_close, "field 'ivUploadVideoClose' and method 'onViewClicked'");
    target.ivUploadVideoClose = Utils.castView(view, R.id.iv_upload_video_close, "field 'ivUploadVideoClose'", ImageView.class);
    viewClose = view;
    // DebouncingOnClickListener drops a rapid repeat click, so a quick double tap reaches
    // onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_upload_video_show_file_folder, "field 'ivUploadVideoShowFileFolder' and method 'onViewClicked'");
    target.ivUploadVideoShowFileFolder = Utils.castView(view, R.id.iv_upload_video_show_file_folder, "field 'ivUploadVideoShowFileFolder'", TextView.class);
    viewShowFileFolder = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.rcvUploadVideoShowVideoList = Utils.findRequiredViewAsType(source, R.id.rcv_upload_video_show_video_list, "field 'rcvUploadVideoShowVideoList'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UploadVideoActivity target = this.target;
    // A second unbind throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivUploadVideoClose = null;
    target.ivUploadVideoShowFileFolder = null;
    target.rcvUploadVideoShowVideoList = null;

    viewClose.setOnClickListener(null);
    viewClose = null;
    viewShowFileFolder.setOnClickListener(null);
    viewShowFileFolder = null;
  }
}
