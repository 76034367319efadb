/*
 * Signs a user in against a remote login service and keeps the resulting ticket and user in the
 * shared PrefTicketManager. Login and refresh both send a Bundle of parameters, plus the device's
 * Android ID, through RequestUtil. Each response is parsed as URL parameters into a Ticket and a
 * UserBasic. Results reach the caller only through the listener, and the boolean return only says
 * whether the request could be issued. A user counts as logged in while the stored ticket is
 * younger than EXPIRETIME.
 */
package com.meltavex.platform.sso.impl;

import android.content.Context;
import android.os.Bundle;
import android.provider.Settings;

import com.meltavex.platform.sso.IAppSessionManager;
import com.meltavex.platform.sso.ISingleSignOn;
import com.meltavex.platform.sso.bean.Ticket;
import com.meltavex.platform.sso.bean.UserBasic;
import com.meltavex.platform.sso.exception.RenrenSSOError;
import com.meltavex.platform.sso.listener.LoginListener;
import com.meltavex.platform.sso.listener.RefreshTicketListener;
import com.meltavex.platform.sso.listener.RequestListener;
import com.meltavex.platform.sso.util.RequestUtil;

/**
 * 
 * 单点登录在线引擎
 * <p>
 * 该实现类默认使用SharedPref存储ticket等信息
 * 
 *
 */

public class OnLineSingleSignOnImpl implements ISingleSignOn {

	private static OnLineSingleSignOnImpl mInstance;

	private static IAppSessionManager mTicketManager;
	
	/**
	 * 手机id
	 */
	private String mAndroidId;

	private OnLineSingleSignOnImpl(Context context) {
		super();
		mTicketManager = PrefTicketManager.getInstance(context);
		setAndroidId(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
	}

	public static OnLineSingleSignOnImpl getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new OnLineSingleSignOnImpl(context);
		}
		return mInstance;
	}

	/**
	 * Returns true once the request has been handed to RequestUtil without throwing, not when the
	 * login succeeded; success or failure arrives through the listener.
	 */
	public boolean userLogin(String userName, String password, final LoginListener listener) {
		try {
			Bundle parameters = new Bundle();
			parameters.putString("user", userName);
			// The password is sent as an MD5 hash computed by RequestUtil.
			parameters.putString("password", RequestUtil.md5(password));
			parameters.putString("android_id", mAndroidId);
			if(listener!=null){
				// onStart receives the exact parameters before the request is made.
				listener.onStart(parameters);
			}
			new RequestUtil().request(parameters, new RequestListener() {
				
				public void onComplete(String responseStr) {
					Ticket ticket = getTicketFromUrl(responseStr);
					UserBasic user = getUserBasicFromUrl(responseStr);
					// A response without a non-empty ticket counts as a failure, and nothing is
					// stored.
					if (ticket != null && ticket.getTicket() != null && ticket.getTicket().length() > 0) {
						mTicketManager.createTicket(ticket);
						mTicketManager.setUser(user);
						Bundle b=new Bundle();
						// The listener's Bundle keys each object by its class name, so receivers
						// look up the user and the ticket under those names.
						b.putSerializable(user.getClass().getName(), user);
						b.putSerializable(ticket.getClass().getName(), ticket);
						if(listener!=null){
							listener.onComplete(b);
						}
					} else {
						if(listener!=null){
							listener.onRenrenError(new RenrenSSOError("error", "解析不到用户！请重新登录",null));
						}
					}
				}
				
				public void onRenrenError(RenrenSSOError error) {
					if(listener!=null){
						listener.onRenrenError(error);
					}
				}
				
				public void onFault(Throwable fault) {
					if(listener!=null){
						listener.onFault(fault);
					}
				}
			}, "https://login.api.platform.example/ssoLogin/login");
		} catch (Exception e) {
			return false;
		}
		return true;
	}

	public boolean refreshTicket(final RefreshTicketListener listener) {
		// Refreshing needs a ticket still inside the 30-day window; an expired session has to log
		// in again.
		if(!isUserLogin()){
			return false;
		}
		try {
			Bundle parameters = new Bundle();
			parameters.putString("ticket", getTicket().getTicket());
			parameters.putString("uid", getUser().getUserId());
			parameters.putString("android_id", mAndroidId);
			if(listener!=null){
				listener.onStart(parameters);
			}
			new RequestUtil().request(parameters, new RequestListener() {
				
				public void onComplete(String responseStr) {
					UserBasic user = getUserBasicFromUrl(responseStr);
					if (user != null) {
						Ticket ticket = getTicketFromUrl(responseStr);
						// The ticket is replaced only when the response carries a non-empty one.
						// Because getTicketFromUrl stamps the current time, a replacement restarts
						// the 30-day window. The user is passed to the listener but is not stored
						// again.
						if (ticket != null && ticket.getTicket() != null && ticket.getTicket().length() > 0) {
							mTicketManager.createTicket(ticket);
						}
						Bundle b=new Bundle();
						b.putSerializable(user.getClass().getName(), user);
						if(listener!=null){
							listener.onComplete(b);
						}
					} else {
						if(listener!=null){
							listener.onRenrenError(new RenrenSSOError("error", "解析不到用户！请重新登录",null));
						}
					}
				}
				
				public void onRenrenError(RenrenSSOError error) {
					if(listener!=null){
						listener.onRenrenError(error);
					}
				}
				
				public void onFault(Throwable fault) {
					if(listener!=null){
						listener.onFault(fault);
					}
				}
			}, "https://login.api.platform.example/ssoLogin/refresh");
		} catch (Exception e) {
			if(listener!=null){
				listener.onRenrenError(new RenrenSSOError("网络连接出错！"));
			}
			return false;
		}
		return true;
	}

	public boolean userLogout() {
		mTicketManager.clearTiket();
		return true;
	}

	public boolean isUserLogin() {
		return mTicketManager.isValid();
	}

	public Ticket getTicket() {
		return mTicketManager.getTicketT();
	}

	public UserBasic getUser() {
		return mTicketManager.getUser();
	}
	
	/**
	 * The creation time is the local clock at parse time, not a value from the response; a null
	 * parse result gives a null ticket.
	 */
	private Ticket getTicketFromUrl(String url) {
		Bundle bundle = RequestUtil.parseUrl(url);
		Ticket at = null;
		if (bundle != null) {
			at = new Ticket();
			at.setTicket(bundle.getString("ticket"));
			at.setCreateTime(System.currentTimeMillis());
		}
		return at;
	}
	
	private UserBasic getUserBasicFromUrl(String url){
		Bundle b = RequestUtil.parseUrl(url);
		UserBasic u = null;
		// If parsing yields no Bundle, the resulting exception is swallowed and null is returned.
		// A Bundle that lacks uid or uname still produces a user whose fields are null.
		try {
			String uid = b.getString("uid");
			String name = b.getString("uname");
			u = new UserBasic();
			u.setUserId(uid);
			u.setUserName(name);
		} catch (Exception e) {
			//do nothing
		}
		return u;
	}

	public void setAndroidId(String mAndroidId) {
		this.mAndroidId = mAndroidId;
	}
	
	public String getAndroidId(){
		return mAndroidId;
	}
}
