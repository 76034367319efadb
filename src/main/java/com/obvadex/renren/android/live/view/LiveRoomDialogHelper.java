/*
 * Keeps the live room's dialogs from stacking: each show method first dismisses the other dialogs
 * it knows about, then creates or reuses its own dialog and shows it. The leave, game-exit, over
 * and share dialogs are built once and kept in fields, so listeners and back-key behaviour come
 * from the first call while message, button text or share data are refreshed on later calls; the
 * personal info, choice and confirm dialogs are rebuilt on every call. Network failures go to a
 * NetworkErrorHelper that this object owns, which holds both the error dialog and the full-screen
 * error page. The network dialog and page are skipped while the over or leave dialog is showing,
 * and the network and must-end dialogs are built on the activity's UI thread.
 */
package com.obvadex.renren.android.live.view;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.live.BaseLiveRoomFragment;
import com.obvadex.renren.android.live.LiveCommentManager;
import com.obvadex.renren.android.live.LiveRoomInfo;
import com.obvadex.renren.android.live.LiveRoomLeaveDialog;
import com.obvadex.renren.android.live.LiveShareData;
import com.obvadex.renren.android.live.LiveVideoOverDialog;
import com.obvadex.renren.android.live.LiveVideoShareDialog;
import com.obvadex.renren.android.live.LiveVideoUtils;
import com.obvadex.renren.android.live.model.LiveRoomAudienceModel;
import com.obvadex.renren.android.live.recorder.LiveRecorderActivity;
import com.obvadex.renren.android.statisticsLog.OpLog;
import com.obvadex.renren.android.ui.RenrenConceptDialog;
import com.obvadex.renren.android.utils.Variables;

/**
 * 
 * @Title: LiveRoomDialogHelper.java
 * @Package com.obvadex.renren.android.live.view
 */
public class LiveRoomDialogHelper {
	private LiveRoomLeaveDialog mLeaveDialog = null;
	private LiveVideoOverDialog mOverDialog = null;
	private LiveVideoShareDialog mShareDialog = null;
	private NetworkErrorHelper networkErrorHelper = null;
	private LiveVideoPersonalInfoDialog personalInfoDialog = null;
	private RenrenConceptDialog choiceConceptDialog = null;
	private RenrenConceptDialog sureConceptDialog = null;
	private LiveRoomLeaveDialog mLeaveDialogForGame = null;
	/**
	 * Dialog that forces the streamer to end the broadcast; it is rebuilt whenever it is not
	 * showing and set back to null by disMissMustDialog.
	 */
	RenrenConceptDialog mustdialog;

	/**
	 * Creates its own NetworkErrorHelper rather than using the shared getInstance one, so its
	 * error dialog and page are tracked apart from any other helper's.
	 */
	public LiveRoomDialogHelper() {
		networkErrorHelper = new NetworkErrorHelper();
	}

	/**
	 * 
	 * @Title: showLeaveDialog
	 * @param callActivity
	 * @param okListener
	 * @param cancelListener
	 * @param cancelable
	 *            设置对话框是否可以被取消
	 * @param message
	 *            信息
	 * @param okText
	 *            确定按钮文字
	 * @param cancerText
	 *            取消按钮文字
	 */
	public void showLeaveDialog(final Activity callActivity,
			View.OnClickListener okListener,
			View.OnClickListener cancelListener, boolean cancelable,
			String message, String okText, String cancerText) {
		// Clears every other dialog and the network page first so the leave prompt is the only one
		// on screen.
		dismissLeaveDialog();
		dismissShareDialog();
		dismissNetWorkDialog();
		dismissNetworkView(null);
		dismissPersonalInfoDialog();
		dismissChoiceConceptDialog();
		dismissSureConceptDialog();
		disMissGameDialog();
		// The dialog is built only on the first call, so the listeners and the cancelable flag
		// passed later are ignored; only the text set below changes between calls.
		if (mLeaveDialog == null) {
			mLeaveDialog = new LiveRoomLeaveDialog.Builder(callActivity)
					.create();
			mLeaveDialog.setCanceledOnTouchOutside(false);
			if (okListener != null) {
				mLeaveDialog.setPositiveBtnClickListener(okListener);
			}
			if (cancelListener != null) {
				mLeaveDialog.setNegativeBtnClickListener(cancelListener);
			}
			// When not cancelable, the key listener consumes the back key by returning true, so
			// back neither closes the dialog nor reaches the activity.
			if (cancelable == false) {
				mLeaveDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
					@Override
					public boolean onKey(DialogInterface dialog, int keyCode,
							KeyEvent event) {
						if (keyCode == KeyEvent.KEYCODE_BACK) {// 监听按键
							return true;
						} else
							return false;
					}
				});
			}
		}
		mLeaveDialog.setButtonText(okText, cancerText);
		mLeaveDialog.setMessage(message);
		mLeaveDialog.show();
	}

	/**
	 * Same flow as showLeaveDialog but with a separate dialog instance, left-aligned message text,
	 * and the must-end dialog left untouched.
	 */
	public void showExitLiveWhenGaming(final Activity callActivity,
			View.OnClickListener okListener,
			View.OnClickListener cancelListener, boolean cancelable,
			String message, String okText, String cancerText) {
		disMissGameDialog();
		dismissLeaveDialog();
		dismissShareDialog();
		dismissNetWorkDialog();
		dismissNetworkView(null);
		dismissPersonalInfoDialog();
		dismissChoiceConceptDialog();
		dismissSureConceptDialog();
		if (mLeaveDialogForGame == null) {
			mLeaveDialogForGame = new LiveRoomLeaveDialog.Builder(callActivity)
					.create();
			mLeaveDialogForGame.setCanceledOnTouchOutside(false);
			mLeaveDialogForGame.setMessageGravity(Gravity.LEFT
					| Gravity.CENTER_VERTICAL);
			if (okListener != null) {
				mLeaveDialogForGame.setPositiveBtnClickListener(okListener);
			}
			if (cancelListener != null) {
				mLeaveDialogForGame.setNegativeBtnClickListener(cancelListener);
			}
			if (cancelable == false) {
				mLeaveDialogForGame.setOnKeyListener(new DialogInterface.OnKeyListener() {
					@Override
					public boolean onKey(DialogInterface dialog, int keyCode,
							KeyEvent event) {
						if (keyCode == KeyEvent.KEYCODE_BACK) {// 监听按键
							return true;
						} else
							return false;
					}
				});
			}
		}
		mLeaveDialogForGame.setMessage(message);
		mLeaveDialogForGame.setButtonText(okText, cancerText);
		mLeaveDialogForGame.show();
	}

	/**
	 * 
	 * @Title: showOverDialog
	 * @param activity
	 * @param liveRoomInfo
	 * @param cancelable
	 *            对话框能否被取消
	 * @param liveVideoResponse
	 * @param liveOverType
	 *            :结束对话框的条件
	 */
	public void showOverDialog(Context activity,
			final LiveRoomInfo liveRoomInfo, boolean cancelable,
			final LiveVideoOverDialog.LiveVideoOverResponse liveVideoResponse,
			int liveOverType) {
		dismissOverDialog();
		dismissLeaveDialog();
		dismissShareDialog();
		dismissNetWorkDialog();
		dismissNetworkView(null);
		dismissPersonalInfoDialog();
		dismissChoiceConceptDialog();
		dismissSureConceptDialog();
		disMissGameDialog();
		disMissMustDialog();

		// Maps the caller's end condition to the dialog's type, for example 0 gives 1, 1 gives 0,
		// and 2 gives 3 when the room's player is the current user or 2 otherwise; any other value
		// leaves -1.
		int mLiveOverType = -1;
		if (liveOverType == 0) {
			mLiveOverType = 1;
		} else if (liveOverType == 1) {
			mLiveOverType = 0;
		} else if (liveOverType == 2) {
			if (liveRoomInfo.playerId == Variables.user_id)
				mLiveOverType = 3;
			else
				// 当不是自己直播，对方结束直播的时候
				mLiveOverType = 2;
		}
		// The over dialog is shown in portrait, so a landscape Activity is switched to portrait
		// first; a plain Context that is not an Activity is left as it is.
		if (!LiveVideoUtils.isPortrait(activity)
				&& activity instanceof Activity) {
			((Activity) activity)
					.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}

		// Once created, the dialog keeps the room info, type and response from its first creation;
		// later calls only show it again.
		if (mOverDialog == null) {
			mOverDialog = new LiveVideoOverDialog.Builder(activity).create(
					liveRoomInfo, mLiveOverType);
			mOverDialog.setLiveVideoOverResponse(liveVideoResponse);
			mOverDialog.setCanceledOnTouchOutside(false);
			if (cancelable == false) {
				mOverDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
					@Override
					public boolean onKey(DialogInterface dialog, int keyCode,
							KeyEvent event) {
						if (keyCode == KeyEvent.KEYCODE_BACK) {// 监听按键
							// Pressing back on a non-cancelable over dialog runs the response's
							// close callback instead of just dismissing.
							liveVideoResponse.close();
							return true;
						} else
							return false;
					}
				});
			}
		}
		mOverDialog.show();
	}

	/**
	 * 
	 * @Title: showShareDialog
	 */
	public void showShareDialog(Activity callActivity, LiveShareData shareData) {
		// Reuses the share dialog, refreshing its contents with the new share data after the first
		// call.
		if (mShareDialog == null) {
			mShareDialog = new LiveVideoShareDialog(callActivity, shareData);
		} else {
			mShareDialog.setViews(shareData);
		}
		mShareDialog.show();
	}

	public void dismissShareDialog() {
		if (mShareDialog != null && mShareDialog.isShowing()) {
			mShareDialog.dismiss();
		}
	}

	/**
	 * 
	 * @Title: showPersonalInfoDialog
	 * @param callActivity
	 */
	public void showPersonalInfoDialog(final Activity callActivity,
			final BaseLiveRoomFragment baseLiveRoomFragment,
			final LiveRoomAudienceModel model, LiveCommentManager manger,
			View.OnClickListener onClickListener) {
		// Both branches build a fresh dialog for the given audience member; an existing one is
		// dismissed first so the old instance does not stay on screen.
		if (personalInfoDialog == null) {
			personalInfoDialog = new LiveVideoPersonalInfoDialog(callActivity,
					model, manger);
			personalInfoDialog.setLiveRoomDialogHelper(this);
			if (baseLiveRoomFragment != null) {
				personalInfoDialog.setFragment(baseLiveRoomFragment);
			}
		} else {
			personalInfoDialog.dismiss();
			personalInfoDialog = new LiveVideoPersonalInfoDialog(callActivity,
					model, manger);
			personalInfoDialog.setLiveRoomDialogHelper(this);
			if (baseLiveRoomFragment != null) {
				personalInfoDialog.setFragment(baseLiveRoomFragment);
			}
		}
		// The mount entrance listener is set on every call, because the dialog is always newly
		// built.
		personalInfoDialog.setOnMountEntranceClickListener(onClickListener);
		personalInfoDialog.show();
	}

	public void dismissPersonalInfoDialog() {
		if (personalInfoDialog != null && personalInfoDialog.isShowing()) {
			personalInfoDialog.dismiss();
		}
	}

	/**
	 * 
	 * @Title: showChoiceConceptDialog
	 * @param selectString
	 * @param listener
	 */
	public void showChoiceConceptDialog(final Activity callActivity,
			String[] selectString, AdapterView.OnItemClickListener listener) {
		// A new choice dialog is built on each call and the field points to the newest one, which
		// is the only one dismissChoiceConceptDialog can close.
		choiceConceptDialog = new RenrenConceptDialog.Builder(callActivity)
				.create();
		choiceConceptDialog.setIsDefaultDismiss(false);
		choiceConceptDialog.setItems(selectString, listener);
		choiceConceptDialog.show();
	}

	public void dismissChoiceConceptDialog() {
		if (choiceConceptDialog != null && choiceConceptDialog.isShowing()) {
			choiceConceptDialog.dismiss();
		}
	}

	/**
	 * 
	 * @Title: showSureConceptDialog
	 * @param resMessage
	 */
	public void showSureConceptDialog(final Activity callActivity,
			int resMessage, View.OnClickListener okListener) {

		RenrenConceptDialog.Builder builder = new RenrenConceptDialog.Builder(
				callActivity);
		builder.setMessage(resMessage)
				.setPositiveButton(R.string.dialog_positive, okListener)
				.setNegativeButton(R.string.dialog_cancel,
						new View.OnClickListener() {
							@Override
							public void onClick(View arg0) {

							}
						});
		// The field is replaced on every call, so only the latest confirm dialog can be dismissed
		// through this helper.
		sureConceptDialog = builder.create();
		sureConceptDialog.show();
	}

	public void showSureConceptDialog(final Activity callActivity,
			String mString, View.OnClickListener okListener) {
		RenrenConceptDialog.Builder builder = new RenrenConceptDialog.Builder(
				callActivity);
		builder.setMessage(mString)
				.setPositiveButton(R.string.dialog_positive, okListener)
				.setNegativeButton(R.string.dialog_cancel,
						new View.OnClickListener() {
							@Override
							public void onClick(View arg0) {

							}
						});
		sureConceptDialog = builder.create();
		sureConceptDialog.show();
	}

	public void dismissSureConceptDialog() {
		if (sureConceptDialog != null && sureConceptDialog.isShowing()) {
			sureConceptDialog.dismiss();
		}
	}

	public void showNetWorkDialog(final Activity activity,
			final BaseLiveRoomFragment baseLiveRoomFragment, final int fromPage) {
		// Posted to the UI thread so callers may report network loss from background callbacks.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The network dialog is not shown over the over, leave or must-end dialogs, which
				// take priority.
				if (mOverDialog != null && mOverDialog.isShowing()) {
					return;
				}
				if (mLeaveDialog != null && mLeaveDialog.isShowing()) {
					return;
				}
				if (mustdialog != null && mustdialog.isShowing()) {
					return;
				}
				disMissGameDialog();
				dismissNetWorkDialog();
				dismissNetworkView(null);
				dismissPersonalInfoDialog();
				dismissChoiceConceptDialog();
				dismissSureConceptDialog();
				// fromPage is passed through unchanged; the helper builds the streamer's variant
				// for 0 and the viewer's variant for any other value.
				networkErrorHelper.showNetworkErrorDialog(activity,
						baseLiveRoomFragment, fromPage);
			}
		});
	}

	/**
	 * 结束或离开对话框显示时不弹出网络异常页
	 * 
	 * @Title: showNetworkView
	 * @param activity
	 */
	public void showNetworkView(final Activity activity) {
		if (mOverDialog != null && mOverDialog.isShowing()) {
			return;
		}
		if (mLeaveDialog != null && mLeaveDialog.isShowing()) {
			return;
		}
		// Submits an operation log event each time the network page is about to be shown.
		OpLog.For("Bl").lp("Ea").submit();
		disMissGameDialog();
		dismissNetWorkDialog();
		dismissNetworkView(null);
		dismissPersonalInfoDialog();
		dismissChoiceConceptDialog();
		dismissSureConceptDialog();
		networkErrorHelper.showNetworkView(activity);
	}

	public boolean isNetworkViewShowing() {
		if (networkErrorHelper != null) {
			return networkErrorHelper.isViewShowing();
		}
		return false;
	}

	/**
	 * The callback runs on the caller's thread right after the page is dismissed, and only when it
	 * is not null.
	 */
	public void dismissNetworkView(Runnable callback) {
		networkErrorHelper.dismissNetworkView();
		if (callback != null) {
			callback.run();
		}
	}

	/**
	 * Returns true only if an error dialog existed and was dismissed.
	 */
	public boolean dismissNetWorkDialog() {
		return networkErrorHelper.dismissNetworkErrorDialog();
	}

	public boolean isShareDialogShowing() {
		if (mShareDialog == null)
			return false;
		return mShareDialog.isShowing();
	}

	public void dismissLeaveDialog() {
		if (mLeaveDialog != null && mLeaveDialog.isShowing()) {
			mLeaveDialog.dismiss();
		}
	}

	public void dismissOverDialog() {
		if (mOverDialog != null && mOverDialog.isShowing()) {
			mOverDialog.dismiss();
		}
	}

	/**
	 * Dismisses without checking whether the game-exit dialog is showing, and keeps the instance
	 * for reuse.
	 */
	public void disMissGameDialog() {
		if (mLeaveDialogForGame != null) {
			mLeaveDialogForGame.dismiss();
		}
	}

	/**
	 * 拦截返回键
	 */
	public static DialogInterface.OnKeyListener keylistener = new DialogInterface.OnKeyListener() {
		// Shared key listener that consumes only the back key; the must-end dialog and the
		// helper's network error dialog both use it.
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

			return keyCode == KeyEvent.KEYCODE_BACK;
		}
	};

	public void showMustLiveDialog(final Activity mActivity, final String mMes) {

		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// A new dialog is built only when none exists or the old one is no longer showing,
				// so repeated calls while it is visible do nothing.
				if (mustdialog == null
						|| ((mustdialog != null) && !mustdialog.isShowing())) {
					mustdialog = new RenrenConceptDialog.Builder(mActivity)
							.setMessage(mMes).setCanceledOnTouchOutside(false)
							.setNeutralButton("结束直播", new View.OnClickListener() {

								// The button casts the activity to LiveRecorderActivity, so the
								// activity passed in must be one or the click throws
								// ClassCastException.
								@Override
								public void onClick(View arg0) {

									((LiveRecorderActivity) mActivity).mLiveRecorder
											.stopStream(true);// 停止视频流
									((LiveRecorderActivity) mActivity)
											.stopLiveRoomSelf();
								}
							}).create();
					mustdialog.setButtonNum(16);
					mustdialog.setOnKeyListener(keylistener);
					mustdialog.show();
					// The network error dialog is closed after the must-end dialog appears, so the
					// two are not on screen together.
					dismissNetWorkDialog();
				}
			}

		});

	}

	/**
	 * Skipped while the over dialog is showing; otherwise shows the must-end dialog with a fixed
	 * network failure message.
	 */
	public void showMustLiveDialog(final Activity activity) {
		if (mOverDialog != null && mOverDialog.isShowing()) {
			return;
		}
		String mMes = "直播失败啦，您的网络并不稳定，请检查网络。";
		showMustLiveDialog(activity, mMes);
	}

	/**
	 * The field is set back to null only when the dialog was showing.
	 */
	public void disMissMustDialog() {
		if (mustdialog != null && mustdialog.isShowing()) {
			mustdialog.dismiss();
			mustdialog = null;
		}
	}
}
