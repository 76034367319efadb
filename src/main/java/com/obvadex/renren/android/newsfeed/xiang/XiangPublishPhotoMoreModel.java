/*
 * Builds a locally published multi-photo feed entry, also used for portrait uploads, and converts
 * it to a NewsfeedItem. createModelFromRequest turns a queued group upload into photo info,
 * location, a total photo count and, for another account, replacement actor fields. The
 * constructor maps request type 28 to base type 11 and every other type to 3. parseToNewsFeedItem
 * builds one attachment type and media id per URL, then picks the item type from the other-account
 * test and mType; getEvent wraps the item in a multi-photo feed event.
 */
package com.obvadex.renren.android.newsfeed.xiang;

import android.text.TextUtils;
import android.util.Pair;

import com.obvadex.renren.android.newsfeed.NewsfeedEvent;
import com.obvadex.renren.android.newsfeed.NewsfeedItem;
import com.obvadex.renren.android.newsfeed.item.NewsfeedUserPhotoPublicMore;
import com.obvadex.renren.android.queue.BaseRequestModel;
import com.obvadex.renren.android.queue.GroupRequestModel;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.utils.json.JsonObject;

/**
 * 多图广播模型（多图上传及写真上传）
 */
public class XiangPublishPhotoMoreModel extends XiangModel{
	/**
	 * Replacement actor, filled by the factory only for a positive id other than
	 * Variables.user_id; parseToNewsFeedItem checks the same condition.
	 */
	public String mAssHeadUrl;
	public long mAssId;
	public String mAssName;
	
	/***图片信息***/
	@JsonKey(value="photo_info")
	public XiangPhotoInfo mPhotoInfo;
	public XiangPublishPhotoMoreModel(){
		
	}
	public XiangPublishPhotoMoreModel(int requestType,long publisherTime ,XiangLocationInfo location,XiangPhotoInfo photo){
		// 写真上传请求(28)对应类型11，其余为多图广播类型3
		super(requestType == 28 ? 11 : 3,
				publisherTime,null,0,location);
		this.mPhotoInfo = photo;
	}

	@Override
	protected NewsfeedEvent getEvent(NewsfeedItem item) {
		return new NewsfeedUserPhotoPublicMore(item, null);
	}

	@Override
	protected void parseToNewsFeedItem(NewsfeedItem item) {
		super.parseToNewsFeedItem(item);
		if (mAssId > 0 && mAssId != Variables.user_id) {
			item.setActorId(mAssId);
			item.setActorName(mAssName);
			item.setHeadUrl(mAssHeadUrl);
		}
		if(mPhotoInfo != null && mPhotoInfo.mUrls != null){
			// Type and media id arrays run parallel to the URLs: three URLs give three "photo"
			// entries and three ids of 1. The description stays a single-element array.
			int photoUrlLength=mPhotoInfo.mUrls.length;
			//包括 写真上传当前也用该model 所以urls字段和bigUrl等值
			item.setLargeUrlOfAttachement(mPhotoInfo.mUrls);
			String[] typeofAttchments=new String[photoUrlLength];
			long[] photoFileIds=new long[photoUrlLength];
			for(int i=0;i<photoUrlLength;i++){
				typeofAttchments[i]="photo";
				photoFileIds[i]=1L;
			}
			item.setTypeOfAttachement(typeofAttchments);
			//有图片总数时优先使用总数，否则按url个数
			if(mPhotoInfo.mPhotoCount != 0){
				item.setPhotoCount(mPhotoInfo.mPhotoCount);
			}else{
				item.setPhotoCount(photoUrlLength);
			}
			item.setTitle(mPhotoInfo.mAlbumName);
			item.setSourceId(mPhotoInfo.mAlbumId);
			item.setDigestOfAttachement(new String[]{mPhotoInfo.mDescription});
			item.setMediaIdOfAttachement(photoFileIds);
			item.setImageWidths(mPhotoInfo.mWidths);
			item.setImageHeights(mPhotoInfo.mHeights);
		}
		// Another account gets 4003. Otherwise mType 11, the base type passed for request type 28,
		// gives 1622, and any other type gives 709.
		if (mAssId > 0 && mAssId != Variables.user_id) {
			item.setType(4003);
		} else {
			item.setType(mType == 11L?1622:709);
		}
	}
	
	/**
	 * Nothing from the finished request is merged into this model.
	 */
	@Override
	public void appendExtraFromRequest(BaseRequestModel request) {}
	
	/**
	 * Returns null when both path strings are empty or the comma split yields no entries.
	 * Description, album and location are handled as in the single-photo group factory.
	 */
	public static XiangPublishPhotoMoreModel createModelFromRequest(GroupRequestModel gRequest){
		String photoPaths = gRequest.getPhotoListStr();
		if(TextUtils.isEmpty(photoPaths)){
			photoPaths = gRequest.getPhotoSourcePaths();
		}
		if(TextUtils.isEmpty(photoPaths)){
			return null;
		}
		String[] filePaths = photoPaths.split(",");
		if(filePaths == null || filePaths.length == 0){
			return null;
		}
		Pair<int[], int[]> sizes = getLocalImageSizes(filePaths);
		
		String desc = gRequest.getDescription();
		if(!TextUtils.isEmpty(desc)){
			// 全角＃替换为半角#
			char[] tags = desc.toCharArray();
			if(tags != null){
				for(int i=0;tags != null && i<tags.length;i++){
					if(tags[i]==0xff03){
						tags[i] = (char)35;
					}
				}
				desc = String.valueOf(tags);
			}
		}
		
		XiangPhotoInfo photoInfo = new XiangPhotoInfo(
				filePaths,//urls
				TextUtils.isEmpty(gRequest.getAlbumTitle())?"手机相册":gRequest.getAlbumTitle(),//album name
				TextUtils.isEmpty(gRequest.getAlbumId())?0:Long.valueOf(gRequest.getAlbumId()),//album id
				desc, //description
				sizes.first,sizes.second);
		// The request's total count is preferred over the URL count when nonzero; for example, 9
		// total with 3 local paths shows 9.
		photoInfo.mPhotoCount = gRequest.getPhotoCount();
		JsonObject location = gRequest.getLocationData();
		XiangLocationInfo locationInfo = null;
		if(location != null){
			locationInfo = new XiangLocationInfo(0,
					location.getString("place_id"),
					location.getNum("gps_latitude"),
					location.getNum("gps_longitude"),
					location.getString("place_name"));
		}
		// The raw request type is handed to the constructor, which maps it to the base type.
		int type = gRequest.getRequestType();
		XiangPublishPhotoMoreModel model = new XiangPublishPhotoMoreModel(type,gRequest.getPublisherTime(),locationInfo,photoInfo);
		// Sets the actor fields under the same test parseToNewsFeedItem applies later.
		if(gRequest.getAssId() >0 && gRequest.getAssId() != Variables.user_id){
			model.mAssId = gRequest.getAssId();
			model.mAssName = gRequest.getAssName();
			model.mAssHeadUrl = gRequest.getAssHeadUrl();
		}
		return model;
	}
	
}
