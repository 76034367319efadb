/*
 * Gives ad views a full-size transparent RelativeLayout holding one inner layout that subclasses
 * fill, plus image display through Universal Image Loader. The view passes itself as the loading
 * listener, and its four loading callbacks only log. Subclasses must supply the click and touch
 * listener setters.
 */
package com.obvadex.core.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obvadex.sdkutils.DNLogUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * 封装了一些基本的方法
 */
public abstract class ObvaDexBaseView extends RelativeLayout implements ImageLoadingListener {
    protected Context context;
    private static final String TAG = "ObvaDexBaseView";
    protected RelativeLayout layout;

    public ObvaDexBaseView(Context context) {
        super(context);
        // The same match-parent params object is given to both this view and the inner layout.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup
                .LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        this.setLayoutParams(params);
        this.setBackgroundColor(Color.TRANSPARENT);
        layout = new RelativeLayout(context);
        layout.setLayoutParams(params);
        // The inner layout is the only child added here; subclasses place their content inside it.
        this.addView(layout);
    }

    /**
     * 设置点击监听事件
     */
    public abstract void setLstener(OnClickListener l);


    /**
     * 设置触屏的监听事件
     */
    @Override
    public abstract void setOnTouchListener(OnTouchListener clickPosition);

    /**
     * 显示图片，非http地址按本地文件加载
     */

    public void showImage(String url, ImageView iv) {
        // Options are rebuilt on every call, with memory and disk caching and RGB_565 decoding to
        // halve bitmap memory against ARGB_8888.
        Log.d(TAG, "showImage: imageUrl:" + url);
        //设置图片加载的设置
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)//设置下载的图片是缓存在内存中
                .cacheOnDisk(true)//设置下载的图片是缓存在SD卡中
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)//设置图片的解码类型
                .build();
        if (url.indexOf("http") == -1) {
            url = "file://" + url;
        }
        //显示图片
        ImageLoader.getInstance().displayImage(url, iv, defaultOptions, this);

    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    public static int dip2px(Context context, float dpValue) {
        // Same rounding as the command base class: 3 dp at density 1.5 gives 4.5 + 0.5 = 5.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 图片开始加载
     */
    @Override
    public void onLoadingStarted(String imageUri, View view) {
        // The loading callbacks below only log; a subclass overrides them to react to the result.
        DNLogUtil.e(TAG, "图片开始加载！");
    }

    /**
     * 图片加载失败
     */
    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        DNLogUtil.e(TAG, "图片加载失败！");

    }

    /**
     * 图片加载完成
     */
    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        DNLogUtil.e(TAG, "图片加载完成！");

    }

    /**
     * 图片取消加载
     */
    @Override
    public void onLoadingCancelled(String imageUri, View view) {
        DNLogUtil.e(TAG, "图片取消加载！");


    }
}
