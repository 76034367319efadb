/*
 * Image view that records its last load request (one uri, a uri array, or a resource id, with
 * options and listener) so it can repeat that request. On detach it marks itself and, when auto
 * recycling is on, cancels the pending single-uri load. On reattach it replays the request through
 * reLoadImage. Single-uri loads go through RecyclingImageLoader and keep their future; array loads
 * go through RecyclingMultiImageLoader and keep none. It also offers start, stop and status checks
 * for a displayed GifDrawable.
 */
package com.obvadex.renren.android.img.recycling.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.img.recycling.ImageLoadingListener;
import com.obvadex.renren.android.img.recycling.LoadOptions;
import com.obvadex.renren.android.img.recycling.RecyclingImageLoader;
import com.obvadex.renren.android.img.recycling.RecyclingMultiImageLoader;

import java.util.concurrent.Future;

import pl.droidsonroids.gif.GifDrawable;

public class AutoAttachRecyclingImageView extends RecyclingImageView {

    /**
     * Set on detach and cleared by prepare, reset and a reattach reload; onAttachedToWindow
     * reloads only while it is true.
     */
    boolean detachedFromWindow = false;

    /**
     * Future of the pending single-uri load; array loads never store one here.
     */
    Future<?> taskFuture;

    /**
     * prepare keeps at most one of uri and uris non-null, so a reload repeats only the most recent
     * kind of request.
     */
    String uri;

    String[] uris;

    LoadOptions options;

    ImageLoadingListener listener;

    /**
     * Last resource id passed to setImageResource; reLoadImage uses it only when neither uri nor
     * uris is recorded.
     */
    int resId = 0;

    /**
     * 是否开启自动回收功能，默认为开启
     */
    private boolean isOpenAutoRecycle = true;

    public AutoAttachRecyclingImageView(Context context) {
        super(context);
    }

    public String getUri() {
        return uri;
    }

    /**
     * 是否开启自动回收功能，默认为开启
     */
    public void setIsOpenAutoRecycle(boolean isOpenAutoRecycle) {
        this.isOpenAutoRecycle = isOpenAutoRecycle;
    }

    public AutoAttachRecyclingImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoAttachRecyclingImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Reads attribute index 0 as a resource id. A positive id goes through setImageResource,
        // so it is also recorded for reloading.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AutoRecyclingImageView,
                defStyle, 0);

        int resId = a.getResourceId(0, 0);
        if (resId > 0) {
            setImageResource(resId);
        }
        a.recycle();
    }

    public void loadImage(String uri) {
        // A null or empty uri is ignored: nothing is recorded and nothing is loaded.
        if (!TextUtils.isEmpty(uri)) {
            loadImage(uri, null, null);
        }
    }

    public void loadImage(String[] uris) {
        loadImage(uris, null, null);
    }

    public Future<?> loadImage(String uri, LoadOptions options, ImageLoadingListener listener) {
        // The request is recorded first so it can be repeated. cancel(false) drops the old future
        // without interrupting a task that is already running.
        prepare(uri, options, listener);
        if (taskFuture != null) {
            taskFuture.cancel(false);
            taskFuture = null;
        }
        taskFuture = RecyclingImageLoader.loadImage(this, uri, options, listener);
        return taskFuture;
    }

    public Future<?> loadImage(String[] uris, LoadOptions options, ImageLoadingListener listener) {
        prepare(uris, options, listener);
        if (taskFuture != null) {
            taskFuture.cancel(false);
            taskFuture = null;
        }
        // Returns null, so this load cannot be cancelled through taskFuture on detach or reload.
        RecyclingMultiImageLoader.loadImage(this,uris, options, listener);
        return null;
    }

    private void prepare(String uri) {
        prepare(uri, null, null);
    }

    private void prepare(String[] uris) {
        prepare(uris, null, null);
    }

    public void reset() {
        detachedFromWindow = false;
        uri = null;
        uris = null;
        options = null;
        listener = null;
        resId = 0;
        if (taskFuture != null) {
            taskFuture.cancel(false);
            taskFuture = null;
        }
        // Besides cancelling the stored future, this asks the loader to cancel its task for this
        // view.
        RecyclingImageLoader.cancelImageLoadTask(this);
    }

    private void prepare(String uri, LoadOptions options, ImageLoadingListener listener) {
        detachedFromWindow = false;
        this.uri = uri;
        this.uris = null;
        this.options = options;
        this.listener = listener;
    }

    private void prepare(String[] uris, LoadOptions options, ImageLoadingListener listener) {
        detachedFromWindow = false;
        this.uri = null;
        this.uris = uris;
        this.options = options;
        this.listener = listener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Reloads only after a real detach and only while auto recycling is on. The flag is
        // cleared here because the resource-id path does not go through prepare.
        if (detachedFromWindow && isOpenAutoRecycle) {
            reLoadImage();
            detachedFromWindow = false;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The flag is set even with auto recycling off, but only enabled views cancel their
        // pending load.
        detachedFromWindow = true;
        if (taskFuture != null && isOpenAutoRecycle) {
            taskFuture.cancel(false);
            taskFuture = null;
        }
    }

    @Override
    public void setImageResource(int resId) {
        this.resId = resId;
        super.setImageResource(resId);
    }

    @Override
    public void setImageResource(LoadOptions options, int resId) {
        this.resId = resId;
        super.setImageResource(options, resId);
    }

     /**
      * Order of preference: the single uri, then the uri array, then a positive resource id. The
      * array branch stores its null return, which leaves taskFuture empty.
      */
     public void reLoadImage() {
        if (taskFuture != null) {
            taskFuture.cancel(false);
            taskFuture = null;
        }
        if (!TextUtils.isEmpty(uri)) {
            taskFuture = loadImage(uri, options, listener);
        } else if (uris != null) {
            taskFuture = loadImage(uris, options, listener);
        } else if (resId > 0) {
            setImageResource(resId);
        }
    }

    /**
     * True only when the current drawable is a running GifDrawable whose uri equals gifUrl; a null
     * gifUrl gives false.
     */
    public boolean isGifRunning(String gifUrl){
        boolean isSameGif = false;
        if(getDrawable() instanceof GifDrawable){
            final GifDrawable gifDrawable = (GifDrawable) getDrawable();
            if(gifUrl != null && gifUrl.equals(gifDrawable.getUri()) && gifDrawable.isRunning()){
                isSameGif = true;
            }
        }
        return isSameGif;
    }

    public void stopGif(){
        if(getDrawable() instanceof GifDrawable){
            ((GifDrawable)getDrawable()).stop();
        }
    }

    public void startGif(){
        if(getDrawable() instanceof GifDrawable){
            // Start is skipped when the gif for this view's recorded uri is already running. With
            // uri null, isGifRunning returns false, so start is called.
            if(!isGifRunning(uri)){
                ((GifDrawable)getDrawable()).start();
            }
        }
    }
}
