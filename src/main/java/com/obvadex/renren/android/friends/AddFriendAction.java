/*
 * Sends a friend request for one user id and, when the server replies with error 10006, runs a
 * captcha round: the error message is taken as an image URL, the image is downloaded and shown in
 * a dialog, and confirming resends the same request with the typed code. execute stores uid,
 * content and htf so that the dialog's confirm button and the image refresh can resend the same
 * request later. verifyRefreshFlag decides whether a 10006 reply only reloads the image in an open
 * dialog or opens a new one. Progress and outcome are reported through the listener, and all
 * dialog and view work is posted to the activity's UI thread.
 */
package com.obvadex.renren.android.friends;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.img.ImageLoaderUtils;
import com.obvadex.renren.android.img.recycling.RecyclingUtils;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;
import com.meltavex.newnet.FileHttpResponseHandler;
import com.meltavex.newnet.HttpManager;

import java.io.File;

public class AddFriendAction {
	public final String TAG = AddFriendAction.class.getName();

	/**
	 * Listener and activity are stored only when both are non-null; otherwise the constructor
	 * returns and leaves both fields unset.
	 */
	public AddFriendAction(IAddFriendActionListener listener,
			Activity activity) {
		if (listener == null || activity == null) {
			return;
		}

		this.listener = listener;
		this.mActivity = activity;

	}

	private IAddFriendActionListener listener;

	/**
	 * The verify code is sent only on the flagVerify branch, and from, source and recommendType
	 * only on the other branch, so each argument matters for just one of the two request kinds.
	 */
	public void execute(long uid, String content, int htf, String verify_code,
			int from, String source, String recommendType) {

		this.uid = uid;
		this.content = content;
		this.htf = htf;

		INetResponse response = new INetResponse() {
			@Override
			public void response(INetRequest req, JsonValue response) {
				listener.afterReturnResult();
				if (response != null
						&& (response == null || response instanceof JsonObject)) {
					JsonObject object = (JsonObject) response;
					int errorCode = (int) object.getNum("error_code");
					String errorMsg = object.getString("error_msg");

					// A 10006 reply is handled by the captcha flow, and the listener gets no error
					// callback for it.
					if (addFailCheck(errorCode, errorMsg)) {
						return;
					}

					if (Methods.noError(req, object)) {
						int result = (int) object.getNum("result");
						// Even a reply without an error counts as a failed add unless result is
						// exactly 1.
						if (result != 1) {

							listener.addFriendError(req, object);
						} else {
							listener.addFriendSuccess();
							// cancel touches the dialog and image view, so it is posted to the UI
							// thread; on success it closes a captcha dialog left open from an
							// earlier round.
							mActivity.runOnUiThread(new Runnable() {

								@Override
								public void run() {
									cancel();
								}
							});

						}
					} else {

						listener.addFriendError(req, object);
					}
				} else {
					// This branch covers a null reply and a reply that is not a JSON object.
					listener.AfterErrorCheck();
				}

			}
		};

		// 判断是否需要验证
		if (Variables.flagVerify) {// 发送带验证的请求
			ServiceProvider.addFriendRequestWithVerify(uid, content, response,
					false, htf, 1, verify_code);
		} else { // 发送不带验证的请求
            ServiceProvider.addFriendRequest(uid, content, response, false, htf, from, source, recommendType);
		}
		// This is called as soon as the request is handed to ServiceProvider, without waiting for
		// the reply.
		listener.AfterSendRequest();
	}

	/**
	 * Returns true only for code 10006 with a non-null message. When a refresh is in progress the
	 * dialog is already open, so only the new image is fetched; otherwise the dialog is built on
	 * the UI thread, and building it starts the first download.
	 */
	private boolean addFailCheck(long errorCode, String errorMsg) {

		// 10006: a verification code is required, error_msg carries the captcha image url
		if (errorCode == 10006 && errorMsg != null) {
			verifyUrl = errorMsg;
			if (verifyRefreshFlag) {
				downloadImage();

			} else {
				mActivity.runOnUiThread(new Runnable() {

					@Override
					public void run() {

						createDialog();
					}

				});

			}
			return true;
		} else {
			return false;
		}
	}

	private EditText mEditText;
	private ImageView mImageView;
	private FrameLayout fl;
	private ProgressBar mProgressBar;
	private AlertDialog mDialog;
	private Activity mActivity;
	private long uid;
	private String content;
	private int htf;
	private String verifyUrl;
	/**
	 * Set from a tap on the image frame until verifyShow displays the new image or a showing
	 * dialog is dismissed.
	 */
	private boolean verifyRefreshFlag = false;
	private boolean isShow = true;

	/**
	 * Negative button, positive button, outside cancel and back key all go through cancel, so the
	 * captcha bitmap is recycled on every exit. The positive button resends with the typed code,
	 * from set to -1 and no source or recommendType.
	 */
	private void createDialog() {
		mDialog = new AlertDialog.Builder(mActivity)
				.setTitle(
						RenrenApplication.getContext().getResources()
								.getString(R.string.add_friend_dialog_prompt))
				.setView(getView())
				.setNegativeButton(
						RenrenApplication
								.getContext()
								.getResources()
								.getString(
										R.string.add_friend_dialog_cancel),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								cancel();

							}
						})
				.setPositiveButton(
						RenrenApplication
								.getContext()
								.getResources()
								.getString( R.string.add_friend_dialog_ok),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								String verifyCode = mEditText.getText()
										.toString();
								execute(uid, content, htf, verifyCode,
										-1, null, null);
								cancel();
							}
						}).setCancelable(true)
				.setOnCancelListener(new DialogInterface.OnCancelListener() {

					@Override
					public void onCancel(DialogInterface dialog) {
						cancel();
					}
				}).create();

		mDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					cancel();
					return true;

				}

				return false;
			}
		});

		// With isShow false the dialog is built but dismissed at once instead of shown.
		if(isShow){
			mDialog.show();
		}else{
			cancel();
		}
		
	}

	/**
	 * The progress bar shows until the first image arrives. A tap on the frame disables further
	 * taps until verifyShow re-enables them, so only one refresh runs at a time.
	 */
	private View getView() {
		 LayoutInflater inflater = (LayoutInflater) mActivity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
		 LinearLayout verfiylayout = (LinearLayout) inflater.inflate(R.layout.add_friend_verify, null);
		  
 		 mProgressBar = (ProgressBar)
		 verfiylayout.findViewById(R.id.verify_progressBar);
		 mProgressBar.setVisibility(View.VISIBLE); 
		 mImageView = (ImageView)
		 verfiylayout.findViewById(R.id.verify_image);
		 mImageView.setVisibility(View.GONE); mImageView.setImageBitmap(null);
		 mEditText = (EditText) verfiylayout.findViewById(R.id.verify_text);
		 fl = (FrameLayout) verfiylayout.findViewById(R.id.verify_fl);
		 fl.setOnClickListener(new View.OnClickListener() {

			 @Override
			 public void onClick(View v) { verifyRefreshFlag = true;
			 fl.setClickable(false); refreshVerifyImage(); } });
		  
 		 downloadImage(); 
		 return verfiylayout; 
	}

	/**
	 * verifyRefreshFlag is reset only when a showing dialog is actually dismissed.
	 */
	private void cancel() {
		recycleBitmap();
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
			mDialog = null;
			verifyRefreshFlag = false;
		}
	}

	/**
	 * The old bitmap is recycled before the new one is set; the progress bar is swapped for the
	 * image and the frame becomes tappable again.
	 */
	private void verifyShow(Bitmap bm) {
		recycleBitmap();
		mImageView.setImageBitmap(bm);
		switchVisibleStatus();
		verifyRefreshFlag = false;
		fl.setClickable(true);

	}

	/**
	 * The file is saved to a temp path derived from verifyUrl and decoded without cropping. The UI
	 * changes only if decoding yields a bitmap; otherwise the progress bar stays visible.
	 */
	private void downloadImage() {
		FileHttpResponseHandler handler = new FileHttpResponseHandler() {
			@Override
			public void onSuccess(File file) {
				if (file != null) {
					final ImageLoaderUtils.BitmapCache cache = ImageLoaderUtils
							.decodeFileToCache(file.getAbsolutePath(), null,
									ImageLoaderUtils.CropType.CROP_NOTHING);
					if (cache != null && cache.bitmap != null) {
						mActivity.runOnUiThread(new Runnable() {

							@Override
							public void run() {
								verifyShow(cache.bitmap);
							}
						});

					}
				}

			}
		};

		String fileName = RecyclingUtils.getTempFileCachePath(verifyUrl);

		HttpManager.download(verifyUrl, fileName, handler);

	}

	/**
	 * Flips whichever of progress bar and image is visible; if neither is visible, nothing
	 * changes.
	 */
	private void switchVisibleStatus() {
		if (mProgressBar != null && mProgressBar.getVisibility() == View.VISIBLE) {
			mProgressBar.setVisibility(View.GONE);
			mImageView.setVisibility(View.VISIBLE);
		} else if (mImageView != null && mImageView.getVisibility() == View.VISIBLE) {
			mImageView.setVisibility(View.GONE);
			mProgressBar.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * A refresh resends the request without a code. The server answers 10006 with a new URL, and
	 * because verifyRefreshFlag is set, addFailCheck downloads that image instead of opening a
	 * second dialog.
	 */
	private void refreshVerifyImage() {
		switchVisibleStatus();
		this.execute(uid, content, htf, null, -1, null, null);
	}
	
	public static final int CANCEL_DIALOG = 100;
	/**
	 * A CANCEL_DIALOG message clears isShow, so any later createDialog dismisses the dialog
	 * instead of showing it.
	 */
	private Handler isShowDialogHandler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case CANCEL_DIALOG:
				isShow = false;
				break;

			default:
				break;
			}
		}
	};
	
	
	private void recycleBitmap() {
		if (mImageView == null) {
			return;
		}
		// The cast assumes the image view holds a BitmapDrawable. The view is cleared before
		// recycling so it never draws a recycled bitmap.
		BitmapDrawable toBeRecycleDrawable = (BitmapDrawable) mImageView.getDrawable();
		if (toBeRecycleDrawable == null) {
			return;
		}
		Bitmap toBeRecycleBitmap = toBeRecycleDrawable.getBitmap();
		if (toBeRecycleBitmap == null) {
			return;
		}
		if (!toBeRecycleBitmap.isRecycled()) {
			mImageView.setImageBitmap(null);
			toBeRecycleBitmap.recycle();
		}
	}

}
