/*
 * Lets the user pick a photo filter and its strength, and tune eight tone parameters, for the
 * photo currently being edited. The current choice lives in this object's fields: mFilterType,
 * fProgress and the eight slider values. Those fields are loaded from the photo's PhotoInfoModel
 * by resetData and written back by onPhotoEditDone. User input from the filter list, the random
 * button and the seek bars updates the fields and calls PhotoFilterProcessor. The processor
 * reports back through the listener callbacks, which push the processed bitmap to the editable's
 * preview. getFunctionView must build the panel before show or resetSeekbarProgress touch its
 * views.
 */
package com.obvadex.renren.android.publisher.photo;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.friends.at.view.AbsHListView;
import com.obvadex.renren.android.friends.at.view.AdapterView;
import com.obvadex.renren.android.friends.at.view.HListView;
import com.obvadex.renren.android.photo.model.PhotoInfoModel;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.android.webview.InnerWebViewFragment;
import com.meltavex.filter.gpuimage.FilterType;

/**
 * Panel controller that is also the listener for the processor, every seek bar, the strength
 * popup's seek bar, both lists and the random-filter button, so all input arrives in the callbacks
 * below.
 */
public class PhotoFilterAndParamsEditFunction extends PhotoEditFunction implements
        PhotoFilterProcessor.OnPhotoFilterProcessListener,
        SeekBar.OnSeekBarChangeListener,
        View.OnClickListener,
        AdapterView.OnItemClickListener,
        MiddleSeekBar.OnMiddleSeekBarChangeListener, View.OnLongClickListener {

    private static final String TAG = "PhotoFilterFunction";

    /**
     * Host screen that supplies the source bitmap, photo model, preview, progress indicator and
     * function lock.
     */
    private PhotoFilterAndParamsEditable mFilterAndParamsEditable;
    /**
     * Renders mSrcBitmap with the chosen filter and parameters; its isProcessing flag makes input
     * ignored while a render is running.
     */
    private PhotoFilterProcessor mFilterProcessor;

    private HListView mFilterListView;
    private MiddleSeekBar mColorTempSb;
    private MiddleSeekBar mBrightnessSb;
    private MiddleSeekBar mContrastSb;
    private MiddleSeekBar mSaturationSb;
    private MiddleSeekBar mLightShadowSb;
    private SeekBar mColorFadeSb;
    private SeekBar mSharpenSb;
    private SeekBar mDarkCornerSb;

    private View mFunctionView;

    private Bitmap mSrcBitmap;
    /**
     * Width in pixels of one filter list item (60 dp), used to center items on screen.
     */
    private int      mListItemWidth;

    private PhotoInfoModel mPhotoInfoModel;
    private View mRandomBtn;
    private PhotoFilterProgressPW mFilterProgressPW;
    /**
     * Filter strength as a fraction, 1.0 being full strength; the model stores it as a whole
     * percent.
     */
    float              fProgress   = 1.0F;
    private PhotoDialog.Builder mBuilder;
    private PhotoDialog mNoVipFirstDialog;
    private PhotoDialog mNoVipNoFirstDialog;
    /**
     * Selected filter; persisted as its enum ordinal, so the enum order is part of the stored
     * data.
     */
    private FilterType mFilterType = FilterType.NORMAL;
    private PhotoFilterHorListViewAdapter mListViewAdapter;

    private View mFilterListLayout;
    private View mParamsEditLayout;
    private HListView mFilterPositionListView;
    private PhotoFilterCategoryAdapter mPositionAdapter;
    private TextView mNormalPositionView;
    /**
     * The five tone values below default to 50, which getMiddleSbProgress maps to 0 on a middle
     * seek bar; the last three default to 0 on plain seek bars.
     */
    private int mColorTempProgress = 50;
    private int mBrightnessProgress = 50;
    private int mContrastProgress = 50;
    private int mSaturationProgress = 50;
    private int mLightShadowProgress = 50;
    private int mColorFadeProgress = 0;
    private int mSharpenProgress = 0;
    private int mDarkCornerProgress = 0;
    private TextView mProgressTextView;
    /**
     * Which half of the panel show(Type) last made visible.
     */
    private Type mFunctionType = Type.FILTER;
    private AlphaAnimation mProcessAlphaAnimation;
    /**
     * Fades the progress number out over 500 ms and then hides it; showFilterProgress reschedules
     * this on every change, so it only runs once dragging pauses.
     */
    private Runnable mFilterProgressTextRunnable = new Runnable() {
        @Override
        public void run() {
            if (mProgressTextView != null) {
                if (mProcessAlphaAnimation == null) {
                    mProcessAlphaAnimation = new AlphaAnimation(1.0F, 0.0F);
                    mProcessAlphaAnimation.setDuration(500);
                }
                mProgressTextView.clearAnimation();
                mProgressTextView.startAnimation(mProcessAlphaAnimation);
                mProgressTextView.setVisibility(View.GONE);
            }
        }
    };

    public PhotoFilterAndParamsEditFunction(Activity activity,
            PhotoFilterAndParamsEditable filterAndParamsEditable) {
        super(activity, filterAndParamsEditable);
        mFilterAndParamsEditable = filterAndParamsEditable;
    }

    /**
     * Builds the processor, wires the random button for click and long click, then loads the
     * photo's saved state.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The bitmap handed to the constructor is replaced right after, because resetData passes
        // the editable's current bitmap to setOriginBitmap.
        mFilterProcessor = new PhotoFilterProcessor(mSrcBitmap);
        mFilterProcessor.setProcessListener(this);

        mProgressTextView = mFilterAndParamsEditable.getProgressTextView();
        mListItemWidth = Methods.computePixelsWithDensity(60);
        mRandomBtn = mFilterAndParamsEditable.getRandomFilterBtn();
        mRandomBtn.setOnClickListener(this);
        mRandomBtn.setOnLongClickListener(this);


        resetData();
    }
    @Override
    public void onResume() {
        super.onResume();

        // Re-renders only when something differs from the unedited photo: a non-NORMAL filter or
        // modified parameters.
        if (mFilterType != FilterType.NORMAL ||mFilterProcessor.isParamsModified()) {
            mFilterProcessor.processPhoto(mFilterType, fProgress);
        }
    }

    @Override
    public void onDestroy() {
        // Drops references to the processor and bitmaps; methods that use mFilterProcessor must
        // not be reached after this.
        super.onDestroy();
        mFilterProcessor = null;
        mSrcBitmap = null;
        mFunctionView = null;
        mPhotoInfoModel = null;
    }

    /**
     * Pulls the source bitmap and the current photo's saved filter state into the fields and
     * pushes the parameters to the processor without rendering.
     */
    private void resetData() {
        mSrcBitmap = mFilterAndParamsEditable.getSrcBitmap();
        mFilterProcessor.setOriginBitmap(mSrcBitmap, false);
        mPhotoInfoModel = mFilterAndParamsEditable.getCurPhotoInfoModel();
        // With no model, only the bitmap is refreshed and the filter, strength and slider fields
        // keep their previous values.
        if (mPhotoInfoModel == null) {
            return;
        }
        // Stored ordinal back to the enum; a value outside the enum's range throws
        // ArrayIndexOutOfBoundsException.
        mFilterType = FilterType.values()[mPhotoInfoModel.mFilterType];
        // Example: a stored 80 becomes 0.8.
        fProgress = mPhotoInfoModel.mFilterProgress / 100.0f;
        mColorTempProgress = mPhotoInfoModel.mColorTempProgress;
        mBrightnessProgress = mPhotoInfoModel.mBrightnessProgress;
        mContrastProgress = mPhotoInfoModel.mContrastProgress;
        mSaturationProgress = mPhotoInfoModel.mSaturationProgress;
        mLightShadowProgress = mPhotoInfoModel.mLightShadowProgress;
        mColorFadeProgress = mPhotoInfoModel.mColorFadeProgress;
        mSharpenProgress = mPhotoInfoModel.mSharpenProgress;
        mDarkCornerProgress = mPhotoInfoModel.mDarkCornerProgress;

        mFilterProcessor.adjustParams(mColorTempProgress, mBrightnessProgress, mContrastProgress, mSaturationProgress,
                mLightShadowProgress, mColorFadeProgress, mSharpenProgress, mDarkCornerProgress);
        // A photo loaded with edits but edit version 0 is counted as edited once, so its version
        // reflects the non-default state.
        if (mPhotoInfoModel.mEditVersion == 0 && (mFilterType != FilterType.NORMAL || fProgress != 1.0f
                || mFilterProcessor.isParamsModified())) {
            mPhotoInfoModel.mEditVersion++;
        }

        // The random button's selected state marks the NORMAL (no filter) case; setFilterType
        // keeps the same rule.
        if (mFilterType == FilterType.NORMAL) {
            mRandomBtn.setSelected(true);
        }else {
            mRandomBtn.setSelected(false);
        }
    }

    /**
     * Copies the field values onto the sliders; needs the inflated panel. Each setProgress that
     * changes a value fires onProgressChanged and so bumps mEditVersion.
     */
    private void resetSeekbarProgress(){
        mColorTempSb.setProgress(getMiddleSbProgress(mColorTempProgress));
        mBrightnessSb.setProgress(getMiddleSbProgress(mBrightnessProgress));
        mContrastSb.setProgress(getMiddleSbProgress(mContrastProgress));
        mSaturationSb.setProgress(getMiddleSbProgress(mSaturationProgress));
        mLightShadowSb.setProgress(getMiddleSbProgress(mLightShadowProgress));

        mColorFadeSb.setProgress(mColorFadeProgress);
        mSharpenSb.setProgress(mSharpenProgress);
        mDarkCornerSb.setProgress(mDarkCornerProgress);
    }

    /**
     * Converts a stored 0..100 value to middle seek bar units: 50 gives 0, 75 gives 50, 0 gives
     * -100. The MiddleSeekBar onProgressChanged applies the reverse.
     */
    private int getMiddleSbProgress(int progress){
        return (progress-50)*2;
    }

    /**
     * Inflates the panel once and keeps it; later calls return the same view. Wires the filter
     * list, the category list that jumps within it, and all eight seek bars.
     */
    @Override
    public View getFunctionView() {
        if (mFunctionView == null) {
            mFunctionView =
                    LayoutInflater.from(mActivity).inflate(R.layout.photo_filter_params_function_panel_layout, null);
            mFilterListLayout = mFunctionView.findViewById(R.id.photo_filter_list_layout);
            mFilterListView = (HListView) mFunctionView.findViewById(R.id.photo_filter_horizon_listview);
            mNormalPositionView = (TextView) mFunctionView.findViewById(R.id.filter_normal_position);
            mFilterPositionListView = (HListView) mFunctionView.findViewById(R.id.photo_filter_position_listview);

            mParamsEditLayout = mFunctionView.findViewById(R.id.photo_params_edit_layout);
            mColorTempSb = (MiddleSeekBar) mFunctionView.findViewById(R.id.photo_color_temp_seekbar);
            mBrightnessSb = (MiddleSeekBar) mFunctionView.findViewById(R.id.photo_brightness_seekbar);
            mContrastSb = (MiddleSeekBar) mFunctionView.findViewById(R.id.photo_contrast_seekbar);
            mSaturationSb = (MiddleSeekBar) mFunctionView.findViewById(R.id.photo_saturation_seekbar);
            mLightShadowSb = (MiddleSeekBar) mFunctionView.findViewById(R.id.photo_light_shadow_seekbar);

            mColorFadeSb = (SeekBar) mFunctionView.findViewById(R.id.photo_color_fade_seekbar);
            mSharpenSb = (SeekBar) mFunctionView.findViewById(R.id.photo_sharpen_seekbar);
            mDarkCornerSb = (SeekBar) mFunctionView.findViewById(R.id.photo_dark_corner_seekbar);

            mListViewAdapter = new PhotoFilterHorListViewAdapter(RenrenApplication.getContext(),
                    mFilterAndParamsEditable.getCurPhotoPath());
            SwingRightInHListAnimationAdapter animationAdapter =
                    new SwingRightInHListAnimationAdapter(mFilterListView, mListViewAdapter);
            mListViewAdapter.setAnimationAdalpter(animationAdapter);
            mFilterListView.setAdapter(animationAdapter);
            mFilterListView.setCacheColorHint(0);
            mFilterListView.setSelector(R.drawable.transparent_list_item_selector);
            mFilterListView.setOnItemClickListener(this);

            mNormalPositionView.setOnClickListener(this);
            mBrightnessSb.setOnSeekBarChangeListener(this);
            mContrastSb.setOnSeekBarChangeListener(this);
            mSaturationSb.setOnSeekBarChangeListener(this);
            mColorTempSb.setOnSeekBarChangeListener(this);
            mLightShadowSb.setOnSeekBarChangeListener(this);
            mColorFadeSb.setOnSeekBarChangeListener(this);
            mDarkCornerSb.setOnSeekBarChangeListener(this);
            mSharpenSb.setOnSeekBarChangeListener(this);

            mPositionAdapter = new PhotoFilterCategoryAdapter(mActivity, mFilterAndParamsEditable.isLogin());
            mFilterPositionListView.setAdapter(mPositionAdapter);
            mFilterPositionListView.setCacheColorHint(0);
            mFilterPositionListView.setSelector(R.drawable.transparent_list_item_selector);
            mFilterPositionListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                    // A category stores the index of its first filter in the filter list; indexes
                    // outside the list are ignored.
                    FilterCategory filterCategory = mPositionAdapter.getItem(position);
                    if (filterCategory.position >= 0 &&
                            filterCategory.position < mListViewAdapter.getCount()) {
                        Log.d(TAG, "onItemClick filterCategory.position = " + filterCategory.position);
                        mPositionAdapter.setSelectedFilter(mListViewAdapter.getItem(filterCategory.position));
                        // Scrolls so that filter sits at the left edge, 6 dp in from it.
                        mFilterListView.setSelectionFromLeft(filterCategory.position, -Methods.computePixelsWithDensity(6));
                    }
                }
            });

            mFilterListView.setOnScrollListener(new AbsHListView.OnScrollListener() {
                // True only while a scroll began with a touch, so onScroll does not retarget the
                // category during programmatic smooth scrolls.
                boolean isFromTouch = false;
                @Override
                public void onScrollStateChanged(AbsHListView view, int scrollState) {
                    Log.i(TAG, "onScrollStateChanged() called with " + "scrollState = [" + scrollState + "]");
                    switch (scrollState) {
                        // Fling states fall to the default and keep the flag, so a fling that
                        // follows a touch still updates the category.
                        case 0: // idle
                            isFromTouch = false;
                            break;
                        case 1: // touch scroll
                            isFromTouch = true;
                            break;
                        default:
                            break;
                    }
                }

                @Override
                public void onScroll(AbsHListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    // The highlighted category follows the first visible filter during user
                    // scrolls.
                    if(isFromTouch && mListViewAdapter != null && mListViewAdapter.getCount() > 0 && mPositionAdapter != null){
                        Log.d(TAG, "onScroll firstVisibleItem = " + firstVisibleItem);
                        mPositionAdapter.setSelectedFilter(mListViewAdapter.getItem(firstVisibleItem));
                    }
                }
            });
        }
        return mFunctionView;
    }

    @Override
    public void show() {
        super.show();
        show(Type.FILTER);
    }

    /**
     * Switches between the filter list and the parameter sliders; the panel views must already
     * exist from getFunctionView.
     */
    public void show(Type type) {
        super.show();
        mFunctionType = type;
        switch (type) {
            case FILTER:
                mFilterListLayout.setVisibility(View.VISIBLE);
                mParamsEditLayout.setVisibility(View.GONE);
                if (mListViewAdapter != null) {
                    mListViewAdapter.setOriginImage(mFilterAndParamsEditable.getCurPhotoPath());
                    // The filter list is filled only on the first FILTER show, with the list
                    // chosen by login state.
                    if (mListViewAdapter.getCount() == 0) {
                        mListViewAdapter.setPhotoFilters(
                                PhotoFilter.getPhotoFilterList(mFilterAndParamsEditable.isLogin()), mFilterType);
                    }
                    // Delayed 300 ms before scrolling to and highlighting the selected filter.
                    mFilterListView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            int selectedIndex = mListViewAdapter.getSelectedIndexFromFilterType(mFilterType);
                            mListViewAdapter.setSelectIndex(selectedIndex);
                            // The offset puts the item's center at screen center: with a 1080 px
                            // screen and a 180 px item, it starts 540 - 90 = 450 px from the left.
                            mFilterListView.smoothScrollToPositionFromLeft(selectedIndex,
                                    Variables.screenWidthForPortrait / 2 - mListItemWidth / 2);
                            mPositionAdapter.setSelectedFilter(mListViewAdapter.getItem(selectedIndex));
                        }
                    }, 300);
                }
                break;
            case PARAMS:
                mFilterListLayout.setVisibility(View.GONE);
                mParamsEditLayout.setVisibility(View.VISIBLE);
                // Sliders are refreshed from the fields each time the params half is shown.
                resetSeekbarProgress();
                break;
        }

    }

    /**
     * Closing the panel saves the current choice into the photo model.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        onPhotoEditDone();
    }

    /**
     * Called when the edited photo changes; reloads that photo's state, refreshes the visible list
     * and sliders, and renders if it has any edit.
     */
    @Override
    public void onPhotoChanged(boolean layoutChanged) {
        resetData();

        // The list adapter and sliders exist only after inflation, so they are touched only while
        // showing.
        if (isShowing()) {
            mListViewAdapter.setOriginImage(mFilterAndParamsEditable.getCurPhotoPath());
            mListViewAdapter.setSelectIndex(mListViewAdapter.getSelectedIndexFromFilterType(mFilterType));
            resetSeekbarProgress();
        }
        if (mFilterType != FilterType.NORMAL || mFilterProcessor.isParamsModified()) {
            mFilterProcessor.processPhoto(mFilterType, fProgress);
        }
    }

    /**
     * Takes the new source bitmap; the processor gets it with true, where resetData passes false.
     */
    @Override
    public void onSrcBitmapChanged() {
        super.onSrcBitmapChanged();
        mSrcBitmap = mFilterAndParamsEditable.getSrcBitmap();
        mFilterProcessor.setOriginBitmap(mSrcBitmap, true);
    }

    /**
     * Writes all fields back to the model; the cast truncates, so 0.8 gives 80.
     */
    @Override
    public void onPhotoEditDone() {
        if (mPhotoInfoModel != null) {
            mPhotoInfoModel.mFilterType = mFilterType.ordinal();
            mPhotoInfoModel.mFilterProgress = (int) (fProgress * 100 );
            mPhotoInfoModel.mColorTempProgress = mColorTempProgress;
            mPhotoInfoModel.mBrightnessProgress = mBrightnessProgress;
            mPhotoInfoModel.mContrastProgress = mContrastProgress;
            mPhotoInfoModel.mSaturationProgress = mSaturationProgress;
            mPhotoInfoModel.mLightShadowProgress = mLightShadowProgress;
            mPhotoInfoModel.mColorFadeProgress = mColorFadeProgress;
            mPhotoInfoModel.mSharpenProgress = mSharpenProgress;
            mPhotoInfoModel.mDarkCornerProgress = mDarkCornerProgress;
        }
    }

    /**
     * Shows the unprocessed source in the preview and hides the random button.
     */
    @Override
    public void turnOff() {
        mFilterAndParamsEditable.updatePreviewBitmap(mSrcBitmap);
        mRandomBtn.setVisibility(View.GONE);
    }

    /**
     * Restores the rendered preview if any edit is active, and shows the random button again.
     */
    @Override
    public void turnOn() {
        if (mFilterType != FilterType.NORMAL || mFilterProcessor.isParamsModified()) {
            mFilterProcessor.processPhoto(mFilterType, fProgress);
        }
        mRandomBtn.setVisibility(View.VISIBLE);
    }





    /**
     * Processor callbacks; each success or failure closes the progress indicator opened here.
     */
    @Override
    public void onProcessStarted() {
        mFilterAndParamsEditable.showProgress();
    }

    @Override
    public void onNormalFilterSuccess(Bitmap processedBitmap) {
        mFilterAndParamsEditable.updatePreviewBitmap(processedBitmap);
        mFilterAndParamsEditable.dismissProgress();
    }

    @Override
    public void onProcessFailed() {
        mFilterAndParamsEditable.dismissProgress();
    }

    /**
     * Creates the strength popup once, sized to the panel; its seek bar reports to this object as
     * photo_filter_seekbar.
     */
    private PhotoFilterProgressPW getFilterProgressPW() {
        if (mFilterProgressPW == null) {
            mFilterProgressPW = new PhotoFilterProgressPW(mActivity, mFunctionView.getWidth(), mFunctionView.getHeight());
            mFilterProgressPW.setSeekBarChangeListener(this);
            // Unlocks the host when the popup closes, pairing with the lock set in onItemClick.
            mFilterProgressPW.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    mFilterAndParamsEditable.setFunctionLocked(false);
                }
            });
        }
        return mFilterProgressPW;
    }

    private void showFilterProgressPW() {
        // The negative y offset of the panel's height places the popup over the panel, not below
        // it.
        getFilterProgressPW().showAsDropDown(mFunctionView, 0, -mFunctionView.getHeight());
    }

    /**
     * Shows the raw slider value as text, cancelling any pending fade so the number stays up while
     * the value keeps changing.
     */
    private void showFilterProgress(int progress) {
        String progressStr = String.valueOf(progress);
        RenrenApplication.getApplicationHandler().removeCallbacks(mFilterProgressTextRunnable);
        mProgressTextView.clearAnimation();
        mProgressTextView.setVisibility(View.VISIBLE);
        mProgressTextView.setText(progressStr);
        // The fade starts 300 ms after the last change.
        RenrenApplication.getApplicationHandler().postDelayed(mFilterProgressTextRunnable, 300);
    }

    /*
        * @see android.view.View.OnClickListener#onClick(android.view.View)
        */
    @Override
    public void onClick(View view) {
        // The random button picks a random filter; the normal-position label only scrolls the list
        // to its start and clears the category highlight, without changing the filter.
        switch (view.getId()) {
            case R.id.photo_random_filter_btn:
                // Taps are ignored while a render runs.
                if (mFilterProcessor.isProcessing()) {
                    return;
                }
                PhotoFilter basePhotoFilter = PhotoFilter.getRandomFilter();
                FilterType nextFilterType = basePhotoFilter.filterType;
                // Scrolling and highlighting need a visible, filled list; otherwise index 0 is
                // passed, which setFilterType only uses while showing.
                if (isShowing() && mListViewAdapter.getCount() > 0) {
                    int selectedIndex = mListViewAdapter.getSelectedIndexFromFilterType(nextFilterType);
                    mFilterListView.smoothScrollToPositionFromLeft(selectedIndex,
                            Variables.screenWidthForPortrait / 2 - mListItemWidth / 2);
                    mPositionAdapter.setSelectedFilter(mListViewAdapter.getItem(selectedIndex));
                    setFilterType(nextFilterType, selectedIndex);
                }else{
                    setFilterType(nextFilterType,0);
                }
                break;
            case R.id.filter_normal_position:
                mFilterListView.setSelection(0);
                mPositionAdapter.setSelectedFilter(null);
                break;
        }
    }

    /**
     * Long press resets to NORMAL; returning true consumes the event so the click handler does not
     * also run.
     */
    @Override
    public boolean onLongClick(View view) {
        if (view.getId() == R.id.photo_random_filter_btn && !mFilterProcessor.isProcessing()) {
            setFilterType(FilterType.NORMAL, 0);
        }
        return true;
    }

    /**
     * Tapping a new filter applies it, with STARLIGHT going through the VIP check. Tapping the
     * already selected non-NORMAL filter opens the strength popup instead.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (mFilterProcessor.isProcessing()) {
            return;
        }
        boolean trunOn = false;
        FilterType nextFilterType = mListViewAdapter.getFilterType(position);
        if (mFilterType != nextFilterType) {
            if (nextFilterType == FilterType.STARLIGHT) {
                showVipDialog(nextFilterType, position);
            } else {
                setFilterType(nextFilterType, position);
            }
            trunOn = true;
        } else if (mFilterType != FilterType.NORMAL) {
            // The host stays locked until the popup's dismiss listener releases it.
            mFilterAndParamsEditable.setFunctionLocked(true);
            getFilterProgressPW().setTitle(mListViewAdapter.getItem(position).name);
            showFilterProgressPW();
        }

        // Set on any filter change, even when the VIP dialog is shown and the filter is not yet
        // applied.
        if (trunOn) {
            // Scrolls the tapped item to the center over 300 ms: with left 900, screen 1080 and
            // item 180 it scrolls 900 - 540 + 90 = 450 px.
            mFilterListView.smoothScrollBy(
                    view.getLeft() - Variables.screenWidthForPortrait / 2 +
                            mListItemWidth / 2, 300, true);
        }
    }

    /**
     * Applies a filter at its default strength, renders it, and counts an edit. position indexes
     * the filter list and is used only while showing.
     */
    private void setFilterType(FilterType nextFilterType, int position) {
        mFilterType = nextFilterType;
        if (isShowing()) {
            mListViewAdapter.setSelectIndex(position);
            mPositionAdapter.setSelectedFilter(mListViewAdapter.getItem(position));
            if (mFilterType == FilterType.FACE) {
                // While the panel is showing, fProgress is written here as well as on the popup's
                // seek bar, since SeekBar.setProgress to the value it already holds reports
                // nothing. When the panel is hidden, the strength is written directly. FACE starts
                // at 80%, every other filter at 100%.
                getFilterProgressPW().setProgress(80);
                fProgress = 0.8f;
            } else {
                getFilterProgressPW().setProgress(100   );
                fProgress = 1.0f;
            }
        } else {
            if (mFilterType == FilterType.FACE) {
                fProgress = 0.8f;
            } else {
                fProgress = 1.0f;
            }
        }
        if (mFilterType == FilterType.NORMAL) {
            mRandomBtn.setSelected(true);
        }else {
            mRandomBtn.setSelected(false);
        }
        // Renders right away; parameter changes instead wait for a slider release.
        mFilterProcessor.processPhoto(mFilterType, fProgress);
        // Every change to the filter, strength or a slider increments mEditVersion.
        if (mPhotoInfoModel != null) {
            mPhotoInfoModel.mEditVersion++;
        }

    }

    /**
     * Handles both the plain parameter sliders and the strength popup's slider. Only fields are
     * updated here; rendering happens in onStopTrackingTouch.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        switch (seekBar.getId()) {
            case R.id.photo_filter_seekbar:
                fProgress = progress / 100.0f;
                break;
            case R.id.photo_sharpen_seekbar:
                mSharpenProgress = progress;
                break;
            case R.id.photo_dark_corner_seekbar:
                mDarkCornerProgress = progress;
                break;
            case R.id.photo_color_fade_seekbar:
                mColorFadeProgress = progress;
                break;
        }

        if (mPhotoInfoModel != null) {
            mPhotoInfoModel.mEditVersion++;
        }

        // Programmatic setProgress calls still update fields and the version but show no number.
        if (fromUser) {
            showFilterProgress(progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }


    /**
     * Releasing any plain slider, including the strength slider, pushes all eight parameters and
     * renders with the current filter and strength.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        mFilterProcessor.adjustParams(mColorTempProgress, mBrightnessProgress, mContrastProgress, mSaturationProgress,
                mLightShadowProgress, mColorFadeProgress, mSharpenProgress, mDarkCornerProgress);
        mFilterProcessor.processPhoto(mFilterType, fProgress);
    }

    @Override
    public void onProgressChanged(MiddleSeekBar middleSeekBar, int progress, boolean fromUser) {
        // Reverse of getMiddleSbProgress, truncating toward zero: -40 gives 30, 41 gives 70, and
        // both -1 and 1 give 50.
        int paramProgress = progress/2 + 50;
        switch (middleSeekBar.getId()){
            case R.id.photo_color_temp_seekbar:
                mColorTempProgress = paramProgress;
                break;
            case R.id.photo_brightness_seekbar:
                mBrightnessProgress = paramProgress;
                break;
            case R.id.photo_contrast_seekbar:
                mContrastProgress = paramProgress;
                break;
            case R.id.photo_saturation_seekbar:
                mSaturationProgress = paramProgress;
                break;
            case R.id.photo_light_shadow_seekbar:
                mLightShadowProgress =paramProgress;
                break;
        }
        if (mPhotoInfoModel != null) {
            mPhotoInfoModel.mEditVersion++;
        }
        // The raw middle value is shown, such as -40, not the stored 30.
        if (fromUser) {
            showFilterProgress(progress);
        }
    }

    @Override
    public void onStartTrackingTouch(MiddleSeekBar middleSeekBar) {

    }

    /**
     * Same re-render on release as for plain sliders.
     */
    @Override
    public void onStopTrackingTouch(MiddleSeekBar middleSeekBar) {
        mFilterProcessor.adjustParams(mColorTempProgress, mBrightnessProgress, mContrastProgress, mSaturationProgress,
                mLightShadowProgress, mColorFadeProgress, mSharpenProgress, mDarkCornerProgress);
        mFilterProcessor.processPhoto(mFilterType, fProgress);
    }


    /**
     * VIP users get the filter applied directly. Other users see a dialog, and which one depends
     * on whether this filter was already used.
     */
    private void showVipDialog(final FilterType nextFilterType, final int position) {
        if (UploadImageUtil.isVip()) {
            setFilterType(nextFilterType, position);
        } else {
            if (mBuilder == null) {
                mBuilder = new PhotoDialog.Builder(mActivity);
            }
            // Already used: only a buy button that opens the VIP page. The shared builder is
            // reused, so the right button is explicitly cleared.
            if (UploadImageUtil.isVipFilterUsed(nextFilterType.ordinal())) {
                mNoVipNoFirstDialog = mBuilder.setRes(R.drawable.vip_filter_dialog_src)
                        .setTitle(R.string.vip_filter_dialog_title, R.style.photo_dialog_title)
                        .setContent(R.string.buy_vip_hint_for_filter, R.style.photo_dialog_content)
                        .setLeftBtn(R.string.buy_vip, R.style.photo_dialog_right_btn, R.drawable.photo_dialog_right_btn_bg_selector, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                InnerWebViewFragment.show(mActivity, "http://vip.example/client/home");
                            }
                        }).setRightBtn(null, -1, -1, null).create();
                mNoVipNoFirstDialog.show();
            } else {
                // First use: a try-once button applies the filter, and a buy button opens the VIP
                // page and flags the VIP status to be reloaded.
                mNoVipFirstDialog = mBuilder.setRes(R.drawable.vip_filter_dialog_src)
                        .setTitle(R.string.vip_filter_dialog_title, R.style.photo_dialog_title)
                        .setContent(R.string.buy_vip_hint_for_filter, R.style.photo_dialog_content)
                        .setLeftBtn(R.string.try_once, -1, -1, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                setFilterType(nextFilterType, position);
                            }
                        }).setRightBtn(R.string.buy_vip, -1, -1, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                InnerWebViewFragment.show(mActivity, "http://vip.example/client/home");
                                UploadImageUtil.setNeedLoadVipStatus(true);
                            }
                        }).create();
                mNoVipFirstDialog.show();
            }
        }
    }

    /**
     * FILTER shows the filter list and PARAMS shows the parameter sliders.
     */
    public static enum  Type{
        FILTER,PARAMS
    }

    @Override
    public boolean isResident() {
        return true;
    }


}
