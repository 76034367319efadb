/*
 * Runs a profile-page feed entry for a shared or collected photo. It builds the entry's title from
 * the attachment digest, wires toolbar, menu and lazily cached click handlers for share, collect,
 * delete, comment and photo viewing, and supplies repost data. Share and collect both call the
 * inherited share() with type 2. Delete shows a confirmation dialog, then calls
 * ServiceProvider.m_shareDelete, and on success broadcasts an intent carrying the entry's id. It
 * also forwards voice-playback events to statistics and play-count requests. Every handler reads
 * mItem when it fires, not when it is created.
 */
package com.obvadex.renren.android.profile.item;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.comment.BaseCommentFragment;
import com.obvadex.renren.android.music.ugc.VoiceStatusStatiticsListener;
import com.obvadex.renren.android.newsfeed.NewsfeedEvent;
import com.obvadex.renren.android.newsfeed.NewsfeedItem;
import com.obvadex.renren.android.newsfeed.NewsfeedTemplate;
import com.obvadex.renren.android.newsfeed.binder.NewsfeedViewBinder;
import com.obvadex.renren.android.newsfeed.xiang.XiangModel;
import com.obvadex.renren.android.newsfeed.xiang.XiangPhotoInfo;
import com.obvadex.renren.android.newsfeed.xiang.XiangSharePhotoModel;
import com.obvadex.renren.android.newsfeed.xiang.XiangVoiceInfo;
import com.obvadex.renren.android.photo.PhotoCommentFragment;
import com.obvadex.renren.android.photo.RenrenPhotoActivity;
import com.obvadex.renren.android.publisher.ShareModel;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.service.VarComponent;
import com.obvadex.renren.android.shareContent.SharePhotoCommentFragment;
import com.obvadex.renren.android.statisticsLog.StatisticsManager;
import com.obvadex.renren.android.ui.RenrenConceptDialog;
import com.obvadex.renren.android.ui.base.MiniPublishFragment;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.RichTextParser;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

public class ProfileSharePhoto extends NewsfeedEvent implements VoiceStatusStatiticsListener {

	public ProfileSharePhoto(NewsfeedItem item, MiniPublishFragment fragment) {
		super(item, fragment);
	}

	@Override
	public SpannableStringBuilder getTitleText() {
		SpannableStringBuilder titleInfo = new SpannableStringBuilder();
		// The title stays empty when there is no digest array or its first entry is empty. A
		// non-null digest must have at least one element, because index 0 is read directly.
		if (mItem.getDigestOfAttachement() != null && !TextUtils.isEmpty(mItem.getDigestOfAttachement()[0])) {
			titleInfo.append(
					RichTextParser.getInstance().parse(VarComponent.getCurrentActivity(),
					mItem.getDigestOfAttachement()[0])
		    );
		}
		
		return titleInfo;
	}

	@Override
	protected void initHolderActionViewForBottomToolbar(NewsfeedViewBinder holder){
		holder.shareCountText.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// 效验分享到权限
				if (mItem.getPrivacyLevel() != 99) {
					Methods.showToast(mFragment.getResources().getString(R.string.share_privacy_no_right), false);
					return;
				}
				share(VarComponent.getRootActivity(), 2, mItem.getSourceId(), mItem.getActorId(),
						"分享照片", "分享");
			}
		});
		View.OnClickListener commentListener = new View.OnClickListener() {
			@Override
			public void onClick(View View) {
				// Click type 2 is stored on the item itself rather than passed to the delegated
				// listener. It must therefore be set before getOnItemClick() runs.
				mItem.setClickType(2);
				getOnItemClick().onClick(View);
			}
		};
		holder.commentCountText.setOnClickListener(commentListener);
	}
	@Override
	protected void initMenuActions() {
		// The other-app share and favorite entries are added only for profile share type 1. The
		// other-app entry is also left out for page events.
		if(mItem.getProfileShareType()==1){
			if (!isPageEvent()) {
				mMenuActionMap.put(ACTION_FEED_SHARE_OTHERAPP, getShareOnclick(mItem));
			}
			mMenuActionMap.put(ACTION_FAV, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					share(VarComponent.getRootActivity(), 2, mItem.getSourceId(), mItem.getActorId(),
							"收藏照片", "收藏");
				}
			});
		}
		// Only the owner's own items get a delete entry. Choosing it opens the same confirmation
		// dialog that deleteClick() builds, and only the positive button reaches doDeleteAction().
		if (mItem.isSelf()) {
			mMenuActionMap.put(ACTION_DELETE, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					new RenrenConceptDialog.Builder(VarComponent.getCurrentActivity())
					.setMessage(getDeleteMessage(mItem))
					.setPositiveButton(
							RenrenApplication.getContext().getResources().getString(R.string.dialog_positive),
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									doDeleteAction();
								}
							})
							.setNegativeButton(
									RenrenApplication.getContext().getResources().getString(R.string.dialog_cancel), null)
									.create().show();
				}
			});
		}
	}
	/**
	 * Created on the first deleteClick() call and reused afterwards, so callers always receive the
	 * same listener instance.
	 */
	private View.OnClickListener mDeleteClick;
	@Override
	public View.OnClickListener deleteClick() {
		if (mDeleteClick == null) {
			mDeleteClick = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					new RenrenConceptDialog.Builder(VarComponent.getCurrentActivity())
					.setMessage(getDeleteMessage(mItem))
					.setPositiveButton(
							RenrenApplication.getContext().getResources().getString(R.string.dialog_positive),
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									doDeleteAction();
								}
							})
							.setNegativeButton(
									RenrenApplication.getContext().getResources().getString(R.string.dialog_cancel), null)
									.create().show();
				}
			};
		}
		return mDeleteClick;
	}
	private View.OnClickListener mCollectClick;
	@Override
	public View.OnClickListener collectClick() {
		if (mCollectClick == null) {
			mCollectClick = new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					share(VarComponent.getRootActivity(), 2, mItem.getSourceId(), mItem.getActorId(),
							"收藏照片", "收藏");
				}
			};
		}
		return mCollectClick;
	}
	private View.OnClickListener mShareToRenrenClick;
	@Override
	public View.OnClickListener shareToRenrenClick() {
		if (mShareToRenrenClick == null) {
			mShareToRenrenClick = new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Unlike the toolbar share, this path first runs the phone-binding check. When
					// toBindPhoneFrament() returns true, the click ends there and the privacy
					// check is skipped.
					if(toBindPhoneFrament()){
						return;
					}
					// 效验分享到权限
					if (mItem.getPrivacyLevel() != 99) {
						Methods.showToast(mFragment.getResources().getString(R.string.share_privacy_no_right), false);
						return;
					}
					share(VarComponent.getRootActivity(), 2, mItem.getSourceId(), mItem.getActorId(),
							"分享照片", "分享");
				}
			};
		}
		return mShareToRenrenClick;
	}
	private void doDeleteAction() {
		INetResponse deletefeedResponse = new INetResponse() {
			@Override
			public void response(INetRequest req, JsonValue response) {
				if (response instanceof JsonObject) {
					JsonObject result = (JsonObject) response;
					// On an API error, the failure is handed to the root activity's error handler
					// and no success path runs.
					if (!Methods.noError(req, result)) {
						VarComponent.getRootActivity().handleAPIResponseError(result);
						return;
					}
					// Only a result of exactly 1 counts as success. Any other value ends the
					// callback silently, with no log, toast or broadcast.
					int i = (int) ((JsonObject) response).getNum("result");
					if (i == 1) {
						StatisticsManager.insertDeleteLog(1,
								String.valueOf(tabPageId), String.valueOf(mItem.getId()),
								String.valueOf(mItem.getType()));
						Methods.showToast("删除成功", false);
						// The action and the extra key are chosen by the same flag, so they always
						// match. For example, typeShareOrCollection 1 gives the
						// DELETE_PROFILE_SHARE action with key DELETE_PROFILE_SHARE_ID; any other
						// value gives the collection pair. PID carries the profile owner's uid.
						String action = mItem.getTypeShareOrCollection()==1? "com.obvadex.renren.android.DELETE_PROFILE_SHARE":"com.obvadex.renren.android.DELETE_PROFILE_COLLECTION";
								String lx = mItem.getTypeShareOrCollection()==1? "DELETE_PROFILE_SHARE_ID":"DELETE_PROFILE_COLLECTION_ID";
								Intent intent = new Intent(action);
								intent.putExtra(lx, mItem.getId());
								intent.putExtra("PID", mItem.getProfileModel_Uid());
								VarComponent.getRootActivity().sendBroadcast(intent);
					}
				}
			}
		};
		// Maps the item's flag to the request type: 1 (share) becomes 0, and anything else
		// (collection) becomes 1. The same mapping is repeated in the photo viewer and comment
		// handlers.
		int type = mItem.getTypeShareOrCollection() == 1 ? 0 : 1;
		ServiceProvider.m_shareDelete(mItem.getSourceId(), type, deletefeedResponse, false);
	}
	@Override
	public void handlerResponse(Message msg, INetResponse response, long shareId) {
		// The comment text comes from msg.obj as a string. The misc value depends on whether the
		// item has no voice (voice id 0).
		ServiceProvider.shareAddComment(mItem.getActorId(), shareId, mItem.getSourceId(), msg.obj.toString(),
				response, Methods.getMisc(VarComponent.getRootActivity(), 0, mItem.getVoiceId() == 0, 0),
				this.getCommentStatistics(this, msg.obj.toString()));
	}
	@Override
	public void onClickPlayVoice() {
		Methods.addLocalStatistics("10912");
	}
	@Override
	public void onStartDownloadVoice(int count) {
		Log.e("ProfileSharePhoto", "jdoe, @onStartDownloadVoice, incCount=" + count);
		// The broadcast is posted through mHandler, so it runs on that handler's thread. It sends
		// the item's stored play count, not the count argument.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				Intent intent = new Intent("UPDATE_FEED_VOICE_COUNT_ACTION");
				intent.putExtra("UPDATE_FEED_ID", mItem.getId());
				intent.putExtra("UPDATE_FEED_VOICE_COUNT", mItem.getVoicePlayCount());
				VarComponent.getRootActivity().sendBroadcast(intent);
			}
		});
		// The increment request goes to the first attachment owner only. It is skipped when there
		// are no owner ids, and it passes no response callback.
		long[] uids = mItem.getOwnerIdOfAttachement();
		if (uids != null && uids.length > 0) {
			ServiceProvider.photoIncPlayCount(uids[0], mItem.getVoiceId(), count, null);
		}
	}
	@Override
	public SpannableStringBuilder getDefaultShareReason(Context context) {
		return new SpannableStringBuilder(context.getString(R.string.vc_0_0_1_newsfeed_share_photo));
	}
	public NewsfeedTemplate getNewsfeedTemplate() {
		return NewsfeedTemplate.SHARE_SINGLE_IMAGE;
	}

	@Override
	public XiangModel getShareXiang() {
		String fromName = mItem.getFromName();
		long fromId = mItem.getFromId();
		String[] sUrl = getRightUrls();
		long[] photoId = mItem.getMediaIdOfAttachement();
		String title = mItem.getTitle();
		long srcId = mItem.getSourceIdByShare();
		// desc stays null when the item has no digest. The first digest entry is used otherwise.
		String desc = null;
		if(mItem.getDigestOfAttachement() != null) {
			desc = mItem.getDigestOfAttachement()[0];
		}
		int [] width = mItem.getImageWidths();
		int [] height = mItem.getImageHeights();
		XiangPhotoInfo photoInfo = new XiangPhotoInfo(sUrl, photoId,title,srcId,desc,width,height);
		XiangVoiceInfo voiceInfo = null;
		// Voice info is attached only when the item has a nonzero voice id. Otherwise the model
		// carries null for voice.
		if(mItem.getVoiceId() != 0){	 
			voiceInfo = new XiangVoiceInfo(mItem.getVoiceId(), mItem.getVoiceUrl(), mItem.getVoiceLen(), mItem.getVoicePlayCount(), mItem.getVoiceSize(), mItem.getVoiceRate());	
		}
		
		// The model is stamped with the current time in milliseconds when it is built.
		return new XiangSharePhotoModel(System.currentTimeMillis(), fromName, fromId, photoInfo, null, voiceInfo);
	}

	@Override
	public View.OnClickListener getClick4NoImageMode() {
		return new View.OnClickListener() {
			public void onClick(View v) {
				RenrenApplication app = (RenrenApplication) VarComponent.getRootActivity().getApplication();
				// The bitmap of the tapped view is stored on the application object before the
				// viewer launches. The first media id, URL and digest entries are read without
				// checks, so each of these arrays must be non-null and non-empty.
				app.setBitmap(Methods.getBitmap(v));
				int type = mItem.getTypeShareOrCollection() == 1 ? 0 : 1;
				RenrenPhotoActivity.show(
						VarComponent.getRootActivity(), mItem.getMediaIdOfAttachement()[0], mItem.getActorId(),
						mItem.getActorName(), mItem.getSourceId(), type, mItem.getFromId(),
						mItem.getFromName(), getRightUrls()[0],
						mItem.getDigestOfAttachement()[0],
						mItem.getLikeData(), mItem.getShareCount(),
						mItem.getCommentCount(), 0, v);
			}
		};
	}

	@Override
	public View.OnClickListener getSharePartClick() {
		return new View.OnClickListener() {
			public void onClick(View v) {
				// 如果正在香主题笔记中，则不触发点击
				if (mIsXiang) {
					return;
				}
				// insert click log
				StatisticsManager.feedToDetailClickLog("5");
				PhotoCommentFragment.show(VarComponent.getRootActivity(), mItem.getFromName(), mItem
						.getFromId(), mItem.getMediaIdOfAttachement()[0],
						BaseCommentFragment.From_newsList);
			}
		};
	}
	@Override
	public View.OnClickListener getCommentListener() {
		return new View.OnClickListener() {
			public void onClick(View v) {
				int type = mItem.getTypeShareOrCollection() == 1 ? 0 : 1;
				SharePhotoCommentFragment.show(VarComponent.getRootActivity(), mItem,
						getTimeText().toString(), BaseCommentFragment.From_profile, type,
						v.getId() == R.id.layout_comment);
			}
		};
	}

	@Override
	public void initShareModel(ShareModel shareModel) {
		// The base class fills the shared fields first. The lines below then override the media
		// flag and description.
		super.initShareModel(shareModel);
		String title = mItem.getSpannableTitle().toString();
		if (TextUtils.isEmpty(title)) {
			// Used when the item's spannable title is empty, so the share description is never
			// blank.
			title = "发布照片";
		}	
		// The share counts as having media only when the item has a non-empty voice URL. Photo
		// attachments alone do not set this flag.
		shareModel.isHasMedia = !TextUtils.isEmpty(mItem.getVoiceUrl());
		shareModel.shareDesc = title;
	}
	
	@Override
	public boolean hasPhotoIconInNoImage() {
		// Always true for this entry type, so the photo icon is shown in no-image mode.
		return true;
	}
}
