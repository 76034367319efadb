/*
 * A popup with three items, sized to wrap its content and inflated from the layout that
 * getContentViews returns. A click on any item maps its view id to ADD_FRIEND, CREATE_GROUP or
 * SCAN, passes that code to the registered listener if there is one, and then dismisses the popup.
 * The other base hooks are left empty.
 */
package com.obvadex.renren.android.lib.im.views;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import butterknife.OnClick;

import com.obvadex.renren.android.lib.base.views.BasePopupWindow;
import com.obvadex.renren.android.lib.im.R;
import com.obvadex.renren.android.lib.im.R2;

/**
 *	会话列表右上角加号Popup
 */
public class ChatSessionListTopAddPopupWindow extends BasePopupWindow {

	/**
	 * Codes passed to onChatSessionListTopPopupItemClick to tell the listener which item was
	 * chosen.
	 */
	public static final int ADD_FRIEND = 300;
	public static final int CREATE_GROUP = 301;
	public static final int SCAN = 302;
	private OnChatSessionListTopPopupItemClickListener mOnChatSessionListTopPopupItemClickListener;

	public ChatSessionListTopAddPopupWindow(Context context) {
		super(context);
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	@Override
	protected void initData() {

	}

	@Override
	protected int getContentViews() {
		return R.layout.popup_chat_session_list_top_addd;
	}

	@Override
	protected void initView(View contentView) {

	}

	@Override
	protected void initListener() {

	}

	@Override
	public void onClick(View v) {

	}

	/**
	 * The binding uses R2 ids, while the comparisons below use R ids for the same views.
	 */
	@OnClick({R2.id.tv_popup_chat_session_list_top_add_friend, R2.id.tv_popup_chat_session_list_top_create_group, R2.id.tv_popup_chat_session_list_top_scan_qrcode})
	public void onViewClicked(View view) {
		int viewId = view.getId();
		if (viewId == R.id.tv_popup_chat_session_list_top_add_friend) {
			if (mOnChatSessionListTopPopupItemClickListener != null) {
				mOnChatSessionListTopPopupItemClickListener.onChatSessionListTopPopupItemClick(ADD_FRIEND);
			}
		} else if (viewId == R.id.tv_popup_chat_session_list_top_create_group) {
			if (mOnChatSessionListTopPopupItemClickListener != null) {
				mOnChatSessionListTopPopupItemClickListener.onChatSessionListTopPopupItemClick(CREATE_GROUP);
			}
		} else if (viewId == R.id.tv_popup_chat_session_list_top_scan_qrcode) {
			if (mOnChatSessionListTopPopupItemClickListener != null) {
				mOnChatSessionListTopPopupItemClickListener.onChatSessionListTopPopupItemClick(SCAN);
			}
		}
		// Runs after every click, so the popup closes even when no listener is set.
		dismiss();
	}

	public interface OnChatSessionListTopPopupItemClickListener {
		/**
		 * 会话列表右上角加号按钮item点击
		 */
		void onChatSessionListTopPopupItemClick(int type);
	}

	public void setOnChatSessionListTopPopupItemClickListener(OnChatSessionListTopPopupItemClickListener onChatSessionListTopPopupItemClickListener) {
		mOnChatSessionListTopPopupItemClickListener = onChatSessionListTopPopupItemClickListener;
	}

}
