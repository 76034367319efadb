/*
 * Shows a chosen video with live filter previews and can export a filtered copy to return to the
 * caller. On start, the first frame is shown as a still, scaled and moved into the preview area
 * while the GL view starts looping the video, and the still is hidden once frames render. Picking
 * a filter in the list, or swiping the touch view, applies it to the preview and flashes its name;
 * tapping the selected filter again opens an intensity bar. Saving runs the native FFmpeg filter
 * on a background task, and on success returns the media bean with its path replaced.
 */
package com.obvadex.renren.android.lib.camera.activitys;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.obvadex.base.ObvaDexApplication;
import com.obvadex.base.utils.DimensionUtils;
import com.obvadex.base.utils.ListUtils;
import com.obvadex.base.utils.T;
import com.obvadex.renren.android.lib.base.activitys.BaseActivity;
import com.obvadex.renren.android.lib.base.adapters.BaseRecycleViewAdapter;
import com.obvadex.renren.android.lib.base.utils.BaseDimensionUtils;
import com.obvadex.renren.android.common.utils.StatusBarUtils;
import com.obvadex.renren.android.lib.base.views.CommonProgressDialog;
import com.obvadex.renren.android.lib.camera.R;
import com.obvadex.renren.android.lib.camera.adapters.ImageFilterListAdapter;
import com.obvadex.renren.android.lib.camera.beans.FilterInfoBean;
import com.obvadex.renren.android.lib.camera.beans.LocalMediaInfoBean;
import com.obvadex.renren.android.lib.camera.presenters.IVideoFilterView;
import com.obvadex.renren.android.lib.camera.presenters.VideoFilterPresenter;
import com.obvadex.renren.android.lib.camera.utils.ImageEditManager;
import com.obvadex.renren.android.lib.camera.views.CameraSweepView;
import com.obvadex.renren.android.lib.camera.views.CenterLayoutManager;
import com.obvadex.renren.android.lib.camera.views.FilterListItemDecoration;
import com.obvadex.renren.android.lib.camera.views.NumberSeekBar;

import org.wysaid.nativePort.CGEFFmpegNativeLibrary;
import org.wysaid.nativePort.CGENativeLibrary;
import org.wysaid.view.VideoPlayerGLSurfaceView;

public class VideoFilterActivity extends BaseActivity<VideoFilterPresenter> implements IVideoFilterView,
        BaseRecycleViewAdapter.OnItemClickListener<FilterInfoBean>, CameraSweepView.OnCameraSweepViewTouchListener,
        SeekBar.OnSeekBarChangeListener {

    @BindView(R.id.sv_video_filter_preview)
    VideoPlayerGLSurfaceView svVideoFilterPreview;
    @BindView(R.id.iv_video_filter_cancel)
    ImageView ivVideoFilterCancel;
    @BindView(R.id.iv_video_filter_save)
    ImageView ivVideoFilterSave;
    @BindView(R.id.ll_video_filter_filter_info)
    LinearLayout llVideoFilterFilterInfo;
    @BindView(R.id.tv_video_filter_filter_name)
    TextView tvVideoFilterFilterName;
    @BindView(R.id.tv_video_filter_filter_desc)
    TextView tvVideoFilterFilterDesc;
    @BindView(R.id.cl_video_filter_bottom_filter_list)
    ConstraintLayout clVideoFilterBottomFilterList;
    @BindView(R.id.rcv_video_filter_list)
    RecyclerView rcvVideoFilterList;
    @BindView(R.id.ns_video_filter_progress)
    NumberSeekBar nsbVideoFilterProgress;
    @BindView(R.id.iv_video_filter_progress_cancel)
    ImageView ivVideoFilterProgressCancel;
    @BindView(R.id.iv_video_filter_progress_save)
    ImageView ivVideoFilterProgressSave;
    @BindView(R.id.cl_video_filter_bottom_progress)
    ConstraintLayout clVideoFilterBottomProgress;
    @BindView(R.id.csv_video_filter_touch_view)
    CameraSweepView csvVideoFilterTouchView;
    @BindView(R.id.v_video_filter_bottom_space)
    View vVideoFilterBottomSpace;
    @BindView(R.id.iv_video_filter_space_animation)
    ImageView ivVideoFilterSpaceAnimation;
    @BindView(R.id.v_video_filter_space_animation)
    View vVideoFilterSpaceAnimation;

    //Filter
    private ImageFilterListAdapter mImageFilterListAdapter;
    private CenterLayoutManager mCenterLayoutManager;
    /**
     * The selected filter; its currentIntensity is what export uses, and it is changed in place by
     * the seek bar.
     */
    private FilterInfoBean mCheckFilterInfoBean;
    //Dialog
    private CommonProgressDialog mCommonProgressDialog;
    //View Animator
    private AnimatorSet mShowFilterInfoAnimatorSet;

    //获取到的视频信息
    private LocalMediaInfoBean mLocalMediaInfoBean;

    @Override
    protected VideoFilterPresenter createPresenter() {
        // Passes this activity twice, as context and as the view interface the presenter reports
        // to.
        return new VideoFilterPresenter(this, this, initTag());
    }

    @Override
    public void initToobarData() {
        super.initToobarData();
        // Lets the full-screen video draw under the status bar.
        StatusBarUtils.instance().setStatusBarTransparent(this);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // The bean is only read from the "VideoData" entry when a saved state exists; everything
        // below dereferences it without a null check, so it must be set by this point.
        if (savedInstanceState != null) {
            mLocalMediaInfoBean = savedInstanceState.getParcelable("VideoData");
        }
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        mmr.setDataSource(mLocalMediaInfoBean.path);
        // Grabs the sync frame nearest time zero as a still placeholder, shown while the player
        // starts.
        Bitmap bitmap = mmr.getFrameAtTime(0, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
        ivVideoFilterSpaceAnimation.setImageBitmap(bitmap);
        try { mmr.release(); } catch (java.io.IOException e) { e.printStackTrace(); }

        // Delayed by 100 ms, presumably so layout has run and screen sizes and the placeholder
        // view are settled before the placeholder animation is computed.
        ObvaDexApplication.getMainHandler().postDelayed(() -> {
            String path = mLocalMediaInfoBean.path;
            if (!TextUtils.isEmpty(mLocalMediaInfoBean.editPath)) {
                path = mLocalMediaInfoBean.editPath;
            }
            computerAndStartAnimation(path);
        }, 100);

        // An edited copy, when present, takes priority over the original path, the same choice the
        // export uses.
        String path = mLocalMediaInfoBean.path;
        if(!TextUtils.isEmpty(mLocalMediaInfoBean.editPath)){
            path = mLocalMediaInfoBean.editPath;
        }
        svVideoFilterPreview.setVideoUri(Uri.parse(path), player -> {
            player.setOnInfoListener((mp, what, extra) -> {
                // Only the first-rendered-frame event hides the placeholder, 400 ms later so the
                // filtered frames have time to appear under it.
                if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                    if (ivVideoFilterSpaceAnimation != null) {
                        ObvaDexApplication.getMainHandler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                ivVideoFilterSpaceAnimation.setVisibility(View.GONE);
                                vVideoFilterSpaceAnimation.setVisibility(View.GONE);
                            }
                        },400);
                    }
                }
                return true;
            });
            player.start();
        }, new VideoPlayerGLSurfaceView.PlayCompletionCallback() {
            @Override
            public void playComplete(MediaPlayer mp) {
                // Restarting on completion makes the preview loop.
                mp.start();
            }

            @Override
            public boolean playFailed(MediaPlayer mp, int what, int extra) {
                return false;
            }
        });
        initFilterList();
        initListener();
    }

    @Override
    public int getContentLayout() {
        return R.layout.activity_video_filter;
    }

    @OnClick({R.id.iv_video_filter_cancel, R.id.iv_video_filter_save,
            R.id.iv_video_filter_progress_cancel, R.id.iv_video_filter_progress_save})
    public void onViewClicked(View view) {
        int id = view.getId();
        if (id == R.id.iv_video_filter_cancel) {
            onBackPressed();
        } else if (id == R.id.iv_video_filter_save) {
            // With no filter or an empty filter config there is nothing to render, so the screen
            // closes without setting a result.
            if (mCheckFilterInfoBean == null || TextUtils.isEmpty(mCheckFilterInfoBean.param)) {
                finish();
                overridePendingTransition(0, 0);
            } else {
                generateVideoWithFilter();
            }
        } else if (id == R.id.iv_video_filter_progress_cancel) {
            clVideoFilterBottomProgress.setVisibility(View.GONE);
            clVideoFilterBottomFilterList.setVisibility(View.VISIBLE);
            startBottomAnimation(clVideoFilterBottomFilterList);
            // Cancel puts the bar back at the filter's default; e.g. intensity 0.8 of max 1.0
            // gives 80. This setProgress goes through onProgressChanged, which also resets
            // currentIntensity and the preview.
            nsbVideoFilterProgress.setProgress(
                    (int) ((1.0f * mCheckFilterInfoBean.intensity / mCheckFilterInfoBean.maxIntensity) * 100));
        } else if (id == R.id.iv_video_filter_progress_save) {
            // Save keeps whatever intensity the bar already applied and just returns to the filter
            // list.
            clVideoFilterBottomProgress.setVisibility(View.GONE);
            clVideoFilterBottomFilterList.setVisibility(View.VISIBLE);
            startBottomAnimation(clVideoFilterBottomFilterList);
        }
    }

    @Override
    public void showRootLayoutStatus(int status) {

    }

    @Override
    public void initFilterList() {
        mCenterLayoutManager = new CenterLayoutManager(this, RecyclerView.HORIZONTAL, false);
        rcvVideoFilterList.setLayoutManager(mCenterLayoutManager);
        mImageFilterListAdapter = new ImageFilterListAdapter(this);
        rcvVideoFilterList.setAdapter(mImageFilterListAdapter);

        rcvVideoFilterList.addItemDecoration(new FilterListItemDecoration(DimensionUtils.instance().dip2px(this, 12.0f),
                DimensionUtils.instance().dip2px(this, 4.0f)));
        mImageFilterListAdapter.setOnItemClickListener(this);
        // The filter list lives in a shared singleton; when empty it is requested from the
        // presenter, otherwise used directly and its first entry taken as the selection.
        if (ListUtils.isEmpty(ImageEditManager.getInstance().filterInfoList)) {
            if (getPresenter() != null) {
                getPresenter().getFilterList();
            }
        } else {
            mImageFilterListAdapter.setData(ImageEditManager.getInstance().filterInfoList);
            mCheckFilterInfoBean = ImageEditManager.getInstance().filterInfoList.get(0);
        }
    }

    @Override
    public void initFilterData2View() {
        if (mImageFilterListAdapter != null) {
            mImageFilterListAdapter.setData(ImageEditManager.getInstance().filterInfoList);
            mCheckFilterInfoBean = ImageEditManager.getInstance().filterInfoList.get(0);
        }
    }

    @Override
    public void showFilterInfo() {
        llVideoFilterFilterInfo.setVisibility(View.VISIBLE);
        if (mCheckFilterInfoBean != null) {
            tvVideoFilterFilterName.setText(String.format("-   %s   -", mCheckFilterInfoBean.name));
            tvVideoFilterFilterDesc.setText(mCheckFilterInfoBean.desc);
        }

        // Ending before restarting jumps a running fade to its end, so a quick second selection
        // starts the 2 s sequence from zero.
        if (mShowFilterInfoAnimatorSet != null) {
            mShowFilterInfoAnimatorSet.end();
            mShowFilterInfoAnimatorSet.start();
        } else {
            // Three steps in sequence: fade in over 500 ms, hold fully opaque for 1000 ms, fade
            // out over 500 ms.
            ObjectAnimator alphaAnimation1 = ObjectAnimator.ofFloat(llVideoFilterFilterInfo, "alpha", 0, 1);
            alphaAnimation1.setDuration(500);
            alphaAnimation1.setInterpolator(new LinearInterpolator());

            ObjectAnimator alphaAnimation2 = ObjectAnimator.ofFloat(llVideoFilterFilterInfo, "alpha", 1, 1);
            alphaAnimation2.setDuration(1000);
            alphaAnimation2.setInterpolator(new LinearInterpolator());

            ObjectAnimator alphaAnimation3 = ObjectAnimator.ofFloat(llVideoFilterFilterInfo, "alpha", 1, 0);
            alphaAnimation3.setDuration(500);
            alphaAnimation3.setInterpolator(new LinearInterpolator());

            mShowFilterInfoAnimatorSet = new AnimatorSet();
            mShowFilterInfoAnimatorSet.playSequentially(alphaAnimation1, alphaAnimation2, alphaAnimation3);
            mShowFilterInfoAnimatorSet.start();
            mShowFilterInfoAnimatorSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    if (llVideoFilterFilterInfo != null) {
                        llVideoFilterFilterInfo.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Hiding on end keeps the invisible panel out of layout until the next
                    // selection.
                    if (llVideoFilterFilterInfo != null) {
                        llVideoFilterFilterInfo.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
        }
    }

    @Override
    public void showNumberSeekBar() {
        // Swaps the filter list for the intensity bar at the bottom.
        clVideoFilterBottomProgress.setVisibility(View.VISIBLE);
        clVideoFilterBottomFilterList.setVisibility(View.GONE);
        startBottomAnimation(clVideoFilterBottomProgress);
    }

    @Override
    public void initListener() {
        csvVideoFilterTouchView.setOnCameraSweepViewTouchListener(this);
        nsbVideoFilterProgress.setOnSeekBarChangeListener(this);
    }

    @Override
    public void startBottomAnimation(ConstraintLayout constraintLayout) {
        // Slides the panel up from one full panel height below its place to its rest position.
        TranslateAnimation translateAnimation =
                new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                        Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        translateAnimation.setDuration(200);
        constraintLayout.startAnimation(translateAnimation);
        constraintLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void generateVideoWithFilter() {
        // Output file is named by the current time in milliseconds within the manager's video
        // directory.
        String videoPath =
                ImageEditManager.getInstance().getVideoFileDirPath() + System.currentTimeMillis() + ".mp4";
        // Filters the edited copy when present, otherwise the original.
        String sourcePath = TextUtils.isEmpty(mLocalMediaInfoBean.editPath)
                ? mLocalMediaInfoBean.path : mLocalMediaInfoBean.editPath;

        //进度条弹框
        mCommonProgressDialog = CommonProgressDialog.makeDialog(this, "合成视频中");
        mCommonProgressDialog.show();

        new AsyncTask<Integer, Integer, Boolean>() {
            @Override
            protected Boolean doInBackground(Integer... params) {


                // Runs the native filter render on the task's worker thread, using the selected
                // filter config and the intensity last set by list or seek bar.
                boolean isSuccess = CGEFFmpegNativeLibrary.generateVideoWithFilter(videoPath, sourcePath
                        , mCheckFilterInfoBean.param, mCheckFilterInfoBean.currentIntensity, null,
                        CGENativeLibrary.TextureBlendMode.CGE_BLEND_ADDREV, 1.0f, false);

                return isSuccess;
            }

            @Override
            protected void onPostExecute(Boolean success) {
                super.onPostExecute(success);

                mCommonProgressDialog.dismiss();
                if (success) {
                    // The bean goes back to the caller under "ResultData" with its path now
                    // pointing at the filtered file; editPath is left unchanged.
                    mLocalMediaInfoBean.path = videoPath;
                    Intent intent = new Intent();
                    intent.putExtra("ResultData", mLocalMediaInfoBean);
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    // On failure a toast is shown and the activity stays open so saving can be
                    // retried.
                    T.show("视频合成失败");
                }
            }
        }.execute();
    }

    @Override
    public void computerAndStartAnimation(String videoPath) {
        //计算首帧预览图的缩放与位移动画
        float imageWidth = mLocalMediaInfoBean.width;
        float imageHeight = mLocalMediaInfoBean.height;
        float screenWidth = BaseDimensionUtils.getInstance().getScreenWidth(this);
        float screenHeight = BaseDimensionUtils.getInstance().getScreenHeight(this);
        // The still first fits inside the screen minus 198 dp, then is shrunk to fit the screen
        // minus 225 dp; scaleX/scaleY animate by the ratio of the two fits.
        float windowAreaHeight = screenHeight - BaseDimensionUtils.getInstance().dpToPx(198);

        float tempScale = getImageScale(screenWidth, windowAreaHeight, imageWidth, imageHeight);

        float selectImageWidth = imageWidth * tempScale;
        float selectImageHeight = imageHeight * tempScale;


        float windowAreaHeight2 = screenHeight - BaseDimensionUtils.getInstance().dpToPx(225);
        // E.g. 1080x1920 video, 1080x2340 screen at 3 px per dp: first fit min(1080/1080,
        // 1746/1920) gives 982x1746, second fit min(1080/982, 1665/1746) gives about 0.954.
        float tempScale2 = getImageScale(screenWidth, windowAreaHeight2, selectImageWidth, selectImageHeight);
        RectF rectF = new RectF();
        rectF.set(0, BaseDimensionUtils.getInstance().dpToPx(78), screenWidth,
                screenHeight - BaseDimensionUtils.getInstance().dpToPx(120));

        RectF tRectF2 = new RectF();
        tRectF2.set(0, BaseDimensionUtils.getInstance().dpToPx(43), screenWidth,
                screenHeight - BaseDimensionUtils.getInstance().dpToPx(182));

        // The two rectangle centres differ by (78 - 120 - 43 + 182) / 2 = 48.5 dp whatever the
        // screen height; at 3 px per dp the still moves up 145.5 px.
        float translationY = rectF.centerY() - tRectF2.centerY();

        PropertyValuesHolder propertyValuesHolder1 = PropertyValuesHolder.ofFloat("scaleX", 1.0f, tempScale2);
        PropertyValuesHolder propertyValuesHolder2 = PropertyValuesHolder.ofFloat("scaleY", 1.0f, tempScale2);
        PropertyValuesHolder propertyValuesHolder3 = PropertyValuesHolder.ofFloat("translationY", 0.0f,
                -translationY);

        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(ivVideoFilterSpaceAnimation,
                propertyValuesHolder3, propertyValuesHolder1, propertyValuesHolder2);
        animator.setDuration(300);
        animator.start();

        clVideoFilterBottomProgress.setVisibility(View.GONE);
        clVideoFilterBottomFilterList.setVisibility(View.VISIBLE);
        // Once the still is placed, the filter list slides in as the first bottom panel.
        startBottomAnimation(clVideoFilterBottomFilterList);
    }

    @Override
    public void onItemClick(FilterInfoBean filterInfoBean, int childPosition, int itemType) {
        // Updated before the position test so a repeat tap still refers to this bean.
        mCheckFilterInfoBean = filterInfoBean;
        if (mImageFilterListAdapter != null) {
            // A tap on the already-selected item reopens the intensity bar, only for filters with
            // a config, and leaves the applied filter as is.
            if (mImageFilterListAdapter.getCheckFilterPosition() == childPosition) {
                if (!TextUtils.isEmpty(filterInfoBean.param)) {
                    showNumberSeekBar();
                }
                return;
            }
            mImageFilterListAdapter.setCheckFilterPosition(childPosition);
        }

        // setProgress fires onProgressChanged with a value truncated to whole percent; the next
        // line then sets the exact default, e.g. 0.555 back from 0.55.
        nsbVideoFilterProgress.setProgress(
                (int) ((1.0f * mCheckFilterInfoBean.intensity / mCheckFilterInfoBean.maxIntensity) * 100));
        mCheckFilterInfoBean.currentIntensity = mCheckFilterInfoBean.intensity;

        // Config goes to the GL preview first, then its default intensity, so the preview shows
        // the new filter at its default strength.
        svVideoFilterPreview.setFilterWithConfig(filterInfoBean.param);
        svVideoFilterPreview.setFilterIntensity(filterInfoBean.intensity);
        showFilterInfo();
        // Keeps the selected item centred in the horizontal list.
        mCenterLayoutManager.smoothScrollToPosition(rcvVideoFilterList, new RecyclerView.State(), childPosition);
    }

    @Override
    public void onSlideLeft() {
        // Falls back to position 0 when there is no adapter yet.
        int nowPosition = 0;
        if (mImageFilterListAdapter != null) {
            nowPosition = mImageFilterListAdapter.getCheckFilterPosition();
        }

        FilterInfoBean nowBean = null;
        if (!ListUtils.isEmpty(ImageEditManager.getInstance().filterInfoList)) {

            // Wraps around: moving left from the first of ten filters selects index 9.
            if (nowPosition == 0) {
                nowPosition = ImageEditManager.getInstance().filterInfoList.size() - 1;
            } else {
                nowPosition -= 1;
            }

            nowBean = ImageEditManager.getInstance().filterInfoList.get(nowPosition);
        }

        if (nowBean != null) {
            // Goes through onItemClick so swiping and tapping share selection, preview and info
            // handling.
            onItemClick(nowBean, nowPosition, 0);
        }
    }

    @Override
    public void onSlideRight() {
        int nowPosition = 0;
        if (mImageFilterListAdapter != null) {
            nowPosition = mImageFilterListAdapter.getCheckFilterPosition();
        }
        FilterInfoBean nowBean = null;
        if (!ListUtils.isEmpty(ImageEditManager.getInstance().filterInfoList)) {

            // Wraps around: moving right from the last of ten filters (index 9) selects index 0.
            if (nowPosition == ImageEditManager.getInstance().filterInfoList.size() - 1) {
                nowPosition = 0;
            } else {
                nowPosition += 1;
            }
            nowBean = ImageEditManager.getInstance().filterInfoList.get(nowPosition);
        }

        if (nowBean != null) {
            onItemClick(nowBean, nowPosition, 0);
        }
    }

    @Override
    public void onSweepViewClick() {

    }

    /**
     * Fit-inside scale: the smaller of the width and height ratios keeps the whole image in the
     * window; e.g. window 1080x1746, image 1080x1920 gives min(1.0, 0.909) = 0.909.
     */
    public float getImageScale(float windowWidth, float windowHeight, float imageWidth, float imageHeight) {
        float scale;
        float tempScaleWidth = windowWidth / imageWidth;
        float tempScaleHeight = windowHeight / imageHeight;
        scale = Math.min(tempScaleWidth, tempScaleHeight);
        return scale;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (mCheckFilterInfoBean != null) {
            // Maps 0 to 100 linearly onto 0 to maxIntensity, e.g. 50 with max 1.0 gives 0.5;
            // fromUser is not checked, so programmatic setProgress calls also change the preview.
            float nowProgressIntensity = (progress / 100.0f) * mCheckFilterInfoBean.maxIntensity;
            mCheckFilterInfoBean.currentIntensity = nowProgressIntensity;
            svVideoFilterPreview.setFilterIntensity(mCheckFilterInfoBean.currentIntensity);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onBackPressed() {
        // Closes without setting a result and with the enter and exit transitions turned off; the
        // cancel button routes here too.
        finish();
        overridePendingTransition(0, 0);
    }
}
