/*
 * Shows a QR-code card and lets the user share it or save it as an image. Loading starts when the
 * enter animation ends: the subclass's getData is expected to produce a URL for downLoadBarCode.
 * URLs ending in ".gif" are looked up first in a static soft-reference cache shared by every
 * instance, then in the image loader's file cache path, and last over the network, with downloaded
 * bytes written back to that path. Other URLs load through the recycling image view. Every
 * completion path sets isBarCodeImageDownloaded and dismisses the progress bar. getDIYResultUrl
 * asks the server for a dynamic code URL and feeds it into downLoadBarCode and optionally
 * saveDynamicBarCode.
 */
package com.obvadex.renren.android.barcode;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.img.ImageUtil;
import com.obvadex.renren.android.img.recycling.BaseImageLoadingListener;
import com.obvadex.renren.android.img.recycling.FailReason;
import com.obvadex.renren.android.img.recycling.LoadOptions;
import com.obvadex.renren.android.img.recycling.RecyclingImageLoader;
import com.obvadex.renren.android.img.recycling.RecyclingUtils;
import com.obvadex.renren.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.obvadex.renren.android.img.recycling.view.RecyclingImageView;
import com.obvadex.renren.android.img.recycling.view.RoundedImageView;
import com.obvadex.renren.android.publisher.InputPublisherActivity;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.ui.GifView;
import com.obvadex.renren.android.ui.RenrenConceptDialog;
import com.obvadex.renren.android.ui.base.fragment.BaseFragment;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.gif.Gif;
import com.obvadex.renren.android.view.RoteProgressBar;
import com.obvadex.renren.net.INetDownloadProgressResponse;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonArray;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.HashMap;

/**
 * 展透出二维码的基类Fragment，子类需要实现以下方法：
 * getData：获取二维码基本信息，如：二维码图片链接，头像链接，提示信息等
 * showMoreOptionDialog：显示更多选项对话框
 *
 */
public abstract class BaseBarCodeFragment extends BaseFragment{

    private static final String TAG = "BaseBarCodeFragment";

    protected  ViewGroup mRootView;
    protected  LinearLayout mCardView;
    protected  AutoAttachRecyclingImageView mStaticBarCodeView;//静态二维码
    protected  RoundedImageView mHeadView;
    protected  GifView mGifBarCodeView;//动态二维码
    protected  ImageView mLogoView;
    protected  TextView mUserNameView;
    protected  TextView mDescView;
    protected  TextView mTipsView;

    protected  TextView mShareView;
    protected  TextView mStoreView;

    protected ImageView rightBtn;

    /**
     * Shown by saveToLocal when no image is loaded; a failed static load replaces it with the
     * translated failure reason.
     */
    protected String mErrorMsg = "二维码图片未加载成功";

    /**
     * Set before the UI runnable runs, so it records the last requested URL even when that URL is
     * null.
     */
    protected String mBarCodeUrl;

    /**
     * Static, so one map keyed by gif URL serves all instances of this class and its subclasses;
     * both readers and writers synchronize on the map itself.
     */
    private static HashMap<String, SoftReference<Gif>> gifCache = new HashMap<String, SoftReference<Gif>>();

    /* 当前静态二维码图片地址，分享时使用 */
    private String staticsBarcodeUrl;

    /**
     * Holds the gif URL currently wanted, and is null after a static load. shareBarCode treats
     * non-null as "share the gif", and the network callback compares against it to drop stale
     * downloads.
     */
    protected String mGifUrl;
    protected Gif mGif;
    /**
     * Kept in a field so onDestroy can recycle the card snapshot taken in saveToLocal.
     */
    protected Bitmap mCardBitmap;

    /**
     * Posts to the thread that created the fragment; the download byte counter is only updated
     * there.
     */
    protected Handler mHandler = new Handler();

    /**
     * Lets onResume skip its first call, when no gif has been started yet.
     */
    protected boolean isFirstComeIn = true;
    /**
     * False while a barcode load is pending, and true after success, failure or cancellation.
     */
    protected boolean isBarCodeImageDownloaded = false;
    /**
     * Set to true once getDIYResultUrl receives a URL.
     */
    protected boolean isNeedActivityResult = false;

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        mRootView = (ViewGroup) inflater.inflate(R.layout.base_barcode_layout, container, false);

        mCardView = mRootView.findViewById(R.id.barcode_card_view);

        mStaticBarCodeView = mRootView.findViewById(R.id.static_barcode_image_view);

        mHeadView = mRootView.findViewById(R.id.barcode_head_view);
        mHeadView.setCornerRadius(Methods.computePixelsWithDensity(30));

        mGifBarCodeView = mRootView.findViewById(R.id.gif_barcode_image_view);

        mUserNameView = mRootView.findViewById(R.id.barcode_name_view);
        mDescView = mRootView.findViewById(R.id.barcode_info_desc_view);
        mTipsView = mRootView.findViewById(R.id.barcode_description_view);

        // Required so saveToLocal can get a bitmap of the whole card from getDrawingCache.
        mCardView.setDrawingCacheEnabled(true);
        // The progress-bar helpers used later are all guarded by isInitProgressBar.
        initProgressBar(mRootView);

        mShareView = mRootView.findViewById(R.id.bottom_share);
        mStoreView = mRootView.findViewById(R.id.bottom_store);
        return mRootView;
    }

    @Override
    public void onEnterAnimationEnd(Animation animation) {
        if (isInitProgressBar()) {
            showProgressBar();
        }

        getData();
    }

    /**
     * The stub image is both the placeholder and the failure image; a null or empty URL is passed
     * to loadImage as "" instead of being skipped.
     */
    protected void loadHeadImage(String url, int stubImage) {
        LoadOptions options = new LoadOptions();

        options.stubImage = stubImage;
        options.imageOnFail = stubImage;

        if (!TextUtils.isEmpty(url)) {
            mHeadView.loadImage(url, options, null);
        }else {
            mHeadView.loadImage("", options, null);
        }
    }

    protected abstract void getData();

    /**
     * 根据图片地址判断后缀，如果后缀是gif使用gifView加载二维码图片，否则用静态图片加载二维码图片
     * @param url
     */
    protected void downLoadBarCode(final String url)
    {
        Log.d(TAG, "downLoadBarCode url = " + url);
        mBarCodeUrl = url;
        // Posted to the UI thread because callers may run on network callback threads.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A null URL changes only mBarCodeUrl; the visible views and progress bar are left
                // as they were.
                if (url != null) {
                    isBarCodeImageDownloaded = false;
                    if (isInitProgressBar()) {
                        showProgressBar();
                    }
                    // The check is case-sensitive on the whole string, so "a.GIF" or "a.gif?x=1"
                    // take the static route.
                    if (url.endsWith(".gif")) {
                        downLoadGifBarCode(url);
                        mStaticBarCodeView.setVisibility(View.GONE);
                        mGifBarCodeView.setVisibility(View.VISIBLE);
                    } else {
                        downLoadStaticBarCode(url);
                        mStaticBarCodeView.setVisibility(View.VISIBLE);
                        mGifBarCodeView.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    /**
     *
     * DESCRIPTION: 使用静态二维码的方式显示二维码
     */
    protected void downLoadStaticBarCode(String staticsBarcodeUrl) {
        Log.d("wyyscan", "MyBarCodeFragment.downLoadBarCode");
        // Remembered for shareBarCode, which shares the cached file and the URL.
        this.staticsBarcodeUrl = staticsBarcodeUrl;
        // Clearing this makes shareBarCode pick the static branch. It also makes any gif download
        // still in flight skip gifDataReady, because url.equals(null) is false.
        mGifUrl = null;
        mStaticBarCodeView.loadImage(staticsBarcodeUrl, null, new
                BaseImageLoadingListener() {
                    @Override
                    public void onLoadingFailed(String imageUri, RecyclingImageView imageView, LoadOptions options, FailReason failReason) {
                        super.onLoadingFailed(imageUri, imageView, options, failReason);
                        isBarCodeImageDownloaded = true;
                        if (isInitProgressBar()) {
                            dismissProgressBar();
                        }
                        // Stored so a later save attempt shows the same reason.
                        mErrorMsg = FailReason.translateErrorMessage(getActivity(), failReason);
                        Methods.showToast(mErrorMsg, false);
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, RecyclingImageView imageView, LoadOptions options) {
                        super.onLoadingCancelled(imageUri, imageView, options);
                        isBarCodeImageDownloaded = true;
                        if (isInitProgressBar()) {
                            dismissProgressBar();
                        }
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, RecyclingImageView imageView, LoadOptions options, Drawable d, boolean fromCache) {
                        super.onLoadingComplete(imageUri, imageView, options, d, fromCache);
                        isBarCodeImageDownloaded = true;
                        if (isInitProgressBar()) {
                            dismissProgressBar();
                        }

                    }
                });
    }

    /**
     *
     * DESCRIPTION: 显示gif格式的二维码
     */
    protected void downLoadGifBarCode(final String url) {

        // Set before any lookup so the network callback can tell whether its URL is still the one
        // wanted.
        mGifUrl = url;

        // The cache holds soft references, so a key can stay present after its Gif has been
        // collected. A cleared entry counts as missing and falls through to the file and
        // network paths.
        final Gif cachedGif = getCachedGif(url);
        if(cachedGif != null)
        {
            Log.i(TAG, "GET GIF FROM CACHE!!");
            // The flag and the progress bar are updated in a posted runnable, while the gif is
            // started directly on the calling thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    isBarCodeImageDownloaded = true;
                    if (isInitProgressBar()) {
                        dismissProgressBar();
                    }
                }
            });
            mGif = cachedGif;
            mGifBarCodeView.start(mGif);
        }
        else
        {
            RecyclingImageLoader.clearMemoryCache();
            // This is the same path that saveGifData writes and shareBarCode reads, so a gif
            // downloaded once is found here next time.
            String path = RecyclingUtils.getFileCachePath(mGifUrl);
            File file = new File(path);
            // A zero-length file counts as missing and falls through to the network.
            if (file.exists() && file.length() > 0) {
                Log.i(TAG, "GET GIF FROM FIlE!!");
                FileInputStream fis = null;
                try {
                    fis = new FileInputStream(file);
                    byte[] array = new byte[fis.available()];
                    fis.read(array);

                    // On success the return skips the download; the finally block still closes the
                    // stream.
                    gifDataReady(array);
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any read or decode failure deletes the file so the download below replaces
                    // it.
                    if (file != null) {
                        file.delete();
                    }
                } finally {
                    if (fis != null) {
                        try {
                            fis.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }

            }
            // Each download gets its own counters inside this anonymous response.
            INetDownloadProgressResponse response = new INetDownloadProgressResponse(){
                long downloadProgress = 0;
                long dowenloadContentLength = 0;
                @Override
                public boolean isExceedMaxResponseBytesSize(long responseBytesSize) {
                    // The limit is 5*1024*1024 = 5,242,880 bytes when Methods.fitApiLevel(14)
                    // holds, and 3*1024*1024 = 3,145,728 bytes otherwise.
                    if(Methods.fitApiLevel(14)){
                        return responseBytesSize > 5*1024*1024 ? true : false;
                    }

                    return responseBytesSize > 3*1024*1024 ? true : false;
                }

                @Override
                public void response(INetRequest req, JsonValue jsonValue) {
                    Log.i(TAG, "GET GIF FROM NET!!");
                    // Posted for every response, including errors and oversize results, so the
                    // progress bar never waits on a failed download.
                    RenrenApplication.getApplicationHandler().post(new Runnable(){
                        public void run() {
                            isBarCodeImageDownloaded = true;
                            if (isInitProgressBar()) {
                                dismissProgressBar();
                            }
                        }
                    });
                    if (jsonValue instanceof JsonObject) {
                        final JsonObject object = (JsonObject) jsonValue;
                        if (Methods.noError(req, object)) {
                            boolean isExceed = object.getBool("exceed");
                            // When the response reports exceed, the user is told the gif is too
                            // large and nothing is saved or shown.
                            if (isExceed) {
                                Log.i(TAG, "GIF is too large");
                                RenrenApplication.getApplicationHandler().post(new
                                        Runnable(){
                                            @Override
                                            public void run() {
                                                Methods.showToast(RenrenApplication.getContext()
                                                        .getResources().getString(
                                                                R.string.v5_9_gif_too_large), false);
                                            }
                                        });
                                return;
                            }
                            byte[] imgData = object.getBytes("img");
                            // Bytes are accepted only if their count matches the length reported
                            // through downloadContentLength. For example, a reported 20,000
                            // against 19,500 received is logged and dropped. If no length is ever
                            // reported, the expected value stays 0.
                            if (imgData != null && imgData.length == dowenloadContentLength)
                            {
                                // The file is written even for a stale URL, so it can be reused
                                // later; it is only decoded and shown if the URL is still current.
                                saveGifData(imgData, url);
                                if (url.equals(mGifUrl)) {
                                    gifDataReady(imgData);
                                }
                            }
                            else {
                                Log.v(TAG, "imgData:" + imgData + ", dowenloadContentLength:" +
                                        dowenloadContentLength);
                                if (imgData != null) {
                                    Log.v(TAG, "imgData length:" + imgData.length);
                                }
                            }
                        } else if (Methods.isNetworkError(object)) {
                            Methods.showToastByNetworkError();
                        } else {
                            Log.i(TAG, "unknown error");
                        }
                    }
                }

                @Override
                public void setLoading(RoteProgressBar mLoadingBar) {

                }

                @Override
                public void progress(int downloadProgress) {

                }

                @Override
                public long getdownloadProgress() {
                    return downloadProgress;
                }

                @Override
                public long getDowenloadContentLength() {
                    return dowenloadContentLength;
                }

                @Override
                public void downloadContentLength(long dowenloadContentLength) {
                    this.dowenloadContentLength = dowenloadContentLength;
                }

                // Counts are added on mHandler's thread and -1 is ignored, so two calls of 1024
                // and one of -1 leave downloadProgress at 2048.
                @Override
                public void download(final int count) {
                    mHandler.post(new Runnable(){
                        @Override
                        public void run() {
                            if (count != -1) {
                                downloadProgress += count;
                            }
                        }
                    });
                }
            };
            ServiceProvider.downloadImg(mGifUrl, response, 1);
        }

    }

    /**
     * 保存二维码到本地
     * @param userIdText
     */
    protected void saveToLocal(String userIdText)
    {
        // Nothing has loaded yet, so the last error message is shown instead of saving a blank
        // card.
        if (mStaticBarCodeView.getDrawable() == null && mGifBarCodeView.getDrawable() == null)
        {
            Methods.showToast(mErrorMsg, false);
            return;
        }

        // A snapshot of the whole card, including the avatar, name and code, not just the code
        // image.
        mCardBitmap = mCardView.getDrawingCache();
        if(mCardBitmap != null)
        {
            Log.d("wyyscan", "saveToLocal mCardBitmap != null");
            Bitmap map = mCardBitmap;
            // Saving needs mounted external storage; otherwise a storage-moved message is shown.
            if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
            {
                Methods.showToastWithResStr(getActivity(), R.string.gallery_sd_moved);
                return;
            }
            try
            {
                String filePath = Methods.getRenrenImageSaveDir(null);
                Log.d("wyyscan", "sdFilePath = " + filePath);
                File filedir = new File(filePath);
                if (!filedir.exists())
                {
                    Log.d("wyyscan", "!filePath.exists ");
                    filedir.mkdirs();
                }
                // currentTimeMillis is wall-clock time, so names differ across runs. For example,
                // userIdText "123" and a time of 4567 give
                // "renren_QrImage_1234567.jpg".
                String fileName = "renren_QrImage_" + userIdText + System.currentTimeMillis() + ".jpg";
                File file = new File(filedir, fileName);
                if (file != null)
                {
                    FileOutputStream out = new FileOutputStream(file);
                    // JPEG at quality 100, written into the app's image save directory.
                    map.compress(Bitmap.CompressFormat.JPEG, 100, out);
                    out.close();
                    // Asks the media scanner to index the file so the gallery shows it.
                    ImageUtil.scanMedia(this.getActivity().getApplicationContext(),file.getAbsolutePath());
                }
                // The success toast ends with the directory path, not the file name.
                Methods.showToast(this.getActivity().getString(R.string.PhotoNew_java_6)+filePath, true);
            }
            catch (Exception e)
            {
                e.printStackTrace();
                Methods.showToast(this.getActivity().getString(R.string.PhotoNew_java_7), false);
            }
        }
        else
        {
            Log.d("wyyscan", "saveToLocal all is null");
        }
    }

    protected void shareBarCode()
    {
        // The gif branch is preferred whenever mGifUrl is set. The static branch also passes the
        // remote URL and a false flag to the publisher.
        if (mStaticBarCodeView.getDrawable() == null && mGifBarCodeView.getDrawable() == null) {
            Methods.showToast("二维码还未加载，无法分享", false);
        }else if(mGifUrl != null){//gif
            String path =RecyclingUtils.getFileCachePath(mGifUrl);
            InputPublisherActivity.showShareQrCodePublisher(getActivity(),path);
        } else if(staticsBarcodeUrl != null){//statics
            String path =RecyclingUtils.getFileCachePath(staticsBarcodeUrl);
            InputPublisherActivity.showShareQrCodePublisher(getActivity(),path,false,
                    staticsBarcodeUrl);
        }
    }

    /**
     * The user id is captured once. A null id makes the store button do nothing, and otherwise
     * String.valueOf(123L) gives "123" for the file name.
     */
    protected void setBottomListeners(final Long userId)
    {
        mShareView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareBarCode();
            }
        });
        mStoreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(userId == null)
                {
                    return;
                }
                saveToLocal(String.valueOf(userId));
            }
        });
    }

    protected abstract void showMoreOptionDialog();

    @Override
    public View getRightView(Context context, ViewGroup viewRoot) {
        return null;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isFirstComeIn) {
            isFirstComeIn = false;
            return;
        }
        if(mGifBarCodeView != null && mGif != null)
        {
            mGifBarCodeView.clean();
            mGifBarCodeView.start(mGif);
        }
    }

    @Override
    public void onDestroy() {
        // The isRecycled check keeps a bitmap that was already recycled from being recycled again.
        if (mCardBitmap != null && !mCardBitmap.isRecycled()) {
            mCardBitmap.recycle();
        }
        super.onDestroy();
    }

    /**
     * 获得二维码后缓存并加载gif格式二维码
     * @param array
     */
    private void gifDataReady(final byte[] array) {
        mGif = new Gif(array, 0, array.length);
        synchronized (gifCache) {
            gifCache.put(mGifUrl,new SoftReference<Gif>(mGif));
        }

		runOnUiThread(new Runnable() {
            @Override
            public void run() {
                isBarCodeImageDownloaded = true;
                if (isInitProgressBar()) {
                    dismissProgressBar();
                }
                mGifBarCodeView.start(mGif);
            }
        });
    }

    /**
     * Returns null both for an absent key and for an entry whose Gif has been collected.
     */
    private static Gif getCachedGif(String url) {
        synchronized (gifCache) {
            SoftReference<Gif> ref = gifCache.get(url);
            return ref != null ? ref.get() : null;
        }
    }

    /**
     * 保存gif数据到本地文件
     * @param imgData
     * @param url 图片地址
     */
    private void saveGifData(byte[] imgData, String url) {
        String path = RecyclingUtils.getFileCachePath(url);
        File file = new File(path);
        if (file.exists()) {
            file.delete();
        }
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            fos.write(imgData);
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds and shows a dialog of the given items; the listener receives the clicked position.
     */
    protected void showMoreOptionDialog(String[] items, AdapterView.OnItemClickListener l) {
        RenrenConceptDialog.Builder builder = new RenrenConceptDialog.Builder(getActivity());
        builder.setItems(items, l).create(R.style.RenrenConceptDialog).show();
    }

    /**
     * The progress bar is shown before the request and dismissed later by the download callbacks
     * or by the error branch below.
     */
    protected void getDIYResultUrl(final long tid,final int _div_id,final int type,final boolean
            isneedsave){
        if (isInitProgressBar()) {
            showProgressBar();
        }
        ServiceProvider.getDynamicBarCodeUrl(new INetResponse(){
            @Override
            public void response(INetRequest req, JsonValue jsonValue) {
                Log.d(TAG, "getDIYResultUrl response = " + jsonValue.toJsonString());
                // The response is ignored once the fragment is no longer attached to an activity.
                if(BaseBarCodeFragment.this.getActivity() == null)
                {
                    return;
                }
                if (jsonValue instanceof JsonObject) {
                    final JsonObject object = (JsonObject) jsonValue;
                    if (Methods.noError(req, object)) {
                        JsonArray urlArray = object.getJsonArray("dynamic_two_div_code_url");
                        if(urlArray != null)
                        {
                            // Only the first URL in the returned array is used.
                            final String url = urlArray.get(0).toString();
                            if(url != null)
                            {
                                isNeedActivityResult = true;
                                runOnUiThread(new Runnable(){
                                    @Override
                                    public void run() {
                                        downLoadBarCode(url);
                                    }
                                });
                                // The URL is saved without a callback, so a failed save gives the
                                // user no message.
                                if (isneedsave) {
                                    saveDynamicBarCode(tid, url, type, false);
                                }
                            }
                        }
                    } else {
                        // On a server error the load counts as finished, and the progress bar is
                        // dismissed only if it is actually showing.
                        isBarCodeImageDownloaded = true;
                        Methods.showToast(object.getString("error_msg"), true);
                        runOnUiThread(new Runnable(){
                            @Override
                            public void run() {
                                if (isInitProgressBar() && isProgressBarShow()) {
                                    dismissProgressBar();
                                }
                            }
                        });
                    }
                }
            }
        },tid,_div_id,type,false);
    }

    protected void saveDynamicBarCode(final long tid,final String url,final int type,final boolean
            isneedcallback){
        Log.d(TAG, "saveDynamicBarCode id = " + tid + " url = " + url + " type = " + type);
        // A null or empty URL sends no request.
        if(TextUtils.isEmpty(url))
        {
            return;
        }

        ServiceProvider.saveDynamicBarCode(new INetResponse(){
            @Override
            public void response(INetRequest req, JsonValue jsonValue) {
                Log.d(TAG, "saveDynamicBarCode response = " + jsonValue.toJsonString());
                // With isneedcallback false the response is only logged; otherwise a server error
                // is shown as a toast.
                if(isneedcallback == false) return;
                if (jsonValue instanceof JsonObject) {
                    final JsonObject object = (JsonObject) jsonValue;
                    if (!Methods.noError(req, object)) {
                        Methods.showToast(object.getString("error_msg"), true);
                        runOnUiThread(new Runnable(){
                            @Override
                            public void run() {
                            }
                        });
                    }
                }
            }
        },tid,url,type,false);
    }

}
