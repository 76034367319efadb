package com.obvadex.renren.android.publisher;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.friends.at.AtFreqFriendsTools;
import com.obvadex.renren.android.img.recycling.LoadOptions;
import com.obvadex.renren.android.photo.model.PhotoInfoModel;
import com.obvadex.renren.android.publisher.Identity.MassOrgnizationInfo;
import com.obvadex.renren.android.soundUGCPublisher.Sound_Pic_Data;
import com.obvadex.renren.android.ui.base.fragment.BaseFragment;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.android.utils.gif.Gif;
import com.obvadex.renren.utils.json.JsonArray;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonParser;
import com.obvadex.renren.utils.json.JsonValue;
import java.util.ArrayList;
import java.util.LinkedHashSet;

/**
 * Publisher screen whose behaviour is chosen by the "tag" argument. That tag picks the
 * PublisherTheme and decides which extras getExtras reads.
 */
public class InputPublisherFragment extends BaseFragment implements SelectAlbumPopupWindow.OnAlbumSelectListener {

    public String mThemeTag;
    int mType;
    private long mContentId;
    private long mUserId;
    String mTitle;
    String mHint;
    int mInitLength;
    int mMaxLenght;
    int mWhisper;
    String mWhisperText;
    private int mHtf = 0; // 0 - 其他， 1 - 拍照
    /**
     * Static, so it is shared by every instance. Each getExtras call overwrites it and defaults it
     * to true when "check_blank" is absent.
     */
    public static boolean mCheckBlank = true;
    private boolean mGetPositionSuccess = false;// 获取地址
    private boolean mPositionOn = true;// 手机或者系统中打开定位服务

    /**
     * 255000000 is the default for all four coordinate fields, and getExtras uses the same value
     * when "lat" or "lon" is missing. Compare against this exact value rather than zero.
     */
    private long mPhotoLat = 255000000;// 照片经纬度
    private long mPhotoLon = 255000000;

    private int mMaxCount;
    public String mShareChain;
    String mText;
    private Handler mDispatch_handler;

    public int mUploadFrom;// 照片上传 入口类型
    private int mUploadFromExtendExtra;// 照片上传 入口第2级类型

    private int mGroupAlbumId = 0;// 群组相册ID
    private String mGroupAlbumName = "群默认相册";// 群组相册名称
    String mHideText = "";

    public InputPublisherViews mViews;

    private long mTargetGroupId;// 群组分享ID
    private InputPublisherActivity mActivity;
    private long mForwardId; // 转发的场合传ID
    private long mForwardOwner;
    private int mNeed2deflect;// 是否需要判断地址偏移
    private int mFocusPosition;
    private int mFeedType;
    private String mPoiData = "";
    private String mStatistic = "";
    private JsonObject mLatlon = null;
    private long mLonGps = 255000000;// gps 经度
    private long mLatGps = 255000000;// gps 纬度
    private boolean isHasPoi = false;

    private JsonObject mPlacesDataSave = null;
    private String statusSavedSelectPoiName = null;
    private String statusSavedSelectPoiId = null;

    private ArrayList<PhotoInfoModel> mPhotoInfoList = new ArrayList<PhotoInfoModel>();// 通过Intent
    //传递进来的要上传的相册信息

    private PublisherTheme mTheme;
    private boolean isPauseFormDiyEmotion = false;

    private boolean mAtFriendSelectSwitch;
    private boolean mEmotionSelectSwitch;

    protected boolean mUseCacheFlag;
    private SelectAlbumPopupWindow mSelectAlbumPopupWindow;

    private boolean isRemainTitleHint = false;
    private boolean isGif = true;
    private boolean isSharePhoto = false;
    private String strQrCodePath;
    private String staticUrl;
    private Resources mResources;
    /**
     * 99 is the privacy value at which the third-party share buttons may stay selected (see
     * request 1024). mInitPrivacyStateValue defaults to 10086 separately.
     */
    private int mPrivacyStateValue = 99;
    private int mInitPrivacyStateValue = 10086;

    private AlbumInfo albumInfo = new AlbumInfo();
    private boolean isShowShare2Mass = false;
    private boolean isShowShareToThird = false;
    private int registerFrom = 0;
    private String content = "";
    private boolean isFromH5 = false;
    private long mShare2MassSelAssId;
    private String mShare2MassSelAssName;
    private ArrayList<MassOrgnizationInfo> mAdminAssList;
    private String mShare2MassSelAssHeadUrl;
    private int mShare2MassSelAssType;
    private boolean mMoodStoryOpen;
    private boolean isFragmentStopped;

    /**
     * Reads the launch arguments. A null bundle leaves every field at its declared default.
     * mResources must already be assigned before this runs with the group-status tag, because that
     * branch reads a string from it.
     */
    private void getExtras(Bundle args) {
        if (null != args) {
            mThemeTag = args.getString("tag");

            mType = args.getInt("contentType", 0);
            mContentId = args.getLong("contentId", 0);
            mUserId = args.getLong("userId", 0);
            mTitle = args.getString("title");
            mHint = args.getString("hint");
            mInitLength = args.getInt("initlength");
            mMaxLenght = args.getInt("maxlength");
            mWhisper =args.getInt("whisper",0);
            mWhisperText =args.getString("whisperText");
            mHtf = args.getInt("htf");
            mCheckBlank = args.getBoolean("check_blank", true);
            mMoodStoryOpen = args.getBoolean("mood_story_open", false);

            mText = args.getString("text");
            mShareChain = args.getString("reason");

            mHideText = args.getString("hide_text");

            mForwardId = args.getLong("forwardId");
            mForwardOwner = args.getLong("forwordOwner");
            mFocusPosition = args.getInt("focusPosition");
            mFeedType = args.getInt("feedType");
            strQrCodePath = args.getString("share_qr_code_path");
            isRemainTitleHint = args.getBoolean("is_remind_title_hint");
            isSharePhoto = args.getBoolean("is_share_photo");
            isGif = args.getBoolean("isGif", true);
            staticUrl = args.getString("staticUrl");
            // 相册或话题发布器
            if (InputPublisherActivity.TAG_PHOTO_PUBLISHER.equals(mThemeTag) || InputPublisherActivity.TAG_TOPIC_PUBLISHER.equals(mThemeTag)) {
                Log.v("upload_dev", "mUploadFrom" + mUploadFrom);
                mUploadFrom = args.getInt("upload_from");
                mUploadFromExtendExtra = args.getInt("upload_from_extend_extra");
                mPhotoLat = args.getLong("lat", 255000000);
                mPhotoLon = args.getLong("lon", 255000000);
                mHtf = args.getInt("htf");
                mPhotoInfoList = args.getParcelableArrayList("photo_info_list");
                if (mPhotoInfoList == null) {
                    mPhotoInfoList = new ArrayList<PhotoInfoModel>();
                }
                // The list was just replaced with an empty one if null, so any launch without
                // photos turns the mood story on. This overrides the "mood_story_open" value read
                // above.
                if (mPhotoInfoList == null || mPhotoInfoList.size() == 0) {
                    mMoodStoryOpen = true;
                }
                // containsKey keeps the field defaults (0 and "") when the caller did not send
                // these keys.
                if (args.containsKey("register_from")) {
                    registerFrom = args.getInt("register_from", 0);
                }
                if (args.containsKey("content")) {
                    content = args.getString("content", "");
                }
            }
            // 群组动态
            if (InputPublisherActivity.TAG_GROUP_STATUS_PUBLISHER.equals(mThemeTag)) {
                mTargetGroupId = args.getLong("groupid");
                // 群默认相册
                mGroupAlbumName = mResources
                        .getString(R.string.v5_0_1_the_upload_photo_edited_layout_8);
                mGroupAlbumId = 0;
                // 群默认相册可以上九张图
                mMaxCount = 9;
            } else {
                // 未传入时默认可上传30张图
                mMaxCount = args.getInt("max_photo_count", 30);
                isFromH5 = args.getBoolean("is_from_h5", false);
            }
            // 无登录的上传相册
            if (InputPublisherActivity.TAG_NO_LOGIN_PUBLISHER.equals(mThemeTag)) {
                Log.v("nologin_dev", "mUploadFrom" + mUploadFrom);
                mUploadFrom = args.getInt("upload_from");
                mUploadFromExtendExtra = args.getInt("upload_from_extend_extra");
                mPhotoLat = args.getLong("lat", 255000000);
                mPhotoLon = args.getLong("lon", 255000000);
                mHtf = args.getInt("htf");
                mPhotoInfoList = args.getParcelableArrayList("photo_info_list");
                if (mPhotoInfoList == null) {
                    mPhotoInfoList = new ArrayList<PhotoInfoModel>();
                }
                if (mPhotoInfoList == null || mPhotoInfoList.size() == 0) {
                    mMoodStoryOpen = true;
                }
            }

            // Built only after the tag-specific fields above are filled, so the theme can see
            // them.
            mTheme = generatePublisherTheme(mThemeTag);

            isShowShare2Mass = args.getBoolean("is_show_share_2_mass", false);
            isShowShareToThird = args.getBoolean("is_show_share_to_third", false);
            // 不传时默认赋值10086
            mInitPrivacyStateValue = args.getInt("privacy_value", 10086);

        }
    }

    @Override
    public void onResume() {
        showTitleBar(false);
        initTitleBar();

        // Returning from the custom emotion screen reopens the emotion panel with a simulated
        // click. Otherwise any emotion or @-friend panel left open is closed and the keyboard
        // comes back. Both panels are closed before super.onResume.
        if (isPauseFormDiyEmotion) {
            // 之前是从自定义表情跳转过来的
            isPauseFormDiyEmotion = false;
            mViews.mSelectEmotionBtn.performClick();
        } else {
            if (mEmotionSelectSwitch) {
                mViews.mTransBgView.setVisibility(View.INVISIBLE);
                mViews.mScrollView.setScrollable(true);
                dismissEmotionLayout(false);
                mViews.mSelectEmotionBtn.setSelected(false);
                mEmotionSelectSwitch = false;
                mViews.mEditor.requestFocus();
                showSoftInput();
            }
            if (mAtFriendSelectSwitch) {
                mViews.mAtFriendsLayout.setVisibility(View.GONE);
                mAtFriendSelectSwitch = false;
                mViews.mEditor.requestFocus();
                showSoftInput();
            }
        }

        super.onResume();
        isFragmentStopped = false;

        // isGif defaults to true, so a QR path without "isGif" is played as a Gif. In the static
        // case the 104x104 image layout becomes visible even when staticUrl is null; only the load
        // is skipped.
        if (isGif) {
            if (!TextUtils.isEmpty(strQrCodePath)) {
                mViews.mBigEmotionLayout.setVisibility(View.VISIBLE);
                Gif gif = new Gif(strQrCodePath);
                mViews.mBigEmotionView.start(gif);
            }
        } else {
            if (!TextUtils.isEmpty(strQrCodePath)) {
                mViews.mImageLayout.setVisibility(View.VISIBLE);
                LoadOptions options = new LoadOptions();
                options.setSize(104, 104);
                if (staticUrl != null)
                    mViews.mImage.loadImage(staticUrl, options, null);
            }
        }

        setRightViewState();

    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Both orientations resolve to 207dp, and any other orientation value leaves 0. For
        // example, at density 2.0 that is 414 px, with fractions truncated by the int cast.
        int emotionLayoutHeight = 0;
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            emotionLayoutHeight = (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 207, mActivity.getResources()
                            .getDisplayMetrics());
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            emotionLayoutHeight = (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 207, mActivity.getResources()
                            .getDisplayMetrics());
        }
        mViews.mEmotionLayout.getLayoutParams().height = emotionLayoutHeight;
        mViews.mEmotionLayout.requestLayout();

        // The @-friend panel takes the same height as the emotion panel so they can replace each
        // other in place.
        mViews.mAtFriendsLayout.getLayoutParams().height = emotionLayoutHeight;
        mViews.mAtFriendsLayout.requestLayout();

        mViews.mRoot.requestLayout();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Methods.log("requestCode=" + requestCode + " resultCode="
                + resultCode);
        switch (requestCode) {
            // Picking a place clears all saved POI selection state first, even when the result
            // carries no usable JSON. A newly created place is prepended at index 0 of the cached
            // "poi_list", so it shows first the next time the list is built from mPoiData.
            case 128: {
                if (resultCode == Activity.RESULT_OK && null != data) {
                    mPlacesDataSave = null;
                    statusSavedSelectPoiName = null;
                    statusSavedSelectPoiId = null;
                    isHasPoi = false;
                    String poiData = data.getStringExtra("poiData");
                    mStatistic = data.getStringExtra("statistic");
                    Methods.log("poi json data:" + poiData);
                    boolean isCreated = data.getBooleanExtra("created", false);
                    if (!TextUtils.isEmpty(poiData)) {
                        JsonValue value = JsonParser.parse(poiData);
                        if (value instanceof JsonObject) {
                            JsonObject jsonObject = (JsonObject) value;
                            if (isCreated && null != mPoiData) {
                                JsonValue value1 = JsonParser.parse(mPoiData);
                                if (value1 instanceof JsonObject) {
                                    JsonObject object = (JsonObject) value1;
                                    JsonArray jsonArray = object
                                            .getJsonArray("poi_list");
                                    if (null != jsonArray && null != jsonObject) {
                                        jsonArray.add(jsonObject, 0);
                                    }
                                    mPoiData = object.toJsonString();

                                }

                            }
                            parsePoiData(jsonObject);

                            setLocateState(4);

                            break;
                        }
                    }
                }
                break;
            }
            // Unlike 128, this check-in result keeps the saved POI state and passes the place
            // straight to setCheckINLocate.
            case 129: {
                if (resultCode == Activity.RESULT_OK && null != data) {
                    String poiData = data.getStringExtra("poiData");
                    Methods.log("poi json data:" + poiData);


                    boolean isCreated = data.getBooleanExtra("created", false);
                    if (!TextUtils.isEmpty(poiData)) {
                        JsonValue value = JsonParser.parse(poiData);
                        if (value instanceof JsonObject) {
                            JsonObject jsonObject = (JsonObject) value;
                            if (isCreated && null != mPoiData) {
                                JsonValue value1 = JsonParser.parse(mPoiData);
                                if (value1 instanceof JsonObject) {
                                    JsonObject object = (JsonObject) value1;
                                    JsonArray jsonArray = object
                                            .getJsonArray("poi_list");
                                    if (null != jsonArray && null != jsonObject) {
                                        jsonArray.add(jsonObject, 0);
                                    }
                                    mPoiData = object.toJsonString();

                                }

                            }
                            setCheckINLocate(false, jsonObject.getString("poi_name"), jsonObject.getString("pid"), jsonObject.getNum("lat"), jsonObject.getNum("lon"));
                        }
                    }
                }
                break;
            }
            case 100:
            case 101:
                // Result code 33 is accepted the same as RESULT_OK. Request 100 merges the
                // returned photos into the current list without duplicates; 101 replaces the list
                // outright.
                if (resultCode == Activity.RESULT_OK || resultCode == 33) {
                    Log.v("upload_dev", "OK");
                    if (data != null) {
                        ArrayList<PhotoInfoModel> photoInfoList = data.getParcelableArrayListExtra("photo_info_list");
                        if (requestCode == 100) {
                            addPhotoDistinct(photoInfoList);
                        } else {
                            mPhotoInfoList = photoInfoList;
                        }
                        setAlbumInfoByAss();
                        notifyRecentAddedPhotoAdapterDataSetChanged();
                        setRightViewState();
                        // 回编辑时的文字
                        mText = data.getStringExtra("text");
                        Methods.log("mText:" + mText);
                        if (!TextUtils.isEmpty(mText)) {
                            SpannableString spannableString = AtFreqFriendsTools
                                    .restoreEditSpan(mActivity, mText);
                            mViews.mEditor.setText(spannableString);
                            mViews.mEditor.setSelection(spannableString.length());
                        }
                    }
                }
                break;
            case 1351: // 选择相册
                if (resultCode == Activity.RESULT_OK && null != data) {
                    Methods.log("album_type:" + data.getIntExtra("type", -1));
                    // This local mType shadows the field; the field keeps the content type. Type 3
                    // only shows a toast, and no album is selected.
                    int mType = data.getIntExtra("type", -1);
                    if (3 == mType) {
                        Methods.showToast(RenrenApplication.getContext().getResources()
                                .getString(R.string.UploadPhotoEdit_java_7), false);
                        break;
                    }
                    int visible = data.getIntExtra("visible", 99);
                    long id = data.getLongExtra("id", -1);
                    String title = data.getStringExtra("title");

                    Log.i("album_dev", "albumInfo.albumId=" +
                            albumInfo.albumId + ", albumInfo.albumTitle=" + albumInfo.albumTitle
                            + ", albumInfo.albumVisible" + albumInfo.albumVisible);

                    // The album is added to the open popup before being selected, so the popup can
                    // show it as the current choice.
                    if (mSelectAlbumPopupWindow != null) {
                        mSelectAlbumPopupWindow.addAlbumItem(title, id, visible, mType);
                    }
                    onAlbumSelected(false, title, id, visible, mType);
                }
                break;
            case 1023:  // admin集合
                if (resultCode == Activity.RESULT_OK) {
                    mAdminAssList = data.getParcelableArrayListExtra("admin_mass_id");
                    if (mAdminAssList == null) {
                        mAdminAssList = new ArrayList<>();
                    }
                    int selectedIndex = data.getIntExtra("selected_index", -1);
                    String assName = "";
                    String assHeadUrl = "";
                    int massOrgType=0;
                    // An index outside the list becomes -1. The later ">0" check then skips the
                    // identity update, and the previous name, head URL and type stay in place.
                    if (selectedIndex >= 0 && selectedIndex < mAdminAssList.size()) {
                        mShare2MassSelAssId = mAdminAssList.get(selectedIndex).mMassOrgnizationId;
                        assName = mAdminAssList.get(selectedIndex).mMassOrgnizationName;
                        assHeadUrl = mAdminAssList.get(selectedIndex).mMassOrgnizationThumbUrl;
                        massOrgType=mAdminAssList.get(selectedIndex).mMassOrgType;
                    } else {
                        mShare2MassSelAssId = -1;
                    }

                    if (mShare2MassSelAssId > 0) {
                        // Choosing one's own user id is stored as 0, so setAlbumInfoByAss treats
                        // it as a personal post and shows privacy again. The name and head URL are
                        // still saved.
                        if (mShare2MassSelAssId == Variables.user_id)
                            mShare2MassSelAssId = 0;
                        mShare2MassSelAssName = assName;
                        mShare2MassSelAssHeadUrl = assHeadUrl;
                        mShare2MassSelAssType=massOrgType;
                        setAssIdentity(assName, assHeadUrl);
                    }

                    setAlbumInfoByAss();
                    changeVoiceView();
                }

                break;
            case 3242: { // 视频重新编辑
                // Handled only when the current theme is the video theme; otherwise the result is
                // dropped.
                if (resultCode == Activity.RESULT_OK && mTheme instanceof VideoPublisherTheme) {
                    ((VideoPublisherTheme) mTheme).onReEditDone(data);
                }
                break;
            }
            case 6481: { // 视频重新选择封面
                if (resultCode == Activity.RESULT_OK && mTheme instanceof VideoPublisherTheme) {
                    ((VideoPublisherTheme) mTheme).onReChooseCover(data);
                }
                break;
            }
            case 1356: // 录音
                if (resultCode == Activity.RESULT_OK && data != null) {
                    String audio_name = data.getStringExtra("audio_name");
                    String audio_path = data.getStringExtra("audio_path");
                    long audio_file_size = data.getLongExtra("audio_file_size", 0);
                    int audio_duaration = data.getIntExtra("audio_duaration", 0);
                    Sound_Pic_Data tempData = new Sound_Pic_Data();
                    tempData.setUserChoosenSound(audio_name, audio_path, audio_duaration, audio_file_size);
                    // The recording is attached only when at least one photo exists, keyed to the
                    // first photo's id when that id is not empty. Without photos the sound data is
                    // not set.
                    if (mPhotoInfoList.size() > 0) {
                        String photoId = mPhotoInfoList.get(0).mPhotoId;
                        if (!TextUtils.isEmpty(photoId))
                            tempData.setPhotoId(photoId);
                        setSoundPicData(tempData);
                    }

                    changeVoiceView();

                    if (mViews.mMicBtn.isSelected()) {
                        mViews.mMicBtn.setSelected(false);
                        mViews.mTransBgView.setVisibility(View.INVISIBLE);
                        mViews.mScrollView.setScrollable(true);
                        mViews.mRecorderView.setVisibility(View.GONE);
                    }
                }
                break;
            case 1024: // 隐私设置
                if (resultCode == Activity.RESULT_OK && data != null) {
                    // If "privacy_value" is missing, the current value is kept. Any value other
                    // than 99 turns off the WeChat, Weibo and QQ share buttons.
                    mPrivacyStateValue = data.getIntExtra("privacy_value", mPrivacyStateValue);
                    if (mPrivacyStateValue != 99) {
                        mViews.mShareToWXBtn.setSelected(false);
                        mViews.mShareToWeiboBtn.setSelected(false);
                        mViews.mShareToQQBtn.setSelected(false);
                    }
                    setPrivacyState();

                    //显示分享到第三方提示
                    showShareToThirdGuide();
                }
                break;
            default:
                break;
        }


    }

    /**
     * Merges through a LinkedHashSet, so existing photos keep their order and new ones follow.
     * Duplicates are whatever PhotoInfoModel's equals/hashCode consider equal. A null input or a
     * null current list changes nothing.
     */
    private void addPhotoDistinct(ArrayList<PhotoInfoModel> photoInfoList) {
        if (photoInfoList != null) {
            if (mPhotoInfoList != null) {
                LinkedHashSet<PhotoInfoModel> set = new LinkedHashSet<PhotoInfoModel>();
                set.addAll(mPhotoInfoList);
                set.addAll(photoInfoList);
                mPhotoInfoList = new ArrayList<PhotoInfoModel>(set);
            }
        }
    }

    private void setAlbumInfoByAss() {
        // Posting as a mass organisation other than oneself removes the sound data and hides
        // privacy and third-party sharing. The album privacy icon and text are hidden only when
        // photos exist.
        if(mShare2MassSelAssId>0&&mShare2MassSelAssId!=Variables.user_id){
            setSoundPicData(null);
            mViews.mPrivacyLayout.setVisibility(View.GONE);
            mViews.mShareToThirdView.setVisibility(View.GONE);
            if (mPhotoInfoList != null && mPhotoInfoList.size() > 0) {
                mViews.mAlbumPrivacyIcon.setVisibility(View.GONE);
                mViews.mAlbumPrivacyTxt.setVisibility(View.GONE);
            }
        }else{
            setPrivacyState();
        }
    }

    private void setTitleAndEditor() {
        // Skipped when the caller asked to keep its own title and hint. With photos only the hint
        // changes; without photos the title becomes the status title as well.
        if (!isRemainTitleHint && isStatusAndPhoto()) {
            if (mPhotoInfoList != null && mPhotoInfoList.size() > 0) {
                mHint = mActivity.getResources().getString(R.string.publisher_add_hint);
                mViews.mEditor.setHint(mHint);

            } else {
                setPublsiherTitle(mActivity.getResources().getString(R.string.publisher_publish_status));
                mHint = mActivity.getResources().getString(R.string.publisher_status_hint);
                mViews.mEditor.setHint(mHint);
            }
        }
    }


    /**
     * 检测定位开关，打开时开始定位
     */
    public void checkLocateOn() {
        // The statistic and checkLocation run only when location is on. State 1 is set before
        // locating starts, and 5 means location is off.
        mPositionOn = getLocateOnFlag();
        if (mPositionOn) {
            Methods.addLocalStatistics("424");
        }
        setLocateState(mPositionOn ? 1 : 5);
        if (mPositionOn) {
            checkLocation();
            Methods.log("checkLocation");
        }
    }

    /**
     * 先重置 mGetPositionSuccess，再按定位开关决定是否定位
     */
    public void checkPhotoLocation() {
        // Reset first so a success from an earlier attempt is not reused. Here state 1 is set
        // after checkLocation, unlike checkLocateOn.
        mGetPositionSuccess = false;
        mPositionOn = getLocateOnFlag();
        if (!mPositionOn) {
            setLocateState(5);
        } else {
            checkLocation();
            Methods.log("checkLocation");
            setLocateState(1);
        }
    }


    /**
     * Static flags that these methods only ever set to true. They are shared across instances
     * until other code clears them.
     */
    public static boolean mIsfinishDialog = false;
    public static boolean mIsfinishActivity = false;

    public static void dismissDialog() {
        mIsfinishDialog = true;
    }

    public static void finishActivity() {
        mIsfinishActivity = true;
    }


    private void setHandler() {//获取activity的handler
        mDispatch_handler = mActivity.getHandler();
    }


    // 保存定位信息并刷新地址列表
    public void getPoiList(long gpsLatitude, long gpsLongitude,
                           int mNeed2deflect, JsonObject locationJson, boolean isNeedCache) {
        // The mNeed2deflect parameter shadows the field, hence this. Everything is stored before
        // the refresh so the overload works with the new coordinates and cache flag.
        mLatGps = gpsLatitude;
        mLonGps = gpsLongitude;
        mLatlon = locationJson;
        this.mNeed2deflect = mNeed2deflect;
        mUseCacheFlag = isNeedCache;
        getPoiList(false);

    }
}
