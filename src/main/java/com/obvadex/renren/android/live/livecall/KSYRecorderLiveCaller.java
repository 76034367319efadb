/*
 * Caller-side live caller that drives a streamer owned elsewhere. It stores the given streamer,
 * view and auth URL and leaves pause and resume empty, so the preview lifecycle stays with the
 * owner. It never releases the streamer.
 */
package com.obvadex.renren.android.live.livecall;

import android.view.SurfaceView;

import com.ksyun.media.rtc.kit.KSYRtcStreamer;

public class KSYRecorderLiveCaller extends KSYLiveCaller
{
	private static final String TAG = "KSYRecorderLiveCaller";
	private KSYRtcStreamer mStreamer;
	private String mAuthUrl;
	private SurfaceView mSurfaceView;

	public KSYRecorderLiveCaller(KSYRtcStreamer streamer, SurfaceView surfaceView, String authUrl)
	{
		mSurfaceView = surfaceView;
		mStreamer = streamer;
		mAuthUrl = authUrl;
	}

	@Override
	protected SurfaceView getSurfaceView()
	{
		return mSurfaceView;
	}

	@Override
	protected KSYRtcStreamer getStreamer()
	{
		return mStreamer;
	}


	/**
	 * false keeps the local camera on the main screen during a call.
	 */
	@Override
	protected boolean isCalleeMode()
	{
		return false;
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
	}

	@Override
	public void onPause()
	{
	}

	@Override
	public void onResume()
	{
	}

	@Override
	protected String getLiveCallAuthUrl()
	{
		return mAuthUrl;
	}

}
