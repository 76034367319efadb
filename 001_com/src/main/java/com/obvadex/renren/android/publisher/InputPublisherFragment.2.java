package com.obvadex.renren.android.publisher;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.friends.at.AtFreqFriendsTools;
import com.obvadex.renren.android.photo.model.PhotoInfoModel;
import com.obvadex.renren.android.statisticsLog.StatisticsManager;
import com.obvadex.renren.android.ui.base.fragment.BaseFragment;
import com.obvadex.renren.android.ui.emotion.common.EmotionAdvManager;
import com.obvadex.renren.android.ui.emotion.common.EmotionComponent;
import com.obvadex.renren.android.ui.emotion.gifemotion.GifEmotionPool;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.utils.json.JsonArray;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonParser;
import java.util.ArrayList;

public class InputPublisherFragment extends BaseFragment implements SelectAlbumPopupWindow.OnAlbumSelectListener {
    private EmotionComponent emotionComponet;

    private boolean mEmotionSelectSwitch;
    public static boolean mCheckBlank = true;

    private boolean isSavedState;
    private InputPublisherActivity mActivity;
    private String strQrCodePath;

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
    private int mFeedType;
    String mText;
    private long mForwardId;
    private long mForwardOwner;
    // 点击的是哪一张照片,只适用在有自带图片的分享
    private int mFocusPosition;
    private boolean mMoodStoryOpen;
    public int mUploadFrom;
    private PublisherTheme mTheme;
    public InputPublisherViews mViews;

    private int mHtf = 0;
    private boolean mGetPositionSuccess = false;
    private boolean mPositionOn =true;

    private long mPhotoLat = 255000000L;
    private long mPhotoLon = 255000000L;

    // 在群里面上传的图片默认的相册名
    private String mGroupAlbumName = "群默认相册";
    private SelectAlbumPopupWindow mSelectAlbumPopupWindow;

    public JsonObject mPlacesData = new JsonObject();//全局对象,用于发鲜事记录定位地址信息

    private boolean checkPostion = true;

    private boolean isHasPoi = false;
    private JsonObject mPlacesDataSave = null;

    private boolean isPublishSavedStatus = false;
    private long statusSavedGpsLat = 255000000L;
    private long statusSavedGpsLon = 255000000L;
    private String statusSavedPoiname = null;
    private String statusSavedcontent = null;
    private String statusSavedSelectPoiName=null;
    private String statusSavedSelectPoiId=null;
    private String statueSavePlaceInfo = null;

    // 图片相关数据：相片列表
    private ArrayList<PhotoInfoModel> mPhotoInfoList = new ArrayList<PhotoInfoModel>();
    private boolean isInBigEmotionMode = false;
    private String strBigEmotionName = null;

    private boolean isPauseFormDiyEmotion = false;

    // 第三方应用分享
    public boolean isThirdAppShare = false;

    private boolean isFoucedByKeybordEvent = false;

    private int mPrivacyStateValue = 99;

    private BroadcastReceiver mThirdAppShareReceiver;

    /**
     * 初始化表情组件模块
     */
    private void initEmotionComponent(){
        emotionComponet = new EmotionComponent(mActivity,mViews.mEditor);
        emotionComponet.init(mViews.mRoot);
        // With a QR code path the big emotion cannot be cancelled, so the cancel button is hidden.
        if(!TextUtils.isEmpty(strQrCodePath)) {
            mViews.mBigEmotionCancelBtn.setVisibility(View.GONE);
        }
        mViews.mBigEmotionCancelBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if(isInBigEmotionMode){
                    isInBigEmotionMode = false;
                    strBigEmotionName = null;
                    mViews.mBigEmotionLayout.setVisibility(View.GONE);
                }
                setRightViewState();
            }
        });
        if(isShowGifView()){
            //酷玩类
            emotionComponet.showGifView(true);
            emotionComponet.setOnCoolEmotionSelectedListener(new EmotionComponent.CoolEmotionSelectListener() {

                @Override
                public void onCoolEmotionSelected(String gifName) {
                    Methods.logInfo("bigqbb","onCoolEmotionSelected:" + gifName);
                    Log.i("changxin", "select a big emotion: ( " + gifName + " )");
                    // A big emotion and attached photos are mutually exclusive. The selection is
                    // refused while any photo is in the list.
                    if(mPhotoInfoList != null && mPhotoInfoList.size()>0){
                        Methods.showToast(R.string.publisher_big_emotion_confilict_image,false);
                        return;
                    }
                    // The name is also stored in the GifEmotionPool singleton, so other code
                    // reading it sees the latest selection.
                    GifEmotionPool.getInstance().gifName = gifName;
                    strBigEmotionName = gifName;
                    // Only the first selection shows the layout and refreshes the right view.
                    // Later selections just replace the animation below.
                    if(!isInBigEmotionMode && gifName!=null){
                        mViews.mBigEmotionLayout.setVisibility(View.VISIBLE);
                        isInBigEmotionMode = true;
                        setRightViewState();
                    }
                    mViews.mBigEmotionView.start(gifName,null);
                }

                @Override
                public void onCreateDiyEmotionSelected() {
                    // Records that the pause comes from opening DIY emotion creation.
                    isPauseFormDiyEmotion = true;
                }

            });
        }else{
            emotionComponet.showGifView(false);
        }

        emotionComponet.startInvidatEmotion();

        // 添加选择表情按钮
        mViews.mSelectEmotionBtn.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                StatisticsManager.insertPhotoPubLog("1");

                if (isPhotoPublisher()) {
                    PublisherOpLog.logBtnClick("Fa");
                }
                else if (isVideoPublisher()) {
                    PublisherOpLog.logBtnClick("Ja");
                }
                else if (isStatusPublisher()) {
                    PublisherOpLog.logBtnClick("Ka");
                }

                //使表情面板始终从表情按钮上方弹出
                mViews.mEmotionLayout.setPivotX(mViews.mSelectEmotionBtn.getLeft()+mViews.mSelectEmotionBtn.getWidth()/2);
                mViews.mEmotionLayout.setPivotY(0);

                // mEmotionSelectSwitch tracks whether the panel is open. Each click toggles
                // between the emotion panel and the soft keyboard.
                if (!mEmotionSelectSwitch) {
                    mViews.mSelectEmotionBtn.setSelected(true);
                    hideSoftInput();
                    // 生成表情界面标记置为true
                    mEmotionSelectSwitch = true;

                    // The group status publisher skips the ad update and reinitialising the
                    // component on open.
                    if (!InputPublisherActivity.TAG_GROUP_STATUS_PUBLISHER.equals(mThemeTag)) {
                        Log.i("EmotionComponent","OnEmotionListClick");

                        EmotionAdvManager.showEmotionAdIcon = false;
                        //更新新闻表情状态
                        EmotionAdvManager.updateEmotionAD(EmotionAdvManager.getCurrentAdEmotion(),false);

                        emotionComponet.init(mViews.mRoot);
                        emotionComponet.startInvidatEmotion();
                    }

                    if(isShowGifView()){
                        //显示酷玩类表情
                        emotionComponet.showGifView(true);
                    }else{
                        emotionComponet.showGifView(false);
                    }

                    // The panel is shown 80 ms after hideSoftInput is requested, not in the same
                    // frame.
                    mViews.mEmotionLayout.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            mViews.mTransBgView.setVisibility(View.VISIBLE);
                            // 禁止ScrollView的滑动
                            mViews.mScrollView.setScrollable(false);

                            // 除了表情其余的都退回到键盘模式
                            mViews.mMicBtn.setSelected(false);
                            mViews.mRecorderView.setVisibility(View.GONE);
                            showEmotionLayout(true);

                            mViews.mEmotionLayout.requestLayout();
                            Log.d("gaozhen", "表情弹出");
                        }
                    }, 80);

                    mViews.mRoot.requestLayout();
                    emotionComponet.initSelectEmotionBtnListener(mViews.mSelectEmotionBtn);
                } else {
                    // Closing the panel also hides the @-friends list and the overlay, then hands
                    // focus back to the editor with the keyboard.
                    mEmotionSelectSwitch = false;
                    dismissEmotionLayout(true);
                    mViews.mSelectEmotionBtn.setSelected(false);

                    mViews.mAtFriendsLayout.setVisibility(View.GONE);
                    mViews.show_toast.setVisibility(View.GONE);
                    mViews.mTransBgView.setVisibility(View.GONE);
                    mViews.mEditor.requestFocus();
                    showSoftInput();
                    Log.d("gaozhen", "表情隐藏");
                }
            }
        });

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("tag", mThemeTag);
        outState.putInt("contentType", mType);
        outState.putLong("contentId", mContentId);
        outState.putLong("userId", mUserId);
        outState.putString("title", mTitle);
        outState.putString("hint", mHint);
        outState.putInt("initlength", mInitLength);
        outState.putInt("maxlength", mMaxLenght);
        outState.putInt("whisper", mWhisper);
        outState.putString("whisperText", mWhisperText);
        outState.putInt("htf", mHtf);
        // mCheckBlank is static, so this value is shared by every instance, not just this
        // fragment.
        outState.putBoolean("check_blank", mCheckBlank);
        outState.putString("text", mText);
        outState.putLong("forwardId", mForwardId);
        outState.putLong("forwordOwner", mForwardOwner);
        outState.putInt("focusPosition", mFocusPosition);
        outState.putInt("feedType", mFeedType);
        outState.putBoolean("mood_story_open", mMoodStoryOpen);
        // Photo and topic publishers also keep upload source, photo coordinates and the photo
        // list. The restoring side must read the same keys, including the spelling "forwordOwner".
        if (InputPublisherActivity.TAG_PHOTO_PUBLISHER.equals(mThemeTag) || InputPublisherActivity.TAG_TOPIC_PUBLISHER.equals(mThemeTag)) {
            Log.v("lu", "mUploadFrom"+mUploadFrom);
            outState.putInt("upload_from", mUploadFrom);
            outState.putLong("lat", mPhotoLat);
            outState.putLong("lon", mPhotoLon);
            outState.putInt("htf", mHtf);
            outState.putParcelableArrayList("photo_info_list", mPhotoInfoList);
        }

        saveState();
    }

    @Override
    public void onViewCreated(View v,Bundle savedInstanceState){
        super.onViewCreated(v, savedInstanceState);
        Log.d("wht","test time ------------- onViewCreated begin");
        // Restores the saved draft before the theme initialises, so theme setup sees any restored
        // text and location state.
        initStatus();

        if (InputPublisherActivity.TAG_GROUP_STATUS_PUBLISHER.equals(mThemeTag)) {
            mViews.photoPreviewSelectAlbumTitle.setText(mGroupAlbumName);
        }

        if( null != mTheme){
            if(InputPublisherActivity.TAG_SHARE_PUBLISHER.equals(mThemeTag)
                    ||InputPublisherActivity.TAG_SHARE_PUBLISH_LINK_PUBLISHER.equals(mThemeTag)
                    ||InputPublisherActivity.TAG_SHARE_VIDEO_PUBLISHER.equals(mThemeTag)
                    ||InputPublisherActivity.TAG_SHARE_STATUS_PUBLISHER.equals(mThemeTag)
                    ||InputPublisherActivity.TAG_MESSAGE_PUBLISHER.equals(mThemeTag)){
                // Share and message publishers start in text input mode. Only the three share
                // kinds also mark focus as coming from the keyboard.
                setInputMode(true);
                if(InputPublisherActivity.TAG_SHARE_PUBLISHER.equals(mThemeTag)
                        ||InputPublisherActivity.TAG_SHARE_VIDEO_PUBLISHER.equals(mThemeTag)
                        ||InputPublisherActivity.TAG_SHARE_STATUS_PUBLISHER.equals(mThemeTag)
                        ){
                    isFoucedByKeybordEvent = true;
                }
            }
            // The handler is set before initTheme so the theme can use it during setup.
            setHandler();
            mTheme.initTheme(this);
        }else{
            Log.e("InputPublisherFragment", "publisher异常，mTheme == null");
        }
        // This runs after initStatus and the theme, and only fills an empty editor. Text already
        // restored from the saved draft or set by the theme takes precedence over the bundle text.
        initViewByBundle(getSavedBundle());
        Log.d("wht","test time ------------- onViewCreated end");
        //微博授权
        registerAuthResult();
    }

    private BroadcastReceiver authWBReceiver;
    private void registerAuthResult(){
        authWBReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context paramContext, Intent paramIntent) {
                if (paramIntent != null) {
                    boolean sign = paramIntent.getBooleanExtra("auth_result", false);
                    if (sign) {
                        Methods.log("Weibo Auth Success");
                        mViews.mShareToWeiboBtn.setSelected(true);
                        // Visibility is switched to public only once the privacy value has changed
                        // from its initial 99.
                        if(mPrivacyStateValue != 99){
                            changePublic(true);
                        }
                    } else {
                        Methods.log("Weibo Auth Fail");
                    }
                }
            }
        };

        IntentFilter authFilter = new IntentFilter("com.obvadex.renren.android.publisher.InputPublisherFragment.authWB");
        // RECEIVER_NOT_EXPORTED exists from API 33. With it, broadcasts from other apps do not
        // reach this receiver.
        if (Build.VERSION.SDK_INT >= 33) {
            getActivity().registerReceiver(authWBReceiver, authFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().registerReceiver(authWBReceiver, authFilter);
        }
    }

    private void initViewByBundle(Bundle bundle){
        if(bundle == null) return;
        String edit_content = bundle.getString("input_editor_text");
        if(!TextUtils.isEmpty(edit_content) && TextUtils.isEmpty(mViews.mEditor.getText())){
            mViews.mEditor.setText(AtFreqFriendsTools.restoreEditSpan(mActivity, edit_content));
            mViews.mEditor.setSelection(edit_content.length());
        }
    }

    @Override
    public void onStart() {
        Log.d("InputPublisherFragment","onStart");
        super.onStart();
        // Registered on every onStart, only for link shares that come from a third-party app.
        if(isThirdAppShare && InputPublisherActivity.TAG_SHARE_PUBLISH_LINK_PUBLISHER.equals(mThemeTag)){
            IntentFilter intentFilter = new IntentFilter("third_app_share_appname_appIcon");
            mActivity.registerReceiver(mThirdAppShareReceiver, intentFilter);
        }
        // The album popup must already exist for photo and topic publishers, since it is used here
        // without a null check.
        if (InputPublisherActivity.TAG_PHOTO_PUBLISHER.equals(mThemeTag) || InputPublisherActivity.TAG_TOPIC_PUBLISHER.equals(mThemeTag)) {
            mSelectAlbumPopupWindow.loadAlbumData();
        }
        if(null != mTheme){
            mTheme.onStart();
        }
    }

    public InputPublisherViews getViews() {
        return mViews;
    }


    /** 解析poilist，如果包含已保存的poi则设置isHasPoi=true */
    public void prasePoilist(JsonArray poilist) {
        if (null == poilist) {
            return;
        }
        if (null == statusSavedSelectPoiId) {
            return;
        }
        JsonObject[] poilistArray = new JsonObject[poilist.size()];
        poilist.copyInto(poilistArray);
        for (int i = 0; i < poilistArray.length; i++) {
            String pidString = poilistArray[i].getString("pid");
            if (null == pidString) {
                continue;
            }
            if (pidString.equals(statusSavedSelectPoiId)) {
                isHasPoi = true;
            }
        }
    }


    public boolean needCheckPosition() {
        return checkPostion;
    }


    /**
     * 从SharedPreferences中读取上次保存的草稿内容和地址信息，读取后清除保存的数据
     */
    private void getStatueFromPerferece(SharedPreferences mEditPreference ) {
        // Every key is prefixed with Variables.user_id, so each account keeps its own draft in the
        // shared "status_edit" file.
        statusSavedGpsLon = mEditPreference.getLong(Variables.user_id + "gps_lon", 255000000L);
        statusSavedGpsLat = mEditPreference.getLong(Variables.user_id + "gps_lat", 255000000L);
        statusSavedPoiname = mEditPreference.getString(Variables.user_id + "status_poi", null);
        statusSavedcontent = mEditPreference.getString(Variables.user_id + "status_content", null);
        statusSavedSelectPoiName = mEditPreference.getString(Variables.user_id + "selectedPname", null);
        statusSavedSelectPoiId = mEditPreference.getString(Variables.user_id + "selectedPid", null);
        statueSavePlaceInfo = mEditPreference.getString(Variables.user_id + "poi_info", null);
        // Reading a draft also clears it, so a saved draft is restored once only. If the screen
        // closes without doSave running, the draft is gone.
        doNotSave();
    }


    private SharedPreferences statePreference;
    /**
     * Two blocks restore the draft: one for the status theme and one for the no-login status
     * theme. Either also runs for a saved state, and both only run when no QR code path or preset
     * text was given.
     */
    private void initStatus() {
        if (  (mTheme instanceof StatusPublisherTheme || isSavedState )
                && TextUtils.isEmpty(strQrCodePath) && TextUtils.isEmpty(mText)) {
            statePreference = mActivity.getSharedPreferences("status_edit", Context.MODE_PRIVATE);
            getStatueFromPerferece(statePreference);
            if (!TextUtils.isEmpty(statusSavedcontent)) {
                SpannableString ss = AtFreqFriendsTools.restoreEditSpan(mActivity, statusSavedcontent);
                isPublishSavedStatus =true;
                mViews.mEditor.setText(ss);
                mViews.mEditor.setSelection(statusSavedcontent.length());
                mPositionOn = getLocateOnFlag();
                if (mPositionOn) {
                    // 255000000L is the "no coordinate" marker written by doSave and doNotSave and
                    // used as the read default. The saved place is restored only when both
                    // coordinates differ from it.
                    if (statusSavedGpsLon != 255000000L && statusSavedGpsLat != 255000000L) {
                        mPlacesDataSave = getObjectFrompreference(statueSavePlaceInfo);
                        setLocateState(1);
                        // Fetches places around the saved point. checkPostion then stays false so
                        // the saved place is not replaced by a fresh location check.
                        getPoiList(statusSavedGpsLat, statusSavedGpsLon, 1, null, true);
                        checkPostion = false;
                    }
                }
            }else{
                // With no saved text, a fresh location check is required.
                checkPostion = true;
            }
        }
        if(( mTheme instanceof NoLoginStatusPublisherTheme || isSavedState )
                && TextUtils.isEmpty(strQrCodePath) && TextUtils.isEmpty(mText)) {
            statePreference = mActivity.getSharedPreferences("status_edit", Context.MODE_PRIVATE);
            getStatueFromPerferece(statePreference);
            if (!TextUtils.isEmpty(statusSavedcontent)) {
                SpannableString ss = AtFreqFriendsTools.restoreEditSpan(mActivity, statusSavedcontent);
                isPublishSavedStatus =true;
                mViews.mEditor.setText(ss);
                mViews.mEditor.setSelection(statusSavedcontent.length());
                mPositionOn = getLocateOnFlag();
                if (mPositionOn) {
                    if (statusSavedGpsLon != 255000000L && statusSavedGpsLat != 255000000L) {
                        mPlacesDataSave = getObjectFrompreference(statueSavePlaceInfo);
                        setLocateState(1);
                        getPoiList(statusSavedGpsLat, statusSavedGpsLon, 1, null, true);
                        checkPostion = false;
                    }
                }
            }else{
                checkPostion = true;
            }
        }
    }


    /*
     * 保存草稿内容和选中的地点信息
     */
    private void doSave() {
        // Saves the editor text and, after a successful fix, the chosen place. Otherwise every
        // location key is reset to its empty value.
        String content = mViews.mEditor.getText().toString();
        if (null == statePreference) {
            statePreference = mActivity.getSharedPreferences("status_edit", Context.MODE_PRIVATE);
        }
        SharedPreferences.Editor mEditor = statePreference.edit();
        // Line breaks are flattened to spaces, so a restored draft is always a single line. The
        // cursor on restore goes to the length of this stored string.
        content = content.replace('\r', ' ');
        content = content.replace('\n', ' ');
        // Putting null removes the key in SharedPreferences, so a later getString with a null
        // default reads back null.
        if (TextUtils.isEmpty(content)) {
            mEditor.putString(Variables.user_id + "status_content", null);
        } else {
            mEditor.putString(Variables.user_id + "status_content", content);
        }

        // The live location is taken as a fallback only after a successful fix. A latitude or
        // longitude of exactly 0 counts as no fix.
        if(mPlacesDataSave == null && mGetPositionSuccess && mPlacesData != null
                && mPlacesData.getNum("gps_latitude") != 0  && mPlacesData.getNum("gps_longitude") != 0){
            mPlacesDataSave = mPlacesData;
        }
        // 保存定位信息
        if (null != mPlacesDataSave  && mGetPositionSuccess ) {
            mEditor.putString(Variables.user_id + "status_poi", mPlacesDataSave.getString("place_name"));
            mEditor.putLong(Variables.user_id + "gps_lat", mPlacesDataSave.getNum("gps_latitude"));
            mEditor.putLong(Variables.user_id + "gps_lon", mPlacesDataSave.getNum("gps_longitude"));

            mEditor.putString(Variables.user_id + "selectedPid", mPlacesDataSave.getString("place_id"));
            mEditor.putString(Variables.user_id + "selectedPname", mPlacesDataSave.getString("place_name"));
            mEditor.putString(Variables.user_id + "poi_info", mPlacesDataSave.toJsonString());
        }else {
            mEditor.putString(Variables.user_id + "status_poi", null);
            mEditor.putLong(Variables.user_id + "gps_lat", 255000000L);
            mEditor.putLong(Variables.user_id + "gps_lon", 255000000L);
            mEditor.putString(Variables.user_id + "selectedPid", null);
            mEditor.putString(Variables.user_id + "selectedPname", null);
            mEditor.putString(Variables.user_id + "poi_info", null);
        }
        // commit writes to disk before returning, so the draft is stored even if the process dies
        // right after.
        mEditor.commit();
    }

    //将保存的地址信息字符串解析为对象，为空时返回null
    private JsonObject getObjectFrompreference(String poi_info) {
        JsonObject jsonobj=new JsonObject();
        if (poi_info != null && !"".equals(poi_info)) {
            // The cast throws ClassCastException if the stored text parses to anything other than
            // a JSON object.
            jsonobj = (JsonObject) JsonParser.parse(poi_info);
        } else {
            jsonobj = null;
        }
        return jsonobj;
    }


    /**
     * 清除已保存的草稿内容和地址信息
     */
    private void doNotSave() {
        // Resets the same keys doSave writes, using the same "no coordinate" marker for both
        // coordinates.
        if (null == statePreference) {
            statePreference = mActivity.getSharedPreferences("status_edit", Context.MODE_PRIVATE);
        }
        SharedPreferences.Editor mEditor = statePreference.edit();
        mEditor.putString(Variables.user_id + "status_content", null);
        mEditor.putString(Variables.user_id + "status_poi", null);
        mEditor.putLong(Variables.user_id + "gps_lat", 255000000L);
        mEditor.putLong(Variables.user_id + "gps_lon", 255000000L);

        mEditor.putString(Variables.user_id + "selectedPid", null);
        mEditor.putString(Variables.user_id + "selectedPname", null);
        mEditor.putString(Variables.user_id + "poi_info", null);
        mEditor.commit();
    }


}
