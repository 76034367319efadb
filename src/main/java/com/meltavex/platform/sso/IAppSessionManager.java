/*
 * Contract for the store that keeps one sign-on ticket, its creation time and the current user.
 * The sign-on engines use it to persist a login and to judge whether the ticket is still younger
 * than EXPIRETIME. That limit is 30 days, or 2,592,000,000 ms, and the 30L forces long arithmetic
 * because the value is above the int range.
 */
package com.meltavex.platform.sso;

import com.meltavex.platform.sso.bean.Ticket;
import com.meltavex.platform.sso.bean.UserBasic;

public interface IAppSessionManager {
	
	/**
	 * ticket的保存时间 默认一个月
	 */
	public static final long EXPIRETIME = 30L*24*60*60*1000;
	
	public static final String RENREN_SSO_CONFIG = "renren_sso_config";
	
	/**
	 * Key for the stored ticket: PrefTicketManager writes a serialized Ticket under it,
	 * DbTicketManager the bare ticket string.
	 */
	public static final String RENREN_SSO_CONFIG_ACCESS_TOKEN = "renren_sso_config_tiket";
	
	@Deprecated
	public static final String RENREN_SSO_CONFIG_CREATE_TIME = "renren_sso_config_create_time";
	
	@Deprecated
	public String getTicket();

	public Ticket getTicketT();
	
	@Deprecated
	public void createTicket(String accessToken,long createTime);
	
	public void createTicket(Ticket ticket);
	
	@Deprecated
	public void refreshTicket(String accessToken,long createTime);
	
	public void refreshTicket(Ticket ticket);
	
	public void clearTiket();
	
	/**
	 * 获取上次刷新ticket的时间
	 * @return
	 */
	public long getLastRefreshTime();
	
	/**
	 * 判断ticket是否有效
	 * @return
	 */
	public boolean isValid();

	public UserBasic getUser();

	public void setUser(UserBasic bean);
	
}
