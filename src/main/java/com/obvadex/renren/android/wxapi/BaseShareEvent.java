/*
 * Image helpers for share implementations: encoding a bitmap as PNG bytes, overlaying a video play
 * icon, and producing a local file for the share image. The first two helpers fall back to the
 * share_logo drawable when given no bitmap. getLocalPath writes under tempImagePath with fixed
 * file names, so each call replaces the previous temporary image.
 */
package com.obvadex.renren.android.wxapi;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.base.managers.FilePathManage;
import com.obvadex.renren.android.img.ImageUtil;
import com.obvadex.renren.android.publisher.BitMapUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;

public abstract class BaseShareEvent implements ShareInterface {


    //图片缓存目录路径
    public static String tempImagePath = FilePathManage.getInstance().getSubdirectoryDirPath("image/share/temp") + File.separator;

    /**
     * The bitmap passed in, or the fallback logo, is recycled before returning, so callers must
     * not draw or reuse it afterwards.
     */
    protected byte[] bmpToByteArray(Bitmap bmp) {
        if (bmp == null)
            bmp = BitmapFactory.decodeResource(RenrenApplication.getContext().getResources(), R.drawable.share_logo);
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 30, output);
        bmp.recycle();
        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 增加播放按钮显示
     */
    protected Bitmap addVideoIconToBitmap(Bitmap bitmap) {
        if (bitmap == null)
            return BitmapFactory.decodeResource(RenrenApplication.getContext().getResources(), R.drawable.share_logo);

        bitmap = ThirdImageUtils.checkImageSize(bitmap);
        // reduce receives two thirds of the checked image's width for both size arguments; e.g. a
        // width of 300 passes 200 and 200 before the icon is merged onto the image.
        Bitmap videoIcon = BitmapFactory.decodeResource(RenrenApplication.getContext().getResources(), R.drawable.share_video_wx_icon_80);
        // 对图片做压缩
        videoIcon = ThirdImageUtils.reduce(videoIcon, (bitmap.getWidth() * 2) / 3, (bitmap.getWidth() * 2) / 3, true);
        // 合并图片
        bitmap = ThirdImageUtils.toConformBitmap(bitmap, videoIcon);

        return bitmap;
    }


    /**
     * 下载图片
     *
     * @param onGetImage
     */
    protected void getLocalPath(ShareModel mShareModel, OnGetImage onGetImage) {
        // Delivers the resulting path to onGetImage. URLs ending in .gif, in any letter case, are
        // downloaded through Glide and copied to shareImageTemp.gif; if that download fails,
        // mShareModel.bitmap is saved as a PNG instead. Other URLs skip the network and save the
        // bitmap as a PNG directly. imageUrl must be non-null.
        String fileName = "shareImageTemp";
        File file = new File(tempImagePath);
        if (!file.exists()) {
            file.mkdirs();
        }
        if (mShareModel.imageUrl.toLowerCase().endsWith(".gif")) {
            String path = tempImagePath + fileName + ".gif";
            FutureTarget<File> future = Glide.with(RenrenApplication.getContext()).downloadOnly().load(mShareModel.imageUrl).addListener(new RequestListener<File>() {
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<File> target, boolean isFirstResource) {
                    if (onGetImage != null) {
                        String path = tempImagePath + fileName + ".png";
                        path = BitMapUtil.saveBitmapToFile(mShareModel.bitmap, path);
                        onGetImage.getImage(path);
                    }
                    // Returning false lets Glide go on with its normal failure handling for the
                    // target.
                    return false;
                }

                @Override
                public boolean onResourceReady(File resource, Object model, Target<File> target, DataSource dataSource, boolean isFirstResource) {
                    //复制到缓存路径
                    ImageUtil.copyFile(resource, new File(path));
                    if (onGetImage != null) {
                        onGetImage.getImage(path);
                    }
                    return false;
                }
            }).submit();
            try {
                // Blocks the calling thread until the download request completes or fails; any
                // exception from it is only logged.
                future.get();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            String path = tempImagePath + fileName + ".png";
            onGetImage.getImage(BitMapUtil.saveBitmapToFile(mShareModel.bitmap, path));
        }
    }


}
