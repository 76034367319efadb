/*
 * Turns a shared-link record into a newsfeed entry. Fields filled from JSON keys or from a
 * constructor are copied onto a NewsfeedItem by parseToNewsFeedItem, right after the XiangModel
 * base has filled its own part, and getEvent wraps that item in a NewsfeedUserShareLink. The three
 * mAss fields have no @JsonKey, and in this file just the nine-argument constructor sets them; a
 * positive mAssId replaces the item's actor and changes its type. appendExtraFromRequest replaces
 * the forward comment with the one from the queued ShareLinkRequestModel.
 */
package com.obvadex.renren.android.newsfeed.xiang;

import com.obvadex.renren.android.newsfeed.NewsfeedEvent;
import com.obvadex.renren.android.newsfeed.NewsfeedItem;
import com.obvadex.renren.android.newsfeed.item.NewsfeedUserShareLink;
import com.obvadex.renren.android.queue.BaseRequestModel;
import com.obvadex.renren.android.queue.ShareLinkRequestModel;

public class XiangShareLinkModel extends XiangModel {

    @JsonKey("forward_comment")
    public String mForwardComment;

    @JsonKey("photo_info")
    public XiangPhotoInfo mPhotoInfo;

    @JsonKey("url_by_share")
    public String mUrlByShare;

    @JsonKey("title")
    public String mTitle;

    @JsonKey("description")
    public String mDescription;

    /**
     * Zero, the default, means no ass identity, so parseToNewsFeedItem keeps the base actor and
     * uses type 107.
     */
    public long mAssId;

    public String mAssName;

    public String mAssHeadUrl;

    public XiangShareLinkModel() {
    }

    public XiangShareLinkModel(long sourceId, String comment, String title,
                               String description, String urlByShare, XiangPhotoInfo photoInfo) {
        // The base receives a null comment and a time of 0; the text given as comment goes to
        // mForwardComment instead.
        super(4, sourceId, null, 0, null);
        mForwardComment = comment;
        mPhotoInfo = photoInfo;
        mUrlByShare = urlByShare;
        mTitle = title;
        mDescription = description;
    }

    public XiangShareLinkModel(long sourceId, String comment, String title,
                               String description, String urlByShare, XiangPhotoInfo photoInfo,
                               long assId, String assName, String assHeadUrl) {
        super(4, sourceId, null, 0, null);
        mForwardComment = comment;
        mPhotoInfo = photoInfo;
        mUrlByShare = urlByShare;
        mTitle = title;
        mDescription = description;
        mAssId = assId;
        mAssName = assName;
        mAssHeadUrl = assHeadUrl;
    }

    @Override
    protected NewsfeedEvent getEvent(NewsfeedItem item) {
        return new NewsfeedUserShareLink(item, null);
    }

    @Override
    protected void parseToNewsFeedItem(NewsfeedItem item) {
        super.parseToNewsFeedItem(item);
        // Runs after super.parseToNewsFeedItem, so these values overwrite the actor id, name and
        // head URL the base wrote; with mAssId 0 or negative the base values stay.
        if (mAssId > 0) {
            item.setActorId(mAssId);
            item.setActorName(mAssName);
            item.setHeadUrl(mAssHeadUrl);
        }
        if (mAssId > 0) {
            item.setType(4005);
        } else {
            item.setType(107);
        }
        item.setForwardComment(mForwardComment);
        item.setUrlByShare(mUrlByShare);
        item.setTitle(mTitle);
        item.setDescription(mDescription);

        // Attachment fields are set only when both the photo info and its URL list exist;
        // otherwise this method leaves them untouched.
        if (mPhotoInfo != null && mPhotoInfo.mUrls != null) {
            item.setUrlOfAttachement(mPhotoInfo.mUrls);
            item.setTypeOfAttachement(new String[]{"photo"});
        }
    }

    @Override
    public void appendExtraFromRequest(BaseRequestModel request) {
        // The cast assumes a ShareLinkRequestModel; any other BaseRequestModel throws
        // ClassCastException.
        mForwardComment = ((ShareLinkRequestModel) request).getComment();
    }
}
