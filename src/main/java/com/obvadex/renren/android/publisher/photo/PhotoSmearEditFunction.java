/*
 * Provides the smear (brush) editing panel of the photo editor. It inflates the pen panel once,
 * and on each show it connects a new SmearEditManager to the editable's touch view, source bitmap,
 * pen buttons, undo and redo views, and width seek bar. Strokes reported through onSmearDone
 * change only the preview. Selecting a pen shows a confirm bar and locks the other functions.
 * Confirm makes the smeared bitmap the new source and saves it to a file, while cancel puts the
 * preview back from the untouched source; both then reset the manager to the current source with
 * no pen selected.
 */
package com.obvadex.renren.android.publisher.photo;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.gallery.MultiImageManager;
import com.obvadex.renren.android.settingManager.SettingManager;

import java.text.SimpleDateFormat;
import java.util.Date;

public class PhotoSmearEditFunction extends PhotoEditFunction implements View.OnClickListener, SmearEditManager.OnSmearProcessListener {

    private static final String TAG = "PhotoSmearEditFunction";

    private PhotoSmearEditable mSmearEditable;
    private View mFunctionView;
    private SeekBar mSmearSeekBar;
    private SmearEditManager mSmearEditManager;
    private TextView mOilPenView, mEraserView, mSplashPenView, mStrawberryPenView, mSpaceBluePenView, mMosaicPenView;
    private View mConfirmLayout;
    private ImageView mSmearBackView, mSmearRecoverView;

    private View mCancelBtn;
    private View mConfirmBtn;
    private View mSmearTouchView;

    public PhotoSmearEditFunction(Activity activity, PhotoSmearEditable smearEditable) {
        super(activity, smearEditable);
        mSmearEditable = smearEditable;
    }

    @Override
    public View getFunctionView() {
        if (mFunctionView == null) {
            // Inflated once and cached. show() passes these view fields to SmearEditManager, so
            // they must be filled in here first. The confirm bar starts hidden and appears only
            // when a pen is selected.
            mFunctionView = LayoutInflater.from(mActivity).inflate(R.layout.photo_smear_function_panel_layout, null);
            mSmearSeekBar = (SeekBar) mFunctionView.findViewById(R.id.smear_seekbar);
            mOilPenView = (TextView) mFunctionView.findViewById(R.id.smear_oil_pen_view);
            mEraserView = (TextView) mFunctionView.findViewById(R.id.smear_eraser_view);
            mSplashPenView = (TextView) mFunctionView.findViewById(R.id.smear_splash_pen_view);
            mStrawberryPenView = (TextView) mFunctionView.findViewById(R.id.smear_strawberry_pen_view);
            mSpaceBluePenView = (TextView) mFunctionView.findViewById(R.id.smear_space_pen_view);
            mMosaicPenView = (TextView) mFunctionView.findViewById(R.id.smear_mosaic_pen_view);
            mConfirmLayout = mFunctionView.findViewById(R.id.photo_edit_second_confirm_layout);
            mSmearBackView = (ImageView) mFunctionView.findViewById(R.id.photo_edit_step_back);
            mSmearRecoverView = (ImageView) mFunctionView.findViewById(R.id.photo_edit_step_forward);
            mCancelBtn = mFunctionView.findViewById(R.id.photo_edit_second_cancel);
            mConfirmBtn = mFunctionView.findViewById(R.id.photo_edit_second_confirm);
            mConfirmLayout.setVisibility(View.INVISIBLE);
        }
        return mFunctionView;
    }

    @Override
    public void show() {
        super.show();
        mSmearTouchView = mSmearEditable.getSmearTouchView();
        mSmearTouchView.setVisibility(View.VISIBLE);
        // A new manager is built on every show, so stroke state from an earlier show does not
        // carry over. The pen width comes from SettingManager.
        mSmearEditManager = new SmearEditManager(mActivity, mSmearTouchView, mOilPenView, mEraserView, mSplashPenView, mStrawberryPenView, mSpaceBluePenView, mMosaicPenView, mSmearBackView, mSmearRecoverView, mSmearSeekBar);
        mSmearEditManager.setSourceBitmap(mSmearEditable.getSrcBitmap());
        mSmearEditManager.setPenWidthProgress(SettingManager.getInstance().getSmearPenWidth());
        mSmearEditManager.setOnSmearProcessListener(this);
        mCancelBtn.setOnClickListener(this);
        mConfirmBtn.setOnClickListener(this);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Hides the touch view and removes any touch listener on it, so touches there no longer
        // reach the smear logic.
        mSmearTouchView.setVisibility(View.GONE);
        mSmearTouchView.setOnTouchListener(null);
    }

    @Override
    public void onPhotoEditDone() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.photo_edit_second_cancel:
                // Discards unconfirmed strokes. The source bitmap was never changed, so reloading
                // it both into the preview and into the manager returns to the last committed
                // state.
                mSmearEditable.updatePreviewBitmap(mSmearEditable.getSrcBitmap());
                dismissConfirmLayout();
                mSmearEditManager.setSourceBitmap(mSmearEditable.getSrcBitmap());
                mSmearEditManager.setPenViewSelected(null);
                break;
            case R.id.photo_edit_second_confirm:
                // While processing is in progress, confirm does nothing and the bar stays visible,
                // so the user has to tap again.
                if (mSmearEditManager.isSmearProcessing()) {
                    break;
                }
                // updateSrcBitmap must come before saveSmearBitmap, which reads the smeared bitmap
                // again and skips saving if nothing was smeared.
                mSmearEditable.updateSrcBitmap(mSmearEditManager.getSmearBitmap(), true);
                saveSmearBitmap();
                dismissConfirmLayout();
                // Restarting the manager from the new source means further strokes build on the
                // committed result.
                mSmearEditManager.setSourceBitmap(mSmearEditable.getSrcBitmap());
                mSmearEditManager.setPenViewSelected(null);
                break;
        }
    }

    private void showConfirmLayout() {
        mConfirmLayout.setVisibility(View.VISIBLE);
        // Locks the other edit functions while an unconfirmed smear is pending;
        // dismissConfirmLayout releases the lock.
        mSmearEditable.setFunctionLocked(true);
    }

    private void dismissConfirmLayout() {
        mConfirmLayout.setVisibility(View.INVISIBLE);
        mSmearEditable.setFunctionLocked(false);
    }

    @Override
    public void onSmearDone(Bitmap b) {
        // A null bitmap is ignored. Only the preview changes here, and the source changes only on
        // confirm.
        if (b != null) {
            mSmearEditable.updatePreviewBitmap(b);
        }
    }

    @Override
    public void onPhotoChanged(boolean isChanged) {

    }

    @Override
    public void onPenViewSelected(View view) {
        // A null selection leaves the bar as it is; it is hidden only through
        // dismissConfirmLayout.
        if (view != null) {
            showConfirmLayout();
        }
    }

    private void saveSmearBitmap() {
        if (mSmearEditManager.isSmearProcessing()) {
            return;
        }
        if (!mSmearEditManager.isPhotoSmeared()) {
            return;
        }

        // write bitmap to file
        String filename = "smear_";
        // The file name is "smear_" plus the current time as yyyyMMddHHmmss, placed in the
        // directory that MultiImageManager.getImagePath resolves.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
        String date = formatter.format(new Date());
        filename = filename + date;
        String filePath = MultiImageManager.getImagePath(filename);
        Bitmap bitmap = mSmearEditManager.getSmearBitmap();
        if (bitmap == null) {
            return;
        }
        // EXIF data is copied from the current photo, and the editable is switched to the new
        // file, only when the write reports success.
        if (writeBitmapToFile(bitmap, filePath)) {
            MultiImageManager.copyExif(mSmearEditable.getCurPhotoPath(), filePath);
            mSmearEditable.updatePhotoPath(filePath);
        }
    }
}
