/*
 * Feed card for a location check-in or place evaluation. Tapping the comment count opens the mini
 * publisher unless mIsXiang is set. handlerResponse sends the text in msg.obj as a comment:
 * through the check-in comment call for type 1101, otherwise through the evaluation comment call.
 * The title is the rich-text-parsed comment, or a fixed "我在这儿：" prefix when there is none,
 * followed by the place span. The menu offers ban and delete when allowed, and sharing is turned
 * off.
 */
package com.obvadex.renren.android.newsfeed.item;

import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;

import com.obvadex.renren.android.miniPublisher.MiniPublisherMode;
import com.obvadex.renren.android.newsfeed.NewsfeedEvent;
import com.obvadex.renren.android.newsfeed.NewsfeedItem;
import com.obvadex.renren.android.newsfeed.NewsfeedTemplate;
import com.obvadex.renren.android.newsfeed.binder.NewsfeedViewBinder;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.service.VarComponent;
import com.obvadex.renren.android.ui.base.MiniPublishFragment;
import com.obvadex.renren.android.utils.RichTextParser;
import com.obvadex.renren.net.INetResponse;

public class NewsfeedLbsCheckin extends NewsfeedEvent {

	public NewsfeedLbsCheckin(NewsfeedItem item, MiniPublishFragment fragment) {
		super(item, fragment);
	}
	
	@Override
	protected void initHolderActionViewForBottomToolbar(NewsfeedViewBinder holder){
		// Replaces the inherited bottom toolbar setup, so only the comment count gets a click
		// handler here.
		holder.commentCountText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mIsXiang) {
					return;
				}
				MiniPublisherMode mode = new MiniPublisherMode(
						100,
						null, -1, -1);
				setMiniPublishMode(mode, false);
			}
		});
	}
	
	@Override
	public void handlerResponse(Message msg, INetResponse response, long requestNumber){
		if (mItem.getType() == 1101) {// 签到
			// Both branches use the POI id and actor id, passed in a different order to each call.
			// Only the check-in call also gets comment statistics.
			ServiceProvider.m_addCheckInComment(mItem.getIdByPoi(), mItem.getActorId(),
					requestNumber, (String) msg.obj, response, false, getCommentStatistics(this, (String) msg.obj));
		} else {
			ServiceProvider.m_addEvaluationComment(mItem.getActorId(), mItem.getIdByPoi(),
					(String) msg.obj, requestNumber, response, false);
		}
	}
	
	@Override
	public SpannableStringBuilder getTitleText() {
		SpannableStringBuilder titleSpan = new SpannableStringBuilder();

		String commentContent = mItem.getCommentByPoi();
		if (!TextUtils.isEmpty(commentContent)) {
		    // 富文本解析器解析评论内容
	        titleSpan = RichTextParser.getInstance().parse(
	                VarComponent.getCurrentActivity(), commentContent);
	    } else {
	        titleSpan.append("我在这儿：");
	    }
        // The place span is added in both branches, after either the parsed comment or the fixed
        // prefix.
        addPoiSpannable(mItem, titleSpan);
		return titleSpan;
	}
	@Override
	protected void initMenuActions(){
		// The ban entry is added before delete, so it comes first in the insertion-ordered menu.
		if (isShowBan()) {
			mMenuActionMap.put(ACTION_BAN, getBanClickListener(mItem.getActorId(), mItem.getActorName()));
		}
		if (mItem.isSelf() && mItem.isShowDelete()) {
			mMenuActionMap.put(ACTION_DELETE, getDeleteOnclick(mItem));
		}
	}


	@Override
	public NewsfeedTemplate getNewsfeedTemplate() {
		return NewsfeedTemplate.LBS;
	}
	
	@Override
	public boolean needShare() {
		// Returning false keeps sharing off for this card.
		return false;
	}
}
