/*
 * Wraps Glide image loading into ImageViews, binding every request to the application context from
 * RenrenApplication. The File and URL overloads apply a placeholder drawable, loadHead
 * center-crops and uses the default head image, and loadLocalPath turns a filesystem path into a
 * Uri before loading. For a null or empty path, loadLocalPath hands the raw value to Glide
 * instead. Except for the File overload, each method returns early when the ImageView is null.
 */
package com.obvadex.renren.utils;

import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;

import java.io.File;

public class GlideLoader {

    public static void load(ImageView imageView, File bmp, int placeholderRes) {
        // Passes imageView straight to Glide without the null guard the String overloads use; the
        // application context means the request is not tied to an Activity or Fragment lifecycle.
        Glide.with(RenrenApplication.getContext())
                .load(bmp)
                .apply(new RequestOptions().placeholder(placeholderRes))
                .into(imageView);
    }

    /**
     * 加载默认图
     *
     * @param imageView 图片控件
     * @param url       图片url
     */
    public static void load(ImageView imageView, String url) {
        // Delegates with a placeholder id of 0, which is never a valid Android resource id.
        load(imageView, url, 0);
    }

    /**
     * 加载占位图
     *
     * @param imageView      图片控件
     * @param url            图片url
     * @param placeholderRes 加载占位图
     */
    public static void load(ImageView imageView, String url, int placeholderRes) {
        if (imageView == null) {
            return;
        }
        Glide.with(RenrenApplication.getContext())
                .load(url)
                .apply(new RequestOptions().placeholder(placeholderRes))
                .into(imageView);
    }

    public static void loadHead(ImageView imageView, String url) {
        if (imageView == null) {
            return;
        }
        Glide.with(RenrenApplication.getContext())
                .load(url)
                .apply(new RequestOptions()
                        .centerCrop()
                        .placeholder(R.drawable.common_default_head))
                .into(imageView);
    }

    public static void loadLocalPath(ImageView imageView, String imgPath, int errorImagRes) {
        if (imageView == null) {
            return;
        }
        if (!TextUtils.isEmpty(imgPath)) {
            File file = new File(imgPath);
            Uri tempUri;
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                tempUri = Uri.parse("file://" + imgPath);
            } else {
                tempUri = FileProvider.getUriForFile(RenrenApplication.getContext(), "com.obvadex.renren.android.fileprovider", file);
            }
            // A value of 0 means no error drawable; only a nonzero id is set as the failure image.
            if (errorImagRes != 0) {
                Glide.with(RenrenApplication.getContext())
                        .load(tempUri)
                        .apply(new RequestOptions().error(errorImagRes))
                        .into(imageView);
            } else {
                Glide.with(RenrenApplication.getContext())
                        .load(tempUri)
                        .into(imageView);
            }
        } else {
            // Reached for a null or empty path; the raw value is passed to Glide unchanged, with
            // the error drawable applied when one is given.
            if (errorImagRes != 0) {
                Glide.with(RenrenApplication.getContext())
                        .load(imgPath)
                        .apply(new RequestOptions().error(errorImagRes))
                        .into(imageView);
            } else {
                Glide.with(RenrenApplication.getContext())
                        .load(imgPath)
                        .into(imageView);
            }
        }
    }

}
