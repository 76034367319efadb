/*
 * Holds an "appmsg" node whose fields serve several message kinds. Share messages use appid, ver,
 * title, des, content, url and the image URLs. Statistics or app messages use appinfo, showtype
 * and extinfo. Feed shares use FeedTalk, location shares use Poi, and mixed text-and-image
 * messages use NewsItems. appId and sdkVer are plain strings; every other field is a nested node,
 * so a reader picks the group that matches the message kind.
 */
package com.obvadex.renren.android.network.talk.xmpp.node;

import com.obvadex.renren.android.network.talk.xmpp.XMPPNode;
import com.obvadex.renren.android.network.talk.xmpp.Xml;

/**
 * 应用消息,可解析为[统计消息]和[分享消息]
 */
public class AppMsg extends XMPPNode{

	public AppMsg() {
		super("appmsg");
	}

	/////////////////////分享消息所特有的内容///////////////////
	/**
	 * App ID
	 */
	@Xml("appid")
	public String appId;
	
	/**
	 * sdk版本号
	 */
	@Xml("ver")
	public String sdkVer;
	
	/**
	 * APP消息类型
	 */
	@Xml("type")
	public XMPPNode type;
	
	/**
	 * 分享者,可以不填,不填直接生成"我"
	 */
	@Xml("action")
	public XMPPNode action;
	
	/**
	 * 分享的消息标题
	 */
	@Xml("title")
	public XMPPNode title;
	
	/**
	 * 分享的消息描述
	 */
	@Xml("des")
	public XMPPNode description;
	
	/**
	 * 分享的消息内容
	 */
	@Xml("content")
	public XMPPNode content;
	
	/**
	 * 分享的消息的点击头锚地址
	 */
	@Xml("url")
	public XMPPNode url;
	
	/**
	 * 分享单图消息的图片url地址
	 */
	@Xml("reshighurl")
	public XMPPNode resHighUrl;
	
	/**
	 * Low-resolution counterpart of resHighUrl, tied to reslowurl.
	 */
	@Xml("reslowurl")
	public XMPPNode resLowUrl;
	
	////////////////////统计消息/应用消息所特有的内容/////////////////////
	/**
	 * 统计消息的数据是json通过这个字段传输的
	 */
	@Xml("appinfo")
	public AppInfo appInfo;
	
	/**
	 * 本地消息 1显示 0 不显示
	 */
	@Xml("showtype")
	public XMPPNode showType;
	
	/**
	 * 外链的参数
	 */
	@Xml("extinfo")
	public XMPPNode extInfo;
	
	//////////////feed分享的消息的分享feed相关信息/////////////////
	@Xml(value="feed_to_talk")
	public FeedTalk feedToTalk;
	
	////////////////分享地理位置消息的信息。类型: type 信息 0: 正常消息 100: 处理位置信息/////////
	
	@Xml(value="poi")
	public Poi poi;
	
	//////////////////////图文混排消息的信息///////////////////////
	@Xml(value="newsitems")
	public NewsItems newsItems;
}
