/*
 * Offline sign-on engine that fakes a login by minting a random UUID ticket. It saves that ticket
 * through the same PrefTicketManager singleton the online engine uses, keeps no user and never
 * refreshes.
 */
package com.meltavex.platform.sso.impl;

import android.content.Context;

import java.util.UUID;

import com.meltavex.platform.sso.IAppSessionManager;
import com.meltavex.platform.sso.ISingleSignOn;
import com.meltavex.platform.sso.bean.Ticket;
import com.meltavex.platform.sso.bean.UserBasic;
import com.meltavex.platform.sso.listener.LoginListener;
import com.meltavex.platform.sso.listener.RefreshTicketListener;
import com.meltavex.platform.sso.util.RequestUtil;

/**
 * 
 * 单点登录本地引擎
 * <p>
 * 该实现类默认使用SharedPref存储ticket等信息
 * 
 *
 */

public class SingleSignOnImpl implements ISingleSignOn {

	private static SingleSignOnImpl instance;
	
	private static IAppSessionManager mTicketManager;

	private SingleSignOnImpl(Context context) {
		super();
		mTicketManager = PrefTicketManager.getInstance(context);
	}
	
	public static SingleSignOnImpl getInstance(Context context){
		if(instance==null){
			instance = new SingleSignOnImpl(context);
		}
		return instance;
	}

	/**
	 * Username, password and listener are ignored: any call logs in unless storing throws, and the
	 * listener is never called.
	 */
	public boolean userLogin(String userName, String password, LoginListener listener) {
		try {
			String ticket = UUID.randomUUID().toString();
			mTicketManager.createTicket(ticket,System.currentTimeMillis());
		} catch (Exception e) {
			return false;
		}
		return true;
	}

	public boolean userLogout() {
		mTicketManager.clearTiket();
		return true;
	}

	public boolean isUserLogin() {
		// Unlike the online engine, any non-empty stored ticket counts as logged in, with no age
		// check against EXPIRETIME.
		if (!RequestUtil.isStringEmpty(mTicketManager.getTicket())) {
			return true;
		}
		return false;
	}

	public Ticket getTicket() {
		return mTicketManager.getTicketT();
	}

	public boolean refreshTicket(RefreshTicketListener listener) {
		// 本地引擎不刷新ticket
		return false;
	}

	@Override
	public UserBasic getUser() {
		// 服务器本地引擎未保存用户基本信息
		return null;
	}
}
