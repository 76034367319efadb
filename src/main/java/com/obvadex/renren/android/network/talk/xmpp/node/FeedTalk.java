package com.obvadex.renren.android.network.talk.xmpp.node;

import com.obvadex.renren.android.network.talk.xmpp.XMPPNode;
import com.obvadex.renren.android.network.talk.xmpp.Xml;

/**
 * 分享的feed的相关信息
 *
 */
public class FeedTalk extends XMPPNode{
	
	/**
	 * The element name matches the name AppMsg uses to map its feedToTalk field.
	 */
	public FeedTalk() {
		super("feed_to_talk");
	}

	/**
	 * These fields default to "" rather than null, except the last four fields, which start null.
	 */
	@Xml(value="news_feed_type")
	public String type = "";
	
	@Xml(value="news_feed_sub_type")
	public String subType = "";
	
	/**
	 * 分享feedid
	 */
	@Xml(value="news_feed_id")
	public String feedId = "";
	
	/**
	 * 源分享ID或相片的ID
	 */
	@Xml(value="news_feed_source_id")
	public String sourceId = "";
	
	/**
	 * 分享的名称
	 */
	@Xml(value="news_feed_user_name")
	public String userName = "";
	
	/**
	 * 分享者的ID
	 */
	@Xml(value="news_feed_user_id")
	public String userId = "";
	
	/**
	 * 标题
	 */
	@Xml(value="title")
	public String title = "";
	
	/**
	 * 描述
	 */
	@Xml(value="description")
	public String content = "";
	
	/**
	 * 是否用于转发
	 */
	@Xml(value="is_share")
	public String isFoward = "";
	
	/**
	 * 相片id
	 */
	@Xml(value="photo_id")
	public String mediaId = "";
	
	/**
	 * 图片地址
	 */
	@Xml(value="photo_url")
	public String mainUrl = "";
	
	/**
	 * 赞分享ID
	 */
	@Xml(value="good_id")
	public String goodId = "";
	
	/**
	 * 赞数目
	 */
	@Xml(value="like_count")
	public String likeCount = "";
	
	/**
	 * 赞求赞状态. 赞状态is_like 0:未赞未求赞 1:已赞2:求赞 -1:错误
	 */
	@Xml(value="is_like")
	public String isLike = "";
	
	/**
	 * 取消赞，求赞，推荐结果 0是通过 Feed流的请求，1是通过群消息
	 */
	@Xml(value="from_type")
	public String fromType = "";
	
	/**
	 * (名片分享)性别信息(单个用户的feed才有) : 0 男性 1 女 -1: 用户没有填写性别 默认0
	 */
	@Xml(value="news_feed_name_card_gender")
	public String nameCardGender = "";
	
	/**
	 * (名片分享)分享用户一句话介绍(单个用户的feed才有默认为空
	 */
	@Xml(value="news_feed_name_card_description")
	public String nameCardDes = "";
	
	/**
	 * photo-count
	 */
	@Xml(value="photo-count")
	public String photoCount;
	
	/**
	 * share-url
	 */
	@Xml(value="share-url")
	public String shareUrl;
	
	/**
	 * share-icon
	 */
	@Xml(value="share-icon")
	public String shareIcon;
	
	/**
	 * video-url
	 */
	@Xml(value="video-url")
	public String videoUrl;

	/**
	 * 分享的小组id
	 */
	@Xml(value="share_team_id")
	public String shareTeamId;

	/**
	 * 分享的小组名称
	 */
	@Xml(value="share_team_name")
	public String shareTeamName;

	/**
	 * 分享的小组简介
	 */
	@Xml(value="share_team_desc")
	public String shareTeamDesc;

	/**
	 * 分享的小组成员数
	 */
	@Xml(value="share_team_num")
	public String shareTeamNum;

	/**
	 * 分享的小组头像
	 */
	@Xml(value="share_team_image")
	public String shareTeamImage;

	/**
	 * 分享的帖子id
	 */
	@Xml(value="share_post_id")
	public String sharePostId;

	/**
	 * 分享的帖子标题
	 */
	@Xml(value="share_post_title")
	public String sharePostTitle;

	/**
	 * 分享的帖子图片
	 */
	@Xml(value="share_post_image")
	public String sharePostImage;

	/**
	 * 分享的话题页地址
	 */
	@Xml(value="topic_wap_url")
	public String mTopicWapUrl;

	/**
	 * 分享的话题讨论数
	 */
	@Xml(value="topic_discuss")
	public String mTopicDiscuss;

	/**
	 * 分享的话题阅读数
	 */
	@Xml(value="topic_read")
	public String mTopicRead;

	/**
	 * text of the shared (original) feed
	 */
	@Xml(value="share_content")
	public String shareContent;

	/**
	 * the original feed's publisher as @name(id)
	 */
	@Xml(value="share_origin_name")
	public String shareOriginName;

	/**
	 * head image of the original feed's publisher
	 */
	@Xml(value="share_origin_head_url")
	public String shareOriginHeadUrl;

	/**
	 * number of images of the original feed
	 */
	@Xml(value="share_photo_size")
	public String sharePhotoSize;

	/**
	 * share link of the feed
	 */
	@Xml(value="share_link_url")
	public String shareLinkUrl;

	/**
	 * one image of the original feed
	 */
	@Xml(value="share_origin_url")
	public String shareOriginUrl;

	/**
	 * "3" when the original feed is no longer normal, else "1"
	 */
	@Xml(value="share_feed_is_delete")
	public String share_feed_isDelete;

	/**
	 * JSON array of the feed's image URLs
	 */
	@Xml(value="photo_main_urls")
	public String photoMainUrls;

	/**
	 * cover of the feed's video
	 */
	@Xml(value="share_video_pic_url")
	public String share_videoPicURL;

	/**
	 * head image of the video feed's publisher
	 */
	@Xml(value="from_news_feed_user_header_url")
	public String fromNewsFeedUserHeaderUrl;

	/**
	 * length of the feed's video
	 */
	@Xml(value="share_video_time")
	public String share_videoTime;

	/**
	 * address of the feed's video
	 */
	@Xml(value="share_video_url")
	public String share_videoURL;

	/**
	 * cover of the shared blog
	 */
	@Xml(value="share_blog_origin_url")
	public String shareBlogOriginUrl;
}
