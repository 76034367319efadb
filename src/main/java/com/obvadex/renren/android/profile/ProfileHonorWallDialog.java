/*
 * Dialog showing one medal: award time, title, source and picture. The constructor inflates the
 * layout, sets the static image size, binds the views and fills them only when the data is a
 * `ProfileHonorModel`. Medals with color level 4 or 5 and a `gifUrl` play an animated PNG. If the
 * file is not cached yet it is downloaded first, and a retry is then posted to the application
 * handler. Other medals load a static `pic_url`. `dismiss` marks the dialog closed and releases
 * the animation, so pending retries stop.
 */
package com.obvadex.renren.android.profile;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.Log;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.img.recycling.BaseImageLoadingListener;
import com.obvadex.renren.android.img.recycling.FailReason;
import com.obvadex.renren.android.img.recycling.LoadOptions;
import com.obvadex.renren.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.obvadex.renren.android.img.recycling.view.RecyclingImageView;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.view.apng.ApngDrawable;
import com.obvadex.renren.android.view.apng.assist.ApngDownloadUtil;
import com.obvadex.renren.android.view.apng.assist.FileUtils;
import com.meltavex.newnet.FileHttpResponseHandler;
import com.meltavex.newnet.IRequestHost;

import java.io.File;

/**
 * `T` accepts any data, but only a `ProfileHonorModel` fills the views; anything else leaves the
 * layout's defaults.
 */
public class ProfileHonorWallDialog<T> extends Dialog {
	private LinearLayout mHonorNameLayout;
	private TextView mGetHonerTimeText; //获得时间
	private TextView mHonerNameText;	
	private TextView mHonerFromText;
	private AutoAttachRecyclingImageView mHonerPicView;
	private AutoAttachRecyclingImageView mCloseView;

	/**
	 * At most one animation is kept alive; it is released before being replaced and in `dismiss`.
	 */
	private ApngDrawable mApngDrawable = null;
	private boolean mDismissed = false;
	/**
	 * Counts successful downloads in this dialog. Because the check is `> 2`, the background
	 * download starts only from the third success on.
	 */
	private int downloadTime = 0;
	private static int START_DOWNLOAD_LIMIT_TIME = 2;
	
	private LoadOptions loadOptions;

	public ProfileHonorWallDialog(Context context, T mData) {
		super(context,R.style.RenrenConceptDialog);
		setContentView(R.layout.profile_honer_dialog_layout);
		setCanceledOnTouchOutside(true);
		loadOptions = LoadOptions.defaultOption();
		// Decode size for the static medal image, 200 by 210 after density scaling.
		loadOptions.setSize(Methods.computePixelsWithDensity(200),
				Methods.computePixelsWithDensity(210));
		init();
		if (mData instanceof ProfileHonorModel) {
			setDataToViews((ProfileHonorModel) mData);
		} 
	}
	
	private void init(){
		mHonorNameLayout = (LinearLayout) findViewById(R.id.profile_honer_name_layout);
		mGetHonerTimeText = (TextView)findViewById(R.id.profile_honer_time_text);
		mHonerNameText = (TextView)findViewById(R.id.profile_honer_name_text);
		mHonerFromText = (TextView)findViewById(R.id.profile_honer_from_text);
		mHonerPicView = (AutoAttachRecyclingImageView)findViewById(R.id.honor_pic);
		mCloseView = (AutoAttachRecyclingImageView)findViewById(R.id.close_honer_button);
		mCloseView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideDialog();
			}
		});	
	}

	private void loadAPngAnim(final AutoAttachRecyclingImageView mAPngView,
			final String actUrl, final ProfileHonorModel item) {
		Log.d("Bruce", "loadAPngAnim："+actUrl);
		if (mAPngView == null || TextUtils.isEmpty(actUrl)) {
			return;
		}

		// Cached branch: the file is played only if it really is an APNG; otherwise the view is
		// left as is.
		if (ApngDownloadUtil.checkFileExist(actUrl)) {
			String fileLocalPath = ApngDownloadUtil.getFileCachePath(actUrl);
			if (TextUtils.isEmpty(fileLocalPath)) {
				return;
			}
			final File file = new File(fileLocalPath);
			if (FileUtils.isApng(file)) {
				final int[] wh = FileUtils.getApngWH(fileLocalPath);
				// The old drawable is stopped and released first so its frames are not kept
				// alongside the new one.
				if (mApngDrawable != null) {
					mApngDrawable.stop();// 停止apng动画
					mApngDrawable.release();
					mApngDrawable = null;
				}
				// The APNG's own width and height, read from the file, are passed in.
				mApngDrawable = new ApngDrawable(Uri.fromFile(file),fileLocalPath,wh);
				mApngDrawable.setNumPlays(-1); // -1代表循环播放
				mApngDrawable.addAnimationListener(new ApngDrawable.AnimationListener() {

					@Override
					public void onAnimationCompleted() {
					}
				});
				mAPngView.setImageDrawable(mApngDrawable);
				mApngDrawable.start();
			}
		} else {
			// Not cached: the file is downloaded to a temporary path and then handed to
			// `saveDownloadFile` under the URL as key.
			final String savedPath = ApngDownloadUtil
					.getTmpFileCachePath(actUrl);
			Log.d("Bruce", "loadAPngAnim downLoadApngFiles: " + actUrl);
			ApngDownloadUtil.getApngPath(actUrl, savedPath,
					new FileHttpResponseHandler() {
						@Override
						public void onSuccess(File file) {
							final File finalFile = ApngDownloadUtil
									.saveDownloadFile(new File(savedPath),
											actUrl);
							if (finalFile != null) {
								// start play apng

								RenrenApplication.getApplicationHandler()
										.post(new Runnable() {

											@Override
											public void run() {
												// A closed dialog skips the retry, since `dismiss`
												// has already released the animation.
												if (mDismissed) {
													return;
												}
												// The retry re-enters this method and expects the
												// cached branch; if the file is still not found,
												// another download starts.
												loadAPngAnim(mAPngView, actUrl,item);
											}
										});

								// 后台下载apng动画文件
								downloadTime++;

								if(downloadTime > START_DOWNLOAD_LIMIT_TIME){
									downLoadApngFiles(item);
								}
							} else {
								Log.d("Bruce",
										"saveDownloadFile not success... ");
							}
						}

						@Override
						public void onProgress(int currentBytes,
								int totalBytes) {
							super.onProgress(currentBytes, totalBytes);
						}

						@Override
						public void onFailure(Throwable error, File file) {
							super.onFailure(error, file);
							// On failure only a toast is shown; the view keeps whatever it showed
							// before.
							Methods.showToast("加载预览动画失败", false);
						}
					}, new IRequestHost() {
						@Override
						public boolean isActive() {
							// Returns true unconditionally, so the request is not tied to this
							// dialog; `mDismissed` is what stops the follow-up work.
							return true;
						}
					});
		}

	}

	// apng 动画文件后台下载
	private void downLoadApngFiles(final ProfileHonorModel honorList) {

		// Each call starts a new thread to issue the request.
		new Thread(new Runnable() {

			@Override
			public void run() {
				if (honorList == null) {
					return;
				}

				// Does nothing for an empty URL or a file that is already cached.
				if (TextUtils.isEmpty(honorList.gifUrl)
						|| ApngDownloadUtil.checkFileExist(honorList.gifUrl)) {
					return;
				}

				Log.d("Bruce", "downLoadApngFiles: " + honorList.gifUrl);
				final String tmpSavedPath = ApngDownloadUtil
						.getTmpFileCachePath(honorList.gifUrl);
				ApngDownloadUtil.getApngPath(honorList.gifUrl, tmpSavedPath,
						new FileHttpResponseHandler() {
							@Override
							public void onSuccess(File file) {
								// The saved file is not displayed here; it only fills the cache
								// for later openings.
								ApngDownloadUtil.saveDownloadFile(new File(
										tmpSavedPath), honorList.gifUrl);
								Log.d("Bruce",
										"downLoadApngFiles: onSuccess");
							}
						}, new IRequestHost() {
							@Override
							public boolean isActive() {
								return true;
							}
						});
			}
		}).start();
	}

	@Override
	public void dismiss() {
		// Set first so that retries already queued on the handler see the dialog as closed.
		mDismissed = true;
		if (mApngDrawable != null) {
			mApngDrawable.stop();// 停止apng动画
			mApngDrawable.release();
			mApngDrawable = null;
		}
		super.dismiss();
	}

	public void hideDialog() {
		// `dismiss` has to run on the UI thread; from any other thread it is posted through a view
		// of this dialog.
		if (Methods.isUIThread()) {
			dismiss();
		} else {
			mGetHonerTimeText.post(new Runnable() {
				@Override
				public void run() {
					dismiss();
				}
			});
		}
	}
	
	/**
	 * Expects `getHonorTime` and `honorTitle` to be computed already, as `getModel` does through
	 * `setInfo`.
	 */
	private void setDataToViews(ProfileHonorModel model){
		mGetHonerTimeText.setText(model.getHonorTime);
		if(!TextUtils.isEmpty(model.honorTitle)){
			mHonerNameText.setText(model.honorTitle);
			mHonorNameLayout.setVisibility(View.VISIBLE);
		}else{
			mHonorNameLayout.setVisibility(View.GONE);
		}
		
		if(TextUtils.isEmpty(model.honorFrom)){
			mHonerFromText.setVisibility(View.GONE);
		}else{
			mHonerFromText.setText("勋章来源："+model.honorFrom);
			mHonerFromText.setVisibility(View.VISIBLE);
		}
		// Only color levels 4 and 5 with a non-empty `gifUrl` get the animation; everything else
		// loads `pic_url`.
		if (!TextUtils.isEmpty(model.gifUrl) && (model.colorLevel==5||model.colorLevel==4)) {
			loadAPngAnim(mHonerPicView, model.gifUrl, model);
		} else {
			mHonerPicView.loadImage(model.pic_url,loadOptions,
					new BaseImageLoadingListener(){
						@Override
						public void onLoadingComplete(String imageUri,
								RecyclingImageView view, LoadOptions options,
								Drawable resource, boolean loadFromCache) {
							super.onLoadingComplete(imageUri, view, options, resource, loadFromCache);
						}

						@Override
						public void onLoadingFailed(String imageUri,
								RecyclingImageView view,LoadOptions options,
								FailReason failReason) {
							view.setImageResource(R.drawable.discover_pic_bg);
						}

						@Override
						public void onLoadingStarted(String imageUri,
								RecyclingImageView view, LoadOptions options) {
							// The background image is shown while loading, and also on failure.
							view.setImageResource(R.drawable.discover_pic_bg);
						}
					});	
		}
	}
}
