package com.obvadex.renren.android.publisher;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.gallery.GalleryActivity;
import com.obvadex.renren.android.photo.model.PhotoInfoModel;
import com.obvadex.renren.android.settingManager.SettingManager;
import com.obvadex.renren.android.soundUGCPublisher.Sound_Pic_Data;
import com.obvadex.renren.android.statisticsLog.StatisticsLog;
import com.obvadex.renren.android.statisticsLog.StatisticsManager;
import com.obvadex.renren.android.ui.RenrenConceptDialog;
import com.obvadex.renren.android.ui.base.AnimationManager;
import com.obvadex.renren.android.ui.base.fragment.BaseFragment;
import com.obvadex.renren.android.ui.base.resources.ThemeManager;
import com.obvadex.renren.android.ui.emotion.common.EmotionComponent;
import com.obvadex.renren.android.ui.newui.TitleBarUtils;
import com.obvadex.renren.android.ui.view.FullScreenGuideView;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import java.util.ArrayList;

public class InputPublisherFragment extends BaseFragment implements SelectAlbumPopupWindow.OnAlbumSelectListener {
    private View mLeftView;
    private Button mRightView;
    private TextView mTitleView;
    private PublisherTheme mTheme;
    public InputPublisherViews mViews;
    private int mMaxCount;
    private int mUploadFromExtendExtra;
    private long mTargetGroupId;
    private String mGroupAlbumName = "群默认相册";
    String mTitle;
    private boolean mEmotionSelectSwitch;
    private EmotionComponent emotionComponet;
    public String mThemeTag;
    private InputPublisherActivity mActivity;
    private ArrayList<PhotoInfoModel> mPhotoInfoList = new ArrayList<>();
    private RenrenConceptDialog inBigEmotionDialog;
    private boolean isInBigEmotionMode = false;
    private String strBigEmotionName = null;
    private SharedPreferences mPreference;
    private AlbumInfo albumInfo = new AlbumInfo();
    private PublishPhotoShowAdapter publishPhotoShowAdapter;
    private boolean isShowShare2Mass = false;
    private Sound_Pic_Data mSoundPicData;
    private boolean canSaveInstance;
    private boolean hasQrcode = false;
    private FullScreenGuideView mFullScreenGuideView;
    private String strQrCodePath;

    public void onClickLast() {
        // A null list skips this limit check and, below, leaves the whole mMaxCount free.
        if (this.mPhotoInfoList != null && this.mPhotoInfoList.size() >= this.mMaxCount) {
            Methods.showToast("最多只能上传" + this.mMaxCount + "张", false);
            return;
        }
        StatisticsManager.insertPhotoPubLog("4");
        StatisticsLog.PUBLISH_STATUS.log().Extra1("1").commit();
        PublisherOpLog.logBtnClick("Ff");
        hideSoftInput();
        // The gallery needs external storage. Without it the user gets a toast and no gallery
        // opens, though the click has already been logged and the keyboard hidden.
        if (!Environment.getExternalStorageState().equals("mounted")) {
            Methods.showToastWithResStr(R.string.gallery_no_sd);
            return;
        }
        StatisticsLog.PUBLISHER_BUTTON_CLICK.log().Extra1("2").commit();
        Intent intent = new Intent();
        // The gallery gets only the slots still free. For example, mMaxCount 9 with 3 photos
        // picked passes 6.
        intent.putExtra("max_count", this.mPhotoInfoList == null ? this.mMaxCount : this.mMaxCount - this.mPhotoInfoList.size());
        intent.putExtra("upload_from", 16);
        // Photo effects and tags are offered only outside a group, that is when mTargetGroupId is
        // 0.
        boolean zNeed_photo_effect = this.mTargetGroupId == 0;
        intent.putExtra("need_photo_effect", zNeed_photo_effect);
        intent.putExtra("need_photo_tag", zNeed_photo_effect);
        intent.putExtra("show_camera", true);
        intent.putExtra("selected_photo_info_list", this.mPhotoInfoList);
        intent.putExtra("text", this.mViews.mEditor.getText().toString());
        // The same 100 is passed both as an extra and as the request code, so changing one alone
        // makes them disagree.
        intent.putExtra("request_code", 100);
        intent.putExtra("gallery_filter_mode", 2);
        intent.setClass(this.mActivity, GalleryActivity.class);
        startActivityForResult(intent, 100);
        AnimationManager.overridePendingTransition(this.mActivity, true, AnimationManager.ActivityAnimationType.PUBLISHER_SHOW);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.d("InputPublisherFragment", "on onDestroyView...");
        saveState();
    }

    /**
     * Returns null when the theme or preferences are not set yet, so callers must handle a missing
     * bundle. The key here has to match the one saveState writes.
     */
    private Bundle getSavedBundle() {
        if (this.mTheme == null || this.mPreference == null) {
            Log.e("InputPublisherFragment", "publisher异常，mTheme == null");
            return null;
        }
        Bundle bundle = new Bundle();
        String name = this.mTheme.getClass().getName();
        bundle.putString("input_editor_text", this.mPreference.getString(Variables.user_id + name + "input_editor_text", null));
        return bundle;
    }

    /**
     * Saves the editor text as a draft on every view teardown, unless clearState has turned
     * canSaveInstance off. The key is user_id + theme class name + "input_editor_text", so each
     * user and each publisher theme keeps its own draft. getSavedBundle and clearState must build
     * the same key.
     */
    private void saveState() {
        if (this.mTheme == null || this.mPreference == null || !this.canSaveInstance) {
            return;
        }
        SharedPreferences.Editor editorEdit = this.mPreference.edit();
        String name = this.mTheme.getClass().getName();
        Methods.log(Variables.user_id + name + "input_editor_text");
        editorEdit.putString(Variables.user_id + name + "input_editor_text", this.mViews.mEditor.getText().toString());
        editorEdit.commit();
    }

    private void clearState() {
        if (this.mTheme == null || this.mPreference == null) {
            Log.e("InputPublisherFragment", "publisher异常，mTheme == null");
            return;
        }
        // This flag goes off before the draft is wiped. Otherwise the saveState call in
        // onDestroyView would write the editor text back after the draft was cleared.
        this.canSaveInstance = false;
        Methods.log("清除缓存");
        String name = this.mTheme.getClass().getName();
        SharedPreferences.Editor editorEdit = this.mPreference.edit();
        Methods.log(Variables.user_id + name + "input_editor_text");
        // Putting a null string into a SharedPreferences editor removes the key, so the draft is
        // gone rather than stored as text.
        editorEdit.putString(Variables.user_id + name + "input_editor_text", null);
        editorEdit.commit();
        clearMoodStorySavedCotent();
    }

    /**
     * The mood story draft lives in its own "moodstory_state" preferences file under user_id +
     * "moodstory_input_editor_text", apart from the theme drafts above.
     */
    private void clearMoodStorySavedCotent() {
        SharedPreferences.Editor editorEdit = this.mActivity.getSharedPreferences("moodstory_state", 0).edit();
        editorEdit.remove(Variables.user_id + "moodstory_input_editor_text");
        editorEdit.commit();
    }

    @Override
    public View getRightView(Context context, ViewGroup viewGroup) {
        this.mRightView = TitleBarUtils.getRightButton(context, "发布");
        registerTitleBarView(this.mRightView, R.drawable.common_btn_blue_selector, R.drawable.common_btn_white_40_selector);
        this.mRightView.getLayoutParams();
        // Without a theme the publish button gets no click listener and does nothing.
        if (this.mTheme != null) {
            this.mRightView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PublisherOpLog.logBtnClick("Oa");
                    InputPublisherFragment.this.mTheme.sendBtnClickListener().onClick(view);
                }
            });
        } else {
            Log.e("InputPublisherFragment", "publisher异常，mTheme == null");
        }
        return this.mRightView;
    }

    @Override
    public View getLeftView(Context context, ViewGroup viewgroup) {
        this.mLeftView = this.mActivity.getLeftView(context, viewgroup);
        this.mLeftView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InputPublisherFragment.this.onKeyDown();
            }
        });
        return this.mLeftView;
    }

    @Override
    public View getMiddleView(Context context, ViewGroup viewGroup) {
        // mThemeTag must be set before the title bar is built. The no-login publisher shows no
        // middle title view.
        if (this.mThemeTag.equals(InputPublisherActivity.TAG_NO_LOGIN_PUBLISHER)) {
            return null;
        }
        View middleView = this.mActivity.getMiddleView(context, viewGroup);
        return middleView;
    }

    // 21: adjust resize with keyboard always visible; 18: adjust resize with keyboard hidden
    public void setInputMode(boolean z) {
        if (z) {
            getActivity().getWindow().setSoftInputMode(21);
        } else {
            getActivity().getWindow().setSoftInputMode(18);
        }
    }

    /**
     * Photo and share publishers keep the publish button always enabled. Every other kind needs at
     * least one of: non-blank editor text, a picked photo, a chosen big emotion, or a QR code
     * path. A missing mViews counts as empty text.
     */
    public void setRightViewState() {
        if (this.mRightView == null) {
            return;
        }
        if (InputPublisherActivity.TAG_PHOTO_PUBLISHER.equals(this.mThemeTag)) {
            this.mRightView.setEnabled(true);
            return;
        }
        if (InputPublisherActivity.TAG_SHARE_PUBLISHER.equals(this.mThemeTag) || InputPublisherActivity.TAG_SHARE_PUBLISH_LINK_PUBLISHER.equals(this.mThemeTag) || InputPublisherActivity.TAG_SHARE_VIDEO_PUBLISHER.equals(this.mThemeTag) || InputPublisherActivity.TAG_SHARE_STATUS_PUBLISHER.equals(this.mThemeTag)) {
            this.mRightView.setEnabled(true);
            return;
        }
        if ((this.mViews == null || this.mViews.mEditor.getText() == null || TextUtils.isEmpty(this.mViews.mEditor.getText().toString().trim())) && this.mPhotoInfoList.size() <= 0 && ((!this.isInBigEmotionMode || TextUtils.isEmpty(this.strBigEmotionName)) && TextUtils.isEmpty(this.strQrCodePath))) {
            this.mRightView.setEnabled(false);
        } else {
            this.mRightView.setEnabled(true);
        }
    }

    @Override
    public void onEnterAnimationEnd(Animation animation) {
        notifyRecentAddedPhotoAdapterDataSetChanged();
        // Each follow-up runs 80 ms after the enter animation, posted on the root view. Status,
        // check-in and group status publishers either show the write-blog guide or focus the
        // editor with the keyboard open, never both.
        if (InputPublisherActivity.TAG_STATUS_PUBLISHER.equals(this.mThemeTag) || InputPublisherActivity.TAG_CHECK_IN_PUBLISHER.equals(this.mThemeTag) || isLbsGroupStatus()) {
            this.mViews.mRoot.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (InputPublisherFragment.this.mActivity.isShowWriteBlogGuide()) {
                        int[] writeBlogTitleLocation = InputPublisherFragment.this.mActivity.getWriteBlogTitleLocation();
                        Log.d("Dev_Publisher", "mFullScreenGuideView left = " + writeBlogTitleLocation[0] + " top = " + writeBlogTitleLocation[1]);
                        InputPublisherFragment.this.mFullScreenGuideView = new FullScreenGuideView(InputPublisherFragment.this.mActivity);
                        InputPublisherFragment.this.mFullScreenGuideView.addImageView(R.drawable.input_publisher_blog_guide, 51, writeBlogTitleLocation[0], writeBlogTitleLocation[1], 0, 0, null);
                        InputPublisherFragment.this.mFullScreenGuideView.show();
                        // Clearing the setting keeps the write-blog guide to a single showing.
                        SettingManager.getInstance().setPublisherWriteBlogGuide(false);
                        return;
                    }
                    InputPublisherFragment.this.mViews.mEditor.requestFocus();
                    InputPublisherFragment.this.showSoftInput();
                }
            }, 80L);
        } else if (this.mUploadFromExtendExtra == 2) {
            this.mViews.mRoot.postDelayed(new Runnable() {
                @Override
                public void run() {
                    InputPublisherFragment.this.mFullScreenGuideView = new FullScreenGuideView(InputPublisherFragment.this.mActivity);
                    InputPublisherFragment.this.mFullScreenGuideView.addImageView(R.drawable.input_publisher_publish_btn_guide, 53, 0, Methods.computePixelsWithDensity(13) + Variables.statusBarHeight, Methods.computePixelsWithDensity(10), 0, null);
                    InputPublisherFragment.this.mFullScreenGuideView.addImageView(R.drawable.new_user_task_upload_publisher_guide, 53, 0, Methods.computePixelsWithDensity(22) + Variables.statusBarHeight, Methods.computePixelsWithDensity(52), 0, null);
                    InputPublisherFragment.this.mFullScreenGuideView.show();
                }
            }, 80L);
        } else if (!isShare2MassFlag()) {
            showShareToThirdGuide();
        }
        // Runs independently of the guide branch above, so status and photo publishers load admin
        // data whenever isShare2MassFlag holds.
        if (isShare2MassFlag()) {
            getAdminData();
        }
        if (InputPublisherActivity.TAG_SHARE_PUBLISHER.equals(this.mThemeTag)) {
            this.mViews.mRoot.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Methods.hideSoftInputMethods(InputPublisherFragment.this.mViews.mEditor);
                }
            }, 80L);
        }
        if (this.mThemeTag.equals(InputPublisherActivity.TAG_NO_LOGIN_PUBLISHER)) {
            this.mViews.mRoot.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (SettingManager.getInstance().isShowWXWBGuide()) {
                        int[] iArr = new int[2];
                        InputPublisherFragment.this.mViews.mShareToWXBtn.getLocationInWindow(iArr);
                        Log.d("ShareGuide", "mShareToWXBtnLocation left = " + iArr[0] + " top = " + iArr[1]);
                        InputPublisherFragment.this.mFullScreenGuideView = new FullScreenGuideView(InputPublisherFragment.this.mActivity);
                        // These bitmaps are decoded only to measure both images for centering.
                        // They are recycled once the guide view is built.
                        Bitmap bitmapDecodeResource = BitmapFactory.decodeResource(InputPublisherFragment.this.getResources(), R.drawable.nologin_publisher_wx_nomal);
                        Bitmap bitmapDecodeResource2 = BitmapFactory.decodeResource(InputPublisherFragment.this.getResources(), R.drawable.nologin_publisher_wx_guide);
                        Log.d("GuideDebug", "weixin width = " + bitmapDecodeResource.getWidth());
                        Log.d("GuideDebug", "weixin height = " + bitmapDecodeResource.getHeight());
                        Log.d("GuideDebug", "guide width = " + bitmapDecodeResource2.getWidth());
                        Log.d("GuideDebug", "guide height = " + bitmapDecodeResource2.getHeight());
                        Log.d("GuideDebug", "location[0] = " + iArr[0]);
                        Log.d("GuideDebug", "location[1] = " + iArr[1]);
                        // center the guide image over the WeChat share button
                        int width = iArr[0] + (bitmapDecodeResource.getWidth() / 2) + (-(bitmapDecodeResource2.getWidth() / 2));
                        InputPublisherFragment.this.mFullScreenGuideView.addImageView(R.drawable.nologin_publisher_wx_guide, 51, width, iArr[1] + (bitmapDecodeResource.getHeight() / 2) + (-(bitmapDecodeResource2.getHeight() / 2)), 0, 0, null);
                        InputPublisherFragment.this.mFullScreenGuideView.show();
                        // Like the blog guide, the WeChat guide is shown only once.
                        SettingManager.getInstance().setShowWXWBGuide(false);
                        bitmapDecodeResource.recycle();
                        bitmapDecodeResource2.recycle();
                    }
                }
            }, 80L);
        }
        // Re-read on every enter so a QR code state set elsewhere is picked up.
        this.hasQrcode = SettingManager.getInstance().getHasQrCode();
        super.onEnterAnimationEnd(animation);
    }

    /**
     * The GIF view shows only for status, photo or topic publishers with no QR code and no photos
     * picked.
     */
    private boolean isShowGifView() {
        if (!isStatusAndPhoto() || !TextUtils.isEmpty(this.strQrCodePath)) {
            return false;
        }
        return this.mPhotoInfoList == null || this.mPhotoInfoList.size() == 0;
    }

    /**
     * Called after the photo list may have changed. It closes the recorder and emotion panels
     * first, then updates the title, adapter and voice view for the empty or non-empty list. A
     * null list is replaced with an empty one so later size checks hold.
     */
    private void notifyRecentAddedPhotoAdapterDataSetChanged() {
        if (this.mViews == null) {
            return;
        }
        if (this.mViews.mRecorderView.isShown()) {
            this.mViews.mScrollView.setScrollable(true);
            this.mViews.mRecorderView.dismiss(false);
        }
        if (this.mEmotionSelectSwitch) {
            this.mEmotionSelectSwitch = false;
            this.mViews.mEmotionLayout.setVisibility(8);
            this.mViews.mSelectEmotionBtn.setSelected(false);
            this.mViews.mAtFriendsLayout.setVisibility(8);
            this.mViews.show_toast.setVisibility(8);
            this.mViews.mTransBgView.setVisibility(4);
        }
        if (this.mPhotoInfoList == null) {
            this.mPhotoInfoList = new ArrayList<>();
        }
        if (this.mPhotoInfoList.size() == 0) {
            if (isShowGifView()) {
                // The old emotion component is destroyed before a new one is built, so only one
                // stays attached.
                if (this.emotionComponet != null) {
                    this.emotionComponet.destroy();
                }
                initEmotionComponent();
            }
            if (this.publishPhotoShowAdapter != null) {
                this.publishPhotoShowAdapter.setData(this.mPhotoInfoList);
                this.publishPhotoShowAdapter.notifyDataSetChanged();
            }
            this.mViews.mRoot.requestFocus();
            setRightViewState();
            setPrivacyState();
            // An empty photo list can carry no voice data, so any sound-picture pairing is
            // dropped.
            setSoundPicData(null);
            changeVoiceView();
            this.mTitleView.setText(this.mTitle);
            if (InputPublisherActivity.TAG_TOPIC_PUBLISHER.equals(this.mThemeTag)) {
                this.mViews.photoShowRelativeLayout.setVisibility(8);
                this.mViews.mAddPhotoBtn.setVisibility(0);
            }
            // With no photos there is no album to switch, so photo and topic titles lose the arrow
            // and stop reacting to taps.
            if (InputPublisherActivity.TAG_PHOTO_PUBLISHER.equals(this.mThemeTag) || InputPublisherActivity.TAG_TOPIC_PUBLISHER.equals(this.mThemeTag)) {
                this.mTitleView.setCompoundDrawables(null, null, null, null);
                this.mTitleView.setClickable(false);
                return;
            }
            return;
        }
        if (InputPublisherActivity.TAG_TOPIC_PUBLISHER.equals(this.mThemeTag)) {
            this.mViews.mAddPhotoBtn.setVisibility(8);
        }
        if (this.mViews.photoShowRelativeLayout.getVisibility() == 8) {
            this.mViews.photoShowRelativeLayout.setVisibility(0);
        }
        if (this.emotionComponet != null) {
            this.emotionComponet.showGifView(false);
        }
        // Voice data is kept only for a photo publisher (not group status) with exactly one photo,
        // and only while that photo's id matches the sound data's photo id. Any other case clears
        // it.
        if (InputPublisherActivity.TAG_PHOTO_PUBLISHER.equals(this.mThemeTag) && !isLbsGroupStatus() && this.mPhotoInfoList.size() == 1) {
            if (isSoundDataValid(this.mSoundPicData) && !this.mPhotoInfoList.get(0).mPhotoId.equals(this.mSoundPicData.getPhotoId())) {
                setSoundPicData(null);
            }
        } else {
            setSoundPicData(null);
        }
        // Title priority: a chosen album with a non-empty title and an id other than -1 (skipped
        // for group status), then the group album name, then the voice album, then the phone
        // album.
        if (!TextUtils.isEmpty(this.albumInfo.albumTitle) && this.albumInfo.albumId != -1 && !isLbsGroupStatus()) {
            this.mTitleView.setText(this.albumInfo.albumTitle);
        } else if (isLbsGroupStatus()) {
            this.mTitleView.setText(this.mGroupAlbumName);
        } else if (isSoundDataValid(this.mSoundPicData)) {
            this.mTitleView.setText("语音相册");
        } else {
            this.mTitleView.setText("手机相册");
        }
        // Photo and topic titles become tappable with a down arrow. The arrow drawable depends on
        // whether the default theme is active.
        if (InputPublisherActivity.TAG_PHOTO_PUBLISHER.equals(this.mThemeTag) || InputPublisherActivity.TAG_TOPIC_PUBLISHER.equals(this.mThemeTag)) {
            this.mTitleView.setClickable(true);
            if (ThemeManager.getInstance().isDefualtTheme()) {
                this.mTitleView.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.newsfeed_sort_arrow_down), null);
            } else {
                this.mTitleView.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.newsfeed_sort_arrow_down_nodefault), null);
            }
        }
        if (this.publishPhotoShowAdapter != null) {
            this.publishPhotoShowAdapter.setData(this.mPhotoInfoList);
            this.publishPhotoShowAdapter.notifyDataSetChanged();
        }
        setTitleAndEditor();
        setPrivacyState();
        changeVoiceView();
    }

    /**
     * The dialog is built once and then reused, with only its message reset. Confirming drops the
     * big emotion before opening the gallery through onClickLast. Cancel only closes the dialog.
     */
    private void showInBigEmotionDialog() {
        if (this.inBigEmotionDialog == null) {
            this.inBigEmotionDialog = new RenrenConceptDialog.Builder(this.mActivity).setTitle(null).setMessage(R.string.publisher_big_emotion_will_be_cancel_if_multi_img).setPositiveButton(R.string.add_friend_dialog_ok, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (InputPublisherFragment.this.inBigEmotionDialog != null && InputPublisherFragment.this.inBigEmotionDialog.isShowing()) {
                        InputPublisherFragment.this.inBigEmotionDialog.dismiss();
                    }
                    if (InputPublisherFragment.this.isInBigEmotionMode) {
                        InputPublisherFragment.this.isInBigEmotionMode = false;
                        InputPublisherFragment.this.strBigEmotionName = null;
                        InputPublisherFragment.this.mViews.mBigEmotionLayout.setVisibility(8);
                        InputPublisherFragment.this.setRightViewState();
                    }
                    InputPublisherFragment.this.onClickLast();
                }
            }).setNegativeButton(R.string.add_friend_dialog_cancel, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (InputPublisherFragment.this.inBigEmotionDialog != null && InputPublisherFragment.this.inBigEmotionDialog.isShowing()) {
                        InputPublisherFragment.this.inBigEmotionDialog.dismiss();
                    }
                }
            }).create();
        } else {
            this.inBigEmotionDialog.setMessage(this.mActivity.getString(R.string.publisher_big_emotion_will_be_cancel_if_multi_img));
        }
        // Not shown while the activity is finishing.
        if (!this.mActivity.isFinishing() && this.inBigEmotionDialog != null) {
            this.inBigEmotionDialog.show();
        }
    }

    /**
     * Despite the name, this is also true for the topic publisher.
     */
    private boolean isStatusAndPhoto() {
        return InputPublisherActivity.TAG_STATUS_PUBLISHER.equals(this.mThemeTag) || InputPublisherActivity.TAG_PHOTO_PUBLISHER.equals(this.mThemeTag) || InputPublisherActivity.TAG_TOPIC_PUBLISHER.equals(this.mThemeTag);
    }

    private boolean isStatusPublisher() {
        return InputPublisherActivity.TAG_STATUS_PUBLISHER.equals(this.mThemeTag);
    }

    private boolean isPhotoPublisher() {
        return InputPublisherActivity.TAG_PHOTO_PUBLISHER.equals(this.mThemeTag);
    }

    private boolean isVideoPublisher() {
        return InputPublisherActivity.TAG_SHARE_VIDEO_PUBLISHER.equals(this.mThemeTag);
    }

    /**
     * The status publisher qualifies only without a QR code path. The photo publisher always
     * qualifies. Any other kind qualifies only when isShowShare2Mass is set.
     */
    private boolean isShare2MassFlag() {
        return (InputPublisherActivity.TAG_STATUS_PUBLISHER.equals(this.mThemeTag) && TextUtils.isEmpty(this.strQrCodePath)) || InputPublisherActivity.TAG_PHOTO_PUBLISHER.equals(this.mThemeTag) || this.isShowShare2Mass;
    }

    private boolean isLbsGroupStatus() {
        if (!InputPublisherActivity.TAG_GROUP_STATUS_PUBLISHER.equals(this.mThemeTag)) {
            return false;
        }
        return true;
    }
}
