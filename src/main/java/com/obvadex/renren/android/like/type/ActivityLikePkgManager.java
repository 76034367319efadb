/*
 * Keeps a process-wide map from each time-limited activity package to its downloaded picture. When
 * the user is logged in, getLikeActivity requests the list from ServiceProvider and parses it with
 * LikeParser. It restores each package's tip flag from shared preferences, fetches the package's
 * bitmap, and swaps in a new map with one assignment. getActivityLike returns the first package
 * whose time window contains the current moment, and getBitmap looks up its picture. Readers lock
 * on the map instance itself, and getBitmap needs a prior successful refresh to have set the map.
 */
package com.obvadex.renren.android.like.type;

import android.graphics.Bitmap;

import com.obvadex.renren.android.newsfeed.NewsfeedUtils;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.settingManager.SettingManager;
import com.obvadex.renren.android.utils.SharedPrefHelper;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponseWrapper;
import com.obvadex.renren.utils.json.JsonObject;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ActivityLikePkgManager {
    /**
     * Prefix of the shared-preference key for each package's tip flag; the package id is appended,
     * so id 12 gives like_activity_show_tip_12.
     */
    public static final String LIKE_ACTIVITY_REFRESH_TIP = "like_activity_show_tip_";
    /**
     * Replaced as a whole by each refresh, never edited in place, so a reader holding the old
     * instance keeps iterating a consistent map.
     */
    private static volatile Map<ActivityLikePkg, Bitmap> activityLikePkgs;

    public static ActivityLikePkg getActivityLike() {
        if (activityLikePkgs != null) {
            synchronized (activityLikePkgs) {
                // LinkedHashMap keeps the server's list order, so the earliest listed package that
                // is currently in its window wins.
                for (ActivityLikePkg activityLikePkg : activityLikePkgs.keySet()) {
                    if (activityLikePkg != null && isAvailable(activityLikePkg)) {
                        return activityLikePkg;
                    }
                }
                return null;
            }
        }
        return null;
    }

    public static Bitmap getBitmap(ActivityLikePkg activityLikePkg) {
        synchronized (activityLikePkgs) {
            return activityLikePkgs.get(activityLikePkg);
        }
    }

    private static boolean isAvailable(ActivityLikePkg activityLikePkg) {
        long currentTimeMillis = System.currentTimeMillis();
        // The window includes its start and excludes its end: with startTime 1000 and endTime
        // 2000, the package counts at 1000 and 1999 but not at 2000.
        return activityLikePkg.startTime <= currentTimeMillis && activityLikePkg.endTime > currentTimeMillis;
    }

    public static void getLikeActivity() {
        if (SettingManager.getInstance().isLogin()) {
            ServiceProvider.getLikeActivity(new INetResponseWrapper() {
                @Override
                public void onSuccess(INetRequest iNetRequest, JsonObject jsonObject) {
                    List<ActivityLikePkg> parseActivityLike = LikeParser.parseActivityLike(jsonObject);
                    // Built completely before it is published, so getActivityLike and getBitmap
                    // never see a half-filled map.
                    Map<ActivityLikePkg, Bitmap> newPkgs = new LinkedHashMap<ActivityLikePkg, Bitmap>();
                    for (ActivityLikePkg activityLikePkg : parseActivityLike) {
                        activityLikePkg.hasShowTip = SharedPrefHelper.getBoolean("like_activity_show_tip_" + activityLikePkg.id, false);
                        Bitmap httpBitmap = NewsfeedUtils.getHttpBitmap(activityLikePkg.picNetUrl);
                        newPkgs.put(activityLikePkg, httpBitmap);
                    }
                    ActivityLikePkgManager.activityLikePkgs = newPkgs;
                }
            }, false);
        }
    }
}
