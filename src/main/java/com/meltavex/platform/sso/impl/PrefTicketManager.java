/*
 * Persists the whole Ticket and the current UserBasic in a private SharedPreferences file, each
 * turned into a string by Serializer. The ticket is stored under the access token key and the user
 * under the UserBasic class name. Both are cached in fields and reloaded lazily while those fields
 * are null. Validity comes from the Ticket's own creation time, and clearTiket drops both objects
 * from memory and from preferences.
 */
package com.meltavex.platform.sso.impl;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.meltavex.platform.sso.IAppSessionManager;
import com.meltavex.platform.sso.bean.Ticket;
import com.meltavex.platform.sso.bean.UserBasic;
import com.meltavex.platform.sso.util.Serializer;

import java.io.IOException;

public class PrefTicketManager implements IAppSessionManager {

	private Ticket mTicket;
	
	private UserBasic mUser;

	private Context mContext;
	
	private static PrefTicketManager instance;

	private PrefTicketManager(Context mContext) {
		super();
		this.mContext = mContext;
		readTicket();
	}
	
	public static PrefTicketManager getInstance(Context mContext){
		if(instance==null){
			instance= new PrefTicketManager(mContext);
		}
		return instance;
	}
	
	public String getTicket() {
		if (mTicket == null) {
			readTicket();
		}
		// Returns null when no ticket could be loaded; otherwise it returns just the ticket
		// string.
		return mTicket==null?null:mTicket.getTicket();
	}

	public void createTicket(String accessToken, long createTime) {
		updateTicket(accessToken, true, createTime);
	}

	public void refreshTicket(String accessToken, long createTime) {
		updateTicket(accessToken, true, createTime);
	}
	
	public void clearTiket(){
		checkContext();
		mTicket = null;
		mUser = null;
		SharedPreferences config = mContext.getSharedPreferences(RENREN_SSO_CONFIG, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = config.edit();
		editor.remove(RENREN_SSO_CONFIG_ACCESS_TOKEN);
		editor.remove(UserBasic.class.getName());
		editor.commit();
	}

	private void readTicket() {
		checkContext();
		SharedPreferences config = mContext.getSharedPreferences(RENREN_SSO_CONFIG, Context.MODE_PRIVATE);
		String value = config.getString(RENREN_SSO_CONFIG_ACCESS_TOKEN, "");
		// A failed deserialization is logged and leaves mTicket unchanged, which is null when
		// called from the constructor or from getTicket.
		try {
			mTicket = (Ticket)Serializer.deSerialize(value);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void updateTicket(String accessToken, boolean saveToFile, long createTime) {
		if (accessToken == null || accessToken.length() < 1) {
			return;
		}
		// Token and time are wrapped into a fresh Ticket, so the cached and stored copies carry
		// the given creation time.
		Ticket ticket = new Ticket();
		ticket.setTicket(accessToken);
		ticket.setCreateTime(createTime);
		
		this.mTicket = ticket;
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
	
	private void storeObject(String key, Object obj){
		checkContext();
		SharedPreferences config = mContext.getSharedPreferences(RENREN_SSO_CONFIG, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = config.edit();
		if (obj != null) {
			String s =null;
			try {
				s = Serializer.serialize(obj);
			} catch (IOException e) {
				e.printStackTrace();
			}
			// If serialization fails, s stays null and that null is written under the key.
			editor.putString(key, s);
		} else {
			editor.remove(key);
		}
		editor.commit();
	}
	
	private Object getObject(String key){
		checkContext();
		SharedPreferences config = mContext.getSharedPreferences(RENREN_SSO_CONFIG, Context.MODE_PRIVATE);
		// A missing key is read as an empty string, and any deserialization failure returns null
		// instead of throwing.
		String value = config.getString(key, "");
		try {
			return Serializer.deSerialize(value);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	private void storeTicket() {
		checkContext();
		SharedPreferences config = mContext.getSharedPreferences(RENREN_SSO_CONFIG, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = config.edit();
		if (mTicket != null) {
			String s = null;
			try {
				s = Serializer.serialize(mTicket);
			} catch (IOException e) {
				e.printStackTrace();
			}
			editor.putString(RENREN_SSO_CONFIG_ACCESS_TOKEN, s);
		} else {
			clearTiket();
		}
		editor.commit();
	}

	public long getLastRefreshTime() {
		// A value of 0 means no ticket is held.
		return mTicket == null ? 0 : mTicket.getCreateTime();
	}

	public boolean isValid() {
		long now = System.currentTimeMillis();
		// Without a ticket this is false. A ticket made 31 days ago differs by 2,678,400,000 ms,
		// which is over the 2,592,000,000 ms limit, so it is invalid.
		return mTicket!=null?(now - mTicket.getCreateTime() < EXPIRETIME):false;
	}

	@Override
	public Ticket getTicketT() {
		return mTicket;
	}

	@Override
	public void createTicket(Ticket ticket) {
		// A null ticket is ignored; otherwise its fields take the same path as the string form and
		// replace the stored ticket.
		if(ticket==null){
			return;
		}
		createTicket(ticket.getTicket(), ticket.getCreateTime());
	}

	@Override
	public void refreshTicket(Ticket ticket) {
		updateTicket(ticket.getTicket(), true, ticket.getCreateTime());
	}

	@Override
	public UserBasic getUser() {
		if(mUser==null){
			mUser = (UserBasic)getObject(UserBasic.class.getName());
		}
		return mUser;
	}

	@Override
	public void setUser(UserBasic bean) {
		mUser = bean;
		// Storing null removes the user entry.
		storeObject(UserBasic.class.getName(), bean);
	}
	

}
