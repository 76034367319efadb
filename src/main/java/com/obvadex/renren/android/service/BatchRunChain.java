/*
 * Collects network requests through chained addRequest calls and passes them all to
 * ServiceProvider.batchRun in a single call when end runs. Null requests are skipped, and an empty
 * chain sends nothing.
 */
package com.obvadex.renren.android.service;

import com.obvadex.renren.net.INetRequest;

import java.util.ArrayList;

public class BatchRunChain {

	private static final String TAG = "BatchRunChain";
	private ArrayList<INetRequest> mINetRequestList = new ArrayList<INetRequest>(15);
	
	private BatchRunChain(){
		
	}
	public static BatchRunChain newInstance(){
		return new BatchRunChain();
	}
	
	public BatchRunChain addRequest(INetRequest request){
		if(request != null){
			this.mINetRequestList.add(request);
		}
		return this;
	}
	
	public void end(){
		if(this.mINetRequestList.size() == 0){
			return;
		}
		INetRequest[] requests = new INetRequest[this.mINetRequestList.size()];
		this.mINetRequestList.toArray(requests);
		ServiceProvider.batchRun(requests);
	}
	
}
