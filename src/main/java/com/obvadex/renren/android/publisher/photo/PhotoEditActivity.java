/*
 * Runs a photo editor over one photo or a list of photos. It loads the current photo's bitmap into
 * a preview and switches photos through a thumbnail strip or left and right flings. It shows one
 * editing function at a time (crop, filter, params, stamp, beauty, smear) in a panel, chosen by
 * tab. Resident functions are built once into mFunctions and get lifecycle and photo-change calls
 * through the notifyFunction helpers; other functions are built on each tab click and turn the
 * resident ones off while they are shown. Functions read and change the shared photo state
 * (mPhotoInfoList, mCurPhotoIndex, mCurPhotoInfoModel, mCurPhotoPath, mSrcBitmap) through the
 * editable interfaces implemented here. On Next, savePhoto writes the edits, and when mSavingCount
 * is back at zero the activity either opens PhotoAddTagActivity or returns the list as its result.
 */
package com.obvadex.renren.android.publisher.photo;

import android.animation.ValueAnimator;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.friends.at.view.AdapterView;
import com.obvadex.renren.android.friends.at.view.HListView;
import com.obvadex.renren.android.gallery.GalleryActivity;
import com.obvadex.renren.android.gallery.MultiImageManager;
import com.obvadex.renren.android.photo.PhotoViewAttacher;
import com.obvadex.renren.android.photo.RenrenPhotoBaseView;
import com.obvadex.renren.android.photo.model.PhotoInfoModel;
import com.obvadex.renren.android.publisher.InputFrameLayout;
import com.obvadex.renren.android.publisher.InputPublisherActivity;
import com.obvadex.renren.android.publisher.PubSimpleTitleBar;
import com.obvadex.renren.android.publisher.PublisherOpLog;
import com.obvadex.renren.android.publisher.camera.CameraManager;
import com.obvadex.renren.android.publisher.photo.cropper.CropImageView;
import com.obvadex.renren.android.publisher.photo.stamp.RandomStampUtil;
import com.obvadex.renren.android.publisher.photo.stamp.StampEditView;
import com.obvadex.renren.android.publisher.photo.stamp.StampUtils;
import com.obvadex.renren.android.publisher.photo.stamp.StampViewContainer;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.settingManager.SettingManager;
import com.obvadex.renren.android.statisticsLog.OpLog;
import com.obvadex.renren.android.ui.base.BaseActivity;
import com.obvadex.renren.android.ui.view.FullScreenGuideView;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Each editing function receives this activity as its host through the Photo*Editable interfaces,
 * which it uses to reach the shared views, the bitmap and the current photo model.
 */
public class PhotoEditActivity extends BaseActivity implements View.OnClickListener,
        PhotoViewAttacher.OnMatrixChangedListener,
        PhotoFilterAndParamsEditable,
        PhotoStampEditable,
        PhotoSmearEditable,
        PhotoCropEditable,
        PhotoBeautyEditable,
        PhotoSwitchGestureView.OnSwitchGestureListener,
        PhotoEditTabView.OnTabClickListener,
        PhotoEditSizeLayout.OnEditSizeInitListener {

    private static final String TAG = "PhotoEditActivity";

    /**
     * Message codes that the thumbnail adapter sends to DeletePicHandler. DELETE_LAST_PIC empties
     * the list and leaves. DELETE_MAYBE_CURRENT_PIC carries the index to remove in arg1.
     */
    public static final int DELETE_LAST_PIC = 2;
    public static final int DELETE_MAYBE_CURRENT_PIC = 3;
    /**
     * Result code from the tag page; onActivityResult reads it only when no result Intent came
     * back, and then empties the list and leaves as on Back.
     */
    private static final int DELETE_LAST_PIC_CODE = 67875;
    /**
     * Request codes that tell the tag page's result apart from the gallery result for added
     * photos; any other code is passed to the open function.
     */
    private static final int REQUEST_CODE_TAG = 1002;
    private static final int REQUEST_CODE_ADD_IMAGE = 1003;

    /**
     * userId和loginToken直接使用全局的
     */


    private boolean isLogin = true;

    /**
     * Length in milliseconds of the top bar height animation in showTopBar.
     */
    private static final long ANIMATON_DURATION = 350;
    /**
     * 从单张或多张 选择进入图片编辑
     */
    private EditNumMode mEditNumMode = EditNumMode.MULTI;

    /**
     * 是否最多能选择的图片数量
     */
    private int mMaxPhotoCount = 9;
    /**
     * Displays the bitmap being edited. Its display rect drives the size of the stamp, smear and
     * crop overlays in onMatrixChanged.
     */
    private RenrenPhotoBaseView mImagePreviewView;
    private RelativeLayout mPhotoRootLayout;
    private PhotoEditFuncPanel mFunctionPanel;
    private StampViewContainer mStampContainer;
    private PhotoEditSizeLayout mSizeLayout;
    private PhotoSwitchGestureView mSwitchGestureView;
    private ProgressBar mProgressBar;
    private PubSimpleTitleBar mTitleBar;
    /**
     * 相机滤镜进来时的加载进度条
     */
    private TextView mFilterProgressView;

    private View mSmearTouchView;
    private CropImageView mCropImageView;
    private PhotoBeautyTouchLayout mBeautyTouchLayout;
    private BeautyFaceTouchView mBeautyFaceTouchView;
    private ImageView mCompareBtn;

    /**
     * Tab whose function is open, or null when the panel is closed; a second click on the same tab
     * closes the function.
     */
    private PhotoEditTab mSelectedTab;
    /**
     * Every tab in enum order. initView hands it to the tab bar and initFunctions walks it to
     * create the resident functions.
     */
    private final PhotoEditTab[] mTabs = PhotoEditTab.values();
    private PhotoEditTabView mTabView;

    /**
     * Holds only resident functions, keyed by tab. PARAMS never gets an entry because the FILTER
     * function serves it with a different Type.
     */
    private Map<PhotoEditTab, PhotoEditFunction> mFunctions = new HashMap<PhotoEditTab, PhotoEditFunction>();
    /**
     * Function shown in the panel, or null when none is open; up, left and right flings act only
     * while it is null.
     */
    private PhotoEditFunction mCurFunction;

    /**
     * Set when the activity was started with an Intent action; when editing is done it then opens
     * the publisher instead of returning a result.
     */
    private boolean isComeFromOut = false;

    /**
     * Bitmap decoded from mCurPhotoPath in resetImageData; functions may replace it through
     * updateSrcBitmap.
     */
    private Bitmap mSrcBitmap;

    /**
     * Decides whether onPhotoSaveDone opens the tag page or finishes at once.
     */
    private boolean mNeedPhotoTag = false;

    private int photoUploadFrom; //从哪里选的照片过来编辑的
    /**
     * Passed on to the tag page, and checked against 4 before one log call.
     */
    private int mUploadFromExtendExtra;

    /**
     * Goes up on each saveEditedPhoto call and down in both of its callbacks; onPhotoSaveDone
     * moves on only when it is zero.
     */
    private int mSavingCount; //保存图片的数量

    /**
     * Photos being edited. It is replaced as a whole from the save broadcast, the saved state and
     * the tag page's result.
     */
    private ArrayList<PhotoInfoModel> mPhotoInfoList = new ArrayList<>();

    /**
     * Photos chosen elsewhere. They are handed on to the gallery and the tag page but not edited
     * here.
     */
    private ArrayList<PhotoInfoModel> mSelectedPhotoInfoList = new ArrayList<PhotoInfoModel>();

    /**
     * 保存图片结果的广播
     */
    private BroadcastReceiver mPhotoSaveReceiver;

    /**
     * Index into mPhotoInfoList; resetImageData clamps it into range before reading the list.
     */
    private int mCurPhotoIndex = 0;
    /**
     * File behind the bitmap being edited. It starts as the model's second or origin path, and
     * functions change it through updatePhotoPath; savePhoto compares it with the model's paths to
     * see whether a new file was made.
     */
    private String mCurPhotoPath;
    private PhotoInfoModel mCurPhotoInfoModel;
    /**
     * mEditVersion as it was when the photo was loaded; savePhoto compares it with the current
     * value to see whether the photo was edited.
     */
    private int mPhotoInitVersion;

    /**
     * Read from the extras and sent back in the OK result; with upload_from it also picks single
     * mode.
     */
    private int mRequestCode = 0;
    /**
     * Thumbnail id for the origin path; savePhoto uses it as the photo id when none is set.
     */
    private int mImageId = 0;

    /**
     * Shown only by savePhoto(true). onPhotoSaveDone does nothing unless the dialog is showing, so
     * the dialog also marks that the user pressed Next.
     */
    private ProgressDialog mProgressDialog;
    private InputFrameLayout mRootLayout;

    /**
     * Created only in MULTI mode and null in SINGLE mode, so code that can run in either mode
     * checks it for null.
     */
    private PhotoEditThumbListAdapter mPhotoThumbAdapter;
    private HListView mPhotoThumbListView;

    private View mPhotoThumbLayout;
    private View mPhotoEditBackBtn;
    private View mPhotoEditNextBtn;

    /**
     * The title bar in SINGLE mode or the thumbnail strip in MULTI mode. mTopBarHeight is its full
     * height, and isTopBarShowing lets showTopBar skip calls that would change nothing.
     */
    private View mTopBarView;
    private int mTopBarHeight;
    private boolean isTopBarShowing = true;

    /**
     * Non-null while a fling guide is on screen. Its dismiss listener clears it, and onKeyDown
     * dismisses it before handling any key.
     */
    private FullScreenGuideView mGuideView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Everything below depends on getData having set mEditNumMode before initView, because
        // initTopBar builds a different bar for each mode.
        super.onCreate(savedInstanceState);

        // The stamp JSON is updated once after install; the saved flag makes later launches skip
        // it.
        if (!SettingManager.getInstance().getIsInitStampJson()) { //安装后是否首次更新
            StampUtils.updateStampJson();
            SettingManager.getInstance().setIsInitStampJson(true);
            Log.i("yj","Stamp Json has inited firstly");
        }

        // Registered before the views exist. onReceive runs later on the main thread and reloads
        // the photos once saved results arrive.
        registerPhotoSaveReceiver();

        // A launch with an action reads a single photo from EXTRA_STREAM; any other launch copies
        // login values and reads the list from saved state or extras. If loadUserInfo returns
        // false, onCreate returns before any view is set up.
        if (getIntent().getAction() != null) {
            isComeFromOut = true;
            if (!loadUserInfo()) {
                return;
            }

            // The origin and edited paths get the same value, so the photo starts unedited, and
            // the tag page is required.
            Uri uri = getIntent().getParcelableExtra(Intent.EXTRA_STREAM);
            if (uri != null) {
                String path = Methods.getPathFromUri(this, uri);
                PhotoInfoModel infoModel = new PhotoInfoModel();
                infoModel.mOriginPhotoPath = path;
                infoModel.mPhotoPath = path;
                mPhotoInfoList.add(infoModel);
                mNeedPhotoTag = true;
            }
        } else {
            initVariables();
            getData(savedInstanceState);
        }
        // Worked out from the global user id, which initVariables may have just set from the
        // extras.
        if (Variables.user_id == 0) {
            isLogin = false;
        } else {
            isLogin = true;
        }
        // initView must come first because resetImageData writes into the preview and progress
        // views it finds. The bitmap is loaded before notifyFunctionOnCreate so functions start
        // with a source bitmap.
        setContentView(R.layout.photo_edit_activity);
        initView();
        initViewListener();
        initFunctions();
        resetImageData(true);
        notifyFunctionOnCreate(savedInstanceState);

        //sharePrefs
        initSharePrefsValue();

        // A stamp list in the extras opens the stamp tab at once. Otherwise the fling-up guide
        // appears if the preference still allows it.
        if(isHavingDefaultStamp){
            isHavingDefaultStamp = false;
            mTabView.setSelectedTab(PhotoEditTab.STAMP);
        }else if(isShowFlingUpGuide){
            showFlingGuide(true);
        }
    }

    /**
     * 注册保存图片的广播接收者
     */
    private void registerPhotoSaveReceiver() {
        Log.d(TAG, "registerPhotoSaveReceiver() called with " + "");
        // On failure the activity finishes. On success it takes the whole photo list from the
        // broadcast, reloads with a full reset, refreshes the thumbnails and tells the functions
        // about a full photo change.
        mPhotoSaveReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                // A missing extra defaults to false, so it counts as a failed save.
                boolean success = intent.getBooleanExtra(CameraManager.EXTRA_SAVE_RESULT, false);
                Log.d(TAG, "mPhotoSaveReceiver onReceive() success = " + success);

                if(!success){ //保存失败
                    finish();
                    return;
                }

                Bundle bundle = intent.getExtras();
                mPhotoInfoList = bundle.getParcelableArrayList(CameraManager.EXTRA_PHOTO_LIST);

                // A full reset unregisters this receiver once a bitmap loads, so later save
                // broadcasts are not handled.
                resetImageData(true);

                if (mPhotoThumbAdapter != null) {
                    mPhotoThumbAdapter.setDataAndNotify(mPhotoInfoList);
                }

                notifyFunctionOnPhotoChanged(true);
            }
        };
        // The receiver is registered before ACTION_RECEIVER_READY goes out, so a sender that
        // reacts to the ready broadcast already finds it in place.
        registerReceiver(mPhotoSaveReceiver,
                new IntentFilter(CameraManager.ACTION_PHOTO_SAVE_RESULT));

        //返回广播接收者准备 通知
        sendBroadcast(new Intent(CameraManager.ACTION_RECEIVER_READY));
    }

    private void getData(Bundle savedInstanceState) {
        // Saved state takes priority over the launch extras; the keys match onSaveInstanceState.
        Bundle bundle = savedInstanceState != null ? savedInstanceState : getIntent().getExtras();
        if (bundle != null) {
            mNeedPhotoTag = bundle.getBoolean("need_photo_tag", false);
            photoUploadFrom = bundle.getInt("upload_from", 0);
            mUploadFromExtendExtra = bundle.getInt("upload_from_extend_extra");
            // Missing lists become empty lists, so later size() and addAll calls need no null
            // checks.
            mPhotoInfoList = bundle.getParcelableArrayList("photo_info_list");
            if (mPhotoInfoList == null) {
                mPhotoInfoList = new ArrayList<PhotoInfoModel>();
            }
            mSelectedPhotoInfoList = bundle.getParcelableArrayList("selected_photo_info_list");

            if(mSelectedPhotoInfoList == null){
                mSelectedPhotoInfoList = new ArrayList<>();
            }
            mCurPhotoIndex = bundle.getInt("index", 0);

            Log.d(TAG,"photoUploadFrom = "+photoUploadFrom);

            mRequestCode = bundle.getInt("request_code", 0);
            // max_count can only lower the limit of 9: 12 keeps 9, while 4 gives 4.
            int maxPhotoCount = bundle.getInt("max_count", 9);
            if (maxPhotoCount < mMaxPhotoCount) {
                mMaxPhotoCount = maxPhotoCount;
            }

            // Single mode needs upload_from 16 together with request code 101 or 5; every other
            // combination stays in MULTI.
            if (photoUploadFrom == 16 &&
                    (mRequestCode == 101 || mRequestCode == 5)) {
                mEditNumMode = EditNumMode.SINGLE;
            }

            // Only the key's presence is checked; the flag opens the stamp tab at the end of
            // onCreate.
            if(bundle.containsKey("stamp_list")){
                isHavingDefaultStamp = true;
            }

            // A missing key means false. The flag hides the camera option when more photos are
            // picked and is passed to the tag page.
            if(bundle.containsKey("from_video")){
                isFromVideo = bundle.getBoolean("from_video");
            }else{
                isFromVideo = false;
            }

        }
    }

    private void initSharePrefsValue(){
         // Both guide flags default to true, so each guide shows until showFlingGuide stores false
         // for it.
         mSP = getSharedPreferences(SP_NAME, MODE_PRIVATE);
         isShowFlingUpGuide = mSP.getBoolean(SHOW_FLING_UP_SP_KEY,true);
         isShowFlingDownGuide = mSP.getBoolean(SHOW_FLING_DOWN_SP_KEY,true);
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Writes the keys getData reads back. Edit mode is not stored but is worked out again from
        // upload_from and request_code.
        super.onSaveInstanceState(outState);
        outState.putBoolean("need_photo_tag", mNeedPhotoTag);
        outState.putInt("upload_from", photoUploadFrom);
        outState.putInt("upload_from_extend_extra", mUploadFromExtendExtra);
        outState.putParcelableArrayList("photo_info_list", mPhotoInfoList);
        outState.putParcelableArrayList("selected_photo_info_list", mSelectedPhotoInfoList);
        outState.putInt("index", mCurPhotoIndex);
        outState.putInt("request_code", mRequestCode);
        outState.putInt("max_count", mMaxPhotoCount);
        outState.putBoolean("from_video", isFromVideo);
    }

    private boolean isFromVideo;

    /**
     * Copies login and session values from the Intent into static fields shared across the app. A
     * missing session key becomes an empty string instead of null. Runs only for launches without
     * an action.
     */
    private void initVariables() {
        Intent intent = getIntent();
        if (intent != null) {
            Variables.user_id = intent.getLongExtra("user_id", 0);
            Variables.account = intent.getStringExtra("account");
            Variables.password = intent.getStringExtra("password");
            Variables.ticket = intent.getStringExtra("ticket");
            Variables.webTicket = intent.getStringExtra("web_ticket");
            Variables.uniqKey = intent.getStringExtra("uniq_key");
            Variables.user_name = intent.getStringExtra("user_name");

            ServiceProvider.m_sessionKey = intent.getStringExtra("session_key");
            ServiceProvider.m_secretKey = intent.getStringExtra("secret_key");

            if (ServiceProvider.m_sessionKey == null) {
                ServiceProvider.m_sessionKey = "";
            }
        }
    }


    private void initView() {

        // Must run before the views below are used, since it sets mTopBarView and mTopBarHeight
        // for showTopBar according to mEditNumMode.
        initTopBar();

        mRootLayout = (InputFrameLayout) findViewById(R.id.input_fl);
        mSizeLayout = (PhotoEditSizeLayout) findViewById(R.id.photo_edit_size_layout);
        // The size layout reports its bounds back through onEditSizeInit, which caps the function
        // panel's height.
        mSizeLayout.setOnEditSizeInitListener(this);

        mPhotoRootLayout = (RelativeLayout) findViewById(R.id.image_root_layout);
        mImagePreviewView = (RenrenPhotoBaseView) findViewById(R.id.image_preview_view);
        mImagePreviewView.setScaleType(ImageView.ScaleType.FIT_CENTER);

        mSwitchGestureView = (PhotoSwitchGestureView) findViewById(R.id.photo_edit_switch_view);
        // Fling switching starts enabled; setFunctionLocked turns it off while a function is busy.
        mSwitchGestureView.setGestureEnabled(true);
        mSwitchGestureView.setOnSwitchGestureListener(this);

        mProgressBar = (ProgressBar) findViewById(R.id.image_process_progress);
        mFilterProgressView = (TextView) findViewById(R.id.progress_text);

        mFunctionPanel = (PhotoEditFuncPanel) findViewById(R.id.function_panel);

        mStampContainer = (StampViewContainer) findViewById(R.id.stamp_container);

        mSmearTouchView = findViewById(R.id.smear_touch_view);

        mCropImageView = (CropImageView) findViewById(R.id.crop_image_view);
        // The crop overlay is given the preview view so it can work against the displayed image.
        mCropImageView.setImageView(mImagePreviewView);

        mBeautyTouchLayout = (PhotoBeautyTouchLayout) findViewById(R.id.photo_beauty_touch_layout);
        mBeautyFaceTouchView = (BeautyFaceTouchView) findViewById(R.id.photo_beauty_touch_view);
        mCompareBtn = (ImageView) findViewById(R.id.photo_beauty_compare_btn);

        mTabView = (PhotoEditTabView) findViewById(R.id.photo_edit_tab);
        mTabView.setTabs(mTabs);
        mTabView.setOnTabClickListener(this);

        // A blocking, non-cancelable spinner shown while savePhoto runs after Next.
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setMessage(getResources().getString(R.string.multiupload_processing));
        mProgressDialog.setCancelable(false);
        mProgressDialog.setIndeterminate(true);

    }

    private void initTopBar() {

        mTitleBar = (PubSimpleTitleBar) findViewById(R.id.photo_edit_title_bar);
        mPhotoThumbLayout = findViewById(R.id.photo_edit_thumb_layout);

        switch (mEditNumMode) {
            case SINGLE:
                mTopBarView = mTitleBar;
                // Full height of the bar, used as the target when showTopBar expands it.
                mTopBarHeight = getResources().getDimensionPixelSize(R.dimen.publisher_title_bar_height);
                mTitleBar.setVisibility(View.VISIBLE);
                mPhotoThumbLayout.setVisibility(View.GONE);
                mTitleBar.setSimpelTitleBarListener(new PubSimpleTitleBar.SimpelTitleBarListener() {
                    @Override
                    public void onLeftViewClick(ImageView imageView) {
                        // Back from the title bar also clears any thumbnail delete icons, as the
                        // strip's back button does in onClick.
                        onClickBack();
                        removeDeleteIcon();
                    }

                    @Override
                    public void onRightViewClick(ImageView imageView) {
                        onClickNext();
                    }
                });
                break;
            case MULTI:
                // In MULTI mode the thumbnail strip is the top bar and holds its own back and next
                // buttons.
                mTopBarView = mPhotoThumbLayout;
                mTopBarHeight = getResources().getDimensionPixelSize(R.dimen.photo_edit_thumb_layout_height);
                mTitleBar.setVisibility(View.GONE);
                mPhotoThumbLayout.setVisibility(View.VISIBLE);
                mPhotoEditBackBtn = findViewById(R.id.photo_edit_thumb_back);
                mPhotoEditNextBtn = findViewById(R.id.photo_edit_thumb_next);
                mPhotoEditBackBtn.setOnClickListener(this);
                mPhotoEditNextBtn.setOnClickListener(this);

                mPhotoThumbListView = (HListView) findViewById(R.id.photo_edit_thumb_list_view);
                mPhotoThumbListView.setCacheColorHint(0);
                mPhotoThumbListView.setSelector(R.drawable.transparent_list_item_selector);
                mPhotoThumbAdapter = new PhotoEditThumbListAdapter(this);
                mPhotoThumbListView.setAdapter(mPhotoThumbAdapter);

                mPhotoThumbAdapter.setMaxPhotoCount(mMaxPhotoCount);
                // The adapter gets the list, the selected index and a handler through which its
                // delete actions come back as DeletePicHandler messages.
                mPhotoThumbAdapter.setDataAndNotify(mPhotoInfoList);
                mPhotoThumbAdapter.setSelectedIndex(mCurPhotoIndex);
                mPhotoThumbAdapter.setHandler(new DeletePicHandler());
                mPhotoThumbListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                        Log.d(TAG, "mPhotoThumbListView onItemClick mCurIndex = " + mCurPhotoIndex +
                                " position = "
                                + position);
                        // Positions at or past the list size are taken as the extra item that adds
                        // photos and opens the gallery.
                        if (position >= mPhotoInfoList.size()) {

                            //最后一个位置时选择新的图片
                            Intent i = new Intent(PhotoEditActivity.this, GalleryActivity.class);
                            i.putExtra("request_code", REQUEST_CODE_ADD_IMAGE);
                            i.putExtra("upload_from", 25);

                            // The gallery gets the current and already-selected photos merged into
                            // selected_photo_info_list.
                            ArrayList<PhotoInfoModel> infoModels = new ArrayList<>(mPhotoInfoList);
                            infoModels.addAll(mSelectedPhotoInfoList);
                            i.putExtra("selected_photo_info_list", infoModels);
                            i.putExtra("need_photo_effect", false);
                            i.putExtra("need_photo_tag", false);
                            i.putExtra("show_video", false);

                            if(isFromVideo){
                                i.putExtra("show_camera", false);
                            }else{
                                i.putExtra("show_camera", true);
                            }

                            // Only the remaining slots can be picked: with a limit of 9 and 3
                            // photos, max_count is 6.
                            i.putExtra("max_count", mMaxPhotoCount - mPhotoInfoList.size());
                            i.putExtra("gallery_filter_mode", 2);
                            setFrom("gallery_pick_from", "photo_batch_edit");
                            startActivityForResult(i, REQUEST_CODE_ADD_IMAGE);
                        } else {
                            // Tapping the photo already shown does nothing, which avoids a
                            // needless save and reload.
                            if (mCurPhotoIndex == position) {
                                return;
                            }
                            switchPhoto(position);
                        }
                    }
                });

                mPhotoThumbListView.setOnItemLongClickListener(new AdapterView
                        .OnItemLongClickListener() {
                    @Override
                    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

                        Log.d(TAG, "mPhotoThumbListView onItemClick mCurIndex = " + mCurPhotoIndex +
                                " position = "
                                + position);
                        // The extra add item has no delete icon, so a long press there is consumed
                        // and ignored.
                        if (position >= mPhotoInfoList.size()) {

                            //否则不能点击删除图标
                            return true;
                        } else {

                            // Long-pressing a photo shows the delete icon on that item alone.
                            mPhotoThumbAdapter.ShowDeleteIconForSingleItem(position);
                            mPhotoThumbAdapter.notifyDataSetChanged();
                        }
                        return true;
                    }
                });
                break;
        }
    }

    private void initViewListener() {
        // Keeps the overlay sizes in step with the preview's matrix. Touch on the preview is off
        // because flings go to the switch gesture view.
        mImagePreviewView.setOnMatrixChangeListener(this);
        mImagePreviewView.setEnabledForTouch(false);
    }

    private void initFunctions() {
        // Only resident tabs get an instance here, and PARAMS is skipped because it reuses the
        // FILTER function.
        for (PhotoEditTab tab : mTabs) {
            if (tab != PhotoEditTab.PARAMS && tab.isResident()) {
                mFunctions.put(tab, tab.createEditFunction(this, this));
            }
        }
    }

    private void resetImageData(boolean isFullReset) {
        // A full reset turns loading on first; only a bitmap that loads below turns it off.
        if (isFullReset) {
            setBitmapLoading(true);
        }

        // An empty or null list leaves the current model, path and bitmap as they were.
        if (mPhotoInfoList == null || mPhotoInfoList.isEmpty()) {
            return;
        }
        // Keeps the index in range: 5 with 3 photos becomes 2, and -1 becomes 0.
        if (mCurPhotoIndex < 0) {
            mCurPhotoIndex = 0;
        } else if (mCurPhotoIndex >= mPhotoInfoList.size()) {
            mCurPhotoIndex = mPhotoInfoList.size() - 1;
        }

        mCurPhotoInfoModel = mPhotoInfoList.get(mCurPhotoIndex);

        // An edited copy in mSecondPhotoPath takes priority over the original file.
        mCurPhotoPath = mCurPhotoInfoModel.mOriginPhotoPath;

        //存在第二个路径 且有效
        if (!TextUtils.isEmpty(mCurPhotoInfoModel.mSecondPhotoPath)) {
            mCurPhotoPath = mCurPhotoInfoModel.mSecondPhotoPath;
        }
        // Snapshot that savePhoto later compares with mEditVersion to tell whether this photo was
        // edited.
        mPhotoInitVersion = mCurPhotoInfoModel.mEditVersion;
        mImageId = MultiImageManager.getThumbnailIdByPath(RenrenApplication.getContext(), mCurPhotoInfoModel
                .mOriginPhotoPath);

        /*加载bitmap*/
        mSrcBitmap = UploadImageUtil.getSourceImage(mCurPhotoPath);

        // If decoding fails, the preview keeps its old image, and on a full reset the loading
        // state and save receiver also stay.
        if (mSrcBitmap != null) {
            mImagePreviewView.setImageBitmap(mSrcBitmap);

            if (isFullReset) {
                //取消广播接收者
                if (mPhotoSaveReceiver != null) {
                    // After the first full load succeeds the receiver is dropped and nulled, so
                    // onDestroy skips unregistering it.
                    unregisterReceiver(mPhotoSaveReceiver);
                    mPhotoSaveReceiver = null;
                }
                setBitmapLoading(false);
            }
        }
    }

    /**
     * 显示下标index的照片
     *
     * @param index
     */
    private void switchPhoto(int index) {
        // Saves the current photo without the dialog before moving, so onPhotoSaveDone does not
        // navigate. The photo then reloads without the loading overlay, and the functions hear of
        // a partial change.
        savePhoto(false);
        mCurPhotoIndex = index;
        mPhotoThumbAdapter.setSelectedIndex(mCurPhotoIndex);
        resetImageData(false);
        notifyFunctionOnPhotoChanged(false);
    }

    @Override
    public void onMatrixChanged(RectF bitmapRect) {
        // Overlays take the on-screen display rect, while the beauty face view gets the bitmap
        // rect passed in.
        RectF rect = mImagePreviewView.getDisplayRect();
        Log.i(TAG, "onMatrixChanged bitmapRect width = " + rect.width() + " height = " + rect
                .height());
        // The stamp, smear and crop overlays are resized to the displayed image so touches line up
        // with its pixels.
        mStampContainer.setSize((int) rect.width(), (int) rect.height());

        RelativeLayout.LayoutParams smearParams = (RelativeLayout.LayoutParams) mSmearTouchView
                .getLayoutParams();
        smearParams.width = (int) rect.width();
        smearParams.height = (int) rect.height();
        mSmearTouchView.setLayoutParams(smearParams);

        RelativeLayout.LayoutParams cropParams = (RelativeLayout.LayoutParams) mCropImageView.getLayoutParams();
        cropParams.width = (int) rect.width();
        cropParams.height = (int) rect.height();
        mCropImageView.setLayoutParams(cropParams);

        mBeautyFaceTouchView.setBitmapRect(bitmapRect);
    }

    private void setBitmapLoading(boolean isLoading) {
        // Shows or hides the progress bar and swaps the root's touch listener between one that
        // returns true, consuming touches, and one that returns false.
        if (isLoading) {
            if (mProgressBar.getVisibility() == View.GONE) {
                mProgressBar.setVisibility(View.VISIBLE);
            }

            mRootLayout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    //拦截 子控件touch消息
                    return true;
                }
            });
        } else {
            mProgressBar.setVisibility(View.GONE);
            mRootLayout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    //穿透
                    return false;
                }
            });
        }
    }

    @Override
    public void onEditSizeInit(int top, int bottom) {
        // The panel may fill the space above the tab bar: with top 100, bottom 1500 and a tab
        // height of 120, the cap is 1280.
        int maxHeight = bottom - top
                - getResources().getDimensionPixelSize(R.dimen.photo_edit_tab_height);
        mFunctionPanel.setMaxHeight(maxHeight);
    }

    @Override
    public void onFlingUp() {
        Log.d(TAG, "onFlingUp");
        if(mCurFunction == null){
            mTabView.setSelectedTab(PhotoEditTab.STAMP);
        }
    }

    @Override
    public void onFlingDown() {
        Log.d(TAG, "onFlingDown");
        closeFunction();
    }

    @Override
    public void onFlingLeft() {
        // Moves to the next photo in MULTI mode. It stops at the last index (index 2 of 3 photos)
        // and while a function is open.
        Log.d(TAG, "onFlingLeft");
        if (mEditNumMode != EditNumMode.SINGLE) {
            if (mCurPhotoIndex >= mPhotoInfoList.size() - 1) {
                return;
            }
            if(mCurFunction == null){
                switchPhoto(mCurPhotoIndex + 1);
            }
        }
    }

    @Override
    public void onFlingRight() {
        Log.d(TAG, "onFlingRight");
        // Moves to the previous photo in MULTI mode. It stops at index 0 and while a function is
        // open.
        if (mEditNumMode != EditNumMode.SINGLE) {
            if (mCurPhotoIndex <= 0) {
                return;
            }
            if(mCurFunction == null){
                switchPhoto(mCurPhotoIndex - 1);
            }
        }
    }

    private void showTopBar(boolean isShow, boolean isAnimate) {
        // Returns early when the bar is already in the wanted state, so repeated calls start no
        // new animations.
        if (isTopBarShowing == isShow) {
            return;
        }

        final int showTo = isShow ? mTopBarHeight : 0;
        if (isAnimate) {
            // Animates the layout height from its current value to the full height or to 0. The
            // state flag below changes at once, before the animation ends.
            final ValueAnimator valueAnimator = ValueAnimator.ofInt(mTopBarView.getHeight(), showTo);
            valueAnimator.setDuration(ANIMATON_DURATION);
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    mTopBarView.getLayoutParams().height = (Integer) animation.getAnimatedValue();
                    mTopBarView.requestLayout();
                }
            });
            valueAnimator.start();
        } else {
            mTopBarView.getLayoutParams().height = showTo;
            mTopBarView.requestLayout();
        }
        isTopBarShowing = isShow;
        removeDeleteIcon();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.photo_edit_thumb_back:
                onClickBack();
                removeDeleteIcon();
                break;
            case R.id.photo_edit_thumb_next:
                onClickNext();
                break;
            default:
                break;
        }
    }

    @Override
    public void onTabClick(View view, PhotoEditTab tab) {
        // Clicking the open tab closes its function. A photo that fails the validity check shows a
        // toast and clears the tab selection instead.
        if (mSelectedTab != null && mSelectedTab == tab) {
            closeFunction();
        } else {
            if (mCurPhotoInfoModel != null && !UploadImageUtil.isPhotoValid(mCurPhotoInfoModel)) {
                Methods.showToast(getResources().getText(R.string.imageIsInvalid), true);
                mTabView.setSelectedTab(null);
                return;
            }
            mSelectedTab = tab;
            // FILTER and PARAMS both open the FILTER function, told apart by Type; the other tabs
            // open their own function.
            switch (tab) {
                case CROP:
                    showFunction(getFunction(tab), true, null);
                    PublisherOpLog.logBtnClick("Dg");
                    break;
                case PARAMS:
                    showFunction(getFunction(PhotoEditTab.FILTER), true, PhotoFilterAndParamsEditFunction.Type.PARAMS);
                    PublisherOpLog.logBtnClick("Df");
                    break;
                case STAMP:
                    showFunction(getFunction(tab), true, null);
                    PublisherOpLog.logBtnClick("Da");
                    break;
                case FILTER:
                    showFunction(getFunction(PhotoEditTab.FILTER), true, PhotoFilterAndParamsEditFunction.Type.FILTER);
                    PublisherOpLog.logBtnClick("Db");
                    break;
                case BEAUTY:
                    showFunction(getFunction(tab), true, null);
                    PublisherOpLog.logBtnClick("De");
                    break;
                case SMEAR:
                    showFunction(getFunction(tab), true, null);
                    OpLog.For("Ch").submit();
                    break;
                default:
                    break;
            }
        }
    }

    private PhotoEditFunction getFunction(PhotoEditTab tab) {
        // Resident tabs reuse the instance built in initFunctions. Any other tab, including
        // PARAMS, gets a new instance on each call.
        return tab.isResident() && mFunctions.containsKey(tab) ?
                mFunctions.get(tab) : tab.createEditFunction(this, this);
    }

    private void showFunction(PhotoEditFunction function, boolean needAnimate, PhotoFilterAndParamsEditFunction.Type type) {
        // Hides the top bar, then dismisses the previous function. Residents turn back on when
        // going from a non-resident function to a resident one, and a non-resident function turns
        // the other residents off.
        showTopBar(false, true);
        if (mCurFunction != null) {
            mCurFunction.dismiss();
            if (!mCurFunction.isResident() && function.isResident()) {
                turnOtherFunctionOn();
            }
        }
        mCurFunction = function;
        if (!mCurFunction.isResident()) {
            turnOtherFunctionOff();
        }
        mFunctionPanel.showFuncView(mCurFunction, needAnimate);
        // The shared filter function needs the Type to know whether to show filters or parameters.
        if (mCurFunction instanceof PhotoFilterAndParamsEditFunction) {
            ((PhotoFilterAndParamsEditFunction) mCurFunction).show(type);
        } else {
            mCurFunction.show();
        }

        // The first function opened shows the fling-down guide once.
        if(isShowFlingDownGuide){
            showFlingGuide(false);
        }
    }

    private void closeFunction() {
        // Undoes showFunction: residents turn back on after a non-resident function, the tab is
        // cleared and the top bar returns.
        if (mCurFunction != null) {
            mCurFunction.dismiss();
            if (!mCurFunction.isResident()) {
                turnOtherFunctionOn();
            }
            mSelectedTab = null;
            mTabView.setSelectedTab(null);
            showTopBar(true, true);
            mFunctionPanel.dismissFuncView(true);
            mCurFunction = null;
        }
    }

    private void onClickBack() {
        // Before leaving, the edit version is reset to 0 and a new current path is kept as the
        // second path, so the caller still gets the latest files with RESULT_CANCELED.
        if (mCurPhotoInfoModel != null) {
            mCurPhotoInfoModel.mEditVersion = 0;
            if (!mCurPhotoPath.equals( mCurPhotoInfoModel.mOriginPhotoPath) && !mCurPhotoPath.equals(mCurPhotoInfoModel.mSecondPhotoPath)) {
                mCurPhotoInfoModel.mSecondPhotoPath = mCurPhotoPath;
            }
        }

        Intent intent = new Intent();
        intent.putParcelableArrayListExtra("photo_info_list", mPhotoInfoList);
        setResult(RESULT_CANCELED, intent);
        finish();
    }

    private void onClickNext() {
        // Which log call runs depends on login state; savePhoto(true) then shows the dialog that
        // lets onPhotoSaveDone move on.
        if (isLogin) {
            PublisherOpLog.logBtnClick("Dc");
        } else {
            OpLog.For("Zj").lp("Ca").submit();
        }
        savePhoto(true);
    }

    private void removeDeleteIcon() {
        if (mPhotoThumbAdapter != null) {
            mPhotoThumbAdapter.removeDeleteIconForSingleItem();
            mPhotoThumbAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Key handling runs in order: dismiss the guide, let the open function use the key, close
        // the function on Back, then leave on Back.
        if (mGuideView != null && mGuideView.isShowing()) {
            mGuideView.dismiss();
            return true;
        }

        if (mCurFunction != null) {
            if (mCurFunction.onKeyDown(keyCode, event)) {
                return true;
            }
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                closeFunction();
                return true;
            }
        }
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onClickBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Passes onResume on to the resident functions.
        notifyFunctionOnResume();
    }

    @Override
    protected void onDestroy() {
        // May already be null, because the first full image load unregisters the receiver.
        if (mPhotoSaveReceiver != null) {
            unregisterReceiver(mPhotoSaveReceiver);
            mPhotoSaveReceiver = null;
        }
        // Resident functions get onDestroy after the activity's own super.onDestroy.
        super.onDestroy();
        notifyFunctionOnDestroy();
    }

    /**
     * 处理回调
     */
    private class DeletePicHandler extends Handler {

        /**
         * Runs the delete requests that the thumbnail adapter posts.
         */
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case DELETE_LAST_PIC:
                    // Deleting the last photo empties the list and returns it with RESULT_CANCELED
                    // through onClickBack.
                    mPhotoInfoList.clear(); //清除照片数据
                    onClickBack();
                    break;
                case DELETE_MAYBE_CURRENT_PIC:
                    int removeIndex = msg.arg1; //要删除的的下标

                    // When the shown photo is removed, the first index that isPhotoValid returns
                    // for the list is selected (0 if it returns -1), and that photo is reloaded
                    // without a full reset.
                    if (removeIndex == mCurPhotoIndex) {
                        mPhotoInfoList.remove(removeIndex); //删除对应下标的照片

                        //刷新自适应器
                        mPhotoThumbAdapter.setDataAndNotify(mPhotoInfoList);
                        int selectIndex = UploadImageUtil.isPhotoValid(mPhotoInfoList);
                        if (selectIndex == -1) {
                            selectIndex = 0;
                        }
                        mPhotoThumbAdapter.setSelectedIndex(selectIndex);
                        mCurPhotoIndex = selectIndex;
                        removeDeleteIcon();
                        resetImageData(false);
                        notifyFunctionOnPhotoChanged(false);
                    } else {
                        // When another photo is removed, only the index moves: with current 3,
                        // removing 1 makes it 2; removing 5 leaves it at 3.
                        mPhotoInfoList.remove(removeIndex);
                        removeDeleteIcon();
                        mPhotoThumbAdapter.setDataAndNotify(mPhotoInfoList);
                        if (mCurPhotoIndex > removeIndex) {
                            mCurPhotoIndex--;
                        }
                        mPhotoThumbAdapter.setSelectedIndex(mCurPhotoIndex);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    // =================================模块逻辑  暴露接口==================================

    private void notifyFunctionOnCreate(Bundle savedState) {
        // Uses the same bundle as getData: saved state if present, otherwise the launch extras.
        Bundle extra = savedState != null ? savedState : getIntent().getExtras();
        // The notify loops walk the HashMap values, so the order in which functions are called is
        // not defined.
        for (PhotoEditFunction function : mFunctions.values()) {
            function.onCreate(extra);
        }
    }

    private void notifyFunctionOnResume() {
        for (PhotoEditFunction function : mFunctions.values()) {
            function.onResume();
        }
    }

    private void notifyFunctionOnDestroy() {
        for (PhotoEditFunction function : mFunctions.values()) {
            function.onDestroy();
        }
    }

    private void notifyFunctionOnPhotoChanged(boolean isFullReset) {
        for (PhotoEditFunction function : mFunctions.values()) {
            function.onPhotoChanged(isFullReset);
        }
    }

    private void notifyFunctionOnPhotoEditDone() {
        for (PhotoEditFunction function : mFunctions.values()) {
            function.onPhotoEditDone();
        }
    }

    private void turnOtherFunctionOn() {
        for (PhotoEditFunction function : mFunctions.values()) {
            // Skips mCurFunction and any function that is not resident. The same rule holds in
            // turnOtherFunctionOff.
            if (!function.equals(mCurFunction) && function.isResident()) {
                function.turnOn();
            }
        }
    }

    private void turnOtherFunctionOff() {
        for (PhotoEditFunction function : mFunctions.values()) {
            if (!function.equals(mCurFunction) && function.isResident()) {
                function.turnOff();
            }
        }
    }

    /**
     * 保存图片并进入下一步
     *
     * @param needJumpToAddTag 是否需要进入下一页
     */
    private void savePhoto(boolean needJumpToAddTag) {

        // With no current model nothing is saved and no dialog appears.
        if (mCurPhotoInfoModel == null) {
            return;
        }

        if (needJumpToAddTag) {
            mProgressDialog.show();
        }

        // Functions finish their edits before the path comparison below, so a path they report
        // through updatePhotoPath during this call is taken into account.
        notifyFunctionOnPhotoEditDone();

        // Without a photo id, the thumbnail id is used as text, so 0 becomes "0".
        if (TextUtils.isEmpty(mCurPhotoInfoModel.mPhotoId)) {
            mCurPhotoInfoModel.mPhotoId = mImageId + "";
        }

        // A path that matches neither stored path is a new file: it is recorded and the version
        // rises, say from 0 to 1, so it no longer matches mPhotoInitVersion.
        if (!mCurPhotoPath.equals(mCurPhotoInfoModel.mOriginPhotoPath) && !mCurPhotoPath.equals
                (mCurPhotoInfoModel.mSecondPhotoPath)) {
            mCurPhotoInfoModel.mSecondPhotoPath = mCurPhotoPath;
            mCurPhotoInfoModel.mPhotoPath = mCurPhotoPath;
            mCurPhotoInfoModel.mEditVersion++;
        }

        // An unchanged version needs only the watermark save, and completion is checked at once
        // because no async save was started.
        if (mPhotoInitVersion == mCurPhotoInfoModel.mEditVersion) {
            // 当前照片没有编辑过 只保存水印
            saveEditedPhotoWithWatermark(mCurPhotoInfoModel);
            onPhotoSaveDone();
        } else {
            // 保存裁剪、滤镜后的图片
            saveEditedPhoto();
        }
    }

    /**
     * 保存编辑过的图片
     */
    private void saveEditedPhoto() {
        // The target file is named by the current time to the second.
        final String photoPath = MultiImageManager.getImagePath(new SimpleDateFormat
                ("yyyyMMddHHmmss").format(new Date()));
        // Works on a clone, so the list entry changes only when the success callback runs.
        PhotoInfoModel infoModel = mCurPhotoInfoModel.clone();
        // The edited file is the input and the new path the output. The index lets the callback
        // update the right entry even after the user moves to another photo.
        infoModel.mOriginPhotoPath = mCurPhotoPath;  //校快后的图片路径 作为 task的路径
        infoModel.mPhotoPath = photoPath; //保存后的路径
        infoModel.mEditPhotoIndex = mCurPhotoIndex;
        mSavingCount++;

        PhotoEditProcessor.saveEditedPhoto(infoModel, new PhotoEditSaveTask
                .OnSaveEditedPhotoListener() {

            @Override
            public void onSaveSuccess(String originPhotoPath, String savePath, int photoIndex) {
                Log.d(TAG, "saveEditedPhoto onSaveSuccess originPhotoPath = " + originPhotoPath +
                        " savePath = "
                        + savePath + " photoIndex = " + photoIndex);

                if (PhotoEditActivity.this == null || PhotoEditActivity.this.isFinishing()) { //已经销毁了
                    return;
                }
                // The saved path goes to the entry at photoIndex, which is then queued for the
                // watermark save with the new path.
                if (mPhotoInfoList != null) {
                    mPhotoInfoList.get(photoIndex).mPhotoPath = savePath;

                    saveEditedPhotoWithWatermark(mPhotoInfoList.get(photoIndex));
                    //压缩后的图片刷新缩略图
                    if (mPhotoThumbAdapter != null) {
                        mPhotoThumbAdapter.notifyDataSetChanged();
                    }
                }
                // Both callbacks lower the count before checking completion, so a failed save
                // still lets Next finish.
                mSavingCount--;
                onPhotoSaveDone();
            }

            @Override
            public void onSaveFailed() {
                Log.e(TAG, "saveEditedPhoto onSaveFailed");
                mSavingCount--;
                onPhotoSaveDone();
            }
        });
    }

    /**
     * 智能水印、地址水印、DIY加水印
     *
     * @param orgInfo
     */
    private void saveEditedPhotoWithWatermark(PhotoInfoModel orgInfo) {
        // 水印的处理
        ArrayList<PhotoInfoModel> data = new ArrayList<>();
        // Photos with a random stamp return here without starting the service. Otherwise a photo
        // is queued only if its path differs from the origin or it has tag info.
        if (RandomStampUtil.isHasRandom(orgInfo.mStampList)) {
            return;
        } else if (!orgInfo.mPhotoPath.equals(orgInfo.mOriginPhotoPath) || !TextUtils
                .isEmpty(orgInfo.mTagInfo)) {
            // The save path is made once per model and kept for later saves.
            if (TextUtils.isEmpty(orgInfo.mEditedToSavePhotoPath)) {
                String photoPath = MultiImageManager.getImagePath("edited_"
                        + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()));
                orgInfo.mEditedToSavePhotoPath = photoPath;
            }
            data.add(orgInfo.clone());
        }
        // 保存水印图片到本地
        Intent saveImageIntent = new Intent(this, PhotoSaveService.class);
        saveImageIntent.putParcelableArrayListExtra("photo_list",
                data);
        // The service starts even when no photo was queued.
        startService(saveImageIntent);
    }

    /**
     * 所有保存结束后关闭等待弹窗，
     * 需要标签时进入添加标签页，否则完成编辑
     */
    private void onPhotoSaveDone() {

        Log.d(TAG, "onPhotoSaveDone mSavingCount = " + mSavingCount);
        // Acts only while the dialog shows, which means after Next. Saves started by switchPhoto
        // end here and do nothing.
        if(mProgressDialog != null && mProgressDialog.isShowing()){
            Log.d(TAG, "onPhotoSaveDone mProgressDialog isShowing");

            // Waits until every pending save has finished; with two saves still running it returns
            // and the last callback arrives here again.
            if (mSavingCount == 0) {
                mProgressDialog.dismiss();
                // The logged-out call differs only by passing an extra argument of 1.
                if (mNeedPhotoTag) {
                    if (isLogin) {
                        opLogForPublishPhotoMakeMoney();
                        PhotoAddTagActivity.showForResult(this, mPhotoInfoList,
                                mSelectedPhotoInfoList,
                                mCurPhotoIndex, mEditNumMode.ordinal(), mMaxPhotoCount , mUploadFromExtendExtra, REQUEST_CODE_TAG, isFromVideo);
                    } else {
                        PhotoAddTagActivity.showForResult(this, mPhotoInfoList,
                                mSelectedPhotoInfoList,
                                mCurPhotoIndex, mEditNumMode.ordinal(), mMaxPhotoCount , mUploadFromExtendExtra, REQUEST_CODE_TAG,
                                1,
                                isFromVideo);
                    }
                } else {
                    onDoneOnclick(true);
                }
            }
        }
    }

    private void opLogForPublishPhotoMakeMoney() {
        if (mUploadFromExtendExtra == 4) { //返回图片要发表的操作
            OpLog.For("Zq").lp("Ca").submit();
        }
    }

    private void onDoneOnclick(boolean isJustPop) {

        // Activity.setVisible(false) hides the window when the result arrives from the tag page.
        setVisible(isJustPop);

        // An external launch hands the list to the publisher instead of setting a result.
        if (isComeFromOut) {
            InputPublisherActivity.showPublisherWithPhoto(PhotoEditActivity.this, 0, mPhotoInfoList);
            finish(false);
            return;
        }

        // Returns the edited list with the original upload_from and request_code.
        Intent intent = new Intent();
        intent.putExtra("upload_from", photoUploadFrom);
        intent.putExtra("photo_info_list", mPhotoInfoList);
        intent.putExtra("request_code", mRequestCode);
        setResult(RESULT_OK, intent);
        finish(false);

    }

    /**
     * Preference file and keys that record whether each fling guide still needs showing.
     */
    private static final String SP_NAME = "photo_edit";
    private static final String SHOW_FLING_UP_SP_KEY = "is_show_fling_up_guide";
    private static final String SHOW_FLING_DOWN_SP_KEY = "is_show_fling_down_guide";

    private SharedPreferences mSP;
    private boolean isShowFlingUpGuide = false;
    private boolean isShowFlingDownGuide = false;

    /**
     * Set by getData when the extras hold stamp_list, and cleared once onCreate has opened the
     * stamp tab.
     */
    private boolean isHavingDefaultStamp = false;

    private void showFlingGuide(boolean isUp){
        mGuideView = new FullScreenGuideView(this);
        // The up guide is centered; the down guide sits at the top, 130 density-scaled pixels
        // down. Each stores false at once, so it appears only once per install.
        if(isUp){
            View v = LayoutInflater.from(this).inflate(R.layout.photo_edit_guide_up_layout,null);
            AnimationDrawable ad = (AnimationDrawable) getResources().getDrawable(R.drawable.photo_edit_guide_up_animation);
            ((ImageView)v.findViewById(R.id.photo_edit_guide_up_ani_view)).setImageDrawable(ad);
            mGuideView.addView(v, Gravity.CENTER,0,0,0,0,null);
            ad.start();
            mSP.edit().putBoolean(SHOW_FLING_UP_SP_KEY,false).commit();
            isShowFlingUpGuide = false;
        }else{
            View v = LayoutInflater.from(this).inflate(R.layout.photo_edit_guide_down_layout,null);
            AnimationDrawable ad = (AnimationDrawable) getResources().getDrawable(R.drawable.photo_edit_guide_down_animation);
            ((ImageView)v.findViewById(R.id.photo_edit_guide_down_ani_view)).setImageDrawable(ad);
            mGuideView.addView(v,Gravity.TOP | Gravity.CENTER_HORIZONTAL,0, Methods.computePixelsWithDensity(130),0,0,null);
            ad.start();
            mSP.edit().putBoolean(SHOW_FLING_DOWN_SP_KEY,false).commit();
            isShowFlingDownGuide =false;
        }

        // Nulls mGuideView so onKeyDown stops taking keys for it.
        mGuideView.setViewDismissListener(new FullScreenGuideView.ViewDismissListener() {
            @Override
            public void viewDismiss() {
                mGuideView = null;
            }
        });
        mGuideView.show();
    }


    //===========================接口===========================


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_TAG) {
            // When the tag page finishes with data, its list replaces ours and the activity
            // finishes with its window hidden.
            if (resultCode == RESULT_OK && data != null) {
                // done
                mPhotoInfoList = data.getParcelableArrayListExtra("photo_info_list");
                onDoneOnclick(false);
            } else if (data != null) { //只是退出tag
                mPhotoInfoList = data.getParcelableArrayListExtra("photo_info_list");
                switch (mEditNumMode) {
                    case MULTI:
                        mCurPhotoIndex = data.getIntExtra("index", mCurPhotoIndex);
                        mPhotoThumbAdapter.setDataAndNotify(mPhotoInfoList);
                        mPhotoThumbAdapter.setSelectedIndex(mCurPhotoIndex);
                    case SINGLE:
                        resetImageData(false);
                        notifyFunctionOnPhotoChanged(false);
                        break;
                }
            } else if (resultCode == DELETE_LAST_PIC_CODE) {// 唯一 的一张图片被删除
                mPhotoInfoList.clear();
                onClickBack();
            }

        } else if (requestCode == REQUEST_CODE_ADD_IMAGE) {
            if (resultCode == RESULT_OK && data != null) {
                ArrayList<PhotoInfoModel> infoModels = data
                        .getParcelableArrayListExtra("photo_info_list");

                // New photos go at the end: with 3 photos and 2 added, newPos is 3, the first new
                // entry.
                int newPos = mPhotoInfoList.size();
                mPhotoInfoList.addAll(infoModels);

                if (mEditNumMode == EditNumMode.MULTI) {
                    mPhotoThumbAdapter.setDataAndNotify(mPhotoInfoList);
                    // Scrolls the strip to its end so the new photos can be seen.
                    mPhotoThumbListView.setSelection(mPhotoThumbAdapter.getCount());
                }
                PhotoInfoModel infoModel = mPhotoInfoList.get(newPos);
                // A valid new photo becomes current. If its path already differs from its origin,
                // the version rises after switchPhoto took its snapshot, so savePhoto treats it as
                // edited.
                if (UploadImageUtil.isPhotoValid(infoModel)) {
                    switchPhoto(newPos);
                    if (!infoModel.mPhotoPath.equals(infoModel.mOriginPhotoPath)) {
                        mCurPhotoInfoModel.mEditVersion++;
                    }
                }
            }
        } else if (mCurFunction != null) {
            // Any other request code goes to the open function, if there is one.
            mCurFunction.onActivityResult(requestCode, resultCode, data);
        }
    }

    // ================以下是接口================
    @Override
    public TextView getProgressTextView() {
        return mFilterProgressView;
    }

    @Override
    public View getRandomFilterBtn() {
        // Looked up each time, not cached.
        return findViewById(R.id.photo_random_filter_btn);
    }

    @Override
    public boolean isLogin() {
        return isLogin;
    }

    @Override
    public PhotoInfoModel getCurPhotoInfoModel() {
        return mCurPhotoInfoModel;
    }

    @Override
    public String getCurPhotoPath() {
        return mCurPhotoPath;
    }


    @Override
    public Bitmap getSrcBitmap() {
        return mSrcBitmap;
    }

    @Override
    public void showProgress() {
        // isShown is also false when a parent is hidden, in which case the bar is set to visible
        // anyway.
        if (!mProgressBar.isShown()) {
            mProgressBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void dismissProgress() {
        if (mProgressBar.isShown()) {
            mProgressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void updateSrcBitmap(Bitmap bitmap, boolean isNotify) {
        // Replaces the bitmap without touching the preview. With isNotify, every resident
        // function, the open one included, gets onSrcBitmapChanged.
        mSrcBitmap = bitmap;
        if (isNotify) {
            for (PhotoEditFunction function : mFunctions.values()) {
                if (function.isResident()) {
                    function.onSrcBitmapChanged();
                }
            }
        }
    }

    @Override
    public void updatePreviewBitmap(Bitmap bitmap) {
        mImagePreviewView.setImageBitmap(bitmap, false);
    }

    @Override
    public void updatePhotoPath(String path) {
        // savePhoto compares this path with the model's paths to decide whether the photo was
        // edited.
        mCurPhotoPath = path;
    }

    @Override
    public void setFunctionLocked(boolean isLock) {
        // Locking turns off all tabs and fling switching; the tab cover changes only while FILTER
        // is the selected tab.
        if(isLock){
            mTabView.setAllTabEnabled(false);
            mSwitchGestureView.setGestureEnabled(false);
        }else{
            mTabView.setAllTabEnabled(true);
            mSwitchGestureView.setGestureEnabled(true);
        }
        if(mSelectedTab == PhotoEditTab.FILTER){
            mTabView.setCoverShow(isLock);
        }
    }

    @Override
    public InputFrameLayout getInputFrameLayout() {
        return mRootLayout;
    }

    @Override
    public StampViewContainer getStampContainer() {
        return mStampContainer;
    }

    @Override
    public View getStampChildListLayout() {
        return findViewById(R.id.photo_stamp_child_linearLayout);
    }

    @Override
    public HListView getStampChildListView() {
        return (HListView) findViewById(R.id.photo_stamp_child_listview);
    }

    @Override
    public TextView getStampAssociateTextView() {
        return (TextView)findViewById(R.id.photo_edit_stamp_child_associate);
    }

    @Override
    public View getDiyStampFontLayout() {
        return findViewById(R.id.diy_stamp_font_ll);
    }

    @Override
    public HListView getDiyStampFontLV() {
        return (HListView) findViewById(R.id.diy_stamp_font_lv);
    }

    @Override
    public View getDiyStampEditLayout() {
        return findViewById(R.id.stamp_edit_ll);
    }

    @Override
    public EditText getDiyStampEditText() {
        return (EditText) findViewById(R.id.stamp_et);
    }

    @Override
    public View getDiyStampEidtDoneBtn() {
        return findViewById(R.id.edit_done_btn);
    }

    @Override
    public void onSetStampViewOutsideTouchListener(StampEditView.OnOutsideTouchListener listener){
        // Passes the stamp outside-touch listener to the gesture view, which sits over the
        // preview.
        mSwitchGestureView.setStampOutsideTouchListener(listener);
    }

    @Override
    public View getSmearTouchView() {
        return mSmearTouchView;
    }

    @Override
    public CropImageView getCropImageView() {
        return mCropImageView;
    }

    @Override
    public RenrenPhotoBaseView getScaleImageView() {
        return mImagePreviewView;
    }

    @Override
    public BeautyFaceTouchView getBeautyTouchView() {
        return mBeautyFaceTouchView;
    }

    @Override
    public PhotoBeautyTouchLayout getBeautyTouchLayout() {
        return mBeautyTouchLayout;
    }
    @Override
    public ImageView getCompareBtn(){
        return mCompareBtn;
    }

}
