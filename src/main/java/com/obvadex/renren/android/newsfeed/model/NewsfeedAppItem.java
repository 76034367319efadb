package com.obvadex.renren.android.newsfeed.model;

import java.io.Serializable;

/**
 * 应用中心信息的封装类
 */
@SuppressWarnings("All")
public class NewsfeedAppItem implements Serializable {

	/**是否是图片下拉刷新的标志位*/
	public boolean flag;
	/**应用id*/
	public long appId;
	/**应用名称*/
	public String appName;
	/**应用url*/
	public String appUrl;
	/**点第三方链接*/
	public String appAppUrl;
	/**内链链接  */
	public String internalAppUrl;

	/** 用户数 */
	public long appRecCount;
	/**使用人数*/
	public long appPlayerCount;
	/**应用标题*/
	public String appTitle;
	/**应用内容*/
	public String appMessage;
	/**应用描述*/
	public String appDescription;
	/**图片地址*/
	public String appImage;

	/**应用副标题,用于显示粉丝数目等*/
	public String appSubtitle;

	/**应用行为动作*/
	public String appActionName;
	/**应用行为链接*/
	public String appActionLink;

	/**是否支持应用内下载*/
	public boolean isInternalApp;
	/**应用包名,用于处理本地已安装逻辑*/
	public String packageName;
	/**默认打开该应用界面的schemeurl*/
	public String schemeUrl;
	/**应用的大小,带单位*/
	public String internalAppSize;



}
