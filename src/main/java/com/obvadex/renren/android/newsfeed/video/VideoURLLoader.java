/*
 * Requests a playable MP4 address for a video source from the server and hands the outcome to one
 * registered OnUrlFetched callback. fetchUrl records the source id in a lock-guarded set before
 * sending the request, and the response handler removes it, so isFecthingUrl reports whether a
 * request for that id is still outstanding. A non-empty mp4_url goes to fetchedUrl, while an empty
 * URL or a failed request shows a toast and goes to fetchedUrlError. The callback must be set
 * through setUrlFetcher before the response arrives, or the result is dropped.
 */
package com.obvadex.renren.android.newsfeed.video;

import android.text.TextUtils;
import android.view.View;

import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

import java.util.HashSet;
import java.util.Set;

public class VideoURLLoader  {
	
	/**
	 * Source ids with a request in flight. Because it is a set, fetching the same id twice keeps
	 * one entry, and the first response to return clears it.
	 */
	private Set<Long> mDownloadingArray = new HashSet<Long>();
	/**
	 * Guards every read and write of mDownloadingArray.
	 */
	private Object lock = new Object();
	private OnUrlFetched mUrlFetchedListener;
	public boolean isFecthingUrl(long videoSourceId) {
		synchronized (lock) {
			return mDownloadingArray.contains(videoSourceId);
		}
	}
	
	/**
	 * Only sourceId and uid go to the server; videoId and playedView are handed back unchanged in
	 * the callbacks so the caller can tell which view the result belongs to.
	 */
	public void fetchUrl(final long videoId,
	        final long uid,
	        final View playedView,
	        final long sourceId) {

		synchronized (lock) {
			mDownloadingArray.add(sourceId);
		}
		ServiceProvider.getShortVideoPath(sourceId, uid, 1, new INetResponse() {

            @Override
            public void response(INetRequest req, JsonValue res) {
	            JsonObject result = (JsonObject) res;
	            // The id is removed before the result is examined, so it is cleared on success and
	            // on error alike.
	            synchronized (lock) {
	            mDownloadingArray.remove(sourceId);
	            }
	            if (Methods.noError(req, result)) {
		            String mp4Url = result.getString("mp4_url");
		            // A reply without error but with an empty URL still counts as a failure: the
		            // toast always shows and fetchedUrlError is called if a listener is set.
		            if (TextUtils.isEmpty(mp4Url)) {
	                    Methods.showToast("\u89c6\u9891\u6b63\u5728\u5ba1\u6838", false);
		            	if (mUrlFetchedListener != null) {
		            		mUrlFetchedListener.fetchedUrlError(videoId,playedView,sourceId);
		            	}
		            } else {
		            	if (mUrlFetchedListener != null) {
		            		mUrlFetchedListener.fetchedUrl(videoId, uid,
		            				playedView, mp4Url,sourceId);
		            	}
		            }
	            } else {
	            	if (mUrlFetchedListener != null) {
	            		// The server's error_msg is preferred, with a fixed message as the
	            		// fallback when it is empty.
	            		String error_msg = result.getString("error_msg");
	            		Methods.showToast(TextUtils.isEmpty(error_msg) ? "\u7f51\u7edc\u51fa\u9519\uff0c\u8bf7\u91cd\u8bd5!" : error_msg, false);
	            		mUrlFetchedListener.fetchedUrlError(videoId,playedView,sourceId);
	            	}
	            }
            }

		}, false);

	}
	
	public void setUrlFetcher(OnUrlFetched urlFetcher) {
		this.mUrlFetchedListener = urlFetcher;
	}
	
	public interface OnUrlFetched {
		public void fetchedUrl(long videoId, long uid,
				View playedView, String url,long sourceId);
		public void fetchedUrlError(long videoId,View playedView,long sourceId);
	}

}
