/*
 * Shows and edits a profile's detail page. For page accounts it fills two sectioned lists and a
 * description. For users it fills a column of rows: ID, name, signature, work, school, gender,
 * emotion, birthday, hometown, residence and, for the owner, authentication; other users also get
 * common-follow avatars and a watch button. Loading starts in onEnterAnimationEnd, whose batched
 * requests post results to mHandler or the UI thread, and MSG_INIT_OVER leads to populateViews,
 * which renders the rows, seeds the before* working copies and builds the pickers. On the own
 * profile, edits change only those copies and the row text until the back button or key calls
 * updateUserInfo, which sends just the values that differ from the model; receivers registered in
 * onCreate and removed in onDestroy keep name and signature in step with changes broadcast from
 * elsewhere.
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
import android.text.TextPaint;
import android.text.TextUtils;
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

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.discover.DiscoverContentHeadView;
import com.obvadex.renren.android.errorMessage.EmptyErrorView;
import com.obvadex.renren.android.friends.MyRelationListFragment;
import com.obvadex.renren.android.network.talk.db.orm.util.Log;
import com.obvadex.renren.android.newsfeed.NewsfeedUtils;
import com.obvadex.renren.android.profile.CommonPubsFragment;
import com.obvadex.renren.android.profile.EmotionModel;
import com.obvadex.renren.android.profile.Profile2015Util;
import com.obvadex.renren.android.profile.ProfileDataHelper;
import com.obvadex.renren.android.profile.ProfileModel;
import com.obvadex.renren.android.profile.ProfileNameChangeFragment;
import com.obvadex.renren.android.profile.ProfileSignatureEditFragment;
import com.obvadex.renren.android.profile.ProfileWatchHelper;
import com.obvadex.renren.android.profile.RegionInfo;
import com.obvadex.renren.android.profile.SignatureInfo;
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

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

/**
 * 1、在 {@link #findUserViews(FrameLayout, LayoutInflater)} 中根据是否是本人查询控件，并在后面为控件加载数据
 * <p/>
 * 2、若是他人查看并且有共同关注的人，会加载 一个标题，一个包含3个头像的控件，和点击后跳转到共同关注的人的列表的跳转事件
 */
public class ProfileInfoFragment extends BaseFragment implements ProfileWatchHelper.UpdateWatchTvListener {

    private static final String TAG = "ProfileInfoFragment";
    /**
     * Request code checked first in onActivityResult; a result under it that carries a non-empty
     * specialId replaces the displayed ID and hides the ID tip.
     */
    public static final int EDIT_EMOTION_REQUEST_CODE = 1;

    /**
     * Message codes for mHandler: MSG_INIT_OVER renders the loaded model, MSG_ERROR may swap in
     * the network-error view, and SET_SIGNATURE and SET_EMOTION redraw a single row without
     * touching the rest.
     */
    private final int MSG_INIT_OVER = 100;
    private final int MSG_ERROR = 101;
    private final int SET_SIGNATURE = 102;
    private final int SET_EMOTION = 103;

    private String name;
    private String specialId;
    private long uid;
    /**
     * True when Methods.isPage reports a page account for uid; it selects the page layout stub,
     * the page request in getInfo and populatePageView instead of the user rows.
     */
    private boolean isPage;
    /**
     * True when uid equals the logged-in Variables.user_id; it gates the edit dialogs, the tip
     * texts in setEmptyView, the authentication row and the save performed on exit.
     */
    private boolean isMe;

    /**
     * Becomes true only after the first MSG_INIT_OVER render; the back button and back key save
     * edits only when it is set, so leaving before data arrives sends nothing.
     */
    private boolean finishLoading = false;
    /**
     * True on Honeycomb or later, where the gender, emotion and date dialogs are created with the
     * holo light theme; older levels use the default constructor.
     */
    private boolean flag = false;

    /**
     * Replaced by the parsed server response in getInfo; until then it is an empty ProfileModel,
     * so handlers that read it before loading see its default field values.
     */
    private ProfileModel model = new ProfileModel();
    /**
     * Emotion state drawn in the emotion row. A model passed in the launch bundle with emotionStr
     * set makes onEnterAnimationEnd skip the separate emotion fetch, and on the own profile this
     * object is returned to the caller on exit.
     */
    private EmotionModel mEmotionModel = new EmotionModel();

    private ProfileDataHelper mDataHelper;
    private ProfileWatchHelper mWatchHelper;
    private EmptyErrorView mListEmptyUtil;

    private BroadcastReceiver mSignatureChangedReceiver;
    private BroadcastReceiver mNameChangedReceiver;

    private TextView mAuthenticationView;
    private TextView mAuthenticationTipView;
    private RelativeLayout mAuthenticationLayout;
    private TextView mIdView;
    private TextView mIdTipView;
    private RelativeLayout mIdLayout;
    private TextView mNameView;
    private RelativeLayout mNameLayout;
    private TextView mSigView;
    private TextView mSigTipView;
    private RelativeLayout mSigLayout;
    private ImageView mSigLine;
    private TextView mWorkView;
    private TextView mWorkTipView;
    private RelativeLayout mWorkLayout;
    private ImageView mWorkLine;
    private TextView mSchoolView;
    private TextView mSchoolTipView;
    private RelativeLayout mSchoolLayout;
    private ImageView mSchoolLine;
    private TextView mGenderView;
    private TextView mGenderTipView;
    private RelativeLayout mGenderLayout;
    private ImageView mGenderLine;
    private TextView mEmotionView;
    private TextView mEmotionTipView;
    private RelativeLayout mEmotionLayout;
    private TextView mBirthView;
    private TextView mBirthTipView;
    private RelativeLayout mBirthLayout;
    private ImageView mBirthLine;
    private TextView mHomeView;
    private TextView mHomeTipView;
    private RelativeLayout mHomeLayout;
    private ImageView mHomeLine;
    private TextView mCityView;
    private TextView mCityTipView;
    private RelativeLayout mCityLayout;
    private ImageView mCityLine;
    private ImageView spaceView;
    private ImageView spaceViewLine;
    private TextView mHotDescription;
    private View mHotBottomLine;
    private DatePickerDialog birthPicker;

    private ImageView mBirthIndicator;
    private ImageView mGenderIndicator;
    private ImageView mEmotionIndicator;
    private ImageView mHomeIndicator;
    private ImageView mCityIndicator;
    private ImageView mSigIndicator;
    private ImageView mIdIndicator;
    private ImageView nameIndicator;

    private ImageView mFriendIndicator;

    private LinearLayout profile_2015_gender_birthday_layout;
    private ImageView profile_2015_male;
    private TextView profile_2015_birthday_and_constellation_textView;

    /**
     * Shown by populateViews only when the viewer is not the owner, has no granted right and the
     * relation is not DOUBLE_WATCH.
     */
    private View profile_without_permission_layout;//无关注和好友无权限view

    //共同关注
    private LinearLayout profile_info_friends_focus_him_layout;
    private View profile_info_friends_focus_him_bottom_line;
    /**
     * Receives the server's total common-follow count, which can be larger than the three avatars
     * actually shown.
     */
    private TextView profile_friends_focus_him_count;

    private LinearLayout mProfileNameLayout;

    private View profile_info_birth_line;

    //分享名片
    private DrawableCenterTextView shareCardTV;
    private View shareCardLine;

    private View mUidDivider;

    private TextView pageDescContent;

    private ViewGroup pageDescLayout;

    /**
     * Page-only widgets from findPagesViews; each list has an inflated header with a title and an
     * empty label that populatePageView hides once entries exist.
     */
    private InScrollListView pageInfoList;

    private View pageInfoHeader;

    private SectionInfoAdapter pageInfoAdapter;

    private TextView pageInfoTitle;

    private TextView pageInfoEmpty;

    private InScrollListView pageDetailList;

    private View pageDetailHeader;

    private TextView pageDetailTitle;

    private TextView pageDetailEmpty;

    private SectionInfoAdapter pageDetailAdapter;

    FrameLayout frameLayout;

    private FrameLayout mScrollView;
    /**
     * Starts false and is set by the basicConfig response; it lets a non-owner see the emotion
     * state and removes the no-permission notice.
     */
    private boolean hasRight = false;


    /**
     * The three head views looked up in findUserViews, filled in order by showCommonPubs; any slot
     * without data is hidden.
     */
    private List<DiscoverContentHeadView> commonPubsViwe = new ArrayList<DiscoverContentHeadView>();

    /**
     * Holds at most three parsed common-follow entries; it is cleared only when a non-empty list
     * arrives, so an empty response keeps any earlier entries.
     */
    private List<CommonPubsMode> commonDatas = new ArrayList<CommonPubsMode>();
    private View.OnClickListener mEditNameListener;

    private View.OnClickListener mEditSigListener;

    private View.OnClickListener mWorkListener;

    private View.OnClickListener mSchoolListener;

    private View.OnClickListener mGenderListener;

    private View.OnClickListener mEmotionListener;

    private View.OnClickListener mIdListener;

    private View.OnClickListener mBirthListener;

    private View.OnClickListener mAuthenticationListener;

    private View.OnClickListener mHomeListener;

    private View.OnClickListener mCityListener;

    private View.OnClickListener mFriendListener;

    /**
     * Passes the user name as the card description and getShareCardDesc() as its title, so
     * shareCard builds the share title as name, a space, then the descriptor. The OpLog call
     * records own and others' card shares under different codes.
     */
    private View.OnClickListener shareCardListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // model.headUrl and model.uid come from the loaded model; before loading they hold
            // ProfileModel defaults.
            shareCard(model.headUrl, model.uid, model.user_name, getShareCardDesc(), shareHandler,
                    "is_from_profile_share_card");
            if (isMe) {
                OpLog.For("Zn").lp("Ea").submit();
            } else {
                OpLog.For("Zn").lp("Eb").submit();
            }
        }
    };

    /**
     * Parsed forms of model.workInfo and model.schoolInfo, rebuilt each time populateWork and
     * populateSchool find text; schoolInfo is handed to the school editor as is.
     */
    WorkInfo workInfo;
    NewSchoolInfo schoolInfo;
    private String source;

    // 分享给人人的 -- 大学名称
    private String shareSchoolName;

    /**
     * Built with the no-argument constructor, so messages run on the looper of the thread that
     * created the fragment; network callbacks post here instead of touching views themselves.
     */
    private Handler mHandler = new Handler() {

        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_INIT_OVER:
                    dismissProgressBar();
                    populateViews();
                    // Set after populateViews so that a back press during rendering cannot trigger
                    // a save from half-filled before* values.
                    finishLoading = true;
                    break;
                case MSG_ERROR:
                    dismissProgressBar();
                    // Only a response classed by Methods.isNetworkError replaces the page; other
                    // server errors just dismiss the progress bar and leave the content hidden.
                    if (msg.obj != null) {
                        if (Methods.isNetworkError((JsonObject) msg.obj)) {
                            if (mListEmptyUtil != null) {
                                // frameLayout holds both the scroll content and the progress bar;
                                // removing all children swaps the whole page for the empty-error
                                // view.
                                frameLayout.removeAllViews();
                                frameLayout.addView(mListEmptyUtil.getmEmptyView());
                                mListEmptyUtil.showNetError();
                            }
                        }
                    }
                    break;
                case SET_SIGNATURE:
                    populateSignature();
                    break;
                case SET_EMOTION:
                    populateEmotion();
                    break;
                default:
                    Log.d(TAG, "mHandler error");
                    break;
            }
        };
    };

    public static final String APPLY_AUTH_URL = "http://huodong.meltavex.com/common/player/submitInfo";
    /**
     * Static copies written by shareCard and read back by shareHandler when a share finishes, so
     * the follow-up bundle describes the card most recently shared by any instance.
     */
    private static String mDesc;
    private static String mHeadUrl;
    private static long mUid;

    /**
     * Opens for a result under request code 1. Only page uids open this class; any other uid opens
     * ProfileInfo2016Fragment with the same bundle keys.
     */
    public static void show(Context context, long uid, String specialId,
                            String name, EmotionModel emotionModel, String source) {
        Bundle b = new Bundle();
        b.putLong("uid", uid);
        b.putString("specialId", specialId);
        b.putString("name", name);
        b.putSerializable("emotionModel", emotionModel);
        b.putString("source", source);
        TerminalIAcitvity.showForResult(context,
                Methods.isPage(uid) ? ProfileInfoFragment.class
                        : ProfileInfo2016Fragment.class, b, 1);
    }

    /**
     * Same launch as above plus a school name under the sharedschool key, which overrides the
     * school row in populateSchool.
     */
    public static void show(Context context, long uid, String specialId,
                            String name, EmotionModel emotionModel, String source, String shareSchoolName) {
        Bundle b = new Bundle();
        b.putLong("uid", uid);
        b.putString("specialId", specialId);
        b.putString("name", name);
        b.putSerializable("emotionModel", emotionModel);
        b.putString("source", source);
        b.putString("sharedschool", shareSchoolName);
        TerminalIAcitvity.showForResult(context,
                Methods.isPage(uid) ? ProfileInfoFragment.class
                        : ProfileInfo2016Fragment.class, b, 1);
    }


    /**
     * Variant without a source; getBundle then reads a null source, which getInfo still places in
     * extraConfig.
     */
    public static void show(Context context, long uid, String specialId,
                            String name, EmotionModel emotionModel) {
        Bundle b = new Bundle();
        b.putLong("uid", uid);
        b.putString("specialId", specialId);
        b.putString("name", name);
        b.putSerializable("emotionModel", emotionModel);
        TerminalIAcitvity.showForResult(context,
                Methods.isPage(uid) ? ProfileInfoFragment.class
                        : ProfileInfo2016Fragment.class, b, 1);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mDataHelper = ProfileDataHelper.getInstance();

        mListEmptyUtil = new EmptyErrorView(getActivity());
        flag = Methods.fitApiLevel(Build.VERSION_CODES.HONEYCOMB);
        getBundle();
        registerReceivers();
    }

    /**
     * Wraps the inflated content in a new FrameLayout that also takes the progress bar. Pages
     * inflate the page stub; users inflate the own or other stub, and user widgets are found and
     * user listeners built only on that branch.
     */
    @Override
    protected View onCreateView(LayoutInflater inflater,
                                ViewGroup container, Bundle savedInstanceState) {

        frameLayout = new FrameLayout(getActivity());
        ViewGroup.LayoutParams param = new ViewGroup.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
        frameLayout.setLayoutParams(param);
        mScrollView = (FrameLayout) inflater.inflate(
                R.layout.vc_0_0_1_profile_info, null);

        if (isPage) {
            ViewStub stub = (ViewStub) mScrollView
                    .findViewById(R.id.info_page_layout);
            stub.inflate();
            findPagesViews(mScrollView, inflater);
        }
        else {
            ViewStub stu;
            if (isMe) {
                stu = (ViewStub) mScrollView
                        .findViewById(R.id.info_layout_me);
            } else {
                stu = (ViewStub) mScrollView
                        .findViewById(R.id.info_layout_other);
            }
            stu.inflate();
            // The scrollcontent container is made visible only on the user branch.
            mScrollView.findViewById(R.id.scrollcontent).setVisibility(View.VISIBLE);
            findUserViews(mScrollView, inflater);
            initUserListeners();
        }
        // These lookups run for both layouts; findViewById yields null for IDs the inflated stub
        // lacks, and only the user populate path touches the line and spacer views.
        mBirthLine = (ImageView) mScrollView.findViewById(R.id.birthcell_bottom_line);
        mGenderLine = (ImageView) mScrollView.findViewById(R.id.gendercell_bottom_line);
        mSchoolLine = (ImageView) mScrollView.findViewById(R.id.schoolcell_bottom_line);
        mWorkLine = (ImageView) mScrollView.findViewById(R.id.workcell_bottom_line);
        mHomeLine = (ImageView) mScrollView.findViewById(R.id.homecell_bottom_line);
        mCityLine = (ImageView) mScrollView.findViewById(R.id.citycell_bottom_line);
        spaceView = (ImageView) mScrollView.findViewById(R.id.citycell_bottom_view);
        spaceViewLine = (ImageView) mScrollView.findViewById(R.id.citycell_bottom_view_bottom_line);
        profile_without_permission_layout = mScrollView.findViewById(R.id.profile_without_permission_layout);
        shareCardTV = (DrawableCenterTextView) mScrollView.findViewById(R.id.share_card);
        shareCardLine = mScrollView.findViewById(R.id.share_card_line);
        // The share card view is wired for pages and users alike, so both layouts must contain
        // share_card.
        shareCardTV.setOnClickListener(shareCardListener);
        // Kept hidden until MSG_INIT_OVER renders the data, so empty rows are not seen while the
        // progress bar sits on the same frame.
        mScrollView.setVisibility(View.GONE);
        frameLayout.addView(mScrollView);
        initProgressBar(frameLayout);
        return frameLayout;
    }

    /**
     * Loading waits until the enter animation ends. The progress bar shows first, emotion is
     * fetched separately only when the launch bundle gave no emotion text, then the relation is
     * requested with this fragment as listener and getInfo sends the main requests.
     */
    @Override
    public void onEnterAnimationEnd(Animation animation) {
        //根据情感状态是否为空判断当前是否获取过情感状态
        showProgressBar();
        if (mEmotionModel == null || mEmotionModel.emotionStr == null) {
            //当前未获得过该用户的情感状态，重新获取
            mEmotionModel = new EmotionModel();
            // The fresh model is filled in place by parseEmotionState and drawn through
            // SET_EMOTION; a null or error response leaves it empty, so the row falls back to
            // setEmptyView.
            INetResponse getEmotionResponse = new INetResponse() {
                @Override
                public void response(INetRequest req, JsonValue res) {
                    JsonObject obj = (JsonObject) res;
                    if (obj == null) {
                        return;
                    }
                    if (Methods.noError(req, obj)) {
                        mEmotionModel.parseEmotionState(obj, mEmotionModel);
                        //设置情感状态
                        mHandler.sendEmptyMessage(SET_EMOTION);
                    }
                }
            };

            mDataHelper.getUserEmotionFromNet(uid, getEmotionResponse);
        }

        // Records the helper's data version at load start in this fragment's own field.
        tmpDataVersion = ProfileDataHelper.tmpDataVersion;
        mWatchHelper.getRelation();
        mWatchHelper.setListener(this);
        getInfo();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Reads launch arguments; a missing uid defaults to 0.
     */
    private void getBundle() {
        Bundle b = args;
        uid = b.getLong("uid", 0);
        specialId = b.getString("specialId");
        name = b.getString("name");
        isPage = Methods.isPage(uid);
        isMe = uid == Variables.user_id;
        // The watch helper is bound to this uid and the main privacy setting; onEnterAnimationEnd
        // asks it for the relation and getRightView routes button clicks to it.
        mWatchHelper = new ProfileWatchHelper(SettingManager.getInstance().getMainPrivacy(), getActivity(), uid);

        source = b.getString("source");

        shareSchoolName = b.getString("sharedschool");

        // Replaces the default empty EmotionModel only when one was passed, which lets
        // onEnterAnimationEnd see an existing emotionStr and skip its fetch.
        if (b.getSerializable("emotionModel") != null) {
            mEmotionModel = (EmotionModel) b.getSerializable("emotionModel");
        }
    }

    /**
     * Both receivers compare the intent's uid with model.uid, so broadcasts arriving before
     * loading match only if they carry the model's default uid.
     */
    private void registerReceivers() {
        mSignatureChangedReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent == null) {
                    return;
                }
                // Intents for another uid, or with no uid (read as -1), are ignored. Only the text
                // part of signatureInfo is replaced, then model.signInfo is rebuilt from it so
                // populateSignature parses the new text back out.
                long uid = intent.getLongExtra("uid", -1);
                String content = intent.getStringExtra("content");
                if (model == null || uid != model.uid) {
                    return;
                }
                if (signatureInfo == null) {
                    signatureInfo = new SignatureInfo();
                }
                signatureInfo.textSignature = content;
                if (model != null)
                    model.signInfo = signatureInfo.toString();

                if (mHandler != null) {
                    mHandler.sendEmptyMessage(SET_SIGNATURE);
                }
            }
        };
        // Registered on the hosting activity; onDestroy unregisters both receivers from the same
        // activity.
        getActivity().registerReceiver(mSignatureChangedReceiver,
                new IntentFilter("com.meltavex.android.mobile.profile.signature"));

        mNameChangedReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent == null) {
                    return;
                }
                // The new name goes straight into mNameView and the model; the SET_SIGNATURE
                // message that follows redraws only the signature row.
                long uid = intent.getLongExtra("uid", -1);
                String content = intent.getStringExtra("changeName");
                if (model == null || uid != model.uid) {
                    return;
                }
                if (model != null)
                    model.user_name = content;
                if (mNameView != null) {
                    mNameView.setText(content);
                }

                if (mHandler != null) {
                    mHandler.sendEmptyMessage(SET_SIGNATURE);
                }
            }
        };
        getActivity().registerReceiver(mNameChangedReceiver,
                new IntentFilter("com.meltavex.android.mobile.profile.info.name"));
    }

    /**
     * Both page lists get the same header layout with a fixed title; the two adapters differ only
     * by the number passed in and get their data in populatePageView.
     */
    private void findPagesViews(View view, LayoutInflater inflater) {
        pageDescContent = (TextView) view.findViewById(R.id.pagedesc);
        pageDescLayout = (ViewGroup) view.findViewById(R.id.desclayout);
        pageInfoList = (InScrollListView) view.findViewById(R.id.pageinfolist);
        pageInfoHeader = inflater
                .inflate(R.layout.vc_0_0_1_list_header_1, null);
        pageInfoList.addHeaderView(pageInfoHeader);
        pageInfoTitle = (TextView) pageInfoHeader.findViewById(R.id.left_title);
        pageInfoEmpty = (TextView) pageInfoHeader.findViewById(R.id.empty);
        pageInfoTitle.setText("基本信息");
        pageInfoAdapter = new SectionInfoAdapter(getActivity(),
                5, isMe);
        pageInfoList.setAdapter(pageInfoAdapter);
        pageDetailList = (InScrollListView) view.findViewById(R.id.pagedetail);
        pageDetailHeader = inflater.inflate(R.layout.vc_0_0_1_list_header_1,
                null);
        pageDetailList.addHeaderView(pageDetailHeader);
        pageDetailTitle = (TextView) pageDetailHeader
                .findViewById(R.id.left_title);
        pageDetailEmpty = (TextView) pageDetailHeader.findViewById(R.id.empty);
        pageDetailTitle.setText("详细信息");
        pageDetailAdapter = new SectionInfoAdapter(getActivity(),
                6, isMe);
        pageDetailList.setAdapter(pageDetailAdapter);
    }


    /**
     * Looks up every user row, its tip text and indicator. The authentication row is looked up
     * only for the owner and the common-follow block only for others, so those fields stay null in
     * the other case.
     */
    private void findUserViews(FrameLayout view, LayoutInflater inflater) {
        mIdLayout = (RelativeLayout) view.findViewById(R.id.idcell);
        mIdView = (TextView) view.findViewById(R.id.idview);
        mIdTipView = (TextView) view.findViewById(R.id.idtip);
        mIdIndicator = (ImageView) view.findViewById(R.id.id_indicator);

        // Shows the custom specialId when present, otherwise the numeric uid; for example uid 123
        // with no specialId shows 123.
        String uidStr = TextUtils.isEmpty(specialId) ? String.valueOf(uid) : specialId;
        mIdView.setText(uidStr);

        if (isMe) {
            mAuthenticationLayout = (RelativeLayout) view.findViewById(R.id.authentication_cell);
            mAuthenticationView = (TextView) view.findViewById(R.id.authentication_status);
            mAuthenticationTipView = (TextView) view.findViewById(R.id.authentication_tip);
        }
        // The tip appears only on the own profile without a custom ID; otherwise it is hidden and
        // the ID text gets a 26dp right margin instead.
        if (isMe && TextUtils.isEmpty(specialId)) { // 当前为自己，并且没有自定义ID
            mIdTipView.setVisibility(View.VISIBLE);
        } else {
            mIdTipView.setVisibility(View.GONE);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mIdView.getLayoutParams();
            params.setMargins(0, 0, Methods.computePixelsWithDensity(26), 0);
            mIdView.setLayoutParams(params);
        }
        mNameLayout = (RelativeLayout) view.findViewById(R.id.namecell);
        mNameView = (TextView) view.findViewById(R.id.nameview);
        nameIndicator = (ImageView) view.findViewById(R.id.name_indicator);
        mNameView.setText(name);
        // Other viewers get no edit arrow on the name.
        if (!isMe) {
            nameIndicator.setVisibility(View.GONE);
        }


        mBirthLayout = (RelativeLayout) view.findViewById(R.id.birthcell);
        mBirthView = (TextView) view.findViewById(R.id.birthview);
        mBirthTipView = (TextView) view.findViewById(R.id.birthtip);
        mGenderLayout = (RelativeLayout) view.findViewById(R.id.gendercell);
        mGenderView = (TextView) view.findViewById(R.id.genderview);
        mGenderTipView = (TextView) view.findViewById(R.id.gendertip);
        mEmotionLayout = (RelativeLayout) view.findViewById(R.id.emotioncell);
        mEmotionView = (TextView) view.findViewById(R.id.emotionview);
        mEmotionTipView = (TextView) view.findViewById(R.id.emotiontip);
        mSchoolLayout = (RelativeLayout) view.findViewById(R.id.schoolcell);
        mSchoolView = (TextView) view.findViewById(R.id.schoolview);
        mSchoolTipView = (TextView) view.findViewById(R.id.schooltip);
        mWorkLayout = (RelativeLayout) view.findViewById(R.id.workcell);
        mWorkView = (TextView) view.findViewById(R.id.workview);
        mWorkTipView = (TextView) view.findViewById(R.id.worktip);
        mHomeLayout = (RelativeLayout) view.findViewById(R.id.homecell);
        mHomeView = (TextView) view.findViewById(R.id.homeview);
        mHomeTipView = (TextView) view.findViewById(R.id.hometip);
        mCityLayout = (RelativeLayout) view.findViewById(R.id.citycell);
        mCityView = (TextView) view.findViewById(R.id.cityview);
        mCityTipView = (TextView) view.findViewById(R.id.citytip);
        mSigLayout = (RelativeLayout) view.findViewById(R.id.sigcell);
        mSigView = (TextView) view.findViewById(R.id.sigview);
        mSigTipView = (TextView) view.findViewById(R.id.sigtip);
        mSigLine = (ImageView) view.findViewById(R.id.line_below_sig);
        mHotDescription = (TextView) view.findViewById(R.id.hot_identify);
        mHotIcon = (TextView) view.findViewById(R.id.hot_identify_icon);
        profile_info_birth_line = view.findViewById(R.id.profile_info_birth_line);
        mHotBottomLine = view.findViewById(R.id.hot_identify_bottom_line);
        mUidDivider = view.findViewById(R.id.uid_divider);
        //共同关注列表
        if (!isMe) {//自己的档案不包含共同关注
            profile_info_friends_focus_him_layout = (LinearLayout) view.findViewById(R.id.profile_info_friends_focus_him);//共同关注layout
            profile_info_friends_focus_him_bottom_line = view.findViewById(R.id.profile_focus_friends_line);//共同关注底部横线
        }
        mProfileNameLayout = (LinearLayout) view.findViewById(R.id.profile_name_layout);
        profile_friends_focus_him_count = (TextView) view.findViewById(R.id.profile_friends_focus_him_count);
        commonPubsViwe.add((DiscoverContentHeadView) view.findViewById(R.id.profile_focus_friends_one));
        commonPubsViwe.add((DiscoverContentHeadView) view.findViewById(R.id.profile_focus_friends_two));
        commonPubsViwe.add((DiscoverContentHeadView) view.findViewById(R.id.profile_focus_friends_three));

        mHotLayout = (LinearLayout) view.findViewById(R.id.hot_identify_layout);

        profile_2015_gender_birthday_layout = (LinearLayout) view.findViewById(R.id.profile_2015_gender_birthday_layout);
        profile_2015_male = (ImageView) view.findViewById(R.id.profile_2015_male);
        profile_2015_birthday_and_constellation_textView = (TextView) view.findViewById(R.id.profile_2015_birthday_and_constellation_textView);

        mBirthIndicator = (ImageView) view.findViewById(R.id.birth_indicator);
        mGenderIndicator = (ImageView) view.findViewById(R.id.gender_indicator);
        mEmotionIndicator = (ImageView) view.findViewById(R.id.emotion_indicator);
        mHomeIndicator = (ImageView) view.findViewById(R.id.home_indicator);
        mCityIndicator = (ImageView) view.findViewById(R.id.city_indicator);
        mSigIndicator = (ImageView) view.findViewById(R.id.sig_indicator);


        // Other users' rows show no edit arrows; the ID arrow is removed from layout with GONE,
        // while the others keep their space with INVISIBLE so the values stay aligned.
        if (!isMe) {
            mIdIndicator.setVisibility(View.GONE);
            mGenderIndicator.setVisibility(View.INVISIBLE);
            mEmotionIndicator.setVisibility(View.INVISIBLE);
            mBirthIndicator.setVisibility(View.INVISIBLE);
            mHomeIndicator.setVisibility(View.INVISIBLE);
            mCityIndicator.setVisibility(View.INVISIBLE);
            mSigIndicator.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * Builds the row click handlers, which populateListener attaches after loading. Name,
     * signature, work and school open editor fragments for a result; gender, emotion, birthday,
     * hometown and residence open dialogs that change only the before* copies and row text.
     */
    private void initUserListeners() {
        mEditNameListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (model == null) {
                    return;
                }
                Bundle b = new Bundle();
                b.putLong("uid", model.uid);
                b.putString("name", mNameView.getText().toString());
                // Only the owner reaches the name editor; it gets the whole model plus the current
                // name, and its result is matched on CHANGE_NAME_REQUEST_CODE.
                if (isMe) {
                    b.putSerializable("model", model);
                    TerminalIAcitvity.showForResult(getActivity(), ProfileNameChangeFragment.class, b, ProfileNameChangeFragment.CHANGE_NAME_REQUEST_CODE);
                }
            }
        };

        if (isMe) {
            // Created only for the owner, matching populateListener, which attaches it only then.
            // A user with either verification flag is sent to the auth info page with the
            // description; others go to the apply page in the web view.
            mAuthenticationListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                /*
                 *  未认证时进入申请认证页面 -- 如果当前用户已经认证，那么直接将用户导入到认证信息的显示页面
                 */
                    if (model.is_zhibo_icon_flag || model.hasHotIdentification) {
                        if (model == null) {
                            return;
                        }
                        Bundle b = new Bundle();
                        b.putLong("uid", model.uid);
                        b.putString("auth_info", model.hotIdentificationDescription);
                        TerminalIAcitvity.show(getActivity(), ProfileAuthInfoFragment.class, b);
                        return;
                    }

                    // 跳转到申请认证界面
                    InnerWebViewFragment.show(getActivity(), APPLY_AUTH_URL);
                }
            };
        }

        mEditSigListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (model == null) {
                    return;
                }
                Bundle b = new Bundle();
                b.putLong("uid", model.uid);
                // Passes the current signature text to the editor under request code 722;
                // signature changes reach this page through mSignatureChangedReceiver.
                b.putString("textsig", signatureInfo.textSignature);
                if (isMe) {
                    TerminalIAcitvity.showForResult(getActivity(), ProfileSignatureEditFragment.class, b, 722);
                }
            }
        };
        mWorkListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 工作
                Bundle bundle = new Bundle();
                // Opens the work editor with the whole model under request code 2, which
                // onActivityResult matches to take back the new workInfo.
                bundle.putSerializable("model", model);
                TerminalIAcitvity.showForResult(getActivity(), EditWorkFragment.class,
                        bundle, 2);
            }
        };
        mSchoolListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 学校
                Bundle bundle = new Bundle();
                bundle.putSerializable("model", model);
                // schoolInfo holds whatever populateSchool last parsed and can still be null, for
                // example when shareSchoolName made it skip parsing; request code 3 is matched on
                // return.
                bundle.putSerializable("schoolInfo", schoolInfo);
                TerminalIAcitvity.showForResult(getActivity(), EditSchoolFragment.class,
                        bundle, 3);
            }
        };

        mGenderListener = new View.OnClickListener() {
            @SuppressLint("NewApi")
            @Override
            public void onClick(View v) {
                if (isMe) {
                    // Items are male then female, while model.gender uses 1 for male and 0 for
                    // female, so XOR with 1 maps the stored value to the item index: gender 1
                    // gives index 0 and gender 0 gives index 1.
                    String[] items = {"男", "女"};
                    int index = beforeGender ^ 1;
                    AlertDialog.Builder builder = null;
                    if (flag) {
                        builder = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_LIGHT);
                    } else {
                        builder = new AlertDialog.Builder(getActivity());
                    }
                    builder.setTitle("性别").setSingleChoiceItems(items, index, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The choice is applied at once to the row and beforeGender; nothing
                            // is sent until updateUserInfo runs on exit.
                            updateGender(which);
                            dialog.dismiss();
                        }
                    });
                    AlertDialog dialog = builder.create();
                    dialog.show();
                }
            }
        };

        mEmotionListener = new View.OnClickListener() {
            @SuppressLint("NewApi")
            @Override
            public void onClick(View v) {
                if (isMe) {
                    // EmotionModel.emotionTypes and emotionItems are parallel arrays; the loop
                    // finds the position of beforeEmotion, and with a null model the first item is
                    // preselected.
                    int index = 0;
                    if (mEmotionModel != null) {
                        //遍历找出当前情感状态在选项中的位置，找不到时不选中任何一项
                        while (index < EmotionModel.emotionTypes.length
                                && beforeEmotion != EmotionModel.emotionTypes[index]) {
                            index++;
                        }
                    }

                    android.app.AlertDialog.Builder builder = null;
                    if (flag) {
                        builder = new android.app.AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_LIGHT);
                    } else {
                        builder = new android.app.AlertDialog.Builder(getActivity());
                    }
                    builder.setTitle("情感状态").setSingleChoiceItems(EmotionModel.emotionItems, index, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The chosen position maps through the same parallel arrays in
                            // updateEmotion; the server change waits for updateUserInfo.
                            updateEmotion(which);
                            dialog.dismiss();
                        }
                    });
                    android.app.AlertDialog dialog = builder.create();
                    dialog.show();
                }
            }
        };

        mBirthListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (isMe) {
                    // birthPicker, homeDialog and cityDialog are built by initOther, which runs in
                    // the same populateViews pass that attaches these listeners.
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
        mCityListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (isMe) {
                    cityDialog.show();
                }
            }
        };

        // Opens the relation list for the loaded user's uid rather than the launch uid.
        mFriendListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                MyRelationListFragment.show(getActivity(), model.uid);
            }
        };
    }

    /**
     * Part of the batched getInfo requests; all work moves to the UI thread before views are
     * touched. The owner's response is cached under the uid and applied; another user's is applied
     * only if hasRight and model.isShowEmotion hold at the moment this callback runs.
     */
    private INetResponse emotionResponse = new INetResponse() {

        @Override
        public void response(INetRequest req, final JsonValue res) {
            runOnUiThread(new Runnable() {
                public void run() {
                    JsonObject obj = (JsonObject) res;

                    if (Methods.noError(req, obj)) {

                        if (isMe) {

                            JasonFileUtil.saveJasonIntoCache(JasonFileUtil.JASONCACHETYPE.PROFILE_EMOTION, String.valueOf(model.uid), obj);

                            mEmotionModel.parseEmotionState(obj, mEmotionModel);

                            populateEmotion();
                        } else if (hasRight && model.isShowEmotion) {
                            //非本人时,有权限查看也能得到情感状态

                            mEmotionModel.parseEmotionState(obj, mEmotionModel);
                            populateEmotion();
                        }
                    } else {
                        // A server error shows its error_msg as a toast; a null response shows
                        // nothing.
                        if (obj != null) {
                            Methods.showToast(obj.getString("error_msg"), false);
                        }
                    }
                }
            });
        }
    };

    /**
     * Parses the common-follow list and hands it to showCommonPubs together with the total count;
     * a null response, an error, a missing list or an empty list leave the block hidden.
     */
    private INetResponse commonPubsResponse = new INetResponse() {

        @Override
        public void response(INetRequest req, final JsonValue res) {
            JsonObject obj = (JsonObject) res;
            if (obj == null) {
                return;
            }
            if (Methods.noError(req, obj)) {
                JsonArray list = obj.getJsonArray("commonPublisherList");
                int totalCount = (int) obj.getNum("count");//你们共同关注的人的总数量
                if (list == null ) {
                    return;
                }
                final int size = list.size();
                if (size == 0) {
                    return;
                }
                commonDatas.clear();
                // The array is sized to the list, so copyInto fills every slot before parsing.
                JsonObject[] objPics = new JsonObject[size];
                list.copyInto(objPics);

                // Entries that fail to parse are skipped without counting toward the cap; with
                // five entries where the second is invalid, entries one, three and four are kept.
                for (JsonObject json : objPics) {
                    CommonPubsMode mode = CommonPubsMode.parseData(json);
                    if (mode != null) {
                        commonDatas.add(mode);
                    }

                    if (commonDatas.size() >= 3) {//默认只显示三个
                        break;
                    }
                }
                showCommonPubs(totalCount);
            }
        }
    };

    /**
     * Grants the right only for a has_right value of exactly 99; any other value in a good
     * response sets it false, and an error response leaves it unchanged.
     */
    private INetResponse basicConfig = new INetResponse() {
        @Override
        public void response(INetRequest request, JsonValue response) {
            if (response instanceof JsonObject) {
                JsonObject resJo = (JsonObject) response;
                if (Methods.noError(request, resJo, false)) {
                    hasRight = resJo.getNum("has_right") == 99;
                }
            }
        }
    };

    /**
     * Skipped for the owner and when nothing parsed. Otherwise it shows the common-follow block
     * with its line and total count and makes the block open the full CommonPubsFragment list for
     * this uid.
     */
    public void showCommonPubs(final int totalCount) {
        if (isMe) return; //自己查看自己并不需要
        if (commonDatas == null) return;
        if (commonDatas.size() == 0) return;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                profile_info_birth_line.setVisibility(View.VISIBLE);
                profile_info_friends_focus_him_layout.setVisibility(View.VISIBLE);//关注的View显示
                profile_info_friends_focus_him_bottom_line.setVisibility(View.VISIBLE);

                profile_friends_focus_him_count.setText(String.valueOf(totalCount));
                profile_info_friends_focus_him_layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        OpLog.For("Dd").lp("Aa").submit();
                        Bundle args = new Bundle();
                        args.putLong("uid", uid);
                        CommonPubsFragment.show(
                                getActivity(),
                                args);
                    }
                });

                // Slots fill in order: with two entries heads one and two show and head three is
                // hidden. The icon prefers isZhiBo over isHotIdentity, and neither flag gives no
                // icon.
                for (int i = 0; i < commonPubsViwe.size(); i++) {
                    if (i < commonDatas.size()) {
                        commonPubsViwe.get(i).setVisibility(View.VISIBLE);
                        CommonPubsMode data = commonDatas.get(i);
                        commonPubsViwe.get(i).setNormaData(
                                Methods.computePixelsWithDensity(30), 0, 0, 0, 0);
                        DiscoverContentHeadView.HeadIconType iconType =
                                DiscoverContentHeadView.HeadIconType.NO_ICON;
                        if (data.isZhiBo) {
                            iconType = DiscoverContentHeadView.HeadIconType.ZHUBO_IDENTIFY_ICON;
                        } else if (data.isHotIdentity) {
                            iconType = DiscoverContentHeadView.HeadIconType.HOT_IDENTIFY_ICON;
                        }
                        commonPubsViwe.get(i).setItem(
                                data, null, true, data.headUrl, null, null, iconType);
                    } else {
                        commonPubsViwe.get(i).setVisibility(View.GONE);
                    }
                }
            }
        });

    }

    /**
     * One shared callback parses the result; success posts MSG_INIT_OVER and failure posts
     * MSG_ERROR with the response, so both outcomes reach the views through mHandler.
     */
    private void getInfo() {

        INetResponse response = new INetResponse() {

            @Override
            public void response(INetRequest req, final JsonValue res) {
                JsonObject obj = (JsonObject) res;
                if (obj == null) {
                    return;
                }
                if (Methods.noError(req, obj)) {
                    // The parsed model replaces the field; for the owner it is also stored in the
                    // data helper for other screens.
                    model = mDataHelper.parseInfo(isPage, obj);
                    if (isMe) {
                        mDataHelper.setModel(getActivity(), model);
                    }
                    mHandler.sendEmptyMessage(MSG_INIT_OVER);

                } else {
                    Message msg = new Message();
                    msg.what = MSG_ERROR;
                    msg.obj = obj;
                    mHandler.sendMessage(msg);
                }
            }
        };
        // Pages make a single request; users batch it with extra requests that fill the emotion,
        // right and common-follow state.
        if (isPage) {
            mDataHelper.getPageInfoFromNet(uid, response);
        } else {
            JsonObject extraConfig = new JsonObject();
            extraConfig.put("source", source);

            // The owner needs only profile and emotion; other users also need the right check and
            // the common-follow list, which the emotion and render logic read.
            if (isMe) {
                //本人情况下，接口正常返回情感状态
                ServiceProvider.batchRun(ServiceProvider.profileGetInfo(
                        uid, (long) -285223714, response, true,
                        1, extraConfig), ServiceProvider.getEmotionState(emotionResponse, uid, true));
            } else {
                //他人需要同时获取是否有资料查看权限、共同关注、资料和情感状态
                ServiceProvider
                        .batchRun(ServiceProvider.getBasicConfig(uid, basicConfig, true),
                                ServiceProvider.getCommonPubs(commonPubsResponse, uid, true),
                                ServiceProvider.profileGetInfo(uid,
                                        (long) -285223714, response, true,
                                        1, extraConfig),
                                ServiceProvider.getEmotionState(emotionResponse, uid, true));
            }
        }
    }

    /**
     * Reveals the content and fills either the page sections or every user row. For users the row
     * fillers come first because populateGender, populateEmotion and populateCity seed state that
     * initOther and the dialogs then read.
     */
    @SuppressWarnings("deprecation")
    private void populateViews() {
        if (model == null) {
            return;
        }
        if (isPage) {
            mScrollView.setVisibility(View.VISIBLE);
            populatePageView();
        } else {
            mScrollView.setVisibility(View.VISIBLE);

            // A specific_id from the server replaces the launch specialId, so the tip decision
            // below uses the newest value.
            String uidStr = TextUtils.isEmpty(model.specific_id) ? String.valueOf(uid) : model.specific_id;
            if (!TextUtils.isEmpty(model.specific_id)) {
                specialId = model.specific_id;
            }
            mIdView.setText(uidStr);
            if (isMe && TextUtils.isEmpty(specialId)){ //当前为自己，并且没有自定义ID时显示提示
               mIdTipView.setVisibility(View.VISIBLE);
             } else {
               mIdTipView.setVisibility(View.GONE);
               RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mIdView.getLayoutParams();
               params.setMargins(0,0, Methods.computePixelsWithDensity(26),0);
               mIdView.setLayoutParams(params);
            }
            mNameView.setText(model.user_name);
            // populateCity must stay ahead of initOther, which copies the regionInfo fields that
            // populateCity parses.
            populateSignature();
            populateWork();
            populateSchool();
            populateGender();
            populateEmotion();
            populateBirth();
            populateHome();
            populateCity();
            poplateHotIdentity();
            populateListener();
            if (isMe) {
                // The authentication widgets exist only on the owner layout, hence the isMe guard.
                populateAuthInfo();
            }

            initOther();

            if (isMe) {
                // The name row is shown only on the own profile.
                mProfileNameLayout.setVisibility(View.VISIBLE);
            } else {
                mProfileNameLayout.setVisibility(View.GONE);
            }
            // 无权限查看时显示该页面的隐私设置说明
            if (isMe || hasRight || mRelationStatus == RelationStatus.DOUBLE_WATCH) {
                // The no-permission notice is hidden for the owner, for a granted right or for
                // mutual follow; otherwise it shows and the bottom spacer and its line are hidden.
                profile_without_permission_layout.setVisibility(View.GONE);
            } else {
                profile_without_permission_layout.setVisibility(View.VISIBLE);
                spaceViewLine.setVisibility(View.GONE);
                spaceView.setVisibility(View.GONE);

            }

        }
    }

    /**
     * Fills the two page sections from model text; an empty field leaves that section with its
     * empty label showing.
     */
    private void populatePageView() {
        if (model == null) {
            return;
        }
        if (!TextUtils.isEmpty(model.pageBasicInfo)) {
            // Converts the stored basic info text into display entries through ListDataUtil.
            ArrayList<String> list = ListDataUtil.getPageInfoData(model.pageBasicInfo);
            //添加页面类型条目
            if (!TextUtils.isEmpty(model.pageType)) {
                // Adds a type entry at the front only when no entry already contains one; with
                // pageType X and no such entry the list gains an entry reading the type label plus
                // X at index 0.
                boolean isContains = false;
                for (String item : list) {
                    if (item.indexOf("类型:") >= 0) {
                        isContains = true;
                        break;
                    }
                }
                if (!isContains) {
                    list.add(0, "类型:" + model.pageType);
                }
            }
            // The empty label is hidden only for a non-empty list, though the adapter gets the
            // list either way.
            if (list.size() > 0) {
                pageInfoEmpty.setVisibility(View.GONE);
            }
            pageInfoAdapter.setPageBasePairs(list);
        }
        if (!TextUtils.isEmpty(model.pageDesc)) {
            pageDescContent.setText(model.pageDesc);
        }
        if (!TextUtils.isEmpty(model.pageDetailInfo)) {
            ArrayList<String> list = ListDataUtil.getPageInfoData(model.pageDetailInfo);
            if (list.size() > 0) {
                pageDetailEmpty.setVisibility(View.GONE);
            }
            pageDetailAdapter.setPageDetailPairs(list);
        }
    }

    private LinearLayout mHotLayout;
    private TextView mHotIcon;


    /**
     * Shared by populateSignature, which parses into it, the signature receiver, which rewrites
     * its text, and the signature editor, which reads its text.
     */
    SignatureInfo signatureInfo = new SignatureInfo();


    /**
     * Parses model.signInfo and shows its text part. Missing or empty text falls back to
     * setEmptyView; when every text field is also empty the signature line and bottom spacer are
     * hidden too.
     */
    private void populateSignature() {

        if (!TextUtils.isEmpty(model.signInfo)) {
            signatureInfo.parseStr(model.signInfo);
            if (!TextUtils.isEmpty(signatureInfo.textSignature)) {
                mSigView.setText(signatureInfo.textSignature.toString());
                // Short signatures of up to 17 characters sit right-aligned beside the label;
                // longer ones use top gravity only so they wrap from the left, e.g. 10 characters
                // align right and 20 do not.
                if (signatureInfo.textSignature.length() <= 17) {
                    mSigView.setGravity(Gravity.RIGHT | Gravity.TOP);
                } else {
                    mSigView.setGravity(Gravity.TOP);
                }
                mSigTipView.setText("");
            } else {
                setEmptyView(mSigView, mSigTipView, mSigLayout, mSigLine);
            }

        } else {
            setEmptyView(mSigView, mSigTipView, mSigLayout, mSigLine);
            // signInfo is already empty in this branch, so the remaining checks decide whether any
            // other detail row has content.
            if (TextUtils.isEmpty(model.schoolInfo) && TextUtils.isEmpty(model.workInfo)
                    && TextUtils.isEmpty(model.homeProvince) && TextUtils.isEmpty(model.homeCity)
                    && TextUtils.isEmpty(model.signInfo)) {
                mSigLine.setVisibility(View.GONE);
                spaceView.setVisibility(View.GONE);
                spaceViewLine.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Shows the first company, shortened by Profile2015Util, and hides the tip; empty text or an
     * empty parsed list shows the tip and falls back to setEmptyView.
     */
    private void populateWork() {
        if (!TextUtils.isEmpty(model.workInfo)) {
            workInfo = new WorkInfo();
            workInfo.parseString(model.workInfo);
            if (workInfo != null && workInfo.list.size() > 0) {
                mWorkView.setText(Profile2015Util.getEllipsizeTenStr(workInfo.list.get(0).company));
                mWorkTipView.setVisibility(View.GONE);
            } else {
                mWorkTipView.setVisibility(View.VISIBLE);
                setEmptyView(mWorkView, mWorkTipView, mWorkLayout, mWorkLine);
            }
        } else {
            mWorkTipView.setVisibility(View.VISIBLE);
            setEmptyView(mWorkView, mWorkTipView, mWorkLayout, mWorkLine);
        }
    }

    /**
     * A shared school name takes priority and returns early; otherwise the first parsed school
     * name is shown, shortened by Profile2015Util, or setEmptyView is used when there is none.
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
            } else {
                setEmptyView(mSchoolView, mSchoolTipView, mSchoolLayout, mSchoolLine);
            }
        }
    }

    private ImageView mCompanyIndiactor;

    /**
     * Seeds beforeGender from the model so dataEqualsOld reports no change until the dialog picks
     * another value; any value other than 0 or 1 counts as empty.
     */
    private void populateGender() {
        beforeGender = model.gender;
        if (model.gender == 0) {
            mGenderView.setText("女");
        } else if (model.gender == 1) {
            mGenderView.setText("男");
        } else {
            setEmptyView(mGenderView, mGenderTipView, mGenderLayout, mGenderLine);
        }

    }

    /**
     * mEmotionView exists only on the user layouts, so a SET_EMOTION arriving for a page returns
     * here.
     */
    private void populateEmotion() {

        if (mEmotionView == null) {
            return;
        }

        if (mEmotionModel != null) {
            if (!TextUtils.isEmpty(mEmotionModel.emotionStr)) {
                mEmotionView.setText(mEmotionModel.emotionStr);
                // beforeEmotion is seeded only when emotion text exists; otherwise it stays -1,
                // which updateUserInfo treats as no emotion change.
                beforeEmotion = mEmotionModel.loveType;
                mEmotionTipView.setVisibility(View.GONE);
            } else {
                setEmptyView(mEmotionView, mEmotionTipView, mEmotionLayout, null);
            }
        } else {
            setEmptyView(mEmotionView, mEmotionTipView, mEmotionLayout, null);
        }
    }

    /**
     * Resets the verification block, the gender-birthday line and the ID divider on each call,
     * then shows verification only for other users who have it. The owner returns before the
     * gender and birthday line, which is meant for other viewers.
     */
    private void poplateHotIdentity() {
        mHotLayout.setVisibility(View.GONE);
        mHotBottomLine.setVisibility(View.GONE);
        profile_2015_gender_birthday_layout.setVisibility(View.GONE);
        mUidDivider.setVisibility(View.VISIBLE);
        if (model.hasHotIdentification && !isMe) {
            mHotLayout.setVisibility(View.VISIBLE);
            mHotBottomLine.setVisibility(View.VISIBLE);
            if (model.is_zhibo_icon_flag) {
                mHotIcon.setBackgroundResource(R.drawable.set_renzheng_icon_vj_selected2);
            } else if (model.hasHotIdentification) {
                mHotIcon.setBackgroundResource(R.drawable.set_renzheng_icon_s_selected2);
            }
            // A blank or all-space description hides the description together with its bottom line
            // and the ID divider.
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
        if (profile_2015_gender_birthday_layout != null) {
            profile_2015_gender_birthday_layout.setVisibility(View.VISIBLE);
            //他人显示性别和星座
            if (model.gender == 1) {
                profile_2015_male.setVisibility(View.VISIBLE);
                profile_2015_male.setImageResource(R.drawable.profile_2015_male_icon);
            } else if (model.gender == 0) {
                profile_2015_male.setVisibility(View.VISIBLE);
                profile_2015_male.setImageResource(R.drawable.profile_2015_female_icon);
            } else {
                profile_2015_male.setVisibility(View.GONE);
            }
            //显示出生年月
            if (TextUtils.isEmpty(model.birthday)) {
                // No birthday text hides the whole gender and birthday line, gender icon included.
                profile_2015_gender_birthday_layout.setVisibility(View.GONE);
            } else {
                //显示 年-月-日   星座 的形式
                StringBuilder sb = new StringBuilder();
                // Zero parts are skipped; 1990, 5, 12 gives 1990-5-12, a month and day alone give
                // 5-12, and the constellation follows after three spaces.
                if (model.birthYear != 0)
                    sb.append(model.birthYear).append("-");
                if (model.birthMonth != 0)
                    sb.append(model.birthMonth).append("-");
                if (model.birthDay != 0)
                    sb.append(model.birthDay);
                if (!TextUtils.isEmpty(sb.toString())){

                    // The constellation comes from month and day only; the year does not affect
                    // it.
                    String constellObj = Profile2015Util.getConstellation(model.birthMonth, model.birthDay);
                    sb = sb.append("   ").append(constellObj);
                    profile_2015_birthday_and_constellation_textView.setText(sb.toString());
                    profile_2015_birthday_and_constellation_textView.setVisibility(View.VISIBLE);
                }else {
                    profile_2015_birthday_and_constellation_textView.setVisibility(View.GONE);
                }
            }
        }
    }


    /**
     * Shows the birthday as year, month and day with Chinese unit characters. Out-of-range month
     * or day marks invalidateBirth, which makes initOther open the picker on a fixed default date.
     */
    private void populateBirth() {
        if (TextUtils.isEmpty(model.birthday)) {
            setEmptyView(mBirthView, mBirthTipView, mBirthLayout, mBirthLine);
        } else {

            Calendar calendar = Calendar.getInstance();


            // Rejects month outside 1 to 12 or day outside 1 to 31; a month and day pair such as 2
            // and 31 still passes this check.
            if (model.birthMonth <= 0 || model.birthMonth > 12 || model.birthDay <= 0 || model.birthDay > 31) {
                invalidateBirth = true;
                setEmptyView(mBirthView, mBirthTipView, mBirthLayout, mBirthLine);
                return;
            }
            // A year before 1900 or after the current year is left out, e.g. year 0 with May 12
            // shows only the month and day.
            if (model.birthYear < 1900 || model.birthYear > calendar.get(Calendar.YEAR)) {
                mBirthView.setText(model.birthMonth + "月" + model.birthDay + "日");
            } else {
                mBirthView.setText(model.birthYear + "年" + model.birthMonth + "月" + model.birthDay + "日");
            }

        }
    }

    /**
     * Joins province and city with no separator and skips null parts; province A with a null city
     * shows A. The result is trimmed before display.
     */
    private void populateHome() {
        String homePlace = "";
        if (model.homeProvince != null) {
            homePlace = model.homeProvince;
        }

        if (model.homeCity != null) {
            homePlace = homePlace + model.homeCity;
        }
        if (TextUtils.isEmpty(homePlace)) {
            setEmptyView(mHomeView, mHomeTipView, mHomeLayout, mHomeLine);
        } else {
            mHomeView.setText(homePlace.trim());
        }
    }

    /**
     * Filled by populateCity from model.regionInfo, then read by initOther and rewritten on a
     * successful save.
     */
    RegionInfo regionInfo = new RegionInfo();

    /**
     * Shows the parsed provinceCity value. An empty value hides the row together with its line for
     * other viewers, while absent regionInfo text leaves the line alone.
     */
    private void populateCity() {
        if (!TextUtils.isEmpty(model.regionInfo)) {
            regionInfo.parseStr(model.regionInfo);
            String cityStr = regionInfo.provinceCity;
            if (!TextUtils.isEmpty(cityStr)) {
                mCityView.setText(cityStr);
            } else {
                setEmptyView(mCityView, mCityTipView, mCityLayout, mCityLine);
            }
        } else {
            setEmptyView(mCityView, mCityTipView, mCityLayout, null);
        }
    }

    /**
     * Horizontal padding and right margin for the watch button, 10dp converted to pixels once per
     * instance.
     */
    int margin = Methods.computePixelsWithDensity(10);

    /**
     * Unverified owners see grey text and the apply label; verified ones get the matching badge
     * background, dark text and their description as the tip.
     */
    private void populateAuthInfo() {
        if (!model.is_zhibo_icon_flag && !model.hasHotIdentification) { // 当前用户没有认证
            mAuthenticationView.setTextColor(Color.parseColor("#a0a0a0"));
            mAuthenticationTipView.setText("申请认证");
            mAuthenticationTipView.setTextColor(Color.parseColor("#a0a0a0"));
        } else {
            if (model.is_zhibo_icon_flag)
                mAuthenticationView.setBackgroundResource(R.drawable.set_renzheng_icon_vj_selected2);
            else if (model.hasHotIdentification)
                mAuthenticationView.setBackgroundResource(R.drawable.set_renzheng_icon_s_selected2);
            mAuthenticationView.setTextColor(Color.parseColor("#282828"));
            mAuthenticationTipView.setText(model.hotIdentificationDescription);
            mAuthenticationTipView.setTextColor(Color.parseColor("#282828"));
        }
    }

    private TextView mWatchTV;
    /**
     * Starts as NO_WATCH and is replaced through updateWatchTv; populateViews also reads it to
     * decide the no-permission notice.
     */
    public RelationStatus mRelationStatus = RelationStatus.NO_WATCH;

    /**
     * Builds the title-bar watch button; clicks go to mWatchHelper, whose result comes back
     * through updateWatchTv.
     */
    @Override
    public View getRightView(Context context, ViewGroup container) {
        mWatchTV = new TextView(getActivity());
        mWatchTV.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        mWatchTV.setGravity(Gravity.CENTER);
        int height = getResources().getDimensionPixelSize(R.dimen.list_relation_height);
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, height);
        textParams.rightMargin = margin;
        mWatchTV.setPadding(margin, 0, margin, 0);
        mWatchTV.setLayoutParams(textParams);
        mWatchTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                mWatchHelper.onClickWatch();
            }
        });
        return mWatchTV;
    }

    @Override
    public void updateWatchTv(final RelationStatus status, boolean isBlackly, boolean isCat, boolean isVip, int lovetype) {
        // The status is stored before the redraw so populateViews reads the same value if it
        // renders later.
        this.mRelationStatus = status;
        setWatchAndTalk();
    }

    /**
     * Hides the button on the own profile and for user_status 6 or 7; otherwise RelationUtils
     * styles it and the switch sets the text, visibility and clickability for each status.
     */
    public void setWatchAndTalk() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Compares against model.uid, so before loading it uses the empty model's uid
                // rather than the launch uid.
                if (Variables.user_id == model.uid) {
                    mWatchTV.setVisibility(View.GONE);
                    return;
                } else {
                    if (model.user_status == 6 || model.user_status == 7) {
                        mWatchTV.setVisibility(View.GONE);
                        return;
                    }

                    // RelationUtils styles the button first; the cases below then set text and
                    // visibility per status.
                    RelationUtils.updateTvByStatus(mWatchTV, mRelationStatus);
                    switch (mRelationStatus) {
                        case DOUBLE_WATCH:
                            mWatchTV.setVisibility(View.VISIBLE);
                            mWatchTV.setGravity(Gravity.CENTER);
                            mWatchTV.setText("互相关注");
                            break;
                        case APPLY_WATCH:
                            mWatchTV.setVisibility(View.VISIBLE);
                            mWatchTV.setGravity(Gravity.CENTER);
                            mWatchTV.setText(R.string.apply_watch_hint);
                            // A pending request turns the button off; the NO_WATCH and
                            // SINGLE_WATCHED case turns clicks back on when the status changes.
                            mWatchTV.setClickable(false);
                            break;
                        case APPLY_WATCHED:
                            mWatchTV.setVisibility(View.GONE);
                            mWatchTV.setGravity(Gravity.CENTER_VERTICAL);
                            mWatchTV.setText(R.string.apply_watched_hint);
                            break;
                        case SINGLE_WATCH:
                            mWatchTV.setVisibility(View.VISIBLE);
                            mWatchTV.setGravity(Gravity.CENTER);
                            mWatchTV.setText("已关注");
                            break;
                        case SINGLE_WATCHED:
                        case NO_WATCH:
                            mWatchTV.setVisibility(View.VISIBLE);
                            mWatchTV.setText("关注ta");
                            mWatchTV.setClickable(true);
                            break;
                    }
                    mWatchTV.setPadding(margin, 0, margin, 0);
                }
                mWatchTV.requestLayout();
                mWatchTV.requestLayout();
            }
        });
    }

    @Override
    public void updateModelBaned(int type) {
    }

    /**
     * Set by populateBirth when the stored month or day is out of range; initOther then opens the
     * picker on 1994-01-01 instead of the stored values.
     */
    boolean invalidateBirth = false;

    /**
     * Copied from ProfileDataHelper.tmpDataVersion in onEnterAnimationEnd.
     */
    int tmpDataVersion = 0;

    /**
     * Working copies of the editable values. populateGender, populateEmotion and initOther seed
     * them from the model, the dialogs change them, and updateUserInfo compares them with the
     * model through dataEqualsOld; -1 marks a number never seeded.
     */
    private int beforeYear = -1;
    private int beforeMonth = -1;
    private int beforeDay = -1;
    private String beforeHomeProvince = "";
    private String beforeHomeCity = "";
    private long beforeRegionId = -1;
    private String beforeRegionProvice = "";
    private String beforeRegionCity = "";
    private long beforeCityCode = -1;
    private int beforeGender = -1;
    private int beforeEmotion = -1;

    /**
     * Snapshots the model and regionInfo into the before* copies, so an unchanged page compares
     * equal, then builds the birthday picker and the two place dialogs from the city data.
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
                // Java months for DatePickerDialog are zero-based, so month 0 here opens on
                // January of 1994.
                birthPicker = new DatePickerDialog(getActivity(), AlertDialog.THEME_HOLO_LIGHT, mDateSetListener, 1994, 0, 1);
            } else {
                birthPicker = new DatePickerDialog(getActivity(), mDateSetListener, 1994, 0, 1);
            }
        } else {
            // Fills gaps with defaults: a year before 1900 becomes 1990 and a month or day out of
            // range becomes 1. A stored month of 5 opens on index 4, May, because the picker
            // counts months from zero.
            int initYear = beforeYear >= 1900 ? beforeYear : 1990;
            int initMonth = (beforeMonth >= 1 && beforeMonth <= 12) ? beforeMonth : 1;
            int initDay = (beforeDay >= 1 && beforeDay <= 31) ? beforeDay : 1;

            if (flag) {
                birthPicker = new DatePickerDialog(getActivity(), AlertDialog.THEME_HOLO_LIGHT, mDateSetListener, initYear, (initMonth - 1) % 12, initDay);
            } else {
                birthPicker = new DatePickerDialog(getActivity(), mDateSetListener, initYear, (initMonth - 1) % 12, initDay);
            }
        }
        CitiesDataHelper placesDataHelper = CitiesDataHelper.getInstance(getActivity());
        List<CitiesDataHelper.FirstClass> homeCitiesMap = placesDataHelper.getHomeDatas();
        // The hometown dialog lists getHomeDatas entries; its selection also records a cityCode,
        // which only the hometown upload sends.
        homeDialog = new CitiesDialog(getActivity(), homeCitiesMap, null, null);

        homeDialog.setOnCitySelectedListener(new CitiesDialog.OnCitySelectedListener() {


            @Override
            public void onSelected(String province, String city, long cityCode) {
                beforeCityCode = cityCode;
                beforeHomeProvince = province;
                beforeHomeCity = city;
                // Hometown shows province and city with a space between them, unlike populateHome,
                // which joins them without one.
                mHomeView.setText(beforeHomeProvince + " " + beforeHomeCity);
                mHomeTipView.setText("");
                homeDialog.dismiss();
            }

        });
        List<CitiesDataHelper.FirstClass> placeDatas = placesDataHelper.getPlaceDatas();
        // The residence dialog uses getPlaceDatas; its selection keeps province, city and
        // regionId, but only the city name is shown.
        cityDialog = new CitiesDialog(getActivity(), placeDatas, null, null);
        cityDialog.setOnCitySelectedListener(new CitiesDialog.OnCitySelectedListener() {

            @Override
            public void onSelected(String province, String city, long regionId) {
                beforeRegionProvice = province;
                beforeRegionCity = city;
                beforeRegionId = regionId;
                mCityView.setText(city);
                mCityTipView.setText("");
                cityDialog.dismiss();
            }
        });

    }

    /**
     * Attaches the handlers built by initUserListeners; the authentication row exists only for the
     * owner, so it is wired only then.
     */
    private void populateListener() {
        mNameLayout.setOnClickListener(mEditNameListener);
        nameIndicator.setOnClickListener(mEditNameListener);
        if (isMe) {
            mAuthenticationLayout.setOnClickListener(mAuthenticationListener);
        }
        mIdLayout.setOnClickListener(mIdListener);
        mSigLayout.setOnClickListener(mEditSigListener);
        mWorkLayout.setOnClickListener(mWorkListener);
        mSchoolLayout.setOnClickListener(mSchoolListener);
        mGenderLayout.setOnClickListener(mGenderListener);

        mEmotionLayout.setOnClickListener(mEmotionListener);

        mBirthLayout.setOnClickListener(mBirthListener);
        mHomeLayout.setOnClickListener(mHomeListener);
        mCityLayout.setOnClickListener(mCityListener);
    }

    /**
     * Item 0 is male, stored as 1, and item 1 is female, stored as 0, matching the model's gender
     * values; clearing the tip text replaces the empty-state hint.
     */
    private void updateGender(int which) {
        if (which == 0) {
            mGenderView.setText("男");
            beforeGender = 1;
        } else {
            mGenderView.setText("女");
            beforeGender = 0;
        }
        mGenderTipView.setText("");
    }

    /**
     * Maps the dialog position to an emotion type through the parallel emotionItems and
     * emotionTypes arrays; the server is updated later in updateUserInfo.
     */
    private void updateEmotion(int which) {
        Log.d(TAG, "EmotionModel.emotionItems[index] = " + EmotionModel.emotionItems[which]);
        mEmotionView.setText(EmotionModel.emotionItems[which]);
        beforeEmotion = EmotionModel.emotionTypes[which];
        mEmotionTipView.setText("");
    }

    /**
     * Stores the picked date with a 1-based month; a date after today is replaced by today, so
     * choosing next year sets the current year, month and day.
     */
    private DatePickerDialog.OnDateSetListener mDateSetListener =
            new DatePickerDialog.OnDateSetListener() {
                public void onDateSet(DatePicker view, int year, int monthOfYear,
                                      int dayOfMonth) {
                    Calendar calendar = Calendar.getInstance();
                    int maxyear = calendar.get(Calendar.YEAR);
                    int maxmonth = calendar.get(Calendar.MONTH);
                    int maxday = calendar.get(Calendar.DAY_OF_MONTH);
                    // 不允许选择晚于今天的日期
                    if (year > maxyear || (year == maxyear && monthOfYear > maxmonth)
                            || (year == maxyear && monthOfYear == maxmonth && dayOfMonth > maxday)) {
                        // Calendar.MONTH is zero-based, so today's month is stored plus one, the
                        // same as a picked month.
                        beforeYear = maxyear;
                        beforeMonth = maxmonth + 1;
                        beforeDay = maxday;
                    } else {
                        beforeYear = year;
                        beforeMonth = monthOfYear + 1;
                        beforeDay = dayOfMonth;
                    }
                    mBirthView.setText(beforeYear + "年" + beforeMonth
                            + "月" + beforeDay + "日");
                    mBirthTipView.setText("");

                }
            };
    private CitiesDialog homeDialog;
    private CitiesDialog cityDialog;

    /**
     * Owners keep the row with an empty value and the hint text so they can fill it in; other
     * viewers lose the row and, when given, its line. A null layout or line is skipped.
     */
    private void setEmptyView(TextView view, TextView tipView, RelativeLayout layout, View lineView) {
        if (isMe) {
            view.setText("");
            Log.d(TAG, "setEmptyView isMe = " + isMe);
            if (tipView != null) {
                tipView.setText(R.string.profile_info_tip);
            }
        } else {
            Log.d(TAG, "setEmptyView enable view gone");
            if (layout != null)
                layout.setVisibility(View.GONE);
            if (lineView != null)
                lineView.setVisibility(View.GONE);
        }

    }

    /**
     * Unregisters the receivers from onCreate; each field is cleared so a second pass does not
     * unregister twice.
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
        super.onDestroy();
    }


    @Override
    public void onStop() {
        super.onStop();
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
     * Builds an update flag from the fields that differ from the model, with 16 for gender, 8 for
     * birthday, 32 for hometown and 2048 for residence, plus a separate emotion change. It sends
     * one batch holding the info update, the emotion update, or both, and does nothing when
     * neither changed.
     */
    public void updateUserInfo() {
        INetResponse setEmotionResponse = new INetResponse() {
            @Override
            public void response(INetRequest iNetRequest, JsonValue response) {
                JsonObject obj = (JsonObject) response;
                if (obj == null) {
                    return;
                }

                if (Methods.noError(iNetRequest, obj)) {
                    boolean result = obj.getBool("result");

                    // The model is updated only when the server reports true; the new text comes
                    // from parseEmotionStr for beforeEmotion.
                    if(mEmotionModel != null && result){
                        mEmotionModel.loveType = beforeEmotion;
                        mEmotionModel.emotionStr = EmotionModel.parseEmotionStr(beforeEmotion);
                        //更新UI显示
                        mHandler.sendEmptyMessage(SET_EMOTION);
                        // A sticky broadcast lets screens that register later still see that
                        // profile data changed.
                        Intent intent = new Intent("com.meltavex.android.mobile.profile.info.data");
                        getActivity().sendStickyBroadcast(intent);
                        Methods.showToast("修改完成", false);
                    } else {
                        Methods.showToast("修改失败！", false);
                    }
                }
            }
        };


        INetResponse updateInfoResponse = new INetResponse() {
            @Override
            public void response(INetRequest iNetRequest, JsonValue response) {
                JsonObject obj = (JsonObject) response;
                if (obj == null) {
                    return;
                }
                if (Methods.noError(iNetRequest, obj)) {
                    // Only a result of 1 copies the before* values into the model; any other value
                    // shows the failure toast and leaves the model as it was.
                    final int result = (int) obj.getNum("result");
                    if (result == 1) {
                        model.gender = beforeGender;
                        model.birthDay = beforeDay;
                        model.birthYear = beforeYear;
                        model.birthMonth = beforeMonth;
                        model.homeProvince = beforeHomeProvince;
                        model.homeCity = beforeHomeCity;
                        if(regionInfo != null){
                            regionInfo.provinceName = beforeRegionProvice;
                            regionInfo.provinceCity = beforeRegionCity;
                            regionInfo.regionId = beforeRegionId;
                            // The region is written back as the string form of regionInfo, which
                            // populateCity parses again after re-rendering.
                            model.regionInfo = regionInfo.toString();
                        }

                        mDataHelper.setModel(getActivity(), model);
                        // MSG_INIT_OVER re-renders from the updated model, which also seeds the
                        // before* copies and the dialogs again.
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

        HashMap<String, String> extraInfo = new HashMap<String, String>();
        int updateFlag = 0;
        // dataEqualsOld returns true when nothing changed, so a gender change sets bit 16; a
        // change of gender and hometown together gives 16 | 32 = 48.
        if (!dataEqualsOld(16)) {
            updateFlag = updateFlag | 16;
            // The upload value is the stored gender XOR 1, so choosing female, stored as 0, sends
            // 1.
            int _beforeGender = beforeGender ^ 1;
            extraInfo.put("update_gender", String.valueOf(_beforeGender));
            Log.d(TAG, "updateUserInfo beforeGender = " + beforeGender + " gender = " + _beforeGender);
        }
        if (!dataEqualsOld(8)) {
            // A birthday is sent only when all three parts were seeded; a model lacking a birthday
            // that was never picked keeps -1 here and is skipped.
            if (beforeYear != -1 && beforeMonth != -1 && beforeDay != -1) {
                Log.d(TAG, "updateUserInfo birth");
                updateFlag = updateFlag | 8;
                extraInfo.put("update_birthday", buildUploadJsonStr(8));
            }

        }
        if (!dataEqualsOld(32)) {
            Log.d(TAG, "updateUserInfo home");
            updateFlag = updateFlag | 32;
            extraInfo.put("update_home_city", buildUploadJsonStr(32));
        }

        // Residence counts as changed by province or city name only; regionId goes along in the
        // JSON but is not compared.
        if (!dataEqualsOld(2048)) {
            Log.d(TAG, "updateUserInfo position");
            updateFlag = updateFlag | 2048;
            extraInfo.put("update_region", buildUploadJsonStr(2048));
        }

        //判断情感状态是否改变,若改变则需要更新情感状态
        boolean beEmotionChange = mEmotionModel != null && beforeEmotion != -1 && beforeEmotion != mEmotionModel.loveType;

        // No change in either part sends no request.
        if (updateFlag == 0 && !beEmotionChange) {
            //资料和情感状态都没改变
            Log.d(TAG, "updateUserInfo no change");
        } else {
            INetRequest[] req = null;
            // Chooses the request list for each mix of info and emotion change; both go in one
            // batch when both changed.
            if (updateFlag != 0 && beEmotionChange) {
                //既要修改资料又要修改情感状态
                req = new INetRequest[]{ServiceProvider.setEmotionState(setEmotionResponse, model.uid, beforeEmotion, true),
                        ServiceProvider.updateInfo(updateFlag, extraInfo, updateInfoResponse, true)};
            } else if (updateFlag != 0 && !beEmotionChange) {
                //只需要修改资料
                req = new INetRequest[]{ServiceProvider.updateInfo(updateFlag, extraInfo, updateInfoResponse, true)};
            } else if (updateFlag == 0 && beEmotionChange) {
                //只需要修改情感状态
                req = new INetRequest[]{ServiceProvider.setEmotionState(setEmotionResponse, model.uid, beforeEmotion, true)};
            }

            ServiceProvider.m_batchRun(req);
        }
    }

    /**
     * The owner sees an edit title. For others the name is shortened to fit the screen width minus
     * 90dp minus five text sizes, then the suffix is appended; with no name a plain title is used.
     */
    @Override
    public View getMiddleView(Context context, ViewGroup container) {
        TextView view = (TextView) super.getMiddleView(context, container);
        if (isMe) {
            view.setText("编辑资料");
        } else {
            final int width = this.getResources().getDisplayMetrics().widthPixels - (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 90, this.getResources().getDisplayMetrics());
            if (TextUtils.isEmpty(name)) {
                view.setText("资料");
            } else {
                final TextPaint paint = view.getPaint();
                // Keeps room for the suffix: on a 1080px screen at density 3 with 45px text, 1080
                // - 270 - 225 leaves 585px for the name.
                final float textWidth = width - paint.getTextSize() * 5;
                CharSequence cs = null;
                cs = TextUtils.ellipsize(name, paint, textWidth, TextUtils.TruncateAt.END);
                view.setText(cs + "的资料");
            }
        }
        return view;
    }

    /**
     * The back button saves and returns the emotion model with RESULT_OK only on a loaded own
     * profile; any other case just pops.
     */
    @Override
    public View getLeftView(Context context, ViewGroup container) {
        View backView = TitleBarUtils.getLeftBackView(context);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isMe && finishLoading) {
                    // updateUserInfo only starts the requests; the fragment is popped without
                    // waiting for their responses.
                    updateUserInfo();
                    //返回模型对象，用于更新档案首页的显示情绪
                    Intent intent = new Intent();
                    intent.putExtra("emotionModel", mEmotionModel);
                    getActivity().popFragment(Activity.RESULT_OK, intent);
                } else {
                    getActivity().popFragment();
                }
            }
        });
        return backView;
    }

    /**
     * Same save-and-return path as the back button, taken for the back key; it returns true so the
     * key is consumed.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (isMe && finishLoading && (keyCode == KeyEvent.KEYCODE_BACK)) {
            updateUserInfo();
            //返回模型对象，用于更新档案首页的显示情绪
            Intent intent = new Intent();
            intent.putExtra("emotionModel", mEmotionModel);
            getActivity().popFragment(Activity.RESULT_OK, intent);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Applies editor results: code 1 brings a specialId, code 2 work info, code 3 school info and
     * the name code a new name. Work and school changes are also broadcast so other screens
     * refresh.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == EDIT_EMOTION_REQUEST_CODE && resultCode == Activity.RESULT_OK && data != null) {

            String specialId = data.getStringExtra("specialId");
            if (!TextUtils.isEmpty(specialId)) {
                model.specific_id = specialId;
                // The margin change mirrors findUserViews, where the ID text gets a 26dp right
                // margin once the tip is hidden.
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mIdView.getLayoutParams();
                params.setMargins(0,0, Methods.computePixelsWithDensity(26),0);
                mIdView.setText(specialId);
                mIdTipView.setVisibility(View.GONE);
            }

        }
        if (requestCode == 2 && resultCode == Activity.RESULT_OK && data != null) {
            if (data.getSerializableExtra("workInfo") != null) {
                // The returned object is stored through toString, the same string form that
                // populateWork parses again.
                model.workInfo = data.getSerializableExtra("workInfo").toString();
                //通知首页更新
                Intent intent = new Intent("com.meltavex.android.mobile.profile.info.data");
                getActivity().sendStickyBroadcast(intent);
                populateWork();
            }
        }
        if (requestCode == 3 && resultCode == Activity.RESULT_OK && data != null) {
            if (data.getSerializableExtra("schoolInfo") != null) {
                model.schoolInfo = data.getSerializableExtra("schoolInfo").toString();

                //通知首页更新
                Intent intent = new Intent("com.meltavex.android.mobile.profile.info.data");
                getActivity().sendStickyBroadcast(intent);

                populateSchool();
            }

        }
        if (requestCode == ProfileNameChangeFragment.CHANGE_NAME_REQUEST_CODE && resultCode == Activity.RESULT_OK && data != null) {
            if (!TextUtils.isEmpty(data.getStringExtra("changeName"))) {
                // The name is read as a serializable and stored through toString, then shown
                // directly.
                model.user_name = data.getSerializableExtra("changeName").toString();
                mNameView.setText(model.user_name);
            }
        }
    }

    /**
     * Keeps the head URL, description and uid in static fields for shareHandler, then opens
     * WXEntryActivity with a card bundle whose title is description, space, title and a nested
     * bundle for posting the card inside the app. A null or empty title becomes an empty string
     * first.
     */
    public static void shareCard(String headUrl, long userId, String desc, String title, Handler handler, String fromWhere) {
        mHeadUrl = headUrl;
        mDesc = desc;
        mUid = userId;
        Bundle bundle = new Bundle();
        bundle.putInt("call_type", 1);
        bundle.putString("img_url", headUrl);
        bundle.putLong("onwerid", userId);
        if (TextUtils.isEmpty(title)) {
            title = "";
        }
        bundle.putString("title", desc + " " + title);
        bundle.putString("type", "card");
        bundle.putString("is_from_where", fromWhere);
        bundle.putBundle("share_renren_bundle", getShareToRenrenBundle(headUrl, userId, desc, title));
        WXEntryActivity.show(VarComponent.getCurrentActivity(), handler, bundle);
    }

    /**
     * Builds the publisher arguments for reposting a card: feed type 150, the owner id, the head
     * image URL as the only source image, and the description joined to the title by two spaces.
     */
    public static Bundle getShareToRenrenBundle(String headUrl, long userId, String desc, String title) {
        Bundle bundle = new Bundle();
        bundle.putString("tag", InputPublisherActivity.TAG_SHARE_PUBLISHER);
        bundle.putInt("feedType", 150);
        bundle.putLong("userId", userId);
        bundle.putString("title", "分享名片");
        bundle.putString("hint", NewsfeedUtils.getString(R.string.publisher_say_why_share));
        bundle.putInt("maxlength", InputPublisherActivity.SHARE_WORD_COUNT);
        bundle.putBoolean("check_blank", false);
        bundle.putInt("whisper", 1);
        bundle.putString("loadingmess", NewsfeedUtils.getString(R.string.publisher_sending));
        bundle.putBoolean("check_blank", false);
        ArrayList<String> shareSourceImageUrls = new ArrayList<String>();
        shareSourceImageUrls.add(headUrl);
        bundle.putStringArrayList("share_source_image_urls", shareSourceImageUrls);
        bundle.putString(
                "share_source_desc",
                desc + "  " + title);
        bundle.putInt("share_source_image_count", 0);
        bundle.putBoolean("share_source_has_media", false);
        return bundle;
    }

    /**
     * Posts the share with fixed type 157 for the loaded user's uid, passing the text the user
     * entered and the page id through to ServiceProvider.sharePublishWithMisc; the result arrives
     * in listener.
     */
    private void shareHandlerResponse(final Message msg,
                                      INetResponse response, String responseData, final int pageId,
                                      QueueCommend.OnResponseListener listener) {
        android.util.Log.d("Dev_Publisher", "shareHandlerResponse pageId = " + pageId);
        ServiceProvider.sharePublishWithMisc(
                null,
                0,
                model.uid,
                157,
                0,
                responseData, null, 0, 0,
                response, false,
                Methods.getMisc(VarComponent.getRootActivity(), 0, true, 0),
                pageId, listener, null);
    }

    public void handleSpecialShare(Message msg) {
    }

    /**
     * Bound to the main looper. Codes 0 to 2 and 4 to 8 post the share with the entered text and
     * page id, code 3 goes to handleSpecialShare; either way the publisher dialog is dismissed and
     * its activity finished.
     */
    protected Handler shareHandler = new Handler(RenrenApplication
            .getContext().getMainLooper()) {
        @Override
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
                    int pgid = msg.arg2;
                    InputPublisherFragment.dismissDialog();
                    String title = (String) msg.obj;
                    android.util.Log.d("dev_share ", "shareHandler pageId = " + pgid);
                    shareHandlerResponse(msg, null, title, pgid, listener);
                    InputPublisherFragment.finishActivity();
                    break;
                case 3:
                    InputPublisherFragment.dismissDialog();
                    handleSpecialShare(msg);
                    InputPublisherFragment.finishActivity();
                    break;
                default:
                    break;
            }

            // Any positive code opens WXEntryActivity again with a follow-up bundle built from the
            // static card fields; codes 4 to 8 all use share_type 8 with a different share_to
            // value.
            if (msg.what > 0) {
                Bundle bundle = new Bundle();
                bundle.putString("title", mDesc);
                bundle.putString("img_url", mHeadUrl);
                bundle.putLong("onwerid", mUid);
                bundle.putString("type", "card");
                // Code 1 maps to share_type 6 and code 2 to share_type 7; code 3 gets no
                // share_type.
                if (msg.what == 1)
                    bundle.putInt("share_type", 6);
                else if (msg.what == 2)
                    bundle.putInt("share_type", 7);
                else if (msg.what == 4) {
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
     * Handles the post result: a non-JsonObject is ignored, a ShareRequestModel of type 1 returns
     * quietly, any other success refreshes the feed and shows a success toast, and failures show a
     * network or general error toast.
     */
    protected QueueCommend.OnResponseListener listener = new QueueCommend.OnResponseListener() {
        @Override
        public void onResponse(BaseRequest request, JsonValue response, BaseRequestModel<?> model) {
            if (response instanceof JsonObject) {
                JsonObject obj = (JsonObject) response;
                if (Methods.noError(request, obj)) {
                    if (model instanceof ShareRequestModel && ((ShareRequestModel) model).getType() == 1) {
                        return;
                    }
                    VarComponent.getRootActivity().sendBroadcast(new Intent("com.obvadex.renren.android.REFRESH_FEED_ACTION"));
                    Methods.showToast("人人网分享成功", false);
                    return;
                } else if (Methods.isNetworkError(obj)) {
                    Methods.showToastByNetworkError();
                    return;
                } else {
                    Methods.showToast("人人网分享失败", false);
                    return;
                }
            }
        }
    };

    /**
     * Picks the first available descriptor in this order: verification description, first company,
     * first school, then residence province and city. Every choice except the residence goes
     * through getEllipsizeTenStr, and with none of them it returns an empty string.
     */
    public String getShareCardDesc() {
        String result = "";
        if (model.hasHotIdentification) {
            result += getEllipsizeTenStr(model.hotIdentificationDescription);
        } else if (model.workInfo != null && !model.workInfo.equals("")) {
            result = getWorkInfo(model.workInfo);
        } else if (model.schoolInfo != null && !model.schoolInfo.equals("") && !model.schoolInfo.equals("{}")) {
            result = getSchoolInfo(model.schoolInfo);
        } else if (model.regionInfo != null && !model.regionInfo.equals("")) {
            // Reads the residence JSON directly; a missing province with city C gives a leading
            // space followed by C.
            JsonObject object = (JsonObject) JsonParser.parse(model.regionInfo);
            String pro = "";
            if (object.getString("province_name") != null) {
                pro = object.getString("province_name");
            }
            if (object.getString("city_name") != null) {
                pro = pro + " " + object.getString("city_name");
            }
            result = pro;
        } else {
            result = "";
        }

        return result;
    }

    /**
     * Returns the first parsed school name, shortened, or an empty string when parsing finds no
     * schools.
     */
    private String getSchoolInfo(String schoolString) {
        NewSchoolInfo schoolInfo = new NewSchoolInfo();
        schoolInfo.parseSchools(schoolString);
        if (schoolInfo.schools.size() == 0) {
            return "";
        }
        return getEllipsizeTenStr(schoolInfo.schools.get(0).schoolName);
    }

    /**
     * Returns the first parsed company, shortened, or an empty string when the list is empty.
     */
    private String getWorkInfo(String workString) {
        WorkInfo workInfo = new WorkInfo();
        workInfo.parseString(workString);
        if (workInfo.list.size() == 0) {
            return "";
        }
        return getEllipsizeTenStr(workInfo.list.get(0).company);
    }

    /**
     * Cuts text longer than 15 characters to its first 15 plus three dots, so 20 characters become
     * 18; null, empty or short text is returned as it is.
     */
    private String getEllipsizeTenStr(String huodong) {
        if (!TextUtils.isEmpty(huodong) && huodong.length() > 15) {
            huodong = huodong.substring(0, 15) + "...";
        }
        return huodong;
    }

    /**
     * Reports whether a field group still matches the model, selected by the same codes as the
     * update flags. A null model or regionInfo counts as equal and so sends nothing, and an
     * unknown code also reports equal.
     */
    private boolean dataEqualsOld(int assignment) {
        boolean isEqual = true;
        switch (assignment) {
            case 8://生日
                isEqual = (model == null || ((model.birthYear == beforeYear && model.birthMonth == beforeMonth
                        && model.birthDay == beforeDay)));
                break;
            case 16://性别
                isEqual = (model == null || (beforeGender == model.gender));
                break;
            case 32://家乡
                isEqual = (model == null || (TextUtils.equals(model.homeProvince, beforeHomeProvince)
                        && (TextUtils.equals(model.homeCity, beforeHomeCity))));
                break;
            case 2048://居住地
                isEqual = (regionInfo == null || ((TextUtils.equals(regionInfo.provinceName, beforeRegionProvice)
                        && (TextUtils.equals(regionInfo.provinceCity, beforeRegionCity)
                ))));
                break;
            default:
                break;
        }
        return isEqual;
    }

    /**
     * Serializes the working copies for one field group: 8 gives year, month and day, 32 gives
     * hometown province, city and cityCode, and 2048 gives residence province, city and region_id.
     * Any other code leaves the object empty.
     */
    private String buildUploadJsonStr(int assignment) {
        JsonObject json = new JsonObject();

        switch (assignment) {

            case 8:
                json.put("year", beforeYear);
                json.put("month", beforeMonth);
                json.put("day", beforeDay);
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
            default:
                break;
        }
        return json.toJsonString();
    }
}
