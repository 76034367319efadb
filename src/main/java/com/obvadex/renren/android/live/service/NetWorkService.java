/*
 * Shows the fixed toast text whenever NetworkUtil reports a network type other than -1 or 1;
 * nothing is returned.
 */
package com.obvadex.renren.android.live.service;

import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.utils.Methods;
import com.meltavex.networkdetection.Utils.NetworkUtil;

public class NetWorkService {
	/**
	 * The field is public and non-final, so any caller can change the text that checkNetWork
	 * shows.
	 */
	public static String message = "主人，友情提示：现在木有WiFi哦~";
	
	/**
	 * 检测网络状态
	 */
	public static void checkNetWork(){
		int netType = NetworkUtil.getNetworkType(RenrenApplication.getContext());
		if(netType != -1 && netType != 1)
		{
			Methods.showToast(message, true);
		}
	}
}
