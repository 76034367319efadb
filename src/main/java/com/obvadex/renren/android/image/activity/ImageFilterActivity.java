/*
 * Lets the user pick a GPU filter for one image, adjust its strength, and hand the rendered bitmap
 * back. initData reads the intent extras and starts a filter-list download when the shared
 * ImageEditManager list is empty. It then calls initView, which wires the horizontal filter list,
 * the intensity seek bar, and the GL surface, and restores any saved selection. The first tap on a
 * filter, or a horizontal swipe on the image, applies that filter and records its position in
 * mImageFilterBean and media. A second tap on the selected filter swaps the list for the seek bar.
 * The final confirm reads the rendered bitmap from the GL view into EditImageManager and finishes
 * with RESULT_OK.
 */
package com.obvadex.renren.android.image.activity;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;
import androidx.recyclerview.widget.RecyclerView;
import androidx.transition.ChangeBounds;
import androidx.transition.ChangeImageTransform;
import androidx.transition.ChangeTransform;
import androidx.transition.Transition;
import androidx.transition.TransitionListenerAdapter;
import androidx.transition.TransitionManager;
import androidx.transition.TransitionSet;

import com.obvadex.base.net.ResponseListener;
import com.obvadex.base.utils.ListUtils;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.common.utils.StatusBarUtils;
import com.obvadex.renren.android.image.bean.FilterInfo;
import com.obvadex.renren.android.image.bean.ImageFilterBean;
import com.obvadex.renren.android.image.utils.EditImageManager;
import com.obvadex.renren.android.image.utils.ImageEditManager;
import com.obvadex.renren.android.image.view.FilterAdapter;
import com.obvadex.renren.android.lib.base.activitys.BaseActivity;
import com.obvadex.renren.android.lib.camera.views.CenterLayoutManager;
import com.obvadex.renren.android.publisher.activity.DraftHelper;
import com.obvadex.renren.android.publisher.imgpicker.moudle.ImageParam;
import com.obvadex.renren.android.publisher.imgpicker.moudle.LocalMedia;
import com.obvadex.renren.android.service.ServiceProvider;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.wysaid.view.ImageGLSurfaceView;

public class ImageFilterActivity extends BaseActivity implements View.OnClickListener {
    private ImageGLSurfaceView filterImg;
    private SeekBar seekBar;
    FilterInfo filterInfo;
    /**
     * Intensity passed to the GL view. The seek bar sets it to progress / 100 * maxIntensity, and
     * a first-time selection resets it to the filter's default intensity.
     */
    float currentIntensity = 0f;
    private TextView txSeek;
    private RecyclerView filterListView;
    private FilterAdapter filterAdapter;
    RelativeLayout lyBottom;
    ImageParam imageParam;
    LocalMedia media;
    private ConstraintLayout lyRoot;
    /**
     * Source rectangle from the imageParam extra. It stays null when that extra is absent, and
     * onBackPressed checks it before running outAnimation.
     */
    Rect rect;
    private ImageFilterBean mImageFilterBean;
    private LinearLayout ll_filter_name;
    private TextView tv_filter_name, tv_filter_desc;
    /**
     * Both fade animations are shared objects reused on every banner show. Each show replaces
     * their listeners rather than adding new ones.
     */
    private AlphaAnimation fadeIn = new AlphaAnimation(0.0f, 1.0f);
    private AlphaAnimation fadeOut = new AlphaAnimation(1.0f, 0.0f);
    private float mCurPosX, mCurPosY, mPosX, mPosY;//横向 和 竖向 移动的坐标
    private long timeDown;
    /**
     * Position that swipes step from. It is kept equal to the selected item by the saved-selection
     * restore in initView and by the first-tap branch of onFilterSelected.
     */
    private int curFilterPos = 0;
    /**
     * Offset in pixels taken from the intent. slideIn subtracts it from the bar height, so the bar
     * starts that much closer to its resting place.
     */
    int startLocation = 0;
    private boolean seekbarIsChange = false;
    private String zipFilePath;//不为空时优先从该路径加载图片

    @Override
    public void initData(Bundle savedInstanceState) {
        // Every extra may be absent. A missing "data" extra leaves media null, and
        // onFilterSelected, isChange and the file-decode path all read media.
        media = (LocalMedia) getIntent().getSerializableExtra("data");
        imageParam = (ImageParam) getIntent().getSerializableExtra("imageParam");
        startLocation = getIntent().getIntExtra("startLocation", 0);
        mImageFilterBean = (ImageFilterBean) getIntent().getSerializableExtra("fileInfo");
        zipFilePath = getIntent().getStringExtra("zipFilePath");
        // rect is only set here, so without imageParam the shrink-back animation on back press is
        // skipped.
        if (imageParam != null) {
            rect = imageParam.getRect();
        }
        // The download is asynchronous and initView runs at once. The saved-selection restore
        // below needs a non-empty list, so a saved filter is only reselected when the list was
        // already cached before this screen opened.
        if (ListUtils.isEmpty(ImageEditManager.getInstance().filterInfoList)) {
            getFilters();
        }
        initView();
    }

    @Override
    public int getContentLayout() {
        return R.layout.activity_image_new_filter;
    }

    private void initView() {
        filterImg = (ImageGLSurfaceView) findViewById(R.id.filterImg);
        seekBar = findViewById(R.id.seekBar);
        lyBottom = findViewById(R.id.bottom);
        lyRoot = findViewById(R.id.lyRoot);
        filterListView = findViewById(R.id.filterListView);
        filterImg.setDisplayMode(ImageGLSurfaceView.DisplayMode.DISPLAY_ASPECT_FIT);//设置等比缩放
        txSeek = findViewById(R.id.txSeek);
        ll_filter_name = findViewById(R.id.ll_filter_name);
        tv_filter_name = findViewById(R.id.tv_filter_name);
        tv_filter_desc = findViewById(R.id.tv_filter_desc);
        // Horizontal CenterLayoutManager for the filter strip. The click handler also uses it
        // directly to scroll the tapped item.
        CenterLayoutManager mLayoutManager = new CenterLayoutManager(this);
        mLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        filterListView.setLayoutManager(mLayoutManager);
        filterAdapter = new FilterAdapter();

        List<FilterInfo> filterInfos = ImageEditManager.getInstance().filterInfoList;
        filterAdapter.setNewData(filterInfos);
        filterListView.setAdapter(filterAdapter);
        if (mImageFilterBean == null) {
            mImageFilterBean = new ImageFilterBean();
        }
        // Restores the filter chosen on an earlier visit from mImageFilterBean. Position 0 never
        // counts as a saved choice, and the saved position must fall inside the current list. The
        // saved intensity is copied onto the list entry so that the next tap on it can put the
        // seek bar back.
        if (!ListUtils.isEmpty(filterInfos)) {
            if (mImageFilterBean.filterPos != 0 && mImageFilterBean.filterInfo != null) {
                if (mImageFilterBean.filterPos < filterInfos.size()) {
                    if (filterInfos.get(mImageFilterBean.filterPos) != null) {
                        if (!TextUtils.isEmpty(mImageFilterBean.filterInfo.name)) {
                            filterNameAnimation();
                            tv_filter_name.setText("-  " + mImageFilterBean.filterInfo.name + "  -");
                            tv_filter_desc.setText(mImageFilterBean.filterInfo.desc);
                        }
                        filterAdapter.getData().get(mImageFilterBean.filterPos).currentIntensity = mImageFilterBean.filterInfo.currentIntensity;
                        filterAdapter.setSelectPos(mImageFilterBean.filterPos);
                        filterInfo = filterAdapter.getData().get(mImageFilterBean.filterPos);
                        curFilterPos = mImageFilterBean.filterPos;
                        if (mImageFilterBean.filterPos > 0) {
                            // The scroll is posted 200 ms later through the application handler
                            // instead of being called during setup.
                            RenrenApplication.getApplicationHandler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    filterListView.smoothScrollToPosition(mImageFilterBean.filterPos);
                                }
                            }, 200);
                        }
                    }
                }
            }
        }
        findViewById(R.id.ivQuit).setOnClickListener(this);
        findViewById(R.id.ivConfirm).setOnClickListener(this);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (filterInfo != null) {
                    // Maps the 0–100 seek bar onto the filter's own range. For example, progress
                    // 50 with maxIntensity 2.0 gives 1.0. fromUser is not checked, so the code's
                    // own setProgress calls also push a new intensity to the GL view.
                    currentIntensity = (progress / 100f) * filterInfo.maxIntensity;
                    filterImg.setFilterIntensity(currentIntensity);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // Runs once the GL surface exists, so the image and filter can only be set from here. The
        // source is picked in this order: the bitmap already held by EditImageManager, then
        // zipFilePath, then media.path.
        filterImg.setSurfaceCreatedCallback(() -> {
            Bitmap bitmap;
            if (EditImageManager.getInstance().mBitmap == null) {//编辑器中没有图片时，从文件加载图片
                if (!TextUtils.isEmpty(zipFilePath)) {
                    bitmap = BitmapFactory.decodeFile(zipFilePath);
                } else {
                    bitmap = BitmapFactory.decodeFile(media.path);
                }
            } else {
                bitmap = EditImageManager.getInstance().mBitmap;
            }
            filterImg.setImageBitmap(bitmap);
            // The bottom bar's entrance animation is posted through the application handler rather
            // than started inside the surface callback.
            Animation mAnimation = AnimationUtils.loadAnimation(this,
                    R.anim.bottom_in);
            RenrenApplication.getApplicationHandler().post(new Runnable() {
                @Override
                public void run() {
                    lyBottom.startAnimation(mAnimation);
                }
            });
            // Reapplies the saved filter on the new surface, under the same position and list
            // checks as the restore in initView. The saved intensity is only reapplied when it is
            // non-zero.
            if (mImageFilterBean.filterPos != 0 && mImageFilterBean.filterInfo != null
                    && !ListUtils.isEmpty(ImageEditManager.getInstance().filterInfoList)
                    && mImageFilterBean.filterPos < ImageEditManager.getInstance().filterInfoList.size()) {
                filterImg.setFilterWithConfig(ImageEditManager.getInstance().filterInfoList.get(mImageFilterBean.filterPos).param);
                //再根据seekbar的比例 计算当前滤镜的效果
                if (mImageFilterBean.filterInfo.currentIntensity != 0) {
                    filterImg.setFilterIntensity(mImageFilterBean.filterInfo.currentIntensity);
                    // Converts the saved intensity back to progress. For example, 0.6 with
                    // maxIntensity 1.2 gives 0.6 * 100 / 1.2 = 50.
                    seekBar.setProgress((int) (mImageFilterBean.filterInfo.currentIntensity * 100 / mImageFilterBean.filterInfo.maxIntensity));
                }
            }
        });
        filterAdapter.setOnItemClickListener((baseQuickAdapter, view, position) -> {
            // filterInfo is assigned on a tap, a swipe or a restored selection. Until then,
            // intensity changes and the confirm result are ignored.
            filterInfo = filterAdapter.getData().get(position);
            if (filterInfo == null) {
                return;
            }
            onFilterSelected(filterInfo, position);
            // A fresh RecyclerView.State is passed because the layout manager is called directly
            // rather than through the RecyclerView.
            mLayoutManager.smoothScrollToPosition(filterListView, new RecyclerView.State(), position);
        });

        // A swipe counts only when the horizontal distance between down and the last move is more
        // than 150 px. Vertical distance is ignored. Returning true consumes every touch on the
        // image.
        filterImg.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        mPosX = event.getX();
                        mPosY = event.getY();
                        timeDown = System.currentTimeMillis();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        mCurPosX = event.getX();
                        mCurPosY = event.getY();
                        break;
                    case MotionEvent.ACTION_UP:
                        //向右滑动
                        if (mCurPosX - mPosX > 0
                                && (Math.abs(mCurPosX - mPosX) > 150)
                                ) {
                            // A rightward drag passes true, which onSlide treats as a step back to
                            // the previous filter.
                            onSlide(true);
                            break;
                        //向左滑动
                        } else if (mCurPosX - mPosX < 0
                                && (Math.abs(mCurPosX - mPosX) > 150)
                                ) {
                            // A leftward drag passes false, which onSlide treats as a step forward
                            // to the next filter.
                            onSlide(false);
                            break;
                        }
                        break;
                }
                return true;
            }
        });
    }

    /**
     * 当来回切换activity的时候去除转场动画
     */
    @Override
    protected void onPause() {
        overridePendingTransition(0, 0);
        super.onPause();
    }


    //移出屏幕
    public void slideOut(final View v) {
        Rect r = new Rect();
        v.getGlobalVisibleRect(r);
        // Animates translationY from its current value to the bar's measured height over 500 ms.
        // For example, a 300 px bar ends 300 px lower, which moves it off the bottom when it
        // starts at 0.
        ObjectAnimator animator = ObjectAnimator.ofFloat(v, "translationY", new float[]{lyBottom.getMeasuredHeight()});
        animator.setDuration(500);
        animator.setInterpolator(new LinearInterpolator());
        animator.start();
    }

    //滑入屏幕
    public void slideIn(View view) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Starts (bar height − startLocation) below its resting place and moves to 0. For
                // example, a 400 px bar with startLocation 100 starts 300 px down.
                ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationY", new float[]{lyBottom.getMeasuredHeight() - startLocation, 0});
                animator.setDuration(300);
                animator.setInterpolator(new LinearInterpolator());
                animator.start();
            }
        });
    }

    /**
     * Handles both selection modes, chosen by whether position is already the adapter's selected
     * item. A repeat tap opens the intensity seek bar without touching the GL filter. Any other
     * tap applies the filter and records it as current.
     */
    private void onFilterSelected(FilterInfo mFilterInfo, int position) {
        if (mFilterInfo == null) {
            return;
        }
        filterInfo = mFilterInfo;
        // Position 0 shows no name banner.
        if (position != 0) {
            filterNameAnimation();
            tv_filter_name.setText("-  " + mFilterInfo.name + "  -");
            tv_filter_desc.setText(mFilterInfo.desc);
        }
        //再次点击已选中的滤镜时，显示强度调节并更新seekBar值
        if (filterAdapter.select == (position)) {
            filterListView.setVisibility(View.INVISIBLE);
            slideIn(lyBottom);
            // The saved intensity is used only when this position is the one recorded in
            // mImageFilterBean.
            if (mImageFilterBean.filterPos == position) {
                //之前点击过，如果currentIntensity不为0，就说明之前的值还在
                if (mFilterInfo.currentIntensity != 0) {
                    // For example, currentIntensity 0.5 with maxIntensity 1.0 gives progress 50.
                    // The field is then zeroed, so the following reopen falls back to the default
                    // intensity unless confirm saves a new value.
                    seekBar.setProgress((int) (mFilterInfo.currentIntensity * 1f / mFilterInfo.maxIntensity * 100));
                    mFilterInfo.currentIntensity = 0;
                } else {
                    seekBar.setProgress((int) (mFilterInfo.intensity * 1f / mFilterInfo.maxIntensity * 100));
                }
            } else {
                seekBar.setProgress((int) (mFilterInfo.intensity * 1f / mFilterInfo.maxIntensity * 100));
            }
            seekBar.setVisibility(View.VISIBLE);
            txSeek.setText(mFilterInfo.name);
        } else {
            filterListView.setVisibility(View.VISIBLE);
            txSeek.setVisibility(View.GONE);
            seekBar.setVisibility(View.GONE);
            filterImg.setFilterWithConfig(mFilterInfo.param);
            // The position is written to both the bean and media. isChange compares the adapter
            // selection against media.filterPos.
            mImageFilterBean.filterPos = position;
            media.filterPos = position;
            // A newly applied filter starts at its default intensity. Until the seek bar moves,
            // this is the value confirm would store.
            currentIntensity = mFilterInfo.intensity;
            filterAdapter.setSelectPos(position);
            curFilterPos = position;
        }
        //滚动到位置4
        filterListView.smoothScrollToPosition(4);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivQuit: {
                // While the seek bar is visible, quit only returns to the filter list and does not
                // close the screen.
                if (seekBar.isShown()) {
                    filterListView.setVisibility(View.VISIBLE);
                    seekBar.setVisibility(View.GONE);
                    slideIn(lyBottom);
                    break;
                } else {
                    finish();
                }
            }
            break;
            case R.id.ivConfirm: {
                // While the seek bar is visible, confirm only commits the intensity and returns to
                // the list. Otherwise it exports the image.
                if (seekBar.isShown()) {//判断是否是滤镜强度操作，否则就是finish
                    // 判断点击的滤镜和上次的滤镜是否一致（position判断），以及滤镜强度是否有改变
                    if (isChange()) {
                        //保存当前滤镜强度
                        seekbarIsChange = true;
                        // Saving onto both the FilterInfo and the bean lets a later tap, or a
                        // reopened screen, restore this strength.
                        filterInfo.currentIntensity = currentIntensity;
                        mImageFilterBean.filterInfo = filterInfo;
                    }
                    filterListView.setVisibility(View.VISIBLE);
                    seekBar.setVisibility(View.GONE);
                    slideIn(lyBottom);
                } else {
                    // The rendered bitmap arrives in a callback. It is handed back through the
                    // shared EditImageManager, not through the result intent. If no filter was
                    // ever selected, nothing is stored and the activity stays open.
                    filterImg.getResultBitmap(new ImageGLSurfaceView.QueryResultBitmapCallback() {
                        @Override
                        public void get(Bitmap bmp) {
                            Log.d("editBitmap---6-->", bmp.getAllocationByteCount() / 1024 + "M");
                            if (filterInfo != null) {
                                EditImageManager.getInstance().mBitmap = bmp;
                                setResult(RESULT_OK);
                                finish();
                            }
                        }
                    });

                }
            }
            break;
            default:
                break;
        }
    }

    /**
     * 判断是否有改变原有滤镜
     *
     * @return
     */
    public boolean isChange() {
        //1.判断选择的滤镜和原先的滤镜是否有改变
        if (filterAdapter.select != media.filterPos) {
            return true;
        }
        //2.判断滤镜的效果是否有改变
        float f = filterAdapter.getData().get(filterAdapter.select).currentIntensity;
        if (f != currentIntensity) {
            return true;
        }
        //3.判断不是空白位置且强度不为零
        if (media.filterPos != 0 && currentIntensity != 0) {
            return true;
        }
        return false;
    }


    /**
     * 获取滤镜列表
     */
    private void getFilters() {
        // The filter list arrives as a JSON string whose "filters" array goes to parseFilters. A
        // null body, a missing or empty array, a parse error, or a failure callback all leave the
        // current list untouched.
        ServiceProvider.getFilters(new ResponseListener<String>() {
            @Override
            public void onSuccess(String s, String msg) {
                if (s == null) return;
                try {
                    JSONObject objs = new JSONObject(s);
                    if (objs.has("filters")) {
                        JSONArray arrays = objs.getJSONArray("filters");
                        if (arrays != null && arrays.length() > 0) {
                            parseFilters(arrays);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int reason, String resIdInformation, String httpInformation) {
            }
        });
    }

    /**
     * 解析拿到的滤镜列表
     */
    private void parseFilters(JSONArray array) {
        final List<FilterInfo> filterInfoList = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            try {
                JSONObject object = array.getJSONObject(i);
                FilterInfo filterInfo = new FilterInfo();
                filterInfo.desc = object.getString("desc");
                filterInfo.icon = object.getString("icon");
                filterInfo.intensity = (float) object.getDouble("intensity");
                filterInfo.maxIntensity = (float) object.getDouble("maxIntensity");
                filterInfo.name = object.getString("name");
                filterInfo.param = object.getString("param");
                filterInfoList.add(filterInfo);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The parsed list is handed to DraftHelper before the shared list and adapter are updated.
        DraftHelper.INSTANCE.saveFilters(filterInfoList);
        // runOnUiThread keeps the adapter update on the main thread, whichever thread delivered
        // the response.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The shared list is replaced with a new ArrayList built from the parsed items,
                // and the adapter is pointed at it.
                ImageEditManager.getInstance().filterInfoList =
                        new ArrayList<>(filterInfoList);
                filterAdapter.setNewData(ImageEditManager.getInstance().filterInfoList);
            }
        });
    }

    /**
     * Fades the filter-name banner in over 500 ms. When the fade-in ends, end() schedules the
     * fade-out, while isStart is still set.
     */
    private void filterNameAnimation() {
        ll_filter_name.clearAnimation();
        fadeIn.setDuration(500);
        // Re-arms the pending fade-out, so a quick second selection restarts the banner instead of
        // letting an old fade-out hide it early.
        isStart = true;
        ll_filter_name.startAnimation(fadeIn);
        fadeIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // The banner is shown only when the fade-in actually starts, and end() hides it
                // with GONE afterwards.
                ll_filter_name.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (isStart) {
                    end();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * True from the start of a fade-in until a fade-out begins. end() clears it, so when several
     * end() calls are queued, only the first one fades the banner out.
     */
    private boolean isStart = false;

    /**
     * 动画消失 逻辑
     */
    private void end() {
        RenrenApplication.getApplicationHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (ll_filter_name != null) {
                    if (isStart) {
                        isStart = false;
                        ll_filter_name.clearAnimation();
                        fadeOut.setDuration(500);
                        ll_filter_name.startAnimation(fadeOut);
                        fadeOut.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                ll_filter_name.setVisibility(View.GONE);
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        });
                    }
                }
            }
        }, 1000);
    }

    /**
     * 向左或者向右滑动，切换滤镜
     *
     * @param isLeft
     */
    private void onSlide(boolean isLeft) {
        //向左滑动的时候，减1，如果已经是0了，就不减
        if (isLeft) {
            if (curFilterPos <= 0) {
                return;
            }
            curFilterPos = curFilterPos - 1;
        } else {
            //向右滑动的时候，加1，如果已经是最后一个了，就不加
            if (curFilterPos >= (filterAdapter.getData().size() - 1)) {
                return;
            }
            curFilterPos = curFilterPos + 1;
        }

        //滤镜选项设置
        if (filterAdapter != null) {
            if (!ListUtils.isEmpty(filterAdapter.getData()) && curFilterPos < filterAdapter.getData().size()) {
                // The stepped-to position normally differs from the current selection, so
                // onFilterSelected applies the filter directly instead of opening the seek bar.
                onFilterSelected(filterAdapter.getData().get(curFilterPos), curFilterPos);
                //判断是否和上次选择的位置相同 不相同就延迟滑动
                if (filterAdapter.select != curFilterPos) {
                    RenrenApplication.getApplicationHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            filterListView.smoothScrollToPosition(curFilterPos);
                        }
                    }, 200);
                }
            }
        }
        //滚动到当前选中的滤镜
        filterListView.smoothScrollToPosition(curFilterPos);
    }

    @Override
    public void initToobarData() {
        // Makes the status bar transparent for this screen.
        StatusBarUtils.instance().setStatusBarTransparent(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void inAnimation() {
        filterImg.post(new Runnable() {
            @Override
            public void run() {
                filterImg.setTranslationX(rect.left);
                filterImg.setTranslationY(rect.top);
                //过渡设置
                TransitionManager.beginDelayedTransition((ViewGroup) filterImg.getParent(),
                        new TransitionSet().setDuration(300)
                                .addTransition(new ChangeBounds())
                                .addTransition(new ChangeTransform())
                                .addTransition(new ChangeImageTransform())
                                .setInterpolator(new FastOutSlowInInterpolator())
                                .addListener(new TransitionListenerAdapter() {
                                    @Override
                                    public void onTransitionEnd(Transition transition) {

                                        lyRoot.setAlpha(1.f);
                                        lyBottom.setAlpha(1.f);
                                    }
                                }));
                //获得parent的宽高
                FrameLayout.LayoutParams parentParams = (FrameLayout.LayoutParams) lyRoot.getLayoutParams();
                //获取imageView的layoutParams
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) filterImg.getLayoutParams();
                //设置要改变到的最终状态
                layoutParams.width = parentParams.width;
                layoutParams.height = parentParams.height;
                filterImg.setLayoutParams(layoutParams);
                // 移动回去（x，y轴方向）
                filterImg.setTranslationY(0);
                filterImg.setTranslationX(0);
                ValueAnimator valueAnimator = ValueAnimator.ofFloat(0f, 1f).setDuration(300);
                valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator valueAnimator) {
                        lyRoot.setAlpha((Float) valueAnimator.getAnimatedValue());
                        lyBottom.setAlpha((Float) valueAnimator.getAnimatedValue());
                    }
                });
                valueAnimator.start();
            }
        });
    }

    @Override
    public void onBackPressed() {
        overridePendingTransition(0, 0);
        // Runs after super.onBackPressed. Both the shrink-back and the bar slide-out are started
        // from here.
        super.onBackPressed();
        // The return animation reads rect, so it runs only when the imageParam extra set it.
        if (rect != null) {
            outAnimation();
        }
        // The bottom bar slides away whether or not the shrink-back runs.
        slideOut(lyBottom);
    }

    /**
     * Shrinks the GL view back onto rect inside a 400 ms delayed transition. Inside it, the
     * translation is set to the rect's corner, the scale is reset to 1, and the size is set to the
     * rect's size. When the transition ends, the views are hidden and the activity finishes.
     */
    private void outAnimation() {
        //回去的时候，再次显示原先的图片
        filterImg.setVisibility(View.VISIBLE);
        //过渡设置
        TransitionManager.beginDelayedTransition((ViewGroup) filterImg.getParent(),
                new TransitionSet()
                        .setDuration(400)
                        .addTransition(new ChangeBounds())
                        .addTransition(new ChangeTransform())
                        .addTransition(new ChangeImageTransform())
                        .setInterpolator(new FastOutSlowInInterpolator())
                        .addListener(new TransitionListenerAdapter() {
                            @Override
                            public void onTransitionEnd(Transition transition) {
                                lyRoot.setAlpha(0.f);
                                lyBottom.setAlpha(0.f);
                                lyRoot.setVisibility(View.GONE);
                                filterImg.setVisibility(View.GONE);
                                overridePendingTransition(0, 0);
                                finish();
                            }
                        }));
        // 移动回去（x，y轴方向）
        filterImg.setTranslationY(rect.top);
        filterImg.setTranslationX(rect.left);
        filterImg.setScaleX(1.f);
        filterImg.setScaleY(1.f);
        setWidthHeight(filterImg, rect.width(), rect.height());
        // Fades the root view from its current alpha to 0 over 300 ms, separately from the 400 ms
        // bounds transition.
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(lyRoot.getAlpha(), 0).setDuration(300);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                //返回动画时，通过渐变监听逐渐消失 看起来就像退出了页面了
                float f = (Float) valueAnimator.getAnimatedValue();
                // Below 0.1 the fade snaps to 0 and removes the root. For example, an animated
                // value of 0.08 sets lyRoot to GONE at once.
                if (f < .1) {
                    lyRoot.setAlpha(0.f);
                    lyBottom.setAlpha(0.f);
                    lyRoot.setVisibility(View.GONE);
                } else {
                    lyRoot.setAlpha((Float) valueAnimator.getAnimatedValue());
                }
            }
        });
        valueAnimator.start();
    }

    /**
     * Writes only positive sizes into the view's layout params and leaves the rest unchanged. For
     * example, width 0 with height 200 changes only the height, and both ≤ 0 returns early.
     * Negative special sizes such as MATCH_PARENT therefore cannot be set through this method.
     */
    public void setWidthHeight(View target, int width, int height) {
        if (width <= 0 && height <= 0) {
            return;
        }
        ViewGroup.LayoutParams layoutParams = target.getLayoutParams();
        if (width > 0) {
            layoutParams.width = width;
        }
        if (height > 0) {
            layoutParams.height = height;
        }
        target.setLayoutParams(layoutParams);
    }

}
