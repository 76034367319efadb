/*
 * Feed event for an inserted ad row. It reports the NEWSFEED_NEWAD template, has no title text and
 * ignores network responses. It also builds the click and close listeners that TanxAd.setAdData
 * attaches to the row's views.
 */
package com.obvadex.renren.android.newsfeed.newsad;

import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.view.View;

import com.obvadex.renren.android.base.Log;
import com.obvadex.renren.android.newsfeed.NewsfeedContentFragment;
import com.obvadex.renren.android.newsfeed.NewsfeedEvent;
import com.obvadex.renren.android.newsfeed.NewsfeedItem;
import com.obvadex.renren.android.newsfeed.NewsfeedTemplate;
import com.obvadex.renren.android.newsfeed.insert.NewsfeedInsertUtil;
import com.obvadex.renren.android.service.VarComponent;
import com.obvadex.renren.android.statisticsLog.OpLog;
import com.obvadex.renren.android.ui.base.MiniPublishFragment;
import com.obvadex.renren.android.webview.BaseWebViewFragment;
import com.obvadex.renren.net.INetResponse;

/** 
 * @ClassName: NewsFeedAdEvent 
 * @Description: 广告点击事件类 
 */
public class NewsFeedAdEvent extends NewsfeedEvent {

	public NewsfeedItem item;
	public NewsfeedContentFragment fragment;

	/**
	 * The fragment passed in must be a NewsfeedContentFragment, or the cast throws
	 * ClassCastException.
	 */
	public NewsFeedAdEvent(NewsfeedItem item, MiniPublishFragment fragment) {
		super(item, fragment);
		this.item = item;
		this.fragment = (NewsfeedContentFragment) fragment;
	}

	@Override
	public SpannableStringBuilder getTitleText() {
		return null;
	}

	@Override
	public NewsfeedTemplate getNewsfeedTemplate() {
		return NewsfeedTemplate.NEWSFEED_NEWAD;
	}

	@Override
	public void handlerResponse(Message msg, INetResponse response, long feedId) {
	}

	/**
	 * position only reaches the click branch of getExtra, which does not write it. The long item
	 * id is cast to int, which keeps its low 32 bits.
	 */
	public View.OnClickListener onTanxClick(final int position) {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 埋点统计
				String extra = NewsAdManager.getExtra((int) item.getId(), true, position, item.getAdClickUrl());
				// tanx点击监测
				OpLog.For("Kb").lp("feedAd").rp("tanx").ex(extra).submit();
				// 调用Tanx点击链接
				NewsfeedInsertUtil.sendReport(item.getAdClickTrackingUrl(), item.getCreativeId(), "", 3);
				Log.d("leiwang", "tanx点击事件 = " + item.getAdClickTrackingUrl());
				// 处理点击之后的跳转
				try {
					Intent inte = new Intent();
					inte.setAction(Intent.ACTION_VIEW);
					inte.setData(Uri.parse(item.getAdClickUrl()));
					mFragment.getActivity().startActivity(inte);
				} catch (Exception e) {
					// 此时使用内置浏览器，打开网页
					String url = item.getAdClickUrl();
					BaseWebViewFragment.show(mFragment.getActivity(), "", url);
				}
			}
		};
	}

	public View.OnClickListener onTanxCloseClick() {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 删除当前条目
				Intent intent = new Intent("com.obvadex.renren.android.DELETE_FEED_ACTION");
				intent.putExtra("DELETE_FEED_ID", item.getId());
				VarComponent.getRootActivity().sendBroadcast(intent);
			}
		};
	}
}
