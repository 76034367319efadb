/*
 * Declares what a live call client offers: registering with the call service, placing, answering,
 * rejecting and ending calls, switching camera, and receiving network and lifecycle events from
 * its host.
 */
package com.obvadex.renren.android.live.livecall;

public interface ILiveCaller
{
	public void register();

	public void unRegister();

	public boolean isRegisterd();

	public void setOnLiveCallerCallback(OnKSYLiveCallerCallback mCallback);

	public boolean startCall(String remoteID);

	public boolean stopCall();

	public boolean answerCall();

	public boolean rejectCall();

	public boolean isOnCalling();

	public void switchCamera();

	public LiveCallConfig.LiveCallWinRect getLiveCallWinRect();

	public void onNetAvailable();

	public void onNetUnavailable();

	public void onResume();

	public void onPause();

	public void onDestroy();
}
