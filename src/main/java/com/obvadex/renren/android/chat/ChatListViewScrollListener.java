/*
 * Handles scroll and touch events for the chat message list. Scroll events keep
 * ScrollOverListView's refresh flags and first-item index current and set the adapter's isAtBottom
 * flag. A touch hides the keyboard, the plus panel and the emotion panel, clears the GIF emotion
 * pool and resets both button icons. While quick reply is on, touches are let through untouched.
 */
package com.obvadex.renren.android.chat;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.ui.emotion.gifemotion.GifEmotionPool;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.view.ScrollOverListView;

public class ChatListViewScrollListener implements AbsListView.OnScrollListener,
		View.OnTouchListener {

	ChatListAdapter adapter;

	ChatContentFragment mFragment;

	public ChatListViewScrollListener(ChatListAdapter adapter,
			ChatContentFragment fragment) {
		this.adapter = adapter;
		this.mFragment = fragment;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// State 1 is AbsListView.SCROLL_STATE_TOUCH_SCROLL. When the user starts dragging, auto
		// refresh is switched back on and refreshExecuted is cleared.
		if (scrollState == 1 && view instanceof ScrollOverListView) {
			ScrollOverListView mView = (ScrollOverListView) view;
			if (!mView.isAutoRefresh()) {
				mView.setAutoRefresh(true);
			}
			if (mView.refreshExecuted) {
				mView.refreshExecuted = false;
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		if (view instanceof ScrollOverListView) {
			((ScrollOverListView) view).setFirstItemIndex(firstVisibleItem);
			Log.v("adapter", "first--" + firstVisibleItem + "---visibleItemCount--" + visibleItemCount + "---total--" + totalItemCount);
			// At bottom means the last visible row is within 4 of the end. For example, first 10
			// with 8 visible gives 18: a total of 22 counts as at bottom (18 < 18 is false), but
			// 23 does not.
			if ( firstVisibleItem + visibleItemCount < totalItemCount - 4) {
				adapter.isAtBottom = false;
			} else {
				adapter.isAtBottom = true;
			}
		}

	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// While quick reply is on, touches are passed on unhandled. ACTION_UP clears the flag, so
		// the next gesture closes the panels as usual.
		if (ChatContentFragment.isQuickReply
				&& event.getAction() == MotionEvent.ACTION_UP) {
			ChatContentFragment.isQuickReply = false;
			return false;
		} else if (ChatContentFragment.isQuickReply) {
			return false;
		}

		// 隐藏键盘
		Log.v("wyf","chatlistview--motionevent--"+event.getAction());
		Methods.hideSoftInputMethods(mFragment.mEditText);
		//隐藏+号
		if (mFragment.mPublisherLayout != null) {
			mFragment.mPublisherLayout.setVisibility(View.GONE);
		}
		if (mFragment.emotionLayout != null) {
			mFragment.emotionLayout.setVisibility(View.GONE);
		}
		
		// Clears the GIF emotion pool and puts both buttons back to their closed icons.
		GifEmotionPool.getInstance().clear();
		
		mFragment.mPlusButton.setImageResource(R.drawable.v5_0_1_chat_plus_button);
		mFragment.mEmotionButton.setImageResource(R.drawable.chat_emotion_button_normal);
		// Returns false so the list still gets the touch and can scroll.
		return false;
	}

}
