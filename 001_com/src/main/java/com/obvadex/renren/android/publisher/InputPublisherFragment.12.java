package com.obvadex.renren.android.publisher;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.animation.ScaleAnimation;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.blog.BlogPublisherFragment;
import com.obvadex.renren.android.lbs.CheckInListFragment;
import com.obvadex.renren.android.photo.model.PhotoInfoModel;
import com.obvadex.renren.android.publisher.Identity.MassOrgnizationInfo;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.settingManager.SettingManager;
import com.obvadex.renren.android.soundUGCPublisher.Sound_Pic_Data;
import com.obvadex.renren.android.ui.base.fragment.BaseFragment;
import com.obvadex.renren.android.ui.newui.TerminalIAcitvity;
import com.obvadex.renren.android.ui.view.FullScreenGuideView;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonArray;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;
import java.util.ArrayList;

public class InputPublisherFragment extends BaseFragment implements
		SelectAlbumPopupWindow.OnAlbumSelectListener {
	public InputPublisherViews mViews;

	private BlogPublisherFragment mBPF;
	private long mTargetGroupId;
	public String mThemeTag;
	private boolean mEmotionSelectSwitch;
	private InputPublisherActivity mActivity;
	private TextView mTitleView;
	private FullScreenGuideView mFullScreenGuideView;
	private int mUploadFromExtendExtra;
	private int mNeed2deflect;
	private String strQrCodePath;
	private boolean needShowXiang = true;
	private long mPhotoLat = 255000000L;
	private long mPhotoLon = 255000000L;
	private String mPoiData = "";
	private String mLbsData = "";
	private long mLonGps = 255000000L;
	public JsonObject mPlacesData = new JsonObject();
	private Sound_Pic_Data mSoundPicData;
	private ArrayList<PhotoInfoModel> mPhotoInfoList = new ArrayList<PhotoInfoModel>();
	private int mPrivacyStateValue = 99;
	private int noSoundEditTextHight;
	private AlbumInfo albumInfo = new AlbumInfo();
	private boolean isShowShareToThird = false;
	private boolean KEYBOARD_SHOW = false;
	private boolean isPlay = false;
	private boolean palyControl = false;

	private long mShare2MassSelAssId;
	private boolean isFragmentStopped;
	private ArrayList<MassOrgnizationInfo> mAdminAssList;

	public void setCheckINLocate(boolean isCheckin, String locateName, String selectedPid,
								 Long placeLat, Long placeLon) {
		if(view ==null){
			return;
		}
		// Place data is written only for a non-empty name. An empty name leaves mPlacesData as it
		// was, but the label below is still updated.
		if (!TextUtils.isEmpty(locateName)) {
			if (mPlacesData == null)
				mPlacesData = new JsonObject();

			if (!TextUtils.isEmpty(selectedPid))
				mPlacesData.put("place_id", selectedPid);

			// placeLat and placeLon are unboxed here, so they must be non-null whenever locateName
			// is non-empty.
			mPlacesData.put("place_latitude", placeLat.longValue());
			mPlacesData.put("place_longitude", placeLon.longValue());
			mPlacesData.put("place_name", locateName);
			mPlacesData.put("privacy", 2L);
			mPlacesData.put("source_type", 5L);
		}
		// Posting to the view moves the label and listener update onto the UI thread.
		view.post(new Runnable() {
			@Override
			public void run() {
				mViews.mArrowImage.setVisibility(View.GONE);
				mViews.mPositionText.setTextColor(0xFF646464);
				mViews.mPositionText.setText(locateName);

				mViews.mPoiInternalLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// A check-in location stays fixed, so tapping the location row does
						// nothing.
						if (isCheckin) {
							return;
						}
						Bundle bundle = new Bundle();
						bundle.putInt("htf", 391);
                        bundle.putString("title", "");
                        bundle.putString("from", "FromRapidPubActivity");
						bundle.putString("selectedPid",selectedPid);
						bundle.putString("selectedPname", locateName);
						CheckInListFragment.show(mActivity, mLonGps, mLonGps,
								mPhotoLat, mPhotoLon, mNeed2deflect, mPoiData,
								mLbsData, selectedPid, locateName, 129,
								"FromRapidPubActivity", 383,null);

						if (isPhotoPublisher()) {
							PublisherOpLog.logBtnClick("Fg");
						} else if(isVideoPublisher()){
							PublisherOpLog.logBtnClick("Jc");
						} else if (isStatusPublisher()) {
							PublisherOpLog.logBtnClick("Kc");
						}

					}
				});

			}
		});
	}

	private void getAdminData() {
		INetResponse o = new INetResponse() {
			@Override
			public void response(INetRequest req, JsonValue response) {
				// 页面已停止时不处理返回结果
				if (isFragmentStopped) {
					Log.i("changxin", "handle response of getParticipantsFromNetwork" + " ------- return directly");
					return;
				}
				if (response instanceof JsonObject) {
					JsonObject result = (JsonObject) response;
					// 处理错误。
					if (!Methods.noError(req, result)) {
						// 出错
						Log.i("changxin", "出错处理");
						showShare2Mass(false);
						return;
					} else {
						Log.i("changxin", "正常处理");
						JsonArray theJsonArr = result.getJsonArray("page_info_list");

						// A null or empty list keeps the previous mAdminAssList and leaves the
						// share-to-organization row as it is. Only the third-party guide check
						// runs.
						if (theJsonArr == null) {
							showShareToThirdGuide();
							return;
						}
						int len = theJsonArr.size();
						if (len <= 0) {
							showShareToThirdGuide();
							return;
						}
						JsonObject[] arr = new JsonObject[len];
						theJsonArr.copyInto(arr);
						// mAdminAssList must already exist. It is refilled from scratch so
						// repeated responses do not duplicate entries.
						mAdminAssList.clear();
						for (JsonObject eachObj : arr) {
							MassOrgnizationInfo theAssInfo = new MassOrgnizationInfo();
							theAssInfo.mMassOrgnizationId = eachObj.getNum("id");
							theAssInfo.mMassOrgnizationName = eachObj.getString("page_name");
							theAssInfo.mMassOrgnizationThumbUrl = eachObj.getString("head_url");
							theAssInfo.mMassOrgType = (int) eachObj.getNum("type");
							// Entries of type 3 are never offered as organizations to share as.
							if(theAssInfo.mMassOrgType != 3){
								mAdminAssList.add(theAssInfo);
							}
						}
						// This runs even if every entry was filtered out, so the row can show with
						// an empty list.
						showShare2Mass(true);
					}
				}
			}
		};
		ServiceProvider.getAdminAssList(
				Variables.user_id,
				1,
				o, false);
	}

	private void initShare2MassViews() {
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (mThemeTag.equals(InputPublisherActivity.TAG_NO_LOGIN_PUBLISHER)) {
					mViews.mShare2MassOrgLayout.setVisibility(View.GONE);
					return;
				}

				if (!isShare2MassFlag()) {
					mViews.mShare2MassOrgLayout.setVisibility(View.GONE);
					return;
				}

				// A selected id of 0 means posting as the user, so the identity is reset to the
				// user's own name and avatar.
				mShare2MassSelAssId = 0;
				setAssIdentity(Variables.user_name, Variables.head_url);
				mViews.mShare2MassOrgLayout.setVisibility(View.VISIBLE);
			}
		});
	}

	private void showShare2Mass(final boolean isShow) {
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (!isShow) {
					if (View.GONE != mViews.mShare2MassOrgLayout.getVisibility()) {
						mViews.mShare2MassOrgLayout.setVisibility(View.GONE);
					}
				} else {
					initShare2MassViews();
				}
				// The guide check runs after the visibility change, because it tests whether
				// mShareToThirdView is shown.
				showShareToThirdGuide();
			}
		});
	}

	private Intent fillData(int firstSelect) {
		Intent intent = new Intent(mActivity, InputPublisherImageViewActivity.class);
		intent.putExtra("upload_photo_preview_from_key", "InputPublisherFragment");
		intent.putExtra("index", firstSelect);
		intent.putExtra("photo_info_list", mPhotoInfoList);
		intent.putExtra("upload_from", 16);
		// Photo effects and tags are offered only when there is no target group (mTargetGroupId ==
		// 0).
		intent.putExtra("need_photo_effect", mTargetGroupId == 0);
		intent.putExtra("need_photo_tag", mTargetGroupId == 0);
		intent.putExtra("request_code", 101);
		return intent;
	}

	private void setPrivacyState() {

		if (mActivity == null)
			return;

		mActivity.runOnUiThread(new Runnable() {

			public void run() {

				if (mActivity == null || mThemeTag == null || mViews == null)
					return;

				if(mThemeTag.equals(InputPublisherActivity.TAG_NO_LOGIN_PUBLISHER)) {
					mViews.mShareToThirdView.setVisibility(View.VISIBLE);
					mViews.mPrivacyLayout.setVisibility(View.GONE);
					return;
				}

				// Outside status/photo and video publishing, or whenever a QR code path is set,
				// the privacy row is hidden. Only the share publisher can still show third-party
				// sharing here.
				if ((!(isStatusAndPhoto() || isVideoPublisher()))
						|| (!TextUtils.isEmpty(strQrCodePath))) {
					mViews.mPrivacyLayout.setVisibility(View.GONE);
					if (mThemeTag.equals(InputPublisherActivity.TAG_SHARE_PUBLISHER) && isShowShareToThird) {
						mViews.mShareToThirdView.setVisibility(View.VISIBLE);
					} else {
						mViews.mShareToThirdView.setVisibility(View.GONE);
					}
					return;
				} else {
					mViews.mPrivacyLayout.setVisibility(View.VISIBLE);

					// Posting as an organization other than the user's own account hides both
					// privacy and third-party sharing. The method then returns before the label or
					// share settings are touched.
					if (mShare2MassSelAssId > 0 && mShare2MassSelAssId != Variables.user_id) {
						mViews.mPrivacyLayout.setVisibility(View.GONE);
						mViews.mShareToThirdView.setVisibility(View.GONE);
						return;
					}
				}

				// 99, 0 and -1 map to the public, friends-only and self-only labels. Any other
				// value leaves the label text as it was.
				switch (mPrivacyStateValue) {
					case 99:
						mViews.mPrivacyTxt
								.setText(mActivity
										.getResources()
										.getString(
												R.string.publisher_privacy_state_public));
						break;
					case 0:
						mViews.mPrivacyTxt
								.setText(mActivity
										.getResources()
										.getString(
												R.string.publisher_privacy_photo_friends_can_see));
						break;
					case -1:
						mViews.mPrivacyTxt
								.setText(mActivity
										.getResources()
										.getString(
												R.string.publisher_privacy_photo_self_can_see));
						break;
				}

				// 图片发布或带图片的话题发布时显示分享到第三方
				if (mThemeTag.equals(InputPublisherActivity.TAG_PHOTO_PUBLISHER)
						|| (InputPublisherActivity.TAG_TOPIC_PUBLISHER
						.equals(mThemeTag) && mPhotoInfoList != null && mPhotoInfoList
						.size() > 0)) {
					mViews.mShareToThirdView.setVisibility(View.VISIBLE);
				} else if (mThemeTag.equals(InputPublisherActivity.TAG_SHARE_PUBLISHER) && isShowShareToThird) {
					mViews.mShareToThirdView.setVisibility(View.VISIBLE);
				} else {
					mViews.mShareToThirdView.setVisibility(View.GONE);
				}

				// With photos attached, the album's visibility overrides the layout state set
				// above. Only an album visibility of 99 keeps the privacy row shown.
				if (mPhotoInfoList != null && mPhotoInfoList.size() > 0) {
					if (albumInfo.albumVisible != 99) {
						mViews.mPrivacyLayout
								.setVisibility(View.GONE);
					} else {
						mViews.mPrivacyLayout
								.setVisibility(View.VISIBLE);
					}
				}

			}
		});

	}

	@Override
	public void onAlbumSelected(boolean createAlbum, String albumTitle,
								long albumId, int albumVisable, int albumQuota) {
		if (createAlbum) {
			TerminalIAcitvity.showForResult(mActivity,
					AlbumCreateFragment.class, null,
					1351);
		} else {
			// An album with quota 3 is rejected with a toast, and the current album selection
			// stays unchanged.
			if (3 == albumQuota) {
				String toastString = RenrenApplication.getContext().getResources().getString(R.string.UploadPhotoEdit_java_7);
				Methods.showToast(toastString, false);
			} else {
				albumInfo.albumId = albumId;
				albumInfo.albumTitle = albumTitle;
				albumInfo.albumVisible = albumVisable;
				Log.i("changxin", "albumInfo.albumId=" + albumInfo.albumId + ", albumInfo.albumTitle=" + albumInfo.albumTitle
						+ ", albumInfo.albumVisible" + albumInfo.albumVisible);
				setPrivacyState();
				if (!TextUtils.isEmpty(albumInfo.albumTitle)) {
					mTitleView.setText(albumInfo.albumTitle);
				} else {
					mTitleView.setText(isSoundDataValid(mSoundPicData) ? "语音相册" : "手机相册");
				}
				// Albums with visibility -1 or 4 turn needShowXiang off. Every other visibility
				// turns it back on.
				if (albumVisable == -1 || albumVisable == 4) {
					needShowXiang = false;
				} else {
					needShowXiang = true;
				}
			}
		}
	}

	private void showRecoderView() {
		// An open emotion panel is closed first so it does not overlap the recorder.
		if (mViews.mEmotionLayout.isShown()) {
			mViews.mSelectEmotionBtn.setSelected(false);
			dismissEmotionLayout(false);
			mEmotionSelectSwitch = false;
		}
		mViews.mTransBgView.setVisibility(View.VISIBLE);
		mViews.mScrollView.setScrollable(false);
		mViews.mRecorderView.show();
	}

	public void setSoundPicData(Sound_Pic_Data soundPicData) {
		this.mSoundPicData = soundPicData;
	}

	private boolean isSoundDataValid(Sound_Pic_Data sound_Pic_Data) {
		// Sound counts only with a positive duration and a non-empty path.
		return sound_Pic_Data != null && sound_Pic_Data.soundTime > 0
				&& !TextUtils.isEmpty(sound_Pic_Data.getSoundPath());
	}

	private void changeVoiceView() {
		if (isSoundDataValid(mSoundPicData)) {
			Log.v("gaozhen", "soundPath" + mSoundPicData.getSoundPath());
			mViews.mPlayerView.setSoundPicData(mSoundPicData);
			mViews.mPlayerView.setVisibility(View.VISIBLE);
			mViews.mPlayerView.updateViews();
			if (InputPublisherActivity.TAG_PHOTO_PUBLISHER
					.equals(mThemeTag)
					|| InputPublisherActivity.TAG_TOPIC_PUBLISHER
					.equals(mThemeTag)) {
				mTitleView
						.setText(!TextUtils.isEmpty(albumInfo.albumTitle) ? albumInfo.albumTitle
								: "语音相册");
			}
		} else {
			// The mic button appears only for exactly one photo in photo or topic publishing while
			// posting as the user. Here a selected id of 0 or below, or the user's own id, means
			// posting as the user.
			if (mPhotoInfoList != null && mPhotoInfoList.size() == 1
					&& (mThemeTag.equals(InputPublisherActivity.TAG_PHOTO_PUBLISHER)
					|| InputPublisherActivity.TAG_TOPIC_PUBLISHER.equals(mThemeTag))
					&& (mShare2MassSelAssId <= 0 || mShare2MassSelAssId == Variables.user_id)) {
				mViews.mMicBtn.setVisibility(View.VISIBLE);
				// Playback flags are reset so a fresh recording starts from a stopped state.
				isPlay = false;
				palyControl = false;
			} else {
				mViews.mMicBtn.setVisibility(View.GONE);
				// Without the mic, and while the keyboard is up, the editor is capped at its
				// no-sound height.
				if (KEYBOARD_SHOW) {
					mViews.mEditor.setMaxHeight(noSoundEditTextHight);
				}
			}
			mViews.mPlayerView.setVisibility(View.GONE);
			if (InputPublisherActivity.TAG_PHOTO_PUBLISHER
					.equals(mThemeTag)
					|| InputPublisherActivity.TAG_TOPIC_PUBLISHER
					.equals(mThemeTag)) {
				mTitleView
						.setText(!TextUtils.isEmpty(albumInfo.albumTitle) ? albumInfo.albumTitle
								: "手机相册");
			}
		}

	}


	private void showEmotionLayout(boolean anim) {
		if (anim) {
			// The panel scales from 30% to full size around its pivot over 200 ms. clearAnimation
			// cancels any scale still running, so taps in quick succession do not stack
			// animations.
			ScaleAnimation scaleAnimation = new ScaleAnimation(0.3f, 1.0f,
					0.3f, 1.0f, mViews.mEmotionLayout.getPivotX(),
					mViews.mEmotionLayout.getPivotY());
			scaleAnimation.setDuration(200);
			mViews.mEmotionLayout.clearAnimation();
			mViews.mEmotionLayout.startAnimation(scaleAnimation);
		}
		mViews.mEmotionLayout.setVisibility(View.VISIBLE);
	}

	private void dismissEmotionLayout(boolean anim) {
		if (anim) {
			ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 0.3f,
					1.0f, 0.3f, mViews.mEmotionLayout.getPivotX(),
					mViews.mEmotionLayout.getPivotY());
			scaleAnimation.setDuration(200);
			mViews.mEmotionLayout.clearAnimation();
			mViews.mEmotionLayout.startAnimation(scaleAnimation);
		}
		// Visibility changes at once, whether or not the animation runs.
		mViews.mEmotionLayout.setVisibility(View.GONE);
	}

	public void setBlogPublisherFragmentObject(BlogPublisherFragment bpf) {
		mBPF = bpf;
	}

	private void showShareToThirdGuide() {
		// No guide is shown when mUploadFromExtendExtra is 2.
		if (mUploadFromExtendExtra == 2) {
			return;
		}

		// Each guide shows at most once. Its setting flag is cleared as soon as it is displayed.
		if (mViews.mShareToThirdView.isShown() && InputPublisherActivity.TAG_PHOTO_PUBLISHER.equals(mThemeTag)
				&& SettingManager.getInstance().isShowPhotoPublisherShareGuide()) {
			// The button position is read 150 ms later, so it reflects the layout at that moment
			// rather than at call time.
			mViews.mRoot.postDelayed(new Runnable() {
				@Override
				public void run() {
					int[] location = new int[2];
					mViews.mShareToWXBtn.getLocationInWindow(location);
					// The guide image is shifted 6 density units up and left of the button. With a
					// button at (100, 400) and d pixels per 6 units, it is drawn at (100-d,
					// 400-d).
					location[0] -= Methods.computePixelsWithDensity(6);
					location[1] -= Methods.computePixelsWithDensity(6);

					if (mFullScreenGuideView != null) {
						mFullScreenGuideView = null;
					}

					mFullScreenGuideView = new FullScreenGuideView(mActivity);
					mFullScreenGuideView.addImageView(R.drawable.publisher_share_to_third_guide, Gravity.TOP | Gravity.LEFT,
							location[0], location[1], 0, 0, new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									mFullScreenGuideView.dismiss();
									if (isWXAppInstalled()) {
										// Tapping the guide selects the share button only if
										// WeChat is installed and the account check passes.
										if (!checkoutAccountAvailable()) {
											return;
										}
										mViews.mShareToWXBtn.setSelected(true);
										// 隐私状态不是公开时切换为公开
										if(mPrivacyStateValue != 99){
											changePublic(true);
										}
									}
								}
							}
					);
					mFullScreenGuideView.setAutoDismiss(false);
					mFullScreenGuideView.show();
					Methods.hideSoftInputMethods(mViews.mEditor);
					SettingManager.getInstance().setShowPhotoPublisherShareGuide(false);
				}
			}, 150);
		} else if (mViews.mShareToThirdView.isShown() && InputPublisherActivity.TAG_SHARE_PUBLISHER.equals(mThemeTag)
				&& SettingManager.getInstance().isShowSharePublisherShareGuide()) {
			mViews.mRoot.postDelayed(new Runnable() {
				@Override
				public void run() {
					int[] location = new int[2];
					mViews.mShareToWXBtn.getLocationInWindow(location);
					location[0] -= Methods.computePixelsWithDensity(6);
					location[1] -= Methods.computePixelsWithDensity(6);

					if (mFullScreenGuideView != null) {
						mFullScreenGuideView = null;
					}

					mFullScreenGuideView = new FullScreenGuideView(mActivity);
					mFullScreenGuideView.addImageView(R.drawable.publisher_share_to_third_guide, Gravity.TOP | Gravity.LEFT,
							location[0], location[1], 0, 0, new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									mFullScreenGuideView.dismiss();
									// In the share publisher the button is selected only if WeChat
									// is installed and the account is not banned. Privacy is left
									// unchanged here.
									if (isWXAppInstalled() && !SettingManager.getInstance().isAccountBanned()) {
										mViews.mShareToWXBtn.setSelected(true);
									}
								}
							}
					);
					mFullScreenGuideView.setAutoDismiss(false);
					mFullScreenGuideView.show();
					Methods.hideSoftInputMethods(mViews.mEditor);
					SettingManager.getInstance().setShowSharePublisherShareGuide(false);
				}
			}, 150);
		}
	}

}
