/*
 * Builds a locally published single-photo feed entry, which may carry a voice clip and tagged
 * people, and turns it into a NewsfeedItem. Static factories take a queued group upload, a
 * single-photo request or recorded sound-and-picture data. They read local image sizes and pass
 * the photo, location, voice and tag data to the constructor, which fixes the base type at 2.
 * parseToNewsFeedItem copies those fields into the item after the base class fills its common
 * fields, and getEvent wraps that item in a single-photo feed event. The mAss* fields are set only
 * when the request names another account, and in that case they replace the displayed actor.
 */
package com.obvadex.renren.android.newsfeed.xiang;

import android.text.TextUtils;
import android.util.Pair;

import com.obvadex.renren.android.music.ugc.model.AudioModel;
import com.obvadex.renren.android.newsfeed.NewsfeedEvent;
import com.obvadex.renren.android.newsfeed.NewsfeedItem;
import com.obvadex.renren.android.newsfeed.item.NewsfeedUserPhotoPublicOne;
import com.obvadex.renren.android.newsfeed.model.PhotoTagItem;
import com.obvadex.renren.android.photo.tag.AtTag;
import com.obvadex.renren.android.queue.BaseRequestModel;
import com.obvadex.renren.android.queue.GroupRequest;
import com.obvadex.renren.android.queue.GroupRequestModel;
import com.obvadex.renren.android.queue.GroupSinglePhotoRequestModel;
import com.obvadex.renren.android.soundUGCPublisher.Sound_Pic_Data;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.utils.json.JsonArray;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonParser;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 图片广播模型
 */
public class XiangPublishPhotoModel extends XiangModel{
	/**
	 * Replacement actor fields. The group factory fills all three only when the request's id is
	 * positive and differs from Variables.user_id, and parseToNewsFeedItem repeats that same test
	 * before using them, so own-account posts keep mAssId at 0.
	 */
	public String mAssHeadUrl;
	public long mAssId;
	public String mAssName;
	/***语音信息***/
	@JsonKey(value="voice_info")
	public XiangVoiceInfo mVoiceInfo;
	/***图片信息***/
	@JsonKey(value="photo_info")
	public XiangPhotoInfo mPhotoInfo;
	//标记人
	public String mTagInfo;
	/**
	 * Passes type 2, no forward source name, id 0 and the location to the base. A null voice or
	 * tag string means parseToNewsFeedItem adds no audio and no tag item.
	 */
	public XiangPublishPhotoModel(long publisherTime ,XiangVoiceInfo voice,XiangPhotoInfo photo,XiangLocationInfo location,String mTagInfo){
		super(2,publisherTime,null,0,location);
		this.mVoiceInfo = voice;
		this.mPhotoInfo = photo;
		this.mTagInfo = mTagInfo;
	}
	
	public XiangPublishPhotoModel(){
	}

	@Override
	protected NewsfeedEvent getEvent(NewsfeedItem item) {
		return new NewsfeedUserPhotoPublicOne(item, null);
	}

	@Override
	protected void parseToNewsFeedItem(NewsfeedItem item) {
		// The base call runs first, so the actor, title and type set below take precedence over
		// anything it put on the item.
		super.parseToNewsFeedItem(item);
		if (mAssId > 0 && mAssId != Variables.user_id) {
			item.setActorId(mAssId);
			item.setActorName(mAssName);
			item.setHeadUrl(mAssHeadUrl);
		}
		// Every URL in mUrls is passed through, but type, description and media id get one entry
		// each and the count is fixed at 1. For example, paths "a.jpg,b.jpg" still report a photo
		// count of 1.
		if(mPhotoInfo != null && mPhotoInfo.mUrls != null){
			item.setLargeUrlOfAttachement(mPhotoInfo.mUrls);
			item.setTypeOfAttachement(new String[]{"photo"});
			item.setTitle(mPhotoInfo.mAlbumName);
			item.setSourceId(mPhotoInfo.mAlbumId);
			item.setDigestOfAttachement(new String[]{mPhotoInfo.mDescription});
			item.setMediaIdOfAttachement(new long[]{1});
			item.setPhotoCount(1);
			item.setImageWidths(mPhotoInfo.mWidths);
			item.setImageHeights(mPhotoInfo.mHeights);
		}
		// mTagInfo must be a JSON array of objects keyed target_name, target_id,
		// center_left_to_photo, center_top_to_photo and tagDirections. Any parse or cast failure
		// is caught and printed, so the item gets no tag item while all other fields are still
		// filled.
		if(!TextUtils.isEmpty(mTagInfo)){
			try{
				PhotoTagItem photoTagItem = new PhotoTagItem();
				photoTagItem.tagInfoList = new ArrayList<AtTag>();
				JsonArray array = (JsonArray) JsonParser.parse(mTagInfo);
				// copyInto fills a typed array so each element can be read as a JsonObject.
				JsonObject[] arrays = new JsonObject[array.size()];
				array.copyInto(arrays);
				for(int i=0;i<arrays.length;i++){
					AtTag at = new AtTag();
					at.targetName = arrays[i].getString("target_name");
					at.targetId = arrays[i].getNum("target_id");
					at.centerLeftToPhoto = (int) arrays[i].getNum("center_left_to_photo");
					at.centerTopToPhoto = (int) arrays[i].getNum("center_top_to_photo");
					at.tagDirection = (int) arrays[i].getNum("tagDirections");
					photoTagItem.tagInfoList.add(at);
				}
				item.setPhotoTagItem(photoTagItem);
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		// The same other-account test as above chooses 4004 over 701, so the item type always
		// agrees with the actor swap.
		if (mAssId > 0 && mAssId != Variables.user_id) {
			item.setType(4004);
		} else {
			item.setType(701);
		}
		// AudioModel gets the voice URL, id, length, size, rate and play count, with fixed 0, 0
		// and false arguments. Of the factories here, only createModelFromSoundPicData supplies
		// voice.
		if(mVoiceInfo != null){
			item.setAudioModel(new AudioModel(0,mVoiceInfo.mVoiceUrl,mVoiceInfo.mVoiceId,mVoiceInfo.mVoiceLen
			,mVoiceInfo.mVoiceSize,mVoiceInfo.mVoiceRate,mVoiceInfo.mVoicePlayCount,0,false));
		}
	}
	
	/**
	 * Nothing from the finished request is merged into this model.
	 */
	@Override
	public void appendExtraFromRequest(BaseRequestModel request) {}
	
	/**
	 * Prefers the photo list string, falls back to the source paths, and returns null when both
	 * are empty. Paths are comma-separated: "a.jpg,b.jpg" gives two entries, while "," splits to a
	 * zero-length array and also returns null.
	 */
	public static XiangPublishPhotoModel createModelFromRequest(GroupRequestModel gRequest){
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
		// The pair's first and second arrays become the last two photo-info arguments, in that
		// order.
		Pair<int[], int[]> sizes = getLocalImageSizes(filePaths);
		
		String desc = gRequest.getDescription();
		if(!TextUtils.isEmpty(desc)){
			// 全角＃替换为半角#
			char[] tags = desc.toCharArray();
			// The swap is done character by character in place, so length and every other
			// character are unchanged. For example, "＃旅行＃" becomes "#旅行#".
			if(tags != null){
				for(int i=0;tags != null && i<tags.length;i++){
					if(tags[i]==0xff03){
						tags[i] = (char)35;
					}
				}
				desc = String.valueOf(tags);
			}
		}
		
		// An empty album title falls back to the default phone-album name and an empty album id
		// falls back to 0. A non-numeric album id makes Long.valueOf throw NumberFormatException
		// out of this method.
		XiangPhotoInfo photoInfo = new XiangPhotoInfo(
				filePaths,//urls
				TextUtils.isEmpty(gRequest.getAlbumTitle())?"手机相册":gRequest.getAlbumTitle(),//album name
				TextUtils.isEmpty(gRequest.getAlbumId())?0:Long.valueOf(gRequest.getAlbumId()),//album id
				desc, //description
				sizes.first,sizes.second);
		
		JsonObject location = gRequest.getLocationData();
		XiangLocationInfo locationInfo = null;
		// Location is built only when the request has location data. Place id, coordinates and
		// place name are read by key, and the first argument is fixed at 0.
		if(location != null){
			locationInfo = new XiangLocationInfo(0,
					location.getString("place_id"),
					location.getNum("gps_latitude"),
					location.getNum("gps_longitude"),
					location.getString("place_name"));
		}
		// Only the first sub-request's tag info is used; a null or empty request list leaves the
		// model untagged.
		String tagInfo = null;
		List<GroupRequest> requestList = gRequest.getRequestList();
		if(requestList != null && requestList.size()>0){
			tagInfo = requestList.get(0).tagInfo;
		}
		XiangPublishPhotoModel model = new XiangPublishPhotoModel(gRequest.getPublisherTime(),null,photoInfo,locationInfo,
				tagInfo);
		if(gRequest.getAssId()>0 && gRequest.getAssId() != Variables.user_id){
			model.mAssId = gRequest.getAssId();
			model.mAssName = gRequest.getAssName();
			model.mAssHeadUrl = gRequest.getAssHeadUrl();
		}
		return model;
	}
	
	/**
	 * Splits the image path string on commas as the group overload does. It keeps the description
	 * unchanged and passes no tags and no other-account fields.
	 */
	public static XiangPublishPhotoModel createModelFromRequest(GroupSinglePhotoRequestModel request){
		String[] filePaths = request.getmImgPath().split(",");
		Pair<int[], int[]> sizes = getLocalImageSizes(filePaths);
		
		XiangPhotoInfo photoInfo = new XiangPhotoInfo(
				filePaths,//urls
				TextUtils.isEmpty(request.getmAlbumTitle())?"手机相册":request.getmAlbumTitle(),//album name
				TextUtils.isEmpty(request.getmAlbumId())?0:Long.valueOf(request.getmAlbumId()),//album id
				request.getmPhotoDesc(), //description
				sizes.first,sizes.second);
		
		JsonObject location = request.getLocationData();
		XiangLocationInfo locationInfo = null;
		if(location != null){
			locationInfo = new XiangLocationInfo(0,
					location.getString("place_id"),
					location.getNum("gps_latitude"),
					location.getNum("gps_longitude"),
					location.getString("place_name"));
		}
		XiangPublishPhotoModel model = new XiangPublishPhotoModel(request.getPublisherTime(),null,photoInfo,locationInfo,
				null);
		return model;
	}
	
	/**
	 * Builds a one-photo model from a single picture path under the voice-album name, with album
	 * id 0 and the data's text as the description.
	 */
	public static XiangPublishPhotoModel createModelFromSoundPicData(Sound_Pic_Data data,long publisherTime ,String tagInfo){
		String[] filePaths = new String[]{data.picPath};
		Pair<int[], int[]> sizes = getLocalImageSizes(filePaths);
		XiangPhotoInfo photoInfo = new XiangPhotoInfo(
				filePaths,//urls
				"语音相册",//album name
				0,//album id
				data.textContent, //description
				sizes.first,sizes.second);
		// The voice size is the sound file's byte length cast to int. A null path leaves it at 0,
		// and File.length also gives 0 for a missing file.
		String sound = data.getSoundFilePath();
		int length = 0;
		if(sound != null){
			length = (int) new File(sound).length();
		}
		// A user-chosen file uses its own sound file path as the voice URL; otherwise getSoundPath
		// supplies it. Both branches share the same duration, size and rate.
		XiangVoiceInfo voice = data.isUserChoosenFile ?new XiangVoiceInfo(0,sound,data.soundTime,0,
				length,
				data.voice_rate):new XiangVoiceInfo(0,data.getSoundPath(),data.soundTime,0,
				length,
				data.voice_rate);
		
		// Voice-photo models carry no location.
		XiangPublishPhotoModel model = new XiangPublishPhotoModel(publisherTime,voice,photoInfo,
				null,tagInfo);
		return model;
	}
}
