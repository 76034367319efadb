/*
 * Queues INetRequest objects to be run, optionally with an int method and an ignorePerformDeactive
 * flag, and can stop or cancel.
 */
package com.obvadex.renren.net;

public interface INetProvider {
	void addRequest(INetRequest request, int method, boolean ignorePerformDeactive);

	void addRequest(INetRequest request, int method);

	void addRequest(INetRequest request, boolean ignorePerformDeactive);

	public void addRequest(INetRequest request);

	public void stop();

	public void cancel();
}
