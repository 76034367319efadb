/*
 * Runs a local NanoHTTPD server that serves a sliding window of a remote live HLS playlist. The
 * first request downloads the remote m3u8, and a single background thread then reloads it every
 * two seconds. Each successful request returns three entries starting at seq and advances seq by
 * one. A broadcast naming the same stream path sets isLiveStop, which ends the wait for new
 * entries. reload resets the window and the refresh task before taking a new URL, and release
 * stops the server, the executor and the receiver.
 */
package com.obvadex.renren.android.videochat.player;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import com.obvadex.renren.android.base.AppConfig;

import fi.iki.elonen.NanoHTTPD;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class HttpServer extends NanoHTTPD {
	private static final String TAG = "HttpServer";


	/**
	 * Index of the first entry in the next served window; reset sets it back to zero.
	 */
	private volatile int seq = 0;

	public static String LOCAL_URL = "http://127.0.0.1";
	private String mRemoteUrl;
	private String mTsPrefix;
	private volatile M3u8Model mModel;
	private final Activity mActivity;
	private volatile ScheduledFuture<?> future;
	private ScheduledExecutorService mExecutor = Executors.newScheduledThreadPool(1);
    private volatile boolean isLiveStop;
    public static String FC_LIVE_STOP_ACTION = "com.obvadex.renren.android.FC_LIVE_STOP_ACTION";
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
           String url = intent.getStringExtra("play_url");
           if (url != null && mRemoteUrl != null) {
               try {
               // The part of each URL from "live/" up to "hls/" identifies the stream, so
               // ".../live/abc/hls/i.m3u8" yields "live/abc/". If a marker is missing, substring
               // throws, the exception is caught below, and the flag stays unchanged.
               String oldUrl = mRemoteUrl.substring(mRemoteUrl.indexOf("live/"), mRemoteUrl.indexOf("hls/"));
               String newUrl = url.substring(url.indexOf("live/"), url.indexOf("hls/"));
               if (oldUrl.equals(newUrl)) {
                 isLiveStop = true;
               }
               }catch (Exception e) {
                  e.printStackTrace();
               }
           }
            Log.d(TAG, "onReceive: isLiveStop=" + isLiveStop + " url=" + url);
        }
    };
    public HttpServer(Activity activity, int port) {
		super(port);
		this.mActivity = activity;
		mActivity.registerReceiver(mReceiver, new IntentFilter(FC_LIVE_STOP_ACTION));
	}

	/**
	 * Clearing mModel makes the next serve call download again and schedule a fresh refresh task.
	 */
	private void reset() {
		if (future != null) {
			future.cancel(true);
		}
		mModel = null;
		seq = 0;
		isLiveStop = false;
	}

	public void setUrl(String url) {
        if (AppConfig.isDebug()) {
            url = url.replace("live.vendor.example", "ks3-cn-beijing.ksyun.com/bucket");
        }
		Log.d(TAG, "setUrl: " + url);
		this.mRemoteUrl = url;
		mTsPrefix = url.substring(0, url.lastIndexOf("/hls/") + 5);
	}

	private void getPlaylist() {
        try {
            URL url = new URL(mRemoteUrl);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setUseCaches(false);//移除对象缓存，如果不设置则会一直从缓存中读取。
            conn.connect();
            InputStream stream = conn.getInputStream();
            // The model is replaced whole; a failed download leaves the previous model in place.
            mModel = M3u8Model.createModel(stream, mTsPrefix);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

	public void reload(String url) {
		reset();
		setUrl(url);
	}

	public void release() {
		stop();
		if (mExecutor != null) {
			mExecutor.shutdown();
		}
		mActivity.unregisterReceiver(mReceiver);
	}
	
	long lastRequestTime;

    @Override
	public synchronized Response serve(IHTTPSession session) {
		long diff = System.currentTimeMillis() - lastRequestTime;
        // The upper bound skips the first request, where lastRequestTime is still 0.
        if (diff > 5000 && diff < 1000000) {
            Log.e("HttpServer1", "seq=" + seq + " ,buffer time = " + diff);
        }
		lastRequestTime = System.currentTimeMillis();
		if (mModel == null) {
			getPlaylist();
			future = mExecutor.scheduleAtFixedRate(new Runnable() {
				@Override
				public void run() {
					getPlaylist();
				}
			}, 2, 2, TimeUnit.SECONDS);
		}
		// the playlist is refreshed in the background, so work on one snapshot
		M3u8Model current = mModel;
		// The window needs seq + 3 entries in both lists, so with seq 4 each list must hold at
		// least 7.
		boolean modified = (current != null && current.infList.size() >= (this.seq + 3) && current.tsList.size() >= (this.seq + 3));
		Log.d(TAG, "modified= " + modified + " isLiveStop=" + isLiveStop);
		if (!modified) {
			int retry = 0;
			// It polls once a second for up to 20 tries and stops early when isLiveStop is set. An
			// interrupted sleep does not count as a try.
			while (!modified && retry < 20 && !isLiveStop) {
				try {
					Thread.sleep(1000);
					retry++;
					current = mModel;
					modified = (current != null && current.infList.size() >= (this.seq + 3) && current.tsList.size() >= (this.seq + 3));
					Log.d(TAG, "not modified retry " + retry);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
		Response response;
		if (modified) {
			// A new model carries the header fields and uses seq as its media sequence, so the
			// player sees the window move by one each time.
			M3u8Model model = new M3u8Model();
			model.header = current.header;
			model.version = current.version;
			model.duration = current.duration;
			model.sequence = seq;
			for (int i = seq; i < seq + 3; i++) {
				model.infList.add(current.infList.get(i));
				model.tsList.add(current.tsList.get(i));
			}
			seq++;
			String playlist = model.toString();
			Log.d(TAG, playlist + "\n************* ************************************************************************");
			response = newFixedLengthResponse(Response.Status.OK, "application/vnd.apple.mpegurl", playlist);
		} else {
			// When no window could be built, the reply is 404 and the periodic reload is
			// cancelled.
			response = newFixedLengthResponse(Response.Status.NOT_FOUND, NanoHTTPD.MIME_PLAINTEXT, "Error 404, file not found.");
			future.cancel(true);
		}
		// Both the playlist and the 404 reply carry the cross-origin header.
		response.addHeader("Access-Control-Allow-Origin", "*");
		return response;
	}
}
