/*
 * Plain holder for mGidStr together with a page number and a page size.
 */
package com.obvadex.renren.android.comment.bean;

public class ParamBean {
	public String mGidStr;
	public int pageNo;
	public int pageSize;
}
