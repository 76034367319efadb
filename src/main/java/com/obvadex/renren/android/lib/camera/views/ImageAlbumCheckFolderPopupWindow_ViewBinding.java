/*
 * Connects a popup's folder list and background view to the target through ButterKnife. The
 * constructor looks both views up, and a click on the background calls target.onViewClicked, with
 * repeat clicks debounced. unbind clears the list field and the click listener; a second call
 * throws.
 */
package com.obvadex.renren.android.lib.camera.views;

import android.view.View;
import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.obvadex.renren.android.lib.camera.R;
import java.lang.IllegalStateException;
import java.lang.Override;

public class ImageAlbumCheckFolderPopupWindow_ViewBinding implements Unbinder {
  private ImageAlbumCheckFolderPopupWindow target;

  /**
   * Kept so that unbind can remove the background view's click listener.
   */
  private View view7f091fe3;

  @UiThread
  public ImageAlbumCheckFolderPopupWindow_ViewBinding(final ImageAlbumCheckFolderPopupWindow target,
      View source) {
    this.target = target;

    View view;
    target.rcvPopupImageAlbumFolderList = Utils.findRequiredViewAsType(source, R.id.rcv_popup_image_album_folder_list, "field 'rcvPopupImageAlbumFolderList'", RecyclerView.class);
    // Required lookups throw if the id is absent from source, so the layout must hold both views.
    view = Utils.findRequiredView(source, R.id.v_popup_image_album_folder_bg, "method 'onViewClicked'");
    view7f091fe3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ImageAlbumCheckFolderPopupWindow target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rcvPopupImageAlbumFolderList = null;

    view7f091fe3.setOnClickListener(null);
    view7f091fe3 = null;
  }
}
