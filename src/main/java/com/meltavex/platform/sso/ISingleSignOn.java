package com.meltavex.platform.sso;

import com.meltavex.platform.sso.bean.Ticket;
import com.meltavex.platform.sso.bean.UserBasic;
import com.meltavex.platform.sso.listener.LoginListener;
import com.meltavex.platform.sso.listener.RefreshTicketListener;

/**
 * SSO登录接口
 * 
 *
 */

public interface ISingleSignOn {

	/**
	 * 登录
	 * @param userName
	 * @param password
	 * @return
	 */
	public boolean userLogin(String userName,String password,LoginListener listener);
	
	/**
	 * 更新ticket
	 * 当用户操作过程中ticket过期，调用此方法重新获取
	 * @param listener
	 * @return
	 */
	public boolean refreshTicket(RefreshTicketListener listener);
	
	/**
	 * 登出
	 * 调用此方法到时ticket丢失，会判断为未登录，用户需要重新登录
	 * @return
	 */
	public boolean userLogout();
	
	/**
	 * 判断用户是否已登录
	 * @return
	 */
	public boolean isUserLogin();
	
	/**
	 * 获取ticket
	 * @return
	 */
	public Ticket getTicket();
	
	/**
	 * 获取当前用户信息
	 * @return
	 */
	public UserBasic getUser();
}
