/*
 * Feeds a live-channel list where each row shows a cover image, host avatar with star badge,
 * title, viewer count, tag, city and a live or replay badge. setDataList copies incoming items
 * into the adapter's own list. getView inflates or recycles a row, then initEvents attaches click
 * handlers and initDatas fills the views from the same item. While binding, rows in the live state
 * (liveState 0) are added to the LiveInfoHelper cache, and other rows are removed from it.
 * adapterFrom decides whether a cover tap also submits an OpLog record.
 */
package com.obvadex.renren.android.live;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.discover.StarUtil;
import com.obvadex.renren.android.img.recycling.BaseImageLoadingListener;
import com.obvadex.renren.android.img.recycling.LoadOptions;
import com.obvadex.renren.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.obvadex.renren.android.img.recycling.view.RoundedImageView;
import com.obvadex.renren.android.live.service.LiveInfoHelper;
import com.obvadex.renren.android.profile.oct.ProfileFragment2016;
import com.obvadex.renren.android.statisticsLog.OpLog;
import com.obvadex.renren.android.ui.base.BaseActivity;
import com.obvadex.renren.android.utils.Variables;

import java.util.ArrayList;
import java.util.List;

public class LiveAggregateCommonItemAdapter extends BaseAdapter {

	/**
	 * Source marker read only by the cover click handler: 10002 adds a log submission, while the
	 * default 10000 and any other value do not.
	 */
	private int adapterFrom = 10000;

	/**
	 * Owned by the adapter; setDataList clears and refills it rather than replacing the reference.
	 */
	private List<LiveDataItem> liveDataItems = new ArrayList<LiveDataItem>();;
	private LayoutInflater mInflater = null;
	private Activity context;

	private ViewGroup.LayoutParams params = null;

	/**
	 * Holds the item bound by the most recent getView call; click handlers capture their own
	 * parameter instead of reading this field.
	 */
	private LiveDataItem liveDataItem;

	private BaseActivity mActivity;

	/**
	 * 头像加载属性
	 */
	private LoadOptions headOptions;


	/**
	 * coverImage加载属性
	 */
	private LoadOptions coverOptions;

	/**
	 * Height-to-width ratio for covers, so a 1080-pixel portrait width gives a load height of
	 * (int)(1080 * 0.5625) = 607.
	 */
	private float coverImgRate = 9f/16f;
	private int coverImgHeight;
	private int coverImgWidth;

	/**
	 * The context must be a BaseActivity, since it is cast both to Activity and to BaseActivity;
	 * any other context throws ClassCastException here.
	 */
	public LiveAggregateCommonItemAdapter(Context context) {
		this.context = (Activity) context;
		this.mActivity = (BaseActivity) context;
		mInflater = LayoutInflater.from(context);

		// Both the placeholder and the failure image for avatars are the default head.
		this.headOptions = new LoadOptions();
		this.headOptions.stubImage = R.drawable.common_default_head;
		this.headOptions.imageOnFail = R.drawable.common_default_head;

		coverImgWidth  = Variables.screenWidthForPortrait;
		coverImgHeight = (int) (coverImgWidth * coverImgRate);

		this.coverOptions = new LoadOptions();
		this.coverOptions.imageOnFail = R.drawable.news_list_thumb_ddfault;
		// The cover load size is fixed once, from the portrait screen width at construction time.
		coverOptions.setSize(coverImgWidth, coverImgHeight);
	}

	@Override
	public int getViewTypeCount() {
		// All rows share one layout, so any recycled convertView fits any position.
		return 1;
	}

	public void setAdapterFrom(int adapterFrom) {
		this.adapterFrom = adapterFrom;
	}

	@Override
	public int getCount() {
		return liveDataItems.size();
	}

	@Override
	public Object getItem(int position) {
		return liveDataItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// The item is fetched before recycling so that both initEvents and initDatas bind the same
		// entry.
		liveDataItem = (LiveDataItem) this.getItem(position);
		LiveAggregateHolder holder = null;
		if (convertView == null) {
			holder = new LiveAggregateHolder();
			convertView = mInflater.inflate(R.layout.live_aggregate_page_chanel_item,null);
			convertView.setLayoutParams(new AbsListView.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

			holder.headRedStar = (ImageView) convertView.findViewById(R.id.headRedStar);
			holder.headImage = (RoundedImageView) convertView.findViewById(R.id.liveHeadImage);
			holder.themeTitleText = (TextView) convertView.findViewById(R.id.themeTitleText);
			holder.userNameText = (TextView) convertView.findViewById(R.id.userNameText);
			holder.tagNameText = (TextView) convertView.findViewById(R.id.tagNameText);
			holder.mCity = (TextView) convertView.findViewById(R.id.cityText);

			holder.watchCount = (TextView) convertView.findViewById(R.id.live_watch_count);
			RelativeLayout.LayoutParams newParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			newParams.width  = Variables.screenWidthForPortrait;
			newParams.height = Variables.screenWidthForPortrait;
			holder.coverImage = (AutoAttachRecyclingImageView) convertView.findViewById(R.id.coverImage);
			holder.coverImage.setLayoutParams(newParams);
			
			holder.liveVideoState = (TextView) convertView.findViewById(R.id.liveVideoState);
			holder.liveVideoStateIcon = (ImageView) convertView.findViewById(R.id.liveVideoState_icon);
			holder.liveVideoLayout = (LinearLayout) convertView.findViewById(R.id.liveVideoState_layout);
			// The inflated layout's padding is recorded once, so rows other than the first can
			// restore it after position 0 has zeroed it.
			holder.paddingLeft = convertView.getPaddingLeft();
			holder.paddingTop = convertView.getPaddingTop();
			holder.paddingRight = convertView.getPaddingRight();
			holder.paddingBottom = convertView.getPaddingBottom();
			convertView.setTag(holder);
		} else {
			holder = (LiveAggregateHolder) convertView.getTag();
		}
		// The first row sits flush with no padding, and every later row gets its original padding
		// back. Both branches run because a recycled view may come from either kind of position.
		if (position == 0) {
			convertView.setPadding(0, 0, 0, 0);
		} else {
			convertView.setPadding(holder.paddingLeft, holder.paddingTop, holder.paddingRight, holder.paddingBottom);
		}

		// Clears the recycled row's old cover before the new load starts, so the previous item's
		// image doesn't show while the new one arrives.
		holder.coverImage.setImageBitmap(null);
		initEvents(holder, liveDataItem);
		initDatas(holder, liveDataItem);
		return convertView;
	}

	/**
	 * New listeners are created on every bind, each capturing this item, so a tap on a recycled
	 * row opens the entry it now shows. Name and avatar taps both open the profile; a cover tap
	 * opens the live video for the item's room and user.
	 */
	private void initEvents(final LiveAggregateHolder holder, final LiveDataItem liveDataItem) {
		holder.userNameText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ProfileFragment2016.show(context, liveDataItem.userName, liveDataItem.userId);
			}
		});

		holder.headImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ProfileFragment2016.show(context, liveDataItem.userName, liveDataItem.userId);
			}
		});
		holder.coverImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(adapterFrom == 10002){
					OpLog.For("Bl").lp("Ka").submit();
				}

				LiveVideoActivity.show(context, liveDataItem.roomId, liveDataItem.userId);
			}
		});

	}

	private void initDatas(LiveAggregateHolder holder, LiveDataItem liveDataItem) {
		//标题
		if(!TextUtils.isEmpty(liveDataItem.themeTitle)) {
			holder.themeTitleText.setText(liveDataItem.themeTitle);
		} else {
			holder.themeTitleText.setText("");
		}

		//观看人数
		String watchStr = String.valueOf(liveDataItem.totalViewerCount);
		// Example: a totalViewerCount of 1234 with liveState 0 becomes "1234人在看". Characters 0 to
		// 4 are 14dp bold italic and the suffix from 4 to 9 is 12dp; any other liveState uses the
		// "人看过" suffix instead. The span ends come from the lengths measured before and after the
		// suffix is added.
		if(!TextUtils.isEmpty(watchStr)) {
			int firstWatchLenth = watchStr.length();
			if(liveDataItem.liveState == 0){
				watchStr += "人在看";
				watchStr = String.format("%s", watchStr);
			}else{
				watchStr += "人看过";
				watchStr = String.format("%s",watchStr);
			}
			int secondWatchLenth = watchStr.length();
			SpannableString spanUs = new SpannableString(watchStr);
			spanUs.setSpan(new AbsoluteSizeSpan(14, true), 0, firstWatchLenth,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			spanUs.setSpan(new StyleSpan(Typeface.BOLD_ITALIC),
					0, firstWatchLenth,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			spanUs.setSpan(new AbsoluteSizeSpan(12,true),firstWatchLenth,secondWatchLenth,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			holder.watchCount.setText(spanUs);
		}
		

		// 封面
		holder.coverImage.loadImage(liveDataItem.coverImageUrl,coverOptions,new BaseImageLoadingListener());

		// Binding a row also updates LiveInfoHelper's cache as a side effect: rows in the live
		// state add their room and user, and other rows remove their room.
		if(liveDataItem.liveState == 0) {
			//增加缓存数据
			LiveInfoHelper.Instance.addIntoCache(liveDataItem.roomId, liveDataItem.userId);
		} else {
			//操作缓存
			LiveInfoHelper.Instance.removeExpireCache(liveDataItem.roomId);
		}
		setLiveTime(holder, liveDataItem);

		loadImage(holder.headImage, liveDataItem.headUrl);
		loadRedStar(holder.headRedStar, liveDataItem);

		// 暂无标签隐藏
		if (!TextUtils.isEmpty(liveDataItem.tagName)) {
			holder.tagNameText.setVisibility(View.VISIBLE);
			holder.tagNameText.setText(liveDataItem.tagName);
			if(liveDataItem.isNewLiveHost){
				holder.tagNameText.setBackgroundResource(R.drawable.live_aggregate_new_host_tag_name_bg);
				holder.tagNameText.setTextColor(Color.parseColor("#FFFFFF"));
			}else {
				holder.tagNameText.setBackgroundResource(R.drawable.live_aggregate_tag_name_bg);
				holder.tagNameText.setTextColor(Color.parseColor("#505050"));

			}

		} else {
			holder.tagNameText.setVisibility(View.INVISIBLE);
		}
		if (holder.userNameText != null && !TextUtils.isEmpty(liveDataItem.userName)) {
			holder.userNameText.setText(liveDataItem.userName);
		} else if (holder.userNameText != null) {
			holder.userNameText.setText("");
		}

		// A missing city falls back to "地球".
		if(!TextUtils.isEmpty(liveDataItem.city)){
			holder.mCity.setVisibility(View.VISIBLE);
			holder.mCity.setText(liveDataItem.city);
		}else{
			holder.mCity.setText("地球");
		}

	}

	/**
	 * Fills the live_appgreate_item_des resource format with the item's like count and total
	 * viewer count, in that order.
	 */
	private String getLiveDes(LiveDataItem liveDataItem) {
		return String.format(mActivity.getResources().getString(R.string.live_appgreate_item_des), liveDataItem.likeTotalCount, liveDataItem.totalViewerCount);
	}

	/**
	 * dataList must not be null, since addAll on null throws NullPointerException. The items are
	 * copied, so later changes the caller makes to its list don't reach the adapter.
	 */
	public void setDataList(List<LiveDataItem> dataList) {
		this.liveDataItems.clear();
		this.liveDataItems.addAll(dataList);
		this.notifyDataSetChanged();
	}

	/**
	 * 加载图像
	 * 
	 * @param view
	 * @param logoUrl
	 */
	private void loadImage(RoundedImageView view, String logoUrl) {
		// An empty URL skips loading and shows the default head image.
		if (TextUtils.isEmpty(logoUrl)) {
			view.setImageResource(R.drawable.common_default_head);
			return;
		}

		view.loadImage(logoUrl, headOptions, null);
	}

	/**
	 * 设置直播/回放状态
	 * 
	 * @param holder
	 * @param liveDataItem
	 */
	private void setLiveTime(LiveAggregateHolder holder, LiveDataItem liveDataItem) {
		if (liveDataItem.liveState == 0) {
            holder.liveVideoLayout.setBackgroundResource(R.drawable.profile_live_bg);
            holder.liveVideoStateIcon.setImageResource(R.drawable.profile_icon_live);
            holder.liveVideoState.setText("直播");
        }else{
          holder.liveVideoLayout.setBackgroundResource(R.drawable.profile_record_bg);
          holder.liveVideoStateIcon.setImageResource(R.drawable.profile_record_icon);
          holder.liveVideoState.setText("回放");
        }
	}

	/**
	 * 加载明星标识
	 * 
	 * @param imgView
	 * @param liveDataItem
	 */
	public void loadRedStar(ImageView imgView, LiveDataItem liveDataItem) {
		// Badge display is delegated to StarUtil using the item's liveStar and isRedStar values.
		StarUtil.setTagToView(imgView, liveDataItem.liveStar, liveDataItem.isRedStar);
	}

	public class LiveAggregateHolder {
		public AutoAttachRecyclingImageView coverImage;
		public RoundedImageView headImage;
		public TextView tagNameText;
		public TextView themeTitleText;
		public TextView userIdText;
		public TextView timeText;
		public TextView userNameText;
		public TextView watchCount;
		public ImageView headRedStar;
		public TextView mCity;
		public LinearLayout liveVideoLayout;
		public TextView liveVideoState;
		public ImageView liveVideoStateIcon;
		/**
		 * Original padding of the inflated row, captured once per view and restored for every row
		 * except position 0.
		 */
		public int paddingLeft, paddingTop, paddingRight, paddingBottom;

		public TextView liveDes;
		public ImageView playBtnImage;
		public RelativeLayout personalInfoLayout;
		public TextView starCount;
		public TextView likeCount;
	}
}
