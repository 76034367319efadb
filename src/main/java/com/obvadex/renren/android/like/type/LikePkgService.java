package com.obvadex.renren.android.like.type;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

import java.util.List;

/**
 * Started when no like package is stored: fetches the package list and loads the default package
 * (id 1). LikeLoader stores it and makes it the one in use once all its likes are loaded.
 */
public class LikePkgService extends Service {

    private static final int DEFAULT_PKG_ID = 1;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        ServiceProvider.getLikeIconPackageList(false, 0, Integer.MAX_VALUE, "1,2", new INetResponse() {
            @Override
            public void response(INetRequest request, JsonValue response) {
                if (response instanceof JsonObject && Methods.noError(request, (JsonObject) response)) {
                    List<LikePkg> pkgList = new LikeParser().parseLikePkgList((JsonObject) response);
                    if (pkgList != null) {
                        for (LikePkg pkg : pkgList) {
                            if (pkg.id == DEFAULT_PKG_ID && !Methods.isCollectionEmpty(pkg.likes)) {
                                LikeLoader.loadLikePkg(pkg);
                            }
                        }
                    }
                }
                stopSelf(startId);
            }
        });
        return START_NOT_STICKY;
    }
}
