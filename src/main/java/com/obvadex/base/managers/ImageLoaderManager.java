/*
 * Gives the app one entry point for image work: every public call builds a fresh ImageLoader,
 * initializes it with the given Activity, FragmentActivity, Fragment or Context, and forwards
 * showing, hiding, pausing, resuming or memory cleanup to it through the IImageLoaderstrategy
 * interface. No loader is kept between calls, so the manager holds no state besides its singleton
 * instance.
 */
package com.obvadex.base.managers;

import android.app.Activity;
import android.content.Context;
import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;

import com.obvadex.base.glide.IImageLoaderstrategy;
import com.obvadex.base.glide.ImageLoader;
import com.obvadex.base.glide.ImageLoaderOptions;

/**
 * 描述：图片加载的使用 入口.
 */
public class ImageLoaderManager {

    private static ImageLoaderManager sInstance;

    /**
     * Lazily creates the single instance; the second null check inside the lock stops two threads
     * that both saw null from each creating one.
     */
    public static ImageLoaderManager instance(){
        if(sInstance==null){
            synchronized (ImageLoaderManager.class){
                if(sInstance==null){
                    sInstance = new ImageLoaderManager();
                }
            }
        }
        return sInstance;
    }

    private ImageLoaderManager(){}

    /**
     * Static, so it can be called without the singleton; it only sets the image view, URL and
     * cross-fade, leaving every other option at the builder's defaults.
     */
    public static ImageLoaderOptions getDefaultOptions(@NonNull ImageView imageView,@NonNull String url){
        return new ImageLoaderOptions
                .Builder(imageView, url)
                .isCrossFade(true)
                .build();
    }

    /**
     *  显示图片
     * @param activity
     * @param options
     */
    public void showImage(Activity activity, @NonNull ImageLoaderOptions options){
        // Each getLoaderstrategy call constructs and initializes a new loader, so the null check
        // and the showImage call run on two separate ImageLoader instances; since the helper
        // returns a newly created object, the check always passes.
        if(getLoaderstrategy(activity)!=null){
            getLoaderstrategy(activity)
                    .showImage(options);
        }
    }

    public void showImage(Context context, @NonNull ImageLoaderOptions options){
        if(getLoaderstrategy(context)!=null){
            getLoaderstrategy(context)
                    .showImage(options);
        }
    }

    /**
     *  显示图片
     * @param activity
     * @param options
     */
    public void showImage(FragmentActivity activity, @NonNull ImageLoaderOptions options){
        // Java picks the most specific overload, so a FragmentActivity argument lands here rather
        // than in the Activity or Context versions, and the loader is initialized with the
        // FragmentActivity.
        if(getLoaderstrategy(activity)!=null){
            getLoaderstrategy(activity)
                    .showImage(options);
        }
    }

    /**
     *  显示图片
     * @param fragment
     * @param options
     */
    public void showImage(Fragment fragment, @NonNull ImageLoaderOptions options){
        // Passes the Fragment itself to the loader's init, not its host activity.
        if(getLoaderstrategy(fragment)!=null){
            getLoaderstrategy(fragment)
                    .showImage(options);
        }
    }

    /**
     *  隐藏图片
     * @param context
     * @param view
     * @param defaultDrawable
     */
    public void hideImage(Context context,@NonNull View view,int defaultDrawable){
        if(getLoaderstrategy(context)!=null){
            getLoaderstrategy(context)
                    .hideImage(view,defaultDrawable);
        }
    }

    /**
     *  清除图片
     * @param context
     */
    public void cleanMemory(Context context){
        // Builds one loader from the context and passes that same context to its cleanMemory.
        getLoaderstrategy(context).cleanMemory(context);
    }

    /**
     *  停止图片
     * @param context
     */
    public void pause(Context context){
        if(getLoaderstrategy(context)!=null){
            getLoaderstrategy(context)
                    .pause(context);
        }
    }

    /**
     *  停止图片
     * @param activity
     */
    public void pause(Activity activity){
        // A plain Activity comes here; a FragmentActivity goes to the overload below, and any
        // other Context goes to pause(Context).
        if(getLoaderstrategy(activity)!=null){
            getLoaderstrategy(activity).
                    pause(activity);
        }
    }

    /**
     *  停止图片
     * @param activity
     */
    public void pause(FragmentActivity activity){
        if(getLoaderstrategy(activity)!=null){
            getLoaderstrategy(activity).
                    pause(activity);
        }
    }

    /**
     *  停止图片
     * @param fragment
     */
    public void pause(Fragment fragment){
        if(getLoaderstrategy(fragment)!=null){
            getLoaderstrategy(fragment).
                    pause(fragment);
        }
    }

    /**
     *  恢复图片
     * @param context
     */
    public void resume(Context context){
        // Each resume overload forwards the object it received to both init and resume, just as
        // the pause overloads do.
        if(getLoaderstrategy(context)!=null){
            getLoaderstrategy(context)
                    .resume(context);
        }
    }

    /**
     *  恢复图片
     * @param activity
     */
    public void resume(Activity activity){
        if(getLoaderstrategy(activity)!=null){
            getLoaderstrategy(activity)
                    .resume(activity);
        }
    }

    /**
     *  恢复图片
     * @param activity
     */
    public void resume(FragmentActivity activity){
        if(getLoaderstrategy(activity)!=null){
            getLoaderstrategy(activity)
                    .resume(activity);
        }
    }

    /**
     *  恢复图片
     * @param fragment
     */
    public void resume(Fragment fragment){
        if(getLoaderstrategy(fragment)!=null){
            getLoaderstrategy(fragment)
                    .resume(fragment);
        }
    }

    /**
     * All four helpers do the same thing through different init overloads: a new ImageLoader per
     * call, nothing cached or shared, returned as the strategy interface.
     */
    private IImageLoaderstrategy getLoaderstrategy(Activity activity) {
        ImageLoader imageLoader = new ImageLoader();
        imageLoader.init(activity);
        return imageLoader;
    }

    private IImageLoaderstrategy getLoaderstrategy(FragmentActivity activity) {
        ImageLoader imageLoader = new ImageLoader();
        imageLoader.init(activity);
        return imageLoader;
    }

    private IImageLoaderstrategy getLoaderstrategy(Fragment fragment) {
        ImageLoader imageLoader = new ImageLoader();
        imageLoader.init(fragment);
        return imageLoader;
    }

    private IImageLoaderstrategy getLoaderstrategy(Context context) {
        ImageLoader imageLoader = new ImageLoader();
        imageLoader.init(context);
        return imageLoader;
    }
}
