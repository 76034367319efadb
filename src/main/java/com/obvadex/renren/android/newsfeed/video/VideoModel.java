/*
 * Holds one feed item's video data (cover URL, id and playing state) and relays player callbacks
 * to a single registered observer. Each callback acts only when its id equals mUgcId and an
 * observer is set; otherwise it is ignored and mState stays unchanged. It forwards a code to the
 * observer: -2 error, 1 completion, 2 paused, 3 start, 4 loading, 5 stop, 6 download progress, 7
 * prepared, 8 stopped. fitDatas redraws a SquareRectView from the cover and the current mState.
 */
package com.obvadex.renren.android.newsfeed.video;

import android.util.Log;

import com.obvadex.renren.android.newsfeed.video.VideoPlayerController.MediaplayerCallback;
import com.obvadex.renren.android.newsfeed.video.VideoPlayerController.PlayingState;

import java.io.Serializable;

public class VideoModel implements MediaplayerCallback,VideoSubject,Serializable {
	public PlayingState mState = PlayingState.IDLE;
	public String mCoverUrl;
	public long mUgcId;
	/**
	 * Only one observer is held, so registerObserver replaces any earlier one.
	 */
	private VideoObserver mObserver;
	public void fitDatas(SquareRectView view){
		if(view != null){
			view.setImage(mCoverUrl);
			// Any state other than these four leaves the view's state display unchanged.
			if(mState == PlayingState.IDLE){
				view.setStateIdle(false);
			}else if(mState == PlayingState.LOADING){
				view.setStateLoading(false);
			}else if(mState == PlayingState.PAUSING){
				view.setStatePaused(false);
			}else if(mState == PlayingState.PLAYING){
				view.setStatePlaying(false);
			}
		}
	}

	@Override
	public void onError(long id) {
		if(this.mUgcId == id && mObserver != null){
			// The observer runs before mState resets to IDLE, so during the callback it still sees
			// the previous state.
			mObserver.invoke(-2,null);
			mState = PlayingState.IDLE;
		}
	}

	@Override
	public void onCompletion(long id) {
		Log.d("lee","onplaying complete " + id);
		if(this.mUgcId == id && mObserver != null){
			mObserver.invoke(1,null);
			mState = PlayingState.IDLE;
		}
	}

	@Override
	public void onPlayingPaused(long id) {
		if(this.mUgcId == id && mObserver != null){
			mObserver.invoke(2,null);
			mState = PlayingState.PAUSING;
		}
	}

	@Override
	public void onPlayingStart(long id) {
		Log.d("lee","onplaying start " + id);
		if(this.mUgcId == id && mObserver != null){
			// mState is set before invoking, so the observer already sees PLAYING.
			mState = PlayingState.PLAYING;
			mObserver.invoke(3,null);
		}
	}

	@Override
	public void onSizeChanged(long id) {

	}

	@Override
	public void registerObserver(VideoObserver listener) {
		mObserver = listener;
	}

	@Override
	public void unRegisterObserver(VideoObserver listener) {
		// The observer is cleared only if it is the same instance, so a late unregister from an
		// old observer keeps a newer one.
		if(mObserver == listener){
			mObserver = null;
		}
	}

	@Override
	public void onPlayingStop(long id) {
		Log.d("lee","onplaying stop " + id);
		if(this.mUgcId == id  && mObserver != null){
			mState = PlayingState.IDLE;
			mObserver.invoke(5,null);
		}
	}

	@Override
	public void onPrepared(long id) {
		if(this.mUgcId == id  && mObserver != null){
			// onPrepared and onStoped notify the observer without changing mState.
			mObserver.invoke(7,null);
		}
	}

	@Override
	public void notify(int state, Object param) {

	}

	@Override
	public void onStoped(long id) {
		if(this.mUgcId == id  && mObserver != null){
			mObserver.invoke(8,null);
		}
	}

	@Override
	public void onPlayingLoading(long id) {
		if(this.mUgcId == id  && mObserver != null){
			mState = PlayingState.LOADING;
			mObserver.invoke(4,null);
		}
	}

	@Override
	public void onDownloadProgress(long id, int progress) {
		if (this.mUgcId == id && mObserver != null) {
			// The progress value reaches the observer boxed as its param.
			mObserver.invoke(6, progress);
		}
	}
}
