/*
 * Hosts a single-photo editor with crop, rotate, brightness, contrast and saturation tools,
 * loading one entry of a passed photo list and returning the edited result to the caller. Each
 * tool is a child component that reports back through a listener callback; the activity keeps the
 * current origin and preview bitmaps and pushes them to all three components after every change.
 * Crop and rotate replace the origin bitmap and resize the image area, while parameter changes
 * only replace the preview and record their values in the current photo model. On confirm, a
 * cropped or rotated bitmap is written to a new JPEG before the result intent is built.
 */
package com.obvadex.renren.android.publisher.photo;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.gallery.MultiImageManager;
import com.obvadex.renren.android.photo.model.PhotoInfoModel;
import com.obvadex.renren.android.publisher.PubSimpleTitleBar;
import com.obvadex.renren.android.publisher.PublisherOpLog;
import com.obvadex.renren.android.publisher.photo.cropper.CropImageView;
import com.obvadex.renren.android.ui.base.AnimationManager;
import com.obvadex.renren.android.ui.base.BaseActivity;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class PhotoToolsActivity extends BaseActivity implements
		View.OnClickListener, PhotoToolsCropComponent.OnPhotoCropListener,
		PhotoToolsRotateComponent.OnPhotoRotateListener, PhotoToolsParamsComponent.OnPhotoParamsChangeListener,
		PubSimpleTitleBar.SimpelTitleBarListener {

	private static final String TAG = "PhotoToolsActivity";

	private PubSimpleTitleBar mTitleBar;
	private View mTabCrop;
	private View mTabRotate;
	private View mTabBrightness;
	private View mTabContrast;
	private View mTabSaturation;

	/**
	 * Tab views in the order crop, rotate, brightness, contrast, saturation; setSelectedTab walks
	 * this array to keep exactly one selected.
	 */
	private View[] mTabs = new View[5];

	private CropImageView mCropImageView;
	private FrameLayout mPhotoLayout;

	private PhotoToolsCropComponent mCropComponent;
	private PhotoToolsRotateComponent mRotateComponent;
	private PhotoToolsParamsComponent mParamsComponent;

	private ProgressBar mProgressBar;

	/**
	 * Full-size working bitmap; crop and rotate replace it, and it is what gets written to disk on
	 * save.
	 */
	private Bitmap mOriginBitmap;
	/**
	 * Adjusted preview from the params component; reset to null after a crop.
	 */
	private Bitmap mPreviewBitmap;

	/**
	 * Pixel size of mOriginBitmap, kept in step with it so initImageLayoutParams can fit the image
	 * area.
	 */
	private int photoWidth;
	private int photoHeight;
	/**
	 * Fitted on-screen size of the image area computed by initImageLayoutParams.
	 */
	private int vWidth;
	private int vHeight;

	private int mMaxImageHeight;
	private int mMaxImageWidth;

	private PhotoInfoModel mCurPhotoInfoModel;
	private Bundle mRequestBundle;
	private String mPhotoPath;

	/**
	 * When true the tool tab bar is hidden, usage logging is skipped and the result is a single
	 * file Uri instead of the photo list.
	 */
	private boolean needHideTools = false;

	private ArrayList<PhotoInfoModel> mPhotoInfoList = new ArrayList<PhotoInfoModel>();
	private int mCurIndex;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView and initView, because initView reads needHideTools to
		// hide the tab bar.
		getExtra(savedInstanceState);
		setContentView(R.layout.photo_tools_activity);

		initView();
		initViewListener();

		// Also records photoWidth and photoHeight, which initImageLayoutParams needs further down.
		mOriginBitmap = loadSourceBitmap(mPhotoPath);
		if (mOriginBitmap == null) {
			finish();
		}

		mCropComponent.setBitmaps(mOriginBitmap, mPreviewBitmap);
		mRotateComponent.setBitmaps(mOriginBitmap, mPreviewBitmap);
		mParamsComponent.initPhotoParams(mCurPhotoInfoModel);

		initImageLayoutParams();

		// All tabs start unselected, so this click passes the already-selected check and opens the
		// crop tool first.
		mTabCrop.performClick();
	}

	protected void onSaveInstanceState(Bundle outState) {
		if (mRequestBundle != null) {
			outState.putBundle("request_bundle", mRequestBundle);
		}
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Hands the current origin bitmap to the params component on every start, not only after
		// creation.
		mParamsComponent.setOriginBitmap(mOriginBitmap, true);
	}

	private void getExtra(Bundle savedInstanceState) {
		// A saved bundle takes priority over the intent extras, so a recreated activity reopens
		// the same photo and index.
		if (savedInstanceState != null) {
			mRequestBundle = savedInstanceState.getBundle("request_bundle");
		} else {
			mRequestBundle = getIntent().getExtras();
		}

		if (mRequestBundle != null) {
			mPhotoInfoList = mRequestBundle
					.getParcelableArrayList("photo_info_list");
			if (mPhotoInfoList == null) {
				mPhotoInfoList = new ArrayList<PhotoInfoModel>();
			}

			mCurIndex = mRequestBundle.getInt("index", 0);

			needHideTools = mRequestBundle.getBoolean("needHideTools", false);

			// mCurPhotoInfoModel is the same object held in mPhotoInfoList, so parameter values
			// saved into it travel back with the returned list.
			mCurPhotoInfoModel = mPhotoInfoList.get(mCurIndex);
			mPhotoPath = mCurPhotoInfoModel.mOriginPhotoPath;
			// A previously produced second path is preferred as the source, so editing continues
			// from the last saved result rather than the original.
			if (!TextUtils.isEmpty(mCurPhotoInfoModel.mSecondPhotoPath)) {
				mPhotoPath = mCurPhotoInfoModel.mSecondPhotoPath;
			}
		}
	}

	private void initView() {
		mTitleBar = (PubSimpleTitleBar) findViewById(R.id.photo_tools_title_bar);
		mCropImageView = (CropImageView) findViewById(R.id.crop_image_view);
		mPhotoLayout = (FrameLayout) findViewById(R.id.image_layout);
		mProgressBar = (ProgressBar) findViewById(R.id.image_preview_progress);
		mCropComponent = (PhotoToolsCropComponent) findViewById(R.id.photo_tools_crop_layout);
		mRotateComponent = (PhotoToolsRotateComponent) findViewById(R.id.photo_tools_rotate_layout);
		mParamsComponent = (PhotoToolsParamsComponent) findViewById(R.id.photo_tools_params_layout);

		mCropComponent.setCropImageView(mCropImageView);
		mCropComponent.setOnPhotoCropListener(this);

		mRotateComponent.setOnPhotoRotateListener(this);

		mParamsComponent.setProgressBar(mProgressBar);
		mParamsComponent.setOnPhotoParamsChangeListener(this);

		mTabCrop = findViewById(R.id.photo_tools_tab_crop);
		mTabs[0] = mTabCrop;
		mTabRotate = findViewById(R.id.photo_tools_tab_rotate);
		mTabs[1] = mTabRotate;
		mTabBrightness = findViewById(R.id.photo_tools_tab_brightness);
		mTabs[2] = mTabBrightness;
		mTabContrast = findViewById(R.id.photo_tools_tab_contrast);
		mTabs[3] = mTabContrast;
		mTabSaturation = findViewById(R.id.photo_tools_tab_saturation);
		mTabs[4] = mTabSaturation;

		if (needHideTools) {
			findViewById(R.id.photo_tools_bartab).setVisibility(View.GONE);
		}
	}

	private void initViewListener() {
		mTitleBar.setSimpelTitleBarListener(this);

		mTabCrop.setOnClickListener(this);
		mTabRotate.setOnClickListener(this);
		mTabBrightness.setOnClickListener(this);
		mTabContrast.setOnClickListener(this);
		mTabSaturation.setOnClickListener(this);
	}

	private Bitmap loadSourceBitmap(String path) {
		if (TextUtils.isEmpty(path)) {
			return null;
		}
		Bitmap bitmap = UploadImageUtil.getSourceImage(path);
		if (bitmap != null) {
			photoWidth = bitmap.getWidth();
			photoHeight = bitmap.getHeight();
		}
		return bitmap;
	}

	/**
	 * Fits the image area inside the screen width and the screen height minus the reserved bars,
	 * keeping the photo's aspect ratio.
	 */
	private void initImageLayoutParams() {
		// 得到应有的空间高宽
		mMaxImageWidth = Variables.screenWidthForPortrait;
		int backHeight = 0;
		// Certain device models and brands reserve more height, 253 instead of 208
		// density-independent units.
		if("M040".equals(Build.MODEL) || "MX4".equals(Build.MODEL) || android.os.Build.BRAND.contains("Meizu")){//魅族机型预留更大高度
			backHeight = 253;
		}else{
			backHeight = 208;
		}
		int statusBarHeight = Methods.getStatusBarHeight();// 获取状态栏高度

		// The available height is set even when no bitmap is present, before the early returns
		// below.
		mMaxImageHeight = Variables.screenHeightForPortrait
				- Methods.computePixelsWithDensity(backHeight) - statusBarHeight;// 设定可使用的高度

		if (mOriginBitmap == null || mOriginBitmap.isRecycled()) {
			return;
		}

		if (photoWidth == 0 || photoHeight == 0) {
			return;
		}

		Log.d(TAG, "resetImageLayout photoWidth = " + photoWidth
				+ " photoHeight = " + photoHeight
				+ " mMaxImageWidth = " + mMaxImageWidth
				+ " mMaxImageHeight = " + mMaxImageHeight);

		// 寻找最合适的尺寸来适应空间高宽
		if (photoHeight * mMaxImageWidth >= photoWidth * mMaxImageHeight) {
			vWidth = mMaxImageHeight * photoWidth / photoHeight;
			vHeight = mMaxImageHeight;
		} else {
			vWidth = mMaxImageWidth;
			vHeight = mMaxImageWidth * photoHeight / photoWidth;
		}

		// 设定最终尺寸
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mPhotoLayout
				.getLayoutParams();
		params.width = vWidth;
		params.height = vHeight;
		mPhotoLayout.setLayoutParams(params);

		FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(vWidth,vHeight);

		// The crop view gets the same fitted size so its overlay lines up with the image area.
		mCropImageView.setLayoutParams(params2);
	}

	@Override
	public void onLeftViewClick(ImageView view) {
		finish();
	}

	@Override
	public void onRightViewClick(ImageView view) {
		saveResultBitmap();
	}

	@Override
	public void onClick(View v) {

		// While the params component is processing, all tab clicks are ignored.
		if (mParamsComponent.isProcessing()) {
			// disable all the click while in processing.
			return;
		}

		switch (v.getId()) {
		case R.id.photo_tools_tab_brightness:
			// Reselecting the active tab does nothing, which avoids re-showing the component and
			// logging a repeat click.
			if (mTabBrightness.isSelected())
				return;
			setSelectedTab(mTabBrightness);
			// Params type 0 is brightness, 1 contrast and 2 saturation; the same numbering sets
			// the title in showParamsComponent.
			showParamsComponent(0);
			PublisherOpLog.logToolsClick("Da");
			break;

		case R.id.photo_tools_tab_contrast:
			if (mTabContrast.isSelected())
				return;
			setSelectedTab(mTabContrast);
			showParamsComponent(1);
			PublisherOpLog.logToolsClick("Ea");
			break;

		case R.id.photo_tools_tab_crop:
			if (mTabCrop.isSelected())
				return;
			setSelectedTab(mTabCrop);
			showCropComponent();
			PublisherOpLog.logToolsClick("Ba");
			break;

		case R.id.photo_tools_tab_rotate:
			if (mTabRotate.isSelected())
				return;
			setSelectedTab(mTabRotate);
			showRotateComponent();
			PublisherOpLog.logToolsClick("Ca");
			break;

		case R.id.photo_tools_tab_saturation:
			if (mTabSaturation.isSelected())
				return;
			setSelectedTab(mTabSaturation);
			showParamsComponent(2);
			PublisherOpLog.logToolsClick("Fa");
			break;

		default:
			break;
		}
	}

	private void setSelectedTab(View tab) {
		for (int i = 0; i < mTabs.length; i++) {
			if (mTabs[i].equals(tab)) {
				mTabs[i].setSelected(true);
			} else {
				mTabs[i].setSelected(false);
			}
		}
	}

	private void showCropComponent() {
		mCropComponent.show();
		mRotateComponent.dismiss();
		mParamsComponent.dismiss();
		mTitleBar.setTitleString("裁切");
	}

	private void showRotateComponent() {
		mCropComponent.dismiss();
		mRotateComponent.show();
		mParamsComponent.dismiss();
		mTitleBar.setTitleString("旋转");
	}

	private void showParamsComponent(int paramsType) {
		mCropComponent.dismiss();
		mRotateComponent.dismiss();
		mParamsComponent.setParamsType(paramsType);
		mParamsComponent.show();
		switch (paramsType) {
		case 0:
			mTitleBar.setTitleString("亮度");
			break;

		case 1:
			mTitleBar.setTitleString("对比度");
			break;

		case 2:
			mTitleBar.setTitleString("饱和度");
			break;
		}
	}

	@Override
	public void onCropDone(Bitmap croppedBitmap) {
		if (croppedBitmap != null) {
			// The cropped bitmap becomes the new origin and the stale preview is dropped, then
			// every component is given the new pair.
			mOriginBitmap = croppedBitmap;
			mPreviewBitmap = null;
			mCropComponent.setBitmaps(mOriginBitmap, mPreviewBitmap);
			mRotateComponent.setBitmaps(mOriginBitmap, mPreviewBitmap);
			mParamsComponent.setOriginBitmap(mOriginBitmap, true);
			photoWidth = croppedBitmap.getWidth();
			photoHeight = croppedBitmap.getHeight();

			// Recomputes the image area because cropping changes the aspect ratio.
			initImageLayoutParams();
			
			if (!needHideTools) {
				PublisherOpLog.logToolsClick("Bb", photoHeight + "*"
						+ photoWidth);
			}

		}
	}

	@Override
	public void onRotateDone(Bitmap originBitmap, Bitmap previewBitmap) {
		
		// A null argument keeps the previous bitmap, so a rotate may update only the origin or
		// only the preview.
		if (originBitmap != null) {
			mOriginBitmap = originBitmap;
			photoWidth = mOriginBitmap.getWidth();
			photoHeight = mOriginBitmap.getHeight();
		}

		if (previewBitmap != null) {
			mPreviewBitmap = previewBitmap;
		}
		
		// Rotation can swap width and height, so the image area is refitted before the components
		// are updated.
		initImageLayoutParams();

		mCropComponent.setBitmaps(mOriginBitmap, mPreviewBitmap);
		mRotateComponent.setBitmaps(mOriginBitmap, mPreviewBitmap);
		mParamsComponent.setOriginBitmap(mOriginBitmap, false);
	}

	@Override
	public void onParamsChanged(Bitmap originBitmap) {
		if (originBitmap != null) {
			mPreviewBitmap = originBitmap;
			mCropComponent.setBitmaps(mOriginBitmap, mPreviewBitmap);
			mRotateComponent.setBitmaps(mOriginBitmap, mPreviewBitmap);
		}
		mParamsComponent.savePhotoParams(mCurPhotoInfoModel);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is always consumed: ignored while processing, otherwise it closes without setting a
		// result.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (mParamsComponent.isProcessing()) {
				return true;
			} else {
				finish();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	private void setResultOK() {
		Intent intent = new Intent();

		// With tools hidden the caller gets one file Uri, the second path when present, else
		// mPhotoPath; otherwise it gets the whole photo list, including the updated model.
		if (needHideTools) {
			PhotoInfoModel photoInfoModel = mPhotoInfoList.get(mCurIndex);

			Uri uri = photoInfoModel.mSecondPhotoPath == null ? Uri
					.fromFile(new File(photoInfoModel.mPhotoPath)) : Uri
					.fromFile(new File(photoInfoModel.mSecondPhotoPath));
			intent.putExtra("needHideTools", needHideTools);
			intent.setData(uri);
		} else {
			intent.putParcelableArrayListExtra(
					"photo_info_list", mPhotoInfoList);
		}

		setResult(RESULT_OK, intent);
		finish();
	}

	private void saveResultBitmap() {

		if (!needHideTools) {
			PublisherOpLog.logToolsClick("Db", "" + mCurPhotoInfoModel.mBrightnessProgress);
			PublisherOpLog.logToolsClick("Eb", "" + mCurPhotoInfoModel.mContrastProgress);
			PublisherOpLog.logToolsClick("Fb", "" + mCurPhotoInfoModel.mSaturationProgress);
		}

		// The three parameter values are logged before this check, so they are logged even when
		// nothing is saved.
		if (mOriginBitmap == null) {
			return;
		}
		// Brightness, contrast and saturation are never written to a file here; only a crop or
		// rotate produces a new JPEG, and otherwise the list comes back with its models' stored
		// values.
		if (!mCropComponent.isCropped() && !mRotateComponent.isRotated()) {
			// no crop or rotation, return the photo unchanged
			setResultOK();
		} else {
			SimpleDateFormat formatter = new SimpleDateFormat(
					"yyyyMMddHHmmss");
			String date = formatter.format(new Date());
			// A timestamp to the second names the file, so saves in different seconds get distinct
			// paths.
			String filePath = MultiImageManager.getImagePath("tools_" + date);
			// On a failed write nothing happens and the activity stays open; on success EXIF is
			// copied from the source and the new path is recorded in the list entry.
			if (writeBitmapToFile(mOriginBitmap, filePath)) {
				MultiImageManager.copyExif(mPhotoPath, filePath);
				mPhotoInfoList.get(mCurIndex).mSecondPhotoPath = filePath;
				setResultOK();
			}
		}
	}

	/**
	 * Writes the bitmap as JPEG at quality 100 through an 8 KB buffer and returns true only if
	 * compress succeeded and the stream closed.
	 */
	private boolean writeBitmapToFile(Bitmap bitmap, String filePath) {
		if (bitmap == null) {
			return false;
		}
		OutputStream out = null;
		try {
			out = new BufferedOutputStream(new FileOutputStream(filePath), 8192);
			if (bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
				out.close();
				return true;
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached after a failed compress or any exception; closes the stream so the file handle
		// is released.
		if (out != null) {
			try {
				out.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return false;
	}

	@Override
	public void finish() {
		super.finish();
		int[] resIds = AnimationManager.getAnimationResId(false,
				AnimationManager.ActivityAnimationType.PUBLISHER_SHOW);
		// The exit transition is applied only when exactly two non-negative resource ids are
		// returned.
		if (resIds != null && resIds.length == 2) {
			if (resIds[0] >= 0 && resIds[1] >= 0) {
				overridePendingTransition(resIds[0], resIds[1]);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
