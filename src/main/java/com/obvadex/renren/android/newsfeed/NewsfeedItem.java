/*
 * Holds one newsfeed entry as a Serializable bean that the feed code fills through setters and
 * reads back through getters. The data covers the entry's id, type and time, its actor and source,
 * attachment and comment arrays, share and forward data, place data, audio and video, group
 * activity, name-card and chart data, and lists of inserted recommendations and ads. Most
 * accessors only store or return a field. A few hold logic: setType and setIsShortVideo create a
 * VideoModel when none exists, the voice getters read through the AudioModel with a zero or null
 * fallback, and setNameByPoi rewrites the place name. The derived getters (getRealSourceId,
 * getShortVideoUserId, getIsNewRecommendUserUi, getChartTags) compute from whatever the setters
 * last stored, so their answers change as soon as type, feedTag, the short-video flag or the ids
 * change.
 */
package com.obvadex.renren.android.newsfeed;

import android.text.Html;
import android.text.SpannableStringBuilder;

import com.obvadex.renren.android.gift.model.GiftChampionInfo;
import com.obvadex.renren.android.like.LikeDataImpl;
import com.obvadex.renren.android.music.ugc.model.AudioModel;
import com.obvadex.renren.android.news.NewsBirthdayItem;
import com.obvadex.renren.android.newsfeed.insert.model.AccountData;
import com.obvadex.renren.android.newsfeed.insert.model.ActivityData;
import com.obvadex.renren.android.newsfeed.insert.model.AppData;
import com.obvadex.renren.android.newsfeed.insert.model.AppreciationData;
import com.obvadex.renren.android.newsfeed.insert.model.BrandAdData;
import com.obvadex.renren.android.newsfeed.insert.model.BrandVideoData;
import com.obvadex.renren.android.newsfeed.insert.model.CampusData;
import com.obvadex.renren.android.newsfeed.insert.model.IntegralVideoData;
import com.obvadex.renren.android.newsfeed.insert.model.MiniGameData;
import com.obvadex.renren.android.newsfeed.insert.model.NativeAdData;
import com.obvadex.renren.android.newsfeed.insert.model.PersonData;
import com.obvadex.renren.android.newsfeed.insert.model.RecAccount;
import com.obvadex.renren.android.newsfeed.insert.model.RecBlog;
import com.obvadex.renren.android.newsfeed.insert.model.RecPhoto;
import com.obvadex.renren.android.newsfeed.item.ChartTopicItem;
import com.obvadex.renren.android.newsfeed.model.NewsfeedAppItem;
import com.obvadex.renren.android.newsfeed.model.NewsfeedFriendData;
import com.obvadex.renren.android.newsfeed.model.NewsfeedLiveVideoItem;
import com.obvadex.renren.android.newsfeed.model.NewsfeedMerchantData;
import com.obvadex.renren.android.newsfeed.model.NewsfeedRecLivingFriendInfo;
import com.obvadex.renren.android.newsfeed.model.PhotoTagItem;
import com.obvadex.renren.android.newsfeed.video.VideoModel;
import com.obvadex.renren.android.profile.personal.bean.AlbumInfoBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * Serializable is declared with no custom writeObject or readObject and with no field marked
 * transient, so default Java serialization walks every instance field declared below.
 */
public class NewsfeedItem implements Serializable{

    /**
     * Compared against the instance field ADDFRIEND_STATE, which starts at 0, so a new item never
     * begins in the done state.
     */
    public static final int ADDFRIEND_STATE_DONE = 1;
	/**
	 * A public field with no accessor; callers assign and read it directly, and it stays null
	 * until they do.
	 */
	public AlbumInfoBean albumInfoBean;

	/**
	 * The name-card setters and getters store values as given, with no null checks or trimming;
	 * nameCardUserId defaults to 0 until set.
	 */
	public void setNameCardName(String nameCardName) {
		this.nameCardName = nameCardName;
	}

	public String getNameCardName() {
		return this.nameCardName;
	}

	public void setNameCardUserId(long nameCardUserId) {
		this.nameCardUserId = nameCardUserId;
	}

	public long getNameCardUserId() {
		return this.nameCardUserId;
	}

	public void setNameCardThumbUrl(String nameCardThumbUrl) {
		this.nameCardThumbUrl = nameCardThumbUrl;
	}

	public void setNameCardCompanyName(String nameCardCompanyName) {
		this.nameCardCompanyName = nameCardCompanyName;
	}

	public String getNameCardCompanyName() {
		return this.nameCardCompanyName;
	}

	public String getNameCardThumbUrl() {
		return this.nameCardThumbUrl;
	}

	public void setNameCardSchoolName(String nameCardSchoolName) {
		this.nameCardSchoolName = nameCardSchoolName;
	}

	public String getNameCardSchoolName() {
		return this.nameCardSchoolName;
	}

	public void setNameCardProvince(String nameCardProvince) {
		this.nameCardProvince = nameCardProvince;
	}

	public String getNameCardProvince() {
		return this.nameCardProvince;
	}

	public void setNameCardCity(String nameCardCity) {
		this.nameCardCity = nameCardCity;
	}

	public String getNameCardCity() {
		return this.nameCardCity;
	}

	public void setNameCardTag(String nameCardTag) {
		this.nameCardTag = nameCardTag;
	}

	public String getNameCardTag() {
		return this.nameCardTag;
	}

	public void setNameCardGender(String nameCardGender) {
		this.nameCardGender = nameCardGender;
	}

	public String getNameCardGender() {
		return this.nameCardGender;
	}

	public void setChartPhotoUrl(String chartPhotoUrl) {
		this.chartPhotoUrl = chartPhotoUrl;
	}

	public String getChartPhotoUrl() {
		return this.chartPhotoUrl;
	}

	/**
	 * Chart photo width and height are plain ints that stay 0 until set, so any layout code that
	 * reads them before they are set gets a zero size.
	 */
	public void setChartPhotoWidth(int chartPhotoWidth) {
		this.chartPhotoWidth = chartPhotoWidth;
	}

	public int getChartPhotoWidth() {
		return this.chartPhotoWidth;
	}

	public void setChartPhotoHeight(int chartPhotoHeight) {
		this.chartPhotoHeight = chartPhotoHeight;
	}

	public int getChartPhotoHeight() {
		return this.chartPhotoHeight;
	}

	public void setChartBarTitle(String chartBarTitle) {
          this.chartBarTitle = chartBarTitle;
	}

	public String getChartBarTitle() {
          return this.chartBarTitle;
	}

	public void setChartH5Link(String chartH5Link) {
		this.chartH5Link = chartH5Link;
	}

	public String getChartH5Link() {
		return this.chartH5Link;
	}

	/**
	 * The flag is backed by isTopicFeed, which starts false.
	 */
	public void setIsTopicFeed(boolean isTopicFeed) {
		this.isTopicFeed = isTopicFeed;
	}

	public boolean isTopicFeed() {
		return this.isTopicFeed;
	}

	/**
	 * Stores into module_id; setModuleName and setSchoolId below likewise write module_name and
	 * school_id.
	 */
	public void setModuleId(int moduleId) {
          this.module_id = moduleId;
	}

	public void setModuleName(String moduleName) {
          this.module_name = moduleName;
	}

	public void setSchoolId(int schoolId) {
          this.school_id = schoolId;
	}

	public String getGroupVoteItem1() {
		return groupVoteItem1;
	}

	public void setGroupVoteItem1(String groupVoteItem1) {
		this.groupVoteItem1 = groupVoteItem1;
	}

	public String getGroupVoteItem2() {
		return groupVoteItem2;
	}

	public void setGroupVoteItem2(String groupVoteItem2) {
		this.groupVoteItem2 = groupVoteItem2;
	}

	/**
	 * The count is stored on its own; setting groupVoteItem1 or groupVoteItem2 does not change it,
	 * so callers keep the two in step.
	 */
	public int getGroupVoteItemCount() {
		return groupVoteItemCount;
	}

	public void setGroupVoteItemCount(int groupVoteItemCount) {
		this.groupVoteItemCount = groupVoteItemCount;
	}

	public long getGroupActivityTime() {
		return groupActivityTime;
	}

	public void setGroupActivityTime(long groupActivityTime) {
		this.groupActivityTime = groupActivityTime;
	}

	public String getGroupActivityPoi() {
		return groupActivityPoi;
	}

	public void setGroupActivityPoi(String groupActivityPoi) {
		this.groupActivityPoi = groupActivityPoi;
	}

	public String getGroupActivityDesc() {
		return groupActivityDesc;
	}

	public void setGroupActivityDesc(String groupActivityDesc) {
		this.groupActivityDesc = groupActivityDesc;
	}

	/**
	 * shareCount is also changed by addShareCount, so this getter returns the stored value plus
	 * any later increments.
	 */
	public int getShareCount() {
		return shareCount;
	}

	public void setShareCount(int shareCount) {
		this.shareCount = shareCount;
	}

	public int getProfileShareType() {
		return profileShareType;
	}

	public void setProfileShareType(int profileShareType) {
		this.profileShareType = profileShareType;
	}

    /**
     * The Spannable setters below store the caller's object by reference; a SpannableStringBuilder
     * is mutable, so later edits by the caller show up through these getters.
     */
    public Vector<SpannableStringBuilder> getSpannableCommentVec() {
        return spannableCommentVec;
    }

    public void setSpannableCommentVec(
            Vector<SpannableStringBuilder> spannableCommentVec) {
        this.spannableCommentVec = spannableCommentVec;
    }

    public SpannableStringBuilder getSpannableCommentListStr() {
        return spannableCommentListStr;
    }

    public void setSpannableCommentListStr(
            SpannableStringBuilder spannableCommentListStr) {
        this.spannableCommentListStr = spannableCommentListStr;
    }

    /**
     * Reads the field spannableConent, which setSpannableContent writes.
     */
    public SpannableStringBuilder getSpannableContent() {
        return spannableConent;
    }

    public void setSpannableContent(SpannableStringBuilder str) {
        this.spannableConent = str;
    }

    public SpannableStringBuilder getSpannableTitle() {
        return spannableTitle;
    }

    public void setSpannableTitle(SpannableStringBuilder str) {
        this.spannableTitle = str;
    }

    public SpannableStringBuilder getSpannableShareReason() {
        return spannableShareReason;
    }

    public void setSpannableShareReason(SpannableStringBuilder str) {
        this.spannableShareReason = str;
    }

    public LikeDataImpl getLikeData() {
        return likeData;
    }

    public void setLikeData(LikeDataImpl likeData) {
        this.likeData = likeData;
    }

    /**
     * Each voice getter checks audioModel first and returns 0 (or null for the URL) when no
     * AudioModel is set, so a feed with no audio can still be read safely.
     */
    public int getVoicePlayCount() {
        if(null == audioModel){
            return 0;
        }
        return audioModel.getVoicePlayCount();
    }

    /**
     * No null check here: call it only after setAudioModel has stored a model, or it throws
     * NullPointerException.
     */
    public void setVoicePlayCount(int count) {
        audioModel.setVoicePlayCount(count);
    }

    /**
     * Passes the delta to AudioModel.incPlayCount, so it has the same precondition as
     * setVoicePlayCount: audioModel must be non-null.
     */
    public void addVoicePlayCount(int count) {
        audioModel.incPlayCount(count);
    }

    /**
     * The length comes from AudioModel.getVoiceTime.
     */
    public int getVoiceLen() {
        if(null == audioModel){
            return 0;
        }
        return audioModel.getVoiceTime();
    }

    public int getVoiceSize() {
        if(null == audioModel){
            return 0;
        }
        return audioModel.getVoiceSize();
    }

    public int getVoiceRate() {
        if(null == audioModel){
            return 0;
        }
        return audioModel.getVoiceRate();
    }

    public long getVoiceId() {
        if(null == audioModel){
            return 0;
        }
        return audioModel.getVoiceId();
    }

    public String getVoiceUrl() {
        if(null == audioModel){
            return null;
        }
        return audioModel.getVoiceUrl();
    }

    public AudioModel getAudioModel() {
        return audioModel;
    }

    /**
     * Swapping the model changes every voice getter at once; passing null sets them back to their
     * 0 and null fallbacks.
     */
    public void setAudioModel(AudioModel audioModel) {
        this.audioModel = audioModel;
    }

    /**
     * Defaults to true, so the delete button shows unless a caller turns it off.
     */
    public boolean isShowDelete() {
        return isShowDelete;
    }

    public void setShowDelete(boolean isShowDelete) {
        this.isShowDelete = isShowDelete;
    }

    public void setVipLevel(long vipLevel) {
        this.vipLevel = vipLevel;
    }

    public String getVipIconUrl() {
        return vipIconUrl;
    }

    /**
     * Writes vipIconUrl, the field getVipIconUrl returns, even though the two method names differ.
     */
    public void setVip_icon_url(String url) {
        this.vipIconUrl = url;
    }

    public int getPhotoCount() {
        return photoCount;
    }

    public void setPhotoCount(int count) {
        this.photoCount = count;
    }

    public int getAlbumCount() {
        return albumCount;
    }

    public void setAlbumCount(int count) {
        this.albumCount = count;
    }

    /**
     * is_mini_feed (int) and is_minifeed (boolean) are separate fields; setting one does not touch
     * the other.
     */
    public int getIs_mini_feed() {
        return is_mini_feed;
    }

    public void setIs_mini_feed(int is_mini_feed) {
        this.is_mini_feed = is_mini_feed;
    }

    public void setWhisper(boolean whisper) {
        this.whisper = whisper;
    }

    public int getSize() {
        return size;
    }

    public long getEncryption() {
        return encryption;
    }

    public void setEncryption(long encryption) {
        this.encryption = encryption;
    }

    public void setIsChecked(long isChecked) {
        this.isChecked = isChecked;
    }

    /**
     * The array setters and getters in this class store and return the same array reference, so
     * neither side gets its own copy.
     */
    public String[] getDigestOfAttachement() {
        return digestOfAttachement;
    }

    public void setDigestOfAttachement(String[] digestOfAttachement) {
        this.digestOfAttachement = digestOfAttachement;
    }

    public String getOriginTitle() {
        return originTitle;
    }

    public void setOriginTitle(String originTitle) {
        this.originTitle = originTitle;
    }

    public long getOriginPageId() {
        return originPageId;
    }

    public void setOriginPageId(long originPageId) {
        this.originPageId = originPageId;
    }

    public String getOriginUrl() {
        return originUrl;
    }

    public void setOriginUrl(String originUrl) {
        this.originUrl = originUrl;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    /**
     * Storing the type also makes sure a VideoModel exists for the types listed below.
     */
    public void setType(int type) {
        this.type = type;

        // For 1011, 34600000 or 1411 a VideoModel is created only when the field is null, so an
        // existing model and its state are kept. For example, setType(1411) on a fresh item
        // creates one, and a later setType(110) leaves it in place, because no branch clears it.
        if(type == 1011 || type == 34600000 || type == 1411){
            if(videoModel == null){
                videoModel = new VideoModel();
            }
        }
    }

    public long getSourceId() {
        return sourceId;
    }

    public void setSourceId(long sourceId) {
        this.sourceId = sourceId;
    }

    public long getActorId() {
        return actorId;
    }

    public void setActorId(long actorId) {
        this.actorId = actorId;
    }

    public String getActorName() {
        return actorName;
    }

    public void setActorName(String actorName) {
        this.actorName = actorName;
    }

    public String getPrefix() {
        return prefix;
    }

    public void setPrefix(String p) {
        this.prefix = p;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String t) {
        this.title = t;
    }

    public String getStatusCoolEmotion() {
        return statusCoolEmotion;
    }

    public void setStatusCoolEmotion(String statusCoolEmotion) {
        this.statusCoolEmotion = statusCoolEmotion;
    }

    public String getForwardStatusCoolEmotion() {
        return forwardStatusCoolEmotion;
    }

    public void setForwardStatusCoolEmotion(String forwardStatusCoolEmotion) {
        this.forwardStatusCoolEmotion = forwardStatusCoolEmotion;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long t) {
        this.time = t;
    }

    public int getCommentCount() {
        return commentCount;
    }

    /**
     * Adds the delta to the stored count, so a negative value lowers it: with commentCount 3,
     * addCommentCount(-1) leaves 2. Int arithmetic wraps on overflow.
     */
    public void addCommentCount(int counts) {
        this.commentCount += counts;
    }

    /**
     * Works like addCommentCount but on shareCount; a later setShareCount overwrites any
     * increments.
     */
    public void addShareCount(int counts) {
        shareCount += counts;
    }

    public void setCommentCount(int counts) {
        this.commentCount = counts;
    }

    public long getFromId() {
        return fromId;
    }

    public void setFromId(long fromId) {
        this.fromId = fromId;
    }

    public String getFromName() {
        return fromName;
    }

    public void setFromName(String fromName) {
        this.fromName = fromName;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }

    public String getHeadFrameUrl() {
        return headFrameUrl;
    }

    public void setHeadFrameUrl(String headFrameUrl) {
        this.headFrameUrl = headFrameUrl;
    }

    /**
     * The attachment arrays are separate fields with separate setters; nothing here checks that
     * their lengths match, so code that indexes them together must make sure of that itself.
     */
    public String[] getUrlOfAttachement() {
        return urlOfAttachement;
    }

    public void setUrlOfAttachement(String[] urlOfAttachement) {
        this.urlOfAttachement = urlOfAttachement;
    }

    public String[] getMainUrlOfAttachement() {
        return mainUrlOfAttachement;
    }

    public void setMainUrlOfAttachement(String[] urlOfAttachement) {
        this.mainUrlOfAttachement = urlOfAttachement;
    }

    public String[] getLargeUrlOfAttachement() {
        return largeUrlOfAttachement;
    }

    public void setLargeUrlOfAttachement(String[] largeUrlOfAttachement) {
        this.largeUrlOfAttachement = largeUrlOfAttachement;
    }

    public String[] getTypeOfAttachement() {
        return typeOfAttachement;
    }

    public void setTypeOfAttachement(String[] typeOfAttachement) {
        this.typeOfAttachement = typeOfAttachement;
    }

    public String getCompressUrlOfAttachment() {
        return compressUrlOfAttachment;
    }

    public void setCompressUrlOfAttachment(String compressUrlOfAttachment) {
        this.compressUrlOfAttachment = compressUrlOfAttachment;
    }

    public void setSrcOfAttachement(String[] srcOfAttachement) {
        this.srcOfAttachement = srcOfAttachement;
    }

    public long[] getOwnerIdOfAttachement() {
        return ownerIdOfAttachement;
    }

    public void setOwnerIdOfAttachement(long[] ownerIdOfAttachement) {
        this.ownerIdOfAttachement = ownerIdOfAttachement;
    }

    public void setMediaIdOfAttachement(long[] mediaIdOfAttachemnet) {
        this.mediaIdOfAttachement = mediaIdOfAttachemnet;
    }

    public long[] getMediaIdOfAttachement() {
        return mediaIdOfAttachement;
    }

    /**
     * Returns the isGif array set by setGif, one int per entry as the caller built it.
     */
    public int[] getGif() {
        return isGif;
    }

    public void setGif(int[] isGif) {
        this.isGif = isGif;
    }

    public int getSingleImageWidth() {
        return singleImageWidth;
    }

    public void setSingleImageWidth(int singleImageWidth) {
        this.singleImageWidth = singleImageWidth;
    }

    public int getSingleImageHeight() {
        return singleImageHeight;
    }

    public void setSingleImageHeight(int singleImageHeight) {
        this.singleImageHeight = singleImageHeight;
    }

    public int[] getImageWidths() {
        return imageWidths;
    }

    public void setImageWidths(int[] imageWidths) {
        this.imageWidths = imageWidths;
    }

    public int[] getImageHeights() {
        return imageHeights;
    }

    public void setImageHeights(int[] imageHeights) {
        this.imageHeights = imageHeights;
    }

    /**
     * Stores into idsOfComment; the comment id, user id, name, content, time and audio arrays are
     * all set separately.
     */
    public void setIdsOfComment(long[] commentIds) {
        idsOfComment = commentIds;
    }

    public void setUserIdsOfComment(long[] userIds) {
        userIdsOfComment = userIds;
    }

    public long[] getUserIdsOfComment() {
        return userIdsOfComment;
    }

    public String[] getUserNameOfComment() {
        return userNameOfComment;
    }

    public void setUserNameOfComment(String[] userNameOfComment) {
        this.userNameOfComment = userNameOfComment;
    }

    public String[] getContentOfComment() {
        return contentOfComment;
    }

    public void setContentOfComment(String[] contentOfComment) {
        this.contentOfComment = contentOfComment;
    }

    public long[] getTimeOfComment() {
        return timeOfComment;
    }

    public void setTimeOfComment(long[] timeOfComment) {
        this.timeOfComment = timeOfComment;
    }

    public AudioModel[] getAudioModelsOfComment() {
        return audioModelsOfComment;
    }

    public void setAudioModelsOfComment(AudioModel[] audioModelsOfComment) {
        this.audioModelsOfComment = audioModelsOfComment;
    }

    public long getSourceIdByShare() {
        return sourceIdByShare;
    }

    public void setSourceIdByShare(long sourceIdByShare) {
        this.sourceIdByShare = sourceIdByShare;
    }

    public String getCommentByShare() {
        return commentByShare;
    }

    public void setCommentByShare(String commentByShare) {
        this.commentByShare = commentByShare;
    }

    public String getForwardComment() {
        return forwardComment;
    }

    public void setForwardComment(String forwardComment) {
        this.forwardComment = forwardComment;
    }

    public String getUrlByShare() {
        return urlByShare;
    }

    public void setUrlByShare(String urlByShare) {
        this.urlByShare = urlByShare;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public int getVideoSupport() {
        return videoSupport;
    }

    /**
     * Writes videoSupport, which getVideoSupport reads and which defaults to 0.
     */
    public void setVideSupport(int videoSupport) {
        this.videoSupport = videoSupport;
    }

    public String getForwardStatus() {
        return forwardStatus;
    }

    public void setForwardStatus(String forwardStatus) {
        this.forwardStatus = forwardStatus;
    }

    public long getIdByPoi() {
        return idByPoi;
    }

    public void setIdByPoi(long idByPoi) {
        this.idByPoi = idByPoi;
    }

    public String getPidByPoi() {
        return pidByPoi;
    }

    public void setPidByPoi(String pidByPoi) {
        this.pidByPoi = pidByPoi;
    }

    public String getNameByPoi() {
        return nameByPoi;
    }

    public void setNameByPoi(String nameByPoi) {

        // Null and the empty string are both stored as the empty string, so after any call to this
        // setter getNameByPoi never returns null; before the first call it still returns null.
        if(nameByPoi == null || "".equals(nameByPoi)){
            this.nameByPoi = "";
        }else {
            // Any other value is parsed as HTML, which turns tags and entities into plain text,
            // and is then prefixed with 在. For example, "A &amp; B" is stored as "在A & B". Because
            // of the prefix, feeding getNameByPoi back into this setter adds it a second time, so
            // pass the raw name.
            this.nameByPoi = "在" + Html.fromHtml(nameByPoi).toString();
        }
    }

    public String getAddressByPoi() {
        return addressByPoi;
    }

    public void setAddressByPoi(String addressByPoi) {
        this.addressByPoi = addressByPoi;
    }

    public String getCommentByPoi() {
        return commentByPoi;
    }

    public void setCommentByPoi(String commentByPoi) {
        this.commentByPoi = commentByPoi;
    }

    public void setUrlByPoi(String urlByPoi) {
        this.urlByPoi = urlByPoi;
    }

    /**
     * Longitude and latitude are stored as long and default to 0; neither setter converts or
     * checks the range.
     */
    public long getLongitude() {
        return longitude;
    }

    public void setLongitude(long longitude) {
        this.longitude = longitude;
    }

    public long getLatitude() {
        return latitude;
    }

    public void setLatitude(long latitude) {
        this.latitude = latitude;
    }

    /**
     * Stores the category in the field cate.
     */
    public void setCategory(String category) {
        this.cate = category;
    }

    public long getProfileModel_Uid() {
        return profileModel_Uid;
    }

    public void setProfileModel_Uid(long profileModel_Uid) {
        this.profileModel_Uid = profileModel_Uid;
    }

    public int getTypeUserOrPage() {
        return typeUserOrPage;
    }

    public void setTypeUserOrPage(int typeUserOrPage) {
        this.typeUserOrPage = typeUserOrPage;
    }

    public int getTypeShareOrCollection() {
        return typeShareOrCollection;
    }

    public void setTypeShareOrCollection(int typeShareOrCollection) {
        this.typeShareOrCollection = typeShareOrCollection;
    }

    public int getIdentity() {
        return identity;
    }

    public void setIdentity(int identity) {
        this.identity = identity;
    }

    public boolean isSelf() {
        return isSelf;
    }

    public void setSelf(boolean isSelf) {
        this.isSelf = isSelf;
    }

    public boolean isProfile() {
        return isProfile;
    }

    public void setProfile(boolean isProfile) {
        this.isProfile = isProfile;
    }

    public void setIsMyCollection(boolean value) {
        isMyCollection = value;
    }

    public boolean isMyCollection() {
        return isMyCollection;
    }

    /**
     * This boolean is separate from the int read by getIs_mini_feed.
     */
    public boolean isIs_minifeed() {
        return is_minifeed;
    }

    public void setIs_minifeed(boolean is_minifeed) {
        this.is_minifeed = is_minifeed;
    }

    public int getFeedTag() {
        return feedTag;
    }

    public void setFeedTag(int feedTag) {
        this.feedTag = feedTag;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getPlugTitle() {
        return plugTitle;
    }

    public void setPlugTitle(String plugTitle) {
        this.plugTitle = plugTitle;
    }

    public String getExplanation() {
        return explanation;
    }

    public void setExplanation(String explanation) {
        this.explanation = explanation;
    }

    public String getButtonTag() {
        return buttonTag;
    }

    public void setButtonTag(String buttonTag) {
        this.buttonTag = buttonTag;
    }

    /**
     * groupid defaults to -1 (lbsalbumid and groupOwnerId likewise), so a value of -1 here means
     * no setter has run yet.
     */
    public long getGroupid() {
        return groupid;
    }

    public void setGroupid(long groupid) {
        this.groupid = groupid;
    }

    public long getLbsalbumid() {
        return lbsalbumid;
    }

    public void setLbsalbumid(long lbsalbumid) {
        this.lbsalbumid = lbsalbumid;
    }

    public long getGroupOwnerId() {
        return groupOwnerId;
    }

    public void setGroupOwnerId(long groupOwnerId) {
        this.groupOwnerId = groupOwnerId;
    }

    public boolean isGroupAdmin() {
        return isGroupAdmin;
    }

    public void setGroupAdmin(boolean isGroupAdmin) {
        this.isGroupAdmin = isGroupAdmin;
    }

    public NewsfeedAppItem getAppItem() {
        return appItem;
    }

    public void setAppItem(NewsfeedAppItem appItem) {
        this.appItem = appItem;
    }

    public String getAdGroupId() {
        return adGroupId;
    }

    public void setAdGroupId(String adGroupId) {
        this.adGroupId = adGroupId;
    }

    public String getSsClickUrl() {
        return ssClickUrl;
    }

    public void setSsClickUrl(String ssClickUrl) {
        this.ssClickUrl = ssClickUrl;
    }

    public String getAppAndroidUrl() {
        return appAndroidUrl;
    }

    public void setAppAndroidUrl(String appAndroidUrl) {
        this.appAndroidUrl = appAndroidUrl;
    }

    public String getTitleKeywords() {
        return titleKeywords;
    }

    public void setTitleKeywords(String titleKeywords) {
        this.titleKeywords = titleKeywords;
    }

    public long getSubType() {
        return subType;
    }

    public void setSubType(long subType) {
        this.subType = subType;
    }

    /**
     * The insert-list getters return the stored list or null; none of them create an empty list,
     * unlike getGiftChampionInfos.
     */
    public ArrayList<RecPhoto> getInsertRecPhotoList() {
        return insertRecPhotoList;
    }

    public void setInsertRecPhotoList(ArrayList<RecPhoto> insertRecPhotoList) {
        this.insertRecPhotoList = insertRecPhotoList;
    }

    public ArrayList<RecBlog> getInsertRecBlogList() {
        return insertRecBlogList;
    }

    public void setInsertRecBlogList(ArrayList<RecBlog> insertRecBlogList) {
        this.insertRecBlogList = insertRecBlogList;
    }

    public ArrayList<RecAccount> getInsertRecAccountList() {
        return insertRecAccountList;
    }

    public void setInsertRecAccountList(ArrayList<RecAccount> insertRecAccountList) {
        this.insertRecAccountList = insertRecAccountList;
    }

    public ArrayList<ActivityData> getInsertActivityList() {
        return insertActivityList;
    }

    public void setInsertActivityList(ArrayList<ActivityData> insertActivityList) {
        this.insertActivityList = insertActivityList;
    }

    public ArrayList<PersonData> getInsertPersonList() {
        return insertPersonList;
    }

    public void setInsertPersonList(ArrayList<PersonData> insertPersonList) {
        this.insertPersonList = insertPersonList;
    }

    public ArrayList<AppData> getInsertAppList() {
        return insertAppList;
    }

    public void setInsertAppList(ArrayList<AppData> insertAppList) {
        this.insertAppList = insertAppList;
    }

    /**
     * Returns mInsertGameList, which stays null unless this class assigns it.
     */
    public ArrayList<MiniGameData> getInsertGameList() {
        return mInsertGameList;
    }

    /**
     * Stores the brand video list by reference under mBrandVideoDatas.
     */
    public void setBrandVideoData(ArrayList<BrandVideoData> brandVideo) {
        this.mBrandVideoDatas = brandVideo;
    }

    public ArrayList<BrandVideoData> getBrandVideoData() {
        return mBrandVideoDatas;
    }

    public ArrayList<IntegralVideoData> getIntegralVideoData() {
        return mIntegralVideoDatas;
    }

    public ArrayList<NativeAdData> getNativeAdDataList() {
        return mNativeAdDataList;
    }

    public void setNativeAdDataList(ArrayList<NativeAdData> nativeAd) {
        this.mNativeAdDataList = nativeAd;
    }

    public ArrayList<AppreciationData> getAppreciationDatas() {
        return mAppreciationDatas;
    }

    public ArrayList<AccountData> getInsertAccountList() {
        return insertAccountList;
    }

    public void setInsertAccountList(ArrayList<AccountData> insertAccountList) {
        this.insertAccountList = insertAccountList;
    }

    public ArrayList<CampusData> getInsertCampusList() {
        return insertCampusList;
    }

    public void setInsertCampusList(ArrayList<CampusData> insertCampusList) {
        this.insertCampusList = insertCampusList;
    }

    public void setCheckInClickUrl(String value) {
        this.checkInClickUrl = value;
    }

    public String getAdBarUrl() {
        return adBarUrl;
    }

    public void setAdBarUrl(String adbarUrl) {
        this.adBarUrl = adbarUrl;
    }

    public NewsfeedMerchantData getMerchantData() {
        return merchantData;
    }

    public void setMerchantData(NewsfeedMerchantData merchantData) {
        this.merchantData = merchantData;
    }

    public String getCheckInContent() {
        return checkInContent;
    }

    public void setCheckInContent(String checkInContent) {
        this.checkInContent = checkInContent;
    }

    public String getProposal() {
        return proposal;
    }

    public void setProposal(String proposal) {
        this.proposal = proposal;
    }

    public String getCreativeId() {
        return creativeId;
    }

    public void setCreativeId(String creativeId) {
        this.creativeId = creativeId;
    }

    public long getOrderType() {
        return orderType;
    }

    public void setOrderType(long orderType) {
        this.orderType = orderType;
    }

    public void setInsertBrandAdList(ArrayList<BrandAdData> insertBrandAdList) {
        this.insertBrandAdList = insertBrandAdList;
    }

    public ArrayList<BrandAdData> getInsertBrandAdList() {
        return insertBrandAdList;
    }

    /**
     * Prefers the shared source: a positive sourceIdByShare wins, and otherwise sourceId is
     * returned. With sourceIdByShare at its default 0 and sourceId 42, this gives 42; after
     * setSourceIdByShare(7), it gives 7.
     */
    public long getRealSourceId(){
        if(sourceIdByShare>0){
            return sourceIdByShare;
        }
        return sourceId;
    }

    /**
     * Reads getType and getIsShortvideo at call time, so setType and setIsShortVideo must already
     * have run for the answer to hold.
     */
    public long getShortVideoUserId(){

        // fromId is returned only when the type is 110 or 9006 and the short-video flag is set.
        // For example, type 110 with the flag false returns actorId.
        if((getType() == 110
                || getType() == 9006) && getIsShortvideo()){

            return fromId;
        }else if(getType() == 1011){
            return actorId;
        }else{
            return actorId;
        }
    }

    public String getMainAttachmentUrl() {
        // Guards both null and a zero-length array and then takes index 0. For example, {"a","b"}
        // gives "a", and null gives the empty string rather than null.
        if (mainUrlOfAttachement != null && mainUrlOfAttachement.length > 0) {
            return mainUrlOfAttachement[0];
        } else {
            return "";
        }
    }

    /**
     * The VideoModel is created even when the flag being set is false, because the null check does
     * not look at the argument; an existing model is kept.
     */
    public void setIsShortVideo(boolean shortvideo){
        isShortVideo = shortvideo;

        if(videoModel == null){
            videoModel = new VideoModel();
        }
    }

    public boolean getIsShortvideo(){
        return isShortVideo;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public PhotoTagItem getPhotoTagItem() {
        return photoTagItem;
    }
    public void setPhotoTagItem(PhotoTagItem photoTagItem) {
        this.photoTagItem = photoTagItem;
    }

    public void setThumbFullUrl(String thumbFullUrl) {
        this.thumbFullUrl = thumbFullUrl;
    }

    public String getThumbFullUrl() {
        return thumbFullUrl;
    }

    /**
     * Stores into mPrivacyFlag, which starts at 99 until this setter runs.
     */
    public void setPrivacyLevel(int privacyLevel) {
        this.mPrivacyFlag = privacyLevel;
    }

    public int getPrivacyLevel() {
        return mPrivacyFlag;
    }

    public ArrayList<NewsfeedFriendData> getRecommendFriends() {
        return recommendFriends;
    }
    public void setRecommendFriends(ArrayList<NewsfeedFriendData> friendDatas) {
        this.recommendFriends = friendDatas;
    }

    public ArrayList<NewsfeedRecLivingFriendInfo> getRecommendLivingFriends() {
        return recommendLivingFriends;
    }

    public void setRecommendLivingFriends(ArrayList<NewsfeedRecLivingFriendInfo> friendDatas) {
        this.recommendLivingFriends = friendDatas;
    }

    public Vector<NewsBirthdayItem> getBirthdayRemind() {
        return birthDataList;
    }

    public void setBirthdayRemind(Vector<NewsBirthdayItem> birthDataList) {
        this.birthDataList = birthDataList;
    }

    /**
     * True only when the type is 1222 and feedTag is 5; any other pair, such as 1222 with tag 4,
     * returns false.
     */
    public boolean getIsNewRecommendUserUi(){
        if(getType() == 1222
                && getFeedTag() == 5){
            return true;
        }
        return false;
    }

    public long getForwardStatusId() {
        return forwardStatusId;
    }

    public void setForwardStatusId(long forwardStatusId) {
        this.forwardStatusId = forwardStatusId;
    }

    public boolean isShareFlag() {
        return shareFlag;
    }

    public void setShareFlag(boolean shareFlag) {
        this.shareFlag = shareFlag;
    }

    public String getVipHeadIconUrl() {
        return vipHeadIconUrl;
    }

    public void setVipHeadIconUrl(String vipHeadIconUrl) {
        this.vipHeadIconUrl = vipHeadIconUrl;
    }

    public ArrayList<ChartTopicItem> getChartItems() {
        return chartItems;
    }

    public void setChartItems(ArrayList<ChartTopicItem> chartItems) {
        this.chartItems = chartItems;
    }

    public boolean isStar() {
        return isStar;
    }

    public void setStar(boolean isStar) {
        this.isStar = isStar;
    }

    public boolean isAnchor() {
        return isAnchor;
    }

    public void setAnchor(boolean isAnchor) {
        this.isAnchor = isAnchor;
    }

    public void setNickName(String nickName) {
          this.nickName = nickName;
    }

    public String getNickName() {
        return nickName;
    }

    public void setCanRemove(int canRemove) {
        this.canRemove = canRemove;
    }
    /**
     * @return 获取时间轴动态标签
     */
    public String getChartTags(){
        // Returns null both for a null list and for an empty one, so callers check for null rather
        // than for an empty string.
        if(chartItems != null && chartItems.size() > 0){
            StringBuilder sb = new StringBuilder();
            for(ChartTopicItem item : chartItems){
                // Each name is prefixed with a space, so names "a" and "b" build " a b". A null
                // name is appended as the text "null" by string concatenation.
                sb.append(" "+item.name);
            }
            // Drops the leading space added before the first name, turning " a b" into "a b"; the
            // list is known to be non-empty here, so index 0 exists.
            sb.deleteCharAt(0);
            return sb.toString();
        }
    	return null;
    }



    public NewsfeedLiveVideoItem getLiveVideoItem() {
        return liveVideoItem;
    }

    public void setLiveVideoItem(NewsfeedLiveVideoItem item) {
        this.liveVideoItem = item;
    }

    /**
     * Creates and keeps an empty ArrayList on first access, so this getter never returns null and
     * callers can add to the returned list directly.
     */
    public List<GiftChampionInfo> getGiftChampionInfos() {
        if (null == giftChampionInfos) {
            giftChampionInfos = new ArrayList<GiftChampionInfo>();
        }
        return this.giftChampionInfos;
    }

    /**
     * Passing null is allowed; the next getGiftChampionInfos call replaces it with a new empty
     * list.
     */
    public void setGiftChampionInfos(List<GiftChampionInfo> giftChampionInfos) {
        this.giftChampionInfos = giftChampionInfos;
    }

	public long getAlbumId() {
		return albumId;
	}

	public void setAlbumId(long albumId) {
		this.albumId = albumId;
	}

	/**
	 * A public field that getIdentity and setIdentity also read and write, so direct assignment
	 * and the setter act the same.
	 */
	public int identity = 0;
	// 是否是个人中心相册界面的点击类型
	private int clickType;
	// 是否是相册的个人中心上面分享的新鲜事
	public int typeShareOrCollection = 1; // 0表示我的收藏 1表示我的分享
	public int typeUserOrPage = 0;
	public boolean isSelf = true;
	public boolean isMyCollection = false;
	public long profileModel_Uid = 0;
	/**
	 * The add-friend state starts at 0, and ADDFRIEND_STATE_DONE (1) is the value it is compared
	 * against.
	 */
	public int ADDFRIEND_STATE = 0;
	public int getClickType() {
		return clickType;
	}

	public void setClickType(int clickType) {
		this.clickType = clickType;
	}
	/**
	 * 超级短视频路径
	 */
	public String newVideoUrl;

	public void setNewVideoCoverUrl(String newVideoCoverUrl) {
		this.newVideoCoverUrl = newVideoCoverUrl;
	}

	/**
	 * 超级短视频第一帧，封面
	 */
	public String newVideoCoverUrl;
	public String getNewVideoCoverUrl() {
		return newVideoCoverUrl;
	}
	/**
	 * isDynamic is public and also has a plain setter and getter; it defaults to 0.
	 */
	public int isDynamic;
	public void setIsDynamic(int isDynamic) {
		this.isDynamic = isDynamic;
	}
	public int getIsDynamic() {
		return isDynamic;
	}

	/**
	 * videoWidth, videoTime and videoHeight are public ints that these accessors wrap; they
	 * default to 0.
	 */
	public void setVideoWidth(int videoWidth) {
		this.videoWidth = videoWidth;
	}

	public int getVideoWidth() {
		return videoWidth;
	}
	public void setVideoTime(int videoTime) {
		this.videoTime = videoTime;
	}

	public int getVideoTime() {
		return videoTime;
	}
	public void setVideoHeight(int videoHeight) {
		this.videoHeight = videoHeight;
	}

	public int getVideoHeight() {
		return videoHeight;
	}
	/**
	 * 是否显示星球
	 */
	public boolean planetType;
	public void setPlanetType(boolean planetType) {
		this.planetType = planetType;
	}
	public boolean isPlanetType() {
		return planetType;
	}
	/**
	 * 星球logo图片Url
	 */
	public String planetLogoUrl = "";
	public void setPlanetLogoUrl(String planetLogoUrl) {
		this.planetLogoUrl = planetLogoUrl;
	}
	public String getPlanetLogoUrl() {
		return planetLogoUrl;
	}

	/**
	 * Starts as the empty string rather than null, as planetLogoUrl does above.
	 */
	public String officialLogo = "";
	public void setOfficialLogo(String officialLogo) {
		this.officialLogo = officialLogo;
	}
	public String getOfficialLogo() {
		return officialLogo;
	}

	/**
	 * The three ad URL fields are stored as given and default to null.
	 */
	public String getAdClickUrl() {
		return adClickUrl;
	}

	public void setAdClickUrl(String adClickUrl) {
		this.adClickUrl = adClickUrl;
	}

	public String getAdClickTrackingUrl() {
		return adClickTrackingUrl;
	}

	public void setAdClickTrackingUrl(String adClickTrackingUrl) {
		this.adClickTrackingUrl = adClickTrackingUrl;
	}

	public void setImpressionTrackingUrl(String impressionTrackingUrl) {
		this.impressionTrackingUrl = impressionTrackingUrl;
	}

	public String getImpressionTrackingUrl() {
		return impressionTrackingUrl;
	}

	/**
	 * Read by isProfile and written by setProfile; defaults to false.
	 */
	public boolean isProfile = false;

	//是否处于照片详情页面
	public boolean isPhotoDetail = false;
	public boolean is_minifeed = false;
	public boolean is_lbs_feed = false;// 是否是地图
	/**
	 * 视频中心类型详细type
	 */
	public int videoStatus = 1;
	/**
	 * 视频中心手动设置的typetype
	 */
	public int parseFromType = -1;
	/**
	 * Starts false, and no VideoModel exists for it until setIsShortVideo or a matching setType
	 * runs.
	 */
	private boolean isShortVideo = false;
	/**
	 * Defaults to 0; getShortVideoUserId returns it for every case except the short-video types
	 * 110 and 9006.
	 */
	private long actorId = 0;
	/**
	 * 举例：
	 * actor是用户  : fromName=null
	 * actor是专辑 : fromName是用户(xxx changed 专辑 wwww)
	 * actor是网页 : fromName是用户(xxx shared a link)
	 */
	private String actorName;
	private String from;
	private String headUrl;
	private String headFrameUrl;//头像框url

	private String checkInClickUrl;

	private NewsfeedAppItem appItem;

	/**
	 * 商户信息
	 */
	private NewsfeedMerchantData merchantData;
	/**
	 * adbar url
	 */
	private String adBarUrl;

	/**
	 * 用于显示单图组图以及黑色的小圆点
	 */
	private int size;

	private long encryption;// 加密标志:0-未加密;1-加密

	private long isChecked;// 是否 隐藏 私密新鲜事。

	/**
	 * Uses C-style array declarations; each attachment array stays null until its setter runs.
	 */
	private String urlOfAttachement[];
	private String mainUrlOfAttachement[];
	private String largeUrlOfAttachement[];
	private String compressUrlOfAttachment;
	/**
	 * _type_of_attachment表示多图附件的类型 --1，普通上传 --2，批量上传 --8，群相册
	 */
	private String typeOfAttachement[];
	private long ownerIdOfAttachement[];

	private String srcOfAttachement[];

	/**
	 * 照片ID
	 */
	private long mediaIdOfAttachement[];

	private String digestOfAttachement[];
	/**
	 * 是否是Gif
	 */
	private int[] isGif;
	/** single image width */
	private int singleImageWidth;
	/** single image height */
	private int singleImageHeight;
	/** multi image width */
	private int imageWidths[];
	/** multi image height */
	private int imageHeights[];

	/**
	 * The comment arrays are each set on their own; for example, setting contentOfComment leaves
	 * userNameOfComment unchanged.
	 */
	private long[] idsOfComment;
	private long[] userIdsOfComment;
	private String[] userNameOfComment;
	private String[] contentOfComment;
	private AudioModel audioModelsOfComment[];
	private long[] timeOfComment;

	/**
	 * The default 0 makes getRealSourceId fall back to sourceId until a positive share id is set.
	 */
	private long sourceIdByShare = 0;
	private String commentByShare;
	private String forwardComment;
	private String urlByShare;

	private String videoUrl;
	/**
	 * Defaults to 0 until setVideSupport stores a value.
	 */
	private int videoSupport = 0;

	/**
	 * Null until setAudioModel runs, which is why the voice getters check it.
	 */
	private AudioModel audioModel;

	/**
	 * 服务器返回数据
	 */
	private String forwardStatus;

	private String originTitle;
	private long originPageId;
	private String originUrl;

	/**
	 * privacy is never changed by any method shown here; whisper is written only by setWhisper.
	 */
	private boolean privacy = false;

	private boolean whisper = false;
	private Vector<String> coolEmotionCommentVec;

	/**
	 * 位置的标签
	 */
	private String cate;

	/**
	 * isProfile下的feed，会显示删除按钮 true=显示，false=不显示
	 */
	private boolean isShowDelete = true;

	/**
	 * poi相关
	 */
	private long idByPoi = 0;
	private String pidByPoi;
	/**
	 * After setNameByPoi has run, this holds the empty string or the prefixed, HTML-decoded name.
	 */
	private String nameByPoi;
	private String addressByPoi;
	private String commentByPoi;
	private String urlByPoi;
	private long longitude = 0;
	private long latitude = 0;

	/**
	 * 专辑相关
	 */
	private long albumId = 0;
	/**
	 * albumCount defaults to 0 and is changed only through setAlbumCount.
	 */
	private int albumCount;

	/**
	 * A public counter that starts at -1, so 0 and "not set" can be told apart.
	 */
	public int followUserNum = -1;

	/**
	 * The birthday list is returned by getBirthdayRemind as the same Vector the caller stored.
	 */
	private Vector<NewsBirthdayItem> birthDataList;
	private ArrayList<ActivityData> insertActivityList;
	private ArrayList<PersonData> insertPersonList;

	/**
	 * AccountData and Insert
	 */
	private ArrayList<AccountData> insertAccountList;

	/**
	 * Campus Data and Insert
	 */
	private ArrayList<CampusData> insertCampusList;
	private long campusId;
	private int school_id;
	private int module_id;
	private String module_name;
	private String boardBame;
	private long boardId;

	/**
	 * Returned by getShortVideoUserId for short-video types 110 and 9006.
	 */
	private long fromId;
	private String fromName;

	/**
	 * 楼主的 vip 信息
	 */
	private String vipIconUrl;
	private long vipLevel;

	/**
	 * Checked against 5 by getIsNewRecommendUserUi, together with type 1222.
	 */
	private int feedTag;

	private long id;

	private int canRemove = 0;// 是否可以删除

	private String description;

	/**
	 * Written by setType, which may also create videoModel, and read by the derived getters above.
	 */
	private int type;

	private long sourceId;

	private String prefix;

	private String title;

	private String statusCoolEmotion;

	private String forwardStatusCoolEmotion;

	private long forwardStatusId;

	private boolean isFriend = false;
	private boolean isOnline = false;
	private int gender = -1;
	private int countofMutualFriends = 0;
	private long visible;

	private long time;

	/**
	 * Changed by both setCommentCount and addCommentCount.
	 */
	private int commentCount;
	private int shareCount;
	private int profileShareType;

	private SpannableStringBuilder spannableConent;
	private SpannableStringBuilder spannableTitle;
	private SpannableStringBuilder spannableShareReason;
	private SpannableStringBuilder spannableCommentListStr;
	private Vector<SpannableStringBuilder> spannableCommentVec;

	private LikeDataImpl likeData;

	private String iconUrl;

	/**
	 * 兑换成功信息
	 */
	private String plugTitle;

	private int photoCount;

	private int is_mini_feed = 0;

	/**
	 * 活动相关
	 */

	private long groupid = -1;

	/**
	 * Defaults to -1, like groupid and groupOwnerId.
	 */
	private long lbsalbumid = -1;

	private long groupOwnerId = -1;

	private boolean isGroupAdmin = false;

	private String groupVoteItem1;
	private String groupVoteItem2;
	private int groupVoteItemCount;
	private long groupActivityTime;
	private String groupActivityPoi;
	private String groupActivityDesc;

	private String explanation;

	private String buttonTag;

	/**
	 * 扩展相关信息
	 */
	private String ssClickUrl;

	private String titleKeywords;
	private long orderType;
	private long subType;
	private String creativeId;// 定向下载唯一标识

	private ArrayList<RecPhoto> insertRecPhotoList;
	private ArrayList<RecBlog> insertRecBlogList;
	private ArrayList<RecAccount> insertRecAccountList;
	private ArrayList<AppData> insertAppList;
	private ArrayList<BrandAdData> insertBrandAdList;
	private ArrayList<NativeAdData> mNativeAdDataList;

	private ArrayList<MiniGameData> mInsertGameList;
	private ArrayList<BrandVideoData> mBrandVideoDatas;
	private ArrayList<IntegralVideoData> mIntegralVideoDatas;
	private ArrayList<AppreciationData> mAppreciationDatas;

	/** use for adWorkOrder */
	private String appAndroidUrl;

	public String videoId;
	/**
	 * Public and possibly pre-created by setType or setIsShortVideo; assigning it directly
	 * bypasses those null checks, so a null written here stays null until one of them runs again.
	 */
	public VideoModel videoModel;
	public String shortVideoUrl;
	public String videoThumUrl;
	public int videoPlayCount;

	/**
	 * 广告相关的
	 */
	private String adClickUrl;
	private String adClickTrackingUrl;
	private String impressionTrackingUrl;

	/**
	 * 移动分析用
	 */
	private String adGroupId;

	/**
	 * 签到（已签到的U签到）
	 */
	private String checkInContent;

	/**
	 * 广告语
	 */
	private String proposal;

	private PhotoTagItem photoTagItem;

	private String summary;
	private String thumbFullUrl;

	/**
	 * The default 99 is returned by getPrivacyLevel until setPrivacyLevel runs.
	 */
	private int mPrivacyFlag = 99;

	/**
	 * 推荐用户
	 */
	private ArrayList<NewsfeedFriendData> recommendFriends;
	private ArrayList<NewsfeedRecLivingFriendInfo> recommendLivingFriends;
	/**
	 * A public int array with no accessor; it stays null until a caller assigns it.
	 */
	public int[] recommendUserUiPolicyThreshold;

    /**
     * Defaults to true; isShareFlag reports it and setShareFlag changes it.
     */
    private boolean shareFlag = true;
	public int videoTime;
	public int videoHeight;
	public int videoWidth;

	/**
	 * 直播
	 */
	private NewsfeedLiveVideoItem liveVideoItem;

	/**
	 * 标签
	 */
	private ArrayList<ChartTopicItem> chartItems;

	/**
	 * isStar and isAnchor default to false and are read through isStar and isAnchor.
	 */
	private boolean isStar;
	private boolean isAnchor;

	private boolean isTopicFeed = false;

	/**
	 * The chart link and photo fields are filled by their setters near the top of the class and
	 * default to null or 0.
	 */
	private String chartH5Link;
	private int chartPhotoWidth;
	private int chartPhotoHeight;
	private String chartPhotoUrl;
	private String chartBarTitle;

	/**
	 * The name-card fields back the setters and getters near the top of the class; nameCardUserId
	 * is a long and the others are strings.
	 */
	private String nameCardCity;
	private String nameCardProvince;
	private String nameCardSchoolName;
	private long nameCardUserId;
	private String nameCardName;
	private String nameCardThumbUrl;
	private String nameCardCompanyName;
	private String nameCardTag;
	private String nameCardGender;
	private String vipHeadIconUrl;
	private String nickName;
	/**
	 * 排行帮列表接口礼物冠军
	 */
	private List<GiftChampionInfo> giftChampionInfos;
}
