package com.obvadex.b.main;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.obvadex.b.ObvaDexLoadClass;

/**
 * The parameter-type array in each call must match the argument list one-to-one in count and
 * order.
 */
public class ObvaDexSplash extends ObvaDexLoadClass {


    public ObvaDexSplash(Activity mContext, ViewGroup ad_bodyview, View mSkipView, SplashListener mListener) {


        loadDexClass(mContext, "com." + metaName + ".ObvaDexMainSDK", "ObvaDexMainSDK",
                new Class[]{
                        android.app.Activity.class,
                        ViewGroup.class, View.class, SplashListener.class
                },
                mContext, ad_bodyview, mSkipView, mListener);

    }

    /**
     * Same as the constructor above, with code appended as a fifth String argument.
     */
    public ObvaDexSplash(Activity mContext, ViewGroup ad_bodyview, View mSkipView, SplashListener mListener, String code) {


        loadDexClass(mContext, "com." + metaName + ".ObvaDexMainSDK", "ObvaDexMainSDK",
                new Class[]{
                        android.app.Activity.class,
                        ViewGroup.class, View.class, SplashListener.class, String.class
                },
                mContext, ad_bodyview, mSkipView, mListener, code);

    }


}
