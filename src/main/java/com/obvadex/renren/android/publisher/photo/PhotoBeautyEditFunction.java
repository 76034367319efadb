/*
 * Drives the face-beauty editing panel, which works on the host's photo in two modes. In auto
 * mode, five sliders or four preset buttons fill one FineTuningParam, and AutoBeautyThread redraws
 * the whole image from mSrcBitmap. In manual mode, each finished touch on the touch view becomes a
 * BeautyFaceNode that BeautyNodesOneByOneThread applies on top of mResultBitmap, with back and
 * forward node lists for undo and redo. The isProcessing flag lets only one pass run at a time,
 * and a request made while busy waits in mBeautyThread until the running pass ends.
 * getFunctionView must run before show and before the click and slider callbacks, because it
 * builds the view arrays they loop over; confirm writes the result back to the host and to a file,
 * while cancel restores it and dismiss commits any pending auto result.
 */
package com.obvadex.renren.android.publisher.photo;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.gallery.MultiImageManager;
import com.obvadex.renren.android.photo.RenrenPhotoBaseView;
import com.obvadex.renren.android.publisher.PublisherOpLog;
import com.obvadex.renren.android.ui.view.FullScreenGuideView;
import com.obvadex.renren.android.utils.Methods;
import com.meltavex.filter.gpuimage.FaceBeautyFilter.BeautyFaceNode;
import com.meltavex.filter.gpuimage.FaceBeautyFilter.RRBeautyFaceFilter;
import com.meltavex.filter.gpuimage.FilterType;
import com.meltavex.filter.gpuimage.FineTuningParam;
import com.meltavex.filter.gpuimage.GPUImageFilterNew;
import com.meltavex.filter.gpuimage.GPUImageNew;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class PhotoBeautyEditFunction extends PhotoEditFunction implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, FiveLevelSeekBar.OnFLSeekBarChangeListener {

    private static final String TAG = "PhotoBeautyEditFunction";

    /**
     * Same object the superclass receives, kept with its beauty-specific type so the shared image
     * view, touch view, compare button, progress text, source bitmap and photo path can be fetched
     * from the host.
     */
    private PhotoBeautyEditable mBeautyEditable;
    private PhotoBeautyTouchLayout mPhotoLayout;
    private RenrenPhotoBaseView mImageView;
    private GPUImageNew mGPUImageNew;
    private FullScreenGuideView mFullScreenGuideView;

    /**
     * Base image for the next pass. Auto passes always start here, and a manual step back replays
     * nodes from here. It is replaced on confirm, by saveAutoResult, and by step-back
     * preprocessing, which bakes older nodes into it.
     */
    private Bitmap mSrcBitmap;                      // 带美化效果的原图
    /**
     * Latest processed output and the image shown after a compare press ends; null until the first
     * pass of a show, and reset to null on dismiss.
     */
    private Bitmap mResultBitmap;                   // 编辑结果图

    private View mFunctionView;                     // 整个Layout
    private ScrollView mScrollView;
    /**
     * Most recently requested worker. It may still be in state NEW when it was created while
     * another pass was running; startPendingBeautyThread starts it once that pass ends.
     */
    private Thread mBeautyThread;
    private Button mAutoCancleBtn;
    private Button mAutoConfirmBtn;
    private View mAutoConfirmLayout;
    private View mManualConfirmLayout;
    private ImageView mStepBackBtn;
    private ImageView mStepForwardBtn;
    private ImageView mManualCancleBtn;
    private ImageView mManualConfirmBtn;
    private View mWhiteBtn;                         // 美白按钮
    private View mFaceThinBtn;
    private View mDermabrasionBtn;                  // 磨皮按钮
    private View mBigEyeBtn;                        // 大眼按钮
    private View mEyeBrightBtn;                     // 亮眼按钮
    private View mAcneBtn;                          // 去痘按钮
    private View mFaceLiftLayout;                   // 瘦脸调节布局
    private View mWhiteLayout;                      // 美白调节布局
    private View mDermabrasionLayout;               // 磨皮调节布局
    private View mBigEyeLayout;                     // 大眼编辑布局
    private View mEyeBrightLayout;                  // 亮眼编辑布局
    private View mAcneLayout;                       // 去痘编辑布局
    private TextView mProgressTextView;

    private View[] mAutoLayouts;                    // 自动调节效果布局
    private View[] mManualLayouts;                  // 手动调节效果布局
    private View[] mFuncBtns;                       // 手动调节按钮
    private SeekBar[] mAutoSBs;                     // 自动处理滑动条
    private FiveLevelSeekBar[] mManualSBs;          // 手动处理滑动条
    private TextView[] mPresetBtns;                 // 预设按钮

    private SeekBar mWhiteAutoSB;                   // 美白自动处理
    private SeekBar mFaceLiftAutoSB;                // 瘦脸自动处理
    private SeekBar mDermabrasionAutoSB;            // 磨皮自动处理
    private SeekBar mBigEyeAutoSB;                  // 大眼自动处理
    private SeekBar mEyeBrightAutoSB;               // 亮眼自动处理
    private FiveLevelSeekBar mFaceLiftManualSB;     // 瘦脸手动调节
    private FiveLevelSeekBar mBigEyeManualSB;       // 大眼手动调节
    private FiveLevelSeekBar mEyeBrightManualSB;    // 亮眼手动调节
    private FiveLevelSeekBar mAcneManualSB;         // 去痘手动调节

    private TextView mOriginalBtn;                  // 原图，自动模式
    private TextView mPresetNaturalBtn;             // 自然，自动模式
    private TextView mPresetWhiteBtn;               // 白皙，自动模式
    private TextView mPresetAttractivelyBtn;        // 动人，自动模式

    private ImageView mTipBtn;                      // 新手帮助按钮
    private TextView mManualBtn;                    // 手动调节按钮

    private ImageView mCompareBtn;                  // 效果对比按钮，按下显示原图，抬起显示效果图

    private BeautyFaceTouchView mBeautyTouchView;   // 自定义滑动View
    private RRBeautyFaceFilter mRRBeautyFaceFilter;
    private FilterType mFilterType = FilterType.NORMAL;
    /**
     * Brush radius as a fraction that onTouchUp scales to image pixels. It is always set as level
     * * 0.2, so the initial 0.6 matches level 3 and level 2 gives 0.4.
     */
    private float mManualRadius = 0.6f;             // 手动模式选中区域半径

    /**
     * Filled by onProgressChanged from the auto sliders and read by AutoBeautyThread; a slider at
     * zero only clears its open flag and leaves its strength as it was.
     */
    private FineTuningParam mAutoParams = new FineTuningParam();    // 自动参数
    /**
     * Gate for background passes: starters claim it with compareAndSet(false, true), and each
     * worker clears it in finally, so at most one pass started through it runs at a time.
     */
    private AtomicBoolean isProcessing = new AtomicBoolean(false);  // 是否正在处理中
    private boolean isAuto = true;                  // true:自动模式，false:手动模式
    /**
     * Set on the UI thread only when an auto pass produced a bitmap, and cleared by every
     * resetAutoParams call; onCancel and saveAutoResult use it to tell whether an auto result is
     * still on screen.
     */
    private boolean isAutoProcessed = false;        // 自动美化是否已处理出效果，默认false
    /**
     * Set once step back has baked older manual nodes into mSrcBitmap; cancel then reloads the
     * untouched source from the host instead of trusting mSrcBitmap.
     */
    private boolean isStepBackOverflow = false;     // 后退是否溢出，默认false
    /**
     * Manual nodes in the order they were applied, with the newest last; mOptForwardNodeList holds
     * undone nodes with the most recently undone last. Both stay null until a manual function is
     * selected or manual state is reset.
     */
    private LinkedList<BeautyFaceNode> mOptBackNodeList;
    private LinkedList<BeautyFaceNode> mOptForwardNodeList;

    /**
     * Grows with each tap on a guide shown while no manual function is selected, so the next guide
     * in mTipGuideResIds is picked modulo its length.
     */
    private int mTipIndex;
    /**
     * Order matters: showGuideView picks index 0 for face thin, 1 for acne, 2 for big eye and 3
     * for eye bright.
     */
    private final int[] mTipGuideResIds = {R.drawable.photo_beauty_facethin_guide//新手指引图
            , R.drawable.photo_beauty_acne_guide, R.drawable.photo_beauty_bigeye_guide
            , R.drawable.photo_beauty_eyebright_guide};

    // 自动预设美化效果类型
    private BeautyPresetValue mLastBeautyType = null;

    /**
     * The editable is passed both to the superclass and to the typed field so that both sides
     * share the same host.
     */
    public PhotoBeautyEditFunction(Activity activity, PhotoBeautyEditable editable) {
        super(activity, editable);
        mBeautyEditable = editable;
    }

    /**
     * Inflates the panel only on the first call and returns the same view afterwards;
     * initPanelViewListener then builds the arrays that setAuto, the reset methods and
     * onManualFuncSelected loop over, so this has to run before any of them.
     */
    @Override
    public View getFunctionView() {
        if (mFunctionView == null) {
            mFunctionView = LayoutInflater.from(mActivity).inflate(R.layout.photo_beauty_function_panel_layout, null);
            mScrollView = (ScrollView) mFunctionView.findViewById(R.id.photo_beauty_func_scroll);
            mOriginalBtn = (TextView) mFunctionView.findViewById(R.id.preset_original_btn);
            mManualBtn = (TextView) mFunctionView.findViewById(R.id.photo_beauty_manual_btn);
            mPresetNaturalBtn = (TextView) mFunctionView.findViewById(R.id.preset_natural_btn);
            mPresetWhiteBtn = (TextView) mFunctionView.findViewById(R.id.preset_white_btn);
            mPresetAttractivelyBtn = (TextView) mFunctionView.findViewById(R.id.preset_attractively_btn);
            mTipBtn = (ImageView) mFunctionView.findViewById(R.id.photo_beauty_tip_btn);
            mWhiteLayout = mFunctionView.findViewById(R.id.photo_beauty_white_layout);
            mFaceLiftLayout = mFunctionView.findViewById(R.id.photo_beauty_face_thin_layout);
            mDermabrasionLayout = mFunctionView.findViewById(R.id.photo_beauty_dermabrasion_layout);
            mBigEyeLayout = mFunctionView.findViewById(R.id.photo_beauty_big_eye_layout);
            mEyeBrightLayout = mFunctionView.findViewById(R.id.photo_beauty_eye_bright_layout);
            mAcneLayout = mFunctionView.findViewById(R.id.photo_beauty_acne_layout);
            mFaceThinBtn = mFunctionView.findViewById(R.id.photo_beauty_face_thin_btn);
            mWhiteBtn = mFunctionView.findViewById(R.id.photo_beauty_white_btn);
            mDermabrasionBtn = mFunctionView.findViewById(R.id.photo_beauty_dermabrasion_btn);
            mBigEyeBtn = mFunctionView.findViewById(R.id.photo_beauty_big_eye_btn);
            mEyeBrightBtn = mFunctionView.findViewById(R.id.photo_beauty_eye_bright_btn);
            mAcneBtn = mFunctionView.findViewById(R.id.photo_beauty_acne_btn);
            mWhiteAutoSB = (SeekBar) mFunctionView.findViewById(R.id.photo_beauty_white_auto_seekbar);
            mDermabrasionAutoSB = (SeekBar) mFunctionView.findViewById(R.id.photo_beauty_dermabrasion_auto_seekbar);
            mFaceLiftAutoSB = (SeekBar) mFunctionView.findViewById(R.id.photo_beauty_face_thin_auto_seekbar);
            mBigEyeAutoSB = (SeekBar) mFunctionView.findViewById(R.id.photo_beauty_big_eye_auto_seekbar);
            mEyeBrightAutoSB = (SeekBar) mFunctionView.findViewById(R.id.photo_beauty_eye_bright_auto_seekbar);
            mFaceLiftManualSB = (FiveLevelSeekBar) mFunctionView.findViewById(R.id.photo_beauty_face_thin_manual_seekbar);
            mBigEyeManualSB = (FiveLevelSeekBar) mFunctionView.findViewById(R.id.photo_beauty_big_eye_manual_seekbar);
            mEyeBrightManualSB = (FiveLevelSeekBar) mFunctionView.findViewById(R.id.photo_beauty_eye_bright_manual_seekbar);
            mAcneManualSB = (FiveLevelSeekBar) mFunctionView.findViewById(R.id.photo_beauty_acne_manual_seekbar);
            mManualConfirmLayout = mFunctionView.findViewById(R.id.photo_edit_second_confirm_layout);
            mManualCancleBtn = (ImageView) mFunctionView.findViewById(R.id.photo_edit_second_cancel);
            mManualConfirmBtn = (ImageView) mFunctionView.findViewById(R.id.photo_edit_second_confirm);
            mStepBackBtn = (ImageView) mFunctionView.findViewById(R.id.photo_edit_step_back);
            mStepForwardBtn = (ImageView) mFunctionView.findViewById(R.id.photo_edit_step_forward);
            mAutoConfirmLayout = mFunctionView.findViewById(R.id.auto_confirm_layout);
            mAutoCancleBtn = (Button) mFunctionView.findViewById(R.id.auto_cancel_btn);
            mAutoConfirmBtn = (Button) mFunctionView.findViewById(R.id.auto_confirm_btn);
            initPanelViewListener();
        }
        return mFunctionView;
    }

    @Override
    public void show() {
        // The views are fetched again from the host on every show, and a new filter and a new
        // image processor are created, so nothing from an earlier show is reused except the panel
        // views.
        super.show();

        // 取组件
        mImageView = mBeautyEditable.getScaleImageView();
        mPhotoLayout = mBeautyEditable.getBeautyTouchLayout();
        mBeautyTouchView = mBeautyEditable.getBeautyTouchView();
        mCompareBtn = mBeautyEditable.getCompareBtn();
        mProgressTextView = mBeautyEditable.getProgressTextView();

        // 将ImageView与BeautyFaceTouchView交给自定义的PhotoBeautyTouchLayout
        mPhotoLayout.mScaleImageView = mImageView;
        mPhotoLayout.mBeautyView = mBeautyTouchView;

        mSrcBitmap = mBeautyEditable.getSrcBitmap();
        mImageView.setEnabledForTouch(true);
        mBeautyTouchView.setBitmap(mSrcBitmap);

        mGPUImageNew = new GPUImageNew(RenrenApplication.getContext());
        mRRBeautyFaceFilter = new RRBeautyFaceFilter(RenrenApplication.getContext());

        mCompareBtn.setVisibility(View.VISIBLE);
        // Stays disabled until a pass finishes, since there is no result to compare against yet.
        mCompareBtn.setEnabled(false);
        // Pressing shows the host's untouched source bitmap, and release or cancel puts
        // mResultBitmap back when one exists. Returning true on ACTION_DOWN keeps the rest of the
        // gesture coming to this listener.
        mCompareBtn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        mImageView.setImageBitmap(mBeautyEditable.getSrcBitmap(), true);
                        mCompareBtn.setImageResource(R.drawable.photo_beauty_compare_pressed);
                        return true;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        if (mResultBitmap != null) {
                            mImageView.setImageBitmap(mResultBitmap, true);
                        }
                        mCompareBtn.setImageResource(R.drawable.photo_beauty_compare);
                        return true;
                }
                return true;
            }
        });

        // Turns a finished touch, given in layout coordinates, into image pixels and applies it as
        // one manual node.
        mBeautyTouchView.setOnBeautyFaceTouchListener(new BeautyFaceTouchView.OnBeautyFaceTouchListener() {
            @Override
            public void onTouchUp(float left, float top, float right, float bottom) {
                Log.i(TAG, "onTouchUp " + left + " " + top + " " + right + " " + bottom);

                RectF bitmapRect = mImageView.getDisplayRect();
                Log.d(TAG, "onTouchUp bitmapRect = " + bitmapRect.toString());
                RectF viewRect = new RectF(0, 0, mPhotoLayout.getWidth(), mPhotoLayout.getHeight());
                Log.d(TAG, "onTouchUp viewRect = " + viewRect.toString());

                // The offset moves the point from layout space into the displayed bitmap's space.
                // Example: with the bitmap drawn at left 40 and top 100, a touch at (140, 300)
                // becomes (100, 200).
                float offsetX = viewRect.left - bitmapRect.left;
                float offsetY = viewRect.top - bitmapRect.top;
                float mapLeft = left + offsetX;
                float mapTop = top + offsetY;
                float mapRight = right + offsetX;
                float mapBottom = bottom + offsetY;
                // Clamping keeps a touch that ends outside the drawn picture on its border, so no
                // point falls outside the image.
                if (mapLeft < 0)                    mapLeft = 0;
                if (mapLeft > bitmapRect.width())   mapLeft = bitmapRect.width();
                if (mapTop < 0)                     mapTop = 0;
                if (mapTop > bitmapRect.height())   mapTop = bitmapRect.height();
                if (mapRight < 0)                   mapRight = 0;
                if (mapRight > bitmapRect.width())  mapRight = bitmapRect.width();
                if (mapBottom < 0)                  mapBottom = 0;
                if (mapBottom > bitmapRect.height())mapBottom = bitmapRect.height();
                Log.i(TAG, "onTouchUp mapBitmapRect " + mapLeft + " " + mapTop + " " + mapRight + " " + mapBottom);
                // Display-to-image scale taken from the widths and used for both axes. Example: a
                // 1000-pixel-wide source drawn 500 wide gives ratio 2, so (100, 200) becomes (200,
                // 400) and a radius of 0.6 becomes 1.2.
                float ratio = mSrcBitmap.getWidth() / bitmapRect.width();
                left = mapLeft * ratio;
                top = mapTop * ratio;
                right = mapRight * ratio;
                bottom = mapBottom * ratio;
                Log.i(TAG, "onTouchUp recalculate " + left + " " + top + " " + right + " " + bottom);

                float radius = mManualRadius * ratio;
                Log.i(TAG, "onTouchUp radius = " + radius);
                BeautyFaceNode node = newBeautyNode(left, top, right, bottom, radius);
                // The worker copies the node into its own list, so adding the same node to the
                // undo list afterwards does not change the pass. A new stroke also clears the redo
                // list, because the undone nodes no longer follow the current image.
                startBeautyNodesThread(node, -1);
                mOptBackNodeList.add(node);
                mOptForwardNodeList.clear();
                notifyStepBtn();
            }

            @Override
            public void onMagnifierRectChange(Rect rect) {
                if (rect == null) {
                    mCompareBtn.setVisibility(View.VISIBLE);
                } else {
                    if (rect.left == 0) {
                        mCompareBtn.setVisibility(View.VISIBLE);
                    } else {
                        mCompareBtn.setVisibility(View.GONE);
                    }
                }

            }
        });

        // Face detection runs off the UI thread. It locks the filter instance so that the release
        // started by dismiss waits until initialization has finished, and it shows a toast when no
        // face entities were found.
        new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (mRRBeautyFaceFilter) {
                    if (mSrcBitmap != null) {
                        mRRBeautyFaceFilter.init(mSrcBitmap);
                        if (mRRBeautyFaceFilter.beautyEntityList == null || mRRBeautyFaceFilter.beautyEntityList.isEmpty()) {
                            Methods.showToast("未识别到五官，可能有些操作会没有效果，建议您更换照片后再次尝试", true);
                        }
                    }
                }
            }
        }).start();
    }

    @Override
    public void dismiss() {
        super.dismiss();

        // Runs before the bitmaps are cleared so that an auto result not yet confirmed is still
        // written to the host and saved to a file.
        saveAutoResult(true);
        mSrcBitmap = null;
        mResultBitmap = null;
        mImageView.setEnabledForTouch(false);
        mBeautyTouchView.setBitmap(null);
        mGPUImageNew = null;
        mCompareBtn.setVisibility(View.GONE);
        mCompareBtn.setEnabled(false);
        mCompareBtn.setOnTouchListener(null);
        mBeautyTouchView.setOnBeautyFaceTouchListener(null);
        mBeautyTouchView.setVisibility(View.GONE);

        // Captures the current filter so that release acts on this instance even if a later show
        // has already replaced the field.
        final RRBeautyFaceFilter releaseFilter = mRRBeautyFaceFilter;
        new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (releaseFilter) {
                    if (releaseFilter != null) {
                        releaseFilter.release();
                        // The field is cleared only when it still points at the released instance,
                        // so a filter created by a newer show is kept.
                        if (mRRBeautyFaceFilter == releaseFilter) {
                            mRRBeautyFaceFilter = null;
                        }
                    }
                }
            }
        }).start();
    }

    /**
     * Needs no action when the host photo changes or editing ends.
     */
    @Override
    public void onPhotoChanged(boolean cut) {

    }

    @Override
    public void onPhotoEditDone() {

    }

    @Override
    public void onStartTrackingTouch(SeekBar bar) {
    }

    /**
     * Called when an auto slider is released, and by onCancel with a null bar, which is never read
     * here. A pass runs if any effect is still on; when all five sliders are at zero the panel
     * goes back to the original through onCancel.
     */
    @Override
    public void onStopTrackingTouch(SeekBar bar) {
        if (mAutoParams.isBeautyWhiteOpen || mAutoParams.isDermabrasionOpen
                || mAutoParams.isFaceLiftOpen || mAutoParams.isEyeBiggerOpen
                || mAutoParams.isEyesBeautyOpen) {
            startAutoBeautyThread();
        } else {
            onCancel(true);
        }
    }

    @Override
    public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
        Log.d(TAG, "onProgressChanged progress = " + progress + " fromUser = " + fromUser);
        switch (bar.getId()) {
            case R.id.photo_beauty_big_eye_auto_seekbar:
                // Progress 0 only closes the effect, and any positive value opens it and passes
                // the strength on to adjust.
                if (progress > 0) {
                    mAutoParams.isEyeBiggerOpen = true;
                    mAutoParams.adjust(progress, FilterType.EYEBIGGER);
                } else {
                    mAutoParams.isEyeBiggerOpen = false;
                }
                break;
            case R.id.photo_beauty_dermabrasion_auto_seekbar:
                if (progress > 0) {
                    mAutoParams.isDermabrasionOpen = true;
                    mAutoParams.adjust(progress, FilterType.DERMABRASION_SIMPLIFIED);
                } else {
                    mAutoParams.isDermabrasionOpen = false;
                }
                break;
            case R.id.photo_beauty_eye_bright_auto_seekbar:
                if (progress > 0) {
                    mAutoParams.isEyesBeautyOpen = true;
                    mAutoParams.adjust(progress, FilterType.EYESBEAUTY);
                } else {
                    mAutoParams.isEyesBeautyOpen = false;
                }
                break;
            case R.id.photo_beauty_face_thin_auto_seekbar:
                if (progress > 0) {
                    mAutoParams.isFaceLiftOpen = true;
                    mAutoParams.adjust(progress, FilterType.FACELIFT);
                } else {
                    mAutoParams.isFaceLiftOpen = false;
                }
                break;
            case R.id.photo_beauty_white_auto_seekbar:
                if (progress > 0) {
                    mAutoParams.isBeautyWhiteOpen = true;
                    mAutoParams.adjust(progress, FilterType.BEAUTYWHITE);
                } else {
                    mAutoParams.isBeautyWhiteOpen = false;
                }
                break;
            default:break;
        }
        if (fromUser) {
            setBeautyProgress(progress);
        }
    }

    @Override
    public void onFLStartTrackingTouch(FiveLevelSeekBar bar) {
        // Keeps the scroll view from taking over a horizontal drag on a five-level slider.
        mScrollView.requestDisallowInterceptTouchEvent(true);
    }

    @Override
    public void onFLStopTrackingTouch(FiveLevelSeekBar bar, int progress, int level) {
        mScrollView.requestDisallowInterceptTouchEvent(false);

        // Example: stopping at level 2 sets a radius of 0.4, which onTouchUp later scales to image
        // pixels.
        mManualRadius = level * 0.2f;
        Log.d(TAG, "onFLStopTrackingTouch level = " + level + " mManualRadius = " + mManualRadius);
        mBeautyTouchView.setRadiusProgress(progress, true, true);
    }

    @Override
    public void onFLProgressChanged(FiveLevelSeekBar bar, int progress, boolean fromUser) {
        // Dragging a manual slider also selects its function; onManualFuncSelected ignores the
        // call in auto mode or when that function is already selected.
        if (fromUser) {
            mBeautyTouchView.setRadiusProgress(progress, true, false);

            switch (bar.getId()) {
                case R.id.photo_beauty_face_thin_manual_seekbar:
                    onManualFuncSelected(mFaceLiftLayout, FilterType.FACELIFT);
                    break;
                case R.id.photo_beauty_big_eye_manual_seekbar:
                    onManualFuncSelected(mBigEyeLayout, FilterType.EYEBIGGER);
                    break;
                case R.id.photo_beauty_eye_bright_manual_seekbar:
                    onManualFuncSelected(mEyeBrightLayout, FilterType.EYESBEAUTY);
                    break;
                case R.id.photo_beauty_acne_manual_seekbar:
                    onManualFuncSelected(mAcneLayout, FilterType.ACNE_REMOVE);
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.photo_beauty_face_thin_btn:
                onManualFuncSelected(mFaceLiftLayout, FilterType.FACELIFT);
                PublisherOpLog.logBeautyClick("Ba", "FACELIFT");
                break;
            case R.id.photo_beauty_big_eye_btn:
                onManualFuncSelected(mBigEyeLayout, FilterType.EYEBIGGER);
                PublisherOpLog.logBeautyClick("Ba", "BIGEYE");
                break;
            case R.id.photo_beauty_eye_bright_btn:
                onManualFuncSelected(mEyeBrightLayout, FilterType.EYESBEAUTY);
                PublisherOpLog.logBeautyClick("Ba", "BLING");
                break;
            case R.id.photo_beauty_acne_btn:
                onManualFuncSelected(mAcneLayout, FilterType.ACNE_REMOVE);
                PublisherOpLog.logBeautyClick("Ba", "ANTIACNE");
                break;
            case R.id.photo_beauty_manual_btn:
                // The selected state stops a repeated click from rebuilding manual mode.
                if (!mManualBtn.isSelected()) {
                    setAuto(false);
                }
                break;
            case R.id.photo_beauty_tip_btn:
                showGuideView(true);
                break;
            case R.id.preset_original_btn:
                // Each preset acts only when it is not already selected, and mLastBeautyType is
                // updated after the call on purpose so that the call still sees the previous
                // preset.
                if (!mOriginalBtn.isSelected()) {
                    onPresetBtnSelected(mOriginalBtn, BeautyPresetValue.ORIGINAL);
                    mLastBeautyType = BeautyPresetValue.ORIGINAL;
                }
                break;
            case R.id.preset_white_btn:
                if (!mPresetWhiteBtn.isSelected()) {
                    onPresetBtnSelected(mPresetWhiteBtn, BeautyPresetValue.WHITE);
                    mLastBeautyType = BeautyPresetValue.WHITE;
                }
                break;
            case R.id.preset_natural_btn:
                if (!mPresetNaturalBtn.isSelected()) {
                    onPresetBtnSelected(mPresetNaturalBtn, BeautyPresetValue.NATURAL);
                    mLastBeautyType = BeautyPresetValue.NATURAL;
                }
                break;
            case R.id.preset_attractively_btn:
                if (!mPresetAttractivelyBtn.isSelected()) {
                    onPresetBtnSelected(mPresetAttractivelyBtn, BeautyPresetValue.ATTRACTIVELY);
                    mLastBeautyType = BeautyPresetValue.ATTRACTIVELY;
                }
                break;
            case R.id.photo_edit_second_cancel:
                // Confirm and cancel are ignored while a pass runs, so the result bitmap cannot be
                // swapped in the middle of a pass.
                if (isProcessing.get()) return;
                onCancel(true);
                break;
            case R.id.photo_edit_second_confirm:
                if (isProcessing.get())  return;
                onConfirm();
                break;
            case R.id.auto_cancel_btn:
                if (isProcessing.get()) return;
                onCancel(true);
                break;
            case R.id.auto_confirm_btn:
                if (isProcessing.get())  return;
                onConfirm();
                break;
            // The log entry is chosen by the manual function that is selected at the time of the
            // click.
            case R.id.photo_edit_step_back:
                onStepBackOneByOne();
                switch (mFilterType) {
                    case FACELIFT:
                        PublisherOpLog.logBeautyClick("Cc", "FACELIFT");
                        break;
                    case EYEBIGGER:
                        PublisherOpLog.logBeautyClick("Cc", "BIGEYE");
                        break;
                    case EYESBEAUTY:
                        PublisherOpLog.logBeautyClick("Cc", "BLING");
                        break;
                    case ACNE_REMOVE:
                        PublisherOpLog.logBeautyClick("Cc", "ANTIACNE");
                        break;
                }
                break;
            case R.id.photo_edit_step_forward:
                onStepForward();
                break;
            default:break;
        }
    }

    /**
     * 隐藏确认菜单
     */
    private void dismissConfirmLayout() {
        mAutoConfirmLayout.setVisibility(View.GONE);
        mManualConfirmLayout.setVisibility(View.GONE);
        mBeautyEditable.setFunctionLocked(false);
    }

    /**
     * 显示确认菜单
     */
    private void showConfirmLayout() {
        if (isAuto) {
            mAutoConfirmLayout.setVisibility(View.VISIBLE);
            mManualConfirmLayout.setVisibility(View.GONE);
        } else {
            mAutoConfirmLayout.setVisibility(View.GONE);
            mManualConfirmLayout.setVisibility(View.VISIBLE);
        }
        mBeautyEditable.setFunctionLocked(true);
    }

    /**
     * 切换自动模式和手动模式
     * @param isAuto true:自动，false:手动
     */
    private void setAuto(boolean isAuto) {
        if (isAuto) {
            mManualBtn.setSelected(false);
            mTipBtn.setVisibility(View.GONE);
            mBeautyTouchView.setVisibility(View.GONE);
            for (View layout : mManualLayouts) {
                layout.setVisibility(View.GONE);
            }
            for (View layout : mAutoLayouts) {
                layout.setVisibility(View.VISIBLE);
            }
            for (SeekBar sb : mAutoSBs) {
                sb.setVisibility(View.VISIBLE);
            }
            for (FiveLevelSeekBar sb : mManualSBs) {
                sb.setVisibility(View.GONE);
            }
        } else {
            onPresetBtnSelected(null, null);
            mManualBtn.setSelected(true);
            mTipBtn.setVisibility(View.VISIBLE);
            for (View layout : mAutoLayouts) {
                layout.setVisibility(View.GONE);
            }
            for (View layout : mManualLayouts) {
                layout.setVisibility(View.VISIBLE);
            }
            for (SeekBar sb : mAutoSBs) {
                sb.setVisibility(View.GONE);
            }
            for (FiveLevelSeekBar sb : mManualSBs) {
                sb.setVisibility(View.VISIBLE);
            }
        }
        this.isAuto = isAuto;
    }

    /**
     * Commits the current result. In manual mode it also clears any auto result carried over from
     * before, because that result is already part of mResultBitmap. Zeroing the sliders clears the
     * mAutoParams flags through onProgressChanged without starting a pass.
     */
    private void onConfirm() {
        mLastBeautyType = null;
        dismissConfirmLayout();
        if (isAuto) {
            writeAutoParamsOpLog();
            resetAutoParams(true);
        } else {
            if (isAutoProcessed) {
                resetAutoParams(true);
            }
            writeManualConfirmOpLog();
            resetManualParams();
        }
        // The result becomes the new base and is pushed to the host; the compare button is
        // disabled because source and result are now the same image.
        if (mResultBitmap != null) {
            mSrcBitmap = mResultBitmap;
            mBeautyEditable.updateSrcBitmap(mSrcBitmap, true);
            mImageView.setImageBitmap(mSrcBitmap, false);
            mBeautyTouchView.setBitmap(mSrcBitmap);
            mCompareBtn.setEnabled(false);
            mCompareBtn.setImageResource(R.drawable.photo_beauty_compare_pressed);

            saveResultBitmap();
        }
    }

    /**
     * Ends the pending change. In auto mode resetAutoParams clears isAutoProcessed first, so the
     * auto-processed branch below is only reached in manual mode. resetSeek is false only when the
     * original preset is chosen again, which leaves the sliders where they are.
     */
    private void onCancel(boolean resetSeek) {
        dismissConfirmLayout();
        if (isAuto) {
            resetAutoParams(resetSeek);
            mOriginalBtn.setSelected(true);
        } else {
            resetManualParams();
        }
        if (isAutoProcessed) {
            // Step back has baked nodes into mSrcBitmap, so the original is reloaded and the auto
            // pass is run again with the mAutoParams still held; if every effect is off, this
            // cancels once more with the flag now cleared.
            if (isStepBackOverflow) {
                isStepBackOverflow = false;
                mSrcBitmap = mBeautyEditable.getSrcBitmap();
                mResultBitmap = mSrcBitmap;
                onStopTrackingTouch(null);
            } else {
                // Here mSrcBitmap holds the auto result saved when manual mode began; it stays on
                // screen as the result while the base goes back to the host's source for
                // comparison.
                mResultBitmap = mSrcBitmap;
                mSrcBitmap = mBeautyEditable.getSrcBitmap();
                mImageView.setImageBitmap(mResultBitmap, false);
                mBeautyTouchView.setBitmap(mResultBitmap);
                mCompareBtn.setEnabled(true);
                mCompareBtn.setImageResource(R.drawable.photo_beauty_compare);
            }
        } else {
            if (isStepBackOverflow) {
                isStepBackOverflow = false;
                mSrcBitmap = mBeautyEditable.getSrcBitmap();
            }
            mResultBitmap = mSrcBitmap;
            mImageView.setImageBitmap(mSrcBitmap, false);
            mBeautyTouchView.setBitmap(mSrcBitmap);
            mCompareBtn.setEnabled(false);
            mCompareBtn.setImageResource(R.drawable.photo_beauty_compare_pressed);
        }
    }

    /**
     * Enters the edit state for one manual function. All other sliders, function buttons, presets
     * and the mode button are disabled until confirm or cancel, so only one function is open at a
     * time.
     */
    private void onManualFuncSelected(View layout, FilterType type) {
        if (isAuto) {
            return;
        }

        if (layout.isSelected()) {
            return;
        }

        // 记录当前选中的功能
        mFilterType = type;

        // 使当前布局状态unselected,使所有seekBar和功能按钮状态disabled
        for (View l : mManualLayouts) {
            l.setSelected(false);
        }
        for (FiveLevelSeekBar sb : mManualSBs) {
            sb.setEnabled(false);
        }
        for (View btn : mFuncBtns) {
            btn.setEnabled(false);
        }

        // 设置当前布局为selected
        layout.setSelected(true);
        // Level 3 is only the fallback for types other than the four manual ones.
        int level = 3;
        switch (mFilterType) {
            case FACELIFT:
                level = mFaceLiftManualSB.getLevel();
                mFaceThinBtn.setEnabled(true);
                mFaceLiftManualSB.setEnabled(true);
                break;
            case EYEBIGGER:
                level = mBigEyeManualSB.getLevel();
                mBigEyeBtn.setEnabled(true);
                mBigEyeManualSB.setEnabled(true);
                break;
            case EYESBEAUTY:
                level = mEyeBrightManualSB.getLevel();
                mEyeBrightBtn.setEnabled(true);
                mEyeBrightManualSB.setEnabled(true);
                break;
            case ACNE_REMOVE:
                level = mAcneManualSB.getLevel();
                mAcneBtn.setEnabled(true);
                mAcneManualSB.setEnabled(true);
                break;
            default:break;
        }

        // 设置半径
        mManualRadius = level * 0.2f;
        mBeautyTouchView.setRadiusProgress((int) (level / 5.0f * 100.0f), true, true);

        // 设置selectRect显示并画图
        mBeautyTouchView.setFilterType(mFilterType);
        mBeautyTouchView.setRadiusProgress(60, false, false);
        mBeautyTouchView.setVisibility(View.VISIBLE);

        // 清空操作集合
        mOptBackNodeList = new LinkedList<>();
        mOptForwardNodeList = new LinkedList<>();
        notifyStepBtn();

        // 显示确认布局
        showConfirmLayout();

        // 设置预设按钮为disabled
        for (TextView btn : mPresetBtns) {
            btn.setEnabled(false);
        }
        mManualBtn.setEnabled(false);

        // 保存自动美化效果
        saveAutoResult(false);
    }

    /**
     * Does nothing unless an auto pass produced a result. With isReset true, as on dismiss, the
     * result is committed to the host and saved to a file; with false, it only becomes the
     * in-memory base.
     */
    private void saveAutoResult(boolean isReset) {
        if (isAutoProcessed) {
            if (isReset) {
                resetAutoParams(true);
                if (mResultBitmap != null) {
                    mSrcBitmap = mResultBitmap;
                    mBeautyEditable.updateSrcBitmap(mSrcBitmap, true);
                    mCompareBtn.setEnabled(false);
                    mCompareBtn.setImageResource(R.drawable.photo_beauty_compare_pressed);

                    saveResultBitmap();
                }
            } else {
                if (mResultBitmap != null) {
                    mSrcBitmap = mResultBitmap;
                    mCompareBtn.setEnabled(false);
                    mCompareBtn.setImageResource(R.drawable.photo_beauty_compare_pressed);
                }
            }
        }
    }

    /**
     * Always clears isAutoProcessed; the sliders are zeroed only when the flag is true, which also
     * closes their effects through onProgressChanged. Every preset is deselected.
     */
    private void resetAutoParams(boolean is) {
        isAutoProcessed = false;
        for (SeekBar sb : mAutoSBs) {
            if (is)
                sb.setProgress(0);
        }
        for (TextView btn : mPresetBtns) {
            btn.setSelected(false);
        }
    }

    /**
     * Returns to no selected function, enables every manual control again, hides the touch view
     * and starts empty undo and redo lists.
     */
    private void resetManualParams() {
        mFilterType = FilterType.NORMAL;
        for (View layout : mManualLayouts) {
            layout.setSelected(false);     // 使手动调节布局恢复为unselected
        }
        for (FiveLevelSeekBar sb : mManualSBs) {
            sb.setEnabled(true);    // 所有手动调节滑动条恢复为Enable
        }
        for (View btn : mFuncBtns) {
            btn.setEnabled(true);
        }

        mBeautyTouchView.setVisibility(View.GONE);
        mOptBackNodeList = new LinkedList<>();
        mOptForwardNodeList = new LinkedList<>();
        notifyStepBtn();

        mManualBtn.setEnabled(true);
        for (TextView btn : mPresetBtns) {
            btn.setEnabled(true);
        }
    }

    /**
     * With null arguments it only deselects every preset, which is how manual mode starts.
     * Otherwise it switches to auto mode and marks only the chosen button as selected.
     */
    private void onPresetBtnSelected(TextView btn, BeautyPresetValue value) {
        if (btn != null && value != null) {
            setAuto(true);
            for (TextView tv : mPresetBtns) {
                if (btn.equals(tv)) {
                    tv.setSelected(true);
                } else {
                    tv.setSelected(false);
                }
            }

            if (value == BeautyPresetValue.ORIGINAL) {
                // The original preset cancels instead of running a pass; the sliders are zeroed
                // unless the previous preset was already the original.
                onCancel(mLastBeautyType != BeautyPresetValue.ORIGINAL);
                return;
            }

            // Each setProgress call reaches onProgressChanged and updates mAutoParams, so the pass
            // below sees the preset's strengths. Choosing a preset again after other clicks keeps
            // the current slider values.
            if (mLastBeautyType != value) {
                mWhiteAutoSB.setProgress(value.white);
                mFaceLiftAutoSB.setProgress(value.faceLift);
                mDermabrasionAutoSB.setProgress(value.dermabrasion);
                mBigEyeAutoSB.setProgress(value.bigEye);
                mEyeBrightAutoSB.setProgress(value.eyeBright);
            }

            startAutoBeautyThread();
        } else {
            for (TextView tv : mPresetBtns) {
                tv.setSelected(false);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed while a pass runs, and otherwise it closes an open guide first before
        // the base class handles it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isProcessing.get()) {
                return true;
            }

            if (mFullScreenGuideView != null && mFullScreenGuideView.isShowing()) {
                mFullScreenGuideView.dismiss();
                mFullScreenGuideView = null;
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 显示调节百分比
     * @param progress
     */
    private void setBeautyProgress(int progress) {
        String text = String.valueOf(progress);
        final int hide_progress_delay = 300;
        RenrenApplication.getApplicationHandler().removeCallbacks(mFilterProgressTextRunnable);
        mProgressTextView.clearAnimation();
        mProgressTextView.setVisibility(View.VISIBLE);
        mProgressTextView.setText(text);
        RenrenApplication.getApplicationHandler().postDelayed(mFilterProgressTextRunnable , hide_progress_delay);
    }

    private AlphaAnimation mProcessAlphaAnimation;
    /**
     * Fades the progress text over 500 ms with one reused animation and skips the fade when the
     * activity is finishing or the text view is not set.
     */
    private Runnable mFilterProgressTextRunnable = new Runnable() {
        public void run() {
            if (mActivity == null || mActivity.isFinishing() || mProgressTextView == null) {
                return;
            }
            if (mProcessAlphaAnimation == null) {
                int duration = 500;
                mProcessAlphaAnimation = new AlphaAnimation(1.0f, 0.0f);
                mProcessAlphaAnimation.setDuration(duration);
            }
            mProgressTextView.clearAnimation();
            mProgressTextView.startAnimation(mProcessAlphaAnimation);
            mProgressTextView.setVisibility(View.GONE);
        }
    };

    /** 保存美化图片 */
    private void saveResultBitmap() {
        // Skipped while a pass runs or when there is no result. The EXIF is copied from the
        // current photo path and the host path updated only when the write reports success.
        if (isProcessing.get()) return;
        if (mResultBitmap == null) return;
        String fileName = "beauty_" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
        String dstPath = MultiImageManager.getImagePath(fileName);
        if (writeBitmapToFile(mResultBitmap, dstPath)) {
            MultiImageManager.copyExif(mBeautyEditable.getCurPhotoPath(), dstPath);
            mBeautyEditable.updatePhotoPath(dstPath);
        }
    }

    /** 单点美化 */
    private class BeautyNodesOneByOneThread extends Thread {
        private LinkedList<BeautyFaceNode> mNodes = new LinkedList<>();
        /**
         * Also read by startBeautyNodesOneByOneThread to decide whether a queued thread's nodes
         * can be merged.
         */
        private int mStepType = -1; // 0:后退,1:前进,-1:其他操作

        public BeautyNodesOneByOneThread(LinkedList<BeautyFaceNode> nodes, int type) {
            // Copies the caller's list, so later changes to that list do not affect a pass.
            mNodes.addAll(nodes);
            mStepType = type;
        }

        @Override
        public void run() {
            try {
                Log.d(TAG, "BeautyNodesOneByOneThread mFilterType = " + mFilterType);
                // Step back replays the remaining nodes from the base, because a node cannot be
                // taken off an image; redo and new strokes build on the latest result.
                Bitmap temp = (mStepType == 0) ? mSrcBitmap
                        : (mResultBitmap != null ? mResultBitmap : mSrcBitmap);
                for (BeautyFaceNode node : mNodes) {
                    final LinkedList<BeautyFaceNode> dstNodes = new LinkedList<>();
                    dstNodes.add(node);
                    Bitmap result;
                    // Acne removal works directly on the bitmap, and the other types build a
                    // filter that the image processor applies. A null filter or null output skips
                    // that node and keeps the previous image.
                    if (mFilterType == FilterType.ACNE_REMOVE) {
                        result = mRRBeautyFaceFilter.getRemoveAcneRollBack(temp, dstNodes, RRBeautyFaceFilter.OptType.ROLLBACK);
                    } else {
                        GPUImageFilterNew filter = mRRBeautyFaceFilter.getBeautyFaceFilterRollback(dstNodes, mFilterType, RRBeautyFaceFilter.OptType.ROLLBACK);
                        if (filter == null) {
                            continue;
                        }
                        mGPUImageNew.setImage(temp);
                        mGPUImageNew.setFilter(filter);
                        result = mGPUImageNew.getBitmapWithFilterApplied();
                    }
                    if (result == null) {
                        continue;
                    }
                    temp = result;
                }

                mResultBitmap = temp;

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mResultBitmap != null) {
                            Log.d(TAG, "BeautyNodesOneByOneThread mResultBitmap != null");
                            mImageView.setImageBitmap(mResultBitmap, true);
                            mBeautyTouchView.setBitmap(mResultBitmap);
                            // The node lists change only after the result is shown: step back
                            // moves the newest applied node to the redo list, and redo moves the
                            // most recently undone node back.
                            if (mStepType == 0) {
                                mOptForwardNodeList.add(mOptBackNodeList.pollLast());
                                notifyStepBtn();
                            } else if (mStepType == 1) {
                                mOptBackNodeList.add(mOptForwardNodeList.pollLast());
                                notifyStepBtn();
                            }
                        } else {
                            Log.e(TAG, "BeautyNodesOneByOneThread mResultBitmap == null");
                        }
                    }
                });
            } catch (Throwable e) {
                e.printStackTrace();
            } finally {
                // Runs after success and after a failure alike, clearing the gate and then
                // starting any request queued during this pass.
                isProcessing.set(false);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mBeautyEditable.dismissProgress();
                        mCompareBtn.setEnabled(true);
                        mCompareBtn.setImageResource(R.drawable.photo_beauty_compare);
                        startPendingBeautyThread(BeautyNodesOneByOneThread.this);
                    }
                });
            }
        }
    }

    /** 一键美化 */
    private class AutoBeautyThread extends Thread {
        @Override
        public void run() {
            try {
                Log.d(TAG, "AutoBeautyThread run");
                GPUImageFilterNew filter = mRRBeautyFaceFilter.getBeautyFaceFilter(mAutoParams);
                if (filter != null) {
                    // When the filter is null mResultBitmap keeps its previous value, and the UI
                    // step below may show that earlier result.
                    mGPUImageNew.setImage(mSrcBitmap);
                    mGPUImageNew.setFilter(filter);
                    mResultBitmap = mGPUImageNew.getBitmapWithFilterApplied();
                }

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mResultBitmap != null) {
                            Log.d(TAG, "AutoBeautyThread mResultBitmap != null");
                            isAutoProcessed = true;
                            mImageView.setImageBitmap(mResultBitmap, true);
                            mBeautyTouchView.setBitmap(mResultBitmap);
                        } else {
                            Log.e(TAG, "AutoBeautyThread mResultBitmap == null");
                        }

                    }
                });
            } catch (Throwable e) {
                e.printStackTrace();
            } finally {
                isProcessing.set(false);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mBeautyEditable.dismissProgress();
                        mCompareBtn.setEnabled(true);
                        mCompareBtn.setImageResource(R.drawable.photo_beauty_compare);
                        startPendingBeautyThread(AutoBeautyThread.this);
                    }
                });
            }
        }
    }

    /** 启动一键美化线程 */
    private void startAutoBeautyThread() {
        // The previous thread is only interrupted. A new thread is started only when nothing is
        // processing, so a request made during a running pass is stored in mBeautyThread and
        // started when that pass ends.
        if (mBeautyThread != null) {
            mBeautyThread.interrupt();
        }
        mBeautyThread = new AutoBeautyThread();
        if (isProcessing.compareAndSet(false, true)) {
            mBeautyThread.start();
            mBeautyEditable.showProgress();  // 显示进度条
        }
    }

    /**
     * 启动单点美化线程
     * @param node      美化节点
     * @param stepType  0后退，1前进，-1其他
     */
    private void startBeautyNodesThread(BeautyFaceNode node, int stepType) {
        // Wraps one node so that single strokes, redo and replay all share the same queueing path.
        final LinkedList<BeautyFaceNode> list = new LinkedList<>();
        list.add(node);
        startBeautyNodesOneByOneThread(list, stepType);
    }

    /**
     * This follows the same start rule as startAutoBeautyThread: while isProcessing is set, the
     * request is not started until the running pass ends.
     */
    private void startBeautyNodesOneByOneThread(LinkedList<BeautyFaceNode> list, int stepType) {
        if (mBeautyThread != null) {
            mBeautyThread.interrupt();
        }
        // New strokes requested while another stroke is still queued and unstarted are merged,
        // with the queued nodes first, so none are lost. Example: A running, B queued, C arrives
        // gives one queued thread with [B, C]. Step-back and redo requests replace a queued thread
        // without merging.
        if (stepType == -1 && mBeautyThread instanceof BeautyNodesOneByOneThread
                && mBeautyThread.getState() == Thread.State.NEW
                && ((BeautyNodesOneByOneThread) mBeautyThread).mStepType == -1) {
            list.addAll(0, ((BeautyNodesOneByOneThread) mBeautyThread).mNodes);
        }
        mBeautyThread = new BeautyNodesOneByOneThread(list, stepType);
        if (isProcessing.compareAndSet(false, true)) {
            mBeautyThread.start();
            mBeautyEditable.showProgress();  // 显示进度条
        }
    }

    /**
     * Called on the UI thread when a worker ends. It starts the queued thread only while the panel
     * is showing, when that thread is not the one that just ended, has not started yet, and the
     * gate can be claimed.
     */
    private void startPendingBeautyThread(Thread finished) {
        Thread pending = mBeautyThread;
        if (isShowing() && pending != null && pending != finished && pending.getState() == Thread.State.NEW
                && isProcessing.compareAndSet(false, true)) {
            pending.start();
            mBeautyEditable.showProgress();  // 显示进度条
        }
    }

    /**
     * Manual nodes use a fixed strength of 50. Face thin stores both the start and end points of
     * the drag, the other types only the end point, and auto nodes store no points; the radius is
     * already in image pixels.
     */
    private BeautyFaceNode newBeautyNode(float left, float top, float right, float bottom, float radius) {
        BeautyFaceNode.OptType optType = isAuto ? BeautyFaceNode.OptType.AUTO : BeautyFaceNode.OptType.MANUAL;
        FineTuningParam param = new FineTuningParam();
        param.adjust(50, mFilterType);
        PointF[] points = null;
        switch (mFilterType) {
            case FACELIFT:
                param.isFaceLiftOpen = true;
                if (!isAuto) {
                    points = new PointF[]{new PointF(left, top), new PointF(right, bottom)};
                }
                break;
            case EYEBIGGER:
                param.isEyeBiggerOpen = true;
                if (!isAuto) {
                    points = new PointF[]{new PointF(right, bottom)};
                }
                break;
            case EYESBEAUTY:
                param.isEyesBeautyOpen = true;
                if (!isAuto) {
                    points = new PointF[]{new PointF(right, bottom)};
                }
                break;
            case ACNE_REMOVE:
                param.isAcneRemoveOpen = true;
                if (!isAuto) {
                    points = new PointF[]{new PointF(right, bottom)};
                }
                break;
        }
        return new BeautyFaceNode(optType, param, points, radius);
    }

    private void notifyStepBtn() {
        // A null list counts as empty, which covers the time before any manual function has been
        // selected.
        if (mOptBackNodeList == null || mOptBackNodeList.isEmpty()) {
            mStepBackBtn.setEnabled(false);
        } else {
            mStepBackBtn.setEnabled(true);
        }

        if (mOptForwardNodeList == null || mOptForwardNodeList.isEmpty()) {
            mStepForwardBtn.setEnabled(false);
        } else {
            mStepForwardBtn.setEnabled(true);
        }
    }

    /**
     * A selected manual function shows its own guide; with none selected, guides rotate through
     * mTipGuideResIds using mTipIndex.
     */
    private void showGuideView(final boolean isReStart) {
        mFullScreenGuideView = new FullScreenGuideView(mActivity);
        int addResId = mTipGuideResIds[mTipIndex % mTipGuideResIds.length];
        switch (mFilterType) {
            case FACELIFT:
                addResId = mTipGuideResIds[0];  //瘦脸
                break;
            case ACNE_REMOVE:
                addResId = mTipGuideResIds[1];  //去痘
                break;
            case EYEBIGGER:
                addResId = mTipGuideResIds[2];  //大眼
                break;
            case EYESBEAUTY:
                addResId = mTipGuideResIds[3];  //亮眼
                break;
        }
        mFullScreenGuideView.addImageView(addResId, Gravity.CENTER, 0, 0, 0, 0, null);
        mFullScreenGuideView.setViewDismissListener(new FullScreenGuideView.ViewDismissListener() {
            @Override
            public void viewDismiss() {
                mFullScreenGuideView = null;
            }
        });
        // Only the rotating guide listens for taps. From the tip button, with mTipIndex 0: the
        // taps show guides 1, 2 and 3, and the fourth tap brings the index to 4, which is a
        // multiple of the length, so the chain stops after one full cycle.
        if (mFilterType == FilterType.NORMAL) {
            mFullScreenGuideView.setOnClickRootViewListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mTipIndex++;
                    if (isReStart || mTipIndex % mTipGuideResIds.length != 0)
                        showGuideView(false);
                }
            });
        }
        mFullScreenGuideView.show();
    }

    /**
     * Redo reapplies the most recently undone node on top of the current result. It does not check
     * the gate itself; the start path queues the request while a pass runs.
     */
    private void onStepForward() {
        if (mOptForwardNodeList == null || mOptForwardNodeList.isEmpty()) {
            return;
        }
        BeautyFaceNode node = mOptForwardNodeList.getLast();
        startBeautyNodesThread(node, 1);
    }

    /**
     * 回退一步：从原图依次重做之前的步骤
     */
    private void onStepBackOneByOne() {
        if (isProcessing.get()) return;

        Log.d(TAG, "onStepBackOneByOne 共 " + mOptBackNodeList.size() + " 步");
        // With exactly one node the base itself is the answer, so no replay is needed.
        if (mOptBackNodeList.size() > 1) {
            isProcessing.set(true);
            mBeautyEditable.showProgress();

            // 预处理
            final LinkedList<BeautyFaceNode> tempList = new LinkedList<>();
            // Beyond five nodes, the oldest ones are baked into a new base so a replay never runs
            // more than five nodes. Example: with 8 nodes the first 3 are baked, the list keeps
            // the last 5 and 4 are replayed; the baked nodes can no longer be undone.
            if (mOptBackNodeList.size() > 5) {
                tempList.addAll(mOptBackNodeList.subList(0, mOptBackNodeList.size() - 5));
                Log.d(TAG, "onStepBackOneByOne 预处理 共 " +tempList.size() + " 步");
            }
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Log.d(TAG, "onStepBackOneByOne mFilterType = " + mFilterType);
                        Bitmap result = mSrcBitmap;
                        if (tempList.size() > 0) {
                            for (BeautyFaceNode node : tempList) {
                                // 获得滤镜
                                final LinkedList<BeautyFaceNode> dstNodes = new LinkedList<>();
                                dstNodes.add(node);
                                if (mFilterType == FilterType.ACNE_REMOVE) {
                                    Bitmap temp = mRRBeautyFaceFilter.getRemoveAcneRollBack(result, dstNodes, RRBeautyFaceFilter.OptType.ROLLBACK);
                                    if (temp != null) {
                                        result = temp;
                                    }
                                } else {
                                    GPUImageFilterNew filter = mRRBeautyFaceFilter.getBeautyFaceFilterRollback(dstNodes, mFilterType, RRBeautyFaceFilter.OptType.ROLLBACK);
                                    if (filter != null) {
                                        mGPUImageNew.setImage(result);
                                        mGPUImageNew.setFilter(filter);
                                        Bitmap temp = mGPUImageNew.getBitmapWithFilterApplied();
                                        if (temp != null) {
                                            result = temp;
                                        }
                                    }
                                }
                            }
                        }

                        final Bitmap editedBitamp = result;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (editedBitamp != null) {
                                    Log.d(TAG, "onStepBackOneByOne result != null");
                                    mSrcBitmap = editedBitamp;
                                    isStepBackOverflow = true;
                                    // The gate is released just before the replay is started, so
                                    // that the replay's own compareAndSet can claim it.
                                    isProcessing.set(false);

                                    List<BeautyFaceNode> tempNodes = new LinkedList<>();
                                    // Drops the baked nodes from the front of the undo list; the
                                    // newest node is left out of the replay, and the replay's UI
                                    // step later moves it to the redo list.
                                    tempNodes.addAll(mOptBackNodeList.subList(tempList.size(), mOptBackNodeList.size()));
                                    mOptBackNodeList.clear();
                                    mOptBackNodeList.addAll(tempNodes);
                                    LinkedList<BeautyFaceNode> needProcessList = new LinkedList<>();
                                    needProcessList.addAll(mOptBackNodeList.subList(0, mOptBackNodeList.size() - 1));
                                    startBeautyNodesOneByOneThread(needProcessList, 0);
                                } else {
                                    Log.e(TAG, "onStepBackOneByOne result == null");
                                    isProcessing.set(false);
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            mBeautyEditable.dismissProgress();
                                        }
                                    });
                                }
                            }
                        });
                    } catch (Throwable e) {
                        e.printStackTrace();

                        isProcessing.set(false);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mBeautyEditable.dismissProgress();
                            }
                        });
                    }
                }
            }).start();
        } else {
            mResultBitmap = mSrcBitmap;
            mImageView.setImageBitmap(mResultBitmap, true);
            mBeautyTouchView.setBitmap(mResultBitmap);
            mOptForwardNodeList.add(mOptBackNodeList.pollLast());
            notifyStepBtn();
        }
    }

    /**
     * Builds a summary of the non-zero auto sliders in array order, such as {WHITE:40,BIGEYE:10}.
     * The trailing comma is removed, and nothing is logged when every slider is at zero, which
     * leaves only the opening brace.
     */
    private void writeAutoParamsOpLog() {
        StringBuilder rp = new StringBuilder();
        rp.append("{");
        for (SeekBar sb : mAutoSBs) {
            if (sb.getProgress() != 0) {
                String title = "";
                if (sb.equals(mWhiteAutoSB))            title = "WHITE";
                else if (sb.equals(mFaceLiftAutoSB))    title = "FACELIFT";
                else if (sb.equals(mDermabrasionAutoSB))title = "DERMA";
                else if (sb.equals(mBigEyeAutoSB))      title = "BIGEYE";
                else if (sb.equals(mEyeBrightAutoSB))   title = "BLING";
                rp.append(title).append(":").append(String.valueOf(sb.getProgress())).append(",");
            }
        }
        if (rp.length() > 1) {
            rp.deleteCharAt(rp.length() - 1);
            rp.append("}");
            PublisherOpLog.logBeautyClick("Da", rp.toString());
        }
        Log.d(TAG, "writeAutoParamsOpLog() called with rp = " + rp.toString());
    }

    /**
     * Logs which manual function was confirmed; the NORMAL type logs nothing.
     */
    private void writeManualConfirmOpLog() {
        switch (mFilterType) {
            case FACELIFT:
                PublisherOpLog.logBeautyClick("Ca", "FACELIFT");
                break;
            case EYEBIGGER:
                PublisherOpLog.logBeautyClick("Ca", "BIGEYE");
                break;
            case EYESBEAUTY:
                PublisherOpLog.logBeautyClick("Ca", "BLING");
                break;
            case ACNE_REMOVE:
                PublisherOpLog.logBeautyClick("Ca", "ANTIACNE");
                break;
        }
    }

    /**
     * The order of each array is used elsewhere: setAuto and the reset methods loop over these,
     * and the preset array decides which button onPresetBtnSelected marks as selected.
     */
    private void initPanelViewListener() {
        mAutoLayouts = new View[]{mWhiteLayout, mFaceLiftLayout, mDermabrasionLayout, mBigEyeLayout, mEyeBrightLayout};
        mManualLayouts = new View[]{mFaceLiftLayout, mBigEyeLayout, mEyeBrightLayout, mAcneLayout};
        mFuncBtns = new View[]{mFaceThinBtn, mWhiteBtn, mDermabrasionBtn, mBigEyeBtn, mEyeBrightBtn, mAcneBtn};
        mAutoSBs = new SeekBar[]{mWhiteAutoSB, mFaceLiftAutoSB, mDermabrasionAutoSB, mBigEyeAutoSB, mEyeBrightAutoSB};
        mManualSBs = new FiveLevelSeekBar[]{mFaceLiftManualSB, mBigEyeManualSB, mEyeBrightManualSB, mAcneManualSB};
        mPresetBtns = new TextView[]{mOriginalBtn, mPresetNaturalBtn, mPresetWhiteBtn, mPresetAttractivelyBtn};

        mOriginalBtn.setSelected(true);
        mOriginalBtn.setOnClickListener(this);
        mManualBtn.setOnClickListener(this);
        mPresetNaturalBtn.setOnClickListener(this);
        mPresetWhiteBtn.setOnClickListener(this);
        mPresetAttractivelyBtn.setOnClickListener(this);
        mTipBtn.setOnClickListener(this);
        mFaceThinBtn.setOnClickListener(this);
        mWhiteBtn.setOnClickListener(this);
        mDermabrasionBtn.setOnClickListener(this);
        mBigEyeBtn.setOnClickListener(this);
        mEyeBrightBtn.setOnClickListener(this);
        mAcneBtn.setOnClickListener(this);
        mWhiteAutoSB.setOnSeekBarChangeListener(this);
        mDermabrasionAutoSB.setOnSeekBarChangeListener(this);
        mFaceLiftAutoSB.setOnSeekBarChangeListener(this);
        mBigEyeAutoSB.setOnSeekBarChangeListener(this);
        mEyeBrightAutoSB.setOnSeekBarChangeListener(this);
        mStepBackBtn.setOnClickListener(this);
        mStepForwardBtn.setOnClickListener(this);
        mManualCancleBtn.setOnClickListener(this);
        mManualConfirmBtn.setOnClickListener(this);
        mAutoCancleBtn.setOnClickListener(this);
        mAutoConfirmBtn.setOnClickListener(this);
        // Manual sliders start at level 2, so selecting a function sets the radius to 0.4.
        mFaceLiftManualSB.setLevel(2);
        mFaceLiftManualSB.setOnFLSeekBarChangeListener(this);
        mBigEyeManualSB.setLevel(2);
        mBigEyeManualSB.setOnFLSeekBarChangeListener(this);
        mEyeBrightManualSB.setLevel(2);
        mEyeBrightManualSB.setOnFLSeekBarChangeListener(this);
        mAcneManualSB.setLevel(2);
        mAcneManualSB.setOnFLSeekBarChangeListener(this);
    }
}
