/*
 * Finds the cover image, the name-and-count label and the row container in one album-folder row
 * and assigns them to the row holder. unbind reverses the assignment and may run only once.
 */
package com.obvadex.renren.android.lib.camera.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obvadex.renren.android.lib.camera.R;

public class ImageAlbumCheckFolderAdapter$MyHolder_ViewBinding implements Unbinder {
  private ImageAlbumCheckFolderAdapter.MyHolder target;

  public ImageAlbumCheckFolderAdapter$MyHolder_ViewBinding(
      ImageAlbumCheckFolderAdapter.MyHolder target, View source) {
    this.target = target;

    target.ivItemImageAlbumCheckFolderListCover = Utils.findRequiredViewAsType(source, R.id.iv_item_image_album_check_folder_list_cover, "field 'ivItemImageAlbumCheckFolderListCover'", ImageView.class);
    target.ivItemImageAlbumCheckFolderListNameNumber = Utils.findRequiredViewAsType(source, R.id.iv_item_image_album_check_folder_list_name_number, "field 'ivItemImageAlbumCheckFolderListNameNumber'", TextView.class);
    target.clItemImageAlbumCheckFolderList = Utils.findRequiredViewAsType(source, R.id.cl_item_image_album_check_folder_list, "field 'clItemImageAlbumCheckFolderList'", ConstraintLayout.class);
  }

  @Override
  public void unbind() {
    ImageAlbumCheckFolderAdapter.MyHolder target = this.target;
    // Rejects a second unbind, since the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivItemImageAlbumCheckFolderListCover = null;
    target.ivItemImageAlbumCheckFolderListNameNumber = null;
    target.clItemImageAlbumCheckFolderList = null;
  }
}
