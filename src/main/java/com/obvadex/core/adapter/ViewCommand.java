/*
 * Base of ad display commands that build feed, banner and splash layouts in code rather than XML.
 * Each builder makes fresh views and stores them in the public fields, replacing any built before.
 * A subclass calls one builder, fills the fields (setText for the text views, showImage for the
 * images), then attaches llLayout_content or a container to its host. Feed builders share private
 * helpers for the white padded root, the title and description pair, the label and fixed-size
 * images. showImage loads remote URLs or local paths through Universal Image Loader with memory
 * and disk caching.
 */
package com.obvadex.core.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 展示广告的命令基类：提供代码搭建的几种信息流/开屏版式（标题、描述、图片、"广告"标签）
 * 与图片加载；点击由子类处理。
 */
public abstract class ViewCommand extends ObvaDexBaseCommend implements View.OnClickListener {

    /** 信息流广告的根视图 */
    public LinearLayout llLayout_content;
    /**
     * Title and description come from titleAndDesc; every feed builder replaces both.
     */
    public TextView tv_title;
    public TextView tv_text_desc;
    /**
     * Right-aligned label row, added last by every feed builder that calls adTypeLabel.
     */
    public TextView tv_ad_type;
    /**
     * Main image in the big-image, left-image and icon layouts; showAdViewInmobiInformation takes
     * it out of the root.
     */
    public ImageView iv_content;
    /**
     * Created only by showAdViewInformation, as a 40dp square icon.
     */
    public ImageView adLogoView;
    /**
     * The three equal-width images of showImagesView.
     */
    public ImageView adImageView1;
    public ImageView adImageView2;
    public ImageView adImageView3;
    /** 放第三方（InMobi）素材视图的容器 */
    public RelativeLayout rl_imagelayout;
    /** InMobi 开屏的容器 */
    public RelativeLayout inmobiSplashLayout;
    /** 直客 banner：根视图、素材图、角标与关闭按钮 */
    public RelativeLayout rl_donewsbanner;
    /**
     * Banner image, corner badge and close button, all created by showObvaDexBannerView.
     */
    public ImageView iv_content1;
    public ImageView iv_ad_logo_1;
    public TextView adclose;

    /**
     * 广告加载结果（子类按需覆盖）。
     */
    public void onSuccess(int adType) {
    }

    /**
     * Empty here; subclasses decide what a click does.
     */
    @Override
    public void onClick(View v) {
    }

    /**
     * Builds a new root and assigns it to llLayout_content as a side effect: full width, height
     * wrapping its content, white, with 10dp padding on every side. showAdViewInmobiInformation
     * later relies on that field.
     */
    private LinearLayout root(Context context, int orientation) {
        llLayout_content = new LinearLayout(context);
        llLayout_content.setOrientation(orientation);
        llLayout_content.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        int p = dip2px(context, 10);
        llLayout_content.setPadding(p, p, p, p);
        llLayout_content.setBackgroundColor(Color.WHITE);
        return llLayout_content;
    }

    private TextView text(Context context, float sp, int color) {
        TextView tv = new TextView(context);
        // The single-argument setTextSize takes sp, so the text scales with the user's font
        // setting.
        tv.setTextSize(sp);
        tv.setTextColor(color);
        return tv;
    }

    /**
     * Adds the title (16sp, black) and then the description (13sp, gray) to parent in that order;
     * each is capped at two lines.
     */
    private void titleAndDesc(Context context, LinearLayout parent) {
        tv_title = text(context, 16, Color.BLACK);
        tv_title.setMaxLines(2);
        parent.addView(tv_title);
        tv_text_desc = text(context, 13, Color.GRAY);
        tv_text_desc.setMaxLines(2);
        parent.addView(tv_text_desc);
    }

    /**
     * END gravity right-aligns the label's text inside its row.
     */
    private void adTypeLabel(Context context, LinearLayout parent) {
        tv_ad_type = text(context, 12, Color.parseColor("#3b8bff"));
        tv_ad_type.setGravity(Gravity.END);
        parent.addView(tv_ad_type);
    }

    /**
     * Gives LinearLayout.LayoutParams, so the image must go into a LinearLayout. A width of 0 is
     * meant to be paired with a weight.
     */
    private ImageView image(Context context, int width, int height) {
        ImageView iv = new ImageView(context);
        iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
        iv.setLayoutParams(new LinearLayout.LayoutParams(width, height));
        return iv;
    }

    /**
     * 大图版式：标题、描述、大图、操作标签。
     */
    public void adView(Context context) {
        // Resulting order: title, description, 180dp full-width image, then the label.
        LinearLayout root = root(context, LinearLayout.VERTICAL);
        titleAndDesc(context, root);
        iv_content = image(context, ViewGroup.LayoutParams.MATCH_PARENT, dip2px(context, 180));
        root.addView(iv_content);
        adTypeLabel(context, root);
    }

    /**
     * 左图右文版式。
     */
    public void adleftImage(Context context) {
        LinearLayout root = root(context, LinearLayout.HORIZONTAL);
        iv_content = image(context, dip2px(context, 120), dip2px(context, 80));
        root.addView(iv_content);
        LinearLayout right = new LinearLayout(context);
        right.setOrientation(LinearLayout.VERTICAL);
        // Width 0 with weight 1 makes the text column take whatever width remains after the 120dp
        // image.
        right.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        right.setPadding(dip2px(context, 8), 0, 0, 0);
        titleAndDesc(context, right);
        adTypeLabel(context, right);
        root.addView(right);
    }

    /**
     * 三图版式：标题、三张并排小图、描述。
     */
    public void showImagesView(Context context) {
        LinearLayout root = root(context, LinearLayout.VERTICAL);
        titleAndDesc(context, root);
        LinearLayout images = new LinearLayout(context);
        images.setOrientation(LinearLayout.HORIZONTAL);
        // All three images share an 80dp height.
        int h = dip2px(context, 80);
        // Width 0 here plus weight 1 below splits the row evenly; a 300px row gives each image
        // 100px.
        adImageView1 = image(context, 0, h);
        adImageView2 = image(context, 0, h);
        adImageView3 = image(context, 0, h);
        for (ImageView iv : new ImageView[]{adImageView1, adImageView2, adImageView3}) {
            ((LinearLayout.LayoutParams) iv.getLayoutParams()).weight = 1;
            images.addView(iv);
        }
        root.addView(images);
        // Resulting order: title, description, image row, then the label.
        adTypeLabel(context, root);
    }

    /**
     * 带图标的版式：图标、标题、描述，下面大图。
     */
    public void showAdViewInformation(Context context) {
        LinearLayout root = root(context, LinearLayout.VERTICAL);
        LinearLayout head = new LinearLayout(context);
        head.setOrientation(LinearLayout.HORIZONTAL);
        // 40dp square icon at the left of the head row, with the title and description stacked to
        // its right.
        adLogoView = image(context, dip2px(context, 40), dip2px(context, 40));
        head.addView(adLogoView);
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(LinearLayout.VERTICAL);
        texts.setPadding(dip2px(context, 8), 0, 0, 0);
        titleAndDesc(context, texts);
        head.addView(texts);
        root.addView(head);
        // Root children are head at 0, image at 1 and label at 2; showAdViewInmobiInformation
        // relies on this order.
        iv_content = image(context, ViewGroup.LayoutParams.MATCH_PARENT, dip2px(context, 180));
        root.addView(iv_content);
        adTypeLabel(context, root);
    }

    /**
     * Builds a new container and also stores it in rl_imagelayout, where a third-party creative
     * view can later be placed. Its params are LinearLayout ones for the feed roots.
     */
    private RelativeLayout imageLayout(Context context, int width, int height) {
        rl_imagelayout = new RelativeLayout(context);
        rl_imagelayout.setLayoutParams(new LinearLayout.LayoutParams(width, height));
        return rl_imagelayout;
    }

    /**
     * InMobi 大图版式：标题、描述、素材容器、操作标签。
     */
    public void showInMoBiView(Context context) {
        LinearLayout root = root(context, LinearLayout.VERTICAL);
        titleAndDesc(context, root);
        // Same order as adView, with the container in place of the image.
        root.addView(imageLayout(context, ViewGroup.LayoutParams.MATCH_PARENT, dip2px(context, 180)));
        adTypeLabel(context, root);
    }

    /**
     * InMobi 小图版式：左边素材容器，右边文字。
     */
    public void showInmobiSmallView(Context context) {
        LinearLayout root = root(context, LinearLayout.HORIZONTAL);
        // Same arrangement as adleftImage, with a 120 by 80dp container in place of the image.
        root.addView(imageLayout(context, dip2px(context, 120), dip2px(context, 80)));
        LinearLayout right = new LinearLayout(context);
        right.setOrientation(LinearLayout.VERTICAL);
        right.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        right.setPadding(dip2px(context, 8), 0, 0, 0);
        titleAndDesc(context, right);
        adTypeLabel(context, right);
        root.addView(right);
    }

    /**
     * InMobi 带图标版式：图标、标题、描述，下面素材容器。
     */
    public void showAdViewInmobiInformation(Context context) {
        // Builds the icon layout first, so llLayout_content and iv_content belong to it.
        showAdViewInformation(context);
        llLayout_content.removeView(iv_content);
        // Once the image is removed only head (0) and label (1) are left, so inserting at 1 puts
        // the container back between them.
        llLayout_content.addView(imageLayout(context, ViewGroup.LayoutParams.MATCH_PARENT, dip2px(context, 180)), 1);
    }

    /**
     * InMobi 开屏容器（铺满）。
     */
    public void showInmobiSplash(Context context) {
        // Nothing is added inside, and the caller attaches it where the splash is shown.
        inmobiSplashLayout = new RelativeLayout(context);
        inmobiSplashLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * 直客 banner 版式：整幅素材图（高 = 宽 / 6.4），右下角广告角标，右上角关闭按钮。
     */
    public void showObvaDexBannerView(Context context) {
        rl_donewsbanner = new RelativeLayout(context);
        int width = context.getResources().getDisplayMetrics().widthPixels;
        // Height is screen width divided by 6.4, truncated; a 1080px-wide screen gives 168px.
        rl_donewsbanner.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (width / 6.4f)));
        iv_content1 = new ImageView(context);
        // generateViewId gives an id unused by aapt-generated ids, so RelativeLayout rules can
        // refer to the view.
        iv_content1.setId(View.generateViewId());
        iv_content1.setScaleType(ImageView.ScaleType.FIT_XY);
        iv_content1.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Children are drawn in the order added, so the badge and close button sit on top of the
        // image.
        rl_donewsbanner.addView(iv_content1);
        RelativeLayout.LayoutParams logo = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The badge goes in the bottom-right corner and keeps its own size.
        logo.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        logo.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        iv_ad_logo_1 = new ImageView(context);
        iv_ad_logo_1.setLayoutParams(logo);
        rl_donewsbanner.addView(iv_ad_logo_1);
        // A 20dp square close button in the top-right corner.
        RelativeLayout.LayoutParams close = new RelativeLayout.LayoutParams(dip2px(context, 20), dip2px(context, 20));
        close.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        close.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        adclose = new TextView(context);
        adclose.setId(View.generateViewId());
        adclose.setText("×");
        adclose.setGravity(Gravity.CENTER);
        adclose.setTextColor(Color.WHITE);
        adclose.setBackgroundColor(Color.parseColor("#50000000"));
        adclose.setLayoutParams(close);
        rl_donewsbanner.addView(adclose);
    }

    /**
     * 显示图片，非 http 地址按本地文件加载。
     */
    public void showImage(String url, ImageView iv) {
        // A null URL or view means nothing is loaded and the view is left unchanged.
        if (url == null || iv == null) {
            return;
        }
        // A new options object on every call. RGB_565 uses 2 bytes per pixel instead of 4 for
        // ARGB_8888 but drops alpha.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        if (url.indexOf("http") == -1) {
            url = "file://" + url;
        }
        // ImageLoader must be initialised with a configuration before this call, or Universal
        // Image Loader throws.
        ImageLoader.getInstance().displayImage(url, iv, options);
    }
}
