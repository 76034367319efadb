/*
 * Base full-screen photo pager. initData reads the intent through initParam and finishes when that
 * returns false; otherwise it moves an optional cover view into the root, then builds the adapter
 * and ViewPager over the shared photoItems list. The adapter reports drag progress, release and
 * recovery through a PhotoChangeListener, and these drive the black alpha of the root background,
 * with exitStartColorNumber carrying the current alpha between drag, recovery and the exit fade.
 * startExitAnim either finishes at once or animates the current photo back to its viewInfo while
 * fading the background. Touches are swallowed while the enter animation is unfinished or an exit
 * is running.
 */
package com.obvadex.renren.android.photo;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.obvadex.base.utils.ListUtils;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.common.utils.StatusBarUtils;
import com.obvadex.renren.android.lib.base.activitys.BaseActivity;
import com.obvadex.renren.android.photo.adapter.CommonPhotoPagerAdapter;
import com.obvadex.renren.android.photo.model.PhotoItem;
import com.obvadex.renren.android.photo.photoview.RenRenPhotoView;

import java.util.ArrayList;
import java.util.List;

public abstract class BasePhotoActivity<T extends PhotoItem> extends BaseActivity implements CommonPhotoPagerAdapter.OnItemClickListener<T>, ViewPager.OnPageChangeListener {

    /**
     * Key for the parcelable photo list that initParam reads.
     */
    public static final String PARAM_PHOTOS = "photos";//外部传入的照片集合


    public static final String PARAM_POSITION = "currentPosition";//外部传入的当前照片位置
    public static final String PARAM_DELETE_PIDS = "deletePids";//返回数据进行照片删除操作的时候，外层接收删除的照片数据。

    /**
     * Assigned in initViewPager; dispatchTouchEvent and startExitAnim read its animation flags, so
     * they depend on initViewPager having run.
     */
    public CommonPhotoPagerAdapter<T> mAdapter;

    @BindView(R.id.photo_root_view)
    FrameLayout rootView;

    @BindView(R.id.vp_photos)
    SlideStateViewPager vpPhotos;//背景渐变的viewpager

    /**
     * Alpha in the range 0 to 255. Drag progress and recover update it, and the exit fade starts
     * from it.
     */
    private int exitStartColorNumber = 255;//退出的时候背景渐变开始的透明度。因为下滑的时候，已经进入了退出时候的alpha背景。

    /**
     * Clamped to 0 in initViewPager if negative, and used to pick the first page only when it is
     * within photoItems.
     */
    public int enterIndex = 0;//进入页面显示的照片索引

    /**
     * Delay before EnterAnimOverRunnable sets the background to solid black; it matches the enter
     * fade's 100 ms delay plus its 400 ms run.
     */
    public static final int ANIM_DURATION = 500;//动画的时长

    /**
     * Handed to the adapter by reference, so subclasses change this list and then notify the
     * adapter.
     */
    public final List<T> photoItems = new ArrayList<>();

    public static final int REQUEST_CODE = 2014;

    @Override
    public void initToobarData() {
        StatusBarUtils.instance().setStatusBarTransparent(this);
    }

    /**
     * 获取适配器
     *
     * @param photoItems adapter 中的数据集合
     * @return
     */
    public CommonPhotoPagerAdapter<T> getPageAdapter(List<T> photoItems) {
        return new CommonPhotoPagerAdapter<>(this, photoItems);
    }

    /**
     * Returns true only when the intent carries a non-empty photo list; false makes initData
     * finish the activity.
     */
    public boolean initParam(Intent intent) {
        List<T> enterPhotos = intent.getParcelableArrayListExtra(PARAM_PHOTOS);
        enterIndex = intent.getIntExtra(PARAM_POSITION, 0);
        if (!ListUtils.isEmpty(enterPhotos)) {
            photoItems.addAll(enterPhotos);
            return true;
        }
        return false;
    }

    @Override
    public void initData(Bundle data) {
        // Must run before the views are set up, because the adapter is built over the photoItems
        // that initParam fills.
        if (!initParam(getIntent())) {
            finish();
            return;
        }

        initCoverView();
        initViewPager();
    }

    /**
     * 封面view设置
     */
    private void initCoverView() {
        // The cover is moved into rootView unless it is already a child of rootView or is rootView
        // itself. It is detached from its old parent first, because Android rejects adding a view
        // that still has a parent.
        View cover = getCoverView();
        if (cover != null) {
            ViewParent parent = cover.getParent();
            if (parent != rootView && cover != rootView) {
                parent = cover.getParent();
                if (parent instanceof ViewGroup) {
                    ((ViewGroup) parent).removeView(cover);
                }
                rootView.addView(cover);
            }
        }
    }

    private void initViewPager() {
        mAdapter = getPageAdapter(photoItems);
        if (mAdapter == null) {
            mAdapter = new CommonPhotoPagerAdapter<>(this, photoItems);
        }
        // The click and page listeners are attached before setCurrentItem, so they are in place
        // when the first page is selected.
        mAdapter.setItemClickListener(this);
        vpPhotos.addOnPageChangeListener(this);
        vpPhotos.setAdapter(mAdapter);
        if (enterIndex < 0){
            enterIndex = 0;
        }
        if (photoItems.size() > enterIndex) {
            vpPhotos.setCurrentItem(enterIndex, false);
            mAdapter.setEnterItem(photoItems.get(enterIndex));
            // ViewPager reports a selection only when the item changes, so index 0 would get no
            // callback; calling onPageSelected directly gives subclasses their first-page
            // handling.
            if (enterIndex == 0){
                onPageSelected(0);
            }
        }

        mAdapter.setAnimEnable(useAnim());
        mAdapter.setFinishListener(new RenRenPhotoView.PhotoChangeListener() {
            @Override
            public void startEnterAnim() {
                BasePhotoActivity.this.startEnterAnim();
            }

            @Override
            public void onUpFinish() {
                startExitAnim();
            }

            @Override
            public void progress(View view, int number) {
                try {
                    // The number is used as an alpha and written as two hex digits in front of
                    // black. For example, 128 gives "#80000000" and 5 gives "#05000000"; a value
                    // outside 0 to 255 builds a string parseColor rejects, and the catch absorbs
                    // it.
                    exitStartColorNumber = number;
                    int intAlpha = Math.round(number);// 四舍五入取整
    
                    String alpha = Integer.toHexString(intAlpha).toUpperCase();
                    if (alpha.length() == 1) {
                        alpha = "0" + alpha;
                    }
                    String color = "#" + alpha + "000000";
                    rootView.setBackgroundColor(Color.parseColor(color));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
    
            @Override
            public void recover() {
                // Animates the alpha back to fully opaque over 200 ms and stores every frame in
                // exitStartColorNumber, so a later exit fade starts from the alpha actually on
                // screen.
                final ValueAnimator valueAnim = ValueAnimator.ofInt(exitStartColorNumber, 255);
                valueAnim.setDuration(200);
                valueAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        // The binding may be cleared while the animator is still running.
                        if (rootView == null){
                            return;
                        }
                        int value = (int) animation.getAnimatedValue();
                        int intAlpha = Math.round(value);// 四舍五入取整
                        
                        String alpha = Integer.toHexString(intAlpha).toUpperCase();
                        if (alpha.length() == 1) {
                            alpha = "0" + alpha;
                        }
                        String color = "#" + alpha + "000000";
                        rootView.setBackgroundColor(Color.parseColor(color));
                        exitStartColorNumber = value;
                    }
                });
                valueAnim.start();
            }
        });
    }

    /**
     * 获取封面view
     *
     * @return 封面view
     */
    protected View getCoverView() {
        // No cover by default, so initCoverView leaves the layout alone.
        return null;
    }

    /**
     * 是否开启动画
     *
     * @return
     */

    public boolean useAnim() {
        // When false, startExitAnim finishes at once without animating.
        return false;
    }

    /**
     * 获取当前选中的图片view
     *
     * @return
     */
    private RenRenPhotoView getCurrentImageView() {
        return mAdapter.getCurrentPhotoView();
    }

    @Override
    public void clickItemView(View view, T photoItem, int pos) {
        // A tap on a photo leaves the page through the same path as the back key.
        startExitAnim();
    }

    @Override
    public void longClickItemView(View view, T photoItem, int pos) {
    
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    private int scrollStatus = 0;

    @Override
    public void onPageScrollStateChanged(int state) {
        // Holds the ViewPager scroll state; startExitAnim proceeds only when it is 0, the idle
        // state.
        scrollStatus = state;
    }

    /**
     * Final, so every subclass uses the layout that holds the bound rootView and vpPhotos.
     */
    @Override
    public final int getContentLayout() {
        return R.layout.activity_photo;
    }

    /**
     * 封装返回的数据
     *
     * @param resultIntent
     */
    protected void buildResultBundle(Intent resultIntent) {

    }

    @Override
    public void finish() {
        Intent intent = new Intent();
        buildResultBundle(intent);
        setResult(Activity.RESULT_OK, intent);
        super.finish();
    }

    /**
     * 启动 照片进入的动画
     */
    protected void startEnterAnim() {
        // The background starts transparent. The fade runs after the pager's next layout pass, and
        // the delayed runnable makes it solid black once the fade is done.
        rootView.setBackgroundColor(ContextCompat.getColor(this, R.color.transparent));
        vpPhotos.post(() -> {
            // 改变背景透明度
            startBackGroundAlphaAnim(true);
            // 动画播放完毕后，背景设为黑色
            rootView.postDelayed(new EnterAnimOverRunnable(this), ANIM_DURATION);
        });
    }

    public void enterAnimOver() {
        rootView.setBackgroundColor(ContextCompat.getColor(this, R.color.black));
    }
    
    
    /**
     * 启动 照片退出的动画
     */
    public void startExitAnim() {
        // Without animation the page finishes at once, even during a scroll or another exit.
        if (!useAnim()) {
            finish();
            return;
        }
        // The call is ignored while an exit is already running, while the enter animation is
        // unfinished, or while the pager is not idle.
        if (mAdapter.exitAnimIsRunning || !mAdapter.enterAnimRunningOver || scrollStatus != 0) {
            return;
        }

        // 退出时状态变量 标志相片正在退出
        mAdapter.exitAnimIsRunning = true;
        
        if (ListUtils.isEmpty(photoItems)) {
            finish();
        } else if (photoItems.get(vpPhotos.getCurrentItem()).viewInfo != null) {
            final RenRenPhotoView itemView = getCurrentImageView();
            if (itemView != null) {
                final int duration = 500;
                itemView.setAnimaDuring(duration);
                itemView.disenable();
                itemView.animTo(photoItems.get(vpPhotos.getCurrentItem()).viewInfo, null);
                
                startBackGroundAlphaAnim(false);
                rootView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // 页面已销毁时不再处理
                        if (rootView == null) {
                            return;
                        }
                        // finish runs 480 ms in, just before the 500 ms photo animation ends, and
                        // the system close transition is switched off so it does not play over the
                        // photo's animation.
                        rootView.removeCallbacks(this);
                        finish();
                        // 在退出时，禁用页面切换动画
                        overridePendingTransition(0, 0);
                    }
                }, duration - 20);
            } else {
                finish();
            }
        } else {
            finish();
        }
    }
    
    
    /**
     * 背景透明度效果 动画
     *
     * @param isEnterAnim 是否是进入动画
     */
    private void startBackGroundAlphaAnim(final boolean isEnterAnim) {
        // Enter fades from 0 to 255 after 100 ms and ends at 500 ms, in line with ANIM_DURATION.
        // Exit fades from the current alpha to 0; for example, after a drag left 180, it runs from
        // 180 to 0 over 400 ms.
        ValueAnimator anim = ValueAnimator.ofFloat(
                isEnterAnim ? 0 : exitStartColorNumber,
                isEnterAnim ? 255 : 0);
        anim.setDuration(400);
        if (isEnterAnim) {
            anim.setStartDelay(100);
        }
        anim.addUpdateListener(animation -> {
            float value = (float) animation.getAnimatedValue();
            int intAlpha = Math.round(value); // 四舍五入取整
    
            String alpha = Integer.toHexString(intAlpha).toUpperCase();
            if (alpha.length() == 1) {
                alpha = "0" + alpha;
            }
            String color = "#" + alpha + "000000";
            if (rootView!=null){
                rootView.setBackgroundColor(Color.parseColor(color));
            }
        });
        anim.start();
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // The back key is consumed and goes through the animated exit instead of the default
            // finish.
            case KeyEvent.KEYCODE_BACK:
                startExitAnim();
                return true;
            default:
        }
        return super.onKeyDown(keyCode, event);
    }
    
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // While the enter animation is unfinished or an exit is running, every touch is consumed
        // here and reaches no child view.
        if (mAdapter.enterAnimRunningOver && !mAdapter.exitAnimIsRunning) {
            return super.dispatchTouchEvent(ev);
        } else {
            return true;
        }
    }
    
    /**
     * 显示或隐藏状态栏
     *
     * @param enable true:显示
     */
    private void showStatusBar(boolean enable) {
        if (enable) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }
    
}
