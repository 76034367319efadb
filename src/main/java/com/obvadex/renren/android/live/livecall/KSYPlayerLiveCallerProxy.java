/*
 * Wraps a KSYPlayerLiveCaller in a Fragment so its lifetime follows a container view in the given
 * activity. register and unRegister add or remove the fragment itself. The real caller is created
 * in onViewCreated, registers through its own onInfo path and is destroyed in onDestroyView. Until
 * the view exists, the call operations do nothing and return false or null. Events from the caller
 * pass through onLiveCallerCallback, which slides the display view on or off screen before
 * forwarding the event to the outer callback.
 */
package com.obvadex.renren.android.live.livecall;

import android.opengl.GLSurfaceView;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.ui.view.LogMonitor;
import com.obvadex.renren.android.utils.Variables;

public class KSYPlayerLiveCallerProxy extends Fragment implements ILiveCaller,
		OnKSYLiveCallerCallback
{
	private static final String TAG = "KSYLiveCallerProxy";

	private String mAuthUrl;

	private GLSurfaceView mDisplayView;

	private ILiveCaller mLiveCaller;

	private OnKSYLiveCallerCallback mCallback;

	private FragmentActivity mActivity;

	private int mContainerID;

	/**
	 * The fragment is not attached here; call register to add it to containerID.
	 */
	public static KSYPlayerLiveCallerProxy build(FragmentActivity activity, int containerID, String authStr)
	{
		KSYPlayerLiveCallerProxy proxy = new KSYPlayerLiveCallerProxy();
		proxy.setActivity(activity);
		proxy.setContainer(containerID);
		proxy.setAuthStr(authStr);
		return proxy;
	}

	public void setActivity(FragmentActivity activity){
		mActivity = activity;
	}

	public void setContainer(int containerID){
		mContainerID = containerID;
	}

	public void setAuthStr(String authStr){
		mAuthUrl = authStr;
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// The display starts shifted right by the portrait screen width, which places it off
		// screen, and moves to 0 only once a call starts (event 4).
		View view = inflater.inflate(R.layout.ksy_player_live_caller_layout, null);
		mDisplayView = (GLSurfaceView) view.findViewById(R.id.live_caller_surface);
		// setZOrderMediaOverlay places this surface above other surface views in the window.
		mDisplayView.setZOrderMediaOverlay(true);
		mDisplayView.setTranslationX(Variables.screenWidthForPortrait);
		return view;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		// Created here, not in build, because it needs the inflated display view. The proxy
		// registers itself as callback so every event passes through onLiveCallerCallback.
		mLiveCaller = new KSYPlayerLiveCaller(mActivity, mDisplayView, mAuthUrl);
		mLiveCaller.setOnLiveCallerCallback(this);
	}

	@Override
	public void onResume()
	{
		Log.d(TAG, "onResume");
		LogMonitor.INSTANCE.log(TAG + " onResume");
		super.onResume();
		if (mLiveCaller != null)
		{
			mLiveCaller.onResume();
		}
	}

	@Override
	public void onPause()
	{
		Log.d(TAG, "onPause");
		LogMonitor.INSTANCE.log(TAG + " onPause");
		super.onPause();
		if (mLiveCaller != null)
		{
			mLiveCaller.onPause();
		}
	}

	/**
	 * The inner caller is destroyed and nulled, and the outer callback is dropped, so later calls
	 * fall back to false or null and no events are forwarded.
	 */
	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
		Log.d(TAG, "onDestroyView");
		LogMonitor.INSTANCE.log(TAG + " onDestroy");
		super.onDestroy();
		if (mLiveCaller != null)
		{
			mLiveCaller.onDestroy();
			mLiveCaller = null;
		}
		mCallback = null;
	}

	@Override
	public void register()
	{
		if (mActivity != null)
		{
			// commitAllowingStateLoss lets the add go through even after the activity has saved
			// its state; the trade-off is that the transaction can be lost on restore.
			mActivity.getSupportFragmentManager().beginTransaction().add(mContainerID, this).commitAllowingStateLoss();
		}
	}

	@Override
	public void unRegister()
	{
		if (mActivity != null)
		{
			mActivity.getSupportFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
		}
	}

	/**
	 * Reports false until the view exists and the inner caller has finished registering.
	 */
	@Override
	public boolean isRegisterd()
	{
		if (mLiveCaller != null)
		{
			return mLiveCaller.isRegisterd();
		}
		return false;
	}

	@Override
	public void setOnLiveCallerCallback(OnKSYLiveCallerCallback mCallback)
	{
		this.mCallback = mCallback;
	}

	@Override
	public boolean startCall(String remoteID)
	{
		if (mLiveCaller != null)
		{
			return mLiveCaller.startCall(remoteID);
		}
		return false;
	}

	@Override
	public boolean stopCall()
	{
		if (mLiveCaller != null)
		{
			return mLiveCaller.stopCall();
		}
		return false;
	}

	@Override
	public boolean answerCall()
	{
		if (mLiveCaller != null)
		{
			return mLiveCaller.answerCall();
		}
		return false;
	}

	@Override
	public boolean rejectCall()
	{
		if (mLiveCaller != null)
		{
			return mLiveCaller.rejectCall();
		}
		return false;
	}

	@Override
	public boolean isOnCalling()
	{
		if (mLiveCaller != null)
		{
			return mLiveCaller.isOnCalling();
		}
		return false;
	}

	@Override
	public void switchCamera()
	{
		if (mLiveCaller != null)
		{
			mLiveCaller.switchCamera();
		}
	}

	@Override
	public LiveCallConfig.LiveCallWinRect getLiveCallWinRect()
	{
		if (mLiveCaller != null)
		{
			return mLiveCaller.getLiveCallWinRect();
		}
		// null until the view is created, so callers must handle it.
		return null;
	}

	@Override
	public void onNetAvailable()
	{
		if (mLiveCaller != null)
		{
			mLiveCaller.onNetAvailable();
		}
	}

	@Override
	public void onNetUnavailable()
	{
		if (mLiveCaller != null)
		{
			mLiveCaller.onNetUnavailable();
		}
	}

	@Override
	public void onLiveCallerCallback(int callbackType, Object... param)
	{
		// Events 3, 5 and 7 move the display off screen again; other codes leave it in place.
		// Every code is forwarded unchanged.
		switch (callbackType)
		{
			case 4:
				// 接通后才显示callee界面
				mDisplayView.setTranslationX(0.0f);
				break;
			case 3:
			case 5:
				mDisplayView.setTranslationX(Variables.screenWidthForPortrait);
				break;
			case 7:
				mDisplayView.setTranslationX(Variables.screenWidthForPortrait);
				break;
		}
		notifyCallback(callbackType, param);
	}

	private void notifyCallback(int callbackType, Object... param)
	{
		if (mCallback != null)
		{
			mCallback.onLiveCallerCallback(callbackType, param);
		}
	}
}
