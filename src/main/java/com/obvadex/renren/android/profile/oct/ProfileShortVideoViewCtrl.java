/*
 * Binds one short-video cell of a profile grid. findViews looks up the cell's views and makes the
 * cell square. updateUi then attaches a click handler and fills in the play count, title and cover
 * from a ShortVideoModel. Covers whose URL ends in .gif go through loadGifAnim, which animates the
 * GIF only on Wi-Fi and shows a still first frame otherwise. Other covers load through the
 * recycling image loader with a default thumbnail. findViews must run before updateUi, because
 * updateUi uses the view fields it sets.
 */
package com.obvadex.renren.android.profile.oct;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.img.ImageLoaderUtils;
import com.obvadex.renren.android.img.recycling.BaseImageLoadingListener;
import com.obvadex.renren.android.img.recycling.FailReason;
import com.obvadex.renren.android.img.recycling.LoadOptions;
import com.obvadex.renren.android.img.recycling.drawable.IRecyclingDrawable;
import com.obvadex.renren.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.obvadex.renren.android.img.recycling.view.RecyclingImageView;
import com.obvadex.renren.android.live.service.DataService;
import com.obvadex.renren.android.profile.shortVideo.ShortVideoModel;
import com.obvadex.renren.android.service.VarComponent;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.android.video.play.ShortVideoPlayTerminalFragment;
import com.obvadex.renren.android.view.CommonViewControl;
import com.obvadex.renren.android.view.TopRoundedImageView;

import pl.droidsonroids.gif.GifDrawable;

public class ProfileShortVideoViewCtrl extends CommonViewControl {

    private final int PADDING_WIDTH = Methods.computePixelsWithDensity(0);
    /**
     * A third of the portrait screen width, used as both the width and the height of the cell. For
     * example, 1080 px gives a 360 x 360 cell; integer division drops any remainder, so 1081 px
     * also gives 360.
     */
    private final int VIDEO_COVER_WIDTH = Variables.screenWidthForPortrait / 3;
    private RelativeLayout mShortVideoItemLayout;
    public TopRoundedImageView mPicImg;
    public TextView mVideoTitle;
    public TextView mVideoPlayCount;
    /**
     * Position last passed to updateUi; it is overwritten on every bind.
     */
    private int realPosition;

    @Override
    protected void findViews() {
        // Calls the base class first, then looks up the cell's views under mViewRoot.
        super.findViews();
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.width = VIDEO_COVER_WIDTH;
        layoutParams.height = VIDEO_COVER_WIDTH;
        RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams1.width = VIDEO_COVER_WIDTH;
        layoutParams1.height = VIDEO_COVER_WIDTH;
        mShortVideoItemLayout = mViewRoot.findViewById(R.id.profile_viewed_video_item_layout);
        mPicImg = (TopRoundedImageView) mViewRoot.findViewById(R.id.profile_viewed_video_item_pic);
        // Only the outer item layout is resized to the square. It gets LinearLayout params, so the
        // sizing applies only while it sits inside a LinearLayout.
        mShortVideoItemLayout.setLayoutParams(layoutParams);
        mVideoTitle = (TextView) mViewRoot.findViewById(R.id.profile_viewed_video_item_title);
        mVideoPlayCount = (TextView) mViewRoot.findViewById(R.id.profile_viewed_video_item_view_count);
    }

    /**
     * Rebinds this holder to a new item. The click listener is replaced on each call, so a reused
     * view never opens the previous item's video.
     */
    public void updateUi(final ShortVideoModel shortVideoDataItem, final int realPosition) {
        this.realPosition = realPosition;
        initEvents(shortVideoDataItem, this.realPosition);
        initDatas(shortVideoDataItem);
    }


    private void initEvents(final ShortVideoModel shortVideoDataItem, final int position) {
        mShortVideoItemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A status of 1 marks the video as unavailable: a toast says it does not exist or
                // was deleted, and the player is not opened.
                if (shortVideoDataItem.status == 1) {
                    Methods.showToast("该视频不存在或已经被删除", false);
                    return;
                }
                // The activity is looked up when the click happens, not when the item is bound.
                ShortVideoPlayTerminalFragment.show(VarComponent.getCurrentActivity(), shortVideoDataItem.getmUserId(),
                        shortVideoDataItem.id,shortVideoDataItem.userId,0);
            }
        });
    }

    private void initDatas(ShortVideoModel shortVideoDataItem) {
        // The play count is formatted by DataService.dataPlayCount before display. The title is
        // trimmed, so it must not be null.
        mVideoPlayCount.setText(DataService.dataPlayCount(shortVideoDataItem.viewerCount) + "");
        mVideoTitle.setText(shortVideoDataItem.title.trim());
        LoadOptions options = new LoadOptions();
        options.imageOnFail = R.drawable.news_list_thumb_ddfault;
        options.stubImage = R.drawable.news_list_thumb_ddfault;
        options.cropType = ImageLoaderUtils.CropType.CROP_MIDDLE;
        options.animationForAsync = true;
        // Reset to the default thumbnail before loading, so a recycled cell does not keep showing
        // the previous item's cover while the new one arrives.
        mPicImg.setImageResource(R.drawable.news_list_thumb_ddfault);
        // The .gif test is case-sensitive and needs a non-empty URL. A null or empty cover falls
        // to the else branch with the default-thumbnail options. The GIF branch passes -1, so it
        // sets no fallback image and does not use the options built above.
        if (!TextUtils.isEmpty(shortVideoDataItem.coverUrl) && shortVideoDataItem.coverUrl.endsWith(".gif")) {
            loadGifAnim(mPicImg, shortVideoDataItem.coverUrl, -1);
        } else {
            mPicImg.loadImage(shortVideoDataItem.coverUrl, options,new BaseImageLoadingListener());
        }
    }

    /**
     * A defaultSrcId of -1 means no fallback: then neither a failed load nor a null result changes
     * the view.
     */
    public void loadGifAnim(final AutoAttachRecyclingImageView mGiftView, String url, final int defaultSrcId) {
        if (mGiftView == null || TextUtils.isEmpty(url)) {
            return;
        }
        Drawable drawable = mGiftView.getDrawable();
        // Skips the load when the view already holds a recycling drawable for the same URL, so
        // rebinding the same GIF does not restart it.
        if (drawable != null && drawable instanceof IRecyclingDrawable
                && url.equals(((IRecyclingDrawable) drawable).getUri())) {
            return;
        }
        LoadOptions loadOptions = new LoadOptions();
        loadOptions.setRequestWebp(false);
        loadOptions.isGif = true;
        if (defaultSrcId != -1) {
            loadOptions.imageOnFail = defaultSrcId;
        }
        mGiftView.loadImage(url, loadOptions, new BaseImageLoadingListener() {
            @Override
            public void onLoadingFailed(final String loadedUri, final RecyclingImageView view, final LoadOptions loadOptions, final FailReason failReason) {
                super.onLoadingFailed(loadedUri, view, loadOptions, failReason);
                // View changes in both callbacks are posted to the application handler instead of
                // being made inside the loader callback.
                RenrenApplication.getApplicationHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (defaultSrcId != -1) {
                            mGiftView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            mGiftView.setImageResource(defaultSrcId);
                        }
                    }
                });
            }

            @Override
            public void onLoadingComplete(final String loadedUri, final RecyclingImageView view, final LoadOptions loadOptions, final Drawable loadedImage, final boolean fromCache) {
                RenrenApplication.getApplicationHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        // Off Wi-Fi the GIF is frozen: frame 0 is taken as a bitmap and shown
                        // instead of the animated drawable.
                        if (loadedImage instanceof GifDrawable) {
                            GifDrawable gifFromBytes = (GifDrawable) loadedImage;
                            if (!Methods.checkIsWifi(VarComponent.getCurrentActivity())) {
                                Bitmap bitmap = gifFromBytes.seekToFrameAndGet(0);
                                view.setImageBitmap(bitmap);
                            } else {
                                //wifi下自动播放
                                gifFromBytes.setLoopCount(0);
                                // The loop count of 0 set just above makes the GIF library repeat
                                // the animation without end. Center crop fills the square cover.
                                view.setImageDrawable(gifFromBytes);
                                view.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            }
                        } else {
                            // A non-GIF result is shown as it is. A null result falls back to
                            // defaultSrcId only when one was given.
                            if (loadedImage != null) {
                                view.setImageDrawable(loadedImage);
                            } else {
                                if (defaultSrcId != -1) {
                                    view.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                    view.setImageResource(defaultSrcId);
                                }
                            }
                        }
                    }
                });
            }

            @Override
            public void onLoadingStarted(String loadedUri, RecyclingImageView view, LoadOptions loadOptions) {
                super.onLoadingStarted(loadedUri, view, loadOptions);
            }
        });
    }

    @Override
    public int getLayoutResId() {
        // The item layout in which findViews looks up the profile_viewed_video_item ids.
        return R.layout.profile_short_video_item;
    }
}
