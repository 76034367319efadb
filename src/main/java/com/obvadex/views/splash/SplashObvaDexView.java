/*
 * Renders a self-served splash ad (a full-screen image or GIF, a skip label and a logo) into a
 * given container, then runs a countdown that reports presentation and completion to an
 * ObvaDexBack. The constructor builds the views and then either downloads a GIF first, calling
 * showAd from the download callbacks, or calls showAd straight away. showAd starts the countdown
 * by queuing message 105 (present) and message 100 (tick). Each tick reschedules itself until the
 * count runs out or the skip label is tapped; both paths end in onSuccess and clear the queue. The
 * callback must be set with setOnSuccess before those messages are handled.
 */
package com.obvadex.views.splash;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvadex.core.adapter.ObvaDexBack;
import com.obvadex.core.adapter.ObvaDexBaseView;
import com.obvadex.infos.NewAdInfo;
import com.obvadex.interfaces.OnDownloadListener;
import com.obvadex.sdkutils.DNLogUtil;
import com.obvadex.sdkutils.DownloadUtils;
import com.nostra13.universalimageloader.core.assist.FailReason;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class SplashObvaDexView extends ObvaDexBaseView implements OnDownloadListener {
    private static final String TAG = "SplashObvaDexView";
    private GifImageView adImageView;
    public ObvaDexBack obvaDexBack;
    ImageView imageViewlogo;
    TextView textView;
    /**
     * Countdown counter, decremented once per tick; the label shows initTime - 2 while initTime is
     * at least 3.
     */
    int initTime = 5;
    private boolean isClick = false;
    public String filePath = null;
    // 闪屏倒计时
    Handler handlerMJ = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 100:
                    //开屏倒计时
                    Log.d(TAG, "handleMessage: adImageView_h:" + adImageView.getMeasuredHeight());
                    Log.d(TAG, "handleMessage: adImageView_w:" + adImageView.getMeasuredWidth());
                    // Trace from 5: the ticks show "跳过  3", "跳过  2" and "跳过  1", then "跳过" at 2, 1
                    // and 0.
                    if (initTime < 3) {
                        textView.setClickable(true);
                        textView.setText("跳过");
                    } else {
                        textView.setClickable(true);
                        textView.setText("跳过  " + (initTime - 2));
                    }
                    //展示跳过按钮
                    textView.setVisibility(View.VISIBLE);
                    //展示logo
                    imageViewlogo.setVisibility(View.VISIBLE);
                    initTime--;
                    // The sixth tick takes initTime from 0 to -1 and completes. That lands 300 ms
                    // plus five gaps of 1000 or 1200 ms after showAd, so between 5300 and 6300 ms.
                    if (initTime < 0) {
                        if (!isClick) {
                            obvaDexBack.onSuccess("", "");
                        }
                        handlerMJ.removeCallbacksAndMessages(null);
                    } else {
                        //随机每隔1秒或1.2秒
                        int i = (int) (Math.random() * 2);
                        if (0 == i) {
                            handlerMJ.sendEmptyMessageDelayed(100, 1000);
                        } else {
                            handlerMJ.sendEmptyMessageDelayed(100, 1200);
                        }
                    }
                    break;
                //点击跳过
                case 101:
                    // Unlike 100 and 105, the skip path checks obvaDexBack for null. Clearing the
                    // queue stops a pending tick from reporting completion a second time.
                    if (obvaDexBack != null) {
                        obvaDexBack.onSuccess("", "");
                        handlerMJ.removeCallbacksAndMessages(null);
                    }
                    break;
                case 105:
                    //曝光
                    obvaDexBack.onPresent();
                    break;
            }
        }
    };
    NewAdInfo.DataBean dataBean;
    ViewGroup viewGroup;
    DownloadUtils downloadUtils;

    /**
     * For a non-GIF image, showAd runs inside this constructor, so the caller must call
     * setOnSuccess before the main thread handles message 105.
     */
    public SplashObvaDexView(Context context, NewAdInfo.DataBean dataBean, ViewGroup viewGroup, View logoView) {
        super(context);
        try {
            this.context = context;
            this.dataBean = dataBean;
            this.viewGroup = viewGroup;
            initView();
            // Any URL containing "gif" is downloaded first, and showAd then runs from
            // onDownloadComplete. onDownloadError also runs showAd, which then loads the URL
            // directly. An empty image_urls throws here and is caught below,
            // leaving the view blank.
            if (dataBean.getImage_urls().get(0).indexOf("gif") != -1) {
                downloadUtils = new DownloadUtils();
                downloadUtils.setOnDownloadListener(this);
                downloadUtils.download(dataBean.getImage_urls().get(0));
            } else {
                showAd();

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void initView() {
        try {
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            adImageView = new GifImageView(context);
            adImageView.setLayoutParams(lp);
            layout.addView(adImageView);
            Log.e(TAG, lp.width + "");
            Log.e(TAG, lp.height + "");
            Log.e(TAG, adImageView.getMeasuredHeight() + "");
            Log.e(TAG, adImageView.getMeasuredWidth() + "");

            RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // setMargins takes raw pixels, while the size below is converted from dp with dip2px.
            lp2.setMargins(0, 30, 30, 0);
            lp2.addRule(RelativeLayout.ALIGN_PARENT_END);
            textView = new TextView(context);
            textView.setLayoutParams(lp2);
            textView.setWidth(dip2px(context, 60));
            textView.setHeight(dip2px(context, 30));
            textView.setTextColor(Color.WHITE);
            textView.setBackgroundColor(Color.parseColor("#50000000"));
            textView.setGravity(Gravity.CENTER);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tap goes through the handler, so skipping is handled in order with the
                    // pending ticks on the same queue.
                    handlerMJ.sendEmptyMessage(101);
                }
            });
            // Stays hidden until the first tick makes the skip label and the logo visible.
            textView.setVisibility(View.INVISIBLE);
            layout.addView(textView);

            RelativeLayout.LayoutParams lp3 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp3.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            lp3.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            imageViewlogo = new ImageView(context);
            imageViewlogo.setLayoutParams(lp3);
            imageViewlogo.setVisibility(View.INVISIBLE);
            showImage("http://assets.example/static/appupgrade/ka_ad_logo.png", imageViewlogo);
            layout.addView(imageViewlogo);

            // A view that already has a parent cannot be added again without an
            // IllegalStateException, so layout is detached before being added to viewGroup.
            if (layout != null) {
                ViewGroup parent = (ViewGroup) layout.getParent();
                if (parent != null) {
                    parent.removeView(layout);
                }
            }
            DNLogUtil.e(TAG, "initView: viewGroup:height:" + viewGroup.getMeasuredHeight());
            DNLogUtil.e(TAG, "initView: viewGroup:width:" + viewGroup.getMeasuredWidth());

            viewGroup.addView(layout);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showAd() {
        try {
            if (!TextUtils.isEmpty(dataBean.getImage_urls().get(0))) {
                // filePath is set only by onDownloadComplete, so the local GIF branch runs only
                // after a successful download.
                if (filePath != null && !filePath.equals("")) {
                    GifDrawable gifDrawable = new GifDrawable(filePath);
                    // The GIF is set as the view's background rather than as its image source.
                    adImageView.setBackground(gifDrawable);
                    Log.d(TAG, "showAd: GifDrawable url:" + filePath);
                } else {
                    //设置广告背景
                    Log.d(TAG, "showAd: url:" + dataBean.getImage_urls().get(0));
                    showImage(dataBean.getImage_urls().get(0), adImageView);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Running in finally, the countdown is scheduled even when the URL is empty or
            // decoding throws, so completion is still reported.
            handlerMJ.sendEmptyMessageDelayed(100, 300);
            handlerMJ.sendEmptyMessageDelayed(105, 100);
        }

    }

    /**
     * Opens an HTTP connection and decodes the whole image just to read its size, blocking while
     * it does. It must not run on the main thread, where Android rejects network access. Any
     * failure, including a stream that does not decode, is caught and yields null instead of an
     * array.
     */
    public int[] getImgWH(String urls) throws Exception {
        int[] ints = null;
        HttpURLConnection conn = null;
        InputStream inputStream = null;
        try {
            Log.d(TAG, "getImgWH: 查看原图大小");
            URL url = new URL(urls);
            conn = (HttpURLConnection) url.openConnection();
            conn.setDoInput(true);
            conn.connect();
            inputStream = conn.getInputStream();
            Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
            int srcWidth = bitmap.getWidth();    //获取宽
            int srcHeight = bitmap.getHeight();    //获取高
            DNLogUtil.e(TAG, "getImgWH: srcWidth:" + srcWidth);
            DNLogUtil.e(TAG, "getImgWH: srcHeight:" + srcHeight);

            ints = new int[]{srcWidth, srcHeight};
            // The bitmap is only needed for its dimensions, so it is recycled at once.
            bitmap.recycle();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
        return ints;
    }

    @SuppressLint("ResourceType")
    @Override
    public void setLstener(View.OnClickListener l) {
        adImageView.setOnClickListener(l);
        // Gives the ad image the literal id 1, which the ResourceType lint suppression allows;
        // setOnTouchListener below does the same.
        adImageView.setId(1);
    }

    @SuppressLint("ResourceType")
    @Override
    public void setOnTouchListener(View.OnTouchListener onTouchListener) {
        adImageView.setOnTouchListener(onTouchListener);
        adImageView.setId(1);
    }

    /**
     * Must be called before the countdown messages are handled, because the tick and present
     * messages use obvaDexBack without a null check.
     */
    public void setOnSuccess(ObvaDexBack obvaDexBack) {
        this.obvaDexBack = obvaDexBack;
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {
        // The image-loader callbacks only delegate to the base class.
        super.onLoadingStarted(imageUri, view);
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        super.onLoadingFailed(imageUri, view, failReason);

    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        super.onLoadingComplete(imageUri, view, loadedImage);

    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {
        super.onLoadingCancelled(imageUri, view);

    }

    @Override
    public void onDownloadConnect(int pos) {
        // The progress callbacks only log; nothing is shown to the user until the download
        // completes or fails.
        DNLogUtil.e(TAG, "onDownloadConnect: size:" + pos);
    }

    @Override
    public void onDownloadUpdate(int pos) {
        DNLogUtil.e(TAG, "onDownloadUpdate: pos:" + pos);

    }

    @Override
    public void onDownloadComplete(String data) {
        DNLogUtil.e(TAG, "onDownloadComplete: 下载完成");
        // Storing the path first makes showAd take the GifDrawable branch.
        filePath = data;
        showAd();
    }

    @Override
    public void onDownloadError(String error) {
        DNLogUtil.e(TAG, "onDownloadError: error:" + error);
        // filePath stays null here, so showAd falls back to loading the remote URL through
        // showImage.
        showAd();
    }
}
