package com.obvadex.b.main;

import android.content.Context;
import android.view.ViewGroup;

import com.obvadex.b.ObvaDexLoadClass;
import com.obvadex.b.SDKCache;

/**
 * Each constructor hands its arguments to ObvaDexMainSDK through loadDexClass, looked up by the
 * "com." + metaName package name.
 */
public class ObvaDexInformation extends ObvaDexLoadClass {


    public ObvaDexInformation(Context mContext, ViewGroup ad_bodyview, String code, ObvaDexInformationListener mListener,
                             String appID,
                             String token,
                             int advertisementType) {


        // Argument order differs from this constructor's signature: appID, token, code go to the
        // three String slots in that order. Swapping them still matches the types.
        loadDexClass(mContext, "com." + metaName + ".ObvaDexMainSDK", "ObvaDexMainSDK",
                new Class[]{
                        Context.class,
                        ViewGroup.class, String.class, String.class, String.class, ObvaDexInformationListener.class, int.class
                },
                mContext, ad_bodyview, appID, token, code, mListener, advertisementType);

    }

    public ObvaDexInformation(Context mContext, ViewGroup ad_bodyview, String code, ObvaDexInformationListener mListener,
                             String appID,
                             String token,
                             int advertisementType, String AdType) {


        //注入AdType
        SDKCache.getInstance().setValue("setAdType", AdType);

        loadDexClass(mContext, "com." + metaName + ".ObvaDexMainSDK", "ObvaDexMainSDK",
                new Class[]{
                        Context.class,
                        ViewGroup.class, String.class, String.class, String.class, ObvaDexInformationListener.class, int.class
                },
                mContext, ad_bodyview, appID, token, code, mListener, advertisementType);

    }
}
