// Stand-in for the InMobi ads SDK (com.inmobi.ads): the served inmobi-ads 7.2.7 has class files without stack maps,
// which the host's JVM refuses (VerifyError); the called members only. There is no ad network here, so every load
// reports "no ad" through onAdLoadFailed on the main thread; the ad's members answer as before a load (null, false).
package com.inmobi.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import org.json.JSONObject;

import java.util.Map;

public final class InMobiNative {

    public interface NativeAdListener {
        void onAdLoadSucceeded(InMobiNative ad);

        void onAdLoadFailed(InMobiNative ad, InMobiAdRequestStatus status);

        void onAdFullScreenDismissed(InMobiNative ad);

        void onAdFullScreenWillDisplay(InMobiNative ad);

        void onAdFullScreenDisplayed(InMobiNative ad);

        void onUserWillLeaveApplication(InMobiNative ad);

        void onAdImpressed(InMobiNative ad);

        void onAdClicked(InMobiNative ad);

        void onMediaPlaybackComplete(InMobiNative ad);

        void onAdStatusChanged(InMobiNative ad);

        void onUserSkippedMedia(InMobiNative ad);
    }

    /** The SDK's app downloader; no download is started here. */
    public final class Downloader {
        public static final int STATE_UNINITIALIZED = -2;

        public int getDownloadProgress() {
            return 0;
        }

        public int getDownloadStatus() {
            return STATE_UNINITIALIZED;
        }
    }

    private final NativeAdListener listener;

    public InMobiNative(Context context, long placementId, NativeAdListener listener) {
        this.listener = listener;
    }

    public void load() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onAdLoadFailed(InMobiNative.this, new InMobiAdRequestStatus("no ad (stand-in)"));
            }
        });
    }

    public void setExtras(Map<String, String> extras) {
    }

    public void setDownloaderEnabled(boolean enabled) {
    }

    public Downloader getDownloader() {
        return new Downloader();
    }

    public JSONObject getCustomAdContent() {
        return null;
    }

    public String getAdTitle() {
        return null;
    }

    public String getAdDescription() {
        return null;
    }

    public String getAdIconUrl() {
        return null;
    }

    public boolean isAppDownload() {
        return false;
    }

    public View getPrimaryViewOfWidth(Context context, View convertView, ViewGroup parent, int width) {
        return null;
    }

    public void reportAdClickAndOpenLandingPage() {
    }
}
