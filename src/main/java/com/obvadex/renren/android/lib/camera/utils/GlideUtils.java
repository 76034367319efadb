/*
 * Loads a local image file into an ImageView with Glide. It turns the path into a URI that suits
 * the running Android version and can attach an error drawable.
 */
package com.obvadex.renren.android.lib.camera.utils;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;

public class GlideUtils {


    /**
     * 加载 本地文件
     *
     * @param imageView
     * @param path
     */
    public static void loadLocalPath(Context context, ImageView imageView, String path, int errorImg) {
        //毁掉的界面
        if (context == null) {
            return;
        }
        if (imageView == null) {
            return;
        }
        //加载步骤是一样的，但是不等于空  需要.load(uri)
        if (!TextUtils.isEmpty(path)) {
            Uri imageUri = null;
            // Below Android 7.0 a plain file URI is used. From 7.0 on, the path goes through the
            // FileProvider authority, and getUriForFile throws IllegalArgumentException when the
            // file lies outside the provider's configured roots.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                imageUri = Uri.parse("file://" + path);
            } else {
                imageUri = FileProvider.getUriForFile(context, "com.obvadex.renren.android.fileprovider", new File(path));
            }
            // Zero means no error drawable; any other value is used as a drawable resource id.
            if (errorImg != 0) {
                Glide.with(context).load(imageUri).apply(new RequestOptions().error(errorImg)).into(imageView);
            } else {
                Glide.with(context).load(imageUri).into(imageView);
            }
        } else {
            // An empty or null path is still handed to Glide, so the view is bound to a request
            // and the error drawable, when set, still applies.
            if (errorImg != 0) {
                Glide.with(context).load(path).apply(new RequestOptions().error(errorImg)).into(imageView);
            } else {
                Glide.with(context).load(path).into(imageView);
            }
        }
    }

}
