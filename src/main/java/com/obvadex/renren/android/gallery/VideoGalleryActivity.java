/*
 * Shows local photos and videos in a grid and lets the user pick either several photos or a single
 * video, never both at once, then passes the choice on. A chosen video plays in a collapsible
 * player above the grid. Start-up reads options from the saved state or the launch extras, loads
 * album records with AlbumLoadTask, and only then runs NewVideoImageLoadTask. That task's callback
 * fills the cached imageList or videoList and copies the current tab's list into
 * gridImageItemList, which is what ImageAdapter draws. Photo picks live in mPhotoInfoList and the
 * video pick lives in three parallel lists, with chose_video telling which kind is active. The
 * done button sends photos through doneLogic and done, which return a result, open
 * PhotoEditActivity or show a background dialog, and sends a video through checkVideoFile to
 * VideoEditFragment.
 */
package com.obvadex.renren.android.gallery;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.MessageQueue;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.img.ImageUtil;
import com.obvadex.renren.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.obvadex.renren.android.newsfeed.NewsfeedUtils;
import com.obvadex.renren.android.photo.RenrenPhotoService;
import com.obvadex.renren.android.photo.model.PhotoInfoModel;
import com.obvadex.renren.android.publisher.InputPublisherActivity;
import com.obvadex.renren.android.publisher.photo.PhotoAddTagActivity;
import com.obvadex.renren.android.publisher.photo.PhotoEditActivity;
import com.obvadex.renren.android.publisher.photo.UploadImageUtil;
import com.obvadex.renren.android.statisticsLog.OpLog;
import com.obvadex.renren.android.statisticsLog.StatisticsLog;
import com.obvadex.renren.android.ui.RenrenConceptDialog;
import com.obvadex.renren.android.ui.RenrenConceptProgressDialog;
import com.obvadex.renren.android.ui.base.AnimationManager;
import com.obvadex.renren.android.ui.base.BaseActivity;
import com.obvadex.renren.android.ui.emotion.privacyimage.FileUtil;
import com.obvadex.renren.android.utils.AppUtils;
import com.obvadex.renren.android.utils.DisplayUtil;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.SharedPrefHelper;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.android.video.edit.VideoEditFragment;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.concurrent.atomic.AtomicBoolean;

public class VideoGalleryActivity extends BaseActivity {
    private static final String TAG = "VideoGalleryActivity";

    /**
     * Request codes exposed to callers. In this class only REQUEST_GALLERY_IMAGE_PREVIEW is
     * matched in onActivityResult; the other branches there test the literal 333 and the
     * caller-supplied requestCode.
     */
    public static final int REQUEST_PICKUP_PICTURE = 101;
    public static final int REQUEST_CHAT_SELECT_SECRET_PHOTO = 108;
    public static final int REQUEST_PHOTO_FROM_NEWSFEED = 153;
    public static final int REQUEST_PHOTO_FROM_POST = 154;
    public static final int REQUEST_GALLERY_IMAGE_PREVIEW = 151;
    public static final int REQUEST_PUBLISHER_PHOTO_EDIT = 152;


    /**
     * Key passed to getFrom. When it yields "photo_batch_edit", the limit toast uses a fixed
     * nine-photo message instead of the one formatted with mPhotoMaxCount.
     */
    public static final String GALLERY_PICK_FROM_KEY = "gallery_pick_from";// 从哪里进入gallery

    // int 显示照片和视频模式
    // 照片模式
    public static final int GALLERY_FILTER_MODE_PHOTO = 2;
    // 视频模式
    public static final int GALLERY_FLITER_MODE_VIDEO = 3;

    // 包含上传照片模式和视频模式
    public static final int GALLERY_FILTER_MODE_ALL = 1;
    // 调用当前页面最多可以选取的照片数量
    public static int CHAT_PHOTO_MAX_NUM = 9;

    /**
     * Action that mBroadcasetReceiver listens for. On receipt it runs doneLogic when photos are
     * chosen and doneVideoLogic when a video is chosen, the same finishing paths the done button
     * uses.
     */
    public static final String ACTION_VIDEO_PREVIEW_SEND = "GalleryActivity.action_video_preview_send";

    /**
     * Aspect bounds passed to ImageUtil.isTooHighOrTooWidth when exactly one photo is finished.
     * The result only decides whether dialog0 is shown before done runs.
     */
    public static final float MIN_RATE = 1f / 3;
    public static final float MAX_RATE = 3;

    /**
     * Default for mPhotoMaxCount when the extras carry no "max_count". updateSelectCondition stops
     * further photo picks once the selected count reaches that limit.
     */
    public static int PHOTO_MAX_NUM = 30;

    /**
     * Launch mode read from "gallery_filter_mode", defaulting to photo mode. It decides which
     * extras getData reads, which keys onSaveInstanceState writes and the first mode loadImage
     * requests. mCurMode, not this field, tracks the tab currently shown.
     */
    private int mGalleryFilterMode = GALLERY_FILTER_MODE_PHOTO;

    /**
     * Read from "recorder_mode", written back on save and forwarded as "recorderMode" to the video
     * editor.
     */
    private int mCurrentRecorderMode = 0;

    /**
     * Only the value 3 makes checkUploadRemind preselect mSelectedPhotoIds. Any other value sets
     * Variables.isPublishPhotoFromPhotoRemind to false.
     */
    private int mUploadFromExtendExtra;

    /**
     * Read from the boolean "from" extra. When true, the photo tab gets no click listener, and the
     * video editor is opened for result with code 333; a RESULT_OK for that code closes this
     * screen with RESULT_OK.
     */
    private Boolean isFromProfile = false;

    private Context mContext;

    protected TextView titleView;// 界面标题View
    private TextView doneBtn;// 发送按钮
    private TextView mTipView;
    RenrenConceptDialog lbsGroupSelectDialog;

    private TextView mSelectedCount;// 已选的 板块，提示用户选取的图片数量

    /**
     * Ordered photo selection and the source of truth for photo check marks, because getView
     * recomputes each photo's selected flag from it. While it is non-empty a video cannot be
     * chosen, and the photo-tab tap path delegates to onImageItemSelected instead of finishing at
     * once.
     */
    private ArrayList<PhotoInfoModel> mPhotoInfoList = new ArrayList<PhotoInfoModel>();// //开启新界面传过来的数据，包含前值列表
    /**
     * Read from "selected_photo_info_list" and handed to the load task as its filter list on every
     * load.
     */
    private ArrayList<PhotoInfoModel> mSelectedPhotoInfoList = new ArrayList<PhotoInfoModel>();

    // 页面的GridView中所有的数据列表
    private ArrayList<GalleryItem> gridImageItemList = new ArrayList<GalleryItem>();
    // 所有的图片列表
    private ArrayList<GalleryItem> imageList = new ArrayList<GalleryItem>();
    //所有视频列表
    private ArrayList<GalleryItem> videoList = new ArrayList<GalleryItem>();

    private GridView imagegrid = null;

    private FrameLayout mFLoatTextFrameLayout;

    // 异步加载图片的类
    private ImageWorker mImageWorker;

    // 多媒体目录文件夹管理类
    private MultiImageManager mImageManager;

    // 图片列表，以及其相应的总相册列表
    private ArrayList<AlbumItem> mAlbumList = new ArrayList<AlbumItem>();
    /**
     * Every album id from AlbumLoadTask. The photo tab loads with a copy of it as its album
     * filter.
     */
    private ArrayList<String> mAlbumIdList = new ArrayList<String>();

    private View viewBackBtn;

    /**
     * Indeterminate, non-cancelable dialog shown in doneLogic for a single photo of acceptable
     * proportions. done dismisses it when it starts.
     */
    private ProgressDialog dialog0;
    /**
     * Loading dialog shown by loadImage and dismissed on the UI thread when the load callback has
     * filled the grid.
     */
    private ProgressDialog dialog1;

    private RenrenConceptProgressDialog mProgressDialog;

    /**
     * Photo single-pick flag. A new pick replaces the previous one through singleSeledItemIndex,
     * and updateSelectCondition hides the counter.
     */
    private boolean mIsSinglePick = false;

    // 图片加载工具类
    private NewVideoImageLoadTask mImageLoadTask;

    // 当前列表中的数量
    private int count;

    // 选择是否超过最大数量
    private boolean selectPhotoEnable = true;

    // ActionBar中的Title
    private RelativeLayout titleLayout;

    /**
     * Only read from "is_from_live_pre" and written back under the same key on save.
     */
    private boolean mIsFromLivePre = false;

    // 上传界面的标记
    private int uploadFrom = 0;

    /**
     * Caller's request code. done reuses it when starting PhotoEditActivity, and the value 10015
     * adds an extra user-data check and a request_code extra.
     */
    private int requestCode = 0;

    /**
     * The photo-mode launch bundle, kept so that done forwards every original extra along with the
     * updated "photo_info_list" and optional "index".
     */
    private Bundle mRequestBundle;

    // 最大可选图片数量
    private int mPhotoMaxCount;

    // 从mAlbumList中查出来的图片数量
    private int mPhotoCount;
    // 拍照上传photo的url
    private static Uri mImageCaptureUri;

    // 聊天设置按会话设置背景类型
    private SelectBackgroundItemListener mSelectBackgroundType;
    /**
     * The "text" extra, forwarded by SelectBackgroundItemListener in its result.
     */
    private String content;

    /**
     * Read from "new_state" and passed to InputPublisherActivity when mNeedPublish is set.
     */
    private int mNewState = -1;

    /**
     * Album filter for the first load. It is filled with every album id after the album load; a
     * single "-1" entry makes loadImage pick the video set in ALL mode and the full album list in
     * photo mode.
     */
    private ArrayList<String> mSelectAlbumIdList = new ArrayList<String>();

    /**
     * Background-choice dialog that done shows when uploadFrom is 20. Its items report through
     * mSelectBackgroundType, and its cancel button clears isDoneClicked.
     */
    private RenrenConceptDialog.Builder mBuilder;



    private BroadcastReceiver closeReceiver;// 关闭该站的广播


    /**
     * Receives media-scanner-finished and eject broadcasts for file URIs. It is registered before
     * super.onCreate and unregistered in onDestroy.
     */
    private MediaReceiver mReceiver;

    private ImageAdapter imageAdapter;

    // 拍照之后得到的照片文件
    private File tmpFile;

    /**
     * Receives ACTION_VIDEO_PREVIEW_SEND. It is created in registerReceiver and unregistered in
     * onDestroy.
     */
    private BroadcastReceiver mBroadcasetReceiver;
    /**
     * Main-looper handler that delays hiding the ratio tip by 2000 ms.
     */
    private Handler mRunInUIHandler = new Handler(Looper.getMainLooper());

    /**
     * Side length in pixels of each square grid cell. onStart computes it from the screen width
     * and the column count, and getView applies it to every cell.
     */
    private int itemLength;
    private int screenHeight;
    /**
     * Result of the proportion check for a lone photo in doneLogic. A true value suppresses
     * dialog0.
     */
    private boolean mIsTooHighOrTooWidth = false;

    /**
     * Guard against finishing twice. It is set before any finishing path, cleared when a path
     * fails or completes in done, and cleared again in onResume unless mNeedExeOnResume is false.
     */
    private AtomicBoolean isDoneClicked = new AtomicBoolean(false);

    /**
     * Set to false when a preview returns RESULT_OK, so onResume does not clear isDoneClicked
     * while the automatic done click proceeds. A later RESULT_CANCELED from the editor sets it
     * back to true.
     */
    private boolean mNeedExeOnResume = true;
    /**
     * Set when the preview screen accepted the photos; doneLogic then skips dialog0.
     */
    private boolean mIsFromPreview = false;

    /**
     * Read from "need_photo_effect". isNeedPhotoEffect returns -1 without it, so PhotoEditActivity
     * is never opened.
     */
    private boolean mNeedPhotoEffect = false;
    /**
     * When set, a RESULT_OK from PhotoEditActivity opens InputPublisherActivity instead of
     * returning the data to the caller.
     */
    private boolean mNeedPublish = false;

    /**
     * Photo ids from "photo_upload_remind_selectd_photo_ids" that checkUploadRemind preselects.
     * The list may be null when the extra is absent.
     */
    private ArrayList<Integer> mSelectedPhotoIds = new ArrayList<Integer>();

    /**
     * True while a video is selected. It chooses between the video and photo branches in taps, in
     * the done button and in the preview broadcast.
     */
    private boolean chose_video = false;

    /**
     * mFrom and mSavedPath are read only in video mode from a feed source, and are only written
     * back on save.
     */
    private String mFrom = null;
    private String mSavedPath = null;
    String wangYingFullUrl = null;
    String wangYingCallback = null;
    /**
     * Source of the video pick, chat or feed. It selects the limits checkVideoFile applies and the
     * extra size check in the done button.
     */
    private int mSelectVideoFrom = SELECTE_VIDEO_FROM_FEED;
    public static final int SELECTE_VIDEO_FROM_CHAT = 1;//视频对象：1 聊天
    public static final int SELECTE_VIDEO_FROM_FEED = 2;//视频对象：2 动态

    /**
     * mSelectedIdList, mSelectedPathList and mSelectedVideoList move together and each hold at
     * most one entry, the chosen video. The tap handler reads mSelectedIdList.get(0) whenever
     * chose_video is true.
     */
    private ArrayList<String> mSelectedIdList = new ArrayList<String>();
    private ArrayList<String> mSelectedPathList = new ArrayList<String>();
    private ArrayList<VideoItem> mSelectedVideoList = new ArrayList<VideoItem>();

    // 设置视频的大小限制为15M，时长限制为30分钟
    private static final long MAX_VIDEO_SIZE = 15 * 1048576;
    /**
     * 30 * 60 * 1000 gives 1,800,000 ms. With MIN_VIDEO_TIME at 5,000 ms it bounds playtime only
     * for feed picks, while the 15 * 1048576 = 15,728,640-byte MAX_VIDEO_SIZE applies only to chat
     * picks.
     */
    private long MAX_VIDEO_TIME = 30 * 60 * 1000;
    private long MIN_VIDEO_TIME = 5 * 1000;

    /**
     * Number of loaded videos. It sets the video tab label and decides whether the first load
     * switches to the photo tab or auto-selects the first video.
     */
    private int mVideoCount = 0;
    /**
     * Read from "is_single_video" and written back on save.
     */
    private boolean mIsVideoSinglePick = false;
    //视频
    private static final int PREVIEW_HEIGHT = Methods.computePixelsWithDensity(325);
    /**
     * Container of the preview player. showPreviewVideo makes it visible before sliding
     * mScrollLayout down.
     */
    private FrameLayout mVideoLayout;
    private VideoView mPreviewVideoView;
    private ImageView mVideoPreviewBtn;
    /**
     * Its FrameLayout topMargin positions the preview. The title height means fully shown and the
     * title height minus PREVIEW_HEIGHT means fully hidden; scrollPreviewVideo clamps to that
     * range.
     */
    private LinearLayout mScrollLayout;
    /**
     * Whether the preview is open or opening. It is set as soon as an animation starts, not when
     * it ends.
     */
    private boolean mIsVideoLayoutShow = false;
    /**
     * gridDownY holds the finger's y at touch-down, and gridScrollLastY tracks drags above the
     * grid's top edge for scrollPreviewVideo.
     */
    private float gridDownY;
    private float gridScrollLastY;

    /**
     * Gesture overlay on the preview. Vertical scrolls move the preview while it is open, taps
     * toggle playback and release snaps it open or shut.
     */
    private VideoGestureView mGestureView;


    private TextView mVideoText;
    private TextView mPhotoText;

    /**
     * Duration in milliseconds of the preview slide. The tip view animations use 150 ms less.
     */
    private int ANIMATION_TIME = 500;
    /**
     * Cleared after the first load callback in a video-capable mode. On that first pass an empty
     * video list switches to the photo tab.
     */
    private boolean isFirstLoad = true;
    /**
     * Allows one automatic selection of the first video after a load. The load callback clears it,
     * and updateGalleryItems sets it again before reloading.
     */
    private boolean showPreview = true;
    /**
     * Grid position of the chosen video, or -1. The preview's end-of-animation handler scrolls to
     * it and starts playback only when it is not -1.
     */
    private int mSelectedVideoPos = -1;
    /**
     * Mode of the tab currently shown. The load callback uses it to pick which cached list fills
     * the grid, and the touch listener ignores drags in photo mode.
     */
    private int mCurMode;

    /**
     * Ids that checkUploadRemind has already added. Later load callbacks, such as those from
     * loadMore, then do not add the same photo twice.
     */
    private HashSet<Integer> hasAddPhoto = new HashSet<>();

    /**
     * Scale pulse built once and reused for the counter and check marks.
     */
    private ScaleAnimation mSelectedAnimation;

    /**
     * Empty-state views shown in place of the grid when a load or tab switch yields no items.
     */
    private LinearLayout mNopicContainer;
    private AutoAttachRecyclingImageView mNopic;
    private TextView mNopicTipOne;
    private TextView mNopicTipTwo;

    // 允许的视频宽高比
    double[] rate = {1.0, 0.75, 1.3333333730697632, 0.5625, 1.7777777910232544};

    /**
     * Handles grid taps. A tap on a video always tries to select it; a tap on a photo finishes at
     * once if no photo is selected yet; later photo taps toggle through onImageItemSelected.
     * Mixing kinds only shows a toast.
     */
    private class MyOnItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View v, int position,
                                long id) {
            final GalleryItem thisitem = gridImageItemList.get(position);
            if (chose_video) {
                //如果已经选择视频
                if (thisitem.getIsVideo()) {
                    // Switching to another video: the old selection's flag is found by id and
                    // cleared before selectVideoItem replaces all three selection lists.
                    if (!thisitem.isThumbnailsselection()) {
                        for (int i = 0; i < gridImageItemList.size(); i++) {
                            if (String.valueOf(gridImageItemList.get(i).getId()).equals(mSelectedIdList.get(0))) {
                                gridImageItemList.get(i).setThumbnailsselection(false);
                                break;
                            }
                        }
                        selectVideoItem(thisitem, position);
                    } else {
                        // Tapping the selected video again deselects it, empties the selection
                        // lists, disables done through updateSelectCondition(0) and pauses the
                        // preview.
                        thisitem.setThumbnailsselection(false);
                        chose_video = false;
                        mSelectedVideoPos = -1;
                        mSelectedPathList.clear();
                        mSelectedIdList.clear();
                        mSelectedVideoList.clear();
                        if (imageAdapter != null) imageAdapter.notifyDataSetChanged();
                        updateSelectCondition(mSelectedVideoList.size());
                        mPreviewVideoView.pause();
                    }
                } else {
                    Methods.showToast("照片和视频不能同时发布", false);
                }
            } else {
                //视频处理
                if (thisitem.getIsVideo()) {
                    //检查是否已经选择照片
                    if (mPhotoInfoList.size() > 0) {
                        Methods.showToast("照片和视频不能同时发布", false);
                        return;
                    }
                    selectVideoItem(thisitem, position);
                } else {
                    //刚进入已选数量为0,即之前没有选择过图片的情况
                    if (mPhotoInfoList.size() == 0) {
                        ArrayList<PhotoInfoModel> photoInfoList = new ArrayList<PhotoInfoModel>();
                        GalleryItem item = gridImageItemList.get(position);
                        String photoId = String.valueOf(item.getId());
                        PhotoInfoModel photoInfo = new PhotoInfoModel(photoId, item.getArrPath());
                        photoInfo.mPhotoAlbumId = (item.getAlbumId());
                        // inJustDecodeBounds makes decodeFile fill outWidth and outHeight without
                        // allocating pixels. An unreadable file leaves both at -1.
                        BitmapFactory.Options option = new BitmapFactory.Options();
                        option.inJustDecodeBounds = true;
                        BitmapFactory.decodeFile(item.getArrPath(), option);
                        photoInfo.mPhotoWidth = (option.outWidth);
                        photoInfo.mPhotoHeight = (option.outHeight);
                        photoInfoList.add(photoInfo);
                        // Set before doneLogic so a done-button tap during processing is refused;
                        // done clears it again when it completes.
                        isDoneClicked.set(true);
                        OpLog.For("Ca").lp("Cc").submit();
                        doneLogic(photoInfoList);
                        if (requestCode == 10015) {
                            if (!Methods.loadUserData(mContext)) {
                                OpLog.For("Zj").lp("Ba").submit();
                            }
                        }
                    } else {
                        // The view's tag is the ViewHolder that getView attached, which
                        // onImageItemSelected needs to update the check mark in place.
                        ViewHolder holder = (ViewHolder) v.getTag();
                        onImageItemSelected(holder, position);
                    }
                }
            }
        }
    }

    private long loadStartTime = 0;
    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        Log.v(TAG, "onCreate()");

        // Registered before super.onCreate and before the layout, so media broadcasts can arrive
        // while imageAdapter is still null; MediaReceiver checks for that.
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_MEDIA_SCANNER_FINISHED);
        filter.addAction(Intent.ACTION_MEDIA_EJECT);
        filter.addDataScheme("file");
        mReceiver = new MediaReceiver();
        VideoGalleryActivity.this.registerReceiver(mReceiver, filter);

        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.video_gallery_activity);
        mVideoLayout = findViewById(R.id.video_layout);
        mScrollLayout = findViewById(R.id.scroll_layout);
        mPreviewVideoView = findViewById(R.id.preview_video_view);
        // Loops playback: on completion the path of the still-selected video is set again and
        // restarted. If nothing is selected, playback stops.
        mPreviewVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (mSelectedVideoList.size() > 0) {
                    mPreviewVideoView.setVideoPath(mSelectedVideoList.get(0).getArrPath());
                    mPreviewVideoView.start();
                }
            }
        });
        // Returning true marks the error handled, so VideoView does not show its own error dialog
        // and only the toast appears.
        mPreviewVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                AppUtils.showToastShort("该视屏无法播放");
                return true;
            }
        });
        // Tapping the player toggles pause and play and shows the play button only while paused.
        mPreviewVideoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPreviewVideoView.isPlaying()) {
                    mPreviewVideoView.pause();
                    mVideoPreviewBtn.setVisibility(View.VISIBLE);
                } else {
                    mVideoPreviewBtn.setVisibility(View.GONE);
                    mPreviewVideoView.start();
                }
            }
        });
        mVideoPreviewBtn = findViewById(R.id.video_play);
        mGestureView = findViewById(R.id.photo_edit_switch_view);
        mGestureView.setOnSwitchGestureListener(new VideoGestureView.OnSwitchGestureListener() {

            @Override
            public void scrollBy(float distanceY, MotionEvent e) {
                // Scroll gestures move the preview only while it is open; closed-state drags come
                // from the grid's touch listener instead.
                if (mIsVideoLayoutShow) {
                    scrollPreviewVideo(distanceY);
                }
            }

            @Override
            public void onClick(MotionEvent e) {
                mPreviewVideoView.performClick();
            }

            @Override
            public void onFlingLeft() {

            }

            @Override
            public void onFlingRight() {

            }

            @Override
            public void onFlingUp(MotionEvent e) {

            }

            @Override
            public void onFlingDown() {

            }

            @Override
            public void onUp() {
                // When the finger lifts, a half-dragged preview snaps to shown or hidden.
                resetPreviewVideo();
            }
        });
        mFLoatTextFrameLayout = (FrameLayout) findViewById(R.id.gallery_layout);
        viewBackBtn = findViewById(R.id.title_left_iv);
        titleLayout = findViewById(R.id.title_layout);
        titleView = (TextView) findViewById(R.id.title_middle_tv);
        doneBtn = (TextView) findViewById(R.id.gallery_btn_preview_done);
        mSelectedCount = (TextView) findViewById(R.id.gallery_preview_count);

        // A saved state takes priority over the launch intent, which is read only on a fresh
        // start.
        if (savedInstanceState != null) {
            getData(savedInstanceState);
        } else {
            Intent intent = getIntent();
            if (intent != null) {
                getData(intent.getExtras());
            }
        }
        mNopicContainer = findViewById(R.id.gallery_nopic_container);
        mNopicTipTwo = findViewById(R.id.gallery_nopic_tip2);
        // Choose the empty-state hint before any load, using the video hint for video-capable
        // modes.
        if (mGalleryFilterMode == GALLERY_FLITER_MODE_VIDEO || mGalleryFilterMode == GALLERY_FILTER_MODE_ALL)
            mNopicTipTwo.setText(getResources().getString(R.string.shortvideo_no_tips));
        else mNopicTipTwo.setText(getResources().getString(R.string.picture_no_tips));
        imagegrid = (GridView) findViewById(R.id.gallery_image_grid);  //展示下面图片的gridView
        // initViews needs viewBackBtn, doneBtn and imagegrid, so it must follow the findViewById
        // calls above.
        initViews();
        mTipView = findViewById(R.id.refuse_publish_tip_text);

        StatisticsLog.PAGE_DISPATH.log().Sample(1).Extra1("440").commit();
        // 初始化图片数据库管理类
        mImageManager = new MultiImageManager();
        mImageWorker = new ImageWorker(this);
        //构造聊天设置背景类型的对象
        mSelectBackgroundType = new SelectBackgroundItemListener();
        //创建对象
        mBuilder = new RenrenConceptDialog.Builder(this);
        mBuilder.setTitle(this.getResources().getString(R.string.ChatListAdapter_java_1))
                .setItems(
                        this.getResources().getStringArray(R.array.select_chat_background_items),
                        mSelectBackgroundType)
                .setNegativeButton(
                        this.getResources().getString(R.string.feed_dialog_cancle),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                isDoneClicked.set(false);
                            }
                        });
        // The photo and camera services start only when the main queue first goes idle. Returning
        // false removes the handler, so it runs once.
        Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {

            @Override
            public boolean queueIdle() {
                RenrenPhotoService.start(VideoGalleryActivity.this);

                startCameraService();

                return false;
            }
        });
        //广播类的使用
        registerReceiver();

        // Starts the async chain: albums load first, and their callback starts the media load.
        loadAlbum();

        initVideoTitleBar();
    }

    /**
     * Shows the loading dialog and builds and starts the load task. If a task already exists,
     * nothing is started and only the dialog shows.
     */
    private void loadImage() {
        dialog1.show();
        if (mImageLoadTask == null) {
            mImageLoadTask = new NewVideoImageLoadTask(new NewVideoImageLoadTask.LoadImageListener() {
                @Override
                public void onLoadFinish(ArrayList<GalleryItem> itemList, int type, int mode) {
                    Log.i("yj", "GalleryAcitivity:: onLoadFinished()" + System.currentTimeMillis() );
                    // Mode ALL stores its items as videos. A type of 1 clears the cached list
                    // first, and any other type appends to it.
                    if (mode == GALLERY_FLITER_MODE_VIDEO || mode == GALLERY_FILTER_MODE_ALL) {
                        if (type == 1) {
                            videoList.clear();
                        }
                        videoList.addAll(itemList);
                    } else if (mode == GALLERY_FILTER_MODE_PHOTO) {
                        if (type == 1)
                            imageList.clear();
                        imageList.addAll(itemList);
                    }
                    // The grid is rebuilt from whichever cache matches the tab shown now, even if
                    // this callback filled the other cache.
                    gridImageItemList.clear();
                    if (mCurMode == GALLERY_FLITER_MODE_VIDEO || mCurMode == GALLERY_FILTER_MODE_ALL) {
                        gridImageItemList.addAll(videoList);
                    } else if (mCurMode == GALLERY_FILTER_MODE_PHOTO) {
                        gridImageItemList.addAll(imageList);
                    }
                    count = gridImageItemList.size();
                    Log.i("yj", "GalleryAcitivity:: Load images use " +
                            (System.currentTimeMillis() - loadStartTime) + " ms");
                    // The photo tab count is the sum of every album's imageNum minus the stored
                    // "video_count". For example, albums of 40 and 12 with a stored 7 show "照片
                    // 45". It is recomputed only when type is 1.
                    int video_count = SharedPrefHelper.getInt("video_count");
                    mVideoCount = videoList.size();//视频
                    if (type == 1) {
                        mPhotoCount = 0;
                        for (AlbumItem item : mAlbumList) {
                            mPhotoCount += item.imageNum;
                        }
                        mPhotoCount -= video_count;
                    }
                    Methods.logOnPublisherFile("setThumbnailPaths end, current time is "
                            + System.currentTimeMillis() + ", count is " + count);

                    // Labels, the dialog and visibility are changed through runOnUiThread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public final void run() {
                            checkUploadRemind();
                            mVideoText.setText("视频 " + mVideoCount);
                            mPhotoText.setText("照片 " + mPhotoCount);
                            if (dialog1 != null && dialog1.isShowing()) {
                                dialog1.dismiss();
                            }

                            if (count <= 0) {
                                imagegrid.setVisibility(View.GONE);
                                mNopicContainer.setVisibility(View.VISIBLE);
                            } else {
                                mNopicContainer.setVisibility(View.GONE);
                                imagegrid.setVisibility(View.VISIBLE);
                                if (imageAdapter != null)
                                    imageAdapter.notifyDataSetChanged();
                            }
                            // Runs 100 ms later on the application handler. performItemClick
                            // passes imagegrid.getChildAt(0), which is null before rows are laid
                            // out, but the video branch of MyOnItemClickListener does not use that
                            // view.
                            RenrenApplication.getApplicationHandler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (mCurMode == GALLERY_FLITER_MODE_VIDEO || mCurMode == GALLERY_FILTER_MODE_ALL) {
                                        if (isFirstLoad) {
                                            isFirstLoad = false;
                                            // On the first load with no videos, clicking
                                            // mPhotoText switches to the photo tab. That only has
                                            // an effect when the listener exists, which requires
                                            // isFromProfile to be false.
                                            if (mVideoCount <= 0)
                                                mPhotoText.performClick();
                                        }
                                        // Selecting the first video runs checkVideoFile on it, so
                                        // an unsuitable first clip shows a toast or tip instead of
                                        // a preview.
                                        if (showPreview) {
                                            showPreview = false;
                                            if (mVideoCount > 0) {
                                                int position = 0;
                                                imagegrid.performItemClick(imagegrid.getChildAt(position),
                                                        position, imageAdapter.getItemId(position));
                                            }
                                        }
                                    }
                                }
                            }, 100);
                        }
                    });

                }
            });
            // Resolves the first request. VIDEO mode loads videos from all albums. With a filter
            // of exactly "-1", ALL mode loads videos from all albums and PHOTO mode loads photos
            // from mAlbumIdList. Otherwise the launch mode is used with mSelectAlbumIdList, so ALL
            // mode with real album ids passes ALL.
            int mode = mGalleryFilterMode;
            ArrayList<String> albumIds = mSelectAlbumIdList;
            if (mGalleryFilterMode == GALLERY_FLITER_MODE_VIDEO) {
                mode = GALLERY_FLITER_MODE_VIDEO;
                albumIds = null;
            } else if (mSelectAlbumIdList != null && mSelectAlbumIdList.size() == 1 && mSelectAlbumIdList.get(0).equals("-1")) {
                if (mGalleryFilterMode == GALLERY_FILTER_MODE_ALL) {
                    mode = GALLERY_FLITER_MODE_VIDEO;
                    albumIds = null;
                } else {
                    mode = GALLERY_FILTER_MODE_PHOTO;
                    albumIds = mAlbumIdList;
                }
            }
            mCurMode = mode;
            mImageLoadTask.setMode(mode);
            //加载全部时albumids为空
            mImageLoadTask.setSelectedAlbumInfo(albumIds);
            // The task receives the live selection lists, not copies made here.
            mImageLoadTask.setSelectedPhotoList(mPhotoInfoList);
            mImageLoadTask.setFilterPhotoList(mSelectedPhotoInfoList);
            mImageLoadTask.setSelectedVideoList(mSelectedVideoList);
            //开启照片的异步加载任务
            mImageLoadTask.execute();
        }
    }

    /**
     * Runs after each load callback. In extend mode 3 it marks the requested photos selected, or
     * shows the limit toast if selection is already full, and then refreshes the counter.
     */
    private void checkUploadRemind() {
        if (mUploadFromExtendExtra == 3) {
            // An empty grid marks the remind flag false and skips preselection.
            if (gridImageItemList == null || gridImageItemList.size() <= 0) {
                Variables.isPublishPhotoFromPhotoRemind = false;
                return;
            }
            Variables.isPublishPhotoFromPhotoRemind = true;
            if (selectPhotoEnable) {
                if (mSelectedPhotoIds != null && mSelectedPhotoIds.size() > 0) {
                    // Each requested id is matched against the grid once; hasAddPhoto skips ids
                    // added by an earlier callback, and the break stops at the first matching
                    // item.
                    for (int id : mSelectedPhotoIds) {
                        for (GalleryItem item : gridImageItemList) {
                            if (item.getId() == id) {
                                if (hasAddPhoto.contains(id)) {
                                    continue;
                                }
                                checkPhotoBatch(item);
                                hasAddPhoto.add(id);
                                break;
                            }
                        }
                    }
                }
            } else {
                String btnMax = null;
                if (getFrom(GALLERY_PICK_FROM_KEY) != null
                        && getFrom(GALLERY_PICK_FROM_KEY).equals(
                        "photo_batch_edit")) {

                    btnMax = "批量编辑最多支持9张照片";
                } else {
                    btnMax = String.format(getString(R.string.gallery_toast_reach_max_num),
                            mPhotoMaxCount);
                }

                if (btnMax != null) {
                    Methods.showToast(btnMax, false);
                }
            }
            updateSelectCondition(mPhotoInfoList.size());
        } else {
            Variables.isPublishPhotoFromPhotoRemind = false;
        }
    }

    /**
     * Adds one grid item to mPhotoInfoList with its decoded size, marks it selected and updates
     * its album's selected count. In single-pick mode the previous choice is cleared first.
     */
    private void checkPhotoBatch(GalleryItem item) {
        String photoId = String.valueOf(item.getId());
        int index = getIndexByAlbumId(item.getAlbumId());
        //对单选的操作处理
        if (mIsSinglePick) {
            mPhotoInfoList.clear();
            if (singleSeledItemIndex >= 0 && singleSeledItemIndex < gridImageItemList.size()) {
                gridImageItemList.get(singleSeledItemIndex)
                        .setThumbnailsselection(false);
            }
            singleSeledItemIndex = 0;
        }
        PhotoInfoModel photoInfo = new PhotoInfoModel(photoId, item.getArrPath());
        photoInfo.mPhotoAlbumId = (item.getAlbumId());
        BitmapFactory.Options option = new BitmapFactory.Options();
        option.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(item.getArrPath(), option);
        photoInfo.mPhotoWidth = (option.outWidth);
        photoInfo.mPhotoHeight = (option.outHeight);
        mPhotoInfoList.add(photoInfo);
        item.setThumbnailsselection(true);
        // The album index may be -1 when the item's album id is unknown, in which case no album
        // count changes.
        if (index >= 0 && index < mAlbumList.size()) {
            if (mIsSinglePick) {
                mAlbumList.get(index).selectedImageNum = 1;
            } else {
                mAlbumList.get(index).addSelectedImageNum();
            }
        }
    }

    // 加载所有的相册资料
    private void loadAlbum() {
        // AlbumLoadTask runs with the launch mode. An empty or null album list leaves the album
        // fields as they were, and the media load still starts.
        new AlbumLoadTask(new AlbumLoadTask.LoadAlbumListener() {
            @Override
            public void onLoadFinish(ArrayList<AlbumItem> albumList,
                                     ArrayList<String> albumIdList) {
                if (albumList != null && albumList.size() > 0) {
                    // A fresh list replaces mAlbumList, but mAlbumIdList and mSelectAlbumIdList
                    // are appended to, not replaced.
                    mAlbumList = new ArrayList<AlbumItem>();
                    mAlbumList.addAll(albumList);
                    mAlbumIdList.addAll(albumIdList);
                    mSelectAlbumIdList.addAll(albumIdList);
                }
                // 加载图片
                loadImage();
            }
        }, mGalleryFilterMode).execute();
    }

    // 界面初始化设定
    private void initViews() {

        // Back asks for confirmation only when photos are selected; with only a video selected, or
        // nothing, it cancels at once.
        viewBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (mPhotoInfoList.size() > 0) {
                    showCancelDialog();
                } else {
                    setResult(RESULT_CANCELED);
                    finish();
                }
            }
        });

        doneBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Second taps are refused until the flag is cleared by a failure, by done, by
                // onResume or by the background dialog.
                if (isDoneClicked.get()) {
                    Methods.showToast("已经点击确定了，就不要再点了嘛", false);
                    return;
                }

                if (!chose_video) {
                    if (mPhotoInfoList != null && mPhotoInfoList.size() > 0) {
                        String strNum = String.valueOf(mPhotoInfoList.size());
                        OpLog.For("Ca").lp("Cb").rp(strNum).submit();
                    }
                    isDoneClicked.set(true);
                    if (requestCode == 10015) {
                        if (!Methods.loadUserData(mContext)) {
                            OpLog.For("Zj").lp("Ba").submit();
                        }

                    }
                    doneLogic();
                } else {
                    isDoneClicked.set(true);
                    // Reached only with a video selected, so index 0 exists. The chat source
                    // repeats the size limit here before the file check in doneVideoLogic.
                    float videosize = mSelectedVideoList.get(0).getSize();
                    //传过来的字段值判断
                    switch (mSelectVideoFrom) {
                        case VideoGalleryActivity.SELECTE_VIDEO_FROM_CHAT:
                            if (videosize > VideoGalleryActivity.MAX_VIDEO_SIZE) {
                                new RenrenConceptDialog.Builder(VideoGalleryActivity.this)
                                        .setMessage(
                                                getResources().getString(R.string.video_gallery_selected_tip2))
                                        .setNegativeButton(
                                                R.string.video_gallery_dialog_btn_positive, null).create()
                                        .show();
                            } else {
                                doneVideoLogic();
                            }
                            break;
                        case VideoGalleryActivity.SELECTE_VIDEO_FROM_FEED:
                            doneVideoLogic();
                            break;
                    }
                }

            }
        });

        imageAdapter = new ImageAdapter();
        imagegrid.setAdapter(imageAdapter);
        imagegrid.setSelector(R.color.transparent);

        // Loads another page when the last visible item comes within 10 of the end. For example,
        // 100 items, 20 visible and first at 70 gives 70 + 20 + 10 >= 100 and calls loadMore.
        // Remembering the first row means loadMore runs at most once per new first row.
        imagegrid.setOnScrollListener(new AbsListView.OnScrollListener() {
            int previousFirstVisibleItem = 0;

            @Override
            public final void onScroll(AbsListView view, int firstVisibleItem,
                                       int visibleItemCount, int totalItemCount) {
                int interval = 10;
                if (firstVisibleItem!=previousFirstVisibleItem) {
                    if (firstVisibleItem+visibleItemCount+interval>=totalItemCount) {
                        if(mImageLoadTask!=null){
                            mImageLoadTask.loadMore();
                            previousFirstVisibleItem=firstVisibleItem;
                        }
                    }
                }
            }

            @Override
            public final void onScrollStateChanged(AbsListView view,
                                                   int scrollState) {
                if (imageAdapter == null) {
                    return;
                }
                // Thumbnail work pauses only during a fling and only when the grid holds more than
                // 20 items; in every other state it runs.
                if (count > 20) {
                    switch (scrollState) {
                        case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                            mImageWorker.setPauseWork(false);
                            break;

                        case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                            mImageWorker.setPauseWork(false);
                            break;

                        case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                            mImageWorker.setPauseWork(true);
                            break;

                        default:
                            break;
                    }
                } else {
                    mImageWorker.setPauseWork(false);
                }
            }
        });

        imagegrid.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // In photo mode the touch listener does nothing. It always returns false, so the
                // grid still scrolls and receives clicks.
                if (mCurMode == GALLERY_FILTER_MODE_PHOTO) return false;
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        gridDownY = event.getY();
                        break;

                    case MotionEvent.ACTION_MOVE:
                        // Only drags above the grid's top edge, where y is negative, move the
                        // preview. gridScrollLastY is reset to 0 whenever the finger stops rising.
                        if (event.getY() < 0) {
                            float deltaY = gridScrollLastY - event.getY();
                            if (gridScrollLastY < event.getY()) {
                                gridScrollLastY = event.getY();
                            } else {
                                gridScrollLastY = 0;
                            }
                            scrollPreviewVideo(deltaY);
                        }
                        break;

                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        gridScrollLastY = 0;
                        resetPreviewVideo();
                        // On release at the very top of the grid, after the finger moved downward,
                        // a closed preview reopens at the chosen video's position.
                        if (imageAdapter.getCount() > 0
                                && imagegrid.getFirstVisiblePosition() == 0
                                && imagegrid.getChildAt(0).getTop() == 0
                                && event.getY() > gridDownY
                                && !mIsVideoLayoutShow
                                && mCurMode != GALLERY_FILTER_MODE_PHOTO) {
                            showPreviewVideo(mSelectedVideoPos, true);
                        }
                        break;
                }
                return false;
            }
        });
        imagegrid.setOnItemClickListener(new MyOnItemClickListener());

        // Both dialogs are non-cancelable, so the user cannot back out of processing or loading.
        dialog0 = new ProgressDialog(this);
        dialog0.setMessage(getResources().getString(R.string.multiupload_processing));
        dialog0.setCancelable(false);
        dialog0.setIndeterminate(true);

        dialog1 = new ProgressDialog(this);
        dialog1.setMessage(getResources().getString(R.string.multiupload_loading));
        dialog1.setCancelable(false);
        dialog1.setIndeterminate(true);

        initTitle();
    }

    /**
     * Wires the video and photo tab labels. Each tab hides the preview, clears the grid, swaps the
     * highlight colours and calls updateGalleryItems.
     */
    private void initVideoTitleBar() {
        RelativeLayout vtv = findViewById(R.id.gallery_video_title_view);
        mVideoText = vtv.findViewById(R.id.video_title);
        mPhotoText = vtv.findViewById(R.id.photo_title);
        // Without this listener the photo tab cannot be opened, including by the automatic switch
        // after an empty first load.
        if (!isFromProfile) {
            mPhotoText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hidePreviewVideo();
                    gridImageItemList.clear();
                    imageAdapter.notifyDataSetChanged();
                    ArrayList<String> albumId = new ArrayList<String>();
                    //改变标题样式
                    mPhotoText.setTextColor(
                            RenrenApplication.getContext().getResources().getColor(
                                    R.color.short_video_upload_title_text_default_color));
                    mVideoText.setTextColor(
                            RenrenApplication.getContext().getResources().getColor(
                                    R.color.short_video_upload_title_text_change_color));
                    // The photo tab loads with the real album ids, while the video tab passes
                    // "-1", which updateGalleryItems turns into "all albums".
                    albumId.addAll(mAlbumIdList);
                    updateGalleryItems(albumId, GALLERY_FILTER_MODE_PHOTO);
                    if (imageList.size() == 0) {
                        mNopicTipTwo.setText(R.string.picture_no_tips);
                    }
                }
            });
        }

        mVideoText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hidePreviewVideo();
                gridImageItemList.clear();
                imageAdapter.notifyDataSetChanged();
                ArrayList<String> albumId = new ArrayList<String>();
                //改变标题样式
                mPhotoText.setTextColor(
                        RenrenApplication.getContext().getResources().getColor(
                                R.color.short_video_upload_title_text_change_color));
                mVideoText.setTextColor(
                        RenrenApplication.getContext().getResources().getColor(
                                R.color.short_video_upload_title_text_default_color));
                albumId.add("-1");
                updateGalleryItems(albumId, GALLERY_FLITER_MODE_VIDEO);
                if (videoList.size() == 0) {
                    mNopicTipTwo.setText(R.string.shortvideo_no_tips);
                }
            }
        });
    }

    @Override
    protected void onStart() {
        Log.v(TAG, "onStart()");

        // Sets the column count and cell size. In portrait with a 1080-pixel width and dip2px(2)
        // returning 6, (1080 - 18) / 4 = 265 after integer division; landscape uses five columns
        // and four gaps.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int widthScreen = dm.widthPixels;
        screenHeight = dm.heightPixels;
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            imagegrid.setNumColumns(5);
            itemLength = (widthScreen - 4 * DisplayUtil.dip2px(2)) / 5;
        } else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            imagegrid.setNumColumns(4);
            itemLength = (widthScreen - 3 * DisplayUtil.dip2px(2)) / 4;
        }
        // Restores the counter, and for a remembered video re-marks its grid item by path, sets
        // chose_video and starts the preview.
        if (mPhotoInfoList.size() != 0)
            updateSelectCondition(mPhotoInfoList.size());
        else if (mSelectedVideoList.size() != 0) {
            updateSelectCondition(mSelectedVideoList.size());
            Log.i("yj", "若mSelectedVideoList的大小不为0，则mSelectedIdList、mSelectedPathList的大小也不为0:" + mSelectedIdList.size() + "," + mSelectedPathList.size() + "," + mSelectedVideoList.size());
            for (int i = 0; i < mSelectedVideoList.size(); i++) {
                for (int j = 0; j < gridImageItemList.size(); j++) {
                    if (gridImageItemList.get(j).getArrPath().equals(
                            mSelectedVideoList.get(i).getArrPath())) {
                        gridImageItemList.get(j).setThumbnailsselection(true);
                        chose_video = true;
                        mPreviewVideoView.setVideoPath(mSelectedVideoList.get(i).getArrPath());
                        mPreviewVideoView.start();
                        break;
                    }
                }
            }
        } else {
            updateSelectCondition(0);
        }

        super.onStart();
    }

    @Override
    protected void onRestoreInstanceState(Bundle arg) {
        Log.v(TAG, "onRestoreInstanceState()");
        super.onRestoreInstanceState(arg);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Writes the same keys getData reads, split by photo-capable or video-only mode, so a
        // restored instance takes the same branch.
        super.onSaveInstanceState(outState);
        outState.putInt("gallery_filter_mode", mGalleryFilterMode);
        outState.putInt("upload_from_extend_extra", mUploadFromExtendExtra);
        outState.putInt("upload_from", uploadFrom);
        outState.putInt("request_code", requestCode);
        outState.putInt("recorder_mode", mCurrentRecorderMode);
        outState.putBoolean("from", isFromProfile);
        if (mGalleryFilterMode == GALLERY_FILTER_MODE_PHOTO || mGalleryFilterMode == GALLERY_FILTER_MODE_ALL) {
            outState.putParcelableArrayList("photo_info_list", mPhotoInfoList);
            outState.putParcelableArrayList("selected_photo_info_list",
                    mSelectedPhotoInfoList);
            outState.putBoolean("is_single_photo", mIsSinglePick);
            outState.putString("text", content);
            outState.putBoolean("need_photo_effect", mNeedPhotoEffect);
            outState.putBoolean("need_publish", mNeedPublish);
            if (mImageCaptureUri != null) {
                outState.putString("image_capture_uri", mImageCaptureUri.getPath());
            }
            outState.putInt("max_count", mPhotoMaxCount);
            outState.putBoolean("is_from_live_pre", mIsFromLivePre);
        } else {
            outState.putInt("select_video_from", mSelectVideoFrom);
            if (mSelectVideoFrom == SELECTE_VIDEO_FROM_FEED) {
                if (!isFromProfile) {
                    outState.putString("from", mFrom);
                }
                outState.putString("saved_path", mSavedPath);
            }
            outState.putString("key", wangYingFullUrl);
            outState.putString("callback", wangYingCallback);
            outState.putBoolean("is_single_video", mIsVideoSinglePick);
        }

        Log.v(TAG, "onSaveInstanceState()");
    }

    @Override
    public void overridePendingTransition(boolean out) {
        // Entering uses the publisher show animation, while leaving keeps the base class
        // behaviour.
        if (!out) {
            AnimationManager.overridePendingTransition(this, out,
                    AnimationManager.ActivityAnimationType.PUBLISHER_SHOW);
        } else {
            super.overridePendingTransition(out);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Changes only the column count and the empty-tip margin on rotation; itemLength keeps its
        // onStart value.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mNopicTipTwo.getLayoutParams();
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            imagegrid.setNumColumns(5);
            params.topMargin = Methods.computePixelsWithDensity(5);
        } else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            imagegrid.setNumColumns(4);
            params.topMargin = Methods.computePixelsWithDensity(26);
        }

        if (lbsGroupSelectDialog != null && lbsGroupSelectDialog.isShowing()) {
            lbsGroupSelectDialog.dismiss();
        }
    }

    /**
     * Copies options out of the bundle. Video-only mode reads the video keys and every other mode
     * reads the photo keys. It then ensures mPhotoInfoList is non-null and gives each entry a
     * numeric id.
     */
    private final void getData(Bundle extras) {
        Bundle bundle = null;
        if ((bundle = extras) != null) {
            mGalleryFilterMode = bundle
                    .getInt("gallery_filter_mode", GALLERY_FILTER_MODE_PHOTO);
            mCurrentRecorderMode = bundle.getInt("recorder_mode", 0);
            isFromProfile = bundle.getBoolean("from", false);
            mUploadFromExtendExtra = bundle.getInt("upload_from_extend_extra");

            mSelectedPhotoIds = bundle
                    .getIntegerArrayList("photo_upload_remind_selectd_photo_ids");
            if (mGalleryFilterMode != GALLERY_FILTER_MODE_ALL && mGalleryFilterMode != GALLERY_FILTER_MODE_PHOTO) {
                mSelectVideoFrom = bundle.getInt("select_video_from",
                        SELECTE_VIDEO_FROM_FEED);
                if (mSelectVideoFrom == SELECTE_VIDEO_FROM_FEED) {
                    mFrom = bundle.getString("from");
                    mSavedPath = bundle.getString("saved_path");
                }
                wangYingFullUrl = bundle.getString("key");
                wangYingCallback = bundle.getString("callback");
                mIsVideoSinglePick = bundle.getBoolean("is_single_video", false);
            } else {
                // Keeps the whole photo bundle so done can forward unread extras unchanged.
                mRequestBundle = bundle;
                mIsSinglePick = bundle.getBoolean("is_single_photo", false);
                mPhotoInfoList = bundle.getParcelableArrayList("photo_info_list");
                mSelectedPhotoInfoList = bundle
                        .getParcelableArrayList("selected_photo_info_list");
                uploadFrom = bundle.getInt("upload_from", 0);
                requestCode = bundle.getInt("request_code", 0);
                Log.i("yj", "uploadFrom is " + uploadFrom + ", requestCodes is "
                        + requestCode);
                content = bundle.getString("text");
                mNeedPhotoEffect = bundle.getBoolean("need_photo_effect", false);
                mNeedPublish = bundle.getBoolean("need_publish", false);
                String uri = bundle.getString("image_capture_uri");
                if (!TextUtils.isEmpty(uri)) {
                    mImageCaptureUri = Uri.parse(uri);
                    Log.d(TAG, mImageCaptureUri.toString());
                }
                mPhotoMaxCount = bundle.getInt("max_count", PHOTO_MAX_NUM);
                mNewState = bundle.getInt("new_state", -1);
                mIsFromLivePre = bundle.getBoolean("is_from_live_pre");
            }
        }
        Methods.log("content:" + content);

        if (mPhotoInfoList == null) {
            mPhotoInfoList = new ArrayList<PhotoInfoModel>();
        }

        // Ids of "-1" are looked up from the photo path through MultiImageManager.
        // Integer.parseInt throws NumberFormatException for an id that is not numeric.
        for (int i = 0; i < mPhotoInfoList.size(); i++) {
            int photoId = Integer.parseInt(mPhotoInfoList.get(i).mPhotoId);
            String photoPath = mPhotoInfoList.get(i).mPhotoPath;
            if (photoId == -1) {
                photoId = MultiImageManager.getThumbnailIdByPath(this, photoPath);
            }
            mPhotoInfoList.get(i).mPhotoId = String.valueOf(photoId);
        }
    }

    /**
     * Views of one grid cell, stored as the cell's tag by getView and read back by taps and reuse.
     */
    private class ViewHolder {
        ImageView imageview;

        ImageView checkbox;

        ImageView shadowView;

        RelativeLayout videoImageViewBottomMaskLayout;

        TextView videoImageViewDuration;

        ImageView videoImageViewMask;
    }

    @Override
    protected void onResume() {
        Log.v("gallery_dev", "onResume()");

        super.onResume();
        // Skipped while an accepted preview is auto-finishing, so isDoneClicked stays set during
        // that run.
        if (mNeedExeOnResume) {

            if (mImageWorker != null) {
                mImageWorker.setExitTasksEarly(false);

            }
            if (imageAdapter != null) {
                imageAdapter.notifyDataSetChanged();
            }

            isDoneClicked.set(false);

        }

        if (!TextUtils.isEmpty(getFrom("tag_gather_fragment_tag_name"))) {
            PhotoAddTagActivity.isDefaultTagAdded = false;
        }

    }

    @Override
    protected final void onPause() {
        Log.v(TAG, "onPause()");
        super.onPause();

        // Unpauses and tells the worker to drop pending tasks early. onResume sets exitTasksEarly
        // back to false.
        if (mImageWorker != null) {

            mImageWorker.setPauseWork(false);
            mImageWorker.setExitTasksEarly(true);
        }
    }

    @Override
    protected void onStop() {
        Log.v(TAG, "onStop()");

        super.onStop();
    }

    @Override
    protected final void onDestroy() {
        super.onDestroy();
        Log.v(TAG, "onDestroy()");
        // Dismisses both dialogs and unregisters every receiver registered here. Dialogs must be
        // dismissed before the window goes away.
        stopCameraService();

        if (dialog0 != null) {
            dialog0.dismiss();
        }
        if (dialog1 != null) {
            dialog1.dismiss();
        }

        if (mReceiver != null) {
            unregisterReceiver(mReceiver);
        }

        if (finishRecorderReceiver != null) {
            unregisterReceiver(finishRecorderReceiver);
        }

        if (mBroadcasetReceiver != null) {
            unregisterReceiver(mBroadcasetReceiver);
        }
        if (closeReceiver != null) {
            unregisterReceiver(closeReceiver);
        }

        // dialog have to dismiss before activity finish, otherwise will
        // occure window leak
        if (lbsGroupSelectDialog != null && lbsGroupSelectDialog.isShowing()) {
            lbsGroupSelectDialog.dismiss();
        }

        // 手动释放data，以免内存泄露
        unbindDrawables(findViewById(R.id.gallery_layout));
    }

    // 释放gallery 占用资源
    private final void unbindDrawables(View view) {
        if (view.getBackground() != null) {
            view.getBackground().setCallback(null);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                unbindDrawables(((ViewGroup) view).getChildAt(i));
            }
            if (!(view instanceof AdapterView)) {
                ((ViewGroup) view).removeAllViews();
            }
        }
    }

    /**
     * Returns the index of the first non-GIF photo whose size suits editing, or -1 when effects
     * are off or more than 9 photos are chosen. For example, a GIF followed by a fitting JPEG
     * returns 1.
     */
    private int isNeedPhotoEffect(ArrayList<PhotoInfoModel> photoList) {

        if (!mNeedPhotoEffect || photoList.size() > 9) {
            return -1;
        }
        for (PhotoInfoModel photo : photoList) {
            if (photo.mOriginPhotoPath.endsWith(".gif"))
                continue;

            if (UploadImageUtil.isPhotoSizeFitForEdit(photo.mPhotoWidth,
                    photo.mPhotoHeight)) {
                return photoList.indexOf(photo);
            }
        }

        return -1;

    }

    // 判断文件是否存在
    private boolean fileIsExists(String strFile) {
        try {
            File f = new File(strFile);
            if (!f.exists()) {
                return false;
            }

        } catch (Exception e) {
            return false;
        }
        return true;
    }

    // 从gridImageItems中删除这个path
    private void deleteItemByPath(String delPath) {
        for (int i = 0; i < gridImageItemList.size(); i++) {
            if (gridImageItemList.get(i).getArrPath().equals(delPath)) {
                gridImageItemList.remove(i);
                break;
            }
        }
    }

    private final void doneLogic() {
        boolean isDeselected = false;
        // Drops photos whose files are gone and advances the index only when an entry is kept,
        // because a removal shifts the next entry into the same slot. For [a, missing, c], the
        // index stays at 1 after the removal and then reaches c.
        for (int i = 0; i < mPhotoInfoList.size(); ) {
            String path = mPhotoInfoList.get(i).mPhotoPath;
            if (!fileIsExists(path)) {
                mPhotoInfoList.remove(i);
                deleteItemByPath(path);
                isDeselected = true;
            } else {
                i++;
            }
        }
        if (imageAdapter != null) {
            imageAdapter.notifyDataSetChanged();
        }

        updateSelectCondition(mPhotoInfoList.size());

        // If anything was dropped, the user must confirm again: the guard is cleared and no result
        // is returned.
        if (isDeselected) {
            Methods.showToast("抱歉，您选择的照片已被删除请重新选择", false);
            isDoneClicked.set(false);
            return;
        }

        doneLogic(mPhotoInfoList);
    }

    private final void doneLogic(ArrayList<PhotoInfoModel> photoInfoList) {
        // Too little space closes the screen without calling setResult, so the caller sees the
        // default RESULT_CANCELED.
        if (!MultiImageManager.isEnoughSpace()) {

            if (!MultiImageManager.isHasExternalSdCard) {
                Methods.showToast(R.string.gallery_toast_please_insert_sdcard,
                        false);
            } else {
                Methods.showToast(getString(R.string.gallery_space_error), false);
            }
            finish();
            return;
        }
        StatisticsLog.PUBLISH_PHOTO.log().Extra1("3").commit();
        // dialog0 is shown only for a lone photo within the MIN_RATE to MAX_RATE bounds that did
        // not come from preview.
        if (photoInfoList != null && photoInfoList.size() == 1) {
            mIsTooHighOrTooWidth = ImageUtil.isTooHighOrTooWidth(
                    photoInfoList.get(0).mPhotoPath, MIN_RATE, MAX_RATE);
            if (!mIsTooHighOrTooWidth && !mIsFromPreview && !isFinishing()) {
                dialog0.show();
            }
        }

        done(photoInfoList);
    }

    /**
     * Dispatches the final photo list. An empty list cancels; uploadFrom 20 opens the background
     * dialog; a photo that suits editing opens PhotoEditActivity for result; otherwise the list is
     * returned with RESULT_OK.
     */
    private final void done(ArrayList<PhotoInfoModel> photoInfoList) {
        if (dialog0.isShowing()) {
            dialog0.dismiss();
        }

        if (photoInfoList.size() <= 0) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }

        if (uploadFrom == 20) {
            mSelectBackgroundType.setPhotoList(photoInfoList);
            mBuilder.create().show();
        } else {
            Intent intent = new Intent();

            if (mRequestBundle == null) {
                mRequestBundle = new Bundle();
            }
            mRequestBundle.putParcelableArrayList("photo_info_list", photoInfoList);

            // The editor receives the index of the first editable photo in "index", with either
            // the caller's request code or a from_video flag.
            int photoIndex = isNeedPhotoEffect(photoInfoList);
            if (photoIndex >= 0) {

                mRequestBundle.putInt("index", photoIndex);
                intent.putExtras(mRequestBundle);
                Methods.fillUserData(intent);
                if (requestCode == 10015) {
                    intent.putExtra("request_code", requestCode);
                    intent.setClass(VideoGalleryActivity.this, PhotoEditActivity.class);
                } else {
                    intent.putExtra("from_video", true);
                    intent.setClass(VideoGalleryActivity.this, PhotoEditActivity.class);
                }

                // The editor's reply comes back to onActivityResult under this same requestCode,
                // in the final branch.
                startActivityForResult(intent, requestCode);
            } else {
                intent.putExtras(mRequestBundle);
                setResult(RESULT_OK, intent);
                finish(false);
            }
        }

        // Cleared even when the editor or the dialog was opened, so done can be tapped again after
        // returning.
        isDoneClicked.set(false);

    }

    /**
     * Only ALL mode sets a title.
     */
    private final void initTitle() {
        if (mGalleryFilterMode == GALLERY_FILTER_MODE_ALL)
            setTitle("上传");
    }

    /**
     * Enables done for any positive count and, unless single-pick, shows the count with a pulse.
     * With a maximum of 9, a count of 8 keeps selectPhotoEnable true and a count of 9 sets it
     * false; a video selection passes 1.
     */
    private final void updateSelectCondition(final int selectNum) {
        runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                if (selectNum > 0) {
                    doneBtn.setEnabled(true);
                } else {
                    doneBtn.setEnabled(false);
                }

                if (mIsSinglePick) {
                    return;
                }

                if (selectNum > 0) {
                    mSelectedCount.setText(selectNum + "");
                    mSelectedCount.setVisibility(View.VISIBLE);
                    if (selectNum < mPhotoMaxCount) {
                        selectPhotoEnable = true;
                    } else {
                        selectPhotoEnable = false;
                    }

                    showSelectedAnimation(mSelectedCount);
                } else {
                    mSelectedCount.setVisibility(View.GONE);
                    selectPhotoEnable = true;
                }
            }
        });
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode,
                                       Intent data) {
        Log.v(TAG, "onActivityResult()");

        // Preview results: code 33 with a list whose size changed means photos were removed in
        // preview, so selection flags are rebuilt by id; RESULT_OK with photos hides the window
        // for 1.5 s and presses done automatically.
        if (requestCode == REQUEST_GALLERY_IMAGE_PREVIEW) {
            if (resultCode != RESULT_OK) {
                if (resultCode == 33) {
                    ArrayList<PhotoInfoModel> photoInfoList = new ArrayList<PhotoInfoModel>();

                    if (data != null) {
                        photoInfoList = data.getParcelableArrayListExtra("photo_info_list");
                    }

                    if (photoInfoList != null && photoInfoList.size() >= 0 && photoInfoList.size() != mPhotoInfoList.size()) {
                        Log.i("yj", "delete some pic when previewing");

                        mPhotoInfoList.clear();
                        mPhotoInfoList.addAll(photoInfoList);
                        for (int i = 0; i < gridImageItemList.size(); i++) {
                            gridImageItemList.get(i).setThumbnailsselection(false);
                        }

                        for (int i = 0; i < mPhotoInfoList.size(); i++) {
                            int findId = Integer.valueOf(mPhotoInfoList.get(i).mPhotoId);
                            for (int j = 0; j < gridImageItemList.size(); j++) {
                                if (gridImageItemList.get(j).getId() == findId) {
                                    gridImageItemList.get(j).setThumbnailsselection(
                                            true);
                                    break;
                                }
                            }
                        }
                        imageAdapter.notifyDataSetChanged();

                        updateSelectCondition(mPhotoInfoList.size());
                    }
                }
            } else {
                if (data != null) {
                    mPhotoInfoList = data.getParcelableArrayListExtra("photo_info_list");
                }
                if (mPhotoInfoList != null) {
                    if (mPhotoInfoList.size() <= 0) {
                        setResult(RESULT_CANCELED, data);
                        finish();
                    } else {
                        // The window stays hidden until the automatic done finishes it; the
                        // delayed restore only shows it again if it did not finish.
                        setVisible(false);
                        doneBtn.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (!isFinishing()) {
                                    setVisible(true);
                                }
                            }
                        }, 1500);
                        mIsFromPreview = true;
                        mNeedExeOnResume = false;
                        doneBtn.performClick();
                    }
                }
            }

        } else if (requestCode == 333) {
            if (resultCode == RESULT_OK) {
                setResult(RESULT_OK);
                finish();
            }
        } else {
            switch (resultCode) {
                // The editor was cancelled but may return a changed list. Flags are rebuilt by
                // original path, and originals missing from the grid are resolved to an id and
                // inserted at the top.
                case RESULT_CANCELED: {
                    mNeedExeOnResume = true;

                    ArrayList<PhotoInfoModel> photoInfoList = null;
                    if (data != null) {
                        photoInfoList = data.getParcelableArrayListExtra("photo_info_list");
                    }

                    if (photoInfoList != null && photoInfoList.size() >= 0) {
                        Log.i("yj", "some pic added in PhotoEditActivity");

                        mPhotoInfoList.clear();
                        mPhotoInfoList.addAll(photoInfoList);
                        for (int i = 0; i < gridImageItemList.size(); i++) {
                            gridImageItemList.get(i).setThumbnailsselection(false);
                        }
                        for (int i = 0; i < mPhotoInfoList.size(); i++) {
                            int findId = Integer.valueOf(mPhotoInfoList.get(i).mPhotoId);
                            String photoPath = mPhotoInfoList.get(i).mOriginPhotoPath;
                            int j = 0;
                            for (j = 0; j < gridImageItemList.size(); j++) {
                                if (gridImageItemList.get(j).getArrPath().equals(photoPath)) {
                                    gridImageItemList.get(j).setThumbnailsselection(true);
                                    break;
                                }
                            }

                            // 需要把源图片加入到列表中
                            if (j == gridImageItemList.size()) {
                                GalleryItem item = new GalleryItem();

                                if (findId == -1) {
                                    findId = MultiImageManager
                                            .getThumbnailIdByPath(
                                                    RenrenApplication.getContext(),
                                                    mPhotoInfoList.get(i).mOriginPhotoPath);
                                }

                                if (findId != -1) {
                                    item.setId(findId);
                                    item.setArrPath(mPhotoInfoList.get(i).mOriginPhotoPath);
                                    item.setThumbnailsselection(true);
                                    item.setAlbumId(mPhotoInfoList.get(i).mPhotoAlbumId);
                                    item.setIsVideo(false);
                                    item.setPhotoWidth(mPhotoInfoList.get(i).mPhotoWidth);
                                    item.setPhotoHeight(mPhotoInfoList.get(i).mPhotoHeight);
                                    gridImageItemList.add(0, item);
                                }

                            }
                        }

                        imageAdapter.notifyDataSetChanged();

                        updateSelectCondition(mPhotoInfoList.size());
                    }

                    break;
                }
                case RESULT_OK: {
                    if (data != null) {
                        mPhotoInfoList = data
                                .getParcelableArrayListExtra("photo_info_list");
                    }

                    // With mNeedPublish, the edited list goes straight to the publisher; otherwise
                    // the editor's data becomes this screen's result.
                    if (mNeedPublish) {
                        InputPublisherActivity.showPublisherWithNewStateMaxNum(
                                this, 7,
                                mPhotoInfoList, 0, mNewState, mPhotoMaxCount,
                                true);
                    } else {
                        setResult(RESULT_OK, data);
                    }
                    finish(false);
                    break;
                }
            }
        }
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key behaves like the title back button, including the discard confirmation.
        if (keyCode == KeyEvent.KEYCODE_BACK && viewBackBtn != null) {
            viewBackBtn.performClick();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    private final void showCancelDialog() {
        // Confirming clears the photo selection and cancels; the negative button only closes the
        // dialog.
        new RenrenConceptDialog.Builder(this)
                .setTitle(getResources().getString(R.string.gallery_dialog_cancel_message))
                .setPositiveButton(
                        getResources().getString(R.string.gallery_dialog_cancel_positive),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                setResult(RESULT_CANCELED);
                                mPhotoInfoList.clear();
                                finish();
                            }
                        })
                .setNegativeButton(
                        getResources().getString(R.string.gallery_dialog_cancel_negative),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        }).create().show();
    }

    /**
     * Grid position of the photo chosen in single-pick mode, or -1 when none is chosen. getView
     * updates it when it draws the chosen photo.
     */
    private int singleSeledItemIndex = -1;

    // 图片被点击选中，取消的时候触发的逻辑
    private final void onImageItemSelected(ViewHolder holder, int indexOfImage) {
        if (indexOfImage < 0 || indexOfImage >= gridImageItemList.size()) {
            return;
        }
        GalleryItem thisitem = gridImageItemList.get(indexOfImage);

            if (chose_video) {//选择了视频
                if (thisitem.getIsVideo()) {
                    if (!thisitem.isThumbnailsselection()) {
                        // Unlike a grid tap, the checkbox does not switch videos; it only reports
                        // that one video is allowed.
                        Methods.showToast("一次只能发布一条视频", false);
                    } else {
                        thisitem.setThumbnailsselection(false);
                        chose_video = false;
                        mSelectedVideoPos = -1;
                        mSelectedPathList.clear();
                        mSelectedIdList.clear();
                        mSelectedVideoList.clear();
                        if (imageAdapter != null) {
                            imageAdapter.notifyDataSetChanged();
                        }

                        updateSelectCondition(mSelectedVideoList.size());
                        mPreviewVideoView.pause();
                    }
                } else {
                    Methods.showToast("照片和视频不能同时发布", false);
                    return;
                }
            } else {
                //视频处理
                if (thisitem.getIsVideo()) {
                    //检查是否已经选择照片
                    if (mPhotoInfoList.size() > 0) {
                        Methods.showToast("照片和视频不能同时发布", false);
                        return;
                    }
                    // Every check that selectVideoItem makes is repeated here, but the preview is
                    // not started.
                    VideoItem videoModel = (VideoItem) thisitem;
                    //检查视频是否符合条件
                    if (checkVideoFile(videoModel)) return;
                    String videoId = String.valueOf(thisitem.getId());
                    chose_video = true;
                    mSelectedIdList.clear();
                    mSelectedPathList.clear();
                    mSelectedVideoList.clear();
                    mSelectedIdList.add(videoId);
                    mSelectedPathList.add(thisitem.getArrPath());
                    mSelectedVideoList.add(videoModel);
                    thisitem.setThumbnailsselection(true);
                    if (imageAdapter != null) {
                        imageAdapter.notifyDataSetChanged();
                    }
                    updateSelectCondition(mSelectedVideoList.size());
                } else {
                    String idString = String.valueOf(thisitem.getId());

                    // getView sets the checkbox id to -1 for photos it could not resolve or load.
                    // Such cells, and cells with no drawable yet, cannot be selected.
                    if (holder.checkbox.getId() == -1) {

                        Methods.showToast(getString(R.string.gallery_image_error), false);
                        return;
                    }

                    if (holder.imageview.getDrawable() == null) {
                        Methods.showToast(getString(R.string.gallery_image_error), false);
                        return;
                    }

                    int index = getIndexByAlbumId(thisitem.getAlbumId());

                    if (thisitem.isThumbnailsselection()) {
                        int indexInList = ImageUtil.getIndexInListById(idString,
                                mPhotoInfoList);

                        // In single-pick mode, tapping the chosen photo again keeps it in
                        // mPhotoInfoList and only resets its album count to 0.
                        if (!mIsSinglePick) {
                            if (indexInList >= 0) {
                                boolean isLast = false;
                                if (indexInList + 1 == mPhotoInfoList.size()) {
                                    isLast = true;
                                }
                                NewsfeedUtils.listRemove(mPhotoInfoList, indexInList);
                                thisitem.setThumbnailsselection(false);
                                // Only the tapped cell's views are cleared here; the
                                // notifyDataSetChanged below redraws the rest from mPhotoInfoList.
                                if (isLast)// 如果是最后一张才提示，对于显示多张阴影和其它图片状态有矛盾
                                {
                                    holder.checkbox.setImageDrawable(null);
                                    if (holder.shadowView.getVisibility() == View.VISIBLE)
                                        holder.shadowView.setVisibility(View.GONE);
                                }

                            }
                        }

                        if (index >= 0 && index < mAlbumList.size()) {
                            if (!mIsSinglePick) {
                                mAlbumList.get(index).reduceSelectedImageNum();
                            } else {
                                mAlbumList.get(index).selectedImageNum = 0;
                            }
                        }
                    } else {
                        // selectPhotoEnable turns false once the count reaches mPhotoMaxCount;
                        // further picks then only show the limit toast.
                        if (selectPhotoEnable) {

                            // Single pick drops the earlier choice and clears its flag through
                            // singleSeledItemIndex before adding the new one.
                            if (mIsSinglePick) {
                                mPhotoInfoList.clear();
                                if (singleSeledItemIndex >= 0
                                        && singleSeledItemIndex < gridImageItemList.size()) {
                                    gridImageItemList.get(singleSeledItemIndex)
                                            .setThumbnailsselection(false);
                                }
                                singleSeledItemIndex = indexOfImage;
                            }
                            PhotoInfoModel photoInfo = new PhotoInfoModel(idString,
                                    thisitem.getArrPath());
                            photoInfo.mPhotoAlbumId = (thisitem.getAlbumId());
                            BitmapFactory.Options option = new BitmapFactory.Options();
                            option.inJustDecodeBounds = true;
                            BitmapFactory.decodeFile(thisitem.getArrPath(), option);
                            photoInfo.mPhotoWidth = (option.outWidth);
                            photoInfo.mPhotoHeight = (option.outHeight);
                            mPhotoInfoList.add(photoInfo);
                            holder.checkbox
                                    .setImageResource(R.drawable.video_checkbox_select);
                            if (holder.shadowView.getVisibility() == View.GONE)
                                holder.shadowView.setVisibility(View.VISIBLE);

                            thisitem.setThumbnailsselection(true);

                            if (index >= 0 && index < mAlbumList.size()) {
                                if (mIsSinglePick) {
                                    mAlbumList.get(index).selectedImageNum = 1;
                                } else {
                                    mAlbumList.get(index).addSelectedImageNum();
                                }
                            }
                            showSelectedAnimation(holder.checkbox);
                        } else {

                            String btnMax = null;
                            if (getFrom(GALLERY_PICK_FROM_KEY) != null
                                    && getFrom(GALLERY_PICK_FROM_KEY).equals(
                                    "photo_batch_edit")) {

                                btnMax = "批量编辑最多支持9张照片";
                            } else {
                                btnMax = String.format(getString(R.string.gallery_toast_reach_max_num),
                                        mPhotoMaxCount);
                            }

                            if (btnMax != null) {
                                Methods.showToast(btnMax, false);
                            }
                        }
                    }
                    if (imageAdapter != null) {
                        imageAdapter.notifyDataSetChanged();
                    }
                    updateSelectCondition(mPhotoInfoList.size());
                }
            }

    }

    /**
     * Linear search by album id that returns -1 for an unknown or null id. Callers then skip their
     * album count updates.
     */
    private int getIndexByAlbumId(String mAlbumId) {
        if (mAlbumList != null) {
            for (int i = 0; i < mAlbumList.size(); i++) {
                AlbumItem item = mAlbumList.get(i);
                if (item.albumId != null && item.albumId.equals(mAlbumId)) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Draws gridImageItemList into square cells. Item ids are positions, which the auto-click code
     * passes to performItemClick.
     */
    public class ImageAdapter extends BaseAdapter {
        private LayoutInflater mInflater;

        public ImageAdapter() {
            super();

            mInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

        }

        @Override
        public final int getCount() {
            return gridImageItemList.size();
        }

        @Override
        public final GalleryItem getItem(int position) {
            return gridImageItemList.get(position);
        }

        @Override
        public final long getItemId(int position) {
            return position;
        }

        @Override
        public final View getView(int position, View convertView,
                                  ViewGroup parent) {

            final ViewHolder holder;
            View photoinfoview = null;
            if (convertView == null) {
                holder = new ViewHolder();
                photoinfoview = mInflater.inflate(R.layout.video_gallery_item, null);

                holder.imageview = (ImageView) photoinfoview
                        .findViewById(R.id.thumbImage);
                holder.checkbox = (ImageView) photoinfoview
                        .findViewById(R.id.itemCheckBox);
                holder.shadowView = (ImageView) photoinfoview
                        .findViewById(R.id.shadowImage);

                holder.videoImageViewBottomMaskLayout = (RelativeLayout) photoinfoview
                        .findViewById(R.id.thumb_image_video_bottom_mask);
                holder.videoImageViewDuration = (TextView) photoinfoview
                        .findViewById(R.id.thumb_image_video_duration);
                photoinfoview.setTag(holder);
            } else {
                photoinfoview = convertView;
                holder = (ViewHolder) convertView.getTag();
                // The image view's id holds the position the cell last showed. A reused cell for
                // another position drops its old bitmap so the previous picture does not flash.
                if (holder.imageview.getId() != position) {
                    Methods.logOnPublisherFile("getview   getId()="
                            + holder.imageview.getId() + ", position=" + position);
                    holder.imageview.setImageBitmap(null);
                }
            }

            holder.videoImageViewBottomMaskLayout.setVisibility(View.GONE);

            AbsListView.LayoutParams layoutParams = (AbsListView.LayoutParams) photoinfoview
                    .getLayoutParams();
            if (layoutParams != null) {
                layoutParams.width = itemLength;
                layoutParams.height = itemLength;
                photoinfoview.setLayoutParams(layoutParams);
            }

            FrameLayout.LayoutParams imageParams = (FrameLayout.LayoutParams) holder.imageview
                    .getLayoutParams();
            imageParams.width = itemLength;
            imageParams.height = itemLength;
            holder.imageview.setLayoutParams(imageParams);

            // A new listener is attached on every bind so that it captures the current position
            // and holder.
            holder.checkbox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.d("Wyy_Publisher", "checkbox onclick");
                    onImageItemSelected(holder, position);
                }
            });
            // Both ids are reset to the position on every bind. Only the error paths below set the
            // checkbox id to -1 afterwards.
            holder.checkbox.setId(position);
            holder.imageview.setId(position);

            FrameLayout.LayoutParams checkBoxParams = (FrameLayout.LayoutParams) holder.checkbox
                    .getLayoutParams();
            final GalleryItem thisitem = getItem(position);
            Log.d("gallery_getview", position+" "+thisitem.getIsVideo()+" "+thisitem.getDateTaken());
            if (thisitem.getIsVideo()) { // 判断显示的item是否为视频
                // A video's checkbox stays hidden until it is selected, and only then is it shown
                // with a pulse.
                holder.checkbox.setVisibility(View.INVISIBLE);
                checkBoxParams.gravity = Gravity.CENTER;
                holder.checkbox.setLayoutParams(checkBoxParams);
                VideoItem item = (VideoItem) thisitem;
                // getVideoDurationStr returns null below one second, and the label then keeps
                // whatever text the reused cell had.
                if (getVideoDurationStr(item.getPlaytime()) != null) {
                    holder.videoImageViewDuration.setText(getVideoDurationStr(item.getPlaytime()));
                }
                if (!(thisitem.getArrPath() == null) && !thisitem.getArrPath().isEmpty()) {
                    try {
                        mImageWorker.loadImage(thisitem, holder.imageview, holder.videoImageViewBottomMaskLayout, false);
                    } catch (OutOfMemoryError e) {
                        e.printStackTrace();
                        Methods.logThrowableOnFile(e);
                        Methods.showToast(getString(R.string.publisher_read_failed_upload),
                                false);
                        finish();
                    } catch (Exception e) {
                        holder.videoImageViewBottomMaskLayout.setVisibility(View.GONE);
                        holder.imageview.setImageResource(R.drawable.chat_video_default_image);
                        e.printStackTrace();
                        Methods.logThrowableOnFile(e);
                    }
                } else {
                    holder.videoImageViewBottomMaskLayout.setVisibility(View.GONE);
                    holder.imageview.setImageResource(R.drawable.chat_video_default_image);
                }
                if (thisitem.isThumbnailsselection()) {
                    //视频：显示checkbox及阴影
                    if (holder.checkbox.getVisibility() == View.INVISIBLE) {
                        holder.checkbox.setImageResource(R.drawable.video_checkbox_select);
                        holder.checkbox.setVisibility(View.VISIBLE);
                        showSelectedAnimation(holder.checkbox);
                    }
                    if (holder.shadowView.getVisibility() == View.GONE)
                        holder.shadowView.setVisibility(View.VISIBLE);
                } else {
                    holder.checkbox.setImageDrawable(null);
                    if (holder.shadowView.getVisibility() == View.VISIBLE)
                        holder.shadowView.setVisibility(View.GONE);
                }
            } else {
                holder.checkbox.setVisibility(View.VISIBLE);
                checkBoxParams.gravity = Gravity.CENTER;
                holder.checkbox.setLayoutParams(checkBoxParams);
                // A photo without a media-store id is looked up by path. On success the adapter is
                // notified so the cell is drawn again with the id; otherwise the cell is blanked
                // and marked unusable.
                if (thisitem.getId() == -1) {

                    int id = MultiImageManager.getThumbnailIdByPath(
                            VideoGalleryActivity.this, thisitem.getArrPath());
                    if (id != -1) {
                        thisitem.setId(id);
                        imageAdapter.notifyDataSetChanged();
                    } else {
                        if (holder.imageview.getId() == position) {
                            holder.checkbox.setId(-1);
                            holder.imageview.setImageBitmap(null);
                            Methods.logOnPublisherFile("getview   item.getId() == -1, path is "
                                    + thisitem.getArrPath());
                        }

                        return photoinfoview;
                    }
                }

                int indexInList = ImageUtil.getIndexInListById(
                        String.valueOf(thisitem.getId()), mPhotoInfoList);

                // Selection is taken from mPhotoInfoList rather than from the item, so flags set
                // elsewhere are corrected on every draw.
                if (indexInList >= 0) {
                    thisitem.setThumbnailsselection(true);
                } else {
                    thisitem.setThumbnailsselection(false);
                }

                if (indexInList >= 0) {
                    holder.checkbox.setImageResource(R.drawable.video_checkbox_select);
                    if (holder.shadowView.getVisibility() == View.GONE)
                        holder.shadowView.setVisibility(View.VISIBLE);
                    if (mIsSinglePick) {
                        singleSeledItemIndex = position;
                    } else {
                        if (indexInList >= 0) {
                            mPhotoInfoList.get(indexInList).mPhotoAlbumId = thisitem.getAlbumId();
                        }
                    }
                } else {
                    holder.checkbox.setImageDrawable(null);
                    if (holder.shadowView.getVisibility() == View.VISIBLE)
                        holder.shadowView.setVisibility(View.GONE);
                }

                // The last argument to loadImage is false for selected photos and true for the
                // others. A non-memory failure blanks the cell and marks it unusable if it still
                // shows this position.
                try {
                    if (indexInList >= 0) {
                        mPhotoInfoList.get(indexInList).mPhotoAlbumId = thisitem.getAlbumId();
                        mImageWorker.loadImage(thisitem, holder.imageview, holder.videoImageViewBottomMaskLayout, false);
                    } else {
                        mImageWorker.loadImage(thisitem, holder.imageview, holder.videoImageViewBottomMaskLayout, true);
                    }

                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                    Methods.logThrowableOnFile(e);
                    Methods.showToast(getString(R.string.publisher_read_failed_upload),
                            false);
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                    Methods.logThrowableOnFile(e);
                    if (holder.imageview.getId() == position) {
                        holder.checkbox.setId(-1);
                        holder.imageview.setImageBitmap(null);
                        Methods.logOnPublisherFile("refresh view reason: return from publisher1 and exception, item.getId() == -1, path is "
                                + thisitem.getArrPath());
                    }
                    Log.d("Gallery", "refresh view reason: return from publisher1 and exception");
                }
            }

            return photoinfoview;
        }

    }

    private String getRecorderPath() {
        // Builds a name from the user id and the current time in milliseconds, such as
        // "<user_id>_<millis>".
        return Variables.user_id + "_" + System.currentTimeMillis();
    }


    /**
     * Writes the title view. The resource overload resolves the string and calls this one.
     */
    public void setTitle(String title) {
        titleView.setText(title);
    }

    @Override
    public void setTitle(int resid) {
        setTitle(getResources().getString(resid));
    }

    /**
     * After a media scan finishes the grid redraws; after an eject a toast appears if external
     * storage is no longer mounted.
     */
    private class MediaReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(
                    Intent.ACTION_MEDIA_SCANNER_FINISHED)) {
                if (imageAdapter != null) {
                    Log.d("Gallery",
                            "refresh view reason: receive broadcast refresh");
                    imageAdapter.notifyDataSetChanged();
                }
            } else if (intent.getAction().equals(Intent.ACTION_MEDIA_EJECT)) {
                String status = Environment.getExternalStorageState();
                if (!status.equals(Environment.MEDIA_MOUNTED)) {
                    Methods.showToast(R.string.gallery_sd_moved, true);
                }
            }
        }
    }

    /**
     * 切换照片和视频模式，更新界面图片
     */
    private void updateGalleryItems(ArrayList<String> albumIds, final int mode) {
        if (gridImageItemList != null) {
            gridImageItemList.clear();
        }
        //选择为照片是已选效果处理,
        if (mode == GALLERY_FILTER_MODE_PHOTO) {
            if (mPhotoInfoList.size() != 0) {
                updateSelectCondition(mPhotoInfoList.size());
            } else if (mSelectedVideoList.size() != 0) {
                //照片模式下清除已选的视频
                mSelectedVideoList.clear();
                chose_video = false;
                mSelectedVideoPos = -1;
                updateSelectCondition(mSelectedVideoList.size());
            } else {
                updateSelectCondition(0);
            }
        } else {
            //选择了视频模式
            if (mSelectedVideoList.size() != 0) {
                updateSelectCondition(mSelectedVideoList.size());
            } else if (mPhotoInfoList.size() != 0) { //照片已选
                mPhotoInfoList.clear();
                updateSelectCondition(mPhotoInfoList.size());
            } else {
                updateSelectCondition(0);
            }
        }
        if (albumIds != null && albumIds.size() > 0) {
            mCurMode = mode;
            // While the load task is still running, the tab is filled from the cached list of the
            // new mode and, outside photo mode, the first item is clicked, without starting a new
            // load.
            if (mImageLoadTask.isRunning()) {
                gridImageItemList.clear();
                if (mCurMode == GALLERY_FILTER_MODE_PHOTO) {
                    gridImageItemList.addAll(imageList);
                } else {
                    gridImageItemList.addAll(videoList);
                }
                count = gridImageItemList.size();
                if(count <= 0){
                    imagegrid.setVisibility(View.GONE);
                    mNopicContainer.setVisibility(View.VISIBLE);
                    if(mCurMode == GALLERY_FLITER_MODE_VIDEO || mCurMode == GALLERY_FILTER_MODE_ALL){
                        mNopicTipTwo.setText(R.string.shortvideo_no_tips);
                    } else {
                        mNopicTipTwo.setText(R.string.picture_no_tips);
                    }

                }else {
                    mNopicContainer.setVisibility(View.GONE);
                    imagegrid.setVisibility(View.VISIBLE);
                    if(imageAdapter != null)
                        imageAdapter.notifyDataSetChanged();
                }
                if (mCurMode != GALLERY_FILTER_MODE_PHOTO && imageAdapter.getCount() > 0) {
                    int position = 0;
                    imagegrid.performItemClick(
                            imagegrid.getChildAt(position),
                            position, imageAdapter.getItemId(position));
                }
                return;
            }

            // The same task object is configured again and executed again for the new tab.
            mImageLoadTask.setMode(mCurMode);
            // "-1"表示加载全部
            if (albumIds != null && albumIds.size() == 1
                    && albumIds.get(0).equals("-1")) {
                mImageLoadTask.setSelectedAlbumInfo(null);
            } else {
                mImageLoadTask.setSelectedAlbumInfo(albumIds);
            }
            mImageLoadTask.setSelectedPhotoList(mPhotoInfoList);
            mImageLoadTask.setFilterPhotoList(mSelectedPhotoInfoList);
            mImageLoadTask.setSelectedVideoList(mSelectedVideoList);

            //相对于第一次进入gridView,开启自动点击,此时的showPreview为TRUE
            showPreview = true;
            //开启照片的异步加载
            mImageLoadTask.execute();
        } else {
            // With no album ids, only the grid is redrawn, and the first cell is clicked if there
            // is one.
            imageAdapter.notifyDataSetChanged();
            if (imageAdapter.getCount() > 0) {
                int position = 0;
                imagegrid.performItemClick(
                        imagegrid.getChildAt(position),
                        position, imageAdapter.getItemId(position));
            }
        }
    }

    /**
     * Scales the view about its centre from 1 to 1.3 over 200 ms and reverses once, a pulse of
     * about 400 ms. Clearing the view's animation first restarts the pulse on rapid taps.
     */
    private void showSelectedAnimation(View v) {
        if (mSelectedAnimation == null) {
            //开始X方向大小;结束大小X方向;开始Y方向大小;结束Y方向大小;旋转点的X坐标相对自身左上角的位置类型;X坐标旋转点的数值;旋转点的Y坐标相对(0~1.0);Y旋转点坐标数值
            mSelectedAnimation = new ScaleAnimation(1, (float) 1.3,
                    1, (float) 1.3, Animation.RELATIVE_TO_SELF,
                    (float) 0.5, Animation.RELATIVE_TO_SELF,
                    (float) 0.5);
            mSelectedAnimation.setDuration(200);
            mSelectedAnimation.setRepeatCount(1);
            mSelectedAnimation.setRepeatMode(Animation.REVERSE);
            mSelectedAnimation.setInterpolator(new DecelerateInterpolator());
        }
        v.clearAnimation();
        v.startAnimation(mSelectedAnimation);
    }

    /**
     * Handles the background dialog. Item 0 returns set_all_session_background false, item 1
     * returns true, and any other item omits the extra. done sets the photo list before showing
     * the dialog.
     */
    private class SelectBackgroundItemListener implements AdapterView.OnItemClickListener {
        public ArrayList<PhotoInfoModel> photoInfoList;

        public void setPhotoList(ArrayList<PhotoInfoModel> photoinfoList) {
            this.photoInfoList = photoinfoList;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            Intent intent = new Intent();
            intent.putExtra("upload_from", uploadFrom);
            intent.putExtra("photo_info_list", photoInfoList);
            intent.putExtra("request_code", requestCode);
            intent.putExtra("text", content);
            intent.putExtra("htf", 0);
            switch (position) {
                case 0:
                    intent.putExtra("set_all_session_background", false);
                    break;
                case 1:
                    intent.putExtra("set_all_session_background", true);
                    break;
                default:
                    break;
            }
            isDoneClicked.set(false);
            setResult(RESULT_OK, intent);
            AnimationManager.overridePendingTransition(VideoGalleryActivity.this, true,
                    AnimationManager.ActivityAnimationType.RENREN_DEFAULT_BACK);
            finish();
        }
    }

    /**
     * Closes this screen on "FINISH_RECORDER_ACTION" unless it is already finishing.
     */
    private BroadcastReceiver finishRecorderReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!isFinishing()) {
                finish();
            }
        }
    };

    /**
     * Returns true when the video is rejected, after showing the reason. It checks that the file
     * exists, measures a frame, then applies the source's limits; a source other than chat or feed
     * is accepted once the file exists.
     */
    private boolean checkVideoFile(VideoItem videoModel) {
        String arrPath = videoModel.getArrPath();
        if (!FileUtil.getInstance().isExistFile(arrPath)) {
            AppUtils.showToastShort("该视屏不存在或已被删除");
            return true;
        }

        setVideoSize(videoModel);
        //视频宽高比过滤(与rate中的比例比较，浮动范围 0.1)
        double scale = (double) videoModel.getWidth() / (double) videoModel.getHeight();
        boolean videoScaleFixed = false;
        for (double k : rate) {
            // This accepts any width/height ratio that lies within 0.1 of one of the listed
            // ratios. A 1920x1080 clip gives about 1.778 and matches the last entry.
            if (Math.abs(scale - k) < 0.1) {
                videoScaleFixed = true;
                break;
            }
        }

        switch (mSelectVideoFrom) {
            // Chat checks only the byte size, then the ratio, with no duration or format limits.
            case VideoGalleryActivity.SELECTE_VIDEO_FROM_CHAT:
                if (videoModel.getSize() > MAX_VIDEO_SIZE) {
                    Methods.showToast(getString(R.string.video_gallery_selected_tip2), false);
                    return true;
                } else {
                    if (!videoScaleFixed) {
                        showTipView();
                        return true;
                    }
                }
                break;
            // Feed checks duration first, then the ".mp4" suffix, which is case-sensitive so
            // ".MP4" is refused, and then the ratio.
            case VideoGalleryActivity.SELECTE_VIDEO_FROM_FEED:
                if (videoModel.getPlaytime() < MIN_VIDEO_TIME) {
                    Methods.showToast(getString(R.string.video_gallery_selected_tip6), false);
                    return true;
                } else if (videoModel.getPlaytime() > MAX_VIDEO_TIME) {
                    Methods.showToast(getString(R.string.video_gallery_selected_tip7), false);
                    return true;
                } else {
                    //视频格式判断
                    if (!arrPath.endsWith(".mp4")) {
                        Methods.showToast(getString(R.string.video_gallery_selected_tip4), false);
                        return true;
                    } else {
                        //视频宽高比过滤
                        if (!videoScaleFixed) {
                            showTipView();
                            return true;
                        }
                    }
                }
                break;
        }
        return false;
    }

    //显示提示框
    private void showTipView() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mTipView.setVisibility(View.VISIBLE);
                PropertyValuesHolder holderTran = PropertyValuesHolder.ofFloat("translationY",
                        Methods.computePixelsWithDensity(-30), 0);
                PropertyValuesHolder holderAlpha = PropertyValuesHolder.ofFloat("alpha", 0f, 1f);
                ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(mTipView,
                        holderTran, holderAlpha);
                animator.start();
                animator.setDuration(ANIMATION_TIME - 150);
                mRunInUIHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dissmissTipView();
                    }
                }, 2000);
            }
        });
    }
    //一定的时间去除提示信息框
    private void dissmissTipView() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PropertyValuesHolder holderTran = PropertyValuesHolder.ofFloat("translationY",
                        0, Methods.computePixelsWithDensity(-30));
                PropertyValuesHolder holderAlpha = PropertyValuesHolder.ofFloat("alpha", 1f, 0f);
                ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(mTipView,
                        holderTran, holderAlpha);
                animator.start();
                animator.setDuration(ANIMATION_TIME - 150);
                animator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        mTipView.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
            }
        });
    }

    //从视频文件中获取视频的宽高
    private void setVideoSize(VideoItem videoModel) {
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        try {
            mmr.setDataSource(videoModel.getArrPath());
            Bitmap b = mmr.getFrameAtTime();
            int videoWidth = b != null ? b.getWidth() : 0;
            int videoHeight = b != null ? b.getHeight() : 0;
            videoModel.setWidth(videoWidth);
            videoModel.setHeight(videoHeight);
        } finally {
            try {
                mmr.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sends the first video's path, size, aspect ratio, duration and recorder mode to
     * VideoEditFragment. An empty path opens nothing.
     */
    private void doneVideoLogic(ArrayList<VideoItem> list_video) {
        switch (mSelectVideoFrom) {
            case VideoGalleryActivity.SELECTE_VIDEO_FROM_CHAT:
            case VideoGalleryActivity.SELECTE_VIDEO_FROM_FEED:
                String filepath = list_video.get(0).getArrPath();
                int srcWidth = list_video.get(0).getWidth();
                int srcHeight = list_video.get(0).getHeight();
                // For example, 1280x720 gives 1.777…; a height of 0 gives Infinity or NaN.
                double videoResolution = (double) srcWidth / (double) srcHeight;
                long videoPlayTime = list_video.get(0).getPlaytime();
                Bundle extras = null;
                if (!TextUtils.isEmpty(filepath)) {
                    extras = new Bundle();
                    extras.putString("videoPath", filepath);
                    extras.putInt("recorderMode", mCurrentRecorderMode);
                    extras.putInt("srcWidth", srcWidth);
                    extras.putInt("srcHeight", srcHeight);
                    extras.putDouble("videoResolution", videoResolution);
                    extras.putLong("duration", videoPlayTime);
                    extras.putString("source", "upload");
                    extras.putBoolean("from", isFromProfile);
                    if (isFromProfile) {
                        VideoEditFragment.showForResult(VideoGalleryActivity.this,
                                extras, 333);
                    } else {
                        VideoEditFragment.show(VideoGalleryActivity.this, extras);
                    }
                }
                break;
        }
    }

    /**
     * If the file has gone since selection, the video selection is reset, its cell removed and the
     * user asked to choose again; otherwise it goes on to the editor.
     */
    private void doneVideoLogic() {

        if (!fileIsExists(mSelectedVideoList.get(0).getArrPath())) {

            String delPath = mSelectedVideoList.get(0).getArrPath();
            chose_video = false;
            mSelectedVideoPos = -1;
            mSelectedPathList.clear();
            mSelectedIdList.clear();
            mSelectedVideoList.clear();
            deleteItemByPath(delPath);

            if (imageAdapter != null) {
                imageAdapter.notifyDataSetChanged();
            }
            updateSelectCondition(mSelectedVideoList.size());
            Methods.showToast("抱歉，您选择视频已被删除请重新选择", false);
            isDoneClicked.set(false);
        } else {
            doneVideoLogic(mSelectedVideoList);
        }
    }

    /**
     * Registers the preview-send receiver and the recorder-finish receiver; onDestroy unregisters
     * both.
     */
    private void registerReceiver() {
        mBroadcasetReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (ACTION_VIDEO_PREVIEW_SEND.equals(intent.getAction())) {
                    if (!chose_video) {
                        doneLogic();
                    } else {
                        doneVideoLogic();
                    }
                }
            }
        };
        registerReceiver(mBroadcasetReceiver, new IntentFilter(
                ACTION_VIDEO_PREVIEW_SEND));
        registerReceiver(finishRecorderReceiver, new IntentFilter(
                "FINISH_RECORDER_ACTION"));
    }

    //获取视频时长并格式化
    private String getVideoDurationStr(long durationSeconds) {
        DecimalFormat df = new DecimalFormat("0.0");
        String str = "";
        //毫秒
        if (durationSeconds < 1000) str = null;
            //秒
        else if (durationSeconds >= 1000 && durationSeconds < 60 * 1000) {
            double minutes = (double) durationSeconds / (double) 1000;
            String format = String.valueOf(df.format(minutes));
            if (format.endsWith(".0")) {
                str = (long) minutes + "s";
            } else {
                str = (long) Math.ceil(minutes) + "s";
            }
        }
        //分钟
        else if (durationSeconds >= 60 * 1000 && durationSeconds < 60 * 60 * 1000) {
            double minutes = (double) durationSeconds / (double) (60 * 1000);
            String format = String.valueOf(df.format(minutes));
            if (format.endsWith(".0")) {
                str = (long) minutes + "min";
            } else {
                str = (long) Math.ceil(minutes) + "min";
            }
        }
        //小时
        else if (durationSeconds >= 60 * 60 * 1000 && durationSeconds < 60 * 60 * 1000 * 60) {
            long hour = durationSeconds / (60 * 60 * 1000);
            str += (hour + "h");
            double minutes = (double) (durationSeconds % (60 * 60 * 1000)) / (double) (60 * 1000);
            str += ((long) Math.ceil(minutes) + "min");
        }
        else {
            str = "60h+";
        }
        return str;
    }

    /**
     * Moves the preview by the drag distance and clamps the margin between fully shown and fully
     * hidden. With a 150-pixel title and a 975-pixel preview the range is -825 to 150, and a
     * positive deltaY moves it up.
     */
    private void scrollPreviewVideo(float deltaY) {
        int y = ((FrameLayout.LayoutParams) mScrollLayout.getLayoutParams()).topMargin;
        y -= deltaY;
        if (y > titleLayout.getHeight()) y = titleLayout.getHeight();
        if (y < -PREVIEW_HEIGHT + titleLayout.getHeight())
            y = -PREVIEW_HEIGHT + titleLayout.getHeight();
        ((FrameLayout.LayoutParams) mScrollLayout.getLayoutParams()).topMargin = y;
        mScrollLayout.requestLayout();
    }

    /**
     * Already at either end it does nothing. Within 50 dp below fully open it snaps open; anything
     * lower snaps shut. With a 150-pixel title and 150 pixels for 50 dp, margins from 1 to 149
     * open it.
     */
    private void resetPreviewVideo() {
        int y = ((FrameLayout.LayoutParams) mScrollLayout.getLayoutParams()).topMargin;
        if (y == titleLayout.getHeight()
                || y == -PREVIEW_HEIGHT + titleLayout.getHeight()) return;
        if (y < titleLayout.getHeight()
                && y > titleLayout.getHeight() - Methods.computePixelsWithDensity(50)) {
            showPreviewVideo(mSelectedVideoPos, true);
        } else {
            hidePreviewVideo();
        }
    }

    private void showPreviewVideo(final int position, final boolean anim) {
        // If the preview is already open and the call is not animated, it only scrolls the grid to
        // the item.
        if (mIsVideoLayoutShow && position != -1 && !anim) {
            imagegrid.smoothScrollToPosition(position);
            return;
        }
        mVideoLayout.setVisibility(View.VISIBLE);
        // Animates the margin from its current value to the title height, so a partly dragged
        // preview finishes the rest of the way.
        ValueAnimator va = ValueAnimator.ofInt(
                ((FrameLayout.LayoutParams) mScrollLayout.getLayoutParams()).topMargin,
                titleLayout.getHeight());
        va.setDuration(ANIMATION_TIME);
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                ((FrameLayout.LayoutParams) mScrollLayout.getLayoutParams()).topMargin =
                        (Integer) animation.getAnimatedValue();
                mScrollLayout.requestLayout();
            }
        });
        va.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The end handler reads mSelectedVideoPos when it fires, so callers may set the
                // position after this method returns.
                if (mSelectedVideoPos != -1) {
                    imagegrid.smoothScrollToPosition(position);
                    mPreviewVideoView.start();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        va.start();
        // The flag is set when the animation starts, so further drags act on the preview at once.
        mIsVideoLayoutShow = true;
    }

    private void hidePreviewVideo() {
        // A preview already marked hidden is left alone, even if it was partly dragged.
        if (!mIsVideoLayoutShow) return;
        mVideoPreviewBtn.setVisibility(View.GONE);
        ValueAnimator va = ValueAnimator.ofInt(
                ((FrameLayout.LayoutParams) mScrollLayout.getLayoutParams()).topMargin,
                -PREVIEW_HEIGHT + titleLayout.getHeight());
        va.setDuration(ANIMATION_TIME);
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                ((FrameLayout.LayoutParams) mScrollLayout.getLayoutParams()).topMargin =
                        (Integer) animation.getAnimatedValue();
                mScrollLayout.requestLayout();
            }
        });
        va.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Playback pauses only after the slide finishes, so the video keeps playing while
                // it moves out.
                mPreviewVideoView.pause();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        va.start();
        mIsVideoLayoutShow = false;
    }

    /**
     * Validates the tapped video and makes it the single selection in all three lists, then
     * enables done and opens the preview.
     */
    private void selectVideoItem(GalleryItem thisitem, int position) {
        VideoItem videoModel = (VideoItem) thisitem;
        if (checkVideoFile(videoModel)) return;//不可播放的视频

        final String idString = String.valueOf(thisitem.getId());
        chose_video = true;

        mSelectedIdList.clear();
        mSelectedPathList.clear();
        mSelectedVideoList.clear();

        mSelectedIdList.add(idString);
        mSelectedPathList.add(thisitem.getArrPath());
        mSelectedVideoList.add(videoModel);
        thisitem.setThumbnailsselection(true);

        if (imageAdapter != null) {
            imageAdapter.notifyDataSetChanged();
        }

        updateSelectCondition(mSelectedVideoList.size());

        previewVideo(position);
    }

    /**
     * Checks once more that the file still exists. If it does not, the selection is reset and the
     * cell removed; otherwise the preview opens, and mSelectedVideoPos is set afterwards, which
     * the preview's end handler reads.
     */
    private void previewVideo(int position) {
        if (!fileIsExists(mSelectedVideoList.get(0).getArrPath())) {
            String delPath = mSelectedVideoList.get(0).getArrPath();
            chose_video = false;
            mSelectedVideoPos = -1;
            mSelectedPathList.clear();
            mSelectedIdList.clear();
            mSelectedVideoList.clear();
            deleteItemByPath(delPath);
            if (imageAdapter != null) imageAdapter.notifyDataSetChanged();
            Methods.showToast("抱歉，您选择视频已被删除请重新选择", false);
            isDoneClicked.set(false);
        } else {
            showPreviewVideo(position, false);
            mSelectedVideoPos = position;
            mPreviewVideoView.setVideoPath(mSelectedVideoList.get(0).getArrPath());
            mPreviewVideoView.start();
        }
    }

}
