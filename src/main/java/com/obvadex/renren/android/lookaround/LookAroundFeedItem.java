/*
 * Holds one look-around feed row as public mutable fields with no logic of their own;
 * LookAroundFeedAdapter reads them to lay out each row and open it.
 */
package com.obvadex.renren.android.lookaround;

import android.text.SpannableStringBuilder;

import com.obvadex.renren.android.music.ugc.model.AudioModel;

public class LookAroundFeedItem {
    /**
     * One of the LookAroundFeedItemType codes, which selects the row layout, icons and click
     * target.
     */
    public int mItemType;
    public String mContent;
    public long mShareId;
    public long mPublishTimeMillis;
    public String mPublishTimeTxt;
    public String mTitle;
    public SpannableStringBuilder mHandledTitle;
    public long mFromUserId;
    public String mFromUserName;
    public String mHeadUrl;
    public String mPhotoLargeUrl;
    public String mPhotoMainUrl;
    public long mFromContentId;
    public long mCurUserId;
    public String mCurUserName;
    public int mTotalCount;
    public int mAlbumPhotoCount;
    public String mThumbnailUrl;
    public String mVideoUrl;
    public String mGifUrl;
    public String mDescription;
    public long mItemId;
    public int mIsGif;
    public long mCommentCounts;
    public int mLikedCount;
    public boolean isLiked;
    public String mLikeGid;
    public int mViewCount;
    public long mSharedCount;
    public String mForwardComment;
    public int mVoiceFlag;
    public AudioModel mAudioModel;
    public String mTinyUrl;
    public String mTextDescription;
    /**
     * Label shown on time rows and used as the pinned header's section key.
     */
    public String mTimeContent;
    public String mBlogPicType;
    public int mIsVideoSupport;
    public String mContentUrl ;
}
