/*
 * Opens the gallery so the user can pick one photo for a profile cover, then passes the chosen
 * file's path to a listener. A caller sets the source with setFrom and calls upload, and the
 * activity's onActivityResult must be routed here. Only UPLOAD_PROFILE_COVER starts the picker,
 * and the isGalleryEnable flag stops a second picker from opening until a result comes back.
 */
package com.obvadex.renren.android.profile;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.Log;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.gallery.GalleryActivity;
import com.obvadex.renren.android.photo.model.PhotoInfoModel;
import com.obvadex.renren.android.ui.base.AnimationManager;
import com.obvadex.renren.android.ui.base.BaseActivity;
import com.obvadex.renren.android.utils.Methods;

import java.util.ArrayList;

public class ProfileUpload implements PreferenceManager.OnActivityResultListener {

    /**
     * Request code for the gallery; onActivityResult acts only on results that carry it together
     * with RESULT_OK.
     */
    public static final int REQUESET_PICKUP_COVER = 404;
    public static final int UPLOAD_PROFILE_COVER = 304;
    private BaseActivity mActivity;
    private int uploadFrom;
    /**
     * Guards the check-and-set of isGalleryEnable in pickupPic.
     */
    private Object lock = new Object();
    private boolean isGalleryEnable = true;
    private Uri photoCutUri;

    public ProfileUpload(BaseActivity activity) {
        this.mActivity = activity;
    }

    public void setFrom(int from) {
        this.uploadFrom = from;
    }

    public void upload() {
        if (uploadFrom == UPLOAD_PROFILE_COVER) {
            pickupPic(REQUESET_PICKUP_COVER);
        }
    }

    /**
     * The parameter is used as the request code. Without mounted external storage, a toast is
     * shown and nothing opens.
     */
    private void pickupPic(int resultCode) {
        if (!Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            Methods.showToastWithResStr(R.string.gallery_no_sd);
            return;
        }

        synchronized (lock) {
            // The flag is cleared before launching, so repeated calls open the gallery only once
            // until onActivityResult sets it back.
            if (isGalleryEnable) {
                isGalleryEnable = false;
                Intent intent = new Intent(mActivity, GalleryActivity.class);
                intent.putExtra("upload_from", uploadFrom);
                intent.putExtra("is_single_photo", true);
                mActivity.startActivityForResult(intent, resultCode);
                AnimationManager.overridePendingTransition(mActivity, true,
                        AnimationManager.ActivityAnimationType.PUBLISHER_SHOW);
            }
        }
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Re-enabled for every result, whatever the request code or outcome, a cancelled pick
        // included.
        isGalleryEnable = true;

        if (requestCode == REQUESET_PICKUP_COVER && resultCode == Activity.RESULT_OK) {
            if (data == null) {
                return false;
            }

            ArrayList<PhotoInfoModel> photoList = data.getParcelableArrayListExtra("photo_info_list");
            if (photoList == null) {
                return false;
            }

            if (photoList.size() == 1) {
                System.out.println("2222");
            }

            if (photoList != null) {
                photoCutUri = Uri.parse("file://" + photoList.get(photoList.size() - 1).mPhotoPath);
                Log.d("ProfileUpload", " getPhotoCutUrl" + photoCutUri.getPath());
                if (mGetCoverListener != null) {
                    mGetCoverListener.onGetCoverPath(photoCutUri.getPath());
                }
            }
        }
        // Returns false on every path.
        return false;
    }

    public interface OnGetCoverListener {
        public void onGetCoverPath(String path);
    }

    protected OnGetCoverListener mGetCoverListener;

    public void setOnGetCoverListener(OnGetCoverListener l) {
        this.mGetCoverListener = l;
    }
}
