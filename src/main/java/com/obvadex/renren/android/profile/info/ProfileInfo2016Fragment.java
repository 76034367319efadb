/*
 * Shows a user's profile details screen and, when the viewer owns the profile, lets them edit it
 * in place. onCreate reads the launch arguments, registers the name and signature receivers and
 * loads the industry data; onCreateView builds a hidden view tree; onEnterAnimationEnd sends the
 * batched requests, whose replies reach mHandler, which fills the rows through the populate
 * methods and marks loading finished. Picker and dialog edits wait in the before* fields until
 * back is pressed, when updateUserInfo uploads only the fields that differ from the model. Results
 * from editor screens return through onActivityResult, and every change writes 0 or 1 flags into
 * mCompleteScoreHelper before resetCurrentScore is called.
 */
package com.obvadex.renren.android.profile.info;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvadex.donewssdk.agent.ObvadexAgent;
import com.obvadex.donewssdk.utils.Enums;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.AppConfig;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.discover.DiscoverContentHeadView;
import com.obvadex.renren.android.errorMessage.EmptyErrorView;
import com.obvadex.renren.android.friends.MyRelationListFragment;
import com.obvadex.renren.android.img.recycling.view.RoundedImageView;
import com.obvadex.renren.android.live.view.NoScroolGridView;
import com.obvadex.renren.android.network.talk.db.orm.util.Log;
import com.obvadex.renren.android.newsfeed.NewsfeedUtils;
import com.obvadex.renren.android.profile.CommonPubsFragment;
import com.obvadex.renren.android.profile.EmotionModel;
import com.obvadex.renren.android.profile.OnSoftInputWithDifferListener;
import com.obvadex.renren.android.profile.Profile2015Util;
import com.obvadex.renren.android.profile.ProfileDataHelper;
import com.obvadex.renren.android.profile.ProfileHeaderChangeLayout;
import com.obvadex.renren.android.profile.ProfileModel;
import com.obvadex.renren.android.profile.ProfileNameChangeFragment;
import com.obvadex.renren.android.profile.ProfilePhotoWallUtil;
import com.obvadex.renren.android.profile.ProfileSignatureEditFragment;
import com.obvadex.renren.android.profile.ProfileWatchHelper;
import com.obvadex.renren.android.profile.RegionInfo;
import com.obvadex.renren.android.profile.SignatureInfo;
import com.obvadex.renren.android.profile.SoftInputAndScreenOrientationChangeManager;
import com.obvadex.renren.android.profile.model.CommonPubsMode;
import com.obvadex.renren.android.publisher.InputPublisherActivity;
import com.obvadex.renren.android.publisher.InputPublisherFragment;
import com.obvadex.renren.android.queue.BaseRequest;
import com.obvadex.renren.android.queue.BaseRequestModel;
import com.obvadex.renren.android.queue.QueueCommend;
import com.obvadex.renren.android.queue.ShareRequestModel;
import com.obvadex.renren.android.relation.RelationStatus;
import com.obvadex.renren.android.relation.RelationUtils;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.service.VarComponent;
import com.obvadex.renren.android.settingManager.SettingManager;
import com.obvadex.renren.android.statisticsLog.OpLog;
import com.obvadex.renren.android.ui.RenrenConceptDialog;
import com.obvadex.renren.android.ui.base.fragment.BaseFragment;
import com.obvadex.renren.android.ui.newui.TerminalIAcitvity;
import com.obvadex.renren.android.ui.newui.TitleBarUtils;
import com.obvadex.renren.android.utils.JasonFileUtil;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.android.view.DrawableCenterTextView;
import com.obvadex.renren.android.webview.InnerWebViewFragment;
import com.obvadex.renren.android.wxapi.WXEntryActivity;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonArray;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonParser;
import com.obvadex.renren.utils.json.JsonValue;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人主页展示
 *
 */
public class ProfileInfo2016Fragment extends BaseFragment implements ProfileWatchHelper.UpdateWatchTvListener {

    private static final String TAG = "ProfileInfoFragment";

    /**
     * Starts as an empty model and is replaced by the object parseInfo returns once the info
     * request succeeds, and again after each reload. Handlers and listeners should read this field
     * each time instead of keeping an earlier instance.
     */
    private ProfileModel model = new ProfileModel();
    /**
     * Replaced by the serialized model from the launch arguments when one is passed.
     * onEnterAnimationEnd fetches a fresh one only when this model or its emotionStr is null, and
     * the back handlers return it to the caller in the result intent.
     */
    private EmotionModel mEmotionModel = new EmotionModel();

    /**
     * Profile owner id from the "uid" argument, 0 when the argument is missing; it is compared
     * with Variables.user_id to decide isMe.
     */
    private long uid;
    /**
     * Starts from the launch argument and is overwritten in populateViews whenever the loaded
     * model carries a non-empty specific_id.
     */
    private String specialId;
    private String name;

    /**
     * Result of Methods.fitApiLevel for HONEYCOMB; when true, the birthday picker and the gender
     * and emotion choice dialogs are built with THEME_HOLO_LIGHT.
     */
    private boolean flag = false;
    /**
     * Set only by the basic-config reply, true when has_right is 99. It is requested only for
     * other users' profiles, and it decides both whether their emotion state is parsed and whether
     * the no-permission panel appears.
     */
    private boolean hasRight = false;
    /**
     * Root view returned by onCreateView. A network error replaces its children with the
     * empty-error view, and the personality label manager and completion helper are both given
     * this view.
     */
    FrameLayout frameLayout;
    //页面是否初始化完成
    private boolean finishLoading = false;

    /**
     * Opened in an inner web view when the owner taps the authentication row while neither the
     * live-host nor the hot identification flag is set.
     */
    public static final String APPLY_AUTH_URL = "http://huodong.example/common/player/submitInfo";

    /**
     * Singleton that parses the info reply, stores the owner's model and fetches the emotion state
     * from the network.
     */
    private ProfileDataHelper mDataHelper;
    /**
     * Supplies the view that MSG_ERROR swaps in when a reply is a network error.
     */
    private EmptyErrorView mListEmptyUtil;

    private RelativeLayout mNameLayout;
    private TextView mNameView;
    private ImageView nameIndicator;

    private RelativeLayout mAuthenticationLayout;
    private TextView mAuthenticationView;
    private TextView mAuthenticationTipView;

    private RelativeLayout mIdLayout;
    private TextView mIdView;
    private TextView mIdTipView;
    private ImageView mIdIndicator;

    private RelativeLayout mBirthLayout;
    private TextView mBirthView;
    private TextView mBirthTipView;

    private RelativeLayout mGenderLayout;
    private TextView mGenderView;
    private TextView mGenderTipView;

    private RelativeLayout mEmotionLayout;
    private TextView mEmotionView;
    private TextView mEmotionTipView;

    private RelativeLayout mHomeLayout;
    private TextView mHomeView;
    private TextView mHomeTipView;

    private RelativeLayout mCityLayout;
    private TextView mCityView;
    private TextView mCityTipView;

    private RelativeLayout mSchoolLayout;
    private TextView mSchoolView;
    private TextView mSchoolTipView;

    private RelativeLayout mWorkLayout;
    private TextView mWorkView;
    private TextView mWorkTipView;

    private RelativeLayout mSigLayout;
    private TextView mSigView;
    private TextView mSigTipView;

    private RelativeLayout mIndustryLayout;
    private TextView mIndustryView;
    private TextView mIndustryTipView;

    private RelativeLayout mAppearLayout;
    private TextView mAppearView;
    private TextView mAppearTipView;

    /**
     * Page-profile widgets. findPagesViews creates them, and populatePageView fills them from the
     * model's page strings.
     */
    private TextView pageDescContent;
    private ViewGroup pageDescLayout;
    private InScrollListView pageInfoList;
    private SectionInfoAdapter pageInfoAdapter;
    private InScrollListView pageDetailList;
    private SectionInfoAdapter pageDetailAdapter;
    private View pageInfoHeader;
    private TextView pageInfoTitle;
    private TextView pageInfoEmpty;
    private View pageDetailHeader;
    private TextView pageDetailTitle;
    private TextView pageDetailEmpty;

    private ImageView mBirthIndicator;
    private ImageView mGenderIndicator;
    private ImageView mEmotionIndicator;
    private ImageView mHomeIndicator;
    private ImageView mCityIndicator;
    private ImageView mSigIndicator;
    private ImageView mIndustryIndicator;
    private ImageView mSchoolIndicator;

    /**
     * Divider above the common-publishers block; showCommonPubs makes it visible together with
     * that block.
     */
    private View profile_info_birth_line;

    private View profile_info_friends_focus_him_bottom_line;

    private TextView mHotIcon;
    private ImageView mSigLine;
    private RoundedImageView mHead;

    private ImageView mAppearIndicator;
    private ImageView mCompanyIndiactor;

    private TextView mHotDescription;

    private LinearLayout mProfileNameLayout;

    private RelativeLayout mMusicLayout;
    private TextView mMusicView;
    private TextView mMusicTipView;
    private ImageView mMusicLine;
    private RelativeLayout mBookLayout;
    private TextView mBookView;
    private TextView mBookTipView;
    private ImageView mBookLine;
    private RelativeLayout mMovieLayout;
    private TextView mMovieView;
    private TextView mMovieTipView;
    private ImageView mMovieLine;
    private RelativeLayout mComicLayout;
    private TextView mComicView;
    private TextView mComicTipView;
    private ImageView mComicLine;
    private RelativeLayout mGameLayout;
    private TextView mGameView;
    private TextView mGameTipView;
    private ImageView mGameLine;
    private RelativeLayout mSportLayout;
    private TextView mSportView;
    private TextView mSportTipView;
    private ImageView mSportLine;
    private RelativeLayout mHobbyLayout;
    private TextView mHobbyView;
    private TextView mHobbyTipView;
    private ImageView mHobbyLine;
    private ImageView mSchoolLine;
    private ImageView mWorkLine;
    private ImageView mIndustryLine;
    private ImageView mAppearLine;

    private ImageView mGenderLine;
    private ImageView mHomeLine;
    private ImageView mCityLine;
    private ImageView mBirthLine;

    private ImageView spaceView;
    private ImageView spaceViewLine;
    private View shareCardLine;
    private View profile_without_permission_layout;

    private DrawableCenterTextView shareCardTV;

    /**
     * True when the profile uid equals the signed-in Variables.user_id. It picks the layout stub,
     * the requests in getInfo, and which rows and listeners exist.
     */
    private boolean isMe;
    private boolean isPage;

    /**
     * Message codes for mHandler. Network replies and broadcast receivers post these codes, and
     * handleMessage then does the view work.
     */
    private static final int MSG_INIT_OVER = 100;
    private static final int MSG_ERROR = 101;
    private static final int SET_SIGNATURE = 102;
    private static final int SET_EMOTION = 103;
    private static final int SET_APPEAR = 104;
    private static final int SET_NAME = 105;

    /**
     * Rebuilt from model.workInfo by populateWork and populateIndustry each time they run.
     */
    private WorkInfo workInfo;
    /**
     * Rebuilt from model.schoolInfo by populateSchool and passed to the school editor by
     * mSchoolListener.
     */
    private NewSchoolInfo schoolInfo;

    /**
     * Built in onCreate from the "industry" asset. If the asset fails to load or parse, it is
     * built with a null object.
     */
    private IndustryDialog industryDialog;

    /**
     * Created again by initOther on every MSG_INIT_OVER, so each reload replaces this dialog and
     * its selection listener.
     */
    private CitiesDialog homeDialog;
    private CitiesDialog cityDialog;

    /**
     * Rebuilt by initOther after each load. It opens at the stored birthday, or at a default date
     * when that birthday is invalid.
     */
    private DatePickerDialog birthPicker;

    /**
     * Snapshot of ProfileDataHelper.tmpDataVersion taken in onEnterAnimationEnd.
     */
    int tmpDataVersion;

    /**
     * Holds Long job-title ids of work entries whose is_for_vocation is 1, in list order. The last
     * one is shown as the industry, and size minus one is the index passed to EditIndustryUtil.
     */
    ArrayList JobIdList = new ArrayList();
    /**
     * Set by populateBirth when the month is outside 1..12 or the day outside 1..31; initOther
     * then opens the picker at a fixed default date instead of the stored one.
     */
    private boolean invalidateBirth = false;
    /**
     * Pending birthday with a 1-based month. initOther seeds it from the model, mDateSetListener
     * overwrites it, and updateUserInfo uploads it only when all three parts differ from -1 and do
     * not match the model.
     */
    private int beforeYear = -1;
    private int beforeMonth = -1;
    private int beforeDay = -1;
    /**
     * Pending hometown, seeded by initOther from the model and replaced by homeDialog.
     * dataEqualsOld(32) compares it with the model through TextUtils.equals, which also treats two
     * nulls as equal.
     */
    private String beforeHomeProvince = "";
    private String beforeHomeCity = "";
    private String beforeIndustry = "";
    private String beforeJob = "";
    /**
     * Pending region, seeded by initOther from regionInfo after populateCity has parsed it, and
     * replaced by cityDialog selections.
     */
    private long beforeRegionId = -1;
    /**
     * Industry id chosen in industryDialog. The selection is pushed straight away through
     * EditIndustryUtil rather than by updateUserInfo.
     */
    private long beforeJobId = -1;
    private String beforeRegionProvice = "";
    private String beforeRegionCity = "";
    /**
     * City code of the latest hometown pick, sent as cityCode in the update_home_city payload; -1
     * until a pick is made.
     */
    private long beforeCityCode = -1;
    /**
     * Pending gender, where 0 is female and 1 is male as populateGender reads it. It is seeded
     * from model.gender, changed only by the Save button of the confirm dialog, and compared in
     * dataEqualsOld(16).
     */
    private int beforeGender = -1;
    /**
     * Pending love type. It stays -1 until an emotion is shown or picked, and updateUserInfo sends
     * it only when it is not -1 and differs from mEmotionModel.loveType.
     */
    private int beforeEmotion = -1;

    /**
     * The three head views for common publishers, filled in order by showCommonPubs; commonDatas
     * is capped at three to match.
     */
    private ArrayList<DiscoverContentHeadView> commonPubsViwe = new ArrayList<DiscoverContentHeadView>();
    private ArrayList<CommonPubsMode> commonDatas = new ArrayList<CommonPubsMode>();
    private LinearLayout profile_info_friends_focus_him_layout;
    private TextView profile_friends_focus_him_count;

    /**
     * Interest texts from the latest parse by the matching populateInterest method; each of these
     * is null until that method has run with non-empty personalInfo.
     */
    public String music;
    public String book;
    public String movie;
    public String comic;
    public String game;
    public String sport;
    public String interest;

    private NoScroolGridView mPohotWall;
    /**
     * Photo-wall widgets, found and created in findUserViews only for the owner's own profile.
     */
    private LinearLayout mProfileHeaderWallLayout;

    private ProfilePhotoWallUtil mPhotoWallUtils;
    private ProfileHeaderChangeLayout mProfileHeaderLayout;

    /**
     * Holds one 0-or-1 flag per profile field. Every populate method, picker and result handler
     * writes its flag, then resetCurrentScore is called so the completion score follows the
     * current state.
     */
    private CompleteScoreHelper mCompleteScoreHelper = new CompleteScoreHelper();

    private FrameLayout mScrollView;
    /**
     * Created on the first MSG_INIT_OVER and given the new model on each later one. Its changes
     * are uploaded when the portrait soft keyboard closes and in onStop, and its data is cleared
     * in onDestroy.
     */
    private PersonalityLabelManager mPersonalityLabelManager;

    /**
     * From the "liveVipState" argument, 0 when absent; it is passed on to the ID editor.
     */
    private int liveVipState;

    /**
     * Does the view work for loading, errors, receiver updates and the progress bar, so every
     * populate step runs inside handleMessage.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Order matters: the views are filled before finishLoading is set, so a back press
                // during the load does not upload pending fields built from the empty model.
                case MSG_INIT_OVER:
                    dismissProgressBar();
                    populateViews();
                    finishLoading = true;
                    // Only the first load creates the label manager; later loads, such as the one
                    // posted after a successful upload, just hand it the new model.
                    if(mPersonalityLabelManager!=null){
                        mPersonalityLabelManager.updateData(model);
                    }else{
                        mPersonalityLabelManager = new PersonalityLabelManager(model,frameLayout);
                        mPersonalityLabelManager.updateData(model);
                    }
                    if (mCompleteScoreHelper != null) {
                        mCompleteScoreHelper.setmProfileModel(model);
                        // The model is a new object after each load, so the helper is pointed at
                        // it again and the model is given the helper before the score is
                        // recomputed.
                        model.mCompleteScoreHelper = mCompleteScoreHelper;
                        mCompleteScoreHelper.resetCurrentScore();
                    }
                    break;
                // Only replies that Methods.isNetworkError recognises bring up the error view; any
                // other failure just dismisses the progress bar and leaves the hidden content as
                // it is.
                case MSG_ERROR:
                    dismissProgressBar();
                    if (msg.obj != null) {
                        if (Methods.isNetworkError((JsonObject) msg.obj)) {
                            if (mListEmptyUtil != null) {
                                // removeAllViews also detaches mScrollView, so the screen then
                                // shows the empty view by itself.
                                frameLayout.removeAllViews();
                                frameLayout.addView(mListEmptyUtil.getmEmptyView());
                                mListEmptyUtil.showNetError();
                            }
                        }
                    }
                    break;
                case SET_SIGNATURE:
                    // The signature receiver has already written the new text into model.signInfo,
                    // so re-running populateSignature is enough to refresh the row and its flag.
                    populateSignature();
                    if (mCompleteScoreHelper != null) {
                        mCompleteScoreHelper.resetCurrentScore();
                    }
                    break;
                case SET_EMOTION:
                    // The flag and row come from populateEmotion; the helper is also given
                    // mEmotionModel, because that object may have been replaced since the last
                    // load.
                    populateEmotion();
                    if (mCompleteScoreHelper != null) {
                        mCompleteScoreHelper.setEmonticonsModel(mEmotionModel);
                        mCompleteScoreHelper.resetCurrentScore();
                    }
                    break;
                case SET_NAME:
                    mNameView.setText(model.user_name);
                    if (mCompleteScoreHelper != null) {
                        mCompleteScoreHelper.resetCurrentScore();
                    }
                    break;
                // Codes 110 and 111 show or hide the progress bar, each only when the bar is in
                // the matching state; mHandler is also handed to the photo-wall helper in
                // findUserViews.
                case 110:
                    if (isInitProgressBar()) {
                        showProgressBar();
                    }
                    break;
                case 111:
                    if (isProgressBarShow()) {
                        dismissProgressBar();
                    }
                    break;
                default:
                    Log.d(TAG, "mHandler error");
                    break;

            }
        }
    };

    /**
     * Handles the emotion reply from the getInfo batch on the UI thread. For the owner it caches
     * the JSON under the profile uid and always shows the state.
     */
    private INetResponse emotionResponse = new INetResponse() {
        @Override
        public void response(final INetRequest request, final JsonValue response) {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    JsonObject json = (JsonObject) response;
                    if (Methods.noError(request, json)) {
                        if (isMe) {
                            JasonFileUtil.saveJasonIntoCache(JasonFileUtil.JASONCACHETYPE.PROFILE_EMOTION, String.valueOf(model.uid),
                                    json);
                            mEmotionModel.parseEmotionState(json, mEmotionModel);
                            populateEmotion();
                        } else {
                            //我需要判断用户是否有权限， 如果有权限，并且设置为显示情感状态
                            if (hasRight && model.isShowEmotion) {
                                mEmotionModel.parseEmotionState(json, mEmotionModel);
                                populateEmotion();
                            }
                        }

                    } else {
                        // A failed reply with a body shows the server's error_msg as a toast; a
                        // null reply is ignored.
                        if (json != null) {
                            Methods.showToast(json.getString("error_msg"), false);
                        }
                    }
                }
            });
        }
    };

    /**
     * Builds the share-card subtitle from the first available source: the hot identification text,
     * then the first work entry's company, then the first school, then the region. For example,
     * region JSON with province_name "A" and city_name "B" gives "A B", and with only city_name it
     * gives " B". A school string of "{}" counts as empty.
     */
    public String getShareCardDesc() {
        if (model.hasHotIdentification) {
            return "" + getEllipsizeTenStr(model.hotIdentificationDescription);
        } else {
            if (model.workInfo != null && !model.workInfo.equals("")) {
                return getWorkInfo(model.workInfo);
            } else if (model.schoolInfo != null && !model.schoolInfo.equals("") && !model.schoolInfo.equals("{}")) {
                return getSchoolInfo(model.schoolInfo);
            } else if (model.regionInfo != null && !model.regionInfo.equals("")) {
                JsonObject regionObj = (JsonObject) JsonParser.parse(model.regionInfo);
                String regionStr = "";
                if (regionObj.getString("province_name") != null) {
                    regionStr = regionObj.getString("province_name");
                }
                if (regionObj.getString("city_name") != null) {
                    regionStr += " " + regionObj.getString("city_name");
                }
                return regionStr;
            } else {
                return "";
            }
        }
    }

    /**
     * Parses the school JSON and returns the first school's name shortened by getEllipsizeTenStr,
     * or "" when no school parses.
     */
    public static String getSchoolInfo(String info) {
        NewSchoolInfo schoolInfo = new NewSchoolInfo();
        schoolInfo.parseSchools(info);
        if (schoolInfo.schools.size() > 0) {
            return getEllipsizeTenStr(schoolInfo.schools.get(0).schoolName);
        } else {
            return "";
        }

    }

    /**
     * Returns the first work entry's company, shortened. Unlike populateWork, it does not skip
     * entries whose is_for_vocation is 1.
     */
    private String getWorkInfo(String info) {
        WorkInfo workInfo = new WorkInfo();
        workInfo.parseString(info);
        if (workInfo.list.size() > 0) {
            return getEllipsizeTenStr(workInfo.list.get(0).company);
        }
        return "";
    }

    /**
     * Strings longer than 15 characters keep their first 15 characters plus "...", so a
     * 20-character name becomes 18 characters. Null and empty input is returned unchanged.
     */
    private static String getEllipsizeTenStr(String str) {
        if (!TextUtils.isEmpty(str)) {
            if (str.length() > 15) {
                str = str.substring(0, 15) + "...";
            }
        }
        return str;
    }


    /**
     * Opens this fragment for a result under EDIT_EMOTION_REQUEST_CODE, passing the uid, id, name,
     * emotion model and source that getBundle reads back. Any key an overload leaves out reads as
     * null or 0 there.
     */
    public static void show(Context context, long uid, String specialId, String name, EmotionModel emotionModel, String source) {
        Bundle bundle = new Bundle();
        bundle.putLong("uid", uid);
        bundle.putString("specialId", specialId);
        bundle.putString("name", name);
        bundle.putSerializable("emotionModel", emotionModel);
        bundle.putString("source", source);
        TerminalIAcitvity.showForResult(context, ProfileInfo2016Fragment.class, bundle,
                EDIT_EMOTION_REQUEST_CODE);
    }

    /**
     * Also passes the head URL and liveVipState; liveVipState is later forwarded to the ID editor.
     */
    public static void show(Context context, long uid, String specialId, String name, String headUrl, int liveVipState, EmotionModel emotionModel, String source) {
        Bundle bundle = new Bundle();
        bundle.putLong("uid", uid);
        bundle.putString("specialId", specialId);
        bundle.putString("name", name);
        bundle.putInt("liveVipState", liveVipState);
        bundle.putString("head_url", headUrl);
        bundle.putSerializable("emotionModel", emotionModel);
        bundle.putString("source", source);
        TerminalIAcitvity.showForResult(context, ProfileInfo2016Fragment.class, bundle,
                EDIT_EMOTION_REQUEST_CODE);
    }

    /**
     * Also passes a shared school name. When it is non-empty, populateSchool shows it instead of
     * the model's school list.
     */
    public static void show(Context context, long uid, String specialId, String name, EmotionModel emotionModel, String source, String sharedschool) {
        Bundle bundle = new Bundle();
        bundle.putLong("uid", uid);
        bundle.putString("specialId", specialId);
        bundle.putString("name", name);
        bundle.putSerializable("emotionModel", emotionModel);
        bundle.putString("source", source);
        bundle.putString("sharedschool", sharedschool);
        TerminalIAcitvity.showForResult(context, ProfileInfo2016Fragment.class, bundle,
                EDIT_EMOTION_REQUEST_CODE);

    }

    /**
     * Passes no source, so getInfo sends a null "source" parameter.
     */
    public static void show(Context context, long uid, String specialId, String name, EmotionModel emotionModel) {
        Bundle bundle = new Bundle();
        bundle.putLong("uid", uid);
        bundle.putString("specialId", specialId);
        bundle.putString("name", name);
        bundle.putSerializable("emotionModel", emotionModel);
        TerminalIAcitvity.showForResult(context, ProfileInfo2016Fragment.class, bundle,
                EDIT_EMOTION_REQUEST_CODE);
    }



    /**
     * Created in onCreate. initListener attaches the keyboard listener, and only its
     * portrait-closed callback does any work.
     */
    SoftInputAndScreenOrientationChangeManager mSoftInputAndScreenOrientationChangeManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The data helper and empty view are prepared before getBundle, and getBundle must run
        // before onCreateView, which needs isMe to choose the layout stub.
        mDataHelper = ProfileDataHelper.getInstance();
        mListEmptyUtil = new EmptyErrorView(getActivity());
        // Decides the themed dialog constructors used later in initOther and the choice listeners.
        flag = Methods.fitApiLevel(Build.VERSION_CODES.HONEYCOMB);
        getBundle();
        registerReceivers();
        mSoftInputAndScreenOrientationChangeManager=new SoftInputAndScreenOrientationChangeManager(getActivity());
        JSONObject obj = null;

        // Reads the bundled industry JSON. If the asset fails to load or parse, only a stack trace
        // is printed, and the dialog is still built, with a null object.
        try {
            obj = new JSONObject(AppConfig.loadAsset("industry"));
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        industryDialog = new IndustryDialog(getActivity(), obj, null, null);
    }

    /**
     * Bound to the main looper, so share results are handled on the UI thread. msg.obj carries the
     * share text and msg.arg2 the page id. Codes 0 to 8 other than 3 post the text to the feed,
     * and code 3 goes to handleSpecialShare.
     */
    protected Handler shareHandler = new Handler(RenrenApplication.getContext().getMainLooper()) {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                case 1:
                case 2:
                case 4:
                case 5:
                case 6:
                case 7:
                case 8:
                    InputPublisherFragment.dismissDialog();
                    String content = (String) msg.obj;
                    int pageId = msg.arg2;
                    android.util.Log.d("share ", "shareHandler pageId = " + pageId);
                    shareHandlerResponse(msg, null, content, pageId, listener);
                    InputPublisherFragment.finishActivity();
                    break;
                case 3:
                    InputPublisherFragment.dismissDialog();
                    handleSpecialShare(msg);
                    InputPublisherFragment.finishActivity();
                    break;
            }
            // Any code above 0, including 3, then opens WXEntryActivity with a card bundle built
            // from the static mDesc, mHeadUrl and mUid that shareCard last stored. Code 1 maps to
            // share_type 6, code 2 to 7, codes 4 to 8 to share_type 8 with their own share_to
            // value, and code 3 gets no share_type at all.
            if (msg.what > 0) {
                Bundle bundle = new Bundle();
                bundle.putString("title", mDesc);
                bundle.putString("img_url", mHeadUrl);
                bundle.putLong("onwerid", mUid);
                bundle.putString("type", "card");
                if (msg.what == 1) {
                    bundle.putInt("share_type", 6);
                } else if (msg.what == 2) {
                    bundle.putInt("share_type", 7);
                } else if (msg.what == 4) {
                    bundle.putInt("share_type", 8);
                    bundle.putString("share_to", "wx_wb");
                } else if (msg.what == 5) {
                    bundle.putInt("share_type", 8);
                    bundle.putString("share_to", "qq");
                } else if (msg.what == 6) {
                    bundle.putInt("share_type", 8);
                    bundle.putString("share_to", "wx_qq");
                } else if (msg.what == 7) {
                    bundle.putInt("share_type", 8);
                    bundle.putString("share_to", "qq_wb");
                } else if (msg.what == 8) {
                    bundle.putInt("share_type", 8);
                    bundle.putString("share_to", "wx_wb_qq");
                }
                WXEntryActivity.show(VarComponent.getCurrentActivity(), bundle);
            }
        }
    };

    /**
     * Reports the result of a queued share. Replies that are not a JsonObject are ignored, and a
     * successful ShareRequestModel of type 1 returns without a toast or broadcast.
     */
    protected QueueCommend.OnResponseListener listener = new QueueCommend.OnResponseListener() {
        @Override
        public void onResponse(BaseRequest request, JsonValue response, BaseRequestModel<?> model) {
            if (response instanceof JsonObject) {
                JsonObject json = (JsonObject) response;
                if (Methods.noError(request, json)) {
                    if (model instanceof ShareRequestModel) {
                        ShareRequestModel requestModel = (ShareRequestModel) model;
                        if (requestModel.getType() == 1) {
                            return;
                        }
                    }
                    // Other successful shares broadcast the feed-refresh action so feed screens
                    // can reload, then show a success toast. Network errors get the network toast,
                    // and any other failure gets the failure toast.
                    VarComponent.getRootActivity().sendBroadcast(new Intent("com.obvadex.renren.android.REFRESH_FEED_ACTION"));
                    Methods.showToast("人人网分享成功", false);
                } else if (Methods.isNetworkError(json)) {
                    Methods.showToastByNetworkError();
                } else {
                    Methods.showToast("人人网分享失败", false);
                }
            }
        }
    };

    /**
     * Handles share code 3 and does nothing here; because the method is public and not final, a
     * subclass can override it.
     */
    public void handleSpecialShare(Message msg) {
    }


    /**
     * Static, so they are shared by every instance: shareCard writes them and shareHandler reads
     * them. The last shareCard call before a handler message decides what is sent.
     */
    private static String mDesc;
    private static String mHeadUrl;
    private static long mUid;

    /**
     * Stores the card data in the static fields for shareHandler, then opens WXEntryActivity with
     * a call_type 1 bundle. A null or empty personalInfo becomes "", so the title is desc plus a
     * trailing space. The nested "share_renren_bundle" carries the publisher settings built below.
     */
    public static void shareCard(String imgUrl, long uid, String desc, String
            personalInfo, Handler handler, String fromWhere) {
        mHeadUrl = imgUrl;
        mDesc = desc;
        mUid = uid;

        Bundle bnd = new Bundle();
        bnd.putInt("call_type", 1);
        bnd.putString("img_url", imgUrl);
        bnd.putLong("onwerid", uid);
        if (TextUtils.isEmpty(personalInfo)) {
            personalInfo = "";
        }
        bnd.putString("title", desc + " " + personalInfo);
        bnd.putString("type", "card");
        bnd.putString("is_from_where", fromWhere);
        bnd.putBundle("share_renren_bundle", getShareToRenrenBundle(imgUrl, uid, desc, personalInfo));
        WXEntryActivity.show(VarComponent.getCurrentActivity(), handler, bnd);
    }

    /**
     * Builds the publisher arguments for sharing a card: the share-publisher tag, feedType 150,
     * the owner id, the word limit from InputPublisherActivity and one image URL. Here desc and
     * personalInfo are joined with two spaces, while the card title uses one.
     */
    public static Bundle getShareToRenrenBundle(String imgUrl, long uid, String desc,
                                                String personalInfo) {
        Bundle bnd = new Bundle();
        bnd.putString("tag", InputPublisherActivity.TAG_SHARE_PUBLISHER);
        bnd.putInt("feedType", 150);
        bnd.putLong("userId", uid);
        bnd.putString("title", "分享名片");
        bnd.putString("hint", NewsfeedUtils.getString(R.string.publisher_say_why_share));
        bnd.putInt("maxlength", InputPublisherActivity.SHARE_WORD_COUNT);
        bnd.putBoolean("check_blank", false);
        bnd.putInt("whisper", 1);
        bnd.putString("loadingmess", NewsfeedUtils.getString(R.string.publisher_sending));
        bnd.putBoolean("check_blank", false);
        ArrayList<String> imgUrls = new ArrayList<String>();
        imgUrls.add(imgUrl);
        bnd.putStringArrayList("share_source_image_urls", imgUrls);
        bnd.putString("share_source_desc", desc + "  " + personalInfo);
        bnd.putInt("share_source_image_count", 0);
        bnd.putBoolean("share_source_has_media", false);
        return bnd;
    }

    /**
     * Posts the share text through sharePublishWithMisc using model.uid and the page id from the
     * message. shareHandler always passes a null response, so results arrive only through the
     * queue listener.
     */
    private void shareHandlerResponse(Message msg, INetResponse response, String content, int pageId,QueueCommend.OnResponseListener listener) {
        android.util.Log.d("Share_Publisher","shareHandlerResponse pageId = "+pageId);
        ServiceProvider.sharePublishWithMisc(null, 0, model.uid, 157, 0,
                content, null, 0, 0, response, false,
                Methods.getMisc(VarComponent.getRootActivity(), 0, true, 0), pageId, listener , null);
    }


    /**
     * Loading starts here rather than in onCreateView, and the progress bar is shown first. The
     * emotion state is fetched separately only when no usable model came with the arguments. This
     * method also asks for the relation state, registers for its callback and sends the batch in
     * getInfo.
     */
    @Override
    public void onEnterAnimationEnd(Animation a) {
        showProgressBar();
        if (mEmotionModel == null || mEmotionModel.emotionStr == null) {
            mEmotionModel = new EmotionModel();
            // Runs on the reply thread, so it fills the shared mEmotionModel and leaves the view
            // update to mHandler through SET_EMOTION; a null reply is ignored.
            INetResponse responser = new INetResponse() {
                @Override
                public void response(final INetRequest request, final JsonValue response) {
                    JsonObject json = (JsonObject) response;
                    if (json == null) {
                        return;
                    }
                    if (Methods.noError(request, json)) {
                        mEmotionModel.parseEmotionState(json, mEmotionModel);
                        mHandler.sendEmptyMessage(SET_EMOTION);
                    }
                }
            };
            mDataHelper.getUserEmotionFromNet(uid, responser);
        }
        // Each call to initListener adds another keyboard listener, so every time this method runs
        // it registers one more.
        tmpDataVersion = ProfileDataHelper.tmpDataVersion;
        mWatchHelper.getRelation();
        mWatchHelper.setListener(this);
        initListener();
        getInfo();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Recomputes the completion score when the screen returns, for example after an editor
        // screen is closed.
        if (mCompleteScoreHelper != null) {
            mCompleteScoreHelper.resetCurrentScore();
        }
    }

    /**
     * Reads the launch arguments into fields. A missing uid reads as 0, and isPage and isMe are
     * derived from it. The watch helper is created here with the main privacy setting, and
     * mEmotionModel is replaced only when an emotion model was passed.
     */
    private void getBundle() {
        uid = args.getLong("uid", 0);
        specialId = args.getString("specialId");
        name = args.getString("name");
        headUrl = args.getString("head_url");
        isPage = Methods.isPage(uid);
        isMe = uid == Variables.user_id;
        mWatchHelper = new ProfileWatchHelper(SettingManager.getInstance().getMainPrivacy(), getActivity(), uid
        );
        source = args.getString("source");
        shareSchoolName = args.getString("sharedschool");
        liveVipState = args.getInt("liveVipState");
        if (args.getSerializable("emotionModel") != null) {
            mEmotionModel = (EmotionModel) args.getSerializable("emotionModel");
        }
    }
    /**
     * Only the portrait keyboard-closed callback acts. Closing the keyboard uploads
     * personality-label edits and recomputes the score; every other callback is empty.
     */
    public void initListener(){
        mSoftInputAndScreenOrientationChangeManager.addOnSoftInputWithDifferListener(new OnSoftInputWithDifferListener() {
            @Override
            public void isLandscapeInputSoftOpen() {

            }

            @Override
            public void isPortraitInputSoftOpen(int phoneSoftInputHeight) {

            }

            @Override
            public void isLandscapeInputSoftClose() {

            }

            @Override
            public void isPortraitInputSoftClosed() {

                if (mPersonalityLabelManager != null) {
                    mPersonalityLabelManager.upLoadChanges();
                }
                if (mCompleteScoreHelper != null) {
                    mCompleteScoreHelper.resetCurrentScore();
                }
            }

            @Override
            public void isLandscape() {

            }

            @Override
            public void isPortrait() {

            }
        });
    }
    private BroadcastReceiver mSignatureChangedReceiver;

    private BroadcastReceiver mNameChangedReceiver;

    /**
     * Registers two receivers on the host activity; onDestroy unregisters both. Each one ignores
     * intents whose "uid" extra, -1 when missing, differs from model.uid, and posts to mHandler
     * instead of touching views.
     */
    private void registerReceivers() {
        mSignatureChangedReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent == null) {
                    return;
                }
                long newUid = intent.getLongExtra("uid", -1);
                String newContent = intent.getStringExtra("content");
                // The new text replaces only textSignature, and model.signInfo is rebuilt from
                // signatureInfo.toString(), so populateSignature can parse it back when
                // SET_SIGNATURE is handled.
                if (model != null && newUid == model.uid) {
                    // 更新个性签名
                    if (signatureInfo == null) {
                        signatureInfo = new SignatureInfo();
                    }
                    signatureInfo.textSignature = newContent;
                    if (model != null) {
                        model.signInfo = signatureInfo.toString();
                    }
                    if (mHandler != null) {
                        mHandler.sendEmptyMessage(SET_SIGNATURE);
                    }
                }
            }

        };
        getActivity().registerReceiver(mSignatureChangedReceiver, new IntentFilter(
                "com.meltavex.android.mobile.profile.signature"));

        mNameChangedReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent == null) {
                    return;
                }
                long newUid = intent.getLongExtra("uid", -1);
                String newName = intent.getStringExtra("changeName");
                // The new name goes into the model first, so SET_NAME only has to copy
                // model.user_name into the name view.
                if (model != null && newUid == model.uid) {
                    if (model != null) {
                        model.user_name = newName;
                    }
                    if (mHandler != null) {
                        mHandler.sendEmptyMessage(SET_NAME);
                    }
                }
            }
        };
        getActivity().registerReceiver(mNameChangedReceiver, new IntentFilter(
                "com.meltavex.android.mobile.profile.info.name"));
    }

    /**
     * Builds the basic and detail list sections, each with an inflated header used as title and
     * empty marker. The adapters receive 5 and 6 and the isMe flag.
     */
    private void findPagesViews(View view, LayoutInflater inflater) {
        pageDescContent = (TextView) view.findViewById(R.id.pagedesc);
        pageDescLayout = (ViewGroup) view.findViewById(R.id.desclayout);

        pageInfoList = (InScrollListView) view.findViewById(R.id.pageinfolist);
        pageInfoHeader = inflater.inflate(R.layout.vc_0_0_1_list_header_1, null);
        pageInfoList.addHeaderView(pageInfoHeader);
        pageInfoTitle = (TextView) pageInfoHeader.findViewById(R.id.left_title);
        pageInfoEmpty = (TextView) pageInfoHeader.findViewById(R.id.empty);
        pageInfoTitle.setText("基本信息");
        pageInfoAdapter = new SectionInfoAdapter(getActivity(), 5, isMe);
        pageInfoList.setAdapter(pageInfoAdapter);

        pageDetailList = (InScrollListView) view.findViewById(R.id.pagedetail);
        pageDetailHeader = inflater.inflate(R.layout.vc_0_0_1_list_header_1, null);
        pageDetailList.addHeaderView(pageDetailHeader);
        pageDetailTitle = (TextView) pageDetailHeader.findViewById(R.id.left_title);
        pageDetailEmpty = (TextView) pageDetailHeader.findViewById(R.id.empty);
        pageDetailTitle.setText("详细信息");
        pageDetailAdapter = new SectionInfoAdapter(getActivity(), 6, isMe);
        pageDetailList.setAdapter(pageDetailAdapter);
    }

    private TextView mWatchTV;
    /**
     * Created in getBundle. It loads the relation state and reports it through updateWatchTv, and
     * the right-hand button hands taps to it.
     */
    private ProfileWatchHelper mWatchHelper;
    /**
     * Updated by updateWatchTv; populateViews reads it when it runs to decide the no-permission
     * panel.
     */
    public RelationStatus mRelationStatus = RelationStatus.NO_WATCH;

    /**
     * Finds the row views in the inflated layout. Authentication, photo-wall and interest views
     * are looked up only for the owner, and the common-publishers block only for others, so those
     * fields stay null on the other kind of profile. The populate methods that use them are
     * limited in the same way.
     */
    private void findUserViews(FrameLayout mScrollViews, LayoutInflater inflater) {

        mIdLayout = (RelativeLayout) mScrollViews.findViewById(R.id.idcell);
        mIdView = (TextView) mScrollViews.findViewById(R.id.idview);
        mIdTipView = (TextView) mScrollViews.findViewById(R.id.idtip);
        mIdIndicator = (ImageView) mScrollViews.findViewById(R.id.id_indicator);
        // The ID row shows the special id when there is one, otherwise the numeric uid;
        // populateViews repeats this with the loaded model.
        String idTip = TextUtils.isEmpty(specialId) ? String.valueOf(uid) : specialId;
        mIdView.setText(idTip);

        if (isMe) {
            mAuthenticationLayout = (RelativeLayout) mScrollViews.findViewById(R.id.authentication_cell);
            mAuthenticationView = (TextView) mScrollViews.findViewById(R.id.authentication_status);
            mAuthenticationTipView = (TextView) mScrollViews.findViewById(R.id.authentication_tip);
        }

        // Without the tip, the ID text gets a 26dp right margin, converted to pixels for the
        // screen density.
        if (!isMe || !TextUtils.isEmpty(specialId)) {
            mIdTipView.setVisibility(View.GONE);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mIdView.getLayoutParams();
            params.setMargins(0, 0, Methods.computePixelsWithDensity(26), 0);
            mIdView.setLayoutParams(params);
        }

        mNameLayout = (RelativeLayout) mScrollViews.findViewById(R.id.namecell);
        mNameView = (TextView) mScrollViews.findViewById(R.id.nameview);
        nameIndicator = (ImageView) mScrollViews.findViewById(R.id.name_indicator);
        mNameView.setText(name);
        if (!isMe) {
            nameIndicator.setVisibility(View.GONE);
        }
        mBirthLayout = (RelativeLayout) mScrollViews.findViewById(R.id.birthcell);
        mBirthView = (TextView) mScrollViews.findViewById(R.id.birthview);
        mBirthTipView = (TextView) mScrollViews.findViewById(R.id.birthtip);

        mGenderLayout = (RelativeLayout) mScrollViews.findViewById(R.id.gendercell);
        mGenderView = (TextView) mScrollViews.findViewById(R.id.genderview);
        mGenderTipView = (TextView) mScrollViews.findViewById(R.id.gendertip);

        mEmotionLayout = (RelativeLayout) mScrollViews.findViewById(R.id.emotioncell);
        mEmotionView = (TextView) mScrollViews.findViewById(R.id.emotionview);
        mEmotionTipView = (TextView) mScrollViews.findViewById(R.id.emotiontip);

        mSchoolLayout = (RelativeLayout) mScrollViews.findViewById(R.id.schoolcell);
        mSchoolView = (TextView) mScrollViews.findViewById(R.id.schoolview);
        mSchoolTipView = (TextView) mScrollViews.findViewById(R.id.schooltip);

        mWorkLayout = (RelativeLayout) mScrollViews.findViewById(R.id.workcell);
        mWorkView = (TextView) mScrollViews.findViewById(R.id.workview);
        mWorkTipView = (TextView) mScrollViews.findViewById(R.id.worktip);

        mHomeLayout = (RelativeLayout) mScrollViews.findViewById(R.id.homecell);
        mHomeView = (TextView) mScrollViews.findViewById(R.id.homeview);
        mHomeTipView = (TextView) mScrollViews.findViewById(R.id.hometip);

        mCityLayout = (RelativeLayout) mScrollViews.findViewById(R.id.citycell);
        mCityView = (TextView) mScrollViews.findViewById(R.id.cityview);
        mCityTipView = (TextView) mScrollViews.findViewById(R.id.citytip);

        mSigLayout = (RelativeLayout) mScrollViews.findViewById(R.id.sigcell);
        mSigView = (TextView) mScrollViews.findViewById(R.id.sigview);
        mSigTipView = (TextView) mScrollViews.findViewById(R.id.sigtip);
        mSigLine = (ImageView) mScrollViews.findViewById(R.id.line_below_sig);
        mHotDescription = (TextView) mScrollViews.findViewById(R.id.hot_identify);
        mHotIcon = (TextView) mScrollViews.findViewById(R.id.hot_identify_icon);

        profile_info_birth_line = mScrollViews.findViewById(R.id.profile_info_birth_line);

        mHotBottomLine = mScrollViews.findViewById(R.id.hot_identify_bottom_line);
        mUidDivider = mScrollViews.findViewById(R.id.uid_divider);

        mIndustryLayout = (RelativeLayout) mScrollViews.findViewById(R.id.industrycell);
        mIndustryView = (TextView) mScrollViews.findViewById(R.id.industryview);
        mIndustryTipView = (TextView) mScrollViews.findViewById(R.id.industrytip);

        mAppearLayout = (RelativeLayout) mScrollViews.findViewById(R.id.appearcell);
        mAppearView = (TextView) mScrollViews.findViewById(R.id.appearview);
        mAppearTipView = (TextView) mScrollViews.findViewById(R.id.appeartip);

        if (!isMe) {
            profile_info_friends_focus_him_layout = (LinearLayout) mScrollViews.findViewById(R.id.profile_info_friends_focus_him);
            profile_info_friends_focus_him_bottom_line = mScrollViews.findViewById(R.id.profile_focus_friends_line);
        }
        mProfileNameLayout = (LinearLayout) mScrollViews.findViewById(R.id.profile_name_layout);
        profile_friends_focus_him_count = (TextView) mScrollViews.findViewById(R.id.profile_friends_focus_him_count);
        commonPubsViwe.add((DiscoverContentHeadView) mScrollViews.findViewById(R.id.profile_focus_friends_one));
        commonPubsViwe.add((DiscoverContentHeadView) mScrollViews.findViewById(R.id.profile_focus_friends_two));
        commonPubsViwe.add((DiscoverContentHeadView) mScrollViews.findViewById(R.id.profile_focus_friends_three));
        mHotLayout = (LinearLayout) mScrollViews.findViewById(R.id.hot_identify_layout);

        profile_2015_gender_birthday_layout = (LinearLayout) mScrollViews.findViewById(R.id.profile_2015_gender_birthday_layout);
        profile_2015_male = (ImageView) mScrollViews.findViewById(R.id.profile_2015_male);
        profile_2015_birthday_and_constellation_textView = (TextView) mScrollViews.findViewById(R.id.profile_2015_birthday_and_constellation_textView);


        mBirthIndicator = (ImageView) mScrollViews.findViewById(R.id.birth_indicator);
        mGenderIndicator = (ImageView) mScrollViews.findViewById(R.id.gender_indicator);
        mEmotionIndicator = (ImageView) mScrollViews.findViewById(R.id.emotion_indicator);

        mHomeIndicator = (ImageView) mScrollViews.findViewById(R.id.home_indicator);
        mCityIndicator = (ImageView) mScrollViews.findViewById(R.id.city_indicator);
        mSigIndicator = (ImageView) mScrollViews.findViewById(R.id.sig_indicator);
        mIndustryIndicator = (ImageView) mScrollViews.findViewById(R.id.industry_indicator);


        // Others' rows stay in place but lose their edit arrows. The ID arrow is removed with
        // GONE, while the other arrows use INVISIBLE, which keeps their space.
        if (!isMe) {
            mIdIndicator.setVisibility(View.GONE);
            mGenderIndicator.setVisibility(View.INVISIBLE);
            mEmotionIndicator.setVisibility(View.INVISIBLE);
            mBirthIndicator.setVisibility(View.INVISIBLE);
            mHomeIndicator.setVisibility(View.INVISIBLE);
            mCityIndicator.setVisibility(View.INVISIBLE);
            mSigIndicator.setVisibility(View.INVISIBLE);
            mIndustryIndicator.setVisibility(View.INVISIBLE);

        }

        if (isMe) {
            mProfileHeaderWallLayout = (LinearLayout) mScrollViews.findViewById(R.id.profile_header_wall_layout);
            mHead = (RoundedImageView) mScrollViews.findViewById(R.id.profile_details_2015_photo);
            mPohotWall = (NoScroolGridView) mScrollViews.findViewById(R.id.photo_list);
            // The photo-wall helper is created once and shares the completion helper; it is also
            // handed mHandler, which handles codes 110 and 111 for the progress bar.
            mProfileHeaderLayout = new ProfileHeaderChangeLayout(mScrollViews, getActivity());
            if (mPhotoWallUtils == null) {
                mPhotoWallUtils = new ProfilePhotoWallUtil(getActivity(), mScrollViews, true, uid, mCompleteScoreHelper);
                mCompleteScoreHelper.setmProfilePhotoWallUtil(mPhotoWallUtils);
                mPhotoWallUtils.setHandler(mHandler);
            }

        }

        if (isMe) {
            mMusicLayout = (RelativeLayout) mScrollViews.findViewById(R.id.musiccell);
            mMusicView = (TextView) mScrollViews.findViewById(R.id.musicview);
            mMusicTipView = (TextView) mScrollViews.findViewById(R.id.musictip);

            mBookLayout = (RelativeLayout) mScrollViews.findViewById(R.id.bookcell);
            mBookView = (TextView) mScrollViews.findViewById(R.id.bookview);
            mBookTipView = (TextView) mScrollViews.findViewById(R.id.booktip);

            mMovieLayout = (RelativeLayout) mScrollViews.findViewById(R.id.moviecell);
            mMovieView = (TextView) mScrollViews.findViewById(R.id.movieview);
            mMovieTipView = (TextView) mScrollViews.findViewById(R.id.movietip);

            mComicLayout = (RelativeLayout) mScrollViews.findViewById(R.id.comiccell);
            mComicView = (TextView) mScrollViews.findViewById(R.id.comicview);
            mComicTipView = (TextView) mScrollViews.findViewById(R.id.comictip);

            mGameLayout = (RelativeLayout) mScrollViews.findViewById(R.id.gamecell);
            mGameView = (TextView) mScrollViews.findViewById(R.id.gameview);
            mGameTipView = (TextView) mScrollViews.findViewById(R.id.gametip);

            mSportLayout = (RelativeLayout) mScrollViews.findViewById(R.id.sportscell);
            mSportView = (TextView) mScrollViews.findViewById(R.id.sportsview);
            mSportTipView = (TextView) mScrollViews.findViewById(R.id.sportstip);

            mHobbyLayout = (RelativeLayout) mScrollViews.findViewById(R.id.hobbycell);
            mHobbyView = (TextView) mScrollViews.findViewById(R.id.hobbyview);
            mHobbyTipView = (TextView) mScrollViews.findViewById(R.id.hobbytip);
        }

    }

    /**
     * Wraps the inflated profile layout in a new FrameLayout that also holds the progress bar. The
     * stub is inflated before findUserViews, so the views it holds can be found, and listeners are
     * created before any data arrives.
     */
    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container,
                                Bundle savedInstanceState) {
        frameLayout = new FrameLayout(getActivity());
        frameLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mScrollView = (FrameLayout) inflater.inflate(R.layout.profile_info_2016, null);
        // Picks the owner or visitor stub, so the two kinds of profile have different row sets
        // inside the same scroll content.
        View profile = isMe
                ? mScrollView.findViewById(R.id.info_layout_me) :
                mScrollView.findViewById(R.id.info_layout_other);
        ViewStub stub = (ViewStub) profile;
        stub.inflate();

        mScrollView.findViewById(R.id.scrollcontent).setVisibility(View.VISIBLE);

        findUserViews(mScrollView, inflater);

        initUserListeners();

        mBirthLine = (ImageView) mScrollView.findViewById(R.id.birthcell_bottom_line);
        mGenderLine = (ImageView) mScrollView.findViewById(R.id.gendercell_bottom_line);
        mSchoolLine = (ImageView) mScrollView.findViewById(R.id.schoolcell_bottom_line);
        mWorkLine = (ImageView) mScrollView.findViewById(R.id.workcell_bottom_line);
        mHomeLine = (ImageView) mScrollView.findViewById(R.id.homecell_bottom_line);
        mCityLine = (ImageView) mScrollView.findViewById(R.id.citycell_bottom_line);
        mIndustryLine = (ImageView) mScrollView.findViewById(R.id.industrycell_bottom_line);
        mAppearLine = (ImageView) mScrollView.findViewById(R.id.appearcell_bottom_line);
        spaceView = (ImageView) mScrollView.findViewById(R.id.citycell_bottom_view);
        spaceViewLine = (ImageView) mScrollView.findViewById(R.id.citycell_bottom_view_bottom_line);
        profile_without_permission_layout = mScrollView.findViewById(R.id.profile_without_permission_layout);
        mMusicLine = (ImageView) mScrollView.findViewById(R.id.musiccell_bottom_line);

        mBookLine = (ImageView) mScrollView.findViewById(R.id.bookcell_bottom_line);
        mMovieLine = (ImageView) mScrollView.findViewById(R.id.moviecell_bottom_line);
        mComicLine = (ImageView) mScrollView.findViewById(R.id.comiccell_bottom_line);
        mGameLine = (ImageView) mScrollView.findViewById(R.id.gamecell_bottom_line);
        mSportLine = (ImageView) mScrollView.findViewById(R.id.sportcell_bottom_line);
        mHobbyLine = (ImageView) mScrollView.findViewById(R.id.hobbycell_bottom_line);

        // The content stays hidden until populateViews runs after a successful load, so the empty
        // rows are never shown.
        mScrollView.setVisibility(View.GONE);
        frameLayout.addView(mScrollView);
        initProgressBar(frameLayout);
        mCompleteScoreHelper.setmRootView(frameLayout);
        return frameLayout;
    }

    /**
     * 用于获取信息
     *
     */

    private void getInfo() {
        // Keeps the total from "count" but parses only the first three non-null publishers. A
        // missing or empty list returns early and keeps the old data. For example, a list of five
        // with count 12 shows three heads and the text 12.
        INetResponse communalPubsResponser = new INetResponse() {
            @Override
            public void response(INetRequest request, JsonValue response) {
                JsonObject json = (JsonObject) response;
                if (json == null) {
                    return;
                }
                if (Methods.noError(request, json)) {
                    JsonArray jsonData = json.getJsonArray("commonPublisherList");

                    int count = (int) json.getNum("count");
                    if (jsonData == null) {
                        return;
                    }
                    int size = jsonData.size();
                    if (size == 0) {
                        return;
                    }
                    commonDatas.clear();
                    JsonObject[] jsonObjectArray = new JsonObject[size];
                    jsonData.copyInto(jsonObjectArray);
                    for (JsonObject jsonObject : jsonObjectArray) {
                        CommonPubsMode bean = CommonPubsMode.parseData(jsonObject);
                        if (bean != null) {
                            commonDatas.add(bean);
                        }
                        if (commonDatas.size() >= 3) {
                            break;
                        }
                    }

                    showCommonPubs(count);
                }
            }
        };
        // Sets hasRight from the visitor-only basic-config request.
        INetResponse basicConfigResponser = new INetResponse() {
            @Override
            public void response(INetRequest request, JsonValue response) {
                if (response instanceof JsonObject) {
                    JsonObject json = (JsonObject) response;
                    if (Methods.noError(request, json, false)) {
                        hasRight = json.getNum("has_right") == 99;
                    }
                }
            }
        };
        // On success the reply becomes the model. For the owner, the model is also stored in the
        // data helper, given to the header layout and cached as JSON under the signed-in user id.
        // Failures post MSG_ERROR with the JSON so the handler can tell network errors from other
        // errors.
        INetResponse infoResponser = new INetResponse() {
            @Override
            public void response(final INetRequest request, final JsonValue response) {
                JsonObject json = (JsonObject) response;
                if (json == null)
                    return;

                if (Methods.noError(request, json)) {
                    model = mDataHelper.parseInfo(isPage, json);
                    if (isMe) {
                        mDataHelper.setModel(getActivity(), model);
                        mProfileHeaderLayout.setProfileModel(model);
                        JasonFileUtil.saveJasonIntoCache(JasonFileUtil.JASONCACHETYPE.PROFILE_BRIEF_INFO, String.valueOf(Variables.user_id), (JsonObject) response);
                    }
                    mHandler.sendEmptyMessage(MSG_INIT_OVER);
                } else {
                    Message msg = new Message();
                    msg.what = MSG_ERROR;
                    msg.obj = json;
                    mHandler.sendMessage(msg);
                }
            }
        };

        JsonObject paras = new JsonObject();
        paras.put("source", source);
        // The owner's batch has two requests, profile info and emotion. Visitors add basic config
        // and common publishers, giving four requests.
        if (isMe) {
            ServiceProvider.batchRun(
                    ServiceProvider.profileGetInfo(uid, -285223714L, infoResponser, true, 1,
                            paras), ServiceProvider.getEmotionState(emotionResponse, uid, true));
        } else {
            ServiceProvider.batchRun(
                    ServiceProvider.getBasicConfig(uid, basicConfigResponser, true),
                    ServiceProvider.getCommonPubs(communalPubsResponser, uid, true),
                    ServiceProvider.profileGetInfo(uid, -285223714L, infoResponser, true, 1,
                            paras), ServiceProvider.getEmotionState(emotionResponse, uid, true));
        }
    }

    /**
     * Does nothing for the owner or when no publishers were parsed. Otherwise, on the UI thread,
     * it shows the block with the count, fills one head view per publisher and hides the spare
     * ones. The live-host flag wins over hot identity when choosing the icon.
     */
    public void showCommonPubs(final int count) {
        if(isMe || commonDatas == null||commonDatas.size() == 0) {
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                profile_info_birth_line.setVisibility(View.VISIBLE);
                profile_info_friends_focus_him_layout.setVisibility(View.VISIBLE);
                profile_info_friends_focus_him_bottom_line.setVisibility(View.VISIBLE);
                profile_friends_focus_him_count.setText(String.valueOf(count));
                profile_info_friends_focus_him_layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        OpLog.For("Dd").lp("Aa").submit();
                        Bundle bundle = new Bundle();
                        bundle.putLong("uid", uid);
                        CommonPubsFragment.show(getActivity(), bundle);
                    }
                });
                for(int i = 0; i < commonPubsViwe.size(); i++) {
                    if(i < commonDatas.size()) {
                        commonPubsViwe.get(i).setVisibility(View.VISIBLE);
                        CommonPubsMode bean = commonDatas.get(i);
                        commonPubsViwe.get(i).setNormaData(Methods.computePixelsWithDensity(30),0,0,0,0);
                        DiscoverContentHeadView.HeadIconType headType = DiscoverContentHeadView.HeadIconType.NO_ICON;
                        if(bean.isZhiBo) {
                            headType = DiscoverContentHeadView.HeadIconType.ZHUBO_IDENTIFY_ICON;
                        } else if(bean.isHotIdentity) {
                            headType = DiscoverContentHeadView.HeadIconType.HOT_IDENTIFY_ICON;
                        }
                        commonPubsViwe.get(i).setItem(bean, null, true, bean.headUrl, null, null, headType);
                    } else {
                        commonPubsViwe.get(i).setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    /**
     * Fills every row from the model once it has loaded. initOther must come after populateBirth,
     * populateGender and populateCity, because it reads invalidateBirth and the regionInfo those
     * methods fill. Listeners are attached only now, so the rows stay inert until data exists.
     */
    private void populateViews() {
        if (model == null) {
            return;
        }
        mScrollView.setVisibility(View.VISIBLE);
        // For example, a model with specific_id "abc" shows "abc" and sets the specific_id flag to
        // 1. An empty one shows the uid and sets the flag to 0.
        String idTip = TextUtils.isEmpty(model.specific_id) ? String.valueOf(uid) : model.specific_id;
        mCompleteScoreHelper.specific_id = 0;
        if (!TextUtils.isEmpty(model.specific_id)) {
            specialId = model.specific_id;
            mCompleteScoreHelper.specific_id = 1;
        }
        mIdView.setText(idTip);

        // The tip that invites setting an ID appears only on the owner's profile while no special
        // id exists; otherwise the text takes the 26dp right margin instead.
        if (isMe && TextUtils.isEmpty(specialId)) {
            mIdTipView.setVisibility(View.VISIBLE);
        } else {
            mIdTipView.setVisibility(View.GONE);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mIdView.getLayoutParams();
            params.setMargins(0, 0, Methods.computePixelsWithDensity(26), 0);
            mIdView.setLayoutParams(params);
        }

        mNameView.setText(model.user_name);
        if (!TextUtils.isEmpty(model.user_name)) {
            mCompleteScoreHelper.name = 1;
        } else {
            mCompleteScoreHelper.name = 0;
        }
        populateSignature();
        populateWork();
        populateSchool();
        populateGender();
        populateEmotion();
        populateBirth();
        populateHome();
        populateCity();
        poplateHotIdentity();

        populateIndustry();
        populateAppear();

        if (isMe) {
            populateInterestMusic();
            populateInterestBook();
            populateInterestComic();
            populateInterestMovie();
            populateInterestGame();
            populateInterestSports();
            populateInterestHobby();
        }
        populateListener();
        if (isMe) {
            populateAuthInfo();
        }
        initOther();
        if (isMe) {
            mProfileNameLayout.setVisibility(View.VISIBLE);
        } else {
            mProfileNameLayout.setVisibility(View.GONE);
        }

        // A visitor who lacks the right and is not in a mutual follow sees the no-permission
        // panel, and the spacer below the city row is hidden.
        if (!isMe && !hasRight && !(mRelationStatus == RelationStatus.DOUBLE_WATCH)) {
            profile_without_permission_layout.setVisibility(View.VISIBLE);
            spaceViewLine.setVisibility(View.GONE);
            spaceView.setVisibility(View.GONE);
        } else {
            profile_without_permission_layout.setVisibility(View.GONE);
        }
    }


    /**
     * Fills the page sections from the model's page strings. When pageType is set and no pair
     * contains the type prefix, a type pair is inserted at the front; for example, pairs ["a:b"]
     * become the type pair followed by "a:b". Each empty marker is hidden once its section has at
     * least one pair.
     */
    private void populatePageView() {
        if (model == null) {
            return;
        }
        if (!TextUtils.isEmpty(model.pageBasicInfo)) {
            ArrayList<String> pairs = ListDataUtil.getPageInfoData(model.pageBasicInfo);
            if (!TextUtils.isEmpty(model.pageType)) {
                boolean hasTitle = false;
                for (String s : pairs) {
                    if (s.indexOf("类型:") >= 0) {
                        hasTitle = true;
                        break;
                    }
                }
                if (!hasTitle) {
                    pairs.add(0, "类型:" + model.pageType);
                }
            }
            if (pairs.size() > 0) {
                pageInfoEmpty.setVisibility(View.GONE);
            }
            pageInfoAdapter.setPageBasePairs(pairs);
        }
        if (!TextUtils.isEmpty(model.pageDesc)) {
            pageDescContent.setText(model.pageDesc);
        }
        if (!TextUtils.isEmpty(model.pageDetailInfo)) {
            ArrayList<String> pairs = ListDataUtil.getPageInfoData(model.pageDetailInfo);
            if (pairs.size() > 0) {
                pageDetailEmpty.setVisibility(View.GONE);
            }
            pageDetailAdapter.setPageDetailPairs(pairs);
        }
    }

    /**
     * Shared with the signature receiver and mEditSigListener: the receiver writes new text into
     * it, and the editor is opened with its current textSignature.
     */
    SignatureInfo signatureInfo = new SignatureInfo();
    ArrayList<NewWork> mWorks = new ArrayList<NewWork>();

    /**
     * Parses model.signInfo into signatureInfo. Text of up to 17 characters is aligned top-right,
     * and longer text aligned top only. When signInfo is empty and school, work, home province and
     * home city are all empty too, the line below and the spacer are hidden.
     */
    private void populateSignature() {

        if (!TextUtils.isEmpty(model.signInfo)) {
            signatureInfo.parseStr(model.signInfo);
            if (!TextUtils.isEmpty(signatureInfo.textSignature)) {
                mSigView.setText(signatureInfo.textSignature.toString());
                if (signatureInfo.textSignature.length() <= 17) {
                    mSigView.setGravity(Gravity.TOP | Gravity.RIGHT);
                } else {
                    mSigView.setGravity(Gravity.TOP);
                }
                mSigTipView.setText("");
                mCompleteScoreHelper.signature = 1;
            } else {
                mSigTipView.setVisibility(View.VISIBLE);
                setEmptyView(mSigView, mSigTipView, mSigLayout, mSigLine);
                mCompleteScoreHelper.signature = 0;
            }
        } else {
            mCompleteScoreHelper.signature = 0;
            setEmptyView(mSigView, mSigTipView, mSigLayout, mSigLine);
            if (TextUtils.isEmpty(model.schoolInfo) && TextUtils.isEmpty(model.workInfo) && TextUtils.isEmpty(model.homeProvince)
                    && TextUtils.isEmpty(model.homeCity) && TextUtils.isEmpty(model.signInfo)) {
                mSigLine.setVisibility(View.GONE);
                spaceView.setVisibility(View.GONE);
                spaceViewLine.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Shared parse target: populateCity fills it, initOther seeds the region fields from it, and
     * dataEqualsOld(2048) and the update reply compare with it or write to it.
     */
    RegionInfo regionInfo = new RegionInfo();


    /**
     * Replaced by a fresh parse in each populateInterest method and in onActivityResult; the
     * interest editors receive whichever instance was parsed last.
     */
    PersonalInfo personalInfo = new PersonalInfo();

    /**
     * 10dp in pixels, computed when the fragment object is constructed; used as the watch button's
     * padding and right margin.
     */
    int margin = Methods.computePixelsWithDensity(10);
    /**
     * A picked date later than today is replaced by today. The picker's month is 0-based and is
     * stored plus one, so month index 11 becomes 12. The row text is year/month/day followed by
     * the day character.
     */
    private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker arg0, int year, int month, int day) {
            Calendar calendar = Calendar.getInstance();
            int yearCurrent = calendar.get(Calendar.YEAR);
            int monthCurrent = calendar.get(Calendar.MONTH);
            int dayCurrent = calendar.get(Calendar.DAY_OF_MONTH);
            if (year > yearCurrent || (year == yearCurrent && month > monthCurrent) ||
                    (year == yearCurrent && month == monthCurrent && day > dayCurrent)) {
                beforeYear = yearCurrent;
                beforeMonth = (monthCurrent + 1);
                beforeDay = dayCurrent;
            } else {
                beforeYear = year;
                beforeMonth = (month + 1);
                beforeDay = day;
            }
            mBirthView.setText(beforeYear + "/" + beforeMonth + "/" + beforeDay
                    + "日");
            mCompleteScoreHelper.birthday = 1;
            mCompleteScoreHelper.resetCurrentScore();
            mBirthTipView.setText("");
        }
    };

    /**
     * Shows the company of the first work entry whose is_for_vocation is not 1, shortened by
     * Profile2015Util. Entries marked 1 are industry records read by populateIndustry. When only
     * such entries exist, the row is shown as empty.
     */
    private void populateWork() {
        if (!TextUtils.isEmpty(model.workInfo)) {
            workInfo = new WorkInfo();
            workInfo.parseString(model.workInfo);
            if (workInfo != null && workInfo.list.size() > 0) {
                mWorks.clear();
                for (int i = 0; i < workInfo.list.size(); i++) {
                    if (workInfo.list.get(i).is_for_vocation != 1) {
                        mWorks.add(workInfo.list.get(i));
                    }
                }
                if (mWorks.size() > 0) {
                    mWorkView.setText(Profile2015Util.getEllipsizeTenStr(mWorks.get(0).company));
                    mWorkTipView.setVisibility(View.GONE);
                    mCompleteScoreHelper.company = 1;
                } else {
                    mCompleteScoreHelper.company = 0;
                    mWorkTipView.setVisibility(View.VISIBLE);
                    setEmptyView(mWorkView, mWorkTipView, mWorkLayout, mWorkLine);
                }
            } else {
                mCompleteScoreHelper.company = 0;
                mWorkTipView.setVisibility(View.VISIBLE);
                setEmptyView(mWorkView, mWorkTipView, mWorkLayout, mWorkLine);
            }
        } else {
            mWorkTipView.setVisibility(View.VISIBLE);
            setEmptyView(mWorkView, mWorkTipView, mWorkLayout, mWorkLine);
        }
    }

    /**
     * School name passed in by the "sharedschool" argument. When set, it replaces the parsed
     * school list in the school row.
     */
    private String shareSchoolName;
    private String source;

    /**
     * A shared school name wins and returns before any parsing or scoring. Otherwise the first
     * parsed school is shown, shortened, and an empty or unparseable list gives the empty row.
     */
    private void populateSchool() {

        if (!TextUtils.isEmpty(shareSchoolName)) {
            mSchoolView.setText(shareSchoolName);
            mSchoolTipView.setVisibility(View.GONE);
            return;
        }

        if (TextUtils.isEmpty(model.schoolInfo)) {
            setEmptyView(mSchoolView, mSchoolTipView, mSchoolLayout, mSchoolLine);
        } else {
            schoolInfo = new NewSchoolInfo();
            schoolInfo.parseSchools(model.schoolInfo);
            if (schoolInfo != null && schoolInfo.schools.size() > 0) {
                mSchoolView.setText(Profile2015Util.getEllipsizeTenStr(schoolInfo.schools.get(0).schoolName));
                mSchoolTipView.setVisibility(View.GONE);
                mCompleteScoreHelper.school = 1;
            } else {
                mCompleteScoreHelper.school = 0;
                setEmptyView(mSchoolView, mSchoolTipView, mSchoolLayout, mSchoolLine);
            }
        }
    }

    /**
     * 0 shows female text and 1 male text. Any other value shows the empty row, and
     * populateListener then makes the row open the gender chooser, because the text is empty.
     */
    private void populateGender() {
        beforeGender = model.gender;
        if (model.gender == 0) {
            mGenderView.setText("女生");
            mCompleteScoreHelper.gender = 1;
        } else if (model.gender == 1) {
            mGenderView.setText("男生");
            mCompleteScoreHelper.gender = 1;
        } else {
            mCompleteScoreHelper.gender = 0;
            setEmptyView(mGenderView, mGenderTipView, mGenderLayout, mGenderLine);
        }
    }

    /**
     * Returns when the row has not been created yet, since emotion replies can arrive before or
     * after the views exist. A non-empty emotionStr also seeds beforeEmotion from loveType.
     */
    private void populateEmotion() {
        if (mEmotionView == null) {
            return;
        }
        if (mEmotionModel != null) {
            if (!TextUtils.isEmpty(mEmotionModel.emotionStr)) {
                mEmotionView.setText(mEmotionModel.emotionStr);
                beforeEmotion = mEmotionModel.loveType;
                mEmotionTipView.setVisibility(View.GONE);
                mCompleteScoreHelper.emotion = 1;
            } else {
                mCompleteScoreHelper.emotion = 0;
                setEmptyView(mEmotionView, mEmotionTipView, mEmotionLayout, null);
            }
        } else {
            mCompleteScoreHelper.emotion = 0;
            setEmptyView(mEmotionView, mEmotionTipView, mEmotionLayout, null);
        }

    }


    private ImageView profile_2015_male;
    private TextView profile_2015_birthday_and_constellation_textView;
    private LinearLayout profile_2015_gender_birthday_layout;

    private View mUidDivider;

    private View mHotBottomLine;
    private LinearLayout mHotLayout;



    /**
     * Hides the hot-identity block, gender-birthday line and divider first, then shows them again
     * only for visitors. The hot icon uses the live-host drawable when that flag is set, otherwise
     * the hot one. A blank description hides the text.
     */
    private void poplateHotIdentity() {
        mHotLayout.setVisibility(View.GONE);
        mHotBottomLine.setVisibility(View.GONE);
        profile_2015_gender_birthday_layout.setVisibility(View.GONE);
        mUidDivider.setVisibility(View.GONE);
        if (model.hasHotIdentification && !isMe) {
            mHotLayout.setVisibility(View.VISIBLE);
            mHotBottomLine.setVisibility(View.GONE);
            if (model.is_zhibo_icon_flag) {
                mHotIcon.setBackgroundResource(R.drawable.set_renzheng_icon_vj_selected2);
            } else if (model.hasHotIdentification) {
                mHotIcon.setBackgroundResource(R.drawable.set_renzheng_icon_s_selected2);
            }
            if (model.hotIdentificationDescription != null && !TextUtils.isEmpty(model.hotIdentificationDescription.trim())) {
                mHotDescription.setText(model.hotIdentificationDescription.trim());
            } else {
                mHotDescription.setVisibility(View.GONE);
                mHotBottomLine.setVisibility(View.GONE);
                mUidDivider.setVisibility(View.GONE);
            }
        }
        if (isMe) {
            return;
        }


        // The visitor's gender icon follows model.gender, and is hidden for values other than 0
        // and 1. The birthday line joins the non-zero year, month and day with dashes and adds
        // three spaces and the constellation from Profile2015Util. A zero year drops the year and
        // its dash, so only month-dash-day remains.
        if (profile_2015_gender_birthday_layout != null) {
            profile_2015_gender_birthday_layout.setVisibility(View.VISIBLE);

            if (model.gender == 1) {
                profile_2015_male.setVisibility(View.VISIBLE);
                profile_2015_male.setImageResource(R.drawable.profile_2015_male_icon);
            } else if (model.gender == 0) {
                profile_2015_male.setVisibility(View.VISIBLE);
                profile_2015_male.setImageResource(R.drawable.profile_2015_female_icon);
            } else {
                profile_2015_male.setVisibility(View.GONE);
            }

            if (TextUtils.isEmpty(model.birthday)) {
                profile_2015_gender_birthday_layout.setVisibility(View.GONE);
            } else {
                StringBuilder sb = new StringBuilder();
                if (model.birthYear != 0) {
                    sb.append(model.birthYear);
                    sb.append("-");
                }
                if (model.birthMonth != 0) {
                    sb.append(model.birthMonth);
                    sb.append("-");
                }
                if (model.birthDay != 0) {
                    sb.append(model.birthDay);
                }
                if (!TextUtils.isEmpty(sb.toString())) {
                    String constellation = Profile2015Util.getConstellation(model.birthMonth, model.birthDay);
                    sb.append("   ").append(constellation);
                    profile_2015_birthday_and_constellation_textView.setText(sb.toString());
                    profile_2015_birthday_and_constellation_textView.setVisibility(View.VISIBLE);
                } else {
                    profile_2015_birthday_and_constellation_textView.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Needs month 1..12 and day 1..31. A year from 1900 to the current year is shown as
     * year/month/day, and any other year as month/day only, so year 0, month 7, day 4 shows "7/4".
     * Out-of-range parts empty the row and set invalidateBirth for initOther.
     */
    private void populateBirth() {
        if (TextUtils.isEmpty(model.birthday)) {
            setEmptyView(mBirthView, mBirthTipView, mBirthLayout, mBirthLine);
        } else {
            Calendar calendar = Calendar.getInstance();
            if (model.birthMonth > 0 && model.birthMonth <= 12 && model.birthDay > 0 && model.birthDay <= 31) {
                if (model.birthYear >= 1900 && model.birthYear <= calendar.get(Calendar.YEAR)) {
                    mBirthView.setText(model.birthYear + "/" + model.birthMonth + "/" + model.birthDay);
                    mCompleteScoreHelper.birthday = 1;
                } else {
                    mBirthView.setText(model.birthMonth + "/" + model.birthDay);
                    mCompleteScoreHelper.birthday = 1;
                }
            } else {
                invalidateBirth = true;
                setEmptyView(mBirthView, mBirthTipView, mBirthLayout, mBirthLine);
                mCompleteScoreHelper.birthday = 0;
            }

        }
    }

    /**
     * Joins province and city without a separator and trims the result, so "A" and "B" show as
     * "AB". A selection from homeDialog writes them with a space between.
     */
    private void populateHome() {
        String homeCity = "";
        if (model.homeProvince != null) {
            homeCity = model.homeProvince;
        }
        if (model.homeCity != null) {
            homeCity += model.homeCity;
        }

        if (TextUtils.isEmpty(homeCity)) {
            setEmptyView(mHomeView, mHomeTipView, mHomeLayout, mHomeLine);
            mCompleteScoreHelper.hometown = 0;
        } else {
            mHomeView.setText(homeCity.trim());
            mCompleteScoreHelper.hometown = 1;
        }
    }

    /**
     * Collects the job-title ids of entries whose is_for_vocation is 1 and shows the industry name
     * for the last one. For example, ids 3, 9 and 12 show the name for 12, and JobIdList then has
     * size 3.
     */
    private void populateIndustry() {
        if (!TextUtils.isEmpty(model.workInfo)) {
            workInfo = new WorkInfo();
            workInfo.parseString(model.workInfo);
            if (workInfo != null && workInfo.list.size() > 0) {
                JobIdList.clear();
                for (int i = 0; i < workInfo.list.size(); i++) {
                    if (workInfo.list.get(i).is_for_vocation == 1) {
                        JobIdList.add(Long.valueOf(workInfo.list.get(i).jobTitleId));
                    }
                }
                if (JobIdList.size() > 0) {
                    mIndustryView.setText(industryDialog.getIndustryString((Long) JobIdList.get(JobIdList.size() - 1)));
                    mIndustryTipView.setVisibility(View.GONE);
                    mCompleteScoreHelper.industry = 1;
                } else {
                    mCompleteScoreHelper.industry = 0;
                    mIndustryTipView.setVisibility(View.VISIBLE);
                    setEmptyView(mIndustryView, mIndustryTipView, mIndustryLayout, mIndustryLine);
                }
            } else {
                mCompleteScoreHelper.industry = 0;
                mIndustryTipView.setVisibility(View.VISIBLE);
                setEmptyView(mIndustryView, mIndustryTipView, mIndustryLayout, mIndustryLine);
            }
        } else {
            mCompleteScoreHelper.industry = 0;
            mIndustryTipView.setVisibility(View.VISIBLE);
            setEmptyView(mIndustryView, mIndustryTipView, mIndustryLayout, mIndustryLine);
        }
    }

    /**
     * model.haunt is split on the literal "|" character and the last piece is shown, so "x|y|z"
     * shows "z". Because String.split drops trailing empty pieces, "x|" shows "x".
     */
    private void populateAppear() {
        String lastPlace = "";
        if (!TextUtils.isEmpty(model.haunt)) {
            String[] haunts = model.haunt.split("[|]");
            for (int i = 0; i < haunts.length; i++) {
                lastPlace = haunts[i];
            }
            mAppearView.setText(lastPlace);
            if (lastPlace.length() <= 17) {
                mAppearView.setGravity(Gravity.TOP | Gravity.RIGHT);
            } else {
                mAppearView.setGravity(Gravity.TOP | Gravity.RIGHT);
            }
            mAppearTipView.setText("");
            mCompleteScoreHelper.haunt = 1;
        } else {
            mCompleteScoreHelper.haunt = 0;
            mAppearTipView.setVisibility(View.VISIBLE);
            setEmptyView(mAppearView, mAppearTipView, mAppearLayout, mAppearLine);
        }
    }

    /**
     * Fills the shared regionInfo and shows its provinceCity. With no region string at all, only
     * the row is hidden for visitors, because the line passed is null.
     */
    private void populateCity() {
        if (!TextUtils.isEmpty(model.regionInfo)) {
            regionInfo.parseStr(model.regionInfo);
            String city = regionInfo.provinceCity;
            if (!TextUtils.isEmpty(city)) {
                mCityView.setText(city);
                mCompleteScoreHelper.region = 1;
            } else {
                mCompleteScoreHelper.region = 0;
                setEmptyView(mCityView, mCityTipView, mCityLayout, mCityLine);
            }
        } else {
            mCompleteScoreHelper.region = 0;
            setEmptyView(mCityView, mCityTipView, mCityLayout, null);
        }
    }


    /**
     * Owner-only. The live-host flag takes precedence over hot identification for the background,
     * and either flag shows the description in dark text. With neither flag, the grey apply prompt
     * is shown.
     */
    private void populateAuthInfo() {

        if (model.is_zhibo_icon_flag || model.hasHotIdentification) {
            if (model.is_zhibo_icon_flag) {
                mAuthenticationView.setBackgroundResource(R.drawable.set_renzheng_icon_vj_selected2);
                mAuthenticationView.setText("认证资料");
            } else if (model.hasHotIdentification) {
                mAuthenticationView.setBackgroundResource(R.drawable.set_renzheng_icon_s_selected);
            }
            mAuthenticationView.setTextColor(Color.parseColor("#282828"));
            mAuthenticationTipView.setText(model.hotIdentificationDescription);
            mAuthenticationTipView.setTextColor(Color.parseColor("#282828"));

        } else {
            mAuthenticationView.setBackgroundResource(R.drawable.set_renzheng_icon_s);
            mAuthenticationView.setTextColor(Color.parseColor("#a0a0a0"));
            mAuthenticationTipView.setText("申请认证");
            mAuthenticationTipView.setTextColor(Color.parseColor("#a0a0a0"));

        }
    }

    /**
     * Each interest row re-parses model.personalInfo into a new PersonalInfo and stores it in the
     * shared field. Music is type 1 in the interest editor; this row sets the music flag, and an
     * empty value shows the tip.
     */
    private void populateInterestMusic() {
        if (!TextUtils.isEmpty(model.personalInfo)) {
            personalInfo = new PersonalInfo();
            personalInfo.parseStr(model.personalInfo);
            music = personalInfo.music;
            if (!TextUtils.isEmpty(music)) {
                mMusicView.setText(music);
                mMusicTipView.setVisibility(View.GONE);
                mCompleteScoreHelper.music = 1;
            } else {
                mCompleteScoreHelper.music = 0;
                mMusicTipView.setVisibility(View.VISIBLE);
                setEmptyView(mMusicView, mMusicTipView, mMusicLayout, mMusicLine);
            }
        } else {
            mCompleteScoreHelper.music = 0;
            mMusicTipView.setVisibility(View.VISIBLE);
            setEmptyView(mMusicView, mMusicTipView, mMusicLayout, mMusicLine);
        }
    }

    /**
     * Book row, interest editor type 2; same parse-and-flag steps as the music row.
     */
    private void populateInterestBook() {
        if (!TextUtils.isEmpty(model.personalInfo)) {
            personalInfo = new PersonalInfo();
            personalInfo.parseStr(model.personalInfo);
            book = personalInfo.book;
            if (!TextUtils.isEmpty(book)) {
                mBookView.setText(book);
                mBookTipView.setVisibility(View.GONE);
                mCompleteScoreHelper.book = 1;
            } else {
                mCompleteScoreHelper.book = 0;
                mBookTipView.setVisibility(View.VISIBLE);
                setEmptyView(mBookView, mBookTipView, mBookLayout, mBookLine);
            }
        } else {
            mCompleteScoreHelper.book = 0;
            mBookTipView.setVisibility(View.VISIBLE);
            setEmptyView(mBookView, mBookTipView, mBookLayout, mBookLine);
        }
    }

    /**
     * Movie row, interest editor type 3.
     */
    private void populateInterestMovie() {
        if (!TextUtils.isEmpty(model.personalInfo)) {
            personalInfo = new PersonalInfo();
            personalInfo.parseStr(model.personalInfo);
            movie = personalInfo.movie;
            if (!TextUtils.isEmpty(movie)) {
                mMovieView.setText(movie);
                mMovieTipView.setVisibility(View.GONE);
                mCompleteScoreHelper.movie = 1;
            } else {
                mCompleteScoreHelper.movie = 0;
                mMovieTipView.setVisibility(View.VISIBLE);
                setEmptyView(mMovieView, mMovieTipView, mMovieLayout, mMovieLine);
            }
        } else {
            mCompleteScoreHelper.movie = 0;
            mMovieTipView.setVisibility(View.VISIBLE);
            setEmptyView(mMovieView, mMovieTipView, mMovieLayout, mMovieLine);
        }
    }

    /**
     * Comic row, interest editor type 4; its score flag is named cartoon.
     */
    private void populateInterestComic() {
        if (!TextUtils.isEmpty(model.personalInfo)) {
            personalInfo = new PersonalInfo();
            personalInfo.parseStr(model.personalInfo);
            comic = personalInfo.comic;
            if (!TextUtils.isEmpty(comic)) {
                mComicView.setText(comic);
                mComicTipView.setVisibility(View.GONE);
                mCompleteScoreHelper.cartoon = 1;
            } else {
                mCompleteScoreHelper.cartoon = 0;
                mComicTipView.setVisibility(View.VISIBLE);
                setEmptyView(mComicView, mComicTipView, mComicLayout, mComicLine);
            }
        } else {
            mCompleteScoreHelper.cartoon = 0;
            mComicTipView.setVisibility(View.VISIBLE);
            setEmptyView(mComicView, mComicTipView, mComicLayout, mComicLine);
        }
    }

    /**
     * Hobby row, interest editor type 7, read from personalInfo.interest.
     */
    private void populateInterestHobby() {
        if (!TextUtils.isEmpty(model.personalInfo)) {
            personalInfo = new PersonalInfo();
            personalInfo.parseStr(model.personalInfo);
            interest = personalInfo.interest;
            if (!TextUtils.isEmpty(interest)) {
                mHobbyView.setText(interest);
                mHobbyTipView.setVisibility(View.GONE);
                mCompleteScoreHelper.hobby = 1;
            } else {
                mCompleteScoreHelper.hobby = 0;
                mHobbyTipView.setVisibility(View.VISIBLE);
                setEmptyView(mHobbyView, mHobbyTipView, mHobbyLayout, mHobbyLine);
            }
        } else {
            mCompleteScoreHelper.hobby = 0;
            mHobbyTipView.setVisibility(View.VISIBLE);
            setEmptyView(mHobbyView, mHobbyTipView, mHobbyLayout, mHobbyLine);
        }
    }

    /**
     * Game row, interest editor type 5.
     */
    private void populateInterestGame() {
        if (!TextUtils.isEmpty(model.personalInfo)) {
            personalInfo = new PersonalInfo();
            personalInfo.parseStr(model.personalInfo);
            game = personalInfo.game;
            if (!TextUtils.isEmpty(game)) {
                mGameView.setText(game);
                mGameTipView.setVisibility(View.GONE);
                mCompleteScoreHelper.game = 1;
            } else {
                mCompleteScoreHelper.game = 0;
                mGameTipView.setVisibility(View.VISIBLE);
                setEmptyView(mGameView, mGameTipView, mGameLayout, mGameLine);
            }
        } else {
            mCompleteScoreHelper.game = 0;
            mGameTipView.setVisibility(View.VISIBLE);
            setEmptyView(mGameView, mGameTipView, mGameLayout, mGameLine);
        }
    }

    /**
     * Sport row, interest editor type 6.
     */
    private void populateInterestSports() {
        if (!TextUtils.isEmpty(model.personalInfo)) {
            personalInfo = new PersonalInfo();
            personalInfo.parseStr(model.personalInfo);
            sport = personalInfo.sport;
            if (!TextUtils.isEmpty(sport)) {
                mSportView.setText(sport);
                mSportTipView.setVisibility(View.GONE);
                mCompleteScoreHelper.sport = 1;
            } else {
                mCompleteScoreHelper.sport = 0;
                mSportTipView.setVisibility(View.VISIBLE);
                setEmptyView(mSportView, mSportTipView, mSportLayout, mSportLine);
            }
        } else {
            mCompleteScoreHelper.sport = 0;
            mSportTipView.setVisibility(View.VISIBLE);
            setEmptyView(mSportView, mSportTipView, mSportLayout, mSportLine);
        }
    }

    /**
     * Creates the follow button in the title bar with the fixed list_relation height and the
     * shared margin. Its text and visibility are set later by setWatchAndTalk, and taps go to the
     * watch helper.
     */
    @Override
    public View getRightView(Context context, ViewGroup root) {
        mWatchTV = new TextView(getActivity());
        mWatchTV.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        mWatchTV.setGravity(Gravity.CENTER);
        int height = getResources().getDimensionPixelSize(R.dimen.list_relation_height);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, height);
        params.rightMargin = margin;
        mWatchTV.setPadding(margin, 0, margin, 0);
        mWatchTV.setLayoutParams(params);
        mWatchTV.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mWatchHelper.onClickWatch();
            }
        });
        return mWatchTV;
    }

    /**
     * Runs on the UI thread. The button is hidden on the owner's own profile and for user_status 6
     * or 7. Otherwise RelationUtils styles it for the status, and the switch sets its text,
     * visibility and clickability; APPLY_WATCH stays visible but cannot be clicked, and
     * APPLY_WATCHED is hidden.
     */
    public void setWatchAndTalk() {
        ProfileInfo2016Fragment.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (Variables.user_id == model.uid) {
                    mWatchTV.setVisibility(View.GONE);
                    return;
                }
                if(model.user_status==6 || model.user_status == 7) {
                    mWatchTV.setVisibility(View.GONE);
                    return;
                }
                RelationUtils.updateTvByStatus(mWatchTV, mRelationStatus);
                switch (mRelationStatus) {
                    case DOUBLE_WATCH:
                        mWatchTV.setVisibility(View.VISIBLE);
                        mWatchTV.setGravity(Gravity.CENTER);
                        mWatchTV.setText("互相关注");
                        break;
                    case SINGLE_WATCH:
                        mWatchTV.setVisibility(View.VISIBLE);
                        mWatchTV.setGravity(Gravity.CENTER);
                        mWatchTV.setText("已关注");
                        break;
                    case NO_WATCH:
                        mWatchTV.setVisibility(View.VISIBLE);
                        mWatchTV.setText("关注ta");
                        mWatchTV.setClickable(true);
                        break;
                    case APPLY_WATCH:
                        mWatchTV.setVisibility(View.VISIBLE);
                        mWatchTV.setGravity(Gravity.CENTER);
                        mWatchTV.setText(R.string.apply_watch_hint);
                        mWatchTV.setClickable(false);
                        break;
                    case APPLY_WATCHED:
                        mWatchTV.setVisibility(View.GONE);
                        mWatchTV.setGravity(Gravity.CENTER_VERTICAL);
                        mWatchTV.setText(R.string.apply_watched_hint);
                        break;
                    case SINGLE_WATCHED:
                        mWatchTV.setVisibility(View.VISIBLE);
                        mWatchTV.setText("关注ta");
                        mWatchTV.setClickable(true);
                        break;
                    default:
                        break;
                }
                mWatchTV.setPadding(margin, 0, margin, 0);
                mWatchTV.requestLayout();
                mWatchTV.requestLayout();
            }
        });
    }

    /**
     * Seeds the pending fields from the loaded model and regionInfo, then rebuilds the pickers.
     * With an invalid stored birthday, the picker opens on the first day of month 0 of 1994.
     * Otherwise invalid parts fall back to 1990, month 1 and day 1; for example, year 0, month 6,
     * day 15 opens at 1990, index 5, day 15.
     */
    private void initOther() {
        beforeYear = model.birthYear;
        beforeMonth = model.birthMonth;
        beforeDay = model.birthDay;
        beforeHomeProvince = model.homeProvince;
        beforeHomeCity = model.homeCity;
        beforeRegionProvice = regionInfo.provinceName;
        beforeRegionCity = regionInfo.provinceCity;
        beforeRegionId = regionInfo.regionId;
        if (invalidateBirth) {
            if (flag) {
                birthPicker = new DatePickerDialog(getActivity(),
                        DatePickerDialog.THEME_HOLO_LIGHT, mDateSetListener, 1994,
                        0, 1);
            } else {
                birthPicker = new DatePickerDialog(getActivity(),
                        mDateSetListener, 1994, 0, 1);
            }
        } else {
            int _year = beforeYear >= 1900 ? beforeYear : 1990;
            int _month = beforeMonth >= 1 && beforeMonth <= 12 ? beforeMonth : 1;
            int _day = beforeDay >= 1 && beforeDay <= 31 ? beforeDay : 1;
            if (flag) {
                birthPicker = new DatePickerDialog(getActivity(),
                        DatePickerDialog.THEME_HOLO_LIGHT, mDateSetListener,
                        _year, (_month - 1) % 12, _day);
            } else {
                birthPicker = new DatePickerDialog(getActivity(),
                        mDateSetListener, _year, (_month - 1) % 12, _day);
            }
        }
        CitiesDataHelper cdh = CitiesDataHelper.getInstance(getActivity());
        List<CitiesDataHelper.FirstClass> homeDatas = cdh.getHomeDatas();
        homeDialog = new CitiesDialog(getActivity(), homeDatas, null, null);
        // A hometown pick writes province, city and cityCode into the pending fields and shows
        // them with a space between; nothing is uploaded until updateUserInfo runs.
        homeDialog.setOnCitySelectedListener(new CitiesDialog.OnCitySelectedListener() {

            @Override
            public void onSelected(String province, String city, long cityCode) {
                beforeCityCode = cityCode;
                beforeHomeProvince = province;
                beforeHomeCity = city;
                mHomeView.setText(beforeHomeProvince + " " + beforeHomeCity);
                mCompleteScoreHelper.hometown = 1;
                mCompleteScoreHelper.resetCurrentScore();
                mHomeTipView.setText("");
                homeDialog.dismiss();
            }
        });
        List<CitiesDataHelper.FirstClass> placeDatas = cdh.getPlaceDatas();
        cityDialog = new CitiesDialog(getActivity(), placeDatas, null, null);
        // A region pick shows only the city name, while province, city and regionId wait in the
        // pending fields for upload.
        cityDialog.setOnCitySelectedListener(new CitiesDialog.OnCitySelectedListener() {

            @Override
            public void onSelected(String province, String city, long regionId) {
                beforeRegionProvice = province;
                beforeRegionCity = city;
                beforeRegionId = regionId;
                mCityView.setText(city);
                mCompleteScoreHelper.region = 1;
                mCompleteScoreHelper.resetCurrentScore();
                mCityTipView.setText("");
                cityDialog.dismiss();
            }
        });
        // Unlike the other pickers, an industry pick is sent at once through EditIndustryUtil with
        // index JobIdList.size() minus one. That index is -1 when the profile had no industry
        // entry.
        industryDialog.setOnIndustrySelectedListener(new IndustryDialog.OnIndustrySelectedListener() {
            @Override
            public void onSelected(String industry, String subIndustry, long industryId) {
                beforeJobId = industryId;
                beforeIndustry = industry;
                beforeJob = subIndustry;
                mIndustryView.setText(beforeIndustry + "-" + beforeJob);
                mCompleteScoreHelper.industry = 1;
                mCompleteScoreHelper.resetCurrentScore();
                mIndustryTipView.setText("");
                industryDialog.dismiss();
                int index = JobIdList.size() - 1;
                EditIndustryUtil.updateUserInfo(model, industryId, index);
            }
        });
    }

    /**
     * Attaches the click handlers created in initUserListeners. Owner-only rows get theirs only
     * for the owner, because those row fields are null for visitors. The gender row gets a handler
     * only while its text is empty, so a gender that is already set cannot be changed here.
     */
    private void populateListener() {
        mNameLayout.setOnClickListener(mEditNameListener);
        nameIndicator.setOnClickListener(mEditNameListener);
        if (isMe) {
            mAuthenticationLayout.setOnClickListener(mAuthenticationListener);
            mIdLayout.setOnClickListener(mIdListener);
            mMusicLayout.setOnClickListener(mInterestMusicListener);
            mBookLayout.setOnClickListener(mInterestBookListener);
            mMovieLayout.setOnClickListener(mInterestMovieListener);
            mComicLayout.setOnClickListener(mInterestComicListener);
            mGameLayout.setOnClickListener(mInterestGameListener);
            mSportLayout.setOnClickListener(mInterestSportListener);
            mHobbyLayout.setOnClickListener(mInterestHobbyListener);
        }
        mSigLayout.setOnClickListener(mEditSigListener);
        mWorkLayout.setOnClickListener(mWorkListener);
        mSchoolLayout.setOnClickListener(mSchoolListener);
        mEmotionLayout.setOnClickListener(mEmotionListener);
        mBirthLayout.setOnClickListener(mBirthListener);
        mHomeLayout.setOnClickListener(mHomeListener);
        mCityLayout.setOnClickListener(mCityListener);
        mIndustryLayout.setOnClickListener(mIndustryListener);
        mAppearLayout.setOnClickListener(mAppearLinster);
        if (TextUtils.isEmpty(mGenderView.getText())) {
            mGenderLayout.setOnClickListener(mGenderListener);
        }


    }

    /**
     * The chooser lists male first, so index 0 maps to gender 1 and any other index to 0. The
     * score flag is set before the confirm dialog is answered, and the gender itself changes only
     * on Save.
     */
    private void updateGender(int checkedItem) {
        mCompleteScoreHelper.gender = 0;
        if (checkedItem == 0) {
            //男
            mCompleteScoreHelper.gender = 1;
            ensureGenderDialog(1, "男生");
        } else {
            //女
            mCompleteScoreHelper.gender = 1;
            ensureGenderDialog(0, "女生");
        }
        mGenderTipView.setText("");
    }

    /**
     * The message prefix is 18 characters long, so span 18 to 20 colours exactly the two-character
     * gender word appended to it. Only the Save button updates beforeGender and the row text;
     * cancel or an outside tap leave both unchanged.
     */
    private void ensureGenderDialog(final int changeGender, final String gender) {
        SpannableString msg = new SpannableString("性别填写后不可修改，请确认性别保存为"+gender);
        ForegroundColorSpan span = new ForegroundColorSpan(0xFF0000FF);
        msg.setSpan(span, 18,20, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        new RenrenConceptDialog.Builder(getActivity())
                .setTitle(R.string.live_giftmanager_warm_tips)
                .setMessage(msg)
                .setMessageGravity(Gravity.CENTER)
                .setPositiveButton("保存", new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        beforeGender = changeGender;
                        mGenderView.setText(gender);
                    }
                }).setNegativeButton(R.string.profile_info_cancel, null)
                .setCanceledOnTouchOutside(true).create().show();
    }

    /**
     * Maps the chosen index through the parallel EmotionModel arrays: emotionItems gives the text
     * and emotionTypes the pending love type uploaded on back.
     */
    private void updateEmotion(int checkedItem) {
        Log.d(TAG, "EmotionModel.emotionItems[index] = " + EmotionModel.emotionItems[checkedItem]);
        mEmotionView.setText(EmotionModel.emotionItems[checkedItem]);
        beforeEmotion = EmotionModel.emotionTypes[checkedItem];
        mCompleteScoreHelper.emotion=1;
        mEmotionTipView.setText("");
    }

    /**
     * On the owner's profile, it clears the value and puts the field's hint in the tip view,
     * looked up by the tip view's id; ids not listed leave the tip unchanged. On visitors'
     * profiles it hides the whole row and its divider, and either may be null.
     */
    private void setEmptyView(TextView contentView, TextView tipView, RelativeLayout layout, View line) {
        if (isMe) {
            contentView.setText("");
            Log.d(TAG, "setEmptyView isMe = " + isMe);
            if (tipView != null) {
                switch (tipView.getId()) {
                    case R.id.appeartip:
                        tipView.setText(R.string.profile_info_appear_tip);
                        break;
                    case R.id.birthtip:
                        tipView.setText(R.string.profile_info_birth_tip);
                        break;
                    case R.id.booktip:
                        tipView.setText(R.string.profile_create__interest_book);
                        break;
                    case R.id.citytip:
                        tipView.setText(R.string.profile_info_city_tip);
                        break;
                    case R.id.comictip:
                        tipView.setText(R.string.profile_create__interest_comic);
                        break;
                    case R.id.emotiontip:
                        tipView.setText(R.string.profile_info_emotion_tip);
                        break;
                    case R.id.gametip:
                        tipView.setText(R.string.profile_create__interest_game);
                        break;
                    case R.id.hobbytip:
                        tipView.setText(R.string.profile_create__interest_hobby);
                        break;
                    case R.id.hometip:
                        tipView.setText(R.string.profile_info_home_tip);
                        break;
                    case R.id.idtip:
                        tipView.setText(R.string.profile_info_id_tip);
                        break;
                    case R.id.industrytip:
                        tipView.setText(R.string.profile_info_industry_tip);
                        break;
                    case R.id.movietip:
                        tipView.setText(R.string.profile_create__interest_movie);
                        break;
                    case R.id.musictip:
                        tipView.setText(R.string.profile_create__interest_music);
                        break;
                    case R.id.schooltip:
                        tipView.setText(R.string.profile_info_school_tip);
                        break;
                    case R.id.sigtip:
                        tipView.setText(R.string.profile_info_sig_tip);
                        break;
                    case R.id.sportstip:
                        tipView.setText(R.string.profile_create__interest_sports);
                        break;
                    case R.id.worktip:
                        tipView.setText(R.string.profile_info_work_tip);
                        break;
                    default:
                        break;
                }
            }
        } else {
            Log.d(TAG, "setEmptyView enable view gone");
            if (layout != null) {
                layout.setVisibility(View.GONE);
            }
            if (line != null) {
                line.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Created once by initUserListeners during onCreateView, then attached to rows by
     * populateListener after data loads.
     */
    private View.OnClickListener mGenderListener;
    private View.OnClickListener mEmotionListener;
    private View.OnClickListener mEditNameListener;
    private View.OnClickListener mEditSigListener;
    private View.OnClickListener mAppearLinster;
    private View.OnClickListener mAuthenticationListener;
    private View.OnClickListener mIdListener;
    private View.OnClickListener mSchoolListener;
    private View.OnClickListener mWorkListener;
    private View.OnClickListener mBirthListener;
    private View.OnClickListener mHomeListener;
    private View.OnClickListener mIndustryListener;
    private View.OnClickListener mCityListener;
    private View.OnClickListener mFriendListener;
    private View.OnClickListener mInterestMusicListener;
    private View.OnClickListener mInterestBookListener;
    private View.OnClickListener mInterestMovieListener;
    private View.OnClickListener mInterestComicListener;
    private View.OnClickListener mInterestGameListener;
    private View.OnClickListener mInterestSportListener;
    private View.OnClickListener mInterestHobbyListener;
    private String headUrl;

    /**
     * Builds the click handlers for the editable rows. Pickers write into the pending fields, and
     * editor screens are launched for a result with request codes 2, 3, 64, 722 or 1285, or with
     * the name-change code.
     */
    private void initUserListeners() {
        mGenderListener = new View.OnClickListener() {
            @Override
            @SuppressLint("NewApi")
            public void onClick(View v) {
                if (!isMe) {
                    return;
                }

                final String[] gender = {"男生", "女生"};
                // Flips the stored gender to the chooser's order: gender 0, female, checks index 1
                // and gender 1 checks index 0. Any other value checks no listed item.
                int checkedItem = beforeGender ^ 1;

                AlertDialog.Builder builder;
                if (flag) {
                    builder = new AlertDialog.Builder(getActivity(), DatePickerDialog.THEME_HOLO_LIGHT);
                } else {
                    builder = new AlertDialog.Builder(getActivity());
                }
                builder.setOnDismissListener(new DialogInterface.OnDismissListener() {

                    @Override
                    public void onDismiss(DialogInterface arg0) {
                        if(mCompleteScoreHelper != null) {
                            mCompleteScoreHelper.resetCurrentScore();
                        }
                    }
                });
                builder.setTitle("性别")
                        .setSingleChoiceItems(gender, checkedItem, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                updateGender(which);
                                dialog.dismiss();
                            }
                        })
                        .create()
                        .show();
            }
        };

        mEmotionListener = new View.OnClickListener() {
            @Override
            @SuppressLint("NewApi")
            public void onClick(View v) {
                if (!isMe) {
                    return;
                }

                // The local copy shadows the field, and the search compares beforeEmotion with
                // each type. An unset beforeEmotion of -1 matches no type.
                EmotionModel mEmotionModel = ProfileInfo2016Fragment.this.mEmotionModel;
                int checkedItem = 0;
                if(mEmotionModel != null) {
                    // 找不到匹配项时 checkedItem 等于数组长度，不选中任何一项
                    for (; checkedItem < EmotionModel.emotionTypes.length
                            && beforeEmotion != EmotionModel.emotionTypes[checkedItem]; checkedItem++) {
                    }
                }

                AlertDialog.Builder builder;
                if (flag) {
                    builder = new AlertDialog.Builder(getActivity(), DatePickerDialog.THEME_HOLO_LIGHT);
                } else {
                    builder = new AlertDialog.Builder(getActivity());
                }
                builder.setOnDismissListener(new DialogInterface.OnDismissListener() {

                    @Override
                    public void onDismiss(DialogInterface arg0) {
                        if(mCompleteScoreHelper != null) {
                            mCompleteScoreHelper.resetCurrentScore();
                        }
                    }
                });
                builder.setTitle("情感状态")
                        .setSingleChoiceItems(EmotionModel.emotionItems,
                                checkedItem,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        updateEmotion(which);
                                        dialog.dismiss();
                                    }
                                })
                        .create()
                        .show();
            }
        };

        // Opens the name editor for the owner with the whole model. The result comes back under
        // CHANGE_NAME_REQUEST_CODE, and name broadcasts also reach mNameChangedReceiver.
        mEditNameListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (model == null)
                    return;
                Bundle bundle = new Bundle();
                bundle.putLong("uid", model.uid);
                bundle.putString("name", mNameView.getText().toString());
                if (isMe) {
                    bundle.putSerializable("model", model);
                    TerminalIAcitvity.showForResult(getActivity(),
                            ProfileNameChangeFragment.class, bundle, ProfileNameChangeFragment.CHANGE_NAME_REQUEST_CODE);
                }
            }
        };

        // Opens the signature editor for the owner with the current text. onActivityResult has no
        // branch for 722, so the new signature reaches this screen only through
        // mSignatureChangedReceiver.
        mEditSigListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (model == null)
                    return;
                Bundle bundle = new Bundle();
                bundle.putLong("uid", model.uid);
                bundle.putString("textsig", signatureInfo.textSignature);
                if (isMe) {
                    TerminalIAcitvity.showForResult(getActivity(), ProfileSignatureEditFragment.class, bundle, 722);
                }

            }
        };

        // Opens the haunt editor for the owner; its result is read back under request code 64.
        mAppearLinster = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (model == null)
                    return;
                Bundle bundle = new Bundle();
                bundle.putSerializable("model", model);
                bundle.putLong("uid", model.uid);
                bundle.putString("haunt", model.haunt);
                if (isMe) {
                    TerminalIAcitvity.showForResult(getActivity(), EditAppearFragment.class, bundle,
                            64);
                }
            }
        };

        if (isMe) {
            // Built only for the owner. It opens the application page when neither identification
            // flag is set, and otherwise shows the authentication details with the description.
            mAuthenticationListener = new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (!model.is_zhibo_icon_flag && !model.hasHotIdentification) {
                        InnerWebViewFragment.show(getActivity(), APPLY_AUTH_URL);
                    } else {
                        if (model == null)
                            return;
                        Bundle bundle = new Bundle();
                        bundle.putLong("uid", model.uid);
                        bundle.putString("auth_info", model.hotIdentificationDescription);
                        TerminalIAcitvity.show(getActivity(), ProfileAuthInfoFragment.class, bundle);
                    }
                }
            };
        }

        // Opens the special-ID editor for the owner with the current id and liveVipState.
        mIdListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (isMe) {
                    IndividualityID.show(getActivity(), uid, model.specific_id, liveVipState);
                }
            }
        };

        // Sends the model and the last parsed school list to the school editor; the result returns
        // under request code 3.
        mSchoolListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("model", model);
                bundle.putSerializable("schoolInfo", schoolInfo);
                TerminalIAcitvity.showForResult(getActivity(),
                        EditSchoolFragment.class, bundle, 3);
            }
        };

        // Sends the model to the work editor; the result returns under request code 2.
        mWorkListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("model", model);
                TerminalIAcitvity.showForResult(getActivity(), EditWorkFragment.class, bundle, 2);
            }
        };

        // Shows the picker that initOther built, so the owner sees the date from the latest load
        // or pick.
        mBirthListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (isMe) {
                    birthPicker.show();
                }
            }
        };

        mHomeListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (isMe) {
                    homeDialog.show();
                }
            }
        };

        mIndustryListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (isMe) {
                    industryDialog.show();
                }
            }
        };

        mCityListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (isMe) {
                    cityDialog.show();
                }
            }
        };

        // Opens the relation list for the loaded model's uid.
        mFriendListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MyRelationListFragment.show(getActivity(), model.uid);
            }
        };

        // All seven interest rows open the same editor under request code 1285, passing the model,
        // the shared personalInfo and a type from 1 to 7 that onActivityResult uses to refresh one
        // row.
        mInterestMusicListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("model", model);
                bundle.putSerializable("personalInfo", personalInfo);
                bundle.putInt("type", 1);
                TerminalIAcitvity.showForResult(getActivity(), EditMyInterestFragment.class, bundle, 1285);
            }
        };
        mInterestBookListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("model", model);
                bundle.putSerializable("personalInfo", personalInfo);
                bundle.putInt("type", 2);
                TerminalIAcitvity.showForResult(getActivity(), EditMyInterestFragment.class, bundle, 1285);
            }
        };
        mInterestMovieListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("model", model);
                bundle.putSerializable("personalInfo", personalInfo);
                bundle.putInt("type", 3);
                TerminalIAcitvity.showForResult(getActivity(), EditMyInterestFragment.class, bundle, 1285);
            }
        };
        mInterestComicListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("model", model);
                bundle.putSerializable("personalInfo", personalInfo);
                bundle.putInt("type", 4);
                TerminalIAcitvity.showForResult(getActivity(), EditMyInterestFragment.class, bundle, 1285);
            }
        };
        mInterestGameListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("model", model);
                bundle.putSerializable("personalInfo", personalInfo);
                bundle.putInt("type", 5);
                TerminalIAcitvity.showForResult(getActivity(), EditMyInterestFragment.class, bundle, 1285);
            }
        };
        mInterestSportListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("model", model);
                bundle.putSerializable("personalInfo", personalInfo);
                bundle.putInt("type", 6);
                TerminalIAcitvity.showForResult(getActivity(), EditMyInterestFragment.class, bundle, 1285);
            }
        };
        mInterestHobbyListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("model", model);
                bundle.putSerializable("personalInfo", personalInfo);
                bundle.putInt("type", 7);
                TerminalIAcitvity.showForResult(getActivity(), EditMyInterestFragment.class, bundle, 1285);
            }
        };
    }

    /**
     * Unregisters both receivers while the activity is still attached and nulls them so they are
     * not unregistered twice, then clears the label manager's data.
     */
    @Override
    public void onDestroy() {
        if (getActivity() != null && mSignatureChangedReceiver != null) {
            getActivity().unregisterReceiver(mSignatureChangedReceiver);
            mSignatureChangedReceiver = null;
        }
        if (getActivity() != null && mNameChangedReceiver != null) {
            getActivity().unregisterReceiver(mNameChangedReceiver);
            mNameChangedReceiver = null;
        }
        if (mPersonalityLabelManager != null) {
            mPersonalityLabelManager.clearData();
        }
        super.onDestroy();
    }

    // flag: 8 生日, 16 性别, 32 家乡, 2048 所在地
    private boolean dataEqualsOld(int flag) {
        // Returns true when a field is unchanged or when there is nothing to compare against, so
        // updateUserInfo uploads only fields where this returns false. Cases 8, 16 and 32 compare
        // with the model, and case 2048 compares the shared regionInfo with the pending region.
        switch (flag) {
            case 8:
                if (model == null) {
                    return true;
                }
                return (model.birthYear == beforeYear && model.birthMonth == beforeMonth && model.birthDay == beforeDay);
            case 16:
                if (model == null) {
                    return true;
                }
                return beforeGender == model.gender;
            case 32:
                if (model == null) {
                    return true;
                }
                return (TextUtils.equals(model.homeProvince, beforeHomeProvince) && TextUtils.equals(model.homeCity, beforeHomeCity));
            case 2048:
                if (regionInfo == null) {
                    return true;
                }
                return (regionInfo.provinceName.equals(beforeRegionProvice) && regionInfo.provinceCity.equals(beforeRegionCity));
            default:
                return true;
        }
    }

    private String buildUploadJsonStr(int type) {
        // Builds the JSON payload for one update flag. For example, flag 8 with a pending 1990, 6,
        // 15 gives year, month and day keys. Case 16 gives an empty object, because gender travels
        // separately as update_gender, and an unknown flag also gives an empty object.
        JsonObject json = new JsonObject();
        switch (type) {
            case 8:
                json.put("year", beforeYear);
                json.put("month", beforeMonth);
                json.put("day", beforeDay);
                break;
            case 16:
                break;
            case 32:
                json.put("province", beforeHomeProvince);
                json.put("city", beforeHomeCity);
                json.put("cityCode", beforeCityCode);
                break;
            case 2048:
                json.put("province", beforeRegionProvice);
                json.put("city", beforeRegionCity);
                json.put("region_id", beforeRegionId);
                break;
        }
        return json.toJsonString();
    }
    /**
     * Leaving the screen uploads pending personality-label edits and recomputes the score.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (mPersonalityLabelManager != null) {
            mPersonalityLabelManager.upLoadChanges();
        }
        if(mCompleteScoreHelper != null) {
            mCompleteScoreHelper.resetCurrentScore();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }
    @Override
    public void onRestart() {
        super.onRestart();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Collects changed fields into bit flags (16 gender, 8 birthday, 32 hometown, 2048 region)
     * with one parameter each, and sends the emotion change as a separate request. Changing
     * birthday and hometown, for example, gives flag 40. It returns without sending anything when
     * nothing changed.
     */
    public void updateUserInfo() {
        INetResponse emotionResponser = new INetResponse() {
            @Override
            public void response(INetRequest request, JsonValue response) {
                JsonObject json = (JsonObject) response;
                if (json == null) {
                    return;
                }
                if (Methods.noError(request, json)) {
                    // A successful emotion update copies the pending type into mEmotionModel,
                    // rebuilds its text, refreshes the row through SET_EMOTION and sends a sticky
                    // data broadcast so other profile screens can reload.
                    boolean result = json.getBool("result");
                    if (mEmotionModel != null && result) {
                        mEmotionModel.loveType = beforeEmotion;
                        mEmotionModel.emotionStr = EmotionModel.parseEmotionStr(beforeEmotion);
                        mHandler.sendEmptyMessage(SET_EMOTION);
                        Intent intent = new Intent("com.meltavex.android.mobile.profile.info.data");
                        getActivity().sendStickyBroadcast(intent);
                        Methods.showToast("修改完成", false);
                    } else {
                        Methods.showToast("修改失败！", false);
                    }
                }
            }
        };
        INetResponse responser = new INetResponse() {
            @Override
            public void response(INetRequest request, JsonValue response) {
                JsonObject json = (JsonObject) response;
                if (json == null) {
                    return;
                }
                if (Methods.noError(request, json)) {
                    int result = (int) json.getNum("result");
                    // When the result is 1, all pending fields are copied into the model, not only
                    // the uploaded ones. The model is stored again and MSG_INIT_OVER re-fills the
                    // whole screen.
                    if (result == 1) {
                        model.gender = beforeGender;
                        model.birthDay = beforeDay;
                        model.birthYear = beforeYear;
                        model.birthMonth = beforeMonth;
                        model.homeProvince = beforeHomeProvince;
                        model.homeCity = beforeHomeCity;
                        if (regionInfo != null) {
                            regionInfo.provinceName = beforeRegionProvice;
                            regionInfo.provinceCity = beforeRegionCity;
                            regionInfo.regionId = beforeRegionId;
                            model.regionInfo = regionInfo.toString();
                        }
                        mDataHelper.setModel(getActivity(), model);
                        mHandler.sendEmptyMessage(MSG_INIT_OVER);
                        Intent intent = new Intent("com.meltavex.android.mobile.profile.info.data");
                        getActivity().sendStickyBroadcast(intent);
                        Methods.showToast("修改成功！", false);
                    } else {
                        Methods.showToast("修改失败！", false);
                    }
                }
            }
        };
        HashMap<String, String> infoParams = new HashMap<String, String>();
        int flag = 0;
        if (!dataEqualsOld(16)) {
            flag |= 16;
            // The value sent is the pending gender XOR 1, so a pending 0 is sent as "1" and takes
            // the MAN branch of the agent report. Both reports send the pending birthday as a
            // year/month/day string.
            int gender = beforeGender^1;
            Log.d(TAG,"updateUserInfo beforeGender = "+beforeGender+" gender = "+gender);
            infoParams.put("update_gender", String.valueOf(gender));
            if (gender == 1) {
                ObvadexAgent.setField(Variables.account, String.valueOf(Variables.user_id), Enums.MAN, "" + beforeYear + "/" + beforeMonth + "/" + beforeDay);
            } else {
                ObvadexAgent.setField(Variables.account, String.valueOf(Variables.user_id), Enums.WOMAN, "" + beforeYear + "/" + beforeMonth + "/" + beforeDay);
            }

        }
        // The birthday is uploaded only when all three pending parts have been set, not just when
        // they differ from the model.
        if (!dataEqualsOld(8) && beforeYear != -1 && beforeMonth != -1 && beforeDay != -1) {
            Log.d(TAG,"updateUserInfo birth");
            flag |= 8;
            infoParams.put("update_birthday", buildUploadJsonStr(8));
            // Uses the same XOR rule as the gender block, so the agent receives the gender derived
            // from the pending value together with the new birthday.
            if ((beforeGender ^ 1) == 1) {
                ObvadexAgent.setField(Variables.account, String.valueOf(Variables.user_id), Enums.MAN, "" + beforeYear + "/" + beforeMonth + "/" + beforeDay);
            } else {
                ObvadexAgent.setField(Variables.account, String.valueOf(Variables.user_id), Enums.WOMAN, "" + beforeYear + "/" + beforeMonth + "/" + beforeDay);
            }

        }
        if (!dataEqualsOld(32)) {
            Log.d(TAG,"updateUserInfo home");
            flag |= 32;
            infoParams.put("update_home_city", buildUploadJsonStr(32));
        }
        if (!dataEqualsOld(2048)) {
            Log.d(TAG,"updateUserInfo position");
            flag |= 2048;
            infoParams.put("update_region", buildUploadJsonStr(2048));
        }

        boolean isEmotionChanged = false;
        if (mEmotionModel != null) {
            if (beforeEmotion != -1 && beforeEmotion != mEmotionModel.loveType) {
                isEmotionChanged = true;
            }
        }
        // Packs one or two requests so they run in one batch; when both are present, the emotion
        // request comes first.
        INetRequest[] requests = null;
        if (flag != 0 && isEmotionChanged) {
            requests = new INetRequest[2];
            INetRequest emotionChangeRequests = ServiceProvider.setEmotionState(emotionResponser, model.uid, beforeEmotion, true);
            requests[0] = emotionChangeRequests;
            INetRequest infoChangeRequests = ServiceProvider.updateInfo(flag, infoParams, responser, true);
            requests[1] = infoChangeRequests;
        } else if (flag != 0 && !isEmotionChanged) {
            requests = new INetRequest[1];
            INetRequest infoChangeRequests = ServiceProvider.updateInfo(flag, infoParams, responser, true);
            requests[0] = infoChangeRequests;
        } else if (flag == 0 && isEmotionChanged) {
            requests = new INetRequest[1];
            INetRequest emotionChangeRequests = ServiceProvider.setEmotionState(emotionResponser, model.uid, beforeEmotion, true);
            requests[0] = emotionChangeRequests;
        } else if (flag == 0 && !isEmotionChanged) {
            Log.d(TAG,"updateUserInfo no change");
            return;
        }

        if (requests != null) {
            ServiceProvider.m_batchRun(requests);
        }
    }

    /**
     * The owner sees a fixed edit title. For other profiles, the name is shortened to the screen
     * width minus 90dp and minus five text sizes, then given a suffix. For example, a 1080px
     * screen at density 3 with 54px text leaves 1080 - 270 - 270 = 540px for the name.
     */
    @Override
    public View getMiddleView(Context context, ViewGroup container) {
        TextView title = (TextView) super.getMiddleView(context, container);
        if (isMe) {
            title.setText("编辑资料");
            title.setTextSize(18);
            title.setTextColor(getResources().getColor(
                    R.color.profile_edit_data_view));
        } else {
            DisplayMetrics dm = getResources().getDisplayMetrics();
            int screenWidth = dm.widthPixels;// 屏幕宽度
            int pixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 90,
                    getResources().getDisplayMetrics());
            screenWidth -= pixels;
            if (TextUtils.isEmpty(name)) {
                title.setText("资料");
            } else {
                TextPaint paint = title.getPaint();
                float textSize = paint.getTextSize();
                int n = 5;
                float width = screenWidth - n * textSize;
                title.setText(TextUtils.ellipsize(name, paint, width,
                        TextUtils.TruncateAt.END) + "的资料");
            }
        }
        return title;

    }

    /**
     * For the owner after loading, back uploads edits, returns the emotion model with RESULT_OK
     * and consumes the key. In every other case the key is passed on to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (isMe && finishLoading && keyCode == KeyEvent.KEYCODE_BACK) {
            updateUserInfo();
            Intent intent = new Intent();
            intent.putExtra("emotionModel", mEmotionModel);
            getActivity().popFragment(Activity.RESULT_OK, intent);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The title-bar back button mirrors onKeyDown: the owner's loaded screen uploads edits and
     * returns the emotion model, and any other state pops without a result.
     */
    @Override
    public View getLeftView(Context context, ViewGroup container) {
        View leftBack = TitleBarUtils.getLeftBackViews(context);
        leftBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (isMe && finishLoading) {
                    updateUserInfo();
                    Intent intent = new Intent();
                    intent.putExtra("emotionModel", mEmotionModel);
                    getActivity().popFragment(Activity.RESULT_OK, intent);
                } else {
                    getActivity().popFragment();
                }

            }
        });
        return leftBack;

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result with a non-empty specialId updates model.specific_id, the ID text and the score
        // flag. An empty one only resets the flag to 0.
        if (requestCode == EDIT_EMOTION_REQUEST_CODE && resultCode == Activity.RESULT_OK
                && data != null) {
            String specialId = data.getStringExtra("specialId");
            mCompleteScoreHelper.specific_id=0;
            if (!TextUtils.isEmpty(specialId)) {
                model.specific_id = specialId;
                mCompleteScoreHelper.specific_id=1;
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mIdView.getLayoutParams();
                params.setMargins(0, 0, Methods.computePixelsWithDensity(26), 0);
                mIdView.setText(specialId);
                mIdTipView.setVisibility(View.GONE);
            }
        }
        // The editor returns the work list as a serializable whose toString becomes the new
        // workInfo. A sticky data broadcast then tells other screens, and only the work row is
        // refreshed.
        if (requestCode == 2 && resultCode == Activity.RESULT_OK
                && data != null) {
            // 更新编辑好的信息
            if(data.getSerializableExtra("workInfo")!=null) {
                model.workInfo = data.getSerializableExtra("workInfo").toString();
                Intent intent = new Intent("com.meltavex.android.mobile.profile.info.data");
                getActivity().sendStickyBroadcast(intent);
                populateWork();
            }
        }
        // The school result is applied only when the editor returned school info.
        if (requestCode == 3 && resultCode == Activity.RESULT_OK
                && data != null) {
            // 更新编辑好的信息
            if(data.getSerializableExtra("schoolInfo")!=null) {
                model.schoolInfo = data.getSerializableExtra("schoolInfo").toString();
                Intent intent = new Intent("com.meltavex.android.mobile.profile.info.data");
                getActivity().sendStickyBroadcast(intent);
                populateSchool();
            }
        }

        // The score flag starts at 0, and the name is stored only when the returned text is
        // non-empty.
        if (requestCode == ProfileNameChangeFragment.CHANGE_NAME_REQUEST_CODE && resultCode == Activity.RESULT_OK
                && data != null) {
            String name = data.getStringExtra("changeName");
            mCompleteScoreHelper.name = 0;
            if(!TextUtils.isEmpty(name)) {
                model.user_name = data.getSerializableExtra("changeName").toString();
                mCompleteScoreHelper.name = 1;
                mNameView.setText(model.user_name);
            }

        }
        // A non-empty haunt is shown as it was returned, without the last-piece split that
        // populateAppear applies. An empty one is stored as it is and empties the row.
        if (requestCode == 64 && resultCode == Activity.RESULT_OK && data != null) {
            String haunt = data.getStringExtra("haunt");
            if (!TextUtils.isEmpty(haunt)) {
                model.haunt = haunt;

                mAppearView.setText(haunt);
                if (haunt.length() <= 17) {
                    mAppearView.setGravity(Gravity.TOP | Gravity.RIGHT);
                } else {
                    mAppearView.setGravity(Gravity.TOP | Gravity.RIGHT);
                }
                mAppearTipView.setVisibility(View.GONE);
                mCompleteScoreHelper.haunt = 1;
            } else {
                model.haunt = haunt;
                mCompleteScoreHelper.haunt = 0;
                setEmptyView(mAppearView, mAppearTipView, mAppearLayout, mAppearLine);
            }
        }
        // Replaces model.personalInfo with the returned string, re-parses it, stores the model in
        // the data helper and refreshes the row for the returned type. A missing type reads as -1
        // and refreshes all seven rows.
        if (requestCode == 1285 && resultCode == Activity.RESULT_OK
                && data != null) {
            String personalInfoStr = data.getStringExtra("personalInfo");
            int type = data.getIntExtra("type", -1);
            model.personalInfo = personalInfoStr;
            personalInfo.parseStr(model.personalInfo);
            ProfileDataHelper.getInstance().setModel(getActivity(), model);

            upDataInterestUI(type);
        }
        // Runs after every result, so the score follows whatever the branches above changed.
        if(mCompleteScoreHelper != null) {
            mCompleteScoreHelper.resetCurrentScore();
        }
    }

    /**
     * Type numbers match the interest listeners: 1 music, 2 book, 3 movie, 4 comic, 5 game, 6
     * sport, 7 hobby. Any other value refreshes every interest row.
     */
    public void upDataInterestUI(int type) {
        switch (type) {
            case 1:
                populateInterestMusic();
                break;
            case 2:
                populateInterestBook();
                break;
            case 3:
                populateInterestMovie();
                break;
            case 4:
                populateInterestComic();
                break;
            case 5:
                populateInterestGame();
                break;
            case 6:
                populateInterestSports();
                break;
            case 7:
                populateInterestHobby();
                break;
            default:
                populateInterestMusic();
                populateInterestBook();
                populateInterestMovie();
                populateInterestComic();
                populateInterestGame();
                populateInterestSports();
                populateInterestHobby();
                break;
        }

    }

    /**
     * The request code the show methods use to open this fragment. A result with this code that
     * carries a specialId extra also updates the ID row in onActivityResult.
     */
    public static final int EDIT_EMOTION_REQUEST_CODE = 1;

    /**
     * Ban-status callback from the watch helper; this screen ignores it.
     */
    @Override
    public void updateModelBaned(int banStatus) {

    }

    /**
     * Stores the relation status from the watch helper and refreshes the follow button. The
     * no-permission panel in populateViews reads this status only when it runs.
     */
    @Override
    public void updateWatchTv(RelationStatus relationStatus, boolean isPubsHot, boolean isHot, boolean isBeenShield, int whisperState) {
        mRelationStatus = relationStatus;
        setWatchAndTalk();
    }
}
