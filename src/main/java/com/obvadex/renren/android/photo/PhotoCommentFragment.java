/*
 * Shows one photo's detail page: the image, its caption, an attached voice clip, photo tags, chart
 * topics, likes and the comment list, and it handles posting and deleting comments and sharing.
 * The static show methods pack a Bundle for TerminalIAcitvity, and getExtras reads it back into
 * fields. loadData then batches the feed-info, tag-list and chart-list requests with the base
 * class requests. Their responses overwrite those fields and update the SingleImageViewBinder on
 * the UI thread. Share actions arrive as Messages in shareHandler, which picks a publish route
 * from the account kind and the feed type.
 */
package com.obvadex.renren.android.photo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.base.annotations.BackTop;
import com.obvadex.renren.android.base.annotations.FlipperHeadMenu;
import com.obvadex.renren.android.blog.BlogContentFragment;
import com.obvadex.renren.android.comment.BaseCommentFragment;
import com.obvadex.renren.android.comment.CommentItem;
import com.obvadex.renren.android.friends.at.AtFriendsInfo;
import com.obvadex.renren.android.miniPublisher.MiniPublisherMode;
import com.obvadex.renren.android.music.ugc.VoiceStatusController;
import com.obvadex.renren.android.music.ugc.model.AudioModel;
import com.obvadex.renren.android.network.talk.messagecenter.Utils;
import com.obvadex.renren.android.newsfeed.ImageViewSetting;
import com.obvadex.renren.android.newsfeed.LongClickMenuListener;
import com.obvadex.renren.android.newsfeed.NewsfeedEvent;
import com.obvadex.renren.android.newsfeed.NewsfeedEventWrapper;
import com.obvadex.renren.android.newsfeed.NewsfeedItem;
import com.obvadex.renren.android.newsfeed.NewsfeedTemplate;
import com.obvadex.renren.android.newsfeed.binder.NewsfeedImageHelper;
import com.obvadex.renren.android.newsfeed.binder.SingleImageViewBinder;
import com.obvadex.renren.android.newsfeed.item.ChartTopicItem;
import com.obvadex.renren.android.newsfeed.model.PhotoTagItem;
import com.obvadex.renren.android.newsfeed.xiang.XiangModel;
import com.obvadex.renren.android.newsfeed.xiang.XiangPhotoInfo;
import com.obvadex.renren.android.newsfeed.xiang.XiangSharePhotoModel;
import com.obvadex.renren.android.newsfeed.xiang.XiangVoiceInfo;
import com.obvadex.renren.android.photo.tag.AtTag;
import com.obvadex.renren.android.photo.tag.CommentTag;
import com.obvadex.renren.android.photo.tag.GetTagListHelper;
import com.obvadex.renren.android.publisher.InputPublisherFragment;
import com.obvadex.renren.android.publisher.ShareModel;
import com.obvadex.renren.android.queue.BaseRequest;
import com.obvadex.renren.android.queue.BaseRequestModel;
import com.obvadex.renren.android.queue.QueueCommend;
import com.obvadex.renren.android.queue.QueueManager;
import com.obvadex.renren.android.queue.ShareRequestModel;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.service.VarComponent;
import com.obvadex.renren.android.ui.base.MenuEvent;
import com.obvadex.renren.android.ui.newui.TerminalIAcitvity;
import com.obvadex.renren.android.utils.CustomLinkMovementMethod;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.RichTextParser;
import com.obvadex.renren.android.wxapi.WXEntryActivity;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.DateFormat;
import com.obvadex.renren.utils.json.JsonArray;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The name and onClick arrays each list three entries in matching order, one handler method name
 * per head menu item.
 */
@FlipperHeadMenu(name = { R.string.head_menu_favorites, R.string.menu_return_top, R.string.menu_refresh }, onClick = { "onHeadMenuClick2", "onHeadMenuClick3","onHeadMenuClick4" })
@BackTop(method="backTop")
public class PhotoCommentFragment extends BaseCommentFragment implements MenuEvent.RefreshCallback,MenuEvent.ReturnTopCallback, MenuEvent.ExitCallback {
	private static final String			TAG						= "PersonalPhotoCommentFragment";
	// Static, so it is shared by every instance; show sets it and onDetach resets it to -1.
	private static int mfromtype=-1;
	// Static as well; getExtras fills it from the "from" argument and onDetach resets it to -1.
	private static int mfromtype1=-1;
	private String						mAlbumName				= "";
	private long						mAid;
	private long						mSourceId;
	private String						mImageLargeUrl;
	private String						mImageMainUrl;
	private String						mImageDesc;
	private int							mImageWidth;
	private int							mImageHeight;
	private int 						mIsGif;
	
	private long	mVoiceId;
    private String	mVoiceUrl;
    private int 	mVoiceLen;
    private int 	mVoicePlayCount;
    private int		mVoiceSize;
    private int		mVoiceRate;
    private String creativeId;

    private PhotoTagItem mPhotoTagItem;

	// 99 is the default when no privacy value is passed. In shareHandler, any other value stops a
	// "分享" action after the count is bumped and shows a privacy hint instead.
	private int privacy = 99;
	// Extra JSON that the comment requests send only for public accounts.
	private String EXTENSION = "{\"isFrom\":\"20000001\"}";

	// Created lazily by getViewBinder. initPhotoInfo and getAllTagList do nothing while it is
	// still null.
	private SingleImageViewBinder viewBinder;

	// Same as the six-argument overload, with commentFromType fixed at 4.
	public static void show(Activity from,
			NewsfeedItem newsfeedItem,
			String userName,
			int fromType,
			boolean isOwnHost){
		show(from, newsfeedItem, userName, fromType, isOwnHost, 4);
	}

	// Each attachment array contributes only its first element, and only when the array is
	// non-null and non-empty. Absent keys make getExtras fall back to 0 or null.
	public static void show(Activity from, NewsfeedItem newsfeedItem, String userName, int fromType, boolean isOwnHost, int commentFromType) {
		mfromtype=fromType;
		Log.d(TAG, "show uid = " + newsfeedItem.getActorId() + " sourceId = " + newsfeedItem.getSourceId());
		Bundle b = new Bundle();
		putCommonArgs(b, newsfeedItem, fromType, commentFromType);

		// The photo id comes from the first attachment media id. The feed's own source id is
		// stored as album_id further down.
		if (newsfeedItem.getMediaIdOfAttachement() != null && newsfeedItem.getMediaIdOfAttachement().length > 0)
			b.putLong("source_id", newsfeedItem.getMediaIdOfAttachement()[0]);

		if (newsfeedItem.getLargeUrlOfAttachement() != null && newsfeedItem.getLargeUrlOfAttachement().length > 0)
			b.putString("image_large_url", newsfeedItem.getLargeUrlOfAttachement()[0]);

		if (newsfeedItem.getMainUrlOfAttachement() != null && newsfeedItem.getMainUrlOfAttachement().length > 0)
			b.putString("image_main_url", newsfeedItem.getMainUrlOfAttachement()[0]);

		if (newsfeedItem.getDigestOfAttachement() != null && newsfeedItem.getDigestOfAttachement().length > 0)
			b.putString("image_desc", newsfeedItem.getDigestOfAttachement()[0]);

		if (newsfeedItem.getGif() != null && newsfeedItem.getGif().length > 0)
			b.putInt("is_gif", newsfeedItem.getGif()[0]);

		b.putInt("image_width", newsfeedItem.getSingleImageWidth());
		b.putInt("image_height", newsfeedItem.getSingleImageHeight());

		b.putLong("album_id", newsfeedItem.getSourceId());

		b.putLong("feed_id", newsfeedItem.getId());
		b.putString("creative_id", newsfeedItem.getCreativeId());
		// voice comment
		b.putLong("voice_id", newsfeedItem.getVoiceId());
        b.putString("voice_url", newsfeedItem.getVoiceUrl());
        b.putInt("voice_len", newsfeedItem.getVoiceLen());
        b.putInt("voice_play_count", newsfeedItem.getVoicePlayCount());
        b.putInt("voice_size", newsfeedItem.getVoiceSize());
        b.putInt("voice_rate", newsfeedItem.getVoiceRate());
        
        // This is only a starting value; getAllTagList replaces it once fresh tag data arrives.
        b.putSerializable("photo_tag_item", newsfeedItem.getPhotoTagItem());
        b.putInt("privacy",newsfeedItem.getPrivacyLevel());
        b.putString("photo_tag",newsfeedItem.getChartTags());

		TerminalIAcitvity.show(from, PhotoCommentFragment.class, b);
	}

	// Carries only the user, uid, photo id and from type. The image URLs, size, caption and voice
	// are filled in later by loadFeedInfo.
	public static void show(Activity from, String userName, long uid,
			long sourceId,int fromType) {
		mfromtype=fromType;
		Log.d(TAG, "show uid = " + uid + " sourceId = " + sourceId);
		Bundle b = new Bundle();
        b.putString("user_name", userName);
        b.putLong("uid", uid);
        b.putLong("source_id", sourceId);
        b.putInt("fromType",fromType);
        TerminalIAcitvity.show(from, PhotoCommentFragment.class, b);
	}

	private INetRequest[]				requests					= new INetRequest[2];

	@SuppressLint("NewApi")
	@Override
	protected void getExtras(Bundle b) {
		// With a null Bundle, every field keeps its initializer or Java default.
		if (b != null) {
			getCommonArgs(b);
			setPassword(b.getString("password"));
			this.mAid = b.getLong("album_id",0);
			this.creativeId=b.getString("creative_id");
			this.mSourceId=b.getLong("source_id");
			this.mImageLargeUrl=b.getString("image_large_url");
			this.mImageMainUrl=b.getString("image_main_url");
			this.mImageDesc=b.getString("image_desc");
			this.mImageWidth=b.getInt("image_width");
			this.mImageHeight=b.getInt("image_height");
			this.mIsGif = b.getInt("is_gif");

			//语音相关
			this.mVoiceId = b.getLong("voice_id");
			this.mVoiceUrl = b.getString("voice_url");
			this.mVoiceLen = b.getInt("voice_len");
			this.mVoicePlayCount = b.getInt("voice_play_count");
			this.mVoiceSize = b.getInt("voice_size");
			this.mVoiceRate = b.getInt("voice_rate");
			
			mPhotoTagItem = (PhotoTagItem) b.getSerializable("photo_tag_item");

			// Falls back to 99, matching the field initializer, when the key is absent.
			privacy = b.getInt("privacy", 99);
			
			this.mfromtype1=b.getInt("from",-1);
			this.photo_tag=b.getString("photo_tag");
			// A negative feed type means none was supplied, so 701 is used.
			if (mFeedType < 0) {
				setFeedType(701);
			}
			// Routes share-dialog Messages to shareHandler below.
			setShareHandler(shareHandler);
		}

	}
	@Override
	protected SingleImageViewBinder getViewBinder() {
		// Built once from the SINGLE_IMAGE_DETAIL template and cached, so every caller shares the
		// same binder.
		if (viewBinder == null) {
			viewBinder = (SingleImageViewBinder) NewsfeedTemplate.SINGLE_IMAGE_DETAIL.createViewBinder(this);
		}
		return viewBinder;
	}


	// Left empty because the views are filled by initPhotoInfo once feed info has loaded.
	@Override
	protected void bindViews() {

	}

	@Override
	protected AtFriendsInfo getAtFriendsInfo() {
		return new AtFriendsInfo(getUid(), this.getSourceId(), 2);
	}

	// Sets isLoading and requests page mPage with 20 comments per page. Public accounts go through
	// the generic comment list with type 3 and EXTENSION; all other accounts use the photo comment
	// API.
	@Override
	public INetRequest loadComments(boolean isRefresh) {
		INetResponse response = super.getCommentResponse();

		isLoading = true;
		if(Utils.isPublicAccount(getUid())){
		    return ServiceProvider.getCommentList(getSourceId(), getUid(), 3, mPage, 
                    20, EXTENSION, 0, response,commentLog, isRefresh);

		} else{
            return ServiceProvider.getPhotoComments(getUid(), 0L, getSourceId(), mPage, 20, 0, getPassword(),
                    response, commentLog, isRefresh);
		}
	}

	@Override
	protected int getUgcType() {
		return 4;
	}

	// Requests the photo's details. A non-error JsonObject reply overwrites the counts, album,
	// caption, image size and URLs, location and voice fields, then redraws on the UI thread.
	// Replies of any other kind, or with an error, are ignored.
	@Override
	public INetRequest loadFeedInfo(boolean isRefresh) {
		INetResponse response = new INetResponse() {
			@Override
			public void response(INetRequest req, final JsonValue jsonData) {
				if (jsonData instanceof JsonObject) {
					final JsonObject mapObj = (JsonObject) jsonData;
					if (Methods.noError(req, mapObj)) {
						setCommentCount((int) mapObj.getNum("comment_count"));
						setShareCount((int) mapObj.getNum("share_count"));
						setTime(DateFormat.getNowStr(mapObj.getNum("time")));
						// Replaces the album id from the Bundle, which show had taken from the
						// feed's source id, with the server's album_id.
						mAid = mapObj.getNum("album_id");
						mAlbumName = mapObj.getString("album_name");
						mImageDesc = mapObj.getString("caption");
						mImageWidth = (int) mapObj.getNum("img_large_width");
						mImageHeight = (int) mapObj.getNum("img_large_height");
						mIsGif = (int)mapObj.getNum("is_gif");
						mImageLargeUrl = mapObj.getString("img_large");
						mImageMainUrl = mapObj.getString("img_main");
						mSourceControl = (int) mapObj.getNum("sourceControl");
						// Location fields are set only when lbs_data is present and has entries,
						// so earlier values survive otherwise.
						JsonObject lbs_data = mapObj.getJsonObject("lbs_data");
						if (null != lbs_data && lbs_data.size() > 0) {
							mLbsId = lbs_data.getNum("id");
							mPid = lbs_data.getString("pid");
							mPlaceName = lbs_data.getString("pname");
							mAddress = lbs_data.getString("location");
						}
						// A user name passed in by the caller takes priority over the server's.
						if (mUserName == null || mUserName.length() < 1)
							mUserName = mapObj.getString("user_name");
						mNickName = mapObj.getString("nickName");
						// 添加语音相关
						JsonObject voiceObj = mapObj.getJsonObject("voice");
						// Voice values from the Bundle are kept unless the reply carries a
						// non-empty voice object.
						if(voiceObj != null && voiceObj.size() > 0) {
							mVoiceId = voiceObj.getNum("voice_id");
							mVoicePlayCount = (int) voiceObj.getNum("voice_count");
							mVoiceUrl = voiceObj.getString("voice_url");
							mVoiceLen = (int) voiceObj.getNum("voice_length");
							mVoiceSize = (int) voiceObj.getNum("voice_size");
							mVoiceRate = (int) voiceObj.getNum("voice_rate");
						}

						// 处理喜欢
						mLikeData.getLikeUsers();
						JsonObject likObject = mapObj.getJsonObject("like");
						parseAndInitLikeUser(likObject);
						// View changes must happen on the UI thread, so the flag update and
						// initPhotoInfo run there.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// 更新一下是否要靓号
								if (mapObj.containsKey("userRedAndVipInfoResponse")) {
									JsonObject buddy = mapObj.getJsonObject("userRedAndVipInfoResponse");
									// Missing keys default to 0, so both flags end up false. For
									// example, star_icon_flag 1 with red_host_flag 6 sets both to
									// true.
									showStar = buddy.getNum("star_icon_flag", 0L) == 1L;
									showAnchor = buddy.getNum("red_host_flag", 0L) == 6L;
								}
								initPhotoInfo();
								mapObj.containsKey("userRedAndVipInfoResponse");
							}
						});
					}
				}
			}
		};

		// Only builds the request; loadData collects it and decides when it is sent.
		return ServiceProvider.getPhotos3G(0L, getSourceId(), getUid(), 0, 0, 0, getPassword(), 10, response,
				isRefresh, true);
	}

	@Override
	public NewsfeedEvent getFeedEvent() {
		// Built once and cached in mEvent, so field changes made after the first call do not reach
		// the event.
		if (mEvent == null) {
			mItem.setId(mFeedId);
			mItem.setType(getFeedType());
			mItem.setActorId(getUid());
			mItem.setSourceIdByShare(getSourceId());
			mItem.setSourceId(getSourceId());
			mItem.setActorName(getUserName());

			// The single attachment is this photo's own id.
			mItem.setMediaIdOfAttachement(new long[] { getSourceId() });
			mItem.setPrivacyLevel(privacy);

			mItem.setTitle(mImageDesc);

			mItem.setLikeData(getUpdatableLikeData());
			mItem.setMainUrlOfAttachement(new String[]{mImageMainUrl});
			mItem.setLargeUrlOfAttachement(new String[]{mImageLargeUrl});
			mItem.setDigestOfAttachement(new String[]{mImageDesc});
            mItem.setChartItems(chartTopicItems);
			mEvent = NewsfeedEventWrapper.getInstance().parseNewsfeedItem(mItem, this);
		}
		return mEvent;
	}

	private String	photo_tag	= null;
	// Fills the title, voice view and image from the current fields; it returns at once if the
	// binder does not exist yet. The title is the caption when one is set. Otherwise it is "更新头像"
	// for feed type 501, and empty for any other type.
	private void initPhotoInfo() {
        if (viewBinder == null) {
            return;
        }
        super.setFeedInfo();
        String content = "";
		int feedType = getFeedType();
		if ( feedType == 501){
			content = "更新头像";
		}

		if(mImageDesc != null && !mImageDesc.equals("")){
			content = mImageDesc;
		}
		
		SpannableStringBuilder desc = RichTextParser.getInstance().parse(getContext(), content);

		// An empty parsed title hides the title view instead of showing a blank line.
		if(!TextUtils.isEmpty(desc)){
			viewBinder.titleText.setVisibility(View.VISIBLE);
			viewBinder.titleText.setText(desc, TextView.BufferType.SPANNABLE);
			viewBinder.titleText.setMovementMethod(CustomLinkMovementMethod.getInstance());
			viewBinder.titleText.setOnLongClickListener(new LongClickMenuListener(mActivity,
					content));
		}else{
			viewBinder.titleText.setVisibility(View.GONE);
		}
		
        //显示照片
        String url = null;
        // Prefers the large URL, then the main URL. If both are empty, url stays null.
        if(!TextUtils.isEmpty(mImageLargeUrl)){
            url = mImageLargeUrl;
        } else if(!TextUtils.isEmpty(mImageMainUrl)){
            url = mImageMainUrl;
        }

        //显示语音
		if(mVoiceId != 0 && !"".equals(mVoiceUrl)) {
			AudioModel audioModel = new AudioModel(getSourceId(), mVoiceUrl, mVoiceId, mVoiceLen, mVoiceSize, mVoiceRate, mVoicePlayCount,0L, false);
			viewBinder.voiceView.setAudioData(audioModel);
			// Marks the clip as already heard or not, using the play state kept by
			// VoiceStatusController.
			boolean isRead = VoiceStatusController.getInstance().isRead(mVoiceId);
			viewBinder.voiceView.setAudioStatusFlag(isRead);
			
			viewBinder.voiceView.setVisibility(View.VISIBLE);
	    } else {
	    	viewBinder.voiceView.setVisibility(View.GONE);
	    }

		//根据图片的高宽设置图片显示的大小
		ImageViewSetting setting = NewsfeedImageHelper.getInstance().getNewsfeedSingleImageSetting(mImageWidth, mImageHeight);
		viewBinder.setImageLayoutParams(setting);

		//显示图片
		NewsfeedImageHelper.getInstance().setImage(viewBinder.feedImage, setting, url, mImageWidth,
				mImageHeight, mIsGif, viewBinder.gifPlayBtn, viewBinder.progressBar, 2);

        // Touch goes to the like gesture handler from mode, while both click and long click open
        // the full photo viewer.
        viewBinder.feedImage.setOnTouchListener(mode.getLikeOnTouchListener());
        viewBinder.feedImage.setOnLongClickListener(photoLongClickListener);
        viewBinder.feedImage.setOnClickListener(photoClickListener);
	}
	
	// Returns true so the long press is consumed and no further click handling follows.
	protected View.OnLongClickListener photoLongClickListener = new View.OnLongClickListener() {
		@Override
		public boolean onLongClick(View v) {
			startPhotoActivity(v);
			return true;
		}
	};
	/**
     * 点击相应照片，启动PhotoActivity
     *
     */
	protected View.OnClickListener photoClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			startPhotoActivity(v);
		}
	};

	// Any RESULT_OK reply triggers a refresh, whatever the requestCode.
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Activity activity = mActivity;
		if(resultCode == Activity.RESULT_OK){
			refresh(true);
		}
	}
	// Same two routes as loadComments, with isUserShow passed in the refresh position. It is
	// unboxed, so it must not be null.
	public INetRequest downloadComments(Boolean isUserShow) {
		INetResponse response = super.getCommentResponse();

		isLoading = true;
		if(!Utils.isPublicAccount(getUid())){
		    return ServiceProvider.getPhotoComments(getUid(), 0L, getSourceId(), mPage, 20, 0, getPassword(),
	                response, commentLog, isUserShow);
		} else {
		    return ServiceProvider.getCommentList(getSourceId(), getUid(), 3, mPage,
	                20, EXTENSION, 0, response,commentLog, isUserShow);
		}

	}

	@Override
	protected int getHashCode() {
		return hashCode();
	}

    @Override
    public int getLikeResourceType() {
        return 2;
    }
    
	// A deleted photo only shows deletedContent as a toast. Otherwise the voice is stopped, the
	// tapped view's bitmap is stored on the application, and the viewer opens with the uid, name,
	// album id and photo id.
	private void startPhotoActivity(View v) {
		if (isDeleted) {
			Methods.showToast(deletedContent, false);
		} else {
		    // 停止语音
		    stopVoice();
			((RenrenApplication)mActivity.getApplication()).setBitmap(Methods.getBitmap(v));
			 Log.d("photodebug", "photoComment ObClick!");
			 
			 RenrenPhotoActivity.show(VarComponent.getRootActivity(), getUid(), getUserName(), mAid, null,
					 getSourceId(), 0, v);
		}
    }

	@Override
	public INetRequest[] loadData(boolean isForceReload) {
        // The base requests are collected first and then placed after this class's three. For
        // example, two base requests give an array of five, with feed info, tags and charts at 0
        // to 2 and the base requests at 3 and 4.
        INetRequest[] common = super.loadData(false);
		INetRequest[] allRequests = new INetRequest[common.length+3];
		allRequests[0] = loadFeedInfo(true);
		// This entry is null while the view binder has not been created.
		allRequests[1] = getAllTagList();
		allRequests[2] = getChartListByPhoto();


		System.arraycopy(common, 0, allRequests, 3, common.length);

		// Only a forced reload sends the batch here; otherwise the caller receives the array and
		// runs it.
		if(isForceReload)
			ServiceProvider.batchRun(allRequests);

		return allRequests;
	}
	
	// Loads the photo tags and comment tags through GetTagListHelper. On success it replaces
	// mPhotoTagItem and draws the tags on the UI thread.
	private INetRequest getAllTagList(){
		if(viewBinder == null) {
			return null;
		}
		INetResponse response = new INetResponse() {
			@Override
			public void response(INetRequest req, final JsonValue jsonData) {
				if (jsonData != null) {
					// Any non-null reply is cast to JsonObject.
					final JsonObject jo = (JsonObject) jsonData;
					if(Methods.noError(req, jo)){
						GetTagListHelper.getTagListHelper().parseJsonData(getUid(), getSourceId(), jo,
								new GetTagListHelper.TagLoadListener() {
							@Override
							public void onSuccess(long uid, long pid,
									ArrayList<AtTag> tagInfoList,
									ArrayList<CommentTag> commentTagList) {
								
								// A fresh item replaces the one from the Bundle. Each list is
								// attached only when it is non-empty, so empty results leave those
								// fields at their defaults.
								mPhotoTagItem = new PhotoTagItem();
								  	
								if (tagInfoList != null && !tagInfoList.isEmpty()) {
									mPhotoTagItem.tagInfoList = tagInfoList;
								}
								if (commentTagList != null && !commentTagList.isEmpty()) {
									mPhotoTagItem.commentTagCount = commentTagList.size();
									mPhotoTagItem.commentTagList = commentTagList;
								}
								

								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										if(mPhotoTagItem != null) {
											viewBinder.addPhototag(mPhotoTagItem);
											viewBinder.setCommentTag(mPhotoTagItem);
											viewBinder.startCommentAnimate(mPhotoTagItem);
										} else {
											viewBinder.hideTagLayout();
										}
									}
								});
							}
						});
					}
				}
			}
		};
		return ServiceProvider.getAllTagList(getUid(), getSourceId(), response, true);
	}
	
	// Written only on the UI thread by the chart response. getFeedEvent and getTotalTagsInfo read
	// it.
	private ArrayList<ChartTopicItem> chartTopicItems = new ArrayList<ChartTopicItem>(); 
	// Parses photo_chartinfo_list into ChartTopicItems off the UI thread, then swaps the shared
	// list's contents on the UI thread. A missing or empty array clears the list.
	private INetRequest getChartListByPhoto() {
		INetResponse response = new INetResponse() {
			@Override
			public void response(INetRequest req, final JsonValue jsonData) {
				if (jsonData != null) {
					final JsonObject jo = (JsonObject) jsonData;
					if(Methods.noError(req, jo)){
						jo.getNum("count");
						JsonArray array = jo.getJsonArray("photo_chartinfo_list");
						final ArrayList<ChartTopicItem> items = new ArrayList<ChartTopicItem>();
						if (array != null && array.size() > 0) {
							JsonObject[] infos = new JsonObject[array.size()];
							// copyInto expects every array element to be a JSON object.
							array.copyInto(infos);
							for(int i=0;i<infos.length;i++) {
								ChartTopicItem item = new ChartTopicItem();
								// Each topic keeps normal_id as its id, plus its name and type.
								item.id = (int) infos[i].getNum("normal_id");
								item.name = infos[i].getString("name");
								item.type = (int) infos[i].getNum("type");
								items.add(item);
							}
						}
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								chartTopicItems.clear();
								chartTopicItems.addAll(items);
								//初始化收展按钮数据,并隐藏按钮
								if (viewBinder != null) {
									viewBinder.setChartTopic(chartTopicItems);
								}
							}
						});
					}
				}
			}
		};
		return ServiceProvider.getChartListByPhoto(getUid(), getSourceId(), response, true);
	}

	// Forces a full reload and sends the whole batch at once.
	@Override
    public void getEncryptionData() {
        // 发送Network请求
        loadData(true);
    }

	@Override
	public void onDetach() {
		// The static from-type values are reset here so that the next photo page does not inherit
		// them.
		stopVoice();
		mfromtype=-1;
		mfromtype1=-1;
		super.onDetach();
	}
	  @Override
	  protected void postTextComment(MiniPublisherMode mode, long reply) {
	        INetResponse response = getPostTextCommentResponse();
	        // When a reply name is present, it is prefixed to the text. For example, a reply name
	        // "Re X: " with content "hi" gives "Re X: hi".
	        String content = (mode.getReplyName()!=null&&!mode.getReplyName().equals(""))?(mode.getReplyName()+mode.getContent()):mode.getContent();
	        int comment_from_type = 0;
	        // Feed type 8024 marks the comment with from-type 1; every other feed type uses 0.
	        if(getFeedType() == 8024){
	        	comment_from_type = 1;
	        }
	        // Public accounts post through the blog comment API. The uid and reply id are narrowed
	        // to int there, so values beyond int range wrap.
	        if(Utils.isPublicAccount(getUid())){
                ServiceProvider.accountBlogAddComment(getSourceId(), (int)getUid(), (int)reply, content, 3, 0, BlogContentFragment.BLOG_ACCOUNT_EXTENSION,
                        response, false);
	            return;
	        }
	        // The misc flag is true only when the photo has no voice clip.
	        ServiceProvider.m_photosAddComment_photo(0L, getSourceId(), getUid(), reply, content,0, response, false,
	              Methods.getMisc(VarComponent.getRootActivity(), 0, mVoiceId != 0 ? false : true,0),getCommentStatistics(content),comment_from_type);
	    }
	 
	 /**
		 * 分享到第三方所需要的数据
		 */
		@Override
		protected Bundle getThirdShareBundle() {
			// The keys are read on the third-party share side; "onwerid" is spelled as the reader
			// expects it. photo_tag holds the space-joined chart topic names, and privacyLevel
			// comes from mSourceControl.
			Bundle b = new Bundle();
			b.putString("title", mImageDesc);
			b.putString("img_url", mImageLargeUrl);
			b.putLong("onwerid", getUid());
			b.putLong("source_id",getSourceId());
			b.putString("type","photo");
			b.putString("photo_tag", getTotalTagsInfo());
			//分享隐私
			b.putInt("privacyLevel", mSourceControl);
			return b;
		}
		@Override
		public void initShareModel(ShareModel sharedWrapper) {
	        super.initShareModel(sharedWrapper);
	        String defaultContent = RenrenApplication.getContext().getString(R.string.vc_0_0_1_newsfeed_upload_photo_default_text);
	        // Falls back to the default upload text when there is no caption.
	        sharedWrapper.shareDesc = !TextUtils.isEmpty(mImageDesc) ? mImageDesc : defaultContent;
	        // Holds exactly one element, which is null when no large URL was loaded.
	        sharedWrapper.shareSourceImageUrls = new ArrayList<String>(Arrays.asList(mImageLargeUrl));
	        sharedWrapper.isHasMedia= mVoiceId!=0;
	    }

	 @Override
		public XiangModel getShareXiang() {
			// Each photo field is wrapped in a one-element array for this single image. Voice info
			// is attached only for a non-zero voice id, and the model is stamped with the current
			// time.
			String userName = getUserName();
			long userId = getUid();
			XiangPhotoInfo photo = new XiangPhotoInfo(new String[]{mImageLargeUrl}, new long[]{getSourceId()}, mAlbumName, mAid, mImageDesc, new int[]{mImageWidth}, new int[]{mImageHeight});
			
			XiangVoiceInfo xiangVoiceInfo = null;
			if (mVoiceId != 0) {
				xiangVoiceInfo = new XiangVoiceInfo(mVoiceId, mVoiceUrl, mVoiceLen, mVoicePlayCount, mVoiceSize, mVoiceRate);
			}
			
			return new XiangSharePhotoModel(System.currentTimeMillis(), userName, userId, photo, null, xiangVoiceInfo);
		}
		
		   public void sendPhotoLinkToFeed(String forwardNotes, long ownerId, long photoId, String albumName) {
		        // Builds the photo link by filling the resource format with the owner id and the
		        // photo id.
		        String photoUrl = String.format(getResources().getString(R.string.see_world_account_photo_url),
		        		ownerId,photoId);
		        INetResponse response = new INetResponse() {
		            @Override
		            public void response(INetRequest request, JsonValue response) {

		                if (response instanceof JsonObject) {
		                    JsonObject object = (JsonObject) response;
		                    if (!Methods.noError(request, object)) {
		                        return;
		                    } else {
		                        // A result of 1 shows the success toast; any other result shows
		                        // the failure toast. Error replies show nothing.
		                        long result = object.getNum("result");
		                        if ( 1==result) {
		                            //feed分享成功
		                            runOnUiThread(new Runnable() {
		                                @Override
		                                public void run() {
		                                    Methods.showToast(RenrenApplication.getContext().getResources().getString(R.string.minisite_share_activity_success), true);
		                                }
		                            });
		                        } else {
		                           runOnUiThread(new Runnable() {
		                                @Override
		                                public void run() {
		                                    Methods.showToast(RenrenApplication.getContext().getResources().getString(R.string.minisite_share_activity_failed), true);
		                                }
		                            });
		                        }

		                    }
		                }

		            }
		        };
		        String title = "";
		        // With no caption, the title is the user name followed by the "someone's photo"
		        // text.
		        if(TextUtils.isEmpty(mImageDesc)) {
		        	title = mUserName + getResources().getString(R.string.see_world_someones_photo);
		        } else {
		        	title = mImageDesc;
		        }
		        ServiceProvider.sharePublishLink(albumName, title,
		                photoUrl, 0, mImageLargeUrl, (forwardNotes == null ? "" : forwardNotes), response);

		    }
		   private Handler shareHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					Methods.log("handleMessage privacy = " + privacy);
					if("分享".equals(actionString)) {
						// The share count is bumped before the privacy check, so a blocked share
						// still increments it.
						setShareCount(mode.getShareNumber() + 1);
						mode.setShareNumber(getShareCount());
						// This check still reads the field. The local declared below shadows it
						// from that point on.
						if(privacy != 99) {
							Methods.showToast(R.string.privacy_content_share_hint, false);
							return;
						}
					}
					InputPublisherFragment.dismissDialog();
					final String	forwardNotes	= (String) msg.obj;
					// From here on, privacy means the value chosen in the dialog (arg2), which is
					// what the share call passes.
					final int	privacy	= msg.arg2;
					InputPublisherFragment.finishActivity();
					QueueCommend.OnResponseListener l=new QueueCommend.OnResponseListener() {
	    
	    				@Override
	    				public void onResponse(BaseRequest request, JsonValue data,BaseRequestModel<?> baseRequestModel) {
	    					
	    					JsonObject result = (JsonObject)data;
	    					if (Methods.noError(request, result)) {
	    						
	    						if("分享".equals(actionString)) {
	    							Methods.showToast("人人网分享成功", false);
	    						} else {
									Methods.showToast(actionString + RenrenApplication.getContext().getResources().getString(R.string.BlogCommentFragment_java_1), true);
	    						}
	    						
	    						if(baseRequestModel instanceof ShareRequestModel && ((ShareRequestModel)baseRequestModel).getType() == 1) {
	    							return;
	    						} 
	    					} else {
								// Error code 20300 drops the request's whole queue group and shows
								// the server's message.
								if((int)result.getNum("error_code") == 20300){
									QueueManager.getInstance().removeOneGroupRequest(request.getGroupId());
									Methods.showToast(result.getString("error_msg"), false);
								}
								if("分享".equals(actionString)) {
	    							Methods.showToast("人人网分享失败", false);
	    						}
	    					}
	    					
	    				}
	    			};
					
					String feedContent = forwardNotes;
					
					// isresponse is true for any action other than the share label. privacy2 is
					// then 1 rather than 0.
					boolean	isresponse	= !actionString.equals(RenrenApplication.getContext().getResources().getString(R.string.user_action_share));
					int privacy2 = isresponse?1:0;
					int type = getFeedType();
			        
					// Public accounts that are sharing post a photo link instead of a feed share.
					if (Utils.isPublicAccount(getUid()) && !isresponse){
						
		  				  sendPhotoLinkToFeed(feedContent,getUid(),
		  						getSourceId(), mAlbumName);
		        		  InputPublisherFragment.finishActivity();
		        		  Log.v("devlog.tag2:",mAlbumName);
					
		        	}else if(type == 8024) {
		        		// The extra string joins the feed type, feed id and creative id with "&",
		        		// for example 8024&55&abc.
		        		String ext = type + "&"+ mFeedId + "&" + creativeId;
		        		ServiceProvider.sharePublishWithMisc(getXiangString(),getSourceId(),
								getUid(),151,
								privacy2,feedContent,ext,0L,0L,null,false,
								Methods.getMisc(VarComponent.getRootActivity(), 0, mVoiceId != 0 ? false : true,0), 0, l, getShareStatistics(privacy2));

		        	} else {
		        		ServiceProvider.sharePublishWithMisc(getXiangString(),getSourceId(),
		        				getUid(),2,
								privacy2,feedContent,null,0L,0L,null,false,
								Methods.getMisc(VarComponent.getRootActivity(), 0 ,mVoiceId != 0 ? false : true,0), privacy, l, getShareStatistics(privacy2));
		        		// A positive what also forwards the share to WXEntryActivity. 1 gives
		        		// share_type 6; 2 and 4 to 8 give share_type 8 with a share_to target. Any
		        		// other positive value, such as 3, sends the bundle without a share_type.
		        		if (msg.what > 0) {
		        			Bundle bundle = getThirdShareBundle();
		        			if(msg.what == 1) {
		        				bundle.putInt("share_type", 6);
		        			} else if(msg.what == 2) {
		        				bundle.putInt("share_type", 8);
		        				bundle.putString("share_to", "wb_web");
		        			} else if(msg.what == 4) {
		        				bundle.putInt("share_type", 8);
		        				bundle.putString("share_to", "wx_wb");
		        			} else if(msg.what == 5) {
		        				bundle.putInt("share_type", 8);
		        				bundle.putString("share_to", "qq");
		        			} else if(msg.what == 6) {
		        				bundle.putInt("share_type", 8);
		        				bundle.putString("share_to", "wx_qq");
		        			} else if(msg.what == 7) {
		        				bundle.putInt("share_type", 8);
		        				bundle.putString("share_to", "qq_wb");
		        			} else if(msg.what == 8) {
		        				bundle.putInt("share_type", 8);
		        				bundle.putString("share_to", "wx_wb_qq");
		        			}
		        			bundle.putString("from", "fxfb");
		                    WXEntryActivity.show(VarComponent.getCurrentActivity(), bundle);
		        		}
		        	}	
				}
			};
			
			@Override
			public void deleteComment(CommentItem commentItem) {
				super.deleteComment(commentItem);
				DeleteCommentParameters parameters = new DeleteCommentParameters(
						DeleteCommentParameters.CommentFrom.PHOTOS);
				parameters.id = commentItem.getId();
				parameters.uid = mUserId;
				parameters.pid = mSourceId;
				ServiceProvider.deleteComment(deleteCommentResponse, parameters, false);
			}
			
			@Override
			public void deleteCommentSuccess() {
				super.deleteCommentSuccess();
				Intent intent= new Intent("comment_count_changed");
				intent.putExtra("pid", mSourceId);
				intent.putExtra("comment_count_to_add", -1);
				RenrenApplication.getContext().sendBroadcast(intent);
				GetTagListHelper.getTagListHelper().deleteTagListOfCache(mUserId, mSourceId);
				Intent intent2= new Intent("comment_tag_changed");
				RenrenApplication.getContext().sendBroadcast(intent2);
			}
			
		   // Prefixes each topic name with a space, then removes the first character. For example,
		   // names a and b give " a b", which becomes "a b". An empty list returns "".
		   private String getTotalTagsInfo(){
			   StringBuilder tagBuilder = new StringBuilder();
			   if (chartTopicItems.size() > 0) {
					for (ChartTopicItem topic:chartTopicItems) {
					   tagBuilder.append(" "+topic.name);
				   }
				}
			   if(tagBuilder.length()>0){
				   tagBuilder.deleteCharAt(0);
				   return tagBuilder.toString();
			   }
			return "";  
		   }

	// For example, photo id 42 gives "photo_42".
	@Override
	public String getGidStr() {
		return "photo_" + getSourceId();
	}
}
