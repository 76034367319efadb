/*
 * Glide-backed image loader that must be given an activity, fragment or context through init
 * before use. init picks a Glide RequestManager, and showImage turns ImageLoaderOptions into Glide
 * request options and loads into an ImageView. Every request method does nothing while the manager
 * is null, which is the case before init or after init got a destroyed activity or a detached
 * fragment.
 */
package com.obvadex.base.glide;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.obvadex.base.utils.DimensionUtils;

/**
 * 用 Glide 实现的图片加载
 */
public class ImageLoader implements IImageLoaderstrategy {

    /**
     * Null until init succeeds; Glide.with ties it to the lifecycle of the activity or fragment
     * init received.
     */
    private RequestManager requestManager;

    public void init(Activity activity) {
        // Glide.with throws for a destroyed activity, so the manager is left null instead.
        requestManager = activity.isDestroyed() ? null : Glide.with(activity);
    }

    public void init(FragmentActivity activity) {
        requestManager = activity.isDestroyed() ? null : Glide.with(activity);
    }

    public void init(Fragment fragment) {
        requestManager = fragment.getActivity() == null ? null : Glide.with(fragment);
    }

    public void init(Context context) {
        // FragmentActivity is checked first because it is also an Activity; a null context leaves
        // the previous manager unchanged.
        if (context instanceof FragmentActivity) {
            init((FragmentActivity) context);
        } else if (context instanceof Activity) {
            init((Activity) context);
        } else if (context != null) {
            requestManager = Glide.with(context);
        }
    }

    @Override
    public void showImage(ImageLoaderOptions options) {
        if (requestManager == null || !(options.getViewContainer() instanceof ImageView)) {
            return;
        }
        ImageView imageView = (ImageView) options.getViewContainer();
        // A URL takes priority over a resource id; a null URL with resource 0 gives a null model,
        // and Glide then shows the error or placeholder drawable.
        Object model = options.getUrl() != null ? options.getUrl()
                : (options.getResource() != 0 ? Integer.valueOf(options.getResource()) : null);
        RequestOptions requestOptions = new RequestOptions();
        // A value of 0 means no drawable, for both placeholder and error.
        if (options.getHolderDrawable() != 0) {
            requestOptions = requestOptions.placeholder(options.getHolderDrawable());
        }
        if (options.getErrorDrawable() != 0) {
            requestOptions = requestOptions.error(options.getErrorDrawable());
        }
        // The size is overridden only when both values are positive; otherwise Glide sizes to the
        // view.
        if (options.getOverrideWidth() > 0 && options.getOverrideHeight() > 0) {
            requestOptions = requestOptions.override(options.getOverrideWidth(), options.getOverrideHeight());
        }
        // Unless the options ask to change the decode format, images decode as RGB_565, which uses
        // half the memory of ARGB_8888 but has no alpha.
        if (!options.isChangeDecodeFormat()) {
            requestOptions = requestOptions.format(DecodeFormat.PREFER_RGB_565);
        }
        // Circle crop wins over rounded corners and center crop. Rounded corners convert dp to
        // pixels and run after center crop when both are set, because the transforms apply in
        // order.
        if (options.isCircle()) {
            requestOptions = requestOptions.transform(new CircleCrop());
        } else if (options.getImageRadiusDp() > 0) {
            int radius = DimensionUtils.instance().dip2px(imageView.getContext(), options.getImageRadiusDp());
            requestOptions = options.isCenterCrop()
                    ? requestOptions.transform(new CenterCrop(), new RoundedCorners(radius))
                    : requestOptions.transform(new RoundedCorners(radius));
        } else if (options.isCenterCrop()) {
            requestOptions = requestOptions.centerCrop();
        }
        if (options.isAsGif()) {
            // GIF loads return here, so cross-fade is never added to them.
            requestManager.asGif().load(model).apply(requestOptions).into(imageView);
            return;
        }
        RequestBuilder<Drawable> builder = requestManager.load(model).apply(requestOptions);
        if (options.isCrossFade()) {
            builder = builder.transition(DrawableTransitionOptions.withCrossFade());
        }
        builder.into(imageView);
    }

    @Override
    public void hideImage(View view, int defaultDrawable) {
        // Views that are not ImageViews are ignored. The pending load is cleared first so a late
        // result cannot replace the default drawable.
        if (view instanceof ImageView) {
            if (requestManager != null) {
                requestManager.clear(view);
            }
            ((ImageView) view).setImageResource(defaultDrawable);
        }
    }

    @Override
    public void cleanMemory(Context context) {
        // Glide's clearMemory must run on the main thread, so calls from other threads do nothing.
        if (context != null && Looper.myLooper() == Looper.getMainLooper()) {
            Glide.get(context).clearMemory();
        }
    }

    @Override
    public void pause(Context context) {
        // Pause and resume act on the manager chosen by init.
        if (requestManager != null) {
            requestManager.pauseRequests();
        }
    }

    @Override
    public void pause(Fragment fragment) {
        if (requestManager != null) {
            requestManager.pauseRequests();
        }
    }

    @Override
    public void resume(Context context) {
        if (requestManager != null) {
            requestManager.resumeRequests();
        }
    }

    @Override
    public void resume(Fragment fragment) {
        if (requestManager != null) {
            requestManager.resumeRequests();
        }
    }
}
