/*
 * Shows server-configured top and bottom decoration images in a live room for logged-in users.
 * `init(info)` inflates a ViewStub once and loads each non-empty URL from `LiveActivityInfo` into
 * a recycling image view. The bottom image is resized to full screen width once it has loaded. The
 * inflated container is then handed to callers through `addViews` and toggled by `showOrHide`.
 */
package com.obvadex.renren.android.live.activity;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.img.recycling.BaseImageLoadingListener;
import com.obvadex.renren.android.img.recycling.LoadOptions;
import com.obvadex.renren.android.img.recycling.drawable.RecyclingBitmapDrawable;
import com.obvadex.renren.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.obvadex.renren.android.img.recycling.view.RecyclingImageView;
import com.obvadex.renren.android.live.model.LiveActivityInfo;
import com.obvadex.renren.android.settingManager.SettingManager;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;

import java.util.List;

public class LiveRoomActivityManager {

    public static final String TAG = LiveRoomActivityManager.class.getSimpleName();

    private View mViews;
    private View mContainerView;

    public LiveRoomActivityManager(FrameLayout layout) {
        mViews = layout;
    }

    boolean isInitial = false;

    public void init(LiveActivityInfo info) {
        if (!SettingManager.getInstance().isLogin()) {
            return;
        }
        // The one-shot flag is set before the stub lookup, so a failed lookup or null `info` still
        // uses up the single initialization.
        if (!isInitial) {// 初始化一次
            isInitial = true;
        } else {
            return;
        }
        ViewStub activityVS = (ViewStub) mViews.findViewById(R.id.live_room_activity);
        if (activityVS == null) {
            return;
        }
        // Inflation replaces the stub, so the container and its decoration views can only be found
        // after this.
        activityVS.inflate();

        mContainerView = mViews.findViewById(R.id.live_room_activity_view);
        final AutoAttachRecyclingImageView upDecorate = (AutoAttachRecyclingImageView) mContainerView.findViewById(R.id.up_decorate);
        final AutoAttachRecyclingImageView mDownDecorate = (AutoAttachRecyclingImageView) mContainerView.findViewById(R.id.down_decorate);

        // With null `info` the container is still inflated but both decorations stay empty.
        if (info != null) {
            if (!TextUtils.isEmpty(info.downImgUrl)) {

                mDownDecorate.loadImage(info.downImgUrl, null, new BaseImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, RecyclingImageView imageView, LoadOptions options,
                                                  final Drawable loadedImage, boolean loadedFromCache) {
                        // Layout changes are posted to the application handler rather than run
                        // inside the loader callback.
                        RenrenApplication.getApplicationHandler().post(new Runnable() {
                            @Override public void run() {
                                // A null drawable is ignored, leaving the bottom view without an
                                // image.
                                if (loadedImage != null) {
                                    if (loadedImage instanceof RecyclingBitmapDrawable) {
                                        int width = ((RecyclingBitmapDrawable) loadedImage).realWidth;
                                        int height = ((RecyclingBitmapDrawable) loadedImage).realHeight;
                                        Methods.logInfo(TAG, "width:" + width + " height:" + height);
                                        // The height is scaled to keep the aspect ratio at full
                                        // screen width. For example, screen 1080 and image 750x300
                                        // give ratio 1.44 and height 432, with the int cast
                                        // truncating any fraction.
                                        float irRatio = Variables.screenWidthForPortrait / (float) width;
                                        int realHeight = ((int) (height * irRatio));
                                        ViewGroup.LayoutParams layoutParams = mDownDecorate.getLayoutParams();
                                        layoutParams.width = Variables.screenWidthForPortrait;
                                        layoutParams.height = realHeight;
                                        mDownDecorate.setLayoutParams(layoutParams);
                                        mDownDecorate.setImageDrawable(loadedImage);
                                    } else {
                                        // Other drawable types are shown without resizing, keeping
                                        // the layout size from the XML.
                                        mDownDecorate.setImageDrawable(loadedImage);
                                    }
                                }
                            }
                        });

                    }
                });
            }

            if (!TextUtils.isEmpty(info.upImgUrl)) {
                // The top image is loaded with no custom listener, so its size comes only from the
                // layout.
                upDecorate.loadImage(info.upImgUrl);
            }
        }

    }

    public void addViews(List<View> views) {
        // The `contains` check prevents the same container being added twice on repeated calls.
        if (!views.contains(mContainerView)) {
            views.add(mContainerView);
        }
    }

    public void showOrHide(boolean isShow) {
        if (mContainerView != null) {
            // INVISIBLE rather than GONE keeps the container's layout space while hidden.
            mContainerView.setVisibility(isShow ? View.VISIBLE : View.INVISIBLE);
        }
    }

}
