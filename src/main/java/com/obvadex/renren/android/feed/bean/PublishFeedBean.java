/*
 * Collects what a user enters when publishing a post, such as text, media, blog items, link,
 * topics, location, privacy and group target, and converts it into the shapes the publish request
 * needs. getPhotos and getVideo split photoLists on the media type of its first item. If that item
 * is a video, getPhotos returns nothing and getVideo fills its fields. Otherwise getVideo returns
 * an empty Video and getPhotos sends the uploaded images. getBlogJson and getGroupJson produce
 * JSON strings, while getTopics and getLocation build PublishParam.Topic and LBS objects.
 */
package com.obvadex.renren.android.feed.bean;

import android.text.TextUtils;

import com.obvadex.base.utils.ListUtils;
import com.obvadex.renren.android.common.utils.GsonUtils;
import com.obvadex.renren.android.feed.FeedAnalysisUtil;
import com.obvadex.renren.android.lib.camera.beans.LocalMediaInfoBean;
import com.obvadex.renren.android.lib.camera.beans.MediaType;
import com.obvadex.renren.android.lib.camera.beans.UpLoadFileResultBean;
import com.obvadex.renren.android.profile.personal.bean.AlbumInfoBean;
import com.obvadex.renren.android.publisher.bean.BlogItem;
import com.obvadex.renren.android.publisher.bean.ParseLinkBean;
import com.obvadex.renren.android.publisher.bean.TopicBean;
import com.obvadex.renren.utils.json.JsonArray;
import com.obvadex.renren.utils.json.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 发布事件传输到接口的 实体
 */
public class PublishFeedBean {
	public AlbumInfoBean albumInfo;
	public List<LocalMediaInfoBean> photoLists;
	// 图文内容
	public List<BlogItem> blogItems;
	// 发布图文 第一张图片的 图文内容标题
	public String blogContentTitle;
	
	//  发布内容
	public String inputContent;
	// 发布类型
	public int type;
	// 直接转发的内容
	public long parent_infoid;
	public long parent_uid;
	// 转发的源头内容
	public long root_infoid;
	public long root_uid;
	
	public String linkUrl;
	public ParseLinkBean linkBean;
	// 分享对象的 作者 头像
	public String essayHeadImage;
	// 指向 直接转发内容的 所有者
	public long essayUid;
	//  指向转发前的源头内容
	public long essayId;
	
	public List<TopicBean> topicList;
	public String videoNetUrl;
	public String videoNetCover;
	// 视频 时长
	public long tempLength;
	// 位置信息 JSON
	public JsonObject siteJson;
	
	// 可见范围类型
	public int privacy_type;
	// 分享权限
	public int privacy;
	public int pagePublishUserShow;
	// 指定可见用户的 id 集合
	public List<String> privacy_uids;
	// 指定分组可见
	public Map<String, List<String>> privacy_groups;
	// 分享到小组时的参数
	public long groupId;
	public String groupHead;
	public String groupName;

	
	/* 是否为page首页发布*/
	public boolean isPage() {
		// The result is decided by FeedAnalysisUtil from uid, so uid must be set before this is
		// called.
		return FeedAnalysisUtil.getInstance().isPageFeed(this.uid);
	}
	
	public long uid;

	
	/**
	 * 图文参数 以JSON 串的形式向接口发送
	 *
	 * @return 图文 处理后的 数据 列表
	 */
	public String getBlogJson() {
		JsonArray array = new JsonArray();
		// A null or empty blogItems list gives an empty JSON array.
		if (!ListUtils.isEmpty(blogItems)) {
			for (BlogItem item : blogItems) {
				JsonObject json = new JsonObject();
				// 3 为文字类型
				if (item.mSourceType == 3) {
					json.put("text", item.mContent);
				} else {
					// Any source type other than 3 is treated as an image, sending its large and
					// main URLs and its large width and height.
					json.put("img_url", item.mLargeUrl);
					json.put("main_url", item.mMainUrl);
					json.put("img_large_width", item.mImageLargeWidth);
					json.put("img_large_height", item.mImageLargeHeight);
				}
				array.add(json);
			}
		}
		return array.toJsonString();
	}

	public List<PublishParam.Image> getPhotos() {
		List<PublishParam.Image> results = new ArrayList<>();
		// When the first item is a video the whole list is treated as a video post, so no images
		// are sent, even if later items have uploads.
		if (!ListUtils.isEmpty(photoLists) && photoLists.get(0).mMediaType == MediaType.VIDEO){
			return results;
		}
		if (photoLists != null) {
			for (int i = 0; i < photoLists.size(); i++) {
				LocalMediaInfoBean localMedia = photoLists.get(i);
				// Only items whose upload result has a non-empty URL become images. Items with no
				// result or an empty URL are skipped without notice.
				if (photoLists.get(i).result != null) {
					if (!TextUtils.isEmpty(localMedia.result.url)) {
						UpLoadFileResultBean resultBean = photoLists.get(i).result;
						PublishParam.Image image = new PublishParam.Image();
						image.width = localMedia.width;
						image.height = localMedia.height;
						// The single uploaded URL fills all four size URLs, and the post text is
						// copied into each image's description. Photo and album ids are sent as 0.
						image.large_url = resultBean.url;
						image.main_url = resultBean.url;
						image.head_url = resultBean.url;
						image.tiny_url = resultBean.url;
						image.description = inputContent;
						image.photo_id = 0;
						image.album_id = 0;
						image.taginfo = photoLists.get(i).getPublishTags();
						results.add(image);
					}
				}
			}
		}
		return results;
	}


	public PublishParam.Video getVideo() {
		PublishParam.Video video = new PublishParam.Video();
		// Fields stay at their defaults unless the first item is a video. Size and duration come
		// from the local item, while the play and cover URLs come from videoNetUrl and
		// videoNetCover.
		if (!ListUtils.isEmpty(photoLists) && photoLists.get(0).mMediaType == MediaType.VIDEO){
			LocalMediaInfoBean localMedia = photoLists.get(0);
			video.play_url = videoNetUrl;
			video.width = localMedia.width;
			video.height = localMedia.height;
			video.play_time = localMedia.duration;
			video.cover_url = videoNetCover;
			video.dymamic_cover_url ="";
			video.title = inputContent;
			video.summary = "";
			video.author = "";
			video.source = "";
			video.video_format = "";
		}
		return video;
	}

	public List<PublishParam.Topic> getTopics() {
		List<PublishParam.Topic> result = new ArrayList<>();
		if (topicList != null){
			for (int i = 0; i < topicList.size();i++){
				PublishParam.Topic topic = new PublishParam.Topic();
				TopicBean bean = topicList.get(i);
				// Any topic_id of 0 or less is sent as -1; for example a topic with id 0 goes out
				// as -1, with its name as the title.
				topic.topic_id = (bean.topic_id>0) ? bean.topic_id : -1;
				topic.title = bean.name;
				result.add(topic);
			}
		}
		return result;
	}

	

	public LBS getLocation() {
		LBS local = null;
		if (siteJson != null){
			// siteJson is turned back into a string and parsed into LBS. If there is no siteJson
			// or parsing returns null, an empty LBS is returned, so callers never get null.
			local = GsonUtils.getInstance().fromJson(siteJson.toJsonString(), LBS.class);
		}
		if (local == null){
			local = new LBS();
		}
		return local;
	}


	/**
	 * Builds the payload for sharing into a group. essayId and essayUid name the shared post and
	 * its owner, inputContent is the comment, and the image and play URLs are always sent empty.
	 */
	public String getGroupJson() {
		JsonObject json = new JsonObject();
		json.put("groupid", groupId);
		json.put("groupname", groupName);
		json.put("postid", essayId);
		json.put("postuid", essayUid);
		json.put("comment", inputContent);
		json.put("thumb_url", essayHeadImage);
		json.put("img_urls", "");
		json.put("playurl","");
		return json.toJsonString();
	}
}
