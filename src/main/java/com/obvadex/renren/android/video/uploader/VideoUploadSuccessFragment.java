/*
 * Shows the screen that follows publishing a short video. It sizes and fills a cover preview,
 * starts the upload chain, reports progress in a wait dialog, and then offers sharing or a return
 * to the news feed. onCreateView creates the wait dialog before initViews and initData, which wire
 * the clicks, lay out the preview from ShortVideoEditSaveInfo and post
 * ShortVideoNewUploaderChain.startRunning. updateUI, onSuccess and onError each post their work to
 * the UI thread, so they can be called from other threads. onSuccess stores the uploaded item's
 * key, title and cover, and the share URL and share bundle are built from them.
 */
package com.obvadex.renren.android.video.uploader;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.desktop.NewDesktopActivity;
import com.obvadex.renren.android.live.view.LiveRoomDialogHelper;
import com.obvadex.renren.android.ui.GifView;
import com.obvadex.renren.android.ui.RenrenConceptDialog;
import com.obvadex.renren.android.ui.base.fragment.BaseFragment;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.android.utils.gif.Gif;
import com.obvadex.renren.android.video.VideoUploadItem;
import com.obvadex.renren.android.video.edit.NoHardwareAcceleratedActivity;
import com.obvadex.renren.android.video.edit.view.MergeVideoWaitDialog;
import com.obvadex.renren.android.video.entity.ShortVideoEditSaveInfo;
import com.obvadex.renren.android.wxapi.WXEntryActivity;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class VideoUploadSuccessFragment extends BaseFragment implements View.OnClickListener {
    private static final String TAG = "VideoUploadSuccessFragment";
    /**
     * Base of the share link; combineShareUrl appends the object key and the current user id as
     * query parameters.
     */
    private static final String SHORT_VIDEO_SHARE_URL = "http://activity.app.example/outshare/shortvedioh5?";
    public LinearLayout mThirdShareLayout;
    public ImageView mVideoJpgThumb;
    protected GifView mGifThumbView;
    private ViewGroup containerView;
    /**
     * shareUrl, title and coverUrl stay null until onSuccess fills them, and thirdShare reads
     * whatever they hold at click time.
     */
    private String shareUrl = null;
    private String title = null;
    private String coverUrl = null;
    /**
     * Set in onSuccess from the uploaded item and read only to build shareUrl.
     */
    private String objectKey;
    private MergeVideoWaitDialog mUploadVideoWaitDialog;
    private FrameLayout mThumbnailLayout;
    private Button mDoneBtn;
    /**
     * Heights in pixels of the title area and the bottom panel, computed in adjustUI from fixed dp
     * values.
     */
    private int topHeight;
    private int bottomHeight;

    public static void show(Context context, Bundle bundle) {
        NoHardwareAcceleratedActivity.show(context, VideoUploadSuccessFragment.class, bundle);
    }

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Cleared before the view is built; onResume also hides the title bar each time the
        // fragment resumes.
        titleBarEnable = false;
        containerView = (ViewGroup) inflater.inflate(R.layout.video_publish_done_share_layout, container, false);
        // Created before initData so that updateUI, onSuccess and onError find a dialog to show or
        // dismiss.
        mUploadVideoWaitDialog = MergeVideoWaitDialog.createDefault(getActivity());
        initViews();
        initData();
        return containerView;
    }

    public void initViews() {
        final View doneBtn = containerView.findViewById(R.id.video_done_btn);
        doneBtn.setOnClickListener(this);
    }

    public void initData() {
        mThumbnailLayout = (FrameLayout) containerView.findViewById(R.id.video_thumbnail_layout);
        mVideoJpgThumb = (ImageView) containerView.findViewById(R.id.video_cover_jpg);
        mGifThumbView = (GifView) containerView.findViewById(R.id.video_cover_gif);
        mThirdShareLayout = (LinearLayout) containerView.findViewById(R.id.third_account_share_layout);
        mDoneBtn = (Button) containerView.findViewById(R.id.video_done_btn);
        containerView.findViewById(R.id.video_publish_done_wx_icon).setOnClickListener(this);
        containerView.findViewById(R.id.video_publish_done_pyq_icon).setOnClickListener(this);
        containerView.findViewById(R.id.video_publish_done_qq_icon).setOnClickListener(this);
        containerView.findViewById(R.id.video_publish_done_wb_icon).setOnClickListener(this);
        containerView.findViewById(R.id.video_publish_done_qk_icon).setOnClickListener(this);
        // adjustUI and setCover use the views looked up above, so they must run after those
        // lookups.
        adjustUI();
        setCover();

        // Starting the chain is posted on the container view with a 20 ms delay, so it runs after
        // onCreateView has returned the view.
        containerView.postDelayed(new Runnable() {

            @Override
            public void run() {
                ShortVideoNewUploaderChain.getInstance().startRunning();
            }
        }, 20);
    }

    /**
     * 自适应UI
     */
    public void adjustUI() {
        // Worked example: if these come to 150 and 840 pixels, with a content height of 1800 and a
        // screen width of 1080, then 810 pixels are left for the preview.
        topHeight = Methods.computePixelsWithDensity(50);
        bottomHeight = Methods.computePixelsWithDensity(280);

        int forPortraitHeight = Variables.contentHeightForPortrait - topHeight - bottomHeight;

        int forPortraitWidth = Variables.screenWidthForPortrait;

        // ratio is used as width over height: the preview first takes the full free height, with a
        // width of that height times ratio.
        double ratio = ShortVideoEditSaveInfo.getInstance().sourceVideoResolution;
        int width = (int) (forPortraitHeight * ratio);
        int height = forPortraitHeight;
        int topmargin = topHeight;
        int bottommargin = bottomHeight;

        // If the preview is too wide for the screen, the width is clamped and the height derived
        // from it. With ratio 16/9, 810 × 1.777 = 1440 > 1080, giving width 1080 and height 607.
        // With ratio 0.5625, width 455 and height 810 stay.
        if (width > forPortraitWidth) {
            width = forPortraitWidth;
            height = (int) (forPortraitWidth / ratio);
        }

        // The leftover space is split evenly, since the shift right by one halves it. Half the
        // vertical leftover is added to each vertical margin, and half the horizontal leftover
        // becomes each side margin. For a height of 607, tb is (810-607)>>1 = 101; for a width of
        // 455, lr is (1080-455)>>1 = 312.
        int tb = (forPortraitHeight - height) >> 1;
        topmargin += tb;
        bottommargin += tb;
        int lr = (forPortraitWidth - width) >> 1;
        RelativeLayout.LayoutParams fl = (RelativeLayout.LayoutParams) mThumbnailLayout.getLayoutParams();
        fl.height = height;
        fl.width = width;
        fl.topMargin = topmargin;
        fl.bottomMargin = bottommargin;
        fl.leftMargin = lr;
        fl.rightMargin = lr;
        mThumbnailLayout.setLayoutParams(fl);

    }

    /**
     * The file extension picks the preview view, and the check is case-sensitive. A path that is
     * empty, or ends in neither .jpg nor .gif, changes neither view.
     */
    private void setCover() {

        String thumbFilePath = ShortVideoEditSaveInfo.getInstance().thumbPath;
        if (!TextUtils.isEmpty(thumbFilePath) && thumbFilePath.endsWith(".jpg")) {
            mGifThumbView.setVisibility(View.GONE);
            Bitmap bitmap = getLoacalBitmap(thumbFilePath);
            mVideoJpgThumb.setImageBitmap(bitmap);
        } else if (!TextUtils.isEmpty(thumbFilePath) && thumbFilePath.endsWith(".gif")) {
            Gif gif = new Gif(thumbFilePath);

            mVideoJpgThumb.setVisibility(View.GONE);
            mGifThumbView.setVisibility(View.VISIBLE);
            mGifThumbView.start(gif);
        }

    }

    /**
     * Returns null when the file is missing, and decodeStream also yields null for data it can't
     * decode, so the caller may set a null bitmap. The stream is closed in finally in both cases.
     */
    public static Bitmap getLoacalBitmap(String url) {
        Bitmap bitmap = null;
        FileInputStream fin = null;
        try {
            fin = new FileInputStream(url);
            //生成bitmap
            bitmap = BitmapFactory.decodeStream(fin);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            if (fin != null) {
                try {
                    fin.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return bitmap;
    }

    @Override
    public void onResume() {
        super.onResume();
        showTitleBar(false);
    }

    @Override
    public void onClick(final View view) {
        // Every click other than the done button goes to thirdShare, which ignores ids outside the
        // five share icons.
        if (view.getId() != R.id.video_done_btn) {
            thirdShare(view.getId());
        } else {
            gotoNewsFeed();
        }

    }

    public void thirdShare(int viewid) {
        Bundle data = new Bundle();
        // Only share_to differs between the five icons; the rest of the bundle is the same for
        // every target.
        data.putString("title", Variables.user_name + "分享了短视频" + title + ",要你好看哦~");
        data.putLong("onwerid", Variables.user_id);
        data.putString("type", "short_video_share");
        data.putString("img_url", coverUrl);
        data.putInt("share_type", 8);
        data.putString("share_url", shareUrl);
        data.putString("description", "最IN最炫酷的短视频惊喜来袭！");

        switch (viewid) {
            case R.id.video_publish_done_wx_icon:
                data.putString("share_to", "wx");
                break;
            case R.id.video_publish_done_pyq_icon:
                data.putString("share_to", "pyq");
                break;
            case R.id.video_publish_done_qq_icon:
                data.putString("share_to", "qq");
                break;
            case R.id.video_publish_done_wb_icon:
                data.putString("share_to", "wb_web");
                break;
            case R.id.video_publish_done_qk_icon:
                data.putString("share_to", "qz");
                break;
            // An unknown id returns before WXEntryActivity is started.
            default:
                return;
        }
        WXEntryActivity.show(getActivity(), data);

    }

    /**
     * Opens NewDesktopActivity with the feed extras below. FLAG_ACTIVITY_CLEAR_TOP means that, if
     * it is already in the task, the activities above it are closed.
     */
    public void gotoNewsFeed() {
        Bundle bundle = new Bundle();
        bundle.putInt("show_index", 0);
        bundle.putString("newsfeed_type", "102,103,104,107,110,502,601,1011,2003,2004,2009,8201," +
                "8030,8024,8025,8026,3905,8120,6002,2055,2056,2057,2058,2060,2061,3912,150,701,709,2063,2062,3912,708,1411");
        bundle.putBoolean("isRefresh", true);
        bundle.putInt("extra_show_tab_type_top", 1);
        Intent intent = new Intent(getActivity(), NewDesktopActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("autoLogin", false);
        intent.putExtra("extra_show_tab_type", 0);
        intent.putExtra("extra_sub_fragment_data", bundle);
        getActivity().startActivity(intent);

    }

    /**
     * progress goes unchanged to the wait dialog, which is shown on the first call and relabelled
     * on every call.
     */
    public void updateUI(final int progress) {

        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (mUploadVideoWaitDialog != null) {
                    if (!mUploadVideoWaitDialog.isShowing()) {
                        mUploadVideoWaitDialog.show();
                    }
                    mUploadVideoWaitDialog.setProgressInfo("发布中");
                    mUploadVideoWaitDialog.setProgress(progress);
                }
            }
        });

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    public void onSuccess(final VideoUploadItem itemNew) {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // These fields are stored before combineShareUrl runs, because it reads objectKey.
                objectKey = itemNew.objectKey;
                title = itemNew.title;
                coverUrl = itemNew.thumbUrl;
                combineShareUrl();
                mUploadVideoWaitDialog.dismiss();
                // The share targets are made visible here, once an upload has succeeded.
                mThirdShareLayout.setVisibility(View.VISIBLE);
                Methods.showToast("上传成功！", true);
                System.gc();
            }
        });
    }

    private void combineShareUrl() {
        shareUrl = SHORT_VIDEO_SHARE_URL + "ugcId=" + objectKey + "&userId=" + Variables.user_id;
    }

    public void onError(final VideoUploadItem itemNew) {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // getErrorInfo returns an empty string for codes it does not list, so this log
                // line can be blank.
                Methods.logInfo(TAG, getErrorInfo(itemNew));
                // Code 107 skips the retry dialog and pops this fragment instead. Every other code
                // dismisses the wait dialog and asks the user to retry or exit.
                if (itemNew.errorCode != 107) {
                    mUploadVideoWaitDialog.dismiss();

                    // An outside touch can't close this dialog, so the user must pick retry or
                    // exit, and its key events go to LiveRoomDialogHelper.keylistener.
                    RenrenConceptDialog dialog = new RenrenConceptDialog.Builder(getActivity())
                            .setMessage("上传出错，请重试~")
                            .setPositiveButton("确定", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Retry restarts the same chain singleton that initData
                                    // started.
                                    ShortVideoNewUploaderChain.getInstance().startRunning();
                                }
                            }).setNegativeButton("退出", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    gotoNewsFeed();
                                }
                            })
                            .setButtonNumber(257)
                            .setCanceledOnTouchOutside(false)
                            .create();
                    // 使用直播间对话框的按键监听
                    dialog.setOnKeyListener(LiveRoomDialogHelper.keylistener);
                    dialog.show();

                } else {
                    getActivity().popFragment();
                }
            }
        });
    }

    /**
     * Maps the listed upload-stage codes to messages; any other code, 107 included, yields an
     * empty string.
     */
    public String getErrorInfo(VideoUploadItem item) {
        String error = "";
        switch (item.errorCode) {
            case 5:
                error = "上传文件出错";
                break;
            case 100:
                error = "获取token出错";
                break;
            case 105:
                error = "上传封面出错";
                break;
            case 106:
                error = "上传参数出错";
                break;
            case 104:
                error = "获取objectId出错";
                break;
        }
        return error;
    }

    @Override
    public boolean controlSelfBackKey() {
        return true;
    }

}
