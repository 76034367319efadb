/*
 * Hands out one process-wide sign-on engine, online or local, and caches it in a static field so
 * later calls return that same engine.
 */
package com.meltavex.platform.sso;

import android.content.Context;

import com.meltavex.platform.sso.impl.OnLineSingleSignOnImpl;
import com.meltavex.platform.sso.impl.SingleSignOnImpl;

/**
 * SSO登录引擎
 */
public class SsoFactory {


	private static ISingleSignOn instance;
	
	public static final String ONLINEIMPL="OnLineSingleSignOnImpl";
	public static final String LOCALIMPL="SingleSignOnImpl";
	
	public static ISingleSignOn getSSO(Context context){
		if(instance!=null){
			return instance;
		}else{
			instance = OnLineSingleSignOnImpl.getInstance(context);
			return instance;
		}
	}
	
	/**
	 * The type matters only while nothing is cached; after that the cached engine comes back
	 * whatever type is passed. A type matching neither constant returns null, and a null type
	 * throws.
	 */
	public static ISingleSignOn getSSO(String type, Context context){
		if(instance!=null){
			return instance;
		}else{
			if(type.equals(ONLINEIMPL)){
				instance = OnLineSingleSignOnImpl.getInstance(context);
			}
			if(type.equals(LOCALIMPL)){
				instance = SingleSignOnImpl.getInstance(context);
			}
			return instance;
		}
	}
	
}
