package com.obvadex.b.main;

import android.content.Context;

import com.obvadex.b.ObvaDexLoadClass;
import com.obvadex.b.SDKCache;

public class DoNewsinit extends ObvaDexLoadClass {

    public static String metaNamea = "obvadex";

    public static String metaNameb = ".hh";

    public static String metaNamec = ".start";

    /**
     * Evaluates to "obvadex.start", so fullClassName below becomes "com.obvadex.start.ObvaDexMainSDK";
     * metaNameb is not part of it.
     */
    public static String metaName = DoNewsinit.metaNamea + DoNewsinit.metaNamec;

    public static DoNewsinit mcInit;
    public int advertisementType = 0;

    /**
     * Lazily creates the shared instance on first call and returns the same one afterwards.
     */
    public static DoNewsinit getInstance() {

        if (mcInit == null) {
            mcInit = new DoNewsinit();
        }

        return mcInit;
    }

    public void setAppKey(Context mContext, String appid, String token) {

        // SDKCache is initialised before the dex class is loaded.
        SDKCache.getInstance().init(mContext);

        Object[] args = {mContext, appid, token};

        String fullClassName = "com." + metaName + ".ObvaDexMainSDK";
        String ClassName = "ObvaDexMainSDK";
        Class[] parameterTypes = new Class[]{Context.class,
                String.class, String.class
        };

        loadDexClass((Context) args[0], fullClassName, ClassName, parameterTypes,
                args[0],
                args[1],
                args[2]
        );
    }

    //true 时 isdebug 设为 "0"，false 时设为 "1"
    public void setAppKey(Context mContext, String appID, String token, boolean result) {

        // init must precede setValue so the isdebug flag is written into an initialised cache.
        SDKCache.getInstance().init(mContext);
        if (result == true) {
            SDKCache.getInstance().setValue("isdebug", "0");
        } else {
            SDKCache.getInstance().setValue("isdebug", "1");
        }

        Object[] args = {mContext, appID, token};

        String fullClassName = "com." + metaName + ".ObvaDexMainSDK";
        String ClassName = "ObvaDexMainSDK";
        Class[] parameterTypes = new Class[]{Context.class,
                String.class, String.class
        };

        loadDexClass((Context) args[0], fullClassName, ClassName, parameterTypes,
                args[0],
                args[1],
                args[2]
        );
    }


    /**
     * Any Exception from loading is caught and printed here, so callers never see a failure.
     */
    public void upLoadTryAction(Context mContext, String PolicyID, String IMEI, String DeviceSituation) {

        try {

            String fullClassName = "com." + metaName + ".ObvaDexMainSDK";
            String ClassName = "ObvaDexMainSDK";
            Class[] parameterTypes = new Class[]{Context.class,
                    String.class, String.class, String.class
            };

            loadDexClass(mContext, fullClassName, ClassName, parameterTypes, mContext, PolicyID, IMEI, DeviceSituation);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
