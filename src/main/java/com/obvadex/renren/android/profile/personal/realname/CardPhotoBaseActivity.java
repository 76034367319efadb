/*
 * Runs the photo step of card verification: a permission request, then the album picker or the
 * camera, then a crop, then the subclass callback. Each step starts an activity, and the result
 * comes back through onActivityResult, which picks the next step by request code. A subclass that
 * overrides onActivityResult must call super, or the crop and the callback never run.
 */
package com.obvadex.renren.android.profile.personal.realname;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.obvadex.base.utils.ListUtils;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.image.activity.ClipImageActivity;
import com.obvadex.renren.android.lib.camera.beans.LocalMediaInfoBean;
import com.obvadex.renren.android.lib.camera.utils.ImageBundleBuilder;
import com.obvadex.renren.android.profile.personal.adapter.SelectPhotoCameraDialog;
import com.obvadex.renren.android.ui.base.BaseActivity;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.util.ArrayList;

import io.reactivex.functions.Consumer;

/**
 * Base of the card-photo verification screens: the subclass shows selectPhotoCameraDialog and
 * calls checkStoragePermission() (album) or checkReadPermission() (camera). The picked photo is
 * cropped (ClipImageActivity) and handed to setImageToHeadViewa with its path in logoPath.
 */
public abstract class CardPhotoBaseActivity extends BaseActivity {

    /**
     * Request codes that onActivityResult matches. The album and camera codes both lead to the
     * crop step.
     */
    private static final int REQUEST_ALBUM = 202;
    private static final int REQUEST_CAMERA = 204;
    private static final int REQUEST_CROP = 430;

    protected String mExtStorDir;
    /**
     * Set only by a successful crop result. It stays null until then and keeps its last path when
     * a later crop is cancelled.
     */
    protected String logoPath;
    protected SelectPhotoCameraDialog selectPhotoCameraDialog;

    /** Shows the cropped photo; logoPath holds its file. */
    public abstract void setImageToHeadViewa(Intent intent, Bitmap b);

    /** Picks a photo from the album once the storage permissions are granted. */
    protected void checkStoragePermission() {
        pick(false);
    }

    /** Takes a photo once the camera and storage permissions are granted. */
    protected void checkReadPermission() {
        pick(true);
    }

    private void pick(final boolean camera) {
        // Camera mode asks for both storage permissions as well as the camera. The request gives
        // one combined Boolean, which is true only when every permission in the array is granted.
        new RxPermissions(this).request(camera
                ? new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE}
                : new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE})
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean granted) throws Exception {
                        // A denial ends the flow with no message and nothing started.
                        if (!granted) {
                            return;
                        }
                        if (camera) {
                            ImageBundleBuilder builder = ImageBundleBuilder.doCamera();
                            builder.isCanEdit = false;
                            builder.startActivityForResult(CardPhotoBaseActivity.this, REQUEST_CAMERA);
                        } else {
                            // Limits the album to one image, which matches the single item read
                            // back in onActivityResult.
                            ImageBundleBuilder.doAlbum().setMaxCheckImage(1)
                                    .startActivityForResult(CardPhotoBaseActivity.this, REQUEST_ALBUM);
                        }
                        // Runs right after the picker or camera is started, so the bottom slide
                        // animation applies to that transition.
                        overridePendingTransition(R.anim.bottom_in, R.anim.bottom_out);
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled result or missing data stops every branch, the crop included.
        if (resultCode == RESULT_CANCELED || data == null) {
            return;
        }
        if (requestCode == REQUEST_CROP && resultCode == RESULT_OK) {
            Uri uri = data.getData();
            if (uri != null) {
                // logoPath is assigned before the callback, so the subclass can already read it
                // there.
                logoPath = uri.getPath();
                // decodeFile returns null when the file cannot be decoded, so the subclass may
                // receive a null bitmap.
                setImageToHeadViewa(data, BitmapFactory.decodeFile(logoPath));
            }
        } else if (requestCode == REQUEST_ALBUM || requestCode == REQUEST_CAMERA) {
            // Only the first picked item is cropped. An empty or missing list ends the flow.
            ArrayList<LocalMediaInfoBean> picked = data.getParcelableArrayListExtra("ResultData");
            if (!ListUtils.isEmpty(picked)) {
                ClipImageActivity.show(this, 3, picked.get(0).path, 1.75f);
            }
        }
    }
}
