/*
 * Provides the crop panel: five aspect-ratio buttons that set a fixed ratio on a shared
 * CropImageView, and a confirm button that crops and hands the result to a listener. The activity
 * supplies the view and bitmaps in either order; whichever call comes second applies the bitmaps.
 * show and dismiss toggle both this panel and the crop overlay on the shared view.
 */
package com.obvadex.renren.android.publisher.photo;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.publisher.photo.cropper.CropImageView;

public class PhotoToolsCropComponent extends RelativeLayout implements
		View.OnClickListener {

	private CropImageView mCropImageView;

	private View mRatio1V1Btn;
	private View mRatio4V3Btn;
	private View mRatio3V4Btn;
	private View mRatio16V9Btn;
	private View mRatio9V16Btn;
	private View mConfirmBtn;

	/**
	 * Ratio buttons in the order 1:1, 4:3, 3:4, 16:9, 9:16; exactly one is kept selected.
	 */
	private View[] mRatioBtns = new View[5];

	private OnPhotoCropListener mOnCropListener;

	private Bitmap mOriginBitmap;
	private Bitmap mPreviewBitmap;

	/**
	 * Reported through isCropped so the activity knows it must write a new file on save.
	 */
	private boolean isCropped = false;

	public PhotoToolsCropComponent(Context context) {
		super(context);
	}

	public PhotoToolsCropComponent(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PhotoToolsCropComponent(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		mConfirmBtn = findViewById(R.id.photo_tools_crop_confirm);
		mRatio1V1Btn = findViewById(R.id.crop_ratio_1_1);
		mRatioBtns[0] = mRatio1V1Btn;
		mRatio4V3Btn = findViewById(R.id.crop_ratio_4_3);
		mRatioBtns[1] = mRatio4V3Btn;
		mRatio3V4Btn = findViewById(R.id.crop_ratio_3_4);
		mRatioBtns[2] = mRatio3V4Btn;
		mRatio16V9Btn = findViewById(R.id.crop_ratio_16_9);
		mRatioBtns[3] = mRatio16V9Btn;
		mRatio9V16Btn = findViewById(R.id.crop_ratio_9_16);
		mRatioBtns[4] = mRatio9V16Btn;

		// Starts on 1:1, matching the ratio setCropImageView gives the view.
		setRatioBtnSelected(mRatio1V1Btn);

		mConfirmBtn.setOnClickListener(this);
		mRatio1V1Btn.setOnClickListener(this);
		mRatio4V3Btn.setOnClickListener(this);
		mRatio3V4Btn.setOnClickListener(this);
		mRatio16V9Btn.setOnClickListener(this);
		mRatio9V16Btn.setOnClickListener(this);
	}

	public void setBitmaps(Bitmap originBitmap, Bitmap previewBitmap) {
		mOriginBitmap = originBitmap;
		mPreviewBitmap = previewBitmap;
		// The view may not be set yet; setCropImageView then applies these bitmaps.
		if (mCropImageView != null) {
			mCropImageView.setImageBitmap(mOriginBitmap, mPreviewBitmap);
		}
	}

	public void setCropImageView(CropImageView cropImageView) {
		mCropImageView = cropImageView;
		// Fixed ratio mode with 1:1 is the starting state, in line with the default button
		// selection.
		mCropImageView.setFixedAspectRatio(true);
		mCropImageView.setGuidelines(2);
		mCropImageView.setAspectRatio(1, 1);
		if (mOriginBitmap != null) {
			mCropImageView.setImageBitmap(mOriginBitmap, mPreviewBitmap);
		}
	}

	public void setOnPhotoCropListener(OnPhotoCropListener listener) {
		mOnCropListener = listener;
	}

	public boolean isCropped() {
		return isCropped;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.crop_ratio_1_1:
			// Reselecting the active ratio returns early without resetting the crop view.
			if (mRatio1V1Btn.isSelected())
				return;
			setRatioBtnSelected(mRatio1V1Btn);
			mCropImageView.setAspectRatio(1, 1);
			break;

		case R.id.crop_ratio_4_3:
			if (mRatio4V3Btn.isSelected())
				return;
			setRatioBtnSelected(mRatio4V3Btn);
			mCropImageView.setAspectRatio(4, 3);
			break;

		case R.id.crop_ratio_3_4:
			if (mRatio3V4Btn.isSelected())
				return;
			setRatioBtnSelected(mRatio3V4Btn);
			mCropImageView.setAspectRatio(3, 4);
			break;

		case R.id.crop_ratio_16_9:
			if (mRatio16V9Btn.isSelected())
				return;
			setRatioBtnSelected(mRatio16V9Btn);
			mCropImageView.setAspectRatio(16, 9);
			break;

		case R.id.crop_ratio_9_16:
			if (mRatio9V16Btn.isSelected())
				return;
			setRatioBtnSelected(mRatio9V16Btn);
			mCropImageView.setAspectRatio(9, 16);
			break;

		case R.id.photo_tools_crop_confirm:
			try {
				// The flag is set before cropping is attempted.
				isCropped = true;
				Bitmap croppedBitmap = mCropImageView.getCroppedImage();
				if (mOnCropListener != null) {
					mOnCropListener.onCropDone(croppedBitmap);
				}
			} catch (Throwable e) {
				e.printStackTrace();
			}
			break;

		default:
			break;
		}
	}

	private void setRatioBtnSelected(View ratioBtn) {
		for (int i = 0; i < mRatioBtns.length; i++) {
			if (mRatioBtns[i].equals(ratioBtn)) {
				mRatioBtns[i].setSelected(true);
			} else {
				mRatioBtns[i].setSelected(false);
			}
		}
	}

	public void show() {
		setVisibility(View.VISIBLE);
		// The overlay lives on the shared CropImageView, so it must be shown and hidden here along
		// with the panel.
		mCropImageView.showCropOverlay();
	}

	public void dismiss() {
		setVisibility(View.GONE);
		mCropImageView.dismissCropOverlay();
	}

	public interface OnPhotoCropListener {
		public void onCropDone(Bitmap croppedBitmap);
	}
}
