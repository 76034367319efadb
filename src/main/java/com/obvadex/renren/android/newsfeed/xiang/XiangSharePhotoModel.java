/*
 * Maps a shared-photo record, with optional photo and voice parts, onto a NewsfeedItem and picks
 * the feed event that will show it. parseToNewsFeedItem lets the XiangModel base fill the item
 * first, then sets the type, the photo attachment fields, an AudioModel and the forward comment.
 * getEvent chooses NewsfeedCheckinSS or NewsfeedUserSharePhoto from mSourceType alone.
 * appendExtraFromRequest takes the forward comment from the queued ShareRequestModel.
 */
package com.obvadex.renren.android.newsfeed.xiang;

import com.obvadex.renren.android.music.ugc.model.AudioModel;
import com.obvadex.renren.android.newsfeed.NewsfeedEvent;
import com.obvadex.renren.android.newsfeed.NewsfeedItem;
import com.obvadex.renren.android.newsfeed.item.NewsfeedCheckinSS;
import com.obvadex.renren.android.newsfeed.item.NewsfeedUserSharePhoto;
import com.obvadex.renren.android.queue.BaseRequestModel;
import com.obvadex.renren.android.queue.ShareRequestModel;
import com.obvadex.renren.android.utils.Methods;

public class XiangSharePhotoModel extends XiangModel {

    @JsonKey("photo_info")
    public XiangPhotoInfo mPhotoInfo;

    @JsonKey("voice_info")
    public XiangVoiceInfo mVoiceInfo;

    @JsonKey("forward_comment")
    public String mForwardComment;

    /**
     * Source type 151 selects the check-in event in getEvent and type 8025 in parseToNewsFeedItem,
     * unless the sender is a page.
     */
    @JsonKey("source_type")
    public int mSourceType;

    public XiangSharePhotoModel() {
    }

    public XiangSharePhotoModel(long shareId, String shareComment, long time, XiangPhotoInfo photoInfo,
                                String forwardComment, XiangVoiceInfo voiceInfo) {
        super(6, shareId, shareComment, time, null);
        mPhotoInfo = photoInfo;
        mForwardComment = forwardComment;
        mVoiceInfo = voiceInfo;
    }

    @Override
    protected NewsfeedEvent getEvent(NewsfeedItem item) {
        if (mSourceType == 151) {
            return new NewsfeedCheckinSS(item, null);
        }
        return new NewsfeedUserSharePhoto(item, null);
    }

    @Override
    protected void parseToNewsFeedItem(NewsfeedItem item) {
        super.parseToNewsFeedItem(item);
        // The page check comes first, so a page sender with source type 151 gets type 2004 while
        // getEvent still returns NewsfeedCheckinSS; other senders get 8025 for 151 and 103
        // otherwise.
        if (Methods.isPage(item.getFromId())) {
            item.setType(2004);
        } else if (mSourceType == 151) {
            item.setType(8025);
        } else {
            item.setType(103);
        }
        // One photo is described: the count is fixed at 1, the album name becomes the title, the
        // album id the share source id, and the photo description the single digest entry.
        if (mPhotoInfo != null && mPhotoInfo.mUrls != null) {
            item.setLargeUrlOfAttachement(mPhotoInfo.mUrls);
            item.setTypeOfAttachement(new String[]{"photo"});
            item.setTitle(mPhotoInfo.mAlbumName);
            item.setSourceIdByShare(mPhotoInfo.mAlbumId);
            item.setDigestOfAttachement(new String[]{mPhotoInfo.mDescription});
            item.setMediaIdOfAttachement(mPhotoInfo.mPids);
            item.setPhotoCount(1);
            item.setSingleImageWidth(mPhotoInfo.mBigWidth);
            item.setSingleImageHeight(mPhotoInfo.mBigHeight);
            item.setImageWidths(mPhotoInfo.mWidths);
            item.setImageHeights(mPhotoInfo.mHeights);
        }
        if (mVoiceInfo != null) {
            // Only the URL, id, length, size, rate and play count come from the voice info; the
            // first and last two arguments are the fixed values 0, 0 and false.
            item.setAudioModel(new AudioModel(0, mVoiceInfo.mVoiceUrl, mVoiceInfo.mVoiceId,
                    mVoiceInfo.mVoiceLen, mVoiceInfo.mVoiceSize, mVoiceInfo.mVoiceRate,
                    mVoiceInfo.mVoicePlayCount, 0, false));
        }
        // Set outside the photo and voice checks, so a null forward comment is written as well.
        item.setForwardComment(mForwardComment);
    }

    @Override
    public void appendExtraFromRequest(BaseRequestModel request) {
        // The cast assumes a ShareRequestModel; any other request type throws ClassCastException.
        mForwardComment = ((ShareRequestModel) request).getShareComment();
    }
}
