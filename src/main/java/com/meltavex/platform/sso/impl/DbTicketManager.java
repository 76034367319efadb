/*
 * Keeps the ticket string and its creation time as two plain entries in a private
 * SharedPreferences file. It loads them once when the singleton is built and writes both on every
 * create or refresh. The in-memory fields mirror the stored entries: clearTiket resets both, and
 * isValid compares the stored time against EXPIRETIME.
 */
package com.meltavex.platform.sso.impl;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.meltavex.platform.sso.IAppSessionManager;
import com.meltavex.platform.sso.bean.Ticket;
import com.meltavex.platform.sso.bean.UserBasic;

public class DbTicketManager implements IAppSessionManager {

	private String mTicket;

	private Long mUpdateTime;

	private Context mContext;
	
	private static DbTicketManager instance;

	private DbTicketManager(Context mContext) {
		super();
		this.mContext = mContext;
		readTicket();
	}
	
	/**
	 * Only the first caller's Context is kept; contexts passed on later calls are ignored.
	 */
	public static DbTicketManager getInstance(Context mContext){
		if(instance==null){
			instance= new DbTicketManager(mContext);
		}
		return instance;
	}
	
	public String getTicket() {
		if (mTicket == null) {
			readTicket();
		}
		return mTicket;
	}

	public void createTicket(String accessToken, long createTime) {
		updateTicket(accessToken, true, createTime);
	}

	public void refreshTicket(String accessToken, long createTime) {
		updateTicket(accessToken, true, createTime);
	}
	
	public void clearTiket(){
		checkContext();
		SharedPreferences config = mContext.getSharedPreferences(RENREN_SSO_CONFIG, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = config.edit();
		editor.remove(RENREN_SSO_CONFIG_ACCESS_TOKEN);
		editor.remove(RENREN_SSO_CONFIG_CREATE_TIME);
		editor.commit();
		// An empty string rather than null keeps getTicket from rereading preferences after a
		// clear, and -1 matches the default that readTicket uses.
		mTicket = "";
		mUpdateTime = -1L;
	}

	private void readTicket() {
		checkContext();
		SharedPreferences config = mContext.getSharedPreferences(RENREN_SSO_CONFIG, Context.MODE_PRIVATE);
		// Absent entries give an empty ticket and a time of -1. isValid then sees now minus -1,
		// which is far above 30 days, so the ticket counts as expired.
		mTicket = config.getString(RENREN_SSO_CONFIG_ACCESS_TOKEN, "");
		mUpdateTime = config.getLong(RENREN_SSO_CONFIG_CREATE_TIME, -1);
	}

	private void updateTicket(String accessToken, boolean saveToFile, long createTime) {
		// A null or empty token is ignored, so the stored ticket and time stay as they were.
		if (accessToken == null || accessToken.length() < 1) {
			return;
		}
		this.mTicket = accessToken;
		mUpdateTime = createTime;
		if (saveToFile) {
			storeTicket();
		} else {
			clearTiket();
		}
	}

	private void checkContext() {
		if (mContext == null) {
			Log.e(RENREN_SSO_CONFIG, "Context不能为null");
			throw new RuntimeException("Context不能为null");
		}
	}

	private void storeTicket() {
		checkContext();
		SharedPreferences config = mContext.getSharedPreferences(RENREN_SSO_CONFIG, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = config.edit();
		if (mTicket != null) {
			editor.putString(RENREN_SSO_CONFIG_ACCESS_TOKEN, mTicket);
			editor.putLong(RENREN_SSO_CONFIG_CREATE_TIME, mUpdateTime);
		} else {
			clearTiket();
		}
		editor.commit();
	}

	public long getLastRefreshTime() {
		return mUpdateTime;
	}

	public boolean isValid() {
		long now = System.currentTimeMillis();
		// For a ticket created at time T, this holds until T plus 2,592,000,000 ms.
		return (now - mUpdateTime < EXPIRETIME);
	}

	@Override
	public Ticket getTicketT() {
		return null;
	}

	@Override
	public void createTicket(Ticket ticket) {
		
	}

	@Override
	public void refreshTicket(Ticket ticket) {
		
	}

	@Override
	public UserBasic getUser() {
		
		
		return null;
	}

	@Override
	public void setUser(UserBasic bean) {
		
	}
	

}
