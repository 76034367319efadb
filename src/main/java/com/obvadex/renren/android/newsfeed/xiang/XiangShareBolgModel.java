/*
 * Builds a shared-blog feed entry holding a source id, title, description and forward comment,
 * with base type 8. It converts to a NewsfeedItem whose type is 2003 when Methods.isPage accepts
 * the item's from id and 102 otherwise. appendExtraFromRequest overwrites the forward comment from
 * a share request, and getEvent wraps the item in a share-blog event.
 */
package com.obvadex.renren.android.newsfeed.xiang;

import com.obvadex.renren.android.newsfeed.NewsfeedEvent;
import com.obvadex.renren.android.newsfeed.NewsfeedItem;
import com.obvadex.renren.android.newsfeed.item.NewsfeedUserShareBlog;
import com.obvadex.renren.android.queue.BaseRequestModel;
import com.obvadex.renren.android.queue.ShareRequestModel;
import com.obvadex.renren.android.utils.Methods;

/**
 * 分享日志模型
 */
public class XiangShareBolgModel extends XiangModel{
	@JsonDefaultValue(0L)
	@JsonKey(value="source_id")
	public long mSourceId;
	@JsonKey(value="title")
	public String mTitle;
	@JsonKey(value="description")
	public String mDescription;
	@JsonKey(value="forward_comment")
	public String mForwardComment;
	public XiangShareBolgModel(){
		
	}
	public XiangShareBolgModel(long publisherTime,String fromName,long fromId,long sourceId,
			String title,String description, String forward_comment){
		super(8,publisherTime,fromName,fromId,null);
		this.mSourceId = sourceId;
		this.mTitle = title;
		this.mDescription = description;
		this.mForwardComment = forward_comment;
	}

	@Override
	protected NewsfeedEvent getEvent(NewsfeedItem item) {
		return new NewsfeedUserShareBlog(item, null);
	}

	@Override
	protected void parseToNewsFeedItem(NewsfeedItem item) {
		super.parseToNewsFeedItem(item);
		item.setTitle(mTitle);
		item.setDescription(mDescription);
		// Unlike the album model, the comment always goes to the forward-comment field, page or
		// not.
		item.setSourceIdByShare(mSourceId);
		item.setForwardComment(mForwardComment);
		// Checked after the base call so it reads the from id the base placed on the item.
		boolean isPage = Methods.isPage(item.getFromId());
		//通过fromId判断是否为page分享
		if(isPage){
			item.setType(2003);
		}else{
			item.setType(102);
		}
	}
	@Override
	public void appendExtraFromRequest(BaseRequestModel request) {
		// Casts to ShareRequestModel, so any other request type fails with ClassCastException;
		// otherwise its comment replaces the constructor's.
		mForwardComment = ((ShareRequestModel)request).getShareComment();
	}
	
}
