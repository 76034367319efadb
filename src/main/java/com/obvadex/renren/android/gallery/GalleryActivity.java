/*
 * Shows the device's photos and videos in a grid so the user can pick them, then either returns
 * the selection to the caller or forwards it to a photo editor, camera, recorder or video cutter.
 * getData fills the mode, limits and any earlier selection from the launch extras or from saved
 * state. ImageLoadTask fills gridImageItemList page by page and AlbumLoadTask fills mAlbumList.
 * ImageAdapter draws the grid and the album popup narrows it through updateGalleryItems. Photo
 * picks live in mPhotoInfoList and a single video pick lives in mSelectedVideoList; chose_video
 * keeps the two apart. The done button and the preview broadcast run doneLogic or doneVideoLogic,
 * and isDoneClicked blocks a second run until a flow resets it.
 */
package com.obvadex.renren.android.gallery;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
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
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.chat.ChatVideoPlaybackActivity;
import com.obvadex.renren.android.img.ImageUtil;
import com.obvadex.renren.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.obvadex.renren.android.newsfeed.NewsfeedUtils;
import com.obvadex.renren.android.photo.RenrenPhotoService;
import com.obvadex.renren.android.photo.model.PhotoInfoModel;
import com.obvadex.renren.android.publisher.InputPublisherActivity;
import com.obvadex.renren.android.publisher.InputPublisherImageViewActivity;
import com.obvadex.renren.android.publisher.PublisherOpLog;
import com.obvadex.renren.android.publisher.camera.CameraActivity;
import com.obvadex.renren.android.publisher.photo.PhotoAddTagActivity;
import com.obvadex.renren.android.publisher.photo.PhotoEditActivity;
import com.obvadex.renren.android.publisher.photo.UploadImageUtil;
import com.obvadex.renren.android.shortvideo.CutVideoActivity;
import com.obvadex.renren.android.shortvideo.ModInterface;
import com.obvadex.renren.android.shortvideo.RecorderActivity;
import com.obvadex.renren.android.statisticsLog.OpLog;
import com.obvadex.renren.android.statisticsLog.StatisticsLog;
import com.obvadex.renren.android.ui.RenrenConceptDialog;
import com.obvadex.renren.android.ui.RenrenConceptProgressDialog;
import com.obvadex.renren.android.ui.base.AnimationManager;
import com.obvadex.renren.android.ui.base.BaseActivity;
import com.obvadex.renren.android.utils.DisplayUtil;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.SharedPrefHelper;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.android.video.VideoGenerateUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.concurrent.atomic.AtomicBoolean;

public class GalleryActivity extends BaseActivity {

  /**
   * Broadcast action that mBroadcasetReceiver listens for. On receipt it finishes the current
   * selection: doneVideoLogic when a video is chosen, doneLogic otherwise.
   */
  public static final String ACTION_VIDEO_PREVIEW_SEND = "GalleryActivity.action_video_preview_send";
  /**
   * Values of the "gallery_filter_mode" extra. ALL shows photos and videos and adds a video row to
   * the album list when videos exist. PHOTO is the default. FLITER_MODE_VIDEO shows only videos
   * and turns off the album popup.
   */
  public static final int GALLERY_FILTER_MODE_ALL = 1;
  public static final int GALLERY_FILTER_MODE_PHOTO = 2;
  public static final int GALLERY_FLITER_MODE_VIDEO = 3;
  public static final int REQUEST_CHAT_SELECT_SECRET_PHOTO = 108;
  public static final String GALLERY_PICK_FROM_KEY = "gallery_pick_from";
  public static int CHAT_PHOTO_MAX_NUM = 9; // 聊天里选取相片的最大数量
  /**
   * Default for mPhotoMaxCount when the launch bundle has no "max_count".
   */
  public static int PHOTO_MAX_NUM = 30;      // 选取相片的最大的数量
  public static final int REQUEST_PICKUP_PICTURE = 101;   //用于从相册选择图片
  public static final int REQUEST_GALLERY_IMAGE_PREVIEW = 151;    // 浏览相册相片时，对相片进行删除
  public static final int REQUEST_PHOTO_FROM_NEWSFEED = 153;
  public static final int REQUEST_PHOTO_FROM_POST = 154;
  public static final String SELECTED_ALBUM_NAME = "selected_album_name";
  /**
   * Aspect-ratio bounds passed to ImageUtil.isTooHighOrTooWidth when exactly one photo is
   * confirmed. Only a photo inside these bounds gets the processing dialog.
   */
  public static final float MAX_RATE = 3.0f;
  public static final float MIN_RATE = 1 / 3.0f;
  public static final int REQUEST_PUBLISHER_PHOTO_EDIT = 152;
  private static final String TAG = "GalleryActivity";
  /**
   * 15 * 1024 * 1024 = 15,728,640, compared with VideoItem.getSize() in checkVideoFile when videos
   * are picked from chat (mSelectVideoFrom 1).
   */
  private static final long MAX_VIDEO_SIZE = 15 * 1024 * 1024;
  /**
   * Values of mSelectVideoFrom. CHAT (1) limits the video by size; FEED (2, the default) limits it
   * by duration and the ".mp4" suffix. Both values reach the same import path in doneVideoLogic.
   */
  public static final int SELECTE_VIDEO_FROM_CHAT = 1;
  public static final int SELECTE_VIDEO_FROM_FEED = 2;
  /**
   * Static, so it outlives one activity instance. Read back from "image_capture_uri" in getData
   * and saved as its path in onSaveInstanceState, in photo modes only.
   */
  private static Uri mImageCaptureUri;
  protected TextView titleView;
  /**
   * Selection limit. Once updateSelectCondition sees a count equal to or above it,
   * selectPhotoEnable turns false and further photo taps only show the limit toast.
   */
  private int mPhotoMaxCount;
  private MediaReceiver mReceiver; // 媒体库广播
  private BroadcastReceiver mBroadcasetReceiver;
  private BroadcastReceiver closeReceiver;
  /**
   * Side length in pixels of one square grid cell, set in onStart from the screen width and column
   * count. ImageAdapter sizes every cell with it, and the album popup is two cells wide.
   */
  private int itemLength;
  //所有的相片总数
  private int count;
  private String content;
  private ProgressDialog mLoadingDialog;
  private ProgressDialog mDoneDialog;// 确认完成对话框
  private RenrenConceptProgressDialog mProgressDialog;
  private Context mContext;
  private MultiImageManager mImageManager;
  private ScaleAnimation mSelectedAnimation;
  private View viewBackBtn;                          // 取消按钮
  private LinearLayout mNopicContainer;
  private AutoAttachRecyclingImageView mNopic;
  private TextView doneBtn;                           // 确认按钮
  private TextView mSelectedCount;                  // 已被选中的相片数字显示
  private TextView mNopicTipOne, mNopicTipTwo;
  private FrameLayout mFLoatTextFrameLayout;
  private File tmpFile;
  // 相册选中的文件夹ID list<String>
  private ArrayList<String> mSelectAlbumIdList;
  private int mGalleryFilterMode = GALLERY_FILTER_MODE_PHOTO;
  //已选图片的信息
  private ArrayList<PhotoInfoModel> mPhotoInfoList = new ArrayList<PhotoInfoModel>();
  //已经选择过的到画廊不需要再添加的图片列表
  private ArrayList<PhotoInfoModel> mSelectedPhotoInfoList = new ArrayList<PhotoInfoModel>();
  //gird布局显示的总的数据
  private ArrayList<GalleryItem> gridImageItemList = new ArrayList<GalleryItem>();
  //展示图片的列表
  private GridView imagegrid = null;
  RenrenConceptDialog lbsGroupSelectDialog;
  private RenrenConceptDialog.Builder mBuilder;
  private ImageWorker mImageWorker;
  private ImageAdapter imageAdapter;
  // 影集Adapter
  private AlbumAdapter mAlbumAdapter = new AlbumAdapter();
  /**
   * Both filled by AlbumLoadTask. mAlbumList is replaced only when the load returns entries, while
   * mAlbumIdList is appended each time.
   */
  private ArrayList<AlbumItem> mAlbumList = new ArrayList<AlbumItem>();
  private ArrayList<String> mAlbumIdList = new ArrayList<String>();
  private PopupWindow mAlbumPW;       // 相册选择窗口
  private ListView mAlbumLV;          // 相册列表显示
  private boolean mIsSinglePick = false;
  private ImageView mPreviewIV;       // 预览按钮
  private boolean mShowPreview = false;
  /**
   * Gate for adding photos. updateSelectCondition recomputes it except in single-pick mode, where
   * it keeps its last value.
   */
  private boolean selectPhotoEnable = true;
  private boolean mIsFromLivePre = false;
  private int uploadFrom = 0;
  private int requestCode = 0;
  private int screenHeight;
  private ImageLoadTask mImageLoadTask;
  /**
   * From "new_state" and passed on to InputPublisherActivity when mNeedPublish is set.
   */
  private int mNewState = -1;
  private boolean mIsTooHighOrTooWidth = false;

  /**
   * Cleared when a preview result triggers an automatic done, so onResume skips its reset,
   * including the reset of isDoneClicked. A later RESULT_CANCELED from another screen sets it
   * back.
   */
  private boolean mNeedExeOnResume = true;
  /**
   * Set when the done flow was started by a preview result. doneLogic then skips showing
   * mDoneDialog.
   */
  private boolean mIsFromPreview = false;
  private boolean mNeedPhotoEffect = false;    //是否需要图片效果处理
  private boolean mIsShowCamera = false;       //是否显示拍照入口
  private boolean mNeedPublish = false;
  /**
   * Photo ids from "photo_upload_remind_selectd_photo_ids". checkUploadRemind preselects them when
   * mUploadFromExtendExtra is 3.
   */
  private ArrayList<Integer> mSelectedPhotoIds = new ArrayList<Integer>();
  //传送过来的bundle
  private Bundle mRequestBundle;
  //确定按钮是否已经点击，用来做拦截处理，不让用户快速点2次
  private AtomicBoolean isDoneClicked = new AtomicBoolean(false);

  /**
   * True while one video is selected. Any tap then either deselects that video or shows a toast,
   * so photos and a video never mix.
   */
  private boolean chose_video = false;
  private String mFrom = null;
  private String mSavedPath = null;
  /**
   * Values of the "key" and "callback" extras. They are passed to CutVideoActivity under the same
   * keys and saved with the video-mode state.
   */
  String wangYingFullUrl = null;
  String wangYingCallback = null;
  private int mSelectVideoFrom = SELECTE_VIDEO_FROM_FEED;
  private ArrayList<String> mSelectedIdList = new ArrayList<String>();
  private ArrayList<String> mSelectedPathList = new ArrayList<String>();
  private ArrayList<VideoItem> mSelectedVideoList = new ArrayList<VideoItem>();
  /**
   * Feed videos must last from 2,000 ms (2 s) to 600,000 ms (10 min), as checked in
   * checkVideoFile.
   */
  private long MAX_VIDEO_TIME = 600000L;
  private long MIN_VIDEO_TIME = 2000L;
  private boolean mIsVideoSinglePick = false;
  private int mVideoCount = 0;
  /**
   * Ids already preselected by checkUploadRemind. That method runs after every load page, so this
   * set keeps a photo from being added twice.
   */
  private HashSet<Integer> hasAddPhoto = new HashSet<Integer>();
  private SelectBackgroundItemListener mSelectBackgroundType = new SelectBackgroundItemListener();
  private long loadStartTime = 0L;
  /**
   * Grid index of the single-pick selection, used to clear the previous checkmark when a new photo
   * is picked. -1 means none.
   */
  private int singleSeledItemIndex = -1;

  /**
   * From "upload_from_extend_extra". 3 turns on preselection in checkUploadRemind, 4 tags the edit
   * intent in opLogForPublishPhotoMakeMoney, and 1 is checked in onResume.
   */
  private int mUploadFromExtendExtra;

  // 视频导入完成后跳转到视频裁剪页面
  public Handler mHandler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      if (mProgressDialog != null) {
        mProgressDialog.dismiss();
      }
      if (msg.what == 0) {
        Log.w("GalleryVideo", "这里概念版跳入到视频选择页面");
        Intent intent = new Intent(GalleryActivity.this, CutVideoActivity.class);
        intent.putExtra("video_path", mSelectedVideoList.get(0).getArrPath());
        if (mFrom == null) {
          intent.putExtra("from", "from_pop_menu");
        } else {
          intent.putExtra("from", mFrom);
        }
        // With no caller-supplied path, a new file "<user_id>_<millis>.mp4" is named inside the
        // "video" directory. An empty directory result is treated as no storage: a toast is shown
        // and the cutter is not opened.
        if (mSavedPath == null) {
          String videoDir = Methods.getFileDirs("video");
          String savedPath = "";
          if (!TextUtils.isEmpty(videoDir)) {
            savedPath = new File(videoDir, getRecorderPath()).getAbsolutePath() + ".mp4";
          }
          if (TextUtils.isEmpty(savedPath)) {
            Methods.showToast("没有SD卡,请安装SD卡再试", false);
            return;
          }
          intent.putExtra("saved_path", savedPath);
        } else {
          intent.putExtra("saved_path", mSavedPath);
        }
        if (wangYingFullUrl != null) {
          intent.putExtra("key", wangYingFullUrl);
        }
        if (wangYingCallback != null) {
          intent.putExtra("callback", wangYingCallback);
        }
        // Passes the 1/2 source so the cutter can tell chat imports from feed imports.
        intent.putExtra("select_video_from", mSelectVideoFrom);
        GalleryActivity.this.startActivity(intent);
        AnimationManager.overridePendingTransition(GalleryActivity.this, false,
            AnimationManager.ActivityAnimationType.PUBLISHER_SHOW);
      } else {
        Methods.showToast(R.string.shortvideo_file_import_failed, true);
      }
    }
  };

  /**
   * Registered for "FINISH_RECORDER_ACTION" in registerReceiver() and unregistered in onDestroy.
   * It finishes this screen when the recorder flow is done.
   */
  private BroadcastReceiver finishRecorderReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      if (!GalleryActivity.this.isFinishing()) {
        GalleryActivity.this.finish();
      }
    }
  };


  @Override
  protected final void onCreate(Bundle savedInstanceState) {
    Log.v(TAG, "onCreate()");

    IntentFilter mediaFilter = new IntentFilter();
    mediaFilter.addAction(Intent.ACTION_MEDIA_SCANNER_FINISHED);
    mediaFilter.addAction(Intent.ACTION_MEDIA_EJECT);
    // Media scanner and eject broadcasts carry file: data URIs. An IntentFilter without a data
    // scheme would match only intents with no data, so these broadcasts would never arrive.
    mediaFilter.addDataScheme("file");
    mReceiver = new MediaReceiver();
    this.registerReceiver(mReceiver, mediaFilter);

    super.onCreate(savedInstanceState);
    mContext = this;
    this.setContentView(R.layout.v5_7_gallery_activity);
    this.mFLoatTextFrameLayout = (FrameLayout) this.findViewById(R.id.gallery_layout);

    this.viewBackBtn = this.findViewById(R.id.title_left_iv);
    this.titleView = (TextView) this.findViewById(R.id.title_middle_tv);
    this.doneBtn = (TextView) this.findViewById(R.id.gallery_btn_preview_done);
    this.mSelectedCount = (TextView) this.findViewById(R.id.gallery_preview_count);


    // Saved state wins over the launch extras. onSaveInstanceState writes the same keys that
    // getData reads.
    if (savedInstanceState != null) {
      this.getData(savedInstanceState);
    } else {
      Intent intent = this.getIntent();
      if (intent != null) {
        Bundle bundle = intent.getExtras();
        this.getData(bundle);
      }
    }

    mNopicContainer = (LinearLayout) findViewById(R.id.gallery_nopic_container);
    mNopicTipOne = (TextView) findViewById(R.id.gallery_no_pic_tip1);
    mNopicTipTwo = (TextView) findViewById(R.id.gallery_nopic_tip2);
    // Video mode shows the no-video tip and hides the second line. Other modes show both photo
    // tips.
    if (mGalleryFilterMode == GALLERY_FLITER_MODE_VIDEO) {
      mNopicTipOne.setText(getResources().getString(R.string.gallery_no_video_tip1));
      mNopicTipTwo.setVisibility(View.INVISIBLE);
    } else {
      mNopicTipOne.setText(getResources().getString(R.string.gallery_no_pic_tip1));
      mNopicTipTwo.setVisibility(View.VISIBLE);
    }

    imagegrid = (GridView) this.findViewById(R.id.gallery_image_grid);
    mPreviewIV = (ImageView) this.findViewById(R.id.gallery_preview_iv);

    initViews();

    // The album list popup is built in code. It is filled with mAlbumAdapter only when the title
    // is tapped and albums have loaded.
    mAlbumLV = new ListView(this);
    mAlbumLV.setBackgroundResource(R.drawable.gallery_album_list_bg);
    mAlbumLV.setDivider(null);
    mAlbumLV.setCacheColorHint(0);
    mAlbumLV.setFadingEdgeLength(0);
    mAlbumLV.setVerticalFadingEdgeEnabled(false);
    mAlbumLV.setScrollbarFadingEnabled(true);
    mAlbumLV.setOverScrollMode(ListView.OVER_SCROLL_NEVER);
    mAlbumPW = new PopupWindow(mAlbumLV);
    mAlbumPW.setOutsideTouchable(true);
    // A PopupWindow needs a background drawable for outside touches to dismiss it. An empty
    // ColorDrawable meets that need without drawing anything.
    mAlbumPW.setBackgroundDrawable(new ColorDrawable());
    // Any dismissal, including an outside touch, restores the down arrow that the title shows
    // while the popup is closed.
    mAlbumPW.setOnDismissListener(new PopupWindow.OnDismissListener() {
      @Override
      public void onDismiss() {
        titleView.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(
            R.drawable.icon_down_arrow), null);
      }
    });

    StatisticsLog.PAGE_DISPATH.log().Sample(1).Extra1("440").commit();

    mImageManager = new MultiImageManager();
    mImageWorker = new ImageWorker(GalleryActivity.this);

    // The dialog built from this builder is shown by done when uploadFrom is 20. Its items go to
    // mSelectBackgroundType, and cancel re-arms the done button.
    mBuilder = new RenrenConceptDialog.Builder(GalleryActivity.this);
    mBuilder.setTitle(getResources().getString(R.string.ChatListAdapter_java_1))
        .setItems(getResources().getStringArray(R.array.select_chat_background_items),
            mSelectBackgroundType)
        .setNegativeButton(getResources().getString(R.string.feed_dialog_cancle),
            new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                isDoneClicked.set(false);
              }
            });

    // Runs the first time the main queue goes idle. Returning false removes the handler after that
    // single run, so these services start after the first layout work instead of inside onCreate.
    MessageQueue.IdleHandler idleHandler = new MessageQueue.IdleHandler() {

      @Override
      public boolean queueIdle() {
        RenrenPhotoService.start(GalleryActivity.this);
        //延迟启动相机服务
        startCameraService();
        return false;
      }
    };

    Looper.myQueue().addIdleHandler(idleHandler);

    registerReceiver();

    loadAlbum();

    loadImage();
  }

  /**
   * 加载相册图片
   */
  private void loadImage() {
    //开始加载相册
    mLoadingDialog.show();
    if (mImageLoadTask == null) {
      mImageLoadTask = new ImageLoadTask(new ImageLoadTask.LoadImageListener() {
        @Override
        public void onLoadFinish(ArrayList<GalleryItem> itemList, int page) {
          Log.i("GalleryTrace", "GalleryAcitivity:: onLoadFinished()" + System.currentTimeMillis());
          if (page == 1) {
            gridImageItemList.clear();
          }
          gridImageItemList.addAll(itemList);
          Log.i("GalleryTrace", "GalleryAcitivity:: Load images use " + (
              System.currentTimeMillis() - loadStartTime) + " ms");
          count = gridImageItemList.size();
          mVideoCount = SharedPrefHelper.getInt("video_count");
          Methods.logOnPublisherFile("setThumbnailPaths end, current time is " + System
              .currentTimeMillis() + ", count is " + count);
          runOnUiThread(new Runnable() {
            @Override
            public void run() {

              //解决前一次选中的图片在相册中的状态显示
              checkUploadRemind();

              if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                mLoadingDialog.dismiss();
              }

              // The empty state appears only when nothing loaded and no camera cell is shown. With
              // the camera enabled, the grid stays visible so the camera cell can be tapped.
              if (count <= 0 && !mIsShowCamera) {
                imagegrid.setVisibility(View.GONE);
                mNopicContainer.setVisibility(View.VISIBLE);
              } else {
                mNopicContainer.setVisibility(View.GONE);
                imagegrid.setVisibility(View.VISIBLE);
                if (imageAdapter != null) {
                  imageAdapter.notifyDataSetChanged();
                }
              }
            }
          });
        }
      });

      // Picks the mode and album filter for the first load. Video mode ignores albums. A saved
      // ["-1"] (the video row) in PHOTO mode falls back to photos from every id in mAlbumIdList.
      // In ALL mode it loads videos only with no album filter. Any other saved list is used as
      // given.
      int galleryFilterMode = mGalleryFilterMode;
      ArrayList<String> albumIds = mSelectAlbumIdList;
      if (mGalleryFilterMode == GALLERY_FLITER_MODE_VIDEO) {
        galleryFilterMode = GALLERY_FLITER_MODE_VIDEO;
        albumIds = null;
      } else {
        if (mSelectAlbumIdList != null && mSelectAlbumIdList.size() == 1
            && mSelectAlbumIdList.get(0).equals("-1")) {
          if (mGalleryFilterMode != GalleryActivity.GALLERY_FILTER_MODE_ALL) {
            galleryFilterMode = GalleryActivity.GALLERY_FILTER_MODE_PHOTO;
            albumIds = mAlbumIdList;
          } else {
            albumIds = null;
            galleryFilterMode = GALLERY_FLITER_MODE_VIDEO;
          }
        }
      }
      mImageLoadTask.setMode(galleryFilterMode);
      mImageLoadTask.setSelectedAlbumInfo(albumIds);
      mImageLoadTask.setSelectedPhotoList(mPhotoInfoList);
      mImageLoadTask.setFilterPhotoList(mSelectedPhotoInfoList);
      mImageLoadTask.setSelectedVideoList(mSelectedVideoList);
      mImageLoadTask.execute();
    }
  }

  /**
   * 检查相册恢复前是否有选中的图片
   */
  private void checkUploadRemind() {
    if (mUploadFromExtendExtra == 3
        && gridImageItemList != null && gridImageItemList.size() > 0) {

      Variables.isPublishPhotoFromPhotoRemind = true;

      if (selectPhotoEnable) {
        if (mSelectedPhotoIds != null && mSelectedPhotoIds.size() > 0) {
          for (int galleryId : mSelectedPhotoIds) {
            for (GalleryItem galleryItem : gridImageItemList) {
              if (galleryItem.getId() == galleryId && !hasAddPhoto.contains(galleryId)) {
                checkPhotoBatch(galleryItem);
                hasAddPhoto.add(galleryId);
                break;
              }
            }
          }
        }
      } else {
        String toastAlertString;
        // getFrom is called twice. The batch-edit source gets its own fixed toast; every other
        // source gets the formatted limit message with mPhotoMaxCount.
        if (getFrom(GALLERY_PICK_FROM_KEY) != null && getFrom(GALLERY_PICK_FROM_KEY)
            .equals("photo_batch_edit")) {
          toastAlertString = "批量编辑最多支持9张照片";
        } else {
          toastAlertString = String
              .format(getString(R.string.gallery_toast_reach_max_num), mPhotoMaxCount);
        }
        if (toastAlertString != null) {
          Methods.showToast(toastAlertString, false);
        }
      }

      updateSelectCondition(mPhotoInfoList.size());
    } else {
      Variables.isPublishPhotoFromPhotoRemind = false;
    }
  }

  /**
   * Adds one grid item to the selection without a view holder. Decoding with inJustDecodeBounds
   * reads only the width and height and loads no pixels. If the decode fails, the sizes stay at
   * -1. The album's selected count is bumped, or set to 1 in single-pick mode.
   */
  private void checkPhotoBatch(GalleryItem galleryItem) {
    String itemId = String.valueOf(galleryItem.getId());
    // 获取该item的影集index
    int index = getIndexByAlbumId(galleryItem.getAlbumId());
    // 单选功能
    if (mIsSinglePick) {
      mPhotoInfoList.clear();
      //清除所有的选择
      if (singleSeledItemIndex >= 0 && singleSeledItemIndex < gridImageItemList.size()) {
        gridImageItemList.get(singleSeledItemIndex).setThumbnailsselection(false);
      }
      singleSeledItemIndex = 0;
    }
    PhotoInfoModel photo = new PhotoInfoModel(itemId, galleryItem.getArrPath());
    photo.mPhotoAlbumId = galleryItem.getAlbumId();
    BitmapFactory.Options bo = new BitmapFactory.Options();
    bo.inJustDecodeBounds = true;
    BitmapFactory.decodeFile(galleryItem.getArrPath(), bo);
    photo.mPhotoWidth = bo.outWidth;
    photo.mPhotoHeight = bo.outHeight;
    mPhotoInfoList.add(photo);
    galleryItem.setThumbnailsselection(true);
    if (index >= 0 && index < mAlbumList.size()) {
      if (mIsSinglePick) {
        mAlbumList.get(index).selectedImageNum = 1;
      } else {
        mAlbumList.get(index).addSelectedImageNum();
      }
    }
  }

  /**
   * 加载影集
   */
  private void loadAlbum() {
    AlbumLoadTask albumLoadTask = new AlbumLoadTask(new AlbumLoadTask.LoadAlbumListener() {
      @Override
      public void onLoadFinish(ArrayList<AlbumItem> albumItems,
          ArrayList<String> albumIds) {
        if (albumItems != null && albumItems.size() > 0) {
          mAlbumList = new ArrayList<AlbumItem>();
          mAlbumList.addAll(albumItems);
          mAlbumIdList.addAll(albumIds);
        }
      }
    }, mGalleryFilterMode);
    albumLoadTask.execute();
  }

  /**
   * Wires the title bar, done button, grid and dialogs. It must run after getData, because
   * changePreviewState and initTitle read the mode and preview flags that getData sets.
   */
  private void initViews() {
    changePreviewState();

    this.viewBackBtn.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        // Back closes an open album popup first. After that, a non-empty selection asks for
        // confirmation, and an empty one cancels straight away.
        if (dismissAlbumWindow()) {
          titleView.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(
              R.drawable.icon_down_arrow), null);
          return;
        }

        if (mPhotoInfoList.size() > 0) {
          showCancelDialog();
        } else {
          setResult(RESULT_CANCELED);
          finish();
        }
      }
    });

    titleView.setCompoundDrawablePadding((DisplayUtil.dip2px(5)));
    titleView
        .setCompoundDrawablesWithIntrinsicBounds(null, null, getResources()
            .getDrawable(R.drawable.icon_down_arrow), null);
    titleView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        mAlbumPW.setFocusable(true);
        if (mAlbumPW != null) {
          if (!mAlbumPW.isShowing()) {
            if (mAlbumList == null || mAlbumList.size() <= 0) {
              return;
            }
            mAlbumLV.setAdapter(mAlbumAdapter);

            titleView.setCompoundDrawablePadding((DisplayUtil.dip2px(5)));
            titleView.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources()
                .getDrawable((R.drawable.icon_up_arrow)), null);

            // Width is two grid cells. Height is the smaller of one 60dp row per adapter entry and
            // half the screen minus 100dp. Example at 2 px/dp: 5 entries give 600px; on a 1920px
            // screen the cap is (1920-200)/2 = 860, so the height is 600. The x offset centres the
            // popup under the title.
            mAlbumPW.setWidth(itemLength * 2);
            int aa = mAlbumAdapter.getCount() * DisplayUtil.dip2px(60);
            int bb = (screenHeight - DisplayUtil.dip2px(100)) / 2;
            int popupHeight = Math.min(aa, bb);
            mAlbumPW.setHeight(popupHeight);
            mAlbumPW.showAsDropDown(titleView,
                titleView.getWidth() / 2 - mAlbumPW.getWidth() / 2, DisplayUtil.dip2px(15));
          } else {
            mAlbumPW.dismiss();
          }
        }

      }
    });
    this.doneBtn.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        // Blocks a second confirmation while a done flow is running. Each flow clears the flag
        // when it returns to the grid.
        if (isDoneClicked.get()) {
          Methods.showToast("已经点击确定了，就不要再点了嘛", false);
          return;
        }
        // Photo path: logs the selection size, locks the button and runs doneLogic. The extra log
        // line is written only for request code 10015 when loadUserData returns false.
        if (!chose_video) {
          if (mPhotoInfoList != null && mPhotoInfoList.size() > 0) {
            // 记录图片数量的统计log
            String sampleString1;
            int photoNumber = mPhotoInfoList.size();
            sampleString1 = String.valueOf(photoNumber);
            OpLog.For("Ca").lp("Cb").rp(sampleString1).submit();
          }

          isDoneClicked.set(true);

          if (requestCode == 10015 && !Methods
              .loadUserData(GalleryActivity.this.mContext)) {
            OpLog.For("Zj").lp("Ba").submit();
          }

          doneLogic();
        } else {
          // Video path. For chat picks (1), a file over 15 MiB shows a blocking dialog instead of
          // importing. Feed picks (2) go straight to doneVideoLogic. Any other source value does
          // nothing after locking.
          isDoneClicked.set(true);
          final float vSize = mSelectedVideoList.get(0).getSize();
          switch (mSelectVideoFrom) {
            case 1:
              if (vSize > 15 * 1024 * 1024) {
                //提示
                RenrenConceptDialog builder = new RenrenConceptDialog.Builder(GalleryActivity.this)
                    .setMessage(getResources()
                        .getString(R.string.video_gallery_selected_tip2))
                    .setNegativeButton(R.string.video_gallery_dialog_btn_positive, null).create();
                builder.show();
              } else {
                doneVideoLogic();
              }
              break;
            case 2:
              doneVideoLogic();
              break;
            default:
              break;
          }
        }
      }
    });

    imageAdapter = new ImageAdapter();
    imagegrid.setAdapter(imageAdapter);
    imagegrid.setSelector(R.color.transparent);
    // Any touch on the grid closes the album popup and resets the arrow before the event is passed
    // to Methods.checkTouchEvent.
    imagegrid.setOnTouchListener(new View.OnTouchListener() {
      public boolean onTouch(View v, MotionEvent event) {
        if (dismissAlbumWindow()) {
          titleView.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(
              R.drawable.icon_down_arrow), null);
        }
        return Methods.checkTouchEvent(mPreviewIV, event);
      }
    });
    imagegrid.setOnScrollListener(new AbsListView.OnScrollListener() {
      int previousFirstVisibleItem = 0;

      @Override
      public final void onScrollStateChanged(AbsListView view, int scrollState) {

        if (imageAdapter == null) {
          return;
        }

        // Small grids, 20 items or fewer, never pause thumbnail work. Larger ones pause only while
        // flinging and resume on touch-scroll or idle.
        if (count > 20) {
          switch (scrollState) {
            /* 滑动停止，这时如果应该需要加载，则立马加载；否则不加载 */
            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
              mImageWorker.setPauseWork(false);
              break;
            /* 手指滑动中，继续加载图片 */
            case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
              mImageWorker.setPauseWork(false);
              break;
            /* 快速滑动时暂停加载 */
            case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
              mImageWorker.setPauseWork(true);
              break;
          }
        } else {
          mImageWorker.setPauseWork(false);
        }
      }

      // Asks for the next page when the last visible cell is within 10 of the end. Example: first
      // 30, visible 12, total 50 gives 42 + 10 >= 50, so it loads. previousFirstVisibleItem
      // changes only when a load is asked for, so repeated callbacks at the same position do not
      // request again.
      @Override
      public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
          int totalItemCount) {
        int lastInScreen = firstVisibleItem + visibleItemCount;
        if (firstVisibleItem != previousFirstVisibleItem) {
          if (lastInScreen + 10 >= totalItemCount && mImageLoadTask != null) {
            //加载更多
            mImageLoadTask.loadMore();
            previousFirstVisibleItem = firstVisibleItem;
          }
        }
      }
    });
    imagegrid.setOnItemClickListener(new MyOnItemClickListener());

    // Shown by doneLogic for a single in-ratio photo and dismissed at the start of done. It cannot
    // be cancelled by the user.
    mDoneDialog = new ProgressDialog(this);
    mDoneDialog.setMessage(getResources().getString(R.string.multiupload_processing));
    mDoneDialog.setCancelable(false);
    mDoneDialog.setIndeterminate(true);

    mPreviewIV.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        onClickPreview();
      }
    });

    // Must exist before loadImage runs, which is why initViews comes first in onCreate.
    mLoadingDialog = new ProgressDialog(this);
    mLoadingDialog.setMessage(getResources().getString(R.string.multiupload_loading));
    mLoadingDialog.setCancelable(false);
    mLoadingDialog.setIndeterminate(true);
    initTitle();
  }

  @Override
  protected void onStart() {
    Log.v(TAG, "onStart()");
    DisplayMetrics dm = new DisplayMetrics();
    getWindowManager().getDefaultDisplay().getMetrics(dm);
    int screenWidth = dm.widthPixels;
    screenHeight = dm.heightPixels;
    if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
      imagegrid.setNumColumns(5);
      itemLength = (screenWidth - DisplayUtil.dip2px(2) * (5 - 1)) / 5;
    } else if (this.getResources()
        .getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
      imagegrid.setNumColumns(3);
      itemLength = (screenWidth - DisplayUtil.dip2px(2) * (3 - 1)) / 3;

    }
    if (mPhotoInfoList.size() != 0) {
      updateSelectCondition(mPhotoInfoList.size());
    } else if (mSelectedVideoList.size() != 0) {
      updateSelectCondition(mSelectedVideoList.size());
      Log.i("GalleryTrace",
          "若mSelectedVideoList的大小不为0，则mSelectedIdList、mSelectedPathList的大小也不为0:" + mSelectedIdList
              .size() + "," + mSelectedPathList.size() + "," + mSelectedVideoList.size());
      for (int i = 0; i < gridImageItemList.size(); i++) {
        gridImageItemList.get(i).setThumbnailsselection(false);
      }
      for (int i = 0; i < mSelectedVideoList.size(); i++) {
        for (int j = 0; j < gridImageItemList.size(); j++) {
          if (gridImageItemList.get(j).getArrPath()
              .equals(mSelectedVideoList.get(i).getArrPath())) {
            gridImageItemList.get(j).setThumbnailsselection(true);
            chose_video = true;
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
  protected void onRestoreInstanceState(Bundle savedInstanceState) {
    Log.v(TAG, "onRestoreInstanceState()");
    super.onRestoreInstanceState(savedInstanceState);
  }

  /**
   * Writes the mode-specific keys that getData reads back. Photo modes save the selection lists
   * and flags. Video mode saves the source, the cutter extras and the single-pick flag; "from" and
   * "saved_path" are saved only for feed picks.
   */
  @Override
  protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);

    outState.putInt("gallery_filter_mode", mGalleryFilterMode);

    outState.putInt("upload_from_extend_extra", mUploadFromExtendExtra);

    outState.putInt("upload_from", uploadFrom);
    outState.putInt("request_code", requestCode);

    if (mGalleryFilterMode == GALLERY_FILTER_MODE_ALL || mGalleryFilterMode
        == GALLERY_FILTER_MODE_PHOTO) {
      outState.putParcelableArrayList("photo_info_list", mPhotoInfoList);
      outState.putParcelableArrayList("selected_photo_info_list", mSelectedPhotoInfoList);
      outState.putBoolean("is_single_photo", mIsSinglePick);
      outState.putString("text", content);
      outState.putBoolean("need_photo_effect", mNeedPhotoEffect);
      outState.putBoolean("need_publish", mNeedPublish);
      if (mImageCaptureUri != null) {
        outState.putString("image_capture_uri", mImageCaptureUri.getPath());
      }
      outState.putInt("max_count", mPhotoMaxCount);
      outState.putBoolean("show_preview", mShowPreview);
      outState.putBoolean("show_camera", mIsShowCamera);
      outState.putBoolean("is_from_live_pre", mIsFromLivePre);
    } else {
      outState.putInt("select_video_from", mSelectVideoFrom);
      if (mSelectVideoFrom == SELECTE_VIDEO_FROM_FEED) {
        outState.putString("from", mFrom);
        outState.putString("saved_path", mSavedPath);
      }
      outState.putString("key", wangYingFullUrl);
      outState.putString("callback", wangYingCallback);
      outState.putBoolean("is_single_video", mIsVideoSinglePick);
    }
    Log.v(TAG, "onSaveInstanceState()");
  }

  /**
   * Opening uses the publisher show animation. Closing keeps the base class behaviour.
   */
  @SuppressWarnings("deprecation")
  @Override
  public void overridePendingTransition(boolean isFinish) {
    // 默认过渡动画处理
    if (!isFinish) {
      AnimationManager.overridePendingTransition(this, isFinish,
          AnimationManager.ActivityAnimationType.PUBLISHER_SHOW);
    } else {
      super.overridePendingTransition(isFinish);
    }
  }

  /**
   * Handles rotation in place: 5 columns in landscape and 3 in portrait, and the second
   * empty-state tip gets a smaller top margin in landscape. An open lbsGroupSelectDialog is
   * dismissed.
   */
  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) mNopicTipTwo.getLayoutParams();
    if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
      imagegrid.setNumColumns(5);
      params2.topMargin = Methods.computePixelsWithDensity(5);
    } else if (this.getResources()
        .getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
      imagegrid.setNumColumns(3);
      params2.topMargin = Methods.computePixelsWithDensity(26);
    }

    if (lbsGroupSelectDialog != null && lbsGroupSelectDialog.isShowing()) {
      lbsGroupSelectDialog.dismiss();
    }
  }

  /**
   * Reads mode, limits and prior selection from a launch or saved bundle. Then every selected
   * photo's id must parse as a decimal integer, or Integer.parseInt throws. Ids of -1 are resolved
   * from the file path through MultiImageManager. Finally the album filter is loaded from the
   * "selected_album_id" preference.
   */
  private final void getData(Bundle bundle) {
    if (bundle != null) {
      mGalleryFilterMode = bundle.getInt("gallery_filter_mode", GALLERY_FILTER_MODE_PHOTO);
      mUploadFromExtendExtra = bundle.getInt("upload_from_extend_extra");
      mSelectedPhotoIds = bundle.getIntegerArrayList("photo_upload_remind_selectd_photo_ids");
      if (mGalleryFilterMode == GALLERY_FILTER_MODE_ALL
          || mGalleryFilterMode == GALLERY_FILTER_MODE_PHOTO) {
        mPhotoInfoList = bundle.getParcelableArrayList("photo_info_list");
        mSelectedPhotoInfoList = bundle.getParcelableArrayList("selected_photo_info_list");
        mRequestBundle = bundle;
        mIsSinglePick = bundle.getBoolean("is_single_photo", false);
        uploadFrom = bundle.getInt("upload_from", 0);
        requestCode = bundle.getInt("request_code", 0);
        Log.i("GalleryTrace", "uploadFrom is " + uploadFrom + ", requestCodes is " + requestCode);
        content = bundle.getString("text");
        mNeedPhotoEffect = bundle.getBoolean("need_photo_effect", false);
        mNeedPublish = bundle.getBoolean("need_publish", false);
        String uri = bundle.getString("image_capture_uri");
        if (!TextUtils.isEmpty(uri)) {
          mImageCaptureUri = Uri.parse(uri);
          Log.d(TAG, mImageCaptureUri.toString());
        }
        mPhotoMaxCount = bundle.getInt("max_count", PHOTO_MAX_NUM);
        // The preview button defaults to on only when more than one photo may be picked. A
        // max_count of 1 hides it unless the caller asks for it.
        mShowPreview = bundle.getBoolean("show_preview", mPhotoMaxCount <= 1 ? false : true);
        mIsShowCamera = bundle.getBoolean("show_camera", false);
        mNewState = bundle.getInt("new_state", -1);
        mIsFromLivePre = bundle.getBoolean("is_from_live_pre");
      } else {
        mSelectVideoFrom = bundle.getInt("select_video_from", SELECTE_VIDEO_FROM_FEED);
        if (mSelectVideoFrom == SELECTE_VIDEO_FROM_FEED) {
          this.mFrom = bundle.getString("from");
          mSavedPath = bundle.getString("saved_path");
        }
        wangYingFullUrl = bundle.getString("key");
        wangYingCallback = bundle.getString("callback");
        mIsVideoSinglePick = bundle.getBoolean("is_single_video", false);
      }
    }

    Methods.log("content:" + content);

    // A bundle without "photo_info_list" yields null, so an empty list is put in place before the
    // id loop and all later size checks.
    if (mPhotoInfoList == null) {
      mPhotoInfoList = new ArrayList<PhotoInfoModel>();
    }

    for (int i = 0; i < mPhotoInfoList.size(); i++) {
      int photoId = Integer.parseInt(mPhotoInfoList.get(i).mPhotoId);
      String path = mPhotoInfoList.get(i).mPhotoPath;

      if (photoId == -1) {
        photoId = MultiImageManager.getThumbnailIdByPath(this, path);
      }

      mPhotoInfoList.get(i).mPhotoId = String.valueOf(photoId);
    }

    mSelectAlbumIdList = Methods.getStringArrayPref(this, "selected_album_id");

    Log.i(TAG, "mSelectAlbumIdList:" + mSelectAlbumIdList.toString());
  }

  /**
   * 如果不是从预览和编辑界面返回的时候，要进行初始化缓存的任务
   */
  @Override
  protected void onResume() {
    Log.v("GalleryResume", "onResume()");
    super.onResume();
    if (mNeedExeOnResume) {
      if (mImageWorker != null) {
        mImageWorker.setExitTasksEarly(false);
      }
      if (imageAdapter != null) {
        imageAdapter.notifyDataSetChanged();
      }

      isDoneClicked.set(false);
    }

    if (mUploadFromExtendExtra == 1) {
      showGalleryGuideMask();
    }

    // Coming from the tag gather screen (a non-empty "tag_gather_fragment_tag_name") resets
    // PhotoAddTagActivity's default-tag flag.
    if (!TextUtils.isEmpty(getFrom("tag_gather_fragment_tag_name"))) {
      PhotoAddTagActivity.isDefaultTagAdded = false;
    }
  }

  @Override
  protected final void onPause() {
    Log.v(TAG, "onPause()");
    super.onPause();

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

    //停掉相机服务
    stopCameraService();

    //关闭对话框
    if (mDoneDialog != null) {
      mDoneDialog.dismiss();
    }
    if (mLoadingDialog != null) {
      mLoadingDialog.dismiss();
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

    if (lbsGroupSelectDialog != null && lbsGroupSelectDialog.isShowing()) {
      lbsGroupSelectDialog.dismiss();
    }

    //回收背景占用内存
    unbindDrawables(findViewById(R.id.gallery_layout));

  }

  /**
   * 回收背景占用内存
   */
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

  //判断是否需要进行图片处理的效果，并返回可以进行图片处理的index
  //如果没有可以进行图片处理的就返回-1
  private int isNeedPhotoEffect(ArrayList<PhotoInfoModel> photoModelList) {
    if (mNeedPhotoEffect && photoModelList.size() <= 9) {
      for (PhotoInfoModel info : photoModelList) {
        if (!info.mOriginPhotoPath.endsWith(".gif")) {
          if (UploadImageUtil.isPhotoSizeFitForEdit(info.mPhotoWidth, info.mPhotoHeight)) {
            return photoModelList.indexOf(info);
          }
        }
      }
    }
    return -1;
  }

  /**
   * 点确定时执行的逻辑
   */
  private final void doneLogic() {
    String path = null;
    boolean isNeedShowToast = false;
    for (int i = 0; i < mPhotoInfoList.size(); ) {
      path = mPhotoInfoList.get(i).mPhotoPath;
      if (!fileIsExists(path)) {
        mPhotoInfoList.remove(i);
        deleteItemByPath(path);
        isNeedShowToast = true;
      } else {
        i++;
      }
    }
    if (imageAdapter != null) {
      imageAdapter.notifyDataSetChanged();
    }
    updateSelectCondition(mPhotoInfoList.size());

    if (isNeedShowToast) {
      Methods.showToast("抱歉，您选择的照片已被删除请重新选择", false);
      isDoneClicked.set(false);
    } else {
      doneLogic(mPhotoInfoList);
    }
  }

  /**
   * 点确定时执行的逻辑
   *
   * @param photoModelList 需要用到的PhotoModel集合
   */
  private final void doneLogic(ArrayList<PhotoInfoModel> photoModelList) {
    if (!MultiImageManager.isEnoughSpace()) {
      if (MultiImageManager.isHasExternalSdCard) {
        Methods.showToast(getString(R.string.gallery_space_error), false);
      } else {
        Methods.showToast(R.string.gallery_toast_please_insert_sdcard, false);
      }
      finish();
      return;
    }

    StatisticsLog.PUBLISH_PHOTO.log().Extra1("3").commit();

    //检测超长图
    if (photoModelList != null && photoModelList.size() == 1) {
      mIsTooHighOrTooWidth = ImageUtil.isTooHighOrTooWidth(photoModelList.get(0).mPhotoPath,
          GalleryActivity.MIN_RATE,
          GalleryActivity.MAX_RATE);
      if (!mIsTooHighOrTooWidth) {
        if (!mIsFromPreview && !isFinishing()) {
          mDoneDialog.show();
        }
      }
    }

    done(photoModelList);
  }

  /**
   * 图片处理
   */
  private final void done(ArrayList<PhotoInfoModel> photoModelList) {
    if (mDoneDialog.isShowing()) {
      mDoneDialog.dismiss();
    }
    if (photoModelList.size() <= 0) {
      GalleryActivity.this.setResult(RESULT_CANCELED);
      GalleryActivity.this.finish();
    } else {
      if (uploadFrom == 20) {
        mSelectBackgroundType.setPhotoList(photoModelList);
        mBuilder.create().show();
      } else {
        Intent intent = new Intent();
        mRequestBundle.putParcelableArrayList("photo_info_list", photoModelList);
        int index = isNeedPhotoEffect(photoModelList);
        if (index >= 0) {
          mRequestBundle.putInt("index", index);
          intent.putExtras(mRequestBundle);
          Methods.fillUserData(intent);

          // Both branches open PhotoEditActivity. Only request code 10015 adds "request_code" to
          // the intent.
          if (requestCode == 10015) {
            intent.putExtra("request_code", requestCode);
            intent.setClass(GalleryActivity.this, PhotoEditActivity.class);
          } else {
            intent.setClass(GalleryActivity.this, PhotoEditActivity.class);
          }
          opLogForPublishPhotoMakeMoney(intent);

          GalleryActivity.this.startActivityForResult(intent, requestCode);
        } else {
          intent.putExtras(mRequestBundle);
          GalleryActivity.this.setResult(RESULT_OK, intent);
          GalleryActivity.this.finish(false);
        }
      }
    }
    isDoneClicked.set(false);
  }

  /**
   * For mUploadFromExtendExtra 4, tags the edit intent with the same value and writes the matching
   * op log.
   */
  private void opLogForPublishPhotoMakeMoney(Intent intent) {
    if (mUploadFromExtendExtra == 4) {
      intent.putExtra("upload_from_extend_extra", 4);
      OpLog.For("Zq").lp("Ba").submit();
    }
  }

  /**
   * 初始化title
   */
  private final void initTitle() {
    if (mGalleryFilterMode == GALLERY_FILTER_MODE_ALL) {
      if (SharedPrefHelper.getStr(SELECTED_ALBUM_NAME, "全部").equals("全部图片")) {
        this.setTitle("全部");
      } else {
        this.setTitle(SharedPrefHelper.getStr(SELECTED_ALBUM_NAME, "全部"));
      }
    } else if (mGalleryFilterMode == GALLERY_FILTER_MODE_PHOTO) {
      if (SharedPrefHelper.getStr(SELECTED_ALBUM_NAME, "全部图片").equals("全部") || SharedPrefHelper
          .getStr(SELECTED_ALBUM_NAME, "全部图片").equals("video")) {
        this.setTitle("全部图片");
      } else {
        this.setTitle(SharedPrefHelper.getStr(SELECTED_ALBUM_NAME, "全部图片"));
      }
    } else {
      this.setTitle("全部视频");
      titleView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
      titleView.setOnClickListener(null);
    }
  }

  /**
   * 更新头部的文字说明
   *
   * @param count 当前被选中相片的数量
   */
  private final void updateSelectCondition(final int count) {
    runOnUiThread(new Runnable() {
      @Override
      public final void run() {
        if (count > 0) {
          doneBtn.setEnabled(true);
        } else {
          doneBtn.setEnabled(false);
        }
        updatePreviewState(count);

        if (mIsSinglePick) {

          return;
        }
        if (count > 0) {
          mSelectedCount.setText(count + "");
          mSelectedCount.setVisibility(View.VISIBLE);
          if (count < mPhotoMaxCount) {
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
  public final void onActivityResult(int requestCode, int resultCode, Intent data) {
    Log.v(TAG, "onActivityResult()");
    if (requestCode == REQUEST_GALLERY_IMAGE_PREVIEW) {
      if (resultCode == RESULT_OK) {
        if (data != null) {
          mPhotoInfoList = data.getParcelableArrayListExtra("photo_info_list");
        }
        if (mPhotoInfoList != null) {
          if (mPhotoInfoList.size() <= 0) {
            GalleryActivity.this.setResult(RESULT_CANCELED, data);
            GalleryActivity.this.finish();

          } else {
            // Hides the window while the replayed done click forwards or finishes. If the activity
            // is still alive after 1,500 ms, it is shown again.
            setVisible(false);
            doneBtn.postDelayed(new Runnable() {
              @Override
              public void run() {
                if (GalleryActivity.this != null && !isFinishing()) {
                  setVisible(true);
                }
              }
            }, 1500);

            mIsFromPreview = true;
            mNeedExeOnResume = false;
            doneBtn.performClick();
          }
        }
      } else if (resultCode == 33) {
        ArrayList<PhotoInfoModel> photoInfoModels = new ArrayList<>();
        if (data != null) {
          photoInfoModels = data.getParcelableArrayListExtra("photo_info_list");
        }
        // The list is resynced only when the returned size differs from the current one. All grid
        // flags are cleared, then set again for each returned id.
        if (photoInfoModels != null && photoInfoModels.size() >= 0
            && photoInfoModels.size() != mPhotoInfoList.size()) {
          Log.i("GalleryTrace", "delete some pic when previewing");
          mPhotoInfoList.clear();
          mPhotoInfoList.addAll(photoInfoModels);
          for (int j = 0; j < gridImageItemList.size(); j++) {
            gridImageItemList.get(j).setThumbnailsselection(false);
          }
          for (int j = 0; j < mPhotoInfoList.size(); j++) {
            int id = Integer.valueOf(mPhotoInfoList.get(j).mPhotoId);
            for (int k = 0; k < gridImageItemList.size(); k++) {
              if (gridImageItemList.get(k).getId() == id) {
                gridImageItemList.get(k).setThumbnailsselection(true);
                break;
              }
            }
          }

          imageAdapter.notifyDataSetChanged();
          updateSelectCondition(mPhotoInfoList.size());
        }
      }
    } else {
      switch (resultCode) {
        case RESULT_OK:
          if (data != null) {
            mPhotoInfoList = data.getParcelableArrayListExtra("photo_info_list");
          }
          // A successful downstream result either opens the publisher with the final list and
          // limits, or is passed straight back to the caller. The screen finishes in both cases.
          if (mNeedPublish) {
            InputPublisherActivity.showPublisherWithNewStateMaxNum(this,
                7,
                mPhotoInfoList, 0, mNewState, mPhotoMaxCount, true);
          } else {
            this.setResult(RESULT_OK, data);
          }
          this.finish(false);
          break;
        case RESULT_CANCELED:
          // The editor came back without finishing. The returned list replaces the selection and
          // cells are matched by original path. A photo not in the grid, such as a new capture, is
          // added at the front once its thumbnail id resolves.
          mNeedExeOnResume = true;
          ArrayList<PhotoInfoModel> mModelList = null;
          if (data != null) {
            mModelList = data.getParcelableArrayListExtra("photo_info_list");
          }
          if (mModelList != null && mModelList.size() >= 0) {
            Log.i("GalleryTrace", "some pic added in PhotoEditActivity");
            mPhotoInfoList.clear();
            mPhotoInfoList.addAll(mModelList);
            for (int j = 0; j < gridImageItemList.size(); j++) {
              gridImageItemList.get(j).setThumbnailsselection(false);
            }
            //将之前的处理过的修改到新的缩略图中的
            for (int j = 0; j < mPhotoInfoList.size(); j++) {
              int id = Integer.valueOf(mPhotoInfoList.get(j).mPhotoId);
              String originPath = mPhotoInfoList.get(j).mOriginPhotoPath;
              int k = 0;
              for (k = 0; k < gridImageItemList.size(); k++) {
                if (gridImageItemList.get(k).getArrPath()
                    .equals(originPath)) {
                  gridImageItemList.get(k).setThumbnailsselection(true);
                  break;
                }
              }
              if (k == gridImageItemList.size()) {
                //添加到列表的第一位置
                GalleryItem item = new GalleryItem();
                if (id == -1) {
                  id = MultiImageManager.getThumbnailIdByPath(RenrenApplication.getContext(),
                      mPhotoInfoList.get(j).mOriginPhotoPath);
                }
                if (id != -1) {
                  item.setId(id);
                  item.setArrPath(mPhotoInfoList.get(j).mOriginPhotoPath);
                  item.setThumbnailsselection(true);
                  item.setAlbumId(mPhotoInfoList.get(j).mPhotoAlbumId);
                  item.setIsVideo(false);
                  item.setPhotoWidth(mPhotoInfoList.get(j).mPhotoWidth);
                  item.setPhotoHeight(mPhotoInfoList.get(j).mPhotoHeight);
                  gridImageItemList.add(0, item);
                }
              }
            }

            imageAdapter.notifyDataSetChanged();
            updateSelectCondition(mPhotoInfoList.size());
          }
          break;
        // Result code 2317052 reopens CameraActivity with the launch bundle and the same request
        // code, with no transition animation.
        case 2317052:
          Intent intent = new Intent(this, CameraActivity.class);
          intent.putExtras(mRequestBundle);
          startActivityForResult(intent, requestCode);
          this.overridePendingTransition(0, 0);
          break;
        // Result code 1024 opens the recorder unless VideoGenerateUtil reports a video being
        // generated, in which case the user is asked to wait.
        case 1024:
          if (!VideoGenerateUtil.isGenerating) {
            RecorderActivity.Builder builder = new RecorderActivity.Builder(this);
            builder.setFromIdentifier("from_pop_menu").build(false);
            this.overridePendingTransition(0, 0);
          } else {
            Methods.showToast("视频合成中，请稍后拍摄", false);
          }
          break;
        default:
          break;
      }
    }
  }

  @Override
  public final boolean onKeyDown(int keyCode, KeyEvent event) {
    if (KeyEvent.KEYCODE_BACK == keyCode) {
      if (viewBackBtn != null) {
        viewBackBtn.performClick();
        return true;
      }
    }
    return super.onKeyDown(keyCode, event);
  }

  /**
   * 显示取消的提示
   */
  private final void showCancelDialog() {
    RenrenConceptDialog dialog = new RenrenConceptDialog.Builder(GalleryActivity.this)
        .setTitle(getResources().getString(R.string.gallery_dialog_cancel_message))
        .setPositiveButton(getResources().getString(R.string.gallery_dialog_cancel_positive),
            new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                setResult(RESULT_CANCELED);
                mPhotoInfoList.clear();
                finish();
              }
            })
        .setNegativeButton(getResources().getString(R.string.gallery_dialog_cancel_negative),
            new View.OnClickListener() {
              @Override
              public void onClick(View view) {
              }
            }).create();
    dialog.show();
  }

  /**
   * 判断position是否在可见范围附近
   *
   * @return 是否可见
   */
  public boolean isItemVisable(final int position) {
    if (imagegrid == null) {
      return false;
    }
    final int start = imagegrid.getFirstVisiblePosition();
    int end = imagegrid.getLastVisiblePosition();
    if (end < 15) {
      end = 15;
    }

    if (imagegrid.getVisibility() == View.VISIBLE && position > (start - 6) && position < (end
        + 6)) {
      Log.d("Gallery", "position " + position + " is visiable");
      return true;
    }

    Log.d("Gallery", "position " + position + " is invisiable");
    return false;
  }

  /**
   * Toggles one photo, or selects or deselects the single video, at list index position, which
   * callers have already shifted for the camera cell. Selecting a video clears all video lists and
   * re-adds just that one. Photo toggles update the checkmark, shadow and album counts, then
   * rebind and refresh the badge.
   */
  private final void onImageItemSelected(ViewHolder viewHolder, int position) {

    if (position < 0 || position >= gridImageItemList.size()) {
      return;
    }

    GalleryItem item = gridImageItemList.get(position);

    //已选择视频，只能继续选择视频，不能选图片
    if (chose_video) {
      if (item.getIsVideo()) {
        if (item.isThumbnailsselection()) {
          String itemId = String.valueOf(item.getId());
          item.setThumbnailsselection(false);
          chose_video = false;
          mSelectedPathList.clear();
          mSelectedIdList.clear();
          mSelectedVideoList.clear();
          if (imageAdapter != null) {
            imageAdapter.notifyDataSetChanged();
          }
          updateSelectCondition(mSelectedVideoList.size());
        } else {
          Methods.showToast("一次只能发布一条视频", false);
        }
      } else {
        Methods.showToast("照片和视频不能同时发布", false);
      }
      return;
    }

    // A video is accepted only when no photos are picked and checkVideoFile raises no objection.
    // The three parallel lists always hold at most that one video.
    if (item.getIsVideo()) {
      if (mPhotoInfoList.size() > 0) {
        Methods.showToast("照片和视频不能同时发布", false);
        return;
      }
      VideoItem videoItem = (VideoItem) item;
      if (checkVideoFile(videoItem)) {
        return;
      }
      String itemId = String.valueOf(item.getId());
      chose_video = true;
      mSelectedIdList.clear();
      mSelectedPathList.clear();
      mSelectedVideoList.clear();
      mSelectedIdList.add(itemId);
      mSelectedPathList.add(item.getArrPath());
      mSelectedVideoList.add(videoItem);
      item.setThumbnailsselection(true);
      if (imageAdapter != null) {
        imageAdapter.notifyDataSetChanged();
      }

      updateSelectCondition(mSelectedVideoList.size());
      return;
    }

    String itemId = String.valueOf(item.getId());

    ImageView itemCheckBox = viewHolder.checkbox;

    ImageView itemImage = viewHolder.imageview;
    // getView sets the checkbox id to -1 when a thumbnail failed. A cell with that id, or one
    // still without a drawable, cannot be selected.
    if (itemCheckBox.getId() == -1) {
      Methods.showToast(getString(R.string.gallery_image_error), false);
      return;
    }
    if (itemImage.getDrawable() == null) {
      Methods.showToast(getString(R.string.gallery_image_error), false);
      return;
    }
    int index = getIndexByAlbumId(item.getAlbumId());
    // Deselecting in single-pick mode leaves mPhotoInfoList untouched and only zeroes the album
    // count. Multi-pick removes the entry by id.
    if (item.isThumbnailsselection()) {
      int curIndex = ImageUtil.getIndexInListById(itemId, mPhotoInfoList);
      //不是单选并且存在
      if (!mIsSinglePick && curIndex >= 0) {
        boolean reMeasure = false;
        // Only removing the last entry resets this cell's checkbox right away. Other removals are
        // shown by the notifyDataSetChanged that follows.
        if (curIndex + 1 == mPhotoInfoList.size()) {
          reMeasure = true;
        } else {
          reMeasure = false;
        }
        NewsfeedUtils.listRemove(mPhotoInfoList, curIndex);
        item.setThumbnailsselection(false);

        if (reMeasure) {
          itemCheckBox.setImageResource(R.drawable.publisher_checkbox_default_select);
          if (viewHolder.shadowView.getVisibility() == View.VISIBLE) {
            viewHolder.shadowView.setVisibility(View.GONE);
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

      if (selectPhotoEnable) {
        // Single pick empties the list and clears the previous cell's flag before adding the new
        // photo, so at most one photo stays selected.
        if (mIsSinglePick) {
          mPhotoInfoList.clear();
          //清除所有的选择
          if (singleSeledItemIndex >= 0 && singleSeledItemIndex < gridImageItemList.size()) {
            gridImageItemList.get(singleSeledItemIndex).setThumbnailsselection(false);
          }
          singleSeledItemIndex = position;
        }
        PhotoInfoModel photo = new PhotoInfoModel(itemId, item.getArrPath());
        photo.mPhotoAlbumId = item.getAlbumId();
        BitmapFactory.Options bo = new BitmapFactory.Options();
        bo.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(item.getArrPath(), bo);
        photo.mPhotoWidth = bo.outWidth;
        photo.mPhotoHeight = bo.outHeight;
        mPhotoInfoList.add(photo);
        itemCheckBox.setImageResource(R.drawable.publisher_checkbox_select);
        if (viewHolder.shadowView.getVisibility() == View.GONE) {
          viewHolder.shadowView.setVisibility(View.VISIBLE);
        }
        item.setThumbnailsselection(true);
        if (index >= 0 && index < mAlbumList.size()) {
          if (mIsSinglePick) {
            mAlbumList.get(index).selectedImageNum = 1;
          } else {
            mAlbumList.get(index).addSelectedImageNum();
          }
        }
        showSelectedAnimation(viewHolder.checkbox);
      } else {
        String toastAlertString;
        if (getFrom(GALLERY_PICK_FROM_KEY) != null && getFrom(GALLERY_PICK_FROM_KEY)
            .equals("photo_batch_edit")) {
          toastAlertString = "批量编辑最多支持9张照片";
        } else {
          toastAlertString = String
              .format(getString(R.string.gallery_toast_reach_max_num), mPhotoMaxCount);
        }
        if (toastAlertString != null) {
          Methods.showToast(toastAlertString, false);
        }
      }
    }
    if (imageAdapter != null) {
      imageAdapter.notifyDataSetChanged();
    }

    updateSelectCondition(mPhotoInfoList.size());
  }

  /**
   * Returns true only if it actually closed the popup, so callers can stop after closing it.
   */
  private boolean dismissAlbumWindow() {
    if (mAlbumPW != null && mAlbumPW.isShowing()) {
      mAlbumPW.dismiss();
      return true;
    }
    return false;
  }

  /**
   * Linear search by album id. Returns -1 when the id is unknown or the album list has not loaded,
   * and callers then skip the count update.
   */
  private int getIndexByAlbumId(String albumId) {
    if (mAlbumList != null) {
      for (int i = 0; i < mAlbumList.size(); i++) {
        AlbumItem item = mAlbumList.get(i);

        if (item.albumId != null && item.albumId.equals(albumId)) {
          return i;
        }
      }
    }
    return -1;
  }

  public void setTitle(String title) {
    this.titleView.setText(title);
  }

  @Override
  public void setTitle(int title) {
    this.setTitle(this.getResources().getString(title));
  }

  /**
   * Photos open the image preview, whose result returns as REQUEST_GALLERY_IMAGE_PREVIEW. A
   * selected video plays from its stored path. In practice only one of the two lists is non-empty.
   */
  public void onClickPreview() {
    if (mPhotoInfoList != null && mPhotoInfoList.size() > 0) {
      StatisticsLog.PUBLISH_PHOTO.log().Extra1("1").commit();
      startActivityForResult(fillData(0), REQUEST_GALLERY_IMAGE_PREVIEW);
    }
    if (mSelectedVideoList != null && mSelectedVideoList.size() > 0) {
      ChatVideoPlaybackActivity.show(this, mSelectedPathList.get(0), true);
    }

  }

  /**
   * Builds the preview intent for the whole selection, starting at position. need_photo_tag
   * follows mNeedPhotoEffect.
   */
  private Intent fillData(int position) {
    Intent intent = new Intent(this, InputPublisherImageViewActivity.class);
    intent.putExtra("upload_photo_preview_from_key", "GalleryActivity");
    intent.putExtra("index", position);
    intent.putExtra("photo_info_list", mPhotoInfoList);
    intent.putExtra("upload_from", 16);
    intent.putExtra("need_photo_effect", mNeedPhotoEffect);
    intent.putExtra("need_photo_tag", mNeedPhotoEffect);
    intent.putExtra("request_code", REQUEST_GALLERY_IMAGE_PREVIEW);

    return intent;
  }

  /**
   * Called once from initViews. mShowPreview is fixed after getData.
   */
  private void changePreviewState() {
    if (mShowPreview) {
      mPreviewIV.setVisibility(View.VISIBLE);
    } else {
      mPreviewIV.setVisibility(View.GONE);
    }
  }

  /**
   * With the button hidden this does nothing. Otherwise the button is enabled exactly when
   * something is selected.
   */
  private void updatePreviewState(int count) {
    if (!mShowPreview) {
      return;
    }
    if (count > 0) {
      mPreviewIV.setEnabled(true);
    } else {
      mPreviewIV.setEnabled(false);
    }
  }

  /**
   * 相册切换时刷新gridview通知
   */
  private void updateGalleryItems(ArrayList<String> albumIds, int mode) {

    if (gridImageItemList != null) {
      gridImageItemList.clear();
    }

    if (mPhotoInfoList.size() != 0) {
      updateSelectCondition(mPhotoInfoList.size());
    } else if (mSelectedVideoList.size() != 0) {
      updateSelectCondition(mSelectedVideoList.size());
    } else {
      updateSelectCondition(0);
    }

    if (albumIds != null && albumIds.size() > 0) {
      mImageLoadTask.setMode(mode);
      //只含"-1"时不限定影集
      if (albumIds != null && albumIds.size() == 1 && albumIds.get(0).equals("-1")) {
        mImageLoadTask.setSelectedAlbumInfo(null);
      } else {
        mImageLoadTask.setSelectedAlbumInfo(albumIds);
      }
      mImageLoadTask.setSelectedPhotoList(mPhotoInfoList);
      mImageLoadTask.setFilterPhotoList(mSelectedPhotoInfoList);
      mImageLoadTask.setSelectedVideoList(mSelectedVideoList);
      mImageLoadTask.execute();
    } else {
      imageAdapter.notifyDataSetChanged();
    }
  }

  /**
   * 右上角已选个数放大
   */
  private void showSelectedAnimation(View view) {
    if (this.mSelectedAnimation == null) {
      mSelectedAnimation = new ScaleAnimation(1.0f, 1.3f, 1.0f, 1.3f, Animation.RELATIVE_TO_SELF,
          0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
      mSelectedAnimation.setDuration(200);
      mSelectedAnimation.setRepeatCount(1);
      mSelectedAnimation.setRepeatMode(Animation.REVERSE);
      mSelectedAnimation.setInterpolator(new DecelerateInterpolator());
    }

    view.clearAnimation();
    view.startAnimation(mSelectedAnimation);
  }

  private void showGalleryGuideMask() {
  }

  /**
   * File name stem for a new cut video, "<user_id>_<millis>". The handler appends ".mp4".
   */
  private String getRecorderPath() {
    return Variables.user_id + "_" + System.currentTimeMillis();
  }

  /**
   * Returns true when the video is rejected, after showing why. Chat picks fail above
   * MAX_VIDEO_SIZE. Feed picks fail outside 2 s..10 min or without a case-sensitive ".mp4" suffix.
   * Any other source always passes.
   */
  private boolean checkVideoFile(VideoItem selectedVideo) {
    switch (mSelectVideoFrom) {
      case 1:
        if (selectedVideo.getSize() > MAX_VIDEO_SIZE) {
          //显示提示
          Methods
              .showToast(GalleryActivity.this.getString(R.string.video_gallery_selected_tip2),
                  false);
          return true;
        }
        break;

      case 2:
        if (selectedVideo.getPlaytime() > MAX_VIDEO_TIME) {
          //显示提示
          Methods
              .showToast(GalleryActivity.this.getString(R.string.video_gallery_selected_tip3),
                  false);
          return true;
        }
        if (selectedVideo.getPlaytime() < MIN_VIDEO_TIME) {
          //显示提示
          Methods
              .showToast(GalleryActivity.this.getString(R.string.video_gallery_selected_tip5),
                  false);
          return true;
        }
        if (!selectedVideo.getArrPath().endsWith(".mp4")) {
          //显示提示
          Methods
              .showToast(GalleryActivity.this.getString(R.string.video_gallery_selected_tip4),
                  false);
          return true;
        }
        break;
      default:
        break;
    }
    return false;
  }

  /**
   * Both sources hand the first video's path to the shared import loader along with mHandler, and
   * show a progress dialog that mHandler dismisses. An empty path does nothing and leaves the
   * button locked.
   */
  private void doneVideoLogic(ArrayList<VideoItem> selectedVideoList) {
    switch (mSelectVideoFrom) {
      case 1:
      case 2:
        String videoPath = selectedVideoList.get(0).getArrPath();
        if (!TextUtils.isEmpty(videoPath)) {
          ModInterface.Loader.getInstance().setVideoPath(videoPath, mHandler);
          if (mProgressDialog == null) {
            mProgressDialog = new RenrenConceptProgressDialog(GalleryActivity.this);
          }
          mProgressDialog.setMessage(R.string.shortvideo_file_loading);
          mProgressDialog.show();
        }
        break;
      default:
        break;
    }
  }

  /**
   * 发布视频逻辑
   */
  private void doneVideoLogic() {
    if (!fileIsExists(mSelectedVideoList.get(0).getArrPath())) {
      String path = mSelectedVideoList.get(0).getArrPath();
      chose_video = false;
      mSelectedPathList.clear();
      mSelectedIdList.clear();
      mSelectedVideoList.clear();
      deleteItemByPath(path);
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
   * 根据时长转换成具体的格式
   *
   * @param time 单位ms
   * @return 格式化后的时长，不足1秒时返回null
   */
  private String getVideoDurationStr(long time) {
    long t = time;
    String s = "";
    if (t < 1000) {
      return null;
    }
    if (t >= 1000 && t < 60000) {
      t = t / 1000;
      if (t < 10) {
        s = "00:" + "0" + t;
      } else {
        s = "00:" + t;
      }
      return s;
    }
    if (t >= 60000 && t < 3600000) {
      if (t / 60000 < 10) {
        s = "0" + (t / 60000) + ":";
        t = t % 60000;
        if (t / 1000 < 10) {
          s += "0" + (t / 1000);
        } else {
          s += t / 1000;
        }
      } else {
        s = t / 60000 + ":";
        t = t % 60000;
        if (t / 1000 < 10) {
          s += "0" + (t / 1000);
        } else {
          s += t / 1000;
        }
      }
      return s;
    }
    if (t >= 3600000 && t < 216000000) {
      if (t / 3600000 < 10) {
        s = "0" + t / 3600000 + ":";
        t = t % 3600000;
        if (t / 60000 < 10) {
          s += "0" + t / 60000 + ":";
          t = t % 60000;
          if (t / 1000 < 10) {
            s += "0" + (t / 1000);
          } else {
            s += t / 1000;
          }
        } else {
          s += t / 60000 + ":";
          t = t % 60000;
          if (t / 1000 < 10) {
            s += "0" + (t / 1000);
          } else {
            s += t / 1000;
          }
        }
      } else {
        s = t / 3600000 + ":";
        t = t % 3600000;
        if (t / 60000 < 10) {
          s += "0" + t / 60000 + ":";
          t = t % 60000;
          if (t / 1000 < 10) {
            s += "0" + (t / 1000);
          } else {
            s += t / 1000;
          }
        } else {
          s += t / 60000 + ":";
          t = t % 60000;
          if (t / 1000 < 10) {
            s += "0" + (t / 1000);
          } else {
            s += t / 1000;
          }
        }
      }
      return s;
    }
    return "60h+";
  }

  /**
   * Any exception counts as missing; for example a null path makes new File throw
   * NullPointerException, so the result is false.
   */
  private boolean fileIsExists(String path) {
    File f = null;
    try {
      f = new File(path);
      if (!f.exists()) {
        return false;
      }
    } catch (Exception e) {
      return false;
    }
    return true;
  }

  /**
   * Removes only the first grid item with that exact path.
   */
  private void deleteItemByPath(String path) {
    for (int i = 0; i < gridImageItemList.size(); i++) {
      if (gridImageItemList.get(i).getArrPath().equals(path)) {
        gridImageItemList.remove(i);
        break;
      }
    }
  }

  /**
   * Both receivers registered here are unregistered in onDestroy. The preview broadcast reuses the
   * normal done flows.
   */
  private void registerReceiver() {
    mBroadcasetReceiver = new BroadcastReceiver() {
      @Override
      public void onReceive(Context context, Intent intent) {
        if (ACTION_VIDEO_PREVIEW_SEND.equals(intent.getAction())) {
          if (chose_video) {
            doneVideoLogic();
          } else {
            doneLogic();
          }
        }
      }
    };
    registerReceiver(mBroadcasetReceiver,
        new IntentFilter(GalleryActivity.ACTION_VIDEO_PREVIEW_SEND));
    registerReceiver(finishRecorderReceiver, new IntentFilter("FINISH_RECORDER_ACTION"));
  }

  /**
   * Grid adapter. When mIsShowCamera is set, position 0 is the camera cell, so the count is one
   * more than the list and every other position maps to list index p - 1.
   */
  public class ImageAdapter extends BaseAdapter {

    private LayoutInflater mInflater = (LayoutInflater) GalleryActivity.this
        .getSystemService(GalleryActivity.this.LAYOUT_INFLATER_SERVICE);

    @Override
    public final int getCount() {
      if (mIsShowCamera) {
        return gridImageItemList.size() + 1;
      }
      return gridImageItemList.size();
    }

    @Override
    public final GalleryItem getItem(int position) {
      if (mIsShowCamera) {
        if (position == 0) {
          return null;
        }
        position = position - 1;
      }
      return gridImageItemList.get(position);
    }

    @Override
    public final long getItemId(int id) {

      return id;
    }

    @Override
    public final View getView(final int position, View convertView, ViewGroup parent) {
      ViewHolder holder = null;
      View view = null;
      if (convertView == null) {
        holder = new ViewHolder();
        view = mInflater.inflate(R.layout.v5_7_gallery_item, null);
        holder.imageview = (ImageView) view.findViewById(R.id.thumbImage);
        holder.checkbox = (ImageView) view.findViewById(R.id.itemCheckBox);
        holder.shadowView = (ImageView) view.findViewById(R.id.shadowImage);
        holder.cameraBtn = (ImageView) view.findViewById(R.id.gallery_camera_btn);
        holder.videoImageViewBottomMaskLayout = (RelativeLayout) view
            .findViewById(R.id.thumb_image_video_bottom_mask);
        holder.videoImageViewMask = (ImageView) view.findViewById(R.id.thumb_image_video_mask);
        holder.videoImageViewDuration = (TextView) view.findViewById(R.id.thumb_image_video_duration);
        view.setTag(holder);
      } else {
        view = convertView;
        holder = (ViewHolder) view.getTag();
        if (holder.imageview.getId() != position) {
          Methods.logOnPublisherFile("getview   getId()=" + holder.imageview.getId() + ", position=" + position);
          holder.imageview.setImageBitmap(null);
        }
      }

      holder.videoImageViewBottomMaskLayout.setVisibility(View.GONE);

      AbsListView.LayoutParams viewLayoutParams = (AbsListView.LayoutParams) view
          .getLayoutParams();
      if (viewLayoutParams != null) {
        viewLayoutParams.width = itemLength;
        viewLayoutParams.height = itemLength;
        view.setLayoutParams(viewLayoutParams);
      }

      FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) holder.imageview
          .getLayoutParams();
      layoutParams.width = itemLength;
      layoutParams.height = itemLength;
      holder.imageview.setLayoutParams(layoutParams);
      //适配video
      if(mGalleryFilterMode == GALLERY_FILTER_MODE_ALL){
        holder.cameraBtn.setImageResource(R.drawable.gallery_to_camera_and_video_btn_selector);
      }
      if(mGalleryFilterMode == GALLERY_FILTER_MODE_PHOTO){
        holder.cameraBtn.setImageResource(R.drawable.gallery_to_camera_btn_selector);
      }

      // In the only case not caught by the first test, mIsShowCamera is set and position is 0, so
      // this branch always shows the camera button and returns.
      if (!mIsShowCamera || position != 0) {
        holder.cameraBtn.setVisibility(View.GONE);
      } else {//显示拍照
        if (position == 0) {
          holder.cameraBtn.setVisibility(View.VISIBLE);
          return view;
        } else {
          holder.cameraBtn.setVisibility(View.GONE);
        }
      }

      final ViewHolder finalHolder = holder;
      holder.checkbox.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View arg0) {
          Log.d(TAG + "_Publisher", "checkbox onclick");

          // The click listener captures the adapter position and subtracts the camera offset, so
          // onImageItemSelected receives a gridImageItemList index.
          int index = position;

          if (mIsShowCamera) {
            index--;
          }

          onImageItemSelected(finalHolder, index);
        }
      });

      // Records the bound position on both views. The recycle check above and the error marker
      // (-1) in onImageItemSelected both rely on these ids.
      holder.checkbox.setId(position);
      holder.imageview.setId(position);

      GalleryItem item = this.getItem(position);
      Log.d("gallery_getview", position + " " + item.getIsVideo() + " " + item.getDateTaken());
      // 如果是视频
      if (item.getIsVideo()) {
        // Videos shorter than one second get no duration text. Their checkmark follows the item's
        // own flag, because videos are not tracked in mPhotoInfoList.
        if (getVideoDurationStr(((VideoItem) item).getPlaytime()) != null) {
          holder.videoImageViewDuration.setText(getVideoDurationStr(((VideoItem) item).getPlaytime()));
        }
        if ((item.getArrPath() != null) && !item.getArrPath().isEmpty()) {
          try {
            mImageWorker.loadImage(item, holder.imageview,
                holder.videoImageViewBottomMaskLayout, false);
          } catch (OutOfMemoryError e) {
            e.printStackTrace();
            Methods.logThrowableOnFile(e);
            Methods.showToast(GalleryActivity.this.getString(R.string.publisher_read_failed_upload), false);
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
        if (item.isThumbnailsselection()) {
          holder.checkbox.setImageResource(R.drawable.publisher_checkbox_select);
          if (holder.shadowView.getVisibility() == View.GONE) {
            holder.shadowView.setVisibility(View.VISIBLE);
          }
        } else {
          holder.checkbox.setImageResource(R.drawable.publisher_checkbox_default_select);
          if (holder.shadowView.getVisibility() == View.VISIBLE) {
            holder.shadowView.setVisibility(View.GONE);
          }
        }
      } else {
        // 如果是图片
        if (item.getId() == -1) {
          int id = MultiImageManager
              .getThumbnailIdByPath(GalleryActivity.this, item.getArrPath());

          if (id == -1) {
            if (holder.imageview.getId() == position) {
              holder.checkbox.setId(-1);
              holder.imageview.setImageBitmap(null);
              Methods.logOnPublisherFile("getview   item.getId() == -1, path is " + item.getArrPath());
            }
            return view;
          }
          item.setId(id);
          imageAdapter.notifyDataSetChanged();
        }
        // Position of this photo in the selection, or -1. It drives the flag, the checkmark, the
        // shadow and the single-pick index, and the selected entry's album id is refreshed from
        // the grid item.
        int res = ImageUtil.getIndexInListById(String.valueOf(item.getId()), mPhotoInfoList);
        if (res >= 0) {
          item.setThumbnailsselection(true);
        } else {
          item.setThumbnailsselection(false);
        }

        if (res >= 0) {
          holder.checkbox.setImageResource(R.drawable.publisher_checkbox_select);
          if (holder.shadowView.getVisibility() == View.GONE) {
            holder.shadowView.setVisibility(View.VISIBLE);
          }
          if (mIsSinglePick) {
            singleSeledItemIndex = position;
          } else {
            if (res >= 0) {
              mPhotoInfoList.get(res).mPhotoAlbumId = item.getAlbumId();
            }
          }
        } else {
          holder.checkbox.setImageResource(R.drawable.publisher_checkbox_default_select);
          if (holder.shadowView.getVisibility() == View.VISIBLE) {
            holder.shadowView.setVisibility(View.GONE);
          }
        }

        try {
          if (res >= 0) {
            mPhotoInfoList.get(res).mPhotoAlbumId = item.getAlbumId();
            mImageWorker.loadImage(item, holder.imageview, holder.videoImageViewBottomMaskLayout,
                false);
          } else {
            mImageWorker.loadImage(item, holder.imageview, holder.videoImageViewBottomMaskLayout,
                true);
          }
        } catch (OutOfMemoryError e) {
          e.printStackTrace();
          Methods.logThrowableOnFile(e);
          Methods.showToast(GalleryActivity.this.getString(R.string.publisher_read_failed_upload), false);
          finish();
        } catch (Exception e) {
          e.printStackTrace();
          Methods.logThrowableOnFile(e);
          if (holder.imageview.getId() == position) {
            holder.checkbox.setId(-1);
            holder.imageview.setImageBitmap(null);
            Methods.logOnPublisherFile("refresh view reason: return from publisher1 and exception, item.getId() == -1, path is " + item.getArrPath());
          }
          Log.d("Gallery", "refresh view reason: return from publisher1 and exception");
        }
      }
      return view;
    }
  }

  private class ViewHolder {

    ImageView imageview;
    ImageView checkbox;
    ImageView shadowView;
    ImageView cameraBtn;
    RelativeLayout videoImageViewBottomMaskLayout;
    ImageView videoImageViewMask;
    TextView videoImageViewDuration;
  }

  private static class AlbumHolder {

    private TextView albumNameTV;           // 影集名称
    private TextView photoCountTV;          // 照片数量
    private View dividerView;               // 分割线
  }

  /**
   * Registered in onCreate for file-scheme media events. A finished scan redraws the grid. An
   * eject shows a toast only if external storage is no longer mounted.
   */
  private class MediaReceiver extends BroadcastReceiver {

    @Override
    public final void onReceive(Context context, Intent intent) {

      if (intent.getAction().equals(Intent.ACTION_MEDIA_SCANNER_FINISHED)) {
        // 刷新
        if (imageAdapter != null) {
          Log.d("Gallery", "refresh view reason: receive broadcast refresh");
          imageAdapter.notifyDataSetChanged();
        }

      } else if (intent.getAction().equals(Intent.ACTION_MEDIA_EJECT)) {
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
          Methods.showToast(R.string.gallery_sd_moved, true);
        }
      }
    }
  }

  /**
   * Handles taps on a cell body rather than its checkbox. The camera cell opens capture. Tapping a
   * video selects it and starts the import at once. Tapping a photo with nothing selected confirms
   * that single photo immediately; with photos already selected it toggles the photo like the
   * checkbox.
   */
  private class MyOnItemClickListener implements AdapterView.OnItemClickListener {

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
      //显示拍照入口时第一项是拍照
      if (mIsShowCamera) {
        if (position == 0) {//处理点击拍照的事件
          //拍照
          if (mIsFromLivePre) {
            Intent intent = new Intent();
            intent.putExtra("open_camera", true);
            intent.putExtras(mRequestBundle);
            setResult(RESULT_OK, intent);
            finish(false);
          } else {
            if (requestCode != 10015 && Methods
                .loadUserData(mContext)) {
              PublisherOpLog.logBtnClick("Ca");
            } else {
              OpLog.For("Zj").lp("Ba").submit();
            }
            Intent intent = new Intent(GalleryActivity.this, CameraActivity.class);
            // "show_video" is false for PHOTO mode and true for ALL mode. Video mode leaves it as
            // the bundle had it.
            mRequestBundle.putBoolean("show_thumb", false);
            if (mGalleryFilterMode == GALLERY_FILTER_MODE_PHOTO) {
              mRequestBundle.putBoolean("show_video", false);
            }
            if(mGalleryFilterMode == GALLERY_FILTER_MODE_ALL){
              mRequestBundle.putBoolean("show_video", true);
            }
            intent.putExtras(mRequestBundle);
            GalleryActivity.this.startActivityForResult(intent, requestCode);
            AnimationManager.overridePendingTransition(GalleryActivity.this, true,
                AnimationManager.ActivityAnimationType.PUBLISHER_SHOW);
          }
          return;
        } else {
          position = position - 1;
        }
      }

      final GalleryItem item = gridImageItemList.get(position);
      //已选择视频，只能继续选择视频，不能选图片
      if (chose_video) {
        if (item.getIsVideo()) {
          if (item.isThumbnailsselection()) {
            String itemId = String.valueOf(item.getId());
            item.setThumbnailsselection(false);
            chose_video = false;
            mSelectedPathList.clear();
            mSelectedIdList.clear();
            mSelectedVideoList.clear();
            if (imageAdapter != null) {
              imageAdapter.notifyDataSetChanged();
            }
            updateSelectCondition(mSelectedVideoList.size());
          } else {
            Methods.showToast("一次只能发布一条视频", false);
          }
        } else {
          Methods.showToast("照片和视频不能同时发布", false);
        }
        return;
      }

      if (item.getIsVideo()) {
        if (mPhotoInfoList.size() > 0) {
          Methods.showToast("照片和视频不能同时发布", false);
          return;
        }
        VideoItem videoItem = (VideoItem) item;
        if (checkVideoFile(videoItem)) {
          return;
        }
        String itemId = String.valueOf(item.getId());
        mSelectedIdList.clear();
        mSelectedPathList.clear();
        mSelectedVideoList.clear();
        mSelectedIdList.add(itemId);
        mSelectedPathList.add(item.getArrPath());
        mSelectedVideoList.add(videoItem);
        mIsVideoSinglePick = true;
        doneVideoLogic();
      } else {
        if (mPhotoInfoList.size() == 0) {
          ArrayList<PhotoInfoModel> photoModelList = new ArrayList<PhotoInfoModel>();
          final GalleryItem item1 = gridImageItemList.get(position);
          String itemId = String.valueOf(item1.getId());
          PhotoInfoModel photo = new PhotoInfoModel(itemId, item1.getArrPath());
          photo.mPhotoAlbumId = item1.getAlbumId();
          BitmapFactory.Options bo = new BitmapFactory.Options();
          bo.inJustDecodeBounds = true;
          BitmapFactory.decodeFile(item1.getArrPath(), bo);
          photo.mPhotoWidth = bo.outWidth;
          photo.mPhotoHeight = bo.outHeight;
          photoModelList.add(photo);
          isDoneClicked.set(true);
          OpLog.For("Ca").lp("Cc").submit();
          doneLogic(photoModelList);

          if (requestCode == 10015 && !Methods
              .loadUserData(GalleryActivity.this.mContext)) {
            OpLog.For("Zj").lp("Ba").submit();
          }
        } else {
          // Relies on the tag set in ImageAdapter.getView, so the selection code can update this
          // cell's checkbox and shadow directly.
          final ViewHolder holder = (ViewHolder) view.getTag();
          onImageItemSelected(holder, position);
        }
      }
    }
  }

  // 影集Adapter
  private class AlbumAdapter extends BaseAdapter {

    @Override
    public int getCount() {
      // One more than the album count to make room for the summary row. A null list gives 0.
      return mAlbumList == null ? 0 : mAlbumList.size() + 1;
    }

    @Override
    public Object getItem(int i) {
      return mAlbumList == null ? null : mAlbumList.get(i);
    }

    @Override
    public long getItemId(int i) {
      return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
      if (mAlbumList == null) {
        return null;
      }
      AlbumHolder holder;
      if (view == null) {
        view = View.inflate(GalleryActivity.this, R.layout.gallery_album_item, null);
        holder = new AlbumHolder();
        holder.albumNameTV = (TextView) view.findViewById(R.id.album_name_tv);
        holder.photoCountTV = (TextView) view.findViewById(R.id.photo_count_tv);
        holder.dividerView = view.findViewById(R.id.album_list_divider);
        view.setTag(holder);
      } else {
        holder = (AlbumHolder) view.getTag();
      }
      final AlbumItem item;
      if (position == 0) {
        item = null;
        if (mGalleryFilterMode == GALLERY_FILTER_MODE_ALL) {
          holder.albumNameTV.setText("全部");
        } else if (mGalleryFilterMode == GALLERY_FILTER_MODE_PHOTO) {
          holder.albumNameTV.setText("全部图片");
        }
        int picCount = 0;
        for (AlbumItem i : mAlbumList) {
          picCount += i.imageNum;
        }
        holder.photoCountTV.setText(picCount + "");
      } else {
        if (mGalleryFilterMode == GALLERY_FILTER_MODE_ALL && mVideoCount != 0) {
          if (position == 1) {
            holder.albumNameTV.setText("video");
            item = null;
            holder.photoCountTV.setText(mVideoCount + "");
          } else {
            item = mAlbumList.get(position - 1);
            holder.albumNameTV.setText(item.albumName);
            holder.photoCountTV.setText(item.imageNum + "");
          }
        } else {
          item = mAlbumList.get(position - 1);
          holder.albumNameTV.setText(item.albumName);
          holder.photoCountTV.setText(item.imageNum + "");
        }
      }

      // The last row hides its divider.
      if (position == getCount() - 1) {
        holder.dividerView.setVisibility(View.INVISIBLE);
      } else {
        holder.dividerView.setVisibility(View.VISIBLE);
      }

      // Row 0 selects every album id, but only if the current selection has at most one entry. The
      // video row selects ["-1"] in video mode unless already selected. An album row selects that
      // album unless it is already the sole selection. Each change is saved to preferences and the
      // title, then the popup closes.
      view.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          // 更新ui
          // 更新影集选中缓存

          ArrayList<String> albumIds = new ArrayList<String>();
          if (position == 0) {
            if (mSelectAlbumIdList == null || mSelectAlbumIdList.size() <= 1) {
              albumIds.addAll(mAlbumIdList);
              updateGalleryItems(albumIds, mGalleryFilterMode);
              mSelectAlbumIdList = albumIds;
              Methods
                  .putStringArrayPref(GalleryActivity.this, "selected_album_id", albumIds,
                      true);
              if (mGalleryFilterMode == GALLERY_FILTER_MODE_ALL) {
                setTitle("全部");
                SharedPrefHelper.singlePutStr(SELECTED_ALBUM_NAME, "全部");
              } else if (mGalleryFilterMode == GALLERY_FILTER_MODE_PHOTO) {
                setTitle("全部图片");
                SharedPrefHelper.singlePutStr(SELECTED_ALBUM_NAME, "全部图片");
              }
            } else {
              SharedPrefHelper.singlePutStr(SELECTED_ALBUM_NAME, "全部图片");
            }
          } else {
            if (mGalleryFilterMode == GALLERY_FILTER_MODE_ALL && mVideoCount != 0) {
              if (position == 1) {//如果点击了视频影集，处理逻辑
                if (mSelectAlbumIdList == null || mSelectAlbumIdList.size() != 1 ||
                    !mSelectAlbumIdList.get(0).equals("-1")) {
                  albumIds.add("-1");
                  updateGalleryItems(albumIds, GALLERY_FLITER_MODE_VIDEO);
                  mSelectAlbumIdList = albumIds;
                  Methods.putStringArrayPref(GalleryActivity.this, "selected_album_id",
                      albumIds, true);
                  setTitle("video");
                  SharedPrefHelper.singlePutStr(SELECTED_ALBUM_NAME, "video");
                }
              } else {//如果点击了非视频影集，处理
                if (item != null) {
                  if (mSelectAlbumIdList == null || mSelectAlbumIdList.size() != 1
                      || !TextUtils.equals(item.albumId, mSelectAlbumIdList.get(0))) {
                    albumIds.add(item.albumId);
                    updateGalleryItems(albumIds, mGalleryFilterMode);
                    mSelectAlbumIdList = albumIds;
                    Methods.putStringArrayPref(GalleryActivity.this, "selected_album_id",
                        albumIds, true);
                    setTitle(item.albumName);
                    SharedPrefHelper.singlePutStr(SELECTED_ALBUM_NAME, item.albumName);
                  }
                }
              }
            } else {
              if (item != null) {
                if (mSelectAlbumIdList == null || mSelectAlbumIdList.size() != 1
                    || !TextUtils.equals(item.albumId, mSelectAlbumIdList.get(0))) {
                  albumIds.add(item.albumId);
                  updateGalleryItems(albumIds, mGalleryFilterMode);
                  mSelectAlbumIdList = albumIds;
                  Methods.putStringArrayPref(GalleryActivity.this, "selected_album_id",
                      albumIds, true);
                  setTitle(item.albumName);
                  SharedPrefHelper.singlePutStr(SELECTED_ALBUM_NAME, item.albumName);
                }
              }
            }
          }
          dismissAlbumWindow();
          if (mGalleryFilterMode == GALLERY_FILTER_MODE_ALL
              || mGalleryFilterMode == GALLERY_FILTER_MODE_PHOTO) {
            titleView.setCompoundDrawablesWithIntrinsicBounds(null, null,
                getResources().getDrawable(R.drawable.icon_down_arrow), null);
          } else {
            titleView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            titleView.setOnClickListener(null);
          }
        }
      });

      return view;
    }
  }

  /**
   * Handles the chat-background choice shown by done for uploadFrom 20. Row 0 applies the
   * background to this conversation only and row 1 to all conversations. The photos are returned
   * as RESULT_OK with the launch values, and the screen finishes.
   */
  private class SelectBackgroundItemListener implements AdapterView.OnItemClickListener {

    public ArrayList<PhotoInfoModel> photoInfoList;

    public void setPhotoList(ArrayList<PhotoInfoModel> photoList) {
      photoInfoList = photoList;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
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
      }
      isDoneClicked.set(false);
      GalleryActivity.this.setResult(RESULT_OK, intent);
      AnimationManager.overridePendingTransition(GalleryActivity.this, true,
          AnimationManager.ActivityAnimationType.RENREN_DEFAULT_BACK);
      finish();
    }
  }

}
