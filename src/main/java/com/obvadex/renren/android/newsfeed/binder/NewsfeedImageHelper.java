/*
 * Picks the URL variant, load options, display size and corner badge for newsfeed images, then
 * starts loading them into recycling image views. For a single image the path runs from the photo
 * type chosen by pixel ratio, to the suffix from getAttachStr, to the URL rewrite in
 * getWhiteListUrl, to the load options and listener, and then loadImage. The getImageSetting
 * family works out view sizes from the same ratio limits. GIF playback ties a play button and a
 * progress bar to loadGif, and their UI changes go through the main thread. The shared singleton
 * holds pixel widths worked out once from the portrait screen width; savePhoto stores an image to
 * local storage.
 */
package com.obvadex.renren.android.newsfeed.binder;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.debugtools.DebugManager;
import com.obvadex.renren.android.img.ImageController;
import com.obvadex.renren.android.img.ImageUtil;
import com.obvadex.renren.android.img.recycling.BaseImageLoadingListener;
import com.obvadex.renren.android.img.recycling.FailReason;
import com.obvadex.renren.android.img.recycling.ImageLoadingListener;
import com.obvadex.renren.android.img.recycling.LoadOptions;
import com.obvadex.renren.android.img.recycling.RecyclingImageLoader;
import com.obvadex.renren.android.img.recycling.RecyclingUtils;
import com.obvadex.renren.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.obvadex.renren.android.img.recycling.view.RecyclingImageView;
import com.obvadex.renren.android.newsfeed.BlogImageView;
import com.obvadex.renren.android.newsfeed.ImageViewSetting;
import com.obvadex.renren.android.newsfeed.NewsfeedItem;
import com.obvadex.renren.android.photo.PhotosNew;
import com.obvadex.renren.android.photo.RenrenPhotoUtil;
import com.obvadex.renren.android.service.VarComponent;
import com.obvadex.renren.android.statisticsLog.OpLog;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.NetworkType;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.android.view.IconImageView;
import com.obvadex.renren.android.view.RoteProgressBar;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import pl.droidsonroids.gif.GifDrawable;

public class NewsfeedImageHelper {

    /**
     * A width/height ratio below this marks an image as long (tall): it gets SINGLE_LONG, a square
     * view in the sizing methods, and isGifCanPlay refuses it. For example, 400x1000 gives 0.4,
     * which counts as long.
     */
    public static final float VERTICAL_RATIO_LIMIT_UPPER = 0.5555555F;
    /**
     * Portrait ratios at or above VERTICAL_RATIO_LIMIT_UPPER but below this value have their view
     * width multiplied by VERTICAL_SCALE in getImageSetting and getNewsfeedSingleImageSetting.
     * Ratios at or above it keep the full width.
     */
    public static final float VERTICAL_RATIO_LIMIT_LOWER = 0.73170733F;
    public static final float VERTICAL_SCALE = 0.8F;
    /**
     * Landscape ratios above this are capped, so the view height becomes width / 6 however wide
     * the image is.
     */
    public static final float HORIZONTAL_RATIO_LIMIT = 6.0F;
    /**
     * If either original side is above this, getImageSetting-based loading passes the view size
     * into LoadOptions instead of 0x0, and isGifCanPlay refuses the GIF.
     */
    public static final int IMAGE_SIZE_LIMIT = 2048;
    /**
     * Passed as imageFrom: with this value the single-image path may pick GIF_ICON from the URL
     * and does not wire up the play button. Any other value, such as IMG_FROM_OTHER, does.
     */
    public final static int IMG_FROM_NEWSFEED_SHOW_GIF_ICON = 1;
    public final static int IMG_FROM_OTHER = 2;
    /**
     * Most thumbnails setImages fills. The child at position MAX_IMAGE_COUNT - 1 also shows the
     * total count when there are more images than this.
     */
    protected static final int MAX_IMAGE_COUNT = 9;
    private static NewsfeedImageHelper sInstance;
    /**
     * Display states for the GIF play button and progress bar. setGifViewState turns each one into
     * visibility and icon changes.
     */
    private static final int STATE_PLAYING = 1;
    private static final int STATE_PAUSED = 2;
    private static final int STATE_LOADING = 3;
    private static final int STATE_GONE = 4;

    /**
     * The pixel widths below are set once in initImageSizes from Variables.screenWidthForPortrait.
     * A later change to that value does not reach the singleton.
     */
    public int IMAGE_WIDTH_SINGLE;
    public int IMAGE_WIDTH_MULT_SHARE;
    public int IMAGE_WIDTH_MULT_REVERSION;
    public int IMAGE_WIDTH_MULT;
    public int IMAGE_WIDTH_SINGLE_SHARE;

    public int IMAGE_WIDTH_SINGLE_SMALL;
    public int multImageMargin;
    public int multImageGalleryMargin;
    /**
     * Supplies the current image mode to getAttachStr and the scale matrix used by the loading
     * listener.
     */
    protected ImageController imageController;
    public Bitmap getDefaultImage() {
        return defaultImage;
    }

    /**
     * Decoded from a drawable resource once, when the singleton is built.
     */
    private Bitmap defaultImage;

    /**
     * 返回拼接参数
     *
     * @param type
     * @param isGif 当调用多图的时候，该变量无效
     * @return
     */
    private String getAttachStr(PhotoType type, boolean isGif) {
        // For SINGLE_NOMAL, image mode 2 wins over the network and GIF checks. Types that reach
        // the default branch, such as GIF_ICON, return null, which makes getWhiteListUrl keep the
        // original URL.
        int imageMode = imageController.getImageMode();
        switch (type) {
            case IMAGE_400X400Q85:
                return "m3w400h400q85lt";
            case IMAGE_300X300Q85:
                return "m3w300h300q85lt";
            case IMAGE_WIDTH720Q85:
                return "m2w720hq85lt";
            case MULTI:
                return "m3w200h200q85lt";
            case SINGLE_NOMAL:
                if (imageMode == 2) {
                    return "m2w480hq85lt";
                }
                // If neither condition holds, SINGLE_NOMAL breaks out and returns null, so a plain
                // JPEG on a fast network with a wide screen loads from its unmodified URL.
                if (needWhitleList()
                        || isGif) {
                    return "m2w720hq85lt";
                }
                break;
            case SINGLE_LONG:
            case SINGLE_WIDE:
                return "m3w600h600q70lt";
            default:
                break;
        }
        return null;
    }


    /**
     * 判断是否需要白名单模式
     *
     * @return
     */
    public static boolean needWhitleList() {
        // True when the network is anything other than wifi or 4G. A portrait width under 720 px
        // turns the result on by itself, even on wifi.
        boolean netWokWhitleList = !(NetworkType.get() == NetworkType.wifi || (NetworkType.get()) == NetworkType._4g);
        boolean screenWhitleList = Variables.screenWidthForPortrait < 720;
        return netWokWhitleList || screenWhitleList;
    }

    /**
     * 从服务器原始链接得到白名单链接，注意！！原始链接不要切掉
     *
     * @param type
     * @param url
     * @return
     */
    public String getWhiteListUrl(PhotoType type, final String url) {
        //参数不合法
        if (TextUtils.isEmpty(url) || !url.startsWith("http")) {
            Log.v("imageTest", "invalid parameter url = " + url);
            return url;
        }
        String start = url.substring(0, url.lastIndexOf("/"));
        StringBuilder result = new StringBuilder();
        // Non-http strings such as local paths have already returned unchanged above, and callers
        // then wrap them with the file scheme.
        boolean isGif = url.endsWith(".gif");
        String attachStr = getAttachStr(type, isGif);
        if (TextUtils.isEmpty(attachStr)) {
            Log.v("imageTest", "attach==null url = " + url);
            return url;
        }
        result.append(start).append("/p/").append(attachStr).append("_").append(url.substring(start.length() + 1));
        // A GIF URL keeps its ".gif" and gains ".jpg", so "x.gif" becomes "..._x.gif.jpg". The
        // request then targets a still image of the GIF.
        if (isGif) {
            result.append(".jpg");
        }
        Log.v("imageTest", "whitteLIst url:" + result.toString());
        return result.toString();
    }


    /**
     * 得到单张图图片根据宽和高的图片类型
     *
     * @param width
     * @param height
     * @return
     */
    public static PhotoType getSinglePhotoType(int width, int height) {
        // A zero side (unknown size) always counts as normal and skips the division. The wide test
        // uses the literal 6, which equals HORIZONTAL_RATIO_LIMIT. For example, 1200x100 gives 12
        // and so SINGLE_WIDE.
        if (width != 0 && height != 0) {
            float vvv = (float) width / height;
            if (vvv > 6) {
                return PhotoType.SINGLE_WIDE;
            } else if (vvv < VERTICAL_RATIO_LIMIT_UPPER) {
                return PhotoType.SINGLE_LONG;
            } else {
                return PhotoType.SINGLE_NOMAL;
            }
        }else {
            return PhotoType.SINGLE_NOMAL;
        }
    }


    /**
     * 请根据url 和图片的宽高
     *
     * @param width
     * @param height
     * @param url
     * @return
     */
    public static PhotoType getSinglePhotoType(int width, int height, final String url) {
        // Same ratio rules as the two-argument form. Only images in the normal band can become
        // GIF_ICON, and that needs a ".gif" ending, so a long GIF still gets SINGLE_LONG.
        if (width != 0 && height != 0) {
            float vvv = (float) width / height;
            if (vvv > 6) {
                return PhotoType.SINGLE_WIDE;
            } else if (vvv < VERTICAL_RATIO_LIMIT_UPPER) {
                return PhotoType.SINGLE_LONG;
            } else {
                return !TextUtils.isEmpty(url) && url.endsWith(".gif") ? PhotoType.GIF_ICON : PhotoType.SINGLE_NOMAL;
            }
        }else {
            return PhotoType.SINGLE_NOMAL;
        }
    }

    /**
     * Sizes are computed first, then the controller and default bitmap are fetched. All three read
     * application-wide state, so the application context must already exist.
     */
    public NewsfeedImageHelper() {
        initImageSizes();
        imageController = ImageController.getInstance();
        defaultImage = BitmapFactory.decodeResource(RenrenApplication.getContext().getResources(),
                R.drawable.vc_0_0_1_newsfeed_image_default);
    }

    private void initImageSizes() {
        Resources r = RenrenApplication.getContext().getResources();
        //边距和margin
        multImageMargin = Methods.computePixelsWithDensity(1);
        // Read from a dimension resource, unlike multImageMargin, which comes from
        // Methods.computePixelsWithDensity.
        multImageGalleryMargin = (int) RenrenApplication.getContext().getResources().getDimension(R.dimen.spacing_5dp);

        int paddingH = 0;

        //照片宽度SINGLE
        IMAGE_WIDTH_SINGLE = paddingH + Variables.screenWidthForPortrait;

        //照片宽度SINGLE_SHARE
        IMAGE_WIDTH_SINGLE_SHARE = paddingH + Variables.screenWidthForPortrait
                - Methods.computePixelsWithDensity(20);

        //照片宽度MULT
        IMAGE_WIDTH_MULT = (int)
                ((paddingH + Variables.screenWidthForPortrait - Methods.computePixelsWithDensity(20) - multImageMargin * 2) / 3f + 0.5);

        //照片宽度IMAGE_WIDTH_MULT_REVERSION
        IMAGE_WIDTH_MULT_REVERSION = (int)
                ((paddingH + Variables.screenWidthForPortrait - Methods.computePixelsWithDensity(20) - multImageGalleryMargin * 4) / 5f + 0.5);

        //照片宽度MULT_SHARE
        IMAGE_WIDTH_MULT_SHARE = (int) ((paddingH + Variables.screenWidthForPortrait
                - Methods.computePixelsWithDensity(20) - multImageMargin * 2) / 3f + 0.5);

        IMAGE_WIDTH_SINGLE_SMALL = (int) r.getDimension(R.dimen.newsfeed_item_image_small);
    }

    /**
     * A size of 0x0 is passed when the caller wants no explicit target size. Each call builds a
     * new LoadOptions, so callers may change the returned object.
     */
    public static LoadOptions getLoadOptions(int width, int height) {
        LoadOptions options = new LoadOptions();
        options.animationForAsync = true;
        options.setRequestWebp(true);
        options.imageOnFail = R.drawable.vc_0_0_1_newsfeed_image_default;
        options.setSize(width, height);
        options.resContext = RenrenApplication.getContext();
        return options;
    }


    /**
     * Lazy creation under the class lock, so concurrent first calls build only one instance.
     */
    public static synchronized NewsfeedImageHelper getInstance() {
        if (sInstance == null) {
            sInstance = new NewsfeedImageHelper();
        }
        return sInstance;
    }

    /**
     * @param imageWidth  控件宽度
     * @param imageHeight 控件高度
     * @return
     */
    public ImageLoadingListener getImageLoadingListener(final int imageWidth, final int imageHeight) {
        // The listener captures the view size in use when it was made. It is built per load,
        // because the size differs between single and multi images.
        final ImageLoadingListener listener = new BaseImageLoadingListener() {

            @Override
            public void onLoadingComplete(String imageUri, RecyclingImageView imageView,
                                          LoadOptions loadOptions, Drawable drawable, boolean loadFromCache) {
                // A MATRIX view gets a matrix fitted from the drawable's own size to the captured
                // view size. Any other scale type is forced to CENTER_CROP before the base class
                // shows the drawable.
                if (imageView.getScaleType().equals(ScaleType.MATRIX)) {
                    imageView.setImageMatrix(imageController.getScaleMatrix(drawable.getIntrinsicWidth()
                            , drawable.getIntrinsicHeight(), imageWidth, imageHeight));
                } else {
                    imageView.setScaleType(ScaleType.CENTER_CROP);
                }
                super.onLoadingComplete(imageUri, imageView, loadOptions, drawable, loadFromCache);
            }

            @Override
            public void onLoadingFailed(String imageUri, RecyclingImageView imageView,
                                        LoadOptions loadOptions, FailReason failReason) {
                super.onLoadingFailed(imageUri, imageView, loadOptions, failReason);
                // Failures are shown as a toast only while debug info is on. The base handling
                // still runs first in every case.
                if (DebugManager.isDebugInfoShow()) {
                    Methods.showToast(FailReason.translateErrorMessage(RenrenApplication
                            .getContext(), failReason), false);
                }
            }

        };
        return listener;
    }

    public static ImageLoadingListener getBlogImageListener(final long blogId, final LinearLayout blogContent) {
        final ImageLoadingListener listener = new BaseImageLoadingListener() {

            @Override
            public void onLoadingComplete(String imageUri, RecyclingImageView imageView,
                                          LoadOptions loadOptions, Drawable drawable, boolean loadFromCache) {
                // A null drawable, or one narrower than 300 or shorter than 200, counts as
                // unusable. For example, 400x150 fails the height test. The view is then hidden,
                // the container gets the default blog background, and super is skipped, so the
                // drawable is never shown.
                if (drawable == null || (drawable.getIntrinsicWidth() < 300 || drawable.getIntrinsicHeight() < 200)) {
                    if (imageView instanceof BlogImageView) {
                        ((BlogImageView) imageView).setDefaultBg(blogId);
                        imageView.setVisibility(View.GONE);
                        blogContent.setBackgroundResource(R.drawable.newsfeed_blog_default_bg);
                    }
                    return;
                }
                // A usable image reverses what the rejection path does: the view is shown again
                // and the container background is cleared. This matters because recycled views may
                // have been hidden earlier.
                imageView.setVisibility(View.VISIBLE);
                blogContent.setBackground(null);
                super.onLoadingComplete(imageUri, imageView, loadOptions, drawable, loadFromCache);
            }

            @Override
            public void onLoadingFailed(String imageUri, RecyclingImageView imageView,
                                        LoadOptions loadOptions, FailReason failReason) {
                // Failure takes the same fallback as a too-small image, but super.onLoadingFailed
                // is not called here.
                if (imageView instanceof BlogImageView) {
                    ((BlogImageView) imageView).setDefaultBg(blogId);
                    imageView.setVisibility(View.GONE);
                    blogContent.setBackgroundResource(R.drawable.newsfeed_blog_default_bg);
                }
            }
        };
        return listener;
    }

    /**
     * Returns 0 for a null or empty array.
     */
    public int getFirstNum(int[] nums) {
        if (nums != null && nums.length > 0) {
            return nums[0];
        } else {
            return 0;
        }
    }

    /**
     * 获得图片真正的url
     *
     * @param item
     * @return
     */
    public static String[] getRightUrls(NewsfeedItem item) {
        // Starts as an empty array, so callers get length 0 rather than null when the item has no
        // URLs at all.
        String[] urls = new String[0];
        //取大图
        if (item.getLargeUrlOfAttachement() != null
                && item.getLargeUrlOfAttachement().length > 0
                && !TextUtils.isEmpty(item.getLargeUrlOfAttachement()[0])) {
            urls = item.getLargeUrlOfAttachement();
        }
        //取中图
        else if (item.getMainUrlOfAttachement() != null
                && item.getMainUrlOfAttachement().length > 0
                && !TextUtils.isEmpty(item.getMainUrlOfAttachement()[0])) {
            urls = item.getMainUrlOfAttachement();
        }
        //取小图
        else if (item.getUrlOfAttachement() != null
                && item.getUrlOfAttachement().length > 0
                && !TextUtils.isEmpty(item.getUrlOfAttachement()[0])) {
            urls = item.getUrlOfAttachement();
        }
        //取压缩图
        else if (item.getCompressUrlOfAttachment() != null) {
            urls = new String[]{item.getCompressUrlOfAttachment()};
        }
        return urls;
    }

    public static String getSingleUrl(NewsfeedItem item) {
        String[] urls = getRightUrls(item);
        if (urls != null && urls.length > 0) {
            return urls[0];
        } else {
            return null;
        }
    }

    public static String getUrlByIndex(String[] urls, int index) {
        // Returns null for a null array or an index out of range, instead of throwing.
        return urls != null && index > -1 && index < urls.length ?
                urls[index] : null;
    }

    /**
     * 设置图片, 如果图片为gif，显示gif加载的样式
     */
    public void setImage(final IconImageView feedImage,
                         final ImageViewSetting imageSetting, final String url, final int bigWidth, final int bigHeight,
                         int gifType, final ImageView gifPlayBtn, final RoteProgressBar progressBar, final int imageFrom) {
        // gifType 1 means the item is a GIF. The image itself loads the same way on both branches,
        // and only the play button handling differs.
        if (gifType == 1) {// 显示gif图标
            setImage(feedImage, imageSetting, url, bigWidth, bigHeight, imageFrom);
            // Items from the newsfeed GIF-icon source skip the play button setup entirely. Their
            // badge comes from setIconType instead.
            if (imageFrom != IMG_FROM_NEWSFEED_SHOW_GIF_ICON) {
                changeGifViewStateOnUiThread(gifPlayBtn, progressBar, STATE_PAUSED);

                gifPlayBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // GIFs that are too long or larger than IMAGE_SIZE_LIMIT do not play
                        // inline: the click goes on to the image view's own click handling.
                        // Otherwise the click toggles between stopping a running GIF and loading
                        // it to play.
                        if (isGifCanPlay(bigWidth, bigHeight)) {
                            if (feedImage.isGifRunning(url)) {
                                feedImage.stopGif();
                                changeGifViewStateOnUiThread(gifPlayBtn, progressBar, STATE_PAUSED);
                            } else {
                                loadGif(feedImage, url, gifPlayBtn, progressBar);
                                OpLog.For("Ah").lp("Aa").submit();
                            }
                        } else {
                            feedImage.performClick();
                        }
                    }
                });
            }
        } else {// 隐藏gif图标
            setImage(feedImage,
                    imageSetting, url, bigWidth, bigHeight, imageFrom);
            changeGifViewStateOnUiThread(gifPlayBtn, progressBar, STATE_GONE);
        }
    }

    /**
     * 为条目加载 添加
     * 设置单图
     */
    public void setImage(final IconImageView feedImage,
                         final ImageViewSetting imageSetting, final String url, final int bigWidth,
                         final int bigHeight, int imageFrom) {

        // Only the GIF-icon source checks the URL for a GIF ending. Other sources never get
        // GIF_ICON, so their GIFs load through the rewritten still URL.
        PhotoType photoType = getSinglePhotoType(bigWidth, bigHeight);
        //区分来源
        if (imageFrom == IMG_FROM_NEWSFEED_SHOW_GIF_ICON) {
            photoType = getSinglePhotoType(bigWidth, bigHeight, url);
        }
        String whiteUrl = getWhiteListUrl(photoType, url);
        // getWhiteListUrl hands back non-http strings unchanged, so local paths are wrapped with
        // the file scheme here before loading.
        if (whiteUrl != null && !whiteUrl.startsWith("http")) {
            whiteUrl = RecyclingUtils.Scheme.FILE.wrap(whiteUrl);
        }

        // Images within 2048 px on both sides load with no target size (0x0). Larger ones are
        // decoded to the view size from imageSetting.
        final LoadOptions loadOptions = bigWidth <= IMAGE_SIZE_LIMIT && bigHeight <= IMAGE_SIZE_LIMIT ?
                getLoadOptions(0, 0) : getLoadOptions(imageSetting.w, imageSetting.h);

        final ImageLoadingListener listener = getImageLoadingListener(imageSetting.w, imageSetting.h);
        setIconType(feedImage, photoType);

        // Long, wide and GIF images are forced to CENTER_CROP. SINGLE_NOMAL keeps the view's scale
        // type, which the listener then handles as MATRIX or CENTER_CROP.
        if (!photoType.equals(PhotoType.SINGLE_NOMAL)) {
            feedImage.setScaleType(ScaleType.CENTER_CROP);
        }
        // Clearing the drawable first stops a recycled view from showing the previous item's image
        // while the new one loads.
        feedImage.setImageDrawable(null);
        feedImage.loadImage(whiteUrl, loadOptions, listener);
        feedImage.setVisibility(View.VISIBLE);
    }

    /**
     * Maps the photo type to the corner badge. SINGLE_NOMAL and the fixed-size types all get
     * NO_ICON.
     */
    private void setIconType(final IconImageView feedImage, PhotoType photoType) {
        if (photoType == PhotoType.SINGLE_LONG) {
            feedImage.setIconType(IconImageView.IconType.LONG_ICON);
        } else if (photoType == PhotoType.SINGLE_WIDE) {
            feedImage.setIconType(IconImageView.IconType.WIDE_ICON);
        } else if (photoType == PhotoType.GIF_ICON) {
            feedImage.setIconType(IconImageView.IconType.GIF_ICON);
        } else {
            feedImage.setIconType(IconImageView.IconType.NO_ICON);
        }
    }


    public void setImage(IconImageView iconImageView, String url,
                         int bigWidth, int bigHeight, int weightedIndex, int columnSpan, int maxSize,
                         boolean showImgCount) {

        // Every tile in this path is loaded as a square of IMAGE_WIDTH_MULT_REVERSION, whatever
        // the original size.
        int width = IMAGE_WIDTH_MULT_REVERSION;
        String whiteUrl = getWhiteListUrl(PhotoType.MULTI, url);
        if (whiteUrl != null && !whiteUrl.startsWith("http")) {
            whiteUrl = RecyclingUtils.Scheme.FILE.wrap(whiteUrl);
        }

        final LoadOptions loadOptions = getLoadOptions(width, width);

        loadOptions.animationForAsync = true;
        // Unlike the other paths, a placeholder is set, so it shows while this tile loads.
        loadOptions.stubImage = R.drawable.vc_0_0_1_newsfeed_image_default;

        ImageLoadingListener listener = getImageLoadingListener(width, width);

        if (iconImageView instanceof IconImageView) {
            iconImageView.loadImage(whiteUrl, loadOptions, listener);
            iconImageView.setScaleType(ScaleType.CENTER_CROP);
            iconImageView.setVisibility(View.VISIBLE);
            // The total count overlay appears only when requested, when there are more than 9
            // images, and on the tile whose columnSpan equals 8. Every other tile clears the count
            // to 0, which resets recycled views.
            if (showImgCount && maxSize > MAX_IMAGE_COUNT && columnSpan == (MAX_IMAGE_COUNT - 1)) {
                iconImageView.setImageCount(maxSize);
            } else {
                iconImageView.setImageCount(0);
            }
        }
    }


    public void setImages(FrameLayout container, String[] urls, int[] strokes, int[] bigWidths,
                          int[] bigHeights, View.OnClickListener[] listeners, int maxSize) {
        // A null or empty URL list hides the whole container and returns early.
        if (urls == null || urls.length < 1) {
            container.setVisibility(View.GONE);
            return;
        }
        container.setVisibility(View.VISIBLE);
        int totlaCount;
        // At most MAX_IMAGE_COUNT URLs are used, so with 12 URLs totlaCount is 9.
        if (urls.length < MAX_IMAGE_COUNT) {
            totlaCount = urls.length;
        } else {
            totlaCount = MAX_IMAGE_COUNT;
        }
        // Missing size arrays become zero-filled ones of totlaCount length. Zero sizes make
        // getSinglePhotoType return SINGLE_NOMAL, so those tiles get no badge.
        if (bigWidths == null || bigHeights == null
                || bigWidths.length == 0 || bigHeights.length == 0) {
            bigWidths = new int[totlaCount];
            bigHeights = new int[totlaCount];
            for (int i = 0; i < totlaCount; i++) {
                bigWidths[i] = 0;
                bigHeights[i] = 0;
            }
        }
        int w = 0;
        int h = 0;
        int width = IMAGE_WIDTH_MULT;
        w = h = width;
        String[] whiteListUrl = new String[totlaCount];
        for (int i = 0; i < totlaCount; i++) {
            whiteListUrl[i] = getWhiteListUrl(PhotoType.MULTI, urls[i]);
            if (whiteListUrl[i] != null && !whiteListUrl[i].startsWith("http")) {
                whiteListUrl[i] = RecyclingUtils.Scheme.FILE.wrap(whiteListUrl[i]);
            }
        }

        // All tiles share one LoadOptions and one listener sized to the square IMAGE_WIDTH_MULT.
        final LoadOptions loadOptions = getLoadOptions(width, width);

        ImageLoadingListener listener = getImageLoadingListener(w, h);

        int index = 0;
        // i walks the container's children and index walks the URLs. index goes up only when a
        // child is shown, and children that are not IconImageView are skipped without using up a
        // URL.
        for (int i = 0; i < container.getChildCount(); i++) {
            if (!(container.getChildAt(i) instanceof IconImageView)) {
                continue;
            }
            IconImageView imageView = (IconImageView) container.getChildAt(i);
            // A child is shown while its position is below the URL count. The rest are hidden, so
            // a view holding 9 slots with 4 URLs shows positions 0 to 3.
            if (isVisible(whiteListUrl.length, i)) {
                imageView.loadImage(whiteListUrl[index], loadOptions, listener);
                imageView.setScaleType(ScaleType.CENTER_CROP);
                imageView.setVisibility(View.VISIBLE);
                PhotoType type = getSinglePhotoType(bigWidths[index], bigHeights[index]);
                int stroke = 0;
                if (strokes != null && index < strokes.length) {
                    stroke = strokes[index];
                }
                setIconType(imageView, type);
                // When listeners is non-null, it needs an entry for every shown index.
                if (listeners != null)
                    imageView.setOnClickListener(listeners[index]);
                // The overlay goes on child position 8 only when maxSize is above 9. All other
                // shown tiles have their count reset to 0.
                if (maxSize > MAX_IMAGE_COUNT && i == (MAX_IMAGE_COUNT - 1)) {
                    imageView.setImageCount(maxSize);
                } else {
                    imageView.setImageCount(0);
                }
                index++;
            } else {
                imageView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Starts from a full-width square. Unknown sizes (either side 0) keep that square and skip the
     * division.
     */
    public ImageViewSetting getImageSetting(float bigWidth, float bigHeight) {
        float w = IMAGE_WIDTH_SINGLE;
        float h = IMAGE_WIDTH_SINGLE;
        ScaleType scaleType = ScaleType.CENTER_CROP;
        if (bigWidth == 0 || bigHeight == 0) {
            return new ImageViewSetting((int) bigWidth, (int) bigHeight, (int) w, (int) h, scaleType);
        }
        if (bigWidth >= bigHeight) {
            // For landscape images, ratios up to 6 keep the image proportions at full width. Wider
            // images are capped at width / 6. For example, 2000x1000 at width 1080 gives height
            // 540.
            if (bigWidth / bigHeight > HORIZONTAL_RATIO_LIMIT) {
                h = w / HORIZONTAL_RATIO_LIMIT;
            } else {
                h = w * bigHeight / bigWidth;
            }
        } else {
            // Long portraits get a full-width square. The middle band shrinks the width by 0.8 and
            // keeps the proportions: 600x1000 at width 1080 gives 864x1440. Taller-than-wide
            // images at or above the lower limit keep full width: 700x900 gives height 1388.
            if (bigWidth / bigHeight < VERTICAL_RATIO_LIMIT_UPPER) {
                h = w;
            } else if (bigWidth / bigHeight < VERTICAL_RATIO_LIMIT_LOWER) {
                w *= VERTICAL_SCALE;
                h = w * bigHeight / bigWidth;
            } else {
                h = w * bigHeight / bigWidth;
            }
        }
        // The original size is stored next to the computed view size. Both are truncated to int,
        // so fractions are dropped.
        return new ImageViewSetting((int) bigWidth, (int) bigHeight, (int) w, (int) h, scaleType);

    }


    public ImageViewSetting getNewsfeedSingleImageSetting(float bigWidth, float bigHeight) {
        float w = IMAGE_WIDTH_SINGLE;
        float h = IMAGE_WIDTH_SINGLE;
        ScaleType scaleType = ScaleType.CENTER_CROP;
        if (bigWidth == 0 || bigHeight == 0) {
            return new ImageViewSetting((int) bigWidth, (int) bigHeight, (int) w, (int) h, scaleType);
        }
        if (bigWidth >= bigHeight) {
            if (bigWidth / bigHeight > HORIZONTAL_RATIO_LIMIT) {
                h = w / HORIZONTAL_RATIO_LIMIT;
            } else if(bigWidth < 350 || bigHeight < 350) {
                w = bigWidth;
            	h = bigHeight;
            } else {
                h = w * bigHeight / bigWidth;
            }
        } else {
            if (bigWidth / bigHeight < VERTICAL_RATIO_LIMIT_UPPER) {
                h = w;
            } else if (bigWidth / bigHeight < VERTICAL_RATIO_LIMIT_LOWER) {
                w *= VERTICAL_SCALE;
                h = w * bigHeight / bigWidth;
            } else if(bigWidth < 350 || bigHeight < 350) {
                w = bigWidth;
            	h = bigHeight;
            } else {
                h = w * bigHeight / bigWidth;
            }
        }
        return new ImageViewSetting((int) bigWidth, (int) bigHeight, (int) w, (int) h, scaleType);

    }

    public ImageViewSetting getImageSetting(float bigWidth, float bigHeight, boolean isShared) {
        if (isShared) {
            int paddingH = 0;
            // The shared variant uses the same ratio rules in int arithmetic, based on
            // IMAGE_WIDTH_SINGLE, because computePixelsWithDensity(0) adds nothing extra. Each
            // step truncates.
            int w = paddingH + IMAGE_WIDTH_SINGLE + Methods.computePixelsWithDensity(0);
            int h = w;
            ScaleType scaleType = ScaleType.CENTER_CROP;
            if (bigWidth == 0 || bigHeight == 0) {
                return new ImageViewSetting((int) bigWidth, (int) bigHeight, w, h, scaleType);
            }
            if (bigWidth >= bigHeight) {
                if (bigWidth / bigHeight > HORIZONTAL_RATIO_LIMIT) {
                    h = (int) (w / HORIZONTAL_RATIO_LIMIT);
                } else {
                    h = (int) (w * bigHeight / bigWidth);
                }
            } else {
                if (bigWidth / bigHeight < VERTICAL_RATIO_LIMIT_UPPER) {
                    h = w;
                } else if (bigWidth / bigHeight < VERTICAL_RATIO_LIMIT_LOWER) {
                    // The scaled width is kept as a float to work out the height, and only then
                    // truncated, so the height is not built on a rounded width.
                    float scaledW = w * VERTICAL_SCALE;
                    h = (int) (scaledW * bigHeight / bigWidth);
                    w = (int) scaledW;
                } else {
                    h = (int) (w * bigHeight / bigWidth);
                }
            }
            return new ImageViewSetting((int) bigWidth, (int) bigHeight, w, h, scaleType);
        } else {
            // Without sharing, this delegates to the float version.
            return getImageSetting(bigWidth, bigHeight);
        }
    }

    public void loadGif(final AutoAttachRecyclingImageView frameLayout,
                        String url, final ImageView gifPlayBtn, final RoteProgressBar progressBar) {
        // GIF loading asks for non-WebP data and marks isGif. The failure handlers use that flag
        // to decide which button state to restore.
        LoadOptions mLoadOptions = new LoadOptions();
        mLoadOptions.setRequestWebp(false);
        mLoadOptions.imageOnFail = R.drawable.vc_0_0_1_newsfeed_image_default;
        mLoadOptions.resContext = RenrenApplication.getContext();
        mLoadOptions.isGif = true;
        ImageLoadingListener loadingListener = new BaseImageLoadingListener() {
            @Override
            public void onLoadingProgress(int current, int total) {
                // Every progress callback moves the UI to the loading state (spinner shown, button
                // hidden) and sets the current value on the progress bar.
                changeGifViewStateOnUiThread(gifPlayBtn, progressBar, STATE_LOADING);
                progressBar.setProgress(current);
            }

            @Override
            public boolean onNeedProgress() {
                return true;
            }

            @Override
            public void onLoadingComplete(String imageUri, RecyclingImageView imageView, LoadOptions loadOptions,
                                          Drawable drawable, boolean loadFromCache) {
                super.onLoadingComplete(imageUri, imageView, loadOptions, drawable, loadFromCache);
                if (drawable instanceof GifDrawable) {
                    GifDrawable gifDrawable = (GifDrawable) drawable;
                    // A drawable that is not visible is made visible with restart. One that is
                    // already visible is started only if it is not running. Either way the button
                    // then shows the pause icon.
                    if (!gifDrawable.isVisible()) {
                        gifDrawable.setVisible(true, true);
                    } else {
                        if (!gifDrawable.isRunning()) {
                            gifDrawable.start();
                        }
                    }
                }
                changeGifViewStateOnUiThread(gifPlayBtn, progressBar, STATE_PLAYING);
            }

            @Override
            public void onLoadingCancelled(String imageUri, RecyclingImageView imageView, LoadOptions loadOptions) {
                super.onLoadingCancelled(imageUri, imageView, loadOptions);
                // After a cancel or failure, the play button comes back when the options mark a
                // GIF and is hidden otherwise. With the options built above, the play button comes
                // back.
                int state = loadOptions == null ? STATE_GONE : (loadOptions.isGif ? STATE_PAUSED : STATE_GONE);
                changeGifViewStateOnUiThread(gifPlayBtn, progressBar, state);
            }

            @Override
            public void onLoadingFailed(String imageUri, RecyclingImageView imageView, LoadOptions loadOptions,
                                        FailReason failReason) {
                super.onLoadingFailed(imageUri, imageView, loadOptions, failReason);
                int state = loadOptions == null ? STATE_GONE : (loadOptions.isGif ? STATE_PAUSED : STATE_GONE);
                changeGifViewStateOnUiThread(gifPlayBtn, progressBar, state);
            }
        };
        frameLayout.loadImage(url, mLoadOptions, loadingListener);
    }

    private void changeGifViewStateOnUiThread(final ImageView gifPlayBtn, final RoteProgressBar progressBar,
                                              final int state) {
        // View changes must run on the main thread. Off-thread calls are posted to the application
        // handler, so they take effect later, not before this method returns.
        if (Methods.isUIThread()) {
            setGifViewState(gifPlayBtn, progressBar, state);
        } else {
            RenrenApplication.getApplicationHandler().post(new Runnable() {
                @Override
                public void run() {
                    setGifViewState(gifPlayBtn, progressBar, state);
                }
            });
        }
    }

    /**
     * Playing and paused both hide the progress bar and show the button with the pause or play
     * icon. Loading swaps them, and gone hides both. Other values change nothing.
     */
    private void setGifViewState(ImageView gifPlayBtn, RoteProgressBar progressBar, int state) {
        switch (state) {
            case STATE_PLAYING:
                progressBar.setVisibility(View.GONE);
                gifPlayBtn.setImageResource(R.drawable.newsfeed_btn_gif_pause);
                gifPlayBtn.setVisibility(View.VISIBLE);
                break;
            case STATE_PAUSED:
                progressBar.setVisibility(View.GONE);
                gifPlayBtn.setImageResource(R.drawable.newsfeed_btn_gif_play);
                gifPlayBtn.setVisibility(View.VISIBLE);
                break;
            case STATE_LOADING:
                progressBar.setVisibility(View.VISIBLE);
                gifPlayBtn.setVisibility(View.GONE);
                break;
            case STATE_GONE:
                progressBar.setVisibility(View.GONE);
                gifPlayBtn.setVisibility(View.GONE);
                break;
        }
    }

    public void toAlbum(NewsfeedItem item, boolean isSource) {
        // Opens the photo viewer for the actor's album. A source view passes 0 as the source id,
        // and the first media id is used, or 0 when there is none.
        PhotosNew.show(VarComponent.getRootActivity(), item.getActorId(), item.getActorName(),
                isSource ? 0 : item.getSourceId(),
                item.getMediaIdOfAttachement().length > 0 ? item.getMediaIdOfAttachement()[0] : 0, item.getTitle(),
                null, null, null, null, null, null, null, 0, null, 0, 0, -100, item.getPrivacyLevel());
    }


    /**
     * For landscape images this works like getImageSetting. Any portrait image that is not long
     * keeps full height and narrows the width by the ratio, so 800x1000 at 1080 gives 864x1080.
     */
    public ImageViewSetting getMultImageSetting(float bigWidth, float bigHeight) {
        float w = IMAGE_WIDTH_SINGLE;
        float h = IMAGE_WIDTH_SINGLE;
        ScaleType scaleType = ScaleType.CENTER_CROP;
        // With an unknown size, h is used for both sides. It still equals the full width here, so
        // the result is the same square.
        if (bigWidth == 0 || bigHeight == 0) {
            return new ImageViewSetting((int) bigWidth, (int) bigHeight, (int) h, (int) h, scaleType);
        }
        if (bigWidth >= bigHeight) {
            if (bigWidth / bigHeight > HORIZONTAL_RATIO_LIMIT) {
                h = w / HORIZONTAL_RATIO_LIMIT;
            } else {
                h = w * bigHeight / bigWidth;
            }
        } else {
            if (bigWidth / bigHeight < VERTICAL_RATIO_LIMIT_UPPER) {
                h = w;
            } else {
                h = w;
                w = w * bigWidth / bigHeight;
            }
        }
        return new ImageViewSetting((int) bigWidth, (int) bigHeight, (int) w, (int) h, scaleType);
    }

    public ImageViewSetting getMultImageSetting(float bigWidth, float bigHeight, boolean isShared) {
        if (isShared) {
            int paddingH = 0;
            // The shared variant starts from the full width plus 20 units, unlike the single-image
            // shared variant, and truncates each derived side to int.
            int w = paddingH + IMAGE_WIDTH_SINGLE + Methods.computePixelsWithDensity(20);
            int h = w;
            ScaleType scaleType = ScaleType.CENTER_CROP;
            if (bigWidth == 0 || bigHeight == 0) {
                return new ImageViewSetting((int) bigWidth, (int) bigHeight, w, h, scaleType);
            }

            if (bigWidth >= bigHeight) {
                if (bigWidth / bigHeight > HORIZONTAL_RATIO_LIMIT) {
                    h = (int) (w / HORIZONTAL_RATIO_LIMIT);
                } else {
                    h = (int) (w * bigHeight / bigWidth);
                }
            } else {
                if (bigWidth / bigHeight < VERTICAL_RATIO_LIMIT_UPPER) {
                    h = w;
                } else {
                    h = w;
                    w = (int) (w * bigWidth / bigHeight);
                }
            }
            return new ImageViewSetting((int) bigWidth, (int) bigHeight, w, h, scaleType);
        } else {
            return getMultImageSetting(bigWidth, bigHeight);
        }
    }

    public static void savePhoto(String imgUrl) {
        try {
            // Per the case labels, the image type code is 1 for a GIF, 0 for a normal image and -1
            // for an invalid URL. Any other value returns with no feedback.
            switch (RenrenPhotoUtil.checkImageType(imgUrl)) {
                case 1: // gif
                    // GIF bytes are fetched again over HTTP on a new thread, because this network
                    // work cannot run on the calling thread.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            InputStream is = null;
                            FileOutputStream fos = null;
                            HttpURLConnection conn = null;
                            File gifSaveFile = null;

                            try {
                                URL url = new URL(imgUrl);
                                conn = (HttpURLConnection) url.openConnection();
                                conn.connect();
                                is = conn.getInputStream();
                                gifSaveFile = RenrenPhotoUtil.getGifSaveFile();
                                fos = new FileOutputStream(gifSaveFile);
                                int length = conn.getContentLength();
                                // Copies in 1 KB chunks and counts the bytes written. The
                                // percentage works out as written / Content-Length * 100, so 512
                                // of 2048 bytes gives 25.
                                byte[] tim = new byte[1024];
                                int finished = 0;
                                int read;
                                while (-1 != (read = is.read(tim))) {
                                    fos.write(tim, 0, read);
                                    finished += read;
                                    Message msg = new Message();
                                    msg.what = 1;
                                    msg.arg1 = (int) ((float) finished / (float) length * 100);
                                }
                                fos.close();
                                is.close();
                                // Success is reported, and the file passed to the media scan, only
                                // when the byte count equals the reported Content-Length.
                                if (finished == length) {
                                    Message msg = new Message();
                                    msg.what = 2;
                                    ImageUtil.scanMedia(RenrenApplication.getContext(), gifSaveFile.getPath());
                                    Methods.showToast(RenrenApplication.getContext().
                                            getResources().getString(R.string.PhotoNew_java_6) +
                                            gifSaveFile.getPath(), true);
                                }
                            } catch (Exception e) {
                                Message msg = new Message();
                                msg.what = 3;
                                e.printStackTrace();
                                // Any exception in the download deletes the partly written file
                                // and shows the failure toast. The finally block closes everything
                                // again whatever happened.
                                if (gifSaveFile != null) {
                                    gifSaveFile.delete();
                                }
                                Methods.showToast(RenrenApplication.getContext().
                                        getResources().getString(R.string.PhotoNew_java_7), false);
                            } finally {
                                if (conn != null) {
                                    conn.disconnect();
                                }
                                try {
                                    if (is != null) {
                                        is.close();
                                    }
                                    if (fos != null) {
                                        fos.close();
                                    }
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }).start();
                    return;
                case 0: // 普通图片
                    // The file name joins the save root, a "renren_" prefix, the current
                    // millisecond time and the file type taken from the URL.
                    String savePath = RenrenPhotoUtil.IMAGE_SAVE_ROOT_PATH + "renren_" + String.valueOf(System.currentTimeMillis()) +
                            RecyclingUtils.getUrlFileType(imgUrl);
                    // Tries to copy the image from the loader's cache first. A null result means
                    // it is not cached, so it is loaded without a memory copy and the copy is
                    // retried once the load completes.
                    File f = RecyclingUtils.saveImageCacheTo(imgUrl, savePath, false, null);
                    if (f == null) {
                        LoadOptions lo = new LoadOptions();
                        lo.createMemory = false;
                        RecyclingImageLoader.loadImage(null, imgUrl, lo, new BaseImageLoadingListener() {

                            @Override
                            public void onLoadingComplete(String imageUri, RecyclingImageView imageView,
                                                          LoadOptions loadOptions, Drawable drawable, boolean loadFromCache) {
                                // Runs after the loader has fetched the image. If the copy still
                                // fails, the failure toast is shown instead of the saved path.
                                File f = RecyclingUtils.saveImageCacheTo(imgUrl, savePath, false, null);
                                if (f != null) {
                                    ImageUtil.scanMedia(RenrenApplication.getContext(), f.getAbsolutePath());
                                    Methods.showToast(RenrenApplication.getContext().
                                            getResources().getString(R.string.PhotoNew_java_6) + f.getAbsolutePath(), true);
                                } else {
                                    Methods.showToast(RenrenApplication.getContext().
                                            getResources().getString(R.string.PhotoNew_java_7), false);
                                }
                            }
                        });
                    } else {
                        ImageUtil.scanMedia(RenrenApplication.getContext(), f.getAbsolutePath());
                        Methods.showToast(RenrenApplication.getContext().
                                getResources().getString(R.string.PhotoNew_java_6) + f.getAbsolutePath(), true);
                    }
                    return;
                case -1: // url 不合法
                    Methods.showToast(RenrenApplication.getContext().
                            getResources().getString(R.string.PhotoNew_url_wrong_save_failed), false);
                    return;
                default:
                    return;
            }
        } catch (Exception e) {
            Methods.showToast(RenrenApplication.getContext().
                    getResources().getString(R.string.PhotoNew_java_7), false);
            e.printStackTrace();
        }
    }

    /**
     * Playable means not long and neither side above 2048. For example, 600x1200 gives 0.5, which
     * counts as long, so the click goes to the image instead.
     */
    public boolean isGifCanPlay(float bigWidth, float bigHeight) {
        boolean isLong = bigWidth / bigHeight < VERTICAL_RATIO_LIMIT_UPPER;
        boolean isBig = bigWidth > IMAGE_SIZE_LIMIT || bigHeight > IMAGE_SIZE_LIMIT;
        return !isLong && !isBig;
    }

    /**
     * Square images take the landscape branch and pass because 1 < 6. Portraits pass only above
     * the long limit, so a ratio exactly at VERTICAL_RATIO_LIMIT_UPPER is not normal.
     */
    public boolean isNormalSize(float bigWidth, float bigHeight) {
        if (bigWidth >= bigHeight) {
            return bigWidth / bigHeight < HORIZONTAL_RATIO_LIMIT;
        } else {
            return bigWidth / bigHeight > VERTICAL_RATIO_LIMIT_UPPER;
        }
    }

    /**
     * setImages shows a child when its position is below the count.
     */
    protected boolean isVisible(int count, int index) {
        return index < count;
    }


    /**
     * Chooses the URL suffix in getAttachStr and the badge in setIconType. One value can affect
     * both.
     */
    public enum PhotoType {
        /**
         * <p>多图处理和普通的不同！！！</p>
         * 白名单模式的图片选择
         */
        MULTI, /**
         * <p>SINGLE_NOMAL根据wifi或者4G 和 screenSize有不同处理</p>
         * 白名单模式单图图片选择
         */
        SINGLE_NOMAL,

        /**
         * Chosen from the width/height ratio. Both types share one fixed suffix in getAttachStr,
         * and each gets its own badge.
         */
        SINGLE_LONG, SINGLE_WIDE,

        /**
         * Set only when the URL ends in ".gif" and the ratio is in the normal band. getAttachStr
         * has no suffix for it, so the original GIF URL is loaded.
         */
        GIF_ICON,

        /**
         * Fixed-size requests: each maps to one constant suffix in getAttachStr, whatever the
         * network or screen.
         */
        IMAGE_400X400Q85, IMAGE_WIDTH720Q85, IMAGE_300X300Q85
    }
}
