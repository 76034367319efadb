/*
 * Hosts a screen for picking a video cover frame, adding stickers to it, and producing the cover
 * image. In onViewCreated, initView wires the sticker list to the sticker layer. adjustUI then
 * sizes the preview and the sticker layer to the source aspect ratio. init creates the playback
 * manager on the recorded video and audio and hands it to a VideoCoverSelectManager, which fills
 * the frame strip. Tapping the title bar's done view logs an event; if the sticker layer yields a
 * string, it is checked with a network call before generating. Generation reports back through the
 * CoverGenerateListener callbacks start, onProgress and end, each posted to the UI thread, and a
 * successful end returns the cover path with REQUEST_CODE_CHOOSE_COVER.
 */
package com.obvadex.renren.android.video.edit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.shortvideo.ui.components.HorizontalListView;
import com.obvadex.renren.android.statisticsLog.OpLog;
import com.obvadex.renren.android.ui.base.BaseActivity;
import com.obvadex.renren.android.ui.base.fragment.BaseFragment;
import com.obvadex.renren.android.ui.newui.TitleBarUtils;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.android.video.edit.coversticker.CoverStickerLayer;
import com.obvadex.renren.android.video.edit.coversticker.CoverStickerListAdapter;
import com.obvadex.renren.android.video.edit.view.CoverSelectView;
import com.obvadex.renren.android.video.edit.view.MergeVideoWaitDialog;
import com.obvadex.renren.android.video.editvideoplayer.CoverGenerateListener;
import com.obvadex.renren.android.video.editvideoplayer.GPUImageView;
import com.obvadex.renren.android.video.editvideoplayer.ShortVideoPlayManagerForMerge;
import com.obvadex.renren.android.video.entity.ShortVideoEditSaveInfo;
import com.obvadex.renren.android.video.utils.FileUtils;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponseWrapper;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class VideoCoverEditFragment extends BaseFragment implements CoverGenerateListener {
    private ImageView leftTextView;
    private Activity mActivity;
    private LayoutInflater mInflater;
    private View mContainerView;
    private CoverSelectView mCoverSelectView;
    /**
     * Request code attached to the result delivered in end, so the receiving screen can tell this
     * cover result apart from others.
     */
    public static final int REQUEST_CODE_CHOOSE_COVER = 6481;
    private GPUImageView mGPUImageView;
    private ShortVideoPlayManagerForMerge mShortVideoPlayManager;
    private VideoCoverSelectManager mVideoCoverSelectManager;
    private HorizontalListView mStickerListView;
    /**
     * Created with the fragment, so it already exists when init runs; VideoCoverSelectManager
     * submits its two long-running thumbnail tasks here, and onDestroy shuts it down.
     */
    private ExecutorService pool = Executors.newFixedThreadPool(3);
    private CoverStickerListAdapter mCoverStickerAdapter;
    private CoverStickerLayer mCoverStickerLayer;
    private MergeVideoWaitDialog mGifSaveWaitDialog;

    /**
     * The bundle is handed through unchanged, and requestCode identifies the result this screen
     * later returns.
     */
    public static void show(Context context, Bundle bundle, int requestCode) {
        NoHardwareAcceleratedActivity.showForResult(context, VideoCoverEditFragment.class, bundle, requestCode);
    }

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mInflater = inflater;
        mActivity = getActivity();
        // attachToRoot is false because the layout is added to the ScrollView below rather than to
        // container.
        mContainerView = inflater.inflate(R.layout.video_cover_edit_layout, container, false);
        mActivity.getWindow().setBackgroundDrawable(null);
        mGifSaveWaitDialog = MergeVideoWaitDialog.createDefault(getActivity());
        // The ScrollView, not the inflated layout, becomes the fragment's root view, so the
        // content can scroll when it is taller than the screen.
        ScrollView scrollView = new ScrollView(getActivity());
        scrollView.addView(mContainerView);
        scrollView.setFillViewport(true);//当内部View高度不够时候，把自己铺满屏幕（不加这个属性时候，当内部高度不够时候，自己过小）
        return scrollView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        titleBar.setBackgroundColor(RenrenApplication.getContext().getResources().getColor(R.color.black));
        // Order matters: adjustUI and init both use mGPUImageView and mCoverStickerLayer, which
        // initView looks up, so initView must run first.
        initView();
        adjustUI();
        init();
    }

    @Override
    public View getMiddleView(Context context, ViewGroup container) {
        TextView middleView = TitleBarUtils.getTitleView(context);
        middleView.setText(getResources().getString(R.string.video_edit_cover));
        middleView.setTextColor(getResources().getColor(R.color.white));
        middleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        return middleView;
    }

    @Override
    public View getLeftView(Context context, ViewGroup container) {
        // The back view is built and given its click listener only once and then reused, but
        // registerTitleBarView still runs on every call.
        if(leftTextView == null) {
            leftTextView = TitleBarUtils.getLeftBackView(context);
            leftTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Leaves the screen without generating, so no cover result is set on this
                    // path.
                    VideoCoverEditFragment.this.getActivity().popFragment();
                }
            });
        }
        registerTitleBarView(leftTextView,R.drawable.close_btn_white,R.drawable.common_btn_back_selector);
        return leftTextView;
    }

    @Override
    public View getRightView(Context context, ViewGroup container) {
        // The done view; its click runs generateOnClick, which leads to checkAndGenerate.
        TextView textView = TitleBarUtils.getRightTextView(context,getResources().getString(R.string.video_create_poi_done));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        textView.setOnClickListener(generateOnClick);
        return textView;
    }

    View.OnClickListener generateOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            OpLog.For("Ca").lp("Ij").rp("Ab").submit();
            checkAndGenerate();
        }

    };

    @Override
    public void onStop() {
        super.onStop();
        // Playback pauses while the screen is stopped and is resumed in onResume; both are skipped
        // when no manager exists.
        if (mShortVideoPlayManager != null) {
            mShortVideoPlayManager.pauseVideo();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mShortVideoPlayManager != null) {
            mShortVideoPlayManager.resumeVideo();
        }
    }

    /**
     * Returns null once the pool has been shut down in onDestroy, so callers must null-check
     * before submitting; VideoCoverSelectManager.init then skips thumbnail loading entirely.
     */
    public ExecutorService getPool() {
        return pool != null && !pool.isShutdown() ? pool : null;
    }


    public void adjustUI() {
        // Worked example: at density 2 the title bar is 100 px and the bottom area 340 px, so on a
        // 1800 px content height and 1080 px width, videoHeight starts at 1360.
        int titleBarHeight = Methods.computePixelsWithDensity(50);
        int bottomViewHeight = Methods.computePixelsWithDensity(170);
        int videoHeight = Variables.contentHeightForPortrait - titleBarHeight - bottomViewHeight;
        int videoWidth = Variables.screenWidthForPortrait;

        // Width is derived as height times resolution: with 0.5625, width is 1360 * 0.5625 = 765,
        // which fits, so dif is 0, both vertical margins stay 0, and the side margins are (1080 -
        // 765) / 2 = 157.
        double resolution = ShortVideoEditSaveInfo.getInstance().sourceVideoResolution;
        videoWidth = (int) (videoHeight * resolution);
        // 可能屏幕显示不下
        if (videoWidth > Variables.screenWidthForPortrait) {
            videoWidth = Variables.screenWidthForPortrait;
            videoHeight = (int)(videoWidth / resolution);
        }
        int dif = Variables.contentHeightForPortrait - titleBarHeight - bottomViewHeight - videoHeight;// 计算上下两个空白大小
        int extraMarginTop = 0;
        int bottomMargin = 0;
        if (dif > 0) {// 当且仅当有多余时候，多余部分放在视频上下两侧
            extraMarginTop = dif >> 1;// 除2
            // The bottom margin also covers bottomViewHeight, which keeps the preview above the
            // bottom edit area; it is only set when there is spare height.
            bottomMargin = extraMarginTop + bottomViewHeight;
        }

        int extraMarginLeft = Variables.screenWidthForPortrait - videoWidth;// 计算左右两侧空白大小
        extraMarginLeft = extraMarginLeft >> 1;// 平分两侧

        // The cast requires the preview's parent to be a FrameLayout; the sticker layer gets the
        // same params instance, so it covers exactly the video area.
        FrameLayout.LayoutParams mGPULayoutParams = (FrameLayout.LayoutParams) mGPUImageView.getLayoutParams();
        mGPULayoutParams.height = videoHeight;
        mGPULayoutParams.width = videoWidth;
        mGPULayoutParams.topMargin = extraMarginTop;
        mGPULayoutParams.bottomMargin = bottomMargin;
        mGPULayoutParams.leftMargin = extraMarginLeft;
        mGPULayoutParams.rightMargin = extraMarginLeft;
        mGPUImageView.setLayoutParams(mGPULayoutParams);
        mCoverStickerLayer.setLayoutParams(mGPULayoutParams);
    }

    public void initView() {
        mCoverSelectView = (CoverSelectView) mContainerView.findViewById(R.id.cover_select_view);
        mGPUImageView = (GPUImageView) mContainerView.findViewById(R.id.edit_cover_surface_view);

        // The list is created in code and appended to bottom_edit_view; its params, generated by
        // the parent on addView, are then set to match width and wrap height.
        mStickerListView = new HorizontalListView(getActivity(), null, 0);
        ((LinearLayout) mContainerView.findViewById(R.id.bottom_edit_view)).addView(mStickerListView);
        ViewGroup.LayoutParams listViewLayoutParams = mStickerListView.getLayoutParams();
        listViewLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        listViewLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        mStickerListView.setLayoutParams(listViewLayoutParams);
        mCoverStickerAdapter = new CoverStickerListAdapter();
        // The adapter also acts as the item click listener and is given the sticker layer found
        // below.
        mStickerListView.setAdapter(mCoverStickerAdapter);
        mStickerListView.setOnItemClickListener(mCoverStickerAdapter);

        mCoverStickerLayer = (CoverStickerLayer)mContainerView.findViewById(R.id.video_cover_sticker_layer);
        mCoverStickerAdapter.setCoverStickerLayer(mCoverStickerLayer);

        // Tapping the content outside other clickable views hides the sticker control box.
        mContainerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCoverStickerLayer.hideControlBox();
            }
        });
    }

    public void init() {
        // Points the merge player at the recorder's saved video and audio files; fromMerge is
        // passed along as true.
        Bundle bundle = new Bundle();
        bundle.putString("videoPath", FileUtils.getRecorderVideoSavePath());
        bundle.putString("audioPath", FileUtils.getRecorderAudioSavePath());
        bundle.putBoolean("fromMerge", true);

        mShortVideoPlayManager = new ShortVideoPlayManagerForMerge(mActivity, mGPUImageView, bundle);
        mShortVideoPlayManager.init();
        // Must follow the play manager's init, because the constructor immediately starts
        // thumbnail tasks on this fragment's pool and registers a seek handler that drives the
        // player.
        mVideoCoverSelectManager = new VideoCoverSelectManager(mActivity, (ViewGroup) mContainerView, mShortVideoPlayManager, this);
    }

    private void checkAndGenerate() {
        // getInfoStr(1) is the sticker string that gets checked; when it is empty there is nothing
        // to check, so the cover is generated at once with no network call.
        String out = mCoverStickerLayer.getInfoStr(1);
        if (TextUtils.isEmpty(out)) {
            generate();
            return;
        }
        showProgressBar();
        // A response whose result is 1 lets generation proceed, posted to the UI thread. Any other
        // result shows a toast with the raw response. A failure only hides the progress bar, so
        // the user stays on this screen.
        ServiceProvider.tieTuWordsCheck(out, new INetResponseWrapper() {
            @Override
            public void onSuccess(INetRequest iNetRequest, JsonObject jsonObject) {
                dismissProgressBar();
                if (jsonObject.getNum("result") == 1) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            generate();
                        }
                    });
                } else {
                    Methods.showToast("Unkown Result: " + jsonObject.toString(), false);
                }
            }

            @Override
            public void onFailed(INetRequest iNetRequest, JsonValue jsonValue) {
                dismissProgressBar();
            }
        }, false);
    }

    private void generate() {
        // The control box is hidden before the sticker layer is passed on as the mixer for the
        // cover.
        mCoverStickerLayer.hideControlBox();
        mVideoCoverSelectManager.generate(mCoverStickerLayer);
    }

    @Override
    public void start() {
        // start only shows the wait dialog if it is not already visible.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mGifSaveWaitDialog != null && !mGifSaveWaitDialog.isShowing()) {
                    mGifSaveWaitDialog.setProgressInfo("生成中");
                    mGifSaveWaitDialog.show();
                }
            }
        });
    }

    @Override
    public void onProgress(final int progress) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Shows the dialog here too in case start's post has not shown it yet, then
                // updates the progress value.
                if (mGifSaveWaitDialog != null) {
                    if (!mGifSaveWaitDialog.isShowing()) {
                        mGifSaveWaitDialog.show();
                    }
                    mGifSaveWaitDialog.setProgressInfo("生成中");
                    mGifSaveWaitDialog.setProgress(progress);
                }
            }
        });
    }

    @Override
    public void end(final boolean isSuccess) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The dialog is dismissed on success and on failure alike; on failure the screen
                // stays open and no result is set.
                if (mGifSaveWaitDialog != null) {
                    mGifSaveWaitDialog.dismiss();
                }
                if (!isSuccess) {
                    return;
                }
                // On success, the sticker string becomes the shared title, and the thumbPath
                // already recorded in ShortVideoEditSaveInfo is returned as
                // short_video_cover_path.
                ShortVideoEditSaveInfo.getInstance().title = mCoverStickerLayer.getInfoStr(1);
                String coverPath = ShortVideoEditSaveInfo.getInstance().thumbPath;

                Intent intent = new Intent();
                intent.putExtra("short_video_cover_path", coverPath);
                if (mActivity instanceof BaseActivity) {
                    ((BaseActivity) mActivity).popFragment(REQUEST_CODE_CHOOSE_COVER, Activity.RESULT_OK, intent);
                }
                ShortVideoEditSaveInfo.getInstance().afreshSelectCover = true;
                OpLog.For("Ca").lp("Ij").ex(mCoverStickerLayer.getInfoStr(2)).submit();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // shutdownNow interrupts both thumbnail workers, whose loops check for interruption and
        // stop; after this, getPool returns null.
        if (mShortVideoPlayManager != null) {
            mShortVideoPlayManager.stopPlay();
        }
        if (pool != null && !pool.isShutdown()) {
            pool.shutdownNow();
        }
    }
}
