/*
 * Launches the system camera or gallery picker with startActivityForResult, so the result returns
 * to the calling activity's onActivityResult under the given requestCode.
 */
package com.obvadex.renren.common.views.dialog;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * 选择照片：拍照或从相册选取，结果回到调用界面的 onActivityResult
 */
public class CheckdPhotoPop {

    private static CheckdPhotoPop sInstance;

    /**
     * Synchronized lazy creation of the single shared instance.
     */
    public static synchronized CheckdPhotoPop instance() {
        if (sInstance == null) {
            sInstance = new CheckdPhotoPop();
        }
        return sInstance;
    }

    /**
     * 打开相机，照片写入 file
     */
    public void startCamera(Activity activity, int requestCode, File file) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(file);
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 打开相册选取一张图片
     */
    public void getImageFormAlbum(Activity activity, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        activity.startActivityForResult(intent, requestCode);
    }
}
