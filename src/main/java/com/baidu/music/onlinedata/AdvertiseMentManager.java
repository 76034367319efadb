/*
 * Keeps one process-wide manager that runs each ad request as a Job on DataRequestThreadPool. It
 * keeps the last usable rules and material in volatile fields, so pool threads write them and any
 * thread can read them. The rules must be fetched before the material for the material request to
 * carry a tactics_id; without them, it goes out with no parameters. A player status of audio start
 * hands the ad id to the material handler, which also takes the pause and resume calls.
 */
package com.baidu.music.onlinedata;

import android.content.Context;

import com.baidu.music.advertisement.AdvertiseMentMaterialHandler;
import com.baidu.music.helper.DataAcquirer;
import com.baidu.music.log.LogHelper;
import com.baidu.music.log.OnlineDataLog;
import com.baidu.music.manager.DataRequestThreadPool;
import com.baidu.music.manager.Job;
import com.baidu.music.model.AdData;
import com.baidu.music.model.AdMaterial;
import com.baidu.music.model.AdTactics;
import com.baidu.music.model.BaseObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Audio ads of the online player: fetches the ad rules (tactics) and the ads to play (material),
 * reports ad starts and clicks, and shows an ad's picture while its audio plays.
 */
public class AdvertiseMentManager {

    private static final String AD_URL = "http://openapi.baidu.com/rest/2.0/music/ad/";
    /** Ad status from the player: an ad's audio started. */
    private static final int STATUS_AD_AUDIO_START = 5;

    private static AdvertiseMentManager instance;

    private final Context mContext;
    private final AdvertiseMentMaterialHandler mMaterialHandler;
    /**
     * Each of these two volatile fields is replaced only by a fetch whose result is available, so
     * a failed fetch leaves the previous value in place.
     */
    private volatile AdTactics mCurrentAdTactics;
    private volatile AdMaterial mCurrentAdMaterial;

    public interface AdvertiseMentTacticsCallback {
        void onGetAdTactics(AdTactics adTactics);
    }

    public interface OnGetAdvertisMentMaterialListener {
        void onDisplayAdvertisMent(AdData adData);

        void onUpdateAdvertisMentDuration(int duration);
    }

    private AdvertiseMentManager(Context context) {
        mContext = context;
        mMaterialHandler = new AdvertiseMentMaterialHandler(context);
    }

    /**
     * The Context of the first call is kept; later calls get the same instance, and their Context
     * is ignored.
     */
    public static synchronized AdvertiseMentManager getInstance(Context context) {
        if (instance == null) {
            instance = new AdvertiseMentManager(context);
        }
        return instance;
    }

    /** Tells the ad server that the SDK started. */
    public void sendAdStartAsync() {
        DataRequestThreadPool.submit(new Job() {
            @Override
            protected void run() {
                new DataAcquirer<BaseObject>().acquire(mContext, AD_URL + "start?", null, new BaseObject());
            }
        });
    }

    /** Fetches the ad rules; the callback gets them (null when the call failed). */
    public void getAdvertiseMentAsync(final Context context, final AdvertiseMentTacticsCallback callback) {
        DataRequestThreadPool.submit(new Job() {
            // Stays null unless the fetched rules are available, and that is what the callback
            // then receives.
            private AdTactics mTactics;

            @Override
            protected void run() {
                AdTactics tactics = new DataAcquirer<AdTactics>().acquire(context, AD_URL + "tactics?", null,
                        new AdTactics());
                // Logged after every fetch, whether or not the rules turn out usable.
                OnlineDataLog.createInstance(context).sendAdTactics();
                if (tactics.isAvailable()) {
                    mCurrentAdTactics = tactics;
                    LogHelper.createInstance(context).setCurrentTacticsId(tactics.mId);
                    mTactics = tactics;
                }
            }

            @Override
            protected void onPostRun() {
                // With a null callback, the fetched rules are only stored.
                if (callback != null) {
                    callback.onGetAdTactics(mTactics);
                }
            }
        });
    }

    /** Fetches the next ads to play; they become the current material. */
    public void getAdMaterialAsync(final Context context) {
        DataRequestThreadPool.submit(new Job() {
            @Override
            protected void run() {
                Map<String, String> params = new HashMap<String, String>();
                // Reads the volatile field once, so the null check and the put use the same object
                // even if a tactics fetch replaces it meanwhile.
                AdTactics tactics = mCurrentAdTactics;
                if (tactics != null && tactics.mId != null) {
                    params.put("tactics_id", tactics.mId);
                }
                AdMaterial material = new DataAcquirer<AdMaterial>().acquire(context, AD_URL + "material?", params,
                        new AdMaterial());
                OnlineDataLog.createInstance(context).sendAdMatieral();
                // An unusable answer is dropped, and the earlier material stays current.
                if (material.isAvailable()) {
                    mCurrentAdMaterial = material;
                }
            }
        });
    }

    public AdTactics getCurrentAdTactics() {
        return mCurrentAdTactics;
    }

    public AdMaterial getCurrentAdMaterial() {
        return mCurrentAdMaterial;
    }

    /**
     * Reports what the user did with an ad.
     * @param type "1" shown, "2" clicked, "3" closed
     */
    public void sendAdFeedBackAsync(final String adId, final String type, final String picId, final String extra) {
        DataRequestThreadPool.submit(new Job() {
            @Override
            protected void run() {
                Map<String, String> params = new HashMap<String, String>();
                // A null argument goes into the map as is, since HashMap accepts null values.
                params.put("ad_id", adId);
                params.put("type", type);
                params.put("pic_id", picId);
                params.put("extra", extra);
                // Uses the Context held by the manager, not one from the caller; the answer is not
                // read.
                new DataAcquirer<BaseObject>().acquire(mContext, AD_URL + "feedback?", params, new BaseObject());
            }
        });
    }

    /** The player's ad status: when an ad's audio starts, its picture is shown. */
    public void notifyAdStatusChanged(int status, int adId, int pos) {
        // Every other status value does nothing here.
        if (status == STATUS_AD_AUDIO_START) {
            mMaterialHandler.handerAdMaterial(adId);
        }
    }

    public void pauseAdvertisMent() {
        mMaterialHandler.pauseAdvertisMent();
    }

    public void resumeAdvertisMent() {
        mMaterialHandler.resumeAdvertisMent();
    }
}
