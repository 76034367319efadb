/*
 * Lets the user pick a filter for the shared bitmap in ImageEditUtils.editBitmap, preview it on a
 * GL surface and, on save, write the filtered result back to that same static field. initData
 * first plays an entry animation that shrinks and lifts a static copy of the bitmap into the
 * smaller preview area, then gives the bitmap to the GL view and builds the filter list from
 * ImageEditManager's shared cache. A list tap and a left or right swipe both go through
 * onItemClick, which keeps mCheckFilterInfoBean and the adapter's checked position in step,
 * applies the filter and flashes its name. Tapping the already-checked filter swaps the list panel
 * for an intensity seekbar panel; the two bottom panels are never shown at once.
 */
package com.obvadex.renren.android.lib.camera.activitys;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.graphics.RectF;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.obvadex.base.utils.DimensionUtils;
import com.obvadex.base.utils.ListUtils;
import com.obvadex.renren.android.lib.base.activitys.BaseActivity;
import com.obvadex.renren.android.lib.base.adapters.BaseRecycleViewAdapter;
import com.obvadex.renren.android.lib.base.utils.BaseDimensionUtils;
import com.obvadex.renren.android.common.utils.StatusBarUtils;
import com.obvadex.renren.android.lib.camera.R;
import com.obvadex.renren.android.lib.camera.R2;
import com.obvadex.renren.android.lib.camera.adapters.ImageFilterListAdapter;
import com.obvadex.renren.android.lib.camera.beans.FilterInfoBean;
import com.obvadex.renren.android.lib.camera.presenters.IImageFilterView;
import com.obvadex.renren.android.lib.camera.presenters.ImageFilterPresenter;
import com.obvadex.renren.android.lib.camera.utils.ImageEditManager;
import com.obvadex.renren.android.lib.camera.utils.ImageEditUtils;
import com.obvadex.renren.android.lib.camera.views.CameraSweepView;
import com.obvadex.renren.android.lib.camera.views.CenterLayoutManager;
import com.obvadex.renren.android.lib.camera.views.FilterListItemDecoration;
import com.obvadex.renren.android.lib.camera.views.NumberSeekBar;

import org.wysaid.view.ImageGLSurfaceView;

/**
 * 滤镜设置
 */
public class ImageFilterActivity extends BaseActivity<ImageFilterPresenter> implements IImageFilterView,
        BaseRecycleViewAdapter.OnItemClickListener<FilterInfoBean>, CameraSweepView.OnCameraSweepViewTouchListener, SeekBar.OnSeekBarChangeListener {
    /**
     * Not read inside this class; the activity reports success only through setResult(RESULT_OK)
     * on the save path.
     */
    public static final int IMAGE_FILTER_REQUEST_CODE = 0x12d;

    @BindView(R2.id.sv_image_filter_preview)
    ImageGLSurfaceView svImageFilterPreview;

    /**
     * Touch overlay whose swipe callbacks step through the filters by calling onItemClick.
     */
    @BindView(R2.id.csv_image_filter_touch_view)
    CameraSweepView csvImageFilterTouchView;

    @BindView(R2.id.rcv_image_filter_list)
    RecyclerView rcvImageFilterList;

    @BindView(R2.id.iv_image_filter_cancel)
    ImageView ivImageFilterCancel;

    @BindView(R2.id.iv_image_filter_save)
    ImageView ivImageFilterSave;

    @BindView(R2.id.tv_image_filter_filter_name)
    TextView tvImageFilterFilterName;

    @BindView(R2.id.tv_image_filter_filter_desc)
    TextView tvImageFilterFilterDesc;

    @BindView(R2.id.ll_image_filter_filter_info)
    LinearLayout llImageFilterFilterInfo;

    @BindView(R2.id.nsb_image_filter_progress)
    NumberSeekBar nsbImageFilterProgress;

    @BindView(R2.id.cl_image_filter_bottom_filter_list)
    ConstraintLayout clImageFilterBottomFilterList;

    @BindView(R2.id.cl_image_filter_bottom_progress)
    ConstraintLayout clImageFilterBottomProgress;

    /**
     * Static image of the unfiltered bitmap, used only for the entry animation and hidden when
     * that animation ends.
     */
    @BindView(R2.id.iv_image_filter_space_animation)
    ImageView ivImageFilterSpaceAnimation;

    @BindView(R2.id.ll_image_filter_preview)
    LinearLayout llImageFilterPreview;

    /**
     * The adapter's checked position is the current index that the swipe handlers read and the
     * click handler compares against.
     */
    private ImageFilterListAdapter mImageFilterListAdapter;
    private CenterLayoutManager mCenterLayoutManager;
    /**
     * 图片编辑已选择的滤镜参数
     */
    private FilterInfoBean mCheckFilterInfoBean;
    /**
     * Built on the first showFilterInfo call and reused by every later call.
     */
    private AnimatorSet mShowFilterInfoAnimatorSet;

    @Override
    protected ImageFilterPresenter createPresenter() {
        return new ImageFilterPresenter(this, this, initTag());
    }

    @Override
    public void initToobarData() {
        super.initToobarData();
        StatusBarUtils.instance().setStatusBarTransparent(this);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Reads ImageEditUtils.editBitmap straight away, so that field must already hold a bitmap
        // before this screen opens.
        computerAndStartAnimation();

        svImageFilterPreview.setDisplayMode(ImageGLSurfaceView.DisplayMode.DISPLAY_ASPECT_FIT);
        // The bitmap can only be uploaded once the GL surface exists, so it is handed over in the
        // surface-created callback.
        svImageFilterPreview.setSurfaceCreatedCallback(() -> svImageFilterPreview.setImageBitmap(ImageEditUtils.editBitmap));

        initFilterList();
        initListener();
    }



    @Override
    public void initListener() {
        csvImageFilterTouchView.setOnCameraSweepViewTouchListener(this);
        nsbImageFilterProgress.setOnSeekBarChangeListener(this);
    }


    @Override
    public void initFilterList() {
        // 初始化滤镜列表
        mCenterLayoutManager = new CenterLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        rcvImageFilterList.setLayoutManager(mCenterLayoutManager);

        mImageFilterListAdapter = new ImageFilterListAdapter(this);
        rcvImageFilterList.setAdapter(mImageFilterListAdapter);
        rcvImageFilterList.addItemDecoration(new FilterListItemDecoration(DimensionUtils.instance().dip2px(this, 12), DimensionUtils.instance().dip2px(this, 4)));

        mImageFilterListAdapter.setOnItemClickListener(this);
        // An empty shared cache is filled through the presenter, and initFilterData2View then
        // reads the same cache into the adapter; if there is no presenter, nothing is loaded.
        if (ListUtils.isEmpty(ImageEditManager.getInstance().filterInfoList)) {
            if (getPresenter() != null) {
                getPresenter().getFilterList();
            }
        } else {
            mImageFilterListAdapter.setData(ImageEditManager.getInstance().filterInfoList);
            // The first filter becomes the default selection; the list is known to be non-empty in
            // this branch.
            mCheckFilterInfoBean = ImageEditManager.getInstance().filterInfoList.get(0);
        }
    }

    @Override
    public void initFilterData2View() {
        if (mImageFilterListAdapter != null) {
            mImageFilterListAdapter.setData(ImageEditManager.getInstance().filterInfoList);

            // get(0) needs at least one entry in the cache.
            mCheckFilterInfoBean = ImageEditManager.getInstance().filterInfoList.get(0);
        }
    }

    @Override
    public int getContentLayout() {
        return R.layout.activity_image_filter;
    }

    @Override
    public void showRootLayoutStatus(int status) {

    }


    @OnClick({R2.id.iv_image_filter_cancel, R2.id.iv_image_filter_save, R2.id.iv_image_filter_progress_cancel, R2.id.iv_image_filter_progress_save})
    public void onViewClicked(View view) {
        int id = view.getId();
        if (id == R.id.iv_image_filter_cancel) {// 点击退出
            onBackPressed();
        } else if (id == R.id.iv_image_filter_save) {// 点击保存
            // With no selection, or a filter whose param is empty, nothing has been applied, so
            // the screen closes without RESULT_OK and editBitmap is left as it was.
            if (mCheckFilterInfoBean == null || TextUtils.isEmpty(mCheckFilterInfoBean.param)) {
                finish();
                overridePendingTransition(0, 0);
            } else {
                // The GL result arrives through a callback, so the result and finish happen only
                // inside it, after the filtered bitmap has replaced editBitmap.
                svImageFilterPreview.getResultBitmap(bmp -> {
                    ImageEditUtils.editBitmap = bmp;

                    setResult(RESULT_OK);
                    finish();
                    overridePendingTransition(0, 0);
                });
            }
        } else if (id == R.id.iv_image_filter_progress_cancel) {
            clImageFilterBottomProgress.setVisibility(View.GONE);
            clImageFilterBottomFilterList.setVisibility(View.VISIBLE);
            startBottomAnimation(clImageFilterBottomFilterList);

            // Sets the seekbar back to the bean's stored intensity; the resulting progress change
            // recomputes currentIntensity and the preview. For example, intensity 0.5 with
            // maxIntensity 1.0 gives progress 50, and 50 maps back to 0.5.
            nsbImageFilterProgress.setProgress((int) (mCheckFilterInfoBean.intensity * 1f / mCheckFilterInfoBean.maxIntensity * 100));
        } else if (id == R.id.iv_image_filter_progress_save) {
            // Save keeps the currentIntensity already set while dragging, so only the panels swap
            // here.
            clImageFilterBottomProgress.setVisibility(View.GONE);
            clImageFilterBottomFilterList.setVisibility(View.VISIBLE);
            startBottomAnimation(clImageFilterBottomFilterList);
        }
    }

    @Override
    public void onItemClick(FilterInfoBean filterInfoBean, int position, int operateId) {
        // The selection is stored before the same-item check, so a repeat tap still sets it.
        mCheckFilterInfoBean = filterInfoBean;
        if (mImageFilterListAdapter != null) {
            // A repeat tap does not reapply the filter. It opens the intensity panel only when the
            // filter has a param.
            if (mImageFilterListAdapter.getCheckFilterPosition() == position) {// 点击相同条目
                if (!TextUtils.isEmpty(filterInfoBean.param)) {
                    showNumberSeekBar();
                }
                return;
            }
            mImageFilterListAdapter.setCheckFilterPosition(position);
        }
        // Intensity is converted to a percentage and truncated; 0.3 of 0.6 gives 50. Doing this
        // first lets any progress callback run before the new filter is set.
        nsbImageFilterProgress.setProgress((int) (mCheckFilterInfoBean.intensity * 1f / mCheckFilterInfoBean.maxIntensity * 100));

        // The new config is set first, then its default intensity (not currentIntensity), so an
        // earlier slider change for this filter is dropped when it is selected again.
        svImageFilterPreview.setFilterWithConfig(filterInfoBean.param);
        svImageFilterPreview.setFilterIntensity(filterInfoBean.intensity);
        showFilterInfo();
        // LayoutManager.smoothScrollToPosition needs a State, so a fresh one is passed to bring
        // the chosen item to the centre.
        mCenterLayoutManager.smoothScrollToPosition(rcvImageFilterList, new RecyclerView.State(), position);
    }

    @Override
    public void showFilterInfo() {
        llImageFilterFilterInfo.setVisibility(View.VISIBLE);
        if (mCheckFilterInfoBean != null) {
            // The name is shown framed by dashes; the description appears beneath it unchanged.
            tvImageFilterFilterName.setText(String.format("-   %s   -", mCheckFilterInfoBean.name));
            tvImageFilterFilterDesc.setText(mCheckFilterInfoBean.desc);
        }

        // When the fade is repeated, end() jumps the running set to its end, and the listener
        // hides the panel. start() then shows it again from alpha 0.
        if (mShowFilterInfoAnimatorSet != null) {
            mShowFilterInfoAnimatorSet.end();
            mShowFilterInfoAnimatorSet.start();
        } else {
            // Three phases play in sequence: fade in 500 ms, hold at full alpha 1000 ms (1 to 1),
            // fade out 500 ms, so 2000 ms in all.
            ObjectAnimator animatorShow = ObjectAnimator.ofFloat(llImageFilterFilterInfo, "alpha", 0.0f, 1.0f);
            animatorShow.setDuration(500);
            animatorShow.setInterpolator(new LinearInterpolator());

            ObjectAnimator animatorStop = ObjectAnimator.ofFloat(llImageFilterFilterInfo, "alpha", 1.0f, 1.0F);
            animatorStop.setDuration(1000);
            animatorStop.setInterpolator(new LinearInterpolator());

            ObjectAnimator animatorHide = ObjectAnimator.ofFloat(llImageFilterFilterInfo, "alpha", 1.0f, 0.0f);
            animatorHide.setDuration(500);
            animatorHide.setInterpolator(new LinearInterpolator());

            mShowFilterInfoAnimatorSet = new AnimatorSet();
            mShowFilterInfoAnimatorSet.playSequentially(animatorShow, animatorStop, animatorHide);
            mShowFilterInfoAnimatorSet.start();
            // The panel's visibility follows the animation: VISIBLE when it starts, GONE when it
            // ends, so the faded-out panel stops taking up layout. The null checks cover callbacks
            // that arrive after the views are unbound.
            mShowFilterInfoAnimatorSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                    if (llImageFilterFilterInfo != null) {
                        llImageFilterFilterInfo.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    if (llImageFilterFilterInfo != null) {
                        llImageFilterFilterInfo.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });
        }
    }

    @Override
    public void showNumberSeekBar() {
        // Shows the intensity panel in place of the list and slides it up.
        clImageFilterBottomProgress.setVisibility(View.VISIBLE);
        clImageFilterBottomFilterList.setVisibility(View.GONE);
        startBottomAnimation(clImageFilterBottomProgress);
    }

    @Override
    public void onSlideLeft() {
        // Steps to the previous filter and wraps around; with 5 filters, position 0 goes to 4.
        // With a single filter, the new position equals the checked one, so onItemClick treats it
        // as a repeat tap.
        int nowPosition = 0;
        if (mImageFilterListAdapter != null) {
            nowPosition = mImageFilterListAdapter.getCheckFilterPosition();
        }
        FilterInfoBean filterInfoBean = null;
        if (!ListUtils.isEmpty(ImageEditManager.getInstance().filterInfoList)) {
            if (nowPosition == 0) {
                nowPosition = ImageEditManager.getInstance().filterInfoList.size() - 1;
            } else {
                nowPosition = nowPosition - 1;
            }
            filterInfoBean = ImageEditManager.getInstance().filterInfoList.get(nowPosition);
        }
        // 模拟列表点击
        if (filterInfoBean != null) {
            onItemClick(filterInfoBean, nowPosition, 0);
        }
    }

    @Override
    public void onSlideRight() {
        // Steps to the next filter and wraps around; with 5 filters, position 4 goes to 0.
        int nowPosition = 0;
        if (mImageFilterListAdapter != null) {
            nowPosition = mImageFilterListAdapter.getCheckFilterPosition();
        }
        FilterInfoBean filterInfoBean = null;
        if (!ListUtils.isEmpty(ImageEditManager.getInstance().filterInfoList)) {
            if (nowPosition == ImageEditManager.getInstance().filterInfoList.size() - 1) {
                nowPosition = 0;
            } else {
                nowPosition = nowPosition + 1;
            }
            filterInfoBean = ImageEditManager.getInstance().filterInfoList.get(nowPosition);
        }

        // 模拟列表点击
        if (filterInfoBean != null) {
            onItemClick(filterInfoBean, nowPosition, 0);
        }
    }

    @Override
    public void onSweepViewClick() {

    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (mCheckFilterInfoBean != null) {
            // Maps progress 0 to 100 linearly onto 0 to maxIntensity; progress 30 with a max of
            // 1.0 gives 0.3. The value goes into currentIntensity, leaving intensity as the
            // default that cancel restores.
            mCheckFilterInfoBean.currentIntensity = (progress / 100.0f) * mCheckFilterInfoBean.maxIntensity;
            svImageFilterPreview.setFilterIntensity(mCheckFilterInfoBean.currentIntensity);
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
        finish();
        overridePendingTransition(0, 0);
    }

    @Override
    public void startBottomAnimation(ConstraintLayout notifyBottomLayout) {
        // Slides the panel up from one of its own heights below its place over 200 ms; it is then
        // made visible, in case it was hidden.
        TranslateAnimation animation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, 1.0f, TranslateAnimation.RELATIVE_TO_SELF, 0);
        animation.setDuration(200);
        notifyBottomLayout.startAnimation(animation);
        notifyBottomLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void computerAndStartAnimation() {
        // The static copy stands in while the preview container stays hidden until the animation
        // ends.
        ivImageFilterSpaceAnimation.setImageBitmap(ImageEditUtils.editBitmap);

        // 原图片的宽高
        float oldImageWidth = ImageEditUtils.editBitmap.getWidth();
        float oldImageHeight = ImageEditUtils.editBitmap.getHeight();

        // 可展示区域的宽高
        float oldWindowWidth = BaseDimensionUtils.getInstance().getScreenWidth(this);
        // The starting area is the full width by the screen height minus 198 dp. The image is
        // fitted into it with an aspect-preserving scale.
        float oldWindowHeight = BaseDimensionUtils.getInstance().getScreenHeight(this) - BaseDimensionUtils.getInstance().dpToPx(198);
        // 计算原有设置下图片的缩放比例
        float oldScale = getImageScale(oldWindowWidth, oldWindowHeight, oldImageWidth, oldImageHeight);

        // 获取原有设置下展示的图片的实际宽高
        float cutImageWidth = oldImageWidth * oldScale;
        float cutImageHeight = oldImageHeight * oldScale;
        // 新可展示区域的高度
        float newWindowWidth = oldWindowWidth;
        // The end area is 225 dp shorter than the screen. newScale fits the size shown at the
        // start into it: a 1000x2000 image in a 1080x1400 area gives oldScale 0.7 and a size of
        // 700x1400; in 1080x1300 this gives newScale about 0.93.
        float newWindowHeight = BaseDimensionUtils.getInstance().getScreenHeight(this) - BaseDimensionUtils.getInstance().dpToPx(225);
        float newScale = getImageScale(newWindowWidth, newWindowHeight, cutImageWidth, cutImageHeight);

        RectF oldRectF = new RectF();
        oldRectF.set(0, BaseDimensionUtils.getInstance().dpToPx(78), oldWindowWidth, BaseDimensionUtils.getInstance().getScreenHeight(this) - BaseDimensionUtils.getInstance().dpToPx(120));

        RectF newRectF = new RectF();
        newRectF.set(0, BaseDimensionUtils.getInstance().dpToPx(43), oldWindowWidth, BaseDimensionUtils.getInstance().getScreenHeight(this) - BaseDimensionUtils.getInstance().dpToPx(182));

        // The old centre is half the screen height minus 21 dp, and the new centre is half the
        // screen height minus 69.5 dp. The image therefore rises by 48.5 dp whatever the screen
        // height.
        float centerYDiffer = oldRectF.centerY() - newRectF.centerY();

        // 开始动画
        PropertyValuesHolder holder2 = PropertyValuesHolder.ofFloat("scaleX", 1.0f, newScale);
        PropertyValuesHolder holder3 = PropertyValuesHolder.ofFloat("scaleY", 1.0f, newScale);
        PropertyValuesHolder holder1 = PropertyValuesHolder.ofFloat("translationY", 0.0f, -centerYDiffer);
        // Translation and both scales run together on the static image for 300 ms.
        ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(ivImageFilterSpaceAnimation, holder1, holder2, holder3);
        objectAnimator.setDuration(300);
        objectAnimator.start();
        objectAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Once the animation ends, the static copy is replaced by the container holding
                // the GL preview.
                ivImageFilterSpaceAnimation.setVisibility(View.GONE);
                llImageFilterPreview.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });

        // The filter list panel slides in at the same time as the image animation.
        clImageFilterBottomProgress.setVisibility(View.GONE);
        clImageFilterBottomFilterList.setVisibility(View.VISIBLE);
        startBottomAnimation(clImageFilterBottomFilterList);
    }

    /**
     * Returns the fit-inside scale, the smaller of the width and height ratios; an area of
     * 1080x1300 for a 700x1400 image gives min(1.54, 0.93) = 0.93.
     */
    public float getImageScale(float controlRealWidth, float controlRealHeight, float imageRealWidth, float imageRealHeight) {
        float widthScale = controlRealWidth / imageRealWidth;
        float heightScale = controlRealHeight / imageRealHeight;
        return Math.min(widthScale, heightScale);
    }

}
