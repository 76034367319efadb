/*
 * Base for chat rows that show a shared feed item. facadeByChild is final and only pulls the
 * FeedDataModel out of the message and hands it to facadeFeed, so subclasses render from the feed
 * model alone. Subclasses also supply the click and long-press listeners, while setTitle and
 * setContent go through setText, which applies rich-text parsing.
 */
package com.obvadex.renren.android.chat.utils;

import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.obvadex.renren.android.chat.ChatListAdapter;
import com.obvadex.renren.android.chat.ChatMessageModel;
import com.obvadex.renren.android.chat.FeedDataModel;
import com.obvadex.renren.android.utils.RichTextParser;

public abstract class ChatItemFacade_Feed extends ChatItemFacade {
	
	@Override
	protected final void facadeByChild(View convertView, ChatMessageModel msg, ChatListAdapter adapter){
		FeedDataModel feedData = msg.getFeedData();
		this.facadeFeed(convertView, feedData, adapter);
	}
	
	protected abstract void facadeFeed(View convertView, FeedDataModel feedData, ChatListAdapter adapter);
	
    protected abstract View.OnClickListener getClickAction(FeedDataModel feed, ChatListAdapter adapter);

    /**
     * Returns null unless a subclass overrides it.
     */
    protected View.OnClickListener getAppClickAction(FeedDataModel feed, ChatListAdapter adapter){
    	return null;
    }
    
    protected abstract View.OnLongClickListener getLongClickAction(FeedDataModel feed, ChatListAdapter adapter);
	
    protected void setText(TextView view, String text, ChatListAdapter adapter){
    	// Null or empty text returns without touching the view, so it keeps its previous text.
    	if(TextUtils.isEmpty(text)){
    		return;
    	}
		SpannableStringBuilder spannable = RichTextParser.getInstance().parse(adapter.mActivity, text);
		// When the parser returns null, the raw string is shown instead of the parsed spans.
		if(spannable != null){
			view.setText(spannable);
		}else{
			view.setText(text);
		}
    }
    
    protected void setTitle(TextView view, FeedDataModel feedData, ChatListAdapter adapter){
    	setText(view, feedData.getTitle(), adapter);
    }
    
    protected void setContent(TextView view, FeedDataModel feedData, ChatListAdapter adapter){
    	setText(view, feedData.getContent(), adapter);
    }

    /**
     * Each long-click class here routes to a different adapter menu. OnFeedLongClickImpl and
     * OnCommonLongClickImpl consume the event; the others return false. The
     * FeedDataModel constructors take the message from fd.chatMessageModel.
     */
    public static class OnFeedLongClickImpl implements View.OnLongClickListener {
		public ChatMessageModel mMessage;
		public ChatListAdapter mAdapter;
		public OnFeedLongClickImpl(ChatListAdapter a, FeedDataModel fd) {
			mAdapter = a;
			mMessage =fd.chatMessageModel;
		}
		/**
		 * Lets callers that already hold the message build the listener without a FeedDataModel.
		 */
		public OnFeedLongClickImpl(ChatListAdapter a, ChatMessageModel msg) {
			mAdapter = a;
			mMessage = msg;
		}		
		public boolean onLongClick(View v) {
			mAdapter.feedChoiceSelect(mMessage);
			return true;
		}
	}
    
    public static class OnCommonLongClickImpl implements View.OnLongClickListener {
		public ChatMessageModel mMessage;
		public ChatListAdapter mAdapter;
		public OnCommonLongClickImpl(ChatListAdapter a, FeedDataModel fd) {
			mAdapter = a;
			mMessage =fd.chatMessageModel;
		}
		public boolean onLongClick(View v) {
			mAdapter.commonChoiceSelect(mMessage);
			return true;
		}
	}
    
    /**
     * Calls the group-feed-status menu on the adapter for the stored message.
     */
    public static class OnGroupFeedStatusLongClickImpl implements View.OnLongClickListener {
		public ChatMessageModel mMessage;
		public ChatListAdapter mAdapter;
		public OnGroupFeedStatusLongClickImpl(ChatListAdapter a, FeedDataModel fd) {
			mAdapter = a;
			mMessage =fd.chatMessageModel;
		}
		public boolean onLongClick(View v) {
			mAdapter.groupFeedStatusChoiceSelect(mMessage);
			return false;
		}
	}
    
    /**
     * Calls the group-feed menu on the adapter for the stored message.
     */
    public static class OnGroupFeedLongClickImpl implements View.OnLongClickListener {
		public ChatMessageModel mMessage;
		public ChatListAdapter mAdapter;
		public OnGroupFeedLongClickImpl(ChatListAdapter a, FeedDataModel fd) {
			mAdapter = a;
			mMessage =fd.chatMessageModel;
		}
		public boolean onLongClick(View v) {
			mAdapter.groupFeedChoiceSelect(mMessage);
			return false;
		}
	}
    
 
}
