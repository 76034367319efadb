/*
 * Builds a locally published text status, either original or forwarded, and converts it to a
 * NewsfeedItem. Both field-setting constructors use base type 1: one carries a forward source
 * name, id and reason, and the other carries a location. parseToNewsFeedItem uses mFromName to
 * choose the layout: null puts the content and big emotion on the status fields, otherwise the
 * reason becomes the title and the content and emotion go to the forward fields.
 * appendExtraFromRequest can later fill the reason from a forward request, and the static
 * factories build models from single and group status requests.
 */
package com.obvadex.renren.android.newsfeed.xiang;

import android.text.TextUtils;

import com.obvadex.renren.android.newsfeed.NewsfeedEvent;
import com.obvadex.renren.android.newsfeed.NewsfeedItem;
import com.obvadex.renren.android.newsfeed.item.NewsfeedUserStatusUpdate;
import com.obvadex.renren.android.queue.BaseRequestModel;
import com.obvadex.renren.android.queue.GroupStatusSetRequestModel;
import com.obvadex.renren.android.queue.StatusForwardRequestModel;
import com.obvadex.renren.android.queue.StatusSetRequestModel;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.utils.json.JsonObject;

/**
 * 文字广播模型
 */
public class XiangPublishStatusModel extends XiangModel{
	/**
	 * Replacement actor, set by the single-status factory only for a positive id other than
	 * Variables.user_id.
	 */
	public String mAssHeadUrl;
	public long mAssId;
	public String mAssName;
	/**转发原因**/
	@JsonKey(value="share_reason")
	public String mShareReason;
	/**发送内容**/
	@JsonKey(value="content")
	public String mContent;
	/**大表情**/
	@JsonKey(value="big_emotion")
	public String mBigEmotion;
	/**
	 * Forward form: the non-null fromName passed here makes parseToNewsFeedItem lay the content
	 * out as forwarded.
	 */
	public XiangPublishStatusModel(long publisherTime,String fromName,long fromId,String reason,
			String content,String mBigEmotion){
		super(1,publisherTime,fromName,fromId,null);
		this.mShareReason = reason;
		this.mContent = content;
		this.mBigEmotion = mBigEmotion;
	}
	
	/**
	 * Original form: passes a null fromName, so the content becomes the title.
	 */
	public XiangPublishStatusModel(long publisherTime ,String content,XiangLocationInfo location,String mBigEmotion){
		super(1,publisherTime,null,0,location);
		this.mContent = content;
		this.mBigEmotion = mBigEmotion;
	}
	
	public XiangPublishStatusModel(){
		
	}

	@Override
	protected final NewsfeedEvent getEvent(NewsfeedItem item) {
		return new NewsfeedUserStatusUpdate(item, null);
	}

	@Override
	protected final void parseToNewsFeedItem(NewsfeedItem item) {
		super.parseToNewsFeedItem(item);
		if (mAssId > 0 && mAssId != Variables.user_id) {
			item.setActorId(mAssId);
			item.setActorName(mAssName);
			item.setHeadUrl(mAssHeadUrl);
		}
		// A null mFromName marks an original post. A forward shows the reason as the title and
		// moves the content and emotion to the forward fields.
		if(mFromName == null){
			item.setTitle(mContent);
			item.setStatusCoolEmotion(mBigEmotion);
		}else{
			item.setTitle(mShareReason);
			item.setForwardStatus(mContent);
			item.setForwardStatusCoolEmotion(mBigEmotion);
		}
		// Uses the same other-account test as the actor swap, so 4002 appears only together with a
		// replaced actor.
		if (mAssId > 0 && mAssId != Variables.user_id) {
			item.setType(4002);
		} else {
			item.setType(502);
		}
	}
	

	@Override
	public void appendExtraFromRequest(BaseRequestModel request) {
		// Only a forward request changes the model; any other request leaves mShareReason as it
		// was.
		if(request instanceof StatusForwardRequestModel){
			StatusForwardRequestModel req = (StatusForwardRequestModel) request;
			mShareReason = req.getForwardReason();
		}
	}
	public static XiangPublishStatusModel createModelFromRequest(StatusSetRequestModel model){
		JsonObject location = model.getLocationData();
		XiangLocationInfo locationInfo = null;
		if(location != null){
			locationInfo = new XiangLocationInfo(0,
					location.getString("place_id"),
					location.getNum("gps_latitude"),
					location.getNum("gps_longitude"),
					location.getString("place_name"));
		}
		// Full-width signs are swapped one character at a time, so "＃话题" becomes "#话题" with the
		// same length.
		String desc = model.getStatusText();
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
		XiangPublishStatusModel status = new XiangPublishStatusModel(model.getPublisherTime(),desc,locationInfo,model.getCoolEmotion());
		// Copies the actor only for a positive id other than Variables.user_id, matching the check
		// in parseToNewsFeedItem.
		if(model.getAssId()>0 && model.getAssId() != Variables.user_id){
			status.mAssId = model.getAssId();
			status.mAssName = model.getAssName();
			status.mAssHeadUrl = model.getAssHeadUrl();
		}
		return status;
	}
	
	public static XiangPublishStatusModel createModelFromRequest(GroupStatusSetRequestModel model){
		// Group status text is used as given, with no location, no big emotion, no sign swap and
		// no other-account actor.
		return new XiangPublishStatusModel(model.getPublisherTime(),model.getStatusText(),null,null);
	}
}
