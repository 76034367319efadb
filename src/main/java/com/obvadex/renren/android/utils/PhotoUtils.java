/*
 * Saves an image to storage and tells the media scanner about the file so it shows in the gallery.
 * It shows a toast and returns the saved path, or an empty string on failure. The bitmap overload
 * writes a JPEG through BitMapUtil. The image-view overload saves a GIF from the image cache when
 * the drawable is animated; otherwise it takes the bitmap and writes a JPEG the same way.
 */
package com.obvadex.renren.android.utils;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.base.managers.FilePathManage;
import com.obvadex.renren.android.img.recycling.RecyclingUtils;
import com.obvadex.renren.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.obvadex.renren.android.publisher.BitMapUtil;

import java.io.File;

import pl.droidsonroids.gif.GifDrawable;

public class PhotoUtils {
    /***
     * @param bitmap  要保存的图片
     * @return 保存后的图片路径
     */
    public static String saveImage(Bitmap bitmap) {
        if (null != bitmap) {

            // 保存图片到文件
            File fileDirectory = BitMapUtil.saveBitmap(bitmap, System.currentTimeMillis() + ".jpg");

            // On write failure this returns empty without a toast, unlike the image-view overload.
            if (fileDirectory == null) {
                return "";
            }

            //通过Intent发送广播,通知系统刷新相册
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);

            //取得保存图片的uri
            Uri uri = Uri.fromFile(fileDirectory);

            //发送广播
            intent.setData(uri);
            // The broadcast goes through the application context, so no activity is needed.
            RenrenApplication.getContext().sendBroadcast(intent);


            //给用户一个提示
            Methods.showToast("图片保存成功", false);

            //返回图片的路径
            return fileDirectory.getAbsolutePath();
        } else {
            //没有传入图片
            return "";
        }
    }

    /**
     * Returns empty with no toast for a null view. Shows a "try later" toast and returns empty
     * when the view has no drawable yet. Returns empty when the bitmap is null.
     */
    public static String saveImage(AutoAttachRecyclingImageView imageView) {
        if (null != imageView) {
            Drawable drawableTemp = imageView.getDrawable();
            if (null != drawableTemp) {
                //判断是否是gif格式,是则保存gif格式的图片
                if (drawableTemp instanceof GifDrawable) {
                    // The GIF is named by the current time in the managed pictures directory.
                    // RecyclingUtils writes it from the cache entry for the view's URI, not from
                    // the decoded drawable.
                    String path = FilePathManage.getInstance().getSavePicturesFile()
                            + File.separator + System.currentTimeMillis() + ".gif";

                    File gifFile = RecyclingUtils.saveImageCacheTo(imageView.getUri(), path, false);
                    if (gifFile == null) {
                        Methods.showToast("图片保存失败", false);
                        return "";
                    }
                    //通过Intent发送广播,通知系统刷新相册
                    try {
                        // A failed broadcast is swallowed, so the file still counts as saved and
                        // its path is returned.
                        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        //取得保存图片的uri
                        Uri uri = Uri.fromFile(gifFile);
                        //发送广播
                        intent.setData(uri);
                        RenrenApplication.getContext().sendBroadcast(intent);
                    } catch (Exception e) {
                    }
                    Methods.showToast("图片保存成功", false);
                    //返回图片的路径
                    return path;
                }
                // Only non-GIF drawables reach this line, and they are taken as bitmap drawables.
                Bitmap bitmap = ((BitmapDrawable) imageView.getDrawable()).getBitmap();
                if (bitmap != null) {
                    // 保存图片到文件
                    File fileDirectory = BitMapUtil.saveBitmap(bitmap,
                            System.currentTimeMillis() + ".jpg");

                    if (fileDirectory == null) {
                        Methods.showToast("图片保存失败", false);
                        return "";
                    }
                    //通过Intent发送广播,通知系统刷新相册
                    try {
                        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        //取得保存图片的uri
                        Uri uri = Uri.fromFile(fileDirectory);
                        //发送广播
                        intent.setData(uri);
                        RenrenApplication.getContext().sendBroadcast(intent);
                    } catch (Exception e) {
                    }
                    //给用户一个提示
                    Methods.showToast("图片保存成功", false);
                    //返回图片的路径
                    return fileDirectory.getAbsolutePath();
                }
            } else {
                Methods.showToast("请稍后再试", false);
            }
        } else {
            //没有传入imageView
            return "";
        }

        // Reached when the drawable was missing or its bitmap was null.
        return "";
    }
}
