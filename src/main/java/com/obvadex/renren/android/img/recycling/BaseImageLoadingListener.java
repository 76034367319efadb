/*
 * Default ImageLoadingListener that applies load results to a RecyclingImageView. On failure it
 * shows the options' fail image or clears the view. On completion it sets the new drawable, and
 * can cross-fade from the old one. The start, cancel and progress callbacks do nothing, and
 * progress is not requested.
 */
package com.obvadex.renren.android.img.recycling;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.TransitionDrawable;

import com.obvadex.renren.android.img.recycling.view.RecyclingImageView;

public class BaseImageLoadingListener implements ImageLoadingListener {

    public void onLoadingStarted(String imageUri, RecyclingImageView imageView, LoadOptions options) {
        
    }

    @SuppressWarnings("deprecation")
    public void onLoadingFailed(String imageUri, RecyclingImageView imageView, LoadOptions options, FailReason failReason) {
        
        if(null != imageView) {
            // A positive id shows that resource, zero clears the image, and a negative value
            // leaves whatever the view already shows.
            if(options.imageOnFail > 0) {
                imageView.setImageResource(options, options.imageOnFail);
            } else if (options.imageOnFail == 0) {
                imageView.setImageBitmap(null);
            }
        }
        
    }

    public void onLoadingComplete(String imageUri, RecyclingImageView imageView, LoadOptions options, Drawable drawable, boolean isImmediately) {
        
        if(null != imageView) {
            Drawable oldDrawable = imageView.getDrawable();
            // Does nothing when the view already holds this exact drawable.
            if(drawable != oldDrawable) {
                if(options.animationForAsync && !isImmediately) {
                    Drawable[] layers = new Drawable[2];
                    // A missing old image fades in from transparent. A LayerDrawable, which
                    // includes an earlier TransitionDrawable, is replaced so it is not nested
                    // inside the new transition.
                    if(oldDrawable == null || oldDrawable instanceof LayerDrawable) {
                        oldDrawable = new ColorDrawable(android.graphics.Color.TRANSPARENT);
                    }
                    layers[0] = oldDrawable;
                    layers[1] = drawable;
                    TransitionDrawable transitionDrawable = new TransitionDrawable(layers);
                    imageView.setImageDrawable(transitionDrawable);
                    // The drawable is read back after setImageDrawable, and the 150 ms fade starts
                    // only if the view really holds a TransitionDrawable.
                    Drawable checkDrawable = imageView.getDrawable();
                    if(checkDrawable instanceof TransitionDrawable) {
                        transitionDrawable = (TransitionDrawable) checkDrawable;
                        transitionDrawable.startTransition(150);
                    }
                } else {
                    imageView.setImageDrawable(drawable);
                }
            }
        }
        
    }

    public void onLoadingCancelled(String imageUri, RecyclingImageView imageView, LoadOptions options) {
        
    }
    
    public void onLoadingProgress(int currentSize, int totalSize) {
        
    }
    
    public boolean onNeedProgress() {
        return false;
    }

}
