/*
 * Lets the crop function reach the editor's shared CropImageView.
 */
package com.obvadex.renren.android.publisher.photo;

import com.obvadex.renren.android.publisher.photo.cropper.CropImageView;

public interface PhotoCropEditable extends PhotoEditable {
    CropImageView getCropImageView();
}
