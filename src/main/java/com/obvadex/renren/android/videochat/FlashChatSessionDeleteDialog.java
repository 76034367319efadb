/*
 * Shows a bottom-sheet dialog of share, delete, more, debug and cancel actions for one flash-chat
 * session. The caller sets the item index with setDeletePosition, and each action button passes
 * that index to the matching callback. Every click then closes the dialog, and closing always
 * notifies the optional DismissListener.
 */
package com.obvadex.renren.android.videochat;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.utils.Variables;

/**
 * 闪聊已接受封面；删除，分享，取消对话框
 * */
public class FlashChatSessionDeleteDialog extends Dialog implements View.OnClickListener {

	private LayoutInflater mInflater;
	private Activity mActivity;
	private View mDialogView;
	private DeleteItem mDelete;
	private DismissListener mDismiss;
	/**
	 * Defaults to 0, so an action taken without a prior setDeletePosition call targets the first
	 * item.
	 */
	private int mIndex = 0;
	private boolean isMore = false;
    private TextView debug;
    private PrintInfo printInfo;

    public FlashChatSessionDeleteDialog(Activity activity, boolean isMore, DeleteItem delete) {
		super(activity, R.style.share_dialog);
		this.mActivity = activity;
		this.isMore = isMore;
		this.mDelete = delete;
		initView();
	}

   private void initView() {
		mInflater = (LayoutInflater) mActivity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		mDialogView = mInflater.inflate(R.layout.delete_flash_chat_session, null);
		TextView share = (TextView) mDialogView.findViewById(R.id.flash_chat_session_share);
		share.setOnClickListener(this);
		TextView delete = (TextView) mDialogView.findViewById(R.id.flash_chat_session_delete);
		delete.setOnClickListener(this);
		TextView more = (TextView) mDialogView.findViewById(R.id.flash_chat_session_more);
		more.setOnClickListener(this);
		TextView cancel = (TextView) mDialogView.findViewById(R.id.flash_chat_session_delete_cancel);
		cancel.setOnClickListener(this);
        debug = (TextView) mDialogView.findViewById(R.id.flash_chat_session_debug);
        debug.setOnClickListener(this);
		// Without isMore, only delete, debug and cancel stay visible.
		if (!isMore) {
			share.setVisibility(View.GONE);
			more.setVisibility(View.GONE);
		}
		// A tap outside the dialog closes it through dismiss, which still notifies the
		// DismissListener.
		setCanceledOnTouchOutside(true);

		getWindow().setWindowAnimations(R.style.LiveConnectDialog);
	}

    public void setPrintInfoListener(PrintInfo info){
        this.printInfo = info;
    }

	public void setDismiss(DismissListener listener) {
		this.mDismiss = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(mDialogView);
	}

	@Override
	public void show() {
		super.show();
		WindowManager.LayoutParams params = getWindow().getAttributes();
		// The layout is applied after super.show, once the window exists. It stretches the dialog
		// to the portrait screen width and pins it to the bottom.
		params.width = Variables.screenWidthForPortrait;
		params.gravity = Gravity.BOTTOM;
		getWindow().setAttributes(params);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.flash_chat_session_share:
			mDelete.onShareItem(mIndex);
			break;
		case R.id.flash_chat_session_delete:
			mDelete.onDeleteItem(mIndex);
			break;
		case R.id.flash_chat_session_more:
			mDelete.onMoreItem(mIndex);
			break;
		// The debug action does nothing unless a PrintInfo listener was registered.
		case R.id.flash_chat_session_debug:
			if(printInfo != null)
                printInfo.printItemInfo(mIndex);
			break;
		default:
			break;
		}
		// Cancel and any other view fall through to here, so every tap closes the dialog.
		dismiss();
	}

	@Override
	public void dismiss() {
		// The listener runs on every dismissal, whether it comes from a button, an outside touch
		// or a direct call.
		super.dismiss();
		if (null != mDismiss) {
			mDismiss.dismissDialog();
		}
	}

	public interface DeleteItem {
		public void onDeleteItem(int postion);

		public void onMoreItem(int postion);

		public void onShareItem(int postion);
	}

	public void setDeletePosition(int position) {
		this.mIndex = position;
	}

	public interface DismissListener {
		public void dismissDialog();
	}

    public interface PrintInfo{
        public void printItemInfo(int position);
    }

}
