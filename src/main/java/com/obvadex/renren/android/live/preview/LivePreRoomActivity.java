/*
 * Runs the screen shown before a live broadcast starts. The user picks or shoots a cover, types a
 * title, may select one tag, and sets location, mirroring, encoder and sharing choices; the room
 * is then created and control passes to LiveRecorderActivity. Network callbacks and worker threads
 * return to the UI thread through runOnUiThread, view.post or the weakly referenced
 * LivePreHandler, whose message codes drive cover display, cover upload and tag reloads. Sharing
 * and startLive both rebuild the shared title field from the editor and both need coverImgUrl, and
 * a liveRoomId fetched for sharing is reused when the room is created. The camera opens only after
 * the preview surface exists and is closed in onPause and surfaceDestroyed.
 */
package com.obvadex.renren.android.live.preview;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera.CameraInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.gallery.GalleryActivity;
import com.obvadex.renren.android.img.ImageUtil;
import com.obvadex.renren.android.img.recycling.LoadOptions;
import com.obvadex.renren.android.img.recycling.RecyclingImageLoader;
import com.obvadex.renren.android.img.recycling.RecyclingUtils;
import com.obvadex.renren.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.obvadex.renren.android.lbs.LbsConst;
import com.obvadex.renren.android.lbs.baidu.location.BDMapLocationImpl;
import com.obvadex.renren.android.live.LiveVideoUtils;
import com.obvadex.renren.android.live.recorder.LiveRecorderActivity;
import com.obvadex.renren.android.live.recorder.LiveRecorderConfig;
import com.obvadex.renren.android.live.service.LiveRoomService;
import com.obvadex.renren.android.live.util.LiveMethods;
import com.obvadex.renren.android.log.LogcatCollector;
import com.obvadex.renren.android.photo.model.PhotoInfoModel;
import com.obvadex.renren.android.publisher.bean.PlacePoiBean;
import com.obvadex.renren.android.publisher.photo.PhotoManager;
import com.obvadex.renren.android.reward.bindphone.RewardBindPhoneFragment;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.service.VarComponent;
import com.obvadex.renren.android.setting.alipay.BindAlipayFragment;
import com.obvadex.renren.android.settingManager.SettingManager;
import com.obvadex.renren.android.statisticsLog.OpLog;
import com.obvadex.renren.android.ui.RenrenConceptDialog;
import com.obvadex.renren.android.ui.RenrenConceptProgressDialog;
import com.obvadex.renren.android.ui.base.AnimationManager;
import com.obvadex.renren.android.ui.base.BaseActivity;
import com.obvadex.renren.android.ui.effect.CropImageActivity;
import com.obvadex.renren.android.ui.newui.TerminalIAcitvity;
import com.obvadex.renren.android.ui.reward.MsgInputFilter;
import com.obvadex.renren.android.utils.DisplayUtil;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.android.view.SlipButton;
import com.obvadex.renren.android.webview.BaseWebViewFragment;
import com.obvadex.renren.android.wxapi.WXEntryActivity;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.net.INetResponseWrapper;
import com.obvadex.renren.utils.FileUtils;
import com.obvadex.renren.utils.json.JsonArray;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;
import com.meltavex.networkdetection.Utils.NetworkUtil;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.io.File;
import java.io.IOException;

/**
 * Live video pre-room: cover, title, tags, location and sharing before going live.
 */
public class LivePreRoomActivity extends BaseActivity implements
        SurfaceHolder.Callback, View.OnClickListener {
    private final String TAG = "LivePreRoomActivity";
    /**
     * Handler message code that LivePreHandler maps to createLiveRoom.
     */
    private static final int CREATE_LIVE_ROOM = 0;
    /**
     * A locate state, not a handler code: it reaches only setLocateState and its switch, so
     * sharing the value 0 with CREATE_LIVE_ROOM causes no clash.
     */
    private static final int CLOSE_LOCATING = 0;
    /**
     * A picture was taken
     */
    private static final int TAKE_PICTURE = 3;


    /**
     * Hide the progress dialog
     */
    private static final int DISMISS_DIALOG = 4;

    /**
     * Show the cover image
     */
    private static final int DISPLAY_COVER_IMG = 5;

    /**
     * Upload the prepared cover image
     */
    private static final int UPLOAD_COVER_IMG_RESULT = 6;
    // reload tags after reconnecting
    private static final int NETWORK_CONNECTED=7;

    /**
     * Guard for loadTagList. It is true from the moment a request starts, and only onFailed clears
     * it, so at most one tag request runs at a time and a successful load is never repeated.
     */
    private boolean isLoadedTags;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The image memory cache is cleared and a collection is requested before the layout is
        // inflated, so the camera preview and cover bitmaps start with as much free heap as
        // possible.
        RecyclingImageLoader.clearMemoryCache();
        System.gc();
        setContentView(R.layout.live_pre_room);
        // initViews must run first because loadTagList needs mLivePreTags and mInflater,
        // initCamera needs mSurfaceHolder, and updateLocationStatus needs mBDMapLocation and the
        // location views.
        initViews();
        loadTagList();

        initCamera();
        updateLocationStatus();
        // The cover and share receivers are registered after the views exist because their
        // callbacks touch views and the handler; onDestroy unregisters all three receivers.
        registerAppReceiver(shareResultReciver, new IntentFilter(LIVE_VIDEO_SHARE));
        registerAppReceiver(uploadCoverImgReceiver, new IntentFilter(ACTION_UPDATE_COVER_IMG));
        registerReceiver(mNetWorkConnectedReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /**
     * On API 33 and later, RECEIVER_NOT_EXPORTED limits the receiver to broadcasts from this app.
     * Earlier versions fall back to the plain registration, which has no such flag.
     */
    private void registerAppReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter);
        }
    }


    private static int testType = 35002;
    public static final String COCER_SAMPLE_URL = "http://s.img.example/a85070/wap/mobile/Stardust/tips.html";

    /**
     * Shows the dialog for a create-room error code, e.g. Alipay or ID card binding.
     *
     * @param type
     */
    private void showWarningDialog(final int type) {
        // createLiveRoom calls this from a network response, so building and showing the dialog is
        // moved onto the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The dialogs below are not cancelable, so this listener is their only back-key
                // path. The first press (repeat count 0) is consumed and passed to the activity's
                // onBackPressed, and held-key repeats are ignored.
                DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                            onBackPressed();
                            return true;
                        }
                        return false;
                    }
                };
                // Known codes are 35002, 35005, 35006, 35007 and 35008; any other code shows
                // nothing.
                switch (type) {
                    // phone number must be bound
                    case 35005:
                        testType = 35006;
                        // Positive opens RewardBindPhoneFragment for a result (request code 2,
                        // bundle type 2); negative behaves like the back key.
                        RenrenConceptDialog mDialog1 = new RenrenConceptDialog.Builder(LivePreRoomActivity.this).setMessage(R.string.live_video_need_bind_phone).setPositiveButton(R.string.news_dialog_positive_btn_text, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Bundle bundle = new Bundle();
                                bundle.putInt("type", 2);
                                TerminalIAcitvity.showForResult(LivePreRoomActivity.this, RewardBindPhoneFragment.class, bundle, 2);
                            }
                        }).setNegativeButton(R.string.news_dialog_negative_btn_text, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                onBackPressed();
                            }
                        }).setCanceledOnTouchOutside(false).create();
                        mDialog1.setCancelable(false);
                        mDialog1.setOnKeyListener(keyListener);
                        mDialog1.show();
                        break;
                    case 35008:
                        testType = 35002;
                        RenrenConceptDialog dialog = new RenrenConceptDialog.Builder(LivePreRoomActivity.this)
                                .setMessage(R.string.live_video_binding_idcard)
                                .setPositiveButton(R.string.news_dialog_positive_btn_text,
                                        new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                onBackPressed();
                                            }
                                        }).setCanceledOnTouchOutside(false).create();
                        dialog.setNegativeButtonGone();
                        dialog.setCancelable(false);
                        dialog.setOnKeyListener(keyListener);
                        dialog.show();
                        break;
                    case 35006:
                        // No break follows, so 35006 runs the 35007 branch as well.
                        testType = 35007;
                        // falls through to the Alipay binding
                    case 35007:
                        // Alipay must be bound
                        testType = 35008;
                        // The second argument is true for 35006 and false for 35007. For example,
                        // code 35006 gives type != 35007, which is true.
                        BindAlipayFragment.show(LivePreRoomActivity.this, type != 35007);
                        break;
                    case 35002:
                        testType = 35005;
                        RenrenConceptDialog mDialog = new RenrenConceptDialog.Builder(LivePreRoomActivity.this).setMessage(R.string.live_video_has_been_banned).setPositiveButton(R.string.news_dialog_positive_btn_text,
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        onBackPressed();
                                    }
                                }).setCanceledOnTouchOutside(false)
                                .create();
                        // The ban notice has only the positive button, and pressing it leaves the
                        // page through onBackPressed.
                        mDialog.setNegativeButtonGone();
                        mDialog.setOnKeyListener(keyListener);
                        mDialog.setCancelable(false);
                        mDialog.show();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Static launcher. A null context does nothing, and a null bundle starts the activity without
     * extras.
     */
    public static void show(Context context, Bundle bundle) {
        if (context != null) {
            Intent intent = new Intent(context, LivePreRoomActivity.class);
            if (bundle != null) {
                intent.putExtras(bundle);
            }
            context.startActivity(intent);
        }
    }


    /**
     * Loads the live room tag list
     */
    private synchronized void loadTagList() {
        // Returns at once while a request is pending or after a success. A connectivity broadcast
        // during the first request therefore ends here.
        if (isLoadedTags) return;
        isLoadedTags=true;
        // Clears any tag views left from an earlier attempt before the response rebuilds them from
        // mItemTags.
        mLivePreTags.removeAllViews();
        // Requests page tagPageNo (1) with tagPageSize (100); no further pages are fetched.
        LiveRoomService.getLiveRoomTagList(tagPageNo, tagPageSize, false, new INetResponseWrapper() {
            @Override
            public void onSuccess(INetRequest request, JsonObject jsonObject) {
                // Marks success so mNetWorkConnectedReceiver stops asking for reloads.
                tagIsLoaded.set(true);
                // mItemTags is appended to but never cleared. It gets no repeats because a second
                // load only follows onFailed, which adds no tags.
                JsonArray jsonArray = jsonObject.getJsonArray("tagInfoList");
                if (jsonArray != null) {
                    for (int i = 0; i < jsonArray.size(); i++) {
                        LiveRoomTag liveRoomTag = new LiveRoomTag();
                        JsonObject obj = (JsonObject) jsonArray.get(i);
                        liveRoomTag.id = (int) obj.getNum("id");
                        liveRoomTag.title = obj.getString("title");
                        liveRoomTag.state = 0;
                        mItemTags.add(liveRoomTag);
                    }
                }
                // The model list is filled on the callback thread, but views may only be created
                // and added on the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mItemTags != null && mItemTags.size() >= 1) {
                            for (int i = 0; i < mItemTags.size(); i++) {
                                LiveRoomTag tag = mItemTags.get(i);
                                // Weight 1 with wrap_content lets the tags share spare width in
                                // the row, and the right margin spaces them.
                                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
                                layoutParams.gravity = Gravity.CENTER_VERTICAL;
                                layoutParams.rightMargin = getResources().getDimensionPixelSize(R.dimen.live_pre_tag_margin);
                                // Inflated with a null parent, so the params passed to addView
                                // below are the ones that apply.
                                LinearLayout root = (LinearLayout) mInflater.inflate(R.layout.live_pre_room_tag_item, null);
                                TextView titleTv = (TextView) root.findViewById(R.id.live_tag_name);
                                TextView idTv = (TextView) root.findViewById(R.id.live_tag_id);
                                // Hidden text fields carry each tag's id and selection state ("0"
                                // or "1"), which TagClickListener reads back from the tapped view.
                                TextView textTv = (TextView) root.findViewById(R.id.live_tag_state);

                                titleTv.setText(tag.title);
                                idTv.setText(String.valueOf(tag.id));
                                textTv.setText(String.valueOf(tag.state));
                                // measure(0, 0) passes UNSPECIFIED for both dimensions, giving the
                                // view's natural size before it is attached.
                                root.measure(0, 0);
                                root.setOnClickListener(new TagClickListener());
                                int measuredWidth = root.getMeasuredWidth();
                                curLeftTagWidth -= measuredWidth;
                                mLivePreTags.addView(root, layoutParams);
                            }
                        }
                    }
                });

            }


            @Override
            public void onFailed(INetRequest req, JsonValue response) {
                super.onFailed(req, response);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Both flags are reset so that the next connectivity broadcast posts
                        // NETWORK_CONNECTED and loadTagList passes its guard again.
                        tagIsLoaded.set(false);
                        // allow a reload once the network is back
                        isLoadedTags = false;
                    }
                });
            }
        });
    }

    /**
     * Keeps at most one tag selected, using each view's hidden state text and mTagItem for the
     * current choice. Tapping A marks A "1" and sets mTagId; tapping B resets A to "0" and selects
     * B; tapping B again resets B and clears mTagId and mTagItem. The add-label icon shows whether
     * any tag is selected.
     */
    class TagClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            TextView state = (TextView) view.findViewById(R.id.live_tag_state);
            TextView idTv = (TextView) view.findViewById(R.id.live_tag_id);
            TextView titleTv = (TextView) view.findViewById(R.id.live_tag_name);
            String idStr = idTv.getText().toString();
            // The state text is only ever "0" or "1", as written by loadTagList and this listener,
            // so parseInt does not fail here.
            int Istate = Integer.parseInt(state.getText().toString());
            if (Istate == 0) {
                // When nothing was selected before, mTagItem is null and no old view needs
                // resetting.
                if (mTagItem != null) {
                    // reset state and background of the previously selected tag
                    TextView oldState = (TextView) mTagItem.findViewById(R.id.live_tag_state);
                    TextView oldTitle = (TextView) mTagItem.findViewById(R.id.live_tag_name);
                    oldTitle.setTextColor(Color.parseColor("#66FFFFFF"));
                    oldTitle.setBackgroundResource(R.drawable.live_pre_tag_normal_bg);
                    oldState.setText("0");
                }
                titleTv.setTextColor(Color.parseColor("#FFFFFF"));
                titleTv.setBackgroundResource(R.drawable.live_pre_tag_selected_bg);
                state.setText("1");
                mTagId = idStr;
                if (!TextUtils.isEmpty(titleTv.getText())) {
                    // mSelectedTag keeps the last chosen title and goes to the recorder; mTagId is
                    // the value sent with createLiveRoom.
                    mSelectedTag=titleTv.getText().toString();
                }
                Log.d(TAG, "\u6807\u7b7eId\uff1a" + mTagId + " \u6807\u7b7eName:" + titleTv.getText().toString());
                mTagItem = view;
                mTxtShowLabel.setCompoundDrawablesWithIntrinsicBounds(R.drawable.live_pre_add_lable, 0, 0, 0);
            } else if (Istate == 1) {
                // In this branch the tapped view is the selected one, so resetting mTagItem also
                // clears the tapped view.
                if (mTagItem != null) {
                    // reset state and background of the previously selected tag
                    TextView oldState = (TextView) mTagItem.findViewById(R.id.live_tag_state);
                    TextView oldTitle = (TextView) mTagItem.findViewById(R.id.live_tag_name);
                    oldTitle.setTextColor(Color.parseColor("#66FFFFFF"));
                    oldTitle.setBackgroundResource(R.drawable.live_pre_tag_normal_bg);
                    oldState.setText("0");
                }
                // An empty mTagId means that createLiveRoom is sent without a tag.
                mTagId = "";
                mTagItem = null;
                mTxtShowLabel.setCompoundDrawablesWithIntrinsicBounds(R.drawable.live_pre_add_lable_unsel, 0, 0, 0);
            }
        }
    }

    /**
     * Starts a location fix when location is on; otherwise it only shows the location-off texts.
     */
    private void updateLocationStatus() {
        if (isOpenLocation) {
            setLocateState(STAT_LOCATING);
            checkLocation();
        } else {
            setLocateState(CLOSE_LOCATING);
        }
    }

    /**
     * Location states read by setLocateState and the retry in onClick. STAT_LOCATE_CANCEL has no
     * case in setLocateState, so setting it leaves the texts unchanged.
     */
    private static final int STAT_LOCATING = 1; // locating
    private static final int STAT_LOCATE_FAILED = 2; // locating failed
    private static final int STAT_LOCATE_SUCCESS = 3; // located
    private static final int STAT_LOCATE_CANCEL = 4; // locating cancelled

    // cover image upload results
    public static final int UPLOAD_COVER_IMG_SUCCESS = 0;
    public static final int UPLOAD_COVER_IMG_NETWORK_ERROR = 1;
    public static final int UPLOAD_COVER_IMG_SERVER_ERROR = 2;
    /**
     * distance of the camera layout from the top
     */
    private int mPreviewTitleBarOffset;

    /**
     * distance of the camera layout from the bottom
     */
    private int mPreviewBottomOffset;

    private View mPreLiveRoom;
    private View mPreLivePhoto;
    private SurfaceView mLivePreSurfaceView;
    private SurfaceHolder mSurfaceHolder;
    private TextView mTxtShowLabel;
    private TextView mTxtPositioning;
    private TextView mMirrorBtn;
    private TextView mTxtCoverSample;
    private EditText mLiveContentEdit;
    private TextView mLocationName;
    private ImageView mCloseBtn;
    private TextView mStartPlay;
    private TextView mSecurity;
    private View mSecurityLayout;
    /**
     * Zero means no room id yet. getGenerateRoomId fills it for sharing, and createLiveRoom passes
     * it on so the shared room and the created room share one id.
     */
    private long liveRoomId;
    private long operatorId;
    private int playerId;
    private SlipButton mForbid;
    /**
     * Built by parseLbs after a successful location lookup. createLiveRoom clears it when location
     * is off and forwards it to the recorder.
     */
    private String lbsJson = "";
    private LivePreCameraManager mCameraManager;
    private ImageView mCancelTakePhoto;
    private ImageView mSwitchCamera;
    private ImageButton mTakePhotoBtn;

    /**
     * cover selection views
     */
    private LinearLayout mLivePreTakeLayout;
    private FrameLayout mLayoutSelectCover;
    private ImageView mSelectPhotoBtn;
    private TextView mCoverImgLoad;
    private ImageView mCoverImgDefault;
    private AutoAttachRecyclingImageView mCoverImage;

    /**
     * tag views
     */
    private LinearLayout mLivePreTags;
    private View mLiveHorizonTags;
    private View mLiveTagDivideLine;
    private View mTagItem;
    private int curScreenWidth;
    private int curLeftTagWidth;

    /**
     * camera preview
     */
    private float previewRate = -1f;
    /**
     * Screen pixel size read in initViews; calculateCameraHeight and initCamera depend on it.
     */
    private int displayWidth;
    private int displayHeight;

    private LayoutInflater mInflater;
    private int thumbnailSizeWidth;
    private int thumbnailSizeHeight;
    /**
     * One-shot flag that makes the global-layout listener focus the editor and raise the keyboard
     * only after the first layout.
     */
    private boolean mOpenAtivityShowSoftInput = true;

    /**
     * location
     */
    private BDMapLocationImpl mBDMapLocation;
    private boolean isOpenLocation = true;
    private String mPoiName = "";
    /**
     * Coordinates in millionths of a degree, as checkLocation stores them. The initial values stay
     * until the first fix arrives.
     */
    private long mLonGps = 255000000L;
    private long mLatGps = 255000000L;
    /**
     * Starts at the STAT_LOCATE_FAILED value; onCreate replaces it right away through
     * updateLocationStatus.
     */
    private int locateStatus = 2;

    /**
     * third-party sharing
     */
    private ImageView shareToWeixin;
    private ImageView shareToQz;
    private ImageView shareToWeibo;
    private CheckBox shareToPYQ;

    public static final String SHARE_TO_WEIXIN = "share_to_weixin";
    public static final String SHARE_TO_SINA = "share_to_sina";
    public static final String SHARE_TO_QZ = "share_to_qz";
    public static final String SHARE_TO_PYQ = "share_to_pyq";
    /**
     * Whether starting the live should first share to the SHARE_TO_PYQ target. It is loaded from
     * and saved to SettingManager.
     */
    private boolean mShareToPyq;

    // share content
    private String title = "";
    /**
     * Device IP, filled lazily by getGenerateRoomId and refreshed by startLive before the room is
     * created.
     */
    private String ip = "";

    /**
     * Maximum title length enforced on the editor through MsgInputFilter.
     */
    private final int MSG_MAX_LEN = 40;
    /**
     * Path of the cropped cover from the last accepted ACTION_UPDATE_COVER_IMG broadcast.
     * uploadCoverImg deletes this file after decoding it.
     */
    private String tempCoverImg = "";

    // whether the tag bar is shown
    private boolean mLabelViewShowing = false;

    // cover image handling
    public static final int REQUEST_COVER_IMG_CUT_FROM_SELECT = 100;
    /**
     * Cover thumbnail size in density-independent units; initViews converts it to pixels for
     * showCoverImage.
     */
    private final int COVER_IMG_WIDTH = 110;
    private final int COVER_IMG_HEIGHT = 110;

    private final String SECURITY_URL = "http://huodong.social.example/common/liveProtocol";

    // whether the pre-room page (not the photo page) is shown
    private boolean isPreLiveRoom = true;
    // camera facing switching
    private int mFacingModeIndex = 1;
    /**
     * Index 0 is the back camera and index 1 the front camera. The index starts at 1, and it
     * matches the CameraInfo constants (back 0, front 1).
     */
    private int mFacingModeList[] = {
            CameraInfo.CAMERA_FACING_BACK, CameraInfo.CAMERA_FACING_FRONT};
    private int mFacingModeResources[] = {R.drawable.camera_setting_switch_back,
            R.drawable.camera_setting_switch_front};

    // the camera is only opened once the surface exists
    private boolean isSurfaceCreated = false;

    // path of the photo taken
    private String visibleSavePath = "";

    /**
     * Result of the last cover upload: 0 success, 1 network error, 2 server error, matching the
     * UPLOAD_COVER_IMG_* constants. It starts at 0 so a saved cover is shown on entry.
     */
    private int uploadCoverImgMark = 0;

    private View mContentView;
    private int mCoverWidth;
    private int mCoverHeight;

    /**
     * Pixel size of the last decoded cover bitmap, sent with createLiveRoom.
     */
    private int imgWidth;
    private int imgHeight;
    /**
     * Cover URL used for sharing and room creation. It comes from the saved last cover or from a
     * successful upload, and a failed upload leaves it unchanged.
     */
    private String coverImgUrl;

    /**
     * Tag paging values; only tagPageNo and tagPageSize are sent.
     */
    private int tagTotalCount = 0;
    private int tagPageNo = 1;
    private int tagPageSize = 100;
    /**
     * Tag models from the server, rebuilt into views on the UI thread.
     */
    private List<LiveRoomTag> mItemTags = new ArrayList<LiveRoomTag>();
    /**
     * Id of the selected tag, or "" when none is selected.
     */
    private String mTagId = "";
    /**
     * Title of the last selected tag, passed to the recorder as "select_tag".
     */
    private String mSelectedTag=null;


    /**
     * Atomic because network callbacks, the UI thread and the connectivity receiver all read or
     * write it.
     */
    private AtomicBoolean tagIsLoaded=new AtomicBoolean(false);
    // cover height / width ratio
    private float coverImgRate = 1.0f;

    /**
     * Messages from worker and network threads come back to the main thread through this handler.
     */
    private Handler mHandler = new LivePreHandler(new WeakReference<LivePreRoomActivity>(this));

    /**
     * Static and holding only a weak reference, so queued messages do not keep a finished activity
     * reachable. Messages that arrive after it is collected are dropped at the null check.
     */
    private static class LivePreHandler extends Handler {
        private Reference<LivePreRoomActivity> mRef = null;

        public LivePreHandler(Reference<LivePreRoomActivity> ref) {
            mRef = ref;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            LivePreRoomActivity activity = mRef.get();
            if (activity == null) {
                return;
            }
            switch (msg.what) {
                case CREATE_LIVE_ROOM:
                    activity.createLiveRoom();
                    break;
                case TAKE_PICTURE:
                    activity.takeCoverImage();
                    break;
                // Hides the progress dialog on the main thread once the create-room response has
                // arrived.
                case DISMISS_DIALOG: {
                    activity.hideProfileDialog();
                }
                break;
                case DISPLAY_COVER_IMG:
                    activity.showCoverImage();
                    break;
                case UPLOAD_COVER_IMG_RESULT:
                    // Uploads the path stored by uploadCoverImgReceiver with isSelectPhoto true,
                    // so the temp file is deleted after decoding.
                    activity.uploadCoverImg(activity.tempCoverImg, true);
                    break;
                case NETWORK_CONNECTED:
                    // Posted by mNetWorkConnectedReceiver; loadTagList still applies its own
                    // guard.
                    activity.loadTagList();
                    break;
                default:
                    break;
            }
        }
    }


    /**
     * Tag model; state is 0 or 1 and is copied into the item view as text for TagClickListener.
     */
    private class LiveRoomTag {
        public long createTime;
        public int id;
        private int state;
        public String title;
    }


    /**
     * Finds and wires every view and must run before the camera, tag and location setup in
     * onCreate. Display size is read before calculateCameraHeight, and setCoverParams and the
     * saved-cover display follow. The first global layout focuses the title editor.
     */
    public void initViews() {

        RecyclingImageLoader.clearMemoryCache();
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        displayWidth = metrics.widthPixels;
        displayHeight = metrics.heightPixels;

        mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // 110 units converted to pixels for the cover thumbnail load options.
        thumbnailSizeWidth = Methods.computePixelsWithDensity(COVER_IMG_WIDTH);
        thumbnailSizeHeight = Methods.computePixelsWithDensity(COVER_IMG_HEIGHT);

        mLivePreTakeLayout = (LinearLayout) findViewById(R.id.live_take_btn_layout);
        mSelectPhotoBtn = (ImageView) findViewById(R.id.select_photo);
        mCoverImgLoad = (TextView) findViewById(R.id.cover_img_load);
        mCoverImgDefault = (ImageView) findViewById(R.id.cover_img_default);

        mLivePreTags = (LinearLayout) findViewById(R.id.live_pre_room_labels);
        mLiveHorizonTags = findViewById(R.id.live_pre_scroll_tags);
        mLiveTagDivideLine = findViewById(R.id.live_pre_tag_divide_line);

        // One progress dialog is reused by showProfileDialog and hideProfileDialog.
        mProgressDg = new RenrenConceptProgressDialog(this);
        // preview
        mLivePreSurfaceView = (SurfaceView) findViewById(R.id.live_pre_view);
        mSurfaceHolder = mLivePreSurfaceView.getHolder();

        // UI
        mPreLiveRoom = findViewById(R.id.live_pre_layout);
        mPreLivePhoto = findViewById(R.id.live_pre_take_photo_layout);
        mCancelTakePhoto = (ImageView) findViewById(R.id.cancel_take_photo);
        mSwitchCamera = (ImageView) findViewById(R.id.switch_camera);
        mCoverImage = (AutoAttachRecyclingImageView) findViewById(R.id.cover_image);
        mTakePhotoBtn = (ImageButton) findViewById(R.id.take_photo_btn);
        mTxtShowLabel = (TextView) findViewById(R.id.txt_add_label);
        mTxtPositioning = (TextView) findViewById(R.id.txt_positioning);
        mMirrorBtn = (TextView) findViewById(R.id.mirror);
        mTxtCoverSample = (TextView) findViewById(R.id.txt_cover_sample);
        mLayoutSelectCover = (FrameLayout) findViewById(R.id.layout_select_cover);
        mLiveContentEdit = (EditText) findViewById(R.id.input_editor);
        // Limits the title editor to MSG_MAX_LEN (40).
        MsgInputFilter.lengthFilter(this, mLiveContentEdit, MSG_MAX_LEN, "");
        mLocationName = (TextView) findViewById(R.id.location_name);
        mCloseBtn = (ImageView) findViewById(R.id.close_btn);
        mStartPlay = (TextView) findViewById(R.id.start_play);
        mForbid = (SlipButton) findViewById(R.id.forbid_location);
        mSecurity = (TextView) findViewById(R.id.security_txt);
        mSecurityLayout = findViewById(R.id.security_layout);

        shareToWeixin = (ImageView) findViewById(R.id.share_to_weixin);
        shareToPYQ = (CheckBox) findViewById(R.id.share_to_pyq);
        shareToWeibo = (ImageView) findViewById(R.id.share_to_sina);
        shareToQz = (ImageView) findViewById(R.id.share_to_qz);

        shareToWeixin.setOnClickListener(LivePreRoomActivity.this);
        shareToWeibo.setOnClickListener(LivePreRoomActivity.this);
        shareToQz.setOnClickListener(LivePreRoomActivity.this);

        mCoverImage.setOnClickListener(LivePreRoomActivity.this);
        mTxtShowLabel.setOnClickListener(LivePreRoomActivity.this);
        mTxtPositioning.setOnClickListener(LivePreRoomActivity.this);
        mMirrorBtn.setOnClickListener(LivePreRoomActivity.this);
        mTxtCoverSample.setOnClickListener(LivePreRoomActivity.this);

        findViewById(R.id.cover_image_layout).setOnClickListener(LivePreRoomActivity.this);
        findViewById(R.id.cover_image_txt).setOnClickListener(LivePreRoomActivity.this);

        // The share-to-PYQ checkbox starts from the saved preference, and each change is written
        // back.
        mShareToPyq = SettingManager.getInstance().getLivePreIsShareToPYQ();
        shareToPYQ.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mShareToPyq = isChecked;
                SettingManager.getInstance().setLivePreIsShareToPYQ(isChecked);
            }
        });
        // Called after the listener is attached; it fires only when the state changes and then
        // saves the same value again.
        shareToPYQ.setChecked(mShareToPyq);


        // initial location state
        if (isOpenLocation) {
            // The slip switch shows the starting location flag, which is true by default.
            mForbid.setStatus(true);
        } else {
            mForbid.setStatus(false);
        }

        // Sliding the switch changes isOpenLocation and starts or stops locating through
        // updateLocationStatus.
        mForbid.SetOnChangedListener(new SlipButton.OnChangedListener() {
            @Override
            public void onChanged(View v, boolean isOpen) {
                isOpenLocation = isOpen;
                updateLocationStatus();
            }
        });

        // The locator gets the application context rather than the activity.
        mBDMapLocation = new BDMapLocationImpl(getApplicationContext());

        mCloseBtn.setOnClickListener(this);
        mStartPlay.setOnClickListener(this);
        mCancelTakePhoto.setOnClickListener(this);
        mSwitchCamera.setOnClickListener(this);
        mTakePhotoBtn.setOnClickListener(this);
        mLocationName.setOnClickListener(this);
        mSecurity.setOnClickListener(this);
        mSelectPhotoBtn.setOnClickListener(this);
        // Needs displayWidth and displayHeight from above, and sets coverImgCropHeight, which crop
        // requests use later.
        calculateCameraHeight();
        // Opens on the pre-room page, so back finishes the activity until the photo page is shown.
        switch2LivePreRoom();

        // size of the cover area
        setCoverParams();
        // This listener is never removed, so it runs on every layout, but
        // mOpenAtivityShowSoftInput limits its work to the first run.
        shareToPYQ.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int[] location = new int[2];
                shareToPYQ.getLocationInWindow(location);
                if (mOpenAtivityShowSoftInput) {
                    mOpenAtivityShowSoftInput = false;
                    // The 500 ms delay gives the window time to settle before focus and the
                    // keyboard are requested.
                    mLiveContentEdit.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The trimmed length is never greater than the full length, so the
                            // cursor index is always in range.
                            mLiveContentEdit.setSelection(mLiveContentEdit.getText().toString().trim().length());
                            mLiveContentEdit.requestFocus();
                            showSoftInput();
                        }
                    }, 500);

                }
            }
        });
        // The tag bar starts hidden because mLabelViewShowing is false.
        setLabelViewType();
        // show the cover used last time
        coverImgUrl = SettingManager.getInstance().getLivePreLastCoverImgUrl();
        // A saved cover is shown through the handler; uploadCoverImgMark is still 0, so
        // showCoverImage loads the URL.
        if (!TextUtils.isEmpty(coverImgUrl)) {
            mHandler.sendEmptyMessage(DISPLAY_COVER_IMG);
        }
        // Reads the saved encoder choice that createLiveRoom later copies into the recorder
        // config.
        initEncodeBtns();
    }

    /**
     * Sets width and height of the cover area
     */
    private void setCoverParams() {
        // Cover box width is the portrait width minus computePixelsWithDensity(30), and the height
        // follows coverImgRate. If that call returns 90 on a 1080-pixel screen, the box is 990 by
        // 990.
        mCoverWidth = Variables.screenWidthForPortrait - Methods.computePixelsWithDensity(30);
        mCoverHeight = (int) (mCoverWidth * coverImgRate);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mLayoutSelectCover.getLayoutParams();
        lp.width = mCoverWidth;
        lp.height = mCoverHeight;
        mLayoutSelectCover.setLayoutParams(lp);
    }

    /**
     * Sizes the bottom take-photo panel so that the preview area left between the title bar and
     * the panel matches the crop height. With 1080x1920 pixels, a 144-pixel title bar and rate
     * 1.0, the crop height is 1080 and the panel height is 1920 - 144 - 1080 = 696.
     */
    private void calculateCameraHeight() {
        curScreenWidth = curLeftTagWidth = displayWidth;
        coverImgCropHeight = (int) (curScreenWidth * coverImgRate);
        mPreviewTitleBarOffset = (int) getResources().getDimension(R.dimen.live_pre_titlebar_height);
        mPreviewBottomOffset = displayHeight - mPreviewTitleBarOffset - coverImgCropHeight;
        ViewGroup.LayoutParams lp = mLivePreTakeLayout.getLayoutParams();
        lp.height = mPreviewBottomOffset;
        mLivePreTakeLayout.setLayoutParams(lp);
    }

    /**
     * @Description Sets up the preview surface and the camera manager
     */
    private void initCamera() {
        // Registers for surface callbacks; surfaceCreated opens the camera once the surface is
        // ready.
        mSurfaceHolder.addCallback(this);
        mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        ViewGroup.LayoutParams lp = mLivePreSurfaceView.getLayoutParams();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        previewRate = DisplayUtil.getScreenRate(this);
        mLivePreSurfaceView.setLayoutParams(lp);
        // Width over height of the display, for example 1080 / 1920 = 0.5625, given to the camera
        // manager.
        double screenRate = (double) displayWidth / displayHeight;
        mCameraManager = new LivePreCameraManager(this, screenRate);
        // Only onPictureTaken acts. It posts TAKE_PICTURE so saving starts from the main thread.
        mCameraManager.setCameraListener(new LivePreCameraManager.CameraListener() {
            @Override
            public void onPreview() {
            }

            @Override
            public void onPictureTaken() {
                mHandler.sendEmptyMessage(TAKE_PICTURE);
            }

            @Override
            public void onSaveDone(boolean successful) {
            }
        });
    }

    /**
     * @Description Saves the taken photo and uploads it as cover
     */
    public void takeCoverImage() {
        // Saving the photo runs on a new thread to keep file work off the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                visibleSavePath = mCameraManager.getVisibleSavePath();
                if (!TextUtils.isEmpty(visibleSavePath)) {
                    // mPreviewTitleBarOffset tells savePhoto where the visible cover area starts
                    // below the title bar.
                    boolean saved = mCameraManager.savePhoto(visibleSavePath, mPreviewTitleBarOffset);
                    if (saved) {
                        // uploadCoverImg starts an AsyncTask, so it is called back on the UI
                        // thread.
                        LivePreRoomActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Uri uri = Uri.parse("file://" + visibleSavePath);
                                uploadCoverImg(visibleSavePath, false);
                            }
                        });
                    }
                }
            }
        }).start();
    }

    private RenrenConceptProgressDialog mProgressDg;

    /**
     * Decodes the image off the UI thread, shows it, and uploads its bytes; coverImageResponse
     * records the result. An empty path does nothing. When the image is missing, decoding fails or
     * the bytes are null, showCoverImage runs again with the previous upload state.
     */
    private void uploadCoverImg(final String mPhotoPath, final boolean isSelectPhoto) {
        if (TextUtils.isEmpty(mPhotoPath)) {
            return;
        }
        new AsyncTask<Void, Void, Bitmap>() {

            @Override
            protected Bitmap doInBackground(Void... params) {
                Bitmap bitmap = null;
                try {
                    // Decoding is bounded by 1080 by 1080 to limit memory use.
                    bitmap = ImageUtil.decodeFile(mPhotoPath, 1080,1080);
                    if (isSelectPhoto) {
                        // The temp crop file is deleted only after it has been decoded. The field
                        // tempCoverImg holds the same path that the handler passed in.
                        FileUtils.deleteFile(tempCoverImg);
                    }
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return bitmap;
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                super.onPostExecute(bitmap);
                // A recycled bitmap is treated the same as a missing one.
                if (bitmap != null && !bitmap.isRecycled()) {
                    imgWidth = bitmap.getWidth();
                    imgHeight = bitmap.getHeight();
                    mCoverImage.setImageBitmap(bitmap);
                    byte[] data = ImageUtil.bitmap2Bytes(bitmap);
                    if (data != null) {
                        LiveRoomService.upLoadCoverImage4LiveRoom(data, 0, null, coverImageResponse);
                    } else {
                        showCoverImage();
                    }
                } else {
                    showCoverImage();
                }
            }
        }.execute();
    }

    /**
     * Records the upload result in uploadCoverImgMark and always posts DISPLAY_COVER_IMG so the
     * cover area shows either the new image or a failure text. On success coverImgUrl takes the
     * "img_large" value; on failure it keeps its old value.
     */
    private INetResponse coverImageResponse = new INetResponse() {

        @Override
        public void response(INetRequest req, JsonValue response) {
            JsonObject verifyResult = (JsonObject) response;
            if (Methods.noError(req, verifyResult)) {
                uploadCoverImgMark = UPLOAD_COVER_IMG_SUCCESS;
                String origImg = verifyResult.getString("img_main");
                String largeImg = verifyResult.getString("img_large");
                coverImgUrl = largeImg;
                mHandler.sendEmptyMessage(DISPLAY_COVER_IMG);
            } else {
                if (Methods.isNetworkError(verifyResult)) {
                    uploadCoverImgMark = UPLOAD_COVER_IMG_NETWORK_ERROR;
                    Methods.showToastByNetworkError();
                    mHandler.sendEmptyMessage(DISPLAY_COVER_IMG);

                } else {
                    uploadCoverImgMark = UPLOAD_COVER_IMG_SERVER_ERROR;
                    mHandler.sendEmptyMessage(DISPLAY_COVER_IMG);
                }
            }
        }
    };

    /**
     * Hands the cropped file's path to LiveLoadCoverImgService; the upload starts later, when
     * uploadCoverImgReceiver accepts the ACTION_UPDATE_COVER_IMG broadcast.
     */
    private void onGetCoverPath(String coverImgPath) {
        LiveLoadCoverImgService.start(this, coverImgPath);
    }

    /**
     * Network errors (1) and server errors (2) show the same failure text over the default image.
     */
    public void showCoverImage() {
        if (uploadCoverImgMark == 0) {
            LoadOptions options = new LoadOptions();
            options.setSize(thumbnailSizeWidth, thumbnailSizeHeight);
            // A value without an http prefix is treated as a local path and wrapped in the file
            // scheme, so "/sdcard/c.jpg" loads as a file URI.
            if (coverImgUrl != null && !coverImgUrl.startsWith("http")) {
                coverImgUrl = RecyclingUtils.Scheme.FILE.wrap(coverImgUrl);
            }
            mCoverImage.loadImage(coverImgUrl, options, null);
            mCoverImage.setVisibility(View.VISIBLE);
        } else if (uploadCoverImgMark == 1) {
            mCoverImgDefault.setVisibility(View.VISIBLE);
            mCoverImgLoad.setVisibility(View.VISIBLE);
            mCoverImgLoad.setText(getResources().getString(R.string.live_pre_cover_img_load_failed));
        } else if (uploadCoverImgMark == 2) {
            mCoverImgDefault.setVisibility(View.VISIBLE);
            mCoverImgLoad.setVisibility(View.VISIBLE);
            mCoverImgLoad.setText(getResources().getString(R.string.live_pre_cover_img_load_failed));
        }
    }

    /**
     * Does nothing while the activity is finishing or the dialog is already shown, so repeated
     * calls do not stack dialogs.
     */
    public void showProfileDialog(String message) {
        if (null != mProgressDg && !isFinishing() && !mProgressDg.isShowing()) {
            mProgressDg.setMessage(message);
            mProgressDg.show();
        }
    }

    public void hideProfileDialog() {
        if (null != mProgressDg && mProgressDg.isShowing()) {
            mProgressDg.dismiss();
        }
    }

    /**
     * On each finger-down, a touch outside the title editor hides the keyboard and makes the
     * editor unfocusable, and a touch inside restores focus. Other events go straight to the
     * window and then onTouchEvent.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (isShouldHideInput(mLiveContentEdit, ev)) {
                Methods.hideSoftInputMethods(mLiveContentEdit);
                // Making the editor unfocusable keeps it from taking focus back, for example from
                // a tap on another view.
                mLiveContentEdit.setFocusableInTouchMode(false);
                mLiveContentEdit.setFocusable(false);
                mLiveContentEdit.clearFocus();
            } else {
                mLiveContentEdit.setFocusableInTouchMode(true);
                mLiveContentEdit.setFocusable(true);
                mLiveContentEdit.requestFocus();
            }
            return super.dispatchTouchEvent(ev);
        }
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }

    /**
     * Uses toggleSoftInput rather than an explicit show call.
     */
    private void showSoftInput() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Compares the touch point with the view's rectangle in window coordinates, using strict
     * bounds. With the editor at left 30, top 200 and size 600x100, (20, 250) returns true and
     * (300, 250) returns false. Views that are not an EditText return false.
     */
    public boolean isShouldHideInput(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            return !(event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom);
        }
        // 如果焦点不是EditText则忽略
        return false;
    }

    /**
     * Resumes a start that waited for a PYQ share, and reopens the camera if the surface already
     * exists; otherwise surfaceCreated opens it.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before startLive so that this path and the share receiver cannot
        // both start the live.
        if (isSelectSharePYQClickLive) {
            isSelectSharePYQClickLive = false;
            startLive();
        }

        try {
            if (mLivePreSurfaceView != null && mSurfaceHolder != null && isSurfaceCreated) {
                openCamera(mSurfaceHolder);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Methods.showToast("\u76f8\u673a\u6253\u5f00\u5931\u8d25", false);
        }
    }

    @Override
    protected void onPause() {
        // release the camera while paused
        mCameraManager.closeCamera();
        super.onPause();
    }

    /**
     * Unregisters the three receivers registered in onCreate and stops the cover loading service.
     */
    @Override
    protected void onDestroy() {
        hideProfileDialog();
        unregisterReceiver(shareResultReciver);
        unregisterReceiver(uploadCoverImgReceiver);
        unregisterReceiver(mNetWorkConnectedReceiver);
        LiveLoadCoverImgService.stop(this);
        super.onDestroy();
    }

    /**
     * Broadcast action carrying a cropped cover path in the "temp_cover_img" extra.
     */
    public static final String ACTION_UPDATE_COVER_IMG = "action_update_cover_img";

    private BroadcastReceiver uploadCoverImgReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (ACTION_UPDATE_COVER_IMG.equals(intent.getAction())) {
                // An intent without extras, or with a path outside the folder the cover loader
                // writes to, is ignored. The upload goes through the handler so the AsyncTask in
                // uploadCoverImg starts on the main thread.
                Bundle bundle = intent.getExtras();
                if (bundle != null && isInTempCoverImgDir(bundle.getString("temp_cover_img"))) {
                    tempCoverImg = bundle.getString("temp_cover_img");
                    // upload through the handler
                    mHandler.sendEmptyMessage(UPLOAD_COVER_IMG_RESULT);
                }
            }
        }
    };
    /**
     * Whether path names a file inside LiveLoadCoverImgService's cover folder, once "..", "." and
     * links are resolved.
     */
    private static boolean isInTempCoverImgDir(String path) {
        // With no path, nothing is accepted.
        if (path == null) {
            return false;
        }
        try {
            // The trailing separator stops sibling folders with the same prefix from matching.
            // With a folder of /x/cover, the path /x/cover2/a.jpg is rejected and /x/cover/a.jpg
            // is accepted.
            String dir = new File(LiveLoadCoverImgService.getTempCoverImgDir()).getCanonicalPath() + File.separator;
            return new File(path).getCanonicalPath().startsWith(dir);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * @Description Called after a cover image was cropped or taken
     */
    private void confirmCropCoverImg() {
        // Returns to the pre-room page and shows the loading text over the default image until
        // showCoverImage runs.
        switch2LivePreRoom();
        mCoverImgLoad.setText(getResources().getString(R.string.live_pre_cover_img_loading));
        mCoverImage.setImageResource(R.drawable.transparent);
        mCoverImage.setVisibility(View.INVISIBLE);
        mCoverImgDefault.setVisibility(View.VISIBLE);
        mCoverImgLoad.setVisibility(View.VISIBLE);
    }

    /**
     * Hides only the loading text; the current cover stays as it is.
     */
    private void cancelCropCoverImg() {
        mCoverImgLoad.setVisibility(View.GONE);
    }

    /**
     * Opens the camera page, with the newest gallery thumbnail loaded for the select-photo button.
     */
    private void editCoverImage() {
        OpLog.For("Bl").lp("Bb").submit();
        loadThumb();
        switch2TakePhoto();
    }

    /**
     * Action of the share-result broadcast handled by shareResultReciver.
     */
    public static final String LIVE_VIDEO_SHARE = "action_live_video_share"; // share result broadcast
    /**
     * Front-camera mirroring for the recorder, on by default and switched by the mirror button.
     */
    private boolean isRecorderMirror = true;

    /**
     * Routes every click on this screen's views to its action.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close_btn:
                finish();
                break;
            case R.id.security_txt:
                Bundle bundle = new Bundle();
                bundle.putBoolean("conf_bool_show_menu", false);
                BaseWebViewFragment.show(LivePreRoomActivity.this,
                        "\u7528\u6237\u670d\u52a1\u534f\u8bae",
                        SECURITY_URL);
                break;
            case R.id.share_to_weixin:
                startShare(SHARE_TO_WEIXIN);
                break;
            case R.id.share_to_sina:
                startShare(SHARE_TO_SINA);
                break;
            case R.id.share_to_qz:
                startShare(SHARE_TO_QZ);
                break;
            case R.id.share_to_pyq:
                startShare(SHARE_TO_PYQ);
                break;
            case R.id.cover_image_layout:
            case R.id.cover_image_txt:
            case R.id.cover_image:
                // Opens the gallery with camera entry allowed; the result returns under request
                // code 10011.
                Bundle params = new Bundle();
                params.putBoolean("is_from_live_pre", true);
                params.putInt("request_code", 10011);
                params.putBoolean("show_camera", true);
                Intent intent = new Intent(this, GalleryActivity.class);
                intent.putExtras(params);
                startActivityForResult(intent, 10011);
                AnimationManager.overridePendingTransition(this, true, AnimationManager.ActivityAnimationType.PUBLISHER_SHOW);
                break;
            case R.id.location_name:
                // Tapping the location name retries only after a failed fix.
                if (locateStatus == STAT_LOCATE_FAILED) {
                    setLocateState(STAT_LOCATING);
                    checkLocation();
                }
                break;
            case R.id.txt_add_label:
                // Each tap shows or hides the tag bar.
                mLabelViewShowing = !mLabelViewShowing;
                setLabelViewType();
                break;
            case R.id.txt_positioning:
                // Switches location, updates the toggle label and icon, then starts or stops
                // locating. mForbid is not updated here.
                isOpenLocation = !isOpenLocation;
                if (isOpenLocation) {
                    mTxtPositioning.setText("\u5b9a\u4f4d\u5f00");
                    mTxtPositioning.setCompoundDrawablesWithIntrinsicBounds(R.drawable.live_pre_positioning_open, 0, 0, 0);
                } else {
                    mTxtPositioning.setText("\u5b9a\u4f4d\u5173");
                    mTxtPositioning.setCompoundDrawablesWithIntrinsicBounds(R.drawable.live_pre_positioning_close, 0, 0, 0);
                }
                updateLocationStatus();
                break;
            case R.id.mirror:
                // Only the flag and label change; the flag is read when the recorder config is
                // built.
                isRecorderMirror = !isRecorderMirror;
                mMirrorBtn.setText(isRecorderMirror ? "\u955c\u50cf\u5f00" : "\u955c\u50cf\u5173");
                break;
            case R.id.txt_cover_sample:
                BaseWebViewFragment.show(LivePreRoomActivity.this, getString(R.string.live_pre_cover_sample), COCER_SAMPLE_URL);
                break;
            case R.id.cancel_take_photo:
                switch2LivePreRoom();
                break;
            case R.id.switch_camera:
                switchCamera();
                break;
            case R.id.take_photo_btn:
                takeCoverPhoto();
                break;
            case R.id.start_play:
                // With PYQ sharing on, the share comes first. startShare shows the toast for a
                // missing cover or title, and then nothing more happens.
                if (mShareToPyq) {
                    // share first; live starts after sharing when title and cover exist
                    startShare(SHARE_TO_PYQ);
                    if (TextUtils.isEmpty(coverImgUrl) || TextUtils.isEmpty(title)) {
                        return;

                    } else {
                        // The live starts later, either from the PYQ share result in
                        // shareResultReciver or from onResume, whichever comes first.
                        isSelectSharePYQClickLive = true;
                    }
                } else {
                    startLive();
                }
                break;
            case R.id.select_photo:
                // Picks one photo; mCoverPickListener sends it on to cropping.
                pickPhoto(mCoverPickListener, 1, 0);
                break;
        }
    }

    /**
     * Shows or hides the tag bar to match mLabelViewShowing.
     */
    private void setLabelViewType() {
        if (mLabelViewShowing) {
            mLiveHorizonTags.setVisibility(View.VISIBLE);
        } else {
            mLiveHorizonTags.setVisibility(View.GONE);
        }
    }

    /**
     * Sends the first picked photo to CropImageActivity with the current crop height; the result
     * comes back as REQUEST_COVER_IMG_CUT_FROM_SELECT.
     */
    private PhotoManager.PickListener mCoverPickListener = new PhotoManager.BasePickListener() {
        @Override
        public void onPickFinish(ArrayList<PhotoInfoModel> selectedImages) {
            LivePreRoomActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Only the first picked image is used, and an empty or null list does nothing.
                    if (selectedImages != null && !selectedImages.isEmpty()) {
                        Uri uri = Uri.parse("file://" + selectedImages.get(0).mPhotoPath);
                        CropImageActivity.show(LivePreRoomActivity.this, uri, false, false, REQUEST_COVER_IMG_CUT_FROM_SELECT, coverImgCropHeight);
                    }
                }
            });
        }

    };

    /**
     * Same crop step as mCoverPickListener, used for the gallery result handled in
     * onActivityResult.
     */
    public void onPickFinish(final ArrayList<PhotoInfoModel> selectedImages) {
        LivePreRoomActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (selectedImages != null && !selectedImages.isEmpty()) {
                    Uri uri = Uri.parse("file://" + selectedImages.get(0).mPhotoPath);
                    CropImageActivity.show(LivePreRoomActivity.this, uri, false, false, REQUEST_COVER_IMG_CUT_FROM_SELECT, coverImgCropHeight);
                }
            }
        });
    }

    /**
     * Crop height in pixels, screen width times coverImgRate, set by calculateCameraHeight.
     */
    private int coverImgCropHeight;

    //圖庫
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles two results: a finished crop, and the gallery's photo list or camera request.
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // After a crop with a returned uri, the screen shows the loading state and the path
            // goes to the cover service. A cancelled crop hides the loading text.
            case REQUEST_COVER_IMG_CUT_FROM_SELECT:
                if (resultCode == RESULT_OK) {
                    Uri uri = data.getParcelableExtra("extra_image_uri");
                    if (uri != null) {
                        confirmCropCoverImg();
                        onGetCoverPath(uri.getPath());
                    }
                } else {
                    cancelCropCoverImg();
                }
                break;
            // The gallery returns either a photo list or an "open_camera" flag; the list is
            // checked first.
            case 10011:
                if (resultCode == RESULT_OK && data != null) {
                    if (data.hasExtra("photo_info_list")) {
                        onPickFinish(getPhotoList(data));
                    } else if (data.hasExtra("open_camera") && data.getBooleanExtra("open_camera", false)) {
                        editCoverImage();
                    }
                }
                break;
        }
    }


    /**
     * Returns null when there is no intent, and onPickFinish ignores a null list.
     */
    private ArrayList<PhotoInfoModel> getPhotoList(Intent data) {
        ArrayList<PhotoInfoModel> list = null;
        if (data != null) {
            list = data.getParcelableArrayListExtra("photo_info_list");
        }
        return list;
    }

    /**
     * Set when start_play waits for a PYQ share; onResume and the PYQ share result each clear it
     * before calling startLive.
     */
    boolean isSelectSharePYQClickLive = false;

    /**
     * @Description Shares the live room once cover and title are set
     */
    private void startShare(String shareType) {

        // Rebuilds the shared title field from the editor so that share() and later checks see the
        // current text.
        String content = mLiveContentEdit.getText().toString().trim();
        // The pattern removes every whitespace run, including inner spaces, so "my live show"
        // becomes "myliveshow".
        Pattern CRLF = Pattern.compile("\\s*|\t|\r|\n");
        Matcher m = CRLF.matcher(content);
        title = m.replaceAll("");
        // The cover is checked before the title, so only one toast is shown.
        if (TextUtils.isEmpty(coverImgUrl)) {
            Methods.showToast("有封面的直播才能分享哦！", false);
        } else if (TextUtils.isEmpty(title)) {
            Methods.showToast("有主题的直播才能分享哦！", false);
        } else {
            getGenerateRoomId(shareType);
        }
    }

    /**
     * Shares at once when a room id exists. Otherwise it first asks the server for an id and
     * shares on the UI thread after success. On an error or a response that is not an object,
     * nothing is shared.
     */
    private void getGenerateRoomId(final String shareType) {
        // The IP is looked up once and kept for later calls.
        if (TextUtils.isEmpty(ip)) {
            ip = NetworkUtil.getIpAddressByNetworkType(this);
        }
        if (liveRoomId == 0) {
            INetResponse response = new INetResponse() {

                @Override
                public void response(INetRequest req, JsonValue response) {
                    if (response instanceof JsonObject) {
                        JsonObject jo = (JsonObject) response;
                        if (Methods.noError(req, jo)) {
                            // The stored id is later passed to createLiveRoom, so the room that
                            // was shared is the one created.
                            liveRoomId = jo.getNum("live_room_id");
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    share(shareType);
                                }
                            });
                        }
                    }
                }
            };
            ServiceProvider.getGenerateRoomId(ip, false, response);
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    share(shareType);
                }
            });
        }
    }

    /**
     * Builds the share bundle with the user name plus the title, the cover URL and the room id,
     * and maps the target to a "share_to" code.
     */
    private void share(String SHARE_TYPE) {

        Bundle options = new Bundle();
        String type = "live_video";
        options.putString("type", type);
        options.putInt("share_type", 8);
        options.putString("title", Variables.user_name + getResources().getString(R.string.live_video_pre_share_hint, title));
        options.putString("img_url", coverImgUrl);
        options.putLong("source_id", liveRoomId);
        options.putLong("onwerid", Variables.user_id);

        // SHARE_TO_WEIXIN maps to "wx", SHARE_TO_SINA to "wb_web", SHARE_TO_QZ to "qz" and
        // SHARE_TO_PYQ to "pyq"; any other value sets no "share_to".
        if (SHARE_TO_WEIXIN.equals(SHARE_TYPE)) {
            options.putString("share_to", "wx");
        } else if (SHARE_TO_SINA.equals(SHARE_TYPE)) {
            options.putString("share_to", "wb_web");
        } else if (SHARE_TO_QZ.equals(SHARE_TYPE)) {
            options.putString("share_to", "qz");
        } else if (SHARE_TO_PYQ.equals(SHARE_TYPE)) {
            options.putString("share_to", "pyq");
        }
        // Started from VarComponent's current activity rather than from this instance.
        WXEntryActivity.show(VarComponent.getCurrentActivity(), options);
    }

    /**
     * Marks the shared target's icon, reports successful shares with type codes 1 to 4, and for
     * "pyq" starts a live that is waiting.
     */
    private BroadcastReceiver shareResultReciver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                String shareTo = bundle.getString("shareTo");
                boolean isShare = false;
                int shareType = 0;
                if ("wx".equals(shareTo)) {
                    // For "wx" and "pyq", success is read from "share_success" equal to 1, and a
                    // missing value counts as failure.
                    isShare = bundle.getInt("share_success", 0) == 1;
                    shareToWeixin.setSelected(isShare);
                    shareType = 1;
                } else if ("pyq".equals(shareTo)) {
                    shareToPYQ.setSelected(true);
                    // Clearing the flag first keeps onResume from starting the live a second time.
                    if (isSelectSharePYQClickLive) {
                        isSelectSharePYQClickLive = false;
                        startLive();
                    }
                    isShare = bundle.getInt("share_success", 0) == 1;
                    shareType = 2;
                } else if ("wb_web".equals(shareTo)) {
                    // "wb_web" and "qz" results always count as shared.
                    isShare = true;
                    shareToWeibo.setSelected(true);
                    shareType = 3;
                } else if ("qz".equals(shareTo)) {
                    isShare = true;
                    shareToQz.setSelected(true);
                    shareType = 4;
                }

                // Only successful shares are reported, with the room id obtained in
                // getGenerateRoomId.
                if (isShare) {
                    ServiceProvider.shareLiveroom(false, null, liveRoomId, Variables.user_id, shareType);
                }
            }
        }
    };


    // switch between back and front camera
    public void switchCamera() {
        // Steps through the facing list and wraps around: index 1 goes to 2 % 2 = 0 (back), and 0
        // goes to 1 (front). Errors from the camera manager are caught and printed, so the icon
        // may change even when the switch fails.
        try {
            mFacingModeIndex++;
            mFacingModeIndex %= mFacingModeList.length;
            mSwitchCamera.setImageResource(mFacingModeResources[mFacingModeIndex]);
            mCameraManager.switchCamera(mSurfaceHolder, mFacingModeIndex);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * confirmCropCoverImg runs only if takePicture did not throw. It switches back to the pre-room
     * with the loading placeholder until the cover result arrives.
     */
    public void takeCoverPhoto() {
        try {
            mCameraManager.takePicture();
            confirmCropCoverImg();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Shows the camera page with the preview uncovered and the take-photo panel visible.
     * isPreLiveRoom turns false, so back returns to the pre-room page.
     */
    public void switch2TakePhoto() {
        isPreLiveRoom = false;
        mPreLiveRoom.setVisibility(View.GONE);
        mPreLivePhoto.setVisibility(View.VISIBLE);
        // Background color 0 is transparent, so the camera preview shows through.
        mLivePreSurfaceView.setBackgroundColor(0);
        mLivePreTakeLayout.setVisibility(View.VISIBLE);
        mSecurityLayout.setVisibility(View.GONE);
    }


    /**
     * Covers the preview with the page background and hides the take-photo panel; back now
     * finishes the activity.
     */
    public void switch2LivePreRoom() {
        isPreLiveRoom = true;
        mPreLiveRoom.setVisibility(View.VISIBLE);
        mPreLivePhoto.setVisibility(View.GONE);
        mLivePreSurfaceView.setBackgroundResource(R.color.live_pre_bg);
        mLivePreTakeLayout.setVisibility(View.GONE);
        mSecurityLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Puts the newest gallery image's thumbnail on the select-photo button, falling back to the
     * camera icon when none can be loaded.
     */
    private void loadThumb() {
        new AsyncTask<Void, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(Void... params) {
                Bitmap thumbnail = null;
                Cursor cursor = null;
                try {
                    ContentResolver cr = getContentResolver();
                    String[] projection;
                    projection = new String[]{
                            MediaStore.Images.Media._ID,
                            MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                            MediaStore.Images.Media.DATA,
                    };

                    // newest images first
                    String sortOrder = MediaStore.Images.ImageColumns.DATE_ADDED + " DESC";
                    // Newest images come first because of the DATE_ADDED DESC order. A null cursor
                    // throws inside the try and ends in the catch with no thumbnail.
                    cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            projection,
                            null,
                            null,
                            sortOrder);

                    // use the first image that has a usable thumbnail
                    while (cursor.getPosition() < 19 && cursor.moveToNext()) {
                        // The loop checks the position before moving, from -1 up to 18, so at most
                        // 20 rows are tried, and the first row with a thumbnail wins.
                        int id = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID));
                        String data = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                        thumbnail = MediaStore.Images.Thumbnails.getThumbnail(cr, id, MediaStore.Images.Thumbnails.MINI_KIND, null);
                        if (thumbnail != null && !thumbnail.isRecycled()) {
                            // The EXIF orientation of the original file is applied to the
                            // thumbnail so it is shown the right way up.
                            thumbnail = ImageUtil.processExifTransform(data, thumbnail);
                            return thumbnail;
                        }
                    }
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // The cursor is closed on every path, including the early return.
                    if (cursor != null) {
                        cursor.close();
                    }
                }
                return thumbnail;
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                super.onPostExecute(bitmap);
                // A missing or recycled bitmap gives the default camera thumbnail.
                if (bitmap != null && !bitmap.isRecycled()) {
                    mSelectPhotoBtn.setImageBitmap(bitmap);
                } else {
                    mSelectPhotoBtn.setImageResource(R.drawable.publisher_icon_camera_thumb_selector);
                }
            }
        }.execute();

    }

    /**
     * @Description Creates the live room when cover and title are set
     */
    public void startLive() {
        // Ignores rapid repeat taps so that room creation is not sent twice.
        if (LiveVideoUtils.isFastClick()) {
            return;
        }

        OpLog.For("Bl").lp("Ba").submit();
        // The dialog is shown first, and each failing check below hides it again.
        showProfileDialog("加载中...");
        // The cover is checked before the title here, the same order as in startShare.
        if (!TextUtils.isEmpty(coverImgUrl)) {
            title = "";
            String content = mLiveContentEdit.getText().toString().trim();
            // The same whitespace stripping as in startShare, so "  a b\n" becomes "ab".
            Pattern CRLF = Pattern.compile("\\s*|\t|\r|\n");
            Matcher m = CRLF.matcher(content);
            title = m.replaceAll("");
            if (TextUtils.isEmpty(title)) {
                this.hideProfileDialog();
                Methods.showToast("有主题的直播会更受欢迎哦！", false);
            } else {
                operatorId = Variables.user_id;
                // The player id is the user id cast to int.
                playerId = (int) Variables.user_id;
                ip = NetworkUtil.getIpAddressByNetworkType(this);
                createLiveRoom();
                // Log collection for the host starts once the creation request has been sent.
                LogcatCollector.INSTANCE.start("host");
            }
        } else {
            this.hideProfileDialog();
            Methods.showToast("有封面的直播会更受欢迎哦！", false);
        }
    }


    /**
     * Saves the cover URL as the last cover, then sends the room request. On success it builds the
     * recorder bundle and config on the UI thread and hands off to LiveRecorderActivity. On
     * failure it shows a network toast or the dialog for the error code.
     */
    private void createLiveRoom() {
        // Saved before the request, so the next visit shows this cover even if creation fails.
        SettingManager.getInstance().setLivePreLastCoverImgUrl(coverImgUrl);
        // With location off, no location data is sent or passed to the recorder.
        if (!isOpenLocation) {
            lbsJson = "";
        }
        LiveRoomService.createLiveRoom(operatorId, title, coverImgUrl, imgWidth, imgHeight, lbsJson, playerId, ip, liveRoomId, mTagId, false, new INetResponse() {
            @Override
            public void response(INetRequest req, JsonValue response) {
                // The dialog is dismissed through the handler whatever the result, since this
                // callback may not run on the main thread.
                mHandler.sendEmptyMessage(DISMISS_DIALOG);
                JsonObject jo = (JsonObject) response;
                // On success, the id, title and cover come from the response and shadow the fields
                // of the same names.
                if (Methods.noError(req, jo, false)) {
                    final long liveRoomId = jo.getNum("live_room_id");
                    final String activityId = jo.getString("activity_id");
                    final int player_id = (int) jo.getNum("player_id");
                    final String title = jo.getString("title");
                    final String coverImgUrl = jo.getString("cover_img_url");
                    final int liveState = (int) jo.getNum("live_state");
                    final int gagState = (int) jo.getNum("gag_state");
                    String pushUrl = jo.getString("jinshan_push_url");
                    String live_call_auth_url = jo.getString("lineLiveAuthUrl");
                    final String pushUrl2 = pushUrl;
                    final String line_live_auth_url = live_call_auth_url;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Bundle bundle = new Bundle();
                            bundle.putLong("liveRoomId", liveRoomId);
                            bundle.putString("activityId", activityId);
                            bundle.putInt("playerId", player_id);
                            bundle.putString("coverImgUrl", coverImgUrl);
                            bundle.putInt("liveState", liveState);
                            bundle.putInt("gagState", gagState);
                            bundle.putLong("operatorId", operatorId);
                            bundle.putString("lbsJson", lbsJson);
                            bundle.putString("title", title);
                            bundle.putString("select_tag", mSelectedTag);
                            bundle.putString("push_url", pushUrl2);
                            bundle.putString("live_call_auth_url", line_live_auth_url);
                            LiveRecorderConfig config = new LiveRecorderConfig();
                            // 0: hardware encoding, 1: software encoding
                            if(findViewById(R.id.hardware_encode_btn).isSelected()) {
                                config.setEncodeMethod(0);
                            } else {
                                config.setEncodeMethod(1);
                            }
                            config.setFrontCameraMirror(isRecorderMirror);
                            bundle.putParcelable("recorder_config", config);
                            Intent intent = new Intent(LivePreRoomActivity.this, LiveRecorderActivity.class);
                            intent.putExtras(bundle);
                            startActivity(intent);
                            // Finishing removes the pre-room page, so leaving the recorder does
                            // not return to it.
                            finish();
                        }
                    });
                } else {
                    if (Methods.isNetworkError(jo)) {
                        Methods.showToastByNetworkError();
                    } else {
                        if (jo.containsKey("error_code") ) {
                            int error_code = (int) jo.getNum("error_code");
                            // Every code except 35007 also goes through Methods.noError(req, jo)
                            // before the dialog is shown.
                            if (error_code != 35007) {
                                Methods.noError(req, jo);
                            }
                            // Codes 35002, 35005 to 35008 get dialogs; other codes show nothing
                            // more.
                            showWarningDialog(error_code);
                        }
                    }
                }
            }
        });

    }

    /**
     * <p/>
     * 获取位置信息列表
     *
     * @param needWait
     */
    public void getPoiList(final boolean needWait) {
        // Asks for nearby places at the stored fix. A response with both "poi_list" and "info"
        // sets the place name and builds lbsJson. An error response marks locating as failed.
        mBDMapLocation.setNeedWait(needWait);
        INetResponse response = new INetResponse() {
            @Override
            public void response(INetRequest req, JsonValue response) {
                if (response != null && response instanceof JsonObject) {
                    JsonObject responseObject = (JsonObject) response;
                    JsonArray jArray = ((JsonObject) response).getJsonArray("poi_list");
                    JsonObject info = responseObject.getJsonObject("info");
                    if (jArray != null && info != null) {
                        mPoiName = info.getString("poi_name");
                        // An empty place name leaves the state unchanged, although parseLbs still
                        // runs.
                        if (!TextUtils.isEmpty(mPoiName)) {
                            setLocateState(STAT_LOCATE_SUCCESS);
                        }
                        parseLbs(info);
                    }
                    // Checked even after a usable "info", so an error response can still set the
                    // failed state.
                    if (!LiveMethods.noError(req, responseObject, false)) {
                        setError(responseObject);
                    }
                }
            }
        };

        ServiceProvider.m_getPoiList(1, mLatGps, mLonGps, 0, null, null, response, this, false, false, 383);
    }

    /**
     * <p/>
     * Builds the lbs JSON from the poi info
     *
     * @param info
     */
    public void parseLbs(JsonObject info) {
        // Builds lbsJson from the response "info". Coordinates in millionths of a degree become
        // decimal degrees, so 39900000 becomes 39.9, and the same value fills both the Exif and
        // Gps fields. The place name comes from mPoiName.
        JsonObject jo = new JsonObject();

        String pid = info.getString("pid");
        long lat = info.getNum("lat");
        long lon = info.getNum("lon");
        int need2deflect = (int) info.getNum("need2deflect");
        int locateType = (int) info.getNum("locateType");
        String cityName = info.getString("city");

        jo.put("appId", LbsConst.app_id);
        jo.put("latExif", lat / 1.0E6);
        jo.put("latGps", lat / 1.0E6);
        jo.put("locateType", locateType);
        jo.put("lonExif", lon / 1.0E6);
        jo.put("lonGps", lon / 1.0E6);
        jo.put("needToDeflect", need2deflect);
        jo.put("pid", pid);
        jo.put("pname", mPoiName);
        jo.put("sourceType", 5L);
        jo.put("uploadType", 0L);
        jo.put("city", cityName);
        lbsJson = jo.toJsonString();
    }

    /**
     * Checks the current location
     */
    private void checkLocation() {
        // Gets one fix; on success it stores the coordinates and asks for nearby places, and on
        // failure it marks the state failed.
        mBDMapLocation.setLocateProperty(false);
        mBDMapLocation.setNeedWait(false);
        mBDMapLocation.checkBDLocation(new BDMapLocationImpl.LocateStatusListener() {
            @Override
            public void onLocateSuccess(double lat, double lon) {
                // Degrees are stored as millionths in a long, so 39.9 becomes 39900000.
                mLatGps = (long) (lat * 1000000d);
                mLonGps = (long) (lon * 1000000d);
                Log.d("alex.lee", "视频直播预直播页 = " + mLatGps + " mLonGps = " + mLonGps);
                getPoiList(mBDMapLocation.isNeedWait());
            }

            @Override
            public void onLocateFail(String errMsg) {
                // The cancel and other callbacks below leave the state unchanged.
                setLocateState(STAT_LOCATE_FAILED);
            }

            @Override
            public void onLocateCancel() {
            }

            @Override
            public void onLocationSuccess(PlacePoiBean bean) {

            }

            @Override
            public void saveLocation() {

            }
        });
    }

    /**
     * <p/>
     * Sets the locate state and updates its texts
     *
     * @param state
     */
    private void setLocateState(final int state) {
        // The state is stored at once on the calling thread, while the texts are updated on the UI
        // thread through post, so this is safe to call from callbacks. Texts change only when the
        // location flag agrees with the state, and an empty string leaves the old text. For
        // example, STAT_LOCATING with location on changes only the place label.
        locateStatus = state;
        mLocationName.post(new Runnable() {
            @Override
            public void run() {
                String locateStr = "";
                String openLocationStr = "";
                switch (state) {
                    case STAT_LOCATING:
                        if (isOpenLocation) {
                            locateStr = getResources().getString(R.string.publisher_loading_poi_info);
                        }
                        break;
                    case STAT_LOCATE_FAILED:
                        if (isOpenLocation) {
                            openLocationStr = getResources().getString(R.string.publisher_load_poi_failed);
                            locateStr = getResources().getString(R.string.publisher_load_poi_failed);
                        }
                        break;
                    case STAT_LOCATE_SUCCESS:
                        if (isOpenLocation) {
                            locateStr = mPoiName;
                            openLocationStr = "定位开";
                        }

                        break;
                    case CLOSE_LOCATING:
                        if (!isOpenLocation) {
                            locateStr = "您已经关闭了定位功能!";
                            openLocationStr = "定位关";
                        }
                        break;
                }
                // When a string stays empty, the existing text is kept rather than cleared.
                if (!TextUtils.isEmpty(openLocationStr)) {
                    mTxtPositioning.setText(openLocationStr);
                }
                if (!TextUtils.isEmpty(locateStr)) {
                    mLocationName.setText(locateStr);
                }
            }
        });
    }

    /**
     * <p/>
     * Handles an error of the poi request
     *
     * @param result
     */
    public void setError(JsonObject result) {
        // Both paths set the failed state. A network error shows the network toast; any other
        // error shows the server's "error_msg".
        String error_msg = result.getString("error_msg");
        if (Methods.isNetworkError(result)) {
            Methods.showToastByNetworkError();
            setLocateState(STAT_LOCATE_FAILED);
        } else {
            setLocateState(STAT_LOCATE_FAILED);
            Methods.showToast(error_msg, false);
        }
    }

    @Override
    public void onBackPressed() {
        // Back leaves the camera page first, and only on the pre-room page does it finish the
        // activity.
        if (isPreLiveRoom) {
            finish();
        } else {
            switch2LivePreRoom();
        }
    }

    /**
     * Opens the camera with the current facing index; exceptions go to the caller, which shows a
     * toast.
     */
    private void openCamera(SurfaceHolder holder) throws Exception {
        mCameraManager.openCamera(holder, mFacingModeIndex);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        Log.d(TAG, "surfaceChanged");
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Log.d(TAG, "surfaceCreated");
        // Set before opening so that onResume also reopens the camera while the surface exists.
        isSurfaceCreated = true;
        try {
            openCamera(holder);
        } catch (Exception e) {
            e.printStackTrace();
            Methods.showToast("相机打开失败", false);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Log.d(TAG, "surfaceDestroyed");
        // Cleared with the camera closed, so onResume will not open a camera without a surface.
        isSurfaceCreated = false;
        mCameraManager.closeCamera();
    }

    @Override
    public void overridePendingTransition(boolean enter) {
        // Exit uses the PUBLISHER_SHOW animation, matching the gallery opening; entry keeps the
        // default.
        if (!enter) {
            AnimationManager.overridePendingTransition(this, enter, AnimationManager.ActivityAnimationType.PUBLISHER_SHOW);
        } else {
            super.overridePendingTransition(enter);
        }
    }

    /**
     * Makes the two encoder buttons behave as a radio pair that starts from and saves to
     * SettingManager. createLiveRoom reads the hardware button's selected state.
     */
    private void initEncodeBtns() {
        final View hardwareBtn = findViewById(R.id.hardware_encode_btn);
        final View softwareBtn = findViewById(R.id.software_encode_btn);

        if (SettingManager.getInstance().isHardwareEncode()) {
            hardwareBtn.setSelected(true);
            softwareBtn.setSelected(false);
        } else {
            hardwareBtn.setSelected(false);
            softwareBtn.setSelected(true);
        }
        hardwareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!hardwareBtn.isSelected()) {
                    hardwareBtn.setSelected(true);
                    softwareBtn.setSelected(false);
                    SettingManager.getInstance().setIsHardwareEncode(true);
                }
            }
        });
        softwareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On models without software encoding, the software button only shows a toast and
                // the choice does not change.
                if (!LiveVideoUtils.isSupportLiveSoft()) {
                    Methods.showToast("该机型暂不支持软编码，请使用硬编码", false);
                    return;
                }
                if (!softwareBtn.isSelected()) {
                    softwareBtn.setSelected(true);
                    hardwareBtn.setSelected(false);
                    SettingManager.getInstance().setIsHardwareEncode(false);
                }
            }
        });
    }


    /**
     * 监听网络状态，有可能过程中网络断了，重连初始化标签
     */
    public BroadcastReceiver mNetWorkConnectedReceiver  =new BroadcastReceiver() {
        // After connectivity returns, it posts one tag reload if tags have not loaded yet.
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                Log.d(TAG,"网络状态已经改变");
                ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo mNetworkInfo = connectivityManager.getActiveNetworkInfo();
                if (mNetworkInfo != null && mNetworkInfo.isAvailable()) {
                    // Setting the flag right away stops repeated broadcasts from posting more
                    // reloads. A failed load clears it again through onFailed.
                    if (!tagIsLoaded.get()){
                        tagIsLoaded.set(true);
                        mHandler.sendEmptyMessage(NETWORK_CONNECTED);
                        Methods.logInfo(TAG,"重新加载标签数据");
                    }
                }

            }
        }


    };
}
