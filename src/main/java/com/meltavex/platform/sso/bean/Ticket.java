/*
 * Serializable holder for a ticket string and its creation time in milliseconds, so it can be
 * stored as a serialized string or put into a Bundle.
 */
package com.meltavex.platform.sso.bean;

import java.io.Serializable;

/**
 * Ticket
 * 
 *
 */
public class Ticket implements Serializable{
	
	private static final long serialVersionUID = -9082074119637179410L;

	private String mTicket;
	
	private Long mCreateTime;

	public String getTicket() {
		return mTicket;
	}

	public void setTicket(String ticket) {
		this.mTicket = ticket;
	}

	public Long getCreateTime() {
		return mCreateTime;
	}

	public void setCreateTime(Long createTime) {
		this.mCreateTime = createTime;
	}
	
}
