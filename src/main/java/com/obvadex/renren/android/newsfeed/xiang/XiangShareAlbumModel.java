/*
 * Builds a shared-album feed entry from photo info and a forward comment, and converts it to a
 * NewsfeedItem. The constructor sets base type 7 with the source name and id. parseToNewsFeedItem
 * asks Methods.isPage about the item's from id and uses the answer to pick type 2009 or 104, the
 * URL field and the comment field. appendExtraFromRequest replaces the comment from a share
 * request, and getEvent wraps the item in a share-album event.
 */
package com.obvadex.renren.android.newsfeed.xiang;

import com.obvadex.renren.android.newsfeed.NewsfeedEvent;
import com.obvadex.renren.android.newsfeed.NewsfeedItem;
import com.obvadex.renren.android.newsfeed.item.NewsfeedUserShareAlbum;
import com.obvadex.renren.android.queue.BaseRequestModel;
import com.obvadex.renren.android.queue.ShareRequestModel;
import com.obvadex.renren.android.utils.Methods;

/**
 * 分享图片模型
 */
public class XiangShareAlbumModel extends XiangModel{
	@JsonKey(value="photo_info")
	public XiangPhotoInfo mPhotoInfo;
	@JsonKey(value="forward_comment")
	public String mForwardComment;
	/**
	 * A value of 1 makes parseToNewsFeedItem use the normal URL field instead of the large one;
	 * the five-argument constructor sets it to 0.
	 */
	@JsonKey(value="is_from_profile")
	public int mFromProfile;
	public XiangShareAlbumModel(){
		
	}
	public XiangShareAlbumModel(long publisherTime,String fromName,long fromId,XiangPhotoInfo photo,String forward_comment){
		this(publisherTime,fromName,fromId,photo,forward_comment,0);
	}
	public XiangShareAlbumModel(long publisherTime,String fromName,long fromId,XiangPhotoInfo photo,String forward_comment,int fromProfile){
		super(7,publisherTime,fromName,fromId,null);
		this.mPhotoInfo = photo;
		this.mForwardComment = forward_comment;
		this.mFromProfile = fromProfile;
	}

	@Override
	protected NewsfeedEvent getEvent(NewsfeedItem item) {
		return new NewsfeedUserShareAlbum(item, null);
	}

	@Override
	protected void parseToNewsFeedItem(NewsfeedItem item) {
		super.parseToNewsFeedItem(item);
		// Computed after the base call, so it sees whatever from id the base set on the item; the
		// same flag drives the type, the URL field and the comment field below.
		boolean isPage = Methods.isPage(item.getFromId());
		//通过fromId判断是否为page分享
		if(isPage){
			item.setType(2009);
		}else{
			item.setType(104);
		}
		if(mPhotoInfo != null && mPhotoInfo.mUrls != null){
			//page分享或来自个人主页时使用普通url，否则使用大图url
			if(isPage || mFromProfile==1){
				item.setUrlOfAttachement(mPhotoInfo.mUrls);
			}else{
				item.setLargeUrlOfAttachement(mPhotoInfo.mUrls);
			}
			// One "photo" type per URL. Media ids come straight from mPids, and the photo count is
			// the URL count, so five URLs give a count of 5.
			String[] typeofAttchments=new String[mPhotoInfo.mUrls.length];
			for(int i=0;i<typeofAttchments.length;i++){
				typeofAttchments[i]="photo";
			}
			item.setTypeOfAttachement(typeofAttchments);
			
			item.setTitle(mPhotoInfo.mAlbumName);
			item.setSourceIdByShare(mPhotoInfo.mAlbumId);
			item.setMediaIdOfAttachement(mPhotoInfo.mPids);
			item.setPhotoCount(mPhotoInfo.mUrls.length);
			item.setSingleImageHeight(mPhotoInfo.mBigHeight);
			item.setSingleImageWidth(mPhotoInfo.mBigWidth);
			item.setImageWidths(mPhotoInfo.mWidths);
			item.setImageHeights(mPhotoInfo.mHeights);
		}
		//page取的是commentByShare
		if(isPage){
			item.setCommentByShare(mForwardComment);
		}else{
			item.setForwardComment(mForwardComment);
		}
	}
	@Override
	public void appendExtraFromRequest(BaseRequestModel request) {
		// The request is cast to ShareRequestModel, and its comment overwrites whatever the
		// constructor stored.
		mForwardComment = ((ShareRequestModel)request).getShareComment();
	}
	
	
}
