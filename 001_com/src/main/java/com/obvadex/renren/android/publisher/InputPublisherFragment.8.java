package com.obvadex.renren.android.publisher;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.img.recycling.LoadOptions;
import com.obvadex.renren.android.newsfeed.NewsfeedUtils;
import com.obvadex.renren.android.photo.model.PhotoInfoModel;
import com.obvadex.renren.android.publisher.photo.UploadImageUtil;
import com.obvadex.renren.android.queue.BaseRequest;
import com.obvadex.renren.android.queue.BaseRequestModel;
import com.obvadex.renren.android.queue.QueueCommend;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.soundUGCPublisher.SoundBindService;
import com.obvadex.renren.android.soundUGCPublisher.Sound_Pic_Data;
import com.obvadex.renren.android.ui.base.fragment.BaseFragment;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public class InputPublisherFragment extends BaseFragment implements SelectAlbumPopupWindow.OnAlbumSelectListener {
    public static boolean mCheckBlank = true;
    public InputPublisherViews mViews;
    private InputPublisherActivity mActivity;
    private Handler mDispatch_handler;
    private Handler mCancelHandler;
    private long mForwardId;
    private long mForwardOwner;
    private String mPositionTextContent;
    private SharedPreferences mPreference;
    private Sound_Pic_Data mSoundPicData;
    private PublisherTheme mTheme;
    public String mThemeTag;
    private boolean needShowXiang = true;
    String mHideText = "";
    private boolean canSend = false;
    private JsonObject mPlacesDataSave = null;
    private int mPrivacyStateValue = 99;
    private int mHtf = 0;
    private String mStatistic = "";
    //位置数据
    public JsonObject mPlacesData = new JsonObject();
    //检测位置数据
    private boolean checkPostion = true;
    private boolean isPublishSavedStatus = false;
    private String placeData = "";
    private boolean isInBigEmotionMode = false;
    private String strBigEmotionName = null;
    /**
     * Blocks a second send through the photo, sound and DIY-emotion paths. sendTextWithPOI's text
     * path does not check it.
     */
    public AtomicBoolean isMessageSent = new AtomicBoolean(false);
    private AlbumInfo albumInfo = new AlbumInfo();
    int mMaxLenght;
    /*
     * 目标群组的id
     */
    private long mTargetGroupId;

    /*
     * 所选的发布身份
     */
    private long mShare2MassSelAssId;
    private String mShare2MassSelAssName;
    private String mShare2MassSelAssHeadUrl;
    private int mShare2MassSelAssType;

    /**
     * Dispatch order: photos first, then a DIY emotion, then plain text or check-in.
     * sendTextWithPhoto re-checks the DIY emotion, so a DIY emotion wins even when photos exist.
     */
    public void sendTextWithPOI() {
        //图片
        if (null != mPhotoInfoList && mPhotoInfoList.size() > 0) {
            sendTextWithPhoto();
        } else if (isSendDiyEmotion()) {
            //自编辑表情
            sendTextWithDiyEmotion();
        } else {
            statisticShareLog();

            // A null result from parsing aborts sending with no feedback here.
            String text = parseTextEditorContent(false, true, false);
            if (null == text) {
                return;
            }
            // mHideText is appended before the blank and length checks, so non-empty hidden text
            // blocks the check-in branch and counts toward mMaxLenght. For example, with a limit
            // of 140, 130 typed characters plus 15 hidden ones (145) are rejected.
            if (null != mHideText) {
                text = text + mHideText;
            }

            // 状态/照片主题下文字为空时发布签到
            if ((mTheme instanceof StatusPublisherTheme || mTheme instanceof PhotoPublisherTheme) && mCheckBlank
                    && ("".equals(text) || text.length() == 0) && (!isInBigEmotionMode || strBigEmotionName == null)) {
                if (mShare2MassSelAssId > 0 && mShare2MassSelAssId != Variables.user_id) {
                    Methods.showToast("无法以非个人帐号身份发布报到", true);
                    return;
                }
                hideSoftInput();
                //签到
                mViews.mEditor.setEnabled(false);
                INetResponse callback = new INetResponse() {
                    @Override
                    public void response(INetRequest req, JsonValue response) {
                        // Re-enabling happens before the response is checked, so a null or error
                        // response still unlocks the editor. runOnUiThread is used because the
                        // callback is not assumed to run on the UI thread.
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mViews.mEditor.setEnabled(true);
                            }
                        });
                        if (null == response || !(response instanceof JsonObject)) {
                            return;
                        }
                        if (!Methods.noError(req, (JsonObject) response))
                            return;
                        Methods.showToast(RenrenApplication.getContext().getResources()
                                .getString(R.string.PoiFragment_java_9), true);
                        closeActivity(mActivity);
                    }
                };
                // A position label that no longer matches the stored place name aborts the
                // check-in. The callback will never run, so the editor is re-enabled here.
                if (null != mPositionTextContent
                        && !mPositionTextContent.equals(mPlacesData.getString("place_name"))) {
                    Methods.showToast(RenrenApplication.getContext().getResources()
                            .getString(R.string.PoiFragment_java_12), true);
                    mViews.mEditor.setEnabled(true);
                    return;
                }
                //没有place_id时按经纬度签到
                if (null != mPlacesData && null == mPlacesData.getString("place_id")) {
                    ServiceProvider.m_checkinByLatLon(mPlacesData.getString("place_name"),
                            mPlacesData.getNum("gps_latitude"),
                            mPlacesData.getNum("gps_longitude"),
                            (int) mPlacesData.getNum("d"), null, 1, text, callback, mActivity, false, false, mHtf);
                } else {
                    ServiceProvider.m_checkin(mPlacesData.getString("place_id"),
                            mPlacesData.getNum("gps_latitude"),
                            mPlacesData.getNum("gps_longitude"),
                            (int) mPlacesData.getNum("d"), null, 1, text, callback, mActivity, false, false, mHtf);
                }
                // The flag is set once the request is issued, not when the response arrives.
                isMessageSent.set(true);

            } else {
                //检测分享到主页的内容
                if (mCheckBlank && (("".equals(text) || text.length() == 0) && (!isInBigEmotionMode || strBigEmotionName == null))) {
                    Methods.showToast(mResources.getString(R.string.publisher_input_empty), true);
                    mCancelHandler.sendEmptyMessageDelayed(1, 3000);
                } else if (text.length() <= mMaxLenght && !canSend) {
                    hideSoftInput();
                    //最终content
                    final String bCA = text;
                    QueueCommend.OnResponseListener listener = new QueueCommend.OnResponseListener() {
                        @Override
                        public void onResponse(BaseRequest request, JsonValue response, BaseRequestModel<?> data) {
                            mActivity.runOnUiThread(new Runnable() {
                                public void run() {
                                    mViews.mEditor.setEnabled(true);
                                }
                            });
                            JsonObject t = (JsonObject) response;
                            if (Methods.noError(request, t)) {
                                JsonObject jd = new JsonObject();
                                jd.put("content", bCA);
                                JsonObject newsfeed = new JsonObject();
                                newsfeed.put("status", jd);
                                closeActivity(mActivity);
                                return;
                            }
                            // Network errors skip closeActivity, so clearState and RESULT_OK are
                            // not applied for them.
                            if (!Methods.isNetworkError(t)) {
                                closeActivity(mActivity);
                            }
                        }
                    };
                    // Status and topic posts prefer the saved place data when it exists, and
                    // otherwise use the current place.
                    if (InputPublisherActivity.TAG_STATUS_PUBLISHER.equals(mThemeTag)
                            || InputPublisherActivity.TAG_TOPIC_PUBLISHER.equals(mThemeTag)) {
                        //状态或者话题的发布
                        if (mShare2MassSelAssId > 0 && mShare2MassSelAssId != Variables.user_id && isInBigEmotionMode) {
                            Methods.showToast("无法以非个人帐号身份发布此内容", true);
                            return;
                        }
                        if (mPlacesDataSave != null) {
                            ServiceProvider.statusSet(text, isInBigEmotionMode ? strBigEmotionName : null, mShare2MassSelAssId, mShare2MassSelAssName, mShare2MassSelAssHeadUrl, mShare2MassSelAssType, null, mPlacesDataSave, false, mStatistic, mHtf, mPrivacyStateValue, listener);
                        } else {
                            ServiceProvider.statusSet(text, isInBigEmotionMode ? strBigEmotionName : null, mShare2MassSelAssId, mShare2MassSelAssName, mShare2MassSelAssHeadUrl, mShare2MassSelAssType, null, mPlacesData, false, mStatistic, mHtf, mPrivacyStateValue, listener);
                        }
                        isMessageSent.set(true);
                        strBigEmotionName = null;

                        if (mPlacesData != null) {
                            //用户发布状态后保存本次地址名字
                            savePoiCache(mPreference);
                        }
                    } else if (null != mDispatch_handler && 0 != mForwardId && 0 != mForwardOwner) {
                        boolean canShare2WeiBo = false;
                        // Weibo sharing counts only when the checkbox is both visible and checked.
                        if (mViews.mCheckBox.getVisibility() == View.VISIBLE
                                && mViews.mCheckBox.isChecked()) {
                            canShare2WeiBo = true;
                        }
                        //图片，转发，
                        Message msg = new Message();
                        msg.what = 3;
                        msg.obj = text;
                        msg.arg1 = canShare2WeiBo ? 1 : 0;
                        mDispatch_handler.sendMessage(msg);
                    } else {
                        if (mShare2MassSelAssId > 0 && mShare2MassSelAssId != Variables.user_id && isInBigEmotionMode) {
                            Methods.showToast("无法以非个人帐号身份发布此内容", true);
                            return;
                        }
                        // Fallback status post with no place data.
                        ServiceProvider.statusSet(text, isInBigEmotionMode ? strBigEmotionName : null, mShare2MassSelAssId, mShare2MassSelAssName, mShare2MassSelAssHeadUrl, mShare2MassSelAssType, null, null, false, mStatistic, mHtf, mPrivacyStateValue, listener);
                        isMessageSent.set(true);
                        strBigEmotionName = null;
                    }
                    // After a saved status is published, its saved place is dropped and position
                    // checking is turned back on.
                    if (isPublishSavedStatus) {
                        mPlacesDataSave = null;
                        isPublishSavedStatus = false;
                        checkPostion = true;
                    }
                    if (null != mTheme) {
                        mTheme.OnActivityFinish();
                    }
                    // The activity finishes right after the request is queued. The response
                    // listener still runs afterwards.
                    mActivity.finish();

                } else {
                    Methods.showToast(getResources().getString(R.string.publisher_message_text_length_over_max, mMaxLenght), true);
                    mCancelHandler.sendEmptyMessageDelayed(1, 3000);
                }
            }
        }
    }

    private void setAssIdentity(String assName, String assHeadUrl) {
        mViews.mShare2MassTxt.setText(assName);
        LoadOptions options = new LoadOptions();
        options.imageOnFail = R.drawable.group_bg_album_image;
        options.stubImage = R.drawable.group_bg_album_image;
        // Both the stub and the failure image use the album placeholder, and the head image is
        // loaded at 120x120.
        options.setSize(120, 120);
        mViews.mShare2MassThumb.loadImage(assHeadUrl, options, null);
        mViews.mShare2MassThumb.setVisibility(View.VISIBLE);
    }

    /**
     * setResult must come before finish for RESULT_OK to reach the caller. clearState drops the
     * draft.
     */
    void closeActivity(Activity a) {
        a.setResult(Activity.RESULT_OK);
        clearState();
        if (null != mTheme) {
            mTheme.OnActivityFinish();
        }
        a.finish();
    }

    private ArrayList<PhotoInfoModel> mPhotoInfoList = new ArrayList<PhotoInfoModel>();
    private String strQrCodePath;
    private Resources mResources;
    /**
     * One-shot upload guard. Nothing here resets it, so repeated taps start at most one upload.
     */
    private boolean mStartUploadPhoto = false;

    public void sendTextWithPhoto() {
        if (isMessageSent.get()) {
            Log.i("changxin", "isMessageSent.get() == true, return sendTextWithPhoto");
            return;
        }
        //自编辑表情
        if (isSendDiyEmotion()) {
            sendTextWithDiyEmotion();
            return;
        }
        // 图片上传，转发，
        String text = parseTextEditorContent(false, true, true);
        if (null == text) {
            return;
        }
        final String bCA;
        if (null != mHideText) {
            bCA = text + mHideText;
        } else {
            bCA = text;
        }
        if (mPhotoInfoList != null && mPhotoInfoList.size() >= 1) {
            // 语音+一张照片发布
            if (isSoundDataValid(mSoundPicData) && mPhotoInfoList != null && mPhotoInfoList.size() == 1) {
                sendTextWithPhotoSound(mSoundPicData);
            } else {
                if (!mStartUploadPhoto) {
                    mStartUploadPhoto = true;
                    // Third-party share flags count only while the share row is visible.
                    boolean shareWX = mViews.mShareToThirdView.getVisibility() == View.VISIBLE && mViews.mShareToWXBtn.isSelected();
                    boolean shareQQ = mViews.mShareToThirdView.getVisibility() == View.VISIBLE && mViews.mShareToQQBtn.isSelected();
                    boolean shareWeibo = mViews.mShareToThirdView.getVisibility() == View.VISIBLE && mViews.mShareToWeiboBtn.isSelected();
                    // Argument order here is WX, Weibo, QQ, which differs from the order the flags
                    // are declared above; keep it matched to uploadPhoto's parameters.
                    uploadPhoto(Variables.mNotificationId, bCA, shareWX, shareWeibo, shareQQ);
                    //多图上传中，需清除草稿数据
                    clearState();
                    if (null != mTheme) {
                        mTheme.OnActivityFinish();
                    }
                    mActivity.finish();
                }
                hideSoftInput();
            }
        } else {
            // An empty photo list only shows a wait-for-images toast.
            Methods.showToast(mResources.getString(R.string.publisher_wait_image_loading), true);
        }
    }

    private void sendTextWithPhotoSound(final Sound_Pic_Data soundPicData) {
        if (isMessageSent.get()) {
            Log.i("changxin", "isMessageSent.get() == true, return sendTextWithPhotoSound");
            return;
        }
        mViews.mPlayerView.finishPlay();
        soundPicData.picPath = mPhotoInfoList.get(0).mPhotoPath;
        // The sound path sends the trimmed raw editor text, not the parsed text, and mHideText is
        // not appended, unlike the plain and multi-photo paths.
        soundPicData.textContent = mViews.mEditor.getText().toString().trim();
        soundPicData.seedService = true;
        soundPicData.setNeedShowXiang(needShowXiang ? 1 : 0);
        // An albumId of -1 means no album was chosen, so none is set.
        if (albumInfo.albumId != -1) {
            soundPicData.setAlbumId(albumInfo.albumId + "");
        }
        placeData = mPlacesData.toJsonString();
        String tagData = mPhotoInfoList.get(0).mTagInfo;
        // No stamps yields an empty stamp string.
        String stampStr = mPhotoInfoList.get(0).mStampList != null ? NewsfeedUtils.getStampInfoString(mPhotoInfoList.get(0).mStampList) : "";
        String filterStr = UploadImageUtil.getCameraFilterUploadInfo(mPhotoInfoList.get(0).mCameraFilterType);
        if (mViews.mShareToThirdView.getVisibility() == View.VISIBLE) {
            if (mViews.mShareToWXBtn.isSelected()) {
                soundPicData.mShareWX = true;
            }
            if (mViews.mShareToWeiboBtn.isSelected()) {
                soundPicData.mShareWeibo = true;
            }
            if (mViews.mShareToQQBtn.isSelected()) {
                soundPicData.mShareQQ = true;
            }
        }
        SoundBindService.startSoundService(mActivity, soundPicData, placeData, mPrivacyStateValue, tagData, stampStr, filterStr, mPhotoInfoList.get(0).mStampList);
        //更新本地照片编辑数据
        copyEditedPhotos(mPhotoInfoList);
        // Unlike the other send paths, this one neither calls clearState nor sets a result.
        isMessageSent.set(true);
        mActivity.finish();
        hideSoftInput();
    }

    /**
     * A DIY emotion is pending exactly when strQrCodePath is non-empty.
     */
    private boolean isSendDiyEmotion() {
        return !TextUtils.isEmpty(strQrCodePath);
    }

    /**
     * Unlike text and photo posts, this path does not append mHideText and refuses any
     * non-personal identity.
     */
    public void sendTextWithDiyEmotion() {
        if (isMessageSent.get()) {
            Log.i("changxin", "isMessageSent.get() == true, return sendTextWithDiyEmotion");
            return;
        }
        // 自编辑表情，文字+表情发送
        String text = parseTextEditorContent(false, true, true);
        if (null == text) {
            return;
        }
        if (mShare2MassSelAssId > 0 && mShare2MassSelAssId != Variables.user_id) {
            Methods.showToast("无法以非个人帐号身份发布此内容", true);
            return;
        }
        if (!mStartUploadPhoto) {
            mStartUploadPhoto = true;
            uploadDiyEmotion(Variables.mNotificationId, text);
            this.clearState();
            if (null != mTheme) {
                mTheme.OnActivityFinish();
            }
            mActivity.finish();
        }
        hideSoftInput();
    }

    /**
     * Group photo send: no isMessageSent check and no mHideText. The upload targets
     * mTargetGroupId.
     */
    public void sendGroupPhoto() {
        // 图片上传，转发，
        String text = parseTextEditorContent(false, true, true);
        if (null == text) {
            return;
        }
        if (mPhotoInfoList != null && mPhotoInfoList.size() >= 1) {
            if (!mStartUploadPhoto) {
                mStartUploadPhoto = true;
                uploadLbsGroupPhoto(Variables.mNotificationId, text, mTargetGroupId);
                this.clearState();
                if (null != mTheme) {
                    mTheme.OnActivityFinish();
                }
                mActivity.finish();
            }
            hideSoftInput();
        } else {
            Methods.showToast(mResources.getString(R.string.publisher_wait_image_loading), true);
        }
    }
}
