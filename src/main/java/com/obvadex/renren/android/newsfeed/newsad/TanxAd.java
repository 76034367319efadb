/*
 * Draws an inserted ad row in the feed and turns the ad server's JSON into a NewsfeedItem for it.
 * parseFeedAd fills the item's tracking and click URLs, title, description and up to three image
 * URLs. showInsertNewsAd reuses a recycled row through the NewsAdHolder kept in its tag and hands
 * it to setAdData. setAdData logs and reports an impression, fills the text, picks a three-image
 * or single-image layout from the URLs, attaches the event's listeners and sizes the image area.
 * The open-screen and banner hooks are empty.
 */
package com.obvadex.renren.android.newsfeed.newsad;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.obvadex.renren.android.newsfeed.NewsfeedEvent;
import com.obvadex.renren.android.newsfeed.NewsfeedItem;
import com.obvadex.renren.android.newsfeed.insert.NewsfeedInsertUtil;
import com.obvadex.renren.android.statisticsLog.OpLog;
import com.obvadex.renren.android.utils.DisplayUtil;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.android.view.ScrollOverListView;
import com.obvadex.renren.utils.json.JsonArray;
import com.obvadex.renren.utils.json.JsonObject;

import java.util.Random;

/** 
 * @ClassName: TanxAd 
 * @Description: 中间联调tan输出到视图层显示 
 */
public class TanxAd implements NewsAd {

	/**
	 * Caches the row's child views so a recycled row skips findViewById. images has exactly three
	 * slots, matching the three-image layout.
	 */
	public class NewsAdHolder {
		public TextView title, description, down;
		public ImageView close;
		public AutoAttachRecyclingImageView image;
		public LinearLayout imageLayout;

		public AutoAttachRecyclingImageView[] images = new AutoAttachRecyclingImageView[3];

		public NewsAdHolder(View view) {
			title = (TextView) view.findViewById(R.id.ad_title);
			description = (TextView) view.findViewById(R.id.ad_description);
			close = (ImageView) view.findViewById(R.id.ad_close);
			image = (AutoAttachRecyclingImageView) view.findViewById(R.id.ad_image);
			imageLayout = (LinearLayout) view.findViewById(R.id.ad_third_layout);
			images[0] = (AutoAttachRecyclingImageView) view.findViewById(R.id.ad_image_1);
			images[1] = (AutoAttachRecyclingImageView) view.findViewById(R.id.ad_image_2);
			images[2] = (AutoAttachRecyclingImageView) view.findViewById(R.id.ad_image_3);
			down = (TextView) view.findViewById(R.id.ad_down);
		}

	}

	@Override
	public void showOpenScreenAd(Activity activity, View view) {
	}

	@Override
	public void showNewsBannerAd(Activity activity, ScrollOverListView mListView) {
	}

	@Override
	public View showInsertNewsAd(NewsfeedEvent event, View convertView, int position) {
		NewsAdHolder holder;
		// A non-null convertView must carry a NewsAdHolder tag, and event must be a
		// NewsFeedAdEvent, or the casts throw ClassCastException.
		if (convertView == null) {
			convertView = View.inflate(RenrenApplication.getContext(), R.layout.feed_newad, null);
			holder = new NewsAdHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (NewsAdHolder) convertView.getTag();
		}
		setAdData(holder, (NewsFeedAdEvent) event, position);
		return convertView;
	}

	public static NewsfeedItem parseFeedAd(JsonObject root) {

		// Only the first entry of the ad array is read, and spaces are removed from every URL
		// taken from it.
		NewsfeedItem item = new NewsfeedItem();
		JsonArray array = root.getJsonArray("ad");
		JsonObject info = (JsonObject) array.get(0);
		item.setId(System.currentTimeMillis() + 55500000L);
		item.setType(55500000);
		item.setCreativeId(info.getString("creative_id"));

		//去除字符串之间的空格
		String tem = info.getJsonArray("impression_tracking_url").get(0).toString();
		item.setImpressionTrackingUrl(tem.replaceAll(" ", ""));
		tem = info.getJsonArray("click_tracking_url").get(0).toString();
		item.setAdClickTrackingUrl(tem.replaceAll(" ", ""));
		tem = info.getString("click_through_url");
		item.setAdClickUrl(tem.replaceAll(" ", ""));

		Log.d("leiwang", "impression_tracking_url = " + item.getImpressionTrackingUrl());
		Log.d("leiwang", "click_through_url = " + item.getAdClickUrl());
		Log.d("leiwang", "click_tracking_url = " + item.getAdClickTrackingUrl());

		// This replaces the type set above with the root's type field, so a response without that
		// field leaves the type at 0.
		item.setType((int) NewsAdManager.getNum(root, "type", 0));
		item.setTitle(info.getString("ad_source"));

		JsonObject ad_native = info.getJsonObject("native_ad");
		JsonArray attr = ad_native.getJsonArray("attr");

		// Slots follow the attr names img_url, img_url2 and img_url3, and short_title becomes the
		// description. Other names are ignored, and a repeated name overwrites the earlier value.
		// An image that was not sent stays null, which setAdData reads as single-image mode.
		String[] url = new String[3];
		for (int i = 0; i < attr.size(); i++) {
			JsonObject object = (JsonObject) attr.get(i);
			String name = object.getString("name");
			if (name.equals("img_url")) {
				String value = object.getString("value");
				value = value.replaceAll(" ", "");
				url[0] = value;

			}
			if (name.equals("img_url2")) {
				String value = object.getString("value");
				value = value.replaceAll(" ", "");
				url[1] = value;
			}
			if (name.equals("img_url3")) {
				String value = object.getString("value");
				value = value.replaceAll(" ", "");
				url[2] = value;
			}
			if (name.equals("short_title")) {
				item.setDescription(object.getString("value"));
			}
		}
		item.setUrlOfAttachement(url);
		return item;
	}

	public static void setAdData(NewsAdHolder holder, NewsFeedAdEvent event, int position) {
		// 发送埋点统计
		Random random = new Random();
		// This runs on each call of showInsertNewsAd, including the rebind of a recycled row, so
		// an impression is logged and reported each time. The statistics id is random, not the
		// item's id. pos is 1-based, so position 0 is sent as 1.
		int id = random.nextInt(Integer.MAX_VALUE);
		String extra = NewsAdManager.getExtra(id, false, position + 1, "");
		OpLog.For("Ka").lp("feedAd").rp("tanx").ex(extra).submit();
		// 调用Tanx曝光监测URL
		NewsfeedInsertUtil.sendReport(event.item.getImpressionTrackingUrl(), event.item.getCreativeId(), "", 2);
		Log.d("leiwang", "tanx曝光事件 = " + event.item.getImpressionTrackingUrl());

		holder.title.setText(event.item.getTitle());
		holder.description.setText(event.item.getDescription());
		String[] urlOfAttachement = event.item.getUrlOfAttachement();

		int width = Variables.screenWidthForPortrait;
		// Three-image mode needs slots 1 and 2 to be set. Each image then gets a third of the
		// screen width minus the spacing: with 1080 pixels and dip2px(4) giving 12, (1080 - 12) /
		// 3 = 356.
		if (urlOfAttachement != null && urlOfAttachement.length == 3
				&& urlOfAttachement[1] != null && urlOfAttachement[2] != null) {
			// 三图模式
			// 计算宽度
			width = (width - DisplayUtil.dip2px(4)) / 3;
			holder.imageLayout.setVisibility(View.VISIBLE);
			holder.image.setVisibility(View.GONE);
			for (int i = 0; i < urlOfAttachement.length; i++) {
				holder.images[i].loadImage(urlOfAttachement[i]);
			}
			holder.imageLayout.setOnClickListener(event.onTanxClick(position));
		} else {
			// 单图模式
			holder.imageLayout.setVisibility(View.GONE);
			holder.image.setVisibility(View.VISIBLE);
			// Single-image mode loads slot 0 when there is one, and width stays the full portrait
			// screen width.
			if (urlOfAttachement != null && urlOfAttachement.length > 0) {
				holder.image.loadImage(urlOfAttachement[0]);
			}
			holder.image.setOnClickListener(event.onTanxClick(position));
		}
		// 关闭按钮
		holder.close.setOnClickListener(event.onTanxCloseClick());
		// 按照计算出的宽度设置图片区域高度
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.imageLayout.getLayoutParams();
		params.height = width;
		holder.imageLayout.setLayoutParams(params);
	}

}
